/*
 * Stand-in for the Umeng social SDK's UMSsoHandler, written for this app: a platform sign-in
 * handler that signs in to nothing; authorizeCallBack does nothing.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
