/*
 * Registers a new account by mobile number, SMS captcha and password. Tapping the captcha button
 * checks the number, then starts two things: a one-second countdown on a scheduled executor and a
 * captcha request on the shared pool. Both report back through handler messages. The captcha
 * response is kept in a field and compared on the device with the code the user typed when
 * confirming. A valid form is sent to UserService.register in the background. On success the
 * handler clears the inputs, and the application is marked logged in with the new user.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.CaptchaResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.StringUtils;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

	private final int MSG_CAPTCHA = 1;

	private final int MSG_REGISTER_SUCCESS = 2;

	private final int MSG_CAPTCHA_COUNT_DOWN = 3;

	/**
	 * Seconds the user must wait before another captcha can be requested.
	 */
	private final int DEFAULT_CAPTCHA_WAIT = 60;

	private ImageView confirm_btn;

	private TextView captcha_btn;

	private EditText captcha_et;

	private EditText mobile_et;

	private EditText password_et;

	private CheckBox agree_cb;

	private Button callbackButton;

	private Button functionButton;

	private TextView titleTextView;

	/**
	 * Seconds left in the current countdown. Zero or less means a new captcha request is allowed.
	 */
	private Integer captcha_wait = 0;

	/**
	 * Written by the pool thread in the captcha task and read on the handler side when confirming.
	 * It is null until a captcha arrives and set back to null after each accepted form.
	 */
	private CaptchaResponse  captcha;
	
	private ScheduledExecutorService ses;
	

	/**
	 * Every message goes through super.handleMessage after the switch, including code 0, which
	 * carries an error description in obj.
	 */
	private Handler handler = new AppBaseHandler(this) {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case MSG_CAPTCHA :

					String message = "验证码发送成功！";
					// The response is read from the field rather than msg.obj; both point to the
					// same object set just before sending.
					if (!captcha.isSuccess()) {
						message = captcha.getResultDesc();
					}

					Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();

					break;

				case MSG_REGISTER_SUCCESS :
					clearInput();
					Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_LONG).show();
					break;

				case MSG_CAPTCHA_COUNT_DOWN :
					// The value is decremented before it is shown. Starting at 60, the ticks show
					// 59 down to 0. The 61st tick finds 0, restores the label and colour, and
					// shuts down the executor so no more ticks arrive.
					if (captcha_wait > 0) {
						captcha_btn.setTextColor(getResources().getColor(R.color.captcha_disabled));
						captcha_btn.setText("发送验证码（" + --captcha_wait + "）");
					} else {
						captcha_btn.setText("发送验证码");
						captcha_btn.setTextColor(getResources().getColor(R.color.captcha_enabled));
						ses.shutdown();
					}
					break;

				default :
					break;
			}
			super.handleMessage(msg);
		}

	};

	private void clearInput() {
		mobile_et.setText("");
		captcha_et.setText("");
		password_et.setText("");
	}

	/**
	 * All views are looked up and their listeners attached before super.onCreate runs.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);

		captcha_btn = (TextView) findViewById(R.id.captcha_btn);
		captcha_btn.setOnClickListener(this);

		callbackButton = (Button) findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.title_bar_textview);
		titleTextView.setText("注册");

		functionButton = (Button) findViewById(R.id.title_btn_function);
		functionButton.setVisibility(View.GONE);

		captcha_et = (EditText) findViewById(R.id.captcha_et);

		mobile_et = (EditText) findViewById(R.id.mobile_et);
		mobile_et.setOnFocusChangeListener(this);

		password_et = (EditText) findViewById(R.id.password_et);

		agree_cb = (CheckBox) findViewById(R.id.agree_cb);
		agree_cb.setOnCheckedChangeListener(this);

		confirm_btn = (ImageView) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {

			case R.id.title_btn_exit :
				finish();
				break;

			case R.id.captcha_btn : {

				String mobile = mobile_et.getText().toString();

				if (StringUtils.isEmpty(mobile)) {
					Toast.makeText(RegisterActivity.this, "手机号不能为空！", Toast.LENGTH_LONG).show();
				} else if (!StringUtils.isMobile(mobile)) {
					Toast.makeText(RegisterActivity.this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
				} else {

					// Taps during a running countdown do nothing, so a number gets at most one
					// request per wait period.
					if (captcha_wait <= 0) {
						captcha_wait = DEFAULT_CAPTCHA_WAIT;

						ses = Executors.newSingleThreadScheduledExecutor();
						// The first tick comes one second after scheduling and then one every
						// second. Ticks only post messages, so the label changes are made in the
						// handler.
						ses.scheduleAtFixedRate(new Runnable() {

							@Override
							public void run() {
								Message msg = Message.obtain();
								msg.what = MSG_CAPTCHA_COUNT_DOWN;
								handler.sendMessage(msg);

							}
						}, 1, 1, TimeUnit.SECONDS);

						BianlichengClientAplication.pool.execute(new Runnable() {

							@Override
							public void run() {
								Message msg = Message.obtain();
								msg.what = MSG_CAPTCHA;
								// The field is assigned before the message is sent, so the
								// handler's read of captcha sees this response.
								captcha = UserService.postCaptcha(mobile);
								msg.obj = captcha;

								handler.sendMessage(msg);
							}

						});

					}
				}
				break;
			}

			case R.id.confirm_btn : {

				String mobile = mobile_et.getText().toString();

				String captcha = captcha_et.getText().toString();
				String password = password_et.getText().toString();

				// All checks run, each setting val to false, so every invalid field shows its own
				// toast rather than stopping at the first.
				boolean val = true;

				if (StringUtils.isEmpty(mobile)) {
					Toast.makeText(RegisterActivity.this, "手机号不能为空！", Toast.LENGTH_LONG).show();
					val = false;
				} else if (!StringUtils.isMobile(mobile)) {
					Toast.makeText(RegisterActivity.this, "手机号格式不正确！", Toast.LENGTH_LONG).show();
					val = false;
				}

				if (StringUtils.isEmpty(captcha)) {
					Toast.makeText(RegisterActivity.this, "验证码不能为空！", Toast.LENGTH_LONG).show();
					val = false;
				} else if (this.captcha == null || this.captcha.getCheckCode() == null || !this.captcha.getCheckCode().equals(captcha)) {
					Toast.makeText(RegisterActivity.this, "验证码不正确！", Toast.LENGTH_LONG).show();
					val = false;
				}

				if (StringUtils.isEmpty(password)) {
					Toast.makeText(RegisterActivity.this, "密码不能为空！", Toast.LENGTH_LONG).show();
					val = false;
				} else if (!isValidPwd(password)) {
					Toast.makeText(RegisterActivity.this, "密码格式不正确！", Toast.LENGTH_LONG).show();
					val = false;
				}

				if (agree_cb.isChecked() == false) {
					Toast.makeText(RegisterActivity.this, "请认真阅读并接受《便利橙用户协议》！", Toast.LENGTH_LONG).show();
					val = false;
				}
				if (val) {
					
					// Clearing the stored captcha means a second submission needs a fresh captcha
					// request.
					this.captcha = null;
					
					final User user = new User();
					user.setUsername(mobile);
					user.setMobile(mobile);
					// The password is passed through Utils.md5 before it goes into the User sent
					// to the server.
					user.setPassword(Utils.md5(password));
					BianlichengClientAplication.pool.execute(new Runnable() {

						@Override
						public void run() {
							Message msg = Message.obtain();
							APIResponse res = UserService.register(user);
							
							if (res.isSuccess()) {
								msg.what = MSG_REGISTER_SUCCESS;
								// Login state and user are set on the pool thread before the
								// success message is sent.
								BianlichengClientAplication.getInstance().setLogin(true);
								BianlichengClientAplication.getInstance().setUser(user);
								
							} else {

								// 0 is the generic error message
								msg.what = 0;
								msg.obj = res.getResultDesc();
							}

							handler.sendMessage(msg);
						}

					});
				}

				break;
			}

		}

	}

	private boolean isValidPwd(final String pwd) {
		// \w{6,20} accepts 6 to 20 letters, digits or underscores. "abc_123" passes; "abc12" (5
		// characters) and "abc 123" (has a space) fail.
		Pattern ptn = Pattern.compile("^\\w{6,20}$");
		return ptn.matcher(pwd).matches();
	}

	@Override
	public void initLayout() {

	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {

	}

}
