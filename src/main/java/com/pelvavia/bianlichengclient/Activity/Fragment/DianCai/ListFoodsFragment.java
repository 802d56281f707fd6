/*
 * Shows a paged, pull-to-refresh list of food products whose source is chosen by the "title"
 * argument: the search title queries by the "searchKey" argument, and the other titles map to a
 * server operation. initLayout must run before loadMethod, because loadMethod reads mTitle and the
 * adapter, and every query needs the handler that loadMethod creates. Each query runs off the UI
 * thread, either as FinalHttp's asynchronous post or as a task on the application pool. It then
 * posts a Message to the handler, which replaces mlist for a pull-down or page 1 and appends to it
 * for a pull-up, then hands the list to the adapter.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Adapter.ListFoodAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodProduct;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.AcquireOrderFoodListRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.AcquireOrderFoodListResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.FoodService;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ListFoodsFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Kind codes kept in flagContet and passed to ListFoodAdapter, one per title matched in
	 * setOperate.
	 */
	public static final int XCRS_FRAGMENT = 1, DJAC_FRAGMENT = 2,
			TGTC_FRAGMENT = 3, CG_SEARCH_RESULT = 4;
	private String TAG = ListFoodsFragment.class.getSimpleName();
	private PullToRefreshListView mListView;
	private ArrayList<FoodProduct> mlist;
	private String mTitle;
	private ListFoodAdapter adapter;
	private Handler handler;
	/**
	 * Message codes for the handler; an error response is sent with what 0 and its description as
	 * obj, which reaches only the default branch and super.handleMessage.
	 */
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;
	/**
	 * One-based page number, read by the pool thread in queryData and changed on the UI thread by
	 * the refresh listeners.
	 */
	protected Integer queryPage = 1;
	/**
	 * Server operation name passed to FoodService; it stays null if the title matches none of
	 * setOperate's strings.
	 */
	private String operate;
	private OrderFoodActivtiy mActvity;
	/**
	 * Stays -1 until setOperate recognises the title.
	 */
	private int flagContet = -1;

	private String city = Const.getCityCode();// 城市code


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an OrderFoodActivtiy, otherwise this cast throws ClassCastException.
		mActvity = (OrderFoodActivtiy) activity;
	}

	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view
				.findViewById(R.id.title_bar_textview);
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.INVISIBLE);
		tv_top_title.setText(mTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			this.getActivity().onBackPressed();
			break;
		}
	}

	private BianlichengClientAplication appContext;

	public ListFoodsFragment() {
		appContext = BianlichengClientAplication.getInstance();
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.list_good_fragment,
				null);
	}

	@Override
	public void initLayout(View view) {
		// Requires a "title" argument; getArguments() must be non-null.
		mTitle = getArguments().getString("title");
		initTop(view);

		// Must run before the adapter is built, since flagContet is passed to its constructor.
		setOperate(mTitle);

		mListView = (PullToRefreshListView) view.findViewById(R.id.lv);
		adapter = new ListFoodAdapter(mActvity, null, flagContet);
		mListView.setAdapter(adapter);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting to page 1 makes the result replace the list instead of
						// appending to it.
						queryPage = 1;
						if ("搜索结果".equals(mTitle.trim())) {
							queryDishesList(getArguments().getString(
									"searchKey"), DATA_PULLDOWN_QUERY_SUCCESS);
						} else {
							queryData(DATA_PULLDOWN_QUERY_SUCCESS);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, after pages 1 and 2 are shown, pulling up requests page 3
						// and appends it.
						queryPage++;
						if ("搜索结果".equals(mTitle.trim())) {
							queryDishesList(getArguments().getString(
									"searchKey"), DATA_LOAD_MORE_QUERY_SUCCESS);
						} else {
							queryData(DATA_LOAD_MORE_QUERY_SUCCESS);
						}
					}
				});
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mActvity,
								FoodDetaiActivity.class);
						// The pull-to-refresh list puts its header row at position 0, so a tap on
						// position 1 opens mlist index 0; the product id is sent as a string.
						intent.putExtra("ID", mlist.get(
								position - 1).getProductId()+"");
						startActivity(intent);
					}
				});
	}

	private void setOperate(String title) {
		// Each title fixes both the server operation and the adapter kind; for example, "大家爱吃"
		// gives "queryTastyFood" and DJAC_FRAGMENT.
		if ("新菜翘舌".equals(title.trim())) {
			operate = "queryNewFood";
			flagContet = XCRS_FRAGMENT;
		} else if ("套餐团购".equals(title.trim())) {
			operate = "queryGrouponFood";
			flagContet = TGTC_FRAGMENT;
		} else if ("大家爱吃".equals(title.trim())) {
			operate = "queryTastyFood";
			flagContet = DJAC_FRAGMENT;
		} else if ("搜索结果".equals(title.trim())) {
			operate = "queryDishesList";
			flagContet = CG_SEARCH_RESULT;
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		// The handler is created here, so no query can be started before loadMethod has run.
		mlist = new ArrayList<FoodProduct>();
		handler = new AppBaseHandler(getActivity()) {
			public void handleMessage(android.os.Message msg) {
				// obj is the response only for the two success codes; it is a String for what 0
				// and absent for NO_MORE_DATA, so res is null in those cases.
				AcquireOrderFoodListResponse res = msg.obj instanceof AcquireOrderFoodListResponse ? (AcquireOrderFoodListResponse) msg.obj : null;
				switch (msg.what) {
				case DATA_LOAD_MORE_QUERY_SUCCESS:
					mlist.addAll(res.list);
					updateList();
					break;

				case DATA_PULLDOWN_QUERY_SUCCESS:
					// The field now points to the response's own list, which later pull-ups append
					// to.
					mlist = res.list;
					updateList();
					break;

				case NO_MORE_DATA:
					if (mListView.isRefreshing()) {
						mListView.onRefreshComplete();
					}
					Toast.makeText(getActivity(), "已加载全部数据！",
							Toast.LENGTH_LONG).show();
				// NO_MORE_DATA has no break and drops into default, which only breaks.
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 搜索结果走 queryDishesList，其他类型走 queryData
		if ("搜索结果".equals(mTitle.trim())) {
			queryDishesList(getArguments().getString("searchKey"),
					DATA_PULLDOWN_QUERY_SUCCESS);
		} else {
			queryData(DATA_PULLDOWN_QUERY_SUCCESS);
		}
	}

	protected void updateList() {
		// The refresh indicator is stopped first so the list does not keep showing its loading
		// state.
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
		adapter.setData(mlist);
	}

	/**
	 * 获取的菜品数据---搜索结果
	 */
	private void queryDishesList(String searchKey, final int what) {
		String url = AppConfig.APIUrl("user",
				"queryDishesList");
		AjaxParams params = new AjaxParams();
		params.put("page", queryPage.toString());
		// Search pages hold 15 items, while category pages in queryData hold 10.
		params.put("pageSize", "15");
		params.put("city", Const.getCityCode());
		params.put("shopId", "");
		params.put("name", searchKey);

		FinalHttp http = new FinalHttp();
		http.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "菜品搜索  t==" + t);
				AcquireOrderFoodListResponse res = new Gson().fromJson(
						t.toString(), AcquireOrderFoodListResponse.class);
				Message msg;
				// An empty or null result is checked before isSuccess, so any empty page, even a
				// failed one, is reported as NO_MORE_DATA; for example, a page 4 with zero items
				// shows the "all loaded" toast.
				if (res != null && res.list.size() != 0){
					if (res.isSuccess()) {
						msg = handler.obtainMessage(what);
						msg.obj = res;
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				} else {
					msg = handler.obtainMessage(NO_MORE_DATA);
				}
				msg.sendToTarget();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On a network failure the spinner is stopped and the library's message is shown;
				// nothing is posted to the handler.
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				Toast.makeText(mActvity, strMsg, Toast.LENGTH_LONG).show();
			}

		});
	}

	public void queryData(final int what) {
		// FoodService is called synchronously, so the call runs on the shared pool and the result
		// returns to the UI thread through the handler.
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				AcquireOrderFoodListRequest req = new AcquireOrderFoodListRequest();
				req.setCity(Const.getCityCode());
				req.setPage(queryPage.toString());
				req.setPageSize("10");

				// The endpoint is selected by the operate value that setOperate set from the
				// title.
				AcquireOrderFoodListResponse res = FoodService
						.queryOrderFoodList(req, operate);

				// 成功送出结果，失败送出错误讯息，无数据时通知已加载全部
				Message msg;
				if (res != null && res.list.size() != 0) {
					if (res.isSuccess()) {
						msg = handler.obtainMessage(what);
						msg.obj = res;
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				} else {
					msg = handler.obtainMessage(NO_MORE_DATA);
				}
				msg.sendToTarget();
			}
		});
	}

}
