/*
 * Lists recommended products in a pull-to-refresh list and opens a product's detail page when a
 * row is tapped. queryData sends a GET for one page of 15 with the user id, city code and page
 * number, then parses the JSON reply with Gson into a ZDiscoverList. Its callbacks append to mlist
 * or replace it, depending on the mode passed in, and hand the list to the adapter. loadMethod
 * must create mlist before the first query, because a load-more page is appended to it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Adapter.DiscoverListGoodsAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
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

public class GuessYouLikeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected String TAG ;
	private PullToRefreshListView mListView;
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;
	/**
	 * The 1-based page sent to the server. Pull-down resets it to 1 and pull-up adds 1; an empty
	 * or failed load-more takes that step back.
	 */
	protected Integer queryPage = 1;
	private ArrayList<ZDiscoverProductItem> mlist;
	private DiscoverListGoodsAdapter adapter;
	@Override
	public void initLayout() {
		setContentView(R.layout.list_good_fragment);
		
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		
		// The adapter starts with no data; updateList later fills it with setData.
		adapter = new DiscoverListGoodsAdapter(this, null, 0);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						queryPage = 1;
						queryData(DATA_PULLDOWN_QUERY_SUCCESS);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						queryPage += 1;
						queryData(DATA_LOAD_MORE_QUERY_SUCCESS);
					}
				});
		initTop();
	}

	/**
	 * what: DATA_LOAD_MORE_QUERY_SUCCESS appends the page to mlist, DATA_PULLDOWN_QUERY_SUCCESS
	 * replaces mlist.
	 */
	protected void queryData(final int what) {
		// The endpoint URL is built from the "user" module and the "querySurprise" action.
		String url = AppConfig.APIUrl("user", "querySurprise");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("city", Const.getCityCode());
		params.put("page", queryPage.toString());
		params.put("pageSize", "15");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				Log.v(TAG,"猜你喜欢数据t is:" + t);
				Gson gson = new Gson();
				// The reply body is treated as a JSON string; a null result is handled below as
				// "no more data".
				ZDiscoverList res = gson.fromJson((String) t,
						ZDiscoverList.class);
				
				// A null or empty page means there is nothing more to show; this branch does not
				// change the list.
				if (res != null && res.list.size() != 0) {
					if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
						mlist.addAll(res.list);
						updateList();
					} else if (what == DATA_PULLDOWN_QUERY_SUCCESS) {
						mlist = res.list;
						updateList();
					}

				} else {

					// This undoes the increment from the pull-up, so the next pull-up asks for the
					// same page again.
					if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
						queryPage -= 1;
					}
					if (mListView.isRefreshing()) {
						mListView.onRefreshComplete();
					}
					ToastUtil.show(GuessYouLikeActivity.this, "已加载全部数据！");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.v(TAG,"猜你喜欢数据失败:"+t+"--errono-=="+errorNo);
				// On a network failure, a load-more also rolls the page back; a failed pull-down
				// keeps the list it already had.
				if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
					queryPage -= 1;
				}
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				ToastUtil.show(GuessYouLikeActivity.this, "加载失败，请重试！");
			}
		});
	}
	private void updateList() {
		// The refresh spinner is stopped before the new data is bound.
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
		adapter.setData(mlist);
	}

	private void initTop() {
		findViewById(R.id.title_btn_function)
				.setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_bar_textview)).setText("猜你喜欢");
		findViewById(R.id.title_btn_exit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		
		mlist = new ArrayList<ZDiscoverProductItem>();
		
		queryData(DATA_PULLDOWN_QUERY_SUCCESS);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this,
				GoodDetailActivity.class);

		// The tapped position is shifted down by 1 to index mlist, so position 1 maps to item 0.
		// The product id is passed as a string under "ID".
		intent.putExtra("ID", "" + mlist.get(position - 1).productId);
		Log.d(TAG, "ID:" + mlist.get(position - 1).productId);
		startActivity(intent);

	}
}
