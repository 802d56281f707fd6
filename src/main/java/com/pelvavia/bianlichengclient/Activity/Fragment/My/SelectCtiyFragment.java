/*
 * Shows a city picker whose list comes from the server and whose header row holds the city found
 * by AMap location. loadMethod posts the open-city query; its reply goes through initDatas and
 * prepareCityList, which group cities by first pinyin letter into sections for ZCityAdapter and
 * the BladeView index. initDatas then starts location with an 8-second timeout; a fix fills the
 * header and asks UserService for a city code on the app thread pool. Tapping the header, a list
 * row or a search result writes the code and name into the static fields of Const, updates a
 * UserInfoFragment if one is found by tag, and goes back.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.pelvavia.bianlichengclient.Activity.Adapter.ZCityAdapter;
import com.pelvavia.bianlichengclient.Activity.Adapter.ZSearchCityAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.CityInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryKtResponse;
import com.pelvavia.bianlichengclient.Activity.View.BladeView;
import com.pelvavia.bianlichengclient.Activity.View.PinnedHeaderListView;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.AcquireRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.AcquireResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.AMapUtil;
import com.pelvavia.bianlichengclient.Util.CharacterParser;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择城市
 */
public class SelectCtiyFragment extends BaseBackFragment implements
		View.OnClickListener, AMapLocationListener, Runnable, TextWatcher, View.OnTouchListener {
	private View view;
	private static final int MSG_GETCITYCODE_SUCCESS = 10;
	private BaseActivity parentActivity;
	private BladeView mLetter;
	private InputMethodManager mInputMethodManager;
	private ListView mSearchListView;
	private EditText mSearchEditText;
	private ImageButton mClearSearchBtn;
	private View mSearchContainer;
	private View mCityContainer;
	private ZSearchCityAdapter mSearchCityAdapter;
	private ZCityAdapter mCityAdapter;
	/**
	 * 以字母开头的正则表达式
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";
	/**
	 * Static, so the last loaded list outlives this fragment; it stays null until the server reply
	 * arrives, and onTextChanged ignores typing until then.
	 */
	public static List<CityInfo> mCities = null;
	/**
	 * Section titles in sorted order: single upper-case letters, plus "#" for names whose spelling
	 * does not pass FORMAT.
	 */
	private List<String> mSections;
	/**
	 * Cities per section; the "#" section is stored under the key "定位城市" rather than "#", so
	 * lookups must map one to the other.
	 */
	private Map<String, List<CityInfo>> mMap;
	/**
	 * Section title to the list position of its first city, not counting header views; used by the
	 * BladeView click handler.
	 */
	private Map<String, Integer> mIndexer;
	/**
	 * Start position of each section, in the same order as mSections, handed to ZCityAdapter.
	 */
	private List<Integer> mPositions;
	private PinnedHeaderListView mCityListView;
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Only set in onLocationChanged, so run() treats null as no fix within the timeout.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	private String TAG = SelectCtiyFragment.class.getSimpleName();
	/**
	 * 根据定位获取的citycode
	 */
	private String localCode;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
		};
	};
	private String TAg = SelectCtiyFragment.class.getSimpleName();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Returning true from onTouch consumes touches on the root view, so they are not passed on
		// to whatever lies beneath the fragment.
		view.setOnTouchListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		L.d(TAG, "======onAttach======");
		// The host must be a BaseActivity, or this cast throws.
		parentActivity = (BaseActivity) activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		L.d(TAG, "===============ontextChanged===start=" + start + " s=="
				+ s + "  befored==" + before + "  count==" + count);
		if (mCities == null) {
			return;
		}
		// A fresh adapter over the whole list is built on every change, so each filter pass starts
		// from all cities rather than the previous result.
		mSearchCityAdapter = new ZSearchCityAdapter(parentActivity, mCities);
		mSearchListView.setAdapter(mSearchCityAdapter);
		mSearchListView.setTextFilterEnabled(true);

		// Empty text (or no cities) restores the full list and hides the clear button; otherwise
		// the search results replace the list.
		if (mCities.size() >= 1 && !TextUtils.isEmpty(s)) {
			mClearSearchBtn.setVisibility(View.VISIBLE);
			mCityContainer.setVisibility(View.INVISIBLE);
			mSearchContainer.setVisibility(View.VISIBLE);
			if (mSearchCityAdapter != null) {
				if (mSearchCityAdapter.getFilter() != null) {
					mSearchCityAdapter.getFilter().filter(s);
				} else {
					ToastUtil.show(parentActivity,
							"mSearchCityAdapter.getFilter()  ====is  null");
					Log.d(TAg, "mSearchCityAdapter.getFilter()  ====is  null");
				}
			} else {
				ToastUtil.show(parentActivity,
						"mSearchCityAdapter  ====is  null");
				Log.d(TAg, "mSearchCityAdapter  ====is  null");
			}
		} else {
			mCityContainer.setVisibility(View.VISIBLE);
			mSearchContainer.setVisibility(View.INVISIBLE);
			mClearSearchBtn.setVisibility(View.GONE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the box, by typing or by the clear button, also hides the keyboard.
		if (TextUtils.isEmpty(s)) {
			mInputMethodManager.hideSoftInputFromWindow(
					mSearchEditText.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			onBackPressed();
			break;
		case R.id.tv_areaName:
			// Ignored until a location lookup has set localCode, so tapping the header before that
			// does nothing.
			if (localCode != null && localCode.length() != 0) {
				Log.d(TAG, "====citycode==" + localCode);
				Const.setCityCode(localCode);
				Const.cityQu=this.tvLolArea.getText().toString();
				Log.d(TAG, "===设置=cityQu==" + Const.cityQu);
				UserInfoFragment f = ((UserInfoFragment)getActivity().getSupportFragmentManager().findFragmentByTag("UserInfoFragment"));
				if(f != null){
					f.setCity(this.tvLolArea.getText().toString());
				}
				onBackPressed();
			}
			break;
		case R.id.ib_clear_text:
			if (!TextUtils.isEmpty(mSearchEditText.getText().toString())) {
				mSearchEditText.setText("");
				mInputMethodManager.hideSoftInputFromWindow(
						mSearchEditText.getWindowToken(), 0);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Writes default code and coordinates to Const before asking for a fix, so readers of Const
	 * have values even if location never succeeds.
	 */
	private void initMap() {
		Message msg = Message.obtain();
		msg.what = MSG_GETCITYCODE_SUCCESS;
		Const.setCityCode("310109");
		Const.locationLat=31.22;
		Const.locationLongi=121.48;
		handler.sendMessage(msg);

		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		// Asks for updates at most every 2000 ms or 10 m of movement; the first fix stops them in
		// onLocationChanged.
		aMapLocManager.requestLocationUpdates("lbs",
				2 * 1000, 10, this);
		// Schedules run() on this fragment after 8000 ms as the location timeout.
		handler.postDelayed(this, 8000);// 设置超过8秒还没有定位到就停止定位
	}

	/**
	 * init 城市列表
	 * 
	 * @param citys
	 */
	private void initDatas(ArrayList<CityInfo> citys) {
		L.d(TAg, "initDatas====");
		// Must come first: the adapter below is built from the lists this call fills.
		prepareCityList(citys);
		mInputMethodManager = (InputMethodManager) parentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mCityAdapter = new ZCityAdapter(parentActivity, mCities, mMap,
				mSections, mPositions);
		initHeadView();
		mCityListView.setAdapter(mCityAdapter);
		mCityListView.setOnScrollListener(mCityAdapter);
		mCityListView.setPinnedHeaderView(LayoutInflater.from(parentActivity)
				.inflate(R.layout.biz_plugin_weather_list_group_item,
						mCityListView, false));
		mLetter.setVisibility(View.VISIBLE);
		// Location starts only after the header view exists, since onLocationChanged writes into
		// tvLolArea.
		initMap();

	}

	private TextView tvLolArea;

	/**
	 * 头部是本地城市
	 */
	private void initHeadView() {
		View v = LayoutInflater.from(parentActivity).inflate(
				R.layout.headview_item_localcity, null);
		tvLolArea = (TextView) v.findViewById(R.id.tv_areaName);
		tvLolArea.setOnClickListener(this);
		mCityListView.addHeaderView(v);
	}

	// 获取城市列表
	private void prepareCityList(ArrayList<CityInfo> cityList) {
		CharacterParser c = CharacterParser.getInstance();
		mCities = new ArrayList<CityInfo>();
		mSections = new ArrayList<String>();
		mMap = new HashMap<String, List<CityInfo>>();
		mPositions = new ArrayList<Integer>();
		mIndexer = new HashMap<String, Integer>();
		if (cityList != null) {

			/** 汉字转换成拼音 */
			for (CityInfo city : cityList) {
				// substring(0, 1) needs a non-empty result from getSelling for every area name.
				String sortString = c.getSelling(city.getAreaName())
						.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					city.setSortLetters(sortString.toUpperCase());
				} else {
					city.setSortLetters("#");
				}
				// firstPY keeps the raw first character even when sortLetters becomes "#", so the
				// grouping below tests it again with FORMAT.
				city.setFirstPY(sortString);
				mCities.add(city);
			}

			/**
			 * mSections保存所有的Section ，mMap按首字母分组保存城市
			 */
			for (CityInfo city : mCities) {
				String firstName = city.getFirstPY();
				if (firstName.matches(FORMAT)) {
					// 分组
					if (mSections.contains(firstName)) {
						mMap.get(firstName).add(city);
					} else {
						mSections.add(firstName);
						List<CityInfo> list = new ArrayList<CityInfo>();
						list.add(city);
						mMap.put(firstName, list);
					}
				} else {
					if (mSections.contains("#")) {
						mMap.get("定位城市").add(city);
					} else {
						mSections.add("#");
						List<CityInfo> list = new ArrayList<CityInfo>();
						list.add(city);
						mMap.put("定位城市", list);
					}
				}
			}

			/** 对section进行排序 */
			Collections.sort(mSections);

			int position = 0;
			for (int i = 0; i < mSections.size(); i++) {
				String key = mSections.get(i);
				if (key.equals("#")) {
					// Maps the "#" title to the key its cities were stored under in mMap.
					key = "定位城市";
				}
				// The indexer is keyed by the section title itself, so the BladeView looks up "#",
				// not the mMap key.
				mIndexer.put(mSections.get(i), position);
				mPositions.add(position);
				position += mMap.get(key).size();
			}
		}
		else{
			ToastUtil.show(parentActivity, "===city is null");
		}

	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selecte_city_fragment, null);
		return view;
	}

	@Override
	public void initLayout(View view) {

		mSearchEditText = (EditText) view.findViewById(R.id.search_edit);
		mSearchEditText.addTextChangedListener(this);
		mInputMethodManager = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mClearSearchBtn = (ImageButton) view.findViewById(R.id.ib_clear_text);
		mClearSearchBtn.setOnClickListener(this);
		// 城市列表容器
		mCityContainer = view.findViewById(R.id.city_content_container);
		// 搜索结果容器
		mSearchContainer = view.findViewById(R.id.search_content_container);
		// 城市列表
		mCityListView = (PinnedHeaderListView) view
				.findViewById(R.id.citys_list);
		mCityListView.setEmptyView(view.findViewById(R.id.citys_list_empty));
		// 搜索结果
		mSearchListView = (ListView) view.findViewById(R.id.search_list);
		mSearchListView.setEmptyView(view.findViewById(R.id.search_empty));

		mSearchContainer.setVisibility(View.GONE);

		// 城市首字母
		mLetter = (BladeView) view.findViewById(R.id.citys_bladeview);
		if (mLetter != null) {
			mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {
				@Override
				public void onItemClick(String s) {
					if (mIndexer.get(s) != null) {
						// Adds the header count because mIndexer positions ignore the local-city
						// header; with one header, tapping "A" at index 2 selects row 3.
						mCityListView.setSelection(mIndexer.get(s)
								+ mCityListView.getHeaderViewsCount());
					}
				}
			});
			mLetter.setVisibility(View.GONE);
		}
		// 搜索城市
		mSearchListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mInputMethodManager.hideSoftInputFromWindow(
						mSearchEditText.getWindowToken(), 0);
				return false;
			}
		});
		// 切换城市
		mCityListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row 0 is the local-city header, so adapter items are shifted by one: row
						// 3 reads item 2.
						if (position > 0) {
							L.d(TAG, "citylist====="
									+ mCityAdapter.getItem(position-1).toString());
							Log.d(TAG, "====citycode==" + mCityAdapter.getItem(position-1).getArea());
							Const.setCityCode(mCityAdapter.getItem(
									position-1).getArea());
							Const.cityQu=mCityAdapter
									.getItem(position-1).getAreaName();
							UserInfoFragment f = ((UserInfoFragment)getActivity().getSupportFragmentManager().findFragmentByTag("UserInfoFragment"));
							if(f != null){
								f.setCity(mCityAdapter
										.getItem(position-1).getAreaName());
							}
							onBackPressed();
						}

					}
				});

		mSearchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						L.d(TAG, "searchlist==="
								+ mSearchCityAdapter.getItem(position)
										.toString());

						if (position != -1) {
							// Reads through the list's current adapter, which is the filtered
							// search adapter set in onTextChanged.
							CityInfo zci = (CityInfo) mSearchListView
									.getAdapter().getItem(position);
							Log.d(TAG, "====citycode==" + zci.getArea());
							Const.setCityCode(zci.getArea());
							Const.cityQu=zci
									.getAreaName();
							UserInfoFragment f = ((UserInfoFragment)getActivity().getSupportFragmentManager().findFragmentByTag("UserInfoFragment"));
							if(f != null){
								f.setCity(zci
										.getAreaName());
							}
							onBackPressed();
						}
					}
				});
		// initTop uses the view field set in setContentView, so that must have run before
		// initLayout.
		initTop(view);
	}

	private void initTop(View view) {
		this.view.findViewById(R.id.title_btn_exit).setOnClickListener(this);
		((TextView) this.view.findViewById(R.id.title_bar_textview))
				.setText("所在城市");
		this.view.findViewById(R.id.title_btn_function).setVisibility(View.GONE);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		queryOpenCity();
	}
	
	private void queryOpenCity(){
		String url = AppConfig.APIUrl("user", "queryKtCity");
		AjaxParams params = new AjaxParams();
		// Asks for one page of up to 200 cities; no further pages are requested.
		params.put("page", "1");
		params.put("pageSize", "200");
		new FinalHttp().post(url, params, new AjaxCallBack<Object>(){
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "查询开通城市===t="+t);
				// Assumes the reply body is a JSON string; an empty or missing list shows a toast
				// and leaves the city list unbuilt.
				QueryKtResponse res = (new Gson()).fromJson((String)t, QueryKtResponse.class);
				if(res == null || res.lsit == null || res.lsit.size() == 0){
					ToastUtil.show(getActivity(), "已加载全部数据");
					return;
				}
				initDatas(res.lsit);
			};

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			};
		});
	}

	@Override
	public boolean onBackPressed() {
		goBack(parentActivity);
		return true;
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			// Nulling the manager afterwards makes a second call, such as the timeout after a fix,
			// do nothing.
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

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

	@Override
	public void run() {
		// Runs 8 seconds after initMap; if no fix has been stored it shows a toast and shuts
		// location down.
		if (aMapLocation == null) {
			ToastUtil.show(parentActivity, "12秒内还没有定位成功，停止定位");
			stopLocation();// 销毁掉定位
		}
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// Stops updates at once, so only the first non-null fix is used.
			stopLocation();// 销毁掉定位
			Log.e(TAG, "location is:" + "定位成功" + ":" + location.getLongitude() + ","
					+ location.getLatitude() + ")");
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();

			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}

			String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
					+ location.getAccuracy() + "米" + "\n定位方式:"
					+ location.getProvider() + "\n定位时间:"
					+ AMapUtil.convertToTime(location.getTime()) + "\n城市编码:"
					+ cityCode + "\n位置描述:" + desc + "\n省:"
					+ location.getProvince() + "\n市:" + location.getCity()
					+ "\n区(县):" + location.getDistrict() + "\n区域编码:"
					+ location.getAdCode());
			Log.d(TAG, str);
			Const.province = location.getProvince();
			Const.cityName = location.getCity();
			Const.cityQu = location.getDistrict();
			Const.locationLat = geoLat;
			Const.locationLongi = geoLng;
			Log.d(TAG, "---设置值");
			if(tvLolArea == null)
				Log.d(TAG, "---是空");
			tvLolArea.setText(location.getDistrict());
			Log.d(TAG, "---设置值---seed");
			AcquireRequest acquireRequest = new AcquireRequest();
			// For these three provinces the first segment is the province's first two characters,
			// e.g. "上海市" with district D gives "上海|上海市|D"; any other province gives
			// "province|D|D".
			if (location.getProvince().equals("重庆市")
					|| location.getProvince().equals("上海市")
					|| location.getProvince().equals("北京市")) {
				acquireRequest.setCity(location.getProvince().substring(0, 2)
						+ "|" + location.getProvince() + "|"
						+ location.getDistrict());
				Log.i(TAG, "cityname is:" + location.getProvince().substring(0, 2)
						+ "|" + location.getProvince() + "|"
						+ location.getDistrict());
			} else {
				acquireRequest.setCity(location.getProvince() + "|"
						+ location.getDistrict() + "|"
						+ location.getDistrict());
				Log.i(TAG, "cityname is:" + location.getProvince() + "|"
						+ location.getDistrict() + "|"
						+ location.getDistrict());
			}
			executeAcquireShop(acquireRequest);
		}
	}
	
	
	/**
	 * 根据定位获取城市编码
	 */
	public void executeAcquireShop(final AcquireRequest acquireRequest) {
		// The lookup runs off the UI thread; the result reaches the handler as a message.
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				AcquireResponse res = UserService.acquireCityCode(acquireRequest);
				Message msg = Message.obtain();
				if (res != null && res.isSuccess()) {
					msg.what = MSG_GETCITYCODE_SUCCESS;
					localCode = res.getCity();
					Const.setCityCode(res.getCity());
					Log.d(TAG, "city=="+res.getCity());
				} else {
					// On failure or no reply the default code is restored, localCode stays unset
					// and the failure text, if any, goes in msg.obj with what 0.
					Const.setCityCode("310109");
					msg.what = 0;
					msg.obj = res != null ? res.getResultDesc() : null;
				}
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
