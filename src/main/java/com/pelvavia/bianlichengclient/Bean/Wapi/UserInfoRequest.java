/*
 * Unlike the other requests here, userId is an Integer, so a string id, such as the one the
 * application keeps, must be parsed before it is set.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class UserInfoRequest extends APIRequest {

	private Integer userId;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
