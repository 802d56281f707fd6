/*
 * Shows every comment for one movie in a pull-to-refresh list, under a header with the movie's
 * score. onCreate reads the MovieDetailsResponse extra, fills the header and asks for page 1.
 * queryData runs the request on the shared pool and posts a message whose code tells the
 * main-thread handler to replace the list, append to it, or report that nothing more is left.
 * queryPage is shared between the refresh listener and the worker: it is reset to 1 on pull down,
 * raised before a load-more, and lowered again when that load brings nothing.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.MovieDetailsResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.Bean.DisDetail;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryProductTalkMsgRequset;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryProductTalkMsgResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

public class AllCommentsActivity extends Activity implements
        View.OnClickListener {

    private PullToRefreshListView mListView;
    private MyAdapter adapter;
    private ArrayList<DisDetail> dataList;
    private String TAG;
    /**
     * Page number sent with the next request, starting at 1.
     */
    protected Integer queryPage = 1;
    /**
     * The three codes below are both the argument to queryData and the message codes the handler
     * switches on; code 0 marks a failed response.
     */
    private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
    private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
    private final int NO_MORE_DATA = 3;
    private ImageLoader imageLoader;
    private AppBaseHandler handler;
    private MovieDetailsResponse res;
    private Holder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_comments_fragment);
        initTopView();
        // Must come before Holder.setValues and queryData, because both read res.
        res = (MovieDetailsResponse) getIntent().getExtras().getParcelable("MovieDetailsResponse");
        initFindView();
        holder = new Holder();
        holder.fromView();
        holder.setValues();
        imageLoader = new ImageLoader(this);
        // The handler has to exist before queryData posts to it.
        newHander();
        queryPage = 1;
        queryData(DATA_PULLDOWN_QUERY_SUCCESS);

    }

    private void newHander() {
        handler = new AppBaseHandler(this) {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // A pull down replaces the whole list with the new first page.
                    case DATA_PULLDOWN_QUERY_SUCCESS:// 下拉刷新请求成功
                        dataList = (ArrayList<DisDetail>) msg.obj;
                        updateList();
                        break;
                    // A load-more appends, so after pages 1 and 2 of 10 items the list holds 20
                    // rows.
                    case DATA_LOAD_MORE_QUERY_SUCCESS:// 上拉加载请求成功
                        ArrayList<DisDetail> data = (ArrayList<DisDetail>) msg.obj;
                        dataList.addAll(data);
                        updateList();
                        break;
                    // Reached when the response is null or its list is empty; stopping the refresh
                    // spinner first keeps the list from staying in its loading state.
                    case NO_MORE_DATA:// 没有跟多的数据

                        if (mListView.isRefreshing()) {
                            mListView.onRefreshComplete();
                        }

                        Toast.makeText(AllCommentsActivity.this, "已加载全部数据！",
                                Toast.LENGTH_LONG).show();
                        break;

                    // Covers code 0, a failed response; the result text in obj is not shown, the
                    // refresh is just ended.
                    default:
                        if (mListView.isRefreshing()) {
                            mListView.onRefreshComplete();
                        }
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    protected void updateList() {

        // Ends the pull animation before the adapter redraws the changed list.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
        adapter.notifyDataSetChanged();

    }

    private void initFindView() {

        mListView = (PullToRefreshListView) findViewById(R.id.lv);

        // Starts empty so the adapter reports 0 rows until the first response arrives.
        dataList = new ArrayList<DisDetail>();

        adapter = new MyAdapter();

        // 设置适配器
        mListView.setAdapter(adapter);

        // 设置模式
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 设置刷新监听器
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                queryPage = 1;
                queryData(DATA_PULLDOWN_QUERY_SUCCESS);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Raised before the request so it asks for the following page; queryData lowers it
                // again when nothing comes back.
                queryPage++;
                queryData(DATA_LOAD_MORE_QUERY_SUCCESS);

            }
        });

        // 设置Item的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });

    }

    public void queryData(final int what) {

        BianlichengClientAplication.pool.execute(new Runnable() {

            @Override
            public void run() {

                // 查询评论
                QueryProductTalkMsgRequset req = new QueryProductTalkMsgRequset();
                req.setPage(queryPage.toString());
                req.setPageSize("10");
                // The product id comes from the movie passed in the intent.
                req.setProductId(res.productId + "");
                // This local res shadows the activity's movie field, so from here on res is the
                // comment response.
                QueryProductTalkMsgResponse res = GoodService.queryProductTalkMsg(req);
                Message msg;
                // An empty list is checked before isSuccess, so an empty failed response is
                // treated as no more data.
                if (res != null && res.listPl.size() != 0) {
                    if (res.isSuccess()) {
                        msg = handler.obtainMessage(what);
                        msg.obj = res.listPl;
                        Log.d(TAG, "res.listpl==" + res.listPl.size());
                    } else {
                        msg = handler.obtainMessage(0);
                        msg.obj = res.getResultDesc();
                    }
                } else {
                    msg = handler.obtainMessage(NO_MORE_DATA);
                }
                // Undoes the page step of a load-more that brought nothing: if page 3 comes back
                // empty, queryPage drops to 2 and the next pull up asks for page 3 again. A pull
                // down is never rolled back.
                if (what == DATA_LOAD_MORE_QUERY_SUCCESS && msg.what != what) {
                    queryPage--;
                }
                msg.sendToTarget();

            }
        });

    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Log.d(TAG, "datalist.size==" + dataList.size());
            return dataList.size();

        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


                // Each call inflates a new row, so the tag read next is null and a new ListHolder
                // is built and attached to it.
                convertView = getLayoutInflater().inflate(
                        R.layout.item_movie_comment, null);
                ListHolder holder = (ListHolder) convertView.getTag();
                if (holder == null) {

                    holder = new ListHolder();
                    holder.fromView(convertView, AllCommentsActivity.this);
                    convertView.setTag(holder);
                }

                holder.setValues(dataList.get(position));

            return convertView;
        }
    }

    /**
     * 初始化顶部的View
     */
    private void initTopView() {
        // 标题
        TextView tv_title = (TextView) findViewById(R.id.title_bar_textview);
        tv_title.setText("所有评论");
        // 添加监听
        findViewById(R.id.title_btn_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the exit button is handled; any other click is ignored.
        switch (v.getId()) {
            case R.id.title_btn_exit:
                finish();
                break;
        }
    }

    /**
     * Binds the score header outside the list to the movie passed in the intent.
     */
    public class Holder {
        private RatingBar ratingbar_score;
        private TextView tv_pf;
        private TextView btn_share;

        public void fromView() {
            ratingbar_score = (RatingBar) findViewById(R.id.ratingbar_score);
            tv_pf = (TextView) findViewById(R.id.tv_pf);
            btn_share = (TextView) findViewById(R.id.btn_share);
            btn_share.setOnClickListener(AllCommentsActivity.this);

        }

        public void setValues() {
            ratingbar_score.setRating(res.score);
            // The label shows the rating doubled, so a score of 4 is shown as 评分 followed by 8.
            tv_pf.setText("评分" + (res.score * 2));

        }

    }

    /**
     * Holds the views of one comment row and fills them from a DisDetail.
     */
    public class ListHolder {

        private TextView nickName;
        private CircleImageView userLogo;
        private TextView commentDate;
        private TextView commentDesc;
        private TextView shopRevert;

        public void fromView(View view,
                             View.OnClickListener listener) {

            nickName = (TextView) view.findViewById(R.id.tv_comment_nickname);
            userLogo = (CircleImageView) view.findViewById(R.id.iv_user_logo);
            commentDate = (TextView) view.findViewById(R.id.tv_comment_date);
            commentDesc = (TextView) view.findViewById(R.id.tv_comment_des);
            shopRevert = (TextView) view.findViewById(R.id.tv_comment_revert);

        }

        public void setValues(DisDetail data) {
            // imageLoader is created in onCreate before any comment data can arrive, so every row
            // can use it.
            imageLoader.displayImage(data.getUserLogo(), userLogo);
            nickName.setText(data.getPlNick());
            commentDesc.setText(data.getPlContent());
            commentDate.setText(data.getCreateTime());
            shopRevert.setText(data.getReContent());

        }
    }

}
