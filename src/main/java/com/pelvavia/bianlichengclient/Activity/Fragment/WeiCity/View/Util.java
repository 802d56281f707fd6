/*
 * Reads the screen size in pixels from the context's display metrics.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class Util {

	/**
	 * 屏幕宽度，像素
	 */
	public static int getScreenWidth(Context context) {
		// Any Context works, since only its resources are read.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度，像素
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
