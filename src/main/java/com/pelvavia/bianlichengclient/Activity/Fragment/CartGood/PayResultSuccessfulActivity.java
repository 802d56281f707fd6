/*
 * Shows the payment-success screen with the recipient, mobile, amount and order id taken from the
 * launching Intent's extras. It then fetches a product list over HTTP with FinalHttp and parses it
 * with Gson. The products are split into pages of three for a ViewPager, with one dot indicator
 * per page. MyListener moves the active dot as pages change. The order-detail button picks its
 * target screen from a "count" extra.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Adapter.DiscoverViewPagerAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.UserAdressInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodOrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.OrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodQueryResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 支付成功后界面
 * 
 */

public class PayResultSuccessfulActivity extends BaseActivity implements
        View.OnClickListener {

    private String TAG = "PayResultSuccessfulActivity";
    private TextView tv_sjr, tv_phone, tv_realpayment;
    private String orderPrice, reciveMoblie, reciveName, orderId;
    private UserAdressInfo recipientInfo;
    private ImageLoader imageLoader = null;
    /**
     * Static, so it is shared by every instance; it holds the page index last recorded by
     * onPageSelected.
     */
    private static int c_id = 0;

    @Override
    public void initLayout() {
        setContentView(R.layout.payresult_successful_fragment);
        initTop();
        tv_sjr = (TextView) findViewById(R.id.tv_sjr);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_realpayment = (TextView) findViewById(R.id.tv_realPayment);
        findViewById(R.id.btn_order_detail).setOnClickListener(this);
        // The loader set here is used later by fillGuessLikeData, after the HTTP response arrives.
        this.imageLoader = BianlichengClientAplication.getImageLoader(this);
        findViewById(R.id.ll_guess_like).setOnClickListener(this);

    }

    private void initTop(){

        Button titleBack = (Button)findViewById(R.id.title_btn_exit);
        Button top_right =(Button)findViewById(R.id.title_btn_function);
        TextView title_bar_textview =(TextView)findViewById(R.id.title_bar_textview);
        title_bar_textview.setText("付款成功");
        titleBack.setOnClickListener(this);
        top_right.setVisibility(View.GONE);
    }
    @Override
    public void initListener() {

    }

    @Override
    public void loadMethod() {
        // The screen requires a launching Intent with an extras bundle; the strings are shown as
        // given, with no formatting.
        Bundle bundle = getIntent().getExtras();
        orderPrice = bundle.getString("orderPrice");
        reciveMoblie = bundle.getString("moblie");
        reciveName = bundle.getString("name");
        orderId = bundle.getString("orderId");
        tv_sjr.setText(reciveName);
        tv_phone.setText(reciveMoblie);
        tv_realpayment.setText(orderPrice);
        loadGuessYouLike();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_detail:// 查看订单

                Intent intent = null;

                // A "count" above 1 opens FoodOrderDetailActivity with producType 1; a count of 0
                // or 1, or a missing count, opens OrderDetailActivity. Both are given the same
                // orderId.
                if (this.getIntent().getExtras().getInt("count") > 1) {
                    intent = new Intent(this, FoodOrderDetailActivity.class);
                    intent.putExtra("producType", 1);
                } else {
                    intent = new Intent(this, OrderDetailActivity.class);
                }

                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                intent.putExtras(bundle);

                startActivity(intent);

                break;
            case R.id.title_btn_exit:
                finish();
                break;
            case R.id.ll_guess_like:
                Intent intentGuess = new Intent(PayResultSuccessfulActivity.this, GuessYouLikeActivity.class);
                startActivity(intentGuess);
                break;

            default:
                break;
        }
    }

    /**
     * 请求猜你喜欢数据
     */
    private void loadGuessYouLike() {
        String httpUrl = AppConfig.APIUrl("user", "querySurprise");
        AjaxParams params = new AjaxParams();
        params.put("userId", BianlichengClientAplication.getUserId_2());
        params.put("city", Const.getCityCode());
        // A single request for page 1 of at most 15 items; no further pages are requested.
        params.put("page", "1");
        params.put("pageSize", "15");
        FinalHttp fh = new FinalHttp();

        fh.get(httpUrl, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.v(TAG, "猜你喜欢数据t is:" + t);
                Gson gson = new Gson();
                // The success body is cast to String and parsed. Pages are built only when the
                // parsed list has items, so an empty result leaves the carousel untouched.
                GoodQueryResponse res = gson.fromJson((String) t, GoodQueryResponse.class);
                if (res != null && res.list.size() != 0) {
                    fillGuessLikeData(res.list);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.v(TAG, "猜你喜欢数据失败:" + t + "--errono-==" + errorNo);
            }
        });
    }

    private void fillGuessLikeData(List<Product> productList) {

        final LayoutInflater inflater = getLayoutInflater();
        if (productList != null && productList.size() > 0) {
            int listCount = productList.size();
            // Each ViewPager page holds up to three products in the slots rl_one, rl_second and
            // rl_three.
            int viewItemCount = 3;
            ArrayList<View> tjList = new ArrayList<View>();
            int splitCount = 0;
            // Rounds up the page count: 7 products give 7 / 3 + 1 = 3 pages, and 6 give exactly 2.
            if (listCount % viewItemCount > 0) {
                splitCount = listCount / viewItemCount + 1;
            } else {
                splitCount = listCount / viewItemCount;
            }
            for (int i = 0; i < splitCount; i++) {
                View view = inflater.inflate(R.layout.item_guess_like, null);
                ImageView iv_logo1 = (ImageView) view.findViewById(R.id.iv_logo1);
                TextView tv_price1 = (TextView) view.findViewById(R.id.tv_price1);

                // The first slot always has a product, because i * 3 < listCount holds for every
                // page index below splitCount.
                final Product mZProductItem = productList.get(i * viewItemCount);

                imageLoader.displayImage(mZProductItem.getLogo(), iv_logo1);
                tv_price1.setText(mZProductItem.getPrice());

                final RelativeLayout rlSecond = (RelativeLayout) view.findViewById(R.id.rl_second);
                final RelativeLayout rlThree = (RelativeLayout) view.findViewById(R.id.rl_three);

                // The second slot is filled when the page has a second product, and the third when
                // it has a third. With 7 products, pages 0 and 1
                // show indices 0–5 and page 2 shows only index 6.
                if (i * viewItemCount + 1 < listCount) {
                    rlSecond.setVisibility(View.VISIBLE);
                    rlThree.setVisibility(i * viewItemCount + 2 < listCount ? View.VISIBLE : View.INVISIBLE);

                    ImageView iv_logo2 = (ImageView) view.findViewById(R.id.iv_logo2);
                    TextView tv_price2 = (TextView) view.findViewById(R.id.tv_price2);

                    final Product mZProductItem1 = productList.get(i * viewItemCount + 1);

                    imageLoader.displayImage(mZProductItem1.getLogo(), iv_logo2);
                    tv_price2.setText(mZProductItem1.getPrice());

                    // Each slot's listener captures its own final Product, so a tap opens
                    // GoodDetailActivity with that product's id as a string extra.
                    rlSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PayResultSuccessfulActivity.this, GoodDetailActivity.class);
                            intent.putExtra("ID", mZProductItem1.getProductId() + "");
                            Log.d(TAG, "ID:" + mZProductItem1.getProductId());
                            startActivity(intent);
                        }
                    });

                    // Uses the same bound that decided rlThree's visibility above, so the third
                    // slot is filled only when it is shown.
                    if (i * viewItemCount + 2 < listCount) {
                    ImageView iv_logo3 = (ImageView) view.findViewById(R.id.iv_logo3);
                    TextView tv_price3 = (TextView) view.findViewById(R.id.tv_price3);

                    final Product mZProductItem2 = productList.get(i * viewItemCount + 2);

                    imageLoader.displayImage(mZProductItem2.getLogo(), iv_logo3);
                    tv_price3.setText(mZProductItem2.getPrice());

                    rlThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PayResultSuccessfulActivity.this, GoodDetailActivity.class);
                            intent.putExtra("ID", mZProductItem2.getProductId() + "");
                            Log.d(TAG, "ID:" + mZProductItem2.getProductId());
                            startActivity(intent);
                        }
                    });
                    }
                } else {
                    // The last page has only one product, so both remaining slots are hidden but
                    // keep their space, since INVISIBLE still takes part in layout.
                    rlSecond.setVisibility(View.INVISIBLE);
                    rlThree.setVisibility(View.INVISIBLE);
                }
                view.findViewById(R.id.rl_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PayResultSuccessfulActivity.this, GoodDetailActivity.class);
                        intent.putExtra("ID", mZProductItem.getProductId() + "");
                        Log.d(TAG, "ID:" + mZProductItem.getProductId());
                        startActivity(intent);
                    }
                });
                // Pages are added in product order, so page i shows products 3i to 3i+2.
                tjList.add(view);
            }
            initViewPager(tjList);
        }
    }

    /**
     * 初始化ViewPager
     *
     * @param viewlist
     */
    private void initViewPager(ArrayList<View> viewlist) {

        LinearLayout group = (LinearLayout) findViewById(R.id.guess_like_viewroup);
        ViewPager viewpager = (ViewPager) findViewById(R.id.guess_like_viewpager);
        // There is one dot per page, and the first dot starts active to match the pager's initial
        // page 0.
        ImageView imageViews[] = new ImageView[viewlist.size()];// 广告条图标
        // 动态生成小图标
        for (int i = 0; i < viewlist.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so dot spacing changes with screen density.
            param.rightMargin = 10;
            imageView.setLayoutParams(param);
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.shape_slide_show_dot_active);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.shape_slide_show_dot_inactive);
            }
            group.addView(imageView);
        }
        viewpager.setAdapter(new DiscoverViewPagerAdapter(viewlist));
        MyListener myListener = new MyListener(viewlist, imageViews);
        // The listener gets both the page list, for the modulo in onPageSelected, and the dot
        // array that it recolours.
        viewpager.setOnPageChangeListener(myListener);
    }

    /**
     * Keeps the indicator dots in step with the selected page; only onPageSelected does any work.
     */
    class MyListener implements ViewPager.OnPageChangeListener {
        private ImageView[] imageViews;
        private ArrayList<View> viewList;

        /**
         * 监听器构造函数
         *
         * @param viewList       显示在ViewPager上的View对象集合
         * @param iv 存放在ViewGroup中的缩略图标对象集合
         */
        public MyListener(ArrayList<View> viewList, ImageView iv[]) {
            this.viewList = viewList;
            this.imageViews = iv;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Indexes 0–2 are used as given; larger ones are reduced modulo the page count, which
            // leaves any index below that count unchanged, e.g. 4 with 5 pages stays 4.
            if (arg0 > 2) {
                arg0 = arg0 % viewList.size();
            }
            c_id = arg0;
            // Each pass marks the selected dot active and every other dot inactive, so exactly one
            // dot ends up active.
            for (int i = 0; i < imageViews.length; i++) {
                Log.d(TAG, "arg0===" + arg0);
                imageViews[arg0].setBackgroundResource(
                        R.drawable.shape_slide_show_dot_active);

                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(
                            R.drawable.shape_slide_show_dot_inactive);
                }
            }
            Log.e(TAG, "当前是第" + c_id + "页");
        }
    }


}
