/*
 * Lists the shops the user has marked as favourites, and lets a row be swiped open to remove that
 * shop from the favourites. queryData fetches the whole list on the thread pool, stores the
 * response in a field, and signals the handler. The handler then builds the adapter once, copying
 * each Shop into a MessageItem in mMessageItems. A row's delete area calls ShouchangSumbit. When
 * that succeeds, the handler removes the matching MessageItem. The SlideView listener tracks the
 * one row that is open and collapses it when another row opens.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangShopItemRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.QueryShouchangShopItemResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.View.ListViewCompat;
import com.pelvavia.bianlichengclient.Activity.View.SlideView;
import com.pelvavia.bianlichengclient.Bean.Shop;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangShopSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangShopSumbitResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Is its own title-bar click listener and list item listener.
 */
public class UserCenterShouchangShopFragment extends BaseBackFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = UserCenterShouchangShopFragment.class.getSimpleName();
	private BianlichengClientAplication appContext = BianlichengClientAplication.getInstance();
	private BaseActivity mActivity;
	private Button callbackButton;
	private TextView titleTextView, functionTextView;
	private ListViewCompat mListView;
	private QueryShouchangShopItemResponse queryShouchangShopItemResponse;
	/**
	 * QUERY_DATA_SUCCESS and SHOUCHANG_SUMBIT_SUCCESS drive the handler. Failures are posted as
	 * code 0 and only reach the base handler.
	 */
	private static final int QUERY_DATA_SUCCESS = 1;
	public static final int SHOUCHANG_SUMBIT_SUCCESS = 2;
	private FinalBitmap fb;
	/**
	 * The rows the adapter shows, one per shop. Removing a shop removes its entry here.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	/**
	 * The row that was last swiped open, so it can be collapsed when a different row opens.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private ListAdapter mAdapter;
	private LayoutInflater inflater;
	/**
	 * Replaced by the response's list when the adapter is built.
	 */
	private ArrayList<Shop> list = new ArrayList<Shop>();

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View currentView = inflater.inflate(R.layout.fragment_person_shouchang_shop, container, false);
		// mActivity is taken here because initLayout and initListener both use it to build the
		// inflater and the FinalBitmap.
		mActivity = (BaseActivity) getActivity();
		return currentView;

	}

	@Override
	public void initLayout(View currentView) {
		callbackButton = (Button) currentView.findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		functionTextView = (TextView) currentView.findViewById(R.id.title_btn_function);
		functionTextView.setVisibility(View.GONE);
		titleTextView = (TextView) currentView.findViewById(R.id.title_bar_textview);
		titleTextView.setText("我收藏的店铺");
		mListView = (ListViewCompat) currentView.findViewById(R.id.shop_listview);
		mListView.setOnItemClickListener(this);
		// The inflater that getView uses for new rows.
		inflater = LayoutInflater.from(mActivity);
	}

	@Override
	public void initListener() {
		mListView.setOnItemClickListener(this);
		fb = new FinalBitmap(mActivity);
		fb.configLoadingImage(R.drawable.public_noimage);
		fb.configLoadfailImage(R.drawable.public_noimage);

	}

	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(mActivity) {
			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {
				case QUERY_DATA_SUCCESS:
					// The adapter is built only on the first success, so a repeat success does not
					// add every shop to mMessageItems a second time.
					if (mAdapter == null)
						mAdapter = new ListAdapter(mActivity, queryShouchangShopItemResponse);
					mListView.setAdapter(mAdapter);
					break;
				case SHOUCHANG_SUMBIT_SUCCESS:
					Toast.makeText(mActivity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					// Removes the first row whose shop id matches the one sent with the message.
					// For example, with rows [A, B, C] and B confirmed, index 1 is removed and [A,
					// C] remain.
					for (int i = 0; i < mMessageItems.size(); i++) {
						if (TextUtils.equals((String) msg.obj, mMessageItems.get(i).shop.getShopId())) {
							mAdapter.removeItem(i);
							break;
						}
					}
					break;
				}

				super.handleMessage(msg);
			};
		};
		// The handler is assigned before queryData because the pool task posts through it.
		queryData();

	}

	public void queryData() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				QueryShouchangShopItemRequest req = new QueryShouchangShopItemRequest();
				// Page and page size are both sent as "0" for this query.
				req.setPage("0");
				req.setPageSize("0");
				req.setUserId(BianlichengClientAplication.getInstance().getUser_2().getUserId());
				QueryShouchangShopItemResponse res = UserService.queryShouchangShopList(req);
				Message msg;
				if (res.isSuccess()) {
					msg = handler.obtainMessage(QUERY_DATA_SUCCESS);
					// The response is stored before the message is sent, so when the handler
					// builds the adapter it finds the data already in the field.
					queryShouchangShopItemResponse = res;
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShopDetailActivity sdf = new ShopDetailActivity();
		Bundle argBundle = new Bundle();
		// Position is shifted down by one before indexing the response list, so position 1 opens
		// the first shop. The list read here is the adapter's mMessageItems, which drops removed rows.
		argBundle.putString("shopId", mMessageItems.get(position - 1).shop.getShopId());
		Intent intent = new Intent(mActivity, ShopDetailActivity.class);
		intent.putExtras(argBundle);
		startActivity(intent);

	}

	/**
	 * Sends a request with op "0" for the given shop on a pool thread. On success the handler
	 * shows the cancel toast and removes the row whose shop id matches the one passed back.
	 */
	public void ShouchangSumbit(final String shopId) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				ShouchangShopSumbitRequest req = new ShouchangShopSumbitRequest();
				req.setUserId(BianlichengClientAplication.getInstance().getUser_2().getUserId());
				req.setShopId(shopId);
				req.setOp("0");
				ShouchangShopSumbitResponse res = UserService.shouchangShop(req);
				Message msg;
				if (res.isSuccess()) {
					msg = handler.obtainMessage(SHOUCHANG_SUMBIT_SUCCESS);
					msg.obj = shopId;

				} else {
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

	private class ListAdapter extends BaseAdapter {
		private final LayoutInflater mLayoutInflater;

		/**
		 * Copies the response's shops, in order, into MessageItems in the fragment's
		 * mMessageItems. The fragment-level list also points at the response's list.
		 */
		public ListAdapter(Context context, QueryShouchangShopItemResponse queryShouchangShopItemResponse) {
			mLayoutInflater = LayoutInflater.from(context);

			list = queryShouchangShopItemResponse.list;
			Log.v(TAG, "queryShouchangShopItemResponse size is:" + queryShouchangShopItemResponse.list.size());
			for (int i = 0; i < list.size(); i++) {
				MessageItem item = new MessageItem();
				item.shop = list.get(i);
				mMessageItems.add(item);
			}
		}

		@Override
		public int getCount() {
			return mMessageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		public void removeItem(int position) {
			mMessageItems.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public boolean isEnabled(int position) {
			// A row counts as enabled only when it is bound to a SlideView that reports isClick().
			// Rows that have not been shown yet are disabled.
			SlideView sv = mMessageItems.get(position).slideView;
			return (sv != null) && sv.isClick();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are SlideViews whose tag holds the Viewholder for the wrapped item
			// layout.
			SlideView slideView = (SlideView) convertView;
			Viewholder viewholder;
			if (slideView == null) {
				View itemView = inflater.inflate(R.layout.item_category_shop, null);
				// A new row wraps the inflated shop layout in a SlideView, which makes the delete
				// area reachable by swiping.
				slideView = new SlideView(mActivity);
				slideView.setContentView(itemView);
				viewholder = new Viewholder(slideView);
				slideView.setOnSlideListener(new SlideView.OnSlideListener() {
					@Override
					public void onSlide(View view, int status) {
						// Opening or moving one row collapses the previously open row, so at most
						// one row stays open.
						if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
							mLastSlideViewWithStatusOn.shrink();
						}

						if (status == SlideView.OnSlideListener.SLIDE_STATUS_ON) {
							mLastSlideViewWithStatusOn = (SlideView) view;
						}
					}
				});

				slideView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) slideView.getTag();
			}
			final MessageItem item = mMessageItems.get(position);
			// The item is linked to the view now showing it, which isEnabled checks. The view is
			// collapsed so that a recycled row that was open does not appear open for another
			// shop.
			item.slideView = slideView;
			item.slideView.shrink();
			Log.v(TAG, "shop image is:" + item.shop.getImage());
			imageLoader.displayImage(item.shop.getImage(), viewholder.iv_store_ic);
			viewholder.tv_jyfw.setText("经营范围：" + item.shop.getDescTagList());
			viewholder.tv_llcount.setText("浏览量：" + item.shop.getReadTimes());
			viewholder.tv_gzcount.setText("收  藏：" + item.shop.getScTimes());
			viewholder.storeName.setText(item.shop.getShopName());

			// The click listener is set again on every bind, so it captures the shop now in this
			// row and not one shown earlier.
			viewholder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShouchangSumbit(item.shop.getShopId());
					Log.i(TAG, "====delect=====");
				}
			});
			return slideView;
		}
	}

	/**
	 * Caches the row's child views. The favourites count is shown in the view with id tv_sccount.
	 */
	static class Viewholder {
		ImageView iv_store_ic;
		TextView storeName;
		TextView tv_jyfw;
		TextView tv_llcount;
		TextView tv_zancount;
		TextView tv_gzcount;
		CheckBox ck;
		ViewGroup deleteHolder;

		Viewholder(View rowView) {
			iv_store_ic = (ImageView) rowView.findViewById(R.id.iv_store_ic);
			storeName = (TextView) rowView.findViewById(R.id.tv_store_name);
			tv_jyfw = (TextView) rowView.findViewById(R.id.tv_jyfw);
			tv_llcount = (TextView) rowView.findViewById(R.id.tv_llcount);
			deleteHolder = (ViewGroup) rowView.findViewById(R.id.holder);
			tv_gzcount = (TextView) rowView.findViewById(R.id.tv_sccount);
		}
	}

	/**
	 * Pairs a shop with the SlideView that currently displays it.
	 */
	public class MessageItem {
		public SlideView slideView;
		public Shop shop;
	}
}
