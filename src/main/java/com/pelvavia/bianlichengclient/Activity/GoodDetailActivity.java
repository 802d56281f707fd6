/*
 * Shows one product's detail page and the actions a shopper can take on it. loadMethod takes the
 * product id from the intent and starts queryData on the shared pool. The worker stores the
 * response in data and posts DATA_QUERY_SUCCESS, and the handler then fills the page through
 * Holder.setValues. The same data field is read by onClick for favourites, cart, buy, share, shop
 * and comment actions, so most branches first check that it is non-null. Two looping carousels
 * (combo products and grouped products) use lists padded with a copy at each end, and
 * MyOnPageChangeListener jumps silently back from those copies.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartGoodInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShopInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.listItem;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.ConfirmOrderActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.Good.ViewPagerComboFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.Good.ViewPagerKKFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodTypeColorFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodsQueryCommentFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.LoginFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiSquanXiaowoFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiCCyHomeActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.CartColorSizeSelectPopWindow;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BackHandledFragment;
import com.pelvavia.bianlichengclient.BackHandledInterface;
import com.pelvavia.bianlichengclient.Bean.CombProduct;
import com.pelvavia.bianlichengclient.Bean.DisDetail;
import com.pelvavia.bianlichengclient.Bean.Item;
import com.pelvavia.bianlichengclient.Bean.ItemType;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.Wapi.AddCarGoodSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.AddCarGoodSumbitResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodDetailQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NewBuyGoodSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NewBuyGoodSumbitResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeProductRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeProductResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangGoodSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangGoodSumbitResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

/**
 * 商品详情
 *
 */
@SuppressLint("NewApi")
public class GoodDetailActivity extends BaseActivity implements View.OnClickListener,BackHandledInterface
{
    /**
     * Log tag shared by every log call in this class except the colour/size logs, which use the
     * literal "TAG".
     */
    private static final String TAG = GoodDetailActivity.class.getSimpleName();

    /**
     * Posted by queryData after data has been set. Failures from the workers are sent with what 0
     * and a description in obj; no case in the handler's switch matches 0, so they go only to
     * super.handleMessage.
     */
    private static final int DATA_QUERY_SUCCESS = 1;
    /**
     * 收藏的Coder
     */
    public static final int SHOUCHANG_SUMBIT_SUCCESS = 2;

    /**
     * 购物车
     */
    public static final int ADDBUY_SUCCESS = 3;

    /**
     * 立即购买
     */
    public static final int NEW_BUY_SUCCESS = 4;

    /**
     * 分享
     */
    public static final int SHARE_GOOD_SUCCESS = 5;

    /**
     * 足迹
     */
    public static final int SEE_SUCCESS = 6;
    /**
     *上下文
     */
    private Context mContext;
    /**
     * 返回按钮
     */
    private Button callbackButton;

    /**
     * ImageView 下载图片加载
     */
    private ImageLoader imageLoader;
    /**
     * 右边按钮
     */
    private Button functionButton;

    /**
     * 分享按钮
     */
    private Button shareButton;

    /**
     * 消息按钮
     */
    private Button messageButton;

    /**
     * 购物车按钮
     */
    private Button addbuycarButton;

    /**
     * 立即购买按钮
     */
    private Button oncebuyButton;

    /**
     * 收藏按钮
     */
    private ImageView iv_gooddetail_shouchang;

    /**
     * 跳入评论详情列表
     */
    private LinearLayout ll_comment_into_detail;

    /**
     * 标题
     */
    public StringBuilder title;
    /**
     * 商品的id
     */
    private String id;

    /**
     * Created in loadMethod before any request starts, because every worker runnable obtains its
     * message from this handler.
     */
    private AppBaseHandler handler;

    /**
     * Created in loadMethod, and fromView runs before the first query is sent, so setValues always
     * finds its views already bound.
     */
    private Holder holder;

    /**
     * 标题栏
     */
    private TextView titleTextView;

    /**
     * 商品数据包装的
     */
    private GoodDetailQueryResponse data;

    /**
     * 进入到店铺详情
     */
    private TextView tv_into_shop;

    /**
     * 更多类型和颜色
     */
    private LinearLayout ll_gooddetail_typecolor;

    /**
     * 更多优惠组
     */
    private LinearLayout ll_gooddetail_favorable_group;

    /**
     * 更多商品足迹
     */
    private LinearLayout ll_gooddetail_see_group;

    /**
     * 整个页面铺满的
     */
    private ScrollView sv_gooddetail;

    /**
     * Groups the views of the main detail content so they can be filled in one pass. fromView must
     * run once after the layout is set, before setValues uses any of these fields.
     */
    public class Holder {
        private ImageView iv_header; //图片头像
        private TextView tv_title;//商品标题
        private TextView tv_price;//商品价格
        private TextView tv_ori_price;//原价
        private TextView tv_deliver_way;//配送方式
        private TextView tv_deal_num;//成交单数
        private TextView tv_appoint;//是否预约
        private CheckBox cb_return7; //七天无理由退换货
        private CheckBox cb_fake1_10;// 一赔十
        private TextView tv_comment_count;   // 产品评论名数量
        private ImageView iv_comment;// 产品评论-头像
        private TextView tv_comment_nickname; // 产品评论-昵称
        private TextView tv_comment;//产品评论内容
        private LinearLayout ll_comment_wrapper;    // 产品评论根容器
        private CircleImageView iv_shop; //店铺头像
        private TextView tv_shop_name;  // 卖家商家
        private TextView tv_open_time;  // 卖家入驻
        private TextView tv_browse_count;    // 卖家被浏览
        private TextView tv_pd_score;   // 描述评价
        private TextView tv_dp_d;   // 描述评价高低
        private TextView tv_hj_score;   // 货价评价
        private TextView tv_hj_d;   // 货价评价高低
        private TextView tv_fw_score;   // 服务评价
        private TextView tv_fw_d;   // 服务评价高低
        private TextView tv_gz_score;   // 关注
        private TextView tv_gooddetail_buy_remind;
        private ViewPager vp_combo; //组合商品轮播
        private LinearLayout ll_combo_dots;// 组合商品轮播上的点点
        private LinearLayout ll_combo_vp_wrapper;     // 组合商品的容器
        private ViewPager vp_kk;//凯凯精选
        private LinearLayout ll_kk_dots;// 凯凯精选轮播上的点点
        private LinearLayout ll_kk_vp_wrapper;    // 凯凯精选的容器

        /**
         * Looks up views in the activity's content view, so it needs setContentView (called from
         * initLayout) to have run first.
         */
        public void  fromView(){

            iv_header = (ImageView)findViewById(R.id.iv_header);
            tv_title = (TextView)findViewById(R.id.tv_title);
            tv_price = (TextView)findViewById(R.id.tv_price);
            tv_ori_price = (TextView)findViewById(R.id.tv_ori_price);
            tv_deliver_way = (TextView)findViewById(R.id.tv_deliver_way);
            tv_deal_num = (TextView)findViewById(R.id.tv_deal_num);
            tv_appoint = (TextView)findViewById(R.id.tv_appoint);
            cb_return7 =(CheckBox) findViewById(R.id.cb_return7);
            cb_fake1_10 = (CheckBox)findViewById(R.id.cb_fake1_10);
            tv_gooddetail_buy_remind = (TextView)findViewById(R.id.tv_gooddetail_buy_remind);
            tv_comment_count = (TextView)findViewById(R.id.tv_comment_count);
            iv_comment = (ImageView)findViewById(R.id.iv_comment);
            tv_comment_nickname = (TextView)findViewById(R.id.tv_comment_nickname);
            tv_comment = (TextView)findViewById(R.id.tv_comment);
            ll_comment_wrapper = (LinearLayout)findViewById(R.id.ll_comment_wrapper);
            iv_shop = (CircleImageView)findViewById(R.id.iv_shop);
            // The shop avatar sends its clicks to the activity's onClick, case R.id.iv_shop.
            iv_shop.setOnClickListener(GoodDetailActivity.this);
            tv_shop_name = (TextView)findViewById(R.id.tv_shop_name);
            tv_open_time = (TextView)findViewById(R.id.tv_open_time);
            tv_browse_count = (TextView)findViewById(R.id.tv_browse_count);
            tv_pd_score = (TextView)findViewById(R.id.tv_pd_score);
            tv_dp_d = (TextView)findViewById(R.id.tv_dp_d);
            tv_hj_score = (TextView)findViewById(R.id.tv_hj_score);
            tv_hj_d = (TextView)findViewById(R.id.tv_hj_d);
            tv_fw_score = (TextView)findViewById(R.id.tv_fw_score);
            tv_fw_d = (TextView)findViewById(R.id.tv_fw_d);
            tv_gz_score = (TextView)findViewById(R.id.tv_gz_score);
            vp_combo = (ViewPager)findViewById(R.id.vp_combo);
            vp_kk = (ViewPager)findViewById(R.id.vp_kk);
            ll_combo_dots = (LinearLayout)findViewById(R.id.ll_combo_dots);
            ll_kk_dots = (LinearLayout)findViewById(R.id.ll_kk_dots);
            ll_combo_vp_wrapper = (LinearLayout)findViewById(R.id.ll_combo_vp_wrapper);
            ll_kk_vp_wrapper = (LinearLayout)findViewById(R.id.ll_kk_vp_wrapper);

        }
        /**
         * Needs a non-null data from a successful query. It can run again after setId reloads, so
         * every part it fills is rebuilt rather than appended to.
         */
        public void setValues(){
            //设置标题
            title = new StringBuilder();
            // Every sub-type except those whose name contains "常规销售" becomes a red bracketed tag.
            // For types ["常规销售","新品"], name "A" and desc "B", the result is "<font
            // color=\"#f00\">[新品]</font>AB".
            for (ItemType tp:data.getSubItemType()) {
                if (!tp.getTypeName().contains("常规销售"))
                    title.append(String.format("<font color=\"#f00\">[%s]</font>", tp.getTypeName()));
            }
            title.append(data.getProductName());
            title.append(data.getProductDesc());
            // Html.fromHtml turns the font tags into coloured spans. The raw StringBuilder is kept
            // in the title field for the tv_title click check and the showTitle dialog.
            tv_title.setText(Html.fromHtml(title.toString()));
            tv_title.setMovementMethod(LinkMovementMethod.getInstance());
            // Tapping the title opens showTitle through onClick, which shows the full text in a
            // dialog.
            tv_title.setOnClickListener(GoodDetailActivity.this);

            //设置价格
            tv_price.setText("￥" + data.getPrice());
            tv_ori_price.setText("原价：" + data.getOriPrice());

            //提示语
            String[] tsMsg = data.getUseTsMsg().split(";");
            List<String> goodTsMsg = new ArrayList<String>();
            // Each ";"-separated part of the hint gets a 1-based number; "a;b" becomes the lines
            // "1.a" and "2.b" after the join below.
            for(int i = 0; i < tsMsg.length; i++){
                String msg = new StringBuilder().append(i+1).append(".").append(tsMsg[i]).toString();
                goodTsMsg.add(msg);
            }

            tv_gooddetail_buy_remind.setText(StringUtils.join(goodTsMsg,"\n"));

            // deliverWayMap holds codes "1" to "4" only. Any other code gets null from the map.
            tv_deliver_way.setText(deliverWayMap.get(data.getDeliveryWay()));
            tv_deal_num.setText(String.format("成交%s单",data.getSuccCount()));
            // Only "0" means no appointment is needed; any other value shows "需预约". A null flag
            // throws here because equals is called on it.
            tv_appoint.setText(data.getIsSubscribe().equals("0") ? "免预约" : "需预约");

            //特殊保障
            cb_return7.setChecked("1".equals(data.getSevenDayTh()));
            // Each guarantee box is checked only for exactly "1". Because equals is called on the
            // constant, a null flag just leaves the box unchecked.
            cb_fake1_10.setChecked("1".equals(data.getOneCompensableTen()));

            // 评论
            tv_comment_count.setText(String.format("产品评价(%s)",data.getDisCount()));
            // Only the first comment in the list is shown as a preview. A null or empty list hides
            // the whole comment block.
            List<DisDetail> li = data.getListPl();
            if(li != null && li.size() > 0){
                ll_comment_wrapper.setVisibility(View.VISIBLE);
                DisDetail t  = li.get(0);
                // The avatar is loaded only when the URL is non-blank after trimming; otherwise
                // displayImage is not called for this view.
                if(t.getUserLogo() != null && !"".equals(t.getUserLogo().trim())){
                    imageLoader.displayImage(t.getUserLogo(),iv_comment);
                }
                tv_comment_nickname.setText(t.getPlNick());
                tv_comment.setText(t.getPlContent());
            }else{
                ll_comment_wrapper.setVisibility(View.GONE);
            }

            // The shop is dereferenced without a null check, so this part needs the response to
            // contain a shop.
            Shop shop = data.getShop();
            if(shop.getShopLogo() != null && !"".equals(shop.getShopLogo())){
                imageLoader.displayImage(shop.getShopLogo(),iv_shop);
            }
            tv_shop_name.setText(shop.getShopName());
            tv_open_time.setText("成立于" + shop.getCreateTime());
            tv_browse_count.setText(new StringBuilder().append(shop.getReadTimes()).append("人来过").toString());
            tv_pd_score.setText(shop.getShopMsCount());
            // Each rating string is parsed as a double and labelled 高 only when strictly above
            // 4.0: "4.5" gives 高 and "4.0" gives 低. A non-numeric string throws
            // NumberFormatException.
            Double v = Double.valueOf(shop.getShopMsCount());
            tv_dp_d.setText(v > 4.0 ? "高" : "低");
            tv_hj_score.setText(shop.getShopHJCount());
            v = Double.valueOf(shop.getShopHJCount());
            tv_hj_d.setText(v > 4.0 ? "高" : "低");
            tv_fw_score.setText(shop.getShopServiceCount());
            v = Double.valueOf(shop.getShopServiceCount());
            tv_fw_d.setText(v > 4.0 ? "高" : "低");
            tv_gz_score.setText(shop.getScTimes());

            //组合商品轮播
            if (data.getListComb() != null && data.getListComb().size() > 0){
                // Builds [last, c0 … cn-1, first] so the pager can loop. For three combos the
                // pages are [c2, c0, c1, c2, c0], and page 1 is the first real one.
                ll_combo_vp_wrapper.setVisibility(View.VISIBLE);
                List<ViewPagerComboFragment> list = new ArrayList<ViewPagerComboFragment>(data.getListComb().size());
                data.getListComb();
                for(CombProduct cp : data.getListComb()){
                    ViewPagerComboFragment f = new ViewPagerComboFragment();
                    f.setCombo(cp);
                    f.setImageLoader(imageLoader);
                    list.add(f);
                }
                ViewPagerComboFragment first = new ViewPagerComboFragment();
                first.setCombo(data.getListComb().get(0));
                first.setImageLoader(imageLoader);

                ViewPagerComboFragment last = new ViewPagerComboFragment();
                last.setCombo(data.getListComb().get(data.getListComb().size() - 1));
                last.setImageLoader(imageLoader);

                // The copy of the last item goes in front and the copy of the first goes at the
                // end. MyOnPageChangeListener and initDotView both depend on this layout.
                list.add(0,last);
                list.add(first);

                // A new adapter is set each time, so a reload replaces the pages shown by the
                // previous query.
                vp_combo.setAdapter(new MyAdapter(list));

                //动态创建点点
                if(ll_combo_dots.getChildCount() > 0){
                    // Old dots are removed from the row and from the list. Otherwise a second
                    // setValues would add a second set of dots and shift the dot indexes.
                    ll_combo_dots.removeAllViews();
                }
                if(comboDotsList.size() > 0){
                    comboDotsList.clear();
                }

                // The listener gets the same dot list that initDotView fills just below, so later
                // page changes update these exact views.
                vp_combo.setOnPageChangeListener(new MyOnPageChangeListener(list,vp_combo,comboDotsList));
                initDotView(ll_combo_dots,list,comboDotsList);
                // Starts on the first real page (padded index 1), which is dot 0.
                vp_combo.setCurrentItem(1);
                setDotPosition(comboDotsList,0);
            }else{
                ll_combo_vp_wrapper.setVisibility(View.GONE);
            }

            // Products are shown three per page. Unlike the combo block, an empty list leaves this
            // wrapper's visibility as it was.
            if(data.getList() != null && data.getList().size()>0){
                ll_kk_vp_wrapper.setVisibility(View.VISIBLE);
                List<ViewPagerKKFragment> list = new ArrayList<ViewPagerKKFragment>();
                // For seven products, group returns pages of 3, 3 and 1. It only runs on a
                // non-empty list, so group.get(0) below always exists.
                List<List<Product>> group = group(data.getList());
                for(List<Product> tl : group){
                    ViewPagerKKFragment kk = new ViewPagerKKFragment();
                    kk.setList(tl);
                    kk.setImageLoader(imageLoader);
                    list.add(kk);
                }
                ViewPagerKKFragment first = new ViewPagerKKFragment();
                first.setList(group.get(0));
                first.setImageLoader(imageLoader);

                ViewPagerKKFragment last = new ViewPagerKKFragment();
                last.setList(group.get(group.size() - 1));
                last.setImageLoader(imageLoader);

                // Same padding as the combo pager: the last page's copy goes first and the first
                // page's copy goes last, so the page count is the group count plus 2.
                list.add(0,last);
                list.add(first);

                Log.d(TAG ,"list =size" +  list.size());

                vp_kk.setAdapter(new MyAdapter(list));
                vp_kk.setOnPageChangeListener(new MyOnPageChangeListener(list, vp_kk, kkDotsList));

                if(ll_kk_dots.getChildCount() > 0){
                    ll_kk_dots.removeAllViews();
                }
                if(kkDotsList.size() > 0){
                    kkDotsList.clear();
                }
                initDotView(ll_kk_dots,list,kkDotsList);
                // Shows the first real page and marks dot 0, matching the padded layout.
                vp_kk.setCurrentItem(1);
                setDotPosition(kkDotsList,0);
            }
        }
    }

    /**
     * 我的适配器
     *
     */
    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * Pages are returned by position directly from the given list, so the list order (with its
         * two end copies) is the page order.
         */
        private List<?extends Fragment> list;
        public MyAdapter(List<?extends Fragment> list){
            super(getSupportFragmentManager());
            this.list = list;
        }
        public Fragment getItem(int i) {
            return list.get(i);
        }
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Turns the padded lists into an endless loop. On selecting a copy page it records the
     * matching real page, then moves there without animation once scrolling stops.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        private boolean doReplace = false;
        private List<?> list;
        private int pageIndex;
        private ViewPager viewPager;
        private List<View> dotViewsList;
        public MyOnPageChangeListener(List<?> list,ViewPager viewPager,List<View> dotViewsList){
            this.list = list;
            this.viewPager = viewPager;
            this.dotViewsList = dotViewsList;
        }
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        /**
         * With list size 5 (three real pages), selecting position 4 gives pageIndex 1 and dot 0,
         * and selecting position 0 gives pageIndex 3 and dot 2. Real positions map to themselves,
         * and the dot index is always pageIndex minus 1.
         */
        public void onPageSelected(int pos) {
            pageIndex = pos;
            if(pos == 0){
                pageIndex = list.size() - 2;
            }
            else if(pos == list.size() - 1){
                pageIndex = 1;
            }
            // The jump is needed only when the selected page was one of the two copies.
            if(pos != pageIndex){
                doReplace = true;
            }else{
                doReplace = false;
            }
            setDotPosition(dotViewsList, pageIndex - 1);
        }
        /**
         * The jump waits for SCROLL_STATE_IDLE so it does not cut into the swipe animation.
         * Passing false to setCurrentItem makes the swap from copy to real page invisible.
         */
        public void onPageScrollStateChanged(int state) {
            switch(state){
                case ViewPager.SCROLL_STATE_IDLE:
                    if(doReplace){
                        viewPager.setCurrentItem(pageIndex,false);
                    }
                    break;
            }
        }
    }

    /**
     * Dot views for each carousel. They are filled by initDotView, cleared in setValues and read
     * by setDotPosition and the page listeners.
     */
    private List<View> comboDotsList = new ArrayList<View>();
    private List<View> kkDotsList = new ArrayList<View>();
    /**
     * No-argument overload called first in initLayout, so the layout exists before any
     * findViewById. It also creates the image loader, with public_noimage as its placeholder, used
     * by Holder and the carousel fragments.
     */
    public void setContentView(){
        setContentView(R.layout.activity_good_detail);
        imageLoader = BianlichengClientAplication.getImageLoader(this, R.drawable.public_noimage);
        mContext = this;
    }

    /**
     * Share popup; it is built once by initPopWindow and then shown and dismissed from onClick.
     */
    private PopupWindow mPopWindow;

    /**
     * 初始化弹出窗
     */
    @SuppressLint("InflateParams")
    private void initPopWindow() {
        // Built only on the first call, so calling it again keeps the same popup and the same
        // listeners.
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow();
            mPopWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // Focusable lets the popup take key and touch focus while shown.
            mPopWindow.setFocusable(true);
            mPopWindow.setAnimationStyle(R.style.share_popup_animation);
            // A background drawable lets the focusable popup close on an outside touch or the back key.
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mPopWindow.setBackgroundDrawable(dw);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.popup_share_fooddetail, null);
            // All three share buttons are routed to the activity's onClick, which fills the share
            // content for the matching platform and then dismisses the popup.
            view.findViewById(R.id.btn_share_sinna).setOnClickListener(this);
            view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
            view.findViewById(R.id.btn_share_weixin).setOnClickListener(this);
            mPopWindow.setContentView(view);
        }
    }


    /**
     * Replaces whatever is in rl_good_detail, tagged with the fragment's simple class name. With
     * isBack true the change is put on the back stack, so Back returns to the detail page.
     * commitAllowingStateLoss does not throw if the activity state has already been saved.
     */
    public void switchFragmentContent(Fragment fragment,Boolean isBack){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Log.d("simplename", "得到的class name  " + fragment.getClass().getSimpleName());
        ft.replace(R.id.rl_good_detail,fragment,fragment.getClass().getSimpleName());
        if(isBack)
            ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets the layout, then wires the title bar and bottom action views. The activity is the click
     * listener for all of them, so each click ends up in the switch in onClick.
     */
    @Override
    public void initLayout() {
        setContentView();
        Log.d(TAG ,"=====initLayout===");
        callbackButton = (Button) findViewById(R.id.title_btn_exit);
        callbackButton.setOnClickListener(this);

        functionButton = (Button) findViewById(R.id.title_btn_function);
        // Changes the title bar's function button to the message-style background for this page
        // and makes it visible.
        functionButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_function_message_bg));
        functionButton.setOnClickListener(this);
        functionButton.setVisibility(View.VISIBLE);

        titleTextView = (TextView) findViewById(R.id.title_bar_textview);
        sv_gooddetail = (ScrollView) findViewById(R.id.sv_gooddetail);
        titleTextView.setText("商品详情");

        // The share popup is built here, so a later share click only has to show it.
        initPopWindow(); /*弹出窗*/

        // 信息按钮
        messageButton = (Button)findViewById(R.id.bt_gooddetail_message);
        messageButton.setOnClickListener(this);

        // 分享按钮
        shareButton = (Button)findViewById(R.id.bt_gooddetail_share);
        shareButton.setOnClickListener(this);

        // 购物车按钮
        addbuycarButton = (Button)findViewById(R.id.bt_gooddetail_addbuycar);
        addbuycarButton.setOnClickListener(this);

        // 立即购买
        oncebuyButton = (Button)findViewById(R.id.bt_gooddetail_immediately_buy);
        oncebuyButton.setOnClickListener(this);

        // 收藏按钮
        iv_gooddetail_shouchang = (ImageView) findViewById(R.id.iv_gooddetail_shouchang);
        iv_gooddetail_shouchang.setOnClickListener(this);

        // 更多优惠组
        ll_gooddetail_favorable_group = (LinearLayout) findViewById(R.id.ll_gooddetail_favorable_group);
        ll_gooddetail_favorable_group.setOnClickListener(this);

        // 更多商品足迹
        ll_gooddetail_see_group = (LinearLayout) findViewById(R.id.ll_gooddetail_see_group);
        ll_gooddetail_see_group.setOnClickListener(this);

        // 进入到店铺详情
        tv_into_shop = (TextView) findViewById(R.id.tv_into_shop);
        tv_into_shop.setOnClickListener(this);

        ll_gooddetail_typecolor = (LinearLayout) findViewById(R.id.ll_gooddetail_typecolor); // 更多类型和颜色
        ll_gooddetail_typecolor.setOnClickListener(this);

        ll_comment_into_detail = (LinearLayout) findViewById(R.id.ll_comment_into_detail); // 跳入评论详情列表
        ll_comment_into_detail.setOnClickListener(this);
    }

    @Override
    public void initListener() {}

    @Override
    public void loadMethod() { // 传递参数
        id = getIntent().getStringExtra("ID");
        Log.d(TAG, "ID:"+ id);
        holder = new Holder();
        holder.fromView();

        // A PID extra, when present, replaces the ID extra as the product id used by every
        // request.
        String pid = getIntent().getStringExtra("PID");
        if(pid!=null ) id = pid;
        Log.d(TAG, "onResume PID:"+ pid);

        handler = new AppBaseHandler(this) {
            @Override
            public void handleMessage(Message msg)
            {
                // Cases handled: the detail load, a favourite change, and the cart or buy results.
                // SEE_SUCCESS and the failure code 0 reach only the default branch and
                // super.handleMessage.
                switch (msg.what) {
                    case DATA_QUERY_SUCCESS: // 数据加载
                            // A "1" flag only switches the icon to selected. The unselected icon
                            // is set only by the favourite case below.
                            if (data.getIsSc().equals("1")) // 是否收藏该产品
                                iv_gooddetail_shouchang.setBackgroundResource(R.drawable.sc_ic_select);
                            // 设置头像
                            List<Pic> pics = data.getProductPic();
                            // The header is set only when the product has pictures. Its click
                            // re-reads the picture list from data at that moment and passes each
                            // one as "url||desc" in the ITEMS array.
                            if (pics != null && pics.size() > 0) {
                                Log.v(TAG, " pics.get(0).getProUrl() is:" + pics.get(0).getProUrl());
                                setImage(holder.iv_header, pics.get(0).getProUrl());
                                holder.iv_header.setOnClickListener(new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(android.view.View v)
                                    {
                                        Intent intent = new Intent(GoodDetailActivity.this, GoodImageDetailActivity.class);
                                        intent.putExtra("title", data.getProductName());
                                        List<Pic> pics = data.getProductPic();
                                        List<String> items = new ArrayList<String>();
                                        for (Pic t : pics) {
                                            items.add(String.format("%s||%s", t.getProUrl(), t.getProDesc()));
                                        }

                                        intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
                                        startActivity(intent);
                                    }
                                });
                            }
                            // The rest of the page is filled after the header picture and
                            // favourite icon.
                            holder.setValues();
                            break;
                    case SHOUCHANG_SUMBIT_SUCCESS: // 提交成功后的状态改变
                            // isSc was set by the ShouchangSumbit worker before this message was
                            // sent. Copying it into data makes the next tap send the opposite op.
                            data.setIsSc(isSc ? "1" : "0");
                            if (isSc) {
                                iv_gooddetail_shouchang.setBackgroundResource(R.drawable.sc_ic_select);
                                Toast.makeText(GoodDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                            } else {
                                iv_gooddetail_shouchang.setBackgroundResource(R.drawable.sc_ic);
                                Toast.makeText(GoodDetailActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case ADDBUY_SUCCESS:
                            Toast.makeText(mContext, "成功加入购物车！", Toast.LENGTH_SHORT).show();
                            break;
                    case NEW_BUY_SUCCESS:
                            Toast.makeText(mContext,"下单成功！",Toast.LENGTH_SHORT).show();
                            break;
                    default:
                        break;

                }
                // Every message, including failures carrying a description in obj, also goes to
                // the base handler.
                super.handleMessage(msg);
            }
        };
        queryData();  // 加载数据
        seeProduct(); // 加入足迹
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "=====onResume====");
    }

    /**
     * Shows the whole built title, with its red type tags, in a one-button dialog. The text comes
     * from the field that setValues fills.
     */
    protected void showTitle() {
        final Dialog dialog = DialogUtils.createDialog(this, DialogUtils.DIALOG_ONEBUTTON);
        TextView dialogtitle = ((TextView) dialog.findViewById(R.id.dialog_title));
        TextView content = ((TextView) dialog.findViewById(R.id.text_popwindows_content));
        dialog.findViewById(R.id.et_text).setVisibility(View.GONE);
        Button btnSure = ((Button) dialog.findViewById(R.id.button_pop_onebutton_ok));
        dialogtitle.setText("商品的标题");
        content.setText(Html.fromHtml(title.toString()));

        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_title:
                // The dialog opens only when the built title text is non-empty; otherwise a
                // loading toast is shown.
                if (ViewTools.strIsEmpty(title.toString())){
                    ToastUtil.show(mContext, "数组正在加载中");
                    return;
                }
                showTitle();
                break;
            case R.id.iv_gooddetail_shouchang: // 收藏
                // Favourites need login. The current flag picks the op: "0" sends "1" (add) and
                // any other value sends "0" (remove).
                if(BianlichengClientAplication.getInstance().isLogin()){
                    if(data == null ) {
                        ToastUtil.show(mContext, "正在获取数据！");
                        return;
                    }
                    if("0".equals(data.getIsSc()))
                        ShouchangSumbit("1");
                    else
                        ShouchangSumbit("0");
                }
                else
                    switchContent(new LoginFragment(),true,R.id.rl_good_detail);
                break;
            case R.id.ll_gooddetail_typecolor:// 类型颜色
                if (data == null ){
                    ToastUtil.show(mContext, "正在获取数据！");
                    return;
                }

                // The item list goes to the next screen as a Gson JSON string under DATA_ITEMS.
                // The JSONArray is built only for the log line.
                String gson = new Gson().toJson(data.getItem());
                JSONArray jsonArray = new JSONArray(data.getItem());
                Log.i(TAG, "gson is:" + gson);
                Log.i(TAG, "jsonArray is:" + jsonArray);
                Intent intent2 = new Intent(this, GoodTypeColorFragment.class);
                intent2.putExtra("DATA_ITEMS", gson);
                startActivity(intent2);
                break;
            case R.id.ll_comment_into_detail: // 评论详情页
                if (data == null ){
                    ToastUtil.show(mContext, "正在获取数据！");
                    return;
                }
                // The comment fragment receives the whole response through setData. Its arguments
                // bundle is empty.
                GoodsQueryCommentFragment goodsQueryCommentFragment = new GoodsQueryCommentFragment();
                Bundle bundleComment = new Bundle();
                goodsQueryCommentFragment.setData(data);
                goodsQueryCommentFragment.setArguments(bundleComment);
                switchFragmentContent(goodsQueryCommentFragment, true);
                break;
            case R.id.iv_shop: // 进入卖家个人详情
                if (data == null || data.getShop() == null) {
                    ToastUtil.show(this,"数据正在加载中");
                    return;
                }
                if(BianlichengClientAplication.getInstance().isLogin()){
                    // When the shop owner is the logged-in user, that user's own page is shown
                    // inside this activity with isSquare false. Other owners open
                    // WeiCCyHomeActivity with their id under "id".
                    if (data.getShop().getUserId().equals(BianlichengClientAplication.getUserId_2())){
                        WeiSquanXiaowoFragment fragment = new WeiSquanXiaowoFragment();
                        fragment.isSquare = false;
                        switchFragmentContent(fragment,true);
                    } else {
                        Intent intentXw = new Intent(this, WeiCCyHomeActivity.class);
                        Log.d(TAG, "===userid==" + data.getShop().getUserId());
                        intentXw.putExtra("id", data.getShop().getUserId());
                        startActivity(intentXw);
                    }
                }else
                    switchContent(new LoginFragment(),true,R.id.rl_good_detail);
                break;
            case R.id.tv_into_shop: //进入到店铺详情
                if (data == null ){
                    ToastUtil.show(mContext, "正在获取数据！");
                    return;
                }
                Bundle bundleShop = new Bundle();
                // The shop id is turned into a string with StringBuilder, so this works whatever
                // type getShopId returns.
                bundleShop.putString("shopId",new StringBuilder().append(data.getShop().getShopId()).toString());
                Intent intent1 = new Intent(this, ShopDetailActivity.class);
                intent1.putExtras(bundleShop);
                startActivity(intent1);
                break;
            case R.id.ll_gooddetail_favorable_group: // 进入更多优惠组
                if (data == null ){
                    ToastUtil.show(mContext, "正在获取数据！");
                    return;
                }
                // Like the other account-related actions, the discount group needs login;
                // otherwise the login fragment replaces the detail content.
                if (BianlichengClientAplication.getInstance().isLogin()) {
                    GoodFavorableGroupFragment favorableGroupFragment = new GoodFavorableGroupFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("productId",new StringBuilder().append(data.getProductId()).toString()); // 商品的id为
                    favorableGroupFragment.setArguments(bundle);
                    switchFragmentContent(favorableGroupFragment,true);
                }else
                    switchContent(new LoginFragment(), true,R.id.rl_good_detail);
                break;
            case R.id.ll_gooddetail_see_group:
                // Unlike the other entries, the footprint group does not check login.
                if (data == null)
                    ToastUtil.show(this, "数据正在获取中。。。");
                else {
                    GoodSeeFragment goodSeeFragment = new GoodSeeFragment();
                    Bundle bundleSee = new Bundle();
                    bundleSee.putString("productId", new StringBuilder().append(data.getProductId()).toString()); // 商品的id为
                    goodSeeFragment.setArguments(bundleSee);
                    switchFragmentContent(goodSeeFragment, true);
                }
                break;
            case R.id.bt_gooddetail_message: // 信息按钮
                if(data == null ) {
                    ToastUtil.show(mContext, "正在获取数据！");
                    return;
                }
                if(BianlichengClientAplication.getInstance().isLogin()){
                    Intent intent = new Intent(GoodDetailActivity.this,MessageBoxActivity.class);
                    // The message box is addressed with the shop owner's user id and shows the
                    // shop name.
                    intent.putExtra("USER_ID",data.getShop().getUserId());
                    intent.putExtra("USERNAME",data.getShop().getShopName());
                    startActivity(intent);
                }
                else
                    switchContent(new LoginFragment(),true,R.id.rl_good_detail);
                break;
            case R.id.bt_gooddetail_share: // 点击分享
                if (data == null ){
                    ToastUtil.show(mContext, "正在获取数据！");
                    return;
                }
                // Shows the prepared share popup at the bottom centre of the detail root layout.
                mPopWindow.showAtLocation((View) findViewById(R.id.rl_good_detail),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.bt_gooddetail_addbuycar: // 加入购物车按钮
                // Adding to the cart needs login and loaded data, and is refused when the
                // product's user id equals the current user's. A total stock of zero only shows a
                // toast; the selection popup still opens.
                if (BianlichengClientAplication.getInstance().isLogin()){
                    if(data == null ) {
                        ToastUtil.show(mContext, "正在获取数据！");
                        return;
                    }
                    if(data.getUserId().equals(BianlichengClientAplication.getUserId_2())){
                        ToastUtil.show(mContext, "亲，不能到自己的店铺买东西哦");
                        return;
                    }
                    int count = 0;
                    for(Item item:data.getItem()) count += item.getCount();
                    if(count == 0) ToastUtil.show(mContext, "亲，该商品太火，库存不足了，等些时候再来买哦");
                    Log.d(TAG,"商品详情的   item==" + data.getItem());
                    // All five lists are shared with the buy path and cleared first, so each tap
                    // rebuilds them from the current items.
                    dataTypeColorList.clear(); colorDataTemp.clear(); sizeDataTemp.clear(); colorData.clear(); sizeData.clear();
                    // Each Item is copied into a listItem with both colour and size selection
                    // flags set to false, keeping the same order as data.getItem().
                    for(int i = 0; i < data.getItem().size(); i++) {
                        colorDataTemp.add(data.getItem().get(i).getItemColType());
                        sizeDataTemp.add(data.getItem().get(i).getItemStyleType());
                        listItem listItem = new listItem();
                        listItem.setColorchicked(false);
                        listItem.setCount(data.getItem().get(i).getCount());
                        listItem.setId(data.getItem().get(i).getId());
                        listItem.setItemColType(data.getItem().get(i).getItemColType());
                        listItem.setItemStyleType(data.getItem().get(i).getItemStyleType());
                        listItem.setOriPrice(data.getItem().get(i).getOriPrice());
                        listItem.setPrice(data.getItem().get(i).getPrice());
                        listItem.setSizechicked(false);
                        dataTypeColorList.add(listItem);
                    }
                    // Keeps distinct colours in first-seen order: colours [红, 蓝, 红] give [红, 蓝].
                    // The size loop below does the same for styles.
                    for(int i = 0; i < colorDataTemp.size(); i++){
                        if(!colorData.contains(colorDataTemp.get(i)))
                            colorData.add(colorDataTemp.get(i));
                    }
                    Log.i("TAG", "colorData IS:" + colorData);
                    for(int i = 0; i < sizeDataTemp.size(); i++){
                        if(!sizeData.contains(sizeDataTemp.get(i)))
                            sizeData.add(sizeDataTemp.get(i));
                    }
                    Log.i("TAG", "sizeData IS:" + sizeData);
                    // The popup gets the built item list and the product logo. Its OK callback
                    // passes a bundle holding the chosen item under "item" and the amount under
                    // "count", which addToCart reads.
                    popWindow = new CartColorSizeSelectPopWindow(this,dataTypeColorList,0,0,data.getLogo(),false,0,2);
                    popWindow.setOnItemClickListener(new CartColorSizeSelectPopWindow.OnCartPopItemClickListener() {
                        @Override
                        public void onClickOKPop(Bundle bundle,int position,int groupPosition,String str_color,String str_size) {
                            addToCart(bundle);
                        }
                    });
                    popWindow.showAsDropDown(v);
                }
                else
                    switchContent(new LoginFragment(),true,R.id.rl_good_detail);
                break;
            case R.id.bt_gooddetail_immediately_buy: // 点击立即购买的按钮
                // Same preparation as the cart path, but confirming the popup leads to
                // gotoConfirmOrder instead of a server request.
                if (BianlichengClientAplication.getInstance().isLogin()) {
                    // This path also checks deliverWayMap, because gotoConfirmOrder passes the
                    // delivery way on to the order screen.
                    if(data == null || deliverWayMap == null){
                        ToastUtil.show(mContext, "正在获取数据！");
                        return;
                    }

                    if(data.getUserId().equals(BianlichengClientAplication.getUserId_2())){
                        ToastUtil.show(mContext, "亲，不能到自己的店铺买东西哦");
                        return;
                    }

                    int count = 0;
                    for(Item item:data.getItem()) count += item.getCount();
                    if(count == 0)
                        ToastUtil.show(mContext, "亲，该商品太火，库存不足了，等些时候再来买哦");
                    dataTypeColorList.clear(); colorDataTemp.clear(); sizeDataTemp.clear(); colorData.clear(); sizeData.clear();

                    for(int i = 0; i < data.getItem().size(); i++){
                        colorDataTemp.add(data.getItem().get(i).getItemColType());
                        sizeDataTemp.add(data.getItem().get(i).getItemStyleType());
                        listItem listItem = new listItem();
                        listItem.setColorchicked(false);
                        listItem.setCount(data.getItem().get(i).getCount());
                        listItem.setId(data.getItem().get(i).getId());
                        listItem.setItemColType(data.getItem().get(i).getItemColType());
                        listItem.setItemStyleType(data.getItem().get(i).getItemStyleType());
                        listItem.setOriPrice(data.getItem().get(i).getOriPrice());
                        listItem.setPrice(data.getItem().get(i).getPrice());
                        listItem.setSizechicked(false);
                        dataTypeColorList.add(listItem);
                    }
                    for(int i = 0; i < colorDataTemp.size(); i++){
                        if(!colorData.contains(colorDataTemp.get(i)))
                            colorData.add(colorDataTemp.get(i));
                    }
                    Log.i("TAG", "colorData IS:" + colorData);
                    for(int i = 0; i < sizeDataTemp.size(); i++){
                        if(!sizeData.contains(sizeDataTemp.get(i)))
                            sizeData.add(sizeDataTemp.get(i));
                    }
                    Log.i("TAG", "sizeData IS:" + sizeData);
                    popWindow = new CartColorSizeSelectPopWindow(this,dataTypeColorList,0,0,data.getLogo(),false,0,2);
                    popWindow.setOnItemClickListener(new CartColorSizeSelectPopWindow.OnCartPopItemClickListener() {
                        @Override
                        public void onClickOKPop(Bundle bundle,int position,int groupPosition,String str_color,String str_size) {
                            gotoConfirmOrder(bundle);
                        }
                    });
                    popWindow.showAsDropDown(v);

                } else
                    switchContent(new LoginFragment(),true,R.id.rl_good_detail);
                break;
            case R.id.title_btn_exit:
                finish();
                break;
            case R.id.btn_share_sinna:
                // Sina text is every type name joined with no filter (unlike the page title), then
                // the description, then the product page address with the product id. This needs
                // at least one product picture, because picture 0 is the share image.
                StringBuilder title1 = new StringBuilder();
                for (ItemType tp:data.getSubItemType()) {
                    title1.append(tp.getTypeName());
                }
                title1.append(data.getProductDesc());
                SinaShareContent SinaShareContent = new SinaShareContent();
                SinaShareContent.setShareContent(new StringBuilder(title1.toString()).append("http://www.shop.example/product/detail?productId=").append(data.getProductId()).toString());
                SinaShareContent.setTitle(data.getProductName());
                SinaShareContent.setShareImage(new UMImage(this, data.getProductPic().get(0).getProUrl()));
                SinaShareContent.setTargetUrl("http://www.shop.example/product/detail?productId="+data.getProductId());

                setSharedContent(SHARE_MEDIA.SINA, SinaShareContent);
                mPopWindow.dismiss();
                break;
            case R.id.btn_share_qq:
                // The QQ text has no link; the product page reaches QQ only through the target
                // URL.
                StringBuilder title2 = new StringBuilder();
                for (ItemType tp:data.getSubItemType()) {
                    title2.append(tp.getTypeName());
                }
                title2.append(data.getProductDesc());
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setShareContent(title2.toString());
                qqShareContent.setTitle(data.getProductName());
                qqShareContent.setShareImage(new UMImage(this, data.getProductPic().get(0).getProUrl()));
                qqShareContent.setTargetUrl("http://www.shop.example/product/detail?productId="+data.getProductId());

                setSharedContent(SHARE_MEDIA.QQ, qqShareContent);
                mPopWindow.dismiss();
                break;
            case R.id.btn_share_weixin:
                // This local title hides the title field, so the page title that showTitle uses is
                // not changed here.
                StringBuilder title = new StringBuilder();
                for (ItemType tp:data.getSubItemType()) {
                    title.append(tp.getTypeName());
                }
                title.append(data.getProductDesc());
                WeiXinShareContent weixinShareContent = new WeiXinShareContent();
                weixinShareContent.setShareContent(title.toString());
                weixinShareContent.setTitle(data.getProductName());
                weixinShareContent.setShareImage(new UMImage(this, data.getProductPic().get(0).getProUrl()));
                weixinShareContent.setTargetUrl("http://www.shop.example/product/detail?productId="+data.getProductId());

                setSharedContent(SHARE_MEDIA.WEIXIN, weixinShareContent);
                mPopWindow.dismiss();
                break;
        }

    }

    // 友盟分享
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * The content must be set on the controller before postShare. MySnsPostListener reports only
     * failed results.
     */
    private void setSharedContent(SHARE_MEDIA media, UMediaObject shareContent) {
        mController.setShareMedia(shareContent);
        mController.postShare(this, media, new MySnsPostListener());
    }

    /**
     * 添加到购物车
     */
    protected void addToCart(Bundle bundle) {
        // Posts a form to the "user"/"cartGood" endpoint with the user, city, chosen item, amount
        // and product id. Only success is reported to the user; failures are logged.
        String url = AppConfig.APIUrl("user", "cartGood");

        AjaxParams params = new AjaxParams();
        params.put("userId",BianlichengClientAplication.getUserId_2());
        params.put("city", Const.getCityCode());

        listItem item = (listItem) bundle.getParcelable("item");
        // The selected listItem goes through Gson to a JsonObject so the two selection flags can
        // be removed. The server gets only the item fields, wrapped in a one-element JSON array.
        String i = new Gson().toJson(item);

        JsonObject json = new Gson().fromJson(i,JsonObject.class);
        json.remove("isColorchicked");
        json.remove("isSizechicked");
        params.put("item", "[" + json.toString() + "]");
        // The amount comes from the popup's bundle, not from the item's stock count.
        params.put("count",""+bundle.getInt("count"));
        params.put("productId",""+data.getProductId());
        FinalHttp fh = new FinalHttp();

        AjaxCallBack<Object> cb = new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "加入购物车请求的数据===" + t.toString());
                // The reply is parsed with the favourite response class and only isSuccess is read
                // from it.
                ShouchangGoodSumbitResponse res = new Gson().fromJson((String)t, ShouchangGoodSumbitResponse.class);
                if(res.isSuccess())
                    ToastUtil.show(mContext, "加入成功");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.d(TAG, "加入购物车请求的失败===" + t.toString()+ "err" + errorNo);
            }
        };

        fh.post(url, params, cb);
    }

    /**
     * 添加到订单
     */
    protected void gotoConfirmOrder(Bundle bundle) {
        // Builds the structure ConfirmOrderActivity reads: one shop containing one product
        // containing one item. The chosen amount overwrites the item's count, and the price
        // strings are converted to doubles.
        ArrayList<CartShopInfo> cartList = new ArrayList<CartShopInfo>();
        ArrayList<CartGoodInfo> goodstList = new ArrayList<CartGoodInfo>();
        ArrayList<listItem> items = new ArrayList<listItem>();

        CartGoodInfo cartGoodInfo = new CartGoodInfo();
        cartGoodInfo.setChecked(true);
        cartGoodInfo.setLogo(data.getLogo());
        cartGoodInfo.setProductId(data.getProductId());
        cartGoodInfo.setProductName(data.getProductName());
        cartGoodInfo.setJfDk(data.getJfDk());
        cartGoodInfo.setPrice(ViewTools.StringConverDouble(data.getPrice()));
        cartGoodInfo.setOriPrice(ViewTools.StringConverDouble(data.getOriPrice()));
        listItem item = (listItem) bundle.getParcelable("item");
        // The count in the bundle is the amount the shopper chose. It replaces the stock count
        // copied into the listItem.
        item.setCount(bundle.getInt("count"));
        items.add(item);
        cartGoodInfo.setSelfItem(items);
        goodstList.add(cartGoodInfo);

        CartShopInfo object = new CartShopInfo();
        object.setList(goodstList);
        object.setShopName(data.getShop().getShopName());
        object.setId(data.getShop().getShopId());
        cartList.add(object);

        if (cartList == null || cartList.size() == 0)
            return;

        // The order screen reads the shops list under "shops" and the product's delivery code
        // under "deliverWay".
        Bundle bundleComment = new Bundle();
        bundleComment.putParcelableArrayList("shops", cartList);
        bundleComment.putString("deliverWay", data.getDeliveryWay());

        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtras(bundleComment);
        startActivity(intent);
    }


    /**
     * 加入购物车
     */
    public void addBuyCar()
    {
        // Sends the first item of the product with count "1" through GoodService on the pool
        // thread. It needs at least one item in data, and reports through the handler with
        // ADDBUY_SUCCESS or code 0.
        BianlichengClientAplication.pool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                AddCarGoodSumbitRequest req = new AddCarGoodSumbitRequest();
                req.setUserId(BianlichengClientAplication.getUserId_2());
                req.setProductId(""+data.getProductId());
                req.setCity(Const.getCityCode());

                Item item = new Item();
                item.setCount(data.getItem().get(0).getCount());
                item.setId(data.getItem().get(0).getId());
                item.setItemColType(data.getItem().get(0).getItemColType());
                item.setOriPrice(data.getItem().get(0).getOriPrice());
                item.setItemStyleType(data.getItem().get(0).getItemStyleType());
                item.setPrice(data.getItem().get(0).getPrice());

                String json = new Gson().toJson(item);
                req.setItem("["+json+"]");
                Log.v(TAG, "item is:"+json);
                req.setCount("1");

                // Runs as a blocking call, which is why the request is made on the pool thread and
                // the result goes back as a handler message.
                AddCarGoodSumbitResponse res = GoodService.cartGood(req);

                Message msg = null;
                if (res.isSuccess())
                {
                    msg =  handler.obtainMessage(ADDBUY_SUCCESS);

                } else
                {
                    // A failure carries the server description in obj, with what 0.
                    msg = handler.obtainMessage(0);
                    msg.obj = res.getResultDesc();
                }

                msg.sendToTarget();
            }
        });
    }


    /**
     * 立即购买
     */
    public void newBuy(){
        // Builds a buy request for the current id from the first item only. All order detail
        // fields (amount, address, payment and so on) are sent as empty strings, and the outcome
        // goes back as NEW_BUY_SUCCESS or code 0.
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                NewBuyGoodSumbitRequest req = new NewBuyGoodSumbitRequest();
                req.setUserId(BianlichengClientAplication.getUserId_2());
                req.setProductId(id);
                req.setCity(Const.getCityCode());

                Item item = new Item();
                item.setCount(data.getItem().get(0).getCount());
                item.setId(data.getItem().get(0).getId());
                item.setItemColType(data.getItem().get(0).getItemColType());
                item.setOriPrice(data.getItem().get(0).getOriPrice());
                item.setItemStyleType(data.getItem().get(0).getItemStyleType());
                item.setPrice(data.getItem().get(0).getPrice());
                String json = new Gson().toJson(item);
                req.setItem("[" + json + "]");

                req.setAmount("");
                req.setCount("");
                req.setName("");
                req.setMobile("");
                req.setAddress("");
                req.setRemark("");
                req.setPostWay("");
                req.setPayWay("");

                NewBuyGoodSumbitResponse res = GoodService.buy(req);

                Message msg = null;
                if (res.isSuccess()) {
                    msg = handler.obtainMessage(NEW_BUY_SUCCESS);
                } else {
                    msg = handler.obtainMessage(0);
                    msg.obj = res.getResultDesc();
                }

                msg.sendToTarget();

            }
        });

    }

    // 是否已收藏
    private boolean isSc = true;

    /**
     * 收藏或取消收藏，op为"1"时收藏
     */
    public void ShouchangSumbit(final String op) {
        // Sends the favourite change on the pool thread. op "1" adds the product and any other
        // value removes it.
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                ShouchangGoodSumbitRequest req = new ShouchangGoodSumbitRequest();
                req.setUserId(BianlichengClientAplication.getUserId_2());
                req.setProductId(id);
                req.setOp(op);

                ShouchangGoodSumbitResponse res = GoodService.shouchangGood(req);

                Message msg = null;
                if (res.isSuccess()) {
                    msg = handler.obtainMessage(SHOUCHANG_SUMBIT_SUCCESS);
                    // isSc is written before sendToTarget, so the SHOUCHANG_SUMBIT_SUCCESS case
                    // reads the value that matches this op.
                    if (op.equals("1")) isSc=true;
                    else isSc=false;

                } else {
                    msg = handler.obtainMessage(0);
                    msg.obj = res.getResultDesc();
                }

                msg.sendToTarget();

            }
        });
    }

    /**
     * 足迹
     */
    public void seeProduct(){
        // Records a view of the current product on the pool thread. With no logged-in user the
        // request carries a null user id.
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                SeeProductRequest req = new SeeProductRequest();
                if(BianlichengClientAplication.getInstance().getUser_2() == null){
                    req.setUserId(null);
                }else {
                    req.setUserId(BianlichengClientAplication.getUserId_2());
                }
                req.setProductId(id);

                SeeProductResponse res = UserService.seeProduct(req);

                Message msg = null;
                if (res != null && res.isSuccess())
                    msg = handler.obtainMessage(SEE_SUCCESS);
                else {
                    msg = handler.obtainMessage(0);
                    // A null response is turned into the string "null" by the + "", so obj is
                    // always a string here.
                    msg.obj = (res == null ? null : res.getResultDesc()) + "";
                }

                msg.sendToTarget();
            }
        });
    }

    /**
     * 每3个一组切割列表
     */
    public  List<List<Product>> group(List<Product> list){
        // Starts a new sublist at every index divisible by 3. Seven products give sizes 3, 3 and
        // 1, and an empty list gives an empty result.
        List<List<Product>> ll = new ArrayList<List<Product>>();
        List<Product> tl = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % 3 == 0) {
                tl = new ArrayList<Product>();
                ll.add(tl);
            }
            tl.add(list.get(i));
        }
        return ll;
    }

    /**
     * 设置宝贝的id---外部提供
     *
     * @param id
     */
    public void setId(String id)
    {
        Log.d(TAG, "===setid=====");
        // Scrolls back to the top before reloading, so the new product is shown from its header.
        // initLayout must already have run.
        sv_gooddetail.fullScroll(ScrollView.FOCUS_UP);
        this.id = id;
        // Reuses the same handler and holder, so the result refreshes the views already on screen.
        queryData();
        seeProduct(); // 加入足迹
    }

    public void queryData()
    {
        // The detail request runs on the shared pool; a null response is reported as a timeout
        // with what 0.
        BianlichengClientAplication.pool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Message msg = handler.obtainMessage();
                GoodDetailQueryResponse res = UserService.queryProductDetail(id);

                if (res == null) {
                    msg.what = 0;
                    msg.obj = "请求超时";
                } else if (res.isSuccess()) {
                    msg.what = DATA_QUERY_SUCCESS;

                    // data is assigned on the worker thread before the message is sent, so the
                    // handler's DATA_QUERY_SUCCESS case sees the new response.
                    data = res;
                } else {
                    msg.what = 0;
                    msg.obj = res.getResultDesc();
                }

                msg.sendToTarget();
            }
        });
    }

    /**
     * 初始化轮播的点点，首尾两页为循环用的副本不计入
     */
    private void initDotView(LinearLayout parentView, List<?> fragmentList,List<View> dotViewsList) {
        // One dot per real page: a padded list of size 5 gets 3 dots. A list of size 1 gets one
        // dot, and the dot row is made invisible.
        int dotCount;
        if (fragmentList.size() > 1) {
            dotCount = fragmentList.size() - 2;
        } else {
            dotCount = 1;
        }
        for (int i = 0; i < dotCount; i++) {
            ImageView dotView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot gets 6 pixels of margin on both sides, using the same LayoutParams width
            // and height as its content.
            params.leftMargin = 6;
            params.rightMargin = 6;
            parentView.addView(dotView, params);
            dotViewsList.add(dotView);
        }
        if(fragmentList.size() == 1){
            parentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks only index pos as active. A pos outside the list leaves every dot inactive.
     */
    private void setDotPosition(List<View> dotViewsList, int pos) {
        for (int i = 0; i < dotViewsList.size(); i++) {
            if (i == pos) {
                dotViewsList
                        .get(i)
                        .setBackgroundResource(
                                R.drawable.shape_slide_show_dot_active);
            } else {
                dotViewsList
                        .get(i)
                        .setBackgroundResource(
                                R.drawable.shape_slide_show_dot_inactive);
            }
        }
    }

    /**
     * 分享结果回调，分享失败时提示
     */
    class MySnsPostListener implements SocializeListeners.SnsPostListener{
        @Override
        public void onStart() {
        }

        /**
         * Any result code other than 200 is shown to the user together with the code.
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            if (eCode != 200) { // 分享失败
                ToastUtil.show(GoodDetailActivity.this, "分享失败[" + eCode + "]");
            }
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {

    }

    /**
     * Filled by the instance initializer below. That block runs after this field initializer, in
     * source order, so the map exists before the puts.
     */
    private Map<String,String> deliverWayMap = new HashMap<String,String>();
{
    deliverWayMap.put("1","现场消费");
    deliverWayMap.put("2","免费送货");
    deliverWayMap.put("3","收费快递");
    deliverWayMap.put("4","到店自取");
}
    /*color---*/
    private CartColorSizeSelectPopWindow popWindow;
    /**
     * Working lists shared by the cart and buy paths. They are rebuilt on each tap, and the popup
     * receives dataTypeColorList.
     */
    private ArrayList<listItem> dataTypeColorList = new ArrayList<listItem>();
    private List<String> colorDataTemp = new ArrayList<String>();
    private List<String> sizeDataTemp = new ArrayList<String>();
    private List<String> colorData = new ArrayList<String>();
    private List<String> sizeData = new ArrayList<String>();
}
