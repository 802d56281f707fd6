/*
 * Carries nine public string fields across an Android Parcel. writeToParcel writes them in a fixed
 * order, and CREATOR reads them back in that same order into a new instance.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import android.os.Parcel;
import android.os.Parcelable;

public class AtInfo implements Parcelable{

	public String content;
	public String id;
	public String isOnline;
	public String isCy;
	public String isCheng;
	public String nick;
	public String image;
	public String realName;
	public String isBlack;
	
	/**
	 * Reads must mirror writeToParcel field for field; adding, removing or reordering one field on
	 * only one side shifts every later value into the wrong field.
	 */
	public static final Creator<AtInfo> CREATOR = new Creator<AtInfo>() {  
        @Override  
        public AtInfo createFromParcel(Parcel source) {  
            AtInfo p = new AtInfo(); 
            p.content = source.readString();  
            p.id = source.readString(); 
            p.isOnline = source.readString();  
            p.isCy = source.readString(); 
            p.isCheng = source.readString();  
            p.nick = source.readString(); 
            p.image = source.readString();  
            p.realName = source.readString(); 
            p.isBlack = source.readString();
            return p;  
        }  
  
        @Override  
        public AtInfo[] newArray(int size) {  
            return new AtInfo[size];  
        }  
    };
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 dest.writeString(content); 
	     dest.writeString(id);  
	     dest.writeString(isOnline);
	     dest.writeString(isCy);  
	     dest.writeString(isCheng);
	     dest.writeString(nick);  
	     dest.writeString(image);
	     dest.writeString(realName);  
	     dest.writeString(isBlack);
	}
	

}
