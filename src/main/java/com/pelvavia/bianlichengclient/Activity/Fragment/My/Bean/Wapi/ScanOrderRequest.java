/*
 * Pairs the scanning user's id with the scanned order id; both are plain strings stored as given,
 * with no check made here.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request from a shop checking a scanned order.
 */
public class ScanOrderRequest extends APIRequest {

	private String userId;
	private String orderId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
