/*
 * Shows a paged list of NoteDetail posts for an id, fetched with UserService.querySelfTalk on the
 * application thread pool. The id comes from the "id" argument or from setId. The worker advances
 * queryPage and posts each page's rows to the handler before sending the status message, so the
 * rows are in dataList when the handler refreshes the adapter. onResume and setId both restart
 * from page 1. The scroll listener loads the next page when the list is idle at the bottom and no
 * request is running or the end has not been reached. Tapping a row's text opens
 * SpeakDetailActivity with that note's content and counts.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.SpeakDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.NoteDetail;
import com.pelvavia.bianlichengclient.Bean.Wapi.SelfTalkQueryResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeakFragment extends XiaoWoBaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
	
	private static final String TAG = "SpeakFragment";
	private static final int NO_MORE_DATA = 2;
	private static final int QUERY_DATA_SUCCESS = 1;
	private ListView lv_listview;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	protected boolean isLoading = false;
	private List<NoteDetail> dataList = new ArrayList<NoteDetail>();
	/**
	 * Set in setContentView and used for the handler, the toast, row inflation, expression text
	 * and the detail intent.
	 */
	private BaseActivity mActivity;
	private Integer queryPage = 1;
	protected int scroll_last_item = 0;
	private String id;
	@Override
	public void initiateUI(View view) {
		// Needs an arguments bundle here; otherwise getArguments returns null and this line
		// throws.
		id = getArguments().getString("id");
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter());
		lv_listview.setOnScrollListener(this);
		newHandler();
	}
	
	/**
	 * Restarts paging from page 1 for the given id, creating the handler first if this runs
	 * before initiateUI.
	 */
	public void setId(String id) {
		this.id = id;
		queryPage = 1;
		dataList.clear();
		// Creates the handler only when none exists, so the query below always has a handler to
		// send to.
		if(handler == null) {
			newHandler();
		}
		queryData();
	}
	
	private void newHandler() {
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				// Any reply, including error code 0, clears isLoading, so a later idle scroll can
				// retry.
				isLoading = false;
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// A page with rows clears the end flag, for example after setId switches to an
					// id that has more posts.
					noMoreData = false;
					if (lv_listview != null)
					((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if(!isToastedNoMoreData) {
						if(mActivity!=null)
						Toast.makeText(mActivity, "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	public void onResume() {
		queryPage = 1;
		dataList.clear();
		queryData();
		super.onResume();
	}

	private void queryData() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				// queryPage is read and advanced on the pool thread.
				SelfTalkQueryResponse res = UserService.querySelfTalk(queryPage, id);
				Message msg = handler.obtainMessage();
				if (res.isSuccess()) {
					if (res.getList().size() > 0) {

						queryPage++;
						msg.what = QUERY_DATA_SUCCESS;
						final List<? extends NoteDetail> page = res.getList();
						// addAll is posted to the same handler before sendToTarget, so the main
						// thread appends the rows first and then runs the notify. For example, a
						// 20-row page moves queryPage from 1 to 2, appends 20 rows, and then
						// refreshes the list.
						handler.post(new Runnable() {
							@Override
							public void run() {
								dataList.addAll(page);
							}
						});
					} else {
						msg.what = NO_MORE_DATA;
					}
				} else {
					// Errors are sent as code 0 with the server's description.
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a BaseActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (BaseActivity) getActivity();
		return View.inflate(mActivity, R.layout.fragment_speak, null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.itm_name:
			// The tag is the NoteDetail that setValue bound to this row.
			NoteDetail item = (NoteDetail) v.getTag();
			
			Intent intent = new Intent(mActivity,SpeakDetailActivity.class);
			intent.putExtra("ID", item.getId());
			intent.putExtra("browse", item.getSeeCount());
			intent.putExtra("forward", item.getZzCount());
			intent.putExtra("content", item.getContent());
			intent.putExtra("comment", item.getDisCount());
			intent.putExtra("zan", item.getZaCount());
			startActivity(intent);
			break;
		}
	}
	public class Holder {
		private TextView itm_name;
		private TextView item_browsers;
		private TextView item_forward;
		private TextView item_comments;
		private TextView item_praise;
		public void from(View view) 
		{
			itm_name = (TextView) view.findViewById(R.id.itm_name);
			// The click listener is attached once per inflated row. setValue refreshes the tag on
			// every bind, so a recycled row opens its current note.
			itm_name.setOnClickListener(SpeakFragment.this);
			item_browsers = (TextView) view.findViewById(R.id.item_browsers);
			item_forward = (TextView) view.findViewById(R.id.item_forward);
			item_comments = (TextView) view.findViewById(R.id.item_comments);
			item_praise = (TextView) view.findViewById(R.id.item_praise);
		}

		public void setValue(NoteDetail item) 
		{
			// The content is passed through ExpressionUtils before display, and the row's own
			// NoteDetail is stored as the tag for onClick.
			itm_name.setText(ExpressionUtils.getExpressionString(mActivity, item.getContent()));
			itm_name.setTag(item);
			item_browsers.setText(item.getSeeCount()+"人浏览");
			item_forward.setText("转载"+item.getZzCount());
			item_comments.setText("评论"+item.getDisCount());
			item_praise.setText("赞"+item.getZaCount());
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
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Holder holder;
			if (convertView == null) 
			{
				convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_speak, null);
				holder = new Holder();
				holder.from(convertView);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (Holder) convertView.getTag();
			}
			holder.setValue(dataList.get(position));
			return convertView;
		}

	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(TAG, "LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		// Loads more when idle with the last row visible. For example, 40 rows with
		// first 32 and 8 visible gives 32+8 = 40, which triggers a request.
		if(scroll_last_item == lv_listview.getAdapter().getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !noMoreData && !isLoading) {
			// Only this path sets isLoading before querying; onResume and setId start their
			// queries without setting it.
			isLoading = true;
			queryData();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the index of the last visible row, which equals the adapter count when the last
		// row is on screen.
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d(TAG, "scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem
				+ "  visibleItemCount:" + visibleItemCount);
	}
}
