/*
 * Shows the cinemas of the current city in a pull-to-refresh list, with three filter buttons above
 * it. initLayout wires the views, creates a handler and starts a worker thread that asks
 * MovieService for the first 20 cinemas of Const.getCityCode(). The worker stores the response in
 * res and posts its list with code 1; the handler copies it into mCinemas and refreshes the
 * adapter. The buttons work as a three-way choice: the all and tg buttons show the full list,
 * while the xz button empties it and shows a toast. Tapping a row opens MerchantsDetailActivity
 * for that cinema's shopId.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Adapter.CinemaListAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.CinemaInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.CityCinemaQueryResponse;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.MovieService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class CinemaListFragment extends BaseFragment implements
        View.OnClickListener {

    PullToRefreshListView lv;
    private Button btn_all;
    private Button btn_tg;
    private Button btn_xz;
    private CinemaListAdapter mCinemaAdapter;
    /**
     * Backing list handed to the adapter; the handler changes it in place so the adapter sees the
     * new rows.
     */
    private ArrayList<CinemaInfo> mCinemas;
    private Handler mHandler = null;
    /**
     * Written by the worker thread and read by onClick to refill the adapter.
     */
    CityCinemaQueryResponse res;

    private String name = "";

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        return inflater.inflate(R.layout.cinema_list_fragment, container, false);
    }

    @Override
    public void initLayout(View view) {
        initTopView(view);
        lv = (PullToRefreshListView) view.findViewById(R.id.pull_lv);
        mCinemas = new ArrayList<CinemaInfo>();
        mCinemaAdapter = new CinemaListAdapter(getActivity(), mCinemas);
        lv.setAdapter(mCinemaAdapter);
        btn_all = (Button) view.findViewById(R.id.btn_all);
        btn_tg = (Button) view.findViewById(R.id.btn_tg);
        btn_xz = (Button) view.findViewById(R.id.btn_xz);

        btn_all.setOnClickListener(this);
        btn_tg.setOnClickListener(this);
        btn_xz.setOnClickListener(this);

        // Handler() binds to the looper of the thread running initLayout, so code 1 is handled
        // there and not on the worker.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mCinemas.clear();
                        // Clearing and refilling keeps the same list object the adapter was built
                        // with.
                        mCinemas.addAll((ArrayList<CinemaInfo>) msg.obj);
                        mCinemaAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        };
        // Started only after mHandler is assigned, because the worker posts to it.
        getCinemaList();


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                Log.e(this.getClass().getSimpleName(), ">>>>>>>>>>> open xuanpiao");
                Intent intent = new Intent(ctx, MerchantsDetailActivity.class);
                // PullToRefreshListView counts its own header row in position, so the first cinema
                // arrives at position 1 and maps to index 0.
                intent.putExtra("shopId", mCinemas.get(position - 1).getShopId());
                // Started through the host activity with request code 10, so the result goes to
                // the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 10);
            }
        });

        // The all button is selected when the list first appears.
        setDefaultShow();
    }

    private void setDefaultShow() {
        btn_all.setSelected(true);
        btn_tg.setSelected(false);
        btn_xz.setSelected(false);
    }

    /**
     * 初始化顶部的View
     */
    private void initTopView(View view) {
        // 标题
        TextView tv_title = (TextView) view.findViewById(R.id.title_bar_textview);
        tv_title.setText("影院");
        // 右侧按钮
        view.findViewById(R.id.title_btn_function).setVisibility(
                View.GONE);
        // 添加监听
        view.findViewById(R.id.title_btn_exit).setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadMethod() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                // Each button case acts only when that button is not already selected, so repeated
                // taps do not reload the adapter.
                if (!btn_all.isSelected()) {
                    btn_all.setSelected(true);
                    btn_tg.setSelected(false);
                    btn_xz.setSelected(false);

                    // Uses the response list once it has arrived, otherwise the current mCinemas.
                    mCinemaAdapter.setData(res == null ? mCinemas : res.list);
                    mCinemaAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.btn_tg:
                if (!btn_tg.isSelected()) {
                    btn_tg.setSelected(true);
                    btn_all.setSelected(false);
                    btn_xz.setSelected(false);

                    mCinemaAdapter.setData(res == null ? mCinemas : res.list);
                    mCinemaAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.btn_xz:

                if (!btn_xz.isSelected()) {
                    btn_xz.setSelected(true);
                    btn_tg.setSelected(false);
                    btn_all.setSelected(false);
                    // The xz choice gives the adapter null instead of a list.
                    mCinemaAdapter.setData(null);
                    mCinemaAdapter.notifyDataSetChanged();
                }
                // The toast is shown on every tap of this button, even when it is already
                // selected.
                ToastUtil.show(ctx, "暂时没有选座");
                break;
            case R.id.title_btn_exit:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    private int getOrangeColor() {
        return this.getResources().getColor(R.color.orange_text_color);
    }

    private int getWhiteColor() {
        return this.getResources().getColor(R.color.white);
    }

    private void getCinemaList() {

        new Thread() {
            public void run() {
                CityCinemaQueryRequest req = new CityCinemaQueryRequest();
                req.setCity(Const.getCityCode());
                // Asks for the first page of 20 cinemas; no further pages are requested.
                req.setPage("1");
                req.setPageSize("20");

                res = MovieService.queryCityCinema(req);
                Message msg = new Message();
                msg.what = 1;
                // The list is read on the worker thread and carried to the handler in msg.obj.
                msg.obj = res.getList();
                mHandler.sendMessage(msg);

            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
