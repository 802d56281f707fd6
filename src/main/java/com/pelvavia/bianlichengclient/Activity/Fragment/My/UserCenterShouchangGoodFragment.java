/*
 * Shows the signed-in user's saved products in a staggered grid and lets the user switch into an
 * edit mode to remove checked items from the saved list. Network work runs on appContext.pool:
 * queryData and ShouchangSumbit each build a request, call a service and post a message to the
 * handler built in loadMethod, which updates the grid. The fragment and its ListAdapter share the
 * response's product list, the isSelectMap of position to checked state, and the isEdit flag that
 * decides whether each cell shows its check box. The handler uses views found in initLayout, so
 * those must exist before any message arrives.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangGoodItemRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangGoodItemResponse;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangGoodSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangGoodSumbitResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * Implements the scroll, item-click and click listeners itself, so initLayout can register this
 * one object for the title bar, the footer buttons and the grid.
 */
public class UserCenterShouchangGoodFragment extends BaseBackFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = UserCenterShouchangGoodFragment.class.getSimpleName();

	/**
	 * Handler 'what' codes; failure messages use 0, which reaches the default branch and then the
	 * base handler.
	 */
	private static final int QUERY_DATA_SUCCESS = 1;
	
	private static final int SHOUCHANG_SUMBIT_SUCCESS = 2;

	private static final int EDIT_BOARD_RESULT = 1;


	private Button callbackButton;
	private Button btshouchang_cancel;
	private Button btshouchang_select;
	private TextView functionTextView;
	private TextView titleTextView;
	private CheckBox cbshouchang_allselect;
	private View currentView;
	private BaseActivity mActivity;
	private RelativeLayout llshouchang_footer;
	private StaggeredGridView mGridView;
	private ProgressBar mProgressBar;
	private ListAdapter mAdapter;
	private TextView txtFooterTitle;
	/**
	 * Set the first time onScroll sees the last item on screen, so later scroll events start no
	 * further query; nothing in this class sets it back to false.
	 */
	private boolean mHasRequestedMore;
	private int currentPage = 1;
	private BianlichengClientAplication appContext = BianlichengClientAplication
			.getInstance();
	/**
	 * Stays null until a query succeeds; its list is the same object the adapter holds, so
	 * removals made here show in the grid.
	 */
	private QueryShouchangGoodItemResponse queryShouchangGoodItemResponse;
	public FinalBitmap fb;
	/**
	 * Keys are list indexes, so removing an item shifts every later index; setData therefore
	 * rebuilds the map from scratch.
	 */
	private HashMap<Integer, Boolean> isSelectMap = new HashMap<Integer, Boolean>();
    /**
     * Read by getView for every cell; the function text sets it to true and the cancel button sets
     * it back to false.
     */
    private Boolean isEdit  = false;
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentView = inflater.inflate(R.layout.fragment_person_shouchang_good,
				container, false);
		// The host activity must be a BaseActivity or this cast throws.
		mActivity = (BaseActivity) getActivity();
		return currentView;
	}

	@Override
	public void initLayout(View view) {
		callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		
		functionTextView = (TextView) view.findViewById(R.id.title_bar_textview_function);
		functionTextView.setOnClickListener(this);
		
		titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
		titleTextView.setText("我收藏的宝贝");
		
		btshouchang_cancel = (Button) view.findViewById(R.id.btshouchang_cancel);
		btshouchang_cancel.setOnClickListener(this);
		
		btshouchang_select = (Button) view.findViewById(R.id.btshouchang_select);
		btshouchang_select.setOnClickListener(this);
		
		cbshouchang_allselect = (CheckBox) view.findViewById(R.id.cbshouchang_allselect);
		cbshouchang_allselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// There is no adapter before the first successful load, so toggling does nothing
				// then. With three items, checking gives {0:true, 1:true, 2:true} and the redraw
				// ticks every box.
				if (mAdapter == null) return;
				if(queryShouchangGoodItemResponse.list!=null){
					for (int i = 0; i < queryShouchangGoodItemResponse.list.size(); i++) {
						isSelectMap.put(i, isChecked);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		
		// Holds the cancel and delete buttons; hidden until edit mode begins.
		llshouchang_footer = (RelativeLayout) currentView.findViewById(R.id.llshouchang_footer);
		llshouchang_footer.setVisibility(View.GONE);
		
		
		mGridView = (StaggeredGridView) currentView.findViewById(R.id.grid_view);
		fb = new FinalBitmap(mActivity);
		fb.configLoadingImage(R.drawable.public_noimage);
		fb.configLoadfailImage(R.drawable.public_noimage);
		// The footer is added only when the grid has none; txtFooterTitle and mProgressBar are
		// assigned only here, and initListener and the handler both use them.
		if (mGridView.getFooterViewsCount() == 0) {
			View footer = mActivity.getLayoutInflater().inflate(
					R.layout.list_item_header_footer, null);
			txtFooterTitle = (TextView) footer.findViewById(R.id.txt_title);
			mProgressBar = (ProgressBar) footer.findViewById(R.id.mprogressBar);
			mGridView.addFooterView(footer);
		}

	}

	@Override
	public void initListener() {
		mGridView.setOnItemClickListener(this);
		txtFooterTitle.setText("加载中");
	}

	@Override
	public void loadMethod() {
		// Built before queryData so the pool thread has a target for its message.
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// Built only on the first success; its constructor puts false in isSelectMap
					// for each item.
					if (mAdapter == null) {
						mAdapter = new ListAdapter(mActivity,queryShouchangGoodItemResponse);
					}
					mGridView.setAdapter(mAdapter);
					mProgressBar.setVisibility(View.GONE);
					txtFooterTitle.setVisibility(View.VISIBLE);
					txtFooterTitle.setText("后面没有了");

					break;
				
				case SHOUCHANG_SUMBIT_SUCCESS:
					// Removes the item whose product id came with the message. The adapter shares
					// this same list, so setData redraws the grid and resets the selection map.
					for (int i = 0; i < queryShouchangGoodItemResponse.list.size(); i++) {
						if ((queryShouchangGoodItemResponse.list.get(i).getProductId() + "").equals(msg.obj)) {
							queryShouchangGoodItemResponse.list.remove(i);
							break;
						}
					}
					mAdapter.setData(queryShouchangGoodItemResponse.list);
					break;

				default:
					break;
				}
				// Every message, failures included, is passed on to AppBaseHandler after the
				// switch.
				super.handleMessage(msg);
			}
		};
		queryData();
	}

	public void queryData() {
		appContext.pool.execute(new Runnable() {

			@Override
			public void run() {
				QueryShouchangGoodItemRequest req = new QueryShouchangGoodItemRequest();
				req.setPage("0");
				req.setPageSize("0");
				// Needs a signed-in user from getUser_2, read on the pool thread.
				req.setUserId(BianlichengClientAplication.getInstance().getUser_2().getUserId());
				QueryShouchangGoodItemResponse res = UserService
						.queryShouchangGoodList(req);

				Message msg;
				// The response is stored only on success, so a failed call leaves the earlier list
				// in place; a failure sends the result description as obj.
				if (res.isSuccess()) {
					msg = handler.obtainMessage(QUERY_DATA_SUCCESS);
					queryShouchangGoodItemResponse = res;
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();

			}
		});

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			onBackPressed();
			break;
		// Leaving edit mode hides the boxes but keeps isSelectMap, so earlier checks show again on
		// the next edit.
		case R.id.btshouchang_cancel:
			llshouchang_footer.setVisibility(View.GONE);
			functionTextView.setTextColor(getResources().getColor(R.color.textcolor));
            isEdit = false;
            mAdapter.notifyDataSetChanged();
			break;
		case R.id.btshouchang_select:
			// Nothing can be deleted before the list has loaded.
			if (mAdapter == null) break;
			for (int i = 0; i < queryShouchangGoodItemResponse.list.size(); i++) {
				// Unboxing here relies on every index having an entry, which the ListAdapter
				// constructor and the select-all box put for each position. Each selected item
				// starts its own request.
				if(isSelectMap.get(i)==true){
					ShouchangSumbit(queryShouchangGoodItemResponse.list.get(i).getProductId()+"");
				}
			}
			break;
		case R.id.title_bar_textview_function:
			// Acts only when the function text reads the edit label and an adapter exists;
			// otherwise a tap does nothing.
			if(functionTextView.getText().toString().equals("编辑") && mAdapter != null){
				llshouchang_footer.setVisibility(View.VISIBLE);
				functionTextView.setTextColor(getResources().getColor(R.color.orange_text_color));
				isEdit = true;
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent  = null;
		// The position indexes the list directly. The type code picks the screen: "1" goods, "2"
		// food, "3" movie; the movie screen gets the id under key productId rather than ID.
		String prodcutId = queryShouchangGoodItemResponse.list.get(position)
				.getProductId() + "";
		if (queryShouchangGoodItemResponse.list.get(position).productType.equals("1")) {
			intent = new Intent(getActivity(), GoodDetailActivity.class);
			intent.putExtra("ID", ""+prodcutId);
		} else if (queryShouchangGoodItemResponse.list.get(position).productType.equals("2")) {
			intent = new Intent(getActivity(), FoodDetaiActivity.class);
			intent.putExtra("ID", ""+prodcutId);
			
		} else if (queryShouchangGoodItemResponse.list.get(position).productType.equals("3")) {
			intent = new Intent(getActivity(), MovieDetailActivity.class);
			intent.putExtra("productId", ""+prodcutId);
		}
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mHasRequestedMore) {
			// Example: firstVisibleItem 4 with 6 visible of 10 total gives 10 >= 10, so one more
			// query starts; otherwise the footer shows the no-more text.
			int lastInScreen = firstVisibleItem + visibleItemCount;
			if (lastInScreen >= totalItemCount) {
				mHasRequestedMore = true;
				queryData();
			} else {
				mProgressBar.setVisibility(View.GONE);
				txtFooterTitle.setVisibility(View.VISIBLE);
				txtFooterTitle.setText("后面没有了");
			}
		}
	}
    /**
     * Sends op "0" for one product id. On success the message carries that same id string back,
     * and the handler matches it against productId + "".
     */
    public void ShouchangSumbit(final String id){
    	appContext.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				ShouchangGoodSumbitRequest req = new ShouchangGoodSumbitRequest();
				
				req.setUserId(BianlichengClientAplication.getInstance().getUser_2().getUserId());
				req.setProductId(id);
				req.setOp("0");
				ShouchangGoodSumbitResponse res = GoodService.shouchangGood(req);
				Message msg ;
			    if(res.isSuccess()){
			    	msg = handler.obtainMessage(SHOUCHANG_SUMBIT_SUCCESS);
			    	msg.obj = id;
			    }else{
			    	msg = handler.obtainMessage(0);
			    	msg.obj = res.getResultDesc();
			    }
			    msg.sendToTarget();
			}
		});
    }
	@Override
	public boolean onBackPressed() {
		goBack();
		return true;
	}

	/**
	 * Reads the fragment's isSelectMap and isEdit directly. getItem and getItemId return fixed
	 * values, so click handling looks items up in the fragment's list by position.
	 */
	private class ListAdapter extends BaseAdapter {

		private final LayoutInflater mLayoutInflater;

		private ArrayList<Product> list;

		public ListAdapter(Context context,QueryShouchangGoodItemResponse queryShouchangGoodItemResponse) {
			mLayoutInflater = LayoutInflater.from(context);
			// Keeps a reference to the response's list, not a copy.
			list = queryShouchangGoodItemResponse.list;
			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					isSelectMap.put(i, false);
				}	
			}
		}

		void setData(ArrayList<Product> list) {
			this.list = list;
			isSelectMap.clear();
			// A fresh map with every position unchecked, so after a removal no check box stays
			// ticked.
			isSelectMap = new HashMap<Integer, Boolean>();
			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					isSelectMap.put(i, false);
				}	
			}
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_shouchang_good_layout, parent, false);
				vh = new ViewHolder();
				vh.tvDescrib = (TextView) convertView.findViewById(R.id.tv_intro1);
				vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_price1);			
				vh.ivGoodLogo = (ImageView) convertView.findViewById(R.id.iv1);
				vh.selectBox = (CheckBox) convertView.findViewById(R.id.cbshouchang_select);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The cell's check box is shown only in edit mode, whatever its checked state.
			Product data = list.get(position);
			if(isEdit){
				vh.selectBox.setVisibility(View.VISIBLE);
			}else{
				vh.selectBox.setVisibility(View.GONE);
			}
			vh.tvDescrib.setText(data.getProductDesc());
			vh.tvPrice.setText(data.getPrice()+"元");
			// A product without a logo keeps whatever image the recycled cell last showed.
			if (data.getLogo() != null) {
				imageLoader.displayImage(data.getLogo(), vh.ivGoodLogo);
			}
			// Clearing the listener before setChecked stops a recycled cell's old listener from
			// writing this value under the position it showed before.
			vh.selectBox.setOnCheckedChangeListener(null);
			// Unboxing needs an entry for this position, which the constructor and setData put for
			// each item.
			vh.selectBox.setChecked(isSelectMap.get(position));
			vh.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The final position captured here is the one this cell now shows, so the tick
					// lands on the right key.
					isSelectMap.put(position, isChecked);
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			// A null list yields an empty grid instead of an exception.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

	}

	/**
	 * One holder per inflated cell, kept as the view's tag so recycled cells skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TextView tvTitle ;
		TextView tvDescrib;
		TextView tvPrice;
		ImageView ivGoodLogo;
		CheckBox selectBox;
	}
}
