/*
 * Paged request for userId and otherId with a starTime; unlike HisChatMsgQueryRequest it has no
 * stop time and no city.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class HisSixinChatMsgQueryRequest extends APIRequest {

	private String userId;
	private String otherId;
	/**
	 * starTime is kept as text with no format check; its accessors use the same spelling.
	 */
	private String starTime;
	private String page;
	private String pageSize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public String getStarTime() {
		return starTime;
	}

	public void setStarTime(String starTime) {
		this.starTime = starTime;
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
