/*
 * Five string fields exposed only through getters; with no setters or constructor, they can be
 * filled only by code writing the fields directly, and unset ones read as null.
 */
package com.pelvavia.bianlichengclient.Bean;

import java.io.Serializable;

/**
 * One comment on a product, with the shop's reply in reContent.
 */
public class DisDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userLogo;
	private String plNick;
	private String plContent;
	private String createTime;
	private String reContent;

	public String getUserLogo() {
		return userLogo;
	}

	public String getPlNick() {
		return plNick;
	}

	public String getPlContent() {
		return plContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getReContent() {
		return reContent;
	}
}
