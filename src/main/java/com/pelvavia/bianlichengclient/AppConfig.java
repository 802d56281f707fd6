package com.pelvavia.bianlichengclient;

/**
 * Where the server is: its address comes from the string resource api_server.
 */
public class AppConfig {

	/** The key that the request digest is made with: MD5(api_key + timestamp + api_key). */
	public static final String api_key = "bianlicheng_client";

	public static String serverUrl() {
		return BianlichengClientAplication.getInstance().getString(R.string.api_server);
	}

	/** The URL of one server action: the server address, then module/action. */
	public static String APIUrl(String module, String action) {
		return serverUrl() + module + "/" + action;
	}
}
