/*
 * Lists city users a page at a time and lets the user mark exactly one of them, then sends an
 * add-friend request for that user. Pages come from a FinalHttp POST whose callback converts the
 * JSON into a handler message, and the handler appends the page or replaces the list before
 * refreshing the adapter. isSelectMap holds one Boolean per list position, and every loaded
 * position needs an entry because Holder.setValue unboxes it. The shared req object receives the
 * chosen friend id from the row checkbox and is read by addFriend.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.CyInfo;
import com.pelvavia.bianlichengclient.Bean.Wapi.AddFriendResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.AddfriendRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryUsersResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 添加朋友
 */
public class AddCyActvity extends WCBaseActivity implements View.OnClickListener
{
	private static final String TAG = AddCyActvity.class.getSimpleName();
	private PullToRefreshListView listView;
	private ArrayList<CyInfo> dataList = new ArrayList<CyInfo>();
	/**
	 * One-based page number; it is incremented before a load-more request and rolled back if that
	 * request fails.
	 */
	private Integer queryPage = 1;
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;
	private final int ADD_FRIENDS = 4;
	/**
	 * Set once an empty or null page arrives; after that, pull-up only ends the refresh and shows
	 * a toast.
	 */
	private boolean isNomore = false;
	private MyAdapter adapter;
	private ImageLoader imageLoader = null;
	private AddfriendRequest req;
	private HashMap<Integer, Boolean> isSelectMap = new HashMap<Integer, Boolean>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		req = new AddfriendRequest();
		req.setUserId(BianlichengClientAplication.getUserId_2());
		// The op value "1" is fixed for every request this screen sends.
		req.setOp(1 + "");
		setContentView(R.layout.fragment_relative_shop);
		Button btn_function = (Button) findViewById(R.id.title_btn_function);
		btn_function.setOnClickListener(this);
		btn_function.setVisibility(View.VISIBLE);
		TextView tv_hc = (TextView) findViewById(R.id.title_bar_textview);
		tv_hc.setText("添加好友");
		adapter = new MyAdapter();
		listView = (PullToRefreshListView) findViewById(R.id.lv_list_items);
		listView.setAdapter(adapter);
		imageLoader = BianlichengClientAplication.getImageLoader(AddCyActvity.this);
		handler = new AppBaseHandler(this){
			public void handleMessage(android.os.Message msg)
			{
				switch(msg.what)
				{
				case DATA_LOAD_MORE_QUERY_SUCCESS:
					QueryUsersResponse res = (QueryUsersResponse) msg.obj;
					//初始化map
					for (int i = dataList.size(); i < (dataList.size() + res.getList().size()); i++)
					{
						isSelectMap.put(i, false);
					}
					dataList.addAll(res.getList());
					updateListView();
					break;
				case DATA_PULLDOWN_QUERY_SUCCESS:
					QueryUsersResponse res2 = (QueryUsersResponse) msg.obj;
					// The list is replaced by the response's list. Map keys past the new size stay
					// in the map, but getView only asks for positions below the count.
					dataList = res2.getList();
					//初始化map
					for (int i = 0; i < dataList.size(); i++)
					{
						isSelectMap.put(i, false);
					}
					updateListView();
					break;
				case NO_MORE_DATA:
					if(listView.isRefreshing())
					{
						listView.onRefreshComplete();
					}
					isNomore = true;
					ToastUtil.show(AddCyActvity.this, "已加载全部数据！");
					break;
				// On success the toast is shown and the screen closes. A failure arrives as what 0
				// and is left to the superclass handler.
				case ADD_FRIENDS:
					
					ToastUtil.show(AddCyActvity.this, "添加好友成功");
					AddCyActvity.this.finish();
					
					break;
				}
				super.handleMessage(msg);
			};
		};
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// 下拉刷新
				queryPage = 1;
				queryUser(DATA_PULLDOWN_QUERY_SUCCESS);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				if(!isNomore)
				{
					queryPage++;
					queryUser(DATA_LOAD_MORE_QUERY_SUCCESS);
				}else
				{
					// 到底刷新结束
					if (listView.isRefreshing())
					{
						listView.onRefreshComplete();

					}
					ToastUtil.show(AddCyActvity.this, "已加载全部数据");
				}
				
			}
		});
		
		// The first load uses the replace path, so the list starts from page 1.
		queryUser(DATA_PULLDOWN_QUERY_SUCCESS);
	}
	protected void updateListView()
	{
		if (listView.isRefreshing())
		{
			listView.onRefreshComplete();
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Posts the city code, the current queryPage and a page size of 15. The result is sent to the
	 * handler under the code `what`, so one method serves both replace and append.
	 */
	private void queryUser(final int what){
		String url = AppConfig.APIUrl("user", "queryUser");
		AjaxParams apm = new AjaxParams();
		apm.put("city", Const.getCityCode());
		apm.put("page", queryPage.toString());
		apm.put("pageSize", 15+"");
		FinalHttp fh = new FinalHttp();
		fh.post(url, apm, new AjaxCallBack<Object>(){

			// 查询成功
			public void onSuccess(Object t)
			{
				super.onSuccess(t);
				Log.d(TAG, "查询会员数据=="+t.toString());
				UserService.saveFile(t.toString(), "userdata");
				Gson gson = new Gson();
				Message msg = null;
				QueryUsersResponse res = gson.fromJson((String) t, QueryUsersResponse.class);
				// An empty list is treated as the end of data before isSuccess is checked. A
				// non-empty failed response goes to what 0 with its result description.
				if(res==null || res.getList().size() == 0)
				{
					Log.d(TAG, "=res is null===");
					msg = handler.obtainMessage(NO_MORE_DATA);
				}else
				{
					if (res.isSuccess())
					{
						msg = handler.obtainMessage(what);
						msg.obj = res;
						
					}else{
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
					
				}
				msg.sendToTarget();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				// No message is sent to the handler.
				super.onFailure(t, errorNo, strMsg);
				// 查询失败
				Log.d(TAG, "查询会员数据失败=="+errorNo);
				if (what == DATA_LOAD_MORE_QUERY_SUCCESS)
				{
					// With page 3 failing, queryPage returns to 2, so the next pull-up asks for
					// page 3 again.
					queryPage--;
				}
				if (listView.isRefreshing())
				{
					listView.onRefreshComplete();
				}
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.title_btn_function:
			addFriend();
			break;
		case R.id.title_btn_exit:
			finish();
			break;
		}
	}
	private void addFriend()
	{
		// friendId is only set by a row checkbox tap, so nothing is sent until a user is picked.
		if(ViewTools.strIsEmpty(req.getFriendId()))
		{
			ToastUtil.show(AddCyActvity.this, "请先选择好友！");
			return;
		}else
		{
			// The request runs on the shared pool thread, and its outcome goes back to the UI
			// thread as a handler message.
			BianlichengClientAplication.pool.execute(new Runnable()
			{
				@Override
				public void run()
				{
					AddFriendResponse res = UserService.addFriend(req);
					Message msg = null;
					if (null != res && res.isSuccess())
					{
						msg = handler.obtainMessage(ADD_FRIENDS);
					}else
					{
						msg = handler.obtainMessage(0);
						msg.obj = res != null ? res.getResultDesc() : null;
					}
					msg.sendToTarget();
				}
			});
		}
	}
	public class MyAdapter extends BaseAdapter{

		@Override
		public int getCount()
		{
			return dataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Holder holder = null;
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.list_item_add_cy, null);
				holder = new Holder();
				holder.fromView(convertView, AddCyActvity.this);
				convertView.setTag(holder);
			}else
			{
				holder = (Holder) convertView.getTag();
			}
			if(dataList!= null && dataList.size() != 0)
			{
				holder.setValue(dataList.get(position),position);
			}

			return convertView;
		}
		
	}
	public class Holder
	{
	
		private ImageView iv_icon;
		private TextView name;
		private CheckBox checkBox;

		public void fromView(View convertView, View.OnClickListener addCyActvity)
		{
			iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			name = (TextView) convertView.findViewById(R.id.tv_name);
			checkBox = (CheckBox) convertView.findViewById(R.id.cb_add);
		}

		public void setValue(final CyInfo item,final int position)
		{
			// 加载用户头像
			if (!ViewTools.strIsEmpty(item.image))
			{
				imageLoader.displayImage(item.image, iv_icon);
			}
			name.setText(item.nick);
			// This unboxes the map value, so it relies on the handler having set an entry for
			// every loaded position.
			checkBox.setChecked(isSelectMap.get(position));
			checkBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(item!= null)
					{
						// 实现单选
						isSelectMap.put(position, true);
						req.setFriendId(item.id);
						//将其他的状态置为未选择
						for (int i = 0; i < dataList.size(); i++)
						{
							if (i != position)
								isSelectMap.put(i, false);
						}
						adapter.notifyDataSetChanged();
					}
					
				}
			});
		}

	}
}
