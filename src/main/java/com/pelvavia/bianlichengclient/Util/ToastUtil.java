/*
 * Shows the given text briefly as a system toast from the given context.
 */
package com.pelvavia.bianlichengclient.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
