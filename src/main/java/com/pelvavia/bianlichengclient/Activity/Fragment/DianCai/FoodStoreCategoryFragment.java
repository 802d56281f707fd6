/*
 * Lists food store categories for the current city. loadMethod posts the city code to the
 * user/queryCgItemShop endpoint and parses the reply with Gson. Only then does it set a
 * StoreCategoryAdapter on the list, so the list is empty until the reply arrives. Tapping a
 * category either shows a toast or switches to a FoodStoreFragment in category mode, passing the
 * category's name and type as arguments.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.Activity.Adapter.StoreCategoryAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.View.SlideShowView;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.Wapi.ZStoreCategoryListResponse;
import com.pelvavia.bianlichengclient.Bean.ZCommonItem;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 点菜分类
 */
public class FoodStoreCategoryFragment extends BaseFragment implements
		View.OnClickListener {
	private static final int INDEX_AD_SUCCESS = 1;
	private static final int INDEX_COLUMN_SUCCESS = 2;
	private static final String TAG = FoodStoreCategoryFragment.class
			.getSimpleName();
	private ListView mListView;
	private SlideShowView adView;
	private Handler handler = null;
	private String[] arrayClass = { "01中餐", "02西餐", "03快餐", "04火锅", "05汤锅",
			"06干锅", "07海鲜", "08排档", "09川菜", "10甜点" };

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(),
				R.layout.food_storecategoryfragment, null);
	}

	@Override
	public void initLayout(View view) {
		mListView = (ListView) view.findViewById(R.id.lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header view is added, so the click position maps straight to the adapter's
				// item.
				ZCommonItem mStoreItem = (ZCommonItem) mListView.getAdapter()
						.getItem(position);
				// A category whose size is "0" only shows a toast. Otherwise the store list opens
				// with the category's title, item type and the category mode.
				if (mStoreItem.size.equals("0")) {
					ToastUtil.show(ctx, "当前还没有这类数据！");
				} else {
					FoodStoreFragment cfFragment = new FoodStoreFragment();
					Bundle args = new Bundle();
					args.putString("title", mStoreItem.itemName);
					args.putString("itemType", mStoreItem.itemType);
					// These key names must match the ones FoodStoreFragment reads from its
					// arguments; renaming one side breaks the hand-off.
					args.putInt("flag_content", FoodStoreFragment.CATEGORY_FRAGMENT);
					cfFragment.setArguments(args);
					switchFragment(cfFragment);
				}
			}
		});
		initTop(view);

	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

		loadStoreCategory();

	}

	private void loadStoreCategory() {
		String url = AppConfig.APIUrl("user", "queryCgItemShop");
		AjaxParams params = new AjaxParams();
		// The city code from Const is the only request parameter, so the categories returned
		// depend on it.
		params.put("city", Const.getCityCode());
		FinalHttp fhHttp = new FinalHttp();
		fhHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "加载点菜10大类数据t====" + t);
				ZStoreCategoryListResponse mShopListResponse = new Gson()
						.fromJson((String) t,
								ZStoreCategoryListResponse.class);
				// A new adapter is built on every successful reply, replacing the previous one
				// along with its data.
				mListView.setAdapter(new StoreCategoryAdapter(getActivity(),
						mShopListResponse));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failures are only logged, leaving the list without an adapter and therefore
				// empty.
				Log.d(TAG, "加载点菜10大类失败==errono==" + errorNo);
			}
		});
	}

	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView top_title = (TextView) view
				.findViewById(R.id.title_bar_textview);

		// Only the back button gets this fragment as listener; the right button is hidden.
		top_title.setText("店铺分类");
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Back calls goBack, while the title_btn_function branch hands back handling to the
		// activity.
		switch (v.getId()) {
		case R.id.title_btn_function:
			getActivity().onBackPressed();
			break;
		case R.id.title_btn_exit:
			goBack();
			break;
		default:
			break;
		}

	}

}
