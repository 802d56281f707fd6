/*
 * Response for the discover screen: two product lists and two shop lists, newly active shops and
 * nearby shops, all filled from the API result.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore.Bean.Wrapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Shop;

import java.util.List;

/**
 * 发现界面的返回
 * 
 */
public class DiscoverProductResponse extends APIResponse {

	public List<Product> listGzProduct;
	public List<Product> listTjFindProduct;
	/**
	 * 活动新店
	 */
	public List<Shop> listNewShop;
	/**
	 * 附近商店
	 */
	public List<Shop> listFjShop;

}
