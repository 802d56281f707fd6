/*
 * Shows a paged list of users for the current city, lets the user tick exactly one of them, and
 * sends a friend request for that user. queryUser posts the page number to the queryUser API with
 * a page size of 15 and parses the JSON with Gson. It hands the outcome to the handler, which
 * either replaces or extends dataList and then refreshes the adapter. isSelectMap holds a checked
 * flag for each list position and needs an entry for every position the adapter draws, so the
 * handler fills it before notifyDataSetChanged. Ticking a row stores that user's id in the shared
 * req, which addFriend sends on the thread pool when the title button is pressed.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.CyInfo;
import com.pelvavia.bianlichengclient.Bean.Wapi.AddFriendResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.AddfriendRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryUsersResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 创游页面(添加好友)
 */
public class CyPrivateLetterActvity extends WCBaseActivity implements View.OnClickListener{

    private static final String TAG = CyPrivateLetterActvity.class.getSimpleName();
    private PullToRefreshListView listView;
    private ArrayList<CyInfo> dataList = new ArrayList<CyInfo>();
    private MyAdapter adapter;
    /**
     * The 1-based page number sent to the server. Pulling up increments it before the request, and
     * a failed load-more decrements it back.
     */
    private Integer queryPage = 1;
    private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
    private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
    private final int NO_MORE_DATA = 3;
    private final int ADD_FRIENDS = 4;
    /**
     * Set once the server returns an empty or missing list; after that, a pull-up only closes the
     * refresh indicator and shows a toast.
     */
    private boolean isNomore = false;
    /**
     * Built once in onCreate with the user id and op "1". Its friend id is filled by the checkbox
     * listener and stays empty until a row is ticked.
     */
    private AddfriendRequest req;
    private ImageLoader imageLoader = null;
    /**
     * Maps list position to checked state. Holder.setValue unboxes the stored value, so every
     * bound position must have an entry or the unboxing of null throws.
     */
    private HashMap<Integer, Boolean> isSelectMap = new HashMap<Integer, Boolean>();

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        req = new AddfriendRequest();
        req.setUserId(BianlichengClientAplication.getInstance().getUserId_2());
        req.setOp("1");
        this.setContentView(R.layout.fragment_relative_shop);

        Button functionButton=(Button) findViewById(R.id.title_btn_function);
        functionButton.setOnClickListener(this);
        functionButton.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_bar_textview)).setText("私信");
        adapter = new MyAdapter();
        listView = (PullToRefreshListView) findViewById(R.id.lv_list_items);
        listView.setAdapter(adapter);
        imageLoader = BianlichengClientAplication.getInstance().getImageLoader(CyPrivateLetterActvity.this);
        handler = new AppBaseHandler(this){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case DATA_LOAD_MORE_QUERY_SUCCESS:
                        QueryUsersResponse res = (QueryUsersResponse)msg.obj;
                        // Keys start at the current size, which is read before addAll. With 15
                        // rows present and 15 new rows, positions 15 to 29 are marked unchecked.
                        for(int i=dataList.size();i<dataList.size()+res.getList().size();i++){
                            isSelectMap.put(i, false);
                        }
                        dataList.addAll(res.getList());
                        updateListView();
                        break;
                    case DATA_PULLDOWN_QUERY_SUCCESS:
                        QueryUsersResponse response = (QueryUsersResponse)msg.obj;
                        // A refresh replaces the list with the server's list and resets positions
                        // 0 to size-1. It does not clear the friend id already held in req.
                        dataList = response.getList();
                        for(int i=0;i<dataList.size();i++){
                            isSelectMap.put(i, false);
                        }
                        updateListView();

                        break;
                    case NO_MORE_DATA:
                        // Besides closing the indicator, NO_MORE_DATA stops further load-more
                        // requests through isNomore.
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                        isNomore = true;
                        ToastUtil.show(CyPrivateLetterActvity.this, "已加载全部数据！");
                        break;
                    case ADD_FRIENDS:
                        ToastUtil.show(CyPrivateLetterActvity.this, "添加好友成功");
                        finish();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        //判断是下拉还是上拉查询数据
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                queryPage = 1;
                queryUser(DATA_PULLDOWN_QUERY_SUCCESS);
            }
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if(!isNomore){
                    // The page advances before the request. onFailure undoes this for load-more,
                    // so a retry asks for the same page.
                    queryPage+=1;
                    queryUser(DATA_LOAD_MORE_QUERY_SUCCESS);
                }else{
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    ToastUtil.show(CyPrivateLetterActvity.this, "已加载全部数据");
                }
            }

        });

        // The initial load uses the refresh code path, so the first page replaces dataList and
        // initialises isSelectMap from position 0.
        queryUser(DATA_PULLDOWN_QUERY_SUCCESS);

    }
    /**
     * Stops the pull indicator before redrawing, so both load paths end the same way.
     */
    protected void updateListView() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The what argument is the message code sent on success, and it decides whether the handler
     * replaces the rows or appends to them.
     */
    private void queryUser(final int what){
        String url=AppConfig.APIUrl("user", "queryUser");
        AjaxParams params=new AjaxParams();
        params.put("city", Const.getCityCode());
        params.put("page",queryPage.toString());
        params.put("pageSize", "15");
        new FinalHttp().post(url, params, new AjaxCallBack<Object>(){

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "查询会员数据=="+t.toString());
                // The raw JSON is written to the file named userdata before it is parsed.
                UserService.saveFile(t.toString(), "userdata");
                QueryUsersResponse res = new Gson().fromJson((String) t, QueryUsersResponse.class);
                Message msg;
                // An empty list is reported as NO_MORE_DATA before success is checked, so a reply
                // with no rows never reaches the what 0 branch.
                if (res == null ||res.getList().size() == 0) {
                    // 没有更多数据
                    Log.d(TAG, "=res is null===");
                    msg = handler.obtainMessage(NO_MORE_DATA);

                } else {
                    // 发送消息通知界面更新
                    if (res.isSuccess()) {
                        msg = handler.obtainMessage(what);
                        msg.obj = res;
                    } else {
                        // Failure replies go out as what 0, with the server's description in obj,
                        // for AppBaseHandler to handle.
                        msg = handler.obtainMessage(0);
                        msg.obj = res.getResultDesc();
                    }
                }
                msg.sendToTarget();
            }



            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.d(TAG, "查询会员数据失败=="+errorNo);
                // Only a load-more failure rolls the page back, because a refresh has already
                // reset the page to 1.
                if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
                    queryPage -= 1;
                }
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_function:
                this.addFriend();
                break;
            case R.id.title_btn_exit:
                this.finish();
                break;
        }
    }

    private void addFriend(){
        // With no row ticked there is no friend id, so only the toast is shown and no request is
        // sent.
        if(ViewTools.strIsEmpty(req.getFriendId()))
            ToastUtil.show(this, "请先选择好友！");
        else{
            BianlichengClientAplication.getInstance().pool.execute(new Runnable() {
                public void run() {
                    Message msg;
                    AddFriendResponse res = UserService.addFriend(req);
                    // Null and unsuccessful responses both become what 0; obj is set only when a
                    // response exists.
                    if (res == null || !res.isSuccess()) {
                        msg = handler.obtainMessage(0);
                        if (res != null) {
                            msg.obj = res.getResultDesc();
                        }
                    }else{
                        // On success the handler shows a toast and finishes the activity.
                        msg = handler.obtainMessage(ADD_FRIENDS);
                    }
                    msg.sendToTarget();
                }
            });
        }
    }

    /**
     * Caches one row's icon, name and checkbox, so recycled row views skip the findViewById
     * lookups.
     */
    public class Holder{
        private ImageView iv_icon;
        private TextView	name;
        private CheckBox checkBox;

        public void fromView(View view,View.OnClickListener listener){
            iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
            checkBox = (CheckBox)view.findViewById(R.id.cb_add);
        }

        public void setValue(final CyInfo item,final int position){
            if(!ViewTools.strIsEmpty(item.image)){
                imageLoader.displayImage(item.image, iv_icon);
            }
            name.setText(item.nick);
            // Each bind resets the checkbox from the map, so on recycled rows the checked state
            // follows the position and not the view.
            checkBox.setChecked(isSelectMap.get(position));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking a row marks it true, marks every other position false, and records
                    // that user's id, which gives single selection. Because notifyDataSetChanged
                    // rebinds from the map, tapping a ticked box again leaves it ticked.
                    if(item!=null){//只保留当前项为选中状态
                        isSelectMap.put(position, true);
                        req.setFriendId(item.id);
                        for(int i=0;i<dataList.size();i++){
                            if(i==position)
                                continue;
                            isSelectMap.put(i, false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView==null){
                convertView = getLayoutInflater().inflate(R.layout.list_item_add_cy,null);
                holder = new Holder();
                holder.fromView(convertView, CyPrivateLetterActvity.this);
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }
            // Binding is skipped when the list is empty, although getCount is then 0 as well.
            if(dataList!=null&&dataList.size()!=0){
                holder.setValue(dataList.get(position),position);
            }
            return convertView;
        }
    }

}
