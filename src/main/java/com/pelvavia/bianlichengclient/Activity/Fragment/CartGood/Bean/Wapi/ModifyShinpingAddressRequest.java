/*
 * Text fields of one shipping address, each with an unchecked getter and setter. id, isDefault and
 * status are strings too, so values such as "0" must be passed as text.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for adding or changing a shipping address; status "0" deletes it.
 */
public class ModifyShinpingAddressRequest extends APIRequest {

	private String id;
	private String userId;
	private String name;
	private String address;
	/**
	 * Kept as text, so leading zeros survive.
	 */
	private String postCode;
	private String mobile;
	private String city;
	/**
	 * A string rather than a boolean, so its form is up to the caller.
	 */
	private String isDefault;
	/**
	 * Only stored here; nothing in this class acts on the deleting value.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
