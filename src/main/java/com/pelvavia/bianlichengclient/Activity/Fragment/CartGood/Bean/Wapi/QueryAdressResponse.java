/*
 * Response listing the user's saved delivery addresses.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.UserAdressInfo;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

public class QueryAdressResponse extends APIResponse {
	/**
	 * Stays null until the response fills it, since nothing here creates the list.
	 */
	public ArrayList<UserAdressInfo> list;
}
