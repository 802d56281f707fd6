/*
 * Stand-in for the Umeng social SDK's UMediaObject, written for this app: the type of anything that
 * can be set as share media (share contents and images).
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
