/*
 * Shows the user's own 微城 home page: a header filled from a server query, and four tabs (广播, 相册,
 * 橙友, 说说) whose fragments share one content container and are switched with hide/show.
 * setContentView builds the tab fragments and their buttons and shows tab 0. initLayout then binds
 * the header views and creates the handler. queryData runs UserService.queryChengCenter on the app
 * thread pool and posts the result back to that handler, so it needs initLayout to have run first.
 * Three of the tab fragments hold this fragment through WeiCHomeInterface, so they can re-query
 * the header or update the 橙友 count.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.View.MainTabRadioButton;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChengCenterQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChengCenterQueryResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.HashMap;
import java.util.Map;

/**
 * 微城
 */
public class WeiCHomeFragment extends BaseFragment implements View.OnClickListener, WeiCHomeInterface, View.OnTouchListener {
    private static final String TAG = WeiCHomeFragment.class.getSimpleName();
    private static final int QUERY_DATA_SUCCESS = 1;
    private BaseActivity mActivity;
    /**
     * Written by the pool thread in queryData just before the success message is sent, and read by
     * Holder.setValues on the handler's thread.
     */
    private ChengCenterQueryResponse data;
    /**
     * Index of the tab now shown; -1 means no tab has been shown yet, which tells showFragment
     * there is nothing to hide.
     */
    private int currentTab = -1;
    /**
     * Keys 0–3 match the keys of tabMap, so a button's key in tabMap picks the fragment to show.
     */
    private Map<Integer, Fragment> tabFragmentMap = new HashMap<Integer, Fragment>(4);
    private Holder holder = new Holder();
    private Map<Integer, MainTabRadioButton> tabMap = new HashMap<Integer, MainTabRadioButton>(4);
    /**
     * Shared by all four tab buttons and created in setContentView, because it needs tabMap and
     * getResources().
     */
    private View.OnClickListener tabClicklistener = null;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        View view = View.inflate(mActivity, R.layout.fragment_wc_home, null);
        tabClicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets every button to white and shows the fragment whose button id matches the
                // clicked view; the clicked view is turned red after the loop.
                for (Map.Entry<Integer, MainTabRadioButton> e : tabMap.entrySet()) {
                    e.getValue().setBackgroundColor(getResources().getColor(R.color.bg_white));
                    if (e.getValue().getId() == v.getId()) {
                        showFragment(e.getKey());
                    }
                }
                v.setBackgroundColor(getResources().getColor(R.color.bg_red_2));
            }
        };

        // One Bundle carrying the current user id under "id" is given to all four tab fragments.
        Bundle args = new Bundle();
        args.putString("id", BianlichengClientAplication.getUserId_2());
        WeiTieFragment f = new WeiTieFragment();
        // 图片页面
        PictureFragment pf = new PictureFragment();
        CYFragment cf = new CYFragment();
        WeiTieSpeakFragment sf = new WeiTieSpeakFragment();
        // The tabs that reload the home after a change are handed this fragment.
        f.setWeiCHomeFragment(this);
        cf.setWeiCHomeFragment(this);
        sf.setWeiCHomeFragment(this);
        f.setArguments(args);
        pf.setArguments(args);
        cf.setArguments(args);
        sf.setArguments(args);
        tabFragmentMap.put(0, f);
        tabFragmentMap.put(1, pf);
        tabFragmentMap.put(2, cf);
        tabFragmentMap.put(3, sf);
        tabMap.put(0, (MainTabRadioButton) view.findViewById(R.id.rb_wei_tie));
        tabMap.put(1, (MainTabRadioButton) view.findViewById(R.id.rb_pictures));
        tabMap.put(2, (MainTabRadioButton) view.findViewById(R.id.rb_cy));
        tabMap.put(3, (MainTabRadioButton) view.findViewById(R.id.rb_ss));
        for (Map.Entry<Integer, MainTabRadioButton> e : tabMap.entrySet()) {
            e.getValue().setOnClickListener(tabClicklistener);
        }
        // Tab 0 (广播) is the first tab shown, and it is added to the container here because nothing
        // has been added before.
        showFragment(0);

        return view;
    }

    /**
     * Example: tab 0 is shown and tab 2 is clicked. Tab 0 gets onPause and is hidden; tab 2 is
     * added if new or gets onResume if already added; then it is shown, the transaction is
     * committed and currentTab becomes 2.
     */
    private void showFragment(Integer index) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (currentTab > -1) {
            Fragment f = tabFragmentMap.get(currentTab);
            // hide() does not change a fragment's lifecycle state, so the pause hook is called
            // directly on the tab that is leaving.
            f.onPause();
            ft.hide(f);
        }
        Fragment c = tabFragmentMap.get(index);
        // An already-added fragment must not be added again, so it only gets its resume hook and
        // is then shown.
        if (c.isAdded()) {
            c.onResume();
        } else {
            ft.add(R.id.xiaowo_tab_content, c);
        }
        ft.show(c);
        ft.commit();
        currentTab = index;
    }

    @Override
    public void initLayout(View view) {
        holder.from(view);
        // The handler needs mActivity, which setContentView assigns.
        this.handler = new AppBaseHandler(mActivity) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case QUERY_DATA_SUCCESS:
                        holder.setValues();
                        break;
                    default:
                        break;
                }
                // Every message, including failures that carry the result text in obj, is passed
                // on to AppBaseHandler.
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void initListener() {
    }

    @Override
    public void loadMethod() {
        queryData();
    }

    /**
     * Goes back by starting MainActivity, not by popping this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_exit:
                mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void queryData() {
        // Runs off the UI thread. When it succeeds, it stores the response in data and posts
        // QUERY_DATA_SUCCESS so the header is filled on the handler's thread.
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                // Obtained from the handler so that sendToTarget delivers it to that handler.
                Message msg = handler.obtainMessage();
                ChengCenterQueryRequest req = new ChengCenterQueryRequest();
                // 获取用户id
                req.setSeeUserId(BianlichengClientAplication.getUserId_2());
                req.setUserId(BianlichengClientAplication.getUserId_2());
                // The city is sent only when the user has one; otherwise the request leaves it
                // unset.
                if (BianlichengClientAplication.getInstance().getUser_2().getCity() != null) {
                    req.setCity(BianlichengClientAplication.getInstance().getUser_2().getCity());
                }
                ChengCenterQueryResponse res = UserService.queryChengCenter(req);
                if (res.isSuccess()) {
                    msg.what = QUERY_DATA_SUCCESS;
                    data = res;
                } else {
                    // On failure, what keeps its default value, so the switch in handleMessage
                    // skips it, and only the result description is carried.
                    msg.obj = res.getResultDesc();
                }

                msg.sendToTarget();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view consumes every touch, so touches do not reach views lying below this
        // fragment.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 拦截触屏事件，防止传递到下方
        return true;
    }

    /**
     * Updates only the 橙友 tab label; for example, 5 gives "橙友(5)".
     */
    @Override
    public void setCyCount(long cyCount) {
        holder.setCyCount(cyCount);
    }

    /**
     * Holds the header views and a second set of references to the four tab buttons; from() must
     * run before setValues or setCyCount.
     */
    private class Holder {
        private ImageView iv_logo;
        private TextView tv_shop_name;
        private TextView tv_level;
        private TextView tv_zan_count;
        private TextView tv_browse_count;
        private MainTabRadioButton rb_wei_tie;
        private MainTabRadioButton rb_pictures;
        private MainTabRadioButton rb_cy;
        private MainTabRadioButton rb_ss;

        public void from(View view) {
            iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            tv_level = (TextView) view.findViewById(R.id.tv_level);
            tv_zan_count = (TextView) view.findViewById(R.id.tv_zan_count);
            tv_browse_count = (TextView) view.findViewById(R.id.tv_browse_count);
            rb_wei_tie = (MainTabRadioButton) view.findViewById(R.id.rb_wei_tie);
            rb_pictures = (MainTabRadioButton) view.findViewById(R.id.rb_pictures);
            rb_cy = (MainTabRadioButton) view.findViewById(R.id.rb_cy);
            rb_ss = (MainTabRadioButton) view.findViewById(R.id.rb_ss);
        }

        public void setCyCount(long cyCount) {
            this.rb_cy.setText(String.format("橙友(%s)", cyCount));
        }

        /**
         * Fills the header from data. For example, a degree of 3 shows "Lv 3", and a picCount of
         * 12 shows "相册(12)".
         */
        private void setValues() {
            // Set before displayImage so that the default header icon is used while the logo loads
            // or when none is available.
            imageLoader.setDefaultImageId(R.drawable.icon_default_header);
            imageLoader.displayImage(data.getLogo(), iv_logo);
            tv_shop_name.setText(data.getName());
            tv_level.setText("Lv " + data.getDegree());
            tv_zan_count.setText(data.getZanNum());
            tv_browse_count.setText(data.getSeeNum());
            rb_wei_tie.setText(String.format("广播(%s)", data.getWeiTCount()));
            rb_pictures.setText(String.format("相册(%s)", data.getPicCount()));
            rb_cy.setText(String.format("橙友(%s)", data.getFriendsCount()));
            rb_ss.setText(String.format("说说(%s)", data.getSsCount()));
        }
    }
}
