/*
 * A FrameLayout that hosts a swipeable ViewPager of four FragmentPaggerContent pages built from
 * fixed strings. init inflates slide_fragment_show into this view and fills actualFragmentList. It
 * then gives the pager an adapter that reads straight from that list. All of this happens only
 * when the context is a FragmentActivity, because the adapter needs its support FragmentManager.
 * The handler moves the pager to currentItem with animation whenever it receives a message.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelvavia.bianlichengclient.Activity.Fragment.FragmentPaggerContent;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/*
 * 滑动的fragment展示view
 */
public class SlideFragmentShowView extends FrameLayout {
	private Integer currentItem = 0;
	private ViewPager viewPager;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view. Any message,
	 * whatever its what, moves the pager, so viewPager must already be set by init.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem, true);
		}
	};
	/**
	 * The order of this list is the page order, and its size is the page count.
	 */
	private List<Fragment> actualFragmentList = new ArrayList<Fragment>();// 适配器展示的fragment链表
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<View> dotViewsList = new ArrayList<View>();
	private Context context;

	public SlideFragmentShowView(Context context) {
		this(context, null);
	}

	public SlideFragmentShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideFragmentShowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;
		init(context);
	}

	public void init(Context context) {
		// For any other context nothing is inflated and viewPager stays null.
		if (context instanceof FragmentActivity) {
			Log.d("INSTANCE", "Instance of FragmentActivity");
			//从子布局文件
			LayoutInflater.from(context).inflate(R.layout.slide_fragment_show, this, true);

			LinearLayout layout = (LinearLayout) this.findViewById(R.id.dotLayout);
			//添加fragment
			actualFragmentList.add(FragmentPaggerContent.getInstance("first fragment!"));
			actualFragmentList.add(FragmentPaggerContent.getInstance("second fragment!"));
			actualFragmentList.add(FragmentPaggerContent.getInstance("third fragment!"));
			actualFragmentList.add(FragmentPaggerContent.getInstance("forth fragment!"));
			viewPager = (ViewPager) this.findViewById(R.id.viewPager);
			// Passing the constructor's context relies on the check above, since the adapter casts
			// it to FragmentActivity.
			viewPager.setAdapter(new MyFragmentPagerAdapter(context));
			viewPager.setCurrentItem(currentItem);
		}
	}

	// 适配器
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager it is given.
		 */
		public MyFragmentPagerAdapter(Context context) {
			super(((FragmentActivity) context).getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int i) {
			// Each index returns the same stored instance. FragmentPagerAdapter calls getItem only
			// when its FragmentManager holds no fragment for that page yet.
			return actualFragmentList.get(i);
		}

		@Override
		public int getCount() {
			return actualFragmentList.size();
		}
	}
}
