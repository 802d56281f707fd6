/*
 * Shows a paged, pull-to-refresh list of films for the current city, optionally narrowed by the
 * "name" and "shopId" arguments. Pulling down resets queryPage to 1 and replaces the list, while
 * pulling up increments it and appends. Both go through queryData, which calls the movie service
 * on the shared pool and sends the resulting list to the handler. Only the handler swaps dataList
 * and refreshes MyAdapter, whose rows Holder fills. Tapping a row that has a price opens the
 * film's detail screen.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.DyListResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.QueryDyListRequest;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.MovieService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DyListFragment extends BaseFragment implements OnClickListener{
	
	private String TAG;
	private TextView title;
	private BaseActivity mActivity;
	private PullToRefreshListView listView;
	/**
	 * Page number sent with the next request; it starts at 1 and is reset only by a pull-down or
	 * by loadMethod.
	 */
	private Integer queryPage = 1;
	private MyAdapter adapter;
	private ArrayList<DyInfo> dataList;
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;
	/**
	 * Set once the "all loaded" toast has shown and never cleared here, so that toast appears at
	 * most once per fragment instance.
	 */
	protected boolean isToastedNoMoreData = false;
	protected boolean noMoreData = false;
	private String name = "";
	private String shopId = "";
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		return inflater.inflate(R.layout.fragment_dy_list, container, false);
	}

	@Override
	public void initLayout(View view) {
		initTop(view);
		// Without arguments, name and shopId stay empty strings and are sent unchanged as filters.
		if(getArguments()!=null){
			name = getArguments().getString("name");
			shopId = getArguments().getString("shopId");
			Log.d(TAG, "name=="+name+"====shopId=="+shopId);
		}
		adapter = new MyAdapter(mActivity);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_listview);
		listView.setAdapter(adapter);
		 listView.setOnItemClickListener(new OnItemClickListener (){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Log.d(TAG, "====onItemClick=====");
				// The refreshable list reports positions shifted by its header row, so position 1
				// is dataList index 0. An empty price marks the film as expired, and the tap stops
				// with a toast.
				String price = dataList.get(position-1).price;
				if(ViewTools.strIsEmpty(price))
				{
					ToastUtil.show(mActivity, "此电影已过期，请换个");
					return;
				}
				Intent intent = new Intent(mActivity, MovieDetailActivity.class);
				String productId = dataList.get(position-1).productId;
		        intent.putExtra("productId", productId);
		        startActivity(intent);
			}
		});
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				queryPage = 1;
				queryData(DATA_PULLDOWN_QUERY_SUCCESS,name,shopId);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				queryPage++;
				queryData(DATA_LOAD_MORE_QUERY_SUCCESS, name, shopId);
			}
		});
	}
	private void initTop(View view)
	{
		Button btnBack = (Button)view.findViewById(R.id.title_btn_exit);
		title = (TextView)view.findViewById(R.id.title_bar_textview);
		title.setText("影片列表");
		view.findViewById(R.id.title_btn_function).setVisibility(View.GONE);
		btnBack.setOnClickListener(this);
	}
	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only list payloads replace dataList; a failure message carries a String or null
				// in obj, so the current list stays shown.
				if (msg.obj instanceof ArrayList) {
					dataList = (ArrayList<DyInfo>) msg.obj;
				}
				switch (msg.what) {
				case DATA_LOAD_MORE_QUERY_SUCCESS:
					// When filtered by shop, the title becomes that shop's name. dataList is
					// non-empty here because this message is sent only when the page held at least
					// one item.
					if (!ViewTools.strIsEmpty(shopId)) {
						title.setText(dataList.get(0).shopName);
					}
					if (listView.isRefreshing()) {
						// 停止刷新
						listView.onRefreshComplete();
					}
					adapter.notifyDataSetChanged();
					break;
				// Reached when a page comes back empty. The spinner stops and the rows stay,
				// except after a pull-down, where the empty result replaces and clears the list.
				case NO_MORE_DATA:
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					if (!isToastedNoMoreData) {
						// Skips the toast when the fragment is no longer attached to an activity.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "已加载全部数据！",
									Toast.LENGTH_LONG).show();
						}
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		// The first load behaves like a pull-down: it asks for page 1 and replaces any existing
		// list.
		queryPage = 1;
		queryData(DATA_PULLDOWN_QUERY_SUCCESS,name,shopId);
	}
	private void queryData(final int what, final String name, final String shopId)
	{
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				QueryDyListRequest req = new QueryDyListRequest();
				req.setCity(Const.getCityCode());
				// Ten items per page; queryPage is read here on the pool thread, at the moment the
				// request is built.
				req.setPageSize("10");
				req.setPage(queryPage.toString());
				req.setQueryType("2");
				req.setUserId(BianlichengClientAplication.getUserId_2());
				req.setName(name);
				req.setShopId(shopId);
				DyListResponse res = MovieService.queryProduct(req);
				Message msg = new Message();
				if (res != null && res.isSuccess()) {
					// The new list goes to the main thread, which alone changes the adapter's list.
					ArrayList<DyInfo> list = res.list;
					// For load-more, the sent list is a copy of the current rows plus the new
					// page, e.g. 10 shown + 10 new = 20. A pull-down sends the response list as it
					// is.
					if (what == DATA_LOAD_MORE_QUERY_SUCCESS) {
						list = dataList == null ? new ArrayList<DyInfo>() : new ArrayList<DyInfo>(dataList);
						list.addAll(res.list);
					}
					// The message type depends only on whether this page was empty, not on what,
					// so a non-empty pull-down also arrives as DATA_LOAD_MORE_QUERY_SUCCESS.
					if (res.list.size() > 0) {
						msg = handler.obtainMessage(DATA_LOAD_MORE_QUERY_SUCCESS, list);
					} else {
						msg = handler.obtainMessage(NO_MORE_DATA, list);
					}
				} else {
					// Failed and null responses send what 0, which matches no case in the
					// handler's switch; obj carries the server's description when there is one.
					msg = handler.obtainMessage(0);
					msg.obj = res == null ? null : res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			goBack(mActivity);
			break;

		default:
			break;
		}
	}
	public String getDistance(String region) {
		String p;
		if (ViewTools.strIsEmpty(region)) {
			// An empty region yields an empty string instead of a distance.
			p = "";
		} else {
			String[] regin = region.split(",");
			// Region is read as "latitude,longitude", the same order used to build startLatlng.
			double lat = ViewTools.StringConverDouble(regin[0]);
			double lon = ViewTools.StringConverDouble(regin[1]);
			Log.e(TAG, "当期的经度===" + Const.locationLat + "**纬度="
					+ Const.locationLongi);

			Log.e(TAG, "解析的经纬度===" + lon + "**纬度" + lat);
			LatLng startLatlng = new LatLng(lat, lon);
			LatLng endLatlng = new LatLng(Const.locationLat, Const.locationLongi);

			// Straight-line distance in metres; dividing by 1000 and formatting with "0.0" turns
			// 1234.5 m into "1.2".
			float distance2 = AMapUtils.calculateLineDistance(startLatlng,
					endLatlng);
			Log.e(TAG, "distance/1000==" + distance2 / 1000);
			Log.e(TAG, "distance===" + distance2);
			DecimalFormat decimalFormat = new DecimalFormat("0.0");
			p = decimalFormat.format(distance2 / 1000);
			Log.e(TAG, "distance 精确后" + p);
		}
		return p;

	}
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reports 0 rows until the first response arrives, so the adapter can be attached
			// before dataList exists.
			return dataList == null ? 0 : dataList.size();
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

			// Each call inflates a new row view and builds its holder from it; convertView is not
			// used.
			View view = inflater.inflate(R.layout.item_movie_list, null);
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.fromView(view);
			}
			holder.setValue(dataList.get(position));
			return view;
		}
	}
	public class Holder {

		private ImageView iv_image; // 电影图片
		private TextView tv_title; // 标题名称
		private TextView tv_movie_intro; // 电影简介
		private TextView tv_movie_score;// 分数
		private TextView tv_movie_date; // 上映时间
		private TextView tv_movie_long; // 电影长度
		private TextView tv_movie_price; // 价格
		private TextView tv_orginal_price; // 原价
		private TextView buy_count; // 已售数量

		public void fromView(View view) {

			iv_image = (ImageView) view.findViewById(R.id.iv_movie_ic);
			tv_title = (TextView) view.findViewById(R.id.tv_movie_name);
			tv_movie_score = (TextView) view.findViewById(R.id.tv_movie_score);
			tv_movie_intro = (TextView) view.findViewById(R.id.tv_movie_intro);
			tv_movie_date = (TextView) view.findViewById(R.id.tv_movie_date);
			tv_movie_long = (TextView) view.findViewById(R.id.tv_movie_long);
			tv_movie_price = (TextView) view.findViewById(R.id.tv_movie_price);
			tv_orginal_price = (TextView) view
					.findViewById(R.id.tv_orginal_price);
			buy_count = (TextView) view.findViewById(R.id.buy_count);
		}

		/**
		 * Values are joined with fixed prefixes and suffixes, so a null field shows as the text
		 * "null" next to them.
		 */
		public void setValue(DyInfo item) {

			imageLoader.displayImage(item.logo, iv_image);
			tv_title.setText(item.productName);
			tv_movie_score.setText(item.score + "分");
			tv_movie_intro.setText(item.productDesc);
			tv_movie_date.setText(item.onDate + "上映");
			tv_movie_long.setText("片长" + item.dyTime);
			tv_movie_price.setText("￥" + item.price);
			tv_orginal_price.setText("原价：" + item.oriPrice);
			buy_count.setText("已售" + item.succCount);
		}
	}
	/**
	 * Exposes the same list the adapter reads; replacing it through setDataList does not by itself
	 * refresh the adapter.
	 */
	public ArrayList<DyInfo> getDataList() {
		return dataList;
	}
	public void setDataList(ArrayList<DyInfo> dataList) {
		this.dataList = dataList;
	}
	
}
