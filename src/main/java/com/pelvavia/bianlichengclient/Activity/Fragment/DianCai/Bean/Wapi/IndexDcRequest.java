package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for the food-ordering home page ads.
 */
public class IndexDcRequest extends APIRequest {

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
