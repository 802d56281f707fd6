/*
 * Holds the single order id a delete request carries; the value is stored as given, with no check
 * for null or empty.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for deleting an order.
 */
public class DeleteOrderRequest extends APIRequest {

	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
