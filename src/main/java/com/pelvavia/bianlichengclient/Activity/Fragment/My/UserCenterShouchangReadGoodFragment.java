/*
 * Shows the user's browsing history ("我的足迹") as a grid of products that loads page by page.
 * loadMethod creates the handler and asks for page 1. queryData then fetches one page on the
 * shared thread pool and posts the result to the handler as a message. The handler runs on the UI
 * thread: it replaces the adapter's list on a pull-down, appends on a load-more, and always ends
 * the refresh gesture. queryPage is the page number the refresh callbacks set and the pool task
 * reads, and tapping an item opens a detail screen chosen by its productType.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.PullToRefreshLayout;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangGoodItemRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangGoodItemResponse;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.PullableGridView;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Is its own grid item listener and title-bar click listener, and is wired into the screen through
 * the base fragment's setContentView, initLayout, initListener and loadMethod hooks.
 */
public class UserCenterShouchangReadGoodFragment extends BaseBackFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = UserCenterShouchangReadGoodFragment.class.getSimpleName();

    private BianlichengClientAplication appContext = BianlichengClientAplication.getInstance();
    /**
     * Set up in initLayout with public_noimage as both the loading and the load-failure image.
     */
    public FinalBitmap fb;
    private BaseActivity mActivity;

    private View currentView;
    private PullableGridView mGridView;
    private PullToRefreshLayout refresh_view;
    private Button callbackButton;
    private TextView titleTextView, functionTextView;
    private QueryShouchangGoodItemResponse queryShouchangGoodItemResponse;

    /**
     * The 1-based page number. The UI thread sets it and the pool task reads it when it runs, not
     * when it is queued.
     */
    private Integer queryPage = 1;
    private ListAdapter mAdapter;

    /**
     * Message codes sent from queryData to the handler. Code 0 is used for a failed request.
     */
    public static final int DATA_LOAD_MORE = 12;
    public static final int DATA_PULL_DOWM = 13;
    public static final int NO_MORE_DATA = 14;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_person_shouchang_readgood, container, false);
        return currentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a BaseActivity because initLayout builds the FinalBitmap and the adapter from
        // it. A host that is not a BaseActivity makes this cast throw.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void initLayout(View currentView) {
        callbackButton = (Button) currentView.findViewById(R.id.title_btn_exit);
        callbackButton.setOnClickListener(this);
        functionTextView = (TextView) currentView.findViewById(R.id.title_bar_textview_function);
        functionTextView.setOnClickListener(this);
        functionTextView.setVisibility(View.GONE);
        titleTextView = (TextView) currentView.findViewById(R.id.title_bar_textview);
        titleTextView.setText("我的足迹");

        mGridView = (PullableGridView) this.currentView.findViewById(R.id.grid_view);

        fb = new FinalBitmap(mActivity);
        fb.configLoadingImage(R.drawable.public_noimage);
        fb.configLoadfailImage(R.drawable.public_noimage);

        refresh_view = (PullToRefreshLayout) currentView.findViewById(R.id.refresh_view);

        // 初始化表单列表
        mAdapter = new ListAdapter(mActivity);
        mGridView.setAdapter(mAdapter);
        // PullToRefreshLayoutView
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                // A pull-down always starts over from page 1 so that the result replaces the whole
                // list.
                queryPage = 1;
                queryData(DATA_PULL_DOWM);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Each load-more moves forward one page whatever the last result was. For example,
                // after pages 1 and 2 have loaded, the next pull asks for page 3.
                queryPage++;
                queryData(DATA_LOAD_MORE);

            }
        });

    }

    @Override
    public void initListener() {
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void loadMethod() {
        queryPage = 1;

        // The handler must exist before queryData runs, because the pool task posts its result
        // through it.
        handler = new AppBaseHandler(mActivity) {
            public void handleMessage(android.os.Message msg) {
                QueryShouchangGoodItemResponse res;
                switch (msg.what) {
                    case DATA_PULL_DOWM:
                        // refreshFinish(SUCCEED) runs in every handled case so that the pull or load
                        // gesture always stops.
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        res = (QueryShouchangGoodItemResponse) msg.obj;
                        Log.d(TAG, "下拉刷新==" + res.list.toString());
                        // setData takes the response's list object itself, so later addData calls
                        // append into that same list.
                        mAdapter.setData(res.list);
                        break;
                    case DATA_LOAD_MORE:
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        res = (QueryShouchangGoodItemResponse) msg.obj;
                        Log.d(TAG, "加载更多=" + res.list.toString());
                        mAdapter.addData(res.list);
                        break;


                    case NO_MORE_DATA:
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        ToastUtil.show(mActivity, "已经加载全部了");
                        break;
                    // Failure from queryData. The gesture ends in the FAIL state and no message is
                    // shown here.
                    case 0:
                        refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                        break;

                }

                // Each message also reaches AppBaseHandler's own handling after the cases above.
                super.handleMessage(msg);
            };
        };

        queryData(DATA_PULL_DOWM);
    }

    /**
     * Builds a request for the current page (10 items) and the logged-in user, and calls the
     * service on a pool thread. It replies with the given code when items come back, NO_MORE_DATA
     * when the page is empty, and 0 on failure.
     */
    public void queryData(final int what) {
        BianlichengClientAplication.pool.execute(new Runnable() {

            @Override
            public void run() {

                QueryShouchangGoodItemRequest req = new QueryShouchangGoodItemRequest();
                req.setPage(queryPage.toString());
                req.setPageSize("10");
                req.setUserId(BianlichengClientAplication.getUserId_2());
                QueryShouchangGoodItemResponse res = UserService.queryShouchangReadGoodsList(req);
                Message msg;
                if (res != null && res.isSuccess()) {
                    // An empty or missing list counts as the end of the data. For example, if page
                    // 4 returns zero items, the handler leaves the grid as it is and shows
                    // "已经加载全部了".
                    if (res.list == null || res.list.size() == 0) {
                        msg = handler.obtainMessage(NO_MORE_DATA);
                    } else {
                        msg = handler.obtainMessage(what);
                    }
                    msg.obj = res;
                } else {
                    msg = handler.obtainMessage(0);
                    // A failure message carries the result description, or null when the service
                    // returned no response at all.
                    msg.obj = res != null ? res.getResultDesc() : null;
                }
                msg.sendToTarget();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_exit:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent in = null;
        // The product id is turned into a String because every detail screen reads it as a String
        // extra.
        String prodcutId = String.valueOf(mAdapter.getItem(position).getProductId());

        // productType "1" opens the goods detail, "2" the food detail and "3" the movie detail.
        if (mAdapter.getItem(position).productType.equals("1")) {
            in = new Intent(getActivity(), GoodDetailActivity.class);
            in.putExtra("ID", prodcutId);
        } else if (mAdapter.getItem(position).productType.equals("2")) {
            in = new Intent(getActivity(), FoodDetaiActivity.class);
            in.putExtra("ID", prodcutId);
        } else if (mAdapter.getItem(position).productType.equals("3")) {
            in = new Intent(getActivity(), MovieDetailActivity.class);
            // The movie screen is passed the id under "productId", while the other two read it
            // under "ID".
            in.putExtra("productId", prodcutId);
        }
        startActivity(in);
        // Gives the new screen a slide-in-from-the-right transition.
        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

    }

    @Override
    public boolean onBackPressed() {
        goBack();
        // Returning true tells the caller the back press was handled by goBack.
        return true;
    }

    /**
     * Holds the products of the loaded pages. setData swaps in a new list and addData appends to
     * the current one.
     */
    private class ListAdapter extends BaseAdapter {
        private final LayoutInflater mLayoutInflater;
        private ArrayList<Product> list;

        public void setData(ArrayList<Product> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void addData(ArrayList<Product> list) {
            // Load-more results are only kept once a first page has set a list; before that they
            // are dropped.
            if (this.list != null) {
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        public ListAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated only when there is no view to recycle. Recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_shouchang_good_layout, parent, false);
                vh = new ViewHolder();

                vh.tvDescrib = (TextView) convertView.findViewById(R.id.tv_intro1);
                vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price1);
                vh.ivGoodLogo = (ImageView) convertView.findViewById(R.id.iv1);
                vh.selectBox = (CheckBox) convertView.findViewById(R.id.cbshouchang_select);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The shared item layout has a selection checkbox, which this screen hides on every
            // bind.
            vh.selectBox.setVisibility(View.GONE);
            Product data = list.get(position);
            vh.tvDescrib.setText(data.getProductDesc());
            // The currency suffix is appended to the raw price, so a price of 12.5 shows as
            // "12.5元".
            vh.tvPrice.setText(data.getPrice() + "元");

            // The image load is skipped when the product has no logo.
            if (data.getLogo() != null)
                imageLoader.displayImage(data.getLogo(), vh.ivGoodLogo);

            return convertView;
        }

        @Override
        public int getCount() {

            return list == null ? 0 : list.size();
        }

        @Override
        public Product getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        CheckBox selectBox;
        ImageView ivGoodLogo;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvDescrib;
    }

}
