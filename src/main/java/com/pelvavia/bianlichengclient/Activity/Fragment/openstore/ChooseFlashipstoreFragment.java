/*
 * Shows a paged list of shops that the user picks from while opening a store, loading each page
 * with a POST and parsing the JSON reply with Gson. The FLAG_CONTENT argument fixes the mode,
 * which sets the operation name, the request parameters and whether the search box and checkboxes
 * appear. Pull-down and search replace the list, and pull-up appends the next page, with all
 * results going through updateList into the inner adapter. Ticking a row's checkbox writes that
 * shop into the OpenShopRequest taken from the arguments, and the adapter keeps at most one row
 * ticked. initLayout must run before loadMethod, because the first query uses the operation name
 * that initLayout chooses.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MerchantsDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopChianRespone;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *开店流程中选择旗舰店
 */

public class ChooseFlashipstoreFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private String TAG = ChooseFlashipstoreFragment.class.getSimpleName();

    /**
     * Values of the what argument of initListView: this one appends the page to mlist, and
     * DATA_PULLDOWN_QUERY_SUCCESS replaces mlist.
     */
    private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;     //加载更多
    private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;      //下拉刷新
    private final int NO_MORE_DATA = 3;
    private static final int MSG_LOGIN_SUCCESS = 10;

    /**
     * Values expected under FLAG_CONTENT; any other value, including a missing key (read as 0),
     * selects the "queryNewShop" operation.
     */
    public static final int CHOOSE_FLASHIP_STORE = 1;           //选择旗舰店
    public static final int CHOOSE_FLASHIP_SEARCH_SHOP = 2;     //选择指定店铺

    /**
     * Key of the int argument that initLayout reads to choose the mode.
     */
    public static final String FLAG_CONTENT = "flag_content";

    private PullToRefreshListView mListView;
    private ChooseFlashipShopAdapter adapter;
    private OpenShopRequest openShopRequest;

    private MainActivity mActivity;

    private ArrayList<Shop> mlist;
    /**
     * One-based page sent as "page". Refresh and search reset it to 1 and pull-up adds one; an
     * empty or failed load-more takes that back, never below 1.
     */
    protected Integer queryPage = 1;
    private Handler handler;
    private EditText et_search;

    /**
     * Stays -1 until initLayout reads the argument, and is compared in initListView and in the
     * adapter's getView.
     */
    private int flagContet = -1;
    /**
     * Operation name passed with "user" to AppConfig.APIUrl to build the URL for refresh,
     * load-more and the first load.
     */
    private String opreat;

    /**
     * Set only by the search box and sent as "name" only in CHOOSE_FLASHIP_STORE mode; it is null
     * until the first search.
     */
    private String searchString;
    /**
     * Read from the "key" argument only in CHOOSE_FLASHIP_SEARCH_SHOP mode, where it is sent as
     * "name".
     */
    private String keyName;
    /**
     * Read from the "title" argument only in search-shop mode; initTop fills in the default title
     * when it is null or empty.
     */
    private String mTitle;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.choose_flaship_store_fragment, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, updateList leaves the adapter and the refresh spinner untouched, though
        // mlist still takes the new results.
        isReFresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isReFresh = true;
    }

    @Override
    public void initLayout(View view) {
        // getArguments() must be non-null here; every mode reads its settings from this bundle.
        flagContet = getArguments().getInt(FLAG_CONTENT);
        mlist = new ArrayList<Shop>();
        adapter = new ChooseFlashipShopAdapter();
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv);
        et_search = (EditText) view.findViewById(R.id.title_edittext_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Page is reset so the search starts from the first page with the typed text as
                // the "name" parameter.
                searchString = et_search.getText().toString();
                queryPage = 1;
                // The search action always queries "queryChainShop", whatever opreat holds, and
                // the search results replace the list instead of being appended.
                initListView("queryChainShop", DATA_PULLDOWN_QUERY_SUCCESS);
                return true;
            }
        });

        if(flagContet == CHOOSE_FLASHIP_STORE){
            opreat = "queryChainShop";
        }else if(flagContet == CHOOSE_FLASHIP_SEARCH_SHOP){
            opreat = "queryShop";
            keyName = getArguments().getString("key");
        }else {
            opreat = "queryNewShop";
        }

        // The search row is hidden in search-shop mode, where the name comes from keyName instead.
        if(flagContet ==CHOOSE_FLASHIP_SEARCH_SHOP){
            mTitle = getArguments().getString("title");
            Log.d(TAG,"title=="+mTitle+"--flagcontent="+flagContet);
            RelativeLayout rl_search = ((RelativeLayout) view.findViewById(R.id.rl_search));
            rl_search.setVisibility(View.GONE);
        }

        mListView.setAdapter(adapter);
        // BOTH enables pull-down (first page, replace) and pull-up (next page, append).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                queryPage = 1;
                initListView(opreat,DATA_PULLDOWN_QUERY_SUCCESS);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                queryPage++;
                initListView(opreat,DATA_LOAD_MORE_QUERY_SUCCESS);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // The offset of one accounts for the header row the pull-to-refresh list places at
                // position 0, so position 1 maps to mlist index 0. Types "1" and "2" both open
                // ShopDetailActivity with shopId in a bundle, and type "3" opens
                // MerchantsDetailActivity with shopId as a plain extra.
                if (mlist.get(position-1).type.equals("1")) {
                    Bundle argBundle = new Bundle();
                    argBundle.putString("shopId", mlist.get(position-1).getShopId());
                    Log.i(TAG,"shopId is:"+mlist.get(position-1).getShopId());
                    intent = new Intent(mActivity, ShopDetailActivity.class);
                    intent.putExtras(argBundle);
                } else if (mlist.get(position-1).type.equals("2")) {
                    Bundle argBundle = new Bundle();
                    argBundle.putString("shopId", mlist.get(position-1).getShopId());
                    Log.i(TAG,"shopId is:"+mlist.get(position-1).getShopId());
                    intent = new Intent(mActivity, ShopDetailActivity.class);
                    intent.putExtras(argBundle);
                } else if (mlist.get(position-1).type.equals("3")) {
                    intent = new Intent(mActivity, MerchantsDetailActivity.class);
                    intent.putExtra("shopId", mlist.get(position-1).getShopId());
                }
                startActivity(intent);
            }
        });

        initTop(view);
    }

    @Override
    public void initListener() {

    }

    private boolean isReFresh = true;

    @Override
    public void loadMethod() {
        // This request object is the one the adapter's checkbox fills in, so it must be set before
        // any row can be ticked.
        openShopRequest = getArguments().getParcelable("openShopRequest");
        handler = new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {

            }
        };
        // First load: page 1 with the mode's operation, replacing the list.
        initListView(opreat, DATA_PULLDOWN_QUERY_SUCCESS);
    }


    /**
     * With no title argument the default title is shown and the right button stays visible; a
     * supplied title hides that button.
     */
    private void initTop(View view) {
        Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
        Button top_right = (Button) view.findViewById(R.id.title_btn_function);
        top_right.setOnClickListener(this);
        TextView tv_top_title = (TextView) view.findViewById(R.id.title_bar_textview);
        top_right.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(this);
        if (mTitle == null || mTitle.length() == 0) {
            mTitle = "选择旗舰店";
        } else {
            top_right.setVisibility(View.INVISIBLE);
        }
        tv_top_title.setText(mTitle);
    }

    /**
     * Parameters depend on the mode: "name" is searchString in flagship mode, or keyName plus
     * "userId" in search-shop mode, and nothing extra otherwise. Every request sends the page, a
     * page size of 15 and the city code.
     */
    private void initListView(String opeate, final int what) {
        String storeUrl = AppConfig.APIUrl("user", opeate);
        AjaxParams storeParams = new AjaxParams();
        if(flagContet == CHOOSE_FLASHIP_STORE){
            storeParams.put("name", searchString);
        }
        if(flagContet == CHOOSE_FLASHIP_SEARCH_SHOP){
            storeParams.put("name", keyName);
            storeParams.put("userId", BianlichengClientAplication.getUserId_2());
        }
        storeParams.put("page", queryPage.toString());
        storeParams.put("pageSize", "15");
        storeParams.put("city",Const.getCityCode());

        FinalHttp fh = new FinalHttp();
        fh.post(storeUrl, storeParams, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The reply body is cast to String and parsed; a null result or an empty list
                // falls through to the end-of-data branch.
                OpenShopChianRespone res = new Gson().fromJson((String) t, OpenShopChianRespone.class);
                // A null response or an empty page is taken as the end of the data: the spinner is
                // stopped and a toast is shown. A refresh or search also empties the list.
                if(res != null && res.list.size() != 0){
                    // Any other value of what only logs.
                    if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
                        mlist.addAll(res.list);
                        updateList();
                    } else if (what == DATA_PULLDOWN_QUERY_SUCCESS) {
                        // mlist becomes the response's own list object, which setData then hands
                        // to the adapter.
                        mlist = res.list;
                        updateList();
                    }
                    Log.v(TAG, "t is:" + t);
                }else{
                    // Example: pulling up from page 2 asks for page 3, and if that is empty
                    // queryPage drops back to 2, so the next pull-up asks for page 3 again.
                    if(what == DATA_LOAD_MORE_QUERY_SUCCESS && queryPage > 1){
                        queryPage--;
                    }
                    if(what == DATA_PULLDOWN_QUERY_SUCCESS){
                        mlist = new ArrayList<Shop>();
                        updateList();
                    }
                    // The spinner is stopped here because updateList, which normally stops it, is
                    // not called for an empty load-more.
                    if(mListView.isRefreshing()){
                        mListView.onRefreshComplete();
                    }
                    ToastUtil.show(mActivity,"已加载全部数据！");
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed load-more rolls the page back the same way, and a failed refresh keeps
                // the current list.
                if(what == DATA_LOAD_MORE_QUERY_SUCCESS && queryPage > 1){
                    queryPage--;
                }
                if(mListView.isRefreshing()){
                    mListView.onRefreshComplete();
                }
                ToastUtil.show(mActivity,"网络请求失败！");
            }

        });
    }

    /**
     * Stops the spinner and rebinds the adapter only while the fragment is resumed.
     */
    private void updateList() {
        if (isReFresh) {
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
            adapter.setData(mlist);
        }
    }

    @Override
    public void onClick(View v) {
        // Both title buttons behave the same: if the fragment tagged "MyOpenstoreFragment" is
        // found, its onResume is called directly, then goBack leaves this screen.
        switch (v.getId()) {
            case R.id.title_btn_exit:
                Fragment f = mActivity.getSupportFragmentManager().findFragmentByTag("MyOpenstoreFragment");
                if (f != null) {
                    f.onResume();
                }
                goBack();
                break;
            case R.id.title_btn_function:
                Fragment f2 = mActivity.getSupportFragmentManager().findFragmentByTag("MyOpenstoreFragment");
                if (f2 != null) {
                    f2.onResume();
                }
                goBack();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    class Viewholder {
        ImageView iv_store_ic;
        TextView storeName;
        TextView tv_jyfw;
        TextView tv_llcount;
        TextView tv_zancount;
        TextView tv_gzcount;
        CheckBox ck;
    }

    /**
     * Positions in list and keys in isSelectMap stay in step; only setData fills both, and getView
     * needs an entry for every position.
     */
    public class ChooseFlashipShopAdapter extends BaseAdapter {
        private ArrayList<Shop> list;
        //用来控制CheckBox的选中状况
        private HashMap<Integer, Boolean> isSelectMap = new HashMap<Integer, Boolean>();
        private LayoutInflater inflater = null;
        private ImageLoader imageLoader;

        public ChooseFlashipShopAdapter() {
            inflater = LayoutInflater.from(mActivity);
            imageLoader = new ImageLoader(mActivity);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    isSelectMap.put(i, false);
                }
            }

        }

        @Override
        public int getCount() {
            // Item clicks read mlist directly, so getItem returning null and getItemId returning 0
            // do not affect them.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each new list, whether refreshed or appended, resets every row to unticked. The value
         * already written into openShopRequest stays as it was.
         */
        void setData(ArrayList<Shop> list) {
            this.list = list;

            isSelectMap.clear();//重新设置ListView的时候先清空isSelectMap中的所有数据
            isSelectMap = new HashMap<Integer, Boolean>();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    isSelectMap.put(i, false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Viewholder viewholder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_flaship_store, null);
                viewholder = new Viewholder();
                viewholder.iv_store_ic = (ImageView) convertView.findViewById(R.id.iv_store_ic);
                viewholder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
                viewholder.tv_jyfw = (TextView) convertView.findViewById(R.id.tv_jyfw);
                viewholder.tv_llcount = (TextView) convertView.findViewById(R.id.tv_llcount);
                viewholder.tv_zancount = (TextView) convertView.findViewById(R.id.tv_zancount);
                viewholder.tv_gzcount = (TextView) convertView.findViewById(R.id.tv_gzcount);
                viewholder.ck = (CheckBox) convertView.findViewById(R.id.ck);
                // Checkbox visibility is set only when a row is inflated, since the mode does not
                // change for the fragment's life.
                if(flagContet == CHOOSE_FLASHIP_SEARCH_SHOP){
                    viewholder.ck.setVisibility(View.GONE);
                }else{
                    viewholder.ck.setVisibility(View.VISIBLE);
                }
                convertView.setTag(viewholder);
            } else {
                viewholder = (Viewholder) convertView.getTag();
            }
            final Shop fs = list.get(position);
            // A null shop leaves the row's recycled texts and image unchanged, but its checkbox is
            // still bound below.
            if(fs!=null){
                viewholder.storeName.setText(fs.getShopName() + "");
                viewholder.tv_jyfw.setText("经营范围："+fs.getDescTagList());
                viewholder.tv_llcount.setText("浏览量：" + fs.getReadTimes());
                viewholder.tv_gzcount.setText("关注：" + fs.getScTimes());
                //获取店铺LOGO
                imageLoader.displayImage(fs.getShopLogo(), viewholder.iv_store_ic);
            }


            // Restores the tick from the map on every bind, so recycled rows do not carry another
            // row's state.
            viewholder.ck.setChecked(isSelectMap.get(position));
            //旗舰店只能选择一个
            viewholder.ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This row is marked, and every other row is unmarked below. Example: ticking
                    // row 2 of 5 leaves {0:false,1:false,2:true,3:false,4:false}. Clicking an
                    // already ticked box rebinds it as ticked, because the map still holds true.
                    isSelectMap.put(position, true);

                    //把选择的店铺信息，传递给开店信息
                    openShopRequest.setParentId(fs.getShopId());
                    // Marks the store being opened as a chain branch under the chosen shop, with
                    // "1" for isChain and "0" for isMainStore.
                    openShopRequest.setIsChain("1");
                    openShopRequest.setIsMainStore("0");
                    Log.i(TAG,"parentid is:"+list.get(position).getParentId());
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) continue;
                        isSelectMap.put(i, false);
                    }
                    // Rebinds the visible rows so the other checkboxes show their cleared state.
                    notifyDataSetChanged();
                    Log.i(TAG,"onCheckedChanged isSelectMap is:"+String.valueOf(isSelectMap));
                }
            });
            return convertView;
        }


    }
}
