/*
 * Shows the province list at the start of the host's address flow. setContentView captures the
 * host activity, initLayout binds the list and back button, and loadMethod starts an asynchronous
 * area query with flag 1. When the response arrives, the adapter is filled and the item listener
 * is installed, so the list has no tap handler before then. A tap writes the province code and
 * name into the host's shared address object and replaces this fragment with SelectCityFragment in
 * the ll_mody_shiping container. The root view consumes every touch, so views beneath the fragment
 * get none.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * 选择省份fragment: the first step of the address flow; a tap stores the province and opens
 * SelectCityFragment.
 */
public class SelectProvinceFragment extends BaseFragment implements View.OnTouchListener {

	/**
	 * Set in setContentView. initLayout and the item click both dereference it, so they depend on
	 * setContentView having run first.
	 */
	private ModifyShippingAddressActivty mActivity;

	private ListView lv;

	protected String TAG = "SelectProvinceFragment";

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_city, container, false);
		// The host must be ModifyShippingAddressActivty.
		mActivity = (ModifyShippingAddressActivty) getActivity();
		return view;
	}

	@Override
	public void initLayout(View view) {
		mActivity.isfinish = true;
		lv = (ListView) view.findViewById(R.id.lv_select_city);
		TextView title = (TextView) view.findViewById(R.id.title_bar_textview);
		title.setText("选择省级");

		view.findViewById(R.id.title_btn_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		// Flag 1 lists the provinces.
		queryProvince(1);
	}

	/**
	 * 查询省份
	 * 
	 * @param flag
	 */
	private void queryProvince(int flag) {
		// All parameters go as strings. Province and city stay empty because no parent area has
		// been chosen at this step.
		String url = AppConfig.APIUrl("user", "queryAreaAddress");
		AjaxParams params = new AjaxParams();
		params.put("flag", flag + "");
		params.put("province", "");
		params.put("city", "");
		params.put("page", "0");
		params.put("pageSize", "0");

		FinalHttp fh = new FinalHttp();
		fh.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "查询省份数据==" + t);
				// The response is cast to String and parsed with Gson. A non-String body or
				// malformed JSON throws here, inside the callback.
				final QueryAreaAddressResponse res = new Gson().fromJson((String) t, QueryAreaAddressResponse.class);

				lv.setAdapter(new SelectCityAdapter(getActivity(), res.address));

				// The listener is attached only after data arrives. It closes over res, so a
				// tapped position indexes the same list the adapter is showing.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// No header here, so the position is the item index. The province code and
						// name are stored for SelectCityFragment.
						mActivity.getUserAdress().pro = res.address.get(position).code;
						mActivity.getUserAdress().proName = res.address.get(position).value;
						mActivity.switchFragmentContent(new SelectCityFragment(), true, R.id.ll_mody_shiping);
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failure is only logged. The list stays empty and the query is not retried.
				Log.d(TAG, "查询省份失败==" + t + "==errorNo==" + errorNo + "--strMsg==" + strMsg);
			}
		});
	}

	// 拦截触摸事件，不传给下层视图
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With onTouch returning true, touch events on the root stop here instead of reaching
		// views underneath.
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true marks every touch event as handled.
		return true;
	}

}
