/*
 * Shows the chosen dishes for review before ordering, with running totals of servings and price.
 * initLayout builds the list from the list handed in by setFoodList, wires a swipe gesture, and
 * sums the totals. A left swipe slides a row open and shows a delete button in a popup, and a
 * right swipe or dismissing the popup slides it back. Deleting removes the dish and takes its
 * share off the totals. The order button forwards the list and total price to
 * SureOrderFoodFragment, and the share button opens a popup that posts the dish names to a social
 * platform.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.Adapter.ConfirmFoodAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodProduct;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;

/**
 * 点菜 确定fragment
 */
public class ConfirmFoodFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Tag for the debug log of the row height.
	 */
	private static final String TAG = ConfirmFoodFragment.class.getSimpleName();
	private ListView mListView;
	private PopupWindow mPopWindow;
	private BaseActivity mActivity;
	private String mTitle;
	private TextView tv_food_count,tv_food_price;
	/**
	 * Total servings, summed in initLayout and reduced by doDelete.
	 */
	private int count;
	/**
	 * Total price as a float, so the label shows it in float form, e.g. "￥25.0".
	 */
	private float price;
	private RelativeLayout rl_confirm;
	private ArrayList<FoodProduct> list;
	/**
	 * Value of the "flag_content" argument, passed on unchanged to the order fragment.
	 */
	private int flagContent;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a BaseActivity; mActivity is then used to inflate views and build the
		// popups and adapter.
		mActivity = (BaseActivity) getActivity();
		return View.inflate(mActivity, R.layout.confirm_food_fragment,
				null);
	}

	/**
	 * Must be called before initLayout runs, because the adapter and the total loop both read this
	 * list and a null list fails in the loop.
	 */
	public void setFoodList(ArrayList<FoodProduct> list) {
		this.list = list;
	}

	@Override
	public void initLayout(View view) {
		// getArguments() must return a bundle here; a fragment created without arguments fails on
		// this line.
		flagContent = getArguments().getInt("flag_content");
		rl_confirm = (RelativeLayout) view.findViewById(R.id.rl_confirm);
		mListView = (ListView) view.findViewById(R.id.lv);
		// Read before initTop runs, since initTop puts this title into the title bar.
		mTitle = getArguments().getString("title");
		mListView.setAdapter(new ConfirmFoodAdapter(mActivity, list));
		
		tv_food_count = (TextView) view.findViewById(R.id.tv_food_count);
		tv_food_price = (TextView) view.findViewById(R.id.tv_food_price);

		initTop(view);
		initPopWindow();
		View toFriendView = view.findViewById(R.id.btn_to_friend);
		toFriendView.setOnClickListener(this);
		// Second popup, which holds the delete button for a row slid open; it is focusable with a
		// background so a touch outside closes it.
		pop=new PopupWindow();
		pop.setTouchable(true);
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
		pop.setBackgroundDrawable(dw);  
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// When the popup closes by a touch outside, the open row slides back. After a
				// delete CurrentView is already null, so this call does nothing.
				unDelete(CurrentView,-2);
			}
		});

		View sureOrderList = view.findViewById(R.id.btn_order_food);
		sureOrderList.setOnClickListener(this);

		// 左滑显示删除按钮，右滑收回
		mListView.setOnTouchListener(new View.OnTouchListener() {
			float x, y;
			float upx, upy;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press and release points are kept; moves in between are ignored.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
					y = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					upx = event.getX();
					upy = event.getY();
					int position1 = mListView.pointToPosition((int) x, (int) y);
					int position2 = mListView.pointToPosition((int) upx, (int) upy);
					// A swipe counts only when press and release fall on the same row and move
					// more than 10 px sideways. E.g. a press at x=300 and a release at x=120 on
					// one row gives 180 > 10, a left swipe.
					if (position1 == position2&&Math.abs(x-upx)>10) {
						
						// Converts the adapter position to the index among visible children; if
						// that index is out of range, getChildAt gives null, and both handlers
						// skip a null row.
						View childView = mListView.getChildAt(position1 - mListView.getFirstVisiblePosition());
						// A positive difference means the finger moved left, which opens the row;
						// a move to the right closes it.
						if (x - upx > 0 ) {
							prepareDelete(childView, position1);
						}else{
							unDelete(childView, position1);
						}
					}

				}
				// Returns false so the ListView still scrolls and handles clicks as usual.
				return false;
			}

		});

		// Totals start from the fields' zero defaults. Each line costs its first item's price
		// times its count, e.g. 12.5 × 2 adds 25.0. Every product needs at least one item.
		for (FoodProduct f : list) {
			count += f.count;
			price += f.getAllItem().get(0).getPrice() * f.count;
		}
		tv_food_count.setText(count + "份美食");
		tv_food_price.setText("￥"+price);
	}

	/**
	 * Acts only on a row whose holder status is "half_delete"; any other row is left as is. The
	 * status and CurrentView are reset before the animation starts, so a swipe during the
	 * animation already sees the row as closed.
	 */
	protected void unDelete(View rowView,int positon) {
		if (rowView != null
				&& "half_delete".equals(((ConfirmFoodAdapter.ViewHolder) rowView.getTag()).status)) {
			Animation animation = AnimationUtils.loadAnimation(
					rowView.getContext(), R.anim.anim_transe_right);
			
			// Keeps the row at its slid position while the animation runs; clearing the animation
			// at its end puts the row back at its layout place.
			animation.setFillAfter(true);
			((ConfirmFoodAdapter.ViewHolder) rowView.getTag()).status="normal";
			CurrentView = null;
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {

				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					

				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					rowView.clearAnimation();
				}
			});
			rowView.startAnimation(animation);
		}
	}

	/**
	 * The single row that is currently slid open, or null; prepareDelete closes any other row
	 * first, so at most one row is open.
	 */
	private View CurrentView;

	PopupWindow pop;
	/**
	 * Opening a second row first closes the one already open. A row already "half_delete" is not
	 * animated again, so a repeated left swipe neither stacks animations nor adds a second button.
	 */
	protected void prepareDelete(View rowView,int positon) {
		if (rowView != null) {
			if(CurrentView!=null&&CurrentView!=rowView){
				unDelete(CurrentView, positon);
			}
			if (!"half_delete".equals(
					((ConfirmFoodAdapter.ViewHolder) rowView.getTag()).status)) {
				Animation animation = AnimationUtils.loadAnimation(
						rowView.getContext(), R.anim.anim_transe_left);
				animation.setFillAfter(true);
				
				((ConfirmFoodAdapter.ViewHolder) rowView.getTag()).status="half_delete";
				CurrentView = rowView;
				
				// Shows the delete popup at the same time the row starts sliding left.
				addDeleteButton(rowView, positon);
				rowView.startAnimation(animation);
			}
		}
	}

	/**
	 * Builds a button as tall as the row and shows it in the delete popup beside the row. A click
	 * refuses when fewer than two dishes remain; otherwise it deletes the row and closes the
	 * popup.
	 */
	private void addDeleteButton(final View rowView,final int position) {
		Button button = new Button(mActivity);
		button.setText("删除");
		button.setVisibility(View.VISIBLE);
		int dp20 = Utils.dip2px(mActivity, 20);
		button.setPadding(dp20, 0, dp20, 0);
		button.setTextColor(getResources().getColor(R.color.white));
		button.setBackgroundColor(getResources().getColor(R.color.orange_text_color)) ;
		ViewGroup.LayoutParams Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				rowView.getHeight());
		button.setLayoutParams(Params);
		button.setHeight(rowView.getHeight());
		Log.d(TAG, "rowView height==="+rowView.getHeight());
		pop.setContentView(button);
		// The offset of the row's width puts the button at its right edge, and the negative height
		// raises it from below the row onto the row.
		pop.showAsDropDown(rowView, rowView.getWidth(), -rowView.getHeight());
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (list.size()<2) {//最后一个不能删除
					ToastUtil.show(ctx, "最后一个不能删除了");
				}else{
					doDelete(rowView, position);
					pop.dismiss();
					CurrentView=null;
				}
			}
		});
	}

	/**
	 * Uses the same right-slide animation with zero duration, so the row snaps back and the data
	 * changes happen at once in onAnimationEnd. positon is the adapter position captured when the
	 * swipe was seen.
	 */
	protected void doDelete(final View rowView,final int positon) {
		if (rowView != null
				&& "half_delete".equals(((ConfirmFoodAdapter.ViewHolder) rowView.getTag()).status)) {
			Animation animation = AnimationUtils.loadAnimation(
					rowView.getContext(), R.anim.anim_transe_right);
			animation.setDuration(0l);
			animation.setFillAfter(true);
			((ConfirmFoodAdapter.ViewHolder) rowView.getTag()).status="normal";
			CurrentView = null;
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {

				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					

				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					rowView.clearAnimation();
					// Takes this dish's share off the totals before removing it. E.g. count 2 at a
					// price of "12.5" lowers the servings by 2 and the price by 25.0.
					count-=list.get(positon).count;
					price-=list.get(positon).count*ViewTools.StringConverFloat(list.get(positon).getPrice());
					// The list is changed only after the totals are adjusted, because those lines
					// read the item at this position.
					list.remove(positon);
					((ConfirmFoodAdapter)mListView.getAdapter()).notifyDataSetChanged();
					tv_food_count.setText(count + "份美食");
					tv_food_price.setText("￥"+price);
				}
			});
			rowView.startAnimation(animation);
		}
	}
	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

	}

	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view
				.findViewById(R.id.title_bar_textview);
		tv_top_title.setText(mTitle);
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.GONE);

	}

	/**
	 * Share service from the social SDK, fetched by this descriptor key and used by
	 * setSharedContent for every platform.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_friend:
			// Shows the share popup at the bottom centre of the fragment's root layout.
			mPopWindow.showAtLocation(rl_confirm, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0);

			break;
		case R.id.btn_order_food:
			SureOrderFoodFragment fragment = new SureOrderFoodFragment();
			Bundle args = new Bundle();
			// The total is passed as text, in the same float form the price label shows.
			args.putString("price", price+"");
			args.putInt("flag_content", flagContent);
			fragment.setArguments(args);
			
			// Hands the current list to the next screen, after any deletions made here.
			fragment.setFoodList(list);
			switchFragment(fragment);
			break;
		case R.id.title_btn_exit:
			goBack();
			break;
		}
	}

	/**
	 * Builds the share popup only on the first call; later calls keep the existing one. The three
	 * platform buttons share one listener that tells them apart by view id.
	 */
	private void initPopWindow() {
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow();

			mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopWindow.setFocusable(true);

			mPopWindow.setAnimationStyle(R.style.share_popup_animation);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			mPopWindow.setBackgroundDrawable(dw);

			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.popup_share_fooddetail, null);
			SharedOnclickListener shareClick = new SharedOnclickListener();
			view.findViewById(R.id.btn_share_sinna).setOnClickListener(
					shareClick);
			view.findViewById(R.id.btn_share_qq).setOnClickListener(shareClick);
			view.findViewById(R.id.btn_share_weixin).setOnClickListener(
					shareClick);

			mPopWindow.setContentView(view);
		}
	}

	/**
	 * Joins the dish names with commas into the share text, then sends it to the platform whose
	 * button was pressed and closes the popup.
	 */
	class SharedOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			StringBuffer shareContent = new StringBuffer();
			String title = "示例店的菜品列表";
			String targeUrl = "http://www.shop.example/taking";
			UMImage image = new UMImage(mActivity, R.drawable.ic_launcher);
			for (int i = 0; i < list.size(); i++) {
				// The last name gets no comma, so names A, B and C become "A,B,C".
				if (i == list.size() - 1) {
					shareContent.append(list.get(i).getProductName());
				} else {
					shareContent.append(list.get(i).getProductName() + ",");
				}
			}
			switch (v.getId()) {
			case R.id.btn_share_sinna:
				SinaShareContent sinaShareContent = new SinaShareContent();
				// Only the Sina text also appends the link; QQ and WeChat carry it only as the
				// target URL.
				sinaShareContent.setShareContent(shareContent.toString()
						+ targeUrl);
				sinaShareContent.setTitle(title);
				sinaShareContent.setShareImage(image);
				sinaShareContent.setTargetUrl(targeUrl);
				setSharedContent(sinaShareContent, SHARE_MEDIA.SINA);
				mPopWindow.dismiss();
				break;
			case R.id.btn_share_qq:
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(shareContent.toString());
				qqShareContent.setTitle(title);
				qqShareContent.setShareImage(image);
				qqShareContent.setTargetUrl(targeUrl);

				setSharedContent(qqShareContent, SHARE_MEDIA.QQ);
				mPopWindow.dismiss();
				break;
			case R.id.btn_share_weixin:
				WeiXinShareContent weixinShareContent = new WeiXinShareContent();
				weixinShareContent.setShareContent(shareContent.toString());
				weixinShareContent.setTitle(title);
				weixinShareContent.setShareImage(image);
				weixinShareContent.setTargetUrl(targeUrl);

				setSharedContent(weixinShareContent, SHARE_MEDIA.WEIXIN);
				mPopWindow.dismiss();
				break;

			}
		}

	}

	/**
	 * Sets the content on the shared service and then posts it, so the content must be set before
	 * postShare runs.
	 */
	private void setSharedContent(UMediaObject sharecontent, SHARE_MEDIA media) {
		mController.setShareMedia(sharecontent);
		mController.postShare(mActivity, media, new MySnsPostListener());
	}

	class MySnsPostListener implements SocializeListeners.SnsPostListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// Any code other than 200 shows a failure toast with that code; a success shows
			// nothing.
			if (eCode != 200) {
				ToastUtil.show(mActivity, "分享失败[" + eCode + "]");
			}
		}
	}

}
