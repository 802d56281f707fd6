/*
 * Static dp-to-pixel helper: 3 dp at density 1.5 gives 4.5 + 0.5, which is truncated to 5.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View;

import android.content.Context;

/**
 * dp和像素的换算
 */
public class Util {

	/**
	 * dp转成像素，四舍五入
	 */
	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
