/*
 * Shows the detail page for one advertisement picked from an IndexAdResponse passed in the
 * fragment arguments, and reports to the server that the ad was viewed. loadMethod reads the
 * arguments, then builds a header view above a staggered grid. The grid's ListAdapter fills the
 * rows with that ad's listD entries, goods or shops. Taps on rows open the matching shop or goods
 * detail screen. The title-bar share button opens a bottom popup whose three buttons post fixed
 * text through the Umeng social service. All adapter and click code reads
 * indexAdResponse.getList().get(positionL), so those two fields must be set before the grid is
 * used.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.AdDetail;
import com.pelvavia.bianlichengclient.Bean.Wapi.AdItem;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeAdRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.SeeAdResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("NewApi")
public class CTypeAdDeatilFragment extends BaseBackFragment implements View.OnClickListener, AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	/**
	 * Log tag, taken from the simple class name.
	 */
	private static final String TAG = CTypeAdDeatilFragment.class.getSimpleName();

	/**
	 * Host activity, cast once in setContentView; later calls use it as the Context for inflating,
	 * FinalBitmap, sharing and starting activities.
	 */
	private BaseActivity mActivity;

	private Button callbackButton;
	private TextView titleTextView;
	private Button shareFunctionButton;
	private PopupWindow mPopWindow;
	private ArrayList<IndexAdResponse> list = new ArrayList<IndexAdResponse>();
	private StaggeredGridView mGridView;
	private ListAdapter mAdapter;
	private LinearLayout ll_content;
	private ImageView adImageView;
	private TextView readAdTextView;
	private ImageView headerImageView;
	private TextView headerReadTextView;
	/**
	 * Index of the shown ad inside indexAdResponse.getList(); every lookup in the adapter and
	 * click handler goes through it.
	 */
	private int positionL;
	private String itemType;
	private IndexAdResponse indexAdResponse;
	/**
	 * Image loader created in loadMethod; the adapter uses it for each row's logo, so it must
	 * exist before the grid draws.
	 */
	public FinalBitmap fb;
	/**
	 * Message code the background view report posts on success; failures post code 0 with the
	 * server's description in obj.
	 */
	private static final int SEE_AD_INTERVAL = 1;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		// Runs before initLayout, so mActivity is already set when the later setup methods use it.
		return View.inflate(mActivity, R.layout.ctype_addetail_fragment, null);
	}

	@Override
	public void initLayout(View view) {
		callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		callbackButton.setOnClickListener(this);
		titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
		titleTextView.setText("活动详情");
		shareFunctionButton = (Button) view.findViewById(R.id.title_btn_function);
		shareFunctionButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_function_share_bg));
		shareFunctionButton.setOnClickListener(this);
		shareFunctionButton.setVisibility(View.VISIBLE);
		adImageView = (ImageView) view.findViewById(R.id.ivad_detail);
		readAdTextView = (TextView) view.findViewById(R.id.tvread_addetail);
		mGridView = (StaggeredGridView) view.findViewById(R.id.grid_view);
	}

	@Override
	public void initListener() {
		initPopWindow();
	}

	/**
	 * Builds the share popup only once; its content view is set each time the share button is
	 * pressed.
	 */
	private void initPopWindow() {
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow();
			
			mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// Focusable lets the popup take key input, such as back, while it is shown.
			mPopWindow.setFocusable(true);
			mPopWindow.setAnimationStyle(R.style.share_popup_animation);
			
			// A background drawable is set, made transparent so it adds nothing visible;
			// PopupWindow uses its background for outside-touch and back-key dismissal.
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT); 
			mPopWindow.setBackgroundDrawable(dw);

		}
	}

	@Override
	public void loadMethod() {
		
		// Reads the arguments "itemType", "IndexAdResponse" and "position"; the parcelable list
		// and index must both be present, or the get(positionL) calls below throw.
		itemType = getArguments().getString("itemType");
		Log.v(TAG, "itemtype is:"+itemType);
		indexAdResponse = getArguments().getParcelable("IndexAdResponse");
		positionL = getArguments().getInt("position");
		fb = FinalBitmap.create(mActivity);
		
		// 异步加载额时候的图片
        fb.configLoadingImage(R.drawable.public_noimage);
        
        // 加载失败时显示的图片
        fb.configLoadfailImage(R.drawable.public_noimage);
        // The header is added before setAdapter, which the grid needs in order to show header
        // views.
        View headerView = mActivity.getLayoutInflater().inflate(R.layout.cad_detail_headview,null);
        headerImageView = (ImageView) headerView.findViewById(R.id.ivad_detail);
        headerReadTextView = (TextView) headerView.findViewById(R.id.tvread_addetail);
        setAdImage(headerImageView, indexAdResponse.getList().get(positionL));
        
        mGridView.addHeaderView(headerView);
        
        // The adapter reads the fragment's fields directly rather than holding a copy, so reusing
        // an existing instance still shows the current ad.
        if (mAdapter == null) {
            mAdapter = new ListAdapter(mActivity);
        } 
        mGridView.setAdapter(mAdapter);

        // Because of the header, the grid positions seen in onItemClick are one higher than the
        // listD indexes.
        mGridView.setOnItemClickListener(this);
        
        Log.d(TAG, "围观人数==="+indexAdResponse.getList().get(positionL).getSeeCount());
		headerReadTextView.setText(indexAdResponse.getList().get(positionL).getSeeCount() + "  人围观");
		
		// The handler must be assigned before seeAd starts, because the background task posts its
		// result through it. SEE_AD_INTERVAL needs no extra work here, and all messages, code 0
		// included, go on to the base handler.
		handler = new AppBaseHandler(mActivity){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SEE_AD_INTERVAL:
					
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
		seeAd(positionL);
	}


	/**
	 * Runs the network call on the application's shared thread pool and posts the outcome back
	 * through handler. The request holds the city code, the ad's id as a string and the current
	 * user id.
	 */
	private void seeAd(final int position) {//通知服务器该广告已被查看
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				SeeAdRequest req = new SeeAdRequest();
				req.setCity(Const.getCityCode());
				req.setAdId(indexAdResponse.getList().get(position).getAdId()+"");
				req.setUserId(BianlichengClientAplication.getInstance().getUserId_2());
				SeeAdResponse res = UserService.seeAd(req);
				Message msg;
				// For example, a failed response becomes a message with what 0 and obj set to
				// getResultDesc().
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
	/**
	 * One listener serves the title-bar buttons and the three popup buttons, which are registered
	 * to this same object each time the popup content is inflated.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_function:
			// A new popup layout is inflated on every press, so the listeners are attached to
			// fresh buttons each time.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_share_fooddetail, null);
			
			// 设置按钮监听
			view.findViewById(R.id.btn_share_sinna).setOnClickListener(this);
			view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
			view.findViewById(R.id.btn_share_weixin).setOnClickListener(this);
			
			mPopWindow.setContentView(view);
			
			// 设置layout在PopupWindow中显示的位置
			mPopWindow.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			
			break;
		case R.id.title_btn_exit:
			onBackPressed();
			break;
		// The Sina path sets only plain text on the controller; the QQ and WeChat paths instead
		// build a media object with title, image and target link.
		case R.id.btn_share_sinna:
			//sina
			mController.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
			// Each share branch posts through the same controller with a new MySnsPostListener and
			// then dismisses the popup.
			mController.postShare(mActivity, SHARE_MEDIA.SINA,new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		case R.id.btn_share_qq:
			//qq
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
			qqShareContent.setTitle("便利橙");
			qqShareContent.setShareImage(new UMImage(mActivity, R.drawable.ic_launcher));
			qqShareContent.setTargetUrl("http://www.app.example");
			mController.setShareMedia(qqShareContent);
			mController.postShare(mActivity, SHARE_MEDIA.QQ,new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		case R.id.btn_share_weixin:
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent("便利橙是一款集合了电商和社交的综合性生活应用");
			weixinContent.setTitle("便利橙");
			weixinContent.setTargetUrl("http://www.app.example");
			// WeChat gets the launcher icon as a decoded Bitmap, while QQ gets it as a resource
			// id.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
			UMImage localImage = new UMImage(mActivity,bitmap);
			weixinContent.setShareImage(localImage);
			mController.setShareMedia(weixinContent);
			mController.postShare(mActivity, SHARE_MEDIA.WEIXIN,new MySnsPostListener());
			mPopWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Umeng social controller that every share branch posts through, looked up under the
	 * descriptor "com.umeng.share".
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Reports share results: only a completion code other than 200 shows a toast that includes the
	 * code, for example [40000].
	 */
	class MySnsPostListener implements SocializeListeners.SnsPostListener {
		
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if (eCode != 200) {
				ToastUtil.show(mActivity, "分享失败[" + eCode + "]");
			} 
		}
	}

	/**
	 * Adapts the shown ad's listD to the grid. Type-2 entries use the goods layout, and every
	 * other type uses the shop layout.
	 */
	private class ListAdapter extends BaseAdapter {
		private final LayoutInflater mLayoutInflater;

		public ListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);

		}

		public int getCount() {
			// A null listD is treated as empty, so the grid shows only the header.
			return indexAdResponse.getList().get(positionL).getListD() != null ? indexAdResponse.getList().get(positionL).getListD().size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled rows on the same layout, so a reused ViewHolder always
			// has the fields its branch needs.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Maps item type 2 to view type 0 (goods) and any other value to 1 (shop); getView
			// makes the same choice when inflating.
			return indexAdResponse.getList().get(positionL).getListD().get(position).getItemType() == 2 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				if(indexAdResponse.getList().get(positionL).getListD().get(position).getItemType() == 2){
					convertView = mLayoutInflater.inflate(R.layout.ad_detail_goods_item, parent, false);
					vh = new ViewHolder();
					vh.tvTitle = (TextView) convertView.findViewById(R.id.iv_addetail_goods_des);
					vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_addetail_goods_price);
					vh.ivGoodLogo = (ImageView) convertView.findViewById(R.id.iv_addetail_goods_logo);
					vh.tvSaleCount = (TextView) convertView.findViewById(R.id.tv_addetail_goods_salecount);
				}else{
					convertView = mLayoutInflater.inflate(R.layout.ad_detail_shop_item, parent, false);
					vh = new ViewHolder();
					vh.tvShopName = (TextView) convertView.findViewById(R.id.tv_addetail_shop_name);
					vh.ivShopLogo = (ImageView) convertView.findViewById(R.id.iv_addetail_shop_logo);
					vh.tvMainSale = (TextView) convertView.findViewById(R.id.tv_addetail_shop_mainsale);
				}
				// The holder is kept in the view's tag, so a recycled row skips the findViewById
				// lookups.
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// Binding repeats the type test, so only the holder fields set for that layout are
			// used.
			if(indexAdResponse.getList().get(positionL).getListD().get(position).getItemType() == 2){
				fb.display(vh.ivGoodLogo, indexAdResponse.getList().get(positionL).getListD().get(position).getLogo());
				vh.tvTitle.setText(indexAdResponse.getList().get(positionL).getListD().get(position).getName());
				vh.tvPrice.setText("￥"+indexAdResponse.getList().get(positionL).getListD().get(position).getPrice());
				vh.tvSaleCount.setText("销量："+indexAdResponse.getList().get(positionL).getListD().get(position).getSuccCount());
			}else{
				// Any exception while binding a shop row is logged, and the row is returned with
				// whatever was already set.
				try {
					fb.display(vh.ivShopLogo, indexAdResponse.getList().get(positionL).getListD().get(position).getLogo());
					vh.tvShopName.setText(indexAdResponse.getList().get(positionL).getListD().get(position).getName());
					vh.tvMainSale.setText(indexAdResponse.getList().get(positionL).getListD().get(position).getDesc());
				} catch (Exception e) {
					Log.e(TAG, "error===" + e.getMessage());
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds the goods-row fields and the shop-row fields; only one group is filled for a given
	 * row.
	 */
	static class ViewHolder {
		ImageView ivGoodLogo;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvSaleCount;
		ImageView ivShopLogo;
		TextView tvShopName;
		TextView tvMainSale;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, which has no listD entry; a tap on the first grid item arrives
		// as 1 and maps to listD index 0.
		if(position == 0){
			return;
		}
		int type = indexAdResponse.getList().get(positionL).getListD().get(position-1).getItemType();
		// Type 1 opens the shop screen with the business id under "shopId"; type 2 opens the goods
		// screen under "ID" with a slide transition. Any other type does nothing.
		if (type == 1) {
			Bundle argBundle = new Bundle();
			argBundle.putString("shopId", indexAdResponse.getList().get(positionL).getListD().get(position-1).getBussId()+"");
			Log.i(TAG, "shopId is:"+indexAdResponse.getList().get(positionL).getListD().get(position-1).getBussId());
			Intent intent = new Intent(mActivity, ShopDetailActivity.class);
			intent.putExtras(argBundle);
			startActivity(intent);

		}
		if (type == 2) {
			Intent intent = new Intent(mActivity, GoodDetailActivity.class);
			intent.putExtra("ID", indexAdResponse.getList().get(positionL).getListD().get(position-1).getBussId()+"");
			Log.d(TAG, indexAdResponse.getList().get(positionL).getListD().get(position-1).getBussId()+"");
			startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		
	}

	/**
	 * The scroll callbacks have empty bodies.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public boolean onBackPressed() {
		// Returns true after goBack().
		goBack();
		return true;
	}
}
