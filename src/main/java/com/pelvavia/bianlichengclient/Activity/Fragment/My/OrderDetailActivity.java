/*
 * Shows one order's details and lets the user message or phone the seller. loadMethod chooses
 * where the data comes from. A QueryOrderDetailResponse parcelled under "orderDetails" is shown at
 * once. Otherwise an order id, taken from the "orderId" extra or the "ORDER_NUMBER" extra, is
 * fetched on the application thread pool and posted back to the handler. Both paths copy the
 * shop's mobile, user id and name into fields that onClick reads later, and setOrderDetail relies
 * on the views looked up in initFindViewByid.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryOrderDetailRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryOrderDetailResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MessageBoxActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import net.tsz.afinal.FinalBitmap;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_goods_ic, iv_towCode;
	private TextView tv_adress, tv_shop_name, tvOrderPrice, tv_recipient, tv_phone, tv_goods_name, tv_color_size, tv_goods_price;
	private TextView tv_goods_count, tv_order_price1, tv_orderid, tv_create_time, tv_status;

	private String TAG = OrderDetailActivity.class.getSimpleName();

	/**
	 * The handler's what value for a fetched order; a failed query posts what 0 instead, which
	 * reaches the handler's default branch.
	 */
	private static final int ORDER_DETAIL_QUERY_DATA_SUCCESS = 1;
	/**
	 * Filled from the response on either load path and null until then, so a call tap before data
	 * arrives only shows the no-phone toast.
	 */
	private String shopMobile, shopId, shopName;

	@Override
	public void initLayout() {

		setContentView(R.layout.activity_order_detail);
		Log.d(TAG, "initLayout-===orderdeatilActivity");
		initTop();
		initFindViewByid();
	}

	private void initFindViewByid() {
		tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
		tv_recipient = (TextView) findViewById(R.id.tv_recipient);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		iv_goods_ic = (ImageView) findViewById(R.id.iv_goods_ic);
		iv_towCode = (ImageView) findViewById(R.id.iv_towCode);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_color_size = (TextView) findViewById(R.id.tv_color_size);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
		tv_order_price1 = (TextView) findViewById(R.id.tv_order_price1);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_status = (TextView) findViewById(R.id.tv_status);
	}

	private void initTop() {
		TextView mTitle = (TextView) findViewById(R.id.title_bar_textview);
		mTitle.setText("订单详情");
		findViewById(R.id.title_btn_exit).setOnClickListener(this);
		findViewById(R.id.title_btn_function).setVisibility(View.GONE);
	}

	@Override
	public void initListener() {

		findViewById(R.id.btn_contract_merchang).setOnClickListener(this);
		findViewById(R.id.btn_call_phone).setOnClickListener(this);

	}

	@Override
	public void loadMethod() {

		Bundle bundle = getIntent().getExtras();
		// Must be assigned before queryShopOrderData runs, because the worker thread obtains its
		// messages from this handler.
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case ORDER_DETAIL_QUERY_DATA_SUCCESS:
					QueryOrderDetailResponse res = (QueryOrderDetailResponse) msg.obj;

					shopMobile = res.shopMobile;
					shopId = res.shopUserId;
					shopName = res.shopName;
					setOrderDetail(res);
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			};

		};
		// Sources are tried in priority order: a full parcelled response, then an "orderId"
		// string, then the ORDER_NUMBER extra.
		if (bundle != null && bundle.getParcelable("orderDetails") != null) {
			Log.d(TAG, "bunndle is not null");
			QueryOrderDetailResponse res = (QueryOrderDetailResponse) bundle.getParcelable("orderDetails");
			shopMobile = res.shopMobile;
			shopId = res.shopUserId;
			Log.d(TAG, "==mobile=" + res.shopMobile + "--shopId=" + res.shopUserId);
			shopName = res.shopName;
			setOrderDetail(res);
		} else if (bundle != null && bundle.getString("orderId") != null) {
			Log.d(TAG, "orderid is not null-===orderdeatilActivity");
			queryShopOrderData(bundle.getString("orderId"));
		} else {

			// The fallback path; if ORDER_NUMBER is absent the query is still started with a null
			// id.
			String orderNumber = getIntent().getStringExtra("ORDER_NUMBER");
			Log.v(TAG, "orderNumber is:" + orderNumber);
			queryShopOrderData(orderNumber);
		}
		Log.d(TAG, "loadmeth done -===orderdeatilActivity");
	}

	/**
	 * Writes every field into its view; amount appears twice, in the header and in the summary
	 * line.
	 */
	private void setOrderDetail(QueryOrderDetailResponse res) {
		tvOrderPrice.setText("订单金额（含运费）：￥" + res.amount);
		tv_recipient.setText("收货人：" + res.receiveName);
		tv_adress.setText("收货地址：" + res.address);
		tv_phone.setText(res.mobile);
		tv_shop_name.setText("卖家：" + res.shopName);
		FinalBitmap.create(this).display(iv_goods_ic, res.logo);
		FinalBitmap.create(this).display(iv_towCode, res.userQrCode);

		tv_goods_name.setText(res.productName);
		// For example, itemCol "红" and itemStyle "XL" give "颜色分类：红,XL"; a null field is printed as
		// "null" by string concatenation.
		tv_color_size.setText("颜色分类：" + res.itemCol + "," + res.itemStyle);
		tv_goods_price.setText("￥" + res.price);
		tv_goods_count.setText("×" + res.count);

		tv_order_price1.setText("￥" + res.amount);
		tv_orderid.setText("订单编号：" + res.orderId);
		tv_create_time.setText("成交时间：" + res.createTime);
		tv_status.setText(getStatusText(res.payStatus));

	}

	/**
	 * Maps the payStatus code to a label: empty input gives "", codes 0 to 3 get fixed labels, and
	 * any other number leaves the input string as the result.
	 */
	private String getStatusText(String status) {
		if (ViewTools.strIsEmpty(status))
			return "";
		int s = ViewTools.StringConverInt(status);
		switch (s) {

		case 0:
			status = "待付款";
			break;

		case 1:
			status = "买家已付款";
			break;

		case 2:
			status = "商品退款中";
			break;

		case 3:
			status = "退款完成";
			break;


		}
		return status;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			finish();
			break;
		case R.id.btn_contract_merchang:
			// Messaging the seller requires login and passes shopId and shopName as the USER_ID
			// and USERNAME extras.
			if (BianlichengClientAplication.getInstance().isLogin()) {
				Intent intent = new Intent(OrderDetailActivity.this, MessageBoxActivity.class);
				intent.putExtra("USER_ID", shopId);
				intent.putExtra("USERNAME", shopName);
				startActivity(intent);
			} else {
				Toast.makeText(OrderDetailActivity.this, "请先登陆！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_call_phone:
			// Without a shop number the tap only shows a toast and no call intent is built.
			if (shopMobile == null || shopMobile.length() == 0) {
				ToastUtil.show(this, "暂时还未提供商电话");
				break;
			}
			Log.d(TAG, "shopMobile==" + shopMobile);
			// ACTION_CALL places the call directly instead of opening the dialer; on Android this
			// requires the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shopMobile));
			startActivity(intent);
			break;
		}
	}

	private void queryShopOrderData(final String orderId) {

		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				QueryOrderDetailRequest req = new QueryOrderDetailRequest();
				req.setOrderId(orderId);
				// The blocking service call runs on the pool thread, and the views are filled
				// later in handleMessage rather than here.
				QueryOrderDetailResponse res = UserService.queryOrderDetail(req);

				Log.v(TAG, "res is:" + res.getResultCode());

				if (res.isSuccess()) {
					msg = handler.obtainMessage(ORDER_DETAIL_QUERY_DATA_SUCCESS);
					msg.obj = res;

					Log.d(TAG, "====succcude======");
				} else {
					// On failure the result description travels as msg.obj with what 0, for the
					// base handler to deal with.
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}

		});

	}
}
