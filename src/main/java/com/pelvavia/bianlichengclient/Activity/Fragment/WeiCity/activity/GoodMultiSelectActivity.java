/*
 * Shows a paged list of products, each with a checkbox, and keeps the set of checked product ids,
 * seeded from ids passed in the launching intent. onCreate wires the views and a UI-thread
 * handler, then calls queryData, which fetches one page on a shared thread pool and reports back
 * through that handler. Fetched rows are appended to dataList, which the adapter reads, and each
 * row's checkbox writes into selected through onCheckedChanged. Each call to queryData loads the
 * next page until the service returns an empty list.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.Product;
import com.pelvavia.bianlichengclient.Bean.Wapi.ProductListRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ProductListResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;
import com.pelvavia.bianlichengclient.Util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GoodMultiSelectActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView tv_title;

	private Button btn_submit;
	private ListView lv_listview;
	private ImageView btn_back;

	private final String TAG = GoodMultiSelectActivity.class.getSimpleName();
	
	private final int DATA_QUERY_SUCCESS = 1;
	private final int NO_MORE_DATA = 2;
	protected boolean noMoreData = false;
	/**
	 * Makes sure the end-of-data toast is shown at most once per activity instance.
	 */
	protected boolean isToastedNoMoreData = false;
	protected ArrayList<Product> dataList = new ArrayList<Product>();
	/**
	 * Page number sent in the next request; it starts at 1 and goes up on the worker thread after
	 * each non-empty page.
	 */
	protected Integer queryPage = 1;
	
	/**
	 * Ids are kept as strings, the same form setValues builds with String.valueOf, so ids from the
	 * intent array and ids from checkbox tags compare equal.
	 */
	protected Set<String> selected = new HashSet<String>();
	
	private boolean isForResult = false;
	public static final String ARG_FOR_RESULT = "FOR_RESULT";

	public static final String ARG_TITLE = "title";
	public static final String ARG_DATA = "data";

	public static final String RES_VALUES = "values";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_select);
		
		Intent intent = getIntent();
		// Defaults to false when the extra is missing.
		isForResult = intent.getBooleanExtra(ARG_FOR_RESULT, false);
		
		String title = intent.getStringExtra(ARG_TITLE);
		String[] data = intent.getStringArrayExtra(ARG_DATA);
		
		// Without an ARG_DATA array the selection starts empty.
		if (data != null) {
			for (String pid : data) {
				selected.add(pid);
			}
		}
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_submit = (Button) findViewById(R.id.title_btn_function);
		
		if (title != null) {
			tv_title.setText(title);
		}
		
		// Only when not launched for a result does the submit button get this activity as its
		// click listener; otherwise it stays hidden but keeps its space in the layout.
		if (!isForResult) {
			btn_submit.setOnClickListener(GoodMultiSelectActivity.this);
		} else {
			btn_submit.setVisibility(View.INVISIBLE);
		}
		
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter());

		btn_back = (ImageView) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
		
		
		// DATA_QUERY_SUCCESS refreshes the list, NO_MORE_DATA shows the toast once, and any other
		// code, such as 0 from a failed query, falls through to the base handler only.
		handler = new AppBaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					((MyAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						Toast.makeText(GoodMultiSelectActivity.this, "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				}
				
				super.handleMessage(msg);
			}
		};
		
		// Resetting to 1 makes the first request fetch page 1.
		queryPage = 1;
		queryData();
	}


	/**
	 * Example: the first call sends page "1"; if 10 products come back, queryPage becomes 2 and
	 * DATA_QUERY_SUCCESS is sent, while a later call that gets 0 products sends NO_MORE_DATA and
	 * leaves the page unchanged.
	 */
	public void queryData() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				
				ProductListRequest req = new ProductListRequest();
				req.setPage(queryPage.toString());
				
				ProductListResponse res = GoodService.queryProduct(req);
				if (res.isSuccess()) {
					// Rows are appended on the UI thread through the handler, ahead of the
					// message sent below that tells the adapter.
					final ProductListResponse pageRes = res;
					// Posted before the message below on the same handler, so the rows are in
					// dataList by the time notifyDataSetChanged runs.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dataList.addAll(pageRes.getList());
						}
					});
					
					if (res.getList().size() > 0) {
						queryPage++;
						msg = handler.obtainMessage(DATA_QUERY_SUCCESS);
					} else {
						msg = handler.obtainMessage(NO_MORE_DATA);
					}
				} else {
					// A failed query sends code 0 with the service's result description in obj.
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				
				msg.sendToTarget();
			}
		});
	}

	public void onClick(View v) {
		int btnId = v.getId();
		switch (btnId) {
		default:
			break;
		}
	}
	
	class MyAdapter extends BaseAdapter {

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
			
			// A new row is inflated for every position and convertView is not used, so getTag
			// returns null and a new Holder is built each time.
			View view = getLayoutInflater().inflate(R.layout.list_item_good_select, null);
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder();
				// Passing the activity as listener routes every checkbox toggle to
				// onCheckedChanged.
				holder.fromView(view, GoodMultiSelectActivity.this);
				view.setTag(holder);
			}
			
			Product data = dataList.get(position);
			holder.setValues(data);
			
			return view;
		}
	}
	
	public class Holder {
		private ImageView image;
		private CheckBox checkBox;
		private TextView subject;
		private TextView desc;
		private TextView oriPrice;
		private TextView price;
		private TextView broughtCount;

		public void fromView(View view, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
			image = (ImageView) view.findViewById(R.id.iv_item_image);
			checkBox = (CheckBox) view.findViewById(R.id.cb_item_checked);
			checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
			subject= (TextView) view.findViewById(R.id.tv_item_subject);
			desc = (TextView) view.findViewById(R.id.tv_itm_description);
			price = (TextView) view.findViewById(R.id.tv_item_discount_price);
			oriPrice= (TextView) view.findViewById(R.id.tv_item_oriPrice);
			broughtCount= (TextView) view.findViewById(R.id.tv_item_brought_count);
		}

		public void setValues(Product data) {
			String pid = String.valueOf(data.getProductId());
			// The tag must be set before setChecked, because setChecked(true) fires
			// onCheckedChanged, which reads the tag to learn the product id.
			checkBox.setTag(pid);
			
			// The box is only ever set checked here, for ids already in selected.
			if (selected.contains(pid)) {
				checkBox.setChecked(true);
			}
			
			// The logo is requested only when its URL string is non-empty.
			if (!StringUtils.isEmpty(data.getLogo())) {
				imageLoader.displayImage(data.getLogo(), image);
			}
			
			subject.setText(data.getProductName());
			desc.setText(data.getProductDesc());
			price.setText("￥" + data.getPrice());
			oriPrice.setText("原价：" + data.getOriPrice());
			broughtCount.setText(data.getSuccCount() + "人买");
		}
	}


	@Override
	public void initLayout() {
		
	}
	
	@Override
	public void loadMethod() {
		
	}


	@Override
	public void initListener() {
		
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the product id that setValues stored as the tag; since selected is a HashSet,
		// checking an id twice still leaves a single entry.
		String pid = buttonView.getTag().toString();
		if (isChecked) {
			selected.add(pid);
		} else {
			selected.remove(pid);
		}
	}
}
