/*
 * Stand-in for the Umeng social SDK's SinaShareContent, written for this app: the Sina share content; it
 * only keeps its fields (see BaseShareContent).
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
