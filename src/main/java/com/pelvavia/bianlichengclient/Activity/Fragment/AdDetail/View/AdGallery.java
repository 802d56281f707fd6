/*
 * Image carousel built on Gallery. init installs an adapter that loads each ad's picture into a
 * fixed-size ImageView, plus a selection listener that reports the shown index. startAutoScroll
 * then posts a task on the view's handler that advances one image each period while the run flag
 * is set. The flag must be turned on with setRunFlag before the first tick; otherwise that tick
 * ends the cycle.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

/**
 * 广告轮播控件：每条广告一张图，runFlag为true时每隔switchTime毫秒切到下一张，切换时通知监听器。
 */
public class AdGallery extends Gallery {

	private Advertising[] mAdList;
	private int mSwitchTime;
	private boolean mRunFlag;
	private Handler mHandler = new Handler();

	private Runnable mSwitchTask = new Runnable() {
		@Override
		public void run() {
			if (mRunFlag && mAdList != null && mAdList.length > 0) {
				// Wraps to the first ad after the last: with 3 ads, position 2 goes to (2 + 1) % 3
				// = 0.
				setSelection((getSelectedItemPosition() + 1) % mAdList.length, true);
				// The task reposts itself only while the flag holds, so clearing the flag stops
				// the loop at the next tick.
				mHandler.postDelayed(this, mSwitchTime);
			}
		}
	};

	public AdGallery(Context context) {
		super(context);
	}

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param switchTime
	 *            切换间隔，毫秒
	 * @param width
	 *            图片宽
	 * @param height
	 *            图片高
	 */
	public void init(IndexAdResponse indexAdResponse, boolean isClick, final Advertising[] adList, int switchTime,
			final int width, final int height, final AdGalleryHelper.OnGallerySwitchListener listener) {
		mAdList = adList;
		mSwitchTime = switchTime;
		// A new loader is made on every init call and is used by this adapter only.
		final ImageLoader imageLoader = new ImageLoader(getContext());
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return adList.length;
			}

			@Override
			public Object getItem(int position) {
				return adList[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(getContext());
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
				}
				imageLoader.displayImage(adList[position].getPicURL(), imageView);
				return imageView;
			}
		});
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onGallerySwitch(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setRunFlag(boolean runFlag) {
		mRunFlag = runFlag;
	}

	/**
	 * 开始自动切换
	 */
	public void startAutoScroll() {
		// Removes any pending tick first, so repeated calls don't run two loops at once.
		mHandler.removeCallbacks(mSwitchTask);
		mHandler.postDelayed(mSwitchTask, mSwitchTime);
	}
}
