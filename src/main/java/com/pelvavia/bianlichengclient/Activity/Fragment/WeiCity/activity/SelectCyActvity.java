/*
 * Lets the user pick friends from a paged friend list fetched from the server and hands the picks
 * back to the caller. onCreate reads the ids to exclude, wires the list and a handler, then loads
 * page 1. queryUser posts the request and turns each response into a handler message; the handler
 * appends to or replaces dataList, strips excluded ids and refreshes the adapter. Check state
 * lives in each CyInfo's ischoice flag, and the title function button gathers the checked entries
 * into Weicydata objects and finishes with result code 11.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.CyInfo;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryUsersResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择好友界面
 * 
 */
public class SelectCyActvity extends WCBaseActivity implements View.OnClickListener {
	private static final String TAG = SelectCyActvity.class.getSimpleName();

	// FRAME XML 文件中的控件

	private PullToRefreshListView listView;

	// 页面处理
	private MyAdapter adapter;
	/**
	 * Backing list for MyAdapter; the handler may swap in a new list object, which works because
	 * the adapter reads this field on every call.
	 */
	private ArrayList<CyInfo> dataList = new ArrayList<CyInfo>();
	/**
	 * Page sent with the next request: pull-down resets it to 1, pull-up increments it, and a
	 * failed load-more request steps it back.
	 */
	private Integer queryPage = 1;

	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;
	/**
	 * Set by the NO_MORE_DATA message; once true, pull-up only shows a toast and sends no request.
	 */
	private boolean isNomore = false;

	/**
	 * Ids to hide, split on single spaces; for example "12 34" hides entries whose id is "12" or
	 * "34".
	 */
	private String mIniSelectedCids;
	public static final String ARGS_FRIEND = "add_friend";
	private ImageLoader imageLoader = null;
	private ArrayList<Weicydata> friends = new ArrayList<Weicydata>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.fragment_relative_shop);
		Intent i = getIntent();
		mIniSelectedCids = i.getStringExtra(ARGS_FRIEND);

		Button bt_func = (Button) findViewById(R.id.title_btn_function);
		bt_func.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_bar_textview);
		findViewById(R.id.title_btn_exit).setOnClickListener(this);
		title.setText("选择好友");
		
		adapter = new MyAdapter();
		listView = (PullToRefreshListView) findViewById(R.id.lv_list_items);

		listView.setAdapter(adapter);
		imageLoader = BianlichengClientAplication.getImageLoader(this,
                R.drawable.public_noimage);

		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case DATA_LOAD_MORE_QUERY_SUCCESS:
					QueryUsersResponse res0 = (QueryUsersResponse) msg.obj;
					// Load-more appends the new page, then the exclusion filter runs over the
					// whole list again.
					dataList.addAll(res0.getList());
					removeSelectedCids();
					updateListView();
					break;

				case DATA_PULLDOWN_QUERY_SUCCESS:
					QueryUsersResponse res1 = (QueryUsersResponse) msg.obj;
					// Pull-down replaces the list, so checks made on entries of the earlier list
					// are not carried over.
					dataList = res1.getList();
					removeSelectedCids();
					updateListView();
					break;
				case NO_MORE_DATA:
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					isNomore = true;
					// 加载全部数据了！
					ToastUtil.show(SelectCyActvity.this, "已加载全部数据！");
					break;

				case 0:
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// Only pulls from the end of the list are enabled, so onPullUpToRefresh is the callback
		// the user triggers; the first page comes from the direct queryUser call below.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				queryPage = 1;
				queryUser(DATA_PULLDOWN_QUERY_SUCCESS);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!isNomore) {
					queryPage++;
					queryUser(DATA_LOAD_MORE_QUERY_SUCCESS);
				} else {
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					// 加载全部数据了！
					ToastUtil.show(SelectCyActvity.this, "已加载全部数据");
				}
			}
		});

		// 查询好友列表
		queryUser(DATA_PULLDOWN_QUERY_SUCCESS);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Matches are gathered into tmp and removed afterwards with removeAll, so the indexed loop
	 * never sees the list shrink under it.
	 */
	private void removeSelectedCids() {
		List<CyInfo> tmp = new ArrayList<CyInfo>();
		for (int i = 0; i < dataList.size(); i++) {
			CyInfo entity = dataList.get(i);
			// An entry is dropped when its id is one of the space-separated ids passed under
			// ARGS_FRIEND. A null string drops nothing.
			if (mIniSelectedCids != null && Arrays.asList(mIniSelectedCids.split(" ")).contains(entity.id)) {
				tmp.add(entity);
				continue;
			}
		}
		dataList.removeAll(tmp);
	}

	protected void updateListView() {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Posts userId, page and a fixed page size of 15, and reports through the handler using the
	 * given message code, so one request serves both the first-page load and load-more.
	 */
	private void queryUser(final int what) {

		String url = AppConfig.APIUrl("user", "friendList");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("page", queryPage.toString());
		params.put("pageSize", "15");
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(final Object t) {

				super.onSuccess(t);
				Log.d(TAG, "查询会员数据==" + t.toString());
				UserService.saveFile(t.toString(), "friendList");
				QueryUsersResponse res = new Gson().fromJson((String) t,
						QueryUsersResponse.class);
				Message msg = null;
				// A null response or an empty list is treated as the end of the data, on any page.
				if (res == null || res.getList().size() == 0) {
					Log.d(TAG, "=res is null===");
					msg = handler.obtainMessage(NO_MORE_DATA);
				} else {
					if (res.isSuccess()) {
						msg = handler.obtainMessage(what);
						msg.obj = res;
					} else {
						// A response flagged unsuccessful goes out as message 0 carrying its
						// result description; the handler's case 0 does nothing with it and passes
						// it on to AppBaseHandler.
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				}
				msg.sendToTarget();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "查询会员数据失败==" + errorNo);
				// Undoes the increment from onPullUpToRefresh: if page 3 fails, queryPage drops
				// back to 2, so the next pull-up requests page 3 again.
				if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
					queryPage--;
				}
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				ToastUtil.show(SelectCyActvity.this, "查询好友失败");
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_function: {
			Intent data = new Intent();
			// A fresh list on each press, so repeated presses never collect the same friend twice.
			friends=new ArrayList<Weicydata>();
			for (int i = 0; i < dataList.size(); i++) {
			if(dataList.get(i).ischoice){
			Weicydata info=new Weicydata();
			info.id=dataList.get(i).id;
			info.nick=dataList.get(i).nick;
			friends.add(info);
			}
			}
			Log.d(TAG, "friends  =="+friends.toArray());
			Bundle mBundle = new Bundle(); 
			mBundle.putParcelableArrayList(ARGS_FRIEND, friends);
			data.putExtras(mBundle);
			setResult(11, data);
			finish();
		}
			break;
		case R.id.title_btn_exit: {
			finish();
			return;
		}
		default:
			return;
		}
	}

	public class Holder {

		private ImageView iv_icon;
		private TextView name;
		private CheckBox checkBox;

		/** 把view的引用加到holder中 */
		public void fromView(View view, View.OnClickListener listener) {
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			name = (TextView) view.findViewById(R.id.tv_name);
			checkBox=(CheckBox) view.findViewById(R.id.cb_add);
		}

		/** 给条目中的控件赋值 */
		public void setValue(final CyInfo item, final int position) {
			SelectCyActvity.this.imageLoader.setDefaultImageId(R.drawable.icon_default_header);
			SelectCyActvity.this.imageLoader.displayImage(item.image,
					iv_icon);
			name.setText(item.nick);
			Log.d(TAG,"====id=="+item.id);
			// The listener is replaced before setChecked runs, so on a recycled row the setChecked
			// below writes this item's own state back to its own position rather than into the
			// row's previous item.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					String tag = (String) buttonView.getTag();
					if (isChecked) {
						dataList.get(position).ischoice = true;
					} else {
						dataList.get(position).ischoice = false;
					}
				}
			});
			
			if(item.ischoice){
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
		}
	}
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Holder holder;
			// Rows are inflated once and their Holder is kept in the view tag; recycled views
			// reuse it.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.list_item_add_cy,
						null);
				holder = new Holder();
				holder.fromView(view,SelectCyActvity.this);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			if (dataList == null || dataList.size() == 0)// 空数据画面
			{
				return view;
			} else if (dataList != null) {
				CyInfo item = (CyInfo) getItem(position);
				{
					holder.setValue(item, position);
				}

			}
			return view;
		}
	}

	

}
