/*
 * Builds the "my orders" screen: six tab pages in a ViewPager plus a search button in the title
 * bar. initLayout creates one OrderStutusFragment per tab, registers each as an Observer of the
 * shared mOrderType, binds the adapter and tab strip, opens the page given by the "flag" argument
 * and then starts an asynchronous category fetch. Tab clicks arrive in onclick. Ids 20 to 25
 * select pages 0 to 5, and id 20 with p equal to 0 instead opens a popup built from the fetched
 * categories. Picking a category calls setType, which notifies all six pages. Until the fetch
 * succeeds the popup has no entries.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View.ActionItem;
import com.pelvavia.bianlichengclient.Activity.SearchActivity;
import com.pelvavia.bianlichengclient.Activity.View.PagerSlidingTabStrip;
import com.pelvavia.bianlichengclient.Activity.View.TitlePopupList;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.ZStoreCategoryListResponse;
import com.pelvavia.bianlichengclient.Bean.ZCommonItem;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;
import java.util.Observable;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrdertabFragment extends BaseFragment implements View.OnClickListener, PagerSlidingTabStrip.TabClicklistener {

	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	private ViewPager pager;
	public ArrayList<Fragment> list;
	private BaseActivity mMainAct;
	/*
	 * 全部订单
	 */
	public static final int All_ORDER = 0;
	/*
	 * 单好订单状态 待支付
	 */
	public static final int FOR_PAYMENT = 1;
	/*
	 * 单好订单状态 待发货
	 */
	public static final int TO_SEND_GOODS = 2;
	/*
	 * 单好订单状态 待收货
	 */
	public static final int FOR_GOODS = 3;
	/*
	 * 单好订单状态 待评价
	 */
	public static final int TO_COMMENT = 4;
	/*
	 * 单好订单状态 待退款
	 */
	public static final int TO_TUIKUAN = 5;
	/**
	 * Initial page index taken from the "flag" argument; the page constants above follow the same
	 * order as the tab titles.
	 */
	private int flag = -1;

	/**
	 * setChanged is needed before notifyObservers, because java.util.Observable only notifies
	 * observers when its changed flag is set.
	 */
	public class OrderTypeBean extends Observable {
		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
			this.setChanged();
			this.notifyObservers(type);
		}
	}

	/**
	 * One instance shared by all six pages, so a single setType call reaches every page.
	 */
	private OrderTypeBean mOrderType = new OrderTypeBean();
	private static final String TAG = OrdertabFragment.class.getSimpleName();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; any other activity fails this cast with a
		// ClassCastException.
		mMainAct = (BaseActivity) activity;
	}

	public void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		top_right.setBackgroundResource(R.drawable.selector_btn_function_search_bg);
		TextView title = (TextView) view.findViewById(R.id.title_bar_textview);
		title.setText("我的订单");

		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.VISIBLE);
		top_right.setOnClickListener(this);
	}

	@Override
	public void initLayout(View view) {
		initTop(view);

		// Bundle.getInt returns 0 when the key is missing, which opens the "全部" page.
		flag = getArguments().getInt("flag");
		list = new ArrayList<Fragment>();
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pager = (ViewPager) view.findViewById(R.id.pager);
		// List order must match TITLES, since the adapter returns list.get(position). The first
		// constructor argument differs for each page, and the last two pages also pass "0" as the
		// second.
		OrderStutusFragment fm = new OrderStutusFragment("", "", "", pager);
		list.add(fm);
		mOrderType.addObserver(fm);

		OrderStutusFragment fm1 = new OrderStutusFragment("0", "", "", pager);
		list.add(fm1);
		mOrderType.addObserver(fm1);

		OrderStutusFragment fm2 = new OrderStutusFragment("1", "", "", pager);
		list.add(fm2);
		mOrderType.addObserver(fm2);

		OrderStutusFragment fm3 = new OrderStutusFragment("3", "", "", pager);
		list.add(fm3);
		mOrderType.addObserver(fm3);

		OrderStutusFragment fm4 = new OrderStutusFragment("4", "0", "", pager);
		list.add(fm4);
		mOrderType.addObserver(fm4);

		OrderStutusFragment fm5 = new OrderStutusFragment("5", "0", "", pager);
		list.add(fm5);
		mOrderType.addObserver(fm5);

		// Converts 4dp to pixels; at a display density of 2.0 this gives 8 px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		adapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		tabs.setTabOnclickListener(this);
		tabs.setViewPager(pager);
		tabs.setIndicatorColor(getActivity().getResources().getColor(R.color.orange_text_color));
		if (getArguments() != null) {
			// Jumps to the page given by flag, for example 3 (FOR_GOODS) opens "待收货".
			pager.setCurrentItem(flag);
		}
		// Started last so the category list loads in the background while the pages are already
		// shown.
		initListView();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

	}

	/**
	 * Serves the prebuilt page list, the six tab titles and per-tab icon ids to the pager and the
	 * tab strip.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {

		private final String[] TITLES = { "全部", "待付款", "待发货", "待收货", "待评价", "待退款" };
		/**
		 * Only the first tab has an icon resource; the other five hold -1.
		 */
		private final int[] icons = {
		R.drawable.selector_btn_search_down
				, -1, -1, -1, -1, -1 };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {

			// Returns the instances built in initLayout instead of creating new fragments, so the
			// observers registered there stay the ones shown.
			return list.get(position);
		}

		@Override
		public int getPageIconResId(int position) {
			return icons[position];
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			goBack();
			break;
		case R.id.title_btn_function:
			Intent mIntent = new Intent();
			mIntent.setClass(mMainAct, SearchActivity.class);
			startActivity(mIntent);
			// The slide animation is applied to the host activity right after the search screen
			// starts.
			mMainAct.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;

		}
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_fragment_layout, container, false);
	}

	@Override
	public void onclick(int p, View v) {
		Log.d(TAG, "onclick===tablisetener+===p==++" + p + "==v.getid=" + v.getId());

		// index -2 marks the popup case and leaves the current page unchanged; the other branches
		// set 0 to 5.
		int index = 0;
		switch (v.getId()) {
		case 20:

			if (p == 0) {
				index = -2;
				TitlePopupList popList = new TitlePopupList(mMainAct);

				popList.setItemOnClickListener(new TitlePopupList.OnItemOnClickListener() {
					@Override
					public void onItemClick(ActionItem item, int position) {
						// Sends the chosen item's id to every registered page through the shared
						// Observable.
						mOrderType.setType(item.id);
					}
				});

				if (categoryList != null && categoryList.size() > 0) {
					int size = categoryList.size();
					for (int i = 0; i < size; i++) {
						ZCommonItem mZCommonItem = categoryList.get(i);
						// Entries are numbered with two digits: the third category becomes "03"
						// plus its name, and the twelfth becomes "12" plus its name.
						int position = i + 1;
						String n = "";
						if (position >= 10) {
							n = String.valueOf(position);
						} else {
							n = "0" + position;
						}
						String s = n + mZCommonItem.itemName;
						popList.addAction(new ActionItem(null, s, mZCommonItem.itemType));
					}
				}
				popList.show(v);

			} else {
				index = 0;
			}

			break;
		case 21:
			index = 1;
			break;
		case 22:
			index = 2;
			break;
		case 23:
			index = 3;
			break;
		case 24:
			index = 4;
			break;
		case 25:
			index = 5;
			break;

		}

		// Only the popup case (-2) skips the page change.
		if (index > -1) {
			pager.setCurrentItem(index);
		}

	}

	/**
	 * Starts empty and is replaced only when the fetch returns a non-empty list.
	 */
	private ArrayList<ZCommonItem> categoryList = new ArrayList<ZCommonItem>();

	private void initListView() {

		// Posts the current city code to the user/queryItemShop endpoint built by
		// AppConfig.APIUrl.
		String url = AppConfig.APIUrl("user", "queryItemShop");
		AjaxParams params = new AjaxParams();
		params.put("city", Const.getCityCode());

		FinalHttp fh = new FinalHttp();

		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The callback body is cast to String and parsed with Gson into the category
				// response.
				ZStoreCategoryListResponse mShopListResponse = new Gson().fromJson(
						(String) t, ZStoreCategoryListResponse.class);

				// An empty result keeps the existing list, so earlier data is not wiped out.
				if (mShopListResponse != null && mShopListResponse.list.size() > 0) {
					categoryList = mShopListResponse.list;

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure only calls super, so categoryList keeps its previous contents and
				// nothing is shown to the user.
				super.onFailure(t, errorNo, strMsg);
			}

		});

	}

}
