/*
 * Holds the recipient's name, mobile, address and post way for a food order as unchecked strings.
 * The same four values appear as fields of OrderFoodQueryRequest.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean;

/**
 * Who receives a food order, and where.
 */
public class RecipientInfo {

	private String name;
	private String mobile;
	private String address;
	private String postWay;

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
}
