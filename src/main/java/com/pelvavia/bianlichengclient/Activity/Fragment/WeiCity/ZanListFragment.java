/*
 * Shows a paged list of people, each with an avatar and a nickname, for the id given to
 * getInstance. onResume resets to page 1 and starts a query on the app's thread pool. The worker
 * posts its result to the handler built in initiateUI, which appends the records, advances
 * queryPage and refreshes the adapter. Scrolling to the last row and stopping asks for the next
 * page. The list, the page counter and the scroll position change only on the main thread; the
 * worker reads its captured page number and the id field.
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

import java.util.ArrayList;
import java.util.List;

public class ZanListFragment extends XiaoWoBaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private static final int QUERY_DATA_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;

	private ListView lv_list_view;
	private String id;
	private static final String TAG = "ZanListFragment";

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = View.inflate(getActivity(), R.layout.fragment_list_view,
				null);
		// Arguments must exist here, so the fragment has to be built through getInstance or given
		// an "id" argument some other way.
		id = getArguments().getString("id");
		return view;
	}

	public static ZanListFragment getInstance(String id) {

		ZanListFragment fragment = new ZanListFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initiateUI(View view) {
		lv_list_view = (ListView) view.findViewById(R.id.lv_list_view);
		lv_list_view.setAdapter(new MyAdapter());
		lv_list_view.setOnScrollListener(this);
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// Only the response for the page currently awaited is kept: if two scroll
					// stops both request page 2, the first answer raises queryPage to 3 and the
					// second, with arg1 of 2, is dropped.
					if (msg.arg1 == queryPage) {
						dataList.addAll((List<TalkRecord>) msg.obj);
						queryPage++;
						((BaseAdapter) lv_list_view.getAdapter())
								.notifyDataSetChanged();
					}
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						Toast.makeText(getActivity(), "已加载全部数据！",
								Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	 private List<TalkRecord> dataList = new ArrayList<TalkRecord>();//数据
	 /**
	  * The next page to request, starting at 1.
	  */
	 private Integer queryPage = 1;//页数

	@Override
	public void onResume() {

		// 重置
		queryPage = 1;
		// Clearing before the query makes each resume reload from page 1 instead of appending to
		// old rows.
		dataList.clear();
		queryData();
		super.onResume();
	}

	private void queryData() {
		// Copied before the worker starts, so the request and arg1 carry the page that was asked
		// for even if queryPage changes meanwhile.
		final Integer page = queryPage;
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {

				Message msg = handler.obtainMessage();
				NoteTalkQueryRequest req = new NoteTalkQueryRequest();
				req.setMsgType("2");
				req.setId(id);
				req.setOpType("2");
				req.setPage(page.toString());

				NoteTalkQueryResponse res = UserService.queryTalkNote(req);
				if (res.isSuccess()) {
					msg.obj = res.getList();
					msg.arg1 = page;
					msg.what = QUERY_DATA_SUCCESS;
				} else {
					// Failures carry what 0 and the description as obj; the handler's switch has
					// no case for 0 and only passes the message to the base handler.
					msg.what = 0;
					// 返回错误信息
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}
	}

	protected int scroll_last_item = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		Log.d(TAG,
				"LAST ITEM:" + scroll_last_item + "   scroll state:"
						+ scrollState);

		// Asks for the next page only when the last visible row is the adapter's last row and
		// scrolling has stopped.
		if (scroll_last_item == lv_list_view.getAdapter().getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// One past the index of the last visible row: first 5 with 6 visible gives 11, which
		// equals a count of 11 when the end of the list is shown.
		scroll_last_item = firstVisibleItem + visibleItemCount;

		Log.d(TAG, "scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem
						+ "  visibleItemCount:" + visibleItemCount);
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
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			// Rows are recycled: a new row gets a Holder stored as its tag, and a reused row gives
			// its Holder back.
			if (null == convertView) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.list_item_zan, null);
				holder = new Holder();
				holder.from(convertView, ZanListFragment.this);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setValue(dataList.get(position));
			return convertView;
		}
	}

	public class Holder {

		private CircleImageView civ_image;
		private TextView tv_name;

		public void from(View view, View.OnClickListener listener) {

			civ_image = (CircleImageView) view.findViewById(R.id.civ_image);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
		}

		public void setValue(TalkRecord item) {

			// Uses the loader that the base class sets up in onCreateView.
			imageLoader.displayImage(item.getLogo(), civ_image);
			tv_name.setText(item.getNick());
		}
	}
}
