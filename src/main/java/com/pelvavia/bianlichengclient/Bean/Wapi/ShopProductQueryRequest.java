package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Paged request for a user with shopInnerType as its only filter; unlike ProductListRequest it
 * carries neither shopId nor city. shopInnerType is free text, so its values come from the caller.
 */
public class ShopProductQueryRequest extends APIRequest {

	private String userId;
	private String shopInnerType;
	private String page;
	private String pageSize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getShopInnerType() {
		return shopInnerType;
	}

	public void setShopInnerType(String shopInnerType) {
		this.shopInnerType = shopInnerType;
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
