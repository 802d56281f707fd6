/*
 * Shows a pull-to-refresh product list in pages of 10, either for one home category chosen by the
 * FLAG_CONTENT argument or for a search keyword from the arguments. initLayout reads the flag and,
 * through initTop and setTitle, sets the title and type code; loadMethod then creates the handler
 * and starts the first query, so it must run after initLayout. Each query runs on the
 * application's shared pool and reads queryPage when it runs. It posts a Message whose what code
 * tells the handler to replace the list, append to it, or report that no more data exists. The
 * handler pushes mlist to the adapter, and a row tap opens a detail screen chosen by the product's
 * type.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.Home;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Adapter.ListGoodsProductAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean.Wapi.AcquireHomeTypeGoodListRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.Home.Bean.Wapi.AcquireHomeTypeGoodListResponse;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Wapi.ProductListRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ProductListResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;

public class ListGoodsProductFragment extends BaseBackFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String TAG = ListGoodsProductFragment.class.getSimpleName();
	
	public static final String FLAG_CONTENT = "flag_content";

	/**
	 * Values for the FLAG_CONTENT argument: flags 1 to 5 become type codes "1" to "5" in setTitle,
	 * and 9 switches every query to keyword search.
	 */
	public static final int NEW_PRODUCTS = 1; // 新品登场
	public static final int PALM_KILL = 2; // 掌上秒杀
	public static final int HOT_BULL = 3; // 热门团购
	public static final int INTEGRAL_EXCHANGE = 4; // 积分兑换
	public static final int TE_SEJP = 5; // 特色精品
	public static final int XCRS_FRAGMENT = 6;
	public static final int DJAC_FRAGMENT = 7;
	public static final int TGTC_FRAGMENT = 8;
	public static final int MAIN_FRAGMENT_SEARCH = 9; // 搜索
	public static final int MSG_SEARCHE_JULI = 10;

	private ImageView backBtn;

	private MainActivity mActvity;
	private ListGoodsProductAdapter adapter;
	private PullToRefreshListView mListView;
	private String searchString;

	/**
	 * Handler what codes, kept apart from 0, which the query methods use for failed responses.
	 */
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 0X01;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 0X02;
	private final int NO_MORE_DATA = 0X03;

	private Handler handler;

	/**
	 * Page number sent with each request: pull-down resets it to 1, and pull-up advances it before
	 * querying.
	 */
	protected Integer queryPage = 1;
	ArrayList<Product> mlist;

	private BianlichengClientAplication appContext = BianlichengClientAplication.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, because onBackPressed calls switchTomain on it.
		mActvity = (MainActivity) activity;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.list_good_fragment, null);
	}

	private int flagContet = -1;

	@Override
	public void initLayout(View view) {
		// A missing flag reads as 0, which matches no case in setTitle, so the category query is
		// used with a null type.
		flagContet = getArguments().getInt(FLAG_CONTENT);
		mTitle = getArguments().getString("title");
		 backBtn = (ImageView)view.findViewById(R.id.back_btn); 
		 
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv);
		// The adapter starts with no data; updateList gives it mlist once the first page arrives.
		adapter = new ListGoodsProductAdapter(mActvity, null, flagContet, this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// BOTH enables pull-down (reload page 1) and pull-up (load the next page).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				queryPage = 1;
				if (flagContet == MAIN_FRAGMENT_SEARCH) {
					searchString = getArguments().getString("searchString");
					queryGoodSearchData(searchString, DATA_PULLDOWN_QUERY_SUCCESS);
				} else {
					queryData(DATA_PULLDOWN_QUERY_SUCCESS);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// For example, after page 1 is shown, the first pull-up asks for page 2 and
				// appends it.
				queryPage += 1;
				if (flagContet == MAIN_FRAGMENT_SEARCH) {
					searchString=getArguments().getString("searchString");
					queryGoodSearchData(searchString, DATA_LOAD_MORE_QUERY_SUCCESS);
				} else {
					queryData(DATA_LOAD_MORE_QUERY_SUCCESS);
				}
			}
		});

		initTop(view);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		Log.d(TAG,"====loade==");
		mlist = new ArrayList<Product>();
		// Worker results come back here; the handler must exist before any pull fires a query.
		handler = new AppBaseHandler(getActivity()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// failure messages carry the result description instead of a list
				ArrayList<Product> list = msg.obj instanceof ArrayList ? (ArrayList<Product>) msg.obj : null;
				
				switch (msg.what) {

				case DATA_LOAD_MORE_QUERY_SUCCESS:
					Log.d(TAG,"====setadapter==");
					// Load-more appends to the existing rows, so earlier pages stay visible.
					mlist.addAll(list);
					updateList();
					break;

				case DATA_PULLDOWN_QUERY_SUCCESS:
					// Pull-down swaps in the new first page as the list that onItemClick indexes.
					mlist = list;
					updateList();
					break;
				// An empty page keeps the current rows and only ends the refresh spinner and shows
				// a toast.
				case NO_MORE_DATA:
					if (mListView.isRefreshing()) {
						mListView.onRefreshComplete();
					}
					Toast.makeText(mActvity, "已加载全部数据！", Toast.LENGTH_LONG).show();
					break;

				// Failures (what 0) only stop the refresh indicator; the description in obj is not
				// shown.
				default:
					if (mListView.isRefreshing()) {
						mListView.onRefreshComplete();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 数据查询
		queryPage = 1;

		if (flagContet == MAIN_FRAGMENT_SEARCH) {
			searchString = getArguments().getString("searchString");
			queryGoodSearchData(searchString, DATA_PULLDOWN_QUERY_SUCCESS);
		} else {
			queryData(DATA_PULLDOWN_QUERY_SUCCESS);
		}
	}

	/**
	 * Ends any running pull gesture before handing the current list to the adapter.
	 */
	protected void updateList() {
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
		adapter.setData(mlist);
		
	}

	private String mTitle;
	private String goodType;

	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view.findViewById(R.id.title_bar_textview);
		setTitle();
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.INVISIBLE);
		tv_top_title.setText(mTitle);
	}

	private void setTitle() {
		// For search, and for flags not listed, goodType stays null; search never sends it, and
		// for other flags the title from the arguments read in initLayout remains.
		switch (flagContet) {
		case NEW_PRODUCTS:
			mTitle = "新品登场";
			goodType = "1";
			break;
		case PALM_KILL:
			mTitle = "掌上秒杀";
			goodType = "2";
			break;
		case HOT_BULL:
			mTitle = "热门团购";
			goodType = "3";
			break;
		case INTEGRAL_EXCHANGE:
			mTitle = "积分兑换";
			goodType = "4";
			break;
		case TE_SEJP:
			mTitle = "特色精品";
			goodType = "5";
			break;
		case MAIN_FRAGMENT_SEARCH:
			mTitle = getArguments().getString("title");
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			goBack();
			break;
		}
	}

	/**
	 * The caller passes the what code to use when the response has rows:
	 * DATA_PULLDOWN_QUERY_SUCCESS to replace the list, DATA_LOAD_MORE_QUERY_SUCCESS to append.
	 */
	public void queryGoodSearchData(final String searchString, final int what) {
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				ProductListRequest req = new ProductListRequest();
				req.setCity(Const.getCityCode());
				req.setPage(queryPage.toString());
				req.setPageSize("10");
				// The keyword is sent as typed (http_get URL-encodes it), and pages hold 10 items.
				req.setName(searchString);
				// The empty filters leave the search bound only by city, keyword and page.
				req.setItemType("");
				req.setRegion("");
				req.setShopId("");
				req.setUserId("");
				ProductListResponse res = GoodService.queryProduct(req);
				Message msg;

				if (res.isSuccess()) {
					Log.d(TAG, "====succcude======");
					// A successful but empty page is how the end of the results is detected.
					if (res.list.size() > 0) {
						msg = handler.obtainMessage(what);
					} else {
						msg = handler.obtainMessage(NO_MORE_DATA);
					}
					msg.obj = res.list;
				} else {
					// Failures use what 0, so they fall to the handler's default case.
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
				
			}
		});
	}

	public void queryData(final int what) {
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				AcquireHomeTypeGoodListRequest req = new AcquireHomeTypeGoodListRequest();
				req.setCity(Const.getCityCode());
				// queryPage is read when the pool runs this task, not when queryData was called.
				req.setPage(queryPage.toString());
				req.setPageSize("10");
				// The type code comes from setTitle, for example "3" for HOT_BULL.
				req.setType(goodType);
				AcquireHomeTypeGoodListResponse res = UserService.querySbProductGoodsList(req);
				Message msg;

				// A null response is treated like an empty page rather than a failure.
				if (res == null) {

					msg = handler.obtainMessage(NO_MORE_DATA);

				} else {
					if (res.isSuccess()) {
						if (res.list.size() > 0) {

							msg = handler.obtainMessage(what);

						} else {

							msg = handler.obtainMessage(NO_MORE_DATA);
						}
						msg.obj = res.list;
						Log.d(TAG, "====succcude======");
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}

				}
				msg.sendToTarget();
				
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		// position 0 is the pull-to-refresh header
		Product item = mlist.get(position - 1);
		Log.d(TAG, "ID:" + item.getProductId());
		// Type "1" opens goods detail and "2" opens food detail, both with the id under "ID"; type
		// "3" opens movie detail with the id under "productId".
		if (item.productType.equals("1")) {
			intent = new Intent(getActivity(), GoodDetailActivity.class);
			intent.putExtra("ID", item.getProductId() + "");
		} else if (item.productType.equals("2")) {
			intent = new Intent(getActivity(), FoodDetaiActivity.class);
			intent.putExtra("ID", item.getProductId() + "");
		} else if (item.productType.equals("3")) {
			intent = new Intent(getActivity(), MovieDetailActivity.class);
			intent.putExtra("productId", item.getProductId() + "");
		}
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onBackPressed() {
		// Back hands control to the host's main screen and returns true.
		mActvity.switchTomain(this);
		return true;
	}

}
