/*
 * Stand-in for the Umeng social SDK's SinaSsoHandler, written for this app: the Weibo sign-in
 * handler; like UMSsoHandler it does nothing.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
