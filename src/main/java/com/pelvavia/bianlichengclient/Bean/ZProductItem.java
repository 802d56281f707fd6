/*
 * One product entry in a common data list. Every field is a public string defaulting to empty,
 * except productType, which starts null, and isSc, a boolean starting false.
 */
package com.pelvavia.bianlichengclient.Bean;

/**
 *
 * 微库通用数据项JavaBean
 */

public class ZProductItem {
    public String logo = "";
    public String productDesc = "";
    public String time = "";
    public String price = "";
    public String zuHe = "";

    public String productType;

    public String shopId = "";
    public String shopName = "";
    public String succCount = "";
    public String pubStatus = "";
    public String oriPrice = "";
    public String tjInShop = "";
    public String productName = "";
    public String productId = "";
    public boolean isSc = false;
}
