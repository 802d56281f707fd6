/*
 * A search screen with three tabs: search history, hot keywords with an ad slider above them, and
 * a map of nearby shops. A query typed in the top box either opens a result fragment for goods or
 * shops, chosen by the type button, or, on the map tab, fetches shops on a pool thread and draws
 * them as markers. HTTP replies and pool results reach the handler built in loadMethod, which
 * fills the history adapter, the slider, and dataList with its markers. Logged-in users get their
 * history from the server; guests get it from the local database. initMap starts location updates
 * and posts this fragment's run() as a 12-second timeout, so the handler must exist before initMap
 * runs.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Adapter.SearchHistoryAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View.Advertising;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View.ActionItem;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.Bean.Wrapi.QuerySearchHisResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.Bean.ZSearchHistoryBean;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Activity.View.SlideIndexShowView;
import com.pelvavia.bianlichengclient.Activity.View.TitlePopupList;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SearchHotNoteQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopDetailResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.ShopService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商品搜索功能
 */
public class SearchGoodsFragment extends BaseBackFragment implements View.OnClickListener, AMap.OnMapClickListener,
		AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMapLocationListener,
		Runnable,LocationSource,View.OnTouchListener {
	private static final String TAG = SearchGoodsFragment.class.getSimpleName();
	/**
	 * Values a caller may pass under the "flag" argument; here the value is only logged and
	 * forwarded to SearchResultFragment.
	 */
	public static final int FLAG_LEI_MU = 20;
	public static final int FLAG_FIND = 21;
	public static final int FLAG_MAIN = 22;
	/**
	 * 来自哪个fragment标识
	 */
	private int flag;
	/**
	 * 消息标识
	 */
	private static final int MSG_HISTORY_SUCCESSE = 1;
	/**
	 * Both history codes reload the adapter from historyRes. Error replies use what 0 with the
	 * text in obj, which has no case in the switch below, so only super.handleMessage sees them.
	 */
	private static final int MSG_HISTORY_REFRESH = 2;
	private static final int MSG_HOT_SUCCESSE = 3;
	private static final int INDEX_AD_SUCCESS = 4;
	/**
	 * Has an empty case in the handler, so this message changes nothing here.
	 */
	private static final int MSG_LOGIN_SUCCESS = 10;

	private MapView mapView;

	/**
	 * 广告图轮播控件
	 */
	private SlideIndexShowView adView;

	/**
	 * Last parsed server history reply. It stays null until the first querySearchHis reply
	 * arrives, and the only-update toggle refuses to act for logged-in users while it is null.
	 */
	private QuerySearchHisResponse historyRes;

	/** Marker */
	private MarkerOptions markerOption;
	/** 地图对象 */
	private AMap aMap;
	/**
	 * Set only by addMarkersToMap; onMapClick hides its info window.
	 */
	private Marker marker;
	private CameraUpdateFactory mCameraUpdateFactory;

	/**
	 * Carries an ArrayList of Shop in obj; the handler swaps it into dataList and redraws the
	 * markers.
	 */
	private static final int DATA_LOAD_MORE_QUERY_SUCCESS = 5;

	/**
	 * 线段的布局
	 */
	private View history_line, hot_line, map_line;
	/**
	 * 按钮控件，历史记录，热门搜索，查找附近点击
	 */
	private Button btn_history_search, btn_hot_search, btn_map_search;
	/**
	 * 控件的兄弟布局
	 */
	private RelativeLayout historyContent, hotContent;

	private LatLng mLatLng;

	private MainActivity mActivity;
	BianlichengClientAplication blcAplication;

	/**
	 * Shops behind the current markers. Each marker's title is the shop's index here, so this list
	 * and the markers must always be replaced together.
	 */
	private ArrayList<Shop> dataList = new ArrayList<Shop>();

	/**
	 * 标识地图或搜索
	 */
	private int searchFlag = 1;

	/**
	 * 热门的内容加载linearlayout
	 */
	private LinearLayout ll_content_str;
	private LocationSource.OnLocationChangedListener mListener;

	/**
	 * Stays null until the first location fix arrives; run() checks it to decide whether the
	 * 12-second timeout has expired.
	 */
	private AMapLocation aMapLocation;
	/**
	 * Becomes null after stopLocation or deactivate; activate creates a new one only when this is
	 * null.
	 */
	private LocationManagerProxy aMapLocManager = null;

	/**
	 * 顶部控件
	 */
	private Button title_btn_function;
	private LinearLayout btn_top_search;
	private EditText et_search_key;
	private Button bt_name;
	/**
	 * 历史记录的清空、只看更新
	 */
	private Button btn_clear_history, btn_only_update;
	/**判断是否最新*/
	private boolean isUpdate = true;
	/**
	 * 历史记录的list列表
	 */
	private ListView lv_history;
	private SearchHistoryAdapter searchHistoryAdapter;
	private Handler handler;

	/**
	 * Fields rather than locals; addMarkersToOtherShopMap overwrites them for each shop, so they
	 * hold the last shop's position.
	 */
	private Double longitude, latitude;
	private ShopDetailResponse data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "===========onCreate======");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity; any other activity throws ClassCastException here.
		mActivity = (MainActivity) activity;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_goods_fragment, null);
		mapView = (MapView) view.findViewById(R.id.bmapsView);
		// MapView needs onCreate with the saved state before getMap is used; its resume, pause and
		// destroy calls are forwarded below.
		mapView.onCreate(savedInstanceState);
		return view;
	}

	@Override
	public void initLayout(View view) {
		// Without arguments, flag keeps its default of 0.
		if(getArguments()!=null){
			flag = getArguments().getInt("flag");
			Log.d(TAG, "=============flag="+flag);
		}
		initTop(view);
		btn_history_search = (Button) view.findViewById(R.id.btn_history_search);
		btn_map_search = (Button) view.findViewById(R.id.btn_map_search);
		btn_hot_search = (Button) view.findViewById(R.id.btn_hot_search);
		historyContent = (RelativeLayout) view.findViewById(R.id.search_history_content);
		hotContent = (RelativeLayout) view.findViewById(R.id.search_hot_content);
		ll_content_str = (LinearLayout) view.findViewById(R.id.ll_content_str);
		adView = (SlideIndexShowView) view.findViewById(R.id.slider_view);
		lv_history = (ListView) view.findViewById(R.id.lv_history);
		btn_clear_history = (Button) view.findViewById(R.id.btn_clear_history);
		btn_only_update = (Button) view.findViewById(R.id.btn_only_update);
		btn_only_update.setOnClickListener(this);
		mapView = (MapView) view.findViewById(R.id.bmapsView);
		historyContent = (RelativeLayout) view.findViewById(R.id.search_history_content);
		hotContent = (RelativeLayout) view.findViewById(R.id.search_hot_content);
		history_line = view.findViewById(R.id.history_search_line);
		hot_line = view.findViewById(R.id.hot_search_line);
		map_line = view.findViewById(R.id.map_search_line);
		btn_history_search.setOnClickListener(this);
		btn_map_search.setOnClickListener(this);
		btn_hot_search.setOnClickListener(this);
		// Starts empty. Guests get rows from initSearchHistory; logged-in users get rows when the
		// server reply reaches the handler.
		searchHistoryAdapter = new SearchHistoryAdapter(new ArrayList<ZSearchHistoryBean>(), mActivity);
		lv_history.setAdapter(searchHistoryAdapter);
		btn_clear_history.setOnClickListener(this);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchResultFragment srFragment = new SearchResultFragment();
				ZSearchHistoryBean zb = searchHistoryAdapter.getItem(position);
				// 如果是店铺，想跳转店铺列表
				if ("店铺".equals(zb.getSearchType()) || "2".equals(zb.getSearchType())) {
					ChooseFlashipstoreFragment cfFragment = new ChooseFlashipstoreFragment();
					Bundle args = new Bundle();
					args.putString("title", "搜索结果");
					args.putString("key", zb.getName());
					args.putInt("flag_content", ChooseFlashipstoreFragment.CHOOSE_FLASHIP_SEARCH_SHOP);
					cfFragment.setArguments(args);
					switchContent(cfFragment, true, R.id.rl_search_good);
				} else {
					Bundle srArgs = new Bundle();
					srArgs.putString("searchKey", zb.getName());
					srArgs.putString("searchType", zb.getSearchType());
					srArgs.putInt("flag", flag);
					srFragment.setArguments(srArgs);
					switchContent(srFragment, true, R.id.rl_search_good);
				}
			}
		});
		setDefaultShow();

	}

	/**
	 * 默认情况下的选项卡是历史搜索
	 */
	private void setDefaultShow() {
		ViewTools.setSelectColor(mActivity, btn_history_search);
		ViewTools.setSelectColor(mActivity, btn_history_search);
		history_line.setBackgroundColor(getResources().getColor(R.color.orange_text_color));
		// Only guests read local rows here; for logged-in users loadMethod requests the server
		// history instead.
		if(!BianlichengClientAplication.getInstance().isLogin()){
			initSearchHistory();
		}
	}

	/**
	 * 初始化写在history列表的内容
	 */
	private void initSearchHistory() {
		// Ordered by id descending, so the newest saved search comes first.
		List<ZSearchHistoryBean> list = getDatabase().findAll(ZSearchHistoryBean.class, " id desc");
		searchHistoryAdapter.setList(list);
	}

	/**
	 * 初始化顶部控件
	 */
	private void initTop(View view) {
		Button title_btn_exit = (Button) view.findViewById(R.id.title_btn_exit);
		bt_name = (Button) view.findViewById(R.id.bt_name);
		et_search_key = (EditText) view.findViewById(R.id.et_search_key);
		title_btn_function = (Button) view.findViewById(R.id.title_btn_function);
		title_btn_function.setOnClickListener(this);
		title_btn_exit.setOnClickListener(this);
		btn_top_search = (LinearLayout) view.findViewById(R.id.ll_pop_show);
		btn_top_search.setOnClickListener(this);
		et_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled; other actions return false so the editor
				// applies its default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.d(TAG, "====action 点击===");
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String key = et_search_key.getText().toString();
					// An empty key is not saved to history, but the search below still runs with
					// it.
					if (key != null && key.length() > 0) {
						ZSearchHistoryBean mZSearchHistoryBean = new ZSearchHistoryBean();
						mZSearchHistoryBean.setName(key);
						mZSearchHistoryBean.setSearchType(bt_name.getText().toString());
						// Local rows are saved as not updated, so the only-update filter never
						// shows them.
						mZSearchHistoryBean.setIsUpdate(0);
						// 保存到本地数据库  保存本地历史
						if (!BianlichengClientAplication.getInstance().isLogin()) {
							getDatabase().save(mZSearchHistoryBean);
						}
					}
					// 判断搜索出来的是商品还是店铺
					if (searchFlag == 2) {
						queryDataShopMap();
						return true;
					} else {
						if ("店铺".equals(bt_name.getText()) || "2".equals(bt_name.getText())) {
							// Shop searches open the shop list in search mode with the typed key
							// as its filter.
							ChooseFlashipstoreFragment cfFragment = new ChooseFlashipstoreFragment();
							Bundle args = new Bundle();
							args.putString("title", "搜索结果");
							args.putString("key", key);
							args.putInt("flag_content", ChooseFlashipstoreFragment.CHOOSE_FLASHIP_SEARCH_SHOP);
							cfFragment.setArguments(args);
							switchContent(cfFragment, true, R.id.rl_search_good);
						} else {
							// 跳转到输入结果
							SearchResultFragment fragment = new SearchResultFragment();
							Bundle args = new Bundle();
							args.putString("searchKey", et_search_key.getText().toString());
							args.putString("searchType", bt_name.getText().toString());
							args.putInt("flag", flag);
							fragment.setArguments(args);
							switchContent(fragment, true, R.id.rl_search_good);
							return true;
						}
					}
				}
				return false;
			}
		});
		final TextView btnClearText = (TextView) view.findViewById(R.id.btn_clear_text);
		btnClearText.setOnClickListener(this);
		et_search_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d(TAG, "s==" + s + "====start==" + start + "==before===" + before + "---count==" + count);

				// The clear button is shown only while the box holds text.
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
		// Every asynchronous result in this fragment arrives here, whether from the HTTP callbacks
		// or the pool thread. It is created before initMap, which posts the location timeout to
		// it.
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_HISTORY_SUCCESSE:
					// 列表加载
					searchHistoryAdapter.setList(historyRes.list);
					break;
				case MSG_HISTORY_REFRESH:
					searchHistoryAdapter.setList(historyRes.list);
					break;
				case MSG_HOT_SUCCESSE:
					break;
				case MSG_LOGIN_SUCCESS:

					break;
				case INDEX_AD_SUCCESS:// 搜 热门 底下广告 success
					IndexAdResponse res = (IndexAdResponse) msg.obj;
					if (res != null) {
						adView.setVisibility(View.VISIBLE);
						// A null list counts as zero ads, which leaves the array empty and hides
						// the slider below.
						int count = res.getList() == null ? 0 : res.getList().size();
						Advertising[] mAdvertisings = new Advertising[count];
						for (int i = 0; i < count; i++) {
							String title = res.getList().get(i).getTitleName();
							String bannerId = String.valueOf(res.getList().get(i).getAdId());
							String picContent = res.getList().get(i).getPic1();
							// Each ad is built from its picture, its ad id as a string, and its
							// title, at the same index as its row in the response.
							Advertising ad = new Advertising(picContent, bannerId, title);
							mAdvertisings[i] = ad;
						}
						// The slider runs only when there is at least one ad. For example, three
						// rows give a three-element array that is handed over and started; zero
						// rows hide the slider.
						if (count > 0) {
							if (res.getList() == null) {
								Log.d(TAG, "-----list is null");
							}

							if (adView == null) {
								Log.d(TAG, "-----adview is null");
							}
							adView.setAdItems(res.getList());
							adView.setAds(mAdvertisings);
							adView.setResponse(res);
							adView.start(false);
						} else {
							adView.setVisibility(View.INVISIBLE);
						}
					} else {
						adView.setVisibility(View.INVISIBLE);
					}
					break;
				// 加载附近店铺content
				case DATA_LOAD_MORE_QUERY_SUCCESS:
					// A new search's shops replace the last one's, markers and rows alike.
					aMap.clear();
					dataList.clear();
					dataList.addAll((ArrayList<Shop>) msg.obj);
					addMarkersToOtherShopMap(dataList);
					break;
				}
			}
		};
		// Guests already loaded local history in setDefaultShow, so only logged-in users need the
		// server fetch.
		if(BianlichengClientAplication.getInstance().isLogin()){
			querySearchHis(MSG_HISTORY_SUCCESSE);
		}
		initMap();
		querySearchHot();
		loadHotAd();
	}

	/**
	 * 查找附近店铺地图
	 */
	public void queryDataShopMap() {
		// Runs off the main thread. The results go to the handler's thread, which puts them in
		// dataList and draws the markers.
		BianlichengClientAplication.pool.execute(new Runnable() {
			public void run() {
				Message msg = null;
				// Asks for page 1 with a page size of 100, so at most the first hundred matching
				// shops in the current city become markers.
				QueryShopItemRequest req = new QueryShopItemRequest();
				req.setName(et_search_key.getText().toString());
				req.setUserId(BianlichengClientAplication.getUserId_2());
				req.setPageSize("100");
				req.setPage("1");
				req.setCity(Const.getCityCode());
				QueryShopItemResponse res = ShopService.queryAboutShop(req);
				if (res.isSuccess()) {
					// Marker titles are indexes into dataList, so the handler replaces both together.
					msg = handler.obtainMessage(DATA_LOAD_MORE_QUERY_SUCCESS, res.list);
				} else {
					// On failure, what 0 carries the server's result description; dataList and the
					// markers are left as they were.
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Fetches up to 15 hot keywords of type 1 and inflates one text row per keyword into
	 * ll_content_str. Rows are appended without removing earlier ones, and loadMethod is the only
	 * caller.
	 */
	private void querySearchHot() {
		String url = AppConfig.APIUrl("user", "querySearchHot");
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		params.put("pageSize", "15");
		Log.d(TAG, "city===" + Const.getCityCode());
		params.put("searchType", "1");
		FinalHttp httpHandler = new FinalHttp();
		httpHandler.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "热门=====" + t);
				// 搜热门 success
				SearchHotNoteQueryResponse res = new Gson().fromJson((String) t, SearchHotNoteQueryResponse.class);
				// 动态加载视图
				LayoutInflater inflater = LayoutInflater.from(mActivity);
				for (int i = 0; i < res.getList().size(); i++) {
					View view = inflater.inflate(R.layout.search_item_textview, null);
					final String key = res.getList().get(i).name;
					final String searchType = res.getList().get(i).searchType;
					TextView tv = (TextView) view.findViewById(R.id.tv_search_result);
					tv.setText(res.getList().get(i).name);
					tv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Tapping a hot keyword opens results for that keyword with the type
							// the server gave it.
							gotoSearchResult(key, searchType);
						}
					});
					ll_content_str.addView(view);
				}
			}

			public void gotoSearchResult(String key, String searchType) {
				SearchResultFragment srFragment = new SearchResultFragment();
				Bundle srArgs = new Bundle();
				srArgs.putString("searchKey", key);
				srArgs.putString("searchType", searchType);
				srArgs.putInt("flag", flag);
				srFragment.setArguments(srArgs);
				switchContent(srFragment, true, R.id.rl_search_good);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 查询历史数据
	 */
	private void querySearchHis(final int what) {
		// The caller picks the message code: MSG_HISTORY_SUCCESSE at load, MSG_HISTORY_REFRESH
		// when the history tab is pressed. Both make the handler show historyRes.list.
		String url = AppConfig.APIUrl("user", "querySearchHis");
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		params.put("pageSize", "15");
		params.put("city", Const.getCityCode());
		params.put("userId", BianlichengClientAplication.getUserId_2());
		FinalHttp httpHandler = new FinalHttp();
		httpHandler.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "历史====" + t);
				// historyRes is replaced even when the reply reports failure, so the toggle code
				// may see a reply with no usable list.
				historyRes = new Gson().fromJson((String) t, QuerySearchHisResponse.class);
				Message msg = Message.obtain();
				// If the body parses to null, no message is sent and the list keeps its rows.
				if (historyRes != null) {
					if (historyRes.isSuccess()) {
						msg.what = what;
					} else {
						Log.d(TAG, "RESPONSE ERROR");
						msg.what = 0;
						msg.obj = historyRes.getResultDesc();
					}
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_text:
			et_search_key.setText("");
			break;
		case R.id.title_btn_exit:
			goBack();
			break;
		case R.id.btn_clear_history:
			// 删除本地数据库的内容+服务器内容
			getDatabase().deleteAll(ZSearchHistoryBean.class);
			if (!BianlichengClientAplication.getInstance().isLogin()) {
				searchHistoryAdapter.setList(new ArrayList<ZSearchHistoryBean>());
			}
			clearSearchHis();
			searchHistoryAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_only_update:
			// 只显示更新
			if(isUpdate){
				// A logged-in user with no server reply yet gets a toast, and isUpdate and the
				// button background are left unchanged.
				if (BianlichengClientAplication.getInstance().isLogin() && historyRes == null) {
					ToastUtil.show(mActivity, "数据正在加载中");
					return;
				}
				btn_only_update.setBackgroundResource(R.drawable.look_all_bg);
				isUpdate = false;
				// 判断是否登录
				if (BianlichengClientAplication.getInstance().isLogin()) {
					if (historyRes == null) {
						ToastUtil.show(mActivity, "数据正在加载中");
						return;
					}
					List<ZSearchHistoryBean> list = new ArrayList<ZSearchHistoryBean>();
					// Keeps only rows whose update mark is non-zero. For example, marks 0, 1, 0, 2
					// leave two rows. A null list gives an empty result.
					for (int i = 0; historyRes.list != null && i < historyRes.list.size(); i++) {
						ZSearchHistoryBean zb = historyRes.list.get(i);
						if (zb.getIsUpdate() != 0) {
							list.add(zb);
						}
					}
					searchHistoryAdapter.setList(list);
				} else {
					// Guest rows are always saved with mark 0, so there is nothing to filter and
					// an empty list is shown.
					ToastUtil.show(mActivity, "没有更新");
					searchHistoryAdapter.setList(new ArrayList<ZSearchHistoryBean>());
				}
			}else{
				// 这时候是查看全部
				btn_only_update.setBackgroundResource(R.drawable.selector_btn_only_update);
				isUpdate = true;
				if (BianlichengClientAplication.getInstance().isLogin()) {
					if (historyRes == null) {
						ToastUtil.show(mActivity, "数据正在加载中");
						return;
					}
					// Replaces a null list with an empty one so the adapter and later toggles get
					// a real list.
					if (historyRes.list == null) {
						historyRes.list = new ArrayList<ZSearchHistoryBean>();
					}
					searchHistoryAdapter.setList(historyRes.list);
				} else {
					List<ZSearchHistoryBean> list = getDatabase().findAll(ZSearchHistoryBean.class, " id desc");
					searchHistoryAdapter.setList(list);
				}
			}
			break;
			
		case R.id.ll_pop_show:
			// 弹出框
			TitlePopupList popList = new TitlePopupList(mActivity);
			popList.setItemOnClickListener(new TitlePopupList.OnItemOnClickListener() {
				@Override
				public void onItemClick(ActionItem item, int position) {
					bt_name.setText(item.mTitle);
				}
			});
			popList.addAction(new ActionItem(null, "宝贝"));
			popList.addAction(new ActionItem(null, "店铺"));
			popList.show(v);
			break;
			// 布局控件处理逻辑
		case R.id.btn_history_search:
			// History tab: shows the history panel, hides the map and hot panels, and refetches
			// history from the server or the local table.
			searchFlag = 1;
			btn_top_search.setEnabled(true);
			historyContent.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
			hotContent.setVisibility(View.GONE);
			ViewTools.initTextColor(mActivity, btn_hot_search, btn_map_search);
			ViewTools.setSelectColor(mActivity, btn_history_search);
			ViewTools.initTextColor(mActivity, btn_hot_search, btn_map_search);
			ViewTools.setSelectColor(mActivity, btn_history_search);
			history_line.setBackgroundColor(getResources().getColor(R.color.orange_text_color));
			hot_line.setBackgroundColor(getResources().getColor(R.color.searchbar_text_color));
			map_line.setBackgroundColor(getResources().getColor(R.color.searchbar_text_color));
			// 判断是否登录
			if (BianlichengClientAplication.getInstance().isLogin()) {
				querySearchHis(MSG_HISTORY_REFRESH);
			} else {
				List<ZSearchHistoryBean> list = getDatabase().findAll(ZSearchHistoryBean.class, " id desc");
				SearchHistoryAdapter adpater = (SearchHistoryAdapter) lv_history.getAdapter();
				adpater.setList(list);
			}
			break;
		case R.id.btn_map_search:
			// Map searches are always shop searches, so the type is forced to "店铺" and the type
			// picker is disabled until another tab is chosen.
			searchFlag = 2;
			bt_name.setText("店铺");
			btn_top_search.setEnabled(false);
			mapView.setVisibility(View.VISIBLE);
			historyContent.setVisibility(View.GONE);
			hotContent.setVisibility(View.GONE);
			ViewTools.initTextColor(mActivity, btn_hot_search, btn_history_search);
			ViewTools.setSelectColor(mActivity, btn_map_search);
			ViewTools.initTextColor(mActivity, btn_hot_search, btn_history_search);
			ViewTools.setSelectColor(mActivity, btn_map_search);
			map_line.setBackgroundColor(getResources().getColor(R.color.orange_text_color));
			hot_line.setBackgroundColor(getResources().getColor(R.color.searchbar_text_color));
			history_line.setBackgroundColor(getResources().getColor(R.color.searchbar_text_color));
			break;
		// Hot tab: only changes visibility and colours; the keywords were loaded once in
		// loadMethod.
		case R.id.btn_hot_search:
			searchFlag = 1;
			btn_top_search.setEnabled(true);
			hotContent.setVisibility(View.VISIBLE);
			historyContent.setVisibility(View.GONE);
			mapView.setVisibility(View.GONE);
			ViewTools.initTextColor(mActivity, btn_history_search, btn_map_search);
			ViewTools.setSelectColor(mActivity, btn_hot_search);
			ViewTools.initTextColor(mActivity, btn_history_search, btn_map_search);
			ViewTools.setSelectColor(mActivity, btn_hot_search);
			hot_line.setBackgroundColor(getResources().getColor(R.color.orange_text_color));
			history_line.setBackgroundColor(getResources().getColor(R.color.searchbar_text_color));
			map_line.setBackgroundColor(getResources().getColor(R.color.searchbar_text_color));
			break;
		case R.id.marker_iv_tel:
			// The tag is the shop phone number set by render; ACTION_DIAL only opens the dialer
			// with the number filled in.
			Uri uri = Uri.parse("tel:" + v.getTag());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.marker_tv_shopname:
			Bundle argBundle = new Bundle();
			// The tag is the shop id set by render, passed to ShopDetailActivity as "shopId".
			argBundle.putString("shopId", (String) v.getTag());
			Intent intent1 = new Intent(mActivity, ShopDetailActivity.class);
			intent1.putExtras(argBundle);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * 清空历史记录
	 */
	private void clearSearchHis() {
		// Sends a GET with the city and user id; on success the adapter is given null.
		String url = AppConfig.APIUrl("user", "clearSearchHis");
		AjaxParams params = new AjaxParams();
		params.put("city", Const.getCityCode());
		params.put("userId", BianlichengClientAplication.getUserId_2());
		FinalHttp httpHandler = new FinalHttp();
		httpHandler.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "清空历史===" + t);
				searchHistoryAdapter.setList(null);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// Back is always handled here and reported as consumed.
		goBack(mActivity);
		return true;
	}

	/**
	 * <p>加载热门的底广告</p>
	 */
	private void loadHotAd() {
		// Loads the ads shown on the hot tab. A successful reply goes to the handler as
		// INDEX_AD_SUCCESS with the response in obj.
		String url = AppConfig.APIUrl("user", "proSearchAdQuery");
		AjaxParams params = new AjaxParams();
		params.put("city", Const.getCityCode());
		FinalHttp httpHandler = new FinalHttp();
		httpHandler.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "搜热门底下广告==" + t);
				// 搜热门 success
				IndexAdResponse res = new Gson().fromJson((String) t, IndexAdResponse.class);
				Message msg = Message.obtain();
				if (res != null) {
					if (res.isSuccess()) {
						msg.what = INDEX_AD_SUCCESS;
						msg.obj = res;
					} else {
						Log.d(TAG, "RESPONSE ERROR");
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "搜热门底下广告失败==" + t + "**errorNo=" + errorNo);
			}
		});
	}

	/**
	 * getInfoWindow supplies the whole window, filled by render from dataList, so getInfoContents
	 * is not needed and returns null.
	 */
	class ShopOnInfoWindowAdapter implements AMap.InfoWindowAdapter {

		@Override
		public View getInfoWindow(Marker marker) {
			Log.i(TAG, "getInfoWindow ");
			View infoWindow = mActivity.getLayoutInflater().inflate(R.layout.shop_map_marker_windows_view, null);
			render(marker, infoWindow);
			return infoWindow;
		}
		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		aMapLocManager = LocationManagerProxy.getInstance(mActivity);
		// Updates are requested every 2000 ms or every 10 m moved. The delayed post runs run()
		// after 12 s, and run() stops location if no fix has arrived by then.
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		handler.postDelayed(this, 12000);// 定位在12S时间优先
		// The map is fetched and configured only once, even if initMap is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		// Registering this fragment as the location source makes the map call activate and
		// deactivate, and enabling the my-location layer triggers that.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(new ShopOnInfoWindowAdapter());
	}

	/**
	 * 在地图初始化一个点
	 * 
	 * @param mLatLng
	 */
	private void addMarkersToMap(LatLng mLatLng) {
		// Centres on the point at zoom 18 with tilt 0 and bearing 30 before placing the location
		// marker.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatLng, 18f, 0.0F, 30.0F)), null);
		markerOption = new MarkerOptions();
		markerOption.position(mLatLng);
		markerOption.title("").snippet("");
		markerOption.draggable(false);
		markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_location_nomarl));
		marker = aMap.addMarker(markerOption);
		Log.i(TAG, "addMarkersToMap");
	}

	/**
	 * 在地图上添加多个点
	 */
	private void addMarkersToOtherShopMap(ArrayList<Shop> dataList) {
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		for (int i = 0; i < dataList.size(); i++) {
			// The region string is "latitude,longitude". For example, "30.5,120.1" gives latitude
			// 30.5 and longitude 120.1.
			longitude = Double.valueOf(dataList.get(i).getRegion().split(",")[1]);
			latitude = Double.valueOf(dataList.get(i).getRegion().split(",")[0]);
			LatLng mLatLng = new LatLng(latitude, longitude);
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(mLatLng);
			// render reads this index back to find the shop in dataList.
			markerOption.title(String.valueOf(i));// 加对象的position
			markerOption.draggable(false);
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nomarl));
			markerOptionlst.add(markerOption);
			Log.i(TAG, "addMarkersToOtherShopMap");
		}
		// Passing true moves the camera so the added markers are in view.
		aMap.addMarkers(markerOptionlst, true);
	}

	/**
	 * The callback is ignored; moveCamera applies the update at once, without animation.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.moveCamera(update);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Pausing stops the ad slider and location updates; onResume restarts neither.
		adView.stopPlay();
		stopLocation();
	}

	@Override
	public void onDestroyView() {
		// Removes the pending 12-second timeout so run() cannot fire after the view is gone.
		handler.removeCallbacks(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Can be called repeatedly; the manager is always null afterwards, which lets activate create
	 * a new one.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * The platform Location callbacks are unused; fixes arrive through the AMapLocation overload
	 * below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Fills a marker's info window. The marker title holds the shop's index in dataList, which
	 * gives the name, view count, phone and id; the phone and id are stored as tags that onClick
	 * reads.
	 */
	public void render(Marker marker, View view) {
		marker.getTitle();
		marker.getSnippet();

		TextView tvShopname = (TextView) view.findViewById(R.id.marker_tv_shopname);
		TextView tvReadCount = (TextView) view.findViewById(R.id.marker_tv_readsize);
		// 标题中存放的是店铺在列表中的位置
		int position = ViewTools.StringConverInt(marker.getTitle());
		tvShopname.setText(dataList.get(position).getShopName());
		view.findViewById(R.id.lin_show_num).setVisibility(View.VISIBLE);
		tvReadCount.setText(dataList.get(position).getSxTimes());
		ImageView marker_iv_tel = (ImageView) view.findViewById(R.id.marker_iv_tel);
		marker_iv_tel.setTag(dataList.get(position).getTelephone());
		tvShopname.setTag(dataList.get(position).getShopId());
		marker_iv_tel.setOnClickListener(this);
		tvShopname.setOnClickListener(this);
	}

	@Override
	public void run() {
		// Only acts if no fix arrived within the 12 seconds; after a fix, this does nothing.
		if (aMapLocation == null) {
			ToastUtil.show(mActivity, "12秒内还没有定位成功，停止定位");
			stopLocation();
		}
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(mActivity);
			aMapLocManager.requestLocationData("lbs", 2000, 10, this);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// Location stops on the first non-null fix, so each start yields one fix.
			stopLocation();
			Log.e(TAG, "location is:定位成功:" + location.getLongitude() + "," + location.getLatitude() + ")");
			aMapLocation = location;// 判断超时机制
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			new LatLng(geoLat, geoLng);
			if (mListener != null && location != null) {
				// Only fixes with error code 0 are passed on to the map's my-location layer.
				if (location != null && location.getAMapException().getErrorCode() == 0) {
					mListener.onLocationChanged(location);// 显示系统小蓝点
				}
			}
		}
	}
	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Only the single location marker's window is hidden; shop marker windows are not
		// affected.
		if (marker != null) {
			marker.hideInfoWindow();
		}
	}
	@Override
	public void deactivate() {
		// Drops the listener and stops location, leaving the manager null as stopLocation does.
		mListener = null;
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch on the root view so touches do not pass through to views beneath
		// this fragment.
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnTouchListener(this);
	}
}
