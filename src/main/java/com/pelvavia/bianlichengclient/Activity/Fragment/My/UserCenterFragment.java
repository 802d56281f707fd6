/*
 * Shows the signed-in user's profile and order counts, and routes taps on its rows and buttons to
 * other screens. setContentView inflates the layout, binds the views and registers this fragment
 * as their click listener. Each onResume posts the user id to the user-center endpoint, parses the
 * JSON reply into a ZUserResponse and copies its fields into the views. onClick uses hostActivity,
 * captured in setContentView, to swap a new sub-screen or an order tab into R.id.rl_user_center.
 * FillUserData writes to views bound in setContentView, so binding must happen before any reply
 * arrives.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZUserResponse;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.DialogUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {


    private static String TAG = "UserCenterFragment";
    /**
     * Application singleton, read once when the fragment is constructed; FillUserData stores the
     * latest points balance on it under "jfBalance".
     */
    private BianlichengClientAplication ctx = BianlichengClientAplication.getInstance();
    /**
     * Filled only by FillUserData from the server reply; tvNeedSend is bound to R.id.tv_fahuo, not
     * to a tvNeedSend id.
     */
    private TextView tvNick, tvDegree, tvCity, tvCollectProduct, tvCollectShop, tvReadProduct, tvBugCount, tvNeedPayCount,
            tvNeedSend, tvNeedReceiveCount, tvNeedDiscussCount, tvNeedPayBackCount;

    private ImageView ivImg;
    private Button btnExit, btnSwitchAccount;
    /**
     * The hosting activity cast to BaseActivity; every navigation in onClick and the exit dialog
     * go through it, so it must be set before any click.
     */
    private BaseActivity hostActivity;
    /**
     * Rows that each open OrdertabFragment with a different flag.
     */
    private LinearLayout ll_for_payment, ll_for_receive, ll_for_comment, ll_for_refund, ll_for_bought;
    private LinearLayout llpersonCenterShouchangShops;
    private LinearLayout llpersonCenterShouchangGoods;
    private LinearLayout llpersonCenterShouchangReads;

    @Override
    public void initLayout(View view) {

    }

    @Override
    @SuppressLint("CutPasteId")
    public View setContentView(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {
        // Passing a null parent means the root's layout params from the XML are not applied at
        // inflation time.
        View view = View.inflate(getActivity(), R.layout.fragment_user_center, null);
        // Throws ClassCastException if the fragment is hosted by an activity that is not a
        // BaseActivity.
        hostActivity = (BaseActivity) getActivity();
        LinearLayout info_btn = (LinearLayout) view.findViewById(R.id.ll_user_info);
        info_btn.setOnClickListener(this);
        ImageView setting_btn = (ImageView) view.findViewById(R.id.iv_app_setting);
        setting_btn.setOnClickListener(this);
        ImageView setting = (ImageView) view.findViewById(R.id.iv_app_setting);
        setting.setOnClickListener(this);


        llpersonCenterShouchangGoods = (LinearLayout) view.findViewById(R.id.llpersoncenter_shouchang_goods);
        llpersonCenterShouchangGoods.setOnClickListener(this);

        llpersonCenterShouchangShops = (LinearLayout) view.findViewById(R.id.llpersoncenter_shouchang_shops);
        llpersonCenterShouchangShops.setOnClickListener(this);

        llpersonCenterShouchangReads = (LinearLayout) view.findViewById(R.id.llpersoncenter_readhostory);
        llpersonCenterShouchangReads.setOnClickListener(this);

        ivImg = (ImageView) view.findViewById(R.id.ivImg);
        tvNick = (TextView) view.findViewById(R.id.tvNick);
        tvDegree = (TextView) view.findViewById(R.id.tvDegree);
        tvCity = (TextView) view.findViewById(R.id.tvCity);
        tvCollectProduct = (TextView) view.findViewById(R.id.tvCollectProduct);
        tvCollectShop = (TextView) view.findViewById(R.id.tvCollectShop);
        tvReadProduct = (TextView) view.findViewById(R.id.tvReadProduct);
        tvBugCount = (TextView) view.findViewById(R.id.tvBugCount);
        tvNeedSend = (TextView) view.findViewById(R.id.tv_fahuo);
        tvNeedPayCount = (TextView) view.findViewById(R.id.tvNeedPayCount);
        tvNeedReceiveCount = (TextView) view.findViewById(R.id.tvNeedReceiveCount);
        tvNeedDiscussCount = (TextView) view.findViewById(R.id.tvNeedDiscussCount);
        tvNeedPayBackCount = (TextView) view.findViewById(R.id.tvNeedPayBackCount);
        btnExit = (Button) view.findViewById(R.id.btnExit);
        btnExit.setOnClickListener(this);
        btnSwitchAccount = (Button) view.findViewById(R.id.btnSwitchAccount);
        btnSwitchAccount.setOnClickListener(this);
        ll_for_bought = (LinearLayout) view.findViewById(R.id.ll_for_bought);
        ll_for_bought.setOnClickListener(this);
        ll_for_payment = (LinearLayout) view.findViewById(R.id.ll_for_payment);
        ll_for_payment.setOnClickListener(this);
        ll_for_receive = (LinearLayout) view.findViewById(R.id.ll_for_receive);
        ll_for_receive.setOnClickListener(this);
        ll_for_comment = (LinearLayout) view.findViewById(R.id.ll_for_comment);
        ll_for_comment.setOnClickListener(this);
        ll_for_refund = (LinearLayout) view.findViewById(R.id.ll_for_refund);
        ll_for_refund.setOnClickListener(this);

        // The title bar's function button is made visible and acts as a back button; see the
        // title_btn_function case in onClick.
        view.findViewById(R.id.title_btn_function).setOnClickListener(this);
        view.findViewById(R.id.title_btn_function).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_fahuo).setOnClickListener(this);
        return view;
    }

    @Override
    public void initListener() {

    }

    /**
     * Data loading happens in onResume instead, so it repeats on every return to this screen.
     */
    @Override
    public void loadMethod() {
    }

    /**
     * Builds the endpoint URL through AppConfig, sends the user id as the "userId" post parameter,
     * and fills the views on success. On failure it only defers to the superclass, so the views
     * keep whatever they showed before.
     */
    private void loadUserInfo() {
        String storeUrl = AppConfig.APIUrl("user", "queryUserCenter");
        String urserId = BianlichengClientAplication.getUserId_2();

        AjaxParams storeParams = new AjaxParams();
        storeParams.put("userId", urserId);

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(storeUrl, storeParams, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "--查询个人中心数据=t===" + t);
                // The callback is typed Object, so the result is cast to String before parsing; a
                // non-String result would throw ClassCastException here.
                ZUserResponse mZUserResponse = new Gson().fromJson((String) t, ZUserResponse.class);
                // Skips filling when Gson yields no object, leaving the previous values on screen.
                if (mZUserResponse != null) {
                    FillUserData(mZUserResponse);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Copies each response field into its view one to one. The degree line joins level and points,
     * e.g. degree 3 and jfBalance 120 give "LV3  积分120".
     */
    private void FillUserData(ZUserResponse mZUserResponse) {
        imageLoader.displayImage(mZUserResponse.image, ivImg);
        tvNick.setText(mZUserResponse.nick);
        tvDegree.setText("LV" + mZUserResponse.degree + "  积分" + mZUserResponse.jfBalance);
        tvCity.setText(mZUserResponse.city);
        tvCollectProduct.setText(mZUserResponse.collectProduct);
        tvCollectShop.setText(mZUserResponse.collectShop);
        tvReadProduct.setText(mZUserResponse.readProduct);
        tvBugCount.setText(mZUserResponse.bugCount);
        tvNeedPayCount.setText(mZUserResponse.needPayCount);
        tvNeedReceiveCount.setText(mZUserResponse.needReceiveCount);
        tvNeedDiscussCount.setText(mZUserResponse.needDiscussCount);
        tvNeedPayBackCount.setText(mZUserResponse.needPayBackCount);
        tvNeedSend.setText(mZUserResponse.needSendCount);
        // Saves the points balance on the application object so code outside this fragment can
        // read it after this screen has loaded.
        ctx.setProperty("jfBalance", mZUserResponse.jfBalance);
    }

    /**
     * Reloading on every resume refreshes the counts after the user comes back from an order or
     * favourites screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Each sub-screen is a fresh instance handed to hostActivity.switchContent with
        // R.id.rl_user_center as the container.
        switch (v.getId()) {

            case R.id.title_btn_function:
                Log.d(TAG, "====返回====");
                // Inside MainActivity, checking rbMain switches to the main tab instead of popping
                // this fragment; any other host uses goBack.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).rbMain.setChecked(true);
                } else {
                    goBack();
                }
                break;
            case R.id.iv_app_setting:
                AppSettingFragment setting = new AppSettingFragment();
                hostActivity.switchContent(setting, true, R.id.rl_user_center);
                break;
            case R.id.ll_user_info:
                UserInfoFragment info = new UserInfoFragment();
                hostActivity.switchContent(info, true, R.id.rl_user_center);
                break;

            case R.id.llpersoncenter_shouchang_goods://商品收藏
                Fragment shouchangGoods = new UserCenterShouchangGoodFragment();
                hostActivity.switchContent(shouchangGoods, true, R.id.rl_user_center);
                break;
            case R.id.llpersoncenter_shouchang_shops://店铺收藏
                Fragment shouchangShops = new UserCenterShouchangShopFragment();
                hostActivity.switchContent(shouchangShops, true, R.id.rl_user_center);
                break;
            case R.id.llpersoncenter_readhostory://浏览历史
                Fragment shouchangReadGoods = new UserCenterShouchangReadGoodFragment();
                hostActivity.switchContent(shouchangReadGoods, true, R.id.rl_user_center);
                break;

            // The order rows differ only in which OrdertabFragment flag they pass; ll_for_bought
            // and ll_for_receive both pass FOR_GOODS.
            case R.id.ll_for_bought:
                gotoOrderFragment(OrdertabFragment.FOR_GOODS);
                break;
            case R.id.ll_for_payment:
                gotoOrderFragment(OrdertabFragment.FOR_PAYMENT);
                break;
            case R.id.ll_fahuo:
                gotoOrderFragment(OrdertabFragment.TO_SEND_GOODS);
                break;
            case R.id.ll_for_receive:
                gotoOrderFragment(OrdertabFragment.FOR_GOODS);
                break;
            case R.id.ll_for_comment:
                gotoOrderFragment(OrdertabFragment.TO_COMMENT);
                break;
            case R.id.ll_for_refund:
                gotoOrderFragment(OrdertabFragment.TO_TUIKUAN);
                break;
            // Exit asks for confirmation first, while switching account goes straight to the
            // host's login screen.
            case R.id.btnExit:
                exitDialog();
                break;
            case R.id.btnSwitchAccount:
                hostActivity.toLoginFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a two-button dialog from DialogUtils and fills its title and text. The leading <br>
     * in the HTML puts a blank line above the question. Confirming calls System.exit(0), which
     * ends the whole process, not just this screen.
     */
    private void exitDialog() {
        final Dialog dialog = DialogUtils.createDialog(hostActivity, DialogUtils.DIALOG_TWOBUTTON);
        Button submit = (Button) dialog.findViewById(R.id.btn_ok);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        title.setText("退出提示");
        content.setText(Html.fromHtml("<br>确认退出？"));
        content.setVisibility(View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
    }

    /**
     * Creates a new OrdertabFragment and stores the tab in its arguments under the key "flag".
     * setArguments runs before switchContent because Android rejects arguments once a fragment is
     * added.
     */
    private void gotoOrderFragment(int flag) {
        OrdertabFragment fragment = new OrdertabFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        hostActivity.switchContent(fragment, true, R.id.rl_user_center);

    }

}
