/*
 * A Parcelable bean with no fields: it reports no special contents and writes nothing to a parcel.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdDetailBean implements Parcelable{
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
