/*
 * Draws one extra header view over the top of the list, outside the list's own children. onMeasure
 * and onLayout size and place the header. configureHeaderView asks the adapter for a state and
 * then hides, places, pushes up or fades the header. dispatchDraw paints it after the rows while
 * mHeaderViewVisible is true. Nothing shows until both a header view and an adapter implementing
 * PinnedHeaderAdapter are set; with any other adapter, configureHeaderView returns at once.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的ListView。适配器实现PinnedHeaderAdapter，并在滚动时调用configureHeaderView，
 * 由它决定顶部标题是否显示、显示哪一组、是否被下一组的标题推上去。
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * 列表第position行在顶部时，固定标题的状态
		 */
		int getPinnedHeaderState(int position);

		/**
		 * 把固定标题设成第position行所在组的标题，alpha为0到255
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	/**
	 * Only configureHeaderView sets this, and dispatchDraw draws the header only while it is true.
	 */
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// 固定标题下面不要渐隐边
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		// Requesting layout makes onMeasure and onLayout size and place the new header.
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child of the list, so it is measured here by hand. Its size is
			// kept for the layout calls below.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// The header is refreshed for the current first row after every layout pass.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * 按顶部第position行更新固定标题
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			// The header is laid out again only when an earlier push-up left it offset, which
			// avoids a layout on every call.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			// 下一组的标题把它往上推
			View firstView = getChildAt(0);
			// With no rows on screen, the header's visibility is left as it was.
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int headerHeight = mHeaderView.getHeight();
				int y;
				int alpha;
				// With a 60px header and the first row's bottom at 45, y = -15. The header is then
				// drawn from -15 to 45 with alpha 255 * 45 / 60 = 191. Once the row's bottom is at
				// or below 60, the header sits at 0 and is fully opaque.
				if (bottom < headerHeight) {
					y = bottom - headerHeight;
					alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
				} else {
					y = 0;
					alpha = MAX_ALPHA;
				}
				mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
				if (mHeaderView.getTop() != y) {
					mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
				}
				mHeaderViewVisible = true;
			}
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// The header is drawn after the rows so it covers them. Its position comes from the
			// layout calls above, not from the list's scrolling.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
