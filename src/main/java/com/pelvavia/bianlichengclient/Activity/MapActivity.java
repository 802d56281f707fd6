/*
 * Shows the current city's cinemas as markers on an AMap map, each with a custom info window that
 * opens the cinema's detail screen or a call popup. onCreate builds the title bar and the map and
 * centers on the stored location. It then refills mCinemas on a background thread and posts
 * message 1, so addMarkerToMap runs again on the main thread. The markers list is built in the
 * same order as mCinemas, and the marker callbacks find a cinema by the position of its marker in
 * markers. Map lifecycle calls are forwarded to the MapView, and onDestroy drops pending handler
 * messages before the map is destroyed.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.CinemaInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MerchantsDetailActivity;
import com.pelvavia.bianlichengclient.Activity.View.CallTelPopupWindow;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.MovieService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

public class MapActivity extends BaseActivity implements View.OnClickListener,
                                LocationSource, AMapLocationListener, AMap.InfoWindowAdapter,
                                AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
                                AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener{
    /**
     * RESULT_CODE_AMAP is set as this screen's result in onCreate, so a caller gets code 1001 back
     * together with its own starting intent.
     */
    public static final int REQUEST_CODE_AMAP = 1000;
    public static final int RESULT_CODE_AMAP = 1001;
    public static final String ACTION_AMAP = "com.pelvavia.bianlichengclient.Map";
    private final String TAG = MapActivity.class.getSimpleName();
    private AMap aMap;
    private MapView mAmapView;
    private Intent mIntent = null;
    //定位控件
    private LocationSource.OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Cinemas from the city query, in the order the service returned them; the entry at index i
     * pairs with markers.get(i).
     */
    private ArrayList<CinemaInfo> mCinemas = null;
    /**
     * Markers in the same order as mCinemas; it can be shorter than mCinemas when a cinema has no
     * region, because addMarkerToMap stops at that cinema.
     */
    private ArrayList<Marker> markers;
    private Marker locationMarker;
    private String citycode;
    /**
     * Cinema whose call popup is open; set in showPopupWindow and read when the dial option is
     * clicked.
     */
    private CinemaInfo currientCinemaInfo = null;
    //=================弹出的菜单========================
    private CallTelPopupWindow mCallTelPopupWindow;
    private Handler mHandler = null;
    /**
     * Set in onDestroy, so a message that still reaches handleMessage does nothing.
     */
    private boolean mDestroyed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before anything else, so the first addMarkerToMap call and the background thread
        // both find a list; the first call sees it empty and adds nothing.
        mCinemas = new ArrayList<CinemaInfo>();
        super.onCreate(savedInstanceState);
        markers = new ArrayList<Marker>();
        setContentView(R.layout.activity_amap_main);
        mAmapView = (MapView) findViewById(R.id.amap_mapview);
        // The MapView gets its onCreate with the saved state before initAMap calls getMap.
        mAmapView.onCreate(savedInstanceState);
        mIntent = getIntent();
        mIntent.getStringExtra("citycode");
        // The starting intent itself is handed back as the result, with code 1001.
        setResult(RESULT_CODE_AMAP, mIntent);
        //创建标题栏，用来做返回功能
        initTitleBar();
        /**
         * 初始化地图
         * */
        initAMap();
        //设置标记
        addMarkerToMap();

        // Centers on the coordinates held in Const while cinemas load; the later addMarkerToMap
        // call moves the camera again to fit the markers.
        LatLng lat=new LatLng(Const.locationLat,Const.locationLongi);
        CameraUpdate cam= CameraUpdateFactory.newLatLng(lat);
        aMap.animateCamera(cam);

        // The handler is created on the main thread, so handleMessage runs there and may touch the
        // map.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (mDestroyed) {
                    return;
                }
                switch (msg.what){
                    case 1:
                        addMarkerToMap();
                        mAmapView.invalidate();
                        break;
                    default:
                        break;
                }
            }
        };
        //在后台线程查询城市影院，完成后刷新标记
        new Thread(){
            @Override
            public void run() {
                // Blocking query kept off the main thread; message 1 is sent only after mCinemas
                // has been refilled, so the handler draws the new list.
                getCityCinema();
                mHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    @Override
    public void initLayout() {

    }
    private void initTitleBar(){
        Button btn_ext = (Button) this.findViewById(R.id.title_btn_exit);
        btn_ext.setOnClickListener(this);
        TextView tv = (TextView) this.findViewById(R.id.title_bar_textview);
        tv.setText("电影院");
        TextView btn_function = (TextView) this.findViewById(R.id.title_bar_textview_function);
        btn_function.setVisibility(View.INVISIBLE);
        btn_function.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadMethod() {

    }

    private void initAMap() {
        // The map is fetched and its listeners registered only while aMap is still null, so a
        // repeat call changes nothing.
        if (aMap == null) {
            aMap = mAmapView.getMap();
            setUpMap();
        } else{
            Log.e(getClass().getSimpleName(),"mAmapView is null");
        }
    }

    /**
     * 设置地图控件和各类监听
     * */
    private void setUpMap() {
        // The activity registers itself for marker clicks, info window clicks, custom windows,
        // drags, load and map clicks, so every map event lands in this class's callbacks.
        aMap.getUiSettings().setCompassEnabled(true); //显示指南针
        //监控标记被点击
        aMap.setOnMarkerClickListener(this);
        //监视信息窗口被点击
        aMap.setOnInfoWindowClickListener(this);
        //自定义信息窗口响应
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerDragListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
    }
    /**
     * 给地图添加标记
     * */
    private void addMarkerToMap() {
        // Adds one marker per cinema in list order, then fits the camera around all cinema
        // positions.
        if(mCinemas != null){
            for(int i=0;i<mCinemas.size();i++){
                MarkerOptions moption = new MarkerOptions();
                moption.title(mCinemas.get(i).getShopName());
                String lstr = mCinemas.get(i).getRegion();
                // A cinema with no region stops the loop here, keeping markers in step with mCinemas.
                if(lstr == null || "".equals(lstr)){
                    break;
                }
                // Region holds "longitude,latitude": for "116.40,39.90", index 1 gives latitude
                // 39.90 and index 0 gives longitude 116.40.
                double lta = Double.parseDouble(lstr.split(",")[1]);
                double lto = Double.parseDouble(lstr.split(",")[0]);
                LatLng l = new LatLng(lta,lto);
                moption.draggable(false);
                moption.position(l);
                moption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_location_nomarl));
                // Appending right after adding keeps markers.get(i) as the marker of
                // mCinemas.get(i).
                Marker m = aMap.addMarker(moption);
                markers.add(m);

            }

            // 缩放地图至所有标注点都处于视野中
            if(mCinemas.size() > 0){
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                for(CinemaInfo mc : mCinemas){
                    double lta,lto;
                    String reg = mc.getRegion();
                    if(reg == null || "".equals(reg)){
                        // A cinema without a region ends the method here and leaves the camera
                        // where it was.
                        return;
                    }
                    lta = Double.parseDouble(reg.split(",")[1]);
                    lto = Double.parseDouble(reg.split(",")[0]);
                    LatLng lat=new LatLng(lta , lto);
                    bounds.include(lat);
                }
                LatLngBounds b = bounds.build();
                // 150 is the padding in pixels kept between the marker extent and the map edge.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b, 150));
            }
        }

    }


    /*******************************@Override方法开始********************************************************************/
    @Override
    protected void onPause() {
        super.onPause();
        mAmapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAmapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAmapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Queued messages are cleared before the MapView is destroyed, so a pending message 1
        // cannot redraw markers on a destroyed map.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mAmapView.onDestroy();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Keeps the listener that receives fixes and starts updates only when no proxy exists yet,
        // so a repeated activate does not register twice.
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            //每隔固定时间发起一次定位请求，在合适时机调用
            //removeUpdates()方法来取消定位请求
            mAMapLocationManager.requestLocationUpdates("lbs", 10000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            // Updates are removed before the proxy is destroyed and the field is cleared, so the
            // next activate starts a new proxy.
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }
    //sdk 3.x之前的接口，保留
    @Override
    public void onLocationChanged(Location location) {}
    //sdk 3.x之前的接口，保留
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
    //sdk 3.x之前的接口，保留
    @Override
    public void onProviderEnabled(String provider) {}
    //sdk 3.x之前的接口，保留
    @Override
    public void onProviderDisabled(String provider) {}
    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // A fix is forwarded only while a listener is set and the fix itself is present.
        if (mListener != null && location != null) {
            mListener.onLocationChanged(location);
            locationMarker.setPosition(new LatLng(location.getLatitude(),
                    location.getLongitude()));
            float bearing = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
            // Coordinates are scaled to whole units of 1e-7 degree: 39.9 becomes 399000000, and
            // even 180 degrees, which gives 1800000000, fits in an int.
            int la = (int) (location.getLatitude() * 1E7);
            int lo = (int) (location.getLongitude() * 1E7);
            aMap.setPointToCenter(la, lo);	//使点位于地图的中心位置

        }
    }
    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * 监听自定义infowindow窗口的infowindow事件回调
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // A view returned here replaces the whole info window, so the null from getInfoContents
        // never supplies content.
        View infoWindow = getLayoutInflater().inflate(R.layout.shop_map_marker_windows_view, null);
        render(marker, infoWindow);
        return infoWindow;
    }



    @Override
    public void onMarkerDrag(Marker arg0) {
    }
    @Override
    public void onMarkerDragEnd(Marker arg0) {
    }
    @Override
    public void onMarkerDragStart(Marker arg0) {
    }

    // 监听点击infowindow窗口事件回调
    @Override
    public void onInfoWindowClick(Marker marker) {
        // The marker's position selects the cinema: a click on the third marker (i=2) opens
        // mCinemas.get(2); a marker not found in the list leaves mc null, and nothing starts.
        CinemaInfo mc = null;
        for(int i=0;i<markers.size();i++){
            if(marker.equals(markers.get(i))){
                mc=mCinemas.get(i);
                break;
            }
        }
        if(mc!=null){
            Intent intent = new Intent(this,MerchantsDetailActivity.class);
            intent.putExtra("shopId",mc.getShopId());
            // Opens the detail screen for the cinema's shopId, with request code 10.
            startActivityForResult(intent, 10);
        }
    }


    // 监听点击标记的事件响应
    @Override
    public boolean onMarkerClick(Marker marker) {
        //设置让所有的标记都先撤走
        for(Marker mk : markers){
            // Open windows are closed first, so only the clicked marker shows its window.
            mk.hideInfoWindow();
        }
        marker.showInfoWindow();
        // Returning false also leaves the click to the map's default handling.
        return false;
    }

    /**
     * 监听amap地图加载成功事件回调
     */
    @Override
    public void onMapLoaded() {
    }
    /**
     * 定义Marker中的自定义窗口，为小列表形式，具体操作刷新数据
     * @param marker
     * @param view
     */
    public void render(Marker marker, View view) {
        CinemaInfo m = null;
        // Finds the cinema by the marker's position; the loop has no break, and since markers are
        // distinct objects, at most one index matches.
        for(int i=0;i<markers.size();i++){
            if(marker.equals(markers.get(i))){
                m = mCinemas.get(i);
            }
        }
        if(m != null) {
            final CinemaInfo mm = m;
            marker.getTitle();
            marker.getSnippet();
            //填充影院名称和数量信息
            TextView tvShopname = ((TextView) view.findViewById(R.id.marker_tv_shopname));
            tvShopname.setText(m.getShopName());
            TextView tvReadCount = ((TextView) view.findViewById(R.id.marker_tv_readsize));
            tvReadCount.setText(m.getShopMzCount());
            ImageView telButton = ((ImageView) view.findViewById(R.id.marker_iv_tel));
            // The listener captures mm, so the popup acts on the cinema of this window.
            telButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG,"点击标记"+mm.toString());
                    showPopupWindow(mm);
                }
            });

        }
    }

    /**
     * 拨打电话弹出的窗口
     * @param mm
     */
    private void showPopupWindow(CinemaInfo mm) {
        currientCinemaInfo = mm;
        // The popup is built once and reused; the activity is passed as both arguments, and
        // onClick handles the tv_cancel, tv_take_photo and tv_from_album ids, which this class
        // does not register itself.
        if(mCallTelPopupWindow==null){
            mCallTelPopupWindow = new CallTelPopupWindow(this,this);
        }
        // It is not shown again while already open, and is anchored to the bottom center of the
        // map view.
        if(!mCallTelPopupWindow.isShowing()){
            mCallTelPopupWindow.showAtLocation((View) findViewById(R.id.amap_mapview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                mCallTelPopupWindow.dismiss();
            break;
            case R.id.title_btn_exit:
                finish();
                break;
            case R.id.tv_take_photo://呼叫电话
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but
                // places no call; the number comes from the cinema stored by showPopupWindow.
                Uri uri = Uri.parse("tel:"+currientCinemaInfo.getTelephone());
                //打开拨号界面，等待用户确认拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                startActivity(intent);
                mCallTelPopupWindow.dismiss();
                break;
            case R.id.tv_from_album://在线联系
                ToastUtil.show(getApplicationContext(),"在线联系暂时无法使用");
                mCallTelPopupWindow.dismiss();
            break;
            case R.id.title_bar_textview_function:
                ToastUtil.show(getApplicationContext(),"请问你想要做啥");
            default:
                break;
        }
    }

    /**
     * 监听地图单击事件回调，收起所有标记
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {

        // A tap on the map closes the info windows of all markers.
        for(Marker mk : markers){
            mk.hideInfoWindow();
        }
    }

    /*******************************@Override方法结束********************************************************************/
    /*******************************自定义方法开始***************************************************************************/

    private void getCityCinema() {
        //创建一个影院查询的请求
        CityCinemaQueryRequest req = new CityCinemaQueryRequest();
        // Asks for page 1, with 15 entries, for the city code held in Const.
        req.setCity(Const.getCityCode());
        req.setPage("1");
        req.setPageSize("15");
        CityCinemaQueryResponse response = MovieService.queryCityCinema(req);
        // The list is replaced rather than appended to, so only the latest page is kept.
        mCinemas.clear();
        mCinemas.addAll(response.getList());
    }
    /*******************************自定义的方法结束***************************************************************************/


}
