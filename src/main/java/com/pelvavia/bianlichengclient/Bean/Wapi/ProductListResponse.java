package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Product;

import java.util.ArrayList;

/**
 * Reply of the product search (same endpoint as GoodQueryResponse).
 */
public class ProductListResponse extends APIResponse {

	public ArrayList<Product> list = new ArrayList<Product>();

	public ArrayList<Product> getList() {
		return list;
	}
}
