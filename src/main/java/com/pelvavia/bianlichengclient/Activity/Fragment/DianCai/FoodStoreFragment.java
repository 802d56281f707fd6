/*
 * Shows a pull-to-refresh list of shops in one of four modes chosen by the "flag_content"
 * argument: takeout delivery, nearby restaurants, a category, or search results. initLayout reads
 * the arguments and wires the title bar, the search box and the list, and loadMethod creates the
 * message handler and runs the first query. Each query runs on a pool thread or through a
 * FinalHttp callback and then posts a Message to that handler. The message code tells the handler
 * to replace the list, append to it, report that no more data exists, or just end the refresh. The
 * field queryPage is the page counter that all queries share: pull-down resets it to 1, pull-up
 * raises it, and an empty result steps it back.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Adapter.FoodStoreAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.FjfdQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.WmpsQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.WmpsQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.FoodService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FoodStoreFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Tag used for every log line written in this class.
	 */
	private String TAG = FoodStoreFragment.class.getSimpleName();

	/**
	 * The four mode values below are compared with flagContet to pick the title bar layout and the
	 * query to run.
	 */
	public static final int WMPS_FRAGMENT = 1;

	public static final int NEAR_RESTUARENT_FRAGMENT = 2;

	public static final int CATEGORY_FRAGMENT = 3;

	public static final int SEARCH_RESULTE = 4;

	private FoodStoreAdapter adapter;

	/**
	 * Holds the mode read from the "flag_content" argument, and is also handed on to the map and
	 * order fragments.
	 */
	private int flagContet;

	private EditText etSearch;
	private Button btnDelete;

	/**
	 * Shops currently shown. It is created in loadMethod and then either replaced or appended to
	 * by the handler.
	 */
	private ArrayList<Shop> mlist;

	private PullToRefreshListView mListView;

	/**
	 * Message codes sent by the query methods. A code of 0 matches none of these and reaches the
	 * handler's default case.
	 */
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;

	/**
	 * Page number sent with every query. It is read on the worker thread when the request is
	 * built, not when the request is scheduled.
	 */
	protected Integer queryPage = 1;
	private OrderFoodActivtiy mActivity;

	private Handler handler;

	private String mTitle;

	private static final int MSG_RESTANRUANT_SUCCESS = 10;

	private static final int MSG_RESTANRUANT_REFRES = 11;
	private String itemType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (OrderFoodActivtiy) activity;
	}

	public FoodStoreFragment() {
		// Starts at -1, which matches no mode, until initLayout reads the real value from the
		// arguments.
		flagContet = -1;
	}

	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);

		final Button btnClearText = (Button) view
				.findViewById(R.id.title_button_delete);

		// 这个长遇到其标题是变的，不要写死
		TextView tv_top_title = (TextView) view
				.findViewById(R.id.title_bar_textview);
		tv_top_title.setText(mTitle);

		titleBack.setOnClickListener(this);
		// 查找 页面的顶端没 有一个按钮  所以隐藏掉
		if(flagContet==CATEGORY_FRAGMENT){
			top_right.setVisibility(View.GONE);
			itemType=getArguments().getString("itemType");
		}else{
			top_right.setBackgroundResource(R.drawable.selector_btn_loaction_ico);
			top_right.setText("地图");
			top_right.setVisibility(View.VISIBLE);
			top_right.setOnClickListener(this);
			
		}
		btnClearText.setOnClickListener(this);

		// 二级查找页面没有add 布局文件，故隐藏掉搜索按钮
		if (flagContet == SEARCH_RESULTE) {
			// In search-result mode the box is hidden but still gets listeners, so later code can
			// use it without a null check.
			etSearch.setVisibility(View.GONE);
		}

		// Runs a query only on the keyboard's search action. It passes the typed text to the
		// one-argument loadStoreData, so the result replaces the list.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.d(TAG, "====action 点击===");

					// 先隐藏键盘的显示
					InputMethodManager imm = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					String key = etSearch.getText().toString();
					loadStoreData(key);
					return true;
				}
				return false;
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Log.d(TAG, "s==" + s + "====start==" + start + "==before==="
						+ before + "---count==" + count);
				// Shows the clear button only while the box holds text, and hides it again once
				// the text becomes empty.
				if (s == null || s.length() == 0 || s == "") {
					btnClearText.setVisibility(View.GONE);
				} else {
					btnClearText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the fragment's container does not apply layout
		// parameters from this root.
		return View.inflate(getActivity(),
				R.layout.choose_flaship_store_fragment, null);
	}

	@Override
	public void initLayout(View view) {
		// Reads the arguments before initTop runs, because initTop branches on flagContet and
		// shows mTitle.
		flagContet = getArguments().getInt("flag_content");
		mTitle = getArguments().getString("title");
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv);

		etSearch = (EditText) view.findViewById(R.id.title_edittext_search);

		/**
		 * 初始化顶部的页面
		 */

		initTop(view);
		/**
		 * 添加适配器
		 */
		adapter = new FoodStoreAdapter(mActivity, null);
		mListView.setAdapter(adapter);
		// Mode BOTH turns on both pull-down and pull-up, which the listener below maps to a reload
		// and to loading the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				/**
				 * search 方法 加载数据
				 */
				queryPage = 1;
				// Search-result mode queries with the original "searchKey" argument, not the text
				// in the box. Every other mode reloads with an empty name.
				if (flagContet == SEARCH_RESULTE) {
					loadStoreData(getArguments().getString("searchKey"));
				} else {
					loadStoreData("");
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: on page 2, a pull-up asks for page 3. If page 3 comes back empty, the
				// handler steps the counter back to 2.
				queryPage++;
				if (flagContet == SEARCH_RESULTE) {
					// The one-argument loadStoreData always passes
					// DATA_PULLDOWN_QUERY_SUCCESS, which replaces the list.
					loadStoreData(getArguments().getString("searchKey"), DATA_LOAD_MORE_QUERY_SUCCESS);
				} else {
					loadStoreData("", DATA_LOAD_MORE_QUERY_SUCCESS);
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "onItemClick==================");
				HotelOrderFragment fragment = new HotelOrderFragment();
				Bundle args = new Bundle();
				// The pull-to-refresh list places its loading header at row 0, so the adapter
				// index is the clicked position minus one.
				Shop shop = adapter.getItem(position - 1);
				args.putString("shopId", shop.getShopId());
				args.putString("title", shop.getShopName());
				Log.d(TAG, "shopid==" + shop.getShopId());
				// Passes the current mode on so the order fragment knows which kind of list it was
				// opened from.
				args.putInt("flag_content", flagContet);
				fragment.setArguments(args);
				switchFragment(fragment);
			}
		});
	}

	/**
	 * 返回按钮 .onClick方法的实现
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_button_delete:
			// Clearing the text fires the TextWatcher, which then hides this same button.
			etSearch.setText("");
			break;
		case R.id.title_btn_exit:
			goBack();
			break;
		case R.id.title_btn_function:
			/**
			 * 进入地图 显示模式界面
			 */
			FooodStoreLocationFragment shopLocationFragment = new FooodStoreLocationFragment();
			Bundle argBundle = new Bundle();
			// Sends the shops currently loaded, which may still be empty if no query has returned
			// yet.
			argBundle.putSerializable("shop", mlist);
			argBundle.putInt("flag", flagContet);
			shopLocationFragment.setArguments(argBundle);
			mActivity.switchFragmentContent(shopLocationFragment, true);
			break;
		}
	}

	/**
	 * 加载门店
	 */
	@Override
	public void loadMethod() {
		// The list and the handler are both created here. Any query result that arrives earlier
		// has no handler to post to.
		mlist = new ArrayList<Shop>();
		/**
		 * handler 处理方法
		 */
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				WmpsQueryResponse res = (WmpsQueryResponse) msg.obj;
				switch (msg.what) {
				case NO_MORE_DATA:
					/*
					 * 隐藏pull刷新
					 */
					if (mListView.isRefreshing())
						mListView.onRefreshComplete();
					// Never goes below 1. Stepping back keeps the next pull-up asking for the same
					// page again.
					if (queryPage > 1)
						queryPage--;
					ToastUtil.show(mActivity, "已加载全部数据！");
					break;
				case DATA_LOAD_MORE_QUERY_SUCCESS:
					/**
					 * 加载更多请求成功
					 */
					mlist.addAll(res.list);
					updateList();
					break;
				case DATA_PULLDOWN_QUERY_SUCCESS:
					/*
					 * PUll顶端刷新请求成功
					 */
					mlist = res.list;
					updateList();
					break;
				default:
					if (mListView.isRefreshing())
						mListView.onRefreshComplete();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * 根据flag 加载门店，搜索结果页按搜索关键字加载
		 */
		if (flagContet == SEARCH_RESULTE) {
			loadStoreData(getArguments().getString("searchKey"));
		} else {
			loadStoreData("");
		}
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
	}

	/**
	 * 根据flag 的不同，加载不同的数据
	 * 
	 * @param searchname
	 */
	private void loadStoreData(String searchname) {
		// Always uses the replace code, so calls from the first load, the search action and
		// pull-down all reset the shown rows.
		switch (flagContet) {
		case WMPS_FRAGMENT:
			/**
			 * 外卖配送 参数 分类 级别
			 */
			queryWmpsRestaurant(searchname, DATA_PULLDOWN_QUERY_SUCCESS);
			break;
		case NEAR_RESTUARENT_FRAGMENT:
			/**
			 * 附近饭店， 加载数据
			 */
			queryNearRestaurant(searchname, DATA_PULLDOWN_QUERY_SUCCESS);
			break;
		case CATEGORY_FRAGMENT:
			/**
			 * 按照类别得到 分类列表
			 */
			queryCgItemShopList(searchname, DATA_PULLDOWN_QUERY_SUCCESS);
			break;
		case SEARCH_RESULTE:
			/**
			 * 搜索
			 */
			queryCgItemShopList(searchname, DATA_PULLDOWN_QUERY_SUCCESS);
			break;
		}
	}

	/**
	 * Same mode dispatch as above, but the caller picks the message code. Pull-up uses it to
	 * append.
	 */
	private void loadStoreData(String searchname, int what) {
		switch (flagContet) {
		case WMPS_FRAGMENT:
			/**
			 * 外卖配送 参数 分类 级别
			 */
			queryWmpsRestaurant(searchname, what);
			break;
		case NEAR_RESTUARENT_FRAGMENT:
			/**
			 * 附近饭店， 加载数据
			 */
			queryNearRestaurant(searchname, what);
			break;
		case CATEGORY_FRAGMENT:
			/**
			 * 按照类别得到 分类列表
			 */
			queryCgItemShopList(searchname, what);
			break;
		case SEARCH_RESULTE:
			/**
			 * 搜索
			 */
			queryCgItemShopList(searchname, what);
			break;
		}
	}

	/**
	 * 数据更新更新list
	 * */
	private void updateList() {
		// Ends the pull animation before the adapter gets the new list, for both append and
		// replace.
		if (mListView.isRefreshing())
			mListView.onRefreshComplete();
		adapter.setList(mlist);
	}

	/**
	 * 根据品类和搜索关键字查询门店列表
	 */
	private void queryCgItemShopList(final String searchKey, final int what) {

		// Category and search modes go through this HTTP call. The other two modes use FoodService
		// on the pool thread.
		String url = AppConfig.APIUrl("user", "queryCgItemShopList");

		AjaxParams params = new AjaxParams();
		params.put("itemType", itemType);
		params.put("page", queryPage.toString());
		// This query asks for 15 shops per page, while the takeout and nearby queries ask for 10.
		params.put("pageSize", "15");
		params.put("city", Const.getCityCode());
		params.put("name", searchKey);

		final FinalHttp fin = new FinalHttp();
		fin.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "餐馆搜索  t==" + t + "==key==" + searchKey);
				// The body is cast to String and parsed straight into the same response type the
				// takeout and nearby queries return.
				WmpsQueryResponse response = new Gson().fromJson((String) t,
						WmpsQueryResponse.class);
				Message msg = Message.obtain();
				// A missing or empty list is sent as NO_MORE_DATA. The handler then ends the
				// refresh, steps the page back and shows a toast, so the rows already shown stay.
				if (response == null||response.list.size()==0) {
					msg.what = NO_MORE_DATA;
				} else {
					if (response.isSuccess()) {
						msg.what = what;
					} else {
						Log.d(TAG, "RESPONSE ERROR");
						// What 0 falls to the handler's default case, which only ends the refresh
						// and leaves the list as it is.
						msg.what = 0;
						msg.obj = response.getResultDesc();
					}
				}
				msg.obj = response;
				// This callback sends to the same handler as the pool-thread queries, so all four
				// modes share one result path.
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On network failure, only the refresh is ended and a toast is shown. The list and
				// queryPage are left as they are.
				if (mListView.isRefreshing())
					mListView.onRefreshComplete();
				ToastUtil.show(mActivity, "网络请求失败！");
			}

		});
	}

	/**
	 * 外卖配送餐厅
	 */
	private void queryWmpsRestaurant(final String name, final int what) {

		// The request is built and sent on the application's pool thread, and the result goes back
		// through handler.
		BianlichengClientAplication.pool.execute(new Runnable() {
			public void run() {
				WmpsQueryRequest req = new WmpsQueryRequest();
				req.setCity(Const.getCityCode());
				req.setName(name);
				req.setPage(queryPage.toString());
				req.setPageSize("10");
				WmpsQueryResponse response = FoodService.queryTakeoutShop(req);
				Message msg = Message.obtain();
				// As in the HTTP query, a null response or an empty page is reported as
				// NO_MORE_DATA.
				if (response == null||response.list.size()==0) {
					msg.what = NO_MORE_DATA;
				} else {
					if (response.isSuccess()) {
						msg.what = what;
						Log.d(TAG, "succed ====");
					} else {
						Log.d(TAG, "RESPONSE ERROR");
						msg.what = 0;
						msg.obj = response.getResultDesc();
					}
				}
				msg.obj = response;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * 附近饭店
	 */
	private void queryNearRestaurant(final String name, final int what) {

		BianlichengClientAplication.pool.execute(new Runnable() {
			public void run() {
				FjfdQueryRequest req = new FjfdQueryRequest();
				req.setCity(Const.getCityCode());
				req.setName(name);
				req.setPage(queryPage.toString());
				req.setPageSize("10");
				// Sends the last stored location as "latitude,longitude" so the server can find
				// shops nearby.
				req.setRegion(Const.locationLat + "," + Const.locationLongi);
				WmpsQueryResponse response = FoodService.queryNearShop(req);
				Message msg = Message.obtain();
				// Only a null response counts as no more data here. A successful but empty page is
				// sent with the caller's code, so a pull-down can leave the list empty.
				if (response == null) {
					msg.what = NO_MORE_DATA;
				} else {
					if (response.isSuccess()) {
						msg.what = what;
					} else {
						Log.d(TAG, "RESPONSE ERROR");
						msg.what = 0;
						msg.obj = response.getResultDesc();
					}
				}
				msg.obj = response;
				handler.sendMessage(msg);
			}
		});
	}

}
