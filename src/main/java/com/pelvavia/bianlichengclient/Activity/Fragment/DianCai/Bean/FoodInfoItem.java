/*
 * Carries one dish line of an order: dish id, count, unit price and line amount. amount is stored
 * as given; nothing here derives it from count times price, so the caller keeps these values
 * consistent.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean;

/**
 * One dish of a food order, sent as JSON.
 */
public class FoodInfoItem {

	private int dishesId;
	private int count;
	private double price;
	private double amount;

	public int getDishesId() {
		return dishesId;
	}

	public void setDishesId(int dishesId) {
		this.dishesId = dishesId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
