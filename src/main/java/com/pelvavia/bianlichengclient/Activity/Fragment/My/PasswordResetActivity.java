/*
 * Lets the user change the account password. resetPassword checks on the calling thread that all
 * three fields are filled and that the two new entries match. It then MD5-hashes the old and new
 * passwords on the application pool and sends them with UserService.changePassword. The result is
 * posted to the handler set up in loadMethod. On success it shows a toast, returns the new
 * password under VALUE with RESULT_OK and finishes. The title-bar exit also returns RESULT_OK with
 * the new-password field.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.UserChangePassRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.UserChangePassResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {

	private Button callbackButton;
	private Button functionButton;
	private Button btn_confirm;

	private TextView titleTextView;
	private EditText et_old_password;
	private EditText et_password;
	private EditText et_password_repeat;

	/**
	 * Handler what value for a successful change; a failure posts what 0 with the result
	 * description as msg.obj.
	 */
	public static final int CHANGE_PASSWORD_SUCCESS = 1;

	public static final String INPUT_TYPE = "INPUT_TYPE";

	public static final String TITLE = "title";
	/**
	 * Intent extra key under which the new-password field is returned to the caller.
	 */
	public static final String VALUE = "VALUE";

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_password_reset);

		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_repeat = (EditText) findViewById(R.id.et_password_repeat);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		callbackButton = (Button) findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);

		functionButton = (Button) findViewById(R.id.title_btn_function);
		functionButton.setOnClickListener(this);
		// The function button is hidden, though onClick still routes it to resetPassword.
		functionButton.setVisibility(View.GONE);

		titleTextView = (TextView) findViewById(R.id.title_bar_textview);
		titleTextView.setText("修改密码");

	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		// Must exist before resetPassword's worker runs, since the worker obtains its messages
		// from this handler.
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case CHANGE_PASSWORD_SUCCESS:
					Toast.makeText(PasswordResetActivity.this, "密码更新成功！", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra(VALUE, et_password.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
				// Runs for every message, so the success case is passed on after finishing and a
				// failure (what 0) goes only to the base handler.
				super.handleMessage(msg);
			};
		};
	}

	public void resetPassword() {
		String pwd = et_old_password.getText().toString();
		String newPwd = et_password.getText().toString();
		String newPwdR = et_password_repeat.getText().toString();

		// Fields are checked in order; the first empty one stops with its own toast and nothing is
		// sent.
		if (pwd == null || pwd.length() == 0) {
			ToastUtil.show(this, "原始密码不能为空！");
			return;
		}

		if (newPwd == null || newPwd.length() == 0) {
			ToastUtil.show(this, "新密码不能为空！");
			return;
		}

		if (newPwdR == null || newPwdR.length() == 0) {
			ToastUtil.show(this, "确认密码不能为空！");
			return;
		}

		// The two new entries must match exactly; a mismatch shows a toast and no request is made.
		if (newPwd.equals(newPwdR)) {
			BianlichengClientAplication.pool.execute(new Runnable() {

				@Override
				public void run() {
					UserChangePassRequest req = new UserChangePassRequest();
					// The fields are read again inside the task, and both passwords are hashed
					// with Utils.md5 before they go into the request.
					req.setPwd(Utils.md5(et_old_password.getText().toString()));
					req.setNewPwd(Utils.md5(et_password.getText().toString()));
					UserChangePassResponse res = UserService.changePassword(req);

					Message msg;
					if (res.isSuccess()) {
						msg = handler.obtainMessage(CHANGE_PASSWORD_SUCCESS);

					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				}
			});
		} else {
			Toast.makeText(PasswordResetActivity.this, "密码输入不一致！", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			resetPassword();
			break;
		case R.id.title_btn_function:
			resetPassword();
			break;
		case R.id.title_btn_exit:
			// The exit path also reports RESULT_OK with the current new-password text, whether or
			// not a change was submitted.
			Intent intent = new Intent();
			intent.putExtra(VALUE, et_password.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
