/*
 * Shows a paged list of comment talk records for the id in the fragment's arguments. onResume
 * resets to page 1, clears the list and requests that page. Scrolling to the last row while idle
 * requests whatever page queryPage holds. The worker thread tags each reply with its page number
 * in arg1. The handler appends a reply only when arg1 still equals queryPage and then advances it.
 * Example: two idle scrolls both request page 3; the first reply appends and moves queryPage to 4,
 * so the second, still tagged 3, is dropped.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.TalkRecord;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 微城 - 评论列表
 *
 */
public class CommentListFragment extends XiaoWoBaseFragment implements View.OnClickListener,
              AbsListView.OnScrollListener{

	/**
	 * Stores the id under the "id" key read back in setContentView.
	 */
	public static CommentListFragment getInstance(String id){
		CommentListFragment fragment = new CommentListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_list_view,null);
		// Expects the arguments written by getInstance; this id is sent with every request.
		id = getArguments().getString("id");
		return view;
	}
	
	private String id;
	private ListView lv_list_view;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	private static final int QUERY_DATA_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;
	
	private static final String TAG = "CommentListFragment";
	
	private List<TalkRecord> dataList = new ArrayList<>();
	private Integer queryPage = 1;

	@Override
	public void initiateUI(View view) {
		lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
		lv_list_view.setAdapter(new MyAdapter());
		lv_list_view.setOnScrollListener(this);
		handler = new AppBaseHandler(getActivity()){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Adds the new page to dataList on the main thread and refreshes the adapter. A page
				// other than the one expected next is dropped.
				case QUERY_DATA_SUCCESS:
					if(msg.arg1 == queryPage){
						dataList.addAll((List<TalkRecord>) msg.obj);
						queryPage++;
						((BaseAdapter)lv_list_view.getAdapter()).notifyDataSetChanged();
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
	public void onResume() {
		// Starts over at page 1 with an empty list, so the next matching reply is the first page.
		queryPage = 1;
		dataList.clear();
		queryData();
		super.onResume();
	}
	
	private void queryData(){
		// The page is captured on the main thread and sent back in arg1 for the handler's page
		// match.
		final int page = queryPage;
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				
				NoteTalkQueryRequest req = new NoteTalkQueryRequest();
				req.setMsgType("2");
				req.setId(id);
				// The comment list sends opType "1", where BrowseListFragment sends "3".
				req.setOpType("1");
				req.setPage(String.valueOf(page));
				
				NoteTalkQueryResponse res = UserService.queryTalkNote(req);
				// Every successful reply, even an empty list, is sent as QUERY_DATA_SUCCESS. A
				// matching empty page still advances queryPage.
				if(res.isSuccess()){
					msg.obj = res.getList();
					msg.arg1 = page;
					msg.what = QUERY_DATA_SUCCESS;
				}else{
					// A failure is sent as what 0 with the result description, which the default
					// branch leaves to AppBaseHandler.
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
			// Reuses the Holder stored in a recycled row's tag instead of looking its views up
			// again.
			Holder holder = null;
			if(convertView == null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_browse_forward_comment, null);
				holder = new Holder();
				holder.from(convertView, CommentListFragment.this);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.setValue(dataList.get(position));
			return convertView;
		}
		
	}
	public class Holder{
		private CircleImageView civ_image;
		private TextView tv_title;
		private TextView tv_city;
		private TextView tv_time;
		private TextView tv_content;
		
		public void from(View view,View.OnClickListener listener){
			civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
			tv_title = (TextView) view.findViewById(R.id.tv_name);
			tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
		}
		
		public void setValue(TalkRecord item){
			// imageLoader is inherited from the base fragment.
			imageLoader.displayImage(item.getLogo(), civ_image);
			tv_title.setText(item.getNick());
			tv_city.setText(item.getCity());
			tv_time.setText(DateUtil.getInterval(item.getCreateTime()));
			tv_content.setText(item.getContent());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.civ_image:
			break;
		}
	}

	protected int scroll_last_item = 0;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(TAG, "LAST ITEM:"+scroll_last_item+"   scroll state:"+scrollState );
		// The next page is requested only when the last row is visible and scrolling has gone
		// idle.
		if (scroll_last_item == lv_list_view.getAdapter().getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the index of the last visible row; equal to the adapter count only when the
		// final row shows.
		scroll_last_item =firstVisibleItem + visibleItemCount;
		Log.d(TAG, "scroll_last_item:"+scroll_last_item+"  firstVisibleItem:"+firstVisibleItem
				+"  visibleItemCount:"+visibleItemCount);
	}



}
