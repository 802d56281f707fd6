/*
 * mTicker formats the whole seconds left until endTime, then reposts itself on mHandler to fire at
 * the next wall-clock second. setEndTime and reattachment restart the chain, and detachment stops
 * it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Home;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时：每秒显示离结束时间还剩多少（如"2天03:04:05"，不足一天时"03:04:05"），到时显示"已结束"。
 */
public class CustomDigitalClock extends TextView {

	private long endTime;
	private Handler mHandler = new Handler();

	private Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			// Integer division drops the part-second, so under 1000 ms left already counts as
			// ended. For example, left = 90061 gives 1 day, 3661 s gives 01 hour, 61 s gives 01
			// minute and 01 second: "1天01:01:01".
			long left = (endTime - System.currentTimeMillis()) / 1000;
			if (left <= 0) {
				setText("已结束");
				// Returning without reposting ends the chain for good until it is restarted.
				return;
			}
			long days = left / 86400;
			String time = String.format("%02d:%02d:%02d", left % 86400 / 3600, left % 3600 / 60, left % 60);
			setText(days > 0 ? days + "天" + time : time);
			// 在下一个整秒再刷新
			mHandler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param endTime
	 *            结束时间，毫秒
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		// Cancelling the pending tick first keeps a single chain running when setEndTime is called
		// repeatedly.
		mHandler.removeCallbacks(mTicker);
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Without this, the posted ticker would keep running and updating a view that is off
		// screen.
		mHandler.removeCallbacks(mTicker);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// endTime 0 means it was never set, so nothing ticks on attach.
		if (endTime != 0) {
			mHandler.removeCallbacks(mTicker);
			mTicker.run();
		}
	}
}
