/*
 * Response for a batch purchase, returning the server's order identifiers as a list of strings.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

public class BatchBuyResponse extends APIResponse {

	public ArrayList<String> orderArray;
}
