package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * A stand-in for the Alipay payment call (billing, not to be had here). It ALWAYS answers unpaid:
 * pay() never reaches a payment service and sends the caller's handler the message "what" with
 * the result "resultStatus={6001};result={};memo={用户取消}" (cancelled), which PayResult reads.
 */
public class ZfbPayDemo {

	private static final String TAG = "ZfbPayDemo";

	private Handler handler;
	private int what;
	private String subject = "";
	private String body = "";

	public ZfbPayDemo(Activity activity, Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	public void setSubject(String subject, String body) {
		this.subject = subject;
		this.body = body;
	}

	/**
	 * @param tradeNo the order number from the server
	 * @param price the amount
	 */
	public void pay(String tradeNo, String price) {
		Log.d(TAG, "pay " + tradeNo + " " + price + " " + subject + " " + body + ": not paid (stand-in)");
		Message msg = handler.obtainMessage(what);
		msg.obj = "resultStatus={6001};result={};memo={用户取消}";
		msg.sendToTarget();
	}
}
