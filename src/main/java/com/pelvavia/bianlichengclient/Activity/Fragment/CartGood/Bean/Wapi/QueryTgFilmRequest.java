/*
 * Query that holds city, region and paging values as unchecked strings; page and pageSize must be
 * formatted as text by the caller, for example "2" and "20".
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for the group-buy films near a region.
 */
public class QueryTgFilmRequest extends APIRequest {

	private String city;
	private String region;
	/**
	 * Unset paging fields stay null.
	 */
	private String page;
	private String pageSize;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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
