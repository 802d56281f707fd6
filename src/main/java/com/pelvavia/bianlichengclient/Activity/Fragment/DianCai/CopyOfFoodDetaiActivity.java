/*
 * Shows one dish's detail screen: the detail record, a pageable comment list, a favourite toggle,
 * sharing through Umeng and an order button that swaps a HotelOrderFragment into the content area.
 * initLayout builds the views, the comment adapter and the share popup. loadMethod reads the "ID"
 * extra, creates the handler and starts the detail query and the first comment page, so the
 * handler must exist before any query runs. Pool threads and HTTP callbacks report back by sending
 * messages whose what code picks the UI update. The field data is filled by the detail query and
 * read by the click and share code.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.Adapter.FoodDetailCommentAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View.Util;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.FoodDetailQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.FoodDetailQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.SlideShowView;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.DisDetail;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryProductTalkMsgResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangGoodSumbitRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ShouchangGoodSumbitResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.FoodService;
import com.pelvavia.bianlichengclient.Service.GoodService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CopyOfFoodDetaiActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = CopyOfFoodDetaiActivity.class.getSimpleName();
	/**
	 * What code for a loaded detail record; failures are sent with what 0 and a description in
	 * obj, and since no case here matches 0 they go straight to super.handleMessage.
	 */
	private final static int DATA_QUERY_SUCCESS = 1;
	public static final int SHOUCHANG_SUMBIT_SUCCESS = 2;
	private SlideShowView adView;
	private TextView tv_sold, tv_price, tv_orignl_price, tv_pl_count, tv_intro, tv_pl_numbers;
	private ImageView iv_food;
	private ImageView iv_sc;
	private PopupWindow mPopWindow;

	private Handler handler = null;

	private String id;

	private FoodDetailQueryResponse data;

	private String city;

	private RelativeLayout rlPlShow;

	private FoodDetailCommentAdapter adapter;

	/** 加载更多成功 */
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 3;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 4;
	/**
	 * Sent when a comment page comes back with an empty list, whichever query asked for it.
	 */
	private final int NO_MORE_DATA = 5;

	/** 当前页 */
	protected Integer queryPage = 1;
	/**
	 * Replaced by page 1 on pull-down and appended to on pull-up; updateList hands the current
	 * reference to the adapter each time.
	 */
	protected List<DisDetail> dataList;
	private PullToRefreshListView mListView;

	/**
	 * Written on a pool thread after a successful favourite submit, before the message is sent, so
	 * the handler reads the new state.
	 */
	private boolean isSc = false;
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Builds the share popup only once; its content view is set again each time the share button
	 * is tapped.
	 */
	private void initPopWindow() {
		// 如果Popup窗口为空进行配置
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow();
			mPopWindow.setWidth(LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
			mPopWindow.setFocusable(true);
			// 为弹出窗口popWindow设置动画主题
			mPopWindow.setAnimationStyle(R.style.share_popup_animation);
			// 实例化一个ColorDrawable颜色为透明
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// 为PopWindow加入背景，
			mPopWindow.setBackgroundDrawable(dw);

		}
	}

	/**
	 * Also routes taps on the share, favourite and comment areas to onClick.
	 */
	private void initFindViewById() {
		mListView = (PullToRefreshListView) findViewById(R.id.lv);

		rlPlShow = (RelativeLayout) findViewById(R.id.rl_pl_show);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		tv_orignl_price = (TextView) findViewById(R.id.tv_orignl_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_sold = (TextView) findViewById(R.id.tv_sold);

		iv_food = (ImageView) findViewById(R.id.iv_food);

		iv_sc = (ImageView) findViewById(R.id.rl_sc);

		tv_pl_count = (TextView) findViewById(R.id.tv_pl_count);
		tv_pl_numbers = (TextView) findViewById(R.id.tv_pl_numbers);

		findViewById(R.id.rl_share).setOnClickListener(this);
		findViewById(R.id.rl_sc).setOnClickListener(this);
		findViewById(R.id.ll_pl).setOnClickListener(this);
	}

	@Override
	public void initListener() {
	}

	/**
	 * 发送收藏
	 */
	public void ShouchangSumbit(final String op) {
		// Runs the favourite request off the UI thread; op "1" adds the favourite and any other
		// value removes it, and a failure is sent as what 0 with the result description.
		BianlichengClientAplication.pool.execute(new Runnable() {
			public void run() {
				ShouchangGoodSumbitRequest req = new ShouchangGoodSumbitRequest();
				// Needs a logged-in user; onClick checks isLogin before calling this.
				req.setUserId(BianlichengClientAplication.getInstance().getUser_2().getUserId());
				req.setProductId(id);
				req.setOp(op);
				ShouchangGoodSumbitResponse res = GoodService.shouchangGood(req);
				Message msg;
				if (res.isSuccess()) {
					msg = handler.obtainMessage(SHOUCHANG_SUMBIT_SUCCESS);
					if (op.equals("1")) {
						// 是收藏
						isSc = true;
					} else {
						// 是取消收藏
						isSc = false;
					}
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void loadMethod() {
		// The same id serves as the dish id in the detail query, the product id in the comment
		// query and the favourite request.
		id = getIntent().getStringExtra("ID");
		Log.d(TAG, "ID:" + id);
		city = Const.getCityCode();
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					// Only reached after queryData has stored the response in data, so data is not
					// null here.
					imageLoader.displayImage(data.getLogo(), iv_food);
					tv_price.setText("￥" + data.getPrice());
					tv_orignl_price.setText("原价：" + data.getOriPrice());
					tv_intro.setText(data.getProductDesc());
					// 设置是否收藏
					if ("1".equals(data.getIsSc())) {
						iv_sc.setSelected(true);
					} else {
						iv_sc.setSelected(false);
					}

					tv_pl_count.setText(data.getDisCount());
					tv_pl_numbers.setText(data.getDisCount() + "条评论");
					tv_sold.setText("已售" + data.getSeeCount());
					break;
				case SHOUCHANG_SUMBIT_SUCCESS:
					
					// data cannot be null in this case, because the favourite request is only sent
					// after onClick has checked it.
					if (isSc) {
						data.setIsSc("1");
						iv_sc.setSelected(true);
						Toast.makeText(CopyOfFoodDetaiActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
					} else {
						iv_sc.setSelected(false);
						data.setIsSc("0");
						Toast.makeText(CopyOfFoodDetaiActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					}
					break;
				case DATA_LOAD_MORE_QUERY_SUCCESS:// 加载更多
					// This local list shadows the field data within this case.
					ArrayList<DisDetail> data = (ArrayList<DisDetail>) msg.obj;
					dataList.addAll(data);
					updateList();
					break;
				case DATA_PULLDOWN_QUERY_SUCCESS:// 下拉刷新加载数据
					// The list is swapped rather than cleared, so the adapter must be given the
					// new reference by updateList.
					dataList = (List<DisDetail>) msg.obj;
					updateList();

					break;
				case NO_MORE_DATA:
					if (mListView.isRefreshing())
						mListView.onRefreshComplete();
					Toast.makeText(CopyOfFoodDetaiActivity.this, "已加载全部数据！", Toast.LENGTH_LONG).show();
					break;
				}

				super.handleMessage(msg);
			}
		};

		queryData(); // 查询详情
		// Resets paging so the first comment request asks for page 1 and its result replaces the
		// list.
		queryPage = 1;
		queryProductTalkMsg(DATA_PULLDOWN_QUERY_SUCCESS);
	}

	/**
	 * Ends any running pull animation and passes the current list to the adapter.
	 */
	protected void updateList() {
		if (mListView.isRefreshing())
			mListView.onRefreshComplete();

		adapter.setData(dataList);

	}

	/**
	 * 商品评论查询
	 */
	private void queryProductTalkMsg(final int what) {
		// Fetches one page of 15 comments for queryPage; the what argument decides whether the
		// handler replaces the list or appends to it.
		String url = AppConfig.APIUrl("user", "queryProductTalkMsg");
		AjaxParams params = new AjaxParams();
		params.put("productId", id);
		params.put("page", queryPage.toString());
		params.put("pageSize", "15");
		new FinalHttp().get(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "商品评论查询=" + t);
				QueryProductTalkMsgResponse res = new Gson().fromJson((String) t, QueryProductTalkMsgResponse.class);
				Message msg;
				// A null response or an empty listPl is treated as the end of the data, even when
				// the server reports a failure.
				if (res != null && res.listPl.size() != 0) {
					if (res.isSuccess()) {
						msg = handler.obtainMessage(what);
						msg.obj = res.listPl;
						Log.d(TAG, "res.listpl==" + res.listPl.size());
					} else {
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				} else {
					msg = handler.obtainMessage(NO_MORE_DATA);
				}
				msg.sendToTarget();
			}

			// A failure logs, ends the refresh and steps the page back after a pull-up. No handler
			// message is sent.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "商品评论查询失败=" + t + "-errorno=" + errorNo + "--strmsg=" + strMsg);
				// For example, a pull-up raises queryPage from 2 to 3; if that request fails, it
				// drops back to 2, so the next pull-up asks for page 3 again.
				if (what == DATA_LOAD_MORE_QUERY_SUCCESS && queryPage > 1)
					queryPage--;
				if (mListView.isRefreshing())
					mListView.onRefreshComplete();
			};
		});
	}

	/**
	 * 查询详细信息
	 */
	public void queryData() {
		// Runs the detail request on the pool and stores the response in data before sending the
		// message, so the handler can read it.
		BianlichengClientAplication.pool.execute(new Runnable() {

			public void run() {
				// The message is obtained with no what code; one of the branches below sets it.
				Message msg = handler.obtainMessage();
				FoodDetailQueryRequest req = new FoodDetailQueryRequest();
				req.setCity(city);
				req.setDishesId(id);
				req.setUserId(BianlichengClientAplication.getUserId_2());
				FoodDetailQueryResponse res = FoodService.queryFoodProductDetail(req);
				if (res.isSuccess()) {
					msg.what = DATA_QUERY_SUCCESS;
					data = res;
				} else {
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * 切换fragment内容,只能切换主内容区域
	 * 
	 * @param fragment
	 * @param isBack
	 *            //是否添加到回退栈
	 */
	public void switchFragmentContent(Fragment fragment, Boolean isBack) {
		// The fragment is tagged with its simple class name, which is how
		// EditeRecipientInfoFragment later finds SureOrderFoodFragment with findFragmentByTag.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Log.d("simplename", "得到的class name  " + fragment.getClass().getSimpleName());
		ft.replace(R.id.fl_food_detail_content, fragment, fragment.getClass().getSimpleName());
		if (isBack) {
			ft.addToBackStack(null);
		}
		// commitAllowingStateLoss does not throw after the state has been saved, but the
		// transaction may then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	private void initTop() {
		Button titleBack = (Button) findViewById(R.id.title_btn_exit);
		Button top_right = (Button) findViewById(R.id.title_btn_function);
		TextView top_title = (TextView) findViewById(R.id.title_bar_textview);
		top_title.setText("菜品详情");
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.VISIBLE);
		// The padding is given in dp and converted to pixels, so for example 10 dp becomes 20 px
		// at density 2.
		top_right.setPadding(getpx(10), getpx(5), getpx(10), getpx(5));
		top_right.setBackgroundResource(R.drawable.selector_btn_food_order);
		top_right.setTextColor(getResources().getColor(R.color.black));
		top_right.setOnClickListener(this);

	}

	private int getpx(int dp) {
		return Util.dpToPx(this, dp);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_function:// 我要点菜

			// The order screen needs the shop id and name from the detail record.
			if (data == null) {
				ToastUtil.show(this, "数据正在加载中……");
				return;
			}
			Bundle args = new Bundle();
			HotelOrderFragment fragment = new HotelOrderFragment();
			args.putString("shopId", data.getShopId() + "");
			args.putString("title", data.getShopName());
			args.putInt("flag_content", FoodStoreFragment.WMPS_FRAGMENT);
			fragment.setArguments(args);
			switchFragmentContent(fragment, true);
			break;
		case R.id.rl_share:// 分享

			// The popup layout is inflated again on each tap, and its three buttons send their
			// clicks back to this same onClick.
			View view = LayoutInflater.from(this).inflate(R.layout.popup_share_fooddetail, null);
			view.findViewById(R.id.btn_share_sinna).setOnClickListener(this);
			view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
			view.findViewById(R.id.btn_share_weixin).setOnClickListener(this);
			mPopWindow.setContentView(view);
			mPopWindow.showAtLocation((View) findViewById(R.id.ll_food_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.rl_sc:// 收藏
			if (!BianlichengClientAplication.getInstance().isLogin()) {
				ToastUtil.show(this, "请先登录！");
				return;
			}
			// Tapping the favourite button hides the comment panel, which the comment area (ll_pl)
			// shows again.
			rlPlShow.setVisibility(View.GONE);

			if (data == null) {
				ToastUtil.show(this, "正在获取数据！");
				return;
			}
			// The request is the opposite of the current state: "0" submits "1", and any other
			// value, including "1" or null, submits "0".
			if ("0".equals(data.getIsSc())) {
				ShouchangSumbit("1");
			} else {
				ShouchangSumbit("0");
			}
			break;
		case R.id.ll_pl:// 评论
			rlPlShow.setVisibility(View.VISIBLE);

			break;
		case R.id.title_btn_exit:// 退出
			this.finish();
			break;

		case R.id.btn_share_sinna:// 新浪微博分享
			setSharedContent(SHARE_MEDIA.SINA);
			mPopWindow.dismiss();
			break;
		case R.id.btn_share_qq:// qq分享
			setSharedContent(SHARE_MEDIA.QQ);
			mPopWindow.dismiss();
			break;
		case R.id.btn_share_weixin:// 微信好友分享
			// Posts a WeChat share only once the detail record has loaded.
			if (data != null) {
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(data.getProductName() + data.getProductDesc());
				weixinContent.setTitle(data.getProductName());
				weixinContent.setShareImage(new UMImage(this, data.getLogo()));
				weixinContent.setTargetUrl("http://www.app-host.example/taking");
				mController.setShareMedia(weixinContent);
				mController.postShare(this, SHARE_MEDIA.WEIXIN, new MySnsPostListener());
			}
			setSharedContent(SHARE_MEDIA.WEIXIN);
			mPopWindow.dismiss();
			break;
		}

	}

	/** 设置分享内容 */
	private void setSharedContent(SHARE_MEDIA media) {
		// Does nothing until the detail record has loaded; the content is built the same way
		// whichever platform is passed in.
		if (data != null) {
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(data.getProductName() + data.getProductDesc());
			qqShareContent.setTitle(data.getProductName());
			qqShareContent.setShareImage(new UMImage(this, data.getLogo()));
			qqShareContent.setTargetUrl("http://www.app-host.example/taking");
			mController.setShareMedia(qqShareContent);
			mController.postShare(this, media, new MySnsPostListener());

		}

	}

	/**
	 * Posts a fixed set of parameters and only logs the reply.
	 */
	public void talkNote() {
		String url = AppConfig.APIUrl("user", "queryFilmDetail");
		AjaxParams params = new AjaxParams();
		params.put("id", "1");
		params.put("userId", "15");
		params.put("opType", "15");
		params.put("userId", "15");
		new FinalHttp().post(url, params, new AjaxCallBack<Object>() {

			public void onSuccess(Object t) {

				super.onSuccess(t);
				Log.v(TAG, "收藏 is:" + t);
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void initLayout() {
		// The image loader and views must be set up before loadMethod's handler uses them.
		setContentView(R.layout.food_detail_fragment);
		imageLoader = new ImageLoader(this);
		initFindViewById();

		// The list exists before the adapter is built, so the adapter never receives null.
		dataList = new ArrayList<DisDetail>();
		adapter = new FoodDetailCommentAdapter(this, dataList);
		mListView.setAdapter(adapter);

		// BOTH turns on pull-down to reload page 1 and pull-up to fetch the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载最新数据
				queryPage = 1;
				// With queryPage at 1, the response replaces the whole list.
				queryProductTalkMsg(DATA_PULLDOWN_QUERY_SUCCESS);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多
				queryPage++;
				// queryPage has already been raised; onFailure steps it back if the request fails.
				queryProductTalkMsg(DATA_LOAD_MORE_QUERY_SUCCESS);
			}
		});

		initTop();
		initPopWindow();
	}

	/**
	 * Shows a toast with the error code when a share finishes with any code other than 200; the
	 * start of a share is ignored.
	 */
	class MySnsPostListener implements SocializeListeners.SnsPostListener {

		public void onStart() {
			
		}

		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if (eCode != 200) {
				ToastUtil.show(CopyOfFoodDetaiActivity.this, "分享失败[" + eCode + "]");

			}
		}

	}
}
