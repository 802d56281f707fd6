/*
 * Holds one film product from the movie list query; every field except allItem is a string.
 * DyListFragment reads the display fields for each row, price and productId on a tap, and shopName
 * for its title.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.listItem;

import java.util.ArrayList;

public class DyInfo {
	public String productId;
	public String productName;
	public String productDesc;
	public String price;
	public String oriPrice;
	public String shopName;
	public String shopId;
	public String region;
	public String score;
	public String succCount;
	public String plCount;
	public String xhCount;
	public String logo;
	public String pubStatus;
	public String productType;
	public String zuHe;
	public String plScore;
	public String distance;
	public String onDate;
	public String ssCount;
	public String dyTime;
	public String time;
	public String tjInShop;
	public ArrayList<listItem> allItem;
}
