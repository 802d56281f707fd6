/*
 * Carries the fields of a batch payment request: the orders, the cash and points amounts, the
 * postcode, address, phone and name of the recipient, and the payment type. Every field is a
 * private String reached only through its paired getter and setter. Nothing is checked or
 * defaulted, so any field left unset stays null. Amounts travel as text rather than numbers, so
 * callers format them before setting. The order field is one String, unlike the id list in
 * BatchBuyResponse, so several order ids have to be combined into it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class BatchPayRequest extends APIRequest {
	
	/**
	 * 订单数组
	 */
	private  String orderArray;
	/**
	 * 金额
	 */
	private  String amount;
	/**
	 * 积分
	 */
	private  String jfAmount;
	/**
	 * 邮政编码
	 */
	private  String postCode;

	/**
	 * 收件地址
	 */
	private  String address;
	/**
	 * 收件人电话
	 */
	private  String telphone;
	/**
	 * 收件人姓名
	 */
	private  String receiveName;
	/**
	 * 付款类型
	 */
	private  String transType;
	
	
	public String getOrderArray() {
		return orderArray;
	}
	public void setOrderArray(String orderArray) {
		this.orderArray = orderArray;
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
