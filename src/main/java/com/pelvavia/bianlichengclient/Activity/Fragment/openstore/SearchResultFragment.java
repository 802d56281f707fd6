/*
 * Shows the results of a search whose text and kind come from the fragment arguments "searchKey"
 * and "searchType". It fills one pull-to-refresh list with either products or shops. searchData
 * picks the kind, and initProduct or initShop attaches an adapter and click and refresh listeners,
 * then loads the first page. queryProduct and searchShop post the page request with FinalHttp,
 * parse the JSON with Gson, and append rows to the adapter or replace them. queryPage, queryType
 * and isGoods are shared by the refresh listeners and the sort buttons. loadMethod needs
 * mListView, so initLayout must run before it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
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
import android.widget.ListView;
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
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryShopItemResponse;
import com.pelvavia.bianlichengclient.Bean.ZDiscoverList;
import com.pelvavia.bianlichengclient.Bean.ZDiscoverProductItem;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SearchResultFragment extends BaseBackFragment implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Log tag used by every request and click log line in this fragment.
	 */
	private String TAG = SearchResultFragment.class.getSimpleName();
	private Button heat;
	private Button distance;
	private Button price;
	private int flag;
	private PullToRefreshListView mListView;
	/**
	 * One-based page number shared by both searches. Pull-down resets it to 1 and pull-up raises
	 * it before the request. A failed or empty load-more lowers it again, so if page 3 fails the
	 * value returns to 2 and the next pull-up asks for 3 again.
	 */
	private Integer queryPage = 1;
	/**
	 * Sent only by queryProduct. The heat button sets "10", the price button sets "7", and the
	 * distance button leaves it unchanged.
	 */
	private String queryType = "10";
	/**
	 * Values of the "what" argument of searchShop and queryProduct: 1 appends the rows to the
	 * list, 2 replaces it.
	 */
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 0x01;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 0x02;
	private final int NO_MORE_DATA = 0x03;
	/**
	 * Last product response parsed by queryProduct; it is replaced on every successful product
	 * request.
	 */
	protected ZDiscoverList mZDiscoverList;
	private ShopTypeAdapter shopAdapter;
	/**
	 * Set by searchData; the sort buttons only touch goodsAdapter and re-query while this is true.
	 */
	private boolean isGoods = true;
	private String key;
	private ArrayList<Shop> mlist;
	private DiscoverListGoodsAdapter goodsAdapter;
	/**
	 * Flag handed to DiscoverListGoodsAdapter; heat and price restore this value, while distance
	 * passes 10 instead.
	 */
	private int flagContet = -1;
	/**
	 * Host activity, assigned in onAttach; used for toasts, the back stack and starting shop
	 * details.
	 */
	protected MainActivity mActvity;
	/**
	 * The only message code the handler built in loadMethod acts on.
	 */
	private static final int MSG_LOGIN_SUCCESS = 10;
	private Handler handler;
	/**
	 * Created in initLayout and used by ShopTypeAdapter to inflate shop rows.
	 */
	private LayoutInflater inflater;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any activity other
		// than MainActivity.
		mActvity = (MainActivity) activity;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.search_result_fragment,
				null);
	}

	@Override
	public void initLayout(View view) {
		heat = (Button) view.findViewById(R.id.btn_search_result_heat);
		distance = (Button) view.findViewById(R.id.btn_search_result_distance);
		price = (Button) view.findViewById(R.id.btn_search_result_price);
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_list);
		initTop(view);
		heat.setOnClickListener(this);
		distance.setOnClickListener(this);
		price.setOnClickListener(this);
		// Heat starts highlighted to match the initial queryType of "10".
		ViewTools.setSelectColor(getActivity(), heat);
		inflater = LayoutInflater.from(getActivity());
		imageLoader = new ImageLoader(getActivity());
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		// On MSG_LOGIN_SUCCESS it calls loginSuccess on the host activity; every message is then
		// passed on to AppBaseHandler.
		handler = new AppBaseHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case MSG_LOGIN_SUCCESS:
					((MainActivity) SearchResultFragment.this.getActivity()).loginSuccess();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		searchData();
	}

	@SuppressWarnings("unchecked")
	protected void searchData() {
		// Both the Chinese label and the numeric code are accepted for each kind. Any other type
		// sets up neither list, and isGoods keeps its initial true.
		key = getArguments().getString("searchKey");
		String type = getArguments().getString("searchType");
		if ("宝贝".equals(type) || "1".equals(type)) {
			this.initProduct(key);
			isGoods = true;
		} else if ("店铺".equals(type) || "2".equals(type)) {
			this.initShop(key);
			isGoods = false;
		}
	}

	private void initShop(final String key2) {
		// The adapter starts with a null list, so getCount reports 0 until the first page arrives.
		shopAdapter = new ShopTypeAdapter(null);
		mListView.setAdapter(shopAdapter);
		// The first page replaces the list contents.
		this.searchShop(DATA_PULLDOWN_QUERY_SUCCESS, key2, "");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle argBundle = new Bundle();
				// the pull-to-refresh header takes the first list position
				argBundle.putString("shopId", shopAdapter.getItem(position - 1).getShopId());
				Log.i(TAG,
						"shopId is:" + shopAdapter.getItem(position - 1).getShopId());
				Intent intent = new Intent(getActivity(),
						ShopDetailActivity.class);
				intent.putExtras(argBundle);
				mActvity.startActivity(intent);
			}
		});
		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						queryPage = 1;
						searchShop(DATA_PULLDOWN_QUERY_SUCCESS, key2, "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request; searchShop lowers it again if the page
						// fails or comes back empty.
						queryPage++;
						searchShop(DATA_LOAD_MORE_QUERY_SUCCESS, key2, "");
					}
				});
	}

	private void initProduct(final String key) {
		// Starts empty; queryProduct fills it through setData or addData.
		goodsAdapter = new DiscoverListGoodsAdapter(mActvity, null,
				flagContet);
		mListView.setAdapter(goodsAdapter);
		// itemType is sent empty, so the query is not limited to one product type.
		this.queryProduct(DATA_PULLDOWN_QUERY_SUCCESS, "", key);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = null;
				// the pull-to-refresh header takes the first list position
				ZDiscoverProductItem item = goodsAdapter.getItem(position - 1);
				Log.d(TAG, "ID:" + item.productId);
				// The extra differs per type. Type "1" gets the id as a String under "ID", type
				// "2" gets the id in its own type under "ID", and type "3" gets it under
				// "productId". Each detail activity must read it accordingly.
				if (item.productType.equals("1")) {
					intent = new Intent(getActivity(), GoodDetailActivity.class);
					intent.putExtra("ID", item.productId + "");
				} else if (item.productType.equals("2")) {
					intent = new Intent(getActivity(), FoodDetaiActivity.class);
					intent.putExtra("ID", item.productId);
				} else if (item.productType.equals("3")) {
					intent = new Intent(getActivity(), MovieDetailActivity.class);
					intent.putExtra("productId", item.productId);
				}

				startActivity(intent);
			}
		});
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						queryPage = 1;
						queryProduct(DATA_PULLDOWN_QUERY_SUCCESS, "", key);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						queryPage++;
						queryProduct(DATA_LOAD_MORE_QUERY_SUCCESS, "", key);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			onBackPressed();
			break;
		case R.id.btn_search_result_heat:
			ViewTools.initTextColor(getActivity(), distance, price);
			ViewTools.setSelectColor(getActivity(), heat);
			// Re-sorting asks the server again for the first page with the new queryType and
			// replaces the list.
			queryType = "10";
			queryPage = 1;
			if (isGoods) {
				goodsAdapter.setFlag(flagContet);
				this.queryProduct(DATA_PULLDOWN_QUERY_SUCCESS, "", key);
			}
			break;
		case R.id.btn_search_result_distance:
			ViewTools.initTextColor(getActivity(), heat, price);
			ViewTools.setSelectColor(getActivity(), distance);
			// Distance sends no request and keeps queryPage and queryType. It only switches the
			// adapter flag to 10 and redraws the rows already loaded.
			if (isGoods) {
				goodsAdapter.setFlag(10);
				goodsAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_search_result_price:
			ViewTools.initTextColor(getActivity(), distance, heat);
			ViewTools.setSelectColor(getActivity(), price);
			// Like heat, this resets paging and replaces the product list with page 1 under the
			// new queryType.
			queryType = "7";
			queryPage = 1;
			if (isGoods) {
				goodsAdapter.setFlag(flagContet);
				this.queryProduct(DATA_PULLDOWN_QUERY_SUCCESS, "", key);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * List adapter for shop results. A null list counts as empty, and rows are looked up directly
	 * by position.
	 */
	private class ShopTypeAdapter extends BaseAdapter {

		private ArrayList<Shop> mList;

		public ShopTypeAdapter(QueryShopItemResponse queryShopItemResponse) {
			mList = queryShopItemResponse == null ? null : queryShopItemResponse.list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Shop getItem(int position) {
			// Throws if position is outside the list. Click handlers pass position minus one
			// because the refresh header occupies position 0.
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Creates the list on first use, then appends the new page after the existing rows.
		 */
		public void addData(ArrayList<Shop> mList2) {
			if (mList == null) {
				mList = new ArrayList<Shop>();
			}
			mList.addAll(mList2);
		}

		/**
		 * The old list is cleared before the reference is replaced. The argument must therefore be
		 * a different list object, or it would be emptied.
		 */
		public void setData(ArrayList<Shop> mList2) {
			if (mList != null) {
				mList.clear();
			}
			mList = mList2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and their child views cached in a Viewholder tag, so recycled
			// rows skip findViewById.
			Viewholder viewholder;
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
				viewholder.tv_gzcount = (TextView) convertView
						.findViewById(R.id.tv_sccount);

				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}

			final Shop fs = mList.get(position);
			// A null entry leaves the recycled row's views as they were.
			if (fs != null) {
				imageLoader.displayImage(fs.getShopLogo(),
						viewholder.iv_store_ic);
				viewholder.storeName.setText(fs.getShopName() + "");
				viewholder.tv_jyfw.setText("经营范围：" + fs.getDescTagList());
				viewholder.tv_llcount.setText("浏览量：" + fs.getReadTimes());
				viewholder.tv_gzcount.setText("收  藏：" + fs.getScTimes());
			}

			return convertView;
		}
	}

	/**
	 * Per-row cache of child views, stored as the row's tag by ShopTypeAdapter.getView.
	 */
	static class Viewholder {
		ImageView iv_store_ic;
		TextView storeName;
		TextView tv_jyfw;
		TextView tv_llcount;
		TextView tv_gzcount;
		TextView tv_zancount;
		CheckBox ck;
	}

	/**
	 * Sets the title bar text, hides its function button and routes the exit button to onClick,
	 * which goes back.
	 */
	private void initTop(View view) {
		final Button title_btn_exit = (Button) view
				.findViewById(R.id.title_btn_exit);
		final TextView tv_top_title = (TextView) view
				.findViewById(R.id.title_bar_textview);
		final Button searchButton = (Button) view
				.findViewById(R.id.title_btn_function);
		searchButton.setVisibility(View.INVISIBLE);
		tv_top_title.setText("搜索结果");
		title_btn_exit.setOnClickListener(this);
	}

	/**
	 * Asks for shop pages of 15. "what" selects append or replace.
	 */
	private void searchShop(final int what, final String key, String shopType) {
		// Sends the user id, current queryPage, page size 15, city code and the search text as the
		// shop name.
		String url = AppConfig.APIUrl("user", "queryShop");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("page", queryPage.toString());
		params.put("pageSize", "15");
		params.put("city", Const.getCityCode());
		params.put("name", key);
		params.put("shopType", shopType);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, key + "====搜索出来的商铺-==" + t);
				// Refreshing is ended before parsing, so the pull-to-refresh indicator stops even
				// when the response holds no rows.
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				// The callback payload is cast to String before Gson parses it into the shop
				// response.
				QueryShopItemResponse res = new Gson().fromJson((String) t,
						QueryShopItemResponse.class);
				// A missing or empty list only shows a toast. A replace request keeps the rows
				// already shown, and a load-more request undoes its page increment.
				if (res == null || res.list == null || res.list.size() == 0) {
					ToastUtil.show(mActvity, "当前还没有数据！");
					if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
						queryPage--;
					}
				} else {

					if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
						shopAdapter.addData(res.list);
					} else if (what == DATA_PULLDOWN_QUERY_SUCCESS) {
						if (shopAdapter != null) {
							shopAdapter.setData(res.list);
							shopAdapter.notifyDataSetChanged();
						} else {
							// initShop normally creates shopAdapter before any request, so the
							// replace branch usually takes the setData path.
							shopAdapter = new ShopTypeAdapter(res);
						}
					}
					shopAdapter.notifyDataSetChanged();

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				// Only load-more moved the page forward, so only it is rolled back; pull-down
				// already set page 1.
				if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
					queryPage--;
				}
				ToastUtil.show(mActvity, "请求数据失败，请重试！");
			}
		});
	}

	/**
	 * Asks for product pages of 10 using the current queryPage and queryType. "what" selects
	 * append or replace.
	 */
	private void queryProduct(final int what, String itemType, final String key) {
		// Sends empty shopId and region along with the paging values, city code, search text,
		// itemType and the current queryType.
		String url = AppConfig.APIUrl("user", "queryProduct");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("shopId", "");
		params.put("region", "");
		params.put("page", queryPage.toString());
		params.put("pageSize", "10");
		params.put("city", Const.getCityCode());
		params.put("name", key);
		params.put("itemType", itemType);
		params.put("queryType", queryType);
		// Logs the request parameters, not the URL.
		Log.v(TAG, "url is:" + params.toString());
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, key + "====搜索出来的产品-==" + t);
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				mZDiscoverList = new Gson().fromJson((String) t,
						ZDiscoverList.class);

				// Rows exist only if the response, its list and at least one entry are present;
				// anything else falls to the empty branch.
				if (mZDiscoverList != null && mZDiscoverList.list != null
						&& mZDiscoverList.list.size() != 0) {
					if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
						goodsAdapter.addData(mZDiscoverList.list);
					} else if (what == DATA_PULLDOWN_QUERY_SUCCESS) {
						if (goodsAdapter == null) {
							goodsAdapter = new DiscoverListGoodsAdapter(
									mActvity, mZDiscoverList.list, flagContet);
						} else {
							goodsAdapter.setData(mZDiscoverList.list);
							goodsAdapter.notifyDataSetChanged();
						}
					}

				} else {
					// An empty page during load-more lowers queryPage, so later pull-ups ask for
					// the same page again.
					ToastUtil.show(mActvity, "已加载数据！");
					if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
						queryPage--;
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				// Same rollback as searchShop: a failed load-more returns queryPage to the last
				// page that loaded.
				if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
					queryPage--;
				}
				ToastUtil.show(mActvity, "请求数据失败，请重试！");
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		Log.d(TAG, "=======onbacekPressed");
		FragmentManager fm = mActvity.getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		if (count > 0) {
			fm.popBackStack();
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The root view is given this fragment as its touch listener once the view exists.
		view.setOnTouchListener(this);
	}

}
