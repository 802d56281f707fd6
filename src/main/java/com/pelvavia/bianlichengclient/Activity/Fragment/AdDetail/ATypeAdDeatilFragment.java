/*
 * Shows the detail page for one advertisement. loadMethod reads a parceled ad list and an index
 * from the fragment arguments and shows that entry's image and view count. It then reports the
 * view to the server on a pooled worker thread, which posts the outcome to the handler built just
 * before the call. The title bar's share button opens a bottom popup whose three buttons route
 * back into the same onClick, and each one posts fixed text through the shared social controller
 * and closes the popup. MySnsPostListener turns any share result other than 200 into a toast.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeAdRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeAdResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

@SuppressLint("NewApi")
public class ATypeAdDeatilFragment extends BaseBackFragment implements
		View.OnClickListener {

	private static final String TAG = ATypeAdDeatilFragment.class
			.getSimpleName();
	/**
	 * Message code posted after a successful view report; a failed report posts code 0 instead,
	 * with the server's result description as the message object.
	 */
	private static final int SEE_AD_INTERVAL = 1;// 查看广告获得页的广告接口

	private Button callbackButton;
	private TextView titleTextView;
	private Button shareFunctionButton;
	private ImageView adImageView;
	private TextView readAdTextView;
	/**
	 * Root layout of this page, used as the anchor view when the share popup is shown.
	 */
	private LinearLayout atype;

	private ImageLoader imageLoader;

	// 分享
	private PopupWindow mPopWindow;
	/**
	 * Controller used by every share button: SINA takes plain text set directly on it, while QQ
	 * and WEIXIN take a content object through setShareMedia.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private String itemType;
	private int position;
	private IndexAdResponse indexAdResponse;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.atype_addetail_fragment, null);
		imageLoader = new ImageLoader(getActivity());
		return view;
	}

	/** indicate how to init the UI variant. */
	@Override
	public void initLayout(View view) {
		callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
		titleTextView.setText("活动详情");
		
		// The generic function button in the title bar is restyled as a visible share button and
		// routed to onClick.
		shareFunctionButton = (Button) view.findViewById(R.id.title_btn_function);
		shareFunctionButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_function_share_bg));
		shareFunctionButton.setOnClickListener(this);
		shareFunctionButton.setVisibility(View.VISIBLE);
		adImageView = (ImageView) view.findViewById(R.id.ivad_detail);
		readAdTextView = (TextView)view.findViewById(R.id.tvread_addetail);
		
		atype = (LinearLayout) view.findViewById(R.id.atype);
	}

	/** indicate how to bind the listener. */
	@Override
	public void initListener() {
		// Only prepares the popup window here; its content view is set later, on each share click.
		initPopWindow();
	}
	
	/**
	 * 初始化分享背景,申请内存
	 */
	private void initPopWindow() {
		// The null guard keeps a single popup per fragment even if this runs more than once.
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow();
			mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopWindow.setFocusable(true);
			mPopWindow.setAnimationStyle(R.style.share_popup_animation);// 设置动画
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);// 设置背景,暂时为透明
			mPopWindow.setBackgroundDrawable(dw);
		}
	}
	
	/** indicate how to launch the business call. */
	@Override
	public void loadMethod() {
		// The arguments must hold the parceled list under "IndexAdResponse" and a position within
		// its bounds; getInt yields 0 when "position" is absent, and get(position) throws when the
		// list is too short, e.g. position 3 on a 3-entry list.
		itemType = getArguments().getString("itemType");
		indexAdResponse = (IndexAdResponse) getArguments().getParcelable("IndexAdResponse");
		position = getArguments().getInt("position");
		Log.i(TAG, "position is:"+position);
		
		Log.i(TAG, "pic2Desc is:"+indexAdResponse.getList().get(position).getPic2Desc());
		Log.i(TAG, "pic2 is:"+indexAdResponse.getList().size());
		Log.i(TAG, "pic2 is:"+indexAdResponse.getList().get(position).getPic2());
		
		
		setAdImage(adImageView, indexAdResponse.getList().get(position));
		// The view count gets a suffix appended, e.g. 12 is shown as "12围观".
		readAdTextView.setText(indexAdResponse.getList().get(position).getSeeCount()+"围观");
		
		// The handler must exist before seeAd runs, because the worker thread reads this field to
		// obtain its reply message. Neither message code has its own case here, so both go
		// straight to the base handler.
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		//查看广告
		seeAd(position);
	}
	
	/**
	 * Runs the view report off the UI thread; the request carries the city code, the ad id turned
	 * into a string and the current user id.
	 */
	private void seeAd(final int position) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				SeeAdRequest req = new SeeAdRequest();
				req.setCity(Const.getCityCode());
				req.setAdId(indexAdResponse.getList().get(position).getAdId()+"");
				req.setUserId(BianlichengClientAplication.getInstance().getUserId_2());
				SeeAdResponse res = UserService.seeAd(req);
				Message msg;
				// Success sends SEE_AD_INTERVAL with no payload; failure sends code 0 carrying the
				// result description for the base handler.
				if (res.isSuccess()) {
					msg = handler.obtainMessage(SEE_AD_INTERVAL);
					Log.d(TAG, "====succcude======");
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	
	/** indicate how to override the OnClick method. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_function:
			// A fresh popup layout is inflated on every share click; its three buttons use this
			// fragment as their listener, so their clicks arrive in this same switch.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_share_fooddetail, null);
			view.findViewById(R.id.btn_share_sinna).setOnClickListener(this);
			view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
			view.findViewById(R.id.btn_share_weixin).setOnClickListener(this);
			
			// Shown at the bottom, centered horizontally, in the window of the atype root; relies
			// on initListener having already created mPopWindow.
			mPopWindow.setContentView(view);
			// 显示窗口
			mPopWindow.showAtLocation(atype,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.title_btn_exit:
			// The exit button takes the same path as the system back key.
			onBackPressed();
			break;
		case R.id.btn_share_sinna:
			// The SINA share posts plain text set on the controller; every share branch dismisses
			// the popup right after posting, without waiting for the result.
			mController.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
			mController.postShare(getActivity(), SHARE_MEDIA.SINA,
					new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		case R.id.btn_share_qq:
			// The QQ share builds a content object with text, title, launcher icon and target
			// link, and hands it to the controller before posting.
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
			qqShareContent.setTitle("便利橙");
			qqShareContent.setShareImage(new UMImage(getActivity(), R.drawable.ic_launcher));
			qqShareContent.setTargetUrl("http://www.shop.example");
			mController.setShareMedia(qqShareContent);
			mController.postShare(getActivity(), SHARE_MEDIA.QQ,
					new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		case R.id.btn_share_weixin:
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");  
			weixinContent.setTitle("便利橙");  
			weixinContent.setTargetUrl("http://www.shop.example");  
			// The WEIXIN share first decodes the launcher icon into a Bitmap and wraps that, where
			// the QQ branch passes the resource id.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			UMImage localImage = new UMImage(getActivity(),bitmap);            
			weixinContent.setShareImage(localImage); 
			mController.setShareMedia(weixinContent);  
			mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN,
					new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returning true reports the back press as handled once goBack has run.
		goBack();
		return true;
	}
	
	/**
	 * Result callback shared by all three share targets; onStart does nothing.
	 */
	class MySnsPostListener implements SocializeListeners.SnsPostListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// Code 200 counts as success and shows nothing; any other code, e.g. 40002, shows the
			// toast "分享失败[40002]". The null check skips the toast once the fragment has no
			// activity.
			if (eCode != 200 && getActivity()!=null) {
				ToastUtil.show(getActivity(),"分享失败[" + eCode
						+ "]");
			}
		}
	}

}
