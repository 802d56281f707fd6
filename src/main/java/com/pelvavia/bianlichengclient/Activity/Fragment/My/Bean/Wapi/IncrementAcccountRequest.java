/*
 * Carries a top-up: which user, the transType and the amount, each a plain string set through its
 * own accessor.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for topping up the user's balance.
 */
public class IncrementAcccountRequest extends APIRequest {

	private String userId;
	private String transType;
	/**
	 * Kept as text, so the caller decides the number format; nothing here parses or rounds it.
	 */
	private String amount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
