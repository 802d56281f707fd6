/*
 * Asks for one page of a user's orders matched by name: userId, the name text, page and pageSize,
 * all plain strings.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for the user's orders found by name.
 */
public class ShopOrderQueryRequest extends APIRequest {

	private String userId;
	/**
	 * Stored as given, with no trimming; an empty name is passed on unchanged.
	 */
	private String name;
	private String page;
	private String pageSize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
