/*
 * Shows the discount bundles ("优惠搭配") offered with one product, and lets the user pick a model for
 * each item and check out a whole bundle. loadMethod installs a main-thread handler and starts
 * queryData, which fetches the bundles on the app's thread pool and hands the result back to that
 * handler so the list is updated on the UI thread. Tapping a product image opens a model and size
 * popup that stores the choice in that Product's selfItem. Tapping a bundle's buy button turns the
 * bundle into a single cart shop and opens the order confirmation screen.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartGoodInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.CartShopInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.listItem;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.ConfirmOrderActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.CartColorSizeSelectPopWindow;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Bean.ListComb;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Wapi.FavorableGoodListRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.FavorableGoodListResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

/**
 * Also listens for touches on its own root view so that taps on empty space do not fall through to
 * whatever lies underneath.
 */
public class GoodFavorableGroupFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener {
	private static final String TAG = GoodFavorableGroupFragment.class.getSimpleName();
	private BaseActivity mActivity;
	private Button callbackButton;
	private Button functionButton;
	private TextView titleTextView;
	private ListView listView;
	private String productId;
	/**
	 * Recreated on every product-image tap; only the most recent popup is referenced.
	 */
	private CartColorSizeSelectPopWindow popWindow;
	// 选中的商品
	private ArrayList<CartShopInfo> cartList;
	/**
	 * The adapter reads this field on every call, so whatever list it currently points to is what
	 * the ListView shows.
	 */
	private ArrayList<ListComb> dataList = new ArrayList<ListComb>();
	// 结果数据查询页码，从1开始
	protected Integer queryPage = 1;
	/**
	 * Message codes for the handler; any other code, such as the 0 sent on failure, reaches only
	 * the base handler.
	 */
	private final int DATA_QUERY_SUCCESS = 1;
	private final int NO_MORE_DATA = 2;
	/**
	 * Makes sure the "all loaded" toast appears at most once, even if NO_MORE_DATA arrives several
	 * times.
	 */
	protected boolean isToastedNoMoreData = false;
	/** 查询无新数据标记,<code>true</code>表示所有数据已加载完 */
	protected boolean noMoreData = false;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		return inflater.inflate(R.layout.fragment_gooddetail_favorable, container,
				false);
	}

	@Override
	public void initLayout(View rootView) {
		Bundle bundle = getArguments();
		// getArguments() must carry a "productId" string; without any arguments this line throws.
		productId = bundle.getString("productId");
		
		callbackButton = (Button) rootView.findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);

		functionButton = (Button) rootView.findViewById(R.id.title_btn_function);
		functionButton.setOnClickListener(this);
		functionButton.setVisibility(View.GONE);

		titleTextView = (TextView) rootView.findViewById(R.id.title_bar_textview);
		titleTextView.setText("优惠搭配");
		
		listView = (ListView) rootView.findViewById(R.id.lv_list_items);
		// The adapter starts empty and only fills once queryData has appended results to dataList
		// and notified it.
		listView.setAdapter(new MultipleLinkAdapter(mActivity));
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		cartList = new ArrayList<CartShopInfo>();
		
		this.handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the thread that owns mActivity's looper, so the adapter and the toast
				// are touched only on the UI thread.
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					((MultipleLinkAdapter) listView.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						if (mActivity != null) {
							Toast.makeText(mActivity, "已加载全部数据！", Toast.LENGTH_LONG).show();
						}
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Resets paging before the first fetch each time loadMethod runs.
		queryPage = 1;
		queryData();
	}
	/** 查询数据 */
	public void queryData() {
		BianlichengClientAplication.getInstance().pool.execute(new Runnable() {
			public void run() {
				Message msg = null;
				FavorableGoodListRequest req = new FavorableGoodListRequest();
				// The request asks for one page of up to 100 bundles for the current city and this
				// fragment's productId.
				req.setPageSize("100");
				req.setPage("1");
				req.setCity(Const.getCityCode());
				req.setProductId(productId);
				final FavorableGoodListResponse res = GoodService.queryFavorableGoods(req);
				if (res.isSuccess()) {
					// The list is appended through handler.post rather than from the pool thread,
					// so the adapter's data changes only on the UI thread. This Runnable is queued
					// before the message below, so it runs first and notifyDataSetChanged sees the
					// new rows.
					handler.post(new Runnable() {
						public void run() {
							dataList.addAll(res.listComb);
						}
					});
					// An empty but successful result counts as the end of the data and triggers
					// the one-time "all loaded" toast.
					if (res.listComb.size()>0) {
						// 成功
						queryPage++;
						msg = handler.obtainMessage(DATA_QUERY_SUCCESS);
					} else {
						// 成功但无结果
						msg = handler.obtainMessage(NO_MORE_DATA);
					}
				} else {
					// 失败
					msg = handler.obtainMessage(0);
					// On failure the server's result description travels as msg.obj under code 0.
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
			mActivity.onBackPressed();
			break;
		// All three image ids lead to the same popup; the Product to edit comes from the tag that
		// Holder.setValue placed on that image.
		case R.id.imageView1:
			setTypeColorPop(v);
			break;
		case R.id.imageView2:
			setTypeColorPop(v);
			break;
		case R.id.imageView3:
			setTypeColorPop(v);
			break;
		case R.id.bt_favorable_group_sure:
			// The button's tag is the ListComb bound to its row in Holder.setValue.
			ListComb item = (ListComb) v.getTag();
			gotoConfirmOrder(item);
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the model and size picker for one product of a bundle, but only for a logged-in user;
	 * otherwise it shows "请先登录".
	 */
	private void setTypeColorPop(View v) {
		cartList.clear();
		if (BianlichengClientAplication.getInstance().isLogin()) {
			final Product p = (Product) v.getTag();
			popWindow = new CartColorSizeSelectPopWindow(mActivity, p.allItem,
					0, 0, p.getLogo(), false, 0, 9);
			popWindow.setOnItemClickListener(new CartColorSizeSelectPopWindow.OnCartPopItemClickListener() {
				@Override
				public void onClickOKPop(Bundle bundle, int position,
						int groupPosition, String str_color, String str_size) {
					// 记录所选型号和数量
					listItem item = bundle.getParcelable("item");
					// The chosen item and its count come back in the Bundle under "item" and
					// "count".
					item.setCount(bundle.getInt("count"));
					// Replaces any earlier choice, so selfItem always holds exactly one entry.
					// Refreshing the list makes setValue show that entry's price.
					p.selfItem = new ArrayList<listItem>();
					p.selfItem.add(item);
					((MultipleLinkAdapter) listView.getAdapter()).notifyDataSetChanged();
				}
			});

			popWindow.showAsDropDown(v);
		} else {
			ToastUtil.show(mActivity, "请先登录");
		}
	}
	
	/**
	 * Every product in the bundle must already have a selected model; the first one without one
	 * stops the checkout with a toast and sends nothing. For a bundle of three with models chosen
	 * for all of them, the result is a single CartShopInfo holding three checked CartGoodInfo
	 * entries.
	 */
	protected void gotoConfirmOrder(ListComb item) {
		cartList.clear();
		ArrayList<CartGoodInfo> goodstList = new ArrayList<CartGoodInfo>();
		for (Product p:item.getListProduct()) {
			if (p.selfItem == null || p.selfItem.size() ==0) {
				ToastUtil.show(mActivity, "请先选择搭配商品的型号和颜色");
				return;
			}
			CartGoodInfo cartGoodInfo = new CartGoodInfo();
			cartGoodInfo.setChecked(true);
			cartGoodInfo.setLogo(p.getLogo());
			cartGoodInfo.setProductId(p.getProductId());
			cartGoodInfo.setProductName(p.getProductName());
			// Product prices are strings here and are converted to doubles for the cart entry.
			cartGoodInfo.setPrice(ViewTools.StringConverDouble(p.getPrice()));
			cartGoodInfo.setOriPrice(ViewTools.StringConverDouble(p.getOriPrice()));
			cartGoodInfo.setSelfItem(p.selfItem);
			goodstList.add(cartGoodInfo);
		}
		CartShopInfo object = new CartShopInfo();
		object.setList(goodstList);
		// The bundle name and shop id stand in as the shop fields, so the confirm screen shows the
		// whole bundle as one shop.
		object.setShopName(item.getCombName());
		object.setShopId(item.getShopId());
		cartList.add(object);
		
		Bundle bundleComment = new Bundle();
		bundleComment.putParcelableArrayList("shops", cartList);
		Intent intent = new Intent(mActivity,ConfirmOrderActivity.class);
		intent.putExtras(bundleComment);
		// The discount factor goes along separately so the confirm screen receives it together
		// with the undiscounted goods.
		intent.putExtra("priceDiscount", item.getPriceDiscount());
		startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 在子控件没有处理点击的时候，禁止消息往底层传递，主要是针对某些列表和网格
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered after the view exists so the root view blocks touches meant for views behind
		// the fragment.
		view.setOnTouchListener(this);
	}
	
	/**
	 * 优惠搭配列表的ListView Adapter
	 */
	public class MultipleLinkAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		/**
		 * 构造函数<br>
		 * 参数:<br>
		 * context 上下文
		 */
		public MultipleLinkAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataList.size();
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
			// Each call inflates a new row and builds a new Holder for it rather than reusing
			// convertView.
			View view = inflater.inflate(R.layout.item_gooddetail_favorable_group, null);
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.fromView(view);
			}
			holder.setValue(dataList.get(position));
			return view;
		}
	}
	/**
	 * 优惠搭配列表中每一项的ViewHolder
	 */
	public class Holder {
		private ImageView iv_image1;
		private ImageView iv_image2;
		private ImageView iv_image3;
		private TextView tv_price1;
		private TextView tv_price2;
		private TextView tv_price3;
		private TextView tv_priceall;
		private Button bt_sureBuy;
		private RelativeLayout rl3;

		/**
		 * 从item布局中查找相应的各个View
		 * @param view
		 * item布局的外层View
		 */
		public void fromView(View view) {
			iv_image1 = (ImageView) view.findViewById(R.id.imageView1);
			iv_image2 = (ImageView) view.findViewById(R.id.imageView2);
			iv_image3 = (ImageView) view.findViewById(R.id.imageView3);
			iv_image1.setOnClickListener(GoodFavorableGroupFragment.this);
			iv_image2.setOnClickListener(GoodFavorableGroupFragment.this);
			iv_image3.setOnClickListener(GoodFavorableGroupFragment.this);
			tv_price1 = (TextView) view.findViewById(R.id.price1);
			tv_price2 = (TextView) view.findViewById(R.id.price2);
			tv_price3 = (TextView) view.findViewById(R.id.price3);
			tv_priceall = (TextView) view.findViewById(R.id.bt_favorable_group_price);
			bt_sureBuy = (Button) view.findViewById(R.id.bt_favorable_group_sure);
			bt_sureBuy.setOnClickListener(GoodFavorableGroupFragment.this);
			// rl3 wraps the third product slot and is hidden for two-product bundles.
			rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
		}

		/**
		 * Fills the row only for bundles of two or three products; any other size leaves the
		 * images and prices as the layout had them and only tags the buy button.
		 */
		public void setValue(ListComb item) {
			Log.d(TAG, "");
			double amout = 0;
			if (item.getListProduct().size() == 3) {
				rl3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						item.getListProduct().get(0).getLogo(), iv_image1);
				imageLoader.displayImage(
						item.getListProduct().get(1).getLogo(), iv_image2);
				imageLoader.displayImage(
						item.getListProduct().get(2).getLogo(), iv_image3);
				iv_image1.setTag(item.getListProduct().get(0));
				iv_image2.setTag(item.getListProduct().get(1));
				iv_image3.setTag(item.getListProduct().get(2));
				// A chosen model's price overrides the product's listed price. For example, prices
				// 10, 20 and 30 with a discount of "0.8" give 60 × 0.8 = 48.0, which is then
				// passed to preciseTwo.
				if (item.getListProduct().get(0).selfItem != null) {
					amout += item.getListProduct().get(0).selfItem.get(0).getPrice();
					tv_price1.setText(""+item.getListProduct().get(0).selfItem.get(0).getPrice());
				} else {
					amout += ViewTools.StringConverDouble(item.getListProduct().get(0).getPrice());
					tv_price1.setText(item.getListProduct().get(0).getPrice());
				}
				if (item.getListProduct().get(1).selfItem != null) {
					amout += item.getListProduct().get(1).selfItem.get(0).getPrice();
					tv_price2.setText(""+item.getListProduct().get(1).selfItem.get(0).getPrice());
				} else {
					amout += ViewTools.StringConverDouble(item.getListProduct().get(1).getPrice());
					tv_price2.setText(item.getListProduct().get(1).getPrice());
				}
				if (item.getListProduct().get(2).selfItem != null) {
					amout += item.getListProduct().get(2).selfItem.get(0).getPrice();
					tv_price3.setText(""+item.getListProduct().get(2).selfItem.get(0).getPrice());
				} else {
					amout += ViewTools.StringConverDouble(item.getListProduct().get(2).getPrice());
					tv_price3.setText(item.getListProduct().get(2).getPrice());
				}
				// The total is the sum of the shown prices multiplied by the bundle's discount
				// factor, parsed from a string.
				double priceall = amout * ViewTools.StringConverDouble(item.getPriceDiscount());
				tv_priceall.setText(""+"￥"+ViewTools.preciseTwo(priceall));
			}
			if (item.getListProduct().size() == 2) {
				// Hides the third slot; its image and tag are left as they were.
				rl3.setVisibility(View.GONE);
				imageLoader.displayImage(
						item.getListProduct().get(0).getLogo(), iv_image1);
				imageLoader.displayImage(
						item.getListProduct().get(1).getLogo(), iv_image2);
				iv_image1.setTag(item.getListProduct().get(0));
				iv_image2.setTag(item.getListProduct().get(1));
				if (item.getListProduct().get(0).selfItem != null) {
					tv_price1.setText(""+item.getListProduct().get(0).selfItem.get(0).getPrice());
					// Assigned rather than added, which starts the sum here; the result matches
					// the three-product path.
					amout = item.getListProduct().get(0).selfItem.get(0).getPrice();
				} else {
					amout = ViewTools.StringConverDouble(item.getListProduct().get(0).getPrice());
					tv_price1.setText(item.getListProduct().get(0).getPrice());
				}
				if (item.getListProduct().get(1).selfItem != null) {
					amout += item.getListProduct().get(1).selfItem.get(0).getPrice();
					tv_price2.setText(""+item.getListProduct().get(1).selfItem.get(0).getPrice());
				} else {
					amout += ViewTools.StringConverDouble(item.getListProduct().get(1).getPrice());
					tv_price2.setText(item.getListProduct().get(1).getPrice());
				}
				double priceall = amout * ViewTools.StringConverDouble(item.getPriceDiscount());
				tv_priceall.setText(""+"￥"+ViewTools.preciseTwo(priceall));
			}
			// Set for every size, so the buy button always checks out the bundle shown in its own
			// row.
			bt_sureBuy.setTag(item);
		}
	}

	/**
	 * Returns the live list that the adapter displays, not a copy.
	 */
	public ArrayList<ListComb> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the list the adapter reads; the ListView changes only after the adapter is next
	 * notified, and later fetches append to the new list.
	 */
	public void setDataList(ArrayList<ListComb> dataList) {
		this.dataList = dataList;
	}

}
