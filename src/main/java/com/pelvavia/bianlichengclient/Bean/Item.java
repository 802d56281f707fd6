package com.pelvavia.bianlichengclient.Bean;

/**
 * One specification (colour and size) of a product with its price and stock. The same fields go
 * back to the server as JSON when it is added to the cart or bought.
 */
public class Item {

	private int id;
	private String itemStyleType;
	private String itemColType;
	private double oriPrice;
	private double price;
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getItemStyleType() {
		return itemStyleType;
	}

	public void setItemStyleType(String itemStyleType) {
		this.itemStyleType = itemStyleType;
	}

	public String getItemColType() {
		return itemColType;
	}

	public void setItemColType(String itemColType) {
		this.itemColType = itemColType;
	}

	public double getOriPrice() {
		return oriPrice;
	}

	public void setOriPrice(double oriPrice) {
		this.oriPrice = oriPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
