/*
 * Binds a list of order records to rows of item_order and picks which action buttons a row shows
 * from the order's status code. Each button click passes the row position to a private method.
 * That method builds a request, calls the matching UserService operation on the shared pool from
 * BianlichengClientAplication, and posts the result as a Message to the handler given to the
 * constructor. A successful call uses one of the integer codes declared at the top of the class. A
 * failed call uses what 0 and puts the service's result description in obj. The list and the
 * handler are held by reference, so the caller owns both.
 */
package com.pelvavia.bianlichengclient.Activity.Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.ZMyOrderResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.OrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;

/**
 * 订单信息列表 适配器类
 */
public class OrderInfoAdapter extends BaseAdapter {
	private final static String TAG = OrderInfoAdapter.class.getSimpleName();
	/**
	 * Message what codes for successful service calls. Failures are sent with 0, so any new code
	 * must be nonzero and differ from the others.
	 */
	private static final int CANCEL_QUERY_DATA_SUCCESS = 1;
	private static final int REMIEND_QUERY_DATA_SUCCESS = 2;
	private static final int ORDER_DETAIL_QUERY_DATA_SUCCESS = 3;
	private static final int RECEIVE_QUERY_DATA_SUCCESS = 4;
	private static final int DELECT_ORDER_QUERY_DATA_SUCCESS = 5;
	private static final int DISCUSS_PRODUCT_ORDER_QUERY_DATA_SUCCESS = 6;
	private static final int PAY_ORDER_QUERY_DATA_SUCCESS = 7;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied. getCount and getView read it on the UI thread, and most pool
	 * tasks read it later by position.
	 */
	private ArrayList<ZMyOrderResponse> list;
	private MainActivity context;
	/**
	 * Every Message the pool tasks send goes to this handler, and its handleMessage decides what
	 * each code does.
	 */
	private AppBaseHandler handler;

	public OrderInfoAdapter(final MainActivity context,
			ArrayList<ZMyOrderResponse> list,AppBaseHandler handler) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		// Builds an AppBaseHandler tied to the activity whose switch turns success codes into
		// toasts. For the order-detail code it puts the QueryOrderDetailResponse in a Bundle under
		// "orderDetails" and starts OrderDetailActivity with it.
		new AppBaseHandler(context) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CANCEL_QUERY_DATA_SUCCESS:
					Toast.makeText(context, "取消订单成功！", Toast.LENGTH_SHORT).show();
					break;
				case REMIEND_QUERY_DATA_SUCCESS:
					Toast.makeText(context, "已经提醒卖家发货！", Toast.LENGTH_SHORT).show();
					break;
				case ORDER_DETAIL_QUERY_DATA_SUCCESS:
					final QueryOrderDetailResponse res = (QueryOrderDetailResponse) msg.obj;
					Intent intent = new Intent(context, OrderDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putParcelable("orderDetails", res);
					intent.putExtras(extras);
					context.startActivity(intent);
					break;
					
				// This case has no statements of its own, so it falls through and shows the same
				// toast as the delete code.
				case RECEIVE_QUERY_DATA_SUCCESS:
				case DELECT_ORDER_QUERY_DATA_SUCCESS:
					Toast.makeText(context, "删除订单成功！", Toast.LENGTH_SHORT).show();
					break;
				// The pay and discuss codes, and what 0 from failed calls, land here and get
				// nothing from this switch.
				default:
					break;
				}
				// Every message is passed on to AppBaseHandler after the switch, whatever its
				// code.
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot and not the order, and
		// changes when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for a new row. A recycled row gets its ViewHolder
		// back from the tag and skips the findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order, null);
			viewHolder.tv_color_size = (TextView) convertView
					.findViewById(R.id.tv_color_size);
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
		// Every field is set again on each call because a recycled convertView may still show
		// another order's data.
		ZMyOrderResponse mZMyOrderResponse = list.get(position);
		// For example, itemCol "red" and itemStyle "L" show as "颜色分类：red L".
		viewHolder.tv_color_size.setText("颜色分类："+mZMyOrderResponse.itemCol + " " + mZMyOrderResponse.itemStyle);
		viewHolder.tv_goods_count.setText(mZMyOrderResponse.count);
		viewHolder.tv_goods_name.setText(mZMyOrderResponse.productName);
		viewHolder.tv_pay_money.setText(mZMyOrderResponse.amount);
		viewHolder.tv_store_name.setText(mZMyOrderResponse.shopName);
		// btn_pay and the action buttons are reset for every row; for a status outside "0", "1",
		// "2" and "4" btn_pay stays INVISIBLE, the action buttons stay GONE and the detail button
		// keeps its last state.
		viewHolder.btn_pay.setVisibility(View.INVISIBLE);
		viewHolder.btn_cancel_order.setVisibility(View.GONE);
		viewHolder.btn_remind_order.setVisibility(View.GONE);
		viewHolder.btn_receive_order.setVisibility(View.GONE);
		viewHolder.btn_discuss_order.setVisibility(View.GONE);
		viewHolder.btn_delect_order.setVisibility(View.GONE);
		// Status codes map to labels and buttons. "0" is 待付款 with pay and cancel, "1" is 待发货 with
		// remind, "2" is 待收货 with receive, and "4" is 待评价 with delete and discuss. All four show
		// the detail button. Any other code leaves the label empty.
		String statusDes = "";
		if (mZMyOrderResponse.status.equals("0")) {
			statusDes = "待付款";
			viewHolder.btn_pay.setVisibility(View.VISIBLE);
			viewHolder.btn_delect_order.setVisibility(View.GONE);
			viewHolder.btn_discuss_order.setVisibility(View.GONE);
			viewHolder.btn_receive_order.setVisibility(View.GONE);
			viewHolder.btn_remind_order.setVisibility(View.GONE);
			viewHolder.btn_cancel_order.setVisibility(View.VISIBLE);
			viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
		} else if (mZMyOrderResponse.status.equals("1")) {
			statusDes = "待发货";
			viewHolder.btn_pay.setVisibility(View.GONE);
			viewHolder.btn_delect_order.setVisibility(View.GONE);
			viewHolder.btn_discuss_order.setVisibility(View.GONE);
			viewHolder.btn_receive_order.setVisibility(View.GONE);
			viewHolder.btn_remind_order.setVisibility(View.VISIBLE);
			viewHolder.btn_cancel_order.setVisibility(View.GONE);
			viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
		} else if (mZMyOrderResponse.status.equals("2")) {
			statusDes = "待收货";
			viewHolder.btn_pay.setVisibility(View.GONE);
			viewHolder.btn_delect_order.setVisibility(View.GONE);
			viewHolder.btn_discuss_order.setVisibility(View.GONE);
			viewHolder.btn_receive_order.setVisibility(View.VISIBLE);
			viewHolder.btn_remind_order.setVisibility(View.GONE);
			viewHolder.btn_cancel_order.setVisibility(View.GONE);
			viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
		} else if (mZMyOrderResponse.status.equals("4")) {
			statusDes = "待评价";
			viewHolder.btn_pay.setVisibility(View.GONE);
			viewHolder.btn_delect_order.setVisibility(View.VISIBLE);
			viewHolder.btn_discuss_order.setVisibility(View.VISIBLE);
			viewHolder.btn_receive_order.setVisibility(View.GONE);
			viewHolder.btn_remind_order.setVisibility(View.GONE);
			viewHolder.btn_cancel_order.setVisibility(View.GONE);
			viewHolder.btn_order_detail.setVisibility(View.VISIBLE);
		}
		/**
		 * 取消订单
		 */
		viewHolder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
			
			// Listeners are set again on every bind, so the buttons of a recycled row act on this
			// call's position and not the one the row was first built for.
			@Override
			public void onClick(View v) {
				cancleShopOrderData(position);
			}
			
		});
		/**
		 * 付款
		 */
		viewHolder.btn_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payShopOrderData(position);
			}
			
		});
		/**
		 * 订单详情
		 */
		viewHolder.btn_order_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				queryShopOrderData(position);
			}
			
		});
		/**
		 * 提醒发货
		 */
		viewHolder.btn_remind_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reminedShopOrderData(position);
			}
			
		});
		/**
		 * 确认收货
		 */
		viewHolder.btn_receive_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				receiveShopOrderData(position);
			}
		});
		/**
		 * 评价
		 */
		viewHolder.btn_discuss_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		/**
		 * 删除订单
		 */
		viewHolder.btn_delect_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delectShopOrderData(position);
			}
		});
		// The label is set last, after the status branches have chosen it.
		viewHolder.tv_title_right.setText(statusDes);
		return convertView;
	}

	/**
	 * Holds the child views of one item_order row so that rebinding a recycled row skips the view
	 * lookups.
	 */
	static class ViewHolder {
		TextView tv_color_size;
		TextView tv_goods_count;
		TextView tv_goods_counts;
		TextView tv_goods_name;
		TextView tv_pay_money;
		TextView tv_store_name;
		TextView tv_title_right;
		TextView tv_pay_price;
		LinearLayout llRight;
		ImageView iv_goods_ic;
		CheckBox cb_choice;
		Button btn_cancel_order;
		Button btn_order_detail;
		Button btn_pay;
		Button btn_remind_order;
		Button btn_receive_order;
		Button btn_discuss_order;
		Button btn_delect_order;
	}
	/**
	 * 取消订单
	 * @param position
	 */
	private void cancleShopOrderData(final int position) {
		// Runs on the shared pool. The order is read at click time, so the task sends the order
		// that was clicked even if the list changes before it runs.
		final ZMyOrderResponse order = list.get(position);
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				CancleShopOrderRequest req = new CancleShopOrderRequest();
				req.setOrderId(order.orderId);
				CancleShopOrderResponse res = UserService.cancleShopOrder(req);
				Message msg;
				// On success the message carries no obj, and only the code tells the handler which
				// action succeeded.
				if (res.isSuccess()) {
					msg = handler.obtainMessage(CANCEL_QUERY_DATA_SUCCESS);
					Log.d(TAG, "====succcude======");
				} else {
					// On failure the message uses what 0 and puts the service's result description
					// in obj for the handler to show.
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				// sendToTarget hands the message to the handler's thread, so all view work happens
				// there and never on the pool thread.
				msg.sendToTarget();
			}
		});
	}
	/**
	 * 确认收货
	 * @param position
	 */
	private void receiveShopOrderData(final int position) {
		// Like cancleShopOrderData, except the order id is read when the task runs; failure goes
		// out as what 0 with the result description.
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				ReceiveOrderRequest req = new ReceiveOrderRequest();
				// Because the list is read here on the pool thread, the position must still be
				// valid in the list when the task runs, not just when the button was clicked.
				req.setOrderId(list.get(position).orderId);
				ReceiveOrderResponse res = UserService.receiveOrder(req);
				Message msg;
				if (res.isSuccess()) {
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
	/**
	 * 提醒发货
	 * @param position
	 */
	private void reminedShopOrderData(final int position) {
		// Follows the same flow as receiveShopOrderData: it reads the order id when the task runs,
		// sends REMIEND_QUERY_DATA_SUCCESS on success, and sends what 0 with the description on
		// failure.
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				RemindShopOrderRequest req = new RemindShopOrderRequest();
				req.setOrderId(list.get(position).orderId);
				RemindShopOrderResponse res = UserService.remindShopOrder(req);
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
	 * 查询订单详情
	 * @param position
	 */
	private void queryShopOrderData(final int position) {
		// Unlike the other actions, this one does not check isSuccess. It always sends
		// ORDER_DETAIL_QUERY_DATA_SUCCESS with the whole response in obj, and the handler works
		// from that response.
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				QueryOrderDetailRequest req = new QueryOrderDetailRequest();
				req.setOrderId(list.get(position).orderId);
				QueryOrderDetailResponse res = UserService.queryOrderDetail(req);
				Message msg;
				msg = handler.obtainMessage(ORDER_DETAIL_QUERY_DATA_SUCCESS);
				msg.obj = res;
				msg.sendToTarget();
			}
		});
	}
	/**
	 * 删除订单
	 * @param position
	 */
	private void delectShopOrderData(final int position) {
		// Same flow as receiveShopOrderData, sending DELECT_ORDER_QUERY_DATA_SUCCESS on success
		// and what 0 with the result description on failure.
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				DeleteOrderRequest req = new DeleteOrderRequest();
				req.setOrderId(list.get(position).orderId);
				DeleteOrderResponse res = UserService.deleteOrder(req);
				Message msg;
				if (res.isSuccess()) {
					msg = handler.obtainMessage(DELECT_ORDER_QUERY_DATA_SUCCESS);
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
	 * 付款
	 * @param position
	 */
	private void payShopOrderData(final int position) {
		// Like cancleShopOrderData, except the order id is read at run time on the pool thread;
		// failure goes out as what 0.
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				PayShopOrderRequest req = new PayShopOrderRequest();
				req.setOrderId(list.get(position).orderId);
				PayShopOrderResponse res = UserService.pay(req);
				Message msg;
				if (res.isSuccess()) {
					// PAY_ORDER_QUERY_DATA_SUCCESS goes to the handler passed to the constructor,
					// which decides what a completed payment does in the UI.
					msg = handler.obtainMessage(PAY_ORDER_QUERY_DATA_SUCCESS);
					Log.d(TAG, "====succcude======");
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
}
