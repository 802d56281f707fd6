/*
 * Parcelable holder for a related product's id, logo and description strings.
 */
package com.pelvavia.bianlichengclient.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GuanlianProduct implements Parcelable{

	public String productId;
	
	public String logo;
	
	public String desc;
	
	/**
	 * Reads productId, logo and desc in the order writeToParcel writes them; changing one order
	 * without the other shifts values into the wrong fields.
	 */
	public static final Parcelable.Creator<GuanlianProduct> CREATOR = new Parcelable.Creator<GuanlianProduct>(){

		@Override
		public GuanlianProduct createFromParcel(Parcel source) {
			GuanlianProduct p = new GuanlianProduct();
			p.productId = source.readString();
			p.logo = source.readString();
			p.desc = source.readString();
			return p;
		}

		@Override
		public GuanlianProduct[] newArray(int size) {
			return new GuanlianProduct[size];
		}
		
	};
	

	
	
	@Override
	public int describeContents(){
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest,int flags){
		dest.writeString(productId);
		dest.writeString(logo);
		dest.writeString(desc);
	}
	
	
	/**
	 * desc is left out of this text.
	 */
	@Override
	public String toString(){
		return "productId=" + productId + ":--logo=="+ logo;
	}
	
}
