/*
 * Serializable model of one product, keeping prices, counts and status as strings and the id and
 * combination flag as ints. Each constructor fills a different subset of fields and leaves the
 * rest null or 0, so callers fill the others through setters. Combination products carry their
 * items in two public listItem lists. toString gives a one-line text dump of the main fields.
 */
package com.pelvavia.bianlichengclient.Bean;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.listItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 产品的JavaBean
 *
 */

public class Product implements Serializable {
    /**
     * Fixed version id, so serialized Products stay readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private int productId; // 绑定的产品ID
    private String logo; // 产品Logo
    private String price; // 产品价格
    private String oriPrice; // 产品原价
    private String productName; // 产品名称
    private String productDesc; // 产品描述
    private String succCount; // 产品已售卖个数
    private String pubStatus; // 产品发布状态
    private int zuHe; // 产品是否组合商品
    private String time; // 创建时间
    private String shopName; // 店铺名称
    private String tjInShop;
    private String shopId;
    private String jfDk;
    /**
     * Starts as a fixed timestamp string rather than null, so getStartKillmTime returns that text
     * until it is replaced. stopKillmTime has no default and starts null.
     */
    private String startKillmTime = "2015-06-30 18:49:33";
    private String stopKillmTime;
    /**
     * Public, so callers can reach it directly as well as through getProductType and
     * setProductType.
     */
    public String productType;

    // 组合商品的明细项
    public ArrayList<listItem> allItem;
    /**
     * Both lists start null, and no constructor creates them, so callers must set them before
     * iterating. Because Product is Serializable, serializing one with these lists filled works
     * only if listItem is Serializable too.
     */
    public ArrayList<listItem> selfItem;

    public Product() {
        super();
    }

    /**
     * Sets only id, logo and price. Every other field stays null or 0, apart from the kill start
     * time default.
     */
    public Product(int productId, String logo, String price) {
        super();
        this.productId = productId;
        this.logo = logo;
        this.price = price;
    }

    /**
     * Sets id, name, time, combination flag and shop name. Logo and both prices stay null.
     */
    public Product(int productId, String productName, String time, int zuHe,
                   String shopName) {
        super();
        this.productId = productId;
        this.productName = productName;
        this.time = time;
        this.zuHe = zuHe;
        this.shopName = shopName;
    }

    /**
     * Ten-field constructor without time, shopName or shopId, which stay null.
     */
    public Product(int productId, String logo, String price, String oriPrice,
            String productName, String productDesc, String succCount,
            String pubStatus, int zuHe, String tjInShop) {
        super();
        this.productId = productId;
        this.logo = logo;
        this.price = price;
        this.oriPrice = oriPrice;
        this.productName = productName;
        this.productDesc = productDesc;
        this.succCount = succCount;
        this.pubStatus = pubStatus;
        this.zuHe = zuHe;
        this.tjInShop = tjInShop;
    }

    /**
     * Adds time, shopName and shopId to the ten-field set. jfDk, productType, stopKillmTime and
     * the item lists are still left to setters.
     */
    public Product(int productId, String logo, String price, String oriPrice,
                   String productName, String productDesc, String succCount,
                   String pubStatus, int zuHe, String time, String shopName,
                   String tjInShop, String shopId) {
        super();
        this.productId = productId;
        this.logo = logo;
        this.price = price;
        this.oriPrice = oriPrice;
        this.productName = productName;
        this.productDesc = productDesc;
        this.succCount = succCount;
        this.pubStatus = pubStatus;
        this.zuHe = zuHe;
        this.time = time;
        this.shopName = shopName;
        this.tjInShop = tjInShop;
        this.shopId = shopId;
    }

    public String getJfDk() {
        return jfDk;
    }

    public void setJfDk(String jfDk) {
        this.jfDk = jfDk;
    }

    public String getTjInShop() {
        return tjInShop;
    }

    public void setTjInShop(String tjInShop) {
        this.tjInShop = tjInShop;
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

    public String getPubStatus() {
        return pubStatus;
    }

    public void setPubStatus(String pubStatus) {
        this.pubStatus = pubStatus;
    }

    public int getZuHe() {
        return zuHe;
    }

    public void setZuHe(int zuHe) {
        this.zuHe = zuHe;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getStartKillmTime() {
        return startKillmTime;
    }

    public void setStartKillmTime(String startKillmTime) {
        this.startKillmTime = startKillmTime;
    }

    public String getStopKillmTime() {
        return stopKillmTime;
    }

    public void setStopKillmTime(String stopKillmTime) {
        this.stopKillmTime = stopKillmTime;
    }

    public ArrayList<listItem> getAllItem() {
        return allItem;
    }

    public void setAllItem(ArrayList<listItem> allItem) {
        this.allItem = allItem;
    }

    public ArrayList<listItem> getSelfItem() {
        return selfItem;
    }

    public void setSelfItem(ArrayList<listItem> selfItem) {
        this.selfItem = selfItem;
    }

    /**
     * Static accessor for the serialization id, returning 1 regardless of instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Covers the thirteen fields set by the largest constructor and leaves out jfDk,
        // productType, both kill times and the item lists.
        return "Product [productId=" + productId + ", logo=" + logo
                + ", price=" + price + ", oriPrice=" + oriPrice
                + ", productName=" + productName + ", productDesc="
                + productDesc + ", succCount=" + succCount + ", pubStatus="
                + pubStatus + ", zuHe=" + zuHe + ", time=" + time
                + ", shopName=" + shopName + ", tjInShop=" + tjInShop
                + ", shopId=" + shopId + "]";
    }


}
