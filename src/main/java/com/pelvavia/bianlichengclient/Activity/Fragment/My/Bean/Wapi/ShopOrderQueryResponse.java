/*
 * Result of an order query: a Serializable APIResponse holding ZMyOrderResponse entries in list.
 * The list starts empty rather than null, so it can be iterated without a check until reassigned.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderResponse;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopOrderQueryResponse extends APIResponse implements Serializable { // 订单查询

	private static final long serialVersionUID = 1L;

	public ArrayList<ZMyOrderResponse> list = new ArrayList<ZMyOrderResponse>();
}
