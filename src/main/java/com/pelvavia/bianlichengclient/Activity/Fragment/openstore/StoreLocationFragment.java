/*
 * Lets the user pick a store's location on a map. Location updates start in loadMethod, with a
 * 12-second timeout posted on the handler. The first fix centers the camera, and a long press
 * drops a draggable marker. mLatLng is set only by a long press or by the end of a marker drag.
 * The title bar's function button writes it into the OpenShopRequest from the arguments and goes
 * back. stopLocation is shared by the first fix, the timeout and onPause. MapView needs each
 * fragment lifecycle callback passed on to it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.AMapUtil;
import com.pelvavia.bianlichengclient.Util.Constants;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

/**
 * 开店，地图选择地点
 * 
 */
public class StoreLocationFragment extends BaseFragment implements View.OnClickListener,
	AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener, 
	AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, 
	AMap.OnMapLoadedListener, AMapLocationListener,Runnable{

	private String TAG = StoreLocationFragment.class.getSimpleName();
	
	private MainActivity mActivity;

	private OpenShopRequest openShopRequest;
	private  ImageView backBtn;

	private MapView mapView;
	private AMap aMap;
	private LatLng mLatLng;
	private CameraUpdateFactory mCameraUpdateFactory;
	private AMapLocation aMapLocation;// 用于判断定位超时
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler;

	private  static final int MSG_LOGIN_SUCCESS = 10;
	private Marker marker;
	private MarkerOptions markerOption;

	BianlichengClientAplication blcAplication;
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// The cast requires the host to be MainActivity; any other activity throws
		// ClassCastException here.
		mActivity = (MainActivity) activity;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			Log.d(TAG, "===setContentView====");
			View view=View.inflate(mActivity, R.layout.store_location_fragment, null);
			mapView = (MapView) view.findViewById(R.id.bmapsView);
			// The MapView must receive onCreate with the saved state before getMap or any other
			// map call.
			mapView.onCreate(savedInstanceState);
		return view;
	}

	@Override
	public void initLayout(View view) {
		Log.d(TAG, "===initLayout====");
		// Expects a Parcelable under "openShopRequest"; if the fragment has no arguments,
		// getArguments returns null and this throws.
		this.openShopRequest = getArguments().getParcelable("openShopRequest");
		initTop(view);
		backBtn = (ImageView) view.findViewById(R.id.back_btn);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		Log.d(TAG, "===loadMethod====");

		// The handler must exist before initMap, which posts the 12-second timeout on it.
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			};
		};
		initMap();
	}


	/**
	 * 初始化 地图代码
	 */
	private void initMap() {

		// Requests network ("lbs") updates no more than every 2000 ms or 10 m, with this fragment
		// as the listener. The Runnable posted next fires run() after 12000 ms.
		aMapLocManager = LocationManagerProxy.getInstance(mActivity);
		// 网络定位，最短间隔2000毫秒，距离间隔10米
		aMapLocManager.requestLocationUpdates("lbs",
												2000, 10, this);
		handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位

		// 初始化地图
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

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
		// Stops updates so location keeps no callbacks alive while the fragment is paused.
		stopLocation();// 停止定位
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "=========onDestroy===");
		mapView.onDestroy();
	}
	@Override
	public void onDestroyView() {
		Log.d(TAG, "=========onDestroyView===");
		if (handler != null) {
			// Removing the pending timeout keeps run() from firing after the view is gone.
			handler.removeCallbacks(this);
		}
		super.onDestroyView();

	}

	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view
				.findViewById(R.id.title_bar_textview);
		top_right.setVisibility(Button.VISIBLE);
		tv_top_title.setText("地图位置");
		titleBack.setOnClickListener(this);
		top_right.setOnClickListener(this);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

		aMap.setOnMapClickListener(this);
		aMap.setOnMapLongClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);

	}

	/**
	 * 在地图上添加marker
	 * 
	 * @param latlng
	 */
	private void addMarkersToMap(LatLng latlng) {
		// Moves the camera straight to the point at zoom 18, tilt 0 and bearing 30 before the
		// marker is added.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
						latlng, 18, 0, 30)), null);

		markerOption = new MarkerOptions();
		markerOption.position(latlng);
		// The snippet shows longitude first. The region written in onClick puts latitude first.
		markerOption.title("上海市").snippet(latlng.longitude + "," +
														latlng.latitude);
		// The marker can be dragged; a long press or the end of a drag sets mLatLng.
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nomarl));
		marker = aMap.addMarker(markerOption);
	}

	
	/**
	 * The callback is ignored. moveCamera jumps at once, with no animation.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
			aMap.moveCamera(update);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_exit:
				goBack();
				break;
			case R.id.title_btn_function:
				// Until a long press or a drag sets mLatLng, the button only shows a "locating"
				// toast and stays on this screen.
				if (mLatLng == null)
					ToastUtil.show(ctx, "正在定位中……");
				else {
					Log.i(TAG,"mLatLng is:"+mLatLng.toString());
					// 开店的时候把经纬度填充进去
					openShopRequest.setRegion(new StringBuilder().append(
							mLatLng.latitude).append(",").append(
							mLatLng.longitude).toString());
					
					// If a fragment tagged "MyOpenstoreFragment" is present, its onResume is
					// called directly before going back.
					Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag("MyOpenstoreFragment");
					if(f!=null){
						f.onResume();
					}
					
					goBack();
				}
			default:
				break;
		}

	}

	/**
	 * 对地图进行操作回调函数
	 * 
	 * @param position
	 */
	@Override
	public void onCameraChange(CameraPosition position) {

	}

	/**
	 * 更改可视区域回调该方法
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;

		latLngBounds.contains(Constants.SHANGHAI);
	}

	@Override
	public void onMapLongClick(LatLng latlan) {
		if (aMap != null) {
			// Clearing the map first leaves only one marker. The marker field then points at the
			// new one.
			aMap.clear();
			addMarkersToMap(latlan);
			mLatLng = latlan;
		}
	}

	/**
	 * 对maker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map's default marker-click handling run.
		return false;
	}

	/**
	 * 监听amap地图加载成功事件回调
	 */
	@Override
	public void onMapLoaded() {
	}

	/**
	 * 监听marker拖动
	 * 
	 * @param marker
	 */
	@Override
	public void onMarkerDrag(Marker marker) {
	}

	/**
	 * 监听marker拖动结束事件
	 * 
	 * @param marker
	 */
	@Override
	public void onMarkerDragEnd(Marker marker) {
		// Takes the position where the drag ended as the chosen location.
		mLatLng = marker.getPosition();
	}

	/**
	 * 监听marker开始拖动事件
	 * 
	 * @param marker
	 */
	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onMapClick(LatLng point) {
		// Before the first long press there is no marker, hence the null check.
		if (marker != null) {
			marker.hideInfoWindow();
		}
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

	/**
	 * 高德地图定位回调事件
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {

		if (location != null) {
			// Stopping on the first non-null fix means only one fix is ever used. It also nulls
			// the location manager.
			stopLocation();
			Log.e(TAG, "location is:定位成功:" + location.getLongitude() + "," + location.getLatitude() + ")");
			
			// A non-null aMapLocation tells run() that a fix arrived, so the timeout toast is
			// skipped.
			aMapLocation = location;// 判断超时机制
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			// This local shadows the field, so a fix only moves the camera. The chosen location
			// stays unset until a long press or a drag.
			LatLng mLatLng = new LatLng(geoLat, geoLng);
			changeCamera(
					CameraUpdateFactory.newCameraPosition(new CameraPosition(
							mLatLng, 18, 0, 30)), null);

			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			// The extras may be absent, in which case cityCode and desc stay empty.
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
					+ location.getAccuracy() + "米" + "\n定位方式:"
					+ location.getProvider() + "\n定位时间:"
					+ AMapUtil.convertToTime(location.getTime()) + "\n城市编码:"
					+ cityCode + "\n位置描述:"
					+ desc + "\n省:" + location.getProvince()
					+ "\n市:" + location.getCity() + "\n区(县):"
					+ location.getDistrict() + "\n区域编码:" + location.getAdCode());
		}
	}

	/**
	 * 12秒后仍未定位成功则终止定位
	 */
	@Override
	public void run() {
		// Shows the toast and stops only if no fix has arrived by the time the 12-second post
		// runs.
		if (aMapLocation == null && mActivity != null) {
			ToastUtil.show(mActivity,"12秒内还没有定位成功，停止定位");
			stopLocation();
		}
	}
	/**
	 * 销毁定位
	 */
	private void stopLocation(){
		// The null check, together with clearing the field afterwards, makes repeated calls from
		// the first fix, the timeout and onPause do nothing after the first.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

}
