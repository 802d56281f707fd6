/*
 * A looping ad carousel that opens a detail screen when an ad is tapped. initUI builds one
 * ImageView per ad, plus a copy of the last ad at page 0 and a copy of the first ad at the final
 * page, and one dot per ad. start then runs a single-thread scheduler that posts a tick each
 * second to a handler; after five ticks with no touch, the handler moves the pager on by one page.
 * When scrolling settles, the page-change listener jumps from a copy page to the real page it
 * mirrors and updates currentItem and the dots. A tap maps the page back to its ad, picks a detail
 * fragment by the ad's style and isDiancai, and hands it to whichever of three activities the
 * context is.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.ATypeAdDeatilFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.ATypeAdDiancaiDeatilFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.BTypeAdDeatilFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.BTypeAdDiancaiDeatilFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.CTypeAdDeatilFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.CTypeAdDiancaiDeatilFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View.Advertising;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.MovieActivity;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Bean.Wapi.AdItem;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 无限循环IndexAdViewPagerView
 * 
 */
public class SlideIndexShowView extends FrameLayout {

	private static final int IMAGE_COUNT = 5;

	private static final boolean isAutoPlay = true;

	private Advertising[] mAds;
	/**
	 * Ads in display order: page k from 1 to size() shows adItems.get(k - 1). The adapter,
	 * listener and click handler all index it, so it must be set and non-empty before start.
	 */
	private List<AdItem> adItems;

	private static final String TAG = "SlideIndexShowView";

	private ViewPager viewPager;

	/**
	 * Holds adItems.size() + 2 pages: index 0 mirrors the last ad and the final index mirrors the
	 * first, so a swipe past either end lands on a copy.
	 */
	private List<ImageView> imageViewsList = new ArrayList<ImageView>();
	/**
	 * One dot per ad; dot i is active when the real page is i + 1.
	 */
	private List<View> dotViewsList = new ArrayList<View>();

	private ScheduledExecutorService scheduledExecutorService;

	// 切换当前显示的图片
	private int currentItem = 1;
	/**
	 * Set by start; when true, each style opens its Diancai detail fragment instead.
	 */
	private boolean isDiancai = false;

	private ImageLoader imageLoader;

	private Context context;

	private static final int TIME_INTERVAL = 5;

	/**
	 * Ticks left before the next auto-advance; each one-second tick lowers it and any touch resets
	 * it to TIME_INTERVAL.
	 */
	private int count_down = TIME_INTERVAL;

	private boolean isAutoPlay2 = false;

	/**
	 * Passed whole to the detail fragment; the click handler indexes its list with the same real
	 * position used for adItems.
	 */
	public IndexAdResponse indexAdResponse;

	public SlideIndexShowView(Context context) {
		this(context, null);
	}

	public SlideIndexShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The loader and context are set only outside edit mode, so initUI and the adapter cannot run
	 * in a layout preview.
	 */
	public SlideIndexShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			this.context = context;
			imageLoader = new ImageLoader(context);
		}
	}

	/**
	 * Order matters: initUI creates the pages and the ViewPager the ticks move, then startPlay
	 * begins the ticks. Call setAdItems and setResponse first.
	 */
	public void start(boolean isDiancai) {
		this.isDiancai = isDiancai;
		initUI();
		startPlay();
	}

	/**
	 * Scheduler ticks come from a background thread; posting them here moves the pager work onto
	 * the thread that created this handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0:

				count_down--;

				if (count_down == 0) {
					// Example with three ads (five pages): from currentItem 3 the next page is 4,
					// the copy of the first ad, and the listener then jumps to page 1.
					currentItem = (currentItem + 1) % imageViewsList.size();
					viewPager.setCurrentItem(currentItem, true);
					count_down = TIME_INTERVAL;
				}
				break;
			case 1:
				// Adds a second tick schedule, every three seconds, on the same executor.
				scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 3, TimeUnit.SECONDS);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// One tick per second after a one-second delay; together with the five-tick countdown this
		// gives the slide interval.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 1, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	public void stopPlay() {
		// Stops further ticks; only startPlay creates a new executor.
		if(scheduledExecutorService!=null)
			scheduledExecutorService.shutdown();
	}
	

	/**
	 * 设置轮播广告
	 */
	public void setAds(Advertising[] ads) {
		this.mAds = ads;
	}

	public void initUI() {
		if (adItems == null || adItems.size() == 0)
			return;

		// Attaches slide_show's dotLayout and viewPager as children of this view.
		LayoutInflater.from(context).inflate(R.layout.slide_show, this, true);

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();

		// 首尾各多一页，用于无限循环
		imageViewsList.clear();
		// With n ads this builds n + 2 pages but only n dots.
		for (int i = 0, n = adItems.size() + 2; i < n; i++) {
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);
			// 每个广告一个圆点
			if (i < adItems.size()) {
				ImageView dotView = new ImageView(context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 6;
				layoutParams.rightMargin = 6;
				dotLayout.addView(dotView, layoutParams);
				dotViewsList.add(dotView);
			}
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// Height keeps a 166:385 ratio to screen width; for example, a width of 1080 gives
		// 1080*166/385 = 465 pixels.
		int mHeight = BianlichengClientAplication.getInstance().getDisplaySize().x * 166 / 385;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		viewPager.setLayoutParams(rlp);

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Starts on page 1, the first real ad, rather than the copy at page 0.
		viewPager.setCurrentItem(currentItem);

		// Any touch restarts the countdown; returning false leaves the swipe to the pager.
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
				return false;
			}
		});

	}

	/**
	 * Holds the raw pager position, copy pages included; onClick turns it into an ad index.
	 */
	class MyOnclickLintener implements OnClickListener {

		private int position;

		public MyOnclickLintener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {

			String view_type = "";

			// Depends only on pager position: positions 0 to 2 give shop, later ones give good, so
			// the copy at position 0 counts as shop.
			if (position < 3) {
				view_type = "shop";
			} else
				view_type = "good";

			int positionreal;

			// Maps copy pages to the ad they show: 0 goes to the last ad, size() + 1 to the first,
			// and any other position p to p - 1. With four ads, position 5 gives 0.
			if (position == 0) {
				positionreal = adItems.size() - 1;
			} else if (position == adItems.size() + 1) {
				positionreal = 0;
			} else {
				positionreal = position - 1;
			}

			// Style A and style B each have their own fragments; any other style falls through to
			// the C fragments.
			if (indexAdResponse.getList().get(positionreal).getStyle().equals("A")) {

				Fragment mFragment;

				if (isDiancai) {
					mFragment = new ATypeAdDiancaiDeatilFragment();
				} else
					mFragment = new ATypeAdDeatilFragment();

				Bundle mBundle = new Bundle();
				mBundle.putString("itemType", view_type);
				mBundle.putInt("position", positionreal);
				mBundle.putParcelable("IndexAdResponse", indexAdResponse);
				mFragment.setArguments(mBundle);
				// Hosts are tried in turn; with any other context type the fragment is never
				// shown.
				if (context instanceof MainActivity) {
					((MainActivity) context).switchContent(mFragment, true, R.id.Myfragment);
				} else if (context instanceof OrderFoodActivtiy) {
					((OrderFoodActivtiy) context).switchFragmentContent(mFragment, true);
				} else if (context instanceof MovieActivity) {
					((MovieActivity) context).switchContent(mFragment, true, R.id.tab_content);
				}
			} else if (indexAdResponse.getList().get(positionreal).getStyle().equals("B")) {

				Log.d(TAG, "b类=====");
				
				Fragment mFragment;

				if (isDiancai) {
					mFragment = new BTypeAdDiancaiDeatilFragment();
				} else
					mFragment = new BTypeAdDeatilFragment();

				Bundle mBundle = new Bundle();
				mBundle.putString("itemType", view_type);
				mBundle.putInt("position", positionreal);
				mBundle.putParcelable("IndexAdResponse", indexAdResponse);
				mFragment.setArguments(mBundle);
				if (context instanceof MainActivity) {
					((MainActivity) context).switchContent(mFragment, true, R.id.Myfragment);
				} else if (context instanceof OrderFoodActivtiy) {
					((OrderFoodActivtiy) context).switchFragmentContent(mFragment, true);
				} else if (context instanceof MovieActivity) {
					((MovieActivity) context).switchContent(mFragment, true, R.id.tab_content);
				}
			} else {

				Fragment mFragment;

				if (isDiancai) {
					mFragment = new CTypeAdDiancaiDeatilFragment();
				} else
					mFragment = new CTypeAdDeatilFragment();

				Bundle mBundle = new Bundle();

				Log.d(TAG, view_type + "");

				mBundle.putString("itemType", view_type);

				mBundle.putInt("position", positionreal);
				mBundle.putParcelable("IndexAdResponse", indexAdResponse);
				mFragment.setArguments(mBundle);
				if (context instanceof MainActivity) {
					((MainActivity) context).switchContent(mFragment, true, R.id.Myfragment);
				} else if (context instanceof OrderFoodActivtiy) {
					((OrderFoodActivtiy) context).switchFragmentContent(mFragment, true);
				} else if (context instanceof MovieActivity) {
					((MovieActivity) context).switchContent(mFragment, true, R.id.tab_content);
				}
			}
		}
	}

	public List<AdItem> getAdItems() {
		return adItems;
	}

	public void setAdItems(List<AdItem> adItems) {
		this.adItems = adItems;
	}

	public void setResponse(IndexAdResponse res) {

		indexAdResponse = res;

	}

	/**
	 * Reuses the fixed ImageViews instead of creating new pages, so isViewFromObject compares
	 * identity with the view returned by instantiateItem.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = imageViewsList.get(position);
			container.removeView(view);
			// Frees the bitmap when a page leaves the pager's kept range; instantiateItem loads it
			// again.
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
				// Page 0 shows the last ad so that swiping back from page 1 looks continuous.
				imageLoader.displayOrignlImage(adItems.get(adItems.size() - 1).getLogo(), imageView);
				Log.d(TAG, "position=0 replace by last!");
			} else if (position == adItems.size() + 1) {
				imageLoader.displayOrignlImage(adItems.get(0).getLogo(), imageView);
				Log.d(TAG, "position=imageUrls.length+1 replace by first!");
			} else {
				imageLoader.displayOrignlImage(adItems.get(position - 1).getLogo(), imageView);
			}
			// A new listener each time the page is instantiated, carrying the raw pager position.
			imageView.setOnClickListener(new MyOnclickLintener(position));
			container.addView(imageView);
			return imageView;
		}
	}

	/**
	 * onPageSelected picks the real page and dot; the jump itself waits until scrolling is idle so
	 * the slide onto the copy finishes first.
	 */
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
					// Jumps with no animation from a copy to the real page showing the same image.
					viewPager.setCurrentItem(pageIndex, false);
				}
				// Keeps auto-advance in step with manual swipes.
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

			// With three ads: page 0 gives pageIndex 3, page 4 gives 1, and pages 1 to 3 stay as
			// they are.
			if (pos == 0) {
				pageIndex = adItems.size();
			} else if (pos == adItems.size() + 1) {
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
	 * Runs on the scheduler thread and only posts message 0; the handler does the pager work.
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
	 * Posts message 1, which makes the handler add a three-second tick schedule.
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
