/*
 * Holds the one order id a cancel request carries beyond what APIRequest holds; a plain getter and
 * setter, with no check on the value.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for cancelling an order.
 */
public class CancleShopOrderRequest extends APIRequest {

	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
