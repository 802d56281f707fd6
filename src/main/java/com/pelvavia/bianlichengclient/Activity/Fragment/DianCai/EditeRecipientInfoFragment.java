/*
 * Lets the user enter a recipient's name, phone and address for a food order. Save checks the
 * fields in the order name, phone, address. If all are filled it builds a RecipientInfo with post
 * way "2", hands it to the SureOrderFoodFragment found by its class-name tag and goes back. The
 * exit button only goes back.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.RecipientInfo;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

/**
 * 编辑收货信息 Fragment
 */
public class EditeRecipientInfoFragment extends BaseFragment implements View.OnClickListener {

	private EditText et_name, et_phone, et_address;
	private BaseActivity mActivity;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edite_recipient_fragment, null);
		// The activity is kept so that onClick can reach its fragment manager and back stack.
		mActivity = (BaseActivity) getActivity();
		return view;
	}

	@Override
	public void initLayout(View view) {
		initTop(view);
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_address = (EditText) view.findViewById(R.id.et_address);

	}

	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView tv_top_title = (TextView) view.findViewById(R.id.title_bar_textview);
		top_right.setBackgroundResource(R.drawable.selector_btn_function_save_bg);
		top_right.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);

		top_right.setOnClickListener(this);
		tv_top_title.setText("编辑收货地址");
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_function:
			String address = et_address.getText().toString();
			String name = et_name.getText().toString();
			String phone = et_phone.getText().toString();

			// A field that holds only whitespace counts as empty. Only the first empty field gets
			// a toast and nothing is saved, but the saved values are kept untrimmed.
			if (name == null || name.trim().length() == 0) {
				ToastUtil.show(ctx, "收件人不能为空！");
			} else if (phone == null || phone.trim().length() == 0) {
				ToastUtil.show(ctx, "联系号码不能为空！");
			} else if (address == null || address.trim().length() == 0) {
				ToastUtil.show(ctx, "收件地址不能为空！");
			} else {
				RecipientInfo info = new RecipientInfo();
				info.setAddress(address);
				info.setMobile(phone);
				info.setName(name);
				info.setPostWay("2");
				// 返回
				SureOrderFoodFragment fragment = (SureOrderFoodFragment) mActivity.getSupportFragmentManager()
						.findFragmentByTag(SureOrderFoodFragment.class.getSimpleName());
				// The order fragment is looked up by the simple class name used as its tag; if it
				// is not found, the screen stays open and no message is shown.
				if (fragment != null) {
					fragment.setRecipientInfo(info);
					mActivity.onBackPressed();
				}
			}

			break;

		case R.id.title_btn_exit:
			// Cancelling leaves the order fragment's recipient info unchanged.
			this.goBack();
			break;

		}

	}

}
