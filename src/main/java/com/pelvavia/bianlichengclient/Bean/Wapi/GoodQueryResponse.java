/*
 * Adds to APIResponse a public Product list that starts empty, so readers need no null check
 * unless the field is reassigned.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Product;

import java.util.ArrayList;

/**
 * 通过商品查询得到的响应数据
 * 
 */
public class GoodQueryResponse extends APIResponse {

	public ArrayList<Product> list = new ArrayList<Product>();

}
