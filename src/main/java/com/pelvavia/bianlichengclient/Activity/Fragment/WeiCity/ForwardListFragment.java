/*
 * Shows a paged list of TalkRecord entries for the note id passed to getInstance, fetched with
 * UserService.queryTalkNote. onResume restarts at page 1, and queryData runs the request on the
 * shared pool, tagging the reply with its page number. The handler appends a reply only when its
 * page equals queryPage, then advances queryPage. Scroll callbacks track the last visible position
 * and, once the list rests at the bottom with no request running, ask for the next page. The
 * loading flag keeps these scroll requests from overlapping.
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

public class ForwardListFragment extends XiaoWoBaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private static final String TAG = "ForwardListFragment";
	private static final int QUERY_DATA_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;

	private ListView lv_list_view;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	private List<TalkRecord> dataList = new ArrayList<TalkRecord>();
	private Integer queryPage = 1;
	/**
	 * One past the last visible position, written by onScroll and compared with the row count in
	 * onScrollStateChanged.
	 */
	protected int scroll_last_item = 0;
	/**
	 * True from the moment queryData starts a request until the handler receives any reply,
	 * success or failure.
	 */
	private boolean loading = false;
	private String id;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_list_view, null);
		// Arguments exist only when the fragment was built through getInstance; a plain
		// constructor leaves getArguments() null.
		id = getArguments().getString("id");
		return view;
	}

	public static ForwardListFragment getInstance(String id) {
		ForwardListFragment fragment = new ForwardListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initiateUI(View view) {
		lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
		lv_list_view.setAdapter(new MyAdapter());
		lv_list_view.setOnScrollListener(this);

		// Built here, so initiateUI must run before onResume calls queryData, which posts to this
		// handler from the pool thread.
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Cleared for every reply, so after a failed request (what 0) the next bottom
				// scroll asks for the same page again.
				loading = false;
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// A page other than the one expected next, such as one asked for before a
					// resume, is dropped.
					if (msg.arg1 == queryPage) {
						dataList.addAll((List<TalkRecord>) msg.obj);
						// Example: with queryPage 2, a reply tagged 2 is appended and queryPage
						// becomes 3; a reply with an empty list still counts as success, adds
						// nothing and also advances the page.
						queryPage++;
						((BaseAdapter) lv_list_view.getAdapter()).notifyDataSetChanged();
					}
					break;
				case NO_MORE_DATA:
					if (isToastedNoMoreData == false) {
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
		// Starts over from page 1 on each resume; this call ignores the loading flag, so a request
		// begun before the resume may still be running.
		queryPage = 1;
		dataList.clear();
		queryData();
		super.onResume();
	}

	private void queryData() {
		loading = true;
		// Captured as a final so the page sent and the arg1 tag stay the same even if queryPage
		// changes before the task runs.
		final int page = queryPage;
		BianlichengClientAplication.pool.execute(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				NoteTalkQueryRequest req = new NoteTalkQueryRequest();
				// Fixed type codes go with every request; within one fragment only the page, sent
				// as a decimal string, changes between calls.
				req.setMsgType("2");
				req.setId(id);
				req.setOpType("4");
				req.setPage(String.valueOf(page));
				NoteTalkQueryResponse res = UserService.queryTalkNote(req);
				// Success is sent without checking the list size; a failure goes out as what 0
				// with the result description, which has no case of its own here and only reaches
				// the base handler.
				if (res.isSuccess()) {
					msg.obj = res.getList();
					msg.arg1 = page;
					msg.what = QUERY_DATA_SUCCESS;
				} else {
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * 设置本类监听的按钮
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Reads dataList directly, so its count is what the bottom-of-list check compares against.
	 */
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				// Rows are inflated once and reused through convertView, with the Holder kept in
				// the view's tag so findViewById is not repeated.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_browse_forward_comment,
						null);
				holder = new Holder();
				holder.from(convertView, ForwardListFragment.this);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setValue(dataList.get(position));
			return convertView;
		}
	}

	/**
	 * Holds the row's views found once in from; setValue overwrites every one of them, so a reused
	 * row keeps nothing from its previous record.
	 */
	public class Holder {
		private CircleImageView civ_image;
		private TextView tv_title;
		private TextView tv_city;
		private TextView tv_time;
		private TextView tv_content;

		public void from(View view, View.OnClickListener listener) {
			civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
			tv_title = (TextView) view.findViewById(R.id.tv_name);
			tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
		}

		public void setValue(final TalkRecord item) {
			imageLoader.displayImage(item.getLogo(), civ_image);
			tv_title.setText(item.getNick());
			tv_city.setText(item.getCity());
			tv_time.setText(DateUtil.getInterval(item.getCreateTime()));
			tv_content.setText(item.getContent());
		}
	}

	// ========================滚动事件监听=============================
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否到底部
		Log.d(TAG, "LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);

		// scroll_last_item equals the count only when the last row is on screen. For example,
		// first row 15 plus 5 visible gives 20, and a list of 20 rows triggers a load. The request
		// waits until scrolling stops, and it repeats every time the list comes to rest at the
		// bottom while no request is running.
		if (scroll_last_item == lv_list_view.getAdapter().getCount()) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
				queryData();
			}
		}
	}

	/**
	 * Keeps scroll_last_item current for the idle check in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		/**
		 * 算出最后一条可见item
		 */
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d(TAG, "scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem
				+ "  visibleItemCount:" + visibleItemCount);
	}

}
