/*
 * Extends APIResponse with a list of AdItem entries and a size, and makes the response Parcelable.
 * Only size crosses the parcel: writeToParcel writes it as an int, and CREATOR builds a fresh
 * instance from that int alone, leaving list null. The nested AdDetail is a separate three-field
 * class from the top-level AdDetail in this package.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.List;

public class IndexAdResponse extends APIResponse implements Parcelable {

	public static class AdDetail {
		public int itemType;
		public int bussId;
		public String logo;

		public int getItemType() {
			return itemType;
		}
		
		public void setItemType(int itemType) {
			this.itemType = itemType;
		}
		public int getBussId() {
			return bussId;
		}
		
		public void setBussId(int bussId) {
			this.bussId = bussId;
		}
		
		public String getLogo() {
			return logo;
		}
		
		public void setLogo(String logo) {
			this.logo = logo;
		}

	}

	private List<AdItem> list;
	private Integer size;

	public List<AdItem> getList() {
		return list;
	}

	public void setList(List<AdItem> list) {
		this.list = list;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// size must be set before this call, because writeInt unboxes the Integer.
		dest.writeInt(size);
	}

	public static final Parcelable.Creator<IndexAdResponse> CREATOR = new Parcelable.Creator() {
		public IndexAdResponse createFromParcel(Parcel source) {
			IndexAdResponse p = new IndexAdResponse();
			p.setSize(source.readInt());
			return p;
		}

		public IndexAdResponse[] newArray(int size) {
			return new IndexAdResponse[size];
		}
	};

	

}
