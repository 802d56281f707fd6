/*
 * Carries everything a single-order payment sends: the order, the amounts, the delivery details
 * and the transType, all as plain strings with no checks.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for paying one order.
 */
public class PayShopOrderRequest extends APIRequest {

	private String orderId;
	/**
	 * Both amount and jfAmount are text; any split between them is worked out by the caller, not
	 * here.
	 */
	private String amount;
	private String jfAmount;
	/**
	 * Delivery details travel inside the payment request itself, set one field at a time.
	 */
	private String postCode;
	private String address;
	private String telphone;
	private String receiveName;
	/**
	 * Same field name as in IncrementAcccountRequest; no allowed values are listed here.
	 */
	private String transType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getJfAmount() {
		return jfAmount;
	}

	public void setJfAmount(String jfAmount) {
		this.jfAmount = jfAmount;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}
}
