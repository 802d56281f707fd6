/*
 * Adds one orderId string to the shared response fields, null until assigned.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class OrderFoodResponse extends APIResponse {
    public String orderId;
}
