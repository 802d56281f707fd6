/*
 * Carries an id and a nick between Android components through a Parcel; both strings are written
 * and read in the same order.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class Weicydata implements Parcelable{
	
	public String id;
	public String nick;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(nick);
	}
	
	/**
	 * Rebuilds an instance by reading id, then nick, matching writeToParcel; changing either order
	 * would swap the two fields.
	 */
	public static final Parcelable.Creator<Weicydata> CREATOR = new Creator() {
		
		@Override
		public Weicydata[] newArray(int size) {
			return new Weicydata[size];
		}
		
		@Override
		public Weicydata createFromParcel(Parcel source) {
			Weicydata p = new Weicydata();
			p.id = source.readString();
			p.nick = source.readString();
			return p;
		}
	};
}
