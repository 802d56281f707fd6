/*
 * Shows the group-buy cinemas, each with its own list of films, in an ExpandableListView whose
 * groups are all expanded after each load. loadMethod calls queryTgFilm, which runs on the
 * application thread pool, fetches one page of up to 100 entries for the current city, fills in
 * each cinema's distance from the stored location through getDistance, and posts the list to
 * mHandler. mHandler is created in initLayout. It copies the result into list_data, the list the
 * adapter also holds, refreshes the adapter and expands every group again. Tapping a film opens a
 * detail screen with that film's product id.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianYing;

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
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.pelvavia.bianlichengclient.Activity.Adapter.TuangouFilmExpandlelistAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryTgFilmRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.Bean.Wapi.TuangouFilmQueryResponse;
import com.pelvavia.bianlichengclient.Activity.MovieActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Activity.View.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Bean.CartGoodsInfo;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.MovieService;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 关于影团的页面
 */
public class TuangouFilmFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = TuangouFilmFragment.class.getSimpleName();
	private static final int MSG_QUERY_TG_SUCCESS = 0x00;
	private static final int MSG_NOTIF_ADAPTER = 0x01;
	private MovieActivity mActivity;
	private TuangouFilmExpandlelistAdapter adapter;
	private PullToRefreshListView pullListView;
	private ExpandableListView expandableLv;
	/**
	 * The adapter keeps this same instance, so new data is put in with clear and addAll rather
	 * than by assigning a new list.
	 */
	private ArrayList<TuangouFilmFragment.TuanGouFilGoods> list_data = new ArrayList<TuangouFilmFragment.TuanGouFilGoods>();
	/**
	 * Stays null until initLayout runs, and the worker in queryTgFilm posts to it, so initLayout
	 * must come before loadMethod.
	 */
	private Handler mHandler = null;
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a MovieActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (MovieActivity) getActivity();
		return inflater.inflate(R.layout.tuangou_film_fragment, container,false);
	}

	@Override
	public void initLayout(View view) {
		initTop(view);
		
		adapter = new TuangouFilmExpandlelistAdapter(mActivity, list_data);
		expandableLv = (ExpandableListView) view.findViewById(R.id.expandableLv);
		expandableLv.setAdapter(adapter);
		expandableLv.setGroupIndicator(null);
		// Expands each group the adapter reports at this point; the handler repeats the loop after
		// every load so that groups added later are expanded too.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableLv.expandGroup(i);
		}
		expandableLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				Log.d(TAG, "====onChildClick=====");
				Intent intent=new Intent(mActivity, MovieDetailActivity.class);
				//取得进入详情页面的产品id
				String productId=String.valueOf(list_data.get(groupPosition).
						getList().get(childPosition).productId);
				intent.putExtra("productId",productId);
				startActivity(intent);
				// Returning true marks the click as handled.
				return true;
			}
		});
		
		mHandler=new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_NOTIF_ADAPTER:
					list_data.clear();
					// The unchecked cast depends on queryTgFilm always putting an ArrayList of
					// TuanGouFilGoods in msg.obj.
					list_data.addAll((ArrayList<TuanGouFilGoods>)msg.obj);
					adapter.notifyDataSetChanged();
					
					if(mGroupList!=null && mGroupList.size()!=0){
						expandableLv.setAdapter(adapter);
					}
					
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						expandableLv.expandGroup(i);
					}
					
					break;

				default:
					break;
				}
			}
		};
		
		
		expandableLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});
	}

	private void initTop(View view) {
		Button btn=(Button) view.findViewById(R.id.title_btn_exit);
		TextView tv=(TextView) view.findViewById(R.id.title_bar_textview);
		tv.setText("团购");
		view.findViewById(R.id.title_btn_function).setVisibility(View.GONE);
		btn.setOnClickListener(this);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		queryTgFilm();
	}
	
	private ArrayList<CartGoodsInfo> mGroupList;
	private void queryTgFilm() {
		// Runs off the UI thread because MovieService.queryTgFilm makes a blocking request.
		BianlichengClientAplication.pool.execute(new Runnable() {
			public void run() {
				// 加载影团影片 信息
				QueryTgFilmRequest req = new QueryTgFilmRequest();
				req.setCity(Const.getCityCode());
				// Only the first page of at most 100 entries is ever requested, so further entries
				// are never loaded.
				req.setPageSize("100");
				req.setPage("1");
				req.setRegion("121.48,31.22");
				TuangouFilmQueryResponse res = MovieService.queryTgFilm(req);
				
				Message msg = new Message();
				msg.what = MSG_NOTIF_ADAPTER;
				//算出距离
				for(TuanGouFilGoods t: res.list){
					t.setDistance(getDistance(t.getRegion()));
				}
				msg.obj = res.list;
				// The list is handed to the main thread through the handler because the adapter
				// and views may only be changed there.
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_btn_exit:
			mActivity.onBackPressed();
			break;
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 计算门店坐标与当前位置的距离（千米）
	 * </pre>
	 * 
	 * @return 保留一位小数的千米数，坐标为空时返回空串
	 */
	public String getDistance(String region) {
		// Returns before split, so a null or empty region never reaches the parsing below.
		if (ViewTools.strIsEmpty(region))
			return ""; // 防空指针
		String distance;
		// 解析region 获得经纬度1
		String[] regin = region.split(",");
		// The first comma-separated part goes to lat and the second to lon; with fewer than two
		// parts, regin[1] throws ArrayIndexOutOfBoundsException.
		double lat = ViewTools.StringConverDouble(regin[0]);
		double lon = ViewTools.StringConverDouble(regin[1]);

		Log.d(TAG, "当期的经度===" + Const.locationLat + "**纬度="
				+ Const.locationLongi);
		Log.d(TAG, "解析的经纬度===" + lon + "**纬度" + lat);
		LatLng startLatlng = new LatLng(lat, lon);
		LatLng endLatlng = new LatLng(Const.locationLat, Const.locationLongi);

		// AMapUtils gives the straight-line distance in metres, which is why it is divided by 1000
		// below.
		float ll = AMapUtils.calculateLineDistance(startLatlng, endLatlng);

		Log.d(TAG, "distance/1000==" + ll / 1000);
		Log.d(TAG, "distance===" + ll);
		// 取小数点 后一位
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		// Examples: 1260 m gives 1.26 and formats as "1.3", while 80 m gives 0.08 and formats as
		// "0.1". DecimalFormat rounds half-even by default, so 1250 m gives "1.2".
		distance = decimalFormat.format(ll / 1000);// format 返回的是字符串
		Log.d(TAG, "distance 精确后" + distance);
		return distance;
	}
	
	
	/**
	 * One group row per cinema; its list holds the films shown as that group's children.
	 */
	public static class TuanGouFilGoods {
		/**
		 * Stays "0" until queryTgFilm sets the computed value.
		 */
		private String distance = "0"; // 当前得到的距离千米数
		private String region ; // 门店坐标，如 "121.48,31.22"
		private int shopId ; // 商店ID
		private String shopName; // 影院名称
		private String shopDesc; // 影院描叙
		private ArrayList<DyInfo> list; // 每个门店面下得到的影片列表

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getRegion() {
			return region;
		}

		public void setRegion(String region) {
			this.region = region;
		}

		public int getShopId() {
			return shopId;
		}

		public void setShopId(int shopId) {
			this.shopId = shopId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getShopDesc() {
			return shopDesc;
		}

		public void setShopDesc(String shopDesc) {
			this.shopDesc = shopDesc;
		}

		public ArrayList<DyInfo> getList() {
			return list;
		}

		public void setList(ArrayList<DyInfo> list) {
			this.list = list;
		}

		@Override
		public String toString() {
			return "TuanGouFilGoods [distance=" + distance + ", region="
					+ region + ", shopId=" + shopId + ", shopName=" + shopName
					+ ", shopDesc=" + shopDesc + ", list=" + list + "]";
		}
		
		@Override
		public int hashCode() {
			// Uses only shopId, which matches equals. For example, two entries with shopId 7 both
			// hash to 38 and count as equal whatever their names or films are.
			return shopId+31;
		}

		/**
		 * 判断依据 根据 shopId 是否相等来判断即可
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TuanGouFilGoods other = (TuanGouFilGoods) obj;
			if (shopId != other.shopId)
				return false;
			return true;
		}
	}
}
