/*
 * Holds one food product's data as plain fields, with constructors that fill different subsets and
 * getters and setters for the rest. Prices, counts and status are kept as strings exactly as
 * given, so any arithmetic or comparison is left to callers. Two public fields, count and plScore,
 * bypass the accessors and are changed directly. A list of listItem entries can be attached with
 * setAllItem, and toString renders most fields as one line of text.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.listItem;

import java.util.ArrayList;

public class FoodProduct {
    /**
     * productId is numeric while shopId is a String, so matching a product to its shop compares
     * text, not numbers.
     */
    private int productId;
    private String logo;
    /**
     * price and oriPrice are not parsed or checked here; a value like "12.50" is stored and
     * returned unchanged.
     */
    private String price;
    private String oriPrice;
    private String productName;
    private String productDesc;
    private String succCount;
    private String pubStatus;
    private int zuHe;
    private String time;
    private String shopName;
    private String tjInShop;
    private String shopId;
    private String jfDk;

    /**
     * count starts at 0 for every new instance whichever constructor runs, and with no accessor it
     * changes only through direct writes to the field.
     */
    public int count = 0;
    /**
     * plScore has no initializer, so it reads 0.0f until assigned.
     */
    public float plScore;

    /**
     * allItem stays null until setAllItem is called, since no constructor sets it.
     */
    private ArrayList<listItem> allItem;

    /**
     * Leaves every reference field null and productId and zuHe at 0, for filling through setters.
     */
    public FoodProduct() {

    }

    /**
     * Sets only id, logo and price; name, description and shop fields stay null.
     */
    public FoodProduct(int productId, String logo, String price) {
        super();
        this.productId = productId;
        this.logo = logo;
        this.price = price;
    }

    /**
     * Sets id, name, time, zuHe and shopName; logo and price stay null.
     */
    public FoodProduct(int productId, String productName, String time, int zuHe, String shopName) {
        super();
        this.productId = productId;
        this.productName = productName;
        this.time = time;
        this.zuHe = zuHe;
        this.shopName = shopName;
    }


    /**
     * Fills the listing fields but leaves time, shopName and shopId null.
     */
    public FoodProduct(int productId, String logo, String price, String oriPrice,
                       String productName, String productDesc, String succCount, String pubStatus, int zuHe, String tjInShop) {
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
     * Widest constructor, yet jfDk and allItem are still left unset.
     */
    public FoodProduct(int productId, String logo, String price, String oriPrice,
                       String productName, String productDesc, String succCount, String pubStatus, int zuHe,
                       String time, String shopName, String tjInShop, String shopId) {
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

    /**
     * Returns the stored list reference itself, so changes made through it show up in this object;
     * null if setAllItem was never called.
     */
    public ArrayList<listItem> getAllItem() {
        return allItem;
    }

    public String getJfDk() {
        return jfDk;
    }

    public void setJfDk(String jfDk) {
        this.jfDk = jfDk;
    }

    public void setAllItem(ArrayList<listItem> allItem) {
        this.allItem = allItem;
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

    /**
     * Labels the output "Product" and leaves out jfDk, count, plScore and allItem, so those never
     * appear in text built from it.
     */
    @Override
    public String toString() {
        return "Product [productId=" + productId + ", logo=" + logo
                + ", price=" + price + ", oriPrice=" + oriPrice
                + ", productName=" + productName + ", productDesc="
                + productDesc + ", succCount=" + succCount + ", pubStatus="
                + pubStatus + ", zuHe=" + zuHe + ", time=" + time
                + ", shopName=" + shopName + ", tjInShop=" + tjInShop
                + ", shopId=" + shopId + "]";
    }
}
