/*
 * Shows a paged, pull-to-refresh list of shops in one of two modes picked by the FLAG_CONTENT
 * argument: REFRESH_FIND queries the queryNewShop operation, and NEAR_FIND queries queryFjShop
 * with a fixed region parameter. loadMethod and a pull down fetch page 1 and replace the adapter
 * rows, while a pull up advances queryPage and appends the next page. In NEAR_FIND each shop gets
 * a straight-line distance from the current location held in Const, and rows are kept sorted
 * nearest first; each row's last field then shows kilometres instead of days since the shop was
 * created. Tapping a row opens a detail screen chosen by the shop's type.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MerchantsDetailActivity;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Util.DateTimeUtil;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopChianRespone;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DiscoverShopListFragment extends BaseFragment implements View.OnClickListener {
    private MainActivity mActivity;
    private String                 mTitle;
    private String TAG=DiscoverShopListFragment.class.getSimpleName();
    /**
     * Values for the FLAG_CONTENT argument; any other value leaves opreat null and shows neither
     * distances nor sorting.
     */
    public static final int REFRESH_FIND = 1;
    public static final int NEAR_FIND = 2;

    /**
     * Passed as the what argument of initListView, so the response handler knows whether to append
     * (load more) or replace (pull down) the adapter rows.
     */
    private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
    private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
    private PullToRefreshListView mListView;
    private ShopAdapter adapter;
    /**
     * 1-based page number sent with every query. It is reset to 1 on pull down and incremented on
     * pull up. A failed load-more request decrements it again, so the next pull up asks for the
     * same page.
     */
    protected Integer queryPage = 1;
    private String opreat;
    public static final String FLAG_CONTENT = "flag_content";
    private int flagContet = -1;
    private  boolean isPause=false;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.choose_flaship_store_fragment, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, otherwise this cast throws; mActivity is the context
        // used for the adapter, toasts and intents.
        mActivity = (MainActivity) activity;
    }

    @Override
    public void initLayout(View view) {
        // getArguments() must be non-null here; flagContet picks the server operation and, later,
        // whether distances are shown and sorted.
        flagContet = getArguments().getInt(FLAG_CONTENT);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv);
        if(flagContet==REFRESH_FIND){
            opreat="queryNewShop";
        }else if(flagContet==NEAR_FIND){
            opreat="queryFjShop";
        }
        mTitle = getArguments().getString("title");

        Log.d(TAG,"title=="+mTitle+"--flagcontent="+flagContet);
        RelativeLayout rl_search=(RelativeLayout) view.findViewById(R.id.rl_search);
        rl_search.setVisibility(View.GONE);
        adapter = new ShopAdapter();
        mListView.setAdapter(adapter);
        // BOTH enables pull down to reload page 1 and pull up to load the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                queryPage = 1;
                initListView(opreat, DATA_PULLDOWN_QUERY_SUCCESS);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                queryPage++;
                initListView(opreat,  DATA_LOAD_MORE_QUERY_SUCCESS);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // The click position counts the list's refresh header row, so one is subtracted to
                // get the adapter index; for example, the first shop arrives as position 1.
                Shop shop = (Shop) adapter.getItem(position - 1);
                // Types 1 and 2 both open ShopDetailActivity with shopId inside a Bundle; type 3
                // opens MerchantsDetailActivity with shopId as a plain extra.
                if (shop.type.equals("1")) {
                    Bundle argBundle = new Bundle();
                    argBundle.putString("shopId", shop.getShopId());
                    Log.i(TAG, "shopId is:" + shop.getShopId());
                    intent = new Intent(mActivity, ShopDetailActivity.class);
                    intent.putExtras(argBundle);
                } else if (shop.type.equals("2")) {
                    Bundle argBundle = new Bundle();
                    argBundle.putString("shopId", shop.getShopId());
                    Log.i(TAG, "shopId is:" + shop.getShopId());
                    intent = new Intent(mActivity, ShopDetailActivity.class);
                    intent.putExtras(argBundle);
                } else if (shop.type.equals("3")) {
                    intent = new Intent(mActivity, MerchantsDetailActivity.class);
                    intent.putExtra("shopId", shop.getShopId());
                }
                startActivity(intent);
            }
        });
        initTop(view);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadMethod() {
        // The first load replaces the adapter data rather than appending to it.
        initListView(opreat, DATA_PULLDOWN_QUERY_SUCCESS);
    }

    private void initTop(View view) {
        Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
        final Button top_right = (Button) view.findViewById(R.id.title_btn_function);
        top_right.setOnClickListener(this);
        TextView tv_top_title = (TextView) view.findViewById(R.id.title_bar_textview);
        top_right.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(this);
        // It was made visible just above, so the right button ends up invisible, still taking its
        // space and keeping its click listener.
        top_right.setVisibility(View.INVISIBLE);
        tv_top_title.setText(mTitle);

    }
    @Override
    public void onPause() {
        super.onPause();
        isPause=true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause=false;
    }
    private void initListView(String opeate, final int what) {
        // The request is built from the current queryPage, so callers must set queryPage before
        // calling. Pages hold 15 shops and are filtered by the current city code.
        String storeUrl = AppConfig.APIUrl("user", opeate);
        AjaxParams storeParams = new AjaxParams();
        // Only NEAR_FIND sends a region parameter.
        if (flagContet == NEAR_FIND) {
            storeParams.put("region", "121.48,31.22");
        }
        storeParams.put("page", queryPage.toString());
        storeParams.put("pageSize", "15");
        storeParams.put("city", Const.getCityCode());
        new FinalHttp().post(storeUrl, storeParams, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // Responses that arrive after the fragment is detached are dropped
                // without touching the views.
                if(!isAdded()){
                    return;
                }
                // The response body arrives as a String and is parsed into OpenShopChianRespone,
                // whose list holds the page's shops.
                OpenShopChianRespone res = new Gson().fromJson((String) t, OpenShopChianRespone.class);
                // The refresh indicator is stopped before the empty check, so it also stops when
                // nothing is returned.
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                // An empty page ends the call without touching the adapter. After a pull down the
                // old rows stay visible, and after a pull up queryPage keeps its increment.
                if (res == null || res.list.size() == 0) {
                    ToastUtil.show(mActivity, "已加载全部数据！");
                    return;
                }
                if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
                    adapter.loadMoreData(res.list);
                } else if (what == DATA_PULLDOWN_QUERY_SUCCESS) {
                    // On a fresh load, distances are computed only in NEAR_FIND and then sorted
                    // ascending; in REFRESH_FIND the server's order is kept.
                    if (flagContet == NEAR_FIND) {
                        for (Shop s : res.list) {
                            s.distance = getDistance(s.getRegion());
                        }
                        Log.d(TAG, "排序前==" + res.list);
                        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                        Collections.sort(res.list, new Comparator<Shop>() {

                            @Override
                            public int compare(Shop s1, Shop s2) {
                                return s1.distance > s2.distance ? 1 : (s1.distance < s2.distance ? -1 : 0);
                            }

                        });
                    }
                    Log.d(TAG, "排序hou==" + res.list);
                    // The adapter takes the response list itself, so later appends from
                    // loadMoreData grow this same list.
                    adapter.setData(res.list);
                }
                Log.v(TAG, "t is:" + t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only a failed pull up rolls back queryPage. For example, if page 3 fails,
                // queryPage returns to 2, so the next pull up retries page 3.
                if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
                    queryPage--;
                }
                // isAdded is checked first because the callback may run after the fragment has
                // left its activity.
                if (isAdded() && mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_exit:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Returns metres between the shop's region and Const.locationLat/locationLongi, using AMap's
     * straight-line distance; an empty region yields 0.
     */
    public float getDistance(String region) {
        float distance;
        if(ViewTools.strIsEmpty(region)){
            distance=0.0f;
        }else {
            // region is read as two comma-separated numbers, the first taken as latitude and the
            // second as longitude.
            String[] regin = region.split(",");
            double lat = ViewTools.StringConverDouble(regin[0]);
            double lon = ViewTools.StringConverDouble(regin[1]);
            Log.d(TAG, "当期的经度===" + Const.locationLat + "**纬度=" + Const.locationLongi);
            Log.d(TAG, "解析的经纬度===" + lon + "**纬度" + lat);
            LatLng startLatlng = new LatLng(lat, lon);
            LatLng endLatlng = new LatLng(Const.locationLat, Const.locationLongi);
            distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
            Log.d(TAG, "distance/1000==" + distance / 1000);
            Log.d(TAG, "distance===" + distance);
        }
        return distance;
    }

    /**
     * The backing ArrayList starts null. setData replaces it, and loadMoreData creates it if
     * needed; getCount treats null as empty.
     */
    public class ShopAdapter extends BaseAdapter {
        private ArrayList<Shop> list;
        private LayoutInflater inflater;
        private ImageLoader imageLoader;

        public ShopAdapter() {
            inflater = LayoutInflater.from(mActivity);
            imageLoader = new ImageLoader(mActivity);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        void setData(ArrayList<Shop> list) {
            this.list = list;
            notifyDataSetChanged();

        }

        ArrayList<Shop> getList() {
            return list;
        }

        /**
         * Appends into the stored list, starting a new one if setData has not run. Distances
         * are computed in every mode, but the list is re-sorted only in NEAR_FIND. A re-sort
         * covers all rows, so shops from the new page can move above rows already shown.
         */
        void loadMoreData(ArrayList<Shop> list) {
            for (Shop s : list) {
                s.distance = getDistance(s.getRegion());
            }
            if (this.list == null) {
                this.list = new ArrayList<Shop>();
            }
            this.list.addAll(list);
            if(flagContet == NEAR_FIND) {
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(this.list, new Comparator<Shop>() {
                    public int compare(Shop s1, Shop s2) {
                        return s1.distance > s2.distance ? 1 : (s1.distance < s2.distance ? -1 : 0);
                    }
                });
            }
            notifyDataSetChanged();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated, and its views are cached in a Viewholder
            // tag, only when convertView is null.
            Viewholder viewholder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_find_store, null);
                viewholder = new Viewholder();
                viewholder.iv_store_ic = (ImageView) convertView.findViewById(R.id.iv_store_ic);
                viewholder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
                viewholder.tv_jyfw = (TextView) convertView.findViewById(R.id.tv_jyfw);
                viewholder.tv_llcount = (TextView) convertView.findViewById(R.id.tv_llcount);
                viewholder.tv_dayCount = (TextView) convertView.findViewById(R.id.tv_distance);
                viewholder.tv_zancount = (TextView) convertView.findViewById(R.id.tv_zancount);
                viewholder.tv_gzcount = (TextView) convertView.findViewById(R.id.tv_gzcount);
                convertView.setTag(viewholder);
            } else {
                viewholder = (Viewholder) convertView.getTag();
            }
            Shop fs = list.get(position);
            if (fs != null) {
                viewholder.storeName.setText(fs.getShopName() + "");
                viewholder.tv_jyfw.setText("经营范围：" + fs.getDescTagList());
                viewholder.tv_llcount.setText("浏览量：" + fs.getReadTimes());
                viewholder.tv_gzcount.setText("关注：" + fs.getScTimes());
                imageLoader.displayImage(fs.getShopLogo(), viewholder.iv_store_ic);
                // Example: a distance of 2345 metres divides to 2.345 and formats with one decimal
                // as 2.3Km. Other modes show the day count from the shop's creation time.
                if (flagContet==NEAR_FIND){
                    DecimalFormat decimalFormat=new DecimalFormat("0.0");
                    String p=decimalFormat.format(fs.distance/1000);
                    viewholder.tv_dayCount.setText(p+"Km");
                }else {
                    viewholder.tv_dayCount.setText(DateTimeUtil.getDayCount(fs.getCreateTime()) + "天");
                }
            }
            return convertView;
        }

    }

    /**
     * Caches one row's views; getView stores it as the row's tag and reads it back for recycled
     * rows.
     */
    class Viewholder {
        CheckBox ck;
        ImageView iv_store_ic;
        TextView storeName;
        TextView tv_jyfw;
        TextView tv_gzcount;
        TextView tv_llcount;
        TextView tv_dayCount;
        TextView tv_zancount;
    }

}
