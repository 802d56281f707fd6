/*
 * Shows a paged, pull-to-refresh list of shops for the shop type passed in the "title" and
 * "shopType" arguments. queryData runs the request on the application's shared thread pool with
 * the current page and a page size of 10, then posts a message to the handler. The handler
 * replaces dataList on a pull-down, appends to it on a load-more, or rolls the page back and stops
 * the spinner when nothing new arrived. The adapter displays dataList directly. Tapping a row
 * opens a shop or merchant detail screen chosen by the shop's type.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.leimu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MerchantsDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;

public class ShopListCategorieFragment extends BaseBackFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	private static final String TAG = ShopListCategorieFragment.class
			.getSimpleName();

	/**
	 * These codes are both the message "what" on success and the value carried in arg1, so the
	 * handler always knows which kind of query ended.
	 */
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;

	private BianlichengClientAplication appContext;
	private MainActivity mActvity;
	private Button callbackButton, functionButton;
	private TextView titleTextView;
	private String mTitle;
	private PullToRefreshListView mListView;
	private ShopTypeAdapter adapter;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	private ArrayList<Shop> dataList;
	/**
	 * One-based page number, read on the pool thread when the query runs; pull-down resets it to
	 * 1, and pull-up increments it before querying.
	 */
	private Integer queryPage = 1;
	private String shopType;

	public ShopListCategorieFragment() {
		appContext = BianlichengClientAplication.getInstance();
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActvity = (MainActivity) getActivity();
		return View.inflate(mActvity, R.layout.category_shoplist_fragment,
				null);
	}

	@Override
	public void initLayout(View view) {
		callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		functionButton = (Button) view.findViewById(R.id.title_btn_function);
		functionButton.setVisibility(View.GONE);
		titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);

		mListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_list_items);
		// Starts with a null list, so getCount reports 0 until the first page arrives.
		adapter = new ShopTypeAdapter(null);
		mListView.setAdapter(adapter);
		// BOTH enables pull-down refresh and pull-up load-more.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				queryPage = 1;
				queryData(DATA_PULLDOWN_QUERY_SUCCESS);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: from page 2 this requests page 3; if page 3 comes back empty,
				// endUnusedQuery turns it back into 2.
				queryPage++;
				queryData(DATA_LOAD_MORE_QUERY_SUCCESS);
			}

		});
		mListView.setOnItemClickListener(this);
		inflater = LayoutInflater.from(mActvity);
		imageLoader = new ImageLoader(mActvity);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		dataList = new ArrayList<Shop>();
		// Both arguments must be present; the category screen supplies them from the tapped
		// category.
		mTitle = getArguments().getString("title");
		shopType = getArguments().getString("shopType");
		titleTextView.setText(mTitle);

		handler = new AppBaseHandler(mActvity) {

			@Override
			public void handleMessage(Message msg) {
				// Cast before the switch so every branch, including the no-data one, sees the same
				// response object.
				QueryShopItemResponse res = (QueryShopItemResponse) msg.obj;
				switch (msg.what) {
				case DATA_LOAD_MORE_QUERY_SUCCESS:

					// Load-more appends the new page to the rows already shown.
					dataList.addAll(res.list);
					updateList();
					break;

				case DATA_PULLDOWN_QUERY_SUCCESS:
					// Pull-down replaces the list reference, dropping all earlier pages.
					dataList = res.list;
					updateList();
					break;
				case NO_MORE_DATA:
					Toast.makeText(mActvity, "已加载全部数据！", Toast.LENGTH_LONG)
							.show();
					// arg1 holds the original request code, which decides whether the page number
					// is rolled back.
					endUnusedQuery(msg.arg1);
					break;
				default:
					endUnusedQuery(msg.arg1);
					break;
				}
				super.handleMessage(msg);
			}

		};
		// The first load is sent as a pull-down, so page 1 replaces the empty list.
		queryData(DATA_PULLDOWN_QUERY_SUCCESS);

	}

	private void endUnusedQuery(int what) {
		// Rolls back only a load-more increment and never drops below page 1, so the next pull-up
		// asks for the same page again.
		if (what == DATA_LOAD_MORE_QUERY_SUCCESS && queryPage > 1) {
			queryPage--;
		}
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
	}

	protected void updateList() {
		// Stops the refresh spinner before handing the list to the adapter.
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
		adapter.setData(dataList);
	}

	public void queryData(final int what) {
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {

				QueryShopItemRequest req = new QueryShopItemRequest();
				req.setCity(Const.getCityCode());
				req.setName("");
				// The page is sent as a string; the page size is fixed at "10".
				req.setPage(queryPage.toString());
				req.setPageSize("10");
				req.setShopType(shopType);

				QueryShopItemResponse res = UserService
						.queryShopTypeList(req);
				Message msg;
				// A missing response or an empty page becomes NO_MORE_DATA; a successful one keeps
				// the requested code; any other result gets code 0, which the handler's default
				// branch treats like an unused query.
				if (res == null || res.list.size() == 0) {
					msg = handler.obtainMessage(NO_MORE_DATA);
				} else if (res.isSuccess()) {
					msg = handler.obtainMessage(what);
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				// Every message carries the response in obj and the requested code in arg1.
				msg.obj = res;
				msg.arg1 = what;
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;

		// 第一步。创建并填充一个Bundle。
		if (dataList.get(position - 1).type.equals("1")) {
			Bundle argBundle = new Bundle();

			argBundle.putString("shopId", dataList.get(position - 1).getShopId());

			Log.i(TAG, "shopId is:" + dataList.get(position - 1).getShopId());

			intent = new Intent(mActvity, ShopDetailActivity.class);
			intent.putExtras(argBundle);

		} else if (dataList.get(position - 1).type.equals("2")) {

			Bundle argBundle = new Bundle();

			argBundle.putString("shopId", dataList.get(position - 1).getShopId());

			Log.i(TAG, "shopId is:" + dataList.get(position - 1).getShopId());

			intent = new Intent(mActvity, ShopDetailActivity.class);
			intent.putExtras(argBundle);
		} else if (dataList.get(position - 1).type.equals("3")) {

			intent = new Intent(mActvity, MerchantsDetailActivity.class);
			intent.putExtra("shopId", dataList.get(position - 1).getShopId());

		}

		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit: // 点击左上角按钮
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		Log.d(TAG, "---onBackPressed==");

		goBack(mActvity);
		return true;

	}

	/**
	 * Shows the list it was given by reference, so it displays whatever dataList currently holds
	 * after setData.
	 */
	private class ShopTypeAdapter extends BaseAdapter {

		private ArrayList<Shop> list;

		public ShopTypeAdapter(QueryShopItemResponse queryShopItemResponse) {
			if (queryShopItemResponse != null) {
				list = queryShopItemResponse.list;

			}

		}

		public void setData(ArrayList<Shop> dataList) {
			list = dataList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list reads as empty.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder viewholder = null;
			// Inflates a row only when there is no recycled view; otherwise it reuses the holder
			// stored in the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_category_shop,
						null);
				viewholder = new Viewholder();
				viewholder.iv_store_ic = (ImageView) convertView
						.findViewById(R.id.iv_store_ic);
				viewholder.storeName = (TextView) convertView
						.findViewById(R.id.tv_store_name);
				viewholder.tv_jyfw = (TextView) convertView
						.findViewById(R.id.tv_jyfw);
				viewholder.tv_llcount = (TextView) convertView
						.findViewById(R.id.tv_llcount);
				// The favorites count is shown in the tv_sccount view.
				viewholder.tv_gzcount = (TextView) convertView
						.findViewById(R.id.tv_sccount);
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			Shop fs = list.get(position);
			// A null entry keeps whatever the recycled row already showed.
			if (fs != null) {

				imageLoader.displayImage(fs.getShopLogo(),
						viewholder.iv_store_ic);

				viewholder.storeName
						.setText(fs.getShopName() + "");
				viewholder.tv_jyfw.setText("经营范围：" + fs.getDescTagList());
				viewholder.tv_llcount.setText("浏览量：" + fs.getReadTimes());
				viewholder.tv_gzcount.setText("收  藏："
						+ fs.getScTimes());

			}
			return convertView;
		}
	}

	static class Viewholder {
		CheckBox ck;
		ImageView iv_store_ic;
		TextView storeName;
		TextView tv_llcount;// 浏览量
		TextView tv_zancount;// 赞量
		TextView tv_gzcount;// 收藏量
		TextView tv_jyfw;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch that reaches the root view, so it goes no further.
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Attached to the fragment's root view once the view exists.
		view.setOnTouchListener(this);
	}
}
