/*
 * Stand-in for the Umeng social SDK's SHARE_MEDIA (an outside SDK that no registry serves), written
 * for this app: the share platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SMS
}
