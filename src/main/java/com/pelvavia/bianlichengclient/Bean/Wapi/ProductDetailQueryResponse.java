/*
 * Holds the detail of one product returned by a query, on top of the base result fields from
 * APIResponse. Prices, counts and most flags arrive as strings, while pictures, specs, types and
 * categories arrive as typed lists. Every field is reached through a plain getter and setter pair
 * with no checks. toString prints every field declared here for logging, but not the inherited
 * result code or description.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Item;
import com.pelvavia.bianlichengclient.Bean.ItemType;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.ShopStyle;

import java.util.List;

public class ProductDetailQueryResponse extends APIResponse{

	/**
	 * An int, so it reads 0 when the response carried no id, and a missing id then cannot be told
	 * apart from a real id of 0.
	 */
	private int productId;//商品ID
	private String logo;//商品封面
	/**
	 * Price and oriPrice are strings that callers must parse, and a null value means the field was
	 * never set.
	 */
	private String price;//价格
	private String oriPrice;//原价格
	/**
	 * None of the list fields has a start value, so each is null until setProductPic or the
	 * matching setter stores a list; check for null before iterating.
	 */
	private List<Pic> productPic;//商品图片
	private String productName;//商品名
	private String productDesc;//商品描述
	private List<Item> item;//商品规格
	/**
	 * itemType and subItemType share the ItemType element type, so only the field used tells the
	 * two lists apart.
	 */
	private List<ItemType> itemType;//商品物理位置
	private List<ItemType> subItemType;//商品仓库
	private List<ShopStyle> shopInnerType;//分类
	private String keyWord;//关键字
	/**
	 * jfDk, useTsMsg, sevenDayTh and oneCompensableTen are strings whose values the class does not
	 * check or interpret.
	 */
	private String jfDk;
	
	
	private String useTsMsg;
	private String sevenDayTh;
	
	private String oneCompensableTen;

	
	/**
	 * pubStatus, deliveryWay, isSubscribe and tjInShop have no documented value set and are stored
	 * and returned as given.
	 */
	private String pubStatus;
	private String deliveryWay;
	private String isSubscribe;
	private String tjInShop;
	/**
	 * Compare these flags as strings, for example "1".equals(getOnWindow()), since they are not
	 * booleans and may be null.
	 */
	private String onWindow;//是否橱窗 1橱窗 0非橱窗
	private String onProductType;//是否类似推荐 1推荐
	private String onFind;//1发现 0非发现

	
	/**
	 * All five counters are strings, so parse them before summing or sorting; as text, "12" sorts
	 * before "9".
	 */
	private String count;//销量
	private String succCount;//销量完成
	private String ctCount;//平论
	private String disCount;//评论
	private String seeCount;//看过的人
	
	private String userId;

	
	
	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriPrice() {
		return oriPrice;
	}

	public void setOriPrice(String oriPrice) {
		this.oriPrice = oriPrice;
	}

	public List<Pic> getProductPic() {
		return productPic;
	}

	public void setProductPic(List<Pic> productPic) {
		this.productPic = productPic;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public List<Item> getItem() {
		return item;
	}

	public void setItem(List<Item> item) {
		this.item = item;
	}

	public List<ItemType> getItemType() {
		return itemType;
	}

	public void setItemType(List<ItemType> itemType) {
		this.itemType = itemType;
	}

	public List<ItemType> getSubItemType() {
		return subItemType;
	}

	public void setSubItemType(List<ItemType> subItemType) {
		this.subItemType = subItemType;
	}

	public List<ShopStyle> getShopInnerType() {
		return shopInnerType;
	}

	public void setShopInnerType(List<ShopStyle> shopInnerType) {
		this.shopInnerType = shopInnerType;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getJfDk() {
		return jfDk;
	}

	public void setJfDk(String jfDk) {
		this.jfDk = jfDk;
	}

	public String getUseTsMsg() {
		return useTsMsg;
	}

	public void setUseTsMsg(String useTsMsg) {
		this.useTsMsg = useTsMsg;
	}

	public String getSevenDayTh() {
		return sevenDayTh;
	}

	public void setSevenDayTh(String sevenDayTh) {
		this.sevenDayTh = sevenDayTh;
	}

	public String getOneCompensableTen() {
		return oneCompensableTen;
	}

	public void setOneCompensableTen(String oneCompensableTen) {
		this.oneCompensableTen = oneCompensableTen;
	}

	public String getPubStatus() {
		return pubStatus;
	}

	public void setPubStatus(String pubStatus) {
		this.pubStatus = pubStatus;
	}

	public String getDeliveryWay() {
		return deliveryWay;
	}

	public void setDeliveryWay(String deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public String getTjInShop() {
		return tjInShop;
	}

	public void setTjInShop(String tjInShop) {
		this.tjInShop = tjInShop;
	}

	public String getOnWindow() {
		return onWindow;
	}

	public void setOnWindow(String onWindow) {
		this.onWindow = onWindow;
	}

	public String getOnProductType() {
		return onProductType;
	}

	public void setOnProductType(String onProductType) {
		this.onProductType = onProductType;
	}

	public String getOnFind() {
		return onFind;
	}

	public void setOnFind(String onFind) {
		this.onFind = onFind;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSuccCount() {
		return succCount;
	}

	public void setSuccCount(String succCount) {
		this.succCount = succCount;
	}

	public String getCtCount() {
		return ctCount;
	}

	public void setCtCount(String ctCount) {
		this.ctCount = ctCount;
	}

	public String getDisCount() {
		return disCount;
	}

	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}

	public String getSeeCount() {
		return seeCount;
	}

	public void setSeeCount(String seeCount) {
		this.seeCount = seeCount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	

	@Override
	public String toString() {
		// Nested lists print through their elements' own toString, so the log detail for pics,
		// items and styles depends on those classes.
		return "ProductDetailQueryResponse [productId=" + productId + ", logo="
				+ logo + ", price=" + price + ", oriPrice=" + oriPrice
				+ ", productPic=" + productPic + ", productName=" + productName
				+ ", productDesc=" + productDesc + ", item=" + item
				+ ", itemType=" + itemType + ", subItemType=" + subItemType
				+ ", shopInnerType=" + shopInnerType + ", keyWord=" + keyWord
				+ ", jfDk=" + jfDk + ", useTsMsg=" + useTsMsg + ", sevenDayTh="
				+ sevenDayTh + ", oneCompensableTen=" + oneCompensableTen
				+ ", pubStatus=" + pubStatus + ", deliveryWay=" + deliveryWay
				+ ", isSubscribe=" + isSubscribe + ", tjInShop=" + tjInShop
				+ ", onWindow=" + onWindow + ", onProductType=" + onProductType
				+ ", onFind=" + onFind + ", count=" + count + ", succCount="
				+ succCount + ", ctCount=" + ctCount + ", disCount="
				+ disCount + ", seeCount=" + seeCount + ", userId=" + userId
				+ "]";
	}

	
	
	
	
	
	
}
