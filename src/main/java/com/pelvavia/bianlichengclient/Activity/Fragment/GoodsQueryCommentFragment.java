/*
 * Shows a shop summary above a paged list of customer reviews for one product, taken from either a
 * goods item or a movie, whichever the caller passed through setData or setMovieData. loadMethod
 * fills the shop header through Holder and starts the first review query. queryData fetches one
 * page of ten on the shared thread pool and posts the outcome to the handler, which appends to or
 * replaces dataList and redraws MyAdapter. queryPage is shared by the pull listeners, the
 * background task and the handler. The handler and views rely on initLayout having already built
 * mListView, dataList and adapter.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.MovieDetailsResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MerchantsDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Bean.DisDetail;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.Wapi.GoodDetailQueryResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryProductTalkMsgRequset;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryProductTalkMsgResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;

import java.util.ArrayList;
import java.util.List;

public class GoodsQueryCommentFragment extends BaseFragment implements View.OnClickListener{
	private final String TAG = GoodsQueryCommentFragment.class.getSimpleName();
	/**
	 * When this is null, every lookup falls back to movieData, so one of the two must be set
	 * before loadMethod runs.
	 */
	private GoodDetailQueryResponse data;
	private MovieDetailsResponse movieData;
	private View view;
	private Holder holder;
	private BaseActivity hostActivity;
	private Button callbackButton, functionButton;
	private TextView titleTextView;
	private PullToRefreshListView mListView;
	protected List<DisDetail> dataList;
	private MyAdapter adapter;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;
	/**
	 * The background task reads this when it runs, not when queryData is called.
	 */
	protected Integer queryPage = 1;// 上拉加载查询第几页
	protected int scroll_last_item = 0;
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    hostActivity = (BaseActivity) getActivity();
		view = inflater.inflate(R.layout.fragment_goods_comment_query, container, false);
		return view;
	}
	
	public void setData(GoodDetailQueryResponse data) {
		this.data = data;
	}
	public void setMovieData(MovieDetailsResponse data){
		this.movieData=data;
	}
	@Override
	public void initLayout(View view) {
		callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		functionButton = (Button) view.findViewById(R.id.title_btn_function);
		functionButton.setOnClickListener(this);
		functionButton.setVisibility(View.GONE);
		titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
		titleTextView.setText("宝贝评价");
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv);
		dataList = new ArrayList<DisDetail>();
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		
		// BOTH lets the list be pulled down to reload page 1 and pulled up to fetch the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Reset before querying so the reload asks for page 1, and its result replaces the
				// whole list.
				queryPage = 1;
				queryData(DATA_PULLDOWN_QUERY_SUCCESS);
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Raised before querying so the task asks for the next page; after pages 1 and 2
				// have loaded, this requests page 3.
				queryPage++;
				queryData(DATA_LOAD_MORE_QUERY_SUCCESS);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		holder = new Holder();
		holder.fromView();
		holder.setValues();
		// queryData sends three kinds of message: rows under the request's own code (1 or 2);
		// NO_MORE_DATA with the request code in arg1; or what 0 with the error text in obj and the
		// request code in arg1. No case here handles what 0, so that message only reaches the base
		// handler's handleMessage.
		handler = new AppBaseHandler(getActivity()) {

			public void handleMessage(android.os.Message msg) {
				// A pull-up that brought no rows gives its page back, so the next pull-up asks for it again.
				if (msg.arg1 == DATA_LOAD_MORE_QUERY_SUCCESS) {
					queryPage--;
				}
				switch (msg.what) {
				case DATA_LOAD_MORE_QUERY_SUCCESS:
				    // Pull-up rows are appended, so page 2's ten rows follow page 1's.
				    ArrayList<DisDetail> data = (ArrayList<DisDetail>) msg.obj;
					dataList.addAll(data);
					updateList();
					break;
				case DATA_PULLDOWN_QUERY_SUCCESS:
				    // Pull-down swaps in the returned list itself. The adapter reads dataList
				    // through the fragment on every call, so it sees the new list.
				    dataList = (List<DisDetail>) msg.obj;
					updateList();
					break;
				case NO_MORE_DATA:
					// updateList is not called when nothing arrived, so the refresh indicator is
					// stopped here, and rows already shown stay as they were.
					if (mListView.isRefreshing()) {
						mListView.onRefreshComplete();
					}
					Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
		// The first load takes the pull-down path, so its rows replace the empty list built in
		// initLayout.
		queryPage=1;
		queryData(DATA_PULLDOWN_QUERY_SUCCESS);// 数据请求
	}
	/**
	 * Ends any pull gesture still showing as refreshing, then redraws from dataList.
	 */
	protected void updateList() {
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
		adapter.notifyDataSetChanged();
	}
	public class Holder{
		private ImageView iv_shop;
		private TextView tv_shop_name;
		private TextView tv_into_shop;
		private TextView tv_pd_score;
		private TextView tv_dp_d;
		private TextView tv_hj_score;
		private TextView tv_hj_d;
		private TextView tv_fw_score;
		private TextView tv_fw_d;
		private TextView tv_gz_score;
		private TextView tv_open_time;
		private TextView tv_browse_count;

		public void fromView() {
			iv_shop = (ImageView) view.findViewById(R.id.iv_shop);
			tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
			tv_into_shop = (TextView) view.findViewById(R.id.tv_into_shop);
			tv_pd_score = (TextView) view.findViewById(R.id.tv_pd_score);
			tv_dp_d = (TextView) view.findViewById(R.id.tv_dp_d);
			tv_hj_score = (TextView) view.findViewById(R.id.tv_hj_score);
			tv_hj_d = (TextView) view.findViewById(R.id.tv_hj_d);
			tv_fw_score = (TextView) view.findViewById(R.id.tv_fw_score);
			tv_fw_d = (TextView) view.findViewById(R.id.tv_fw_d);
			tv_gz_score = (TextView) view.findViewById(R.id.tv_gz_score);
			tv_open_time = (TextView) view.findViewById(R.id.tv_open_time);
			tv_browse_count = (TextView) view
					.findViewById(R.id.tv_browse_count);

			tv_into_shop.setOnClickListener(GoodsQueryCommentFragment.this);
		}

		public void setValues() {
		    Shop shop;
		    if(data==null){
		    	shop=movieData.shop;
		    } else{
		    	shop = data.getShop();
		    }
			// The logo is only loaded when the string is non-null and non-empty.
			if (shop.getShopLogo() != null && !"".equals(shop.getShopLogo())) {
				imageLoader.displayImage(shop.getShopLogo(), iv_shop);
			}
			tv_shop_name.setText(shop.getShopName());
			tv_open_time.setText("成立于" + shop.getCreateTime());
			tv_browse_count.setText(shop.getReadTimes() + "人来过");
			tv_pd_score.setText(shop.getShopMsCount());
			// Each score string is parsed as a double, so it must hold a number. Scores above 4
			// show 高 and the rest show 低: "4.5" gives 高, while "4" gives 低.
			Double v=Double.valueOf(shop.getShopMsCount());
			tv_dp_d.setText(v>4?"高":"低");
			tv_hj_score.setText(shop.getShopHJCount());
			v=Double.valueOf(shop.getShopHJCount());
			tv_hj_d.setText(v>4?"高":"低");
			tv_fw_score.setText(shop.getShopServiceCount());
			v=Double.valueOf(shop.getShopServiceCount());
			tv_fw_d.setText(v>4?"高":"低");
			tv_gz_score.setText(shop.getShopMzCount());
		}
	}
	public class ListHolder{
		private TextView nickName;
		private TextView commentDate;
		private TextView commentDesc;
		private TextView shopRevert;
		private LinearLayout ll_reContent;
		public void fromView(View view, View.OnClickListener listener){
			nickName = (TextView) view.findViewById(R.id.tv_comment_nickname);
			commentDate = (TextView) view.findViewById(R.id.tv_comment_date);
			commentDesc = (TextView) view.findViewById(R.id.tv_comment_des);
			shopRevert = (TextView) view.findViewById(R.id.tv_comment_revert);
			ll_reContent=(LinearLayout) view.findViewById(R.id.ll_reContent);
		}
		public void setValues(DisDetail data){
			nickName.setText(data.getPlNick());
			commentDesc.setText(data.getPlContent());
			commentDate.setText(data.getCreateTime());
			// The reply block is hidden when ViewTools.strIsEmpty reports no reply text, and shown
			// with that text otherwise.
			if(ViewTools.strIsEmpty(data.getReContent())){
				ll_reContent.setVisibility(View.GONE);
			}else{
				ll_reContent.setVisibility(View.VISIBLE);
				shopRevert.setText(data.getReContent());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			getActivity().onBackPressed();
			break;
		// The two cases open different screens. A movie passes movieData.shopId directly as an
		// extra, while goods put the shop id, turned into a string, in a Bundle under the same
		// "shopId" key.
		case R.id.tv_into_shop:
			Intent intent = null;
			if(data==null){
		        intent = new Intent(hostActivity, MerchantsDetailActivity.class);
		        intent.putExtra("shopId", movieData.shopId);
			}else{
				Bundle argBundle = new Bundle();
				argBundle.putString("shopId", data.getShop().getShopId()+"");
				
				intent = new Intent(hostActivity, ShopDetailActivity.class);
				intent.putExtras(argBundle);
			}
			startActivity(intent);
		    break;

		default:
			break;
		}
	}
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.d(TAG, "datalist.size=="+dataList.size());
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids do not tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call, so its tag starts empty, and a ListHolder is
			// created and attached before the row is filled.
			View view = getActivity().getLayoutInflater().inflate(R.layout.item_good_comment, null);
			ListHolder holder = (ListHolder) view.getTag();
			if (holder == null) {
				holder = new ListHolder();
				holder.fromView(view, GoodsQueryCommentFragment.this);
				view.setTag(holder);
			}
			holder.setValues(dataList.get(position));
			return view;
		}
	}
	public void queryData(final int what) {

		// Runs off the UI thread on the application's shared pool. Results reach the views only
		// through messages to handler.
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				QueryProductTalkMsgRequset req = new QueryProductTalkMsgRequset();
				req.setPage(queryPage.toString());
				// Every request asks for ten rows per page.
				req.setPageSize("10");
				if(data==null){
					req.setProductId(movieData.productId);
				}else{
					req.setProductId(data.getProductId()+"");
				}
				QueryProductTalkMsgResponse res = GoodService.queryProductTalkMsg(req);
				Message msg;
				// A null response or an empty listPl counts as no more data before success is
				// checked. An empty successful page and a missing response therefore both end in
				// NO_MORE_DATA.
				if (res !=null && res.listPl.size() != 0) {
					if (res.isSuccess()) {
						msg = handler.obtainMessage(what);
						msg.obj = res.listPl;
						Log.d(TAG, "res.listpl=="+res.listPl.size());
					} else {
						// The request code goes in arg1, so a failed pull-up also gives back its
						// page in the handler.
						msg = handler.obtainMessage(0, what, 0);
						msg.obj = res.getResultDesc();
					}
				} else {
					// arg1 carries the request code; for a pull-up it is 1, which makes the
					// handler undo queryPage++.
					msg = handler.obtainMessage(NO_MORE_DATA, what, 0);
				}
				msg.sendToTarget();
			}
		});
	}
}
