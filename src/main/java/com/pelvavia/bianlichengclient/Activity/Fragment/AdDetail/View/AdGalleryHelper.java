/*
 * Builds an ad carousel inside a caller-supplied RelativeLayout. It inflates a layout, optionally
 * adds one radio button per ad as a position dot, and passes the ads and a switch listener to
 * AdGallery. On each switch, the listener checks the matching dot and/or shows that ad's title.
 * startAutoSwitch and stopAutoSwitch toggle the gallery's run flag.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.R;

/**
 * 广告轮播图辅助类
 *
 */
public class AdGalleryHelper {

	private Context mContext;
	private LayoutInflater mInflater;
	// 每5000毫秒切换到下一张图片
	private final int DEFAULT_SWITCH_TIME = 5000;

	private AdGallery mAdGallery;
	private TextView mPicTitle; // 显示标题的textview
	private RadioGroup mRadioGroup;
	RelativeLayout galleryLayout;
	private boolean isClick;
	private IndexAdResponse indexAdResponse;

	/**
	 * 初始化轮播图
	 * 
	 * @param adv_gallery
	 *            轮播图父容器
	 * @param adList
	 *            数据
	 * @param defaultWidth
	 *            轮播图宽
	 * @param defaultHeight
	 *            轮播图高
	 * @param needPoint
	 *            是否需要底部的点
	 * @param needFooter
	 *            底部是否需要标题
	 */
	public AdGalleryHelper(Context context, RelativeLayout adv_gallery, final Advertising[] adList, int defaultWidth, int defaultHeight, final boolean needPoint, final boolean needFooter,IndexAdResponse beanAdActivityResponse) {

		// 初始化轮播图
		mContext = context;

		// isClick simply mirrors needPoint and is passed to AdGallery.init.
		isClick = needPoint;

		indexAdResponse = beanAdActivityResponse;
		// With a null context nothing is built, so getLayout returns null and both start and stop
		// do nothing.
		if (mContext != null) {
			mInflater = LayoutInflater.from(mContext);
			galleryLayout = (RelativeLayout) mInflater.inflate(R.layout.adgallery_hellper, null);
			// 原点
			mRadioGroup = (RadioGroup) galleryLayout.findViewById(R.id.home_pop_gallery_mark);

			// The container is cleared first, so building again replaces the old carousel instead
			// of stacking another one.
			adv_gallery.removeAllViews();
			adv_gallery.addView(galleryLayout);

			// 按圆点图片的大小设置按钮尺寸
			Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.point_11);
			// The dot size is the point_11 bitmap's width and height minus 15, each passed through
			// Util.dpToPx. For example, a 30x30 bitmap gives dpToPx(15) per side.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dpToPx(mContext, b.getWidth() - 15), Util.dpToPx(mContext, b.getHeight() - 15));
			if (needPoint) {
				for (int i = 0; i < adList.length; i++) {
					RadioButton _rb = new RadioButton(mContext);
					// The listener finds dots by child index, not by id, so these ids only need to
					// be distinct.
					_rb.setId(i + 0x1234);
					_rb.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.gallery_selector));
					mRadioGroup.addView(_rb, params);
				}
			}

			// 底部文字
			mPicTitle = (TextView) galleryLayout.findViewById(R.id.news_gallery_text);
			// 自定义轮播图控件
			mAdGallery = (AdGallery) galleryLayout.findViewById(R.id.gallerypop);
			if (needFooter) {
				//文字背景设置背景
				mAdGallery.setBackgroundResource(R.drawable.news_gallery_text_bg);
			}
			// 初始化轮播图控件
			mAdGallery.init(indexAdResponse, isClick,adList, DEFAULT_SWITCH_TIME, defaultWidth, defaultHeight, new OnGallerySwitchListener() {
				@Override
				public void onGallerySwitch(int positon) {
					if (needPoint && mRadioGroup != null) {// 如果带原点
						// The same position indexes both the dots and adList, so it must lie in
						// 0..adList.length-1.
						mRadioGroup.check(mRadioGroup.getChildAt(positon).getId());
					}
					if (needFooter && mPicTitle != null) {// 如果带标题
						mPicTitle.setText(adList[positon].getTitle());
					}
				}
			});
		}
	}

	public RelativeLayout getLayout() {
		return galleryLayout;
	}

	/**
	 * 开始轮播
	 */
	public void startAutoSwitch() {
		if (mAdGallery != null) {
			// The flag is raised before scrolling starts. Stopping only clears the flag.
			mAdGallery.setRunFlag(true);
			mAdGallery.startAutoScroll();
		}
	}

	/**
	 * 停止轮播
	 */
	public void stopAutoSwitch() {
		if (mAdGallery != null) {
			mAdGallery.setRunFlag(false);
		}
	}

	/**
	 * AdGallery calls this with the index of the newly shown ad.
	 */
	interface OnGallerySwitchListener {
		/**
		 * 轮播切换事件
		 * 
		 * @param index
		 *            当前位置
		 */
		void onGallerySwitch(int index);
	}

}
