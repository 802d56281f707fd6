/*
 * Adds a read-only url string to the base result fields.
 */
package com.pelvavia.bianlichengclient.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIResponse;

public class FileUploadResponse extends APIResponse {

	private String url;

	public String getUrl() {
		return url;
	}
}
