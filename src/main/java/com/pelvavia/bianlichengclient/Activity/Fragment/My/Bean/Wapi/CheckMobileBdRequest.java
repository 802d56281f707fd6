/*
 * Pairs a user id with a mobile number for a binding request; both are plain strings stored as
 * given, with no format check made here.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for binding a mobile number to the user.
 */
public class CheckMobileBdRequest extends APIRequest {

	private String userId;
	private String mobile;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
