/*
 * Product search request for a user in a city, with name, shopId, itemType and region as further
 * criteria and page and pageSize for paging. All eight fields are strings that the setters store
 * without checks.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class ProductListRequest extends APIRequest {

	private String userId;
	private String city;
	private String name;
	private String shopId;
	private String itemType;
	/**
	 * region, like itemType, is free text with no fixed set of values in this class.
	 */
	private String region;
	/**
	 * Nothing here tracks the paging position, so a caller stepping through results must raise
	 * page itself between calls.
	 */
	private String page;
	private String pageSize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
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
