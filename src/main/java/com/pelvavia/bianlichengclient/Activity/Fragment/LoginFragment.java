/*
 * Shows a login page that signs a user in either with a typed username and password or through
 * third-party OAuth (SINA, QQ, WEIXIN via the Umeng social SDK). Both paths build a LoginRequest
 * and pass it to executeLogin, which calls UserService.login on the application thread pool and
 * posts a Message to handler. On failure, handleMessage re-enables the buttons and shows the
 * server's message. On success, it leaves the page, saves the remember and auto-login settings in
 * the application object ctx, and restarts the push ServiceManager. handler is created only in
 * loadMethod, and the worker thread sends to it, so loadMethod must run before any login finishes.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MerchantsDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.OrderFoodActivtiy;
import com.pelvavia.bianlichengclient.Activity.RegisterActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.StringUtils;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.Map;
import java.util.Set;

import org.androidpn.client.ServiceManager;

/**
 * Acts as its own click listener for every button and as the touch listener of its root view.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener {

	private String TAG = "LoginFragment";
	private FragmentActivity mActivity;
	private EditText usernameEt ,passwordEt;
	/**
	 * Optional page to show after a successful login, set through SetFragment; when null, the host
	 * activity's type decides where to go.
	 */
	private Fragment fragment;
	
	private CheckBox keepSecretCb,autoLoginCb;
	private ImageView loginBtn,registerBtn,backBtn;
	private TextView forgetPwdTv,mobileQuickLoginTv,agreeTv;
	private ImageView sinaLoginBtn,qqLoginBtn,weixinLoginBtn;
	/**
	 * Name saved as "username" after a successful login: the typed username, or the platform
	 * nickname for an OAuth login.
	 */
	private String userName;
	private BianlichengClientAplication ctx = BianlichengClientAplication.getInstance();
	
	/**
	 * A ZProductFragment given here is not switched to; the handler goes back instead.
	 */
	public void SetFragment(Fragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Log.e(TAG,getActivity().getClass().getSimpleName());
		// Kept for the handler, toasts and goBack, which use it instead of calling getActivity
		// again.
		mActivity = getActivity();
	}

	/**
	 * Success code for handler messages; the worker sends 0 for every failure.
	 */
	private static final int MSG_LOGIN_SUCCESS=10;
	
	private Handler handler;

	/**登陆**/
	public void executeLogin(final LoginRequest lr){
		BianlichengClientAplication.pool.execute(new Runnable(){

			@Override
			public void run() {
				
				// The city is sent as "province|city|district", e.g. "A", "B", "C" gives "A|B|C";
				// if any of the three Const values is null, a fixed default triple is sent.
				if(Const.province!=null && Const.cityName!=null && Const.cityQu!=null){
					lr.setCity(Const.province + "|" + Const.cityName + "|" + Const.cityQu);
				} else {
					lr.setCity("重庆|重庆市|南川市");
				}
				LoginResponse res = UserService.login(lr);
				Message msg =Message.obtain() ;
				// A login counts as successful only when a response came back and isSuccess is
				// true; the login flag, user, user id, response and both balances are then stored
				// in the application object.
				if(res!=null&& res.isSuccess()){
					BianlichengClientAplication.getInstance().setLogin(true);
					BianlichengClientAplication.getInstance().setUser(res.toUser());
					BianlichengClientAplication.setUserId(res.getUserId());
					BianlichengClientAplication.setLoginResponse(res);
					Log.d(TAG, "Login success userId:" + res.getUserId());
					ctx.setProperty("jfBalance", res.jfBalance);
					ctx.setProperty("balance", res.balance);
					msg.what=MSG_LOGIN_SUCCESS;
					
				}else{
					msg.what=0;
					// obj stays null when the service returned no response at all, so the handler
					// shows no toast in that case.
					msg.obj= res==null?null:res.getResultDesc();
					
				}
				handler.sendMessage(msg);
			}
		});
	}
	
	
	/**本地登录**/
	public void localLogin() {
		// 登录名
		String username=usernameEt.getText().toString();
		// Both fields are checked before returning, so an empty username and an empty password
		// each show their own toast.
		String password= passwordEt.getText().toString();
		// 是否不为空
		boolean res =true;
		if (StringUtils.isEmpty(username)) {
			Toast.makeText(getActivity(), "用户名不能为空！", Toast.LENGTH_LONG).show();
			res=false;
		}
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), "密码不能为空！", Toast.LENGTH_LONG).show();
			res=false;
		}
		
		if(res) {
			// The social buttons stay disabled until the failure branch of handleMessage turns
			// them back on.
			sinaLoginBtn.setEnabled(false);
			qqLoginBtn.setEnabled(false);
			weixinLoginBtn.setEnabled(false);
			
			LoginRequest req =new LoginRequest();
			userName = username;
			req.setUsername(username);
			// Only the MD5 hash of the password is sent; type "0" marks a login with username and
			// password.
			req.setPassword(Utils.md5(password));
			req.setType("0");
			executeLogin(req);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Inside MainActivity, back goes through its double-press exit; any other host simply
			// goes back.
			if (getActivity() instanceof MainActivity) {
				((MainActivity)getActivity()).exitBy2Click();
			}else {
				goBack(mActivity);
			}
			break;
		case R.id.register_btn:
			Intent intent = new Intent(getActivity(),RegisterActivity.class);
			startActivity(intent);
			break;

		case R.id.login_btn:
			//本地登录
			localLogin();
			break;
			
		case R.id.forget_pwd_tv:
			ForgetPasswordFragment forgetFragment = new ForgetPasswordFragment();
			Bundle args = new Bundle();
			// Whatever is in the username field is passed on so the reset page can start with it.
			args.putString("username", usernameEt.getText().toString());
			forgetFragment.setArguments(args);
			switchFragment(forgetFragment);
			break;
			
		case R.id.mobile_quick_login_tv:
			QuickLoginFragment quickFragment = new QuickLoginFragment();
			switchFragment(quickFragment);
			break;
			
		case R.id.sina_login_btn:
			// The string passed with each platform becomes the type of the LoginRequest built in
			// onComplete.
			mController.doOauthVerify(getActivity(), SHARE_MEDIA.SINA, new MySocializeListeners(SHARE_MEDIA.SINA,"32"));
			break;
			
		case R.id.qq_login_btn:
			mController.doOauthVerify(getActivity(), SHARE_MEDIA.QQ, new MySocializeListeners(SHARE_MEDIA.QQ,"30"));
			break;
			
		case R.id.weixin_login_btn:
			mController.doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, new MySocializeListeners(SHARE_MEDIA.WEIXIN,"34"));
			break;
			
		}
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// the container.
		return View.inflate(getActivity(), R.layout.fragment_login_page, null);
	}

	@Override
	public void initLayout(View view) {
		  Log.d("MainActivity", "-----login--initLayout--");
		initTop(view);

		// Registers the Sina SSO handler that onActivityResult later looks up by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		usernameEt = (EditText) view.findViewById(R.id.username_et);
		passwordEt = (EditText) view.findViewById(R.id.password_et);
		
		keepSecretCb = (CheckBox) view.findViewById(R.id.keep_secret_cb);
		autoLoginCb = (CheckBox) view.findViewById(R.id.auto_login_cb);
		loginBtn = (ImageView) view.findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		
		forgetPwdTv = (TextView) view.findViewById(R.id.forget_pwd_tv);
		mobileQuickLoginTv = (TextView) view.findViewById(R.id.mobile_quick_login_tv);
		
		sinaLoginBtn = (ImageView) view.findViewById(R.id.sina_login_btn);
		sinaLoginBtn.setOnClickListener(this);
		qqLoginBtn = (ImageView) view.findViewById(R.id.qq_login_btn);
		qqLoginBtn.setOnClickListener(this);
		weixinLoginBtn = (ImageView) view.findViewById(R.id.weixin_login_btn);
		weixinLoginBtn.setOnClickListener(this);
		
		agreeTv = (TextView) view.findViewById(R.id.agree_tv);
		
		// The saved username is always restored; the saved password only when "keepSecret" was
		// stored as true.
		if(ctx.getBoolean("keepSecret")) {
			keepSecretCb.setChecked(true);
			usernameEt.setText(ctx.getProperty("username"));
			passwordEt.setText(ctx.getProperty("password"));
		} else {
			keepSecretCb.setChecked(false);
			usernameEt.setText(ctx.getProperty("username"));
			passwordEt.setText("");
		}
		
		if(ctx.getBoolean("autoLogin")) {
			autoLoginCb.setChecked(true);
			// Auto-login blocks the login button and starts at once; only the failure branch of
			// the handler makes it clickable again.
			loginBtn.setClickable(false);
			localLogin();
		}
		
		forgetPwdTv.setOnClickListener(this);
		mobileQuickLoginTv.setOnClickListener(this);
		
		
		
		usernameEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				Log.d(TAG, "s==" + s +"====start==" + start + "==before===" + before + "---count==" + count);
				// Emptying the username field also clears the password.
				if (s == null || s.length() == 0 || s == "") {
					passwordEt.setText("");
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	/**
	 * Created when the fragment is constructed, so it exists before initLayout and onClick use it.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	/**
	 * 顶部布局
	 * @param view
	 */
	private void initTop(View view) {
		registerBtn = (ImageView) view.findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
		backBtn = (ImageView) view.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		
		
		
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d("MainActivity", "-----login--onResume--");
	}
	
	
	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {

		getArguments();
		// Handles the worker's result message; it reads the checkboxes and fields, so the views
		// must be set up before a login finishes.
		handler =new AppBaseHandler(getActivity()){


			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case 0:
						// Failure undoes the button locks set by localLogin and by auto-login.
						loginBtn.setClickable(true);
						sinaLoginBtn.setEnabled(true);
						qqLoginBtn.setEnabled(true);
						weixinLoginBtn.setEnabled(true);
						if(msg.obj!=null){
							Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG).show();
						}
						break;
					case MSG_LOGIN_SUCCESS:
						// A missing activity is only logged, and processing goes on.
						if(getActivity()==null){
							Log.d(TAG, "====getactvity is null====");
						}
							Const.isMyLogin = true;
						// Where to go is decided in a fixed order: an explicit target page first,
						// then the listed detail and ordering activities, which just go back; any
						// other host must be a BaseActivity, since it is cast to call
						// loginSuccess.
						if(fragment!=null){
							if(fragment.getClass().getSimpleName().equals("ZProductFragment")){
								goBack(mActivity);
							} else {
								switchFragment(fragment,false);
							}

						} else if(mActivity instanceof GoodDetailActivity){
							goBack(mActivity);
						}else if(mActivity instanceof  MovieDetailActivity){
							goBack(mActivity);
						}else if(mActivity instanceof  MerchantsDetailActivity){
							goBack(mActivity);
						}else if(mActivity instanceof OrderFoodActivtiy){
							Log.d(TAG, "====OrderFoodActivtiy----====");
							goBack(mActivity);
						}else if(mActivity instanceof FoodDetaiActivity){
							Log.d(TAG, "====FoodDetaiActivity----====");
							goBack(mActivity);
						}else if(mActivity instanceof ShopDetailActivity){
							Log.d(TAG, "====ShopDetailActivity----====");
							goBack(mActivity);
						} else {
							((BaseActivity) mActivity).loginSuccess();
						}
						Log.d(TAG, "====loginsuccesss====");

						// With "keep secret" checked, the auto-login choice and the trimmed
						// password are saved; otherwise auto-login is turned off and the password
						// is stored as empty. The username is saved in both cases.
						if(keepSecretCb.isChecked()) {
							ctx.setProperty("keepSecret", keepSecretCb.isChecked());
							ctx.setProperty("autoLogin", autoLoginCb.isChecked());
							ctx.setProperty("username", userName);
							ctx.setProperty("password", passwordEt.getText().toString().trim());
						} else {
							ctx.setProperty("keepSecret", keepSecretCb.isChecked());
							ctx.setProperty("autoLogin", false);
							ctx.setProperty("username", userName);
							ctx.setProperty("password", "");
						}

						ServiceManager serviceManager = new ServiceManager(mActivity);
						serviceManager.setNotificationIcon(R.drawable.ic_launcher);

						// The username was written just above, so an empty value here means the
						// login had no name, e.g. an OAuth account without a nickname; then the
						// service is only started, otherwise it is stopped and started again.
						if (ViewTools.strIsEmpty(ctx.getProperty("username"))) {
							serviceManager.startService();
						} else {
							serviceManager.stopService();
							serviceManager.startService();
						}

						Log.d(TAG, "====login is done====");
						break;
					default:
						break;
				}
			}
		};
	}

	
	
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Every touch on the page's root view lands in onTouch, which returns true and so consumes
		// it there.
		view.setOnTouchListener(this);
		
		
		
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(TAG, "===onActivityResult====="+requestCode);
		// OAuth results return through the activity result; the SSO handler registered for this
		// request code finishes the authorization, and a null handler means the result was not
		// from SSO.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);

		}
	}
	
	
	/**
	 * Keeps the platform to query and the type code that the resulting LoginRequest will carry.
	 */
	class MySocializeListeners implements SocializeListeners.UMAuthListener {
		
		private String type ="";
		private SHARE_MEDIA shareMedia;
		
		public MySocializeListeners(SHARE_MEDIA share,String type) {
			this.shareMedia = share;
			this.type = type;
		}

		/**
		 * @Description: 授权取消调用
		 * @param arg0
		 */
		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			Log.d(TAG, "授权取消");
		}

		/**
		 * @Description: 授权成功调用
		 * @param bundle
		 *            平台返回的数据的集合。通过bundle.getString("uid")可以获取到uid
		 * @param arg1
		 */
		@Override
		public void onComplete(final Bundle bundle, SHARE_MEDIA arg1) {
			Log.d(TAG, "授权成功");

			// Authorization counts only when the returned bundle holds a non-empty uid; otherwise
			// a failure toast is shown.
			if(bundle != null && !StringUtils.isEmpty(bundle.getString("uid"))){
				Log.d("INFO", "uid:" + bundle.getString("uid"));
				
				Log.d(TAG, "bundle有数据");
				
				mController.getPlatformInfo(getActivity(), shareMedia,
						new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {
						Log.d(TAG, "获取平台数据开始");
						ToastUtil.show(mActivity, "授权开始了，请稍等");
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Profile data is used only with status 200 and a non-null map; anything
						// else is just logged.
						if (status == 200 && info != null) {
							StringBuilder sb = new StringBuilder();
							Set<String> keys = info.keySet();
							for (String key : keys) {
								sb.append(key + "=" + info.get(key).toString()
										+ "\r\n");
							}

							Log.d("TestData", sb.toString());

							LoginRequest user = new LoginRequest();
							// The uid from the profile map wins, and the uid from the
							// authorization bundle is the fallback.
							user.setUsername(info.get("uid") == null ? bundle.getString("uid") : info.get("uid").toString());
							// The nickname is read from "screen_name", then "nickname"; if both
							// are missing, the nick is null and the saved name is empty.
							if (info.get("screen_name") != null) {
								user.setNick(info.get("screen_name").toString());
								userName = info.get("screen_name").toString();
							} else if (info.get("nickname") != null) {
								user.setNick(info.get("nickname").toString());
								userName = info.get("nickname").toString();
							} else {
								user.setNick(null);
								userName = "";
							}
							user.setType(type);
							
							// Both boxes are cleared so a successful OAuth login saves no password
							// and leaves auto-login off.
							keepSecretCb.setChecked(false);
							autoLoginCb.setChecked(false);
							executeLogin(user);
							
							
						} else {
							Log.d("TestData", "发生错误：" + status);
						}
					}
				});
				
			}else {
				Toast.makeText(getActivity(), "授权失败！", Toast.LENGTH_LONG).show();
			}
			
		}

		/**
		 * @Description: 授权出错调用
		 * @param arg0
		 * @param arg1
		 */
		@Override
		public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
			Log.d(TAG, "授权错误");
		}

		/**
		 * @Description: 授权开始调用
		 * @param arg0
		 */
		@Override
		public void onStart(SHARE_MEDIA arg0) {
			Log.d(TAG, "授权开始");
		}

	}
	

	
}
