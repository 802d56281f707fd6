/*
 * Holds the logged-in user's id, login name and password, mobile, names, image, degree, points
 * balance, city and account counters. Every field is a string, so numeric values such as the
 * balance and counts are parsed by whoever reads them. toString prints only id, username, mobile,
 * nick, city, degree and jfBalance; it leaves out password, realName, image and all the counters.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean;

/**
 * The logged-in user, kept by the application. Also sent as the entity of the register and
 * mobile-binding requests, whose parameters are read through the getters.
 */
public class User {

	private String userId;
	private String username;
	/**
	 * Stored exactly as given. toString omits it, so printing the object does not show it.
	 */
	private String password;
	private String mobile;
	private String realName;
	private String nick;
	private String image;
	private String degree;
	/**
	 * The points balance as text; no numeric check is made on set.
	 */
	private String jfBalance;
	private String city;
	/**
	 * The collect, read and buy values below are plain strings, set and returned unchanged.
	 */
	private String collectProduct;
	private String collectShop;
	private String readProduct;
	private String buyCount;
	/**
	 * The order-state counts are strings as well; an unset one is null, not zero.
	 */
	private String needPayCount;
	private String needReceiveCount;
	private String needDiscussCount;
	private String needPayBackCount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCollectProduct() {
		return collectProduct;
	}

	public void setCollectProduct(String collectProduct) {
		this.collectProduct = collectProduct;
	}

	public String getCollectShop() {
		return collectShop;
	}

	public void setCollectShop(String collectShop) {
		this.collectShop = collectShop;
	}

	public String getReadProduct() {
		return readProduct;
	}

	public void setReadProduct(String readProduct) {
		this.readProduct = readProduct;
	}

	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public String getNeedPayCount() {
		return needPayCount;
	}

	public void setNeedPayCount(String needPayCount) {
		this.needPayCount = needPayCount;
	}

	public String getNeedReceiveCount() {
		return needReceiveCount;
	}

	public void setNeedReceiveCount(String needReceiveCount) {
		this.needReceiveCount = needReceiveCount;
	}

	public String getNeedDiscussCount() {
		return needDiscussCount;
	}

	public void setNeedDiscussCount(String needDiscussCount) {
		this.needDiscussCount = needDiscussCount;
	}

	public String getNeedPayBackCount() {
		return needPayBackCount;
	}

	public void setNeedPayBackCount(String needPayBackCount) {
		this.needPayBackCount = needPayBackCount;
	}

	@Override
	public String toString() {
		// Only seven fields are printed, in this order; fields added later do not appear unless
		// they are added here.
		return "User [userId=" + userId + ", username=" + username + ", mobile=" + mobile
				+ ", nick=" + nick + ", city=" + city + ", degree=" + degree
				+ ", jfBalance=" + jfBalance + "]";
	}
}
