/*
 * Carries userId, seeUserId and city as strings, each with plain accessors.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class ChengCenterQueryRequest extends APIRequest {

	private String userId;
	/**
	 * Set independently of userId; nothing here makes the two differ or match.
	 */
	private String seeUserId;
	private String city;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSeeUserId() {
		return seeUserId;
	}

	public void setSeeUserId(String seeUserId) {
		this.seeUserId = seeUserId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
