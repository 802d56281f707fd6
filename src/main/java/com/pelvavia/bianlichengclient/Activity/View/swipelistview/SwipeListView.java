/*
 * Lets one list row's front view be dragged left over its back view. handleSwipe runs from both
 * intercept and touch handling, with state kept across one gesture: the down event records the
 * point and the row's two views, a move becomes a swipe once it passes the touch slop more
 * horizontally than vertically, and up or cancel snaps the row open or shut. openedFront carries
 * the open row into the next gesture, so touching another row closes it.
 */
package com.pelvavia.bianlichengclient.Activity.View.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.pelvavia.bianlichengclient.R;

/**
 * 可以左滑的ListView：每行的前景（swipeFrontView指定的id）向左滑开，露出后面的背景
 * （swipeBackView指定的id，如删除按钮），滑开的宽度是背景的宽度。同一时间只有一行是滑开的。
 */
public class SwipeListView extends ListView {

	private int frontViewId;
	private int backViewId;
	private long animationTime;
	private int touchSlop;

	private float downX, downY;
	private float startTranslation;
	private boolean swiping;
	private View touchedFront;
	private View touchedBack;
	// 当前滑开的那一行的前景
	private View openedFront;

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
		backViewId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, 0);
		// Falls back to the platform's short animation time when the attribute is absent.
		animationTime = a.getInteger(R.styleable.SwipeListView_swipeAnimationTime,
				getResources().getInteger(android.R.integer.config_shortAnimTime));
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting once swiping takes later moves away from the row's children.
		if (handleSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handleSwipe(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 处理左滑，返回true表示这个事件被左滑用掉了
	 */
	private boolean handleSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			downX = ev.getX();
			downY = ev.getY();
			touchedFront = null;
			touchedBack = null;
			int position = pointToPosition((int) downX, (int) downY);
			if (position != INVALID_POSITION) {
				View child = getChildAt(position - getFirstVisiblePosition());
				touchedFront = child.findViewById(frontViewId);
				touchedBack = child.findViewById(backViewId);
			}
			// 按到别的行时收起已滑开的行
			if (openedFront != null && openedFront != touchedFront) {
				openedFront.animate().translationX(0).setDuration(animationTime);
				openedFront = null;
			}
			// Down is never consumed, so the list and rows still receive it.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (touchedFront == null || touchedBack == null) {
				return false;
			}
			float dx = ev.getX() - downX;
			if (!swiping) {
				// With slop 8, dx 12 and dy 5 starts a swipe; dx 12 and dy 15 does not.
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					swiping = true;
					startTranslation = touchedFront.getTranslationX();
					// 列表自己不再处理这次手势（不滚动、不点击）
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				} else {
					return false;
				}
			}
			// Kept between minus the back width and 0: with width 120 and start -120, dx +50 gives
			// -70 and dx -30 stays at -120.
			touchedFront.setTranslationX(Math.max(-touchedBack.getWidth(), Math.min(0, startTranslation + dx)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			// 滑过背景宽度的一半就打开，否则收回
			boolean open = touchedFront.getTranslationX() < -touchedBack.getWidth() / 2f;
			touchedFront.animate().translationX(open ? -touchedBack.getWidth() : 0).setDuration(animationTime);
			openedFront = open ? touchedFront : null;
			return true;
		}
		return false;
	}
}
