/*
 * Record of one action on a note: who did it (id, nick, logo, city), what they wrote, when, and a
 * count, all as strings.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

/**
 * One forward, comment, praise or view of a note.
 */
public class TalkRecord {

	private String id;
	private String userId;
	private String logo;
	private String nick;
	private String city;
	private String content;
	private String createTime;
	private String zaCount;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getLogo() {
		return logo;
	}

	public String getNick() {
		return nick;
	}

	public String getCity() {
		return city;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getZaCount() {
		return zaCount;
	}

	/**
	 * zaCount alone has a setter, so it is the only value that can be changed on a record once the
	 * record is filled.
	 */
	public void setZaCount(String zaCount) {
		this.zaCount = zaCount;
	}
}
