/*
 * Carries a mobile and a username as strings beside the APIRequest fields; neither is validated
 * here, and unset ones stay null.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class CaptchaRequest extends APIRequest {

	private String mobile;
	private String username;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
