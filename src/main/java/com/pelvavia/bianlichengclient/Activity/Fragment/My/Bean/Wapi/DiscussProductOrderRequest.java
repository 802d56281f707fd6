/*
 * Bundles one order's review: the user, the order, the comment text and three separate scores, all
 * as strings set through plain accessors.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for commenting on an order. content is the JSON text of the comments per product.
 */
public class DiscussProductOrderRequest extends APIRequest {

	private String userId;
	private String orderId;
	/**
	 * Stored as given; nothing here builds or checks the JSON, so it must already be serialized
	 * text when set.
	 */
	private String content;
	/**
	 * Scores are strings, so no numeric range is checked here; msScore, serviceScore and hjScore
	 * are set independently of each other.
	 */
	private String msScore;
	private String serviceScore;
	private String hjScore;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsScore() {
		return msScore;
	}

	public void setMsScore(String msScore) {
		this.msScore = msScore;
	}

	public String getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(String serviceScore) {
		this.serviceScore = serviceScore;
	}

	public String getHjScore() {
		return hjScore;
	}

	public void setHjScore(String hjScore) {
		this.hjScore = hjScore;
	}
}
