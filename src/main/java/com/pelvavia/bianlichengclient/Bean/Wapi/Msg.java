/*
 * Read-only row of the message list: every field is private and has a getter but no setter, so
 * values can only be filled in by something that writes private fields directly. The class offers
 * no way to change a row once it is filled.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

/**
 * One row of the message list. type tells the kind, e.g. "4" a chat, "7" a shop chat, "8" an
 * order.
 */
public class Msg {

	private String msgId;
	private String type;
	private String userId;
	private String userType;
	private String shopId;
	private String nick;
	private String name;
	private String logo;
	private String content;
	/**
	 * time is a plain string, so any ordering or formatting of it is left to whoever shows the
	 * row.
	 */
	private String time;
	private String bussId;
	private String isCheng;

	public String getMsgId() {
		return msgId;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserType() {
		return userType;
	}

	public String getShopId() {
		return shopId;
	}

	public String getNick() {
		return nick;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getBussId() {
		return bussId;
	}

	public String getIsCheng() {
		return isCheng;
	}
}
