/*
 * Groups a shop's identity fields with its list of CartGoodInfo items plus selection and display
 * flags, and parcels them as one unit. writeToParcel and CREATOR must write and read the same
 * fields in the same order. The nested goods list is handed to writeList, which writes each
 * CartGoodInfo through that class's own parcel code.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CartShopInfo implements Parcelable
{

    private String id;
    private int userId;
    private String shopName;
    private String city;
    private String shopId;
    private String shopLogo;
    private ArrayList<CartGoodInfo> list;
    private boolean isChecked;
    private boolean isBjshow;
    /**
     * Set only through its setter and the parcel. Nothing in this class counts the checked entries
     * in list, so callers must keep it in step with the goods.
     */
    private int childChectedCount;

    public String getId()
    {
        return id;
    }

    public String getShopId()
    {
        return shopId;
    }

    public void setShopId(String shopId)
    {
        this.shopId = shopId;
    }

    public static Creator<CartShopInfo> getCreator()
    {
        return CREATOR;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public String getShopName()
    {
        return shopName;
    }

    /**
     * Flips only the shop's own flag and leaves the checked state of each CartGoodInfo in list
     * unchanged.
     */
    public void toggle()
    {
        isChecked = !isChecked;
    }

    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getShopLogo()
    {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo)
    {
        this.shopLogo = shopLogo;
    }

    public ArrayList<CartGoodInfo> getList()
    {
        return list;
    }

    public void setList(ArrayList<CartGoodInfo> list)
    {
        this.list = list;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    public boolean isBjshow()
    {
        return isBjshow;
    }

    public void setBjshow(boolean isBjshow)
    {
        this.isBjshow = isBjshow;
    }

    public int getChildChectedCount()
    {
        return childChectedCount;
    }

    public void setChildChectedCount(int childChectedCount)
    {
        this.childChectedCount = childChectedCount;
    }

    public CartShopInfo()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeInt(userId);
        dest.writeString(shopName);
        dest.writeString(city);
        dest.writeString(shopId);
        dest.writeString(shopLogo);
        // A null list comes back as null, and an empty list comes back empty.
        dest.writeList(list);
        // Both booleans become 1 or 0 and are read back with a non-zero test.
        dest.writeInt(isChecked ? 1 : 0);
        dest.writeInt(isBjshow ? 1 : 0);
        dest.writeInt(childChectedCount);
    }

    /**
     * Restores a shop by reading each value in the writer's sequence. Reordering one side alone
     * shifts every later field onto the wrong data.
     */
    public static final Creator<CartShopInfo> CREATOR = new Creator<CartShopInfo>()
    {
        @Override
        public CartShopInfo createFromParcel(Parcel source)
        {
            CartShopInfo shop = new CartShopInfo();
            shop.id = source.readString();
            shop.userId = source.readInt();
            shop.shopName = source.readString();
            shop.city = source.readString();
            shop.shopId = source.readString();
            shop.shopLogo = source.readString();
            // CartGoodInfo's class loader lets the parcel find the CREATOR for each stored good.
            shop.list = source.readArrayList(CartGoodInfo.class.getClassLoader());
            shop.isChecked = source.readInt() != 0;
            shop.isBjshow = source.readInt() != 0;
            shop.childChectedCount = source.readInt();
            return shop;
        }

        @Override
        public CartShopInfo[] newArray(int size)
        {
            return new CartShopInfo[size];
        }
    };

    @Override
    public String toString()
    {
        super.toString();
        // String.valueOf prints "null" for a missing list instead of throwing, and a present list
        // prints each item through CartGoodInfo.toString.
        return "shopName=" + shopName + ",list ==" + String.valueOf(list);
    }
}
