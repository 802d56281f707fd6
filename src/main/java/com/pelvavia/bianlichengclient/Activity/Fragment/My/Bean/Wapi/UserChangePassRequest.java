/*
 * Carries the fields for both a password change and a reset: user id and name, the old and new
 * password, and getPassword, all plain strings.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for changing or resetting the password; getPassword is set when resetting a forgotten
 * one.
 */
public class UserChangePassRequest extends APIRequest {

	private String userId;
	private String userName;
	private String pwd;
	private String newPwd;
	/**
	 * Left null for a plain change; the accessors are named getGetPassword and setGetPassword
	 * because of this field's name.
	 */
	private String getPassword;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getGetPassword() {
		return getPassword;
	}

	public void setGetPassword(String getPassword) {
		this.getPassword = getPassword;
	}
}
