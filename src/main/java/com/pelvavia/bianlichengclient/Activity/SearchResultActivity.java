/*
 * Lists the current user's orders from the "user"/"queryOrder" API and lets each order be
 * cancelled, paid, reminded, received, deleted or opened, depending on its status. queryOrder
 * fills the shared list field and installs a new OrderInfoAdapter. Each row button starts a
 * UserService call on the application's pool, and the call posts a Message to the handler built in
 * loadMethod. That handler shows a toast, then either edits the list, reloads it or opens the
 * detail screen. initLayout must run before initListener, and loadMethod must assign the handler
 * before its first queryOrder, because every adapter is built with that handler.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderListResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.DiscussProductOrderActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.OrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索结果页面
 */
public class SearchResultActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = SearchResultActivity.class
	.getSimpleName();

	/**
	 * Message codes the pool threads send to the handler. Codes 1 to 5 have cases in
	 * handleMessage. Every failed request instead sends what 0, with the server's result
	 * description in obj, so it lands in the default branch.
	 */
	private static final int  CANCEL_QUERY_DATA_SUCCESS = 1;
	private static final int  REMIEND_QUERY_DATA_SUCCESS = 2;
	private static final int  ORDER_DETAIL_QUERY_DATA_SUCCESS = 3;
	private static final int  RECEIVE_QUERY_DATA_SUCCESS = 4;
	private static final int  DELECT_ORDER_QUERY_DATA_SUCCESS = 5;
	private static final int  DISCUSS_PRODUCT_ORDER_QUERY_DATA_SUCCESS = 6;
	private static final int  PAY_ORDER_QUERY_DATA_SUCCESS = 7;
	
	
	
	/**
     * 返回按钮
     */
    private Button callbackButton;
    
    /**
     * 功能按钮
     * 
     */
    private Button functionButton;
    
    /**
     * 标题说明文字
     * 
     */
    private TextView titleTextView;
    
    /**
     * Created in setContentView() with this activity as its context.
     */
    private ImageLoader imageLoader;
    private Context mContext;
    
    
    /**
     * Orders currently shown. It is null until the first successful load, and each non-empty
     * response replaces it whole. The adapter reads it directly, the handler removes entries from
     * it, and the request runnables read it by position.
     */
    private ArrayList<ZMyOrderResponse> list;
    
    /**
     * Plain ListView inside the pull-to-refresh widget; the adapter and the item-click listener
     * are attached to it, not to the wrapper.
     */
    private ListView mListView;
    /**
     * A new instance is created on each non-empty load; the handler calls notifyDataSetChanged on
     * whichever instance is current.
     */
    private OrderInfoAdapter oderinfoAdapter;
    @Override
    public void initLayout() {
    	// The layout must be set first, or the findViewById calls below return null.
    	setContentView();
    	callbackButton = (Button) findViewById(R.id.title_btn_exit);
        callbackButton.setOnClickListener(this);
        
        functionButton = (Button) findViewById(R.id.title_btn_function);
        functionButton.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.title_bar_textview);
        titleTextView.setText("搜索结果");
        mListView = ((PullToRefreshListView) findViewById(R.id.lv)).getRefreshableView();
    	
    }
    /**
     * No-argument helper that sets the orders layout through the activity's setContentView(int),
     * then creates the image loader and stores this activity as mContext.
     */
    public void setContentView() {
		setContentView(R.layout.orderstutus_fragment);
		imageLoader = new ImageLoader(this);
		mContext = this;
	}
    @Override
    public void initListener() {
    	// Depends on mListView, which initLayout assigns.
    	mListView.setOnItemClickListener(this);
    }
    @Override
    public void loadMethod() {
    	// The handler assigned here is the one every adapter gets, so results from the pool
    	// threads come back to this handleMessage.
    	handler = new AppBaseHandler(SearchResultActivity.this) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CANCEL_QUERY_DATA_SUCCESS:
					Toast.makeText(SearchResultActivity.this, "取消订单成功！", Toast.LENGTH_SHORT).show();
					 // obj is the order whose cancel just succeeded, taken when the request was
					 // made; that row is dropped locally without reloading the list.
					 list.remove(msg.obj);
					 oderinfoAdapter.notifyDataSetChanged();
					break;
				case REMIEND_QUERY_DATA_SUCCESS:
					  Toast.makeText(SearchResultActivity.this, "已经提醒卖家发货！", Toast.LENGTH_SHORT).show();
					break;
				case ORDER_DETAIL_QUERY_DATA_SUCCESS:
					// The detail response is forwarded to OrderDetailActivity as the Parcelable
					// extra "orderDetails".
					QueryOrderDetailResponse res = (QueryOrderDetailResponse) msg.obj;
					Intent intent = new Intent(SearchResultActivity.this,OrderDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("orderDetails",res);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				// Confirming receipt reloads the list so the received order shows its new status.
				case RECEIVE_QUERY_DATA_SUCCESS:
					 Toast.makeText(SearchResultActivity.this, "确认收货成功！", Toast.LENGTH_SHORT).show();
					 // The empty type is dropped by checkNullAndPutParam, so the reload sends only
					 // userId, the same request as the first load.
					 queryOrder("");
					break;
				case DELECT_ORDER_QUERY_DATA_SUCCESS:
					 Toast.makeText(SearchResultActivity.this, "删除订单成功！", Toast.LENGTH_SHORT).show();
					 list.remove(msg.obj);
					 oderinfoAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}

				// Every message also reaches the base handler after the switch, including the what
				// 0 failures that carry a description in obj.
				super.handleMessage(msg);
			}
		};
		// The first load is placed after the handler assignment, because onSuccess passes handler
		// into the new adapter.
		queryOrder("");
    }
    @Override
    public void onClick(View v) {
    	
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	
    }
    @SuppressWarnings({  "unchecked", "rawtypes" })
	private void queryOrder(String type){
    	// URL for the "queryOrder" action of the "user" API, built by AppConfig.
    	String storeUrl = AppConfig.APIUrl("user", "queryOrder");
    	String userId = BianlichengClientAplication.getUserId_2();
		AjaxParams storeParams = new AjaxParams();
		storeParams.put("userId", userId);
		checkNullAndPutParam(storeParams, "type", type);
		
		FinalHttp fh = new FinalHttp();
		fh.post(storeUrl, storeParams, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.i("TAG", t.toString());
				// The body arrives as an Object and is cast to String before Gson maps it onto
				// ZMyOrderListResponse.
				ZMyOrderListResponse mZMyOrderListResponse = new Gson().fromJson(
						(String) t, ZMyOrderListResponse.class);

				// With zero orders, the ListView is given a null adapter and shows nothing, while
				// the list field keeps the previous orders.
				if (mZMyOrderListResponse != null
						&& mZMyOrderListResponse.list.size() > 0) {
					list = mZMyOrderListResponse.list;
					// The adapter gets the activity's handler so its request threads post back to
					// handleMessage.
					oderinfoAdapter = new OrderInfoAdapter(handler);
					mListView.setAdapter(oderinfoAdapter);
				} else {
					mListView.setAdapter(null);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure, only the base callback runs; the ListView keeps whatever it showed
				// before.
				super.onFailure(t, errorNo, strMsg);
			}

		});
    }
    
	/**
	 * Adds the parameter only when both the params object and the value are non-null and the value
	 * is non-empty. For example, ("type", "") adds nothing, while ("type", "1") adds type=1.
	 */
	private void checkNullAndPutParam(AjaxParams mAjaxParams,String paramName, String paramValue) {
		if (mAjaxParams != null && paramValue != null && paramValue.length() > 0) {
			mAjaxParams.put(paramName, paramValue);
		}
	}
    /**
     * Binds one row per order from the activity's list field. Each row's action buttons, chosen by
     * order status, start the matching background request.
     */
    public class OrderInfoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private AppBaseHandler mHandler;

		public OrderInfoAdapter(AppBaseHandler handler) {
			this.mHandler = handler;
			inflater = LayoutInflater.from(SearchResultActivity.this);
		}

		@Override
		public int getCount() {
			// A null list, before any successful load, shows as zero rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Row id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// A new row is inflated and its views are looked up once, then cached in the tag.
			// Recycled rows reuse the cached holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.item_order, null);
				
				viewHolder.tv_color_size = (TextView) convertView.findViewById(R.id.tv_color_size);
				viewHolder.tv_goods_count = (TextView) convertView.findViewById(R.id.tv_goods_count);
				viewHolder.tv_goods_counts = (TextView) convertView.findViewById(R.id.tv_goods_counts);
				viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
				viewHolder.tv_pay_money  =	(TextView) convertView.findViewById(R.id.tv_pay_money);
				viewHolder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
				viewHolder.tv_title_right = (TextView) convertView.findViewById(R.id.tv_right);
				viewHolder.cb_choice     = (CheckBox) convertView.findViewById(R.id.cb_choice);
				viewHolder.btn_cancel_order = (Button) convertView.findViewById(R.id.btn_cancel_order);
				viewHolder.btn_order_detail = (Button) convertView.findViewById(R.id.btn_order_detail);
				viewHolder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
			    viewHolder.btn_remind_order = (Button) convertView.findViewById(R.id.btn_remind_order);
			    viewHolder.btn_receive_order = (Button) convertView.findViewById(R.id.btn_receive_order);
			    viewHolder.btn_discuss_order = (Button) convertView.findViewById(R.id.btn_discuss_order);
			    viewHolder.btn_delect_order = (Button) convertView.findViewById(R.id.btn_delect_order);
			    

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ZMyOrderResponse mZMyOrderResponse = list.get(position);
			
			// For example, itemCol "red" and itemStyle "XL" display as "颜色分类：red XL".
			viewHolder.tv_color_size.setText("颜色分类：" + mZMyOrderResponse.itemCol + " " + mZMyOrderResponse.itemStyle);
			viewHolder.tv_goods_count.setText(mZMyOrderResponse.count);
			viewHolder.tv_goods_name.setText(mZMyOrderResponse.productName);
			viewHolder.tv_pay_money.setText(mZMyOrderResponse.amount);
			viewHolder.tv_store_name.setText(mZMyOrderResponse.shopName);
			// Recycled rows keep the button visibility from their previous order, so every button
			// is reset first and each status branch sets all seven buttons.
			viewHolder.btn_pay.setVisibility(View.INVISIBLE);
			viewHolder.btn_delect_order.setVisibility(View.GONE);
			viewHolder.btn_discuss_order.setVisibility(View.GONE);
			viewHolder.btn_receive_order.setVisibility(View.GONE);
			viewHolder.btn_remind_order.setVisibility(View.GONE);
			viewHolder.btn_cancel_order.setVisibility(View.GONE);
			viewHolder.btn_order_detail.setVisibility(View.GONE);
			
			// Status "0" shows pay, cancel and detail; "1" shows remind and detail; "2" shows
			// receive and detail; "4" shows delete, discuss and detail. Any other value keeps
			// every button hidden and leaves the status text empty.
			String statusDes ="";
			if(mZMyOrderResponse.status.equals("0") ) {
				statusDes = "待付款";
				viewHolder.btn_pay.setVisibility(View.VISIBLE);
				viewHolder.btn_delect_order.setVisibility(View.GONE);
				viewHolder.btn_discuss_order.setVisibility(View.GONE);
				viewHolder.btn_receive_order.setVisibility(View.GONE);
				viewHolder.btn_remind_order.setVisibility(View.GONE);
				viewHolder.btn_cancel_order.setVisibility(View.VISIBLE);
				viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
			}
			else if(mZMyOrderResponse.status.equals("1")) {
				statusDes = "待发货";
				viewHolder.btn_pay.setVisibility(View.GONE);
				viewHolder.btn_delect_order.setVisibility(View.GONE);
				viewHolder.btn_discuss_order.setVisibility(View.GONE);
				viewHolder.btn_receive_order.setVisibility(View.GONE);
				viewHolder.btn_remind_order.setVisibility(View.VISIBLE);
				viewHolder.btn_cancel_order.setVisibility(View.GONE);
				viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
			}
			else if(mZMyOrderResponse.status.equals("2")) {
				statusDes = "待收货";
				viewHolder.btn_pay.setVisibility(View.GONE);
				viewHolder.btn_delect_order.setVisibility(View.GONE);
				viewHolder.btn_discuss_order.setVisibility(View.GONE);
				viewHolder.btn_receive_order.setVisibility(View.VISIBLE);
				viewHolder.btn_remind_order.setVisibility(View.GONE);
				viewHolder.btn_cancel_order.setVisibility(View.GONE);
				viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
			}
			else if(mZMyOrderResponse.status.equals("4")) {
				statusDes = "待评价";
				viewHolder.btn_pay.setVisibility(View.GONE);
				viewHolder.btn_delect_order.setVisibility(View.VISIBLE);
				viewHolder.btn_discuss_order.setVisibility(View.VISIBLE);
				viewHolder.btn_receive_order.setVisibility(View.GONE);
				viewHolder.btn_remind_order.setVisibility(View.GONE);
				viewHolder.btn_cancel_order.setVisibility(View.GONE);
				viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
			}
			
			// Listeners are set again on every bind, so a recycled row's buttons capture the
			// position it shows now.
			viewHolder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancleShopOrderData(position);
				}
			});
			
            viewHolder.btn_pay.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					payShopOrderData(position);
				}
			});
			
			viewHolder.btn_order_detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					queryShopOrderData(position);
				}
			});
			
			viewHolder.btn_remind_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reminedShopOrderData(position);
				}
			});
			
			viewHolder.btn_receive_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					receiveShopOrderData(position);
				}
			});
			
			viewHolder.btn_discuss_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new DiscussProductOrderActivity();
					// Packs the order id, its createTime under "date", and the whole order as a
					// Serializable under "order".
					Bundle args = new Bundle();
					args.putString("orderId", list.get(position).orderId);
					args.putString("date", list.get(position).createTime);
					args.putSerializable("order", list.get(position));
				}
			});
			
			viewHolder.btn_delect_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delectShopOrderData(position);
				}
			});
			// The status label chosen above goes in the row's right-hand title text.
			viewHolder.tv_title_right.setText(statusDes);

			
			return convertView;
		}
		
		/**
		 * The order is read from list on the calling thread before the task is queued. The message
		 * therefore carries the object that was clicked, even if list changes before the request
		 * returns.
		 */
		private void cancleShopOrderData(final int position){
			final ZMyOrderResponse order = list.get(position);
			BianlichengClientAplication.pool.execute(new Runnable() {
				@Override
				public void run() {
					CancleShopOrderRequest req = new CancleShopOrderRequest();
					req.setOrderId(order.orderId);
					CancleShopOrderResponse res = UserService.cancleShopOrder(req);
					Message msg;
					if (res.isSuccess()) {
						msg = mHandler.obtainMessage(CANCEL_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
						// Carried on the message so the handler removes the right row.
						msg.obj = order;
					} else {
						msg = mHandler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				}
			});
		}
		
		/**
		 * The order id is read from list on the pool thread when the task runs. On success, the
		 * handler reloads the whole list instead of editing it.
		 */
		private void receiveShopOrderData(final int position){
			BianlichengClientAplication.pool.execute(new Runnable() {
				@Override
				public void run() {
					ReceiveOrderRequest req = new ReceiveOrderRequest();
					req.setOrderId(list.get(position).orderId);
					ReceiveOrderResponse res = UserService.receiveOrder(req);
					Message msg;
					if (res.isSuccess()) {
						msg = mHandler.obtainMessage(RECEIVE_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
					} else {
						msg = mHandler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				}
			});
		}
		
		/**
		 * The order id is looked up by position on the pool thread. Success and failure each send
		 * one message.
		 */
		private void reminedShopOrderData(final int position){
			BianlichengClientAplication.pool.execute(new Runnable() {
				@Override
				public void run() {
					RemindShopOrderRequest req = new RemindShopOrderRequest();
					req.setOrderId(list.get(position).orderId);
					RemindShopOrderResponse res = UserService.remindShopOrder(req);
					Message msg;
					if (res.isSuccess()) {
						// A reminder changes nothing in the list.
						msg = mHandler.obtainMessage(REMIEND_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
					} else {
						msg = mHandler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				}
			});
		}
		
		
		/**
		 * Sends ORDER_DETAIL_QUERY_DATA_SUCCESS with whatever UserService returns; no success
		 * check is made before the detail screen is opened.
		 */
		private void queryShopOrderData(final int position){
			BianlichengClientAplication.pool.execute(new Runnable() {
				@Override
				public void run() {
					QueryOrderDetailRequest req = new QueryOrderDetailRequest();
					req.setOrderId(list.get(position).orderId);
					QueryOrderDetailResponse res = UserService.queryOrderDetail(req);
					Message msg = mHandler.obtainMessage(ORDER_DETAIL_QUERY_DATA_SUCCESS);
					msg.obj = res;
					msg.sendToTarget();
				}
			});
		}
		
		/**
		 * Same flow as cancelling: the order is captured up front and passed in obj, so the
		 * handler removes exactly that entry on success.
		 */
		private void delectShopOrderData(final int position){
			final ZMyOrderResponse order = list.get(position);
			BianlichengClientAplication.pool.execute(new Runnable() {
				@Override
				public void run() {
					DeleteOrderRequest req = new DeleteOrderRequest();
					req.setOrderId(order.orderId);
					DeleteOrderResponse res = UserService.deleteOrder(req);
					Message msg;
					if (res.isSuccess()) {
						msg = mHandler.obtainMessage(DELECT_ORDER_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
						// Carried on the message; read by the handler to remove the deleted row.
						msg.obj = order;
					} else {
						msg = mHandler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				}
			});
		}
		
		/**
		 * Builds a payment request from the order's id, amount, name and mobile, plus a fixed
		 * address, postcode and transType "4". Every field is read from list on the pool thread.
		 */
		private void payShopOrderData(final int position) {
			BianlichengClientAplication.pool.execute(new Runnable() {
				@Override
				public void run() {
					PayShopOrderRequest req = new PayShopOrderRequest();
					req.setOrderId(list.get(position).orderId);
					req.setAmount(list.get(position).amount);
					req.setAddress("上海市");
					req.setPostCode("200000");
					req.setReceiveName(list.get(position).name);
					req.setTelphone(list.get(position).mobile);
					req.setTransType("4");
					PayShopOrderResponse res = UserService.pay(req);
					Message msg;
					if (res.isSuccess()) {
						// This success leaves the list unchanged.
						msg = mHandler.obtainMessage(PAY_ORDER_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
					} else {
						msg = mHandler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				}
			});
		}
		
		/**
		 * Row views cached in the row's tag by getView so recycled rows skip findViewById.
		 */
		class ViewHolder {
			LinearLayout llRight;
			ImageView iv_goods_ic;
			TextView tv_store_name,tv_goods_name,tv_goods_count,tv_pay_price;
			TextView tv_goods_counts,tv_color_size,tv_title_right,tv_pay_money;
			CheckBox cb_choice;
			Button btn_cancel_order,btn_order_detail,btn_pay;
			Button btn_remind_order,btn_receive_order,btn_discuss_order,btn_delect_order;
		}
	}

}
