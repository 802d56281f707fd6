/*
 * Carries a single-product order as text fields, each with an unchecked getter and setter. Amount
 * and count are strings that the caller must format, and nothing here ties the amount to the
 * count.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for placing an order for one product. item is the JSON array text of the chosen option.
 */
public class BuyGoodRequest extends APIRequest {

	/**
	 * Fields left unset stay null.
	 */
	private String userId;
	private String productId;
	private String city;
	private String address;
	private String mobile;
	private String name;
	private String remark;
	/**
	 * The delivery and payment choices are opaque strings here; this class defines no allowed
	 * values.
	 */
	private String postWay;
	private String payWay;
	/**
	 * JSON array text of the chosen option, built by the caller; this class never parses it.
	 */
	private String item;
	/**
	 * A value such as "12.50" or "2" passes through exactly as the caller formatted it.
	 */
	private String amount;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPostWay() {
		return postWay;
	}

	public void setPostWay(String postWay) {
		this.postWay = postWay;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
