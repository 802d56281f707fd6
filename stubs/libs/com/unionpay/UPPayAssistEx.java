/*
 * Stand-in for the UnionPay payment plugin's UPPayAssistEx (an outside SDK that no registry
 * serves), written for this app. It is a billing stand-in that ALWAYS answers unpaid: it pays
 * nothing, opens no pay screen and reaches no bank. startPay answers 0 (plugin present), then on
 * the main thread hands the calling activity's onActivityResult an intent whose "pay_result" extra
 * is "cancel" (never "success"). installUPPayPlugin installs nothing.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

	/** The request code the plugin's result arrives with. */
	public static final int REQUEST_CODE = 10;

	public static int startPay(final Activity activity, String spId, String sysProvider,
			String orderInfo, String mode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("pay_result", "cancel");
				try {
					// There is no pay screen to return from, so the answer goes straight to the
					// activity's (protected) onActivityResult.
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
							int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return 0;
	}

	public static void installUPPayPlugin(Context context) {
	}
}
