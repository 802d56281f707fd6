/*
 * Drives the food-order confirmation screen: it shows the price, order time, points offset,
 * recipient and remark, then submits the order and, for online payment, the payment. initLayout
 * reads the "price" and "flag_content" arguments and starts loadUserInfo, whose callback fills
 * userJifen and balance and runs initJifen. Confirming runs foodOrder on the shared pool; its
 * result comes back to the handler as MSG_REQUEST_SUCCESS, which either opens checkPayDialog
 * (online) or goes straight to gotoNext (cash on delivery). The dialog's OK button calls
 * payFoodOrderData, whose reply is routed by payMether to the UnionPay, Alipay or balance case of
 * the same handler. setFoodList must run before the points row is built, because it supplies jifen
 * and the food JSON.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.unionpay.UPPayAssistEx;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.PayResult;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.ZfbPayDemo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodInfoItem;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodProduct;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.RecipientInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.OrderFoodQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.OrderFoodResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.PayShopOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZUserResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.FoodService;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/***
 *方便地理位置 订餐 确认订单
 */
@SuppressWarnings("deprecation")
public class SureOrderFoodFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG =SureOrderFoodFragment.class.getSimpleName();
	/**
	 * Handler code used when UnionPay is chosen; message.obj carries the transaction number
	 * returned by the pay request.
	 */
	private static final int TN_QUERY_SUCCESS = 1;
	private static final int BUY_SUCCESS = 31;
	/**
	 * Handler codes picked in payFoodOrderData from payMether: 1 maps to PAY_TYPE_ALIPAY, 2 to
	 * TN_QUERY_SUCCESS, 4 to PAY_TYPE_YUEACOUNT.
	 */
	private static final int PAY_TYPE_ALIPAY=11;//1.支付宝
	private static final int PAY_TYPE_YUEACOUNT=21;//4.余额支付
	private BaseActivity mActivity;
	/** 菜品 */
	private String foodDetailtail;
	private String amout;
	
	private LinearLayout llAddressInfo;//获取地址信息
	/**
	 * Transaction type sent as transType in the pay request: 2 UnionPay (the default), 1 Alipay, 4
	 * account balance.
	 */
	private int payMether = 2;
	/**
	 * Mode argument handed to UPPayAssistEx.startPay together with the transaction number.
	 */
	private String mode = "00";
	private View view;
	/**
	 * Return values of UPPayAssistEx.startPay that make the handler offer to install the UnionPay
	 * plugin.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	private CheckBox cbJifen;
	private ImageView rbZhifubaoPay;
	/** 余额支付 */
	private ImageView rbyuePay;
	private ImageView rbYinlianPay;
	/**
	 * Points total summed over the foods in setFoodList; 100 points offset 1 yuan, and initJifen
	 * may lower it to fit the price.
	 */
	private double jifen;//用户订单积分
	/**
	 * Starts as the "price" argument and moves up or down by jifen/100 as the points checkbox
	 * toggles; this value is sent as the order and pay amount.
	 */
	private double allPrice;//用户传过来的价格或积分抵掉后价格
	private TextView tvOrderPrice;
	private TextView tvOrderTime,tvOrderNote;
	private Button btnConfirmOrder;//确认订单按钮
	private Button rbImmediatePay;//货到付款
	private Button rbOnlinePayment;//在线支付按钮
	/**
	 * Pay way sent with the order and passed to the result page: 1 cash on delivery, 2 online, 3
	 * UnionPay, 4 Alipay, 5 balance.
	 */
	private int payway;
	private RecipientInfo recipientInfo;
	private static final int MSG_REQUEST_SUCCESS = 90;
	/**
	 * Compared with FoodStoreFragment.WMPS_FRAGMENT in foodOrder to choose the "orderTakeout"
	 * operation over "orderFood".
	 */
	private int flagContent=-1; //1外卖
	/**
	 * -25 marks "not loaded yet"; loadUserInfo overwrites it with the server value and foodOrder
	 * tests for it.
	 */
	private double userJifen = -25;
	private double balance = -25;
	private BianlichengClientAplication ctx = BianlichengClientAplication.getInstance();
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initJifen and setRecipientInfo look up views on it after layout.
		view=View.inflate(getActivity(),
				R.layout.sure_order_food_fragment, null);
		mActivity = (BaseActivity) getActivity();
		return view;
	}
	
	/**
	 * Converts the cart into FoodInfoItem entries and serializes them to JSON for foodOrder; jifen
	 * is added to, never reset, so each call accumulates points.
	 */
	public void setFoodList(ArrayList<FoodProduct> listfoods) {
		ArrayList<FoodInfoItem>listinfo=new ArrayList<FoodInfoItem>();
		for (int i = 0; i < listfoods.size(); i++) {
			FoodProduct fp=listfoods.get(i);
			FoodInfoItem fi=new FoodInfoItem();
			// Line amount is unit price times count, e.g. price "12.5" with count 2 gives 25.0.
			fi.setAmount(ViewTools.StringConverDouble(fp.getPrice())*fp.count);
			fi.setCount(fp.count);
			fi.setDishesId(fp.getProductId());
			fi.setPrice(ViewTools.StringConverDouble(fp.getPrice()));
			jifen+=ViewTools.StringConverDouble(fp.getJfDk());
			listinfo.add(fi);
		}
		Gson gson=new Gson();
		foodDetailtail=gson.toJson(listinfo);
	}

	@Override
	public void initLayout(View v) {
		initTop(v);
		// Needs arguments to be set on the fragment; Bundle.getInt yields 0 when "flag_content" is
		// absent.
		flagContent=getArguments().getInt("flag_content");
		tvOrderNote=(TextView) v.findViewById(R.id.tv_order_note);
		tvOrderTime=(TextView) v.findViewById(R.id.tv_order_time);
		tvOrderPrice=(TextView) v.findViewById(R.id.tv_order_price);
		btnConfirmOrder=(Button) v.findViewById(R.id.btn_confirm_order);
		rbImmediatePay=(Button) v.findViewById(R.id.rb_immediate_payment);
		rbOnlinePayment=(Button) v.findViewById(R.id.rb_online_payment);
		// Cash on delivery starts selected, matching payway 1 below; the two buttons are kept
		// mutually exclusive in onClick.
		rbImmediatePay.setSelected(true);//默认货到付款
		
		payway=1;// 1:货到付款 2:线上支付 默认
		
		v.findViewById(R.id.ll_remark).setOnClickListener(this);
		Time time = new Time();
		time.setToNow();
		int minute = time.minute;
		int hour = time.hour;
		
		// Minutes are zero-padded and hours are not, so 9 h 5 min shows as "9:05".
		tvOrderTime.setText(hour+":"+(minute<10?"0"+minute:String.valueOf(minute)));
		amout=getArguments().getString("price");
		allPrice= ViewTools.StringConverDouble(amout);
		
		llAddressInfo=(LinearLayout) v.findViewById(R.id.ll_address_info);
		llAddressInfo.setOnClickListener(this);

		// Request is asynchronous; its callback calls initJifen, which uses cbJifen assigned just
		// below, so the reply must arrive after this method returns.
		loadUserInfo();

		cbJifen=(CheckBox) v.findViewById(R.id.cb_jf);
	}

	@Override
	public void initListener() {
		    btnConfirmOrder.setOnClickListener(this);
		    rbImmediatePay.setOnClickListener(this);
		    rbOnlinePayment.setOnClickListener(this);
	}

	/**
	 * 请求用户账户信息，积分与余额 
	 */
	private void loadUserInfo() {
		// Fetches the user's points and balance; on failure nothing is set, so both stay at the
		// -25 marker.
		String strURL = AppConfig.APIUrl("user", "queryUserCenter");
		String userId = BianlichengClientAplication.getUserId_2();
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		FinalHttp fh = new FinalHttp();
		fh.post(strURL, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "---查询个人中心数据------t="
						+ t);
				Gson gson = new Gson();
				ZUserResponse mZUserResponse = gson.fromJson((String) t,
						ZUserResponse.class);
				if (mZUserResponse != null) {
					if (mZUserResponse.jfBalance != null
							&& !"".equals(mZUserResponse.jfBalance.trim())) {
						// Blank or missing fields keep the marker; a non-numeric value makes
						// parseDouble throw inside the callback.
						userJifen=Double.parseDouble(mZUserResponse.jfBalance);
					}
					if (mZUserResponse.balance != null
							&& !"".equals(mZUserResponse.balance.trim())) {
						balance=Double.parseDouble(mZUserResponse.balance);
					}
					initJifen();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}
	
	/**
	 * Caps jifen so it cannot cover the whole price, shows the offset and price, and wires the
	 * checkbox that applies or removes the offset.
	 */
	protected void initJifen() {
		TextView tvJifen=(TextView) view.findViewById(R.id.tv_jifen);
		// Example: price 5.0 with 800 points gives 8.0 ≥ 5.0, so jifen becomes 500−10 = 490, an
		// offset of 4.9 and a remaining price of 0.1.
		if(allPrice<=(jifen/100)){
			jifen=(allPrice*100)-10;
		}
		tvJifen.setText("可用"+jifen+"积分抵扣"+(jifen/100)+"元");
		tvOrderPrice.setText("¥"+allPrice);
		cbJifen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// Offset applies only when the user holds at least jifen points; otherwise the
					// box is unchecked again with a message.
					if((userJifen >=jifen)){
					allPrice=allPrice-(jifen/100);
					}else if((jifen /100)>allPrice){
						ToastUtil.show(mActivity, "当前可用积分大于支付价格！");
						buttonView.setChecked(false);
					}else{
						ToastUtil.show(mActivity, "当前可用积分不足，请及时获取积分！");
						buttonView.setChecked(false);
					}
				}else{
					// Unchecking adds the offset back under the same points test used when
					// checking, so the price returns to its prior value.
					if((userJifen >=jifen)){
					allPrice=allPrice+(jifen/100);
					}
				}
				tvOrderPrice.setText("¥"+ViewTools.preciseTwo(allPrice));
			}
		});
		// The points row is hidden when the foods carry no points.
		if(jifen>0){
			view.findViewById(R.id.ll_jfdk).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.ll_jfdk).setVisibility(View.GONE);
		}
	}

	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message message) {

				switch (message.what) {
				case TN_QUERY_SUCCESS:
					if (message.obj != null) {
						String tn = message.obj.toString();
						// Starts the UnionPay plugin with the transaction number from the pay
						// request.
						int ret = UPPayAssistEx.startPay(mActivity, null, null,
								tn, mode);
						if (ret == PLUGIN_NEED_UPGRADE
								|| ret == PLUGIN_NOT_INSTALLED) {
							Log.e(TAG,
									"plugin not found or need upgrade!!!");
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mActivity);
							builder.setTitle("提示");
							builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

							// The button labelled "确定" triggers the plugin install; the other one
							// only closes the dialog.
							builder.setNegativeButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											UPPayAssistEx
													.installUPPayPlugin(mActivity);
											dialog.dismiss();
										}
									});
							builder.setPositiveButton(
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
						Log.e("TAG", "" + ret);
					} else {
						// A null transaction number returns early, so super.handleMessage is
						// skipped for this message.
						return;
					}
					break;
				/***********支付宝*****************/
				case PAY_TYPE_ALIPAY:
					String zfbtn = message.obj.toString();
					Log.e(TAG, "zfbtn is:"+zfbtn);
					// ZfbPayDemo gets this handler and ZFB_PAY_FLAG; the ZFB_PAY_FLAG case below
					// parses a PayResult from message.obj.
					ZfbPayDemo pay = new ZfbPayDemo(mActivity, this, ZFB_PAY_FLAG);
					pay.pay(zfbtn, ViewTools.preciseTwo(allPrice));
					break;
				case ZFB_PAY_FLAG:
					PayResult result = new PayResult((String) message.obj);
					result.getResult();
						
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = result.getResultStatus();
						
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						ToastUtil.show(mActivity, "支付成功");
						gotoNext();
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							ToastUtil.show(mActivity, "支付结果确认中");

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							ToastUtil.show(mActivity, "支付失败");
							
						}
					}
					break;
				/***********支付宝*****************/
				case PAY_TYPE_YUEACOUNT:
					// Balance payment has no further client step, so a successful pay reply goes
					// straight to the result page.
					gotoNext();
					break;
				case MSG_REQUEST_SUCCESS:
					// The online button's selection decides between choosing a payment channel and
					// finishing as cash on delivery.
					if(rbOnlinePayment.isSelected()){
						payMether=2;
						checkPayDialog();
					}else{
						gotoNext();// 货到付款
					}
					break;
				}
				// Codes not matched above, such as 0 for a failed request, reach only the base
				// handler.
				super.handleMessage(message);
			}
		};
	}
	
	/**
	 * 下单成功跳转
	 */
	private void gotoNext(){
		// Opens the result page with the order id, the final price to two decimals and the pay
		// way.
		FoodPayResultSuccessfulFragment foodResult = new FoodPayResultSuccessfulFragment();
		Bundle args = new Bundle();
		args.putString("orderId", orderId);
		args.putString("price", ViewTools.preciseTwo(allPrice));
		args.putInt("payway", payway);
		foodResult.setArguments(args);
		switchFragment(foodResult);
	}

	private String orderId;//订单ID
	private final int ZFB_PAY_FLAG = 32;//支付宝
	/**
	 * Runs on the pool thread; reads recipientInfo, cbJifen and allPrice as they stand when the
	 * dialog's OK is pressed.
	 */
	private void payFoodOrderData(final String orderId) {
		ctx.pool.execute(new Runnable() {
			@Override
			public void run() {
				PayShopOrderRequest req = new PayShopOrderRequest();
				req.setOrderId(orderId);
				req.setAmount(ViewTools.preciseTwo(allPrice));
				req.setAddress(recipientInfo.getAddress());
				// Postcode is always the fixed value "20000".
				req.setPostCode("20000");//邮编没有
				req.setReceiveName(recipientInfo.getName());
				req.setTelphone(recipientInfo.getMobile());
				// Points sent are jifen only while the checkbox is ticked, else "0".
				if (cbJifen.isChecked()) {
					req.setJfAmount(String.valueOf(jifen));
				} else {
					req.setJfAmount("0");
				}
				
				req.setTransType(String.valueOf(payMether));
				Message msg = null;
				PayShopOrderResponse res = UserService.pay(req);
				if (res.isSuccess()) {
					// payMether picks which handler case receives the transaction number; the
					// dialog sets it to 1, 2 or 4.
					if (payMether == 1) {
						msg = handler.obtainMessage(PAY_TYPE_ALIPAY);
					}
					if (payMether == 2) {
						msg = handler.obtainMessage(TN_QUERY_SUCCESS);
					}
					if (payMether == 4) {// 余额支付
						msg = handler.obtainMessage(PAY_TYPE_YUEACOUNT);
					}
					msg.obj = res.getTn();
					Log.d(TAG, "====succcude======");
				} else {
					// Failure is reported as code 0 with the server's description in obj.
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}

		});

	}

	/**
	 * Sets the title, makes the back button close the page and hides the right-hand title button.
	 */
	private void initTop(View v) {
		Button titleBack = (Button) v.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) v.findViewById(R.id.title_btn_function);
		TextView textView=(TextView) v.findViewById(R.id.title_bar_textview);
		textView.setText("确认订单");
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.GONE);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address_info:
			EditeRecipientInfoFragment editeRecipientfragment=new EditeRecipientInfoFragment();
			switchFragment(editeRecipientfragment, true);
			break;
		case R.id.btn_confirm_order://确认订单
		    // The confirm button sets payway from whichever of the two pay-type buttons is
		    // selected, then places the order.
		    if(rbOnlinePayment.isSelected()){
		    	payway=2;
		    	 foodOrder();
		    }else{
		    	payway=1;
		    	foodOrder();
		    }
			break;
			/*******选择支付方式*******/
		case R.id.rb_yinlian_pay:// 银联支付
			initdefaultSelect(false);
			rbYinlianPay.setSelected(true);
			payway=3;
			payMether =2;
			break;
		case R.id.rb_zhifubao_pay:// 支付宝
			initdefaultSelect(false);
			rbZhifubaoPay.setSelected(true);
			payway=4;
			payMether =1;
			break;
		case R.id.rb_yue_pay:// 余额支付
			// Balance is compared with the current price after any points offset; while still at
			// the -25 marker it always fails.
			if(balance<allPrice){
				ToastUtil.show(mActivity, "账户余额不足，请先充值");
			}else{
				initdefaultSelect(false);
				rbyuePay.setSelected(true);
				payway=5;
				payMether = 4;
			}
			
			break;
		case R.id.title_btn_exit:
			goBack();
			break;
		case R.id.ll_remark:
			RemarkDialog();
			break;
		case R.id.rb_immediate_payment://货到付款
			// Toggling happens only when the other option is selected, so tapping the active
			// option changes nothing.
			if(rbOnlinePayment.isSelected()){
				rbImmediatePay.setSelected(true);
				rbOnlinePayment.setSelected(false);
				payway=1;
			}
			break;
		case R.id.rb_online_payment://在线支付
			Log.d(TAG, "===线上支付==payway=="+payway);
			if(rbImmediatePay.isSelected()){
				rbImmediatePay.setSelected(false);
				rbOnlinePayment.setSelected(true);
				payway=2;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 网银支付方式选择Dialog
	 * 
	 */
	private void checkPayDialog() {
		// Builds the channel dialog with UnionPay preselected (payway 3); payMether was set to 2
		// by the handler before this call.
		Dialog dialog = DialogUtils.createDialog(getActivity(), DialogUtils.DIALOG_PAY_TWOBUTTON);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		rbYinlianPay = (ImageView) dialog.findViewById(R.id.rb_yinlian_pay);
		rbYinlianPay.setOnClickListener(this);
		rbYinlianPay.setSelected(true);
		payway=3;
		rbZhifubaoPay=(ImageView) dialog.findViewById(R.id.rb_zhifubao_pay);
		rbyuePay=(ImageView) dialog.findViewById(R.id.rb_yue_pay);//余额支付
		
		rbZhifubaoPay.setOnClickListener(this);
		rbyuePay.setOnClickListener(this);
		TextView tv_title=(TextView) dialog.findViewById(R.id.tv_title);
		tv_title.setText("网银支付"+ViewTools.preciseTwo(allPrice)+"元");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The order id comes from the successful foodOrder reply.
				payFoodOrderData(orderId);//唯一订单流水ID 
			}
		});
		dialog.show();
	}

	/*****初始化支付选择**********/
	private void initdefaultSelect(boolean flag) {
		rbYinlianPay.setSelected(flag);
		rbyuePay.setSelected(flag);
		rbZhifubaoPay.setSelected(flag);
	}

	/**
	 * Needs view to be inflated, since it writes the address and "name，mobile" into the layout
	 * right away.
	 */
	public void setRecipientInfo(RecipientInfo recipientInfo) {
		this.recipientInfo=recipientInfo;
		TextView tv_address=(TextView) view.findViewById(R.id.tv_address);
		TextView namePhone=(TextView) view.findViewById(R.id.tv_name_phone);
		tv_address.setText(recipientInfo.getAddress());
		namePhone.setText(recipientInfo.getName()+"，"+recipientInfo.getMobile());
	}
	
	/**
	 * Collects a non-blank remark of at most 110 characters, counted before trimming, and shows it
	 * in the order note.
	 */
	protected void RemarkDialog() {
		Dialog dialog = DialogUtils.createDialog(mActivity, DialogUtils.DIALOG_ONEBUTTON);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		View view = dialog.findViewById(R.id.text_popwindows_content);
		view.setVisibility(View.GONE);
		final EditText etRemark = (EditText) dialog.findViewById(R.id.et_text);
		etRemark.setVisibility(View.VISIBLE);
		Button btnSure = (Button) dialog
				.findViewById(R.id.button_pop_onebutton_ok);
		title.setText("填写备注");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String remark=etRemark.getText().toString();
				if(remark!=null&&remark.trim().length()!=0){
					if(remark.length()>110){
						ToastUtil.show(mActivity, "备注太多了");
					}else{
						tvOrderNote.setText(remark);
						dialog.dismiss();
					}
				}else{
					ToastUtil.show(mActivity, "备注不能为空");
				}
			}
		});
		dialog.show();
	}
	

	/**
	 * 订餐服务
	 */
	private void foodOrder() {
		// This check only warns; the order still goes ahead whenever an address is set.
		if(this.userJifen==-25||this.balance==-25){
			ToastUtil.show(mActivity, "用户积分正在加载中，请稍后……");	
		}
		if(recipientInfo==null){
			ToastUtil.show(mActivity, "请先填写收货地址！");
		}else{
			ctx.pool.execute(new Runnable() {
				@Override
				public void run() {
					OrderFoodQueryRequest req = new OrderFoodQueryRequest();
					String opreate="orderFood";
					req.setCity(Const.getCityCode());
					req.setAmount(ViewTools.preciseTwo(allPrice));
					req.setFoodDetail(foodDetailtail);
					req.setPayWay(payway+"");
					req.setRemark(tvOrderNote.getText().toString());
					req.setUserId(BianlichengClientAplication.getUserId_2());
					req.setAddress(recipientInfo.getAddress());
					req.setName(recipientInfo.getName());
					req.setPostWay(recipientInfo.getPostWay());
					req.setMobile(recipientInfo.getMobile());
					// Takeout orders use a different operation name on the same request.
					if(flagContent==FoodStoreFragment.WMPS_FRAGMENT){
						opreate="orderTakeout";
					}
					OrderFoodResponse response = FoodService.orderFood(req,opreate);
					Message msg = Message.obtain();
					// A null response sends no message, so the screen gets no feedback.
					if (response != null) {
						if (response.isSuccess()) {
							msg.what = MSG_REQUEST_SUCCESS;
							// orderId is stored before sendMessage, so the handler and
							// checkPayDialog see it.
							orderId=response.orderId;
						} else {
							Log.d(TAG, "RESPONSE ERROR");
							msg.what = 0;
							msg.obj = response.getResultDesc();
						}
						handler.sendMessage(msg);
					}
				}
			});
			
		}	
	}
}
