/*
 * Confirms a movie ticket order and pays for it in two server calls. The film details arrive as a
 * parcelable intent extra, and points (jifen) may be applied as a discount. Confirming runs
 * payOrder on the shared pool; on success the handler opens a pay-method dialog, and that dialog's
 * OK button runs payShopOrderData. The payment result then starts the UnionPay plugin or the
 * Alipay helper, or, for balance payment, goes straight to the order detail screen. Both network
 * calls run off the main thread and report back only through handler messages, so the handler must
 * exist before any button can be pressed.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unionpay.UPPayAssistEx;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BuyGoodRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BuyGoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.PayResult;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.ZfbPayDemo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.MovieDetailsResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.OrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.CartGoodService;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

public class SureOrderMovieActivity extends Activity implements View.OnClickListener {

    /**
     * Handler message codes. CHARGE_SUCCESS and PLUGIN_NEED_UPGRADE share the value 2, but the
     * plugin constants are only compared with the return value of startPay, never with msg.what.
     */
    private static final int BUY_SUCCESS = 31;
    private static final int PAY_TYPE_YUEACOUNT = 21;
    private static final int CHARGE_FAILED = 10;
    private static final int CHARGE_SUCCESS = 2;
    private static final int TN_QUERY_SUCCESS = 1;
    private static final int PAY_TYPE_ALIPAY = 11;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    private static final String TAG = SureOrderMovieActivity.class.getSimpleName();
    private CheckBox cbJifen;
    private TextView tvJifen;
    /**
     * userJifen is the user's points balance, jifen the points this order may redeem (100 points
     * per yuan, as used below), and balance the account's cash balance.
     */
    private double userJifen, jifen, balance;
    /**
     * Running order total: initJifen sets it from the first item's price, and the points checkbox
     * lowers or raises it.
     */
    protected double allPrice;
    private int payway;
    private String orderId;
    private AppBaseHandler handler;
    private ImageView rbYinlianPay;
    private ImageView rbyuePay;
    private ImageView rbZhifubaoPay;
    /**
     * Transfer type sent with the payment request: 1 Alipay, 2 UnionPay, 4 balance. It starts at 2
     * to match the UnionPay option that the dialog preselects.
     */
    private int payMether = 2;
    private MovieDetailsResponse res;
    private String mode = "00";
    /**
     * Message code the Alipay helper uses to post its result back through this handler.
     */
    private final int SDK_PAY_FLAG = 3;
    private BianlichengClientAplication ctx = BianlichengClientAplication.getInstance();
    private TextView tv_movie_name;
    private TextView tv_movie_shop_name;
    private TextView tv_changci;
    private TextView tv_seat;
    private TextView tv_remark;
    private Button btn_confirm_order;
    private TextView tv_pay_price;
    private TextView tv_order_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sureorder_movie);
        // The film details must be read first, because every later init step reads res.
        res = this.getIntent().getExtras().getParcelable("MovieDetailsResponse");
        initTop();
        // findviewsById has to run before initJifen, which writes to tvJifen, and initJifen must
        // run before setValues because it is what sets allPrice.
        findviewsById();
        initJifen();
        newHandler();
        setValues();
    }

    private void setValues() {
        tv_movie_name.setText("影片：" + res.productName);
        tv_movie_shop_name.setText("影院：" + res.shopName + "\n上映：" + res.onDate);
        // Both labels show the total after the points cap but before the checkbox is touched; only
        // tv_order_price follows later checkbox changes.
        tv_pay_price.setText("￥" + allPrice);
        tv_order_price.setText("￥" + allPrice);
    }

    private void newHandler() {
        handler = new AppBaseHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TN_QUERY_SUCCESS:
                        // tn is the transaction number returned by the pay call.
                        String tn = msg.obj.toString();
                        Log.e(TAG, "tn is:" + tn);
                        // 通过银联工具类启动支付插件
                        //"00"指日常出产环境，"01"指测试环境；
                        int ret = UPPayAssistEx.startPay(SureOrderMovieActivity.this, null, null, tn, mode);
                        // startPay returns one of these codes when the plugin is missing or
                        // outdated, so the user is offered an install.
                        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
                            // 需要重新安装控件
                            Log.e(TAG, "plugin not found or need upgrade!!!");

                            AlertDialog.Builder builder = new AlertDialog.Builder(SureOrderMovieActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

                            // The button in the negative slot is labeled as confirm and installs
                            // the plugin; the positive slot is labeled cancel and only closes the
                            // dialog.
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UPPayAssistEx.installUPPayPlugin(SureOrderMovieActivity.this);
                                    dialog.dismiss();
                                }
                            });

                            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            builder.create().show();
                        }
                        Log.e("TAG", "ret is：" + ret);
                        break;
                    case CHARGE_SUCCESS:
                        Log.d(TAG, "CHARGE_SUCCESS====");
                        gotoSuccessful();
                        break;
                    case CHARGE_FAILED:
                        Log.d(TAG, "====CHARGE_FAILED===");
                        break;
                    case PAY_TYPE_ALIPAY:
                        String zfbtn = msg.obj.toString();
                        Log.e(TAG, "zfbtn is:" + zfbtn);
                        // The helper is given this handler and SDK_PAY_FLAG, so its result comes
                        // back as the SDK_PAY_FLAG case below. The amount passed is the first
                        // item's price as text.
                        ZfbPayDemo pay = new ZfbPayDemo(SureOrderMovieActivity.this, this, SDK_PAY_FLAG);
                        pay.pay(zfbtn, res.allItem.get(0).getPrice() + "");
                        break;
                    case SDK_PAY_FLAG:
                        PayResult payResult = new PayResult((String) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastUtil.show(SureOrderMovieActivity.this, "支付成功");
                            // Only status 9000 opens the order detail screen; pending and failed
                            // results just show a toast.
                            gotoSuccessful();
                        } else {// 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ToastUtil.show(SureOrderMovieActivity.this, "支付结果确认中");
                            } else {
                                ToastUtil.show(SureOrderMovieActivity.this, "支付失败");
                            }
                        }
                        break;
                    case BUY_SUCCESS:
                        // Resetting to UnionPay keeps the field in step with the dialog, which
                        // always opens with the UnionPay option selected.
                        payMether = 2;
                        showPayDialog((String) msg.obj);
                        break;
                    case PAY_TYPE_YUEACOUNT:
                        // Balance payment needs no client-side step once the server accepts it.
                        gotoSuccessful();
                        break;
                }
                super.handleMessage(msg);
            }


        };
    }

    private void showPayDialog(final String OrderId) {
        // Builds the pay-method dialog for the order just created. The three option images share
        // this activity's click handler, which records the choice in payMether; OK then submits
        // the payment with that choice.
        final Dialog dialog = DialogUtils.createDialog(this, DialogUtils.DIALOG_PAY_TWOBUTTON);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        // Rounded to two decimals, and it already includes any points deduction. For example, a
        // price of 30 with 2990 points checked shows 0.10.
        tv_title.setText("网银支付" + ViewTools.preciseTwo(allPrice) + "元");
        rbYinlianPay = (ImageView) dialog.findViewById(R.id.rb_yinlian_pay);
        rbyuePay = (ImageView) dialog.findViewById(R.id.rb_yue_pay);
        rbyuePay.setOnClickListener(this);
        rbYinlianPay.setOnClickListener(this);
        rbYinlianPay.setSelected(true);
        rbZhifubaoPay = (ImageView) dialog.findViewById(R.id.rb_zhifubao_pay);
        rbZhifubaoPay.setOnClickListener(this);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                payShopOrderData(OrderId);

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void gotoSuccessful() {
        // Opens the detail screen for the order id saved by payOrder; this activity stays on the
        // back stack.
        Intent intent = new Intent(this, OrderDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putString("orderId", orderId);
        intent.putExtras(extras);
        startActivity(intent);

    }

    /**
     * 支付按钮，买单操作
     *
     * @param orderId
     */
    private void payShopOrderData(final String orderId) {
        // Runs on the shared pool because the pay call goes to the server; the outcome returns to
        // the main thread as a handler message.
        BianlichengClientAplication.pool.execute(new Runnable() {
            @Override
            public void run() {
                PayShopOrderRequest req = new PayShopOrderRequest();
                req.setOrderId(orderId);
                // When the points checkbox is checked, allPrice already has the points deduction
                // taken off.
                req.setAmount(ViewTools.preciseTwo(allPrice));
                req.setPostCode("");
                // Points are sent only while the box is checked and the user holds enough. These
                // are the same cases in which the checkbox listener lowered allPrice; otherwise
                // "0" is sent.
                if (cbJifen.isChecked() && userJifen >= jifen) {
                    req.setJfAmount(String.valueOf(jifen));
                } else {
                    req.setJfAmount("0");
                }
                req.setTransType(payMether + "");// (1：支付宝，2：银联，4：余额)
                Message msg = null;
                // This local res shadows the film details field for the rest of run.
                PayShopOrderResponse res = UserService.pay(req);
                if (res.isSuccess()) {
                    // The message code follows the chosen method. The tn is attached in every
                    // case, though the balance path does not read it.
                    if (payMether == 2) {
                        msg = handler.obtainMessage(TN_QUERY_SUCCESS);
                    }
                    if (payMether == 1) {
                        msg = handler.obtainMessage(PAY_TYPE_ALIPAY);
                    }
                    if (payMether == 4) {
                        msg = handler.obtainMessage(PAY_TYPE_YUEACOUNT);
                    }
                    msg.obj = res.getTn();
                    Log.d(TAG, "====succcude======");
                } else {
                    msg = handler.obtainMessage(0);
                    msg.obj = res.getResultDesc();
                }
                msg.sendToTarget();
            }
        });

    }

    private void findviewsById() {
        tv_movie_name = (TextView) findViewById(R.id.tv_movie_name);
        tv_movie_shop_name = (TextView) findViewById(R.id.tv_movie_shop_name);
        tv_changci = (TextView) findViewById(R.id.tv_changci);
        tv_seat = (TextView) findViewById(R.id.tv_seat);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tvJifen = (TextView) findViewById(R.id.tv_jifen);
        btn_confirm_order = (Button) findViewById(R.id.btn_confirm_order);
        btn_confirm_order.setOnClickListener(this);
    }

    private void initJifen() {
        // Points and cash balances come from app-wide stored properties, parsed to doubles.
        userJifen = ViewTools.StringConverDouble(BianlichengClientAplication.getInstance().getProperty("jfBalance"));
        balance = ViewTools.StringConverDouble(BianlichengClientAplication.getInstance().getProperty("balance"));
        // jfDk is the largest number of points this film lets the user redeem.
        jifen = ViewTools.StringConverDouble(res.jfDk);
        cbJifen = (CheckBox) findViewById(R.id.cb_jf);
        allPrice = res.allItem.get(0).getPrice();
        // Points convert at 100 per yuan. If they would cover the whole price, they are cut so
        // that 0.1 yuan is still left to pay. For example, with a price of 30 and jfDk of 5000:
        // 5000 / 100 = 50 and 50 >= 30, so jifen becomes 2990, a deduction of 29.9.
        if (allPrice <= jifen / 100) {
            jifen = allPrice * 100 - 10;
        }
        tvJifen.setText("可用" + (jifen) + "积分抵扣" + (jifen) / 100 + "元");
        cbJifen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The deduction applies only if the user holds at least jifen points;
                    // otherwise a toast explains why and the total stays the same.
                    if (userJifen >= jifen) {
                        allPrice = allPrice - jifen / 100;
                    } else {
                        if (jifen / 100 > allPrice) {
                            ToastUtil.show(SureOrderMovieActivity.this, "当前可用积分大于支付价格！");
                        } else {
                            ToastUtil.show(SureOrderMovieActivity.this, "当前可用积分不足，请及时获取积分！");
                        }

                    }
                } else {
                    // Unchecking adds the deduction back under the same condition. Neither
                    // userJifen nor jifen changes here, so checking and then unchecking returns
                    // the starting total.
                    if (userJifen >= jifen) {
                        allPrice = allPrice + jifen / 100;
                    }
                }
                tv_order_price.setText("¥" + allPrice);
            }
        });
        // The points row is hidden when there is nothing to redeem, for example when jfDk is 0.
        if (jifen > 0) {
            findViewById(R.id.ll_jfdk).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_jfdk).setVisibility(View.GONE);
        }
    }

    private void initTop() {
        Button titleBack = (Button) findViewById(R.id.title_btn_exit);
        Button top_right = (Button) findViewById(R.id.title_btn_function);
        TextView titleName = (TextView) findViewById(R.id.title_bar_textview);
        titleName.setText("下单");
        titleBack.setOnClickListener(this);
        top_right.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_order:
                payOrder();
                break;
            case R.id.rb_yinlian_pay:
                // Each option clears all three selections first, so only one appears selected.
                // payway mirrors the choice, but payMether is the value the payment request sends.
                initdefaultSelect(false);
                rbYinlianPay.setSelected(true);
                payway = 3;
                payMether = 2;
                break;
            case R.id.rb_zhifubao_pay:
                initdefaultSelect(false);
                rbZhifubaoPay.setSelected(true);
                payway = 4;
                payMether = 1;
                break;
            case R.id.rb_yue_pay:
                // Balance can be chosen only if it covers the current total; otherwise the earlier
                // selection stays.
                if (balance < allPrice) {
                    ToastUtil.show(this, "账户余额不足，请先充值");
                    break;
                } else {
                    initdefaultSelect(false);
                    rbyuePay.setSelected(true);
                    payway = 5;
                    payMether = 4;
                }
                break;
            case R.id.title_btn_exit:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void initdefaultSelect(boolean b) {
        rbYinlianPay.setSelected(b);
        rbyuePay.setSelected(b);
        rbZhifubaoPay.setSelected(b);
    }

    /**
     * 下单
     */
    protected void payOrder() {
        // Places the order on the pool thread. Success posts BUY_SUCCESS with the new order id,
        // which opens the pay dialog.
        ctx.pool.execute(new Runnable() {

            @Override
            public void run() {
                BuyGoodRequest req = new BuyGoodRequest();
                req.setUserId(ctx.getUserId_2());
                // Until the local res is declared below, res here still refers to the film details
                // field.
                req.setProductId(res.productId);
                req.setCity(Const.getCityCode());
                req.setRemark("");
                req.setPostWay("2");
                req.setPayWay("2");
                // The first item is serialized, its two UI selection flags are removed, and it is
                // sent as a one-element JSON array with a count of 1.
                String item = new Gson().toJson(res.allItem.get(0));
                JsonObject json = new Gson().fromJson(item, JsonObject.class);
                json.remove("isColorchicked");
                json.remove("isSizechicked");
                req.setItem("[" + json.toString() + "]");
                req.setAmount(ViewTools.preciseTwo(allPrice));
                req.setCount("1");
                BuyGoodResponse res = CartGoodService.buy(req);
                Message msg;
                if (res.isSuccess()) {
                    // 下单成功在调用支付接口
                    msg = handler.obtainMessage(BUY_SUCCESS);
                    msg.obj = res.orderId;
                    // Stored in the field for gotoSuccessful. It is written before the message is
                    // sent, so the handler sees it.
                    orderId = res.orderId;
                    Log.d(TAG, "==batchBuy==succcude======");
                } else {
                    msg = handler.obtainMessage(0);
                    msg.obj = res.getResultDesc();
                }
                msg.sendToTarget();

            }
        });
    }
}
