/*
 * Shows the user's messages in a swipe list, filters them through a search box, opens a screen
 * chosen by each message's type, and deletes a message after a confirm popup. The network calls
 * queryData and msgOpt run on the application's thread pool and post their result to handler,
 * which replaces the lists and refreshes the adapter on the main thread. dataList is what the
 * adapter shows, while dataList2 keeps the last full query result so search can filter it and
 * later restore it. A successful delete is followed by a fresh query, so the list is reloaded from
 * the server instead of being edited in place.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodOrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.Index.View.ColumnView;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.ToMeMsgFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiCSecretaryFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiCCyHomeActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MessageActivity;
import com.pelvavia.bianlichengclient.Activity.MessageBoxActivity;
import com.pelvavia.bianlichengclient.Activity.MessageSixinBoxActivity;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.Activity.View.ConfirmPopupWindow;
import com.pelvavia.bianlichengclient.Activity.View.swipelistview.SwipeListView;
import com.pelvavia.bianlichengclient.Bean.Wapi.Msg;
import com.pelvavia.bianlichengclient.Bean.Wapi.MsgQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.MsgQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SxHisClearRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SxHisClearResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Exception.AppException;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.StringUtils;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListFragment extends BaseFragment implements View.OnClickListener, ColumnView.OnColumnTextOnclicListener{
	
	private static final String TAG = "MessageListFragment";
	
	private static final int QUERY_MESSAGE_SUCCESS = 1;
	private static final int MSG_REMARK_SUCCESS = 2;
	private static final int MSG_CLEAR_SUCCESS = 3;
	
	/**
	 * Every adapter method reads this field directly, so each replacement must be followed by
	 * notifyDataSetChanged on the main thread; search and the handler both do so.
	 */
	private List<Msg> dataList = new ArrayList<Msg>();
	/**
	 * Starts as the same instance as dataList. The handler assigns the query result to both
	 * fields, but search replaces only dataList, so this field keeps the unfiltered list.
	 */
	private List<Msg> dataList2 = dataList;
	/**
	 * Maps the code returned by Msg.getType() to a bundled drawable; types not in the map fall
	 * back to the message logo in Holder.setValue.
	 */
	private Map<String, Integer> msgIconMap = new HashMap<String, Integer>();
	
	private AppBaseHandler handler;
	private MessageActivity mActivity;
	private EditText search_et;
	private SwipeListView lv_msg;
	private ConfirmPopupWindow delConfirmView;
	
	public MessageListFragment() {
		msgIconMap.put("1", R.drawable.icon_msg_sys);
		msgIconMap.put("8", R.drawable.icon_msg_trade);
		msgIconMap.put("3", R.drawable.icon_msg_comment);
		msgIconMap.put("5", R.drawable.icon_msg_ch);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The cast requires the host to be a MessageActivity; its switchContent is used to open
		// the type "6" and "11" screens.
		mActivity = (MessageActivity) getActivity();
		View view = View.inflate(getActivity(), R.layout.fragment_message_list, null);
		search_et = (EditText) view.findViewById(R.id.search_et);
		final TextView btnClearText = (TextView) view.findViewById(R.id.btn_clear_text);
		btnClearText.setOnClickListener(this);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId,
		            KeyEvent event) {
		        // The search key only hides the keyboard, because filtering already happens on
		        // each text change; returning false keeps the default editor handling.
		        if (actionId==EditorInfo.IME_ACTION_SEARCH) {
		        	Log.d(TAG, "====action 点击===");
		            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);               
		            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    
		        }
		        return false;
		    }
		});
		search_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the box holds text.
				if(s==null || s.length()==0 || s=="") {
					btnClearText.setVisibility(View.GONE);
				} else {
					btnClearText.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reruns search, so clearing the box through btn_clear_text also
				// restores the full list.
				search(s.toString());
			}
		});
		
		lv_msg = (SwipeListView) view.findViewById(R.id.lv_msg);
		lv_msg.setAdapter(new MessageAdapter(getActivity()));
		handler = new AppBaseHandler(getActivity()){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_MESSAGE_SUCCESS:
					// Assigning the result to both fields drops any active filter: text left in
					// the search box no longer matches the shown list until the next edit.
					dataList = (List<Msg>) msg.obj;
					dataList2 = dataList;
					((MessageAdapter)lv_msg.getAdapter()).notifyDataSetChanged();
					break;
				// Dismisses the popup opened from itm_delete, then reloads all messages with no
				// type filter.
				case MSG_CLEAR_SUCCESS:
					Toast.makeText(getActivity(), "消息清理成功！", Toast.LENGTH_SHORT).show();
					delConfirmView.dismiss();
					queryData(null);
				default:
					break;
				}
				// Every message is also passed to the base handler, including the what 0 failures
				// posted by the workers.
				super.handleMessage(msg);
			};
		};
		// The first load; handler must already be assigned here, because the worker calls
		// handler.obtainMessage.
		queryData(null);
		imageLoader = BianlichengClientAplication.getImageLoader(getActivity());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The confirm button carries the Msg copied from the row's delete button at itm_delete.
		// For example, tapping delete on a row puts that row's Msg on btn_confirm, and confirming
		// passes the same Msg to msgOpt.
		case R.id.btn_confirm:
			Msg msg = (Msg)v.getTag();
			Log.d(TAG, "===confirm==msgid="+msg.getMsgId());
			msgOpt(msg);
			break;
		// Type codes are tested one after another, and each code can match at most one block; a
		// type that matches none does nothing on tap.
		case R.id.ll_message_wrapper:
			Msg msgs = (Msg)v.getTag();
			if(msgs.getType().equals("4")){
				//聊天列表跳转
				Intent intent = new Intent(getActivity(), MessageBoxActivity.class);
        intent.putExtra("USER_ID", msgs.getUserId());
        intent.putExtra("USERNAME", msgs.getNick());
        startActivity(intent);
			}
			
			if(msgs.getType().equals("9")){//行业圈提醒
				Intent intent = new Intent(getActivity(), WeiCCyHomeActivity.class);
				// For type "9", an isCheng of "0" shows a toast instead of opening the home
				// screen.
				if(msgs.getIsCheng().equals("0")){
					ToastUtil.show(mActivity, "权限不足");
				}else {
					intent.putExtra("id", msgs.getUserId());
					startActivity(intent);
				}
			}
			
			if(msgs.getType().equals("6")){
				//微城秘书
				WeiCSecretaryFragment sf = new WeiCSecretaryFragment();
				mActivity.switchContent(sf, true, R.id.ll_message_activity);
			}
			
			if(msgs.getType().equals("8")){
				//订单信息大类
				Intent intent = new Intent(mActivity,FoodOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderId", msgs.getBussId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			if(msgs.getType().equals("7")){
				//私信列表
				Intent  intent1 = new Intent(mActivity, MessageSixinBoxActivity.class);
				intent1.putExtra("USER_ID", msgs.getUserId());
				intent1.putExtra("USERNAME", msgs.getNick());
				intent1.putExtra("userType",msgs.getUserType());
				intent1.putExtra("shopId",msgs.getShopId());
				mActivity.startActivity(intent1);
			}
			if(msgs.getType().equals("10")){
				//微贴提醒
				Log.d(TAG, "weitie click!");
				Intent info = new Intent(getActivity(),WeiTieActivity.class);
				info.putExtra("ID", msgs.getBussId());
				info.putExtra("userid", msgs.getUserId());
				getActivity().startActivity(info);
			}
			if(msgs.getType().equals("11")){
				//提到我的
				ToMeMsgFragment tf = new ToMeMsgFragment();
				mActivity.switchContent(tf, true, R.id.ll_message_activity);
			}
			break;
		case R.id.btn_clear_text:
			search_et.setText("");
			break;
		case R.id.itm_delete:
			// The popup is built once and then reused, and its confirm listener is attached only
			// at creation; each delete tap changes just the Msg on its confirm button.
			if(delConfirmView ==null) {
				delConfirmView = new ConfirmPopupWindow(getActivity(), "确认删除？");
				delConfirmView.getBtn_confirm().setOnClickListener(this);
			}
			delConfirmView.getBtn_confirm().setTag(v.getTag());
			delConfirmView.show(getActivity().findViewById(R.id.ll_message_list));
			break;
		default:
			break;
		}
	}
	
	/**
	 * For type "4" the request clears a whole conversation by the other user's id, with operation
	 * "clearMsg" and msgType "2"; for every other type it deletes one message by msgId with
	 * "delMessage". Success posts MSG_CLEAR_SUCCESS, a failed response posts what 0 with its
	 * description, and an AppException is posted as obj.
	 */
	public void msgOpt(final Msg msgs){
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				SxHisClearRequest req = null;
				SxHisClearResponse res = null;
				// The message is obtained before the try so that it is still sent when an
				// AppException is caught.
				Message msg = handler.obtainMessage();
				try {
					req = new SxHisClearRequest();
					String opreate = "delMessage";
					if(msgs.getType().equals("4")){
						//清除私聊
						opreate = "clearMsg";
						req.setMsgType("2");//请求类型
						req.setOtherId(msgs.getUserId());
					}else{
						//删除消息
						req.setMsgId(msgs.getMsgId());
					}
					res = UserService.clearSxHis(req,opreate);
					if(res.isSuccess()){
						msg.what = MSG_CLEAR_SUCCESS;
					}else{
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(TAG, e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}
	
	/**
	 * A null msgType requests messages without a type filter. Both list fields are assigned in the
	 * handler, together with the adapter notification, once QUERY_MESSAGE_SUCCESS reaches it.
	 */
	public void queryData(final String msgType){
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				MsgQueryRequest req = null;
				MsgQueryResponse res = null;
				Message msg = handler.obtainMessage();
				try {
					req = new MsgQueryRequest();
					req.setType(msgType);
					res = UserService.queryMsg(req);
					if(res.isSuccess()){
						msg.obj = res.getList();
						msg.what = QUERY_MESSAGE_SUCCESS;
					}else{
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(TAG, e.getMessage());
					// Only obj is set here, so what keeps its obtained value, the message never
					// matches QUERY_MESSAGE_SUCCESS and both lists stay as they were.
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Keeps the messages whose nick, name or content contains key as a case-sensitive substring
	 * (String.indexOf), and an empty key restores the full list. For example, key "ab" keeps a
	 * message whose nick is "xaby" and drops one in which none of the three fields contains "ab".
	 */
	public void search(String key){
	  if(!StringUtils.isEmpty(key)){
	    List<Msg> res = new ArrayList<Msg>();
	    // Each search scans the full list rather than the current filtered one, so deleting a
	    // character widens the result again.
	    for(Msg msg:dataList2){
	      if(msg.getNick().indexOf(key)>-1||msg.getName().indexOf(key)>-1||msg.getContent().indexOf(key)>-1){
	        res.add(msg);
	      }
	    }
	    dataList = res;
	  }else{
	    dataList = dataList2;
	  }
	  ((MessageAdapter)lv_msg.getAdapter()).notifyDataSetChanged();
	}
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_detail, container, false);
	}

	@Override
	public void initLayout(View view) {

	}

	@Override
	public void initListener() {
		// Assigns a new ImageLoader and stores one dip converted to pixels in dp1.
		imageLoader = new ImageLoader(getActivity());
		dp1 = Utils.dip2px(getActivity(), 1);
	}

	@Override
	public void loadMethod() {

	}

	@Override
	public void gotoContent(String title, String style) {

	}

	@Override
	public void gotoShopIdContent(String shopId) {

	}
	
	/**
	 * The adapter holds no data of its own and reads the fragment's dataList on every call.
	 */
	public class MessageAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		
		public MessageAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Msg msg = dataList.get(position);
			// A new row is inflated on every call, and convertView is never reused.
			View view = inflater.inflate(R.layout.list_item_msg, null);
			Holder holder = null;
			if(view.getTag()==null){
				holder = new Holder();
				// The fragment becomes the click listener for the row wrapper and its delete
				// button, so taps on either return to onClick.
				holder.fromView(view, MessageListFragment.this);
				view.setTag(holder);
			}else{
				holder = (Holder)view.getTag();
			}
			holder.setValue(msg, imageLoader);
			return view;
		}
		
	}
	
	public class Holder {
		
		private CircleImageView image;
		private TextView subject;
		private TextView description;
		private TextView time;
		private LinearLayout ll_message_wrapper;
		private TextView btnDelete;
		
		public void fromView(View view,View.OnClickListener listener){
			ll_message_wrapper = (LinearLayout) view.findViewById(R.id.ll_message_wrapper);
			ll_message_wrapper.setOnClickListener(listener);
			image = (CircleImageView) view.findViewById(R.id.itm_icon);
			subject = (TextView) view.findViewById(R.id.itm_subject);
			description = (TextView) view.findViewById(R.id.itm_description);
			time = (TextView) view.findViewById(R.id.itm_time);
			btnDelete = (TextView) view.findViewById(R.id.itm_delete);
			btnDelete.setOnClickListener(listener);
		}
		
		public void setValue(Msg val,ImageLoader imageLoader) {
			// A known type code shows its bundled icon; otherwise a non-null logo is loaded
			// through imageLoader, and with neither the row keeps the layout's own image.
			if(msgIconMap.containsKey(val.getType())){
				Integer res = msgIconMap.get(val.getType());
				image.setImageDrawable(getResources().getDrawable(res.intValue()));
			}else if(val.getLogo()!=null){
				imageLoader.displayImage(val.getLogo(), image);
			}
			Log.d(TAG, "msgId=="+val.getMsgId());
			// Both clickable views carry the Msg, which is how onClick finds the message for a
			// tapped row.
			btnDelete.setTag(val);
			ll_message_wrapper.setTag(val);
			subject.setText(val.getName());
			// The content passes through ExpressionUtils.getExpressionString before it is set, not
			// as plain text.
			description.setText(ExpressionUtils.getExpressionString(getActivity(), val.getContent()));
			time.setText(val.getTime());
		}
		
	}
	
}
