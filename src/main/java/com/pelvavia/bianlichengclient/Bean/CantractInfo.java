/*
 * Plain holder for a contact's mobile, SD card number and name, each a nullable string set and
 * read with no validation.
 */
package com.pelvavia.bianlichengclient.Bean;

/**
 * @des 联系人信息
 * 
 */
public class CantractInfo {

	private String mobile;
	private String sdCardNo;

	private String name;
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSdCardNo() {
		return sdCardNo;
	}

	public void setSdCardNo(String sdCardNo) {
		this.sdCardNo = sdCardNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
