/*
 * Response listing area address entries for choosing a region.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.AreaAddress;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

public class QueryAreaAddressResponse extends APIResponse {
	/**
	 * Stays null until the response fills it.
	 */
	public ArrayList<AreaAddress> address;
}
