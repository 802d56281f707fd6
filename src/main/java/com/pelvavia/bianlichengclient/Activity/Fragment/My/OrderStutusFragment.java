/*
 * Shows the signed-in user's orders for one set of filters (status, review flag, pay status and an
 * optional type) in a list that refreshes on pull-down and loads the next page on pull-up.
 * onCreateView reads the filters back from the arguments, builds the views, then loadMethod
 * creates a shared handler and the adapter and posts the first page request; the JSON reply is
 * parsed with Gson into the shared list that the adapter draws. Row buttons run UserService calls
 * on the application pool, and each job posts a Message whose what code tells the handler to show
 * a toast, drop a row, open a detail screen or start a UnionPay, Alipay or balance payment. The
 * pay dialog, the payment-icon clicks and the pay job share allPrice, jifen, cbjf and payMether,
 * so the dialog must be set up before the pay job reads them.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unionpay.UPPayAssistEx;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.PayResult;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.ZfbPayDemo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodOrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.CancleShopOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.CancleShopOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.DeleteOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.DeleteOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryOrderDetailRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryOrderDetailResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ReceiveOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ReceiveOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.RemindShopOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.RemindShopOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ShopDeliveryGoodsRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ShopDeliveryGoodsResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderListResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.StringUtils;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

// 订单状态Fragment
@SuppressLint("ValidFragment")
public class OrderStutusFragment extends Fragment implements Observer, OnItemClickListener, OnClickListener {
    /**
     * Log tag; the class's simple name.
     */
    private static final String TAG = OrderStutusFragment.class.getSimpleName();

    /**
     * Host activity, cast and stored by setContentView; used as the context for dialogs, intents,
     * toasts and the handler, and checked in the list reply so a reply that arrives while it is
     * null is dropped.
     */
    private BaseActivity mActivity;

    private PullToRefreshListView mListView;
    /**
     * Inner adapter that reads the outer list field directly, so replacing that reference is seen
     * on the next notifyDataSetChanged.
     */
    private OrderInfoAdapter oderinfoAdapter;
    /**
     * Orders on screen; null until the first non-empty reply, replaced on a refresh, appended to
     * on load-more, and shrunk by the handler after cancel or delete.
     */
    private ArrayList<ZMyOrderResponse> list;
    /**
     * Last type received through update, sent with every refresh and page load; while it is empty
     * no type parameter is sent at all.
     */
    public String oldType = "";
    /**
     * Server filter for this tab, rewritten from the arguments in onCreateView; the value "2" also
     * adds the pay footer under the list.
     */
    public String status = "";
    /**
     * Review-flag filter; like the other string filters it is left out of the request when empty.
     */
    private String isPl = "";
    private String payStatus = "";
    /**
     * Time range filters; nothing in the shown code sets them, so they stay empty and are never
     * sent.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Page size sent with every list request, as a string.
     */
    private String pageSize = "10";

    /**
     * One-based page number sent with each list request. A refresh or type change resets it to 1,
     * pull-up increments it before the request, and a failed load-more takes it back, e.g. a
     * failure while asking for page 3 leaves it at 2 so the next pull-up asks for 3 again.
     */
    protected Integer queryPage = 1;
    /**
     * Row index written by receiveShopOrderData on a pool thread and read by the payment-success
     * case of the handler.
     */
    private int positionNew;
    /**
     * Footer view, added only for the status "2" tab.
     */
    private View footerView;
    protected ImageLoader imageLoader = null;
    /**
     * Points checkbox of the most recently opened pay dialog; the pay job reads its checked state
     * when it runs, not when the dialog closed.
     */
    public CheckBox cbjf;
    /**
     * Payment-method icons of the most recently opened pay dialog; onClick and initdefaultSelect
     * toggle their selected state to show the chosen method.
     */
    private ImageView rbYinlianPay, rbZhifubaoPay, rbyuePay;
    private int payway = 5;// 5 余额支付，3 银联支付 ，4 支付宝支付
    /**
     * Sent as the transType of the pay request and picked again after success to choose which
     * handler branch continues the payment.
     */
    private int payMether = 2;// 1支付宝，2 银联，4 余额

    /**
     * what codes used by the background jobs to tell the handler which result arrived; every
     * failure is posted with what 0 instead.
     */
    private static final int CANCEL_QUERY_DATA_SUCCESS = 1;// 取消
    private static final int REMIEND_QUERY_DATA_SUCCESS = 2;// 提醒
    private static final int ORDER_DETAIL_QUERY_DATA_SUCCESS = 3;// 订单详情
    private static final int RECEIVE_QUERY_DATA_SUCCESS = 4;// 确认收货
    private static final int DELECT_ORDER_QUERY_DATA_SUCCESS = 5;// 删除订单
    private static final int DISCUSS_PRODUCT_ORDER_QUERY_DATA_SUCCESS = 6;// 商品订单的评论
    private static final int PAY_ORDER_QUERY_DATA_SUCCESS = 7;// 支付
    /**
     * These two are not posted to the handler; queryOrder takes them to decide between replacing
     * the list and appending to it.
     */
    private static final int DATA_LOAD_MORE_QUERY_SUCCESS = 8;// 加载更多
    private static final int DATA_PULLDOWN_QUERY_SUCCESS = 9;// 下拉刷新
    private static final int NO_MORE_DATA = 10;// 没有数据了
    /**
     * Posted after a successful pay request with transType 2; obj carries the transaction number
     * for UnionPay.
     */
    private final int TN_QUERY_SUCCESS = 11;// 银联tn获取成功
    /**
     * Posted after a successful pay request with transType 1; obj carries the string handed to
     * ZfbPayDemo.
     */
    private final int PAY_TYPE_ALIPAY = 21;//支付宝支付请求成功

    /**
     * Posted after a successful pay request with transType 4; the handler only shows a success
     * toast.
     */
    private final int PAY_TYPE_YUEACOUNT = 31;// 余额
    /**
     * These two are compared with the value UPPayAssistEx.startPay returns; a match makes the
     * handler offer to install the UnionPay plugin.
     */
    private final int PLUGIN_NEED_UPGRADE = 32;// 插件更新
    public final int PLUGIN_NOT_INSTALLED = 33;// 插件未安装
    /**
     * what code handed to ZfbPayDemo together with the handler, so the Alipay result string comes
     * back to the ZFB_PAY_FLAG case.
     */
    private final int ZFB_PAY_FLAG = 34;

    /**
     * Posted when the return request succeeds; the handler only shows a toast.
     */
    private final int ORDER_BACK_GOOD = 35;//申请退货成功

    /**
     * Passed unchanged as the last argument of UPPayAssistEx.startPay.
     */
    private String mode = "00";
    /**
     * Amount for the order in the open pay dialog: parsed from its amount, lowered or raised when
     * the points box is toggled, compared with the balance, and sent with two decimals in the pay
     * request and to Alipay.
     */
    private double allPrice;
    /**
     * Built in loadMethod and handed to the adapter, so every row job posts its result to this one
     * handler.
     */
    protected AppBaseHandler handler;
    protected int requestType;
    /**
     * Account balance read once in loadMethod from the application property "balance"; only the
     * balance payment choice checks it.
     */
    private double balance;
    /**
     * Points usable on the order in the open pay dialog, after the cap applied in showPayDialog;
     * 100 points count as one unit of price.
     */
    public Double jifen;
    /**
     * Amount string of the order most recently sent to the pay job.
     */
    private String price;
    String userName;
    private ViewPager mPager;

    /** The system recreates the fragment with this one; its filter comes back from its arguments. */
    public OrderStutusFragment() {
    }

    /**
     * Keeps the three filters both in fields and in the arguments bundle, in the order status,
     * isPl, payStatus, which onCreateView reads back by index; the pager is only kept in a field.
     */
    public OrderStutusFragment(String _mStatus, String _isPl, String _payStatus, ViewPager pager) {
        mPager = pager;
        status = _mStatus;
        isPl = _isPl;
        payStatus = _payStatus;
        Bundle args = new Bundle();
        args.putStringArray("filter", new String[] { _mStatus, _isPl, _payStatus });
        setArguments(args);
    }

    /**
     * 创建Fragment中显示的View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments overwrite the fields, so a recreated fragment gets the same filters back;
        // index 0, 1 and 2 must stay in the order the constructor writes them.
        String[] filter = getArguments().getStringArray("filter");
        status = filter[0];
        isPl = filter[1];
        payStatus = filter[2];

        // Must run first: it sets mActivity, which initLayout uses to inflate the footer and
        // loadMethod uses to build the handler.
        View view = setContentView(inflater, container, savedInstanceState);
        // The image loader has to exist before the adapter draws any row, and it is set before
        // loadMethod creates the adapter.
        imageLoader = BianlichengClientAplication.getImageLoader(getActivity());
        initLayout(view);
        initListener();
        // Comes last because it attaches the adapter and refresh listener to the list view found
        // by initLayout and then starts the first request.
        loadMethod();
        return view;
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    public void initLayout(View view) {
        // The pull-to-refresh wrapper; footers go on the inner ListView it returns from
        // getRefreshableView.
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv);
        if (status.equals("2")) {
            // Inflated without a parent; the list's addFooterView supplies the layout parameters.
            footerView = LayoutInflater.from(mActivity).inflate(R.layout.footerview_all_pay, null);
            ListView lv = mListView.getRefreshableView();
            lv.addFooterView(footerView);
        }
    }

    public void initListener() {
        // Row taps go to onItemClick, which does nothing; every order action is on a row button.
        mListView.setOnItemClickListener(this);
    }

    /**
     * 数据更新
     */
    public void loadMethod() {
        // Read once per view creation, so a balance change is not seen by the balance payment
        // check until the view is built again.
        balance = ViewTools.StringConverDouble(BianlichengClientAplication
                .getInstance().getProperty("balance"));
        // Background jobs post here with what naming the result, obj carrying the order, response
        // or payment string, and arg1 carrying the product type for the detail case.
        handler = new AppBaseHandler(mActivity) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PAY_ORDER_QUERY_DATA_SUCCESS:

                        Toast.makeText(getActivity(), "付款成功！", Toast.LENGTH_SHORT)
                                .show();

                        // Removes by index, unlike cancel and delete below, which remove by the
                        // order object.
                        list.remove(positionNew);
                        oderinfoAdapter.notifyDataSetChanged();
                        break;
                    case DELECT_ORDER_QUERY_DATA_SUCCESS:

                        Toast.makeText(getActivity(), "删除订单成功！", Toast.LENGTH_SHORT)
                                .show();

                        // ArrayList.remove(Object) drops the first element equal to the order the
                        // job captured, so rows inserted or removed in the meantime do not change
                        // which one goes.
                        list.remove(msg.obj);
                        oderinfoAdapter.notifyDataSetChanged();
                        break;
                    case RECEIVE_QUERY_DATA_SUCCESS:

                        Toast.makeText(getActivity(), "确认收货成功！", Toast.LENGTH_SHORT)
                                .show();

                        // The row stays in the list; it only changes after a refresh.
                        break;
                    case REMIEND_QUERY_DATA_SUCCESS:
                        Toast.makeText(getActivity(), "已经提醒卖家发货！",
                                Toast.LENGTH_SHORT).show();

                        break;
                    case ORDER_DETAIL_QUERY_DATA_SUCCESS:
                        // The default screen; a product type other than 1, 2 or 3 keeps it.
                        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                        QueryOrderDetailResponse res = (QueryOrderDetailResponse) msg.obj;
                        int type = msg.arg1;
                        // Types 1 and 3 choose by item count, e.g. a count of "3" opens
                        // FoodOrderDetailActivity and a count of "1" opens OrderDetailActivity;
                        // type 2 always opens FoodOrderDetailActivity.
                        if (type == 1 || type == 3) {
                            int count = ViewTools.StringConverInt(res.getCount());
                            if (count > 1) {
                                intent = new Intent(mActivity, FoodOrderDetailActivity.class);
                            } else {
                                intent = new Intent(mActivity,
                                        OrderDetailActivity.class);
                            }
                        } else if (type == 2) {
                            intent = new Intent(mActivity,
                                    FoodOrderDetailActivity.class);
                            // Only type 2 passes the product type on to the detail screen.
                            intent.putExtra("producType", type);

                        }
                        Bundle mBundle = new Bundle();
                        // The whole detail response travels to the next screen as a Parcelable
                        // under "orderDetails".
                        mBundle.putParcelable("orderDetails", res);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        break;
                    case CANCEL_QUERY_DATA_SUCCESS:

                        Toast.makeText(getActivity(), "取消订单成功！", Toast.LENGTH_SHORT)
                                .show();

                        list.remove(msg.obj);
                        oderinfoAdapter.notifyDataSetChanged();

                        break;
                    case ZFB_PAY_FLAG:
                        // obj is the result string ZfbPayDemo posts back with ZFB_PAY_FLAG.
                        PayResult payResult = new PayResult((String) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastUtil.show(mActivity, "支付成功");
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            ToastUtil.show(mActivity, "支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtil.show(mActivity, "支付失败");

                        }
                        break;
                    case PAY_TYPE_YUEACOUNT:
                        ToastUtil.show(mActivity, "支付成功");
                        break;
                    case PAY_TYPE_ALIPAY:
                        // obj is the value from getTn of the pay response; the amount given to
                        // Alipay is the current allPrice with two decimals.
                        String zfbtn = msg.obj.toString();
                        Log.e(TAG, "zfbtn is:" + zfbtn);
                        // Passing this handler and ZFB_PAY_FLAG routes the Alipay outcome back
                        // into this switch.
                        ZfbPayDemo pay = new ZfbPayDemo(mActivity, handler,
                                ZFB_PAY_FLAG);
                        pay.pay(zfbtn, ViewTools.preciseTwo(allPrice));
                        break;
                    case TN_QUERY_SUCCESS:
                        String tn = msg.obj.toString();
                        Log.e(TAG, "tn is:" + tn);
                        // Starts the UnionPay plugin with the transaction number from the pay
                        // response and the fixed mode.
                        int ret = UPPayAssistEx.startPay(mActivity, null, null,
                                tn, mode);

                        if (ret == PLUGIN_NEED_UPGRADE
                                || ret == PLUGIN_NOT_INSTALLED) {
                            Log.e(TAG,
                                    "plugin not found or need upgrade!!!");
                            // 显示对话框
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle("提示");
                            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

                            // The button labelled 确定 is registered as the negative button and
                            // installs the plugin; the one labelled 取消 is the positive button and
                            // only closes the dialog.
                            builder.setNegativeButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            UPPayAssistEx.installUPPayPlugin(mActivity);
                                            dialog.dismiss();
                                        }
                                    });

                            builder.setPositiveButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }

                        // Logged for every return value, whether or not the install dialog was
                        // shown.
                        Log.e("TAG", "ret is：" + ret);
                        break;
                    case ORDER_BACK_GOOD:
                        ToastUtil.show(mActivity, "申请退货成功！");
                        break;
                    default:
                        break;
                }
                // Runs after every case, and is the only handling for failures, which arrive with
                // what 0 and the server's result text in obj.
                super.handleMessage(msg);
            }
        };

        // The adapter posts all its job results to this handler.
        oderinfoAdapter = new OrderInfoAdapter(handler);
        mListView.setAdapter(oderinfoAdapter);

        // BOTH lets the list fire pull-down for a first-page refresh and pull-up for the next
        // page.
        mListView.setMode(Mode.BOTH);
        mListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A refresh always restarts at page 1 with the last type from update.
                        queryPage = 1;
                        queryOrder(oldType, DATA_PULLDOWN_QUERY_SUCCESS);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Incremented before the request; a failed request takes it back in
                        // onFailure.
                        queryPage++;
                        queryOrder(oldType, DATA_LOAD_MORE_QUERY_SUCCESS);
                    }
                });
        // The first load sends an empty type, which checkNullAndPutParam leaves out of the
        // request.
        queryOrder("", DATA_PULLDOWN_QUERY_SUCCESS);

    }

    public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // The host must be a BaseActivity or this cast throws ClassCastException.
        mActivity = (BaseActivity) getActivity();

        // Inflated with attachToRoot false; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.orderstutus_fragment, container, false);
    }

    public class OrderInfoAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private AppBaseHandler handler;

        public OrderInfoAdapter(AppBaseHandler handler) {
            this.handler = handler;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // An empty list is shown while no reply has filled the list yet.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view gets its children looked up once and cached in a holder on its tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the row layout's own root parameters are not
                // applied against the list.
                convertView = inflater.inflate(R.layout.item_order, null);
                viewHolder.tv_color_size = (TextView) convertView
                        .findViewById(R.id.tv_color_size);
                viewHolder.iv_goods_ic = (ImageView) convertView
                        .findViewById(R.id.iv_goods_ic);
                viewHolder.tv_goods_count = (TextView) convertView
                        .findViewById(R.id.tv_goods_count);
                viewHolder.tv_goods_counts = (TextView) convertView
                        .findViewById(R.id.tv_goods_counts);
                viewHolder.tv_goods_name = (TextView) convertView
                        .findViewById(R.id.tv_goods_name);
                viewHolder.tv_pay_money = (TextView) convertView
                        .findViewById(R.id.tv_pay_money);
                viewHolder.tv_store_name = (TextView) convertView
                        .findViewById(R.id.tv_store_name);
                viewHolder.tv_title_right = (TextView) convertView
                        .findViewById(R.id.tv_right);
                viewHolder.cb_choice = (CheckBox) convertView
                        .findViewById(R.id.cb_choice);
                viewHolder.btn_cancel_order = (Button) convertView
                        .findViewById(R.id.btn_cancel_order);
                viewHolder.btn_order_detail = (Button) convertView
                        .findViewById(R.id.btn_order_detail);
                viewHolder.btn_pay = (Button) convertView
                        .findViewById(R.id.btn_pay);
                viewHolder.btn_remind_order = (Button) convertView
                        .findViewById(R.id.btn_remind_order);
                viewHolder.btn_receive_order = (Button) convertView
                        .findViewById(R.id.btn_receive_order);
                viewHolder.btn_discuss_order = (Button) convertView
                        .findViewById(R.id.btn_discuss_order);
                viewHolder.btn_delect_order = (Button) convertView
                        .findViewById(R.id.btn_delect_order);
                viewHolder.tv_pay_price = (TextView) convertView.findViewById(R.id.tv_pay_price);
                viewHolder.btn_rebackorder = (Button) convertView
                        .findViewById(R.id.btn_rebackorder);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The order is read at bind time; the button listeners below capture only the position
            // and read the list again when tapped.
            final ZMyOrderResponse mZMyOrderResponse = list.get(position);
            // The image is only requested when the order has a logo.
            if (!StringUtils.isEmpty(mZMyOrderResponse.logo)) {
                imageLoader.displayImage(mZMyOrderResponse.logo,
                        viewHolder.iv_goods_ic);
            }

            // Style line built from the colour and style fields joined by a space.
            viewHolder.tv_color_size.setText("颜色分类："
                    + mZMyOrderResponse.itemCol + " "
                    + mZMyOrderResponse.itemStyle);
            viewHolder.tv_goods_count.setText(String.valueOf(mZMyOrderResponse.count));
            viewHolder.tv_goods_counts.setText("共" + mZMyOrderResponse.count
                    + "件商品");
            viewHolder.tv_goods_name.setText(mZMyOrderResponse.productName);
            Log.d(TAG, "");
            // Amount shown exactly as the server sent it.
            viewHolder.tv_pay_money.setText(mZMyOrderResponse.amount);
            viewHolder.tv_store_name.setText(mZMyOrderResponse.shopName);
            // Price shown with a currency sign in front of the raw string.
            viewHolder.tv_pay_price.setText("￥" + mZMyOrderResponse.price);
            // A recycled row keeps the last order's buttons: they start GONE and the status branches
            // show their own; a status that matches no branch offers only the detail.
            viewHolder.btn_pay.setVisibility(View.INVISIBLE);
            viewHolder.btn_delect_order.setVisibility(View.GONE);
            viewHolder.btn_discuss_order.setVisibility(View.GONE);
            viewHolder.btn_receive_order.setVisibility(View.GONE);
            viewHolder.btn_remind_order.setVisibility(View.GONE);
            viewHolder.btn_cancel_order.setVisibility(View.GONE);
            viewHolder.btn_rebackorder.setVisibility(View.GONE);

            // Label for the row's status text; stays empty when the status matches no branch
            // below.
            String statusDes = "";
            // 判断订单状态显示按钮
            if (mZMyOrderResponse.status.equals("0")) {// 待付款
                statusDes = "待付款";
                viewHolder.btn_pay.setVisibility(View.VISIBLE);
                viewHolder.btn_delect_order.setVisibility(View.GONE);
                viewHolder.btn_discuss_order.setVisibility(View.GONE);
                viewHolder.btn_receive_order.setVisibility(View.GONE);
                viewHolder.btn_remind_order.setVisibility(View.GONE);
                viewHolder.btn_cancel_order.setVisibility(View.VISIBLE);
                viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
                viewHolder.btn_rebackorder.setVisibility(View.GONE);
            } else if (mZMyOrderResponse.status.equals("1")) {// "待发货"
                statusDes = "待发货";
                viewHolder.btn_pay.setVisibility(View.GONE);
                viewHolder.btn_delect_order.setVisibility(View.GONE);
                viewHolder.btn_discuss_order.setVisibility(View.GONE);
                viewHolder.btn_receive_order.setVisibility(View.GONE);
                viewHolder.btn_remind_order.setVisibility(View.VISIBLE);
                viewHolder.btn_cancel_order.setVisibility(View.GONE);
                viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
                viewHolder.btn_rebackorder.setVisibility(View.VISIBLE);
            } else if (mZMyOrderResponse.status.equals("3")) {// 待收货
                statusDes = "待收货";
                viewHolder.btn_pay.setVisibility(View.GONE);
                viewHolder.btn_delect_order.setVisibility(View.GONE);
                viewHolder.btn_discuss_order.setVisibility(View.GONE);
                viewHolder.btn_receive_order.setVisibility(View.VISIBLE);
                viewHolder.btn_remind_order.setVisibility(View.GONE);
                viewHolder.btn_cancel_order.setVisibility(View.GONE);
                viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
                viewHolder.btn_rebackorder.setVisibility(View.VISIBLE);
            } else if (mZMyOrderResponse.status.equals("4")
                    && mZMyOrderResponse.isPl.equals("0")) {// 待评价
                // Reached only for status "4" with isPl "0"; because this test comes before the
                // plain "4" test, a status "4" order with any other isPl falls through to 已完成.
                statusDes = "待评价";
                viewHolder.btn_pay.setVisibility(View.GONE);
                viewHolder.btn_delect_order.setVisibility(View.VISIBLE);
                viewHolder.btn_discuss_order.setVisibility(View.VISIBLE);
                viewHolder.btn_receive_order.setVisibility(View.GONE);
                viewHolder.btn_remind_order.setVisibility(View.GONE);
                viewHolder.btn_cancel_order.setVisibility(View.GONE);
                viewHolder.btn_rebackorder.setVisibility(View.GONE);
                viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
            } else if (mZMyOrderResponse.status.equals("5")
                    && mZMyOrderResponse.isPl.equals("0")) {// 退款
                // Needs isPl "0" as well; a status "5" order with another isPl matches no branch
                // and keeps only the reset buttons and an empty label.
                statusDes = "待退款";
                viewHolder.btn_pay.setVisibility(View.GONE);
                viewHolder.btn_delect_order.setVisibility(View.GONE);
                viewHolder.btn_discuss_order.setVisibility(View.GONE);
                viewHolder.btn_receive_order.setVisibility(View.GONE);
                viewHolder.btn_remind_order.setVisibility(View.GONE);
                viewHolder.btn_cancel_order.setVisibility(View.GONE);
                viewHolder.btn_rebackorder.setVisibility(View.GONE);
                viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
            } else if (mZMyOrderResponse.status.equals("4")) {// "已完成"
                // Leaves the pay button at the INVISIBLE set at the top of this method.
                statusDes = "已完成";
                viewHolder.btn_delect_order.setVisibility(View.VISIBLE);
                viewHolder.btn_discuss_order.setVisibility(View.GONE);
                viewHolder.btn_receive_order.setVisibility(View.GONE);
                viewHolder.btn_remind_order.setVisibility(View.GONE);
                viewHolder.btn_cancel_order.setVisibility(View.GONE);
                viewHolder.btn_rebackorder.setVisibility(View.GONE);
            } else if (mZMyOrderResponse.status.equals("6")) {// "已取消"
                statusDes = "已取消";
                // A cancelled order can only be deleted or viewed.
                viewHolder.btn_delect_order.setVisibility(View.VISIBLE);
                viewHolder.btn_discuss_order.setVisibility(View.GONE);
                viewHolder.btn_receive_order.setVisibility(View.GONE);
                viewHolder.btn_remind_order.setVisibility(View.GONE);
                viewHolder.btn_cancel_order.setVisibility(View.GONE);
                viewHolder.btn_rebackorder.setVisibility(View.GONE);
                viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
            }



            // 取消购买商品
            viewHolder.btn_cancel_order.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A confirmation dialog; only its OK button gets a listener here.
                    final Dialog dialog;
                    dialog = DialogUtils.createTipTwoButtonDialog(mActivity,
                            "确定要取消该订单？");
                    Button sure = (Button) dialog.findViewById(R.id.btn_ok);
                    sure.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The cancel job reads the order at this position when OK is tapped,
                            // not when the row was bound.
                            cancleShopOrderData(position);
                            dialog.dismiss();
                        }
                    });
                }
            });
            // 点击付款
            viewHolder.btn_pay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No confirmation step: the pay dialog itself lets the user pick a method and
                    // confirm.
                    showPayDialog(position);

                }
            });
            // 申请退货
            viewHolder.btn_rebackorder.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    final Dialog dialog;
                    dialog = DialogUtils.createTipTwoButtonDialog(mActivity,
                            "确定要申请退款？");
                    Button sure = (Button) dialog.findViewById(R.id.btn_ok);
                    sure.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Sends a return request for the order at this position, then closes
                            // the dialog.
                            reBackOrder(position);
                            dialog.dismiss();
                        }
                    });
                }
            });
            // 查看订单详情
            viewHolder.btn_order_detail.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts the detail query; the handler opens the detail screen once the reply
                    // arrives.
                    queryShopOrderData(position);
                }
            });
            // 提醒发货
            viewHolder.btn_remind_order.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sent straight away, with no confirmation dialog.
                    reminedShopOrderData(position);
                }
            });
            // 确认收货
            viewHolder.btn_receive_order.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    final Dialog dialog;
                    dialog = DialogUtils.createTipTwoButtonDialog(mActivity,
                            "确认收货？");
                    Button sure = (Button) dialog.findViewById(R.id.btn_ok);
                    sure.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Sends the receipt confirmation, then closes the dialog.
                            receiveShopOrderData(position);
                            dialog.dismiss();
                        }
                    });

                }
            });
            // 评价
            viewHolder.btn_discuss_order.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The order goes to the review screen as a Serializable extra under "order".
                    bundle.putSerializable("order", list.get(position));
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(),
                            DiscussProductOrderActivity.class);
                    startActivity(intent);
                    // Slides the review screen in from the right.
                    getActivity().overridePendingTransition(
                            R.anim.push_right_in, R.anim.push_right_out);
                }
            });
            // 删除
            viewHolder.btn_delect_order.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    final Dialog dialog;
                    dialog = DialogUtils.createTipTwoButtonDialog(mActivity,
                            "确定要删除该订单？");
                    Button sure = (Button) dialog.findViewById(R.id.btn_ok);
                    sure.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Deletes on the server first; the row is only removed when the
                            // handler gets the success message.
                            delectShopOrderData(position);
                            dialog.dismiss();
                        }
                    });
                }
            });

            // Set after the branches so the label matches the buttons chosen for this status.
            viewHolder.tv_title_right.setText(statusDes);

            return convertView;
        }


        /**
         * Reads the order on the calling thread, then calls UserService on the application pool;
         * success posts CANCEL_QUERY_DATA_SUCCESS with that order as obj so the handler can remove
         * it, failure posts what 0 with the server's description.
         */
        private void cancleShopOrderData(final int position) {
            final ZMyOrderResponse order = list.get(position);
            BianlichengClientAplication.pool.execute(new Runnable() {
                @Override
                public void run() {
                    CancleShopOrderRequest req = new CancleShopOrderRequest();
                    req.setOrderId(order.orderId);
                    CancleShopOrderResponse res = UserService
                            .cancleShopOrder(req);

                    Message msg;
                    if (res.isSuccess()) {
                        msg = handler
                                .obtainMessage(CANCEL_QUERY_DATA_SUCCESS);
                        Log.d(TAG, "====succcude======");
                        msg.obj = order;
                    } else {
                        msg = handler.obtainMessage(0);
                        msg.obj = res.getResultDesc();
                    }
                    msg.sendToTarget();
                }
            });
        }

        /**
         * Same pattern as cancel, except that success stores the position in positionNew and posts
         * no object.
         */
        private void receiveShopOrderData(final int position) {
            final ZMyOrderResponse order = list.get(position);
            BianlichengClientAplication.pool.execute(new Runnable() {
                @Override
                public void run() {
                    ReceiveOrderRequest req = new ReceiveOrderRequest();
                    req.setOrderId(order.orderId);
                    ReceiveOrderResponse res = UserService.receiveOrder(req);
                    Message msg;
                    if (res.isSuccess()) {
                        positionNew = position;
                        msg = handler.obtainMessage(RECEIVE_QUERY_DATA_SUCCESS);
                        Log.d(TAG, "====succcude======");
                    } else {
                        msg = handler.obtainMessage(0);
                        msg.obj = res.getResultDesc();
                    }
                    msg.sendToTarget();
                }
            });
        }

        //申请退货
        private void reBackOrder(final int position) {
            final ZMyOrderResponse order = list.get(position);
            BianlichengClientAplication.pool.execute(new Runnable() {
                @Override
                public void run() {
                    ShopDeliveryGoodsRequest req = new ShopDeliveryGoodsRequest();
                    req.setOrderId(order.orderId);
                    req.setRemark("退货");
                    ShopDeliveryGoodsResponse res = UserService.reBackOrder(req);
                    Message msg;
                    if (res.isSuccess()) {
                        msg = handler.obtainMessage(ORDER_BACK_GOOD);
                        Log.d(TAG, "====succcude======");
                    } else {
                        msg = handler.obtainMessage(0);

                        if(ViewTools.strIsEmpty(res.getResultDesc())){
                            msg.obj = "申请失败!";
                        }else {
                            msg.obj = res.getResultDesc();
                        }
                    }
                    msg.sendToTarget();
                }
            });
        }

        /**
         * Asks the server to remind the shop; success only triggers a toast, the row is unchanged.
         */
        private void reminedShopOrderData(final int position) {
            final ZMyOrderResponse order = list.get(position);
            BianlichengClientAplication.pool.execute(new Runnable() {
                @Override
                public void run() {
                    RemindShopOrderRequest req = new RemindShopOrderRequest();
                    req.setOrderId(order.orderId);
                    RemindShopOrderResponse res = UserService
                            .remindShopOrder(req);
                    Message msg;
                    if (res.isSuccess()) {
                        msg = handler.obtainMessage(REMIEND_QUERY_DATA_SUCCESS);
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
         * Fetches the full order detail on the pool and posts it with the order's productType
         * parsed into arg1, which the handler uses to choose the detail screen.
         */
        private void queryShopOrderData(final int position) {
            final ZMyOrderResponse order = list.get(position);
            BianlichengClientAplication.pool.execute(new Runnable() {
                @Override
                public void run() {
                    QueryOrderDetailRequest req = new QueryOrderDetailRequest();
                    req.setOrderId(order.orderId);
                    QueryOrderDetailResponse res = UserService
                            .queryOrderDetail(req);

                    Message msg;
                    if (res.isSuccess()) {
                        msg = handler
                                .obtainMessage(ORDER_DETAIL_QUERY_DATA_SUCCESS);
                        msg.obj = res;
                        int type = ViewTools.StringConverInt(order.productType);
                        msg.arg1 = type;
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
         * Deletes the order on the server; success posts the order object so the handler removes
         * that exact element from the list.
         */
        private void delectShopOrderData(final int position) {
            final ZMyOrderResponse order = list.get(position);
            BianlichengClientAplication.pool.execute(new Runnable() {
                @Override
                public void run() {
                    DeleteOrderRequest req = new DeleteOrderRequest();
                    req.setOrderId(order.orderId);
                    DeleteOrderResponse res = UserService.deleteOrder(req);
                    Message msg;
                    if (res.isSuccess()) {
                        msg = handler
                                .obtainMessage(DELECT_ORDER_QUERY_DATA_SUCCESS);
                        Log.d(TAG, "====succcude======");
                        msg.obj = order;
                    } else {
                        msg = handler.obtainMessage(0);
                        msg.obj = res.getResultDesc();
                    }
                    msg.sendToTarget();
                }
            });
        }

        /**
         * 显示支付dialog
         */
        private void showPayDialog(final int position) {

            // Every dialog starts on UnionPay, matching the icon selected further down.
            payway = 3;
            payMether = 2;
            final Dialog dialog;
            dialog = DialogUtils.createDialog(mActivity, DialogUtils.DIALOG_PAY_TWOBUTTON);
            Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
            Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
            // 消费,判断支付方式，
            final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            TextView tv_jifen = (TextView) dialog.findViewById(R.id.tv_jifen);
            String amout = list.get(position).amount;
            tv_title.setText("网银支付" + amout + "元");
            rbYinlianPay = (ImageView) dialog
                    .findViewById(R.id.rb_yinlian_pay);
            rbyuePay = (ImageView) dialog.findViewById(R.id.rb_yue_pay);
            cbjf = (CheckBox) dialog.findViewById(R.id.cb_jf);
            // Points offered by the server for this order, parsed to a Double.
            jifen = ViewTools.StringConverDouble(list.get(position).jfAmount);
            allPrice = ViewTools.StringConverDouble(amout);
            // Caps points so they never cover the whole price, e.g. amount 5.00 with jfAmount 800
            // gives 5 <= 8, so jifen becomes 5*100-10 = 490, worth 4.9.
            if (allPrice <= jifen / 100) {

                jifen = allPrice * 100 - 10;
            }
            // The points row only appears when there are points to offer.
            if (jifen > 0) {
                (dialog.findViewById(R.id.ll_jfdk))
                        .setVisibility(View.VISIBLE);
            }

            // Shows the raw doubles, e.g. 490.0 points for 4.9.
            tv_jifen.setText("可用" + jifen + "积分抵扣"
                    + (jifen / 100) + "元");
            // Read once when the dialog opens and compared with jifen on each toggle.
            final Double userJifen = ViewTools
                    .StringConverDouble(BianlichengClientAplication
                            .getInstance().getProperty("jfBalance"));
            cbjf.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    // Checking subtracts the points' value when the user holds enough, e.g. 5.0 -
                    // 490/100 = 0.1; otherwise only a toast appears and allPrice is unchanged.
                    if (isChecked) {
                        if (userJifen >= jifen) {
                            allPrice = allPrice - jifen / 100;

                        } else {
                            if (jifen / 100 > allPrice) {
                                ToastUtil.show(mActivity, "当前可用积分大于支付价格！");
                            } else {
                                ToastUtil.show(mActivity, "当前用户积分不足，请及时获取积分！");
                            }
                        }

                    } else {
                        // Adds the value back under the same condition as the subtraction, so an
                        // unchecked box restores 0.1 to 5.0.
                        if (userJifen >= jifen) {
                            allPrice = allPrice + jifen / 100;

                        }
                    }
                    // Title shows the current price with two decimals.
                    tv_title.setText("网银支付"
                            + ViewTools.preciseTwo(allPrice));
                }
            });
            // The three payment icons go through the fragment's onClick, which updates payMether
            // and the selection.
            rbyuePay.setOnClickListener(OrderStutusFragment.this);
            rbYinlianPay.setOnClickListener(OrderStutusFragment.this);
            rbYinlianPay.setSelected(true);
            rbZhifubaoPay = (ImageView) dialog
                    .findViewById(R.id.rb_zhifubao_pay);
            rbZhifubaoPay.setOnClickListener(OrderStutusFragment.this);
            btnOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is closed before the pay job starts; the job reads cbjf
                    // afterwards.
                    dialog.dismiss();
                    payShopOrderData(position);
                }
            });
            btnCancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * The pay job reads allPrice, jifen, the points checkbox and payMether when it runs on the
         * pool; the amount is sent with two decimals, points as String.valueOf(jifen), e.g.
         * "490.0", or "0" when unchecked.
         */
        private void payShopOrderData(final int position) {
            final ZMyOrderResponse order = list.get(position);
            BianlichengClientAplication.pool.execute(new Runnable() {
                @Override
                public void run() {
                    PayShopOrderRequest req = new PayShopOrderRequest();
                    req.setOrderId(order.orderId);

                    String amout = order.amount;
                    req.setAmount(ViewTools.preciseTwo(allPrice));

                    if (cbjf.isChecked()) {
                        req.setJfAmount(String.valueOf(jifen));
                    } else {
                        req.setJfAmount("0");
                    }
                    req.setAddress(order.address);
                    req.setPostCode(order.postCode);
                    req.setReceiveName(order.receiveName);
                    req.setTelphone(order.mobile);
                    // Tells the server which payment method to prepare; 2, 1 and 4 are the values
                    // onClick and showPayDialog set.
                    req.setTransType(String.valueOf(payMether));
                    price = amout;
                    Message msg = null;
                    PayShopOrderResponse res = UserService.pay(req);
                    if (res.isSuccess()) {
                        // The method chosen in the dialog picks the handler branch: 2 goes to
                        // UnionPay, 1 to Alipay and 4 to the balance toast.
                        if (payMether == 2) {
                            msg = handler.obtainMessage(TN_QUERY_SUCCESS);
                        }
                        if (payMether == 1) {
                            msg = handler.obtainMessage(PAY_TYPE_ALIPAY);
                        }
                        if (payMether == 4) {
                            msg = handler.obtainMessage(PAY_TYPE_YUEACOUNT);
                        }
                        // The same response value is handed to whichever branch was picked.
                        msg.obj = res.getTn();
                        Log.d(TAG, "====succcude======" + payMether);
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
         * Caches a row's child views so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView tv_color_size;
            ImageView iv_goods_ic;
            TextView tv_goods_count;
            TextView tv_goods_counts;
            TextView tv_goods_name;
            TextView tv_pay_money;
            TextView tv_store_name;
            TextView tv_title_right;
            CheckBox cb_choice;
            Button btn_cancel_order, btn_order_detail, btn_pay;
            Button btn_remind_order, btn_receive_order, btn_discuss_order,
                    btn_delect_order, btn_rebackorder;
            TextView tv_pay_price;
            LinearLayout llRight;

        }
    }

    /**
     * check是否为null并放入网络请求中
     *
     * @param mAjaxParams
     * @param key
     * @param value
     */
    private void checkNullAndPutParam(AjaxParams mAjaxParams, String key,
                                      String value) {
        // Adds a parameter only when the params object exists and the value is non-null and
        // non-empty, e.g. an empty status is left out of the request.
        if (mAjaxParams != null && null != value && value.length() > 0) {
            mAjaxParams.put(key, value);
        }
    }

    /**
     * Posts the list request for the current filters and page; what decides whether a non-empty
     * reply replaces the list or is appended to it.
     */
    private void queryOrder(String type, final int what) {

        // Endpoint built by AppConfig from the "user" module and the "queryOrder" action.
        String storeUrl = AppConfig.APIUrl("user", "queryOrder");
        String userId = BianlichengClientAplication.getUserId_2();
        AjaxParams storeParams = new AjaxParams();
        // The user id is always sent, even when empty.
        storeParams.put("userId", userId);
        checkNullAndPutParam(storeParams, "type", type);
        checkNullAndPutParam(storeParams, "status", status);
        checkNullAndPutParam(storeParams, "isPl", isPl);
        checkNullAndPutParam(storeParams, "payStatus", payStatus);
        checkNullAndPutParam(storeParams, "startTime", startTime);
        checkNullAndPutParam(storeParams, "endTime", endTime);
        // Page number and size are always sent, so the server pages even the first load.
        storeParams.put("page", queryPage.toString());
        storeParams.put("pageSize", pageSize);
        // 开始请求订单列表
        new FinalHttp().post(storeUrl, storeParams, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.i("TAG", t.toString());
                Gson gson = new Gson();
                // The reply is expected to be a JSON string matching ZMyOrderListResponse.
                ZMyOrderListResponse mZMyOrderListResponse = gson.fromJson(
                        (String) t, ZMyOrderListResponse.class);
                if (mActivity != null) {
                    if (mZMyOrderListResponse != null
                            && mZMyOrderListResponse.list.size() > 0) {
                        // A refresh swaps in the new list reference, which the adapter picks up
                        // because it reads the field.
                        if (what == DATA_PULLDOWN_QUERY_SUCCESS) {
                            list = mZMyOrderListResponse.list;
                            updateList();
                        } else if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
                            // Load-more appends the new page to the list already shown.
                            list.addAll(mZMyOrderListResponse.list);
                            updateList();
                        }
                    } else {
                        // An empty reply still has to stop the refresh spinner here, because
                        // updateList is not called on this path.
                        if (mListView.isRefreshing()) {
                            mListView.onRefreshComplete();
                        }
                        // A refresh or a new type with no orders shows none.
                        if (what == DATA_PULLDOWN_QUERY_SUCCESS && list != null) {
                            list.clear();
                            oderinfoAdapter.notifyDataSetChanged();
                        }
                        // Shown on every empty reply, for refreshes as well as load-more.
                        ToastUtil.show(mActivity, "已加载全部数据！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Undoes the increment made on pull-up so the same page is asked for again, but
                // never goes below 1.
                if (what == DATA_LOAD_MORE_QUERY_SUCCESS && queryPage > 1)
                    queryPage--;
                // Stops the refresh spinner so the list can be pulled again.
                if (mListView.isRefreshing())
                    mListView.onRefreshComplete();
            }
        });

    }

    /**
     * Ends any running refresh animation, then redraws the rows from the list.
     */
    protected void updateList() {

        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
        oderinfoAdapter.notifyDataSetChanged();

    }


    /**
     * Called by an Observable with the new type as data; the same type is ignored, a different one
     * is stored and the list reloads from page 1, e.g. going from "" to "1" clears the page
     * counter and replaces the list.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (!oldType.equals(data.toString())) {
            oldType = data.toString();
            queryPage = 1;
            queryOrder(oldType, DATA_PULLDOWN_QUERY_SUCCESS);
        }

    }

    /**
     * Row taps are not handled; every action is on a row button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Handles taps on the pay dialog's method icons: it clears all three selections, selects the
     * tapped one and sets payway and payMether together.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_yinlian_pay:// 点击银联支付
                initdefaultSelect(false);
                rbYinlianPay.setSelected(true);
                payway = 3;
                payMether = 2;
                break;
            case R.id.rb_zhifubao_pay:// 点击支付宝支付
                initdefaultSelect(false);
                rbZhifubaoPay.setSelected(true);
                payway = 4;
                payMether = 1;
                break;
            case R.id.rb_yue_pay:// 点击余额
                // Balance is only chosen when it covers allPrice, e.g. balance 3.0 against 5.0
                // shows a toast and keeps the previous method.
                if (balance < allPrice) {
                    ToastUtil.show(mActivity, "账户余额不足，请先充值");
                } else {
                    initdefaultSelect(false);
                    rbyuePay.setSelected(true);
                    payway = 5;
                    payMether = 4;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets all three icons to the same selected state; callers pass false and then select one
     * icon.
     */
    private void initdefaultSelect(boolean b) {
        rbYinlianPay.setSelected(b);
        rbyuePay.setSelected(b);
        rbZhifubaoPay.setSelected(b);

    }


}
