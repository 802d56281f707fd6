/*
 * Shows the wallet balance passed in the "balance" extra and lets the user top it up. The charge
 * button opens a PayWaySelectView; once a pay type and amount are given, queryTN calls
 * UserService.incrementAcccount on the shared pool and posts the result to a UI-thread handler.
 * The handler starts a UnionPay payment for type "2" or an Alipay payment through ZfbPayDemo for
 * type "1". The Alipay result returns to the handler as SDK_PAY_FLAG, the UnionPay result arrives
 * in onActivityResult, and a success in either adds the entered amount to the shown balance
 * locally.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.PayResult;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.ZfbPayDemo;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.IncrementAcccountRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.IncrementAcccountResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.PayWaySelectView;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Exception.AppException;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

public class MyWalletActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = MyWalletActivity.class.getSimpleName();
	
	private Button btn_charge;//充值
	private TextView tv_balance;
	private String balance;
	/**
	 * Return codes compared against UPPayAssistEx.startPay to decide whether to offer installing
	 * the payment plugin.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NEED_UPGRADE = 2;
	
	private PayWaySelectView payWaySelectView=null;
	/**
	 * One request object is reused for every charge: queryTN fills it and the Alipay branch reads
	 * its amount back.
	 */
	private IncrementAcccountRequest req = new IncrementAcccountRequest();
	
	private AppBaseHandler handler=null;
	
	
	public void initTop(){
		//初始化头部
		Button titleBack = (Button) findViewById(R.id.title_btn_exit);
		Button top_right = (Button) findViewById(R.id.title_btn_function);
		TextView vTitle=(TextView) findViewById(R.id.title_bar_textview);
		vTitle.setText("我的钱包");
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Null when the extra is absent; it is shown as is and later parsed as a number when a
		// payment succeeds.
		balance=this.getIntent().getStringExtra("balance");
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_my_wallet);
		
		this.initTop();
		
		btn_charge=(Button) findViewById(R.id.btn_charge);
		btn_charge.setOnClickListener(this);
		
		tv_balance=(TextView) findViewById(R.id.tv_balance);
		tv_balance.setText(balance);
		
		handler=new com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler(this){
			@Override	
			public void handleMessage(Message msg) {
				
				switch(msg.what){
				case TN_QUERY_SUCCESS:
					
					MyWalletActivity.this.payWaySelectView.dismiss();
					
					String tn = msg.obj.toString();
					Log.e(TAG, "tn is:" + tn);
					
					// msg.obj holds the transaction number from queryTN; mode is passed through
					// unchanged.
					int ret = UPPayAssistEx.startPay(MyWalletActivity.this, null, null, tn, mode);
					if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			            Log.e(TAG, "plugin not found or need upgrade!!!");
			            
			            AlertDialog.Builder builder = new AlertDialog.Builder(MyWalletActivity.this);
						builder.setTitle("提示");
						builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
						
						// The button labelled confirm installs the plugin and the one labelled
						// cancel only closes the dialog.
						builder.setNegativeButton("确定",
								new android.content.DialogInterface.OnClickListener() {
								
									@Override
									public void onClick(DialogInterface dialog, int which) {
										UPPayAssistEx.installUPPayPlugin(MyWalletActivity.this);
										dialog.dismiss();
									}
							
								});
								
						builder.setPositiveButton("取消",new android.content.DialogInterface.OnClickListener(){
	
									@Override
									public void onClick(DialogInterface dialog,
												int which){
										dialog.dismiss();
									}
								});
						builder.create().show();
			        }
					Log.e("TAG", ""+ret);
					break;
				case TN_ALIPAY_QUERY_SUCCESS:
					String zfbtn=msg.obj.toString();
					// The request amount divided by 100, e.g. "1500" gives 15.0; it only appears
					// in the log, and pay() below gets the undivided string.
					double amount=(Double.parseDouble(req.getAmount()))/100;
					Log.e(TAG,"zfbtn is:"+zfbtn+"---amount="+req.getAmount()+"=="+"payamout=="+amount);
					// Passing this handler with SDK_PAY_FLAG makes the Alipay result come back
					// here as an SDK_PAY_FLAG message carrying the raw result string.
					ZfbPayDemo pay=new ZfbPayDemo(MyWalletActivity.this, this, SDK_PAY_FLAG);
					pay.setSubject("便利橙客户端钱包充值", "便利橙客户端钱包充值");
					pay.pay(zfbtn,req.getAmount());
					break;
				case SDK_PAY_FLAG:{
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						ToastUtil.show(MyWalletActivity.this, "支付成功");
						//更新金额，刷新界面
						balance=(String.valueOf(Double.valueOf(balance)+Double.valueOf(payWaySelectView.getEt_amount().getText().toString())));
						tv_balance.setText(balance);
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							ToastUtil.show(MyWalletActivity.this, "支付结果确认中");

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							ToastUtil.show(MyWalletActivity.this, "支付失败");
						}
					}
					break;
			
					}
				
				case CHARGE_FAILED://充值失败
					
					break;
					
				case CHARGE_SUCCESS://充值成功

					break;
				}
				
				// Every message, including the ones handled above and failures sent with what 0,
				// is also passed to AppBaseHandler.
				super.handleMessage(msg);
			}
		};
	}
    /**
     * Message codes shared by queryTN and the handler; queryTN sends 0 for a failed call.
     */
    private static final int TN_QUERY_SUCCESS=1;
    private static final int CHARGE_SUCCESS=2;
    private static final int CHARGE_FAILED=3;
    private static final int TN_ALIPAY_QUERY_SUCCESS=5;
    private static final int SDK_PAY_FLAG = 6;
    
    private String mode = "00";


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "ON ACTIVITY RESULT!");
		// Without result data nothing happens; a pay_result other than success, fail or cancel
		// shows a toast with an empty message.
		if (data != null) {
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				//更新金额，刷新界面
				balance=(String.valueOf(Double.valueOf(balance)+Double.valueOf(payWaySelectView.getEt_amount().getText().toString())));
				tv_balance.setText(balance);
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_charge://充值
					// The popup is built once and reused; its confirm listener checks pay type
					// first, then that the amount is not empty, before calling queryTN.
					if(payWaySelectView==null){
						payWaySelectView=new PayWaySelectView(this, new View.OnClickListener(){
							
							@Override
							public void onClick(View v) {
								if(payWaySelectView.getPayType()==null){
									Toast.makeText(MyWalletActivity.this, "请选择支付方式！", Toast.LENGTH_LONG).show();
								}else{
									if("".equals(payWaySelectView.getEt_amount().getText().toString())){
										Toast.makeText(MyWalletActivity.this, "请输入充值金额！", Toast.LENGTH_LONG).show();
									}else{
										payWaySelectView.dismiss();
									
										queryTN();
									}
								}
							}
						});
					}
					payWaySelectView.show(findViewById(R.id.rl_activity));
				break;
			case R.id.title_btn_exit://退出当前页面
				finish();
			break;
		}
	}


	/**
	 * Runs on the shared pool and reads the popup's pay type and amount from that thread. On
	 * success with a type other than "1" or "2", or on an AppException, the message keeps what 0
	 * from obtainMessage.
	 */
	public void queryTN(){
		BianlichengClientAplication.pool.execute(new Runnable(){

			@Override
			public void run() {
				Message msg=handler.obtainMessage();
				req.setUserId(BianlichengClientAplication.getInstance().getUserId_2());
				req.setTransType(payWaySelectView.getPayType());
				req.setAmount(payWaySelectView.getEt_amount().getText().toString());
				
				IncrementAcccountResponse res;
				try {
					res=UserService.incrementAcccount(req);
					if(res.isSuccess()){
						Log.d(TAG, "paytype=="+payWaySelectView.getPayType());
						if(payWaySelectView.getPayType().equals("2")){
							msg.what=TN_QUERY_SUCCESS;
						}
						else if(payWaySelectView.getPayType().equals("1")){
							msg.what=TN_ALIPAY_QUERY_SUCCESS;
						}
						msg.obj=res.getTn();
					}else{
						msg.what=0;
						msg.obj=res.getResultDesc();
					}			
				} catch (AppException e) {
					Log.e(TAG, e.getMessage());
					msg.obj=e;
				}
				// Delivered to the handler built in onCreate, so the payment steps run on the main
				// thread.
				msg.sendToTarget();
			}
		});
	}
}
