package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

/**
 * Reply to a top-up; tn is the payment number.
 */
public class IncrementAcccountResponse extends APIResponse {

	private String tn;

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}
}
