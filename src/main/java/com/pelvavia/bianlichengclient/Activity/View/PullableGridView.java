/*
 * Answers the Pullable questions for a grid. Pulling down is allowed when the first item's top is
 * at or below the grid's top edge. Pulling up is allowed when the last item is shown and its
 * bottom fits inside the measured height. Both are allowed when the adapter is empty.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Pullable;

/**
 * 可以放进PullToRefreshLayout的GridView：滚到顶部时可下拉，滚到底部时可上拉。
 */
public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context) {
		super(context);
	}

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			// 没有item的时候也可以下拉刷新
			return true;
		}
		// A top of 0 or more means the first row is fully shown; a negative top means it is partly
		// scrolled away.
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() == getCount() - 1) {
			// 滑到底部了
			View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			// getChildAt counts only visible children, so the index is the adapter position minus
			// the first visible position. With items 10..19 on screen, the last item, 19, is child
			// 9.
			return last != null && last.getBottom() <= getMeasuredHeight();
		}
		return false;
	}
}
