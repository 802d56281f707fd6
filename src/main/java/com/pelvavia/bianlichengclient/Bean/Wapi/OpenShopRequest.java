/*
 * Carries the fields of a shop-opening request and lets it pass between Android components as a
 * Parcelable. Every String field starts as an empty string or "0", so a fresh request holds no
 * null until a setter stores one. writeToParcel writes eighteen strings, and the CREATOR reads
 * them back into a new instance in the same order. The six fields from isDyy to salesPic are not
 * in that stream and come back at their declared defaults.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class OpenShopRequest extends APIRequest implements Parcelable {

	private String userId="";
	private String shopName="";
	private String shopType="";
	private String shopDesc="";
	private String pinyin="";
	private String image="";
	private String city="";
	private String pic="";
	private String region="";
	private String address="";
	private String telephone="";

	private String descTagList="";// 门店关键字 （逗号分割）

	private String isChain = "0";// 否是连锁门店
	private String isMainStore = "0";// 否是主要门店
	private String parentId = "";// 所属主要门店id

	private String salesDay = "";// 营业日
	private String salesHoursStart = "";// 营业时间
	private String salesHoursStop = "";// 结束

	/**
	 * Example: set shopName to "A" and isDyy to "1", then parcel and unparcel. The copy has
	 * shopName "A" but isDyy "0", because createFromParcel starts from a new instance and never
	 * reads this field.
	 */
	private String isDyy = "0";// 否是堂食预约
	private String isCg = "0";// 是否采购
	private String isWmService = "0";// 否是外卖服务
	private String dcType = "";// 点餐方式
	private String idCardPic = "";// 身份证照片
	private String salesPic = "";// 营业执照照片

	public String getIsDyy() {
		return isDyy;
	}

	public void setIsDyy(String isDyy) {
		this.isDyy = isDyy;
	}

	public String getIsCg() {
		return isCg;
	}

	public void setIsCg(String isCg) {
		this.isCg = isCg;
	}

	public String getIsWmService() {
		return isWmService;
	}

	public void setIsWmService(String isWmService) {
		this.isWmService = isWmService;
	}

	public String getDcType() {
		return dcType;
	}

	public void setDcType(String dcType) {
		this.dcType = dcType;
	}

	public String getIdCardPic() {
		return idCardPic;
	}

	public void setIdCardPic(String idCardPic) {
		this.idCardPic = idCardPic;
	}

	public String getSalesPic() {
		return salesPic;
	}

	public void setSalesPic(String salesPic) {
		this.salesPic = salesPic;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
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

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public String getSalesDay() {
		return salesDay;
	}

	public void setSalesDay(String salesDay) {
		this.salesDay = salesDay;
	}

	public String getSalesHoursStart() {
		return salesHoursStart;
	}

	public void setSalesHoursStart(String salesHoursStart) {
		this.salesHoursStart = salesHoursStart;
	}

	public String getSalesHoursStop() {
		return salesHoursStop;
	}

	public void setSalesHoursStop(String salesHoursStop) {
		this.salesHoursStop = salesHoursStop;
	}

	/**
	 * Rebuilds a request from a Parcel by reading the strings in exactly the order writeToParcel
	 * wrote them. Reordering or adding a field on one side without the other shifts every later
	 * value into the wrong field.
	 */
	public static final Parcelable.Creator<OpenShopRequest> CREATOR = new Parcelable.Creator<OpenShopRequest>() {
		public OpenShopRequest createFromParcel(Parcel p) {
			// Starting from the no-arg constructor means any field not read below keeps its
			// declared default.
			OpenShopRequest s = new OpenShopRequest();
			// readString returns null where null was written, so a field set to null before
			// parcelling comes back null, not empty.
			s.userId = p.readString();
			s.shopName = p.readString();
			s.shopType = p.readString();
			s.shopDesc = p.readString();
			s.pinyin = p.readString();
			s.image = p.readString();
			s.city = p.readString();
			s.pic = p.readString();
			s.region = p.readString();
			s.address = p.readString();
			s.telephone = p.readString();
			s.descTagList = p.readString();
			s.isChain = p.readString();
			s.isMainStore = p.readString();
			s.parentId = p.readString();
			s.salesDay = p.readString();
			s.salesHoursStart = p.readString();
			s.salesHoursStop = p.readString();

			return s;
		}

		// Required by the Parcelable contract for creating typed arrays; it only allocates,
		// leaving every slot null.
		public OpenShopRequest[] newArray(int size) {
			return new OpenShopRequest[size];
		}
	};

	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the eighteen fields from userId through salesHoursStop, and the CREATOR above must
	 * read the same count in the same order.
	 */
	public void writeToParcel(Parcel p, int flags) {
		// 序列化
		p.writeString(userId);
		p.writeString(shopName);
		p.writeString(shopType);
		p.writeString(shopDesc);
		p.writeString(pinyin);
		p.writeString(image);
		p.writeString(city);
		p.writeString(pic);
		p.writeString(region);
		p.writeString(address);
		p.writeString(telephone);
		p.writeString(descTagList);
		p.writeString(isChain);
		p.writeString(isMainStore);
		p.writeString(parentId);
		p.writeString(salesDay);
		p.writeString(salesHoursStart);
		p.writeString(salesHoursStop);
	}

}
