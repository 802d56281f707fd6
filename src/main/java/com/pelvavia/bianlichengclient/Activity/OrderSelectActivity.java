/*
 * Lets the user send an order to a chat partner as a chat message, and holds an order-selection
 * list. sendMsg builds a type "4" chat request with the order id and the userId field, sends it on
 * the application's shared pool thread, and passes the result to the inherited handler. Success is
 * reported as MSG_SEND_SUCCESS; failure is reported as code 0 with the server's result description
 * attached. MyAdapter inflates list_item_order_select for each row.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvavia.bianlichengclient.Bean.Wapi.ChatMsgSendRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChatMsgSendResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DateUtil;

import java.util.Date;

public class OrderSelectActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = OrderSelectActivity.class.getSimpleName();

	private final int DATA_QUERY_SUCCESS = 1;

	private final int NO_MORE_DATA = 2;
	
	private final int MSG_SEND_SUCCESS = 3;

	private Button btn_submit;

	private ImageView btn_back;

	private CheckBox lastChecked;

	private ListView lv_listview;

	protected boolean noMoreData = false;

	protected boolean isToastedNoMoreData = false;

	protected Integer queryPage = 1;
	
	private String userId;

	@Override
	public void initLayout() {
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
	}
	
	@Override
	public void onClick(View v) {
	}



	/**
	 * The request and the network call run off the calling thread. Only the Message built from the
	 * response goes back to the handler, so UI work must happen in the handler, not here.
	 */
	public void sendMsg(final String orderId){
		BianlichengClientAplication.pool.execute(new Runnable(){

			@Override
			public void run() {
				ChatMsgSendRequest req = new ChatMsgSendRequest();
				req.setType("4");
				req.setBussId(orderId);
				req.setChatUserId(userId);
				// The timestamp is taken when the pool runs the task, which can be later than the
				// sendMsg call.
				req.setTime(DateUtil.dateToStrLong(new Date()));

				Message msg;
				ChatMsgSendResponse res = UserService.sendChatMsg(req);
				if (res.isSuccess()) {

					// obtainMessage binds the message to handler, so sendToTarget below delivers
					// it there.
					msg = handler.obtainMessage(MSG_SEND_SUCCESS);

				} else {
					// 0 is the generic error message
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	
	/**
	 * getCount returns 0, so a ListView using this adapter asks getView for no rows.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getLayoutInflater().inflate(
					R.layout.list_item_order_select, null);
		}

	}
}
