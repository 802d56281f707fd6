/*
 * Holds the one version string a version check sends; it is stored as given, with no parsing.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi;

import com.pelvavia.bianlichengclient.Bean.APIRequest;

/**
 * Request for the newest app version.
 */
public class VersionUpdateRequest extends APIRequest {

	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
