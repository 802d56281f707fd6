/*
 * Holds one advertised entry. Item type and business id are ints; logo, name, description, price
 * and success count are strings. Each field is read and written through its own getter and setter
 * with no checks. Price and count stay strings, so callers parse them before any arithmetic.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

public class AdDetail {
	private int itemType;
	private int bussId;
	private String logo;
	private String name;
	private String desc;
	private String price;
	private String succCount;

	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSuccCount() {
		return succCount;
	}

	public void setSuccCount(String succCount) {
		this.succCount = succCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getItemType() {
		return itemType;
	}
	
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public int getBussId() {
		return bussId;
	}
	
	public void setBussId(int bussId) {
		this.bussId = bussId;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	
}
