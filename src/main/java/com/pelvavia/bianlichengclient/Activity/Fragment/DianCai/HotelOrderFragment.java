/*
 * Lists one shop's dishes and keeps a running total of what the user picked. initLayout reads
 * shopId, title and flag_content from the arguments; loadMethod creates the handler, then
 * queryDishes fetches the dishes on a pool thread and stores the response in dishesListRes. On
 * success the handler installs a HotelOrderAdapter with this fragment as its listener, and the
 * adapter's plus and minus buttons call setFoods, which updates FoodList and the bottom bar. The
 * order button hands FoodList to ConfirmFoodFragment for a logged-in user and opens the login
 * fragment otherwise.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Adapter.HotelOrderAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.FoodProduct;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.DishesListQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.DishesListQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.LoginFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.FoodService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

public class HotelOrderFragment extends BaseFragment implements
		View.OnClickListener,HotelOrderAdapter.SetFoodsListener {
	private ListView mListView;
	private DishesListQueryResponse dishesListRes;
	private static final String TAG = HotelOrderFragment.class
			.getSimpleName();
	private RelativeLayout rlBootom;
	private TextView tv_food_count,tv_food_price,tv_top_title;
	/**
	 * Holds each picked dish once; the per-dish quantity lives in its count field, which setFoods
	 * expects already changed by the caller.
	 */
	private ArrayList<FoodProduct> FoodList;
	private static final int MSG_DISHES_SUCCESS = 1;
	private String mTitle,shopId;
	/**
	 * Replaced by the "flag_content" argument in initLayout and passed on to ConfirmFoodFragment.
	 */
	private int flagContent=-1;
	private BianlichengClientAplication ctx = BianlichengClientAplication.getInstance();
	protected BaseActivity mActivity;

	

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.hotel_order_fragment,
				null);
		mActivity = (BaseActivity) getActivity();
		return view;
	}

	@Override
	public void initLayout(View view) {
		FoodList = new ArrayList<FoodProduct>();
		mListView = (ListView) view.findViewById(R.id.lv);
		tv_food_count = (TextView) view.findViewById(R.id.tv_food_count);
		tv_food_price = (TextView) view.findViewById(R.id.tv_food_price);
		rlBootom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
		// The totals bar stays hidden until setFoods sees a non-zero count.
		rlBootom.setVisibility(View.GONE);
		shopId = getArguments().getString("shopId");
		flagContent = getArguments().getInt("flag_content");
		mTitle = getArguments().getString("title");
		initTop(view);
		view.findViewById(R.id.btn_order_food).setOnClickListener(this);

	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		// Created before queryDishes because the worker thread sends its result to this handler.
		handler = new AppBaseHandler(getActivity()) {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MSG_DISHES_SUCCESS:
					// An empty menu shows a toast and returns before super.handleMessage, so the
					// list stays without an adapter.
					if (dishesListRes.list == null
							|| dishesListRes.list.size() == 0) {
						ToastUtil.show(mActivity, "该店铺当前还没有菜可点哦，请选择别家店铺！");
						return;
					}
					// 食品分类列表 adapter
					 mListView.setAdapter(new HotelOrderAdapter(mActivity,
					 dishesListRes,HotelOrderFragment.this));
					
					break;
				}
				super.handleMessage(msg);
			}
		};

		queryDishes();
	}

	private void queryDishes() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				DishesListQueryRequest req = new DishesListQueryRequest();
				req.setCity(Const.getCityCode());
				req.setShopId(shopId);
				req.setPage("0");
				req.setPageSize("0");
				dishesListRes = FoodService.queryDishesList(req);

				Message msg = Message.obtain();
				// A null response sends no message at all, so the screen stays empty with no
				// notice.
				if (dishesListRes != null) {
					if (dishesListRes.isSuccess()) {
						msg.what = MSG_DISHES_SUCCESS;
						msg.obj = dishesListRes;
					} else {
						Log.d(TAG, "RESPONSE ERROR");
						msg.what = 0;
						msg.obj = dishesListRes.getResultDesc();
					}

					handler.sendMessage(msg);
				}

			}
		});
	}

	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		tv_top_title = (TextView) view.findViewById(R.id.title_bar_textview);
		tv_top_title.setText(mTitle);

		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_food:
			// Ordering needs at least one picked dish and a logged-in user.
			if(FoodList !=null && FoodList.size() != 0){
				if(ctx.isLogin() ){
					ConfirmFoodFragment fragment = new ConfirmFoodFragment();
					Bundle args = new Bundle();
					args.putString("title", mTitle);
					args.putInt("flag_content", flagContent);
					fragment.setArguments(args );
					fragment.setFoodList(FoodList);
					this.switchFragment(fragment);
				} else {
					mActivity.switchContent(new LoginFragment(), true, R.id.fl_hotel_food);
				
				}
			}else{
				ToastUtil.show(mActivity, "您还没有点菜，请先点菜！");
			}
			break;
		case R.id.title_btn_exit:
			goBack();
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setFoods(int position,boolean reduce) {
		int count = 0;
		float price = 0;
		// 如果是减号的操作
		if(reduce){
			Log.d(TAG, "是减号index=="+FoodList.indexOf(dishesListRes.list.get(position)));
			if (FoodList.indexOf(dishesListRes.list.get(position)) > -1) {
				if (dishesListRes.list.get(position).count < 1) {
					FoodList.remove(dishesListRes.list.get(position));
				}
			}
		}else {//加号操作
			Log.d(TAG, "不是减号index="+FoodList.indexOf(dishesListRes.list.get(position)));
			// Adding only when absent keeps repeated plus taps from listing a dish twice; its
			// quantity grows through count instead.
			if (FoodList.indexOf(dishesListRes.list.get(position)) == -1) {
				FoodList.add(dishesListRes.list.get(position));
				Log.d(TAG, "add index位置"+FoodList.indexOf(dishesListRes.list.get(position)));
			}
		}

		// Each dish adds count times the price of its first item, e.g. counts 2 at 12.5 and 1 at 8
		// give count 3 and price 33.0, shown as "￥33.0".
		for (FoodProduct f : FoodList) {
			count += f.count;
			price += f.getAllItem().get(0).getPrice() * f.count;

		}
		if (count == 0)
			rlBootom.setVisibility(View.GONE);
		else
			rlBootom.setVisibility(View.VISIBLE);
		tv_food_count.setText(count + "");
		tv_food_price.setText("￥" + price);
	}

}
