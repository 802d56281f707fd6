package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order of the user's order list. Serializable, because it is passed to the comment screen
 * as an extra.
 */
public class ZMyOrderResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public String orderId;
	public String userId;
	public String productId;
	public String productName;
	public String productType;
	public String logo;
	public String price;
	public String count;
	public String amount;
	public String jfAmount;
	public String itemCol;
	public String itemStyle;
	public String shopName;
	public String shopRemark;
	public String status;
	public String isPl;
	public String createTime;
	public String name;
	public String receiveName;
	public String mobile;
	public String address;
	public String postCode;
	/**
	 * The products of the order; null when the order has a single product.
	 */
	public ArrayList<ItemOrderdetail> list;

	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getLogo() {
		return logo;
	}

	public String getPrice() {
		return price;
	}

	public String getShopRemark() {
		return shopRemark;
	}

	public String getCreateTime() {
		return createTime;
	}
}
