/*
 * Shows one order's details: a header with shop, status, price and delivery data, a list of
 * ordered items, and a footer with order number, time, paid amount, remark and QR code. loadMethod
 * gets the order either as a parcelable response already in the intent or by fetching it with an
 * orderId. It then fills the shared list field, refreshes MyAdapter and writes the header and
 * footer views through setOrderDetail. Tapping an item row opens a goods, food or movie detail
 * screen chosen by the item's product type, falling back to the intent's "producType" extra.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ItemOrderdetail;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryOrderDetailResponse;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 订单详情
 */
public class FoodOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private String orderId;
    /**
     * Ordered items shared with MyAdapter. It is null until an order is loaded, and the adapter
     * treats null as zero rows.
     */
    public ArrayList<ItemOrderdetail> list;

    private MyAdapter adapter;


    private static final String TAG = FoodOrderDetailActivity.class.getSimpleName();
    private Handler handler = null;

    private TextView tv_shopName, tv_status, tvOrderPricej, tv_recipient, tv_adress, tv_phone;
    private ImageView iv_shop;// 店铺logo

    //footView
    private TextView tv_order_number, tv_order_time, tv_order_price1, tv_remark;
    private ImageView iv_order_qr_code;
    /**
     * Set only from the network response. It is logged on item clicks, but the navigation choice
     * uses the item's own type or the intent extra instead.
     */
    private String productType;


    @Override
    public void initLayout() {
        setContentView(R.layout.food_order_detail_fragment);
        mListView = (ListView) findViewById(R.id.lv);
        imageLoader = BianlichengClientAplication.getImageLoader(this);
        imageLoader.setDefaultImageId(R.drawable.default_icon);

        // Header and footer are added before setAdapter. The list then counts the header as
        // position 0, which the click handler offsets.
        initListHeaderView();
        initListFooderView();
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        initTop();
        /*
         * 订单详情跳转
		 * @param producttype 1 商品 2 餐饮 3 电影
		 * @param productId 商品id 电影id 餐饮 id
		 */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view; header and footer have no item
                if (position < 1 || position > adapter.getCount()) {
                    return;
                }
                Intent intent = null;
                // Subtract one to skip the header when indexing the adapter's list.
                ItemOrderdetail item = adapter.getItem(position - 1);
                Log.d(TAG, "ID:" + item.productId);
                int pt;
                // An item without its own type uses the "producType" extra, defaulting to 1
                // (goods); the payment success screen passes 2.
                if (ViewTools.strIsEmpty(item.productType)) {
                    pt = getIntent().getIntExtra("producType", 1);
                } else {
                    pt = ViewTools.StringConverInt(item.productType);
                }

                Log.d(TAG, "---productType===" + productType);

                // Goods and food screens receive the id as a String under "ID", while the movie
                // screen gets productId under "productId". Any other type leaves intent null, so
                // nothing opens.
                if (pt == 1) {
                    intent = new Intent(FoodOrderDetailActivity.this, GoodDetailActivity.class);
                    intent.putExtra("ID", "" + item.productId);
                } else if (pt == 2) {
                    intent = new Intent(FoodOrderDetailActivity.this, FoodDetaiActivity.class);
                    intent.putExtra("ID", "" + item.productId);
                } else if (pt == 3) {
                    intent = new Intent(FoodOrderDetailActivity.this, MovieDetailActivity.class);
                    Log.d(TAG, "---dianyind===");
                    intent.putExtra("productId", item.productId);

                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });


    }

    private void initListFooderView() {
        Log.d(TAG, "==============initListFooderView==========");
        View fooderView = LayoutInflater.from(this).inflate(R.layout.fooderview_food_order_detail, null);
        iv_order_qr_code = (ImageView) fooderView.findViewById(R.id.iv_order_qr_code);
        tv_order_number = (TextView) fooderView.findViewById(R.id.tv_order_number);
        tv_order_time = (TextView) fooderView.findViewById(R.id.tv_order_time);
        tv_order_price1 = (TextView) fooderView.findViewById(R.id.tv_order_price1);

        tv_remark = (TextView) fooderView.findViewById(R.id.tv_remark);

        mListView.addFooterView(fooderView);

    }

    private void initListHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.headerview_food_order_detail, null);

        iv_shop = (ImageView) headerView.findViewById(R.id.iv_shop);
        tv_shopName = (TextView) headerView.findViewById(R.id.iv_shop_title);
        tv_status = (TextView) headerView.findViewById(R.id.tv_status);

        tvOrderPricej = (TextView) headerView.findViewById(R.id.tv_order_price);
        tv_recipient = (TextView) headerView.findViewById(R.id.tv_recipient);
        tv_adress = (TextView) headerView.findViewById(R.id.tv_adress);
        tv_phone = (TextView) headerView.findViewById(R.id.tv_phone);

        mListView.addHeaderView(headerView);
    }

    private void initTop() {
        Button titleBack = (Button) findViewById(R.id.title_btn_exit);
        Button top_right = (Button) findViewById(R.id.title_btn_function);
        TextView top_title = (TextView) findViewById(R.id.title_bar_textview);

        // The title is written as hint text, so it appears in the title bar's hint style.
        top_title.setHint("订单详情");
        top_right.setVisibility(View.GONE);
        titleBack.setOnClickListener(this);
    }

    @Override
    public void initListener() {


    }

    @Override
    public void loadMethod() {
        // There are three sources in priority order. A full parcelable response under
        // "orderDetails" is shown at once with no request; otherwise an "orderId" string triggers
        // a network query; otherwise only the "ORDER_NUMBER" extra is logged and the screen stays
        // empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getParcelable("orderDetails") != null) {
            Log.d(TAG, "bunndle is not null");
            QueryOrderDetailResponse res = bundle.getParcelable("orderDetails");
            Log.d(TAG, "==shopMobile=" + res.shopMobile + "--shopUserId=" + res.shopUserId);
            list = res.list;
            Log.d(TAG, "itemdetail=" + res.list);
            // Needs the adapter and the header and footer views created in initLayout, so
            // initLayout must have run before this point.
            adapter.notifyDataSetChanged();
            //must to set orderDetail
            setOrderDetail(res);
        } else if (bundle != null && bundle.getString("orderId") != null) {
            Log.d(TAG, "orderid is not null-===orderdeatilActivity");
            //must to get Data
            queryOrderDetail();
        } else {
            String orderNumber = getIntent().getStringExtra("ORDER_NUMBER");
            Log.v(TAG, "orderNumber is:" + orderNumber);
        }
    }

    private void queryOrderDetail() {
        orderId = getIntent().getStringExtra("orderId");
        String url = AppConfig.APIUrl("user", "queryOrderDetail");
        AjaxParams params = new AjaxParams();
        params.put("orderId", orderId);

        FinalHttp fhHttp = new FinalHttp();
        // GET request to the user/queryOrderDetail endpoint with orderId as the only parameter.
        // The callback runs after the reply, so the views stay empty until then.
        fhHttp.get(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.d(TAG, "订单详情查询==" + t);

                // Writes the raw response into orderDetail.txt in the app's private files
                // directory before parsing, replacing any earlier copy.
                saveFile(FoodOrderDetailActivity.this.getFilesDir(), t.toString());

                // The callback result is cast to String, so the response must arrive as text for
                // Gson to map it.
                QueryOrderDetailResponse res = new Gson().fromJson((String) t, QueryOrderDetailResponse.class);

                list = res.list;
                productType = res.productType;

                adapter.notifyDataSetChanged();
                setOrderDetail(res);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure is only logged; no message is shown and the screen keeps its empty
                // state.
                Log.d(TAG, "订单详情查询=请求失败=" + t + "errorNo-==" + errorNo);
            }
        });
    }

    /**
     * Fills the header and footer from one response, showing the amount twice: as order amount in
     * the header and as paid amount in the footer. An empty remark hides the remark line;
     * otherwise a black label is prepended through Html.fromHtml. The shop logo loads only when
     * non-null, and the QR code only when non-empty.
     */
    protected void setOrderDetail(QueryOrderDetailResponse res) {

        tvOrderPricej.setText("订单金额：￥" + res.amount);
        tv_recipient.setText("收货人：" + res.receiveName);
        tv_adress.setText("收货地址：" + res.address);
        tv_phone.setText("联系电话：" + res.mobile);
        if (ViewTools.strIsEmpty(res.remark)) {
            tv_remark.setVisibility(View.GONE);
        } else {
            tv_remark.setText(Html.fromHtml("<font size='18' color='#000000'>备注：</font>" + res.remark));
        }

        if (tv_order_number != null) {
            tv_order_number.setText("订单编号：" + res.orderId);
        }
        tv_order_time.setText("成交时间：" + res.createTime);
        tv_order_price1.setText("实付款：" + res.amount);

        if (res.shopLogo != null) {
            imageLoader.displayImage(res.shopLogo, iv_shop);
        }

        if (!ViewTools.strIsEmpty(res.userQrCode)) {
            imageLoader.displayImage(res.userQrCode, iv_order_qr_code);

        }

        tv_shopName.setText(res.shopName);
        tv_status.setText(getStatusText(res.payStatus));

    }

    /**
     * Maps a numeric pay status to its label: "0" awaiting payment, "1" paid, "2" refunding, "3"
     * refunded. Null or empty gives an empty string. Any other number falls to the default case
     * and returns the original string, so "5" shows as "5".
     */
    private String getStatusText(String status) {

        if (ViewTools.strIsEmpty(status)) {
            status = "";
            return status;
        }
        int s = ViewTools.StringConverInt(status);
        switch (s) {
            case 0:
                status = "待付款";
                break;
            case 1:
                status = "买家已付款";
                break;
            case 2:
                status = "退款中";
                break;
            case 3:
                status = "退款完成";
                break;

            default:
                break;
        }
        return status;
    }

    /**
     * Writes the text to orderDetail.txt at the root of external storage, overwriting it; errors
     * are printed and swallowed.
     */
    private static void saveFile(String json_str) {

        try {
            File sdCardDir = Environment.getExternalStorageDirectory();
            FileWriter fw = new FileWriter(sdCardDir + "/orderDetail.txt");
            fw.flush();
            fw.write(json_str);
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * FileWriter truncates an existing file. The finally block closes the writer even if writing
     * fails, and all errors are only printed, so a failed save never stops the caller.
     */
    private static void saveFile(File dir, String json_str) {

        FileWriter fw = null;
        try {
            fw = new FileWriter(new File(dir, "orderDetail.txt"));
            fw.flush();
            fw.write(json_str);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_exit:
                finish();
                break;

            default:
                break;
        }

    }


    /**
     * Lists only the ordered items; the header and footer are added to the ListView separately and
     * are not counted here.
     */
    class MyAdapter extends BaseAdapter {

        LayoutInflater inflat = LayoutInflater.from(FoodOrderDetailActivity.this);

        public MyAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // Reports zero rows while list is null, so the list can be drawn before any order
            // arrives.
            return null == list ? 0 : list.size();
        }

        @Override
        public ItemOrderdetail getItem(int position) {
            // Indexes list directly, so callers must pass a position already adjusted for the
            // header.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler looks up items by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates a row only when no recycled view is given, and stores its ViewHolder as the
            // tag so reused rows skip the findViewById lookups.
            if (null == convertView) {
                convertView = inflat.inflate(R.layout.item_food_list, null);
                vh = new ViewHolder();
                vh.fromView(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            if (null != list) {
                vh.setVale(list.get(position));
            }
            return convertView;
        }

    }

    class ViewHolder {
        private ImageView iv_goods_ic;
        private TextView tv_goods_name, tv_color_size, tv_goods_price, tv_goods_count;

        public void fromView(View view) {

            tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            tv_color_size = (TextView) view.findViewById(R.id.tv_color_size);
            tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
            tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
            iv_goods_ic = (ImageView) view.findViewById(R.id.iv_goods_ic);

        }

        /**
         * Row texts put "￥" before the price and "×" before the count. The colour line joins
         * itemCol and itemStyle with two spaces, so red and XL become "颜色分类：red  XL".
         */
        public void setVale(ItemOrderdetail item) {
            setImage(iv_goods_ic, item.logo);
            tv_goods_name.setText(item.productName);
            tv_goods_price.setText("￥" + item.price);
            tv_goods_count.setText("×" + item.PCount);
            tv_color_size.setText("颜色分类：" + item.itemCol + "  " + item.itemStyle);
        }
    }

}
