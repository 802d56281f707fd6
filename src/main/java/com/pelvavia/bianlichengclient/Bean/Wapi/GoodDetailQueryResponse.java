/*
 * Holds the detail of one product that comes with an APIResponse. It keeps ids and status, prices
 * and descriptive strings, several counts and flags stored as strings, and two double fields. It
 * also holds lists of items, item types, pictures, products, comb products and DisDetail entries,
 * plus a single Shop. No field is initialized, so every list and object reads as null and every
 * number as zero until its setter runs. Getters return the stored references themselves, so
 * changes a caller makes to a returned list show up in this object.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.CombProduct;
import com.pelvavia.bianlichengclient.Bean.DisDetail;
import com.pelvavia.bianlichengclient.Bean.Item;
import com.pelvavia.bianlichengclient.Bean.ItemType;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.ShopStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过商品详情得到的响应数据
 * 
 */
public class GoodDetailQueryResponse extends APIResponse {
	
	/**
	 * A fixed serialVersionUID keeps Java serialization from rejecting stored forms of this class
	 * when fields are added.
	 */
	private static final long serialVersionUID = 1L;
  // 商品ID
	private int productId;
	/**
	 * Stored as an int and separate from the string pubStatus; setting one leaves the other
	 * unchanged.
	 */
	private int status;
	private List<Item> item;//规格的集合
	/**
	 * itemType and subItemType are two lists of the same type, each paired with its own name
	 * string, itemTypeName and subItemTypeName.
	 */
	private List<ItemType> itemType;
	private List<ItemType> subItemType;
	private List<ShopStyle> shopInnerType;
	private List<Pic> productPic;
	/**
	 * A single object, not a list; null until setShop is called.
	 */
	private Shop shop;
	private List<CombProduct> listComb;
	private List<Product> list;
	private List<DisDetail> listPl;
	private String isSc;
	private String logo;// 商品主图
	/**
	 * Prices are strings, so callers parse them before arithmetic and must handle null or
	 * non-numeric text.
	 */
	private String price;
	private String oriPrice;
	private String productName;
	private String productDesc;
	private String succCount;
	private String pubStatus;
	private String isCutPrice;//是否砍价
	private String  cutPriceDesc;//砍价描述
	private String oriPriceDesc;//原价描述
	private String priceDesc;//描述的字符串
	private String itemTypeName;
	private String subItemTypeName;
	/**
	 * Separate from the jfDk field declared further down; each has its own getter and setter and
	 * both print in toString, so setting one leaves the other at 0.0.
	 */
	private double isJfDk;//积分抵现金
	
	
	
	/**
	 * Never printed by toString and touched only through getDataStr and setDataStr.
	 */
	private String dataStr;
	public String getCutPriceDesc() {
		return cutPriceDesc;
	}

	public void setCutPriceDesc(String cutPriceDesc) {
		this.cutPriceDesc = cutPriceDesc;
	}

	public String getOriPriceDesc() {
		return oriPriceDesc;
	}

	public void setOriPriceDesc(String oriPriceDesc) {
		this.oriPriceDesc = oriPriceDesc;
	}

	public String getPriceDesc() {
		return priceDesc;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public String getItemTypeName() {
		return itemTypeName;
	}

	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}


	public String getSubItemTypeName() {
		return subItemTypeName;
	}

	public void setSubItemTypeName(String subItemTypeName) {
		this.subItemTypeName = subItemTypeName;
	}
	// 积分抵现金
	private double jfDk;
	/**
	 * These fields through onFind are strings that no method here parses or checks; callers decide
	 * what each value means.
	 */
	private String sevenDayTh;
	private String oneCompensableTen;
	private String deliveryWay;
	private String isSubscribe;
	private String tjInShop;
	private String onWindow;
	private String onProductType;
	private String onFind;

	/**
	 * count, ctCount, disCount and seeCount are kept as strings; comparing them as numbers needs
	 * parsing first, since string order puts "10" before "9".
	 */
	private String count;

	private String ctCount;

	private String disCount;

	private String seeCount;

	/**
	 * userId and keyWord are plain strings that toString prints and no other method uses.
	 */
	private String userId;
	private String keyWord;
	
	// 评论数量
	private String plCount;

	public String getIsSc() {
		return isSc;
	}

	public void setIsSc(String isSc) {
		this.isSc = isSc;
	}

	/**
	 * Returns 0 when no status was set, since int fields default to zero.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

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

	public String getSuccCount() {
		return succCount;
	}

	public void setSuccCount(String succCount) {
		this.succCount = succCount;
	}

	public String getPubStatus() {
		return pubStatus;
	}

	public void setPubStatus(String pubStatus) {
		this.pubStatus = pubStatus;
	}

	public List<Pic> getProductPic() {
		return productPic;
	}

	public void setProductPic(List<Pic> productPic) {
		this.productPic = productPic;
	}

	/**
	 * Returns the stored list itself, or null before setItem runs.
	 */
	public List<Item> getItem() {
		return item;
	}

	/**
	 * Takes an ArrayList though the field and getter use List, so a caller holding another List
	 * type must copy it into an ArrayList first.
	 */
	public void setItem(ArrayList<Item> item) {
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

	/**
	 * Reads jfDk, not isJfDk; getIsJfDk reads the other field.
	 */
	public double getJfDk() {
		return jfDk;
	}

	public void setJfDk(double jfDk) {
		this.jfDk = jfDk;
	}

	/**
	 * useTsMsg is declared below toString; where a field sits in the class does not affect access
	 * to it.
	 */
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

	public String getPlCount() {
		return plCount;
	}

	public void setPlCount(String plCount) {
		this.plCount = plCount;
	}

	/**
	 * listPl, listComb and list are three distinct lists, each null until its own setter runs.
	 */
	public List<DisDetail> getListPl() {
		return listPl;
	}

	public void setListPl(List<DisDetail> listPl) {
		this.listPl = listPl;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public List<CombProduct> getListComb() {
		return listComb;
	}

	public void setListComb(List<CombProduct> listComb) {
		this.listComb = listComb;
	}

	public List<Product> getList() {
		return list;
	}

	public void setList(List<Product> list) {
		this.list = list;
	}
	

	public String getIsCutPrice() {
		return isCutPrice;
	}

	public void setIsCutPrice(String isCutPrice) {
		this.isCutPrice = isCutPrice;
	}

	/**
	 * Prints every field except status, isSc and dataStr, under the label
	 * ShopProductDetailQueryResponse rather than this class's name. Lists print through their
	 * elements' toString, and unset fields print as null.
	 */
	@Override
	public String toString() {
		return "ShopProductDetailQueryResponse [productId=" + productId
				+ ", logo=" + logo + ", price=" + price + ", oriPrice="
				+ oriPrice + ", isCutPrice=" + isCutPrice
				+ ", cutPriceDesc=" + cutPriceDesc + ", oriPriceDesc=" + oriPriceDesc + ", priceDesc=" + priceDesc + ", itemTypeName=" + itemTypeName  
				+ ", subItemTypeName=" + subItemTypeName + ", isJfDk=" + isJfDk   
				+ ", productPic=" + productPic + ", productName=" + productName
				+ ", productDesc=" + productDesc + ", item=" + item
				+ ", itemType=" + itemType + ", subItemType=" + subItemType
				+ ", shopInnerType=" + shopInnerType + ", keyWord=" + keyWord
				+ ", jfDk=" + jfDk + ", useTsMsg=" + useTsMsg
				+ ", sevenDayTh=" + sevenDayTh + ", oneCompensableTen="
				+ oneCompensableTen + ", pubStatus=" + pubStatus
				+ ", deliveryWay=" + deliveryWay + ", isSubscribe="
				+ isSubscribe + ", tjInShop=" + tjInShop + ", onWindow="
				+ onWindow + ", onProductType=" + onProductType + ", onFind="
				+ onFind + ", count=" + count + ", succCount=" + succCount
				+ ", ctCount=" + ctCount + ", disCount=" + disCount
				+ ", seeCount=" + seeCount + ", userId=" + userId + ", plCount=" + plCount  
				+ ", listPl=" + listPl + ", shop=" + shop + ", listComb="
				+ listComb + ", list=" + list + "]";
	}

	/**
	 * Read and written only through getUseTsMsg and setUseTsMsg, and included in toString.
	 */
	private String useTsMsg;

	/**
	 * Returns 0.0 until setIsJfDk runs, independent of getJfDk.
	 */
	public double getIsJfDk() {
		return isJfDk;
	}

	public void setIsJfDk(double isJfDk) {
		this.isJfDk = isJfDk;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}


}
