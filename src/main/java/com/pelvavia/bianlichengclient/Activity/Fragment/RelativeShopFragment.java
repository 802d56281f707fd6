/*
 * Shows a paged list of shops for the shopType given in the fragment arguments. When a row is
 * tapped, its shop id goes to the host ShopDetailActivity and the fragment returns through back
 * navigation. Pulling down reloads page 1 and replaces the list, and pulling up asks for the next
 * page and appends it. queryData fetches on the shared pool and posts the list change to the
 * handler's thread, and then sends a status message that ends the refresh spinner or reports that
 * no data is left.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.ShopService;

import java.util.ArrayList;

public class RelativeShopFragment extends BaseFragment implements  View.OnClickListener{

    private static final String TAG =RelativeShopFragment.class.getSimpleName();
    private Button callbackButton;
    private Button functionButton;
    private TextView titleTextView;
    /**
     * The host must be a ShopDetailActivity, because item clicks call its SetShopId.
     */
    private ShopDetailActivity mActivity;
    private PullToRefreshListView listView;
    /**
     * The adapter reads this field on every call, so replacing the reference on pull-down takes
     * effect at the next notifyDataSetChanged.
     */
    private ArrayList<Shop> dataList = new ArrayList<Shop>();
    private MultipleLinkAdapter adapter;
    /**
     * The current page number, sent to the server as a string and starting at 1.
     */
    private Integer queryPage=1;
    private String shopType;
    private String ShopId;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_relative_shop, container, false);
        mActivity= (ShopDetailActivity) getActivity();
        return view;
    }

    @Override
    public void initLayout(View view) {
        callbackButton = (Button)view.findViewById(R.id.title_btn_exit);
        callbackButton.setOnClickListener(this);

        functionButton = (Button)view.findViewById(R.id.title_btn_function);
        functionButton.setOnClickListener(this);
        functionButton.setVisibility(View.GONE);

        titleTextView = (TextView)view.findViewById(R.id.title_bar_textview);
        titleTextView.setText("相关店铺");


        adapter = new MultipleLinkAdapter(getActivity());
        listView = (PullToRefreshListView)view.findViewById(R.id.lv_list_items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the pull-to-refresh header row
                mActivity.SetShopId(dataList.get(position-1).getShopId());
                // After the chosen id is handed over, the host's back handling leaves this list.
                mActivity.onBackPressed();
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                queryPage = 1;
                queryData(DATA_PULLDOWN_QUERY_SUCCESS);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is increased before the query, so the first pull-up after a reload asks
                // for page "2".
                queryPage++;
                queryData(DATA_LOAD_MORE_QUERY_SUCCESS);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadMethod() {
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; a missing "shopType" key sends a null shop
        // type.
        shopType = bundle.getString("shopType");

        handler = new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                // queryData never sends DATA_PULLDOWN_QUERY_SUCCESS as a message; it uses that
                // code only to choose between replacing and appending. A non-empty result of
                // either kind arrives here as DATA_LOAD_MORE_QUERY_SUCCESS.
                switch (msg.what) {
                    case DATA_LOAD_MORE_QUERY_SUCCESS:
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                        adapter.notifyDataSetChanged();
                        break;

                    case NO_MORE_DATA:
                        if (listView.isRefreshing()){
                            listView.onRefreshComplete();
                        }
                        // The toast appears once per fragment instance, because this class sets
                        // the flag but never clears it.
                        if (!isToastedNoMoreData) {
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
                            isToastedNoMoreData = true;
                        }
                        noMoreData = true;
                        break;
                }
                // The base handler also sees every message, including the 0 failure code, which
                // has no case here.
                super.handleMessage(msg);
            }
        };
        queryPage = 1;
        queryData(DATA_PULLDOWN_QUERY_SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_exit:
                getActivity().onBackPressed();
                break;
        }
    }

    private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
    private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
    private final int NO_MORE_DATA=3;
    protected boolean isToastedNoMoreData=false;
    protected boolean noMoreData=false;

    public void queryData(final int what) {
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg;
                QueryShopItemRequest req = new QueryShopItemRequest();
                // Pages hold 10 shops.
                req.setPageSize("10");
                req.setPage(queryPage.toString());
                req.setShopType(shopType);
                QueryShopItemResponse res = ShopService.queryAboutShop(req);
                if (res.isSuccess()) {
                    final ArrayList<Shop> list = res.list;
                    // The list is changed on the handler's thread, never on the pool thread. This
                    // post is queued before the status message below, so the data is updated
                    // before the spinner stops.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
                                dataList.addAll(list);
                            } else if (what == DATA_PULLDOWN_QUERY_SUCCESS) {
                                dataList = list;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // An empty page sends NO_MORE_DATA even on a pull-down, and that pull-down has
                    // already replaced the list with the empty one.
                    if (res.list.size() > 0) {
                        msg = handler.obtainMessage(DATA_LOAD_MORE_QUERY_SUCCESS);
                    } else {
                        msg = handler.obtainMessage(NO_MORE_DATA);
                    }
                } else {
                    msg = handler.obtainMessage(0);
                    msg.obj = res.getResultDesc();
                }
                msg.sendToTarget();
            }
        });
    }

    /**
     * Backed directly by the fragment's dataList rather than its own copy.
     */
    public class MultipleLinkAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MultipleLinkAdapter(Context cxt) {
            inflater = LayoutInflater.from(cxt);
        }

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
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so its tag is always null and a fresh Holder is
            // built and bound each time.
            View view = inflater.inflate(R.layout.item_category_shop, null);
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.fromView(view);
            }
            holder.setValue(dataList.get(position));
            return view;
        }
    }

    /**
     * Holds the views of one shop row: the logo, name, description, visit count and favourite
     * count.
     */
    public class Holder {
        private ImageView iv_image;
        private TextView tv_title, tv_description, tv_visitors, tv_favorite_count;

        public void fromView(View view) {

            iv_image = (ImageView) view.findViewById(R.id.iv_store_ic);
            tv_title = (TextView) view.findViewById(R.id.tv_store_name);
            tv_description = (TextView) view.findViewById(R.id.tv_jyfw);
            tv_visitors = (TextView) view.findViewById(R.id.tv_llcount);
            tv_favorite_count = (TextView) view.findViewById(R.id.tv_sccount);
        }

        public void setValue(Shop item) {
            // The logo is loaded through the imageLoader inherited from the base fragment.
            imageLoader.displayImage(item.getShopLogo(),iv_image );
            tv_title.setText(item.getShopName());
            tv_description.setText(item.getShopDesc());
            tv_visitors.setText(item.getReadTimes());
            tv_favorite_count.setText(item.getScTimes());
        }

    }

    public ArrayList<Shop> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<Shop> dataList) {
        // The replacement list is what the adapter reads from then on.
        this.dataList = dataList;
    }

}
