/*
 * Asks for one page of a user's favourite shops, with the same userId, page and pageSize layout as
 * the goods query.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for the user's favourite shops.
 */
public class QueryShouchangShopItemRequest extends APIRequest {

	private String userId;
	/**
	 * Page numbers are passed as text and not checked for range.
	 */
	private String page;
	private String pageSize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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
