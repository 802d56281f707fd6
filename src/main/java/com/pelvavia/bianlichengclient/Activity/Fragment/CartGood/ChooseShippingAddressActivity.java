/*
 * Shows the user's shipping addresses and returns the one tapped to the screen that opened it.
 * Each onResume fetches the list over HTTP, parses the JSON into queryAdressRes and sets a new
 * adapter on the same list. A row tap puts that entry into the launching intent under
 * "recipientInfo", sets result code ADDRESS_RESULT_CODE and finishes. The title bar's right button
 * opens the address management screen, and returning from it triggers a fresh fetch through
 * onResume.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.CartGood;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.Adapter.ShippingAddressAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.Wapi.QueryAdressResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.openstore.ManagerShippingAddressActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择收货地址页面
 * 
 */
public class ChooseShippingAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private String TAG = "ChooseShippingAddressFragment";
	/**
	 * Result code sent with the chosen address; callers compare against this value, not RESULT_OK.
	 */
	public static int ADDRESS_RESULT_CODE = 12;

	@SuppressWarnings("unused")
	private GoodDetailActivity mGoodActivity;
	@SuppressWarnings("unused")
	private MainActivity mActivity;
	private ListView lv;
	/**
	 * Replaced on each successful fetch together with the adapter, so a tapped position always
	 * indexes the list the rows were built from.
	 */
	private QueryAdressResponse queryAdressRes;

	@Override
	public void initLayout() {
		// Must come first: initTop and every findViewById below look up views in this layout.
		setContentView(R.layout.choose_shipping_address_fragment);
		initTop();
		lv = (ListView) findViewById(R.id.lv);
		findViewById(R.id.btn_add_address).setVisibility(View.GONE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击地址条目
				Intent data = getIntent();
				Bundle bundle = new Bundle();
				// putParcelable only compiles for Parcelable values, so the list element type must
				// implement Parcelable.
				bundle.putParcelable("recipientInfo",
						queryAdressRes.list.get(position));
				data.putExtras(bundle);
				setResult(ADDRESS_RESULT_CODE, data);
				finish();
			}

		});
	}

	private void initTop() {
		Button titleBack = (Button) findViewById(R.id.title_btn_exit);
		Button top_right = (Button) findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) findViewById(R.id.title_bar_textview);
		top_right.setVisibility(View.VISIBLE);
		top_right.setBackgroundResource(R.drawable.selector_btn_function_manager);
		titleBack.setOnClickListener(this);
		top_right.setOnClickListener(this);
		tv_top_title.setText("选择收货地址");
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on create, so the list also reloads after returning from
		// the management screen.
		queryUserAddress();
	}

	private void queryUserAddress() {
		// 查询收货地址列表
		String url = AppConfig.APIUrl("user", "queryUserAddress");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("city", Const.getCityCode());
		// Only page 1 with pageSize 50 is requested, and no later page is fetched.
		params.put("page", "1");
		params.put("pageSize", "50");

		FinalHttp fh = new FinalHttp();
		fh.get(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "查询收货地址信息==" + t);
				// The callback value is cast to String and parsed by Gson; its list field feeds
				// both the adapter and the row-click handler.
				queryAdressRes = new Gson().fromJson((String) t,
						QueryAdressResponse.class);
				ShippingAddressAdapter adapter = new ShippingAddressAdapter(
						ChooseShippingAddressActivity.this, queryAdressRes.list);
				adapter.setFlag(2);
				lv.setAdapter(adapter);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the error is only logged; any adapter from an earlier fetch stays in
				// place.
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "查询收货地址信息失败==" + t + "==errorNo==" + errorNo
						+ "--strMsg==" + strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_btn_exit:
			onBackPressed();
			break;
		case R.id.title_btn_function:
			// 管理收货地址
			Intent intent = new Intent(ChooseShippingAddressActivity.this,
					ManagerShippingAddressActivity.class);
			// The bundle is empty, so the management screen receives no extras from here.
			Bundle bundle = new Bundle();

			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
