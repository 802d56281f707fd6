/*
 * Edits the opening hours of a store being set up, held in the OpenShopRequest passed under
 * "openShopRequest". The start and end rows each open a 24-hour TimePickerDialog that writes a
 * zero-padded "HH:mm" string into its TextView. Only the submit button copies both texts into the
 * request before going back; the exit button leaves without copying. The cycle row hands the same
 * request object to a CycleFragment. The handler reacts only to MSG_LOGIN_SUCCESS, by calling
 * MainActivity.loginSuccess.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.R;

public class BusinessHoursFragment extends BaseFragment implements
		View.OnClickListener {
	private static final int MSG_LOGIN_SUCCESS = 10;
	private MainActivity mActivity;
	private String TAG = BusinessHoursFragment.class.getSimpleName();
	private LinearLayout llopenShopTime, llendShopTime;
	private TextView tvBeginTime, tvEndTime;
	/**
	 * Both the submit action here and CycleFragment write to this instance.
	 */
	private OpenShopRequest openShopRequest;

	@Override
	public View setContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),
				R.layout.business_hours_fragment, null);
		mActivity = (MainActivity) getActivity();
		return view;
	}

	@Override
	public void initLayout(View view) {
		openShopRequest = (OpenShopRequest) getArguments().getParcelable(
				"openShopRequest");
		LinearLayout ll_cycle = (LinearLayout) view.findViewById(R.id.ll_cycle);
		ll_cycle.setOnClickListener(this);
		llopenShopTime = (LinearLayout) view
				.findViewById(R.id.llbegin_openshop_time);
		llopenShopTime.setOnClickListener(this);
		llendShopTime = (LinearLayout) view
				.findViewById(R.id.llend_openshop_time);
		llendShopTime.setOnClickListener(this);

		tvBeginTime = (TextView) view.findViewById(R.id.tvbegin_openshop_time);
		tvEndTime = (TextView) view.findViewById(R.id.tvend_openshop_time);
		initTop(view);

	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LOGIN_SUCCESS:
					((MainActivity) BusinessHoursFragment.this.getActivity()).loginSuccess();
					break;
				default:
					break;
				}
				// Here the superclass runs after the switch, so loginSuccess is called before the
				// base handling.
				super.handleMessage(msg);
			}

		};
	}

	// 顶端
	private void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button submit = (Button) view.findViewById(R.id.title_btn_function);
		TextView tvTitle = (TextView) view.findViewById(R.id.title_bar_textview);
		tvTitle.setText("营业时间");
		submit.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cycle:
			CycleFragment fragment = new CycleFragment();
			Bundle args = new Bundle();
			args.putParcelable("openShopRequest", openShopRequest);
			if (args != null) {
				fragment.setArguments(args);
			}
			// CycleFragment replaces the content in the business_hours_fragment container; the
			// true flag is the same one the product screen passes when it switches to login.
			mActivity.switchContent(fragment, true,
					R.id.business_hours_fragment);
			break;
		case R.id.llbegin_openshop_time:
			// 开门时间：点击弹出时间对话框
			TimePickerDialog timePickerDialog = new TimePickerDialog(
					getActivity(), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							Log.v(TAG, "hourOfDay is:" + hourOfDay
									+ "====minute is:" + minute);
							// The four branches pad each part below 10 with a leading "0": 9:05
							// shows "09:05", 14:5 shows "14:05", 7:30 shows "07:30" and 18:45
							// stays "18:45".
							if (hourOfDay < 10 && minute < 10) {
								tvBeginTime.setText("0" + hourOfDay + ":" + "0"
										+ minute);
							} else if (hourOfDay >= 10 && minute < 10) {
								tvBeginTime.setText(hourOfDay + ":" + "0"
										+ minute);
							} else if (hourOfDay < 10 && minute >= 10) {
								tvBeginTime.setText("0" + hourOfDay + ":"
										+ minute);
							} else if (hourOfDay >= 10 && minute >= 10) {
								tvBeginTime.setText(hourOfDay + ":" + minute);
							}
						}
					}, 8, 0, true);
			timePickerDialog.show();
			break;
		case R.id.llend_openshop_time:
			// 关门时间：点击弹出时间对话框
			timePickerDialog = new TimePickerDialog(getActivity(),
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							Log.v(TAG, "hourOfDay is:" + hourOfDay
									+ "====minute is:" + minute);
							if (hourOfDay < 10 && minute < 10) {
								tvEndTime.setText("0" + hourOfDay + ":" + "0"
										+ minute);
							} else if (hourOfDay >= 10 && minute < 10) {
								tvEndTime.setText(hourOfDay + ":" + "0"
										+ minute);
							} else if (hourOfDay < 10 && minute >= 10) {
								tvEndTime.setText("0" + hourOfDay + ":"
										+ minute);
							} else if (hourOfDay >= 10 && minute >= 10) {
								tvEndTime.setText(hourOfDay + ":" + minute);
							}

						}
					}, 0, 0, true);
			timePickerDialog.show();
			break;
		case R.id.title_btn_function:
			// Stores whatever the TextViews show, so a time the user never picked keeps the
			// layout's default text.
			openShopRequest.setSalesHoursStart(tvBeginTime.getText().toString());
			openShopRequest.setSalesHoursStop(tvEndTime.getText().toString());
			goBack();
			break;
		case R.id.title_btn_exit:
			goBack();
			break;
		default:
			break;
		}

	}

}
