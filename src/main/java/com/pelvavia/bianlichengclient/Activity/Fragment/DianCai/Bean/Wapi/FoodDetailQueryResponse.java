/*
 * Carries the detail fields of one product on top of the shared APIResponse fields, each behind a
 * getter and setter pair. Nearly everything is a String, including prices, counts and the
 * is-prefixed flags, and nothing is parsed or checked here, so callers must convert values
 * themselves and compare them with equals. Only isSc has a default, "0"; every other reference
 * field is null and productId is 0 until set. productPic holds a list of Pic entries by reference.
 * toString covers most fields under a different class label.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Pic;

import java.util.List;

/**
 * Extends APIResponse, so an instance can be passed wherever that base type is expected.
 */
public class FoodDetailQueryResponse extends APIResponse{
    /**
     * productId is the one int field; an unset value reads 0 rather than null, so 0 cannot be told
     * apart from a missing id here.
     */
    private int productId;
    private String logo;
    /**
     * price, oriPrice and the desc fields beside them are kept as text; a value such as "9.90"
     * comes back exactly as stored.
     */
    private String price;
    private String oriPrice;
    /**
     * isCutPrice, isJfDk and isSubscribe are strings rather than booleans, so an unset flag is
     * null, not false, and checks on them must handle null.
     */
    private String isCutPrice;
    private String cutPriceDesc;
    private String oriPriceDesc;
    private String priceDesc;
    private String itemTypeName;
    private String subItemTypeName;
    private String isJfDk;

    /**
     * productPic starts null; setProductPic keeps the caller's list reference without copying, and
     * getProductPic hands that same reference back.
     */
    private List<Pic> productPic;
    private String productName;
    private String productDesc;
    private String keyWord;
    private String jfDk;
    private String useTsMsg;
    private String sevenDayTh;
    private String oneCompensableTen;
    private String pubStatus;
    private String deliveryWay;
    private String isSubscribe;
    private String tjInShop;
    private String onWindow;
    private String onProductType;
    private String onFind;
    /**
     * count and the counters after it are strings, so adding or sorting them needs a parse first;
     * as text, "10" sorts before "9".
     */
    private String count;
    private String succCount;
    private String ctCount;
    private String disCount;
    private String seeCount;
    /**
     * dataStr, shopId, shopName and isSc are left out of toString, so they never show in its
     * output.
     */
    private String dataStr;
    private String shopId;
    private String shopName;
    /**
     * isSc is the only field with an initializer; a new instance reads "0" here until setIsSc
     * replaces it, and setIsSc(null) would make it null.
     */
    private String isSc = "0";

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getIsSc() {
        return isSc;
    }

    /**
     * Stores whatever string is passed, with no check that it keeps the form of the "0" default.
     */
    public void setIsSc(String isSc) {
        this.isSc = isSc;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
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

    /**
     * Returns the stored list itself, so callers that modify it change this response's contents.
     */
    public List<Pic> getProductPic() {
        return productPic;
    }

    public void setProductPic(List<Pic> productPic) {
        this.productPic = productPic;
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

    public String getIsCutPrice() {
        return isCutPrice;
    }

    public void setIsCutPrice(String isCutPrice) {
        this.isCutPrice = isCutPrice;
    }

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

    public String getIsJfDk() {
        return isJfDk;
    }

    public void setIsJfDk(String isJfDk) {
        this.isJfDk = isJfDk;
    }

    /**
     * The label reads "ShopProductDetailQueryResponse", not this class's name, so searching logged
     * text by class name will not find these lines.
     */
    @Override
    public String toString() {
        return "ShopProductDetailQueryResponse [productId=" + productId + ", logo=" + logo + ", price=" + price
                + ", oriPrice=" + oriPrice + ", isCutPrice=" + isCutPrice + ", cutPriceDesc=" + cutPriceDesc
                + ", oriPriceDesc=" + oriPriceDesc + ", priceDesc=" + priceDesc + ", itemTypeName=" + itemTypeName
                + ", subItemTypeName=" + subItemTypeName + ", isJfDk=" + isJfDk + ", productPic=" + productPic
                + ", productName=" + productName + ", productDesc=" + productDesc + ", keyWord=" + keyWord + ", jfDk="
                + jfDk + ", useTsMsg=" + useTsMsg + ", sevenDayTh=" + sevenDayTh + ", oneCompensableTen="
                + oneCompensableTen + ", pubStatus=" + pubStatus + ", deliveryWay=" + deliveryWay + ", isSubscribe="
                + isSubscribe + ", tjInShop=" + tjInShop + ", onWindow=" + onWindow + ", onProductType=" + onProductType
                + ", onFind=" + onFind + ", count=" + count + ", succCount=" + succCount + ", ctCount=" + ctCount
                + ", disCount=" + disCount + ", seeCount=" + seeCount + "]";
    }


}
