/*
 * Shows nearby cinemas on an AMap map together with the user's own location. loadMethod builds the
 * handler, then initMap starts a one-shot location request guarded by a 12-second timeout (this
 * Runnable) and wires the map listeners. Meanwhile queryCityCinema fetches the city's cinemas on a
 * shared pool thread and posts the result back to the handler, which builds the markers. Each
 * marker's title holds its index into mDataList, which render uses to look up the cinema, and a
 * tap on the cinema name opens the shop detail screen.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.CinemaInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.MovieService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

public class CinemalistMapFragment extends BaseFragment implements Runnable,
		OnMapClickListener, OnCameraChangeListener, OnMarkerClickListener,
		OnInfoWindowClickListener, LocationSource, OnClickListener {

	public final String TAG = "CinemalistMapFragment";
	private AMap aMap;
	/**
	 * Set on the handler's thread from the query result; a marker's title is the decimal index of
	 * its cinema in this list.
	 */
	private ArrayList<CinemaInfo> mDataList;
	private MapView mapView;
	/**
	 * Non-null only while a location request is live; stopLocation and deactivate null it, and
	 * onResume and activate read that as the signal to request again.
	 */
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Stays null until the first fix arrives; the timeout in run() and the restart check in
	 * onResume both read it to tell whether location ever succeeded.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	private Marker marker;
	private BaseActivity mActivity;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cinemalist_map_, null);
		mapView = (MapView) view.findViewById(R.id.bmapsView);
		mapView.onCreate(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		return view;
	}

	@Override
	public void initLayout(View view) {
		initTop(view);
		// Created once so that initMap, activate and stopLocation all pass the same instance,
		// letting removeUpdates detach exactly what was attached.
		locationListener = new MyLocationListener();
	} 

	private void initTop(View view)
	{
		view.findViewById(R.id.title_btn_exit).setOnClickListener(this);
		view.findViewById(R.id.title_bar_textview_function).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.title_bar_textview)).setText("附近影院");
	}
	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		// The query's success path posts its marker work to this handler, and a failed query sends
		// what 0 with the server's description in obj.
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:

					break;

				default:
					break;
				}
			}
		};
		// initMap runs first so aMap already exists when the posted marker step calls addMarkers.
		initMap();
		queryCityCinema();
	}

	private void initMap() {
		aMapLocManager = LocationManagerProxy.getInstance(mActivity);
		aMapLocManager.requestLocationUpdates(
				"lbs", 2000, 10, locationListener);
		// If no fix has arrived after 12000 ms, run() shows a toast and stops the request; a fix
		// that arrives earlier sets aMapLocation, so run() then does nothing.
		handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
		// Map setup happens only once; a later call from onResume only restarts the location
		// request.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registering this as the location source, together with setMyLocationEnabled, makes the
		// map call activate and deactivate and draw the positions passed to mListener.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		// 对amap添加一系列的监听器
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(new ShopOnInfoWindowAdapter());
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if (marker != null) {
			marker.hideInfoWindow();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Restart only when no fix was ever obtained, onPause has torn down the manager, and
		// loadMethod has built the handler. The old timeout is removed first so that a fresh
		// 12-second window starts.
		if (aMapLocation == null && aMapLocManager == null && handler != null) {
			handler.removeCallbacks(this);
			initMap();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Every pause abandons a pending fix; onResume restarts it if none was obtained.
		stopLocation();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops a pending timeout so that run() cannot show a toast after the view is gone.
		if (handler != null) {
			handler.removeCallbacks(this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(locationListener);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	class MyLocationListener implements AMapLocationListener {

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
		public void onLocationChanged(AMapLocation location) {
			// The first non-null fix ends the request, making this a one-shot lookup.
			if (location != null) {
				stopLocation();
				Log.e(TAG, "location is:" + "定位成功:" + location.getLongitude()
						+ "," + location.getLatitude() + ")");
				aMapLocation = location;
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();

				LatLng latLng = new LatLng(geoLat, geoLng);
				// Only fixes whose AMap error code is 0 reach the map's location layer, but the
				// fix is stored in aMapLocation either way, which also disarms the timeout.
				if (mListener != null && location != null) {
					if (location != null
							&& location.getAMapException().getErrorCode() == 0) {
						mListener.onLocationChanged(location);
					}
				}
			}

		}
	}

	private MyLocationListener locationListener;

	private void queryCityCinema() {
		// The network call runs on the application's shared pool; mDataList and the map are
		// touched only in code posted to the handler.
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				CityCinemaQueryRequest req = new CityCinemaQueryRequest();
				req.setCity(Const.getCityCode());
				req.setPage("0");
				req.setPageSize("0");
				CityCinemaQueryResponse res = MovieService
						.queryCityCinema(req);
				Message msg = Message.obtain();
				// A null response sends nothing, so the map stays without cinema markers.
				if (res != null) {
					if (res.isSuccess()) {
						final ArrayList<CinemaInfo> list = res.list;
						handler.post(new Runnable() {
							@Override
							public void run() {
								mDataList = list;
								addMarkersToOtherShopMap(list);
							}
						});
					} else {
						Log.d(TAG, "RESPONSE ERROR");
						msg.what = 0;
						msg.obj = res.getResultDesc();
						handler.sendMessage(msg);
					}
				}
			}
		});
	}

	private void addMarkersToOtherShopMap(ArrayList<CinemaInfo> dataList) {
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		for (int i = 0; i < dataList.size(); i++) {
			// Region is read as "latitude,longitude": for "31.23,121.47", index 0 gives latitude
			// 31.23 and index 1 gives longitude 121.47. A region without a comma throws
			// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
			Double longitude = Double.valueOf(dataList.get(i).getRegion()
					.split(",")[1]);
			Double latitude = Double.valueOf(dataList.get(i).getRegion()
					.split(",")[0]);
			LatLng mLatLng = new LatLng(latitude, longitude);
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(mLatLng);
			// The index stored as text is the only link back to the cinema; render parses it to
			// index mDataList.
			markerOption.title(String.valueOf(i));
			markerOption.draggable(false);
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.marker_nomarl));
			markerOptionlst.add(markerOption);
			Log.i(TAG, "addMarkersToOtherShopMap");
		}
		aMap.addMarkers(markerOptionlst, true);
	}

	@Override
	public void run() {
		// Fires 12 seconds after initMap and acts only if no fix was stored in the meantime.
		if (aMapLocation == null) {
			ToastUtil.show(mActivity, "12秒内还没有定位成功，停止定位");
			stopLocation();// 销毁掉定位
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(locationListener);
			aMapLocManager.destory();
		}
		// Nulled in every case, so callers can test aMapLocManager to know whether a request is
		// running.
		aMapLocManager = null;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {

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

	// 点标记弹出框
	class ShopOnInfoWindowAdapter implements InfoWindowAdapter {
		@Override
		public View getInfoWindow(Marker marker) {
			// 自定义infowindow 内部view
			Log.i(TAG, "getInfoWindow ");
			// A fresh layout is inflated on each call and filled by render for this marker.
			View view = mActivity.getLayoutInflater().inflate(
					R.layout.shop_map_marker_windows_view, null);
			render(marker, view);
			return view;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	}

	public void render(Marker marker, View view) {
		String snippet = marker.getSnippet();
		TextView tvShopname = (TextView) view
				.findViewById(R.id.marker_tv_shopname);
		TextView tvReadsize = (TextView) view
				.findViewById(R.id.marker_tv_readsize);
		// A title of "3" maps to mDataList index 3, which is the fourth cinema added.
		int position = ViewTools.StringConverInt(marker.getTitle());
		tvShopname.setText(mDataList.get(position).getShopName());
		ImageView ivTel = (ImageView) view.findViewById(R.id.marker_iv_tel);
		ivTel.setVisibility(View.GONE);
		// The shop id travels in the tag so that onClick can pass it on as the "shopId" extra.
		tvShopname.setTag(mDataList.get(position).getShopId());
		tvShopname.setOnClickListener(this);

	}

	private OnLocationChangedListener mListener;

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// A request is started only if none is live, so an activate call after initMap reuses the
		// running manager.
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(mActivity);
			aMapLocManager.requestLocationData(
					"lbs",
					2000, 10, locationListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:		
			goBack();
			break;

		case R.id.marker_tv_shopname:
			// The tag was set by render to the cinema's shop id.
			String id = (String) v.getTag();
			Intent intent = new Intent(mActivity, MerchantsDetailActivity.class);
			intent.putExtra("shopId", id);
			mActivity.startActivity(intent);
			break;

		default:
			break;
		}
	}

}
