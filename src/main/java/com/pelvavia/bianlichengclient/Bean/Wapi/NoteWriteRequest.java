/*
 * Request that carries a note's text and its settings: the author's user id and city, msgType, a
 * title, the content, keywords, visibility, mentioned friends and a status. Every value is a
 * String stored by its setter exactly as given, with no checks or defaults.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

public class NoteWriteRequest extends APIRequest {

	private String userId;
	private String city;
	private String msgType;
	private String msgTitle;
	private String content;
	private String keyWord;
	/**
	 * isPublic is text rather than a boolean, so whatever flag value the server expects has to be
	 * set as a string.
	 */
	private String isPublic;
	/**
	 * atFriends is a single string, so several friends have to be packed into it by the caller, in
	 * whatever form the server reads.
	 */
	private String atFriends;
	/**
	 * status is stored unchecked; this class defines no allowed values for it.
	 */
	private String status;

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

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getAtFriends() {
		return atFriends;
	}

	public void setAtFriends(String atFriends) {
		this.atFriends = atFriends;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
