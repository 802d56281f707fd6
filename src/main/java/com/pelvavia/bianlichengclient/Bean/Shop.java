/*
 * Parcelable model of a shop, holding ids, location codes, contact data, counters and logo as
 * strings, plus a public float distance. writeToParcel flattens twenty of the string fields in one
 * fixed order, and CREATOR rebuilds a Shop by reading them back through the setters in that same
 * order. That means the two lists must always change together. Fields outside that list, such as
 * isChain, createTime, image, userLogo, type and distance, are not written, so after a Parcel
 * round trip they come back null or 0.
 */
package com.pelvavia.bianlichengclient.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Shop implements Parcelable{
	private String userId;//用户Id
	private String city;//城市编号
	private String region;//区域编号
	private String address;//商家地址
	private String telephone;//电话
	private String descTagList;//描述标签
	private String isChain;//是否连锁店铺
	private String isMainStore;//是否中心店铺
	private String parentId;//父Id
	private String createTime;//创建时间
	private String readTimes;//阅读次数
	private String scTimes;//收藏次数
	private String sxTimes;//关注次数
	private String shopId;//商家ID
	private String shopType;//商店分类
	private String shopDesc;//商家描述
	private String shopLogo;//商家Logo
	private String shopName;//商家名称
	private String shopMsCount;
	private String shopHJCount;
	private String shopServiceCount;
	private String shopMzCount;
	private String image;
	/**
	 * Public fields read and written directly. distance defaults to 0 and is the only value
	 * toString prints.
	 */
	public String type;
		public float distance;

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	/**
	 * Declared after its accessors, and set only through setUserLogo since no constructor takes
	 * it.
	 */
	private String userLogo;

	/**
	 * Returns the same static CREATOR that Android uses to unparcel Shops.
	 */
	public static Creator<Shop> getCreator() {
		return CREATOR;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Empty constructor used by CREATOR, which then fills fields one by one through setters.
	 */
	public Shop() {
		super();
	}
	/**
	 * Sets the twenty-two string fields it is given. image, userLogo, type and distance keep their
	 * defaults.
	 */
	public Shop(String userId, String city, String region, String address,
			String telephone, String descTagList, String isChain,
			String isMainStore, String parentId, String createTime,
			String readTimes, String scTimes, String sxTimes, String shopId,
			String shopType, String shopDesc, String shopLogo,
			String shopName, String shopMsCount, String shopHJCount,
			String shopServiceCount, String shopMzCount) {
		super();
		this.userId = userId;
		this.city = city;
		this.region = region;
		this.address = address;
		this.telephone = telephone;
		this.descTagList = descTagList;
		this.isChain = isChain;
		this.isMainStore = isMainStore;
		this.parentId = parentId;
		this.createTime = createTime;
		this.readTimes = readTimes;
		this.scTimes = scTimes;
		this.sxTimes = sxTimes;
		this.shopId = shopId;
		this.shopType = shopType;
		this.shopDesc = shopDesc;
		this.shopLogo = shopLogo;
		this.shopName = shopName;
		this.shopMsCount = shopMsCount;
		this.shopHJCount = shopHJCount;
		this.shopServiceCount = shopServiceCount;
		this.shopMzCount = shopMzCount;
		
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getDescTagList() {
		return descTagList;
	}
	public void setDescTagList(String descTagList) {
		this.descTagList = descTagList;
	}
	public String getIsChain() {
		return isChain;
	}
	public void setIsChain(String isChain) {
		this.isChain = isChain;
	}
	public String getIsMainStore() {
		return isMainStore;
	}
	public void setIsMainStore(String isMainStore) {
		this.isMainStore = isMainStore;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getReadTimes() {
		return readTimes;
	}
	public void setReadTimes(String readTimes) {
		this.readTimes = readTimes;
	}
	public String getScTimes() {
		return scTimes;
	}
	public void setScTimes(String scTimes) {
		this.scTimes = scTimes;
	}
	public String getSxTimes() {
		return sxTimes;
	}
	public void setSxTimes(String sxTimes) {
		this.sxTimes = sxTimes;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopType() {
		return shopType;
	}
	public void setShopType(String shopType) {
		this.shopType = shopType;
	}
	public String getShopDesc() {
		return shopDesc;
	}
	public void setShopDesc(String shopDesc) {
		this.shopDesc = shopDesc;
	}
	public String getShopLogo() {
		return shopLogo;
	}
	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopMsCount() {
		return shopMsCount;
	}
	public void setShopMsCount(String shopMsCount) {
		this.shopMsCount = shopMsCount;
	}
	public String getShopHJCount() {
		return shopHJCount;
	}
	public void setShopHJCount(String shopHJCount) {
		this.shopHJCount = shopHJCount;
	}
	public String getShopServiceCount() {
		return shopServiceCount;
	}
	public void setShopServiceCount(String shopServiceCount) {
		this.shopServiceCount = shopServiceCount;
	}

    public String getShopMzCount() {
        return shopMzCount;
    }

    public void setShopMzCount(String shopMzCount) {
        this.shopMzCount = shopMzCount;
    }

    @Override
	public String toString() {
		// Prints only the distance field followed by a closing bracket.
		return  " distance=" + distance + "]";
	}
	@Override
	public int describeContents() {
		// Returns 0 because the flattened data holds only strings and no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Parcel.writeString accepts null and readString returns it, so null fields survive the
		// round trip. Position is the only key, so inserting or reordering one write shifts every
		// later field unless createFromParcel changes the same way.
		dest.writeString(userId);
		dest.writeString(shopName);
		dest.writeString(shopDesc);
		dest.writeString(shopType);
		dest.writeString(parentId);
		dest.writeString(shopLogo);
		dest.writeString(readTimes);
		dest.writeString(sxTimes);
		dest.writeString(shopHJCount);
		dest.writeString(shopMsCount);
		dest.writeString(shopMzCount);
		dest.writeString(shopServiceCount);
		dest.writeString(city);
		dest.writeString(region);
		dest.writeString(scTimes);
		dest.writeString(address);
		dest.writeString(telephone);
		dest.writeString(descTagList);
		dest.writeString(isMainStore);
		dest.writeString(shopId);
	}

	/**
	 * The Android runtime looks this field up by the name CREATOR, so it must stay public, static
	 * and final for unparceling to find it.
	 */
	public static final Creator<Shop> CREATOR = new Creator(){

		// reads in the same order as writeToParcel
		public Shop createFromParcel(Parcel source) {
			Shop sp = new Shop();
			sp.setUserId(source.readString());
			sp.setShopName(source.readString());
			sp.setShopDesc(source.readString());
			sp.setShopType(source.readString());
			sp.setParentId(source.readString());
			sp.setShopLogo(source.readString());
			sp.setReadTimes(source.readString());
			sp.setSxTimes(source.readString());
			sp.setShopHJCount(source.readString());
			sp.setShopMsCount(source.readString());
			sp.setShopMzCount(source.readString());
			sp.setShopServiceCount(source.readString());
			sp.setCity(source.readString());
			sp.setRegion(source.readString());
			sp.setScTimes(source.readString());
			sp.setAddress(source.readString());
			sp.setTelephone(source.readString());
			sp.setDescTagList(source.readString());
			sp.setIsMainStore(source.readString());
			sp.setShopId(source.readString());
			return sp;
		}

		@Override
		public Shop[] newArray(int size) {
			// Returns an array of nulls of the requested length, which Android fills when
			// unparceling arrays of Shops.
			return new Shop[size];
		}
	};
}
