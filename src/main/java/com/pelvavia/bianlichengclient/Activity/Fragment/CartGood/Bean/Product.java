/*
 * Plain data holder: two integer ids, a count and a double amount, each with an unchecked getter
 * and setter. Fields that are never set stay 0.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean;

/**
 * One product of a shop in a batch order, sent as JSON.
 */
public class Product {

	private int productId;
	private int id;
	private int count;
	private double amount;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
