/*
 * Shows two category lists side by side, store types and goods types, each filled by its own POST
 * keyed by the current city code, with two buttons toggling which list is visible. Tapping a store
 * type pushes a ShopListCategorieFragment. Goods-list taps come back from GoodsClassAdapter as
 * messages to the shared handler, which either pushes a ZProductFragment or starts a detail
 * activity. loadMethod builds that handler before calling initListView, because the goods adapter
 * created in the request callback is handed the handler.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.leimu;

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
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Adapter.GoodsClassAdapter;
import com.pelvavia.bianlichengclient.Activity.Adapter.StoreCategoryAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.SearchGoodsFragment;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.ZStoreCategoryListResponse;
import com.pelvavia.bianlichengclient.Bean.ZCommonItem;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** 
 * 商品 类目 Fragment
 */
public class CommodityCategorieFragment extends BaseBackFragment implements View.OnClickListener {
	private static String TAG = CommodityCategorieFragment.class.getSimpleName();

	private Button btStoreClass,btGoodsClass;
	private ListView lvStoreClass,lvGoodsClass;
	/**
	 * Set in setContentView, so the host activity must be a BaseActivity; used as context and to
	 * switch fragments inside R.id.rl_commodity.
	 */
	private BaseActivity mActviity;
	/**
	 * Receives ITEM_CLICK and ITEM_DETAL_CLICK messages posted by GoodsClassAdapter; must exist
	 * before the goods adapter is built.
	 */
	private Handler handler;
	
	@Override
	public View setContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.commodity_categories_fragment, null);
		mActviity = (BaseActivity) getActivity();
		return view;
	}

	@Override
	public void initLayout(View view) {
		btStoreClass = (Button) view.findViewById(R.id.bt_store_class);
		btGoodsClass = (Button) view.findViewById(R.id.bt_goods_class);
		lvStoreClass = (ListView) view.findViewById(R.id.lv_store_class);
		lvGoodsClass = (ListView) view.findViewById(R.id.lv_goods_class);
		ImageView topBack = (ImageView)view.findViewById(R.id.back_btn);
		Button title_btn_function = (Button) view.findViewById(R.id.title_btn_function);
		title_btn_function.setOnClickListener(this);
		// Only the store list starts visible, making store types the default tab.
		lvGoodsClass.setVisibility(View.GONE);
		btStoreClass.setOnClickListener(this);
		btGoodsClass.setOnClickListener(this);
		topBack.setOnClickListener(this);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		// Assigned before initListView runs, so the goods request callback passes a non-null
		// handler to its adapter.
		handler = new AppBaseHandler(mActviity) {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GoodsClassAdapter.ITEM_CLICK:// 商品的点击事件
					ZCommonItem mGoodItem = (ZCommonItem) msg.obj;
					// A category whose size string is "0" is ignored; any other value opens its
					// product list with the category name as title and itemType as shopType.
					if (!mGoodItem.size.equals("0")) {
						 ZProductFragment mZProductFragment = new ZProductFragment();
						 Bundle args=new Bundle();
						 args.putString("title", mGoodItem.itemName);
						args.putString("shopType", mGoodItem.itemType);
						mZProductFragment.setArguments(args);
						 mActviity.switchContent(mZProductFragment, true, R.id.rl_commodity);
					}
					break;
				case GoodsClassAdapter.ITEM_DETAL_CLICK:
					String prodcutId = (String) msg.obj;
					Intent intent =null;
					// arg1 picks the target: 1 opens goods detail and 2 opens food detail, both
					// with extra "ID"; 3 opens movie detail with extra "productId".
					if(msg.arg1==1){//跳转到 商品详情界面
						intent = new Intent(getActivity(), GoodDetailActivity.class);
						intent.putExtra("ID", ""+prodcutId);
						
					}else{
						if(msg.arg1==2){//饮食
							intent = new Intent(getActivity(), FoodDetaiActivity.class);
							intent.putExtra("ID", ""+prodcutId);
							
						}else if(msg.arg1==3){//电影
							
							intent = new Intent(getActivity(), MovieDetailActivity.class);
							intent.putExtra("productId", ""+prodcutId);
							
						}
					}
					startActivity(intent);
					// Applies the slide-in animation to the activity just started.
					getActivity().overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					break;
				default:
					break;
				}
			}
		};

		initListView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn://返回
			onBackPressed();
			break;
		case R.id.bt_store_class://商户类型
			// false marks the store button as checked and the goods button as unchecked.
			setButtonBg(false);
			lvGoodsClass.setVisibility(View.GONE);
			lvStoreClass.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_goods_class://商品类型
			setButtonBg(true);
			lvGoodsClass.setVisibility(View.VISIBLE);
			lvStoreClass.setVisibility(View.GONE);
			break;
		case R.id.title_btn_function://进入搜索 
			SearchGoodsFragment sgFragment = new SearchGoodsFragment();
			Bundle sgArgs=new  Bundle();
			// FLAG_LEI_MU tells the search fragment it was opened from the category screen.
			sgArgs.putInt("flag", SearchGoodsFragment.FLAG_LEI_MU);
			sgFragment.setArguments(sgArgs);
			mActviity.switchContent(sgFragment, true, R.id.rl_commodity);
			break;
		default:
			break;
		}
	}
	/**
	 * 设置 按钮背景
	 * @param isGoodsCheck
	 */
	private void setButtonBg(boolean isGoodsCheck){
		// Exactly one of the two buttons gets a "check" background at a time.
		if(isGoodsCheck){
			btGoodsClass.setBackgroundResource(R.drawable.goods_class_check_bg);
			btStoreClass.setBackgroundResource(R.drawable.store_categry_bg);
		}else{
			btGoodsClass.setBackgroundResource(R.drawable.goods_class_bg);
			btStoreClass.setBackgroundResource(R.drawable.store_categry_check_bg);
		}
	}

	/**
	 * Sends two independent requests whose callbacks may finish in either order; each fills only
	 * its own list.
	 */
	private void initListView() {
		final String storeUrl = AppConfig.APIUrl("user", "queryItemShop");
		AjaxParams storeParams = new AjaxParams();
		storeParams.put("city", Const.getCityCode());
		FinalHttp fh = new FinalHttp();
		fh.post(storeUrl, storeParams, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The raw response is treated as a JSON string and parsed into a category list for
				// the store adapter.
				final ZStoreCategoryListResponse mShopListResponse = new Gson()
						.fromJson((String) t,
								ZStoreCategoryListResponse.class);
				// 商家类型
				lvStoreClass.setAdapter(new StoreCategoryAdapter(getActivity(), mShopListResponse));

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

		// Reads the tapped item back from whatever adapter the list currently has, so clicks only
		// matter once the store request has succeeded.
		lvStoreClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ZCommonItem mStoreItem = (ZCommonItem) lvStoreClass
						.getAdapter().getItem(position);
				// Same size rule as goods categories: "0" means no navigation; otherwise the store
				// list for that itemType is pushed.
				if (!mStoreItem.size.equals("0")) {
					 ShopListCategorieFragment cfFragment = new
					 ShopListCategorieFragment();
					 Bundle args=new Bundle();
					 args.putString("title", mStoreItem.itemName);
					args.putString("shopType", mStoreItem.itemType);
					cfFragment.setArguments(args);
					 mActviity.switchContent(cfFragment, true,R.id.rl_commodity);
				}
			}
		});
		// 商品类型
		final String goodUrl = AppConfig.APIUrl("user", "queryItemProduct");
		AjaxParams goodParams = new AjaxParams();
		goodParams.put("city", Const.getCityCode());
		FinalHttp fh1 = new FinalHttp();
		fh1.post(goodUrl, goodParams, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "====类目的商品信息====" + t);
				ZStoreCategoryListResponse mShopListResponse = new Gson()
						.fromJson((String) t,
								ZStoreCategoryListResponse.class);
				// Passing the handler lets taps inside the goods list reach the switch in
				// loadMethod.
				lvGoodsClass.setAdapter(new GoodsClassAdapter(mActviity,
						mShopListResponse,handler));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	/**
	 * Always consumes the back press and leaves through goBack with the host activity.
	 */
	@Override public boolean onBackPressed() {
		Log.d(TAG, "---onBackPressed==");

		goBack(mActviity);
		return true;

	}
}
