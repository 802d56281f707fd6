/*
 * A system-settings fragment. On load it reads the installed versionName and asks UserService
 * about updates on the shared pool. A successful answer is posted to a handler that stores it and
 * reveals the update flag view. The update row opens AboutWeiCityActivity in update mode only
 * while that flag is visible. The other rows open setting screens, an about screen, or a share
 * popup that posts through the social service. Back swaps in UserCenterFragment, and activity
 * results are forwarded to the matching SSO handler for login callbacks.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.VersionUpdateRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.VersionUpdateResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

public class AppSettingFragment extends BaseBackFragment implements
		View.OnClickListener {
	private static String TAG = "AppSettingFragment";

	/**
	 * The what-code for a successful update reply. Unsuccessful replies are sent with what 0,
	 * which the handler's switch has no case for.
	 */
	private static final int MSG_UPDATE_SUCCESS = 1;
	private Handler handler;
	private BaseActivity mActvity;
	/**
	 * The last successful response, written on the main thread by the handler and passed on by the
	 * update click.
	 */
	private VersionUpdateResponse res;

	/**
	 * Its visibility doubles as the "update available" flag. It is hidden in initLayout and shown
	 * only after a successful query.
	 */
	private TextView tvVerisonUpateFlag;
	// 分享的东西
	UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share");

	private PopupWindow mPopWindow;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActvity = (BaseActivity) this.getActivity();
		return inflater.inflate(R.layout.fragment_app_setting, container,
				false);
	}

	@Override
	public void initLayout(View view) {
		initTop(view);

		// Registers the Sina SSO handler so onActivityResult can find it by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		tvVerisonUpateFlag = (TextView) view
				.findViewById(R.id.tv_is_version_update);
		tvVerisonUpateFlag.setVisibility(View.GONE);

		view.findViewById(R.id.ll_message_setting).setOnClickListener(this);
		view.findViewById(R.id.ll_chat_setting).setOnClickListener(this);
		view.findViewById(R.id.ll_tj_seting).setOnClickListener(this);
		view.findViewById(R.id.ll_upate_check).setOnClickListener(this);
		view.findViewById(R.id.ll_feedback).setOnClickListener(this);
		view.findViewById(R.id.ll_about).setOnClickListener(this);

		// 分享popwindow;

		initPopWindow();
	}

	/**
	 * Built only once, while mPopWindow is null. Its content view is replaced on each share-row
	 * click.
	 */
	private void initPopWindow() {
		// 如果窗口是空的

		if (mPopWindow == null) {
			mPopWindow = new PopupWindow();
			mPopWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
			mPopWindow.setFocusable(true);
			mPopWindow.setAnimationStyle(R.style.share_popup_animation);
			ColorDrawable dw = new ColorDrawable(
					android.graphics.Color.TRANSPARENT);
			mPopWindow.setBackgroundDrawable(dw);

		}
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
		// Must be assigned before queryVersionUpdate below, because the pool thread posts to this
		// field.
		handler = new AppBaseHandler(mActvity) {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_UPDATE_SUCCESS:
					res = (VersionUpdateResponse) msg.obj;
					if (res != null && res.isSuccess()) {
						tvVerisonUpateFlag.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.show(mActvity, "当前为最新版本");
					}
					break;
				}
			};
		};

		// Falls back to an empty string if the package lookup fails, and the query still runs with
		// it.
		String version = "";
		try {
			version = mActvity.getPackageManager().getPackageInfo(
					"com.pelvavia.bianlichengclient",
					PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		queryVersionUpdate(version);

	}

	public void initTop(View view) {
		Button titleBack = (Button) view.findViewById(R.id.title_btn_exit);
		Button top_right = (Button) view.findViewById(R.id.title_btn_function);
		TextView textView = (TextView) view
				.findViewById(R.id.title_bar_textview);
		textView.setText("系统设置");
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs on the application pool rather than the main thread. When UserService returns null, no
	 * message is sent, so the flag stays hidden and no toast appears.
	 */
	private void queryVersionUpdate(final String version) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				VersionUpdateRequest req = new VersionUpdateRequest();
				req.setVersion(version);

				VersionUpdateResponse res = UserService
						.queryVersionUpdate(version);

				// Message.obtain reuses a pooled message. It is sent only inside the non-null
				// branch.
				Message msg = Message.obtain();
				if (res != null) {
					if (res.isSuccess()) {
						msg.what = MSG_UPDATE_SUCCESS;
						msg.obj = res;

					} else {
						msg.what = 0;

					}

					handler.sendMessage(msg);
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These launches pass empty bundles. The target activities receive no settings.
		case R.id.ll_message_setting:
			Bundle messageArgs = new Bundle();

			Intent intent = new Intent(mActvity, MessageRemindActivity.class);
			intent.putExtras(messageArgs);
			startActivity(intent);
			break;
		case R.id.ll_chat_setting:
			Bundle chatArgs = new Bundle();
			Intent chatIntent = new Intent(mActvity,
					ChatSettingActivity.class);
			chatIntent.putExtras(chatArgs);
			startActivity(chatIntent);

			break;
		case R.id.ll_feedback:
			Bundle feedargs = new Bundle();
			Intent feedIntent = new Intent(mActvity, FeedBackActivity.class);
			feedIntent.putExtras(feedargs);
			startActivity(feedIntent);
			break;
		// Inflates fresh share content on each click. Its three buttons route back to this same
		// onClick.
		case R.id.ll_tj_seting:
			/** 分享 **/
			View view = LayoutInflater.from(this.getActivity()).inflate(
					R.layout.popup_share_fooddetail, null);
			view.findViewById(R.id.btn_share_sinna).setOnClickListener(this);
			view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
			view.findViewById(R.id.btn_share_weixin).setOnClickListener(this);
			mPopWindow.setContentView(view);
			// Anchored to the host activity's app_setting view, bottom-centered with no offset.
			mPopWindow.showAtLocation((View) getActivity().findViewById(R.id.app_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		case R.id.ll_upate_check:
			// The flag view stands in for "a successful response is stored", so res is non-null
			// when it is passed as the parcelable.
			if (tvVerisonUpateFlag.getVisibility() == View.VISIBLE) {
				Bundle updateArgs = new Bundle();
				updateArgs.putInt("flagcontent",
						AboutWeiCityActivity.UPDATE_FRAGMENT);
				updateArgs.putParcelable("versionInfo", res);
				Intent updateIntent = new Intent(mActvity,
						AboutWeiCityActivity.class);
				updateIntent.putExtras(updateArgs);
				startActivity(updateIntent);

			} else {
				ToastUtil.show(mActvity, "您已经是最新版本啦！");
			}
			break;
		case R.id.ll_about:
			Bundle args = new Bundle();
			args.putInt("flagcontent", AboutWeiCityActivity.ABOUT_FRAGMENT);

			Intent aboutIntent = new Intent(mActvity,
					AboutWeiCityActivity.class);
			aboutIntent.putExtras(args);
			startActivity(aboutIntent);
			break;
		case R.id.title_btn_exit:

			onBackPressed();

			break;
		// Each share case builds platform content, posts it through mController with a new
		// listener, and then dismisses the popup. Here the text goes in via setShareContent, while
		// the QQ and WeChat cases hand their content objects to setShareMedia.
		case R.id.btn_share_sinna:
			// 设置分享内容
			SinaShareContent sinaShareContent = new SinaShareContent();
			sinaShareContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用,http://www.shop.example");
			sinaShareContent.setTitle("便利橙");
			sinaShareContent.setShareImage(new UMImage(this.getActivity(),
					com.pelvavia.bianlichengclient.R.drawable.ic_launcher));
			sinaShareContent.setTargetUrl("http://www.shop.example");
			mController.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
			mController.postShare(mActvity, SHARE_MEDIA.SINA,
					new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		case R.id.btn_share_qq:
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
			qqShareContent.setTitle("便利橙");
			qqShareContent.setShareImage(new UMImage(this.getActivity(),
					com.pelvavia.bianlichengclient.R.drawable.ic_launcher));
			qqShareContent.setTargetUrl("http://www.shop.example");
			mController.setShareMedia(qqShareContent);
			mController.postShare(mActvity, SHARE_MEDIA.QQ,
					new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		case R.id.btn_share_weixin:
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
			weixinContent.setTitle("便利橙");
			weixinContent.setTargetUrl("http://www.shop.example/");
			// WeChat gets the launcher icon as a decoded Bitmap, whereas the other cases pass the
			// resource id.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					com.pelvavia.bianlichengclient.R.drawable.ic_launcher);
			UMImage localImage = new UMImage(mActvity, bitmap);
			weixinContent.setShareImage(localImage);
			mController.setShareMedia(weixinContent);
			mController.postShare(mActvity, SHARE_MEDIA.WEIXIN,
					new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Code 200 is silent. Any other code is toasted with the code in brackets, with a suffix only
	 * for -101. For example, -101 gives "分享失败[-101没有授权]" and 500 gives "分享失败[500]".
	 */
	class MySnsPostListener implements SocializeListeners.SnsPostListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (eCode == 200) {

			} else {
				String eMsg = "";
				if (eCode == -101) {
					eMsg = "没有授权";
				}
				ToastUtil.show(mActvity,
						"分享失败[" + eCode + eMsg
								+ "]");

			}
		}

	}

	/**
	 * Replaces this fragment with UserCenterFragment. Returning true marks the back press as
	 * consumed.
	 */
	@Override
	public boolean onBackPressed() {

		switchFragment(new UserCenterFragment());
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** sina登录 **/
		Log.d(TAG, "===onActivityResult=====" + requestCode);
		// Finds the SSO handler registered for this request code, such as the Sina one set in
		// initLayout. Unmatched codes return null and are skipped.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
