/*
 * Response to buying a single good, carrying the new order's id.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class BuyGoodResponse extends APIResponse {
	// 订单ID
	public String orderId;
}
