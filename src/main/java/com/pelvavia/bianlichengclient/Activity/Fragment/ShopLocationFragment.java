/*
 * Shows one shop's position on an AMap map and lets the user dial the shop from the marker's info
 * window. The shop detail arrives as the serializable "shop" argument. initLayout parses its
 * region string into latitude and longitude. loadMethod then creates the handler, sets up the map,
 * requests the device location and places the marker with the camera on it. The first non-null
 * location fix or a 12-second timeout run on the handler ends the location request, and the
 * MapView's lifecycle calls are passed on from the fragment's own.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.CallTelPopupWindow;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopDetailResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.AMapUtil;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

public class ShopLocationFragment extends BaseFragment implements View.OnClickListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMapLocationListener, Runnable, AMap.InfoWindowAdapter
{
    private String TAG = ShopLocationFragment.class.getSimpleName();
    BianlichengClientAplication blcAplication;

    private MapView mapView;
    private static final int MSG_LOGIN_SUCCESS = 10;
    /**
     * Created in loadMethod and used to post this fragment's run() as the 12-second location
     * timeout.
     */
    private Handler handler;
    private Double  longitude;
    private Double  latitude;
    /**
     * Shop detail from the arguments; render reads the shop name, read count and telephone from it
     * each time the info window is built.
     */
    private ShopDetailResponse data;

    private AMap aMap;
    private AMapLocation aMapLocation;// 用于判断定位超时
    private CameraUpdateFactory mCameraUpdateFactory;/**
     * marker对象
     */
    private Marker marker;
    /**
     * 标记的坐标点
     */
    private com.amap.api.maps.model.LatLng mLatLng;
    /**
     * Created anew on each tap of the phone icon in the info window.
     */
    private CallTelPopupWindow callTelPopupWindow;

    /**
     * 标记随地图移动的点
     */
    private MarkerOptions markerOption;
    /**
     * Set in initMap and reset to null by stopLocation, so later stopLocation calls do nothing.
     */
    private LocationManagerProxy aMapLocManager = null;

    @Override
    public View setContentView(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.store_location_fragment,null);
        mapView = (MapView) view.findViewById(R.id.bmapsView);
        // MapView needs the fragment to pass on its lifecycle calls, starting with onCreate;
        // savedInstanceState carries what onSaveInstanceState stored for the map.
        mapView.onCreate(savedInstanceState);

        return view;
    }
    @Override
    public void onStop() {
        super.onStop();

        Log.i(TAG, "----onstop======");
    }


    @Override
    public void initLayout(View view) {

        // The arguments must hold a ShopDetailResponse under "shop"; it is used below without a
        // null check.
        data=(ShopDetailResponse)getArguments().getSerializable("shop");
        Log.i(TAG,"Region is:"+data.getDetail().getRegion());
        // Region is "latitude,longitude": for "31.23,121.47", index 0 gives latitude 31.23 and
        // index 1 gives longitude 121.47. Fewer than two parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        longitude =Double.valueOf(data.getDetail().getRegion().split(",")[1]);
        latitude =Double.valueOf(data.getDetail().getRegion().split(",")[0]);
        Log.e(TAG,"latitude is: "+latitude +"==longitude is:"+longitude);
        initTop(view);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadMethod() {

        // Must be assigned before initMap, which posts the timeout on it; loadMethod also needs
        // initLayout to have filled latitude and longitude already.
        handler = new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };

       initMap();

        Log.v(TAG,"latitude is: "+latitude +"==longitude is:"+longitude);

        // This local, not the field of the same name, carries the shop position into
        // addMarkersToMap.
        com.amap.api.maps.model.LatLng mLatLng= new com.amap.api.maps.model.LatLng(latitude, longitude);
        Log.e(TAG, "location:" + mLatLng);
        addMarkersToMap(mLatLng);
    }

    private void initMap(){
        aMapLocManager = LocationManagerProxy.getInstance(getActivity());
        // Requests updates no more often than every 2000 ms or 10 m of movement, delivered to
        // onLocationChanged(AMapLocation).
        aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
        // After 12000 ms run() checks whether any fix has arrived and stops locating if not.
        handler.postDelayed(this,12000);
        // The null check keeps setUpMap to a single call per fragment instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        Log.d(TAG, "----onpause=-=======");
    }
    @Override
    public void onPause() {
        super.onPause();
        // Location updates end whenever the fragment pauses; onResume only resumes the map and
        // does not request them again.
        stopLocation();
        mapView.onPause();
        Log.d(TAG, "----onpause=-=======");
    }
    /**
     * Can be called from onPause, the first fix and the timeout in any order; once the manager is
     * null, later calls skip the removal.
     */
    private void stopLocation() {
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "----onSaveInstanceState=-=======");
        mapView.onSaveInstanceState(outState);
        Log.d(TAG, "----onSaveInstanceState=-===done====");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    private void initTop(View view){

        Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
        Button top_right=(Button)view.findViewById(R.id.title_btn_function);
        // The right-hand button is hidden, and onClick has no case for it.
        top_right.setVisibility(View.GONE);
        TextView titleText = (TextView) view.findViewById(R.id.title_bar_textview);
        titleText.setText("地图位置");
        titleBack.setOnClickListener(this);
        top_right.setOnClickListener(this);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Registers this fragment for each map callback it implements, except the long-click one,
        // which is not registered here.
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerDragListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        // getInfoWindow supplies the whole window view, so the marker's title and snippet are not
        // what is shown.
        aMap.setInfoWindowAdapter(this);

    }

    /**
     * 添加markers
     */
    private void addMarkersToMap( com.amap.api.maps.model.LatLng mLatLng) {

        // AMap CameraPosition takes target, zoom, tilt and bearing: here zoom level 18 with no
        // tilt and a 30-degree bearing, centred on the shop.
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatLng, 18f, 0, 30)), null);


        markerOption = new MarkerOptions();
        markerOption.position(mLatLng);
        // Left empty because render fills the window from the shop data.
        markerOption.title("").snippet("");
        // With dragging off, the marker-drag callbacks do not fire for this marker.
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.marker_location_nomarl));

        // Kept so onMapClick can hide its info window.
        marker = aMap.addMarker(markerOption);

        Log.i(TAG,"addMarkersToMap");

    }

    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // Moves the camera at once, without animation; the callback argument is not used.
        aMap.moveCamera(update);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_btn_exit:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {

    }

    @Override
    public void onMapLongClick(com.amap.api.maps.model.LatLng arg0) {

    }

    @Override
    public void onMapClick(com.amap.api.maps.model.LatLng arg0) {


        // Tapping anywhere on the map closes the shop window if the marker exists.
        if (marker != null) {
            marker.hideInfoWindow();

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        marker.showInfoWindow();
        // Returning true marks the click as handled, so the map's default marker-click handling is
        // skipped and only this explicit show applies.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {


    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {


    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * AMapLocationListener also carries the platform LocationListener callbacks; these are left
     * empty and the AMapLocation overload does the work.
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

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // A null fix is ignored, so updates continue until a real fix arrives or the timeout
        // fires.
        if (aLocation != null) {

            // The first non-null fix ends locating, so only one fix is handled.
            stopLocation();
            Log.e(TAG,"location is:定位成功:" + aLocation.getLongitude() + "," + aLocation.getLatitude() + ")");

            // Once this is non-null, run() no longer stops locating or shows the timeout toast.
            aMapLocation = aLocation;

            Double geoLat = aLocation.getLatitude();
            Double geoLng = aLocation.getLongitude();

            new com.amap.api.maps.model.LatLng(geoLat, geoLng);

            String cityCode = "";
            String desc = "";
            Bundle locBundle = aLocation.getExtras();
            if (locBundle != null) {
                cityCode = locBundle.getString("citycode");
                desc = locBundle.getString("desc");
            }
            String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                    + "\n精    度    :" + aLocation.getAccuracy() + "米"
                    + "\n定位方式:" + aLocation.getProvider() + "\n定位时间:"
                    + AMapUtil.convertToTime(aLocation.getTime()) + "\n城市编码:"
                    + cityCode + "\n位置描述:" + desc + "\n省:"
                    + aLocation.getProvince() + "\n市:" + aLocation.getCity()
                    + "\n区(县):" + aLocation.getDistrict() + "\n区域编码:"
                    + aLocation.getAdCode());
        }
    }

    @Override
    public void run() {
        // Fires 12 s after initMap. With no fix by then it stops locating and shows a toast, and
        // the getActivity check skips the toast once the fragment is detached.
        if(aMapLocation == null){
            stopLocation();
            if(getActivity()!=null){
                ToastUtil.show(getActivity(), "12秒内还没有定位成功，停止定位");
            }
        }
    }
    /**
     * Returns null; getInfoWindow always supplies a view, and that view is the one used.
     */
    public View getInfoContents(Marker marker) {
        Log.i(TAG,"getInfoContents ");
        return null;
    }
    @Override
    public View getInfoWindow(Marker marker) {
        Log.i(TAG,"getInfoWindow ");
      // A fresh view is inflated for each showing and then filled by render.
      View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.shop_map_marker_windows_view, null);

        render(marker, infoWindow);
        return infoWindow;

    }

    /**
     * 自定义infowinfow窗口
     */
    public void render( Marker  marker, View view) {
        String title = marker.getTitle();

        String snippet=marker.getSnippet();

        TextView tvShopname = ((TextView) view.findViewById(R.id.marker_tv_shopname));

        LinearLayout linearLayout = ((LinearLayout) view.findViewById(R.id.lin_show_num));
        // The count row is hidden in this window.
        linearLayout.setVisibility(View.GONE);

        tvShopname.setText(data.getDetail().getShopName());

        TextView tvReadCount = ((TextView) view.findViewById(R.id.marker_tv_readsize));

        tvReadCount.setText(data.getDetail().getReadTimes());

        ImageView telButton = ((ImageView) view.findViewById(R.id.marker_iv_tel));


        // The phone icon opens a CallTelPopupWindow, and only its tv_take_photo item starts
        // dialling.
        telButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callTelPopupWindow = new CallTelPopupWindow(getActivity(), new View.OnClickListener() {
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_take_photo:
                                Uri uri=Uri.parse("tel:"+data.getDetail().getTelephone());
                                // ACTION_DIAL opens the dialer with the shop's number filled in,
                                // leaving the call itself to the user.
                                Intent intent=new Intent(Intent.ACTION_DIAL,uri);
                                getActivity().startActivity(intent);
                                callTelPopupWindow.dismiss();
                                break;
                            default:
                                break;
                        }
                    }

                });
                // Shown at the bottom centre, anchored to the activity's shop_fragment_content
                // view.
                callTelPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.shop_fragment_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });

        return;
    }
}
