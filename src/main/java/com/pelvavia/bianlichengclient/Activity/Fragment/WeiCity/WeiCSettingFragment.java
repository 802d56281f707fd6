/*
 * Settings screen with three mutually exclusive buttons that choose the isCheng value sent to the
 * server: "1" for cb_all_kf, "2" for cb_friends_kf and "0" for cb_mysee. loadMethod loads the
 * saved value through user/querySet and selects the matching button. Each button click clears all
 * three, selects the clicked one and posts the choice to user/set. The root view consumes touches,
 * and back navigation goes through goBack.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.UserSetResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WeiCSettingFragment extends BaseBackFragment implements View.OnClickListener, View.OnTouchListener {

	private static String TAG = "WeiCSettingFragment";
	private Button cbAllKf;
	private Button cbFriendsKf;
	private Button cbMysee;
	private BaseActivity mActivity;
	/**
	 * Built in loadMethod; its switch has no cases, so every message is left to the base handler.
	 */
	private Handler handler;// 线程消息
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cached here for the toast in the post callback and for goBack.
		mActivity = (BaseActivity) getActivity();
		return inflater.inflate(R.layout.fragment_wc_setting, container, false);
	}

	@Override
	public void initLayout(View view) {
		initTop(view);
		cbAllKf = (Button) view.findViewById(R.id.cb_all_kf);
		cbFriendsKf = (Button) view.findViewById(R.id.cb_friends_kf);
		cbMysee = (Button) view.findViewById(R.id.cb_mysee);

		cbAllKf.setOnClickListener(this);
		cbFriendsKf.setOnClickListener(this);
		cbMysee.setOnClickListener(this);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		// The touch listener returns true, so touches that land on empty parts of this layout are
		// consumed here.
		view.setOnTouchListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				default:
					break;
				}
			}
		};
		queryUserSet();
	}
	
	/**
	 * 后台查询微橙设置
	 */
	private void queryUserSet() {
		// Posts the user id from getUserId_2 and parses the string body as UserSetResponse; a
		// value other than "0", "1" or "2" leaves every button unselected.
		String url = AppConfig.APIUrl("user", "querySet");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		new FinalHttp().post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "setting query --t==" + t);
				UserSetResponse res = new Gson().fromJson((String) t, UserSetResponse.class);
				if (res != null && res.isSuccess()) {
					if (res.isCheng.equals("0")) {
						cbMysee.setSelected(true);
					} else if (res.isCheng.equals("1")) {
						cbAllKf.setSelected(true);
					} else if (res.isCheng.equals("2")) {
						cbFriendsKf.setSelected(true);
					}
				}
			}

		});
	}

	public void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView title_bar_textview = (TextView) view.findViewById(R.id.title_bar_textview);
		title_bar_textview.setText("设置");
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// Stays null for the exit button, which skips the request through the check after the
		// switch.
		String quanxian = null;
		switch (v.getId()) {
		case R.id.title_btn_exit:// 返回
			onBackPressed();
			break;
		case R.id.cb_all_kf:
			quanxian = "1";
			// initCheck clears all three first, so only the clicked button ends up selected.
			initCheck();
			cbAllKf.setSelected(true);
			break;
		case R.id.cb_friends_kf:
			quanxian = "2";
			initCheck();
			cbFriendsKf.setSelected(true);
			break;
		case R.id.cb_mysee:
			quanxian = "0";
			initCheck();
			cbMysee.setSelected(true);
			break;
		default:
			break;
		}
		if (v.getId() != R.id.title_btn_exit)
			set(quanxian);
	}

	/**
	 * 初始化按钮的样式
	 * 
	 */
	private void initCheck() {
		cbAllKf.setSelected(false);
		cbFriendsKf.setSelected(false);
		cbMysee.setSelected(false);
	}

	private void set(String quanxian) {
		// Posts the chosen isCheng together with the other flags, which are fixed at "1"; a toast
		// appears only when the body parses to a successful APIResponse.
		String url = AppConfig.APIUrl("user", "set");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("isSx", "1");
		params.put("isAt", "1");
		params.put("isPl", "1");
		params.put("isFs", "1");
		params.put("isCy", "1");
		params.put("isCheng", quanxian);
		new FinalHttp().post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "setting is succes --t==" + t);
				APIResponse res = new Gson().fromJson((String) t, APIResponse.class);
				if (res != null && res.isSuccess()) {
					ToastUtil.show(mActivity, "设置成功");
				}
			}

		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every event that reaches the root view.
		return true;
	}

	@Override
	public boolean onBackPressed() {
		// Returns true to report the back press as handled after goBack.
		goBack(mActivity);
		return true;
	}
}
