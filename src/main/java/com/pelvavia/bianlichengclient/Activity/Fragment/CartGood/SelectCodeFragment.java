/*
 * Third step of the host's address picker. It lists the counties for the province and city codes
 * held in the shared address object, using the same layout and list adapter as the city step.
 * loadMethod queries with flag 3. Tapping a county stores its code and name and switches to
 * ModifyShippingAddressFragment. The header shows both the province and city names. Any click on
 * them, or on the title back button, calls goBack.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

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
 * 选择编码fragment
 *
 */
public class SelectCodeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
	private ModifyShippingAddressActivty mActivity;
	private ListView lv;

	protected String TAG = "SelectCodeFragment";

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_city, container, false);
		// Casts the host in the same way as the city step, so any other host activity throws a
		// ClassCastException.
		mActivity = (ModifyShippingAddressActivty) getActivity();
		return view;
	}

	@Override
	public void initLayout(View view) {
		mActivity.isfinish = true;
		lv = (ListView) view.findViewById(R.id.lv_select_city);

		TextView title = (TextView) view.findViewById(R.id.title_bar_textview);
		title.setText("选择区县");
		view.findViewById(R.id.title_btn_exit).setOnClickListener(this);
		initHeaderView(view);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnTouchListener(this);
	}

	private void initHeaderView(View view) {
		View headerview = View.inflate(mActivity, R.layout.headerview_address, null);
		Button tvProvince = (Button) headerview.findViewById(R.id.tv_province);
		Button tvCity = (Button) headerview.findViewById(R.id.tv_city);

		// 设置数据
		tvCity.setText(mActivity.getUserAdress().cityName);
		tvProvince.setText(mActivity.getUserAdress().proName);

		// Shown here but hidden in the city step, so both the province and city buttons appear.
		headerview.findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
		// With isSelectable false the header cannot be picked, but it still takes row 0. That is
		// why list rows are read at position - 1 below.
		lv.addHeaderView(headerview, null, false);
		tvProvince.setOnClickListener(this);
		tvCity.setOnClickListener(this);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		queryCity(3);
	}

	/**
	 * 查询区县
	 * 
	 * @param flag
	 */
	private void queryCity(int flag) {
		String url = AppConfig.APIUrl("user", "queryAreaAddress");
		AjaxParams params = new AjaxParams();
		params.put("flag", flag + "");
		// Flag 3 narrows by both the province and city codes from the shared address object.
		params.put("province", mActivity.getUserAdress().pro);
		params.put("city", mActivity.getUserAdress().city);
		params.put("page", "0");
		params.put("pageSize", "0");

		FinalHttp fh = new FinalHttp();
		fh.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "查询城市数据==" + t);
				final QueryAreaAddressResponse res = new Gson().fromJson((String) t, QueryAreaAddressResponse.class);

				lv.setAdapter(new SelectCityAdapter(getActivity(), res.address));

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ModifyShippingAddressFragment fragment = new ModifyShippingAddressFragment();
						// The header fills row 0, so position 1 maps to res.address index 0.
						mActivity.getUserAdress().area = res.address.get(position - 1).code;
						mActivity.getUserAdress().areaName = res.address.get(position - 1).value;
						Log.d("ModifyShippingAddressFragment", "swijjjj==");
						// The area code and name are stored before the switch, so the next
						// fragment sees the full address.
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

	@Override
	public void onClick(View v) {
		// Both cases only log. The goBack call after the switch runs for every click, including
		// the title back button.
		switch (v.getId()) {
		case R.id.tv_province:
			Log.d(TAG, "身份  click");
			break;
		case R.id.tv_city:
			Log.d(TAG, "城市 click");
			break;
		}
		goBack();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
