/*
 * Lets a ViewPager host zoomable pages: if touch interception throws IllegalArgumentException, the
 * stack trace is printed and the pager does not intercept.
 */
package com.pelvavia.bianlichengclient.Activity.View.photovew;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放PhotoView的ViewPager：多点缩放时ViewPager可能抛出IllegalArgumentException，这里吞掉它。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Not intercepting leaves the event with the child view, so the gesture goes on there.
			return false;
		}
	}
}
