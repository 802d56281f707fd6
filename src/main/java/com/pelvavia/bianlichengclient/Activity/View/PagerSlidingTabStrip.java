/*
 * Keeps a row of TextView tabs, one per ViewPager page, in a LinearLayout inside this horizontal
 * scroll view, and draws an indicator bar, a bottom underline and dividers over them. setViewPager
 * has to come before notifyDataSetChanged or any page event, because both read the pager field.
 * PageListener writes the page position and scroll fraction into currentPosition and
 * currentPositionOffset, scrolls the strip to keep the active tab in view, and invalidates. onDraw
 * reads those fields to place the indicator between two tabs. A tab click goes either to a
 * TabClicklistener or to pager.setCurrentItem.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

/**
 * ViewPager的标签栏：每页一个标签（页标题，适配器是TitleIconTabProvider时标题右边带图标），
 * 当前页下面画指示条，随翻页滑动。标签的id是20加页号。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * 标签带图标的适配器
	 */
	public interface TitleIconTabProvider {
		/**
		 * @return 图标资源，-1表示没有图标
		 */
		int getPageIconResId(int position);
	}

	/**
	 * 标签点击。设置了它以后点标签不再自动翻页，由它决定
	 */
	public interface TabClicklistener {
		/**
		 * @param p
		 *            点击时ViewPager的当前页
		 * @param v
		 *            被点的标签，id是20加它的页号
		 */
		void onclick(int p, View v);
	}

	// 标签id的起点
	private static final int TAB_ID_BASE = 20;

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private TabClicklistener tabClicklistener;
	private final PageListener pageListener = new PageListener();

	/**
	 * This is the number of tabs built by the last notifyDataSetChanged. While it is 0, onDraw and
	 * scrollToChild do nothing.
	 */
	private int tabCount;
	private int currentPosition = 0;
	/**
	 * This is the fraction, from 0 to 1, of the way from currentPosition to the next page during a
	 * swipe.
	 */
	private float currentPositionOffset = 0f;
	/**
	 * This is the last scroll target, kept so that scrollTo is skipped when the target has not
	 * moved.
	 */
	private int lastScrollX = 0;

	private Paint rectPaint;
	private Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;
	/**
	 * These sizes are in dp (sp for tabTextSize). The constructor converts them to pixels before
	 * the styled attributes get a chance to override them.
	 */
	private int scrollOffset = 52;
	private int indicatorHeight = 3;
	private int underlineHeight = 1;
	private int dividerPadding = 12;
	private int tabPadding = 24;
	private int dividerWidth = 1;
	private int tabTextSize = 12;
	/**
	 * This colour has no attribute, so every tab uses this value.
	 */
	private int tabTextColor = 0xFF666666;
	private int tabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport lets weighted tabs stretch across the whole width when they are narrower
		// than the view. setWillNotDraw(false) makes sure this ViewGroup's onDraw runs.
		setFillViewport(true);
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converting before the attributes are read lets attribute values, which
		// getDimensionPixelSize already returns in pixels, replace the converted defaults. For
		// example, scrollOffset 52dp becomes 104px at density 2.
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_indicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_underlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_dividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_indicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_underlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_dividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_tabPaddingLeftRight, tabPadding);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_tabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_shouldExpand, shouldExpand);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_scrollOffset, scrollOffset);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_textAllCaps, textAllCaps);
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		// dividerWidth has no attribute, so the stroke always uses the converted default.
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener holds a single listener, so any listener set earlier on the
		// pager is replaced.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setTabOnclickListener(TabClicklistener listener) {
		this.tabClicklistener = listener;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/**
	 * 按适配器重建标签
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// Tabs are rebuilt from scratch on every call, reading the adapter's count, titles and
		// optional icons again.
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			int icon = -1;
			if (pager.getAdapter() instanceof TitleIconTabProvider) {
				icon = ((TitleIconTabProvider) pager.getAdapter()).getPageIconResId(i);
			}
			// Null titles become empty strings so that addTab can always call toUpperCase.
			addTab(i, title == null ? "" : title.toString(), icon);
		}
		currentPosition = pager.getCurrentItem();
		invalidate();
	}

	private void addTab(final int position, String title, int icon) {
		TextView tab = new TextView(getContext());
		// Ids run 20, 21, 22 and so on, so a TabClicklistener can recover the tab's page as
		// v.getId() - 20.
		tab.setId(TAB_ID_BASE + position);
		tab.setText(textAllCaps ? title.toUpperCase() : title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		tab.setTextColor(tabTextColor);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		if (icon != -1) {
			tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
		}
		if (tabBackgroundResId != 0) {
			tab.setBackgroundResource(tabBackgroundResId);
		}
		tab.setFocusable(true);
		// The listener receives the pager's current page, not the clicked tab's position. Only
		// without a listener does the click move the pager to this tab.
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabClicklistener != null) {
					tabClicklistener.onclick(pager.getCurrentItem(), v);
				} else {
					pager.setCurrentItem(position);
				}
			}
		});
		// With shouldExpand, each tab gets width 0 and weight 1 and the tabs share the container
		// width equally. Otherwise each tab wraps its text and the strip scrolls.
		LinearLayout.LayoutParams lp = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, lp);
	}

	// 让当前标签留在可见处
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// The tab's left edge plus the swipe offset is placed scrollOffset pixels from the strip's
		// left. For example, tab left 300, offset 50 and scrollOffset 104 give scrollX 246. The
		// first tab at rest is the exception and stays at scrollX 0.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 指示条，翻页时在两个标签之间插值
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// The indicator edges are a linear blend of the current and next tabs. With offset 0.25, a
		// current tab at 0..200 and a next tab at 200..320, the left edge is 50 and the right edge
		// is 230.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// 底线
		rectPaint.setColor(underlineColor);
		// The underline spans the whole tab row, which can be wider than the visible area when the
		// tabs scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// 分隔线
		dividerPaint.setColor(dividerColor);
		// A divider goes on the right edge of every tab except the last, inset dividerPadding from
		// the top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The pixel offset is the swipe fraction times the current tab's width, so the strip
			// scrolls in step with the page.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the swipe settles, the strip realigns to the selected tab with no partial
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Resetting the offset puts the indicator fully under the selected tab until the next
			// onPageScrolled updates it.
			currentPosition = position;
			currentPositionOffset = 0f;
			invalidate();
		}
	}
}
