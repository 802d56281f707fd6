/*
 * Id and name of a shop category; only the name has a setter, and the id stays as loaded.
 */
package com.pelvavia.bianlichengclient.Bean;

/**
 * A category inside a shop.
 */
public class ShopStyle {

	private String styId;
	private String name;

	public String getStyId() {
		return styId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
