/*
 * Shows one ad, chosen by the "position" argument from a parcelled IndexAdResponse, with its image
 * and view count. It reports the view to the server and lets the user share the app through a
 * popup. The base fragment drives setup in order: setContentView inflates the layout, initLayout
 * binds the views, initListener builds the popup, and loadMethod reads the arguments, fills the
 * views, creates the handler and starts seeAd. indexAdResponse, position and itemType are set only
 * in loadMethod, and seeAd and onClick both read them, so loadMethod must run before any tap or
 * background work uses them.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeAdRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeAdResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

/**
 * setBackground in initLayout needs API level 16, and this annotation keeps lint from flagging it.
 */
@SuppressLint("NewApi")
public class BTypeAdDeatilFragment extends BaseBackFragment implements View.OnClickListener{
	
	private static final String TAG = BTypeAdDeatilFragment.class.getSimpleName();

	/**
	 * The message code the worker sends to the handler once the view is recorded; a failed call
	 * sends code 0 instead.
	 */
	private static final int SEE_AD_INTERVAL = 1;
	
    private Button callbackButton;
    private TextView titleTextView;
    private LinearLayout ll_content;
    private Button shareFunctionButton;
    
    private ImageView adImageView;
    private TextView readAdTextView;
    
    /**
     * Created once in initPopWindow; each tap on the share button gives it a freshly inflated
     * content view.
     */
    private PopupWindow mPopWindow;
    
    /**
     * These three fields are filled from the fragment arguments in loadMethod, and seeAd and
     * onClick depend on them.
     */
    private IndexAdResponse indexAdResponse;
    private int position;
    private String itemType;

	/**
	 * The share service that the three share branches in onClick configure right before they call
	 * postShare.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
  
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the inflater and container passed in are not
        // used.
        return View.inflate(getActivity(), R.layout.btype_addetail_fragment, null);
    }
    
    @Override
    public void initLayout(View view) {
    	callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
        callbackButton.setOnClickListener(this);
        titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        titleTextView.setText("活动详情");
        shareFunctionButton = (Button) view.findViewById(R.id.title_btn_function);
        shareFunctionButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_function_share_bg));
        shareFunctionButton.setOnClickListener(this);
        shareFunctionButton.setVisibility(View.VISIBLE);
        
        
        adImageView = (ImageView) view.findViewById(R.id.ivad_detail);
        adImageView.setOnClickListener(this);
        readAdTextView = (TextView) view.findViewById(R.id.tvread_addetail);
        
        
    }
    
	@Override
	public void initListener() {
		// The popup has to exist before the share button's onClick runs showAtLocation on it.
		initPopWindow();
	}
	
    @SuppressLint("HandlerLeak")
    @Override
    public void loadMethod() {
    	// Precondition: the arguments must hold all three keys, and position must be a valid index
    	// into getList(), or the get calls below throw.
    	itemType = getArguments().getString("itemType");
    	indexAdResponse = (IndexAdResponse) getArguments().getParcelable("IndexAdResponse");
    	position = getArguments().getInt("position");
    	Log.i(TAG, "pic2Desc is:" + indexAdResponse.getList().get(position).getPic2Desc());
    	// Hands the whole list item to the base helper, which picks the picture to show.
    	setAdImage(adImageView, indexAdResponse.getList().get(position));
    	Log.d(TAG, "====url==" + indexAdResponse.getList().get(position).getPic2());
    	// The view count is joined to a fixed suffix; for example, 12 shows as "12" followed by
    	// that suffix.
    	readAdTextView.setText(indexAdResponse.getList().get(position).getSeeCount() + "围观");
    	
    	
    	
    	// Replaces the inherited handler field; it reads msg.what but passes every message on to
    	// AppBaseHandler.
    	handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				super.handleMessage(msg);
			}
		};
		
    	// Called only after the handler is assigned, because the worker thread posts its result to
    	// that handler.
    	seeAd(position);
		
    }
    
	/**
	 * Runs on the shared application pool so the blocking UserService.seeAd call stays off the UI
	 * thread. The request carries the city code, the ad id as a string and the user id. The
	 * response becomes a message: what = SEE_AD_INTERVAL on success, or what = 0 with resultDesc
	 * in obj on failure. sendToTarget then delivers it to the handler's thread.
	 */
	private void seeAd(final int position) {
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {

				SeeAdRequest req = new SeeAdRequest();
				req.setCity(Const.getCityCode());
				// Concatenating with "" turns the numeric id into the string the request expects,
				// so 42 becomes "42".
				req.setAdId(indexAdResponse.getList().get(position).getAdId()+"");
				req.setUserId(BianlichengClientAplication.getUserId_2());

				SeeAdResponse res = UserService.seeAd(req);

				Message msg = null;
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivad_detail:
			// Opens the shop page only when the ad links exactly one entry; with zero or several
			// entries in getListD(), a tap on the image does nothing.
			if (itemType.equals("shop")&&indexAdResponse.getList().get(position).getListD().size()==1) {
				Bundle argBundle = new Bundle();
				
				// ShopDetailActivity gets the business id as the string extra "shopId".
				argBundle.putString("shopId", "" + indexAdResponse.getList().get(position).getListD().get(0).getBussId());
				Log.i(TAG, "shopId is:" + indexAdResponse.getList().get(position).getListD().get(0).getBussId());
				Intent intent = new Intent(getActivity(),ShopDetailActivity.class);
				intent.putExtras(argBundle);
				startActivity(intent);
			}
			// The same one-entry rule applies to goods, whose id goes in the "ID" extra, opened
			// with a right-push transition.
			if (itemType.equals("good")&&indexAdResponse.getList().get(position).getListD().size()==1) {
				Intent intent = new Intent(getActivity(),GoodDetailActivity.class);
				intent.putExtra("ID", "" + indexAdResponse.getList().get(position).getListD().get(0).getBussId());
				Log.d(TAG, ""+indexAdResponse.getList().get(position).getListD().get(0).getBussId());
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		case R.id.title_btn_function:
			// The share layout is inflated again on every tap, and its three buttons send their
			// clicks back into this same onClick.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_share_fooddetail, null);
			view.findViewById(R.id.btn_share_sinna).setOnClickListener(this);
			view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
			view.findViewById(R.id.btn_share_weixin).setOnClickListener(this);
			mPopWindow.setContentView(view);
			// Anchored to the content layout so the panel rises from the bottom edge, centred
			// horizontally.
			mPopWindow.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		
		case R.id.title_btn_exit:
			onBackPressed();
			break;
		case R.id.btn_share_sinna:
			String content = "便利橙是一款集合了电商和社交的综合性生活应用";
			// Sina gets plain text set on the controller, while QQ and WeiXin below each build a
			// media object with a title, an image and a target link.
			mController.setShareContent(content);
			mController.postShare(getActivity(), SHARE_MEDIA.SINA, new MySnsPostListener());
			// Each share branch closes the popup once the post has been handed to the share
			// service.
			mPopWindow.dismiss();
			break;
		case R.id.btn_share_qq:
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
			qqShareContent.setTitle("便利橙");
			qqShareContent.setShareImage(new UMImage(getActivity(), R.drawable.ic_launcher));
			qqShareContent.setTargetUrl("http://www.shop.example");
			mController.setShareMedia(qqShareContent);
			mController.postShare(getActivity(), SHARE_MEDIA.QQ, new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		case R.id.btn_share_weixin:
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
			weixinContent.setTitle("便利橙");
			weixinContent.setTargetUrl("http://www.shop.example");
			// WeiXin gets the launcher icon as a decoded bitmap, while the QQ branch passes the
			// resource id directly.
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
			UMImage localImage = new UMImage(getActivity(), bitmap);
			weixinContent.setShareImage(localImage);
			mController.setShareMedia(weixinContent);

			mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN, new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The null check means repeated calls keep the first popup and do not build a new one.
	 */
	private void initPopWindow() {
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow();
			mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable lets the popup take key and touch input, and the transparent drawable
			// leaves only the inflated share layout visible.
			mPopWindow.setFocusable(true);
			mPopWindow.setAnimationStyle(R.style.share_popup_animation);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			mPopWindow.setBackgroundDrawable(dw);
		}
	}
	
	@Override
	public boolean onBackPressed() {
		goBack();
		return true;
	}
	
	/**
	 * Reacts only when a share finishes; onStart is empty.
	 */
	class MySnsPostListener implements SocializeListeners.SnsPostListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// Any code other than 200 shows a toast with the code; for example, 400 appears as
			// "[400]" after the fixed text.
			if (eCode != 200) {
				// The share callback can arrive after the fragment has detached, and then
				// getActivity() returns null and no toast is shown.
				if (getActivity() != null) {
					ToastUtil.show(getActivity(), "分享失败[" + eCode + "]");
				}
			}
		}
	}

}
