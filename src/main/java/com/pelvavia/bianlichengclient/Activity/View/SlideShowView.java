/*
 * A looping image carousel with auto-advance and no click handling. initUI builds one ImageView
 * per item, plus a copy of the last item at page 0 and of the first at the final page, and one dot
 * per item. A single-thread scheduler posts a tick each second to a handler, which moves the pager
 * on after five ticks with no touch. When scrolling settles, the page-change listener jumps from a
 * copy page back to the real page it mirrors. The view stops its scheduler and drops queued ticks
 * when it is detached from the window, and restarts the scheduler when it is attached again.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvavia.bianlichengclient.Bean.Wapi.AdItem;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 无限循环ViewPagerView
 * 
 */
public class SlideShowView extends FrameLayout {

	private static final int IMAGE_COUNT = 5;

	private static final boolean isAutoPlay = true;

	/**
	 * Drives the pages, dots and logos; adItems is only stored and returned.
	 */
	private List<AdItem> items;
	private List<AdItem> adItems;

	private static final String TAG = "SlideShowView";

	private ViewPager viewPager;

	private List<ImageView> imageViewsList = new ArrayList<ImageView>();
	private List<View> dotViewsList = new ArrayList<View>();

	private ScheduledExecutorService scheduledExecutorService;

	// 切换当前显示的图片
	private int currentItem = 1;

	private ImageLoader imageLoader;

	private Context context;

	private static final int TIME_INTERVAL = 5;

	private int count_down = TIME_INTERVAL;

	private boolean isAutoPlay2 = false;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			this.context = context;
			imageLoader = new ImageLoader(context);
		}
	}

	public void start() {
		initUI();
		startPlay();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0:

				count_down--;

				if (count_down == 0) {
					// Advances after five untouched one-second ticks; a move onto the final copy
					// page is then replaced by page 1 in the listener.
					currentItem = (currentItem + 1) % imageViewsList.size();
					viewPager.setCurrentItem(currentItem, true);
					count_down = TIME_INTERVAL;
				}
				break;
			case 1:
				// Adds a four-second tick schedule on the current executor.
				scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		// Shuts down any earlier executor so a restart does not leave two schedules posting ticks.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 1, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopPlay() {
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only after a detach shut the executor down; before start the executor is null
		// and nothing is scheduled.
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scheduledExecutorService != null) {
			stopPlay();
		}
		// Drops ticks already queued so none reach the handler after detach.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化Views等UI
	 */
	public void initUI() {
		if (items == null || items.size() == 0)
			return;

		LayoutInflater.from(context).inflate(R.layout.slide_show, this, true);

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();

		// 首尾各多一页，用于无限循环
		imageViewsList.clear();
		for (int i = 0, n = items.size() + 2; i < n; i++) {
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);
			// 每个广告一个圆点
			if (i < items.size()) {
				ImageView dotView = new ImageView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				layoutParams.rightMargin = 6;
				dotLayout.addView(dotView, layoutParams);
				dotViewsList.add(dotView);
			}
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		int mHeight = BianlichengClientAplication.getInstance().getDisplaySize().x * 166 / 385;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		viewPager.setLayoutParams(rlp);

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Starts on page 1, the first real item.
		viewPager.setCurrentItem(currentItem);

		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					count_down = TIME_INTERVAL;
					break;
				case MotionEvent.ACTION_MOVE:
					count_down = TIME_INTERVAL;
					break;
				case MotionEvent.ACTION_UP:
					count_down = TIME_INTERVAL;
					break;
				}
				// Returning false lets the pager still handle the drag after the countdown is
				// reset.
				return false;
			}
		});

	}

	public List<AdItem> getItems() {
		return items;
	}

	public void setItems(List<AdItem> items) {
		this.items = items;
	}

	/**
	 * Hands out the prebuilt ImageViews; pages 0 and size() + 1 show the last and first logos.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = imageViewsList.get(position);
			container.removeView(view);
			// Frees the bitmap of a page that left the kept range; instantiateItem loads it again.
			view.setImageBitmap(null);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView imageView = imageViewsList.get(position);
			if (position == 0) {
				imageLoader.displayImage(items.get(items.size() - 1).getLogo(), imageView);
				Log.d(TAG, "position=0 replace by last!");
			} else if (position == items.size() + 1) {
				imageLoader.displayImage(items.get(0).getLogo(), imageView);
				Log.d(TAG, "position=imageUrls.length+1 replace by first!");
			} else {
				imageLoader.displayImage(items.get(position - 1).getLogo(), imageView);
			}
			container.addView(imageView);
			return imageView;
		}
	}

	public List<AdItem> getAdItems() {
		return adItems;
	}

	public void setAdItems(List<AdItem> adItems) {
		this.adItems = adItems;
	}

	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int pageIndex;

		private boolean doReplace = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {

			switch (arg0) {

			case ViewPager.SCROLL_STATE_DRAGGING:// 1 用户拖动图片时
			case ViewPager.SCROLL_STATE_SETTLING:// 2 向相邻图片展开时
				break;

			case ViewPager.SCROLL_STATE_IDLE:// 0 展开结束时
				if (doReplace) {
					// Jumps with no animation from a copy to the real page with the same image.
					viewPager.setCurrentItem(pageIndex, false);
				}
				currentItem = pageIndex;
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			pageIndex = pos;

			// With four items: page 0 gives pageIndex 4 and page 5 gives 1; the dot for pageIndex
			// - 1 turns active.
			if (pos == 0) {
				pageIndex = items.size();
			} else if (pos == items.size() + 1) {
				pageIndex = 1;
			}

			if (pos != pageIndex) {
				doReplace = true;
			} else {
				doReplace = false;
			}

			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pageIndex - 1) {
					dotViewsList.get(i).setBackgroundResource(R.drawable.shape_slide_show_dot_active);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.shape_slide_show_dot_inactive);
				}
			}
		}

	}

	/**
	 * Runs on the scheduler thread and only posts message 0 for the handler.
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {

				Message msg = handler.obtainMessage();
				msg.what = 0;

				handler.sendMessage(msg);

			}
		}

	}

	/**
	 * Posts message 1, which makes the handler add a four-second tick schedule.
	 */
	private class DelayShowTask implements Runnable {

		@Override
		public void run() {

			Message msg = handler.obtainMessage();
			msg.what = 1;

			handler.sendMessage(msg);

		}

	}

}
