/*
 * Shows one shop's details. The shop id comes from the launching intent, and the shop data is
 * fetched on the application's shared thread pool. The response is stored in data, and a message
 * to handler fills in the title, image, description, visit count, favorite icon and the shop's
 * first post. Clicks go to dialing or messaging, the map, the share dialog, favorite toggling, the
 * owner's micro-city page or a list fragment, and several of these stop with a toast while data is
 * still null. initLayout has to run before initListener, because initListener uses the views that
 * findViewByIds looks up, and handler must exist before queryData or ShouchangSumbit posts to it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.LoginFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.ShopLocationFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiSquanXiaowoFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiCCyHomeActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MessageBoxActivity;
import com.pelvavia.bianlichengclient.Activity.View.CallTelPopupWindow;
import com.pelvavia.bianlichengclient.Activity.View.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.View.SharePopupWindow;
import com.pelvavia.bianlichengclient.Bean.NoteDetail;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.ShopDetail;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopDetailRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopDetailResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangShopSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangShopSumbitResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MerchantsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code for a loaded shop detail. Failures from both background tasks are sent as code
     * 0 with the result description in obj; this switch has no case for them, so they reach only
     * the super.handleMessage call at the end.
     */
    private static final int QUERY_DATA_SUCCESS = 1;
    /**
     * Message code sent after a favorite add or remove succeeds; the icon and toast then follow
     * the already-flipped isSc.
     */
    public static final int SHOUCHANG_SUMBIT_SUCCESS = 2;
    private String TAG = "";

    private LinearLayout ll_wei_tie_wrapper;
    private View iv_shopdetail_map;
    /**
     * The last successful shop detail response. The worker thread in queryData sets it before it
     * sends the success message, and it stays null until then, which the click branches check
     * before they read it.
     */
    private ShopDetailResponse data;

    private ImageLoader imageLoader;

    private TextView tv_shop_desc;
    private TextView tv_visited_count;
    /**
     * Read from the "shopId" extra. It stays null when the intent has no extras, and it is reused
     * by ShouchangSumbit and by the arguments given to DyListFragment.
     */
    private String shopId;
    private ImageView iv_shopdetail_tel;
    private ImageView iv_shopdetail_share;
    private ImageView iv_shopdetail_shouchang;

    private CallTelPopupWindow callTelPopupWindow;
    private BianlichengClientAplication appContext = BianlichengClientAplication.getInstance();
    /**
     * Current favorite state. It is true when the server's isSc field equals "1", it is flipped in
     * onClick before the request is sent, and ShouchangSumbit sets it back if the request fails.
     */
    private boolean isSc = false;
    /**
     * Pixel size of one dp, computed in initListener; thumbnail sizes are multiples of it, e.g.
     * with dp1 = 3 a thumbnail is 180 px square with a 30 px right margin.
     */
    private int dp1;
    private ImageView iv_image;

    private TextView titleTextView;
    private SharePopupWindow sharePopupWindow;
    PullToRefreshListView lv;

    /**
     * Share controller; setSharedContent puts the media object on it and then posts to the chosen
     * platform.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Created in initListener; both background tasks obtain their messages from it, so neither may
     * run before initListener has assigned it.
     */
    protected AppBaseHandler handler;

    @Override
    public void initListener() {
        // Image loader that shows the public_noimage drawable as its placeholder.
        imageLoader = BianlichengClientAplication.getImageLoader(this,
                R.drawable.public_noimage);
        dp1 = Utils.dip2px(this,1.0f);
        // findViewByIds already sets this same listener, so this is a repeat; the view must
        // already have been looked up, or this call fails.
        iv_shopdetail_map.setOnClickListener(this);
        // Without extras, shopId stays null and the query below is skipped, so the screen keeps
        // its layout defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shopId = extras.getString("shopId");
            Log.i(TAG, "shopId is:" + shopId);
        }


        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        };

        // Receives the messages that queryData and ShouchangSumbit send and applies their results
        // to the views.
        handler = new AppBaseHandler(this) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case QUERY_DATA_SUCCESS:
                        // Only the exact string "1" counts as favorited; any other value clears
                        // the flag.
                        if (data.getIsSc().equals("1")) {
                            isSc = true;
                        } else {
                            isSc = false;
                        }
                        ShopDetail detail = data.getDetail();
                        // A response without a detail object leaves the views untouched, and
                        // returning here also skips the super.handleMessage call at the end.
                        if (detail == null) {
                            return;
                        }
                        imageLoader.displayOrignlImage(detail.getImage(), iv_image);

                        if (!isSc) {
                            iv_shopdetail_shouchang.setImageResource(R.drawable.btn_bg_favorite);
                        } else {
                            iv_shopdetail_shouchang.setImageResource(R.drawable.btn_bg_favorite_select);
                        }
                        titleTextView.setText(detail.getShopName());
                        // Four leading spaces indent the description like a paragraph.
                        tv_shop_desc.setText("    " + detail.getShopDesc());
                        tv_visited_count.setText("共" + detail.getReadTimes() + "人来看过");
                        // The region is kept as the map view's tag, but the map click branch
                        // passes the whole response rather than reading this tag.
                        iv_shopdetail_map.setTag(detail.getRegion());
                        // Only the first linked post is shown. Its view is appended to the wrapper
                        // each time this message is handled, so a second load would add a second
                        // copy.
                        if (data.getListWt() != null && data.getListWt().size() > 0) {
                            LinearLayout tieView = (LinearLayout) LayoutInflater.from(MerchantsDetailActivity.this).inflate(R.layout.list_item_wei_tie, null);
                            NoteDetail nd = data.getListWt().get(0);
                            TextView tv_title = (TextView) tieView.findViewById(R.id.tv_title);
                            tv_title.setText(nd.getMsgTitle());
                            TextView tv_description = (TextView) tieView.findViewById(R.id.tv_description);
                            tv_description.setText(nd.getContent());
                            LinearLayout ll_images = (LinearLayout) tieView.findViewById(R.id.ll_image_wrapper);


                            if (nd.getPic() != null && nd.getPic().size() > 0) {
                                int picSize = nd.getPic().size();
                                // show at most four thumbnails, followed by a "shown/total" label
                                int i = 0;
                                for (Pic pic : nd.getPic()) {
                                    // Stops once four images, indexes 0 to 3, have been added;
                                    // e.g. with 6 pictures the row shows four thumbnails and the
                                    // label "4/6", and with 3 pictures it shows three thumbnails
                                    // and "3/3".
                                    if(i>3)break;
                                    ImageView iv = new ImageView(MerchantsDetailActivity.this);
                                    // Each thumbnail is a 60 dp square with a 10 dp gap to its
                                    // right, and it is stretched to fill the square.
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp1 * 60 , dp1 * 60);
                                    lp.setMargins(0, 0, dp1 * 10, 0);
                                    iv.setLayoutParams(lp);
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);

                                    ll_images.addView(iv);
                                    imageLoader.displayImage(pic.getProUrl(), iv);
                                    i++;
                                }
                                TextView tv = new TextView(MerchantsDetailActivity.this);
                                tv.setText(picSize > 4 ? "4/" + picSize : picSize + "/" + picSize);
                                tv.setGravity(Gravity.CENTER);
                                // The count label has the same 60 dp height as the thumbnails, and
                                // its text is centered vertically beside them.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp1 * 60);
                                tv.setLayoutParams(lp);

                                ll_images.addView(tv);
                            } else {
                                // A post with no pictures hides the image row instead of showing
                                // an empty strip.
                                ll_images.setVisibility(View.GONE);
                            }

                            ll_wei_tie_wrapper.addView(tieView);
                        }

                        int width = (BianlichengClientAplication.getInstance().getDisplaySize().x-dp1*22)/2;




                        break;
                    case SHOUCHANG_SUMBIT_SUCCESS:
                        if (isSc) {
                            iv_shopdetail_shouchang.setImageResource(R.drawable.btn_bg_favorite_select);
                            Toast.makeText(MerchantsDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            iv_shopdetail_shouchang.setImageResource(R.drawable.btn_bg_favorite);
                            Toast.makeText(MerchantsDetailActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // Each message that passes the early return above also reaches the base handler.
                super.handleMessage(msg);
            }
        };
        // The query needs the extras, because shopId is only read from them.
        if (extras != null) {
            queryData(shopId);
        }


    }


    /**
     * 初始化POPWINDOW
     */
    private void initPopWindow() {
        // Built once, on the first call from loadMethod; the share click branch uses the popup
        // without checking for null.
        if (sharePopupWindow == null) {
            sharePopupWindow = new SharePopupWindow(this, new SharedOnclickListener());
        }
    }

    /**
     * Runs the detail request on the shared pool. On success it stores the response in data before
     * it sends QUERY_DATA_SUCCESS, so the handler can read it. A failed response sends code 0 with
     * its description, and a null response only logs an error and sends nothing.
     */
    public void queryData(final String shopId) {
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = null;

                ShopDetailRequest req = new ShopDetailRequest();
                req.setShopId(shopId);
                // The user id from getUserId_2 goes with the request, and the response's isSc
                // field is read as whether this user has the shop as a favorite.
                req.setUserId(BianlichengClientAplication.getUserId_2());
                ShopDetailResponse res = UserService.queryShopDetail(req);

                if (res != null) {
                    if (res.isSuccess()) {
                        msg = handler.obtainMessage(QUERY_DATA_SUCCESS);
                        data = res;
                    } else {
                        msg = handler.obtainMessage(0);
                        msg.obj = res.getResultDesc();
                    }
                } else {
                    Log.e(TAG, "没有数据");
                }
                if (msg != null) {
                    msg.sendToTarget();
                }
            }
        });
    }

    @Override
    public void loadMethod() {
        initPopWindow();
    }

    @Override
    public void initLayout() {
        // The content view has to be set before the top bar and the other views are looked up from
        // it.
        setContentView(R.layout.merchants_detail_fragment);
        initTopView();
        findViewByIds();
    }

    /**
     * Looks up the views and registers this activity as the click listener for every view it
     * handles, so onClick tells them apart by view id.
     */
    private void findViewByIds() {
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_image.setOnClickListener(this);
        tv_visited_count = (TextView) findViewById(R.id.tv_visited_count);
        tv_shop_desc = (TextView) findViewById(R.id.tv_shop_desc);
        ll_wei_tie_wrapper = (LinearLayout) findViewById(R.id.ll_wei_tie_wrapper);
        iv_shopdetail_map = (ImageView) findViewById(R.id.iv_shopdetail_map);
        iv_shopdetail_map.setOnClickListener(this);
        iv_shopdetail_tel = (ImageView) findViewById(R.id.iv_shopdetail_tel);
        iv_shopdetail_tel.setOnClickListener(this);
        iv_shopdetail_share = (ImageView) findViewById(R.id.iv_shopdetail_share);
        iv_shopdetail_share.setOnClickListener(this);
        iv_shopdetail_shouchang = (ImageView) findViewById(R.id.iv_shopdetail_shouchang);
        iv_shopdetail_shouchang.setOnClickListener(this);
        findViewById(R.id.go_xiaowo).setOnClickListener(this);
        findViewById(R.id.btn_xzgp).setOnClickListener(this);
        findViewById(R.id.btn_jytg).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void initTopView() {

        // Kept as a field because the handler later replaces this placeholder title with the shop
        // name.
        this.titleTextView = ((TextView) findViewById(R.id.title_bar_textview));
        this.titleTextView.setText("商家详情");
        Button functionButton = (Button) findViewById(R.id.title_btn_function);
        // setBackground is a newer API level call, which the NewApi suppression on this method
        // lets through the lint check.
        functionButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_top_bar_message));
        functionButton.setOnClickListener(this);
        functionButton.setVisibility(View.VISIBLE);
        findViewById(R.id.title_btn_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_function:
                // Opens a private message to the shop's owner, using the detail's user id and the
                // shop name as the user name; without a login, the login fragment is swapped into
                // the content container instead.
                if (data == null) {
                    ToastUtil.show(this, "正在获取数据！");
                    return;
                }
                if (BianlichengClientAplication.getInstance().isLogin()) {
                    Intent intent = new Intent(this, MessageBoxActivity.class);//私信
                    intent.putExtra("USER_ID", data.getDetail().getUserId());
                    intent.putExtra("USERNAME", data.getDetail().getShopName());
                    startActivity(intent);
                } else {
                    switchContent(new LoginFragment(), true, R.id.shop_fragment_content);
                }
                break;
            case R.id.title_btn_exit:
                onBackPressed();
                break;
            case R.id.iv_image:
                Intent intent2 = new Intent(this, GoodImageDetailActivity.class);
                if (data != null) {
                    // Each picture is passed as "url||description"; e.g. a picture with URL a.jpg
                    // and description front becomes "a.jpg||front". While data is null, the tap
                    // does nothing.
                    List<Pic> pics = data.getDetail().getListPic();
                    List<String> items = new ArrayList<String>();
                    for (Pic t : pics) {
                        items.add(String.format("%s||%s", t.getProUrl(), t.getProDesc()));
                    }
                    intent2.putExtra("ITEMS", items.toArray(new String[items.size()]));
                    startActivity(intent2);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                break;
            case R.id.iv_shopdetail_map://商家地图
                if (data == null) {
                    ToastUtil.show(this, "数据正在加载中……");
                    return;
                }
                ShopLocationFragment shopLocationFragment = new ShopLocationFragment();
                Bundle argBundle = new Bundle();
                // The whole response is serialized into the fragment's arguments under the key
                // "shop".
                argBundle.putSerializable("shop", data);
                shopLocationFragment.setArguments(argBundle);
                switchContent(shopLocationFragment, true, R.id.shop_fragment_content);
                break;
            case R.id.iv_shopdetail_tel://拨打电话
                // A new popup is built on every tap. Its tv_take_photo option opens the dialer
                // with the shop's number, and tv_from_album opens messaging, also passing the
                // telephone, or asks the user to log in first.
                callTelPopupWindow = new CallTelPopupWindow(this,
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_take_photo:
                                        if (data == null) {
                                            ToastUtil.show(MerchantsDetailActivity.this, "正在获取数据！");
                                            return;
                                        }
                                        Uri uri = Uri.parse("tel:" + data.getDetail().getTelephone());
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // and leaves placing the call to the user.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                        startActivity(intent);
                                        break;
                                    case R.id.tv_from_album:

                                        if (data == null) {
                                            ToastUtil.show(MerchantsDetailActivity.this, "正在获取数据！");
                                            return;
                                        }
                                        if (BianlichengClientAplication.getInstance().isLogin()) {
                                            Intent intent1 = new Intent(MerchantsDetailActivity.this, MessageBoxActivity.class);//私信
                                            intent1.putExtra("USER_ID",data.getDetail().getUserId());
                                            intent1.putExtra("USERNAME", data.getDetail().getShopName());
                                            intent1.putExtra("telephone", data.getDetail().getTelephone());
                                            startActivity(intent1);
                                        } else {
                                            Toast.makeText(MerchantsDetailActivity.this,"请先登陆！",Toast.LENGTH_LONG).show();
                                        }
                                        break;
                                }
                            }
                        });
                callTelPopupWindow.showAtLocation((View) findViewById(R.id.shop_fragment_content),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_shopdetail_share:
                // Both data and its detail are checked because SharedOnclickListener reads the
                // detail without a check once the popup is open.
                if (data == null || data.getDetail() == null) {
                    ToastUtil.show(this, "数据正在加载中……");
                    return;
                }
                // Showing the popup only when it is not already visible keeps a second tap from
                // opening it twice.
                if (!sharePopupWindow.isShowing()) {
                    sharePopupWindow.showAtLocation((View) findViewById(R.id.shop_fragment_content),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.iv_shopdetail_shouchang://收藏
                // The flag is flipped before the request is sent: op "1" adds the favorite and op
                // "0" removes it, and the success message then shows the icon for the new state.
                if (BianlichengClientAplication.getInstance().isLogin()) {
                    if (isSc) {
                        isSc = false;
                        ShouchangSumbit("0");
                    } else {
                        isSc = true;
                        ShouchangSumbit("1");
                    }
                } else {
                    switchContent(new LoginFragment(), true, R.id.shop_fragment_content);
                }
                break;
            case R.id.go_xiaowo:
                // This branch uses break rather than return, but the effect is the same, since
                // nothing follows the switch.
                if (data == null || data.getDetail() == null) {
                    ToastUtil.show(this, "数据正在加载中");
                    break;
                }
                if (BianlichengClientAplication.getInstance().isLogin()) {
                    //去本人微城
                    if (data.getDetail().getUserId().equals(BianlichengClientAplication.getUserId_2())) {
                        WeiSquanXiaowoFragment fragment = new WeiSquanXiaowoFragment();
                        fragment.isSquare = false;
                        switchContent(fragment, true, R.id.shop_fragment_content);
                    } else {
                        //去其它微城ACTIVTY
                        Intent intentXw = new Intent(this, WeiCCyHomeActivity.class);

                        Log.d(TAG, "===userid==" + data.getDetail().getUserId());
                        intentXw.putExtra("id", data.getDetail().getUserId());
                        startActivity(intentXw);
                    }
                } else {
                    switchContent(new LoginFragment(), true, R.id.shop_fragment_content);
                }
                break;
            case R.id.btn_jytg:
                // Loaded data is required, although only shopId is passed on to the list fragment.
                if (data == null) {
                    ToastUtil.show(this, "数据正在加载中……");
                    return;
                }
                DyListFragment dyListFragment = new DyListFragment();
                Bundle args = new Bundle();
                args.putString("shopId",shopId);
                dyListFragment.setArguments(args);
                switchContent(dyListFragment, true, R.id.shop_fragment_content);
                break;
            case R.id.btn_xzgp:
                ToastUtil.show(this, "次功能暂未开通");
                break;
            default:
                break;
        }
    }

    /**
     * The result of the post arrives in MySnsPostListener.onComplete.
     */
    private void setSharedContent(UMediaObject sharecontent, SHARE_MEDIA platform) {
        mController.setShareMedia(sharecontent);
        mController.postShare(this, platform, new MySnsPostListener());
    }

    class MySnsPostListener implements SocializeListeners.SnsPostListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                               SocializeEntity entity) {
            // Any code other than 200 counts as a failure and is shown in brackets after the
            // message; a successful share shows nothing.
            if (eCode != 200) {
                ToastUtil.show(MerchantsDetailActivity.this, "分享失败[" + eCode + "]");
            }
        }
    }

    /**
     * Sends the favorite change for the logged-in user, taking the city from Const. On failure the
     * flag is set back: "0".equals(op) makes isSc true again after a failed removal and false
     * after a failed add. Code 0 is then sent with the description, or with null when there was no
     * response.
     */
    public void ShouchangSumbit(final String op) {
        BianlichengClientAplication.pool.execute(new Runnable() {
            public void run() {
                Message msg;
                ShouchangShopSumbitRequest req = new ShouchangShopSumbitRequest();
                req.setUserId(BianlichengClientAplication.getInstance().getUser_2().getUserId());
                req.setShopId(shopId);
                req.setOp(op);
                req.setCity(Const.getCityCode());
                ShouchangShopSumbitResponse res = UserService.shouchangShop(req);
                if (res != null && res.isSuccess()) {
                    msg = handler.obtainMessage(SHOUCHANG_SUMBIT_SUCCESS);
                } else {
                    // This runs on the pool thread, before the failure message is handled.
                    isSc = "0".equals(op);
                    msg = handler.obtainMessage(0);
                    msg.obj = res != null ? res.getResultDesc() : null;
                }

                msg.sendToTarget();


            }
        });

    }


    /**
     * Builds the share content from the loaded detail: the shop name as title, the shop image, the
     * description as text, and a target URL made of the shop page address plus the detail's shop
     * id. The Sina variant also appends that URL to its text, while QQ and WeiXin carry it only as
     * the target URL. After posting, each variant closes the popup.
     */
    class SharedOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            StringBuffer shareContent = new StringBuffer();
            // data and its detail are read without a check; the share click branch makes sure both
            // exist before the popup is shown.
            String title = data.getDetail().getShopName();
            String targeUrl = "http://www.app.example/shop_detail?shopId=" + data.getDetail().getShopId();
            UMImage image = new UMImage(MerchantsDetailActivity.this, data.getDetail().getImage());
            shareContent
                    .append(data.getDetail().getShopDesc());
            switch (v.getId()) {
                case R.id.btn_share_sinna:
                    SinaShareContent sinaShareContent = new SinaShareContent();
                    sinaShareContent.setShareContent(shareContent.toString()+targeUrl);
                    sinaShareContent.setTitle(title);
                    sinaShareContent.setShareImage(image);
                    sinaShareContent.setTargetUrl(targeUrl);
                    setSharedContent(sinaShareContent, SHARE_MEDIA.SINA);
                    sharePopupWindow.dismiss();
                    break;
                case R.id.btn_share_qq:
                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(shareContent.toString());
                    qqShareContent.setTitle(title);
                    qqShareContent.setShareImage(image);
                    qqShareContent.setTargetUrl(targeUrl);
                    setSharedContent(qqShareContent, SHARE_MEDIA.QQ);
                    sharePopupWindow.dismiss();
                    break;
                case R.id.btn_share_weixin:
                    WeiXinShareContent weixinShareContent = new WeiXinShareContent();
                    weixinShareContent.setShareContent(shareContent.toString());
                    weixinShareContent.setTitle(title);
                    weixinShareContent.setShareImage(image);
                    weixinShareContent.setTargetUrl(targeUrl);
                    setSharedContent(weixinShareContent, SHARE_MEDIA.WEIXIN);
                    sharePopupWindow.dismiss();
                    break;
            }
        }

    }

}
