/*
 * Stand-in for the Umeng social SDK's SocializeConfig, written for this app: one shared config that
 * keeps the platform order and the SSO handler the app sets. No sign-in screen is ever started, so
 * no handler waits on a request code and getSsoHandler answers null.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private static final SocializeConfig config = new SocializeConfig();

	private List<SHARE_MEDIA> platformOrder;
	private UMSsoHandler ssoHandler;

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		this.platformOrder = Arrays.asList(platforms);
	}

	public List<SHARE_MEDIA> getPlatformOrder() {
		return platformOrder;
	}

	public void setSsoHandler(UMSsoHandler ssoHandler) {
		this.ssoHandler = ssoHandler;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
