/*
 * Flat record of public mutable fields with no methods. It carries every field name of MovieInfo
 * and most of FoodProduct's, but price and oriPrice are double here where FoodProduct keeps them
 * as String, and zuhe is spelled differently. Numbers default to 0 and Strings to null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean;

public class TuangouMovieInfo
{
    public double price;
    public String productDesc;
    public int ssCount;
    public int zuhe;
    public String shopName;
    public double oriPrice;
    public String pubStatus;
    public int productId;
    public String dyDesc;
    public String filmName;
    public String productType;
    public String onTimeDesc;
    public String logo;
    public String tjInShop;
    public String productName;
    public String hbLogo;
    public int distance;
    public String city;
    public String region;
    public double score;
    public String time;
    public String regionArea;
    public String shopId;
    public String succCount;
    public String styleDesc;
    public int status;
    public String onDate;
    public String dyTime;
    public String zyName;
    public int xhCount;
    public String dyName;
    public int plCount;
    public int id;
}
