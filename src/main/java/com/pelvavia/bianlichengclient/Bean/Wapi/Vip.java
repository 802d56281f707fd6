/*
 * Read-only account entry: it has getters only, so its values have to be filled from outside the
 * class.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

/**
 * A friend or shop account in the WeiCity lists.
 */
public class Vip {

	private String id;
	private String nick;
	private String realName;
	private String image;
	private String isCheng;
	/**
	 * isCy is a primitive int, so it reads 0 when the data leaves it out, while the string fields
	 * read null.
	 */
	private int isCy;

	public String getId() {
		return id;
	}

	public String getNick() {
		return nick;
	}

	public String getRealName() {
		return realName;
	}

	public String getImage() {
		return image;
	}

	public String getIsCheng() {
		return isCheng;
	}

	public int getIsCy() {
		return isCy;
	}
}
