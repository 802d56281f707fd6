/*
 * Holds the dish id, the requesting user's id and the city for a single-dish detail request,
 * extending APIRequest. All three are strings, so numeric ids are converted by the caller.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for the details of one dish.
 */
public class FoodDetailQueryRequest extends APIRequest {

	private String dishesId;
	private String userId;
	private String city;

	public String getDishesId() {
		return dishesId;
	}

	public void setDishesId(String dishesId) {
		this.dishesId = dishesId;
	}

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
}
