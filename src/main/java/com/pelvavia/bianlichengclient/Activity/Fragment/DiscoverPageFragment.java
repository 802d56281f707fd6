/*
 * Builds the discover screen from a single findQuery response: a list of new shops, two paged
 * product carousels and a list of the nearest shops. LoadData runs from loadMethod, parses the
 * reply with Gson and hands each list to either fillFjQxdata (at most three shop rows) or
 * fillfGzTjData (product pages of two, with dot indicators set up by initViewPager). The nearby
 * list is sorted by straight-line distance from the position held in Const. Its switch button
 * pages through queryFjShop three shops at a time using fjPage, which both onClick and
 * loadNearFindSwitch's callback change. Row and page taps open detail activities, and section
 * headers open list fragments through switchFragment.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Adapter.DiscoverViewPagerAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MerchantsDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.Bean.Wrapi.DiscoverProductResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.DiscoverListGoodsProductFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.DiscoverShopListFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.SearchGoodsFragment;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Util.DateTimeUtil;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopChianRespone;
import com.pelvavia.bianlichengclient.Bean.ZDiscoverList;
import com.pelvavia.bianlichengclient.Bean.ZDiscoverProductItem;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * imageLoader and switchFragment come from BaseBackFragment, since this class declares neither;
 * the overridden setContentView, initLayout, initListener and loadMethod are its hooks.
 */
public class DiscoverPageFragment extends BaseBackFragment implements OnClickListener {

	private final static String TAG = DiscoverPageFragment.class.getSimpleName();
	/**
	 * llFlashipContainer receives new-shop rows and llFlashipFjContainer receives nearby rows;
	 * fillFjQxdata compares its argument to llFlashipFjContainer by identity to decide whether to
	 * sort by distance and show a KM label.
	 */
	private LinearLayout llFlashipContainer,llFlashipFjContainer;
	private Button searchButton, callBackButton;
	private TextView titleTextView;
	private MainActivity mActivity;
	private ViewPager gzViewpager, tjViewpager;
	private ViewGroup group,gzgroup,tjgroup;
	/**
	 * Static, so every instance of this fragment shares it; MyListener.onPageSelected writes the
	 * last selected page here, whichever carousel fired.
	 */
	private static int c_id = 0;
	private ArrayList<Shop> gzShopList;
	/**
	 * Advanced after each switch tap, and reset to 2 when a page comes back empty. Page 1 is the
	 * group already shown.
	 */
	private int fjPage = 2;// 附近发现起始页

	/**
	 * Caches the host as MainActivity, so the fragment must be attached to a MainActivity or this
	 * cast throws ClassCastException; later code uses mActivity for inflation, rbMain and
	 * exitBy2Click. The layout is inflated with a null parent, so layout attributes on its root
	 * have no container to apply to.
	 */
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity = (MainActivity) getActivity();

		return inflater.inflate(R.layout.fragment_discover_page, null);
	}
	/**
	 * Shows the activity's main_radio_group on every resume; onDetach does the same, so the bar is
	 * visible both when this page comes back and when it leaves.
	 */
	public void onResume() {
		super.onResume();
		mActivity.findViewById(R.id.main_radio_group).setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "===========onCreate======");
	}

	/**
	 * Binds the header, both carousels with their dot groups and the two shop containers, and
	 * routes every section tap to onClick; no data is requested here, loadMethod does that.
	 */
	@Override
	public void initLayout(View view) {

		initTop(view);
		LinearLayout ll_refresh_find = (LinearLayout) view
				.findViewById(R.id.ll_refresh_find);
		gzViewpager = (ViewPager) view.findViewById(R.id.gzfind_viewpager);
		tjViewpager = (ViewPager) view.findViewById(R.id.tjfind_viewpager);
		gzgroup = (ViewGroup) view.findViewById(R.id.gzfind_viewroup);
		tjgroup = (ViewGroup) view.findViewById(R.id.tjfind_viewGroup);
		ll_refresh_find.setOnClickListener(this);
		view.findViewById(R.id.ll_tuijian_finds).setOnClickListener(this);
		view.findViewById(R.id.ll_gz_finds).setOnClickListener(this);
		view.findViewById(R.id.ll_near_finds).setOnClickListener(this);
		llFlashipContainer = (LinearLayout) view
				.findViewById(R.id.llFlashipContainer);
		llFlashipFjContainer = (LinearLayout) view.findViewById(R.id.llFlashipFjContainer);
		view.findViewById(R.id.tv_fj_switch).setOnClickListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().findViewById(R.id.main_radio_group).setVisibility(
				View.VISIBLE);
	}

	/**
	 * Wires the header's back and search buttons to onClick, forces the back button visible and
	 * sets the title text.
	 */
	private void initTop(View view) {
		callBackButton = (Button) view.findViewById(R.id.title_btn_exit);
		searchButton = (Button) view.findViewById(R.id.title_btn_search);
		callBackButton.setVisibility(View.VISIBLE);

		callBackButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
		titleTextView.setText("发现");
	}

	/**
	 * Listeners are attached in initLayout and initTop instead.
	 */
	@Override
	public void initListener() {

	}

	/**
	 * Starts the single combined request; the per-section loaders further down are not called from
	 * here.
	 */
	@Override
	public void loadMethod() {
		LoadData();
	};

	// 填充附近发现 换一组 方法
	private void fillNearFindData(int page) {
		// Draws nearShopList from index 3*page to the end of the list, not just three rows. When
		// the start index is at or past the end, both page and fjPage drop to 0 and the whole list
		// is drawn. Example: with seven shops, page 2 starts at 6 and draws one row; page 3 gives
		// 9 >= 7, so it restarts at 0 and draws all seven. nearShopList must already be set by
		// LoadData or loadFjFX.
		int size = 3;

		if (llFlashipFjContainer.getChildCount() > 0) {
			llFlashipFjContainer.removeAllViews();
		}
		if (size * page >= nearShopList.size()) {// 当前页*3>=集合长度 重置为第一页
			fjPage = 0;
			page = 0;
		}
		for (int i = size * page; i < nearShopList.size(); i++) {
			Shop fs = nearShopList.get(i);

			LinearLayout convertView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_find_store, null);

			ImageView iv_store_ic = (ImageView) convertView.findViewById(R.id.iv_store_ic);
			TextView storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
			TextView tv_jyfw = (TextView) convertView.findViewById(R.id.tv_jyfw);
			TextView view1 = (TextView) convertView.findViewById(R.id.tv_distance);
			TextView tv_llcount = (TextView) convertView.findViewById(R.id.tv_llcount);
			TextView view2 = (TextView) convertView.findViewById(R.id.tv_zancount);
			TextView tv_gzcount = (TextView) convertView.findViewById(R.id.tv_gzcount);

			storeName.setText(fs.getShopName() + "");
			tv_jyfw.setText("经营范围：" + fs.getAddress());
			tv_llcount.setText("浏览量：" + fs.getReadTimes());
			tv_gzcount.setText("关注：" + fs.getShopMzCount());

			imageLoader.displayImage(fs.getShopLogo(), iv_store_ic);

			// The row opens ShopDetailActivity with the shop's id under shopId.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle argBundle = new Bundle();
					argBundle.putString("shopId", fs.getShopId());
					Log.i(TAG, "shopId is:" + fs.getShopId());
					Intent intent = new Intent(mActivity, ShopDetailActivity.class);
					intent.putExtras(argBundle);
					startActivity(intent);
				}
			});
			llFlashipFjContainer.addView(convertView);
		}
	}

	/**
	 * GETs findQuery for the current city with an empty region and fills all four sections from
	 * one response. On failure it only logs, so the sections stay empty.
	 */
	private void LoadData() {
		String url = AppConfig.APIUrl("user", "findQuery");
		AjaxParams params = new AjaxParams();
		params.put("city", Const.getCityCode());
		params.put("region", "");
		FinalHttp http = new FinalHttp();
		http.get(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.v(TAG, "发现首页查询t is:" + t);
				// The body is cast to String before parsing, so the callback relies on the HTTP
				// library delivering text.
				DiscoverProductResponse res = new Gson().fromJson((String) t, DiscoverProductResponse.class);

				// nearShopList points at the same list object that fillFjQxdata sorts below. After
				// this callback nearShopList is therefore in distance order too, and the fallback
				// in loadNearFindSwitch redraws its nearest three.
				nearShopList = res.listFjShop;

				// New shops show days since creation and nearby shops show kilometres;
				// fillFjQxdata picks the label from the container it is given.
				fillFjQxdata(res.listNewShop, llFlashipContainer);
				// fillfGzTjData returns without touching the carousel when its list is null or
				// empty.
				fillfGzTjData(res.listGzProduct, gzgroup, gzViewpager);
				fillFjQxdata(res.listFjShop, llFlashipFjContainer);
				fillfGzTjData(res.listTjFindProduct, tjgroup, tjViewpager);

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.v(TAG, "发现首页查询失败:" + t + "--errono-==" + errorNo);
			}
		});
	}

	/**
	 * POSTs queryNewShop for page 1 with fifteen shops and appends one item_flaship_store row per
	 * shop to llFlashipContainer without clearing it first, so rows already there stay above the
	 * new ones. Each row hides its ck view and takes the follower count from getScTimes. Failure
	 * goes only to the superclass handler.
	 */
	private void loadQXFX() {
		String storeUrl = AppConfig.APIUrl("user", "queryNewShop");
		AjaxParams storeParams = new AjaxParams();
		storeParams.put("page", "1");
		storeParams.put("pageSize", "15");
		storeParams.put("city", Const.getCityCode());

		FinalHttp finalHttp2 = new FinalHttp();
		finalHttp2.post(storeUrl, storeParams, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				OpenShopChianRespone mOpenShopChianRespone = new Gson()
						.fromJson((String) t, OpenShopChianRespone.class);
				Log.v(TAG, "抢鲜发现t is:" + t);
				// Keeps the reply in qxShopList; the rows below are built from this same list.
				qxShopList = mOpenShopChianRespone.list;
				int count = qxShopList.size();
				for (int i = 0; i < count; i++) {
					final Shop fs = qxShopList.get(i);

					LinearLayout convertView = (LinearLayout) LayoutInflater
							.from(mActivity).inflate(
									R.layout.item_flaship_store, null);

					ImageView iv_store_ic = (ImageView) convertView
							.findViewById(R.id.iv_store_ic);
					TextView storeName = (TextView) convertView
							.findViewById(R.id.tv_store_name);
					TextView tv_jyfw = (TextView) convertView
							.findViewById(R.id.tv_jyfw);
					TextView tv_llcount = (TextView) convertView
							.findViewById(R.id.tv_llcount);
					TextView view = (TextView) convertView
							.findViewById(R.id.tv_zancount);
					TextView tv_gzcount = (TextView) convertView
							.findViewById(R.id.tv_gzcount);
					View ck = convertView.findViewById(R.id.ck);
					ck.setVisibility(View.GONE);
					storeName.setText(fs.getShopName() + "");
					tv_jyfw.setText("经营范围：" + fs.getAddress());
					tv_llcount.setText("浏览量：" + fs.getReadTimes());
					tv_gzcount.setText("关注：" + fs.getScTimes());

					imageLoader.displayImage(fs.getShopLogo(), iv_store_ic);

					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Bundle argBundle = new Bundle();
							argBundle.putString("shopId", fs.getShopId());
							Log.i(TAG, "shopId is:" + fs.getShopId());
							Intent intent = new Intent(mActivity,
									ShopDetailActivity.class);
							intent.putExtras(argBundle);
							startActivity(intent);
						}
					});

					llFlashipContainer.addView(convertView);

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	/**
	 * Splits productList into carousel pages of two. splitCount is the count halved and rounded
	 * up: five products give three pages (indexes 0-1, 2-3, 4) and four give two. Page i shows
	 * item 2i in its left slot and item 2i+1 in rlSecond. All pages, with the dot group passed in,
	 * go to initViewPager.
	 */
	private void fillfGzTjData(List<Product> productList, ViewGroup group, ViewPager viewpager) {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		if (productList != null && productList.size() > 0) {
			final int listCount = productList.size();
			int countPerView = 2;
			ArrayList<View> gzList = new ArrayList<View>();

			int splitCount = 0;
			if (listCount % countPerView > 0) {
				splitCount = listCount / countPerView + 1;
			} else {
				splitCount = listCount / countPerView;
			}

			for (int i = 0; i < splitCount; i++) {

				View view = inflater.inflate(R.layout.item_gzdiscover_layout, null);

				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				TextView tv_intro = (TextView) view.findViewById(R.id.tv_intro);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				TextView view1 = (TextView) view.findViewById(R.id.tv_shoucang);

				final Product mZProductItem = productList.get(i * countPerView);
				imageLoader.displayImage(mZProductItem.getLogo(), iv);
				tv_intro.setText(mZProductItem.getProductName());
				tv_price.setText("￥" + mZProductItem.getPrice());

				RelativeLayout rlSecond = (RelativeLayout) view.findViewById(R.id.rlSecond);

				// Inside the loop i never exceeds splitCount-1, so this branch handles only the
				// last page, and the inner test comes down to whether the product count is odd.
				if (i >= splitCount - 1) {
					// Odd count: the last page has no second product, so rlSecond is made
					// INVISIBLE, which keeps its space, and is bound to the left product so no
					// index past the end is read.
					if (i != splitCount - 1 || listCount % countPerView != 0) {
						rlSecond.setVisibility(View.INVISIBLE);
						ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
						TextView tv_intro1 = (TextView) view.findViewById(R.id.tv_intro1);
						TextView tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
						TextView view2 = (TextView) view.findViewById(R.id.tv_shoucang1);
						final Product mZProductItem1 = mZProductItem;
						imageLoader.displayImage(mZProductItem1.getLogo(), iv1);
						tv_intro1.setText(mZProductItem1.getProductName());
						tv_price1.setText("￥" + mZProductItem1.getPrice());

						rlSecond.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// productType selects the screen. For 1 (goods) and 2 (food) the
								// id goes under ID, and for 3 (movie) it goes under productId.
								Intent intent = null;
								String prodcutId = mZProductItem.getProductId() + "";
								if (mZProductItem.productType.equals("1")) {// 商品
									intent = new Intent(getActivity(), GoodDetailActivity.class);
									intent.putExtra("ID", "" + prodcutId);
								} else if (mZProductItem.productType.equals("2")) {// 美食
									intent = new Intent(getActivity(), FoodDetaiActivity.class);
									intent.putExtra("ID", "" + prodcutId);
								} else if (mZProductItem.productType.equals("3")) {// 电影
									intent = new Intent(getActivity(), MovieDetailActivity.class);
									intent.putExtra("productId", "" + prodcutId);
								}
								startActivity(intent);
								// Called right after startActivity so the detail screen opens with
								// the push_right animations.
								getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						});
					} else {

						// Even count: the last page holds items 2i and 2i+1, and both exist.
						rlSecond.setVisibility(View.VISIBLE);

						ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
						TextView tv_intro1 = (TextView) view.findViewById(R.id.tv_intro1);
						TextView tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
						TextView view2 = (TextView) view.findViewById(R.id.tv_shoucang1);

						final Product mZProductItem1 = productList.get(i * countPerView + 1);
						imageLoader.displayImage(mZProductItem1.getLogo(), iv1);
						tv_intro1.setText(mZProductItem1.getProductName());
						tv_price1.setText("￥" + mZProductItem1.getPrice());

						rlSecond.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = null;
								String prodcutId = mZProductItem1.getProductId() + "";
								if (mZProductItem1.productType.equals("1")) {// 商品
									intent = new Intent(getActivity(), GoodDetailActivity.class);
									intent.putExtra("ID", "" + prodcutId);
								} else if (mZProductItem1.productType.equals("2")) {// 美食
									intent = new Intent(getActivity(), FoodDetaiActivity.class);
									intent.putExtra("ID", "" + prodcutId);
								} else if (mZProductItem1.productType.equals("3")) {// 电影
									intent = new Intent(getActivity(), MovieDetailActivity.class);
									intent.putExtra("productId", "" + prodcutId);
								}
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						});
					}
				} else {
					// Every page before the last is full, because 2i+1 stays at most listCount-2
					// there; with five products, page 1 reads indexes 2 and 3.
					rlSecond.setVisibility(View.VISIBLE);

					ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
					TextView tv_intro1 = (TextView) view.findViewById(R.id.tv_intro1);
					TextView tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
					TextView view2 = (TextView) view.findViewById(R.id.tv_shoucang1);

					final Product mZProductItem1 = productList.get(i * countPerView + 1);
					imageLoader.displayImage(mZProductItem1.getLogo(), iv1);
					tv_intro1.setText(mZProductItem1.getProductName());
					tv_price1.setText("￥" + mZProductItem1.getPrice());

					rlSecond.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = null;
							String prodcutId = mZProductItem1.getProductId() + "";
							if (mZProductItem1.productType.equals("1")) {// 商品
								intent = new Intent(getActivity(), GoodDetailActivity.class);
								intent.putExtra("ID", "" + prodcutId);
							} else if (mZProductItem1.productType.equals("2")) {// 美食
								intent = new Intent(getActivity(), FoodDetaiActivity.class);
								intent.putExtra("ID", "" + prodcutId);
							} else if (mZProductItem1.productType.equals("3")) {// 电影
								intent = new Intent(getActivity(), MovieDetailActivity.class);
								intent.putExtra("productId", "" + prodcutId);
							}
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					});
				}

				// 点击跳转详情
				view.findViewById(R.id.rl_01).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The left slot uses the same type dispatch on item 2i.
						Intent intent = null;
						String prodcutId = mZProductItem.getProductId() + "";
						if (mZProductItem.productType.equals("1")) {// 商品
							intent = new Intent(getActivity(), GoodDetailActivity.class);
							intent.putExtra("ID", "" + prodcutId);
						} else if (mZProductItem.productType.equals("2")) {// 美食
							intent = new Intent(getActivity(), FoodDetaiActivity.class);
							intent.putExtra("ID", "" + prodcutId);
						} else if (mZProductItem.productType.equals("3")) {// 电影
							intent = new Intent(getActivity(), MovieDetailActivity.class);
							intent.putExtra("productId", "" + prodcutId);
						}
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				});
				gzList.add(view);
			}

			// Dots are added to the group passed in, so each call must be given the group that
			// matches its pager.
			initViewPager(group, viewpager, gzList);

		} else {
			return;
		}
	}

	/**
	 * Holds the last nearby list from LoadData or loadFjFX; fillNearFindData and the empty-page
	 * fallback of loadNearFindSwitch redraw from it.
	 */
	private List<Shop> nearShopList;

	private ArrayList<Shop> tjShopList, qxShopList;

	/**
	 * Draws at most the first three shops of listFjShop into viewGroup, appending to whatever it
	 * already holds; loadNearFindSwitch clears the container before calling. For the nearby
	 * container it first sets each shop's distance from getDistance and sorts the list in place,
	 * nearest first, so the caller's list is reordered.
	 */
	@SuppressLint("DefaultLocale")
	private void fillFjQxdata(List<Shop> listFjShop, LinearLayout viewGroup) {
		if (viewGroup == llFlashipFjContainer) {// 如果为附近发现

			for (final Shop s : listFjShop) {
				s.distance = getDistance(s.getRegion()); // 计算与当前位置的距离
			}
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true"); // 使用旧版归并排序
			Collections.sort(listFjShop, new Comparator<Shop>() { // 按距离由近到远排序

						@Override
						public int compare(Shop s1, Shop s2) {
							// Compares the float distances directly and returns 0 on ties;
							// Collections.sort is stable, so shops at equal distance keep their
							// server order.
							return (s1.distance > s2.distance) ? 1 : (s1.distance < s2.distance ? -1 : 0);
						}
					});
		}
		// count is min(3, size): an empty list draws nothing, and five shops draw the first three.
		int count = 3;

		if (listFjShop.size() > 3) {
			count = 3;
		} else {
			count = listFjShop.size();
		}

		for (int i = 0; i < count; i++) {
			final Shop fs = listFjShop.get(i);

			LinearLayout convertView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_find_store, null);

			ImageView iv_store_ic = (ImageView) convertView.findViewById(R.id.iv_store_ic);
			TextView storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
			TextView tv_jyfw = (TextView) convertView.findViewById(R.id.tv_jyfw);
			TextView tv_llcount = (TextView) convertView.findViewById(R.id.tv_llcount);
			TextView tv_dayCount = (TextView) convertView.findViewById(R.id.tv_distance);
			TextView view1 = (TextView) convertView.findViewById(R.id.tv_zancount);
			TextView tv_gzcount = (TextView) convertView.findViewById(R.id.tv_gzcount);

			storeName.setText(fs.getShopName() + "");
			// Here the scope label shows getDescTagList; the other shop loaders put getAddress
			// under the same label.
			tv_jyfw.setText("经营范围：" + fs.getDescTagList());
			tv_llcount.setText("浏览量：" + fs.getReadTimes());
			tv_gzcount.setText("关注：" + fs.getScTimes());
			if (viewGroup == llFlashipFjContainer) { // 如果为附近的商铺，显示距离
				// distance is in metres. Dividing by 1000 and formatting with one decimal turns
				// 1234 m into 1.2KM; shops with no region keep distance 0 and show 0.0KM.
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				String p = decimalFormat
						.format(fs.distance / (float) 1000);

				tv_dayCount.setText(p + "KM");
			} else {// 否则显示天数
				// The new-shop container shows the day count DateTimeUtil derives from createTime.
				tv_dayCount.setText(DateTimeUtil.getDayCount(fs
						.getCreateTime()) + "天");
			}
			imageLoader.displayImage(fs.getShopLogo(), iv_store_ic);

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Types 1 and 2 both open ShopDetailActivity with shopId in a bundle, and type
					// 3 opens MerchantsDetailActivity with shopId as a plain extra.
					Intent intent = null;
					if (fs.type.equals("1")) {
						Bundle argBundle = new Bundle();
						argBundle.putString("shopId", fs.getShopId());
						Log.i(TAG, "shopId is:" + fs.getShopId());
						intent = new Intent(mActivity,
								ShopDetailActivity.class);
						intent.putExtras(argBundle);
						
					} else if (fs.type.equals("2")) {
						Bundle argBundle = new Bundle();
						argBundle.putString("shopId", fs.getShopId());
						Log.i(TAG, "shopId is:" + fs.getShopId());
						intent = new Intent(mActivity,
								ShopDetailActivity.class);
						intent.putExtras(argBundle);
						
					} else if (fs.type.equals("3")) {
						intent = new Intent(mActivity,
								MerchantsDetailActivity.class);
						intent.putExtra("shopId", fs.getShopId());
					}
					startActivity(intent);
				}
			});

			viewGroup.addView(convertView);
		}
	}

	// 附近发现
	private void loadFjFX() {
		// POSTs queryFjShop for page 1 with fifteen shops, sending a fixed region string where
		// loadNearFindSwitch sends Const's position. It replaces nearShopList with the reply and
		// appends unsorted rows, with no distance label, to llFlashipFjContainer without clearing
		// it.
		String storeUrl = AppConfig.APIUrl("user", "queryFjShop");
		AjaxParams storeParams = new AjaxParams();
		storeParams.put("page", "1");
		storeParams.put("pageSize", "15");
		storeParams.put("city", Const.getCityCode());
		storeParams.put("region", "121.48,31.22");

		FinalHttp finalHttp2 = new FinalHttp();
		finalHttp2.post(storeUrl, storeParams, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				OpenShopChianRespone mOpenShopChianRespone = new Gson()
						.fromJson((String) t, OpenShopChianRespone.class);
				Log.v(TAG, "附近发现 t is:" + t);
				nearShopList = mOpenShopChianRespone.list;

				int count = nearShopList.size();
				for (int i = 0; i < count; i++) {
					final Shop fs = nearShopList.get(i);

					LinearLayout convertView = (LinearLayout) LayoutInflater
							.from(mActivity).inflate(
									R.layout.item_flaship_store, null);

					ImageView iv_store_ic = (ImageView) convertView
							.findViewById(R.id.iv_store_ic);
					TextView storeName = (TextView) convertView
							.findViewById(R.id.tv_store_name);
					TextView tv_jyfw = (TextView) convertView
							.findViewById(R.id.tv_jyfw);
					TextView tv_llcount = (TextView) convertView
							.findViewById(R.id.tv_llcount);
					TextView view = (TextView) convertView
							.findViewById(R.id.tv_zancount);
					TextView tv_gzcount = (TextView) convertView
							.findViewById(R.id.tv_gzcount);
					View ck = convertView.findViewById(R.id.ck);
					// The ck view is hidden on every row, as in loadQXFX.
					ck.setVisibility(View.GONE);
					storeName.setText(fs.getShopName() + "");
					tv_jyfw.setText("经营范围：" + fs.getAddress());
					tv_llcount.setText("浏览量：" + fs.getReadTimes());
					tv_gzcount.setText("关注：" + fs.getShopMzCount());

					imageLoader.displayImage(fs.getShopLogo(), iv_store_ic);

					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Bundle argBundle = new Bundle();
							argBundle.putString("shopId", fs.getShopId());
							Log.i(TAG, "shopId is:" + fs.getShopId());
							Intent intent = new Intent(mActivity,
									ShopDetailActivity.class);
							intent.putExtras(argBundle);
							startActivity(intent);
						}
					});

					llFlashipFjContainer.addView(convertView);

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	// 关注发现
	private void loadGZFX() {
		// POSTs queryGzProduct for page 1 with fifteen items and builds the followed-products
		// carousel with the same two-per-page split as fillfGzTjData, but from
		// ZDiscoverProductItem fields. oriPrice is shown as sent, without a currency sign, and
		// every tap opens GoodDetailActivity with the id under ID, whatever the product type.
		String storeUrl = AppConfig.APIUrl("user", "queryGzProduct");
		AjaxParams storeParams = new AjaxParams();
		storeParams.put("page", "1");
		storeParams.put("pageSize", "15");
		storeParams.put("city", Const.getCityCode());

		FinalHttp finalHttp2 = new FinalHttp();
		finalHttp2.post(storeUrl, storeParams, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				ZDiscoverList mZDiscoverList = new Gson().fromJson((String) t, ZDiscoverList.class);
				Log.v(TAG, "关注发现t is:" + t);
				LayoutInflater inflater = mActivity.getLayoutInflater();
				// Returns quietly when the reply parses to null or has no items, leaving the
				// carousel as it was.
				if (mZDiscoverList != null && mZDiscoverList.list.size() > 0) {
					final int listCount = mZDiscoverList.list.size();
					int countPerView = 2;
					ArrayList<View> gzList = new ArrayList<View>();

					int splitCount = 0;
					if (listCount % countPerView > 0) {
						splitCount = listCount / countPerView + 1;
					} else {
						splitCount = listCount / countPerView;
					}

					for (int i = 0; i < splitCount; i++) {

						View view = inflater.inflate(
								R.layout.item_gzdiscover_layout, null);

						ImageView iv = (ImageView) view.findViewById(R.id.iv);
						TextView tv_intro = (TextView) view.findViewById(R.id.tv_intro);
						TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
						TextView view1 = (TextView) view.findViewById(R.id.tv_shoucang);

						final ZDiscoverProductItem mZProductItem = mZDiscoverList.list.get(i * countPerView);
						imageLoader.displayImage(mZProductItem.logo, iv);
						tv_intro.setText(mZProductItem.productName);
						tv_price.setText(mZProductItem.oriPrice);

						RelativeLayout rlSecond = (RelativeLayout) view.findViewById(R.id.rlSecond);

						if (i >= splitCount - 1) {
							// Odd count: the last page's right slot is hidden and left unbound, so
							// it keeps whatever the layout shows by default.
							if (i != splitCount - 1 || listCount % countPerView != 0) {
								rlSecond.setVisibility(View.INVISIBLE);
							} else {

								rlSecond.setVisibility(View.VISIBLE);

								ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
								TextView tv_intro1 = (TextView) view.findViewById(R.id.tv_intro1);
								TextView tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
								TextView view2 = (TextView) view.findViewById(R.id.tv_shoucang1);

								final ZDiscoverProductItem mZProductItem1 = mZDiscoverList.list.get(i * countPerView + 1);
								imageLoader.displayImage(mZProductItem1.logo, iv1);
								tv_intro1.setText(mZProductItem1.productName);
								tv_price1.setText(mZProductItem1.oriPrice);

								rlSecond.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												mActivity,
												GoodDetailActivity.class);
										intent.putExtra("ID", "" + mZProductItem1.productId);
										Log.d(TAG, "ID:" + mZProductItem1.productId);
										startActivity(intent);

									}
								});
							}
						} else {
							rlSecond.setVisibility(View.VISIBLE);

							ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
							TextView tv_intro1 = (TextView) view.findViewById(R.id.tv_intro1);
							TextView tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
							TextView view2 = (TextView) view.findViewById(R.id.tv_shoucang1);

							final ZDiscoverProductItem mZProductItem1 = mZDiscoverList.list
									.get(i * countPerView + 1);
							imageLoader.displayImage(mZProductItem1.logo, iv1);
							tv_intro1.setText(mZProductItem1.productName);
							tv_price1.setText(mZProductItem1.oriPrice);

							rlSecond.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mActivity,
											GoodDetailActivity.class);
									intent.putExtra("ID", ""
											+ mZProductItem1.productId);
									Log.d(TAG, "ID:" + mZProductItem1.productId);
									startActivity(intent);

								}
							});
						}

						// 点击跳转详情
						view.findViewById(R.id.rl_01).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										GoodDetailActivity.class);
								intent.putExtra("ID", "" + mZProductItem.productId);
								Log.d(TAG, "ID:" + mZProductItem.productId);
								startActivity(intent);
							}
						});

						gzList.add(view);
					}

					// Writes to the gzgroup and gzViewpager fields directly instead of taking them
					// as parameters.
					initViewPager(gzgroup, gzViewpager, gzList);

				} else {
					return;
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	// 推荐发现
	private void loadTJFX() {
		// Works like loadGZFX but calls queryTjProduct and fills tjgroup and tjViewpager.
		String storeUrl = AppConfig.APIUrl("user", "queryTjProduct");
		AjaxParams storeParams = new AjaxParams();
		storeParams.put("page", "1");
		storeParams.put("pageSize", "15");
		storeParams.put("city", Const.getCityCode());

		FinalHttp finalHttp2 = new FinalHttp();
		finalHttp2.post(storeUrl, storeParams, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.v(TAG, "推荐t is:" + t);

				ZDiscoverList mZDiscoverList = new Gson().fromJson((String) t,
						ZDiscoverList.class);

				LayoutInflater inflater = mActivity.getLayoutInflater();
				if (mZDiscoverList != null && mZDiscoverList.list.size() > 0) {
					final int listCount = mZDiscoverList.list.size();
					int countPerView = 2;
					ArrayList<View> tjList = new ArrayList<View>();

					int splitCount = 0;
					if (listCount % countPerView > 0) {
						splitCount = listCount / countPerView + 1;
					} else {
						splitCount = listCount / countPerView;
					}

					for (int i = 0; i < splitCount; i++) {

						View view = inflater.inflate(
								R.layout.item_gzdiscover_layout, null);

						ImageView iv = (ImageView) view.findViewById(R.id.iv);
						TextView tv_intro = (TextView) view.findViewById(R.id.tv_intro);
						TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
						TextView view1 = (TextView) view.findViewById(R.id.tv_shoucang);

						final ZDiscoverProductItem mZProductItem = mZDiscoverList.list
								.get(i * countPerView);
						imageLoader.displayImage(mZProductItem.logo, iv);
						tv_intro.setText(mZProductItem.productName);
						tv_price.setText(mZProductItem.oriPrice);

						RelativeLayout rlSecond = (RelativeLayout) view.findViewById(R.id.rlSecond);

						// As in loadGZFX, this is the last page only; an odd count hides its right
						// slot.
						if (i >= splitCount - 1) {
							if (i != splitCount - 1 || listCount % countPerView != 0) {
								rlSecond.setVisibility(View.INVISIBLE);
							} else {
								rlSecond.setVisibility(View.VISIBLE);

								ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
								TextView tv_intro1 = (TextView) view.findViewById(R.id.tv_intro1);
								TextView tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
								TextView view2 = (TextView) view.findViewById(R.id.tv_shoucang1);

								final ZDiscoverProductItem mZProductItem1 = mZDiscoverList.list
										.get(i * countPerView + 1);
								imageLoader.displayImage(mZProductItem1.logo,iv1);
								tv_intro1.setText(mZProductItem1.productName);
								tv_price1.setText(mZProductItem1.oriPrice);

								rlSecond.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mActivity, GoodDetailActivity.class);
										intent.putExtra("ID", "" + mZProductItem1.productId);
										Log.d(TAG, "ID:" + mZProductItem1.productId);
										startActivity(intent);

									}
								});
							}
						} else {
							rlSecond.setVisibility(View.VISIBLE);

							ImageView iv1 = (ImageView) view.findViewById(R.id.iv1);
							TextView tv_intro1 = (TextView) view
									.findViewById(R.id.tv_intro1);
							TextView tv_price1 = (TextView) view
									.findViewById(R.id.tv_price1);
							TextView view2 = (TextView) view
									.findViewById(R.id.tv_shoucang1);

							final ZDiscoverProductItem mZProductItem1 = mZDiscoverList.list
									.get(i * countPerView + 1);
							imageLoader.displayImage(mZProductItem1.logo, iv1);
							tv_intro1.setText(mZProductItem1.productName);
							tv_price1.setText(mZProductItem1.oriPrice);

							rlSecond.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mActivity, GoodDetailActivity.class);
									intent.putExtra("ID", "" + mZProductItem1.productId);
									Log.d(TAG, "ID:" + mZProductItem1.productId);
									startActivity(intent);

								}
							});
						}

						// 点击跳转详情
						view.findViewById(R.id.rl_01).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity, GoodDetailActivity.class);
								intent.putExtra("ID", "" + mZProductItem.productId);
								Log.d(TAG, "ID:" + mZProductItem.productId);
								startActivity(intent);
							}
						});
						tjList.add(view);
					}

					initViewPager(tjgroup, tjViewpager, tjList);

				} else {
					return;
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Single dispatcher for the header buttons and section headers. Each section header builds a
	 * list fragment, puts a title and a content flag in its arguments and shows it with
	 * switchFragment.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_btn_exit:
			// Back checks MainActivity's rbMain radio button instead of leaving this fragment.
			mActivity.rbMain.setChecked(true);

			break;

		case R.id.title_btn_search:
			
			SearchGoodsFragment sgFragment = new SearchGoodsFragment();
			Bundle sgArgs = new Bundle();
			sgArgs.putInt("flag", SearchGoodsFragment.FLAG_FIND);
			sgFragment.setArguments(sgArgs);
			// This case uses the two-argument switchFragment overload, while the section cases use
			// the one-argument form.
			switchFragment(sgFragment, true);
			
			break;

		case R.id.ll_refresh_find:// 抢鲜发现
			DiscoverShopListFragment cfFragment = new DiscoverShopListFragment();
			Bundle args = new Bundle();
			args.putString("title", "抢鲜发现");
			args.putInt(DiscoverShopListFragment.FLAG_CONTENT, DiscoverShopListFragment.REFRESH_FIND);
			cfFragment.setArguments(args);
			switchFragment(cfFragment);
			break;
		
		case R.id.ll_gz_finds:// 关注列表
			
			DiscoverListGoodsProductFragment gzFragment = new DiscoverListGoodsProductFragment();
			Bundle gzArgs = new Bundle();
			gzArgs.putString("title", "关注发现");
			// Product lists receive their flag under the literal key flag_content, while shop
			// lists use DiscoverShopListFragment.FLAG_CONTENT.
			gzArgs.putInt("flag_content", DiscoverListGoodsProductFragment.GZ_FIND);
			gzFragment.setArguments(gzArgs);
			switchFragment(gzFragment);
			
			break;
			
		case R.id.ll_near_finds:// 附近发现列表
			
			DiscoverShopListFragment nearFragment = new DiscoverShopListFragment();
			Bundle nearArgs = new Bundle();
			nearArgs.putString("title", "附近发现");
			nearArgs.putInt(DiscoverShopListFragment.FLAG_CONTENT, DiscoverShopListFragment.NEAR_FIND);
			nearFragment.setArguments(nearArgs);
			switchFragment(nearFragment);
			
			break;
		
		case R.id.tv_fj_switch:// 附近商铺 换一组
			// The request reads fjPage while it is being built, before the increment below. The
			// first tap therefore sends page 2, and each later tap sends the next group of three.
			loadNearFindSwitch();
			fjPage++;// 附近发现起始页+1
			break;
		
		case R.id.ll_tuijian_finds:// 推荐列表
			
			DiscoverListGoodsProductFragment tjFragment = new DiscoverListGoodsProductFragment();
			Bundle tjArgs = new Bundle();
			tjArgs.putString("title", "推荐发现");
			tjArgs.putInt("flag_content", DiscoverListGoodsProductFragment.TJ_FIND);
			tjFragment.setArguments(tjArgs);
			switchFragment(tjFragment);
			
			break;
		
		default:
			break;
		}

	}
	
	/**
	 * 附近发现 换一组 调用的是附近发现数据接口 根据经纬度查询
	 */
	private void loadNearFindSwitch() {
		// Requests one page of three nearby shops around Const's position, sent as latitude then
		// longitude, the order getDistance parses. On success it clears llFlashipFjContainer, then
		// draws that page sorted by distance, or falls back as described below. On failure it only
		// logs and leaves the current rows.
		String storeUrl = AppConfig.APIUrl("user", "queryFjShop");
		AjaxParams storeParams = new AjaxParams();
		storeParams.put("region", Const.locationLat + "," + Const.locationLongi);
		storeParams.put("page", String.valueOf(fjPage));// 起始页
		storeParams.put("pageSize", "3");
		storeParams.put("city", Const.getCityCode());

		FinalHttp finalHttp2 = new FinalHttp();
		finalHttp2.post(storeUrl, storeParams, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "附近发现数据查询  t==" + t);
				OpenShopChianRespone mOpenShopChianRespone = new Gson().fromJson((String) t, OpenShopChianRespone.class);

				if (llFlashipFjContainer.getChildCount() > 0) {
					llFlashipFjContainer.removeAllViews();
				}
				// A null response, a null list and an empty list all count as no data, so a page
				// past the last shop goes to the fallback.
				if (mOpenShopChianRespone != null && mOpenShopChianRespone.list != null && mOpenShopChianRespone.list.size()!=0) {
					fillFjQxdata(mOpenShopChianRespone.list, llFlashipFjContainer);
				} else {
					// This callback runs after onClick has already advanced fjPage, so this reset
					// wins and the next tap asks for page 2 again. The fallback redraws the first
					// three shops of nearShopList.
					fjPage = 2;
					if (nearShopList != null) {
						fillFjQxdata(nearShopList, llFlashipFjContainer);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "附近发现数据查询  失败t==" + t + "--erroNO==" + errorNo);
			}
		});
	}

	/**
	 * Returns count new Shop objects that all carry the same fixed logo, name, follower count,
	 * view count and tag text; a count of 0 gives an empty list.
	 */
	private ArrayList<Shop> getFlashipStore(int count) {
		ArrayList<Shop> list = new ArrayList<Shop>();
		for (int i = 0; i < count; i++) {
			Shop fs = new Shop();
			fs.setShopLogo("");
			fs.setShopName("李小璐的店");
			fs.setShopMzCount("4450");
			fs.setReadTimes("3000");
			fs.setDescTagList("装修、室内装修");

			list.add(fs);
		}

		return list;
	}

	/**
	 * Adds one dot ImageView per page to group, with a 10 px right margin and a 20 px bottom
	 * margin, since LayoutParams take pixels. The first dot is active to match the pager's
	 * starting page 0. Dots are appended to the group, not swapped in, and the same array goes to
	 * MyListener, so dot i tracks page i.
	 */
	private void initViewPager(ViewGroup group, ViewPager viewpager,
			ArrayList<View> viewlist) {
		ImageView[] imageViews = new ImageView[viewlist.size()];
		for (int i = 0; i < viewlist.size(); i++) {
			ImageView imageView = new ImageView(mActivity);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.rightMargin = 10;
			param.bottomMargin = 20;
			imageView.setLayoutParams(param);
			imageViews[i] = imageView;
			// 默认选中第一张
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.shape_slide_show_dot_active);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.shape_slide_show_dot_inactive);
			}

			group.addView(imageView);
		}

		// The adapter gets the prebuilt page views; no pages are inflated later on demand.
		viewpager.setAdapter(new DiscoverViewPagerAdapter(viewlist));

		MyListener myListener = new MyListener(viewlist, imageViews);
		viewpager.setOnPageChangeListener(myListener);
	}

	/**
	 * Returns null, so a caller gets no list of views.
	 */
	private ArrayList<View> settjList() {

		return null;
	}

	/**
	 * Inflates layoutRes count times with no parent and returns the views without binding any
	 * data; a count of 0 gives an empty list.
	 */
	private ArrayList<View> setgzList(int layoutRes, int count) {
		LayoutInflater inflater = mActivity.getLayoutInflater();

		ArrayList<View> gzlist = new ArrayList<View>();

		for (int i = 0; i < count; i++) {
			View view = inflater.inflate(layoutRes, null);
			gzlist.add(view);
		}

		return gzlist;
	}

	/**
	 * Hands the back press to MainActivity.exitBy2Click and returns true to mark it as handled.
	 */
	@Override
	public boolean onBackPressed() {
		mActivity.exitBy2Click();

		return true;
	}

	/**
	 * 根据后台返回的经纬度计算与当前位置的距离
	 * 
	 * @param region
	 *            region[0] 纬度 经度region[1]
	 * @return 距离（米）
	 */
	public float getDistance(String region) {
		// An empty region returns 0, so such shops sort first in fillFjQxdata. Otherwise region
		// must hold at least two comma-separated parts, latitude first.
		// AMapUtils.calculateLineDistance gives the straight-line distance in metres to
		// Const.locationLat and Const.locationLongi.
		float distance = 0;
		if (!ViewTools.strIsEmpty(region)) {

			String[] regin = region.split(",");
			double lat = ViewTools.StringConverDouble(regin[0]);
			double lon = ViewTools.StringConverDouble(regin[1]);
			Log.d(TAG, "当期的经度==纬度=" + Const.locationLat + "**经度="
					+ Const.locationLongi);
			Log.d(TAG, "解析的经纬度==经度==" + lon + "**纬度" + lat);
			LatLng startLatlng = new LatLng(lat, lon);
			LatLng endLatlng = new LatLng(Const.locationLat, Const.locationLongi);

			distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
			Log.d(TAG, "distance/1000==" + distance/(float) 1000);
			Log.d(TAG, "distance===" + distance);
		}
		return distance;
	}

	/**
	 * Keeps one carousel's dot row in step with its pager; initViewPager makes one instance per
	 * pager, holding that pager's page list and dots.
	 */
	class MyListener implements OnPageChangeListener {
		private ArrayList<View> viewList;
		private ImageView[] imageViews;

		public MyListener(ArrayList<View> viewList, ImageView[] iv) {
			this.viewList = viewList;
			imageViews = iv;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Positions 2 and above are reduced modulo the page count, so with three pages position 5
		 * becomes 2, while smaller positions pass through unchanged. The result is stored in the
		 * shared static c_id. When it indexes a dot, that dot turns active and every other dot
		 * turns inactive; the active call is repeated on each pass of the loop.
		 */
		@Override
		public void onPageSelected(int arg0) {

			if (arg0 >= 2) {
				arg0 %= viewList.size();
			}
			c_id = arg0;
			for (int i = 0; i < imageViews.length; i++) {
				Log.d(TAG, "arg0===" + arg0);
				if (arg0 < imageViews.length) {
					// 高亮当前页的指示点
					imageViews[arg0]
							.setBackgroundResource(R.drawable.shape_slide_show_dot_active);
					if (arg0 != i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.shape_slide_show_dot_inactive);
					}
				}
			}
			Log.e(TAG, "当前是第" + c_id + "页");
		}
	}

}
