/*
 * Carries the profile fields of a change request, keyed by userId; every field is a plain string
 * stored as given, and a field left unset stays null.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for changing the user's profile.
 */
public class ModifyUserRequest extends APIRequest {

	private String userId;
	private String nick;
	private String gender;
	private String mobile;
	/**
	 * Only a string is held for the picture; whatever form the server expects must be produced
	 * before calling setImage.
	 */
	private String image;
	private String address;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
