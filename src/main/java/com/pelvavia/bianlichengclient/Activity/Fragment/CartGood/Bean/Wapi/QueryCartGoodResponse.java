/*
 * Holds a cart query result: the shop list, the total count of its entries, which starts at zero,
 * and separate counts of stock goods and urgent goods.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShopInfo;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

import java.util.ArrayList;

public class QueryCartGoodResponse extends APIResponse {

	/**
	 * size 是属于list的对象总条数
	 */
	public int totalSize = 0;
	public int kcCount;// 库存商品数
	public int jjCount;// 紧急商品数
	public ArrayList<CartShopInfo> list;// 返回购物车列表
}
