/*
 * Carries one address record in public fields and converts it to and from a Parcel so it can be
 * passed between Android components. The write and read methods mirror each other field by field,
 * handling the strings and the two ints in a fixed order.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAdressInfo implements Parcelable{
    public String createTime;
    public String status;
    public String cityName;
    public String postCode;
    public String CSAddress;
    public String city;
    /**
     * A new object starts with -100 here, while a copy restored from a parcel takes whatever id
     * was written instead.
     */
    public int id = -100;
    public String proName;
    public String area;
    public String areaName;
    /**
     * Kept as an int and copied through the parcel unchanged; this class gives no meaning to
     * particular values.
     */
    public int isDefault;
    public String name;
    public String userId;
    public String pro;
    public String CAddress;
    public String mobile;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the layout that createFromParcel reads back, and the two ints, id and
        // isDefault, must stay at the same positions on both sides.
        dest.writeString(this.createTime);
        dest.writeString(this.status);
        dest.writeString(this.cityName);
        dest.writeString(this.postCode);
        dest.writeString(this.CSAddress);
        dest.writeString(this.city);
        dest.writeInt(this.id);
        dest.writeString(this.proName);
        dest.writeString(this.area);
        dest.writeString(this.areaName);
        dest.writeInt(this.isDefault);
        dest.writeString(this.name);
        dest.writeString(this.userId);
        dest.writeString(this.pro);
        dest.writeString(this.CAddress);
        dest.writeString(this.mobile);
    }

    public static final Creator<UserAdressInfo> CREATOR = new Creator<UserAdressInfo>()
    {
        @Override
        public UserAdressInfo createFromParcel(Parcel source)
        {
            UserAdressInfo info = new UserAdressInfo();
            info.createTime = source.readString();
            info.status = source.readString();
            info.cityName = source.readString();
            info.postCode = source.readString();
            info.CSAddress = source.readString();
            info.city = source.readString();
            info.id = source.readInt();
            info.proName = source.readString();
            info.area = source.readString();
            info.areaName = source.readString();
            info.isDefault = source.readInt();
            info.name = source.readString();
            info.userId = source.readString();
            info.pro = source.readString();
            info.CAddress = source.readString();
            info.mobile = source.readString();
            return info;
        }

        @Override
        public UserAdressInfo[] newArray(int size)
        {
            return new UserAdressInfo[size];
        }
    };

    @Override
    public String toString()
    {
        // Only name and city are shown; other fields, such as mobile, are left out of the text
        // form.
        return "[name:" + name + ",city:" + city + "]";
    }
}
