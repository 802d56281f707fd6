/*
 * Builds the food-ordering entry screen: a sliding ad banner, product columns, a search box and
 * buttons that open restaurant and dish lists. loadMethod runs two requests on the application
 * thread pool, and each posts a Message to the handler created in initLayout. Message 1 fills the
 * banner. Message 2 turns each column into a ColumnView whose pages hold 2, 3 or 6 products. Any
 * other code shows a toast. Because handler is null until initLayout assigns it, the background
 * tasks depend on initLayout having run first. Navigation replaces this fragment through
 * switchFragment with argument bundles read by the target fragments.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View.Advertising;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.IndexDcRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.ItemGrid2Fragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.ItemGrid3Fragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.ItemGrid6Fragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.View.ColumnView;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View.ActionItem;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Activity.View.SlideIndexShowView;
import com.pelvavia.bianlichengclient.Activity.View.TitlePopupList;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse.IndexColumn;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexColumnResponse.IndexColumn.Product;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.IndexService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点菜入口类
 */
public class OrderFoodFragment extends BaseFragment implements View.OnClickListener, ColumnView.OnColumnTextOnclicListener {
	private static final String TAG = OrderFoodFragment.class.getSimpleName();
	/**
	 * Message codes the handler acts on; failures are sent with what = 0 and fall to the handler's
	 * default branch.
	 */
	private static final int INDEX_AD_SUCCESS = 1;
	private static final int INDEX_COLUMN_SUCCESS = 2;
	protected OrderFoodActivtiy mActivity;
	protected TextView bt_name;
	private EditText etSearchKey; // 搜索框
	private Button deliveryDistBtn; // 外卖配送
	private Button nearRestaurantBtn; // 附近饭店
	private SlideIndexShowView adView; // 广告视图滚动
	private AppBaseHandler handler = null;
	/**
	 * Running per-style indexes handed to each new ColumnView; post-increment gives the first
	 * column of a style 0, and they are never reset.
	 */
	private int a_count = 0;
	private int b_count = 0;
	private int c_count = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not an OrderFoodActivtiy.
		mActivity = (OrderFoodActivtiy) activity;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(mActivity, R.layout.order_food_fragment, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops banner playback whenever the fragment leaves the foreground; adView must already
		// be set by initLayout.
		adView.stopPlay();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adView.stopPlay();
	}

	@Override
	public void initLayout(final View view) {
		deliveryDistBtn = (Button) view.findViewById(R.id.btn_delivery_dist);
		nearRestaurantBtn = (Button) view.findViewById(R.id.btn_near_restaurant);
		adView = (SlideIndexShowView) view.findViewById(R.id.slider_view);
		deliveryDistBtn.setOnClickListener(this);
		nearRestaurantBtn.setOnClickListener(this);
		bt_name = (Button) view.findViewById(R.id.bt_name);
		// Dispatches results from the two loadMethod tasks by msg.what and draws into the given
		// view.
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INDEX_AD_SUCCESS: // 点菜广告
					IndexAdResponse res = (IndexAdResponse) msg.obj;
					if (res != null) {
						// Builds one Advertising per list entry, in list order, from its picture,
						// ad id as text and title.
						int count = res.getList().size();
						Advertising[] mAdvertisings = new Advertising[count];
						for (int i = 0; i < count; i++) {
							String title = res.getList().get(i).getTitleName();
							String bannerId = String.valueOf(res.getList().get(i).getAdId());
							String picContent = res.getList().get(i).getPic1();
							Advertising ad = new Advertising(picContent, bannerId, title);
							mAdvertisings[i] = ad;
						}

						// An empty ad list hides the slider instead of starting it with nothing to
						// show.
						if (count > 0) {
							adView.setAdItems(res.getList());
							adView.setAds(mAdvertisings);
							adView.setResponse(res);
							adView.start(true);
						} else {
							adView.setVisibility(View.GONE);
						}

						Log.d(TAG, "点菜  ui滚动  list==" + res.getList().toString());
					}
					break;
				case INDEX_COLUMN_SUCCESS: // 点菜column
					IndexColumnResponse res1 = (IndexColumnResponse) msg.obj;
					List<IndexColumn> list = res1.getList();
					Log.d(TAG, "list==" + list);
					if (list.size() != 0) {
						// Columns are visited from last to first; each gets a fresh page list and
						// looks up the shared food_container.
						for (int i = list.size() - 1; i >= 0; i--) {
							Fragment f = null;
							IndexColumn l = list.get(i);
							List<Fragment> lf = new ArrayList<Fragment>();
							LinearLayout container = (LinearLayout) view.findViewById(R.id.food_container);
							// Style A pages hold 2 products, B 6 and C 3; a column with any other
							// style is skipped without a view.
							if (l.getStyle().equals("A")) {
								List<List<Product>> tlist = distribute(l.getListProduct(), 2);
								boolean gt1 = false;
								// Example, style A with 5 products: fill pads to 6 by repeating
								// the first, distribute gives pages [p0,p1],[p2,p3],[p4,p0], and
								// lf becomes [page3, page1, page2, page3, page1]. With one page
								// there are no extra copies, and an empty product list gives no
								// pages.
								if (tlist.size() > 1) {
									gt1 = true;
								}
								// 首尾各多放一页，前面放最后一页，后面放第一页
								if (gt1) {
									f = new ItemGrid2Fragment();
									((ItemGrid2Fragment) f).setItems(tlist.get(tlist.size() - 1));
									lf.add(f);
								}
								for (List<Product> tp : tlist) {
									f = new ItemGrid2Fragment();
									((ItemGrid2Fragment) f).setItems(tp);
									lf.add(f);
								}
								if (gt1) {
									f = new ItemGrid2Fragment();
									((ItemGrid2Fragment) f).setItems(tlist.get(0));
									lf.add(f);
								}

								// Registers this fragment twice, once through the constructor and
								// again as the column listener.
								new ColumnView(mActivity, container, lf, "A", l.getTitleName(), a_count++, OrderFoodFragment.this)
										.setOnColumnListener(OrderFoodFragment.this);
							} else if (l.getStyle().equals("B")) {
								// Same wrap-around layout as style A, with six products per page.
								List<List<Product>> tlist = distribute(l.getListProduct(), 6);
								boolean gt1 = false;
								if (tlist.size() > 1) {
									gt1 = true;
								}
								if (gt1) {
									f = new ItemGrid6Fragment();
									((ItemGrid6Fragment) f).setItems(tlist.get(tlist.size() - 1));
									lf.add(f);
								}

								Log.v(TAG, "tlist size is:" + tlist.size());
								for (List<Product> tp : tlist) {
									f = new ItemGrid6Fragment();
									((ItemGrid6Fragment) f).setItems(tp);
									lf.add(f);
								}
								if (gt1) {
									f = new ItemGrid6Fragment();
									((ItemGrid6Fragment) f).setItems(tlist.get(0));
									lf.add(f);
								}

								new ColumnView(mActivity, container, lf, "B", l.getTitleName(), b_count++, OrderFoodFragment.this)
										.setOnColumnListener(OrderFoodFragment.this);
							} else if (l.getStyle().equals("C")) {
								// Same wrap-around layout as style A, with three products per
								// page.
								List<List<Product>> tlist = distribute(l.getListProduct(), 3);
								boolean gt1 = false;
								if (tlist.size() > 1) {
									gt1 = true;
								}
								if (gt1) {
									f = new ItemGrid3Fragment();
									((ItemGrid3Fragment) f).setItems(tlist.get(tlist.size() - 1));
									lf.add(f);
								}

								for (List<Product> tp : tlist) {
									f = new ItemGrid3Fragment();
									((ItemGrid3Fragment) f).setItems(tp);
									lf.add(f);
								}
								if (gt1) {
									f = new ItemGrid3Fragment();
									((ItemGrid3Fragment) f).setItems(tlist.get(0));
									lf.add(f);
								}

								new ColumnView(mActivity, container, lf, "C", l.getTitleName(), c_count++, OrderFoodFragment.this)
										.setOnColumnListener(OrderFoodFragment.this);
							}
						}
					}
					break;
				// Failed requests send what = 0, which lands here. The result description in obj
				// is shown when present, otherwise a general failure notice.
				default:
					if (msg.obj instanceof String && ((String) msg.obj).length() > 0) {
						ToastUtil.show(mActivity, (String) msg.obj);
					} else {
						ToastUtil.show(mActivity, "加载失败");
					}
					break;
				}
			}
		};
		initTop(view);
	}

	/**
	 * Pads the list with fill, then cuts it into consecutive pages of exactly size items; size
	 * must be positive or the modulo in fill throws ArithmeticException. Example, 7 products with
	 * size 3: padded to [p0..p6,p0,p1], s = 3, pages [p0,p1,p2],[p3,p4,p5],[p6,p0,p1].
	 */
	public List<List<Product>> distribute(List<Product> pros, int size) {
		List<Product> list = fill(pros, size);
		int s = list.size() / size;
		List<List<Product>> rl = new ArrayList<List<Product>>(s);
		for (int i = 0, c = 0; i < s; i++) {
			// The capacity of 2 is only an initial hint; the list grows to hold size items.
			List<Product> p = new ArrayList<Product>(2);
			for (int j = 0; j < size; j++) {
				p.add(list.get(c++));
			}
			rl.add(p);
		}

		return rl;
	}

	/**
	 * 复制列表，并从头循环补齐到 size 的整数倍
	 */
	public List<Product> fill(List<Product> raws, int size) {
		Log.d(TAG, "raws.size()==" + raws.size() + "size===" + size);
		List<Product> rl = new ArrayList<Product>();
		rl.addAll(raws);
		// c wraps to 0 past the last raw index, so short inputs repeat more than once. Example:
		// [p0,p1] with size 6 becomes [p0,p1,p0,p1,p0,p1]. An empty input leaves 0 % size = 0, so
		// nothing is added.
		for (int c = 0, rs = raws.size() - 1; (rl.size() % size > 0);) {
			if (c > rs) {
				c = 0;
			}
			rl.add(raws.get(c));
			++c;
		}

		return rl;
	}

	/**
	 * Wires the title bar buttons, the search-type popup trigger, the search box and its clear
	 * button.
	 */
	private void initTop(final View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		etSearchKey = (EditText) view.findViewById(R.id.et_search_key);
		view.findViewById(R.id.ll_pop_show).setOnClickListener(this);
		top_right.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);
		top_right.setOnClickListener(this);

		etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action is handled and consumed; any other action
				// returns false so default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.d(TAG, "====action 点击===");
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					String key = etSearchKey.getText().toString();
					if (key != null && key.length() > 0) {
						// The search target follows the label set from the popup in onClick. If
						// the label is neither choice, nothing opens but the action is still
						// consumed.
						if ("菜品".equals(bt_name.getText())) {
							ListFoodsFragment fragment = new ListFoodsFragment();
							Bundle args = new Bundle();
							args.putString("title", "搜索结果");
							args.putString("searchKey", etSearchKey.getText().toString());
							fragment.setArguments(args);
							switchFragment(fragment);
						} else if ("饭店".equals(bt_name.getText())) {
							FoodStoreFragment cfFragment = new FoodStoreFragment();
							Bundle args = new Bundle();
							args.putString("title", "搜索结果");
							args.putString("searchKey", etSearchKey.getText().toString());
							// Unlike the dish search, the restaurant search also passes a
							// flag_content so FoodStoreFragment can tell a search from the list
							// buttons.
							args.putInt("flag_content", FoodStoreFragment.SEARCH_RESULTE);
							cfFragment.setArguments(args);
							switchFragment(cfFragment);
						}
					} else {
						ToastUtil.show(mActivity, "搜索不能为空");
					}
					return true;
				}

				return false;
			}
		});
		final TextView btnClearText = (TextView) view.findViewById(R.id.btn_clear_text);
		btnClearText.setOnClickListener(this);
		etSearchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				Log.d(TAG, "s==" + s + "====start==" + start + "==before===" + before + "---count==" + count);
				// Shows the clear button only while the box holds text; clearing it in onClick
				// fires this again and hides it.
				if (s == null || s.length() == 0 || s == "") {
					btnClearText.setVisibility(View.GONE);
				} else {
					btnClearText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

		// The ad and column requests run as independent pool tasks, so either message may reach
		// the handler first. Both use the current city code.
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				IndexDcRequest req = new IndexDcRequest();
				req.setCity(Const.getCityCode());
				IndexAdResponse res = IndexService.getDCs(req);
				Message msg = Message.obtain();
				// A null response sends no message, so the screen stays as it was with no toast.
				if (res != null) {
					if (res.isSuccess()) {
						msg.what = INDEX_AD_SUCCESS;
						msg.obj = res;
					} else {
						Log.d(TAG, "RESPONSE ERROR");
						// 0 is not one of the success codes, so the handler shows it as a failure.
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					handler.sendMessage(msg);
				}
			}
		});
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				IndexColumnRequest req = new IndexColumnRequest();
				req.setCity(Const.getCityCode());
				IndexColumnResponse res = IndexService.getDcColumnData(req);
				Message msg = Message.obtain();
				if (res != null) {
					if (res.isSuccess()) {
						msg.what = INDEX_COLUMN_SUCCESS;
						msg.obj = res;
					} else {
						// No description is attached here, so the handler shows its general
						// failure notice.
						msg.what = 0;
					}
					handler.sendMessage(msg);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			mActivity.onBackPressed();
			break;
		// The popup offers the two search targets and writes the chosen title into bt_name, which
		// the search action reads.
		case R.id.ll_pop_show:
			TitlePopupList popList = new TitlePopupList(getActivity());
			popList.setItemOnClickListener(new TitlePopupList.OnItemOnClickListener() {
				@Override
				public void onItemClick(ActionItem item, int position) {
					bt_name.setText(item.mTitle);
				}
			});
			popList.addAction(new ActionItem(null, "菜品"));
			popList.addAction(new ActionItem(null, "饭店"));
			popList.show(v);
			break;
		// Both restaurant buttons open FoodStoreFragment and differ only in title and
		// flag_content.
		case R.id.btn_delivery_dist: // 外卖配送
			Bundle args = new Bundle();
			args.putString("title", "外卖配送");
			args.putInt("flag_content", FoodStoreFragment.WMPS_FRAGMENT);
			swichRestaurant(args);
			break;
		case R.id.btn_near_restaurant: // 附近饭馆
			Bundle args1 = new Bundle();
			args1.putString("title", "附近饭馆");
			args1.putInt("flag_content", FoodStoreFragment.NEAR_RESTUARENT_FRAGMENT);
			swichRestaurant(args1);
			break;
		case R.id.title_btn_function:
			// Opens the category screen with an empty argument bundle.
			FoodStoreCategoryFragment fsFragment = new FoodStoreCategoryFragment();
			Bundle fsArgs = new Bundle();
			fsFragment.setArguments(fsArgs);
			switchFragment(fsFragment);
			break;
		case R.id.btn_clear_text:
			etSearchKey.setText("");
			break;
		}
	}

	/**
	 * 跳转饭店页面
	 * 
	 * @param args
	 */
	private void swichRestaurant(Bundle args) {
		// Shared by both restaurant buttons; the caller's bundle becomes the new fragment's
		// arguments as given.
		FoodStoreFragment cfFragment = new FoodStoreFragment();
		cfFragment.setArguments(args);
		switchFragment(cfFragment);
	}

	@Override
	public void gotoShopIdContent(String shopId) {

	}

	@Override
	public void gotoContent(String title, String style) {
		// Opens the dish list for a tapped column title; only the title goes into the arguments,
		// and style is just logged.
		ListFoodsFragment fragment = new ListFoodsFragment();
		Bundle args = new Bundle();
		Log.d(TAG, "style==" + style + "---title==" + title);
		args.putString("title", title);
		fragment.setArguments(args);
		switchFragment(fragment);

	}
}
