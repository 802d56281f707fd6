/*
 * Holds the profile returned for a user: picture, nick, gender, mobile, degree and two balances,
 * all read as strings through plain accessors.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

/**
 * Reply with the user's profile.
 */
public class UserDetailResponse extends APIResponse {

	private String image;
	private String nick;
	private String gender;
	private String mobile;
	private String degree;
	/**
	 * Both balances are strings, so a screen must parse them before doing arithmetic; nothing here
	 * checks the format.
	 */
	private String jfBalance;
	private String balance;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getJfBalance() {
		return jfBalance;
	}

	public void setJfBalance(String jfBalance) {
		this.jfBalance = jfBalance;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
