/*
 * Adds a public Product list to the base response that starts empty rather than null.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Product;

import java.util.ArrayList;

/**
 * 查看别人橱窗返回数据
 */
public class SeeOtherGoodListResponse extends APIResponse {
	public ArrayList<Product> list = new ArrayList<Product>();
}
