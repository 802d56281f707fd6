/*
 * Carries a food order to the server: the user and city, the recipient fields that mirror
 * RecipientInfo, pay way, remark, total amount and the dish list. Every value is a string with no
 * check, so the caller formats numbers and serializes the dishes before setting them.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for ordering dishes. foodDetail is the JSON text of the dishes.
 */
public class OrderFoodQueryRequest extends APIRequest {

	private String userId;
	private String city;
	private String name;
	private String mobile;
	private String address;
	private String postWay;
	private String payWay;
	private String remark;
	/**
	 * The total is held as text. Nothing here checks it against the sum of the dishes' amounts.
	 */
	private String amount;
	/**
	 * Set with the dishes already serialized; this class does no conversion of its own.
	 */
	private String foodDetail;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getFoodDetail() {
		return foodDetail;
	}

	public void setFoodDetail(String foodDetail) {
		this.foodDetail = foodDetail;
	}
}
