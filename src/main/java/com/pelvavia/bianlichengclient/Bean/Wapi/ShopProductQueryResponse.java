/*
 * Response whose public product list is created empty, so it can be iterated before anything is
 * added.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Product;

import java.util.ArrayList;

public class ShopProductQueryResponse extends APIResponse{

	public ArrayList<Product> list = new ArrayList<Product>();
}
