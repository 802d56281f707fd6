/*
 * Shows one ad, picked by the "position" argument from a parcelled IndexAdResponse, loading its
 * second picture and view count, then reports the view to the server on a pool thread. The
 * lifecycle is setContentView, initLayout, initListener and then loadMethod, and loadMethod sets
 * the itemType, indexAdResponse and position fields that seeAd and onClick read. A tap on the
 * image opens the shop or good detail for the first entry in the ad's listD. The share button
 * opens a popup over the activity's Myfragment view with three share targets.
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
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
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
public class BTypeAdDiancaiDeatilFragment extends BaseFragment implements View.OnClickListener{
	
	private static final String TAG = BTypeAdDiancaiDeatilFragment.class.getSimpleName();

	/**
	 * The message code sent on a successful view report; a failure sends code 0 along with the
	 * server's description.
	 */
	private static final int SEE_AD_INTERVAL = 1;
	
    private Button callbackButton;
    private TextView titleTextView;
    private Button shareFunctionButton;
    
    private ImageView adImageView;
    private TextView readAdTextView;
    
    /**
     * Built once by initPopWindow, then given a new content view each time the share button is
     * tapped.
     */
    private PopupWindow mPopWindow;
    
    private IndexAdResponse indexAdResponse;
    private int position;

	/**
	 * Share service configured by each share branch just before postShare.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private String itemType;
  
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the inflater and container arguments are not used.
        return View.inflate(getActivity(), R.layout.btype_addetail_fragment, null);
    }
    
    @Override
    public void initLayout(View view) {
    	callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
        callbackButton.setOnClickListener(this);
        titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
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
		// Creates the popup that the share button later shows.
		initPopWindow();
	}
	
    @SuppressLint("HandlerLeak")
	@Override
    public void loadMethod() {
    	// Precondition: the arguments carry "itemType", "IndexAdResponse" and "position", and
    	// position indexes into getList().
    	itemType = getArguments().getString("itemType");
    	indexAdResponse = (IndexAdResponse) getArguments().getParcelable("IndexAdResponse");
    	position = getArguments().getInt("position");
    	Log.d(TAG, "===url===" + indexAdResponse.getList().get(position).getPic1());
    	Log.d(TAG, "===position===" + position);
    	// The base helper loads the image from the item's second picture URL.
    	setImage(adImageView, indexAdResponse.getList().get(position).getPic2());
    	readAdTextView.setText(indexAdResponse.getList().get(position).getSeeCount() + "围观");
    	
    	// The override reads msg.what and then passes each message on to AppBaseHandler.
    	handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				super.handleMessage(msg);
			}
		};
    	
    	// Started after the handler exists, since the worker posts its result to it.
    	seeAd(position);
    }
    
	/**
	 * Runs the blocking UserService.seeAd call on the application pool with the city code, the ad
	 * id as a string and the user id. It turns the response into a handler message, what = 1 on
	 * success or what = 0 with resultDesc as obj, and sendToTarget delivers it on the handler's
	 * thread.
	 */
	private void seeAd(final int position) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {

				SeeAdRequest req = new SeeAdRequest();
				req.setCity(Const.getCityCode());
				// The "" concatenation turns the numeric ad id into a string, so 7 becomes "7".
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
			// Uses getListD().get(0), so the ad must link at least one entry; any further entries
			// are ignored.
			if (itemType.equals("shop")) {
				Bundle argBundle = new Bundle();
				
				// ShopDetailActivity reads the business id from the "shopId" extra.
				argBundle.putString("shopId", "" + indexAdResponse.getList().get(position).getListD().get(0).getBussId());
				Log.i(TAG, "shopId is:" + indexAdResponse.getList().get(position).getListD().get(0).getBussId());
				Intent intent = new Intent(getActivity(),ShopDetailActivity.class);
				intent.putExtras(argBundle);
				startActivity(intent);
			}
			// Goods open GoodDetailActivity with the id in the "ID" extra and a right-push
			// transition.
			if (itemType.equals("good")) {
				Intent intent = new Intent(getActivity(),GoodDetailActivity.class);
				intent.putExtra("ID", "" + indexAdResponse.getList().get(position).getListD().get(0).getBussId());
				Log.d(TAG, ""+indexAdResponse.getList().get(position).getListD().get(0).getBussId());
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		case R.id.title_btn_function:
			// Inflated again on each tap, and its three share buttons route their clicks back into
			// this onClick.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_share_fooddetail, null);
			view.findViewById(R.id.btn_share_sinna).setOnClickListener(this);
			view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
			view.findViewById(R.id.btn_share_weixin).setOnClickListener(this);
			mPopWindow.setContentView(view);
			// Anchored to the activity's Myfragment view, not to a view inside this fragment, and
			// shown at the bottom centre.
			mPopWindow.showAtLocation((View) getActivity().findViewById(R.id.Myfragment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		
		case R.id.title_btn_exit:
			// The exit button calls goBack directly.
			goBack();
			break;
		case R.id.btn_share_sinna:
			String content = "便利橙是一款集合了电商和社交的综合性生活应用";
			// Sina gets plain text only, while the QQ and WeiXin branches build media objects with
			// a title, an image and a link.
			mController.setShareContent(content);
			mController.postShare(getActivity(), SHARE_MEDIA.SINA, new MySnsPostListener());
			// Each share branch closes the popup after handing the post to the share service.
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
			// WeiXin gets the launcher icon as a decoded bitmap, while QQ receives the resource
			// id.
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
	
	private void initPopWindow() {
		// The guard keeps the first popup if this runs more than once.
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow();
			mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable lets the popup take input, and the transparent drawable leaves only the
			// share layout visible.
			mPopWindow.setFocusable(true);
			mPopWindow.setAnimationStyle(R.style.share_popup_animation);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			mPopWindow.setBackgroundDrawable(dw);
		}
	}
	
	/**
	 * Only the completion callback acts; onStart does nothing.
	 */
	class MySnsPostListener implements SocializeListeners.SnsPostListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// Any result code other than 200 shows a toast with the code; for example, 500 shows
			// as "[500]" after the fixed text.
			if (eCode != 200) {
				ToastUtil.show(getActivity(), "分享失败[" + eCode + "]");
			}
		}
	}

}
