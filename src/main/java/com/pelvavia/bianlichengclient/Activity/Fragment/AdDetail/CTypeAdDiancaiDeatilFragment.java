/*
 * Shows the detail page of one ad picked from an IndexAdResponse passed in the fragment arguments,
 * with a header image and view count above a staggered grid of the ad's shops and goods.
 * loadMethod reads the arguments and builds the image loader, header, adapter and handler, then
 * reports the view to the server on a pool thread. The adapter and the click handler both read the
 * entries of the chosen ad through indexAdResponse and positionL, so these must be set before the
 * grid is first drawn or tapped. onClick serves the title bar buttons and the share buttons inside
 * a popup; each share target posts through mController and reports non-200 results with a toast.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.AdDetail;
import com.pelvavia.bianlichengclient.Bean.Wapi.AdItem;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeAdRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeAdResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("NewApi")
public class CTypeAdDiancaiDeatilFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Tag for the log calls below; it takes the simple name of CTypeAdDeatilFragment, not of this
     * class.
     */
    private static final String TAG = CTypeAdDeatilFragment.class
            .getSimpleName();
    private Button callbackButton;
    private Button shareFunctionButton;
    private TextView titleTextView;
    private ImageView adImageView;
    private TextView readAdTextView;
    /**
     * Image loader created in loadMethod; ListAdapter.getView calls it for every logo, so rows
     * must not be drawn before loadMethod runs.
     */
    public FinalBitmap fb;
    /**
     * Built once by initPopWindow and reused; each tap on the share button replaces its content
     * view with a freshly inflated layout.
     */
    private PopupWindow mPopWindow;
    private IndexAdResponse indexAdResponse;
    private String itemType;
    /**
     * Unused list; the page reads only indexAdResponse.
     */
    private ArrayList<IndexAdResponse> list = new ArrayList<IndexAdResponse>();
    private ImageView headerImageView;
    private TextView headerReadTextView;
    private ListAdapter mAdapter;
    private StaggeredGridView mGridView;
    /**
     * Index into indexAdResponse.getList() of the ad this page shows, taken from the "position"
     * argument; every lookup of the ad's entries goes through it.
     */
    private int positionL;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.ctype_addetail_fragment,
                null);
    }

    @Override
    public void initLayout(View view) {
        callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
        callbackButton.setOnClickListener(this);
        titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
        titleTextView.setText("活动详情");
        shareFunctionButton = (Button) view
                .findViewById(R.id.title_btn_function);
        shareFunctionButton
                .setBackground(getResources().getDrawable(
                        R.drawable.selector_btn_function_share_bg));
        shareFunctionButton.setOnClickListener(this);
        shareFunctionButton.setVisibility(View.VISIBLE);
        adImageView = (ImageView) view.findViewById(R.id.ivad_detail);
        readAdTextView = (TextView) view.findViewById(R.id.tvread_addetail);
        mGridView = (StaggeredGridView) view.findViewById(R.id.grid_view);

    }

    @Override
    public void initListener() {
        initPopWindow();
    }

    /**
     * The null check keeps one popup across repeated calls. The transparent background drawable is
     * set alongside focusable so the window can be dismissed by touching outside or by the back
     * key, which depends on a background being present.
     */
    private void initPopWindow() {
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow();
            mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setFocusable(true);
            mPopWindow.setAnimationStyle(R.style.share_popup_animation);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mPopWindow.setBackgroundDrawable(dw);
        }
    }

    /**
     * Message code the handler receives when the view report succeeds; a failure is sent with code
     * 0 instead.
     */
    private static final int SEE_AD_INTERVAL = 1;

    @Override
    public void loadMethod() {
        // All three arguments are required: a missing Parcelable makes indexAdResponse null, and
        // the first getList() call below then throws.
        itemType = getArguments().getString("itemType");
        indexAdResponse = getArguments().getParcelable("IndexAdResponse");
        positionL = getArguments().getInt("position");
        fb = FinalBitmap.create(getActivity());
        fb.configLoadingImage(R.drawable.public_noimage);
        fb.configLoadfailImage(R.drawable.public_noimage);
        // The header is inflated with no parent because addHeaderView attaches it to the grid; it
        // becomes grid position 0, which is why onItemClick subtracts one.
        View headerView = getActivity().getLayoutInflater().inflate(
                R.layout.cad_detail_headview, null);
        headerImageView = (ImageView) headerView.findViewById(R.id.ivad_detail);
        headerReadTextView = (TextView) headerView
                .findViewById(R.id.tvread_addetail);
        // set info
        setAdImage(headerImageView,indexAdResponse.getList().get(positionL));
        mGridView.addHeaderView(headerView);
        // Keeps an existing adapter if this method runs again, though a new header is still added
        // each time.
        if (mAdapter == null) {
            mAdapter = new ListAdapter(getActivity());
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // Shows the server's view count, e.g. 42 as "42  人围观".
        headerReadTextView.setText(indexAdResponse.getList().get(positionL)
                .getSeeCount()
                + "  人围观");

        // Built before seeAd at the end of this method because the worker thread calls
        // handler.obtainMessage; a null handler would throw there. Both success and failure
        // messages are passed on to AppBaseHandler.handleMessage.
        handler = new AppBaseHandler(getActivity()) { // 创建Handler
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case SEE_AD_INTERVAL:
                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        };

        seeAd(positionL);

    }

    /**
     * Sends a "seen" report for the ad at the given index on the application thread pool so the
     * network call stays off the UI thread. The ad id is turned into a string by appending "". The
     * outcome goes back to the UI thread as a message: SEE_AD_INTERVAL on success, or code 0 with
     * the server's result text in msg.obj.
     */
    private void seeAd(final int position) {

        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                SeeAdRequest req = new SeeAdRequest();
                req.setCity(Const.getCityCode());
                req.setAdId(indexAdResponse.getList().get(position).getAdId()
                        + "");
                req.setUserId(BianlichengClientAplication.getInstance()
                        .getUserId_2());
                SeeAdResponse res = UserService.seeAd(req);

                Message msg;
                if (res.isSuccess()) {
                    msg = handler.obtainMessage(SEE_AD_INTERVAL);
                    Log.d(TAG, "====succcude======");
                } else {
                    msg = handler.obtainMessage(0);
                    msg.obj = res.getResultDesc();
                }
                msg.sendToTarget();

            }
        });
    }

    /**
     * This fragment is the listener for both title bar buttons and the three share buttons in the
     * popup, so all five ids are dispatched here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_function:
                // The popup layout is inflated again on every tap, and its buttons are wired to
                // this method before it is shown at the bottom of the R.id.Myfragment view.
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.popup_share_fooddetail, null);
                view.findViewById(R.id.btn_share_sinna).setOnClickListener(this);
                view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
                view.findViewById(R.id.btn_share_weixin)
                        .setOnClickListener(this);
                mPopWindow.setContentView(view);
                mPopWindow.showAtLocation((View) getActivity().findViewById(R.id.Myfragment),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.title_btn_exit:
                goBack();
                break;
            case R.id.btn_share_sinna:
                // Sina gets only plain text through setShareContent, while QQ and WeChat get a
                // media object with title, app icon and target URL.
                mController
                        .setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
                mController.postShare(getActivity(), SHARE_MEDIA.SINA,
                        new MySnsPostListener());
                mPopWindow.dismiss();
                break;
            case R.id.btn_share_qq:
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
                qqShareContent.setTitle("便利橙");
                qqShareContent.setShareImage(new UMImage(getActivity(),
                        R.drawable.ic_launcher));
                qqShareContent.setTargetUrl("http://www.shop.example");
                mController.setShareMedia(qqShareContent);
                mController.postShare(getActivity(), SHARE_MEDIA.QQ,
                        new MySnsPostListener());
                mPopWindow.dismiss();

                break;
            case R.id.btn_share_weixin:
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
                weixinContent.setTitle("便利橙");
                weixinContent.setTargetUrl("http://www.shop.example");
                // WeChat gets the icon as a decoded Bitmap, while QQ gets it as a resource id.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher);
                UMImage localImage = new UMImage(getActivity(), bitmap);
                weixinContent.setShareImage(localImage);
                mController.setShareMedia(weixinContent);
                mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN,
                        new MySnsPostListener());
                mPopWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Grid position 0 is the header, so positions are shifted by one into getListD(): a tap on
     * position 3 opens entry 2. itemType 1 opens the shop page with a "shopId" extra, itemType 2
     * opens the goods page with an "ID" extra, and any other type does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position != 0) {
            int type = indexAdResponse.getList().get(positionL).getListD()
                    .get(position - 1).getItemType();
            if (type == 1) {
                Bundle argBundle = new Bundle();
                argBundle.putString("shopId", indexAdResponse.getList()
                        .get(positionL).getListD().get(position - 1).getBussId()
                        + "");
                Log.i(TAG, "shopId is:"
                        + indexAdResponse.getList().get(positionL).getListD()
                        .get(position - 1).getBussId());
                Intent intent = new Intent(getActivity(),
                        ShopDetailActivity.class);
                intent.putExtras(argBundle);
                startActivity(intent);
            }
            if (type == 2) {
                Intent intent = new Intent(getActivity(),
                        GoodDetailActivity.class);
                intent.putExtra("ID", ""
                        + indexAdResponse.getList().get(positionL).getListD()
                        .get(position - 1).getBussId());
                Log.d(TAG, ""
                        + indexAdResponse.getList().get(positionL).getListD()
                        .get(position - 1).getBussId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }

        }

    }

    /**
     * Adapter over the chosen ad's getListD() entries; the header is not one of its rows. It
     * returns no item objects, and the views read each entry straight from indexAdResponse by
     * position.
     */
    private class ListAdapter extends BaseAdapter {
        private final LayoutInflater mLayoutInflater;

        public ListAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            int type = indexAdResponse.getList().get(positionL).getListD()
                    .get(position).getItemType();
            if (convertView == null) {
                if (type == 2) {
                    convertView = mLayoutInflater.inflate(
                            R.layout.ad_detail_goods_item, parent, false);
                    vh = new ViewHolder();
                    vh.tvTitle = (TextView) convertView
                            .findViewById(R.id.iv_addetail_goods_des);
                    vh.tvPrice = (TextView) convertView
                            .findViewById(R.id.tv_addetail_goods_price);
                    vh.ivGoodLogo = (ImageView) convertView
                            .findViewById(R.id.iv_addetail_goods_logo);
                    vh.tvSaleCount = (TextView) convertView
                            .findViewById(R.id.tv_addetail_goods_salecount);
                } else {
                    convertView = mLayoutInflater.inflate(
                            R.layout.ad_detail_shop_item, parent, false);
                    vh = new ViewHolder();
                    vh.tvShopName = (TextView) convertView
                            .findViewById(R.id.tv_addetail_shop_name);
                    vh.ivShopLogo = (ImageView) convertView
                            .findViewById(R.id.iv_addetail_shop_logo);
                    vh.tvMainSale = (TextView) convertView
                            .findViewById(R.id.tv_addetail_shop_mainsale);
                }

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }


            // Goods rows show logo, name, price with a ￥ prefix and sales count; every other type
            // shows as a shop with logo, name and description.
            if (type == 2) {
                fb.display(
                        vh.ivGoodLogo,
                        indexAdResponse.getList().get(positionL).getListD()
                                .get(position).getLogo());
                vh.tvTitle.setText(indexAdResponse.getList().get(positionL)
                        .getListD().get(position).getName());
                vh.tvPrice.setText("￥"
                        + indexAdResponse.getList().get(positionL).getListD()
                        .get(position).getPrice());
                vh.tvSaleCount.setText("销量："
                        + indexAdResponse.getList().get(positionL).getListD()
                        .get(position).getSuccCount());

            } else {

                fb.display(
                        vh.ivShopLogo,
                        indexAdResponse.getList().get(positionL).getListD()
                                .get(position).getLogo());
                vh.tvShopName.setText(indexAdResponse.getList().get(positionL)
                        .getListD().get(position).getName());
                vh.tvMainSale.setText(indexAdResponse.getList().get(positionL)
                        .getListD().get(position).getDesc());
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // A null getListD() gives an empty grid with only the header; otherwise the count is
            // the entry count, e.g. 5 entries give 5 rows.
            return indexAdResponse.getList().get(positionL).getListD() != null ? indexAdResponse.getList().get(positionL).getListD().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Two view types let the grid keep separate recycle pools for the goods layout and the
         * shop layout.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // itemType 2 maps to view type 1 (goods) and every other itemType to 0 (shop),
            // matching the layout choice in getView.
            return indexAdResponse.getList().get(positionL).getListD()
                    .get(position).getItemType() == 2 ? 1 : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Caches the child views of one row; which fields are filled depends on the layout the row was
     * inflated with.
     */
    static class ViewHolder {
        ImageView ivGoodLogo, ivShopLogo;
        TextView tvTitle, tvPrice, tvSaleCount, tvShopName, tvMainSale;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    // 添加友盟分享
    UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    /**
     * Callback for every share post; only onComplete acts.
     */
    class MySnsPostListener implements SocializeListeners.SnsPostListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                               SocializeEntity entity) {
            // Any code other than 200 counts as a failure and shows the code, e.g. "分享失败[40000]".
            // The getActivity check skips the toast if the fragment has been detached by the time
            // the callback arrives.
            if (eCode != 200) {
                if (getActivity() != null)
                    ToastUtil.show(getActivity(), "分享失败[" + eCode + "]");
            }
        }
    }
}
