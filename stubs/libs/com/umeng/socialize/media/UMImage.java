/*
 * Stand-in for the Umeng social SDK's UMImage, written for this app: it only keeps where the share
 * image comes from (a URL, a drawable resource id or a bitmap); it loads nothing.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {

	private String url;
	private int resourceId;
	private Bitmap bitmap;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getUrl() {
		return url;
	}
}
