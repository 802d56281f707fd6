/*
 * Shows a paged list of products related to the product id passed in the arguments, and lets the
 * user jump to one of them. loadMethod creates the handler first and then calls queryData, because
 * the worker thread posts its result through that handler. The worker runs the request on the
 * shared pool, and the handler appends each non-empty page to dataList and refreshes the adapter
 * on the main thread. A tapped row either passes its id back to the host detail activity or opens
 * a food or movie detail screen, depending on its product type.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.content.Context;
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

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeOtherGoodListRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeOtherGoodListResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;

import java.util.ArrayList;
import java.util.Collection;

public class GoodSeeFragment extends BaseFragment implements View.OnClickListener {
	private final static String TAG = GoodSeeFragment.class.getSimpleName();
	/**
	 * This id comes from the "productId" argument and is sent with every request, so the fragment
	 * must be created with an arguments bundle holding it.
	 */
	private String productId;

	private Button callbackButton;
	private Button functionButton;
	private TextView titleTextView;
	private ListView listView;
	/**
	 * This list is shared by the adapter, the click listener and the handler, and it is only
	 * appended to inside handleMessage.
	 */
	private ArrayList<Product> dataList = new ArrayList<Product>();

	/**
	 * The page counter starts at 1 and is only advanced after a non-empty page, so a first reply
	 * of 10 items moves it to 2.
	 */
	protected Integer queryPage = 1;
	private final int DATA_QUERY_SUCCESS = 1;
	private final int NO_MORE_DATA = 2;

	/**
	 * Keeps the end-of-list toast to a single showing, while noMoreData is set every time an empty
	 * page arrives.
	 */
	protected boolean isToastedNoMoreData = false;
	protected boolean noMoreData = false;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gooddetail_see, container,
				false);
	}

	@Override
	public void initLayout(View view) {
		productId = getArguments().getString("productId");
		callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		functionButton = (Button) view.findViewById(R.id.title_btn_function);
		functionButton.setOnClickListener(this);
		functionButton.setVisibility(View.GONE);
		titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
		titleTextView.setText("\u770b\u4e86\u53c8\u770b");

		listView = (ListView) view.findViewById(R.id.lv_list_items);
		// The adapter reads dataList directly, so addAll followed by notifyDataSetChanged is
		// enough to show new rows.
		listView.setAdapter(new MultipleLinkAdapter(getActivity()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Product item = dataList.get(position);
				Log.d(TAG, "ID:" + item.getProductId());
                // Types "1" and empty or null both hand the id to the host and close this
                // fragment, so the cast needs a GoodDetailActivity host. Type "2" sends the id
                // under "ID" while type "3" uses "productId", and any other type does nothing.
                if("1".equals(item.productType)){
                    ((GoodDetailActivity)getActivity()).setId(""+dataList.get(position).getProductId());
                    goBack();
                }else if("2".equals(item.productType)){
                	Intent intent = new Intent(getActivity(),FoodDetaiActivity.class);
	   				intent.putExtra("ID", ""+item.getProductId());
	   				getActivity().startActivity(intent);
				}else if("3".equals(item.productType)){
                	Intent intent = new Intent(getActivity(),MovieDetailActivity.class);
	   				intent.putExtra("productId", ""+item.getProductId());
	   				getActivity().startActivity(intent);
				}else if(item.productType == null || item.productType.length() == 0){
                    ((GoodDetailActivity)getActivity()).setId(""+dataList.get(position).getProductId());
                    goBack();
                }
			}
		});
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		// The handler is assigned before queryData runs, because the worker calls
		// handler.obtainMessage.
		handler = new AppBaseHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					// msg.obj holds response.list, which the worker placed there for
					// DATA_QUERY_SUCCESS.
					dataList.addAll((Collection<Product>) msg.obj);
					((MultipleLinkAdapter) listView.getAdapter())
							.notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						Toast.makeText(getActivity(), "\u5df2\u52a0\u8f7d\u5168\u90e8\u6570\u636e\uff01",
								Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				default:
					break;
				}

				// Other codes, such as the 0 sent on failure, are left to the base handler.
				super.handleMessage(msg);
			}
		};
		queryPage = 1;
		queryData();
	}

	public  void queryData() {
		// The request runs on the application pool, off the main thread, and only the Message
		// brings its result back.
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = null;
				SeeOtherGoodListRequest request = new SeeOtherGoodListRequest();
				request.setPageSize("10");
				request.setPage(queryPage.toString());
				request.setCity(Const.getCityCode());
				request.setProductId(productId);
				SeeOtherGoodListResponse response = GoodService.querySeeOtherGoods(request);
				// A successful but empty page means the end of the list and produces NO_MORE_DATA.
				if (response.isSuccess()) {
					if (response.list.size() > 0) {
						// The counter is advanced on the worker thread before the message is sent,
						// so the next call asks for the following page.
						queryPage++;
						msg = handler.obtainMessage(DATA_QUERY_SUCCESS);
						msg.obj = response.list;
					} else {
						msg = handler.obtainMessage(NO_MORE_DATA);
					}
				} else {
					// failure: the base handler shows the result description
					msg = handler.obtainMessage(0);
					msg.obj = response.getResultDesc();
				}
				// This delivers the message to handleMessage on the handler's thread.
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the exit button is handled here, since the function button is hidden in initLayout.
		case R.id.title_btn_exit:
			goBack();
			break;
		}
	}

	public class MultipleLinkAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MultipleLinkAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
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
			// Every id is 0, so the click listener uses position to find the product.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, so getTag finds no Holder and a new one is built and
			// filled.
			View currentView = inflater
					.inflate(R.layout.item_new_product, null);
			Holder holder = (Holder) currentView.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.fromView(currentView);
			}
			holder.setValue(dataList.get(position));
			return currentView;
		}
	}

	public class Holder {
		private ImageView iv_goods_ic;
		private TextView goodsName;
		private TextView goodsIntro;
		private TextView price;
		private TextView orginalPrice;
		private TextView buyCount;
		private TextView killTime;

		public void fromView(View v) {
			iv_goods_ic = (ImageView) v.findViewById(R.id.iv_goods_ic);
			goodsName = (TextView) v.findViewById(R.id.tv_goods_name);
			goodsIntro = (TextView) v.findViewById(R.id.tv_goods_intro);
			price = (TextView) v.findViewById(R.id.tv_price);
			orginalPrice = (TextView) v.findViewById(R.id.tv_orginal_price);
			buyCount = (TextView) v.findViewById(R.id.buy_count);
			killTime = (TextView) v.findViewById(R.id.miaosha_time);
		}

		public void setValue(Product pd) {
			// imageLoader is not declared in this class, and it loads the logo URL into the icon
			// view.
			imageLoader.displayImage(pd.getLogo(), iv_goods_ic);

			goodsName.setText(pd.getProductName());
			goodsIntro.setText(pd.getProductDesc());
			price.setText("\uffe5"+pd.getPrice());
			orginalPrice.setText("\u539f\u4ef7\uff1a"+pd.getOriPrice());
			buyCount.setText(pd.getSuccCount());
		}
	}

	public ArrayList<Product> getDataList() {
		return dataList;
	}

	/**
	 * This replaces the list reference, and the adapter, the listener and the handler all read the
	 * field at call time, so they all switch to the new list.
	 */
	public void setDataList(ArrayList<Product> dataList) {
		this.dataList = dataList;
	}
}
