package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;
import com.pelvavia.bianlichengclient.Bean.APIResponse;

/**
 * Reply to login and quick login. It does not extend UserInfoResponse: callers read jfBalance as a
 * field, and a second field of that name in a subclass makes Gson refuse the class.
 */
public class LoginResponse extends APIResponse {

	private String userId;
	private String nick;
	private String realName;
	private String image;
	private String city;
	private String appStaus;
	public String jfBalance;
	public String balance;
	/**
	 * Initial password handed out by a quick login.
	 */
	public String pwd;

	/**
	 * The logged-in user as the rest of the app reads it (user id and city above all).
	 */
	public User toUser() {
		User user = new User();
		user.setUserId(getUserId());
		user.setNick(nick);
		user.setRealName(realName);
		user.setImage(image);
		user.setCity(city);
		user.setJfBalance(jfBalance);
		return user;
	}

	public String getUserId() {
		return userId;
	}

	public String getAppStaus() {
		return appStaus;
	}
}
