/*
 * Holds the shop id, city and paging values for a request that lists one shop's dishes, extending
 * APIRequest. Every field is a plain string with no default, so any field left unset stays null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for the dishes of a shop.
 */
public class DishesListQueryRequest extends APIRequest {

	private String shopId;
	private String city;
	private String page;
	private String pageSize;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
