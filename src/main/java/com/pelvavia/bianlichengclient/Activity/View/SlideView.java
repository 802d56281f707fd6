/*
 * Shows a horizontal row: setContentView inserts the content first at full width, and the holder
 * from slide_view_merge comes after it. Scrolling the row's own content left reveals the holder.
 * The owning list feeds touch events to onRequireTouchEvent. DOWN stops any running scroll and
 * reports START_SCROLL. MOVE drags scrollX between 0 and the holder width. UP or CANCEL animates
 * to fully open or fully closed and reports ON or OFF. smoothScrollTo starts mScroller, and
 * computeScroll advances it on each draw.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pelvavia.bianlichengclient.R;

/**
 * 可左滑的列表行：左边是setContentView放入的内容，右边是slide_view_merge里的holder（删除按钮），
 * 左滑露出holder。触摸事件由列表通过onRequireTouchEvent转给它。
 */
public class SlideView extends LinearLayout {

	private Scroller mScroller;
	private View mHolder;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;
	private int mDownX;
	private int mLastX;
	private int mLastY;
	/**
	 * This is cleared once the finger moves more than the touch slop horizontally from the DOWN
	 * point. The list reads it through isClick.
	 */
	private boolean mIsClick = true;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflating with this view as the root adds the merge layout's views as children, so the
		// holder is already in place before setContentView inserts content at index 0.
		LayoutInflater.from(context).inflate(R.layout.slide_view_merge, this);
		mHolder = findViewById(R.id.holder);
	}

	/**
	 * 放入行的内容，占满整行宽度
	 */
	public void setContentView(View view) {
		addView(view, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * 最后一次触摸是点击而不是滑动
	 */
	public boolean isClick() {
		return mIsClick;
	}

	/**
	 * 收起
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		int holderWidth = mHolder.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsClick = true;
			mDownX = x;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The deltas are measured from the previous event, because mLastX and mLastY are
			// updated at the end of every call, DOWN included.
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			if (Math.abs(x - mDownX) > mTouchSlop) {
				mIsClick = false;
			}
			// 竖直方向为主的移动交给列表滚动
			if (Math.abs(deltaX) < Math.abs(deltaY) * 2) {
				break;
			}
			// Dragging left increases scrollX, and the result is clamped to 0..holderWidth. With a
			// 160px holder, scrollX 150 and the finger moving 30px left, the result is min(160,
			// 180) = 160.
			scrollTo(Math.max(0, Math.min(holderWidth, scrollX - deltaX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑过holder宽度的一半就打开
			int newScrollX = scrollX > holderWidth / 2 ? holderWidth : 0;
			// With a 160px holder, releasing at scrollX 90 (above 80) snaps open to 160, while
			// releasing at 80 closes to 0.
			smoothScrollTo(newScrollX);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, newScrollX == 0 ? OnSlideListener.SLIDE_STATUS_OFF : OnSlideListener.SLIDE_STATUS_ON);
			}
			break;
		}
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// The duration is 3 ms per pixel of distance, so closing a fully open 160px holder takes
		// 480 ms.
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Invalidating again keeps computeScroll running on each redraw until the scroller
			// reports it has finished.
			postInvalidate();
		}
	}

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		/**
		 * @param status
		 *            SLIDE_STATUS_OFF, SLIDE_STATUS_START_SCROLL 或 SLIDE_STATUS_ON
		 */
		void onSlide(View view, int status);
	}
}
