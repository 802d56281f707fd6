package com.pelvavia.bianlichengclient.Bean.Wapi;

/**
 * Plain holder for one contact; all three fields stay null until set.
 */
public class ContactInfo {
	
	private String mobile;
	private String sdCardNo;
	private String name;
	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}
	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * @return the sdCardNo
	 */
	public String getSdCardNo() {
		return sdCardNo;
	}
	/**
	 * @param sdCardNo the sdCardNo to set
	 */
	public void setSdCardNo(String sdCardNo) {
		this.sdCardNo = sdCardNo;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

}
