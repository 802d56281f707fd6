/*
 * Stand-in for the Umeng social SDK's QQShareContent, written for this app: the QQ share content; it
 * only keeps its fields (see BaseShareContent).
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
