/*
 * Runs a phone-number quick login in which a server-issued captcha is checked on the device before
 * the login request is sent. The captcha button requests a code on the shared pool thread and
 * starts a one-second countdown on its own scheduled executor. The login button validates the
 * input and runs the login on the pool. Both background paths report back only through handler
 * messages, and loadMethod builds that handler. On success the application-wide login state is
 * filled in before the handler shows the initial password, switches to the stored fragment if one
 * is set, and notifies the host activity.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.Wapi.CaptchaResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.StringUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QuickLoginFragment extends BaseBackFragment implements View.OnClickListener,View.OnTouchListener {
    private String TAG="QuickLoginFragment";
    private BaseActivity mActivity;
	private EditText moblieEt,captcha_et;
	private ImageView loginBtn;
	private CaptchaResponse captcha;
	private String captcha_mobile;
	private TextView captcha_btn;
	/**
	 * Seconds left before another captcha may be requested; 0 means the button is available again.
	 */
	private Integer captcha_wait=0;
	private final int DEFAULT_CAPTCHA_WAIT=60;
	private Handler handler;
	private final int MSG_CAPTCHA_COUNT_DOWN=3;
	private final int MSG_CAPTCHA=1;
	/**
	 * A message code of 0 means a failed login, carrying the server's description or null.
	 */
	private static final int MSG_LOGIN_SUCCESS = 10;

	private ScheduledExecutorService ses;
	
	private Fragment fragment;
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    private GoodDetailActivity goodDetailActivity;
    private BianlichengClientAplication ctx;

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		Log.e(TAG, getActivity().getClass().getSimpleName());
		// The host must be a BaseActivity, since the success path calls its loginSuccess.
		this.mActivity=(BaseActivity) getActivity();
	}
    public QuickLoginFragment(){
        ctx= BianlichengClientAplication.getInstance();
    }

	/**
	 * Fragment to switch to after a successful login; when it is null the fragment stays where it
	 * is.
	 */
	public void SetFragment(Fragment fragment){
		this.fragment=fragment;
	}
	public void executeLogin(final LoginRequest lr) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
                // The city is sent as "province|city|district". If any of the three Const parts is
                // null, a fixed default in the same three-part form is used instead.
                if (Const.province==null||Const.cityName==null||Const.cityQu==null){
                    lr.setCity("上海|上海市|虹口区");
                }else{
                    lr.setCity(Const.province+"|"+Const.cityName+"|"+Const.cityQu);

                }
				LoginResponse res = UserService.quickLogin(lr);
				Message msg = Message.obtain();
				// The application state is written before the message is sent, so the handler can
				// read the password from getLoginResponse.
				if (res != null&&res.isSuccess()) {
				    BianlichengClientAplication.getInstance().setLogin(true);
				    BianlichengClientAplication.getInstance().setUser(res.toUser());
					BianlichengClientAplication.setUserId(res.getUserId());
					BianlichengClientAplication.setLoginResponse(res);
					Log.d(TAG, "Login success userId:" + res.getUserId());
                    msg.what = MSG_LOGIN_SUCCESS;
				} else {
					msg.what = 0;
					msg.obj = res == null ? null : res.getResultDesc();
				}
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Every check runs even after one fails, so an empty phone number and an empty code show two
	 * toasts. The code must equal the checkCode the server returned, and the phone number must
	 * equal captcha_mobile. Changing the number after requesting a code therefore fails the check.
	 */
	public void localLogin(){
		boolean val=true;
		if(StringUtils.isEmpty(moblieEt.getText().toString())){
			Toast.makeText(mActivity, "手机号不能为空！", Toast.LENGTH_LONG).show();
			val=false;
		}else if(!StringUtils.isMobile(moblieEt.getText().toString())){
			Toast.makeText(mActivity, "手机号格式不正确！", Toast.LENGTH_LONG).show();
			val=false;
		}
		if(StringUtils.isEmpty(captcha_et.getText().toString())){
            Toast.makeText(mActivity, "验证码不能为空！", Toast.LENGTH_LONG).show();
            val=false;
        }else if(captcha==null||captcha.getCheckCode()==null||!captcha.getCheckCode().equals(captcha_et.getText().toString())
                ||!moblieEt.getText().toString().equals(captcha_mobile)){
            Toast.makeText(mActivity, "验证码不正确！", Toast.LENGTH_LONG).show();
            val=false;
        }
        if(val){
            LoginRequest req=new LoginRequest();
            req.setUsername(moblieEt.getText().toString());
            req.setType("0");
            executeLogin(req);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.captcha_btn:
			final String mobile=moblieEt.getText().toString();
            if(StringUtils.isEmpty(mobile)){
                Toast.makeText(getActivity(), "手机号不能为空！", Toast.LENGTH_LONG).show();
            }else if(!StringUtils.isMobile(mobile)){
                Toast.makeText(getActivity(), "手机号格式不正确！", Toast.LENGTH_LONG).show();
            }else{
                // Clicks during the countdown are ignored. Clearing captcha makes a code from an
                // earlier request stop validating.
                if(captcha_wait<=0){
					captcha_wait=DEFAULT_CAPTCHA_WAIT;
					captcha=null;
					captcha_mobile=mobile;
					// ticks the countdown on the captcha button once per second
					ses=Executors.newSingleThreadScheduledExecutor();
					// The first tick comes after 1 s, and each tick only posts a message; the
					// handler does the counting.
					ses.scheduleAtFixedRate (new Runnable() {
						
						@Override
						public void run() {
							Message msg=Message.obtain();
							msg.what=MSG_CAPTCHA_COUNT_DOWN;
							handler.sendMessage(msg);
						}
					}, 1, 1, TimeUnit.SECONDS);
					BianlichengClientAplication.pool.execute(new Runnable() {
						@Override
						public void run() {
							Message msg=Message.obtain();
							msg.what=MSG_CAPTCHA;
							// The field is assigned before the message is sent, and the handler
							// reads the field, not msg.obj.
							captcha=UserService.getCaptcha(mobile);
							msg.obj=captcha;
							handler.sendMessage(msg);
						}
					});
				}
            }
			break;
		case R.id.title_btn_exit:
			onBackPressed();
			break;
		case R.id.login_btn:
			localLogin();
			break;
		default:
			break;
		}

	}
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(),
				R.layout.fragment_quick_login_page, null);
	}

	@Override
	public void initLayout(View view) {
		initTop(view);
		moblieEt=(EditText) view.findViewById(R.id.mobile_et);
		captcha_et=(EditText) view.findViewById(R.id.captcha_et);
		captcha_btn=(TextView) view.findViewById(R.id.captcha_btn);
		loginBtn= (ImageView) view.findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		captcha_btn.setOnClickListener(this);
		
	}
	
	private void initTop(View view) {
		view.findViewById(R.id.title_btn_exit).setOnClickListener(this);
		view.findViewById(R.id.title_btn_function).setVisibility(View.GONE);
		TextView textView = (TextView) view.findViewById(R.id.title_bar_textview);
		textView.setText("快速登陆");



	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		getArguments();
		// This is the only place the handler is assigned, so loadMethod must run before either
		// button starts background work.
		handler=new AppBaseHandler(getActivity()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// A failed login with no response carries a null obj, so no toast is shown.
					if(msg.obj!=null)
					    Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case MSG_CAPTCHA:
					String message="验证码发送成功！";
					// If the response is missing or unsuccessful, the text becomes the fixed
					// failure text or the server's own description.
					if(captcha==null||!captcha.isSuccess()){
						message=captcha==null?"验证码发送失败！":captcha.getResultDesc();
					}
					Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
					break;
                case MSG_LOGIN_SUCCESS:
					if (getActivity()==null){
                        Log.d(TAG, "====getactvity is null====");
                    }
                    final Dialog dialog= DialogUtils.createDialog(mActivity, DialogUtils.DIALOG_ONEBUTTON);
                    TextView content= (TextView) dialog.findViewById(R.id.text_popwindows_content);
                    dialog.findViewById(R.id.et_text).setVisibility(View.GONE);
                    String cont="尊敬的会员，您的初始密码为：(%s)，请尽快修改";
                    // The password comes from the LoginResponse that executeLogin stored before
                    // sending this message.
                    content.setText(String.format(cont, BianlichengClientAplication.getLoginResponse().pwd));
                    content.setTextColor(getResources().getColor(R.color.default_text_color));
                    dialog.findViewById(R.id.button_pop_onebutton_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Const.isMyLogin = true;
					if(fragment!=null)
						switchFragment(fragment);
                    // ses is non-null here, because passing localLogin needs a non-null captcha,
                    // and only the captcha-button path, which also creates ses, assigns one.
                    ses.shutdown();
                    mActivity.loginSuccess();
                    break;
				case MSG_CAPTCHA_COUNT_DOWN:
					// With captcha_wait at 60, the first tick shows 59 and the sixtieth shows 0.
					// The sixty-first tick, at about 61 s, restores the label and colour and stops
					// the executor.
					if(captcha_wait>0){
						captcha_btn.setTextColor(getResources().getColor(R.color.captcha_disabled));
						captcha_btn.setText("发送验证码（"+ (--captcha_wait)+"）");
					}else{
						captcha_btn.setText("发送验证码");
						captcha_btn.setTextColor(getResources().getColor(R.color.captcha_enabled));
						ses.shutdown();
					}
					break;
				default:
					break;
				}
			}
		};
	}

    @Override
    public boolean onBackPressed() {
        goBack();
        // Returning true reports the back press as handled after goBack.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);
    }

    // consumes touches so they do not reach views underneath this fragment
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
