/*
 * Holds ZMyOrderResponse entries in list, initialised empty so it is not null unless reassigned.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

public class ZMyOrderListResponse extends APIResponse {

    public ArrayList<ZMyOrderResponse> list = new ArrayList<ZMyOrderResponse>();
}
