/*
 * Holds userId, friendId and an op value as strings set through plain setters; nothing here checks
 * them, and unset fields stay null.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class AddfriendRequest extends APIRequest {

	private String userId;
	private String friendId;
	private String op;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}
}
