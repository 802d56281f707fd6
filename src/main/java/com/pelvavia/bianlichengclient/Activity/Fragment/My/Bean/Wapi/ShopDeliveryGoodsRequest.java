/*
 * Pairs an order id with a free-text remark for a goods return; both are stored as given.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for returning the goods of an order.
 */
public class ShopDeliveryGoodsRequest extends APIRequest {

	private String orderId;
	/**
	 * Optional as far as this class goes; it stays null unless set.
	 */
	private String remark;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
