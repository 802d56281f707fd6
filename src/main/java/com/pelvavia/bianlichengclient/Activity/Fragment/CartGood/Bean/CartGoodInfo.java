/*
 * Holds one cart entry's product fields, two lists of listItem and a checked flag, and lets the
 * whole object travel between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel form a pair that must stay in step. The reader pulls values back in
 * exactly the sequence the writer pushed them, with no field names or tags in between.
 * CartShopInfo carries a list of these objects and parcels them through writeList, so any change
 * to this layout also changes shop parcels.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CartGoodInfo implements Parcelable
{
    private String deliveryWay;
    private double jfDk;
    private String logo;
    private String productDesc;
    private String time;
    private double price;
    private String zuHe;
    private String succCount;
    private String pubStatus;
    private double oriPrice;
    private String tjInShop;
    private String productName;
    private int productId;
    public String productType;

    /**
     * Selection state for the cart UI, flipped by toggle or set directly, and carried across
     * parcels as an int of 1 or 0.
     */
    private boolean isChecked;
    private int isSc; //是否收藏

    public int getIsSc() {
        return isSc;
    }

    public void setIsSc(int isSc) {
        this.isSc = isSc;
    }

    public double getJfDk() {
        return jfDk;
    }

    public String getDeliveryWay() {
        return deliveryWay;
    }

    public void setDeliveryWay(String deliveryWay) {
        this.deliveryWay = deliveryWay;
    }

    public void setJfDk(double jfDk) {
        this.jfDk = jfDk;
    }

    /**
     * Either list may be null; writeList and readArrayList carry a null list through as null
     * rather than failing.
     */
    private ArrayList<listItem> selfItem;
    private ArrayList<listItem> allItem;

    public boolean isChecked()
    {
        return isChecked;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This sequence is the wire format. createFromParcel reads the same fields in the same
        // order, so adding or moving a field means editing both places identically, or every later
        // value is read from the wrong position.
        dest.writeString(logo);
        dest.writeString(productDesc);
        dest.writeString(time);
        dest.writeDouble(price);
        dest.writeString(zuHe);
        dest.writeString(succCount);
        dest.writeString(pubStatus);
        dest.writeDouble(oriPrice);
        dest.writeString(tjInShop);
        dest.writeString(productName);
        dest.writeInt(productId);
        dest.writeDouble(jfDk);
        // Each listItem is written with its class name ahead of its own writeToParcel data, which
        // is why the reader needs a class loader that can find listItem.
        dest.writeList(selfItem);
        dest.writeList(allItem);
        // Booleans are encoded as 1 or 0 because the reader turns any non-zero int back into true.
        dest.writeInt(isChecked ? 1 : 0);
        dest.writeInt(isSc);
        dest.writeString(deliveryWay);
        dest.writeString(productType);
    }

    /**
     * Inverts the checked flag, so calling it twice leaves the item as it was.
     */
    public void toggle()
    {
        isChecked = !isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public String getProductDesc()
    {
        return productDesc;
    }

    public void setProductDesc(String productDesc)
    {
        this.productDesc = productDesc;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public String getZuHe()
    {
        return zuHe;
    }

    public void setZuHe(String zuHe)
    {
        this.zuHe = zuHe;
    }

    public String getSuccCount()
    {
        return succCount;
    }

    public void setSuccCount(String succCount)
    {
        this.succCount = succCount;
    }

    public String getPubStatus()
    {
        return pubStatus;
    }

    public void setPubStatus(String pubStatus)
    {
        this.pubStatus = pubStatus;
    }

    public double getOriPrice()
    {
        return oriPrice;
    }

    public void setOriPrice(double oriPrice)
    {
        this.oriPrice = oriPrice;
    }

    public String getTjInShop()
    {
        return tjInShop;
    }

    public void setTjInShop(String tjInShop)
    {
        this.tjInShop = tjInShop;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public int getProductId()
    {
        return productId;
    }

    public void setProductId(int productId)
    {
        this.productId = productId;
    }

    public ArrayList<listItem> getSelfItem()
    {
        return selfItem;
    }

    public void setSelfItem(ArrayList<listItem> selfItem)
    {
        this.selfItem = selfItem;
    }

    public ArrayList<listItem> getAllItem()
    {
        return allItem;
    }

    public void setAllItem(ArrayList<listItem> allItem)
    {
        this.allItem = allItem;
    }

    public CartGoodInfo()
    {
    }

    /**
     * Rebuilds an item by reading fields in the writer's order. The no-argument constructor leaves
     * everything at its default first, so a field not read here would silently stay zero, false or
     * null.
     */
    public static final Creator<CartGoodInfo> CREATOR = new Creator<CartGoodInfo>()
    {
        @Override
        public CartGoodInfo createFromParcel(Parcel source)
        {
            CartGoodInfo good = new CartGoodInfo();
            good.logo = source.readString();
            good.productDesc = source.readString();
            good.time = source.readString();
            good.price = source.readDouble();
            good.zuHe = source.readString();
            good.succCount = source.readString();
            good.pubStatus = source.readString();
            good.oriPrice = source.readDouble();
            good.tjInShop = source.readString();
            good.productName = source.readString();
            good.productId = source.readInt();
            good.jfDk = source.readDouble();
            // The listItem class loader lets the parcel resolve the element type of both lists,
            // and the same loader serves selfItem and allItem because both hold listItem.
            ClassLoader classLoader = listItem.class.getClassLoader();
            good.selfItem = source.readArrayList(classLoader);
            good.allItem = source.readArrayList(classLoader);
            // Any non-zero value is treated as checked, matching the 1/0 encoding in
            // writeToParcel.
            good.isChecked = source.readInt() != 0;
            good.isSc = source.readInt();
            good.deliveryWay = source.readString();
            good.productType = source.readString();
            return good;
        }

        @Override
        public CartGoodInfo[] newArray(int size)
        {
            return new CartGoodInfo[size];
        }
    };

    /**
     * Returns the same static CREATOR instance that Android looks up by field name.
     */
    public static Creator<CartGoodInfo> getCreator()
    {
        return CREATOR;
    }

    @Override
    public String toString()
    {
        super.toString();
        // Only productName appears in the text form, so two different items with the same name
        // print identically.
        return "productName==" + productName;
    }
}
