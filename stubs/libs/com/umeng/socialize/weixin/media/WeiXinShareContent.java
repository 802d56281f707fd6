/*
 * Stand-in for the Umeng social SDK's WeiXinShareContent, written for this app: the WeChat share
 * content; it only keeps its fields (see BaseShareContent).
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
