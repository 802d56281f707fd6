/*
 * Groups the Shop objects of one category with a store count kept as a string. storeCount starts
 * as an empty string, but flshipStoreList stays null until setFlshipStoreList is called, so
 * readers must check it before iterating.
 */
package com.pelvavia.bianlichengclient.Bean;

import java.util.ArrayList;

/**
 *
 * 微库附近店铺分类JavaBean
 */

public class StoreCategories {
    private String shopCategory; // 商店分类
    private String storeCount = ""; // 店铺数量
    private ArrayList<Shop> flshipStoreList; // 店铺列表

    public String getShopCategory() {
        return shopCategory;
    }

    public void setShopCategory(String shopCategory) {
        this.shopCategory = shopCategory;
    }

    public String getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(String storeCount) {
        this.storeCount = storeCount;
    }

    public ArrayList<Shop> getFlshipStoreList() {
        return flshipStoreList;
    }

    public void setFlshipStoreList(ArrayList<Shop> flshipStoreList) {
        this.flshipStoreList = flshipStoreList;
    }
}
