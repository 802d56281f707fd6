/*
 * Lets the middle child be dragged down past its top or up past its bottom to reveal the header or
 * footer. dispatchTouchEvent turns finger movement into pullDownY or pullUpY and arms a refresh or
 * load once the pull passes a threshold; releasing starts it and calls the listener. onLayout
 * shifts all three children by the offsets, and moveBack animates them back. refreshFinish must be
 * called when the work ends: it shows the result, enters DONE and, after a second, lets moveBack
 * slide back to INIT.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

/**
 * 下拉刷新、上拉加载的布局。子view依次是：头部(refresh_head)、可拉动的内容、底部(load_more)。
 * 内容实现了Pullable时由它决定能否拉动，否则按它能否再往那个方向滚动来决定。
 */
public class PullToRefreshLayout extends RelativeLayout {

	// 状态
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	/**
	 * DONE: the result is shown, and the layout waits for both offsets to reach 0 before going
	 * back to INIT.
	 */
	private static final int DONE = 5;

	// refreshFinish的结果
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	// 手指移动距离与拉动距离之比
	private static final float RATIO = 2;

	private int state = INIT;
	private OnRefreshListener mListener;

	private float lastY;
	/**
	 * How far the content is pulled down (at least 0) or up (at most 0), in pixels. Only one is
	 * ever non-zero, because each side changes only while the other is 0, and onLayout shifts the
	 * children by their sum.
	 */
	private float pullDownY = 0;
	private float pullUpY = 0;
	/**
	 * These thresholds arm a refresh or load; the starting 200 is replaced on every layout by the
	 * header and footer heights.
	 */
	private float refreshDist = 200;
	private float loadmoreDist = 200;
	private boolean isLayout = false;
	/**
	 * True while a finger is down; moveBack stops rescheduling itself then, so the drag and the
	 * animation never fight.
	 */
	private boolean isTouch = false;

	private View refreshView;
	private View pullView;
	private View refreshingView;
	private View refreshStateImageView;
	private TextView refreshStateTextView;

	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private View loadStateImageView;
	private TextView loadStateTextView;

	private View pullableView;

	private Animation rotateAnimation;
	private Animation refreshingAnimation;

	private Handler handler = new Handler();

	// 把头部或底部收回到目标位置（正在刷新或加载时停在头部或底部的高度），每10毫秒走一步
	private Runnable moveBack = new Runnable() {
		@Override
		public void run() {
			// The speed grows with the distance: at pullDownY 200 a step is 8 + 40 = 48 px, and
			// near the target it falls to about 8.
			float speed = 8 + (pullDownY - pullUpY) / 5;
			boolean arrived = true;
			if (pullDownY > 0) {
				// While refreshing, the header stays fully shown; otherwise it closes. The max
				// keeps a step from overshooting the target.
				float target = state == REFRESHING ? refreshDist : 0;
				pullDownY = Math.max(target, pullDownY - speed);
				arrived = pullDownY == target;
			} else if (pullUpY < 0) {
				float target = state == LOADING ? -loadmoreDist : 0;
				pullUpY = Math.min(target, pullUpY + speed);
				arrived = pullUpY == target;
			}
			// Returning to INIT only once both offsets reach 0 keeps the result text visible while
			// the header or footer slides away.
			if (pullDownY == 0 && pullUpY == 0 && state == DONE) {
				changeState(INIT);
			}
			requestLayout();
			// Stops once the target is reached or a new touch has begun; ACTION_DOWN also removes
			// any pending step.
			if (!arrived && !isTouch) {
				handler.postDelayed(this, 10);
			}
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
		refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 结束刷新或加载（哪个正在进行就结束哪个），显示结果后收回
	 * 
	 * @param refreshResult
	 *            SUCCEED 或 FAIL
	 */
	public void refreshFinish(int refreshResult) {
		// Only LOADING counts as a load; any other state, REFRESHING included, finishes the
		// header.
		if (state == LOADING) {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			loadStateImageView.setVisibility(View.VISIBLE);
			if (refreshResult == SUCCEED) {
				loadStateTextView.setText(R.string.load_succeed);
				loadStateImageView.setBackgroundResource(R.drawable.load_succeed);
			} else {
				loadStateTextView.setText(R.string.load_fail);
				loadStateImageView.setBackgroundResource(R.drawable.load_failed);
			}
		} else {
			if (refreshingView != null) {
				refreshingView.clearAnimation();
				refreshingView.setVisibility(View.GONE);
				refreshStateImageView.setVisibility(View.VISIBLE);
				if (refreshResult == SUCCEED) {
					refreshStateTextView.setText(R.string.refresh_succeed);
					refreshStateImageView.setBackgroundResource(R.drawable.refresh_succeed);
				} else {
					refreshStateTextView.setText(R.string.refresh_fail);
					refreshStateImageView.setBackgroundResource(R.drawable.refresh_failed);
				}
			}
		}
		changeState(DONE);
		// 结果停留1秒
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(moveBack);
				handler.post(moveBack);
			}
		}, 1000);
	}

	private void changeState(int to) {
		state = to;
		// Before the first layout the child views are unknown, so only the state is recorded.
		if (refreshView == null) {
			return;
		}
		switch (state) {
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			loadStateImageView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			pullView.startAnimation(rotateAnimation);
			break;
		case REFRESHING:
			pullView.clearAnimation();
			refreshingView.setVisibility(View.VISIBLE);
			pullView.setVisibility(View.INVISIBLE);
			refreshingView.startAnimation(refreshingAnimation);
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			pullUpView.startAnimation(rotateAnimation);
			break;
		case LOADING:
			pullUpView.clearAnimation();
			loadingView.setVisibility(View.VISIBLE);
			pullUpView.setVisibility(View.INVISIBLE);
			loadingView.startAnimation(refreshingAnimation);
			loadStateTextView.setText(R.string.loading);
			break;
		case DONE:
			break;
		}
	}

	private boolean canPullDown() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullDown();
		}
		// Without Pullable, pulling down is allowed when the content cannot scroll further toward
		// its top.
		return !pullableView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		if (pullableView instanceof Pullable) {
			return ((Pullable) pullableView).canPullUp();
		}
		return !pullableView.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Before the first layout there is no content child, so touches pass straight through.
		if (pullableView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			isTouch = true;
			handler.removeCallbacks(moveBack);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			// A down pull continues once it has started. A new one needs a downward move, no
			// upward pull in progress, the content at its top and no load running. Example: dy 30
			// adds 30 / 2 = 15, clamped to between 0 and the layout height.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown() && state != LOADING)) {
				pullDownY = Math.max(0, Math.min(getMeasuredHeight(), pullDownY + dy / RATIO));
			} else if (pullUpY < 0 || (dy < 0 && canPullUp() && state != REFRESHING)) {
				pullUpY = Math.min(0, Math.max(-getMeasuredHeight(), pullUpY + dy / RATIO));
			} else {
				break;
			}
			if (pullDownY > 0 || pullUpY < 0) {
				// Crossing the header height arms a refresh and dropping back below it disarms it;
				// the footer height does the same for loads.
				if (state == INIT && pullDownY >= refreshDist) {
					changeState(RELEASE_TO_REFRESH);
				} else if (state == RELEASE_TO_REFRESH && pullDownY < refreshDist) {
					changeState(INIT);
				} else if (state == INIT && -pullUpY >= loadmoreDist) {
					changeState(RELEASE_TO_LOAD);
				} else if (state == RELEASE_TO_LOAD && -pullUpY < loadmoreDist) {
					changeState(INIT);
				}
				requestLayout();
				// 拉动时内容不再收到这次手势
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			// Release starts the armed action and tells the listener; either way, moveBack brings
			// the offsets to their resting place.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			handler.post(moveBack);
			break;
		}
		// The event still reaches the children, as a cancel while pulling, and returning true
		// keeps this layout receiving the rest of the gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs once: finds the state icons and texts inside the header and footer, then resets
		// them to INIT. Distances and positions are recomputed on every layout.
		if (!isLayout) {
			refreshView = getChildAt(0);
			pullableView = getChildAt(1);
			loadmoreView = getChildAt(2);
			pullView = refreshView.findViewById(R.id.pull_icon);
			refreshingView = refreshView.findViewById(R.id.refreshing_icon);
			refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
			refreshStateImageView = refreshView.findViewById(R.id.state_iv);
			pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
			loadingView = loadmoreView.findViewById(R.id.loading_icon);
			loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
			loadStateImageView = loadmoreView.findViewById(R.id.loadstate_iv);
			isLayout = true;
			changeState(INIT);
		}
		refreshDist = refreshView.getMeasuredHeight();
		loadmoreDist = loadmoreView.getMeasuredHeight();
		// Example: pullDownY 120 with a 200 px header places the header at -80..120, the content
		// from 120 down, and the footer right below the content.
		int offset = (int) (pullDownY + pullUpY);
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + pullableView.getMeasuredHeight());
		loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(), loadmoreView.getMeasuredWidth(),
				offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
	}

	/**
	 * 刷新和加载的回调
	 */
	public interface OnRefreshListener {
		/**
		 * 下拉刷新
		 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/**
		 * 上拉加载
		 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
