/*
 * Shows a paged, pull-to-refresh list of discovered products and opens a detail screen when an
 * item is tapped. The flag_content argument chooses between the followed set and the recommended
 * set. initLayout picks the server operation and wires the list, and loadMethod then fires the
 * first query, so it relies on initLayout having set the operation. queryData posts the page
 * request, and its callback hands results to updateList, which replaces the adapter data on
 * pull-down and appends on pull-up. queryPage is the page counter shared by both pull directions
 * and the callbacks.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Adapter.DiscoverListGoodsAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.ZDiscoverList;
import com.pelvavia.bianlichengclient.Bean.ZDiscoverProductItem;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 发现商品：关注或推荐，Fragment版
 */

public class DiscoverListGoodsProductFragment extends BaseBackFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	private String TAG = DiscoverListGoodsProductFragment.class.getSimpleName();
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;
	private PullToRefreshListView mListView;

	private String opreate;
	private String goodType;
	/**
	 * Page counter: pull-down resets it to 1 and each pull-up adds one, so two pull-ups after the
	 * first load request page 3.
	 */
	protected Integer queryPage = 1;
	private String mTitle;
	public static final int GZ_FIND = 1;
	public static final int TJ_FIND = 2;
	// 加载成功
	private static final int QUERY_DATA_SUCCESS = 1;
	// 发现参数
	private int flagContet = -1;
	private DiscoverListGoodsAdapter adapter;
	private MainActivity mActvity;
	private Handler handler;
	private ArrayList<ZDiscoverProductItem> mlist;
	private BianlichengClientAplication appContext = BianlichengClientAplication.getInstance();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a MainActivity, or the cast fails; this reference serves as
		// the context throughout.
		mActvity=(MainActivity) activity;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return View.inflate(mActvity, R.layout.list_good_fragment, null);
	}

	// 初始化视图
	@Override
	public void initLayout(View view) {
		// Without arguments, none of the list, the adapter or the title is set up.
		if (getArguments() != null) {

			flagContet = getArguments().getInt("flag_content");
			// A flag of 1 selects the followed query and 2 the recommended one; any other value
			// leaves the operation unset.
			if (flagContet == GZ_FIND) {
				opreate = "queryGzProduct";

			} else if (flagContet == TJ_FIND) {
				opreate = "queryTjProduct";

			}
			mTitle = getArguments().getString("title");
			mListView = (PullToRefreshListView) view.findViewById(R.id.lv);
			
			// The adapter starts with no data, and the first query fills it through setData.
			adapter = new DiscoverListGoodsAdapter(mActvity,null, flagContet);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(this);
			// BOTH turns on pull-down to reload from page 1 and pull-up to load the next page.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					queryPage = 1;
					queryData(opreate,DATA_PULLDOWN_QUERY_SUCCESS);

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					queryPage = queryPage + 1;
					queryData(opreate,DATA_LOAD_MORE_QUERY_SUCCESS);

				}
			});
			initTop(view);
		}
	}

	// 添加监听器
	@Override
	public void initListener() {
	}

	// 加载数据
	@Override
	public void loadMethod() {
		Log.d(TAG, "====loade==");
		mlist=new ArrayList<ZDiscoverProductItem>();
		handler = new AppBaseHandler(mActvity) {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				switch (what) {
					
					default:
						break;
				}
				// Messages are passed on to AppBaseHandler after the empty switch.
				super.handleMessage(msg);

			}
		};
		// The initial load uses the pull-down code so that the adapter's data is replaced rather
		// than appended.
		queryData(opreate,DATA_PULLDOWN_QUERY_SUCCESS);
	}

	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view.findViewById(R.id.title_bar_textview);
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.INVISIBLE);
		tv_top_title.setText(mTitle);
	}

	// 点击事件监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.title_btn_exit:
				onBackPressed();
				break;
			
			default:
				break;
		}
	}
	
	
	public void queryData(String opreate,final int what) {

		String storeUrl = AppConfig.APIUrl("user", opreate);
		AjaxParams storeParams = new AjaxParams();
		// Only the followed query sends the current location, formatted as "lat,longi".
		if (flagContet == GZ_FIND) {
			storeParams.put("region", Const.locationLat + "," + Const.locationLongi);
		}
		storeParams.put("page", queryPage.toString());
		// Pages are fixed at 15 items.
		storeParams.put("pageSize", "15");
		storeParams.put("city", Const.getCityCode());
		new FinalHttp().post(storeUrl, storeParams, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.v(TAG, opreate + "===发现t is:" + t);
				// The response body is cast to String and parsed into ZDiscoverList.
				ZDiscoverList res = new Gson().fromJson((String) t,
						ZDiscoverList.class);
				// An empty or missing list ends the refresh spinner and reports that everything is
				// loaded, and the adapter is left untouched.
				if (res.list == null || res.list.size() == 0) {
					if (mListView.isRefreshing()) {
						mListView.onRefreshComplete();
					}
					ToastUtil.show(mActvity, "已加载全部数据！");

				} else {
					// mlist holds only the latest page, not the full list on screen.
					mlist = res.list;
					updateList(what);

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed load-more steps the page back, so the next pull-up asks for it again.
				if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
					queryPage = queryPage - 1;
				}
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				ToastUtil.show(mActvity, "加载失败，请稍后重试！");
			}
		});

	}
	
	
	// 刷新List
	private void updateList(int what) {
		// Ends the refresh animation before the data changes.
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
		// Any other code changes no data but still triggers the notify below.
		if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
			adapter.addData(mlist);
		} else if (what == DATA_PULLDOWN_QUERY_SUCCESS) {
			adapter.setData(mlist);
		}
		adapter.notifyDataSetChanged();
		Log.d(TAG, "----刷新成功");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = null;
		// Positions from this list are offset by one from adapter indexes, so position 1 maps to
		// the first item.
		ZDiscoverProductItem item = adapter.getItem(position - 1);
		Log.d(TAG, "ID:" + item.productId);
		// productType selects the detail screen: "1" (goods) and "2" (food) pass the id as text
		// under "ID", while "3" (movie) passes the raw productId under "productId". Any other type
		// opens nothing.
		if (item.productType.equals("1")) {
			intent = new Intent(mActvity, GoodDetailActivity.class);
			intent.putExtra("ID", item.productId + "");
		} else if (item.productType.equals("2")) {
			intent = new Intent(mActvity, FoodDetaiActivity.class);
			intent.putExtra("ID", item.productId + "");
		} else if (item.productType.equals("3")) {
			intent = new Intent(mActvity, MovieDetailActivity.class);
			intent.putExtra("productId", item.productId);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onBackPressed() {
		goBack();
		// Returns true to mark the back press as handled after navigating back.
		return true;
	}

}
