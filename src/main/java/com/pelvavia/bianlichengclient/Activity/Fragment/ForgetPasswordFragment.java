/*
 * Runs the forgot-password screen: the user enters a phone number, requests a verification code,
 * types a new password twice and confirms. A code request starts a one-second scheduled countdown
 * and, on a pool thread, a captcha call. Both post messages to `handler`, which redraws the code
 * button and reports the send result. Confirm checks every field, compares the typed code with the
 * check code held in the stored captcha response, then submits the hashed password on a pool
 * thread. `handler` is built in `loadMethod`, so that must run before any click that posts to it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.UserChangePassRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.UserChangePassResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Bean.Wapi.CaptchaResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.StringUtils;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ForgetPasswordFragment extends BaseBackFragment implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Background tasks post here, and the `what` codes below pick the branch in `handleMessage`.
	 */
	private Handler handler;
	private String TAG = ForgetPasswordFragment.class.getSimpleName();
	private EditText mobile_et;
	private EditText captcha_et;
	private EditText newPwd_et;
	private EditText newPwd_R_et;
	
	private TextView captcha_btn;
	private ImageView confirm_btn;
	private BaseActivity mActivity;
	/**
	 * Seconds left before another code may be requested; a value of zero or less allows a new
	 * request. It changes only in the click handler and in the countdown branch of `handler`.
	 */
	private Integer captcha_wait = 0;
	/**
	 * One tick per second, so the code button stays locked for about 60 seconds.
	 */
	private final int DEFAULT_CAPTCHA_WAIT =60;
	private final int MSG_CAPTCHA_COUNT_DOWN = 3;
	private final int MSG_CAPTCHA = 1;
	/**
	 * A new executor is created for each code request and shut down when the countdown ends or the
	 * password change succeeds.
	 */
	private ScheduledExecutorService ses;
	private final int GET_PASSWORD_SUCCESS = 10;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG, getActivity().getClass().getSimpleName());
		// The host must be a `BaseActivity`, or this cast throws `ClassCastException`.
		this.mActivity = (BaseActivity) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
		{
			onBackPressed();
		}
			break;
		case R.id.back_btn:
		{
			onBackPressed();
		}
			break;
		case R.id.confirm_btn:
		{
			// Every check runs even after one fails, so several toasts can queue; the request goes
			// out only if `val` is still true.
			boolean val = true;
			if (StringUtils.isEmpty(mobile_et.getText().toString())) {
				Toast.makeText(mActivity, "手机号不能为空！", Toast.LENGTH_LONG).show();
				val = false;
			} else if (!StringUtils.isMobile(mobile_et.getText().toString())) {
				Toast.makeText(mActivity, "手机号格式不正确！", Toast.LENGTH_LONG).show();
				val = false;
			}
			if(StringUtils.isEmpty(captcha_et.getText().toString())){
				Toast.makeText(mActivity, "验证码不能为空！", Toast.LENGTH_LONG).show();
				val = false;
			}else if(captcha ==null || captcha.getCheckCode() ==null || !captcha.getCheckCode().equals(captcha_et.getText().toString())){
				Toast.makeText(mActivity, "验证码不正确！", Toast.LENGTH_LONG).show();
				val = false;
			}
			if(StringUtils.isEmpty(newPwd_et.getText().toString())){
				Toast.makeText(mActivity, "新密码不能为空！", Toast.LENGTH_LONG).show();
				val = false;
			}else if(!isValidPwd(newPwd_et.getText().toString())){
				Toast.makeText(mActivity, "密码格式不正确！", Toast.LENGTH_LONG).show();
				val = false;
				
			}
			
			if(ViewTools.strIsEmpty(newPwd_R_et.getText().toString())){
				ToastUtil.show(mActivity, "确认密码不能为空！");
				val = false;
			}
			// Runs apart from the empty check above, so two empty password fields pass this
			// comparison.
			if (!newPwd_R_et.getText().toString().equals(newPwd_et.getText().toString())) {
				Toast.makeText(mActivity, "密码输入不一致！！", Toast.LENGTH_LONG).show();
				val = false;
			}
			if(val){
				//如果都正确，则调用获取密码service
				captcha =null;
				ctx.getInstance().pool.execute(new Runnable(){
					@Override
					public void run() {
						UserChangePassRequest req =  new UserChangePassRequest();
						req.setGetPassword("getPassword");
						req.setUserName(mobile_et.getText().toString());
						// Only the md5 of the new password is sent, with the phone number as the
						// user name.
						req.setNewPwd(Utils.md5(newPwd_et.getText().toString()));
						UserChangePassResponse res = UserService.changePassword(req);
						Message msg;
						if(res.isSuccess()){
							// A success message has no payload; a failure message carries the
							// server's result description in `obj`.
							msg = handler.obtainMessage(GET_PASSWORD_SUCCESS);
						}else{
							msg = handler.obtainMessage(0);
							msg.obj=res.getResultDesc();
						}
						msg.sendToTarget();
					}
				});
			}
		}
			break;
		case R.id.captcha_btn:
		{
			// 获取验证码
			final String mobile = mobile_et.getText().toString();
			if (StringUtils.isEmpty(mobile)) {
				Toast.makeText(getActivity(), "手机号不能为空！", Toast.LENGTH_LONG).show();
				break;
			} else if (!StringUtils.isMobile(mobile)) {
				Toast.makeText(getActivity(), "手机号格式不正确！", Toast.LENGTH_LONG).show();
				break;
			}
			// While a countdown is running, taps only run the phone checks above and send nothing.
			if (captcha_wait <=0) {
				// 发送获取验证码请求
				captcha_wait = DEFAULT_CAPTCHA_WAIT;
				ses = Executors.newSingleThreadScheduledExecutor();
				 // 第二个参数为首次执行的延时时间，第三个参数为定时执行的间隔时间
				ses.scheduleAtFixedRate(new Runnable() {
	                public void run() {
	                	Message msg =Message.obtain();
	                    msg.what = MSG_CAPTCHA_COUNT_DOWN;
	                	handler.sendMessage(msg);
	                }
	          }, 1, 1, TimeUnit.SECONDS);
				ctx.getInstance().pool.execute(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = MSG_CAPTCHA;
						// The result is stored in the field before the message is sent, because
						// the `MSG_CAPTCHA` branch reads `captcha` rather than `msg.obj`.
						captcha = UserService.getCaptcha(mobile);
						msg.obj = captcha;
						handler.sendMessage(msg);
					}
				});
			}
		}
			break;
		default:
			break;
		}
	}
	private CaptchaResponse captcha;
	private BianlichengClientAplication ctx;
	public ForgetPasswordFragment() {
		ctx= ctx.getInstance();
	}
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_forget_password, null);
	}

	@Override
	public void initLayout(View view) {
		initTop(view);
		mobile_et = (EditText) view.findViewById(R.id.mobile_et);
		captcha_et = (EditText) view.findViewById(R.id.captcha_et);
		newPwd_et=(EditText)view.findViewById(R.id.new_pwd_et);
		newPwd_R_et =(EditText)view.findViewById(R.id.queren_new_pwd_et);
		captcha_btn =(TextView) view.findViewById(R.id.captcha_btn);
		confirm_btn=(ImageView) view.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		captcha_btn.setOnClickListener(this);
		
		//登陆页面传递的参数（如果有，要将见面传递的参数设置到组件中
		if(getArguments() != null){
			String username = getArguments().getString("username");
			mobile_et.setText(username);
		}
		
	}
	private void initTop(View view) {
		view.findViewById(R.id.title_btn_exit).setOnClickListener(this);
		view.findViewById(R.id.title_btn_function).setVisibility(View.GONE);
		TextView title = (TextView) view.findViewById(R.id.title_bar_textview);
		title.setText("忘记密码");
	}
	@Override
	public void initListener() {

	}

	/**
	 * 检查密码有效性
	 */
	private boolean isValidPwd(String pwd) {
		// Accepts 6 to 20 word characters (letters, digits, underscore): "abc123" passes, "abc12"
		// is too short, and "abc 123" fails on the space.
		Pattern ptn = Pattern.compile("^\\w{6,20}$");
		return ptn.matcher(pwd).matches();
	}

	@Override
	public void loadMethod() {
		getArguments();
		handler = new AppBaseHandler(getActivity()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_CAPTCHA_COUNT_DOWN:
					// Pre-decrement, so the first tick shows 59 and the sixtieth shows 0. The next
					// tick takes the else branch, restores the button and stops the executor.
					if (captcha_wait > 0) {
						captcha_btn.setTextColor(getResources().getColor(R.color.captcha_disabled));
						captcha_btn.setText("发送验证码（" + (--captcha_wait) + "）");
					} else {
						captcha_btn.setText("发送验证码");
						captcha_btn.setTextColor(getResources().getColor(R.color.captcha_enabled));
						ses.shutdown();
					}
					break;
				case MSG_CAPTCHA:
					String message = "验证码发送成功！";
					// The toast shows the server's description when the captcha call reports
					// failure, and a fixed success text otherwise.
					if (!captcha.isSuccess()) {
						message = captcha.getResultDesc();
					}
					Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
					break;
	                case GET_PASSWORD_SUCCESS:
	                    ToastUtil.show(mActivity, "找回密码成功，请用新密码登录");
						// Stops the countdown so that no ticks arrive for a screen that is
						// closing.
						ses.shutdown();
	                    onBackPressed();
						break;
				}
			}
		};
	}



	
	@Override
	public boolean onBackPressed() {
		goBack();
		// Returning true marks the back press as handled here.
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // 拦截触摸事件，不让其传到下层视图
	    view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // Consuming every touch keeps it from reaching views under this fragment.
	    return true;
	}

}
