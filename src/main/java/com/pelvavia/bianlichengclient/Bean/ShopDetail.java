/*
 * Ten read-only fields describing a shop, nine strings and one list of Pic; nothing here sets
 * them.
 */
package com.pelvavia.bianlichengclient.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Shop detail; Serializable because ShopDetailResponse is.
 */
public class ShopDetail implements Serializable {

	/**
	 * Fixed version id for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	private String shopId;
	private String userId;
	private String shopName;
	private String shopDesc;
	private String image;
	private String telephone;
	private String region;
	private String readTimes;
	/**
	 * Java serialization writes this list too, so writing a ShopDetail works only if the list and
	 * each Pic in it are serializable.
	 */
	private List<Pic> listPic;
	private String shopType;

	public String getShopId() {
		return shopId;
	}

	public String getUserId() {
		return userId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopDesc() {
		return shopDesc;
	}

	public String getImage() {
		return image;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getRegion() {
		return region;
	}

	public String getReadTimes() {
		return readTimes;
	}

	public List<Pic> getListPic() {
		return listPic;
	}

	public String getShopType() {
		return shopType;
	}
}
