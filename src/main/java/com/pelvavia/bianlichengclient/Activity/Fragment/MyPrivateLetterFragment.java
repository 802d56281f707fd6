/*
 * Lists the user's private messages page by page and opens the conversation with the sender of a
 * tapped row. Each onResume resets to page 1, clears the list and queries on the pool thread. The
 * worker posts back to handler, which is created in loadMethod, so loadMethod must have run before
 * queryData. The handler appends a non-empty page and advances queryPage, while an empty page
 * marks the end of the data.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MessageSixinBoxActivity;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.Bean.PrivateMessageInfo;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryPrivateMessageResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;
import java.util.List;

public class MyPrivateLetterFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener{

	private static final String TAG = "MyPrivateLetterFragment";
	
	private static final int QUERY_DATA_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;
	
	private BaseActivity mActivity;
	private ListView lv_list_view;
	
	/**
	 * Set once a query returns an empty page.
	 */
	protected boolean noMoreData = false;
	/**
	 * Stops the end-of-data toast from repeating; nothing in this class resets it, so across
	 * onResume reloads the toast shows once per fragment instance.
	 */
	protected boolean isToastedNoMoreData = false;
	
	private List<PrivateMessageInfo> dataList = new ArrayList<PrivateMessageInfo>();
	
	/**
	 * The next page to request; it starts at 1 and grows by one for each non-empty page received.
	 */
	private Integer queryPage = 1;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			goBack();
			break;

		default:
			break;
		}
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_my_private_letter, null);
	}

	@Override
	public void initLayout(View view) {
		mActivity = (BaseActivity) getActivity();
		
		titleBarHolder.getTitle_bar_textview().setText("我的私信");
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
		
		lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
		lv_list_view.setAdapter(new MyAdapter());
		lv_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes dataList directly, in the same order the adapter uses, and the
				// sender id becomes USER_ID.
				PrivateMessageInfo info = dataList.get(position);
				Intent intent = new Intent(mActivity, MessageSixinBoxActivity.class);
				intent.putExtra("USER_ID", info.sender);
				startActivity(intent);
			}
		});
		view.findViewById(R.id.title_btn_function).setVisibility(View.GONE);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(getActivity()){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// The page advances only after data arrives, so an empty or failed query
					// leaves the same page to be requested again.
					queryPage++;
					dataList.addAll((List<PrivateMessageInfo>) msg.obj);
					((BaseAdapter)lv_list_view.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if(!isToastedNoMoreData){
						Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	@Override
	public void onResume() {
		queryPage = 1;
		// The list is cleared and the adapter notified before the request, so old rows are not
		// shown while the new first page loads.
		dataList.clear();
		((BaseAdapter)lv_list_view.getAdapter()).notifyDataSetChanged();
		queryData();
		super.onResume();
	}
	
	private void queryData(){
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				// The worker posts QUERY_DATA_SUCCESS with the page; the handler appends it to
				// dataList, increments queryPage and refreshes the adapter on the main thread. An
				// empty page leaves queryPage unchanged. A failure posts what 0 with the result
				// description.
				QueryPrivateMessageResponse res = UserService.getSxMessage("", queryPage);
				Message msg = handler.obtainMessage();
				if(res.isSuccess()){
					if(res.list.size()>0){
						msg.what = QUERY_DATA_SUCCESS;
						msg.obj = res.list;
					}else{
						msg.what = NO_MORE_DATA;
					}
				}else{
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	private class MyAdapter extends BaseAdapter{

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
			Holder holder = null;
			// Rows are recycled through convertView, and each row's Holder is stored as its tag.
			if(convertView==null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_private_msg, null);
				holder = new Holder();
				holder.from(convertView);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.setValues(dataList.get(position));
			return convertView;
		}
		
	}
	
	private class Holder{
		private CircleImageView iv_image;
		private TextView tv_nick;
		private TextView tv_time;
		private TextView tv_content;
		
		public void from(View view){
			iv_image = (CircleImageView) view.findViewById(R.id.iv_image);
			tv_nick = (TextView) view.findViewById(R.id.tv_nick);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
		}
		
		public void setValues(PrivateMessageInfo val){
			// The logo is loaded with the imageLoader inherited from BaseFragment.
			imageLoader.displayImage(val.logo, iv_image);
			tv_nick.setText(val.nick);
			tv_time.setText(val.time);
			tv_content.setText(val.content);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on the root view, so touches on empty areas of the
		// fragment go no further.
		return true;
	}

}
