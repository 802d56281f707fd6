/*
 * A ListView whose rows are HorizontalScrollViews that can be dragged left to reveal a menu up to
 * slideLimitSize (125dp) wide. dispatchTouchEvent sees every event first. On down it records the
 * start point, the row view and that row's ListItemHolder, and on move it decides whether the
 * gesture is a horizontal slide. onInterceptTouchEvent uses that shared state (isSlide, liHolder,
 * isOutOfArea) to take the gesture from the row's children. onTouchEvent then scrolls the row and
 * snaps it open or closed on up. downX, itemView, liHolder and velocityTracker are shared across
 * these three methods for the length of one gesture.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Util.Utils;

/*
 * 左滑菜单的ListView
 */
public class ShouchangShopSwipeListView extends ListView {
	private static final String TAG = "SwipeListView";
	/**
	 * This is both the largest scrollX a row may reach and the width of the right-hand strip that
	 * isInButtonArea treats as buttons.
	 */
	private int slideLimitSize;// 左滑露出白色区域的值
	private HorizontalScrollView itemView;
	private int mTouchSlop;
	private Scroller scroller;
	private int downX;
	private int downY;
	private boolean isSlide = false;
	private boolean isClick = false;
	/**
	 * Set on move when the finger leaves the touched row vertically, and cleared on each down.
	 */
	private boolean isOutOfArea = false;//滚动中的区域是否出界了

	private VelocityTracker velocityTracker;
	private int slidePosition;
	private static final int SNAP_VELOCITY = 600;

	/**
	 * 判断左滑菜单是开还是关的holder
	 */
	private ListItemHolder liHolder;
	/**
	 * This is the key under which each row view stores its ListItemHolder via setTag(int, Object).
	 */
	private static final int TAG_ID_VIEW = 1;// 点击查找到的itemview的tag
	private TextView tv_remark;// 备注
	private TextView tv_delete;// 删除
	private int screenWidth;

	public ShouchangShopSwipeListView(Context context) {
		this(context, null);
	}

	public ShouchangShopSwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShouchangShopSwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		//屏幕宽度
		screenWidth = BianlichengClientAplication.getInstance().getDisplaySize().x;
		scroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		slideLimitSize = Utils.dip2px(getContext(), 125);
	}
	
	/**
	 * For example, on a 1080px-wide screen with slideLimitSize of 375px, a down at downX above 705
	 * counts as inside the button strip.
	 */
	public boolean isInButtonArea() {
		if (downX>screenWidth-slideLimitSize) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 拦截 down事件 上次如果menu打开，必须拦截，处理点击关闭事件 点击了区域外，需要处理 点击了区域，不拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.d(TAG, "onInterceptTouchEvent");
		// With a holder, the gesture is taken once a slide is detected or the row's menu is open,
		// except when that menu is open and the down landed in the button strip, so the buttons
		// still get their clicks. Without one, it is taken only if the finger left the row.
		if (liHolder != null) {
			if (isSlide || liHolder.isMenuOpen) {
				if (liHolder.isMenuOpen() && isInButtonArea()) {
					//menu打开且在按钮区域时不拦截，交给按钮处理
					return false;
				}
				return true;
			} else {
				return false;
			}
		} else {
			if (isOutOfArea) {
				return true;
			} else {
				return false;
			}
		}
	}

	/*
	 * down时记录按下位置和对应的item及其holder，move时判断是否为横向滑动，up时回收速度追踪器
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.d(TAG, "dispatchTouchEvent");

		ListItemHolder tmpLiHolder ;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cleared on every down so the previous gesture's result does not carry over.
			isOutOfArea = false;
			addVelocityTracker(ev);
			//如果动画滑动还未结束则直接返回
			if (!scroller.isFinished()) {
				return super.dispatchTouchEvent(ev);
			}
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			slidePosition = pointToPosition(downX, downY);

			// A down outside any row leaves itemView and liHolder holding the values from the
			// previous gesture.
			if (slidePosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}
			// getChildAt counts only visible children; for example, position 7 with first visible
			// position 5 gives child 2. The cast requires each row's root to be a
			// HorizontalScrollView.
			itemView = (HorizontalScrollView) getChildAt(slidePosition - getFirstVisiblePosition());

			// The holder is created on the first touch of a row view and then reused, so a
			// recycled row view keeps its open or closed state.
			if (itemView.getTag(TAG_ID_VIEW) == null) {
				tmpLiHolder = new ListItemHolder();
				itemView.setTag(TAG_ID_VIEW, tmpLiHolder);
			} else {
				tmpLiHolder = (ListItemHolder) itemView.getTag(TAG_ID_VIEW);
			}

			liHolder = tmpLiHolder;
			break;
		case MotionEvent.ACTION_MOVE:
			if (itemView != null) {
				Log.d(TAG, "Y:"+itemView.getY()+"=========" +ev.getY());
				// itemView.getY() is the row's top inside the ListView, the same coordinate space
				// as ev.getY().
				if (ev.getY()<itemView.getY()||itemView.getY()+itemView.getHeight()<ev.getY()) {
					isOutOfArea = true;
				}
			}
			// This is a slide if the horizontal speed exceeds 600 px/s either way, or if the
			// finger moved past the touch slop sideways while staying within it vertically. For
			// example, with a slop of 24px, dx 30 and dy 10 counts.
			if (Math.abs(getScrollVelocity()) > SNAP_VELOCITY
					|| (Math.abs(ev.getX() - downX) > mTouchSlop && Math.abs(ev.getY() - downY) < mTouchSlop)) {
				isSlide = true;
			}

			break;
		case MotionEvent.ACTION_UP:
			// The ListView handles up first, so onTouchEvent can still read the velocity before
			// the tracker is recycled here.
			boolean handled = super.dispatchTouchEvent(ev);
			recycleVelocityTracker();
			return handled;
		}
		return super.dispatchTouchEvent(ev);
	}

	/*
	 * 注意事项： 1、最多只有1个true触发事件 2、down事件，如果不返回true或者false，后面事件不会触发
	 * 3、滑动事件，如果是横向，不消耗，不返回true，则后面事件也不会触发
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.d(TAG, "onTouchEvent");

		if (isSlide && slidePosition != AdapterView.INVALID_POSITION) {
			addVelocityTracker(ev);
			final int action = ev.getAction();
			int x = (int) ev.getX();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				//cancel事件
				MotionEvent cancelEvent = MotionEvent.obtain(ev);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				onTouchEvent(cancelEvent);
				cancelEvent.recycle();

				// The delta is incremental because downX moves with the finger. For example, downX
				// 500 and x 480 give +20, which scrolls the row 20px further left.
				int deltaX = downX - x;
				downX = x;
				int scrollx = itemView.getScrollX() + deltaX;
				int scrolly = itemView.getScrollY();

				if (scrollx > slideLimitSize) {
					scrollx = slideLimitSize;
				}

				itemView.scrollTo(scrollx, scrolly);

				return true; // 拖动的时候ListView不滚动

			case MotionEvent.ACTION_UP:
				// A leftward fling faster than 600 px/s opens the menu whatever distance was
				// dragged.
				if (getScrollVelocity() < -SNAP_VELOCITY) {
					scrollLeft();
				} else {
					scrollByDistanceX();
				}

				recycleVelocityTracker();

				// isSlide is reset only here, so it stays true from detection until the sliding
				// gesture's up.
				isSlide = false;
				break;
			}

		}

		return super.onTouchEvent(ev); // 否则直接执行ListView Item的点击
	}

	private void scrollLeft() {
		itemView.smoothScrollTo(slideLimitSize, 0);
		liHolder.setMenuOpen(true);
		Log.d(TAG, "SET MENU OPEN TRUE");
	}

	private void scrollByDistanceX() {
		// 如果左滑的距离不小于菜单宽度一半，则显示菜单，否则收回
		if (itemView.getScrollX() >= slideLimitSize / 2) {
			scrollLeft();
		} else {
			itemView.smoothScrollTo(0, 0);
			liHolder.setMenuOpen(false);
			Log.d(TAG, "SET MENU OPEN FALSE");
		}
	}

	private void addVelocityTracker(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private int getScrollVelocity() {
		// The units of 1000 give pixels per second. The tracker must already exist, meaning
		// addVelocityTracker has been called since the last recycle.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	/**
	 * 内部的item holder ，用来保存每一项的一些状态变量
	 */
	public class ListItemHolder {
		private boolean isMenuOpen = false;

		public boolean isMenuOpen() {
			return isMenuOpen;
		}

		public void setMenuOpen(boolean isMenuOpen) {
			this.isMenuOpen = isMenuOpen;
		}
	}

}
