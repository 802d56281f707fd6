/*
 * Adds a read-only checkCode string to the base result fields.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class CaptchaResponse extends APIResponse {

	private String checkCode;

	public String getCheckCode() {
		return checkCode;
	}
}
