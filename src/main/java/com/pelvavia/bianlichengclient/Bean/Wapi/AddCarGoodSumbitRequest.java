/*
 * Five string fields, userId, productId, city, item and count, each with a plain getter and setter
 * and null until set.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class AddCarGoodSumbitRequest extends APIRequest {

	private String userId;
	private String productId;
	private String city;
	/**
	 * item is a String, not an Item, and count is text too, so callers convert both before setting
	 * them.
	 */
	private String item;
	private String count;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
