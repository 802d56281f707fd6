/*
 * Shows the orders that match a search term passed in the launching intent and lets the user act
 * on each one. loadMethod builds a handler and calls queryOrder, which runs a paged query on the
 * application's pool and posts the rows back through that handler. The handler appends them to
 * dataList and the adapter redraws. Each row's buttons depend on the order's status, and their
 * listeners call the adapter's helpers, which send a cancel, receive, remind, detail, delete or
 * pay request on the pool and report back with a message code. The handler, dataList and queryPage
 * are shared by the worker runnables and the handler thread, and handler is set only in
 * loadMethod, so loadMethod must run before any query or row action.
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
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ShopOrderQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ShopOrderQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.DiscussProductOrderActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.OrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Only the title back button does anything in onClick, and onItemClick is empty, so every order
 * action comes from the buttons inside each row.
 */
public class SearchOrderResultActivity extends BaseActivity implements  View.OnClickListener,AdapterView.OnItemClickListener{

	private static final String TAG = SearchOrderResultActivity.class.getSimpleName();
	private TextView titleTextView;
	private Button callbackButton;
	private Button functionButton;
	private AppBaseHandler handler;
	private ListView mListView;
	/**
	 * Advances by one only after a non-empty page arrives and goes back to 1 when a receipt reload
	 * starts; for example, after two non-empty pages it is 3. It is sent to the server as a
	 * string.
	 */
	protected Integer queryPage = 1; //查询的起始页
	protected boolean noMoreData = false; //没有更多数据
	/**
	 * Limits the all-loaded toast to one showing; it is set by the NO_MORE_DATA case and nothing
	 * in this code clears it.
	 */
	protected boolean isToastedNoMoreData = false;
	private ImageLoader imageLoader;
	
	
	/**
	 * Message codes posted by the adapter's worker runnables. Code 0 is shared by every worker for
	 * failures and carries the server's description in msg.obj.
	 */
	private static final int CANCEL_QUERY_DATA_SUCCESS = 1;
	private static final int REMIEND_QUERY_DATA_SUCCESS = 2;
	private static final int ORDER_DETAIL_QUERY_DATA_SUCCESS = 3;
	private static final int RECEIVE_QUERY_DATA_SUCCESS = 4;
	private static final int DELECT_ORDER_QUERY_DATA_SUCCESS = 5;
	private static final int DISCUSS_PRODUCT_ORDER_QUERY_DATA_SUCCESS = 6;
	private static final int PAY_ORDER_QUERY_DATA_SUCCESS = 7;
	
	private Context mContext;
	private SearchOrderInfoAdapter oderinfoAdapter;
	/**
	 * Codes used by queryOrder. They must differ from 0 through 7 because every code goes through
	 * the same switch in the handler.
	 */
	private final int DATA_QUERY_SUCCESS = 11;
	private final int NO_MORE_DATA = 12;
	/**
	 * Rows in the order the server returned them. Only the handler adds, removes or clears
	 * entries; the remind, detail and pay workers read from it off the handler thread.
	 */
	private ArrayList<ZMyOrderResponse> dataList = new ArrayList<ZMyOrderResponse>();
	private String searchString;
	


	/**
	 * Calls the no-argument setContentView below, which also creates imageLoader and mContext, so
	 * the layout exists before findViewById runs. The function button is registered with onClick
	 * but reaches its default branch.
	 */
	@Override
	public void initLayout() {
		setContentView();
		callbackButton = (Button) findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		functionButton = (Button) findViewById(R.id.title_btn_function);
		functionButton.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title_bar_textview);
		titleTextView.setText("搜索结果");
		mListView = (ListView)findViewById(R.id.lv);
	}

	public void setContentView(){
		setContentView(R.layout.order_search_stutus_fragment);
		imageLoader = new ImageLoader(this);
		mContext = this;	
	}

	/**
	 * The adapter is attached while dataList is still empty; rows appear only after the first
	 * query reply is handled.
	 */
	@Override
	public void initListener() {
		mListView.setOnItemClickListener(this);
		oderinfoAdapter = new SearchOrderInfoAdapter();
		mListView.setAdapter(oderinfoAdapter);
	}

	@Override
	public void loadMethod() {
		// The launching intent must carry extras, because getExtras() is used without a null
		// check. The term is kept in a field so the receipt reload can repeat the same search.
		searchString = getIntent().getExtras().getString("searchString");
		handler = new AppBaseHandler(this){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what) {
				case CANCEL_QUERY_DATA_SUCCESS:
					Toast.makeText(SearchOrderResultActivity.this, "取消订单成功！", Toast.LENGTH_SHORT).show();
					// The cancel worker puts the cancelled order in `msg.obj`, so the row removed
					// is that order.
					dataList.remove(msg.obj);
					oderinfoAdapter.notifyDataSetChanged();
					break;
				case REMIEND_QUERY_DATA_SUCCESS:
					Toast.makeText(SearchOrderResultActivity.this, "已经提醒卖家发货！", Toast.LENGTH_SHORT).show();
					break;
				// This case does not check a success flag, because the detail worker posts the
				// response whenever it is non-null. The response is handed over whole as a
				// Parcelable extra.
				case ORDER_DETAIL_QUERY_DATA_SUCCESS:
					QueryOrderDetailResponse res = (QueryOrderDetailResponse)msg.obj;
			    	Intent intent = new Intent(SearchOrderResultActivity.this,OrderDetailActivity.class);
			    	Bundle extras = new Bundle();
			    	extras.putParcelable("orderDetails", res);
			    	intent.putExtras(extras);
			    	startActivity(intent);
					break;
				// Confirming receipt reloads the search so the received order shows its new status.
				case RECEIVE_QUERY_DATA_SUCCESS:
					Toast.makeText(SearchOrderResultActivity.this, "确认收货成功！", Toast.LENGTH_SHORT).show();
					dataList.clear();
					oderinfoAdapter.notifyDataSetChanged();
					queryPage = 1;
					queryOrder(searchString);
					break;
				case DELECT_ORDER_QUERY_DATA_SUCCESS:
					Toast.makeText(SearchOrderResultActivity.this, "删除订单成功！", Toast.LENGTH_SHORT).show();
					dataList.remove(msg.obj);
					oderinfoAdapter.notifyDataSetChanged();
					break;
				// The worker passes the new rows in `msg.obj`; they are appended to `dataList`
				// here before the redraw.
				case DATA_QUERY_SUCCESS:
					dataList.addAll((Collection<ZMyOrderResponse>) msg.obj);
					((SearchOrderInfoAdapter)mListView.getAdapter()).notifyDataSetChanged();
					break;
				// An empty page ends loading. noMoreData is set on every empty page, but the toast
				// shows only the first time.
				case NO_MORE_DATA:
					if(!isToastedNoMoreData){
						Toast.makeText(SearchOrderResultActivity.this, "已加载全部数据！",Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}noMoreData = true;
					break;
				// Failure replies from all workers arrive here, and this switch does not display
				// the description in msg.obj.
				case 0:
					break;
				default:
					break;
				}
			
				// Every message, whether or not a case matched, is then passed to AppBaseHandler.
				super.handleMessage(msg);
			}
		};
		// The first page is requested only after handler has been assigned, because the worker
		// posts its result to it.
		queryOrder(searchString);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_btn_exit:
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Requests one page: the page number comes from queryPage, the page size is ten, the user id
	 * comes from the application, and the name filter is the search term. A non-empty list
	 * advances queryPage and is posted as DATA_QUERY_SUCCESS. An empty list posts NO_MORE_DATA,
	 * and a failed response posts code 0 with its description. For example, the first call asks
	 * for page 1, and if 10 rows come back queryPage becomes 2.
	 */
	public void queryOrder(final String searchString){
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				ShopOrderQueryRequest req = new ShopOrderQueryRequest();
			    req.setPage(queryPage.toString());
			    req.setUserId(BianlichengClientAplication.getInstance().getUserId_2());
			    req.setPageSize("10");
			    req.setName(searchString);
			    ShopOrderQueryResponse res =  GoodService.queryOrder(req);
				Message msg;
				if (res.isSuccess()) {
					//成功
					if(res.list.size()>0){
						queryPage++;
						msg = handler.obtainMessage(DATA_QUERY_SUCCESS);
						msg.obj = res.list;
					}else{
						msg = handler.obtainMessage(NO_MORE_DATA);
					}
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();	
					
				} msg.sendToTarget();
				
			}
		});
	}
	
	/**
	 * Builds one order row per entry of dataList. The row buttons call the private helpers below,
	 * which all report through the activity's handler.
	 */
	public class SearchOrderInfoAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(SearchOrderResultActivity.this);
		
		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// The row's views are looked up only once and cached in the tag. A recycled row reuses
			// its ViewHolder, so every visibility, text and listener below has to be set again on
			// each bind.
			if(convertView == null ){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_order, null);
				viewHolder.tv_color_size= (TextView)convertView.findViewById(R.id.tv_color_size);//颜色和鞋码
				viewHolder.tv_goods_count= (TextView)convertView.findViewById(R.id.tv_goods_count);//数量
				viewHolder.tv_goods_counts= (TextView)convertView.findViewById(R.id.tv_goods_counts);//商品总数量
				viewHolder.tv_goods_name = (TextView)convertView.findViewById(R.id.tv_goods_name);//商品名称
				viewHolder.tv_pay_money= (TextView)convertView.findViewById(R.id.tv_pay_money);//实付款  
				viewHolder.tv_store_name= (TextView)convertView.findViewById(R.id.tv_store_name);//商家名称 
				viewHolder.tv_title_right = (TextView)convertView.findViewById(R.id.tv_right);
				viewHolder.cb_choice = (CheckBox)convertView.findViewById(R.id.cb_choice);
				viewHolder.btn_cancel_order = (Button)convertView.findViewById(R.id.btn_cancel_order);
				viewHolder.btn_order_detail = (Button)convertView.findViewById(R.id.btn_order_detail);
				viewHolder.btn_pay = (Button)convertView.findViewById(R.id.btn_pay);
				viewHolder.btn_remind_order = (Button)convertView.findViewById(R.id.btn_remind_order);
				viewHolder.btn_receive_order = (Button)convertView.findViewById(R.id.btn_receive_order);
				viewHolder.btn_discuss_order = (Button)convertView.findViewById(R.id.btn_discuss_order);
				viewHolder.btn_delect_order = (Button)convertView.findViewById(R.id.btn_delect_order);
				viewHolder.iv_goods_ic= (ImageView)convertView.findViewById(R.id.iv_goods_ic);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// The order is read by position at bind time, and the click listeners below capture
			// the same position.
			final ZMyOrderResponse mZMyOrderResponse = dataList.get(position);
			//商品图片小
			if(!StringUtils.isEmpty(mZMyOrderResponse.logo)){
				imageLoader.displayImage(mZMyOrderResponse.logo, viewHolder.iv_goods_ic);
			} 
			// The label prefix is followed by color and style joined with a space; a null field
			// prints as "null" through string concatenation.
			viewHolder.tv_color_size.setText("颜色分类："+ mZMyOrderResponse.itemCol+" " +mZMyOrderResponse.itemStyle);
			viewHolder.tv_goods_count.setText(mZMyOrderResponse.count);
			viewHolder.tv_goods_name.setText(mZMyOrderResponse.productName);
			viewHolder.tv_pay_money.setText(mZMyOrderResponse.amount);
			viewHolder.tv_store_name.setText(mZMyOrderResponse.shopName);
			// Pay starts out INVISIBLE, which keeps its space, and the other buttons GONE; the
			// status branches then override them. A status that matches no branch keeps this
			// setting and gets an empty status label.
			viewHolder.btn_pay.setVisibility(View.INVISIBLE);
			viewHolder.btn_delect_order.setVisibility(View.GONE);
			viewHolder.btn_discuss_order.setVisibility(View.GONE);
			viewHolder.btn_receive_order.setVisibility(View.GONE);
			viewHolder.btn_remind_order.setVisibility(View.GONE);
			viewHolder.btn_cancel_order.setVisibility(View.GONE);
			viewHolder.btn_order_detail.setVisibility(View.GONE);
			String statusDes="";
			// The status chooses the label and the buttons. Status 0 shows pay, cancel and detail;
			// 1 shows remind and detail; 2 and 3 both show receive and detail under the same
			// label.
			if(mZMyOrderResponse.status.equals("0")){
				statusDes = "待付款";
				viewHolder.btn_pay.setVisibility(View.VISIBLE);
				viewHolder.btn_delect_order.setVisibility(View.GONE);
				viewHolder.btn_discuss_order.setVisibility(View.GONE);
				viewHolder.btn_receive_order.setVisibility(View.GONE);
				viewHolder.btn_remind_order.setVisibility(View.GONE);
				viewHolder.btn_cancel_order.setVisibility(View.VISIBLE);
				viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
			}
			else if(mZMyOrderResponse.status.equals("1")){
				statusDes = "待发货";
				viewHolder.btn_pay.setVisibility(View.GONE);
				viewHolder.btn_delect_order.setVisibility(View.GONE);
				viewHolder.btn_discuss_order.setVisibility(View.GONE);
				viewHolder.btn_receive_order.setVisibility(View.GONE);
				viewHolder.btn_remind_order.setVisibility(View.VISIBLE);
				viewHolder.btn_cancel_order.setVisibility(View.GONE);
				viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
			} 
			else if(mZMyOrderResponse.status.equals("2")){
				statusDes = "待收货";
				viewHolder.btn_pay.setVisibility(View.GONE);
				viewHolder.btn_delect_order.setVisibility(View.GONE);
				viewHolder.btn_discuss_order.setVisibility(View.GONE);
				viewHolder.btn_receive_order.setVisibility(View.VISIBLE);
				viewHolder.btn_remind_order.setVisibility(View.GONE);
				viewHolder.btn_cancel_order.setVisibility(View.GONE);
				viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
			} else if(mZMyOrderResponse.status.equals("4") && mZMyOrderResponse.isPl.equals("0")){
				statusDes = "待评价";
				viewHolder.btn_pay.setVisibility(View.GONE);
				viewHolder.btn_delect_order.setVisibility(View.VISIBLE);
				viewHolder.btn_discuss_order.setVisibility(View.VISIBLE);
				viewHolder.btn_receive_order.setVisibility(View.GONE);
				viewHolder.btn_remind_order.setVisibility(View.GONE);
				viewHolder.btn_cancel_order.setVisibility(View.GONE);
				viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
			}
			else if(mZMyOrderResponse.status.equals("3")){
				statusDes = "待收货";
				viewHolder.btn_pay.setVisibility(View.GONE);
				viewHolder.btn_delect_order.setVisibility(View.GONE);
				viewHolder.btn_discuss_order.setVisibility(View.GONE);
				viewHolder.btn_receive_order.setVisibility(View.VISIBLE);
				viewHolder.btn_remind_order.setVisibility(View.GONE);
				viewHolder.btn_cancel_order.setVisibility(View.GONE);
				viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
			} 
			// This is a plain if rather than an else-if, but it cannot clash because a status of
			// "5" fails every earlier test. It shows pay, receive and detail.
			if(mZMyOrderResponse.status.equals("5")){
				statusDes = "用户退货";
				viewHolder.btn_pay.setVisibility(View.VISIBLE);
				viewHolder.btn_delect_order.setVisibility(View.GONE);
				viewHolder.btn_discuss_order.setVisibility(View.GONE);
				viewHolder.btn_receive_order.setVisibility(View.VISIBLE);
				viewHolder.btn_remind_order.setVisibility(View.GONE);
				viewHolder.btn_cancel_order.setVisibility(View.GONE);
				viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
			}
			
			// Listeners are attached again on each bind so a recycled row acts on its current
			// position, not the one it was first built for.
			viewHolder.btn_cancel_order.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancleShopOrderData(position);
				}
			});
			
			viewHolder.btn_pay.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					payShopOrderData(position);
					
				}
			});
			
			viewHolder.btn_order_detail.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					queryShopOrderData(position);
				}
			});
			viewHolder.btn_remind_order.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reminedShopOrderData(position);
				}
			});
			
			viewHolder.btn_receive_order.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					receiveShopOrderData(position);
				}
			});
			
			viewHolder.btn_discuss_order.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The discuss button makes no service call. It opens the review screen with a
					// slide-in animation.
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					// The order is passed as a Serializable extra.
					bundle.putSerializable("order", dataList.get(position));
					intent.putExtras(bundle);
					intent.setClass(SearchOrderResultActivity.this, DiscussProductOrderActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					
				}
			});
			
			viewHolder.btn_delect_order.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delectShopOrderData(position);
				}
			});
			// Set after the branches have chosen statusDes; a status that matched none of them
			// leaves the empty string.
			viewHolder.tv_title_right.setText(statusDes);
			return convertView;
		}
		
		/**
		 * Cancels the order at `position` on the pool. On success the order is put in the
		 * message, so the handler removes that order.
		 */
		private void cancleShopOrderData(final int position) {
			// The order object is captured before the worker starts, and the handler's
			// remove(Object) later finds it through equals.
			final ZMyOrderResponse order = dataList.get(position);
			BianlichengClientAplication.pool.execute(new Runnable() {
				
				@Override
				public void run() {
					CancleShopOrderRequest req = new CancleShopOrderRequest();
				    req.setOrderId(order.orderId);
				    CancleShopOrderResponse res =  UserService.cancleShopOrder(req);
					Message msg;
					if (res.isSuccess()) {
						//成功
						msg = handler.obtainMessage(CANCEL_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
						msg.obj = order;
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();	
						
					} msg.sendToTarget();
					
				}
			});
		}
		
		/**
		 * Same flow as cancel. On success the handler reloads the search.
		 */
		private void receiveShopOrderData(final int position) {
			// Unlike cancel, the success message carries no object, because the handler reloads
			// the whole search instead of removing one row.
			final ZMyOrderResponse order = dataList.get(position);
			BianlichengClientAplication.pool.execute(new Runnable() {
				
				@Override
				public void run() {
					ReceiveOrderRequest req = new ReceiveOrderRequest();
				    req.setOrderId(order.orderId);
				    ReceiveOrderResponse res =  UserService.receiveOrder(req);
					Message msg;
					if (res.isSuccess()) {
						//成功
						msg = handler.obtainMessage(RECEIVE_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();	
						
					} msg.sendToTarget();
					
				}
			});
		}
		
		/**
		 * The order id is read from dataList inside the worker. Success only shows a toast and
		 * leaves the list as it is.
		 */
		private void reminedShopOrderData(final int position) {
			BianlichengClientAplication.pool.execute(new Runnable() {
				
				@Override
				public void run() {
					RemindShopOrderRequest req = new RemindShopOrderRequest();
				    req.setOrderId(dataList.get(position).orderId);
				    RemindShopOrderResponse res =  UserService.remindShopOrder(req);
					Message msg;
					if (res.isSuccess()) {
						//成功
						msg = handler.obtainMessage(REMIEND_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();	
						
					} msg.sendToTarget();
					
				}
			});
		}
		
		/**
		 * A message is sent only when the service returns non-null, and it is always a success
		 * message. A null reply posts nothing, so the tap has no visible result.
		 */
		private void queryShopOrderData(final int position) {
			BianlichengClientAplication.pool.execute(new Runnable() {
				
				@Override
				public void run() {
					QueryOrderDetailRequest req = new QueryOrderDetailRequest();
				    req.setOrderId(dataList.get(position).orderId);
				    Message msg = null;
				    QueryOrderDetailResponse res =  UserService.queryOrderDetail(req);
				    if (res != null) {
						msg = handler.obtainMessage(ORDER_DETAIL_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
						msg.obj = res;
					} 
					if (msg != null) {
						msg.sendToTarget();
					}
					
				}
			});
		}
		
		/**
		 * Deletes the order at `position` on the pool. On success the order is put in the
		 * message for the handler's removal.
		 */
		private void delectShopOrderData(final int position) {
			final ZMyOrderResponse order = dataList.get(position);
			BianlichengClientAplication.pool.execute(new Runnable() {
				
				@Override
				public void run() {
					DeleteOrderRequest req = new DeleteOrderRequest();
				    req.setOrderId(order.orderId);
				    DeleteOrderResponse res =  UserService.deleteOrder(req);
					Message msg;
					if (res.isSuccess()) {
						//成功
						msg = handler.obtainMessage(DELECT_ORDER_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
						msg.obj = order;
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();	
						
					} msg.sendToTarget();
					
				}
			});
		}
		
		/**
		 * The payment request uses the row's amount, name and mobile, plus a fixed address, post
		 * code and transaction type. Success posts PAY_ORDER_QUERY_DATA_SUCCESS, which has no case
		 * in the handler, so the row stays as it is until the search is loaded again.
		 */
		private void payShopOrderData(final int position) {
			BianlichengClientAplication.pool.execute(new Runnable() {
				
				@Override
				public void run() {
					PayShopOrderRequest req = new PayShopOrderRequest();
				    req.setOrderId(dataList.get(position).orderId);
				    req.setAmount(dataList.get(position).amount);
				    req.setAddress("上海市");
				    req.setPostCode("200000");
				    req.setReceiveName(dataList.get(position).name);
				    req.setTelphone(dataList.get(position).mobile);
				    req.setTransType("4");
				    PayShopOrderResponse res =  UserService.pay(req);
					Message msg;
					if (res.isSuccess()) {
						//成功
						msg = handler.obtainMessage(PAY_ORDER_QUERY_DATA_SUCCESS);
						Log.d(TAG, "====succcude======");
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();	
						
					} msg.sendToTarget();
					
				}
			});
		}
	
		/**
		 * Holds one row's views and is stored as that row's tag; getView refills the fields it
		 * uses on every bind.
		 */
		class ViewHolder{
			TextView tv_title_right;
			TextView tv_color_size;
			TextView tv_goods_count;
			TextView tv_goods_counts;
			TextView tv_goods_name;
			TextView tv_pay_money;
			TextView tv_pay_price;
	        TextView tv_store_name;
			Button btn_cancel_order;
			Button btn_order_detail;
			Button btn_pay;
			Button btn_remind_order;
			Button btn_receive_order;
			Button btn_discuss_order;
			Button btn_delect_order;
			CheckBox cb_choice;
	        ImageView iv_goods_ic;
	        LinearLayout llRight;
		}
	}
}
