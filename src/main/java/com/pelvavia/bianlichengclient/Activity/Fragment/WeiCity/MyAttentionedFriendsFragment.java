/*
 * Lists the friends the user follows, fetched page by page from UserService.friendList on the
 * shared thread pool. Each reply comes back as a Message to the handler from loadMethod, which
 * either replaces the list (reload) or appends to it (pull-up). onResume and a successful unfollow
 * both reset the paging state and reload page 1. Each row has a button that opens a shared popup
 * menu for that row, and one of its choices posts an unfollow request over FinalHttp.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.Activity.View.PopupButtonView;
import com.pelvavia.bianlichengclient.Activity.WeiCityActivity;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.FriendListResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.Vip;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我关注的好友
 *
 */
public class MyAttentionedFriendsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MyAttentionedFriendsFragment";
    private WeiCityActivity mActivity;
    private PullToRefreshListView listView;
    private MyAdapter myAdapter;
    /**
     * Page being requested; queryData's task reads this field when it runs, not when it is queued.
     */
    private Integer queryPage = 1;
    /**
     * The load-more and reload codes are handed to queryData and come back as msg.what, which
     * tells the handler whether to append or replace.
     */
    private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
    private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
    private final int NO_MORE_DATA = 3;
    private final int ADD_FRIENDS = 4;
    /**
     * Set by an empty page and cleared on each reload; while it is true, pulling up makes no
     * request.
     */
    protected boolean noMoreData = false;
    private List<Vip> dataList = new ArrayList<Vip>();
    private PopupButtonView confirmView;
    /** The row whose 通讯录 menu is showing; the reused menu acts on it. */
    private int tappedPosition;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_btn_exit: {
            hostActivity.back();
            break;
        }
        }
    }
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (WeiCityActivity) getActivity();
        return View.inflate(mActivity, R.layout.fragment_my_attentioned_friends, null);
    }
    @Override
    public void initLayout(View view) {
        titleBarHolder.getTitle_bar_textview().setText("我关注的橙友们");
        titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_list_items);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        // Only the pull-from-end gesture is enabled, which triggers onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                queryPage = 1;
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example: with page 2 loaded, a pull asks for page 3 and appends the result.
                if (noMoreData == false) {
                    queryPage += 1;
                    queryData(DATA_LOAD_MORE_QUERY_SUCCESS);
                } else {
                    // No query is made here, so the refresh indicator has to be closed here or it
                    // would keep spinning.
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    ToastUtil.show(mActivity, "已加载全部数据");
                }
            }
        });
    }

    @Override
    public void initListener() {
    }
    @Override
    public void loadMethod() {
        handler = new AppBaseHandler(mActivity) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case DATA_LOAD_MORE_QUERY_SUCCESS:
                    // Load-more replies are appended after the rows already shown.
                    dataList.addAll((List<Vip>) msg.obj);
                    updateListView();
                    break;
                case DATA_PULLDOWN_QUERY_SUCCESS:
                    // A reload swaps in the received list object itself, so later appends go into
                    // that list.
                    dataList = (List<Vip>) msg.obj;
                    updateListView();
                    break;
                // An empty page ends paging until the list reloads from page 1. The refresh
                // indicator must be closed here, because no data message follows.
                case NO_MORE_DATA:
                    Toast.makeText(mActivity, "已加载全部数据！", Toast.LENGTH_LONG).show();
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    noMoreData = true;
                    break;
                case 0:
                    // A failed load-more rolls the page back: a failed request for page 3 returns
                    // queryPage to 2, so the next pull asks for page 3 again.
                    if (msg.arg1 == DATA_LOAD_MORE_QUERY_SUCCESS) {
                        queryPage -= 1;
                    }
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Closes the pull indicator, if it is showing, before redrawing the rows.
     */
    private void updateListView() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        myAdapter.notifyDataSetChanged();
    }
    @Override
    public void onResume() {
        // Clears the end-of-data flag and the rows, then fetches page 1 as a reload.
        queryPage = 1;
        noMoreData = false;
        dataList.clear();
        queryData(DATA_PULLDOWN_QUERY_SUCCESS);
        super.onResume();
    }
    /**
     * 查询好友列表
     */
    private void queryData(final int what) {
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                // A blocking network call with the current user's id, run on a pool thread.
                FriendListResponse res = UserService.friendList(queryPage, BianlichengClientAplication.getUserId_2());
                Message msg = handler.obtainMessage();
                // A failed response sends what 0 with the request kind in arg1.
                if (res.isSuccess()) {
                    // A successful reply with an empty list sends NO_MORE_DATA and no list.
                    if (res != null && res.getList().size() != 0) { // 有数据
                        if (res.isSuccess()) {
                            msg.what = what;
                            msg.obj = res.getList();
                        } else {
                            msg.what = 0;
                            msg.obj = res.getResultDesc();
                        }
                    } else { // 没有数据
                        msg.what = NO_MORE_DATA;
                    }
                    msg.sendToTarget();
                } else {
                    msg.what = 0;
                    msg.arg1 = what;
                    msg.obj = res.getResultDesc();
                    msg.sendToTarget();
                }
            }
        });
    }
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guards against a null dataList; a null list counts as no rows.
            return dataList  == null?0: dataList.size();
        }
        @Override
        public Object getItem(int position) {
            return dataList == null?"":dataList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_cy, null);
                holder = new Holder();
                holder.from(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The position goes to the row's menu button, so the popup knows which friend it acts
            // on.
            holder.setValues(dataList.get(position),position);
            return convertView;
        }
    }

    private class Holder {
        private CircleImageView iv_icon;
        private TextView        tv_name;
        private Button btn_constract;

        public void from(View view) {
            iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            // 通讯录
            btn_constract = (Button) view.findViewById(R.id.btn_constract);
            // The contacts button is made visible on every row that is inflated here.
            btn_constract.setVisibility(View.VISIBLE);
           
        }

        /**
         * Binds one friend and sets a new click listener on each bind, so a recycled row acts on
         * its current position.
         */
        public void setValues(final Vip item,final int position) {
            imageLoader.displayImage(item.getImage(), iv_icon);
            tv_name.setText(item.getNick());
           
            
            //个人通讯录点击事件
            btn_constract.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The popup is built on the first click and then reused for later clicks, on
                    // the row tapped last. It is anchored to rl_wei_city in the host activity.
                    tappedPosition = position;
                    if (confirmView == null) {
                        confirmView = new PopupButtonView(mActivity , new String[]{"置顶" , "私信" , "取消关注"} , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chosen button's index comes from its tag; only 1 and 2 are
                                // handled, and any other index leaves the popup open.
                                Integer index = (Integer) v.getTag();
                                switch (index) {
                                case 1:
                                    ctx.removeProperty("DRAFT");
                                    confirmView.dismiss();
                                    break;
                                case 2: 
                                    // The friend is read through tappedPosition when the click
                                    // happens, so the reused popup acts on the row tapped last.
                                    canleFocus(dataList.get(tappedPosition).getId());
                                    if(confirmView.isShowing()){
                                        confirmView.dismiss();
                                    }
                                    break;
                                }
                            }
                        });
                    }
                    confirmView.show(mActivity.findViewById(R.id.rl_wei_city));
                
                }
            });
        }
            /**
             * Posts to the user/addFriend endpoint with the user id, the friend id and op "0",
             * using FinalHttp's callbacks for the result.
             */
            private void canleFocus(String id){
                String url = AppConfig.APIUrl("user", "addFriend");
                AjaxParams params = new AjaxParams();
                params.put("userId", BianlichengClientAplication.getUserId_2());
                params.put("friendId", id);
                params.put("op", "0");
                new FinalHttp().post(url, params, new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        Log.d(TAG, "删除操作成功==t"+t.toString());
                        // The body is parsed as an APIResponse; a reply that is not a success
                        // changes nothing, and onFailure only logs the error code.
                        APIResponse res = new Gson().fromJson(t.toString(), APIResponse.class);
                        if (res.isSuccess()) {
                            // Reloads from page 1 as onResume does; the list empties first, so an
                            // empty answer leaves no row of a friend no longer followed.
                            queryPage = 1;
                            noMoreData = false;
                            dataList.clear();
                            myAdapter.notifyDataSetChanged();
                            queryData(DATA_PULLDOWN_QUERY_SUCCESS);
                            ToastUtil.show(mActivity, "取消关注成功");
                        }
                    }
                    
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d(TAG, "删除操作失败==="+errorNo);
                        
                    }
                });
            }
        }
    }
