/*
 * Describes one entry in a product's item lists with an id, two type strings, two prices, a count
 * and two selection flags, and round-trips through a Parcel. CartGoodInfo stores these in its
 * selfItem and allItem lists and relies on this class's CREATOR when those lists are read back.
 * For that reason the write order here and the read order in createFromParcel must match.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class listItem implements Parcelable{
    private int id;
    private String itemStyleType;
    private String itemColType;
    private double oriPrice;
    private double price;
    private int count;
    /**
     * Both flags start false on a new object, are parcelled as 1 or 0, and are read back as true
     * for any non-zero value.
     */
    private boolean isSizechicked = false; // 点击的是型号
    private boolean isColorchicked = false; // 点击的是颜色

    public boolean isSizechicked() {
        return isSizechicked;
    }

    public void setSizechicked(boolean sizechicked) {
        isSizechicked = sizechicked;
    }

    public boolean isColorchicked() {
        return isColorchicked;
    }

    public void setColorchicked(boolean colorchicked) {
        isColorchicked = colorchicked;
    }

    public String getItemStyleType() {
        return itemStyleType;
    }

    public void setItemStyleType(String itemStyleType) {
        this.itemStyleType = itemStyleType;
    }

    public String getItemColType() {
        return itemColType;
    }

    public void setItemColType(String itemColType) {
        this.itemColType = itemColType;
    }

    public double getOriPrice() {
        return oriPrice;
    }

    public void setOriPrice(double oriPrice) {
        this.oriPrice = oriPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, the two strings, oriPrice then price, count, then the two flags.
        // createFromParcel depends on this exact sequence, and swapping the two doubles would swap
        // the prices without any error.
        dest.writeInt(this.id);
        dest.writeString(this.itemStyleType);
        dest.writeString(this.itemColType);
        dest.writeDouble(this.oriPrice);
        dest.writeDouble(this.price);
        dest.writeInt(this.count);
        dest.writeInt(this.isSizechicked ? 1 : 0);
        dest.writeInt(this.isColorchicked ? 1 : 0);
    }

    public listItem() {
    }

    /**
     * Fills a fresh instance field by field; unlike CartGoodInfo, this class holds no nested
     * lists, so no class loader is needed here.
     */
    public static final Creator<listItem> CREATOR = new Creator<listItem>() {
        @Override
        public listItem createFromParcel(Parcel source) {
            listItem item = new listItem();
            item.id = source.readInt();
            item.itemStyleType = source.readString();
            item.itemColType = source.readString();
            item.oriPrice = source.readDouble();
            item.price = source.readDouble();
            item.count = source.readInt();
            item.isSizechicked = source.readInt() != 0;
            item.isColorchicked = source.readInt() != 0;
            return item;
        }

        @Override
        public listItem[] newArray(int size) {
            return new listItem[size];
        }
    };
}
