/*
 * Public string fields of one product on the discover page, numeric values included. Every field
 * starts as an empty string except productType.
 */
package com.pelvavia.bianlichengclient.Bean;

/**
 *
 * 发现页面：微库通用数据项JavaBean
 */

public class ZDiscoverProductItem {
    public String region = "";
    public String logo = "";
    public String ssCount = "";
    public String zuHe = "";
    public String succCount = "";
    public String tjInShop = "";
    public String productId = "";
    public String productDesc = "";
    public String time = "";
    public String distance = "";
    public String price = "";
    public String shopName = "";
    public String shopId = "";
    public String pubStatus = "";
    public String oriPrice = "";
    public String productName = "";
    /**
     * Unlike the other fields it has no default and starts null.
     */
    public String productType;
}
