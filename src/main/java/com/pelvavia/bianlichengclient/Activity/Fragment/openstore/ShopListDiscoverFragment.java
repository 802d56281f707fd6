/*
 * Shows a pull-to-refresh list of shops of one type and opens a shop's detail screen when a row is
 * tapped. The title and shop type come from the fragment arguments, and loadMethod builds the
 * message handler before it starts the first query. Each query runs on the application's thread
 * pool, builds a paged request from queryPage and shopType, and posts the result to the handler as
 * a message. On the main thread, the handler either replaces mList (pull down) or appends to it
 * (pull up), then ends the refresh animation and redraws. The adapter reads the fragment's mList
 * field directly, so assigning a new list to that field is enough to change what the list shows.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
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

import net.tsz.afinal.FinalBitmap;

/**
 * Plays three roles: fragment, listener for the title-bar back button, and listener for list row
 * taps.
 */
public class ShopListDiscoverFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	// 文本和Button
	private Button callbackButton;
	private Button functionButton;
	private TextView titleTextView;
	
	// 店铺ListView
	private PullToRefreshListView mListView;
	private ShopTypeAdapter adapter;
	private ArrayList<Shop> mList;
	
	private LayoutInflater inflater;
	private FinalBitmap fb;
	private ImageLoader imageLoader;
	private QueryShopItemResponse queryShopItemResponse;

	// 从新的Activity传过来的信息
	private String mTitle;
	private String shopType;
	
	// 标签	
	private static final String TAG = ShopListDiscoverFragment.class.getSimpleName();
	/**
	 * These are the message codes for the handler; each query passes one of the first two as its
	 * success code.
	 */
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 1;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 2;
	private final int NO_MORE_DATA = 3;
	
	// QueryShopItemRequest 参数
	protected Integer queryPage = 1;
	private BianlichengClientAplication appContext = BianlichengClientAplication.getInstance();
	
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.category_shoplist_fragment, null);
	}

	@Override
	public void initLayout(View view) {
		
		// 自定义标题栏
		callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		
		functionButton = (Button) view.findViewById(R.id.title_btn_function);
		functionButton.setVisibility(View.GONE);
		
		titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
		
		// 店铺ListView
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_list_items);
		adapter = new ShopTypeAdapter(null);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// In BOTH mode, pull-down reloads from page 1 and pull-up fetches the next page; for
		// example, after the first load, a pull-up asks for page 2 at ten items per page.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				queryPage = 1;
				queryData(DATA_PULLDOWN_QUERY_SUCCESS);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				queryPage +=1;
				queryData(DATA_LOAD_MORE_QUERY_SUCCESS);
			}
			
		});
		
		inflater = LayoutInflater.from(getActivity());
		imageLoader = new ImageLoader(getActivity());
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		// 初始化UI
		mTitle = getArguments().getString("title");
		shopType = getArguments().getString("shopType");
		titleTextView.setText(mTitle);
		
		queryShopItemResponse = new  QueryShopItemResponse();
		
		// 处理消息
		handler = new AppBaseHandler(getActivity()){

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(android.os.Message msg) {
				
				// A failed query sends code 0 with a String in obj, so data is null there; no case
				// in the switch handles code 0.
				ArrayList<Shop> data = msg.obj instanceof ArrayList ? (ArrayList<Shop>) msg.obj : null;
				switch (msg.what) {
				// 加载更多数列表据
				case DATA_LOAD_MORE_QUERY_SUCCESS:
					mList.addAll(data);
					updateList();
					break;
				//显示新添加的数据
				case DATA_PULLDOWN_QUERY_SUCCESS:
					// The new list replaces the old one instead of merging, and the adapter sees
					// it because it reads the same mList field.
					mList = data;
					updateList();
					break;
				case NO_MORE_DATA:
					if (mListView.isRefreshing()) {
						mListView.onRefreshComplete();
					}
					Toast.makeText(ShopListDiscoverFragment.this.getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				// Every message, including code 0, is also passed to AppBaseHandler after the
				// switch.
				super.handleMessage(msg);
			}
			
		};
		
		// 加载数据
		queryData(DATA_PULLDOWN_QUERY_SUCCESS);
		
		
	}
	
	/**
	 * This ends any running pull animation first and then tells the list to re-read mList.
	 */
	protected void updateList() {
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The query runs off the main thread; its page number is read when the task runs, not when it
	 * is queued.
	 */
	public void queryData(final int what) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				QueryShopItemRequest req = new QueryShopItemRequest();
				req.setCity(Const.getCityCode());
				req.setName("");
				req.setPage(String.valueOf(queryPage));
				req.setPageSize("10");
				req.setShopType(shopType);
				QueryShopItemResponse res = UserService.queryShopTypeList(req);
				Message msg;
				// On success, an empty page is reported as NO_MORE_DATA instead of the caller's
				// code, so the list is left as it was and only a toast appears.
				if (res.isSuccess()) {
					if(res != null &&  res.list.size() > 0){
						msg = handler.obtainMessage(what);
					} else {
						// 没有数据
						msg = handler.obtainMessage(NO_MORE_DATA);
					}
					msg.obj = res.list;
				}else{
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	
	
	// ListView 的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle argBundle = new Bundle();
		// This subtracts one from the row position to get the mList index, so a tap at position 1
		// opens the first shop.
		argBundle.putString("shopId", mList.get(position - 1).getShopId());
		Log.i(TAG,"shopId is:" + mList.get(position - 1).getShopId());
		Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
		intent.putExtras(argBundle);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			goBack();
			break;

		default:
			break;
		}
		
	}
	
	// ShopType的Adapter
	private class ShopTypeAdapter extends BaseAdapter {
		/**
		 * The constructor sets the fragment's shared mList; when given null, it starts from an
		 * empty list so getCount returns 0 before the first result arrives.
		 */
		public ShopTypeAdapter(QueryShopItemResponse queryShopItemResponse){
			// 尚无查询结果时使用空列表
			mList = queryShopItemResponse != null ? queryShopItemResponse.list : new ArrayList<Shop>();
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; a tap is resolved by its position in onItemClick.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder viewholder;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in the view's tag is reused to avoid repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_category_shop, null);
				viewholder = new Viewholder();
				viewholder.iv_store_ic = (ImageView) convertView.findViewById(R.id.iv_store_ic);
				viewholder.storeName = (TextView) convertView.findViewById(R.id.tv_store_name);
				viewholder.tv_jyfw = (TextView) convertView.findViewById(R.id.tv_jyfw);
				viewholder.tv_llcount = (TextView) convertView.findViewById(R.id.tv_llcount);
				viewholder.tv_gzcount = (TextView) convertView.findViewById(R.id.tv_sccount);
				convertView.setTag(viewholder);
			}else{
				viewholder = (Viewholder) convertView.getTag();
			}
			
			Shop fs = mList.get(position);
			if (fs != null) {	
				imageLoader.displayImage(fs.getShopLogo(), viewholder.iv_store_ic); 
				viewholder.storeName.setText(new StringBuilder().append(fs.getShopName()).toString());
				viewholder.tv_jyfw.setText("经营范围：" + fs.getDescTagList());
				viewholder.tv_llcount.setText("浏览量：" + fs.getReadTimes());
				viewholder.tv_gzcount.setText("收  藏：" + fs.getScTimes());
			}
			return convertView;
		}

	}
	
	/**
	 * This holds the child views of one shop row; a row view stores it in its tag.
	 */
	static class Viewholder{
		ImageView iv_store_ic;
		TextView storeName;
		TextView tv_jyfw;
		TextView tv_llcount;
		TextView tv_zancount;
		CheckBox ck;
		TextView tv_gzcount;
	}
}
