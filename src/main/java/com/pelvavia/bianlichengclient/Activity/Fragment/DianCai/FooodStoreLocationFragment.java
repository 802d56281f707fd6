/*
 * Shows a map centred on the device's location and marks nearby shops on it. loadMethod builds the
 * handler, then initMap starts location updates, posts a 12-second timeout (run) and wires the map
 * listeners. On a fix, onLocationChanged stops updates, drops the own-location marker, stores the
 * coordinates and calls queryDataShopMap. That query runs on a pool thread, appends the result to
 * dataList and signals the handler, which draws one marker per shop on the main thread. Each shop
 * marker's title is its index in dataList, which render uses to build the info window; taps on
 * that window's name and phone come back to onClick.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.FjfdQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.WmpsQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.FoodService;
import com.pelvavia.bianlichengclient.Util.Constants;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

public class FooodStoreLocationFragment extends BaseFragment implements View.OnClickListener,
		AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMapLocationListener,Runnable {
	private String TAG = FooodStoreLocationFragment.class.getSimpleName();
	private static final int MSG_LOGIN_SUCCESS = 10;
	/**
	 * What the query thread sends on success; on failure it sends what 0 with the result
	 * description in obj, which this handler only hands to the superclass.
	 */
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 11;
	private Handler handler;
	private AMap aMap;
	private MapView mapView;
	private OrderFoodActivtiy mActivity;
	private LocationManagerProxy aMapLocManager = null;
	private AMapLocation aMapLocation;// 用此对象获取地址信息
	/**
	 * Filled by the query thread with addAll and read on the main thread by
	 * addMarkersToOtherShopMap and render; marker titles are indexes into this list, so entries
	 * must stay at their positions once markers exist.
	 */
	private ArrayList<Shop> dataList = new ArrayList<Shop>();
	private LatLng mLatLng;

	/**
	 * Set from the location fix and read by the query thread as the request region;
	 * addMarkersToOtherShopMap also overwrites them for each shop, so after drawing they hold the
	 * last parsed shop's position.
	 */
	private Double longitude;
	private Double latitude;
	private MarkerOptions markerOption;
	private Marker marker;
	private CameraUpdateFactory mCameraUpdateFactory;
	BianlichengClientAplication blcAplication;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (OrderFoodActivtiy) getActivity();
		View view = View.inflate(mActivity, R.layout.store_location_fragment, null);
		mapView = (MapView) view.findViewById(R.id.bmapsView);
		// The MapView needs its own lifecycle calls, so onCreate here and the onResume, onPause,
		// onSaveInstanceState and onDestroy overrides all forward to it.
		mapView.onCreate(savedInstanceState);
		return view;
	}

	//请求数据
	public void queryDataShopMap() {
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				// Asks for the first page of up to 100 shops around the fix; region is "lat,lng",
				// e.g. latitude 31.2 and longitude 121.5 give "31.2,121.5", the same order
				// addMarkersToOtherShopMap parses back.
				FjfdQueryRequest req = new FjfdQueryRequest();
				req.setCity(Const.getCityCode());
				req.setName("");
				req.setPage("1");
				req.setPageSize("100");
				req.setRegion(latitude + "," + longitude);
				WmpsQueryResponse res = FoodService.queryNearShop(req);
				// Both branches replace this with a message bound to handler, so sendToTarget
				// reaches the main thread.
				Message msg = Message.obtain();
				if (res.isSuccess()) {
					dataList.addAll(res.list);
					Log.v(TAG,"dataList size is:"+dataList.size());
					msg = handler.obtainMessage(DATA_LOAD_MORE_QUERY_SUCCESS);
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();

			}
		});
	}

	@Override
	public void initLayout(View view) {
		initTop(view);

	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		// The handler must exist before initMap, which posts the timeout runnable on it, and
		// before the query thread can report back.
		handler = new AppBaseHandler(mActivity) {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case DATA_LOAD_MORE_QUERY_SUCCESS:
					addMarkersToOtherShopMap(dataList);
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 初始化地图控件
		initMap();

	}

	private void initMap() {
		 aMapLocManager = LocationManagerProxy.getInstance(mActivity);
		 // Uses the "lbs" provider with at least 2000 ms and 10 m between updates; this fragment
		 // receives them in onLocationChanged(AMapLocation).
		 aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		 // Posts this fragment's run() as the timeout; run only acts if no fix has arrived by
		 // then.
		 handler.postDelayed(this, 12000);// 12秒后未定位成功，则停止定位
		// onResume can call initMap again, and this guard keeps setUpMap from registering
		// listeners a second time.
		if(aMap == null){
			//初始化地图实例
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Restarts location only when no fix was ever received, updates were torn down (by onPause
		// or the timeout) and loadMethod has already created the handler; the pending timeout is
		// removed first so initMap leaves exactly one queued.
		if (aMapLocation == null && aMapLocManager == null && handler != null) {
			handler.removeCallbacks(this);
			initMap();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stopping here means returning to the fragment relies on the onResume check to start
		// locating again.
		stopLocation();
	}

	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
			
		}
		// Nulling the manager marks location as stopped, which the onResume condition tests, and
		// makes a second stopLocation call do nothing.
		aMapLocManager = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (handler != null) {
			// Drops a pending timeout so run() cannot show its toast after the view is gone.
			handler.removeCallbacks(this);
		}

	}
	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view.findViewById(R.id.title_bar_textview);
		tv_top_title.setText("地图位置");
		top_right.setVisibility(View.GONE);
		titleBack.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_btn_function:
			Log.i(TAG,"mLatLng is:"+mLatLng.toString());
			mActivity.onBackPressed();
			 break;
		case R.id.title_btn_exit:
			goBack();
			break;
		case R.id.marker_iv_tel:
			// The tag is the shop's phone number set in render; ACTION_DIAL only fills in the
			// dialer.
			Uri uri = Uri.parse("tel:" + v.getTag());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);         
			startActivity(intent);
			break;
		case R.id.marker_tv_shopname :
			
			// The tag is the Shop set in render; HotelOrderFragment reads shopId, title and
			// flag_content, the last copied from this fragment's own "flag" argument, so that
			// argument bundle must be present.
			HotelOrderFragment fragment = new HotelOrderFragment();
			Shop shop = (Shop) v.getTag();
		    Bundle args = new Bundle();
		    args.putString("shopId", shop.getShopId());
		    args.putString("title", shop.getShopName());
		    Log.d(TAG, "shopid=="+shop.getShopId());
			args.putInt("flag_content", getArguments().getInt("flag"));
		    fragment.setArguments(args );
		    mActivity.switchContent(fragment, true,
					R.id.fl_food_store_map);
			
			break;
		default :
            break;

		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		Projection projection = aMap.getProjection();

		// 当前视图
		VisibleRegion visibleRegion = projection.getVisibleRegion();
		// 获取当前视图可视边界
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;
		latLngBounds.contains(Constants.SHANGHAI);
	}

	@Override
	public void onMapLongClick(LatLng arg0) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if (marker != null) {
			marker.hideInfoWindow();
		}
				
		
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	private void setUpMap() {
		// The custom adapter supplies every info window, and all map events listed here call back
		// into this fragment.
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(new ShopOnInfoWindowAdapter());
	}

	/**
	 * Fills a window view for one shop marker; the Shop and its phone number are stored as view
	 * tags and the listeners point at this fragment, so onClick can tell which shop was tapped.
	 */
	public void render(Marker marker, View view) {
		String title = marker.getTitle();
		String snippet = marker.getSnippet();
		TextView tvShopname = ((TextView) view.findViewById(R.id.marker_tv_shopname));
		TextView tvReadCount = ((TextView) view.findViewById(R.id.marker_tv_readsize));
		// 标注的 title 保存的是店铺在 dataList 中的下标
		int position = ViewTools.StringConverInt(marker.getTitle());
		tvShopname.setText(dataList.get(position).getShopName());
       tvReadCount.setText(dataList.get(position).getReadTimes());
       
       ImageView marker_iv_tel = (ImageView) view.findViewById(R.id.marker_iv_tel);
       tvShopname.setTag(dataList.get(position));
       marker_iv_tel.setTag(dataList.get(position).getTelephone());
       marker_iv_tel.setOnClickListener(this);
       tvShopname.setOnClickListener(this);

	}

	private void addMarkersToMap(LatLng mLatLng) {
		// changeCamera ignores its callback and moves at once; this camera uses zoom 18, tilt 0
		// and bearing 30 on the fix.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatLng, 18, 0, 30)), null);
		markerOption = new MarkerOptions();
		markerOption.position(mLatLng);
		// The own-location marker keeps an empty title; onMarkerClick never opens its window, so
		// render never has to parse it.
		markerOption.title("").snippet("");
		markerOption.draggable(false);// 设置Marker不可拖动
		markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_location_nomarl));
		marker = aMap.addMarker(markerOption);
		Log.i(TAG, "addMarkersToMap");
	}

	private void addMarkersToOtherShopMap(ArrayList<Shop> dataList) {
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();

		for (int i = 0; i < dataList.size(); i++) {
			Log.d(TAG, "regin=" + dataList.get(i).getRegion());
			// Shops without a region get no marker but keep their index i, so titles still match
			// list positions; e.g. entry 0 with region "31.23,121.47" becomes a marker at latitude
			// 31.23, longitude 121.47 titled "0".
			if (!ViewTools.strIsEmpty(dataList.get(i).getRegion())) {
				longitude = Double.valueOf(dataList.get(i)
						.getRegion().split(",")[1]);
				latitude = Double.valueOf(dataList.get(i)
						.getRegion().split(",")[0]);
				LatLng mLatLng = new LatLng(latitude, longitude);
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(mLatLng);
				markerOption.title(String.valueOf(i));
				markerOption.draggable(false);// 设置Marker不可拖动
				markerOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.marker_nomarl));
				markerOptionlst.add(markerOption);
				Log.i(TAG, "addMarkersToOtherShopMap");
			}
		}

		aMap.addMarkers(markerOptionlst, true);

	}

	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.moveCamera(update);
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Returning true consumes the click; shop markers open their window through the adapter,
		// while the own-location marker opens nothing.
		if (!marker.equals(this.marker)) {
			marker.showInfoWindow();
		}
		return true;
	}

	class ShopOnInfoWindowAdapter implements AMap.InfoWindowAdapter {

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Because this returns a full view, getInfoContents returning null is not used and the
			// whole window comes from the inflated layout.
			Log.i(TAG, "getInfoWindow ");
			View v = mActivity.getLayoutInflater().inflate(R.layout.shop_map_marker_windows_view, null);
			render(marker, v);
			return v;
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if(location != null){
			// Stopping on the first non-null fix keeps later updates from adding a second own
			// marker or a second query; storing aMapLocation also makes the pending timeout a
			// no-op.
			stopLocation();
			Log.e(TAG,"location is:定位成功:"+location.getLongitude()+","+location.getLatitude()+")");
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			LatLng mLatLng = new LatLng(geoLat, geoLng);
			addMarkersToMap(mLatLng);
			// The nearby shops are asked for around the fix.
			latitude = geoLat;
			longitude = geoLng;
			queryDataShopMap();
			
			
		}
		
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void run() {
		// The timeout posted by initMap; without a fix by then it tells the user and stops
		// updates.
		if (aMapLocation == null) {
			ToastUtil.show(mActivity,"12秒内还没有定位成功，停止定位");
			stopLocation();// 销毁定位
		}
		
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}

	

}
