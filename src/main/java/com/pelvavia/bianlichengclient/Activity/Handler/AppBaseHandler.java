package com.pelvavia.bianlichengclient.Activity.Handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvavia.bianlichengclient.Exception.AppException;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

/**
 * The screens' handler for their worker threads' results. A failure (what 0) shows its text: the
 * server's result description in obj, or a network message when obj is the AppException. It then
 * takes obj off the message, so a screen that calls super first and shows a non-null obj itself
 * (the login pages) does not show the same failure twice.
 */
public class AppBaseHandler extends Handler {

	protected final Context context;

	public AppBaseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && context != null) {
			if (msg.obj instanceof AppException) {
				ToastUtil.show(context, "网络连接失败，请稍后再试");
			} else if (msg.obj != null) {
				ToastUtil.show(context, msg.obj.toString());
			}
			msg.obj = null;
		}
	}
}
