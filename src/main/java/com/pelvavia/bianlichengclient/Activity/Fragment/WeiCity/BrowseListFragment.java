/*
 * Shows a paged list of talk records for the id passed in the fragment's arguments. Each page is
 * fetched on the shared thread pool and appended on the main thread through the handler. onResume
 * clears the list, resets the page and flags, bumps queryGeneration and requests page 1. Scrolling
 * to the last row while idle requests the next page, unless a load is running or the end was
 * reached. Each reply carries in arg1 the generation it was started under, and handleMessage
 * ignores replies from before the latest reset.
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
 * 微城  - 浏览 - 列表
 *
 */
public class BrowseListFragment extends XiaoWoBaseFragment implements View.OnClickListener,
                    AbsListView.OnScrollListener{

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Expects the arguments written by getInstance; the id read here is sent with every
		// request.
		View view = View.inflate(getActivity(), R.layout.fragment_list_view,null);
		id = getArguments().getString("id");
		return view;
	}
	
	/**
	 * Stores the id under the "id" key that setContentView reads back.
	 */
	public static BrowseListFragment getInstance(String id){
		BrowseListFragment fragment = new BrowseListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private String id;
	private ListView lv_list_view;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	private static final int QUERY_DATA_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;
	
	private static final String TAG = "BrowseListFragment";
	
	private List<TalkRecord> dataList = new ArrayList<>();
	private Integer queryPage = 1;
	private boolean isLoading = false;
	/**
	 * Bumped by each reset in onResume. A reply tagged with an older value belongs to a cleared
	 * list and is discarded.
	 */
	private int queryGeneration = 0;

	@Override
	public void initiateUI(View view) {
		lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
		lv_list_view.setAdapter(new MyAdapter());
		lv_list_view.setOnScrollListener(this);
		handler = new AppBaseHandler(getActivity()){

			@Override
			public void handleMessage(Message msg) {
				// Example: a page 2 request starts under generation 1, then onResume raises it to
				// 2. The reply still carries 1, so it returns here instead of appending to the
				// freshly cleared list.
				if (msg.arg1 != queryGeneration) {
					return;
				}
				// Cleared for every current-generation reply, failures included, so a later idle
				// scroll can retry.
				isLoading = false;
				switch (msg.what) {
				// Runs on the main thread, so the page is appended to dataList and the adapter
				// is refreshed there.
				case QUERY_DATA_SUCCESS:
					dataList.addAll((List<TalkRecord>) msg.obj);
					// The page only advances after a non-empty page arrives, so a failed or empty
					// reply does not skip a page.
					queryPage++;
					((BaseAdapter)lv_list_view.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if(!isToastedNoMoreData){
						// isToastedNoMoreData is not reset in onResume, so this toast appears at
						// most once for the fragment's lifetime.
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
		noMoreData = false;
		// Raising the generation before clearing makes every reply still in flight stale.
		queryGeneration++;
		isLoading = false;
		dataList.clear();
		((BaseAdapter)lv_list_view.getAdapter()).notifyDataSetChanged();
		queryData();
		super.onResume();
	}
	
	private void queryData(){
		// Page and generation are captured on the main thread, so the task uses the values from
		// the moment of the call.
		final String page = queryPage.toString();
		final int generation = queryGeneration;
		// Set before dispatch so onScrollStateChanged cannot start a second load while this one
		// runs.
		isLoading = true;
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = generation;
				

				NoteTalkQueryRequest req = new NoteTalkQueryRequest();
				req.setMsgType("2");
				req.setId(id);
				// Unlike CommentListFragment, which sends opType "1", this request uses opType
				// "3".
				req.setOpType("3");
				req.setPage(page);
				
				NoteTalkQueryResponse res = UserService.queryTalkNote(req);
				if(res.isSuccess()){
					// A successful but empty page marks the end of the data.
					if(res.getList().isEmpty()){
						msg.what = NO_MORE_DATA;
					}else{
						msg.what = QUERY_DATA_SUCCESS;
						msg.obj = res.getList();
					}
				}else{
					// A failure is sent as what 0 with the result description; this handler's
					// default branch leaves it to AppBaseHandler.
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
			// The Holder cached in the row's tag lets recycled rows skip the findViewById lookups.
			Holder holder = null;
			if(convertView == null){
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_browse_forward_comment, null);
				holder = new Holder();
				holder.from(convertView, BrowseListFragment.this);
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
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
		}
		
		public void setValue(TalkRecord item){
			// imageLoader comes from the base fragment.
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
		// Example: with 10 rows, first visible 6 and 4 visible, scroll_last_item is 10, which
		// equals the count. The next page then loads once scrolling goes idle.
		if (scroll_last_item == lv_list_view.getAdapter().getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !isLoading && !noMoreData) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This is one past the index of the last visible row, so it equals the adapter count only
		// when the final row is on screen.
		scroll_last_item =firstVisibleItem + visibleItemCount;
		Log.d(TAG, "scroll_last_item:"+scroll_last_item+"  firstVisibleItem:"+firstVisibleItem
				+"  visibleItemCount:"+visibleItemCount);
	}



}
