/*
 * Shows one shop's products inside ShopDetailActivity as a pull-to-refresh list, and lets the user
 * filter the list by the shop's own categories. loadMethod reads shopId and shopUserId from the
 * arguments, installs the handler, then starts the first page query and the category fetch on the
 * application's thread pool. Worker runnables post Messages whose what code tells the handler how
 * to update the adapter: replace the list, append to it, show a toast, or store categories.
 * queryPage and shopStyle are shared between UI callbacks and workers, and each worker reads them
 * when it runs. The selected category decides whether queryData asks for the whole shop or only
 * that category.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View.ActionItem;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.View.TitlePopupList;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.ShopStyle;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryInnerShopCategoryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShopProductQueryRequest;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Exception.AppException;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;
import com.pelvavia.bianlichengclient.Util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsQueryFragment extends BaseFragment implements View.OnClickListener {

	private final String TAG = "ShopGoodsQueryFragment";

	private PullToRefreshListView lv_listview;
	private ShopDetailActivity mActivity;
	private Button callbackButton;
	private Button functionButton;
	private TextView titleTextView;

	/**
	 * 1-based page number. Pull-down and a category pick reset it to 1, and pull-up increments it
	 * before querying.
	 */
	private Integer queryPage = 1;// 默认查询第1页
	private String ShopId;
	private String shopUserId;

	private MyAdapter adapter;
	/**
	 * Message codes for the handler. Code 0 is used for failed queries.
	 */
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;
	private static final int QUERY_SUCCESS = 4;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	/**
	 * Selected category. Null (the initial value) or the entry named "全部" sends queryData to the
	 * whole-shop query.
	 */
	private ShopStyle shopStyle=null;
	/**
	 * Filled by QUERY_SUCCESS with the "全部" entry first, then the server categories. Popup
	 * positions index straight into it, so position 0 is always the whole-shop entry.
	 */
	private List<ShopStyle> dataClassList = new ArrayList<ShopStyle>();
	protected int scroll_last_item = 0;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_shop_goods_query, container, false);
		// The host must be a ShopDetailActivity or this cast throws. The activity serves as the
		// context for intents, toasts, the handler and the inflater.
		mActivity = (ShopDetailActivity) getActivity();
		return view;
	}

	@Override
	public void initLayout(View view) {
		callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		functionButton = (Button) view.findViewById(R.id.title_btn_function);
		functionButton.setOnClickListener(this);
		functionButton.setVisibility(View.VISIBLE);
		functionButton.setBackgroundResource(R.drawable.shop_classify);
		titleTextView=(TextView) view.findViewById(R.id.title_bar_textview);
		titleTextView.setText("全部商品");
		lv_listview = (PullToRefreshListView) view
				.findViewById(R.id.lv_listview);
		adapter = new MyAdapter();
		lv_listview.setAdapter(adapter);
		// BOTH enables the pull-down and the pull-up callbacks below.
		lv_listview.setMode(PullToRefreshBase.Mode.BOTH);
		lv_listview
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
						// Incremented before the query, so after pages 1 and 2 are shown, a
						// pull-up requests page 3.
						queryPage++;
						queryData(DATA_LOAD_MORE_QUERY_SUCCESS);
					}

				});
		
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				// Positions from the refreshable list run one ahead of the adapter index, so
				// position 1 maps to dataList index 0.
				Product item = (Product) adapter.getItem(position - 1);
				Log.d(TAG, "ID:" + item.getProductId());

				// "1" opens the goods screen, "2" the food screen and "3" the movie screen. The
				// movie screen takes its id under "productId" rather than "ID", and any other type
				// leaves intent null, so the click is ignored.
				if (item.productType.equals("1")) {
					intent = new Intent(mActivity, GoodDetailActivity.class);
					intent.putExtra("ID", "" + item.getProductId());
				} else if (item.productType.equals("2")) {
					intent = new Intent(mActivity, FoodDetaiActivity.class);
					intent.putExtra("ID", "" + item.getProductId());
				}else if (item.productType.equals("3")) {
					intent = new Intent(mActivity, MovieDetailActivity.class);
					intent.putExtra("productId", "" + item.getProductId());
				}
				if (intent == null) {
					return;
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void initListener() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadMethod() {
		// ShopId feeds the whole-shop query, and shopUserId feeds the category list and the
		// per-category query.
		Bundle arguments = getArguments();
		ShopId = arguments.getString("shopId");
		shopUserId = arguments.getString("shopUserId");
		// Created before any query starts, because each worker runnable calls
		// handler.obtainMessage.
		handler = new AppBaseHandler(mActivity) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_LOAD_MORE_QUERY_SUCCESS: {
					GoodQueryResponse res = (GoodQueryResponse) msg.obj;
					// The first load is not started by a pull, so the refresh indicator is only
					// cleared when one is showing.
					if (lv_listview.isRefreshing()) {
						lv_listview.onRefreshComplete();
					}
					adapter.loadMoreData(res.list);
				}
					break;
				case DATA_PULLDOWN_QUERY_SUCCESS: {
					GoodQueryResponse res = (GoodQueryResponse) msg.obj;
					if (lv_listview.isRefreshing()) {
						lv_listview.onRefreshComplete();
					}
					// Replaces the adapter list, even with an empty one, so a pull-down or
					// category change clears stale rows.
					adapter.setData(res.list);
				}
					break;
				case NO_MORE_DATA:
					if (lv_listview.isRefreshing()) {
						lv_listview.onRefreshComplete();
					}
					Toast.makeText(mActivity, "已加载全部数据！", Toast.LENGTH_LONG)
							.show();
					break;
				case QUERY_SUCCESS:
					// Categories are appended, so each successful category response adds its
					// entries to the popup source.
					dataClassList.addAll((List<ShopStyle>) msg.obj);
					break;
				// Failure code: this only stops the refresh indicator. Like every message, it then
				// reaches super.handleMessage with its obj (a description or an exception).
				case 0:
					if (lv_listview.isRefreshing()) {
						lv_listview.onRefreshComplete();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		// 查询数据
		queryPage = 1;
		queryData(DATA_PULLDOWN_QUERY_SUCCESS);
		queryCategory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			goBack(mActivity);
			break;
		case R.id.title_btn_function:
			// The popup is rebuilt from dataClassList on each click, so it has no entries until
			// the category query has answered.
			TitlePopupList popList=new TitlePopupList(getActivity());
			popList.setItemOnClickListener(new TitlePopupList.OnItemOnClickListener() {
				
				@Override
				public void onItemClick(ActionItem item, int position) {
					// Picking a category restarts at page 1 and uses the pull-down code, so the
					// new category's products replace the old list.
					queryPage = 1;
					shopStyle = dataClassList.get(position);
					queryData(DATA_PULLDOWN_QUERY_SUCCESS);
				}
			});
			for(int i=0;i<dataClassList.size();i++){
				popList.addAction(new ActionItem(null, dataClassList.get(i).getName()));
			}
			popList.show(v);
			break;
		}
	}

	
	private void queryCategory() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				// The message is obtained before the try, and on AppException it is sent with its
				// what and obj left unset by this code.
				Message msg = handler.obtainMessage();
				try {
					QueryInnerShopCategoryResponse res = GoodService
							.queryInnerShopCategory(shopUserId);
					if (res.isSuccess()) {
						msg.what = QUERY_SUCCESS;
						// A synthetic entry that has only a name. queryData recognises it by that
						// name, so it never reaches queryCatagoryData, which needs getStyId.
						ShopStyle shopStyle=new ShopStyle();
						shopStyle.setName("全部");
						List<ShopStyle> list = new ArrayList<ShopStyle>();
						list.add(shopStyle);
						list.addAll(res.getList());
						msg.obj = list;
						Log.v(TAG, "dataClassList is:"+list);
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(TAG, e.getMessage());
				}
				msg.sendToTarget();
			}
		});
	}
	

	/**
	 * 查询数据
	 */
	public void queryData(final int what) {
		// Route by category: null or the "全部" entry queries the whole shop by ShopId, and any
		// other entry queries by category.
		if(shopStyle==null||shopStyle.getName().equals("全部")){
			BianlichengClientAplication.pool.execute(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					Message msg;
					GoodQueryRequest req = new GoodQueryRequest();
					// The page is read when the runnable runs, not when it was scheduled.
					req.setPage(queryPage.toString());
					req.setShopId(ShopId);
					// The whole-shop query always asks for 10 products per page.
					req.setPageSize("10");
					GoodQueryResponse res = GoodService.queryGoods(req);
					if (res.isSuccess()) {
						// An empty load-more page sends NO_MORE_DATA, which only shows a toast. An
						// empty pull-down page is passed on so the adapter's list is replaced.
						if (res != null && (res.list.size() > 0 || what == DATA_PULLDOWN_QUERY_SUCCESS)) {
							msg = handler.obtainMessage(what);
						} else {
							msg = handler.obtainMessage(NO_MORE_DATA);
						}
						msg.obj = res;
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				}
			});
		}else{
			queryCatagoryData(what);
		}
	}
	
	
	public void queryCatagoryData(final int what) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				ShopProductQueryRequest req = new ShopProductQueryRequest();
				req.setPage(queryPage.toString());
				// Category queries are keyed by the category's style id and the shop owner's user
				// id, not by ShopId.
				req.setShopInnerType(shopStyle.getStyId());
				req.setUserId(shopUserId);
				try {
					GoodQueryResponse res = GoodService.queryProduct(req);
					Message msg;
					if (res.isSuccess()) {
						// Same empty-page rule as the whole-shop query in queryData.
						if (res != null && (res.list.size() > 0 || what == DATA_PULLDOWN_QUERY_SUCCESS)) {
							msg = handler.obtainMessage(what);
						} else {
							msg = handler.obtainMessage(NO_MORE_DATA);
						}
						msg.obj = res;
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				} catch (AppException e) {
					e.printStackTrace();
					// A thrown AppException still sends code 0, so the refresh indicator is
					// stopped, with the exception as obj.
					Message msg = handler.obtainMessage(0);
					msg.obj = e;
					msg.sendToTarget();
				}
			}
		});
	}
	
	
	class MyAdapter extends BaseAdapter {
		/**
		 * Null until the first setData, and getCount reports 0 until then.
		 */
		private List<Product> dataList;
		private LayoutInflater inflater = LayoutInflater.from(mActivity);

		@Override
		public long getItemId(int position) {
			// Ids are not used here, because the click handler looks products up with getItem.
			return 0;
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		private void setData(List<Product> list) {
			// Keeps the response's list itself, so later loadMoreData calls append into that same
			// list.
			dataList = list;
			notifyDataSetChanged();
		}

		private void loadMoreData(List<Product> list) {
			dataList.addAll(list);
			notifyDataSetChanged();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled rows reuse the Holder stored in the view's tag, so findViewById runs once
			// per row view.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_good_query, null);
				holder = new Holder();
				// The fragment is passed as the listener, but fromView does not use it.
				holder.fromView(convertView, ShopGoodsQueryFragment.this);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.setValues(dataList.get(position));
			return convertView;
		}
	}

	/**
	 * Caches the views of one list_item_good_query row so getView can refill them for each
	 * product.
	 */
	public class Holder {

		private ImageView image;
		private TextView subject, desc;
		private TextView price;
		private TextView oriPrice;
		private TextView broughtCount;

		/**
		 * 初始化
		 * 
		 * @param view
		 * @param listener
		 */
		public void fromView(View view, View.OnClickListener listener) {
			image = (ImageView) view.findViewById(R.id.iv_item_image);
			subject = (TextView) view.findViewById(R.id.tv_item_subject);
			desc = (TextView) view.findViewById(R.id.tv_itm_description);
			price = (TextView) view.findViewById(R.id.tv_item_discount_price);
			oriPrice = (TextView) view.findViewById(R.id.tv_item_oriPrice);
			broughtCount = (TextView) view
					.findViewById(R.id.tv_item_brought_count);
		}

		/**
		 * 设置值
		 * 
		 * @param data
		 */
		public void setValues(Product data) {

			// An empty logo skips the image loader, so no image request is made for that row.
			if (!StringUtils.isEmpty(data.getLogo())) {
				imageLoader.displayImage(data.getLogo(), image);
			}
			subject.setText(data.getProductName());
			desc.setText(data.getProductDesc());
			// Price gets a ￥ prefix, the original price gets a "原价：" label, and the sold count is
			// followed by "人买".
			price.setText("￥" + data.getPrice());
			oriPrice.setText("原价：" + data.getOriPrice());
			broughtCount.setText(data.getSuccCount() + "人买");
		}
	}

}
