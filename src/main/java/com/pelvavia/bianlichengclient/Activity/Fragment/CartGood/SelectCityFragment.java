/*
 * Second step of an address picker hosted by ModifyShippingAddressActivty. It lists the cities of
 * the province stored in the host's getUserAdress() object, under a header button that shows the
 * province name and goes back. loadMethod queries with flag 2. Tapping a city writes its code and
 * name into the shared address object and swaps SelectCodeFragment into R.id.ll_mody_shiping. The
 * root view consumes all touches, so views beneath the fragment receive none.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Adapter.SelectCityAdapter;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryAreaAddressResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.ModifyShippingAddressActivty;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择城市fragment
 *
 */
public class SelectCityFragment extends BaseFragment implements View.OnTouchListener {

	/**
	 * Set by casting the host in setContentView. Any other host activity throws a
	 * ClassCastException.
	 */
	private ModifyShippingAddressActivty mActivity;

	private ListView lv;

	protected String TAG = "SelectCityFragment";

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_city, container, false);
		mActivity = (ModifyShippingAddressActivty) getActivity();
		return view;
	}

	@Override
	public void initLayout(View view) {
		mActivity.isfinish = true;
		lv = (ListView) view.findViewById(R.id.lv_select_city);

		initHeaderView(view);
		TextView title = (TextView) view.findViewById(R.id.title_bar_textview);
		title.setText("选择市级");

		view.findViewById(R.id.title_btn_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void initHeaderView(View view) {
		View headerview = View.inflate(mActivity, R.layout.headerview_address, null);
		Button tv = (Button) headerview.findViewById(R.id.tv_city);
		// The province name comes from the shared address object filled in by the earlier step.
		tv.setText(mActivity.getUserAdress().proName);
		// The header is added here, before the adapter that arrives later in the query callback.
		// This makes it row 0 of the list.
		lv.addHeaderView(headerview);
		// Hides ll_1, so only the province button shows at this step.
		headerview.findViewById(R.id.ll_1).setVisibility(View.GONE);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "=====onclcil====");
				// Tapping the province name returns to the previous step.
				goBack();
			}
		});
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		queryCity(2);
	}

	/**
	 * 查询城市
	 * 
	 * @param flag
	 */
	private void queryCity(int flag) {
		String url = AppConfig.APIUrl("user", "queryAreaAddress");
		AjaxParams params = new AjaxParams();
		params.put("flag", flag + "");
		// Uses the province code kept in the shared address. Unlike the activity's spinners, page
		// and pageSize are sent as "0".
		params.put("province", mActivity.getUserAdress().pro);
		params.put("city", "");
		params.put("page", "0");
		params.put("pageSize", "0");

		FinalHttp fh = new FinalHttp();
		fh.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "查询城市数据==" + t);
				final QueryAreaAddressResponse res = new Gson().fromJson((String) t, QueryAreaAddressResponse.class);

				// res.address is captured by the click listener below, so clicks index into this
				// same list.
				lv.setAdapter(new SelectCityAdapter(getActivity(), res.address));

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The header counts as a row here, so taps on it are ignored and list rows
						// map to position - 1. For example, position 1 is res.address index 0.
						if (position < lv.getHeaderViewsCount()) {
							return;
						}
						SelectCodeFragment fragment = new SelectCodeFragment();
						mActivity.getUserAdress().city = res.address.get(position - 1).code;
						mActivity.getUserAdress().cityName = res.address.get(position - 1).value;
						// The shared address is updated before the switch, so SelectCodeFragment
						// reads this city code when it runs its query.
						mActivity.switchFragmentContent(fragment, true, R.id.ll_mody_shiping);
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "查询城市失败==" + t + "==errorNo==" + errorNo + "--strMsg==" + strMsg);
			}
		});
	}

	// 拦截触摸事件，不传给下层视图
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The root view takes every touch through onTouch, which returns true.
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
