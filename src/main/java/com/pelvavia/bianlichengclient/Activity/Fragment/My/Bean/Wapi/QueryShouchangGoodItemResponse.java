/*
 * Holds Product entries in list, which starts as an empty ArrayList rather than null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Product;

import java.util.ArrayList;

public class QueryShouchangGoodItemResponse extends APIResponse {

    public ArrayList<Product> list = new ArrayList<Product>();
}
