/*
 * Seven string fields for one chat message request: userId, city, chatUserId, type, bussId,
 * content and time, each with a plain getter and setter.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class ChatMsgSendRequest extends APIRequest {

	private String userId;
	private String city;
	private String chatUserId;
	/**
	 * type is free text here; no set of allowed values is enforced.
	 */
	private String type;
	private String bussId;
	private String content;
	/**
	 * time is kept as text, so the caller chooses its format.
	 */
	private String time;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getChatUserId() {
		return chatUserId;
	}

	public void setChatUserId(String chatUserId) {
		this.chatUserId = chatUserId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBussId() {
		return bussId;
	}

	public void setBussId(String bussId) {
		this.bussId = bussId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
