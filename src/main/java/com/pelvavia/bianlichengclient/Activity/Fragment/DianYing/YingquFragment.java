/*
 * Shows a list of YingQuInfo items in an ExpandableListView filled by a single background query.
 * The calls must run in order: setContentView creates the shared list, onAttach stores the host
 * activity and initLayout finds mListView. After that, loadMethod builds the handler, binds
 * YingQuAdapter to the list and starts queryData. queryData loads the first 15 items for the
 * current city on a new thread and posts them as MSG_QUERYDATA_SUCCESS; the handler then replaces
 * the list contents and refreshes the adapter. Returning from another screen with request code 1
 * and result code 2 runs the query again.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Adapter.YingQuAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.YingquRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.YingquResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.YingQuInfo;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.MovieService;

import java.util.ArrayList;

/**
 * 电影--影趣 fragment
 */
public class YingquFragment extends BaseFragment implements View.OnClickListener{
	private static final int MSG_QUERYDATA_SUCCESS = 0x01;
	private static final int MSG_QUERYDATA_NODATTA = 0x02;
	private static final int MSG_QUERYDATA_NOMORE = 0x03;
	private YingQuAdapter adapter;
	private Handler handler;
	private ArrayList<YingQuInfo> list;
	private BaseActivity mActivity;
	private ExpandableListView mListView;
	private static final int MSG_LOGIN_SUCCESS = 0x0a;
	private YingquResponse response;
	private String TAG=YingquFragment.class.getSimpleName();
	
	@Override
	public View setContentView (LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view=View.inflate(getActivity(), R.layout.yingqu_fragment, null);
		// Created here, before initListView hands it to the adapter; the adapter and the handler
		// share this one instance.
		list=new ArrayList<YingQuInfo>();
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, otherwise this cast throws ClassCastException.
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void initLayout(View view) {
		mListView=(ExpandableListView) view.findViewById(R.id.lv);
		initTop(view);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		// Built before queryData starts, so the worker thread never posts to a null handler.
		handler=new AppBaseHandler(getActivity()) {
			
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				case MSG_QUERYDATA_SUCCESS:
					list.clear();
					// A null obj, as sent when the response is null, leaves the list empty, so a
					// failed query clears what was shown.
					if (msg.obj != null) {
						list.addAll((ArrayList<YingQuInfo>)msg.obj);
					}
					adapter.notifyDataSetChanged();
					break;
				case MSG_LOGIN_SUCCESS:
					((BaseActivity)getActivity()).loginSuccess();
					break;
				}
				// Every message, handled above or not, is passed on to AppBaseHandler as well.
				super.handleMessage(msg);
			}
		};
		//初始化listview
		initListView();
		queryData();
	}
	
	//初始化topview
	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view.findViewById(R.id.title_bar_textview);
		titleBack.setOnClickListener(this);
		tv_top_title.setText("影趣");
		top_right.setVisibility(View.GONE);
	}
	
	//初始化ListView
	private void initListView() {
		adapter = new YingQuAdapter(mActivity, list,this);
		mListView.setAdapter(adapter);
		
		//点击子项时收起所在分组
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// Tapping a child collapses its group, and returning true marks the click as
				// handled.
				mListView.collapseGroup(groupPosition);
				Log.e(TAG, "----------------");
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_btn_exit:
			mActivity.onBackPressed();
			break;
		}
		
	}
	
	//加载数据
	private void queryData() {
		// Each call starts a new thread, so a repeat from onActivityResult can overlap an earlier
		// one; whichever result arrives last stays on screen.
		new Thread() {
			@Override
			public void run() {
				//初始化请求对象
				YingquRequest yingqu=new YingquRequest();
				yingqu.setCity(Const.getCityCode());
				yingqu.setPage("1");
				// Only the first page of 15 items is requested.
				yingqu.setPageSize("15");
				//得到响应结果
				YingquResponse res=MovieService.queryYingQuList(yingqu);
				Message msg=new Message();
				msg.what=MSG_QUERYDATA_SUCCESS;
				// The success message is sent even when res is null; only obj stays null.
				if(res!=null){
					msg.obj=res.list;
					Log.d(TAG, String.valueOf(res.list));
				}
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this pair of codes triggers a reload, and the superclass still sees every result.
		if (requestCode == 1 && resultCode == 2) {
			queryData();
		}
		Log.e(TAG, requestCode+","+resultCode+",");
		super.onActivityResult(requestCode, resultCode, data);
	}
}
