/*
 * Shows a paged list of Vip users for an id and reports how many are loaded to a
 * WeiCHomeInterface. The id comes from the arguments in setContentView, or later from setId.
 * onResume and setId both clear the list, bump queryGeneration, reset queryPage to 1 and start a
 * query. The worker thread calls UserService.friendList and sends the result to the handler. On
 * success the handler appends the page, advances queryPage and pushes the list size to
 * weiCHomeFragment. Tapping an avatar passes a permission check, then switches the host
 * WeiCCyHomeActivity to that user or opens a new one.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiCCyHomeActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.Bean.Wapi.FriendListResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.Vip;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 微城 -  关注
 *
 */
public class CYFragment extends XiaoWoBaseFragment implements View.OnClickListener, AbsListView.OnScrollListener{
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_cy,null);
		id = getArguments().getString("id");
		
		// Unlike the other list fragments, the list, adapter and handler are set up here, and
		// initiateUI stays empty.
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter());
		lv_listview.setOnScrollListener(this);
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
		newHandler();
		return view;
	}
	
	private String id;
	private ListView lv_listview;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	private static final int QUERY_DATA_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;
	
	private static final String TAG = "CYFragment";
	
	private List<Vip> dataList = new ArrayList<>();
	private Integer queryPage = 1;
	private int queryGeneration = 0;
	/**
	 * Must be set before the first successful page arrives, because handleMessage calls setCyCount
	 * on it without a null check.
	 */
	private WeiCHomeInterface weiCHomeFragment;
	/**
	 * Written by the worker thread on each query and read only there.
	 */
	private FriendListResponse res;

	
	public void setWeiCHomeFragment(WeiCHomeInterface weiCHomeFragment){
		this.weiCHomeFragment = weiCHomeFragment;
	}
	
	/**
	 * Switches the list to another user. Bumping the generation makes replies still pending for
	 * the previous id get dropped.
	 */
	public void setId(String id){
		this.id = id;
		dataList.clear();
		queryGeneration++;
		queryPage = 1;
		// Covers setId being called before setContentView has created the handler.
		if(handler == null){
			newHandler();
		}
		queryData();
	}
	
	private void newHandler(){
		handler = new AppBaseHandler(getActivity()){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// Only this branch checks the generation, since only successful replies set
					// arg1.
					if(msg.arg1 != queryGeneration){
						break;
					}
					queryPage++;
					dataList.addAll((List<Vip>) msg.obj);
					Log.d(TAG,"upadatee=====");
					// Reports the total loaded so far, so two pages of 10 users give 20.
					weiCHomeFragment.setCyCount(dataList.size());
					// A failure to refresh the list is only logged.
					try {
						((MyAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
					} catch (Exception e) {
						Log.d(TAG,"----"+e.getMessage());
					}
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
	public void initiateUI(View view) {
		
	}
	
	@Override
	public void onResume() {
		queryPage = 1;
		dataList.clear();
		queryGeneration++;
		queryPage = 1;
		queryData();
		super.onResume();
	}
	
	private void queryData(){
		// Only the generation is captured here; queryPage and id are read when the task runs.
		final int generation = queryGeneration;
		BianlichengClientAplication.getInstance().pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Log.d(TAG,"查询 橙友queryData");
				
				res = UserService.friendList(queryPage, id);
				
				Message msg = handler.obtainMessage();
				
				// A null response is reported as what 0 with a timeout message, which the default
				// branch does not act on.
				if(res == null){
					msg.what = 0;
					msg.obj = "请求超时";
					msg.sendToTarget();
					return;
				}
				
				if(res.isSuccess()){
					if(res.getList().size() > 0){
						msg.what = QUERY_DATA_SUCCESS;
						// The generation is attached only to successful pages.
						msg.arg1 = generation;
						msg.obj = res.getList();
						Log.d(TAG,"size===="+dataList.size());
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

	public class MyAdapter extends BaseAdapter{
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
			Log.d(TAG,"====getvew  =="+position);
			Holder holder = null;
			if(convertView == null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_cy, null);
				holder = new Holder();
				holder.from(convertView, CYFragment.this);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// Rows are bound only while dataList has entries; otherwise the view is returned
			// unchanged.
			if(dataList != null && dataList.size() != 0){
				holder.setValue(dataList.get(position));
			}
			return convertView;
		}
		
	}
	public class Holder{
		private CircleImageView iv_icon;
		private TextView tv_name;
		private TextView tv_description;
		
		public void from(View view,View.OnClickListener listener){
			iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			// Avatar taps go to this fragment's onClick, which reads the Vip back from the tag.
			iv_icon.setOnClickListener(CYFragment.this);
		}
		
		public void setValue(Vip vip){
			// The default header image is set before each load, so avatars without an image show
			// it.
			imageLoader.setDefaultImageId(R.drawable.icon_default_header);
			imageLoader.displayImage(vip.getImage(),iv_icon );
			tv_name.setText(vip.getNick());
			// Attaches the bound user so onClick can tell which row's avatar was tapped.
			iv_icon.setTag(vip);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon:
			
			Vip vip =(Vip) v.getTag();
			String id = vip.getId();
			// A failed permission check ends the click with no navigation.
			if(!WeiCSquareFragment.isQuanxian(getActivity(), vip.getIsCheng(), vip.getIsCy(), "")){
				break;
			}
			
			// Inside WeiCCyHomeActivity, the current screen is switched to the tapped user instead
			// of a new one being opened.
			if(getActivity() instanceof WeiCCyHomeActivity){
				((WeiCCyHomeActivity)getActivity()).setId(id);
			}else{
				if(!id.equals(getArguments().getString("id"))){//是否点击的自己头像
					// Opens a new WeiCCyHomeActivity, passing the tapped user's id as the "id"
					// extra.
					Intent intent = new Intent(getActivity(),WeiCCyHomeActivity.class);
					Log.d(TAG,"===userid=="+id);
					intent.putExtra("id", id);
					getActivity().startActivity(intent);
				}
			}
			break;
		}
	}

	protected int scroll_last_item = 0;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(TAG, "LAST ITEM:"+scroll_last_item+"   scroll state:"+scrollState );
		// Example: first visible 5 with 5 visible gives 10; with 10 rows loaded, an idle state
		// then requests queryPage.
		if (scroll_last_item == lv_listview.getAdapter().getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible row's index; compared with the adapter count when scrolling
		// stops.
		scroll_last_item =firstVisibleItem + visibleItemCount;
		Log.d(TAG, "scroll_last_item:"+scroll_last_item+"  firstVisibleItem:"+firstVisibleItem
				+"  visibleItemCount:"+visibleItemCount);
	}

	

}
