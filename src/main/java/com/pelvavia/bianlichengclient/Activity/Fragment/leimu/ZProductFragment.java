/*
 * Shows the products of one category in a staggered grid and lets the user open or favourite them.
 * The category title and "shopType" come from the fragment arguments; initListView posts a product
 * query, parses the JSON reply with Gson and builds a ZProductClassAdapter that receives the
 * shared handler. The adapter reports favourite taps to that handler as SC messages. The handler
 * flips the item's isSc at once and sends the change on the application thread pool; if the server
 * reports failure, restoreSc puts the old value back on the handler's thread. Item taps open a
 * detail screen chosen by productType.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.leimu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Adapter.ZProductClassAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.LoginFragment;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangGoodSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangGoodSumbitResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ZProductListResponse;
import com.pelvavia.bianlichengclient.Bean.ZProductItem;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.GoodService;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ZProductFragment extends BaseFragment implements
		View.OnClickListener {

	private BaseActivity mActivity;
	private String TAG = ZProductFragment.class.getSimpleName();

	/**
	 * Set in initLayout and read by every later step, so loadMethod and the callbacks depend on
	 * initLayout having run first.
	 */
	private StaggeredGridView mStaggeredGridView;

	@Override
	public View setContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		return View.inflate(mActivity, R.layout.zfragment_product, null);
	}

	@Override
	public void initLayout(View view) {
		mStaggeredGridView = (StaggeredGridView) view.findViewById(R.id.grid_view);
		TextView tvCategory = (TextView) view.findViewById(R.id.tvCategory);
		tvCategory.setText(getArguments().getString("title"));
		ImageView topBack = (ImageView)view.findViewById(R.id.back_btn);
		topBack.setOnClickListener(this);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		// Created before initListView so the adapter built in onSuccess receives this handler and
		// can post SC messages to it.
		handler = new AppBaseHandler(mActivity) {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ZProductFragment.SC:
					if(BianlichengClientAplication.getInstance().isLogin()){
						ZProductItem zi=(ZProductItem)msg.obj;
						// The request gets the value from before the flip: a favourited item (isSc
						// true) sends op "0" and then shows isSc false; an unfavourited one sends
						// op "1" and shows true.
						ShouchangSumbit(zi.isSc, zi.productId);
						if(zi.isSc){
							zi.isSc = false;
						}else{
							zi.isSc = true;
						}
						
						((ZProductClassAdapter)mStaggeredGridView.getAdapter()).notifyDataSetChanged();
					}else{
						LoginFragment loginFragment = new LoginFragment();
						loginFragment.SetFragment(new ZProductFragment());
						switchFragment(loginFragment, true);
					}
					
					break;

				default:
					break;
				}
			}

		};
		
		initListView();

		mStaggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						ZProductClassAdapter zcaa = (ZProductClassAdapter) mStaggeredGridView.getAdapter();
						ZProductItem zpi = zcaa.getItem(position);

						Intent intent = null;
						Log.d(TAG, "ID:"+zpi.productId);
						// productType picks the screen: "1" passes the id as a String under "ID",
						// "2" passes productId under "ID", and "3" passes it under "productId".
						if(zpi.productType.equals("1")){  //商品详情页
						   intent = new Intent(getActivity(), GoodDetailActivity.class);
						   intent.putExtra("ID", ""+zpi.productId);
						}else if(zpi.productType.equals("2")){  //餐饮详情页
						   intent = new Intent(getActivity(), FoodDetaiActivity.class);
				           intent.putExtra("ID", zpi.productId);
						}else if(zpi.productType.equals("3")){  //电影详情页
						   intent = new Intent(getActivity(), MovieDetailActivity.class);
				           intent.putExtra("productId", zpi.productId);
						}
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_right_in,
		                         R.anim.push_right_out);
					}
				});
	}

	private static final int MSG_LOGIN_SUCCESS = 10;
	public static final int SC = 1;
	
	/**
	 * Runs the network call off the UI thread; sc is the item's state before the user toggled it.
	 */
	public void ShouchangSumbit(final boolean sc, final String  id){
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				ShouchangGoodSumbitRequest req = new ShouchangGoodSumbitRequest();
				req.setUserId(BianlichengClientAplication.getUserId_2());
				req.setProductId(id);
				if(sc){
					req.setOp("0");
				}else{
					req.setOp("1");
				}
				ShouchangGoodSumbitResponse res = GoodService.shouchangGood(req);
				// On success nothing more is done, because the item was already flipped in the UI.
				if (!res.isSuccess()) {
					// The message's "what" is 0, not SC, so the switch in loadMethod drops it
					// after super.handleMessage has run.
					Message msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
					handler.sendMessage(msg);
					// Posted to the handler so restoreSc touches the adapter on the handler's
					// thread rather than the pool thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							restoreSc(id, sc);
						}
					});
				}
				
			}
		});
		
	}
	
	/**
	 * Sets every item whose productId equals id back to sc, the pre-toggle state. Duplicate ids
	 * are all restored.
	 */
	private void restoreSc(String id, boolean sc) {
		ZProductClassAdapter adapter = (ZProductClassAdapter) mStaggeredGridView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ZProductItem item = adapter.getItem(i);
			if (id.equals(item.productId)) {
				item.isSc = sc;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void initListView() {
		// The query filters by "itemType" from the arguments and by the current city code, with an
		// empty name.
		String storeUrl = AppConfig.APIUrl("user",
				"queryProduct");
		AjaxParams storeParams = new AjaxParams();
		storeParams.put("page", "0");
		storeParams.put("pageSize", "0");
		storeParams.put("name", "");
		storeParams.put("itemType", getArguments().getString("shopType"));
		storeParams.put("city", Const.getCityCode());
		new FinalHttp().post(storeUrl, storeParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The response body is treated as a JSON String; each successful reply
						// replaces the grid's adapter.
						ZProductListResponse mZProductListResponse = new Gson()
								.fromJson((String) t,
										ZProductListResponse.class);
						mStaggeredGridView.setAdapter(new ZProductClassAdapter(
								mActivity, mZProductListResponse, getArguments()
										.getString("title"), handler));

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fragment takes the root view's touch events as their listener.
		view.setOnTouchListener(this);
	}
}
