/*
 * Carries the fields of a multi-shop order, each a String with a plain getter and setter and no
 * validation. Numbers and flags such as isCartGood must therefore be formatted as text by the
 * caller, and fields left unset stay null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for placing orders for several shops at once. product is the JSON text of the shops
 * and their products.
 */
public class BatchBuyGoodRequest extends APIRequest {

	private String userId;
	private String city;
	private String address;
	private String mobile;
	private String name;
	private String remark;
	private String isCartGood;
	/**
	 * postWay and payWay are passed through as given; this class defines no allowed values.
	 */
	private String postWay;
	private String payWay;
	/**
	 * Holds JSON text, not objects, so the caller must serialize the shops and their Product
	 * entries before setting it.
	 */
	private String product;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getIsCartGood() {
		return isCartGood;
	}

	public void setIsCartGood(String isCartGood) {
		this.isCartGood = isCartGood;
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

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
