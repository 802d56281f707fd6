/*
 * Paged request over a time window for userId and chatUserId in a city; all seven fields are
 * strings with plain accessors, null until set.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class HisChatMsgQueryRequest extends APIRequest {

	private String userId;
	private String chatUserId;
	private String city;
	/**
	 * startTime and stopTime are text; their format and order are left to the caller, as nothing
	 * here compares them.
	 */
	private String startTime;
	private String stopTime;
	/**
	 * page and pageSize are likewise strings with no range check.
	 */
	private String page;
	private String pageSize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChatUserId() {
		return chatUserId;
	}

	public void setChatUserId(String chatUserId) {
		this.chatUserId = chatUserId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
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
