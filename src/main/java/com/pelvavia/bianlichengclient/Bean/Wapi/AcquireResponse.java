/*
 * Adds a read-only city string to the base result fields.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class AcquireResponse extends APIResponse {

	private String city;

	public String getCity() {
		return city;
	}
}
