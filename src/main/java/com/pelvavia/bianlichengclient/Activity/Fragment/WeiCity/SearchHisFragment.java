/*
 * Lists the user's search history page by page, with one button that switches between updated
 * entries only and all entries, and another that clears the history. queryData fetches the page in
 * queryPage on the shared pool and filters it when updateOnly is set. It posts the result to the
 * handler built in initiateUI, which appends the page to dataList and advances queryPage.
 * onResume, the filter toggle and a successful clear each reset to page 1 and reload, and an idle
 * scroll that ends on the last row requests the next page. Tapping an entry opens
 * SearchWeiTieFragment for that search name in the host activity.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.WeiCityActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.SearchHisClearResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SearchHisQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.UserSearch;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Exception.AppException;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;

public class SearchHisFragment extends XiaoWoBaseFragment implements
        View.OnClickListener, AbsListView.OnScrollListener {

    private static final String TAG = "SearchHisFragment";
    private Button btn_clear_history;
    private ListView lv_listview;
    private Button btn_only_update;
    private MyAdapter adapter;
    private BaseActivity mActivity;
    protected boolean noMoreData = false;
    protected boolean isToastedNoMoreData = false;
    /**
     * Pages loaded so far, in order. It is handed to the adapter by reference, so clearing it
     * empties the visible list at the next notify.
     */
    private ArrayList<UserSearch> dataList = new ArrayList<UserSearch>();
    /**
     * The next page to request, starting at 1. It is advanced on the UI thread when that page's
     * result arrives, and read on the pool thread by queryData.
     */
    private Integer queryPage = 1;
    /**
     * When true, queryData keeps only entries whose getIsUpdate() is 1.
     */
    private boolean updateOnly = true;
    protected int scroll_last_item = 0;
    private static final int QUERY_DATA_SUCCESS = 1;
    private static final int NO_MORE_DATA = 2;
    private static final int CLEAR_HIS_SUCCESS = 3;

    @Override
    public void initiateUI(View view) {
        lv_listview = (ListView) view.findViewById(R.id.lv_listview);
        // Starts with no list, so getCount is 0 until the first successful page calls setList.
        adapter = new MyAdapter(null);
        lv_listview.setAdapter(adapter);
        lv_listview.setOnScrollListener(this);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Bundle bundle = new Bundle();
                // Position i indexes dataList directly, since once a page has loaded the adapter
                // shows dataList itself.
                bundle.putString("keyName", dataList.get(i).getName());
                SearchWeiTieFragment fWeiTie = new SearchWeiTieFragment();
                fWeiTie.setArguments(bundle);
                // Only these three host types are handled; in any other host the tap shows
                // nothing.
                if(getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).switchFragmentContent(fWeiTie, true);
                } else if(getActivity() instanceof ShopDetailActivity){
                    ((ShopDetailActivity) getActivity()).switchFragmentContent(fWeiTie, true);
                } else if(getActivity() instanceof WeiCityActivity){
                    ((WeiCityActivity) getActivity()).showFragment(fWeiTie);
                }
            }
        });
        btn_only_update = (Button) view.findViewById(R.id.btn_only_update);
        btn_only_update.setOnClickListener(this);
        btn_clear_history = (Button) view.findViewById(R.id.btn_clear_history);
        btn_clear_history.setOnClickListener(this);

        // Built with mActivity, which setContentView assigns. queryData and clearSearchHis take
        // their messages from this handler, so neither may run before it exists.
        handler = new AppBaseHandler(mActivity) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case QUERY_DATA_SUCCESS:
                        // arg1 is the page the reply answers; a reply for any other page still
                        // refreshes the list but adds nothing. If two queries both ask for page 2,
                        // the first reply appends and sets queryPage to 3, and the second is
                        // ignored.
                        if (msg.arg1 == queryPage) {
                            queryPage += 1;
                            // A page whose entries were all filtered out still counts as loaded,
                            // so the next query asks for the following page.
                            dataList.addAll((ArrayList<UserSearch>) msg.obj);
                        }
                        adapter.setList(dataList);
                        ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                        break;
                    case NO_MORE_DATA:
                        // The toast shows once per fragment instance; later empty pages only set
                        // noMoreData again.
                        if(!isToastedNoMoreData) {

                            Toast.makeText(mActivity, "已加载全部数据！", Toast.LENGTH_LONG).show();
                            isToastedNoMoreData = true;
                        }
                        noMoreData = true;
                        break;
                    case CLEAR_HIS_SUCCESS:
                        Toast.makeText(mActivity, "清理成功！", Toast.LENGTH_LONG).show();
                        // Resets paging and reloads from page 1 rather than only emptying the
                        // list.
                        dataList.clear();
                        queryPage = 1;
                        queryData();
                        break;
                }
                // The base handler runs after the cases here, and it alone handles what 0 failures
                // and their message object.
                super.handleMessage(msg);
            }
        };
    }

    public void onResume() {
        // Paging restarts on every resume, so returning to the screen reloads from page 1 instead
        // of appending.
        queryPage = 1;
        dataList.clear();
        queryData();
        super.onResume();
    }

    private void clearSearchHis() {
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {

                // Unlike queryData, the catch below sets no what value, so only obj carries the
                // wrapped network error.
                Message msg = SearchHisFragment.this.handler.obtainMessage();
                try {
                    SearchHisClearResponse res = UserService.clearSearchHis();
                    if (res.isSuccess()) {
                        msg.what=CLEAR_HIS_SUCCESS;
                    } else {
                        msg.what = 0;
                        msg.obj = res.getResultDesc();
                    }
                }catch (Exception e){
                    Log.d(TAG, "clearSearchHis failed", e);
                    msg.obj = AppException.network(e);
                }
                msg.sendToTarget();
            }
        });
    }

    private void queryData() {
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = SearchHisFragment.this.handler.obtainMessage();
                try {
                    // The page is read once, so the request and arg1 agree even if queryPage
                    // changes while the call runs.
                    int page = queryPage;
                    SearchHisQueryResponse res = UserService.queryNoteSearchHis(page);
                    if (res.isSuccess()) {
                        // A successful but empty page marks the end of the history and becomes
                        // NO_MORE_DATA.
                        if (res.getList().size() > 0) {
                            msg.what = QUERY_DATA_SUCCESS;
                            msg.arg1 = page;
                            ArrayList<UserSearch> pageList = new ArrayList<UserSearch>();
                            // Filtering is done per page, so a page can post an empty list.
                            if (updateOnly) {
                                for (UserSearch zbh : res.getList()) {
                                    if (zbh.getIsUpdate() == 1) {
                                        pageList.add(zbh);
                                    }
                                }
                            } else {
                                pageList.addAll(res.getList());
                            }
                            msg.obj = pageList;
                        } else {
                            msg.what = NO_MORE_DATA;
                        }
                    } else {
                        msg.what = 0;
                        msg.obj = res.getResultDesc();
                    }

                } catch(Exception e){
                    Log.d(TAG, "queryData failed", e);
                    // Failures caught here post what 0 with the error wrapped by
                    // AppException.network.
                    msg.what = 0;
                    msg.obj = AppException.network(e);
                }
                msg.sendToTarget();

            }
        });
    }

    /**
     * Gives the fragment an empty argument bundle, which nothing in this class reads.
     */
    public static SearchHisFragment getInstance() {
        SearchHisFragment searchFragment = new SearchHisFragment();

        Bundle bundle = new Bundle();

        searchFragment.setArguments(bundle);

        return searchFragment;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        // The host must be a BaseActivity or this cast throws.
        mActivity = (BaseActivity) getActivity();
        return View.inflate(mActivity,
                R.layout.fragment_search_history, null);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_clear_history:
                clearSearchHis();
                break;
            case R.id.btn_only_update:
                // The history is loaded again from page 1, filtered or not as updateOnly now says.
                if (updateOnly) {
                    btn_only_update.setText("查看全部");
                    updateOnly = false;
                } else {
                    btn_only_update.setText("只看更新");
                    updateOnly = true;
                }
                // Resetting paging before queryData makes the reload start at page 1; notifying
                // now shows the emptied list until the first page arrives.
                queryPage = 1;
                dataList.clear();
                queryData();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        Log.d(TAG, "LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
        // Loads the next page when the scroll becomes idle with the last row visible.
        // For example, first 10 plus 5 visible gives 15, which equals a count of 15.
        if (scroll_last_item == lv_listview.getAdapter().getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            queryData();
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the index of the last visible row; onScrollStateChanged compares it with the
        // adapter count.
        scroll_last_item = firstVisibleItem + visibleItemCount;
        Log.d(TAG, "scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
    }

    public class MyAdapter extends BaseAdapter {

        /**
         * After setList this is the fragment's dataList itself, not a copy.
         */
        private ArrayList<UserSearch> list;

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public MyAdapter(ArrayList<UserSearch> list) {
            this.list = list;
        }

        public void setList(ArrayList<UserSearch> list) {
            this.list = list;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Holder holder;
            if (view == null) {
                // New rows are inflated with the activity's inflater, and recycled rows reuse
                // their Holder through the view tag.
                view = mActivity.getLayoutInflater().inflate(
                        R.layout.list_item_search_history, null);
                holder = new SearchHisFragment.Holder();
                holder.from(view);
                view.setTag(holder);
            } else {
                holder = (SearchHisFragment.Holder) view.getTag();
            }

            holder.setValue(list.get(i));
            return view;
        }
    }

    public class Holder {

        private TextView tv_name;
        private TextView tv_status;

        public void from(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
        }

        public void setValue(UserSearch item) {
            // Each recycled row is rebound in full, so both the name and the status visibility are
            // set on every call.
            tv_name.setText(item.getName());
            // The status view is shown only for entries with updates.
            if (item.getIsUpdate() == 1) {
                tv_status.setVisibility(View.VISIBLE);
            } else {
                tv_status.setVisibility(View.GONE);
            }
        }
    }
}
