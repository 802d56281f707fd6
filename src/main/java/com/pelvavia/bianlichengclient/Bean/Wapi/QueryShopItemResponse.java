/*
 * Adds a public Shop list to the base response that starts empty rather than null.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Shop;

import java.util.ArrayList;

public class QueryShopItemResponse extends APIResponse {
	public ArrayList<Shop> list = new ArrayList<Shop>();
}
