/*
 * Holds city, a home-page type and paging values for a paged goods request, extending APIRequest.
 * Every field is a plain string with no default.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for one page of goods of a home-page type.
 */
public class AcquireHomeTypeGoodListRequest extends APIRequest {

	private String city;
	private String type;
	private String page;
	private String pageSize;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
