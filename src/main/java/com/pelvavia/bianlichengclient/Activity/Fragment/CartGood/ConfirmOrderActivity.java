/*
 * Runs the checkout screen for goods from the shopping cart, from price totals to order creation
 * and payment. initLayout reads the selected shops from the intent and totals the price and
 * deductible points. loadMethod creates the UI-thread handler and starts the user-info and address
 * requests. The confirm button creates the order or orders, and the pay dialog then pays them.
 * Network calls run on BianlichengClientAplication.pool and report back to the handler through
 * message codes; the handler starts the UnionPay plugin, the ZfbPayDemo flow or the success
 * screen. allPrice, jifen, payMether, recipientInfo and orderId are shared between the UI thread
 * and the pool runnables.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unionpay.UPPayAssistEx;
import com.pelvavia.bianlichengclient.Activity.Adapter.ComfirmOrderAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartGoodInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShop;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShopInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Product;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.UserAdressInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BatchBuyGoodRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BatchBuyResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BatchPayRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BuyGoodRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.BuyGoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryAdressResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.IncrementAcccountRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZUserResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodDetailQueryResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.CartGoodService;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 购物车确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    public static int SH_INFO_REQUEST_CODE = 1;

    private Button mBtnComfirm;

    private ImageView rbZhifubaoPay;

    private ImageView rbYinlianPay;
    private ImageView rbyuePay;
    private View footerView;
    private View headerView;

    /**
     * Points that can be deducted, summed in initLayout as getJfDk times count for each good.
     * initListvieFooter may lower it; jifen/100 is the money it takes off allPrice.
     */
    private double jifen;
    /**
     * The confirm button needs an address and a loaded userJifen and balance. It then creates the
     * orders, and their success messages open the pay dialog. The pay icons set payMether, which
     * is sent as transType and decides which handler message a successful payment posts: 2 posts
     * TN_QUERY_SUCCESS, 1 posts PAY_TYPE_ALIPAY and 4 posts PAY_TYPE_YUEACOUNT.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_exit:
                onBackPressed();
                break;
            case R.id.btn_comfirm:
                if (recipientInfo == null) {
                    ToastUtil.show(ConfirmOrderActivity.this, "请先填写收货地址！");
                    return;
                }
                // -25 is the starting value of both fields. It stays until loadUserInfo answers,
                // whether the request succeeds or fails.
                if (userJifen == -25 || balance == -25 ) {
                	ToastUtil.show(ConfirmOrderActivity.this, "会员积分正在加载中，请稍后……");
                	return;
            	}
                // Any order with more than one good goes through batchBuy. Two shops, or one shop
                // with three goods, take the batch path; one shop holding one good goes to
                // payOrder.
                if (cartList.size()>1) {
                	batchBuy();
                	
				}else if(cartList.size()== 1&&cartList.get(0).getList().size()>1){
					
					batchBuy();
					
				}else if(cartList.size() == 1&&cartList.get(0).getList().size() == 1){
					
					payOrder(cartList.get(0).getList().get(0));
				}
                
                // Disabled to stop a second submit while the order request runs. Handler case 0 or
                // the dialog's cancel button turns it back on.
                mBtnComfirm.setEnabled(false);
                break;

            case R.id.rb_yinlian_pay:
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
            	
            	// allPrice already has any points deduction taken off, because the checkbox
            	// listener changes it. The balance is checked against what will actually be
            	// charged.
            	if (balance < allPrice) {
                	ToastUtil.show(ConfirmOrderActivity.this, "账户余额不足，请先充值");
				}else{
					
				 	initdefaultSelect(false);
	                rbyuePay.setSelected(true);
	                payway = 5;
	                payMether = 4;
				}
            	
                break;
        }
    }

    /**
     * Clears all three pay icons so the caller can then select exactly one.
     */
    private void initdefaultSelect(boolean b) {

        rbYinlianPay.setSelected(b);
        rbyuePay.setSelected(b);
        rbZhifubaoPay.setSelected(b);

    }

    /**
     * Builds the pay dialog. For a single good only OrderId is set and orderIdList is null; for a
     * batch it is the other way round. The three icon fields are rebound to this dialog's views
     * each time, so onClick updates the icons the user sees. The UnionPay icon starts selected,
     * which matches payMether 2.
     */
    private void showPayDialog(final ArrayList<String> orderIdList, final String OrderId) {


        final Dialog dialog = DialogUtils.createDialog(this, DialogUtils.DIALOG_PAY_TWOBUTTON);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        // Shows the current allPrice, so any points deduction chosen before confirming is already
        // in the title.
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
                // Uses the same cart-shape test as the confirm button, so the pay call always
                // matches how the orders were created.
                if (cartList.size()>1) {
                	batchPay(orderIdList);
                	
				}else if(cartList.size() == 1&&cartList.get(0).getList().size()>1){
					
					batchPay(orderIdList);
					
				}else if(cartList.size() == 1&&cartList.get(0).getList().size() == 1){
					
					payShopOrderData(OrderId);
				}
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling leaves the created orders unpaid and lets the user press confirm
                // again.
                mBtnComfirm.setEnabled(true);
            }
        });
        dialog.show();
    }


    /**
     * Reads the extras and sums the totals before any view uses them. isCartGood keeps its default
     * "0" unless the extra is non-empty, and deliverWay falls back to "2" only when there are no
     * extras at all.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.comfirm_order_fragment);
        lvGoods = (ExpandableListView) findViewById(R.id.listView_cart);
        initTop();
        cartList = new ArrayList<CartShopInfo>();
        
        
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
        	cartList = bundle.<CartShopInfo>getParcelableArrayList("shops");
        	if (!ViewTools.strIsEmpty(bundle.getString("isCartGood"))) {
        		isCartGood = bundle.getString("isCartGood");
			}
        	deliverWay = bundle.getString("deliverWay");
		}else{
			deliverWay = "2";
		}
        
        if (cartList!=null) {
        for (CartShopInfo shopInfo : cartList) {
			
        	for (CartGoodInfo goodsInfo:shopInfo.getList()) {
        		
        		// When a discount factor is passed, each good's first item price is scaled and
        		// stored back. That stored price feeds the total, the per-shop batch amounts and
        		// the payOrder amount.
        		if (getIntent().getStringExtra("priceDiscount")!=null) {
        			
        			priceDiscount = getIntent().getStringExtra("priceDiscount");
        			 // Example: a price of 10.00 with priceDiscount "0.8" becomes 8.00. With count
        			 // 3 the good then adds 24.00 to allPrice.
        			 double yhPrice = goodsInfo.getSelfItem().get(0)
             				.getPrice() * ViewTools.StringConverDouble(priceDiscount);
        			 goodsInfo.getSelfItem().get(0).setPrice(ViewTools.preciseTwoDouble(yhPrice));
				}
        		
				// Only the first entry of getSelfItem is counted, here and in every request built
				// below.
				allPrice += goodsInfo.getSelfItem().get(0)
						.getPrice() * goodsInfo.getSelfItem().get(0).getCount();
				 
				jifen += goodsInfo.getJfDk() * goodsInfo.getSelfItem().get(0)
						.getCount();
			}
		}
        
        adapter = new ComfirmOrderAdapter(this, cartList);

        initListviewHeader();
        lvGoods.setAdapter(adapter);
        lvGoods.setGroupIndicator(null);
        // Expands every shop group so all goods show without tapping.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            lvGoods.expandGroup(i);
        }
        mBtnComfirm=(Button)findViewById(R.id.btn_comfirm);
        mBtnComfirm.setOnClickListener(this);
        tv_prices = (TextView) findViewById(R.id.tv_prices);
        // Fills the total label, which the points checkbox updates again later.
        updateAllPrice();
        
        }
        

    }

    private TextView tv_prices;
    private ComfirmOrderAdapter adapter;

    /**
     * Only the label prefix depends on the discount extra; the amount shown is always the current
     * allPrice.
     */
    private void updateAllPrice() {
    	if (getIntent().getStringExtra("priceDiscount")!=null) {
    		tv_prices.setText("合计(优惠)：￥"+ViewTools.preciseTwo(allPrice));
		
    	}else{
    		tv_prices.setText("合计：￥"+ViewTools.preciseTwo(allPrice));
    	}
    }

    private ExpandableListView lvGoods;
    private ArrayList<CartShopInfo> cartList;
	private UserAdressInfo recipientInfo;
	private Handler handler;




    /**
     * Builds the points footer. It is called only from loadUserInfo's callbacks, so userJifen is
     * already known when the checkbox is used.
     */
    private void initListvieFooter() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_confirm_order, null);
        TextView tvJifen = (TextView) footerView.findViewById(R.id.tv_jifen);
        TextView tvdeliverWay  = (TextView) footerView.findViewById(R.id.tv_psfs);
        cbJifen = (CheckBox) footerView.findViewById(R.id.cb_jf);

        // Keeps the deduction below the total. Example: allPrice 5.00 and jifen 800 (worth 8.00)
        // gives jifen = 490, so the deduction is 4.90.
        if (allPrice<=jifen/100) {
			jifen = allPrice*100-10;
		}
        
        tvJifen.setText("可用"+jifen+"积分抵扣"+ViewTools.preciseTwo(jifen/100)+"元");
        tvdeliverWay.setText(getDeliveWay());
        
        // Checking the box subtracts jifen/100 only if the user holds enough points. Otherwise
        // setChecked(false) runs this listener again with false, and because the same test fails
        // there, allPrice is not increased.
        cbJifen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
            @Override 
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if (isChecked) { 
                	if(userJifen >= jifen){
                		
                		allPrice -= jifen/100;
                	}else{
                		buttonView.setChecked(false);
                		if (jifen/100 > allPrice) {
                        	ToastUtil.show(ConfirmOrderActivity.this, "当前可用积分大于支付价格！");
						}else{
						ToastUtil.show(ConfirmOrderActivity.this, "当前用户积分不足，请及时获取积分！");
	                		
	                	}
               
                	}
                } else { 
                   //取消积分抵扣时恢复原价
                	if(userJifen >= jifen){
                		
                		allPrice += jifen/100;
                	}
                
                }
                updateAllPrice();
            } 
        });
        
        
        
        // The points row is shown only when there is something to deduct.
        if (jifen >0) {
        	footerView.findViewById(R.id.ll_jfdk).setVisibility(View.VISIBLE);
		}else{
			footerView.findViewById(R.id.ll_jfdk).setVisibility(View.GONE);
		}
        

        lvGoods.addFooterView(footerView);
    }

    /**
     * Turns the delivery code into its label. A null, empty or unknown code keeps the "free
     * delivery" default, and a non-empty deliverWay must be numeric for Integer.parseInt.
     */
    private String getDeliveWay() {
        String s = "免费送货";
        if (!ViewTools.strIsEmpty(deliverWay)) {
            switch (Integer.parseInt(deliverWay)) {
                case 1:
                    s = "现场消费";
                    break;
                case 2:
                    s = "免费送货";
                    break;
                case 3:
                    s = "收费快递";
                    break;
                case 4:
                    s = "到店自取";
                    break;
                default:
                    break;
            }
        }
        return s;
    }

    private CheckBox cbJifen;
	private String TAG = ConfirmOrderActivity.class.getSimpleName();
	private ArrayList<String> orderIdList = new ArrayList<String>();

	private String orderId;

	private GoodDetailQueryResponse data;

	private String priceDiscount;
	/**
	 * Message codes for the handler in loadMethod. They are kept distinct so each worker result
	 * reaches its own case.
	 */
	private static final int TN_QUERY_SUCCESS = 1;
	private static final int CHARGE_SUCCESS = 2;

	private static final int CHARGE_FAILED = 10;
	private static final int BUY_SUCCESS = 31;
	private static final int BAtch_BUY_SUCCESS = 41;
	/**
	 * Passed to ZfbPayDemo so its pay result comes back to the handler as this message code.
	 */
	private final int SDK_PAY_FLAG = 3;
	private int payway = 5;
	private static final int PAY_TYPE_ALIPAY = 11;
	private static final int PAY_TYPE_YUEACOUNT = 21;
	/**
	 * Starts at 2 to match the UnionPay icon that showPayDialog preselects.
	 */
	private int payMether = 2;
	private String deliverWay;
	private double userJifen = -25;
	private double allPrice = 0.0;
	private IncrementAcccountRequest req = new IncrementAcccountRequest();
	/**
     * 银联支付 mode 参数：
     * 00 - 正式环境；
     * 01 - 测试环境。
     */
    private String mode = "00";
    /**
     * Return codes of UPPayAssistEx.startPay that the handler checks before offering to install
     * the plugin.
     */
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
	private String isCartGood = "0";

    /**
     * The address header starts the chooser with ADDRESS_RESULT_CODE as its request code, which is
     * why requestCode is compared with it. resultCode is not checked; a returned intent is enough.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "=====onActivityResult=====");
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ChooseShippingAddressActivity.ADDRESS_RESULT_CODE && data != null) {
            recipientInfo = (UserAdressInfo) data.getExtras().getParcelable("recipientInfo");
            setRecipientInfo(recipientInfo);
            Log.d(TAG, "ON ACTIVITY RESULT!");
        }

    }

    private double balance = -25;
    
    @Override
    public void initListener() {

    }

    /**
     * The handler is created here, on the UI thread, before the two requests start, because every
     * pool runnable posts its result to it.
     */
    @Override
    public void loadMethod() {
    	

		handler = new AppBaseHandler(ConfirmOrderActivity.this) {

			public void handleMessage(Message msg) {
				switch (msg.what) {

				// Case 0 carries a server error description from any request and re-enables
				// confirm for a retry.
				case 0:
					Toast.makeText(ConfirmOrderActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					mBtnComfirm.setEnabled(true);
					break;

				case TN_QUERY_SUCCESS:

					// The message carries the transaction number returned by the pay request. It
					// is handed to the UnionPay plugin together with the mode.
					String tn = msg.obj.toString();
					Log.e(TAG, "tn is:" + tn);
					int ret  = UPPayAssistEx.startPay(ConfirmOrderActivity.this, null, null, tn, mode);
					if (ret == PLUGIN_NEED_UPGRADE
							|| ret == PLUGIN_NOT_INSTALLED) {
						Log.e(TAG, "plugin not found or need upgrade!!!");
						// 需要重新安装控件
						AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmOrderActivity.this);
						builder.setTitle("提示");
						builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
						builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UPPayAssistEx.installUPPayPlugin(ConfirmOrderActivity.this);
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
					break;

				case CHARGE_FAILED:
					Log.d(TAG, "====CHARGE_FAILED===");
					break;
					



				// payMether is reset to 2 so it matches the UnionPay icon that showPayDialog
				// preselects.
				case BUY_SUCCESS:

					payMether = 2;
					showPayDialog(null,(String)msg.obj);
					break;
					

				case BAtch_BUY_SUCCESS:
					
					// The batch order ids travel in the message bundle, not in msg.obj.
					Bundle orderArray = msg.getData();
					showPayDialog( orderArray.getStringArrayList("orderArray"),null);
					break;
					

				// Balance payment is finished by the server call itself, so the screen goes
				// straight to the success page.
				case PAY_TYPE_YUEACOUNT:
					
					gotoSuccessful();
					

					break;

				case PAY_TYPE_ALIPAY:

					String zfbtn = msg.obj.toString();
					Log.e(TAG, "zfbtn is:" + zfbtn);
					
					// ZfbPayDemo is given this handler and SDK_PAY_FLAG, and its result arrives in
					// the SDK_PAY_FLAG case. The subject always uses the first product's name,
					// even for batch orders.
					ZfbPayDemo pay = new ZfbPayDemo(ConfirmOrderActivity.this, this, SDK_PAY_FLAG);
					
					
					String subject = "便利橙客户端-"+cartList.get(0).getList().get(0).getProductName();
					pay.setSubject(subject, subject);
					pay.pay(zfbtn,ViewTools.preciseTwo(allPrice));
					
					break;

				case SDK_PAY_FLAG: {
                    // Parses the raw result string that ZfbPayDemo posted as msg.obj.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(ConfirmOrderActivity.this, "支付成功");
                        gotoSuccessful();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.show(ConfirmOrderActivity.this, "支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            ToastUtil.show(ConfirmOrderActivity.this, "支付失败");

                        }
                    }
                    break;
                }
                default:
					break;
				}
				
				super.handleMessage(msg);
			}

		};
		loadUserInfo();
    	queryUserAddress();
    }
    
    /**
     * Opens the success page with the recipient, the final amount and orderId, which for a batch
     * is its first order id. count is 1 only for a single good and 2 for any batch, used as a
     * flag. finish() drops this screen so back does not return to it.
     */
    protected void gotoSuccessful() {
    	
    	Intent intent = new Intent();
    	intent.setClass(ConfirmOrderActivity.this, PayResultSuccessfulActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putParcelable("recipientInfo", recipientInfo);
    	bundle.putString("name", recipientInfo.name);
    	bundle.putString("moblie", recipientInfo.mobile);
    	bundle.putString("orderPrice", ViewTools.preciseTwo(allPrice));
    	Log.d(TAG, "orderid===" + orderId);
    	bundle.putString("orderId", orderId);
    		
    	if (cartList.size() == 1&&cartList.get(0).getList().size() == 1) {
    		
    		bundle.putInt("count",1);

    	}else{
    		bundle.putInt("count",2);

    	}
    	intent.putExtras(bundle);
    	startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    	this.finish();
		
	}

	/**
	 * Posts the user id to queryUserCenter. Blank or missing point and balance fields become 0,
	 * ending the -25 loading state, and the footer is then built. A failed request also sets both
	 * to 0, so checkout can still proceed without points.
	 */
	private void loadUserInfo() {
		
    	String storeUrl = AppConfig.APIUrl("user","queryUserCenter");
        String urserId = BianlichengClientAplication.getUserId_2();
        
		AjaxParams storeParams = new AjaxParams();
		storeParams.put("userId", urserId);

		FinalHttp storeFinalHttp = new FinalHttp();
		storeFinalHttp.post(storeUrl, storeParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						Log.d(TAG, "---查询个人中心数据------t=" + t);
                        // The callback body is taken to be a JSON string.
                        ZUserResponse mZUserResponse = new Gson().fromJson((String) t, ZUserResponse.class);
                        if (mZUserResponse != null) {
                            if (mZUserResponse.jfBalance != null && !"".equals(mZUserResponse.jfBalance.trim())){
                            	userJifen = Double.parseDouble(mZUserResponse.jfBalance);
                            }else{
                            	userJifen = 0;
                            }
                            
                            balance = (mZUserResponse.balance != null && !"".equals(mZUserResponse.balance.trim())) ? Double.parseDouble(mZUserResponse.balance) : 0;
                            initListvieFooter();

                        }

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						userJifen = 0;
						balance = 0;
						initListvieFooter();
					}

				});
	
		
	}

	/**
	 * The exit button reuses this activity's onClick, and the right-hand title button is hidden.
	 */
	private void initTop() {
    	
        Button titleBack = (Button) findViewById(R.id.title_btn_exit);
        Button top_right = (Button) findViewById(R.id.title_btn_function);
        TextView tv_top_title = (TextView) findViewById(R.id.title_bar_textview);
        
        titleBack.setOnClickListener(this);
        top_right.setVisibility(View.GONE);
        tv_top_title.setText("确认订单");
	}

	/**
	 * Tapping the header opens the address chooser, whose result returns through onActivityResult.
	 */
	private void initListviewHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.onfirm_order_header, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, ChooseShippingAddressActivity.class);
                
                startActivityForResult(intent, ChooseShippingAddressActivity.ADDRESS_RESULT_CODE);
            }
        });
        lvGoods.addHeaderView(headerView);
    }
    /**
     * Stores the address that every order and pay request reads and shows it in the header.
     * headerView must already be inflated.
     */
    public void setRecipientInfo(UserAdressInfo recipientInfo) {
    	this.recipientInfo = recipientInfo;
        TextView tv_recipient = (TextView) headerView.findViewById(R.id.tv_recipient);
        TextView tv_adress = (TextView) headerView.findViewById(R.id.tv_adress);
        TextView tv_phone = (TextView) headerView.findViewById(R.id.tv_phone);
        tv_recipient.setText(recipientInfo.name);
        tv_adress.setText(recipientInfo.CSAddress);
        tv_phone.setText(recipientInfo.mobile);
    }
    
    /**
     * Fetches up to 50 addresses for the user's city. Exactly one address is used as it is.
     * Otherwise the first address with isDefault 1 is chosen; if none is marked default,
     * recipientInfo stays null and confirm asks for an address.
     */
    private void queryUserAddress() {
    	String url = AppConfig.APIUrl("user","queryUserAddress");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("city", Const.getCityCode());
		params.put("page","1");
		params.put("pageSize","50");
		FinalHttp http = new FinalHttp();
		http.get(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "查询收货地址信息=="+t);
				QueryAdressResponse queryAdressRes = new Gson().fromJson((String) t, QueryAdressResponse.class);
				// 多个地址时取默认地址，只有一个地址时直接使用
				if (queryAdressRes != null && queryAdressRes.list.size() != 1 ) {
					if (queryAdressRes != null || queryAdressRes.list.size() > 0 ) {
						for (UserAdressInfo userAdressInfo : queryAdressRes.list) {
							if (userAdressInfo.isDefault == 1) {
								setRecipientInfo(userAdressInfo);
								break;
							}
						}
					}
					
				}else if(queryAdressRes != null && queryAdressRes.list.size() != 0){
					setRecipientInfo(queryAdressRes.list.get(0));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "查询收货地址信息失败=="+t+"==errorNo=="+errorNo+"--strMsg=="+strMsg);
			}

		});
	}
    
	/**
	 * Pays a single order on the pool thread. The amount is allPrice after any deduction, and
	 * jfAmount is the point count when the box is checked, else "0". The success message is chosen
	 * by payMether and carries the transaction number.
	 */
	private void payShopOrderData(final String orderId) {


		BianlichengClientAplication.pool.execute(new Runnable() {

		
			@Override
			public void run() {

				PayShopOrderRequest req = new PayShopOrderRequest();

				req.setOrderId(orderId);
				req.setAmount(ViewTools.preciseTwo(allPrice));
				req.setAddress(recipientInfo.CSAddress);
				// The single-order payment sends an empty postal code.
				req.setPostCode("");//邮政编码
				req.setReceiveName(recipientInfo.name);
				req.setTelphone(recipientInfo.mobile);
				if (cbJifen.isChecked()) {
					
					req.setJfAmount(String.valueOf(jifen));
				}else{
					req.setJfAmount("0");
				}
				
				req.setTransType(payMether+"");

				Message msg = null;
				PayShopOrderResponse res = UserService.pay(req);
				if (res.isSuccess()) {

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
	
	//支付单独商品
		protected void payOrder(final CartGoodInfo cgi) {
			
			// Creates one order for a lone good on the pool thread. On success the order id goes
			// both into BUY_SUCCESS, which opens the pay dialog, and into orderId for the success
			// page.
			if (recipientInfo == null) {
				ToastUtil.show(ConfirmOrderActivity.this, "请先填写收货地址！");
				
			}else{
			
			BianlichengClientAplication.pool.execute(new Runnable() {

			
				@Override
				public void run() {

					BuyGoodRequest req = new BuyGoodRequest();
					req.setUserId(BianlichengClientAplication.getUserId_2());
					req.setProductId(cgi.getProductId()+"");
					req.setCity(Const.cityCode);
					 req.setAddress(recipientInfo.CSAddress);
				     req.setMobile(recipientInfo.mobile);
				     req.setName(recipientInfo.name);
				    req.setRemark("");

					// A missing delivery code is sent as "2", the same default initLayout uses.
					req.setPostWay(deliverWay==null?"2":deliverWay);
					req.setPayWay("2");
					
					// The good's first item is serialized to JSON, the two selection flags are
					// removed, and it is sent as a one-element JSON array.
					String item = new Gson().toJson(cgi.getSelfItem().get(0));
					JsonObject json = new Gson().fromJson(item, JsonObject.class);
					json.remove("isColorchicked");
					json.remove("isSizechicked");
					req.setItem("["+json.toString()+"]");
					
					// Sent without rounding: price 8.0 and count 3 gives "24.0". No points
					// deduction is applied to this amount.
					req.setAmount((cgi.getSelfItem().get(0).getPrice()*cgi.getSelfItem().get(0).getCount())+"");
					req.setCount((cgi.getSelfItem().get(0).getCount())+"");
					
					
					
					Message msg = null;
					BuyGoodResponse res = CartGoodService.buy(req);
					if (res.isSuccess()) {
						
						msg = handler.obtainMessage(BUY_SUCCESS);
						msg.obj = res.orderId;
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
	
	
	
	
	/**
	 * Creates the orders for a multi-good cart on the pool thread. Each shop becomes a CartShop
	 * with its products and that shop's subtotal, all sent as one JSON list. On success the
	 * returned id list goes to the pay dialog, and its first id becomes orderId.
	 */
	private void batchBuy() {
		if (recipientInfo == null) {
			ToastUtil.show(ConfirmOrderActivity.this, "请先填写收货地址！");
			
		}else{
		BianlichengClientAplication.pool.execute(new Runnable() {

		
			@Override
			public void run() {

				BatchBuyGoodRequest req = new BatchBuyGoodRequest();
				
				req.setUserId(BianlichengClientAplication.getUserId_2());
				req.setCity(Const.cityCode);
				req.setAddress(recipientInfo.CSAddress);
			    req.setMobile(recipientInfo.mobile);
			    req.setName(recipientInfo.name);
			    req.setRemark("要最好的");
			    req.setIsCartGood(isCartGood);
				req.setPostWay(deliverWay==null?"2":deliverWay);
				req.setPayWay("2");
				
				ArrayList<CartShop> slist = new ArrayList<CartShop>();
				
				for (CartShopInfo cartInfo:cartList) {
					

					CartShop cs = new CartShop();
					
					cs.shopId = cartInfo.getShopId();
					ArrayList<Product> plist = new ArrayList<Product>();
					// Per-shop subtotal from the stored, possibly discounted, prices. Points are
					// not taken off here.
					double amout = 0;
					ArrayList<CartGoodInfo> ciList = cartInfo.getList();
					for (CartGoodInfo cg : ciList) {
						
						Product p = new Product();
						p.setProductId(cg.getProductId());
						p.setId(cg.getSelfItem().get(0).getId());
						p.setCount(cg.getSelfItem().get(0).getCount());
						amout += cg.getSelfItem().get(0).getPrice()*cg.getSelfItem().get(0).getCount();
					    p.setAmount(cg.getSelfItem().get(0).getPrice()*cg.getSelfItem().get(0).getCount());
						plist.add(p);
					}
					// Example: 2.50 × 2 plus 1.20 × 1 gives 6.2. It is formatted with
					// ViewTools.preciseTwo, the same helper used for the totals on screen.
					cs.amount = ViewTools.preciseTwo(amout);
					cs.listPro = plist;
				
				slist.add(cs);}
			    
				String product = new Gson().toJson(slist);
			 	req.setProduct(product);
				
				Message msg = null;
				BatchBuyResponse res = CartGoodService.batchBuy(req);
				if (res.isSuccess()) {
					
					msg = handler.obtainMessage(BAtch_BUY_SUCCESS);
					Bundle bundle = new Bundle();
					orderId = res.orderArray.get(0);
					bundle.putStringArrayList("orderArray", res.orderArray);
					msg.setData(bundle);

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
	
	/**
	 * Pays all batch orders in one request. The ids are sent as a JSON array, and the amount is
	 * allPrice after any deduction. The success message is chosen by payMether in the same way as
	 * in payShopOrderData.
	 */
	private void batchPay(ArrayList<String> orderList) {
		
		BianlichengClientAplication.pool.execute(new Runnable() {

			
			@Override
			public void run() {

				String orderArray = new Gson().toJson(orderList);
				
				BatchPayRequest req = new BatchPayRequest();
				
				req.setOrderArray(orderArray);
				req.setAmount(ViewTools.preciseTwo(allPrice));
				req.setAddress(recipientInfo.CSAddress);
				// Unlike the single-order payment, this sends the recipient's stored postal code.
				req.setPostCode(recipientInfo.postCode);
				req.setReceiveName(recipientInfo.name);
				req.setTelphone(recipientInfo.mobile);
				if (cbJifen.isChecked()) {
					req.setJfAmount(String.valueOf(jifen));
				}else{
					req.setJfAmount("0");
				}
				
				req.setTransType(payMether+"");
				
				
				Message msg = null;
				PayShopOrderResponse res = CartGoodService.batchPay(req);
				if (res.isSuccess()) {
					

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
					Log.d(TAG, "====succcude======"+payMether);
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();

			}
		
		});
    }
}
