/*
 * Extends APIResponse with nine string fields and one int, isF. Each is set and read through a
 * plain getter and setter with no validation.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class ChengCenterQueryResponse extends APIResponse{

	/**
	 * The string counts here must be parsed before arithmetic and may be null when never set.
	 */
	private String degree;
	private String friendsCount;
	/**
	 * The only int field, so it reads 0 when never set, while the string fields read null.
	 */
	private int isF;
	private String logo;
	private String name;
	private String picCount;
	private String seeNum;
	private String ssCount;
	private String weiTCount;
	private String zanNum;
	
	public int getIsF() {
		return isF;
	}
	public void setIsF(int isF) {
		this.isF = isF;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getZanNum() {
		return zanNum;
	}
	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}
	public String getSeeNum() {
		return seeNum;
	}
	public void setSeeNum(String seeNum) {
		this.seeNum = seeNum;
	}
	public String getDegree() {
		return degree;
	}
	public void setDegree(String degree) {
		this.degree = degree;
	}
	public String getWeiTCount() {
		return weiTCount;
	}
	public void setWeiTCount(String weiTCount) {
		this.weiTCount = weiTCount;
	}
	public String getPicCount() {
		return picCount;
	}
	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}
	public String getFriendsCount() {
		return friendsCount;
	}
	public void setFriendsCount(String friendsCount) {
		this.friendsCount = friendsCount;
	}
	public String getSsCount() {
		return ssCount;
	}
	public void setSsCount(String ssCount) {
		this.ssCount = ssCount;
	}
	
	/**
	 * Prints every field except isF; unset strings show as null.
	 */
	@Override
	public String toString() {
		return "ChengCenterQueryResponse [logo=" + logo + ", name=" + name
				+ ", zanNum=" + zanNum + ", seeNum=" + seeNum + ", degree="
				+ degree + ", weiTCount=" + weiTCount + ", picCount="
				+ picCount + ", friendsCount=" + friendsCount + ", ssCount="
				+ ssCount + "]";
	}
	
	
	
}
