/*
 * Serializable form data for opening a shop. It holds owner, name, type and type name,
 * description, pinyin, location, phone, tags, chain and branch links, opening days and hours,
 * licence and ID card images, service flags and a picture list. Every value except listPic is a
 * string, including flags and times, so parsing and checks happen outside this class. Each field
 * has a plain getter and setter with no validation.
 */
package com.pelvavia.bianlichengclient.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also needs every Pic in listPic to be serializable.
 */
public class OpenShopInfo implements Serializable {
	/**
	 * Fixed version id that serialized instances are checked against when read back.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;// 开店人ID
	private String shopName;// 店铺名称
	private String shopType;// 店铺类型
	private String shopDesc;// 店铺描述
	private String pinyin;
	private String image;// 图片
	private String city;// 城市
	private String region;// 地区
	private String address;// 详细地址
	private String telephone;// 电话号码
	/**
	 * Tags are held in a single string; any splitting into separate tags happens outside this
	 * class.
	 */
	private String descTagList;// 商店标签
	/**
	 * isChain, isMainStore, dcType, isWmService, isCg and isDyy are strings, so compare them with
	 * string equality, not as booleans.
	 */
	private String isChain;// 是否连锁
	private String isMainStore;// 是否是主商店
	/**
	 * Set independently of isMainStore; the class does not check that the two agree.
	 */
	private String parentId;// 分店的主店Id
	/**
	 * Opening day and hour values are free-form strings with no time format imposed here.
	 */
	private String salesDay;// 营业时间
	private String salesHoursStart;// 营业开始时间
	private String salesHoursStop;// 营业结束时间

	private String salesPic;// 营业执照图片
	private String idCardPic;// 身份证图片
	private String dcType;// 是否支持外送
	private String isWmService;// 有无外卖业务(自营外卖或第三方外卖）
	private String isCg;// 是否参与订餐经营
	private String isDyy;// 是否可以订桌占位子
	/**
	 * The only non-string field; its getter returns the stored list itself, so a caller's edits
	 * change this object.
	 */
	private ArrayList<Pic> listPic;
	/**
	 * Stored apart from shopType; setting one does not update the other.
	 */
	private String shopTypeName;

	public String getShopTypeName() {
		return shopTypeName;
	}

	public void setShopTypeName(String shopTypeName) {
		this.shopTypeName = shopTypeName;
	}

	public ArrayList<Pic> getListPic() {
		return listPic;
	}

	public void setListPic(ArrayList<Pic> listPic) {
		this.listPic = listPic;
	}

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

}
