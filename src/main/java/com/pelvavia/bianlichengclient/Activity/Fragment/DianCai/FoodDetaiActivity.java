/*
 * Shows one dish's detail screen: loadMethod reads the "ID" extra, builds the Handler, then starts
 * two loads. One loads the product detail on the shared thread pool, stores it in data and draws
 * it into the list header. The other loads the comments through FinalHttp, 15 per page, and passes
 * them to the adapter. Worker threads and HTTP callbacks only post Messages, and the message's
 * what code picks the branch that updates views on the handler. The handler's branches use the
 * views, list and adapter that initLayout creates. A single onClick handles favouriting, the share
 * popup, the Umeng share to Sina, QQ and WeChat, opening the shop and ordering.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.DianCai;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.Adapter.FoodDetailCommentAdapter;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View.Util;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.FoodDetailQueryRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.Bean.Wapi.FoodDetailQueryResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.View.SlideShowView;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.DisDetail;
import com.pelvavia.bianlichengclient.Bean.Pic;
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

public class FoodDetaiActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String	TAG = FoodDetaiActivity.class.getSimpleName();
	/**
	 * Message codes 1 to 5 select handler branches; code 0 is posted with the server's result
	 * description in obj and has no branch in this class's switch, so it reaches only the
	 * superclass handleMessage.
	 */
	private static final int			DATA_QUERY_SUCCESS = 1;
	
	/** 收藏提交成功 */
	public static final int				SHOUCHANG_SUMBIT_SUCCESS = 2;
	/**
	 * Created in loadMethod; queryData and ShouchangSumbit call obtainMessage on it from worker
	 * threads, so they must not run before loadMethod has assigned it.
	 */
	private Handler							handler				= null;
	
	private final int					DATA_LOAD_MORE_QUERY_SUCCESS = 3;
	/**
	 * Comment rows shown by the adapter: a pull-down replaces the whole list, a load-more appends
	 * to it, and both then hand it to adapter.setData.
	 */
	protected List<DisDetail>				dataList;
	private final int					DATA_PULLDOWN_QUERY_SUCCESS = 4;
	private final int					NO_MORE_DATA		= 5;
	
	private FoodDetailCommentAdapter	adapter;
	private PullToRefreshListView		mListView;
	private String						id;
	/**
	 * 1-based page number sent to the comment query; reset to 1 for every fresh load.
	 */
	protected Integer					queryPage			= 1;
	/**
	 * Detail response, written on a pool thread before its message is sent; stays null until the
	 * first successful query, which is why the click handlers check it first.
	 */
	private FoodDetailQueryResponse		data;
	private String						city;
	/**
	 * Set on the worker thread only after a successful favourite submit, then read by the
	 * SHOUCHANG_SUMBIT_SUCCESS branch to pick the icon state and toast.
	 */
	private boolean						isSc				= false;
	private ImageView					iv_food, iv_sc;
	
	private TextView					tv_sold, tv_price, tv_food_title, tv_pl_numbers, tv_orignl_price, tv_into;
	
	private Bitmap						shareImage;
	
	private SlideShowView				adView;
	/**
	 * One popup reused for every share; its content view is replaced on each share click.
	 */
	private PopupWindow					mPopWindow;
	
	/**
	 * 创建窗口对象，并初始化动画style
	 */
	private void initPopWindow() {
		// Built only once; later calls keep the existing window and its focusable,
		// transparent-background settings.
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow();
			mPopWindow.setWidth(LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
			mPopWindow.setFocusable(true);
			mPopWindow.setAnimationStyle(R.style.share_popup_animation);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			mPopWindow.setBackgroundDrawable(dw);
		}
	}
	
	private void initFindViewById() {
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		findViewById(R.id.btn_order_food).setOnClickListener(this);
	}
	
	@Override
	public void initListener() {
	}
	
	/** 收藏提交 */
	public void ShouchangSumbit(final String op) {
		// Runs the network call on the app's pool. op "1" adds the favourite and any other value
		// removes it. isSc changes only when the server reports success; on failure a code-0
		// message carries the result description.
		BianlichengClientAplication.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				ShouchangGoodSumbitRequest req = new ShouchangGoodSumbitRequest();
				req.setUserId(BianlichengClientAplication.getInstance().getUser_2().getUserId());
				req.setProductId(id);
				req.setOp(op);
				
				ShouchangGoodSumbitResponse res = GoodService.shouchangGood(req);
				Message msg;
				if (res.isSuccess()) {
					msg = handler.obtainMessage(SHOUCHANG_SUMBIT_SUCCESS);
					if (op.equals("1")) {
						isSc = true;
					} else {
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
		id = getIntent().getStringExtra("ID");
		Log.d(TAG, "ID:" + id);
		city = Const.getCityCode();
		// Branches run on the thread that owns this handler, so they may touch views; they read
		// the field data that queryData set before posting.
		handler = new AppBaseHandler(this) {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
					case DATA_QUERY_SUCCESS:
						// Fills the header from the detail response and toggles the favourite
						// icon, which is selected only when isSc is exactly "1".
						imageLoader.displayOrignlImage(data.getLogo(), iv_food);
						tv_price.setText("￥" + data.getPrice());
						tv_food_title.setText(data.getProductName());
						tv_orignl_price.setText("原价：" + data.getOriPrice());
						if ("1".equals(data.getIsSc())) {
							iv_sc.setSelected(true);
						} else {
							iv_sc.setSelected(false);
						}
						tv_pl_numbers.setText(data.getDisCount() + "条评论");
						tv_sold.setText("已售" + data.getSuccCount());
						tv_into.setText(data.getProductDesc());
						// Each Pic becomes one "url||desc" string; for example a picture with url
						// a and description b is sent as "a||b" in the ITEMS array, together with
						// the product name as title.
						iv_food.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(FoodDetaiActivity.this, GoodImageDetailActivity.class);
								intent.putExtra("title", data.getProductName());
								List<Pic> pics = data.getProductPic();
								List<String> items = new ArrayList<String>();
								for (Pic t : pics) {
									items.add(String.format("%s||%s", t.getProUrl(), t.getProDesc()));
								}
								intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
								startActivity(intent);
							}
						});
						break;
					
					// Writes the new state back into data so the next tap on the favourite icon
					// sends the opposite op.
					case SHOUCHANG_SUMBIT_SUCCESS:
						if (isSc) {
							data.setIsSc("1");
							iv_sc.setSelected(true);
							Toast.makeText(FoodDetaiActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
						} else {
							iv_sc.setSelected(false);
							data.setIsSc("0");
							Toast.makeText(FoodDetaiActivity.this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
						}
						
						break;
					case DATA_LOAD_MORE_QUERY_SUCCESS:
						
						// This local list hides the field data inside this case; it holds only the
						// newly loaded page, which is appended.
						ArrayList<DisDetail> data = (ArrayList<DisDetail>) msg.obj;
						dataList.addAll(data);
						
						updateList();
						
						break;
					case DATA_PULLDOWN_QUERY_SUCCESS:
						// Pull-down results replace the list object outright, so earlier pages are
						// dropped.
						dataList = (List<DisDetail>) msg.obj;
						updateList();
						break;
					case NO_MORE_DATA:
						// Stops the refresh indicator that a pull started, since no list update
						// will follow.
						if (mListView.isRefreshing()) {
							mListView.onRefreshComplete();
						}
						Toast.makeText(FoodDetaiActivity.this, "已加载全部数据！", Toast.LENGTH_LONG).show();
						break;
					
				}
				super.handleMessage(msg);
			}
		};
		// The detail and first comment page are requested in parallel; queryPage is reset to 1
		// before the comment request reads it.
		queryData();
		queryPage = 1;
		queryProductTalkMsg(DATA_PULLDOWN_QUERY_SUCCESS);
	}
	
	/**
	 * Repeats the loadMethod reload for a new product id; it relies on handler already existing.
	 */
	public void setId(String id) {
		this.id = id;
		queryData();
		queryPage = 1;
		queryProductTalkMsg(DATA_PULLDOWN_QUERY_SUCCESS);
	}
	
	protected void updateList() {
		// The pull-to-refresh indicator is ended before new rows are shown.
		if (mListView.isRefreshing()) {
			mListView.onRefreshComplete();
		}
		adapter.setData(dataList);
		
	}
	
	/**
	 * GETs one comment page (productId, page, pageSize 15); the callback turns the reply into a
	 * message whose code depends on the reply and on which pull asked for it.
	 */
	private void queryProductTalkMsg(final int what) {
		String url = AppConfig.APIUrl("user", "queryProductTalkMsg");
		
		AjaxParams params = new AjaxParams();
		
		params.put("productId", this.id);
		params.put("page", queryPage.toString());
		params.put("pageSize", "15");
		FinalHttp fh = new FinalHttp();
		fh.get(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "商品评论查询=" + t);
				// The raw reply is cast to String before parsing, so a non-String reply would
				// throw here.
				QueryProductTalkMsgResponse res = new Gson().fromJson((String) t, QueryProductTalkMsgResponse.class);
				Message msg;
				// A null parse result is reported as "no more data". A pull-down gets its list
				// whether or not the server flags success. A failed load-more gets NO_MORE_DATA
				// when its list is empty and the rows otherwise. Any other case posts code 0 with
				// the description.
				if (res == null) {
					msg = handler.obtainMessage(NO_MORE_DATA);
				} else if (res.isSuccess() || what == DATA_PULLDOWN_QUERY_SUCCESS) {
					
					msg = handler.obtainMessage(what);
					msg.obj = res.listPl;
					
					Log.d(TAG, "res.listpl==" + res.listPl.size());
				} else {
					if (!res.isSuccess() && what == DATA_LOAD_MORE_QUERY_SUCCESS) {
						if (res.listPl.size() == 0) {
							msg = handler.obtainMessage(NO_MORE_DATA);
						} else {
							
							msg = handler.obtainMessage(what);
							msg.obj = res.listPl;
						}
						
					} else {
						
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				}
				
				msg.sendToTarget();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "商品评论查询失败=" + t + "-errorno=" + errorNo + "--strmsg=" + strMsg);
				// Undoes the pull-up's page increment so a retry asks for the same page; for
				// example after going from page 2 to 3, a failure sets it back to 2, and page 1 is
				// never lowered.
				if (what == DATA_LOAD_MORE_QUERY_SUCCESS && queryPage > 1)
					queryPage--;
				// Without this the pull indicator would keep spinning after a failed request.
				if (mListView.isRefreshing())
					mListView.onRefreshComplete();
			}
		});
	}
	
	public void queryData() {
		BianlichengClientAplication.getInstance().pool.execute(new Runnable() {
			
			@Override
			public void run() {
				// The message is taken from handler before the request, and data is assigned
				// before sendToTarget, so the handler branch sees the new response.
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
	 * Replaces the content of fl_food_detail_content, tagging the fragment with its simple class
	 * name. When isBack is true, the transaction goes on the back stack so Back returns to the
	 * detail. commitAllowingStateLoss avoids the exception a plain commit throws after state has
	 * been saved.
	 */
	public void switchFragmentContent(Fragment fragment, Boolean isBack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Log.d("simplename", "得到的class name  " + fragment.getClass().getSimpleName());
		ft.replace(R.id.fl_food_detail_content, fragment, fragment.getClass().getSimpleName());
		if (isBack) {
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Sets up the title bar: the left button closes the screen and the right one opens the shop,
	 * both through onClick.
	 */
	private void initTop() {
		
		final Button titleBack = (Button) findViewById(R.id.title_btn_exit);
		final Button top_right = (Button) findViewById(R.id.title_btn_function);
		((TextView) findViewById(R.id.title_bar_textview)).setText("菜品详情");
		titleBack.setOnClickListener(this);
		top_right.setVisibility(View.VISIBLE);
		top_right.setBackgroundResource(R.drawable.btn_jindian);
		top_right.setTextColor(getResources().getColor(R.color.black));
		top_right.setOnClickListener(this);
		
	}
	
	/**
	 * Converts a dp value to pixels for this activity through Util.dpToPx.
	 */
	private int getpx(int i) {
		return Util.dpToPx(this, i);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		// One listener serves the title buttons, the order button, the header's share and
		// favourite views, and the buttons inside the share popup.
		switch (v.getId()) {
			
			case R.id.title_btn_function:
				if (data == null) {
					ToastUtil.show(this, "数据正在加载中……");
				} else {
					Bundle argBundle = new Bundle();
					// Appending "" turns the shop id into a String for the extras.
					argBundle.putString("shopId", data.getShopId() + "");
					Intent intent = new Intent(this, ShopDetailActivity.class);
					intent.putExtras(argBundle);
					startActivity(intent);
					
				}
				
				break;
			case R.id.btn_order_food:
				if (data == null) {
					ToastUtil.show(this, "数据正在加载中……");
				} else {
					Bundle args = new Bundle();
					// The order fragment gets the shop id, shop name and the WMPS_FRAGMENT flag,
					// and is added to the back stack.
					HotelOrderFragment fragment = new HotelOrderFragment();
					args.putString("shopId", data.getShopId() + "");
					args.putString("title", data.getShopName());
					args.putInt("flag_content", FoodStoreFragment.WMPS_FRAGMENT);
					fragment.setArguments(args);
					switchFragmentContent(fragment, true);
					
				}
				break;
			case R.id.rl_share:
				if (data == null) {
					ToastUtil.show(this, "正在获取数据！");
					break;
				}
				// A fresh popup layout is inflated on every share tap. Its three buttons route
				// back to this onClick, so those cases can only run after this null check on data
				// has passed.
				View view = LayoutInflater.from(this).inflate(R.layout.popup_share_fooddetail, null);
				view.findViewById(R.id.btn_share_sinna).setOnClickListener(this);
				view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
				view.findViewById(R.id.btn_share_weixin).setOnClickListener(this);
				mPopWindow.setContentView(view);
				mPopWindow.showAtLocation((View) findViewById(R.id.rl_food_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			
			case R.id.rl_sc: {
				if (BianlichengClientAplication.getInstance().isLogin()) {
					if (data == null) {
						ToastUtil.show(this, "正在获取数据！");
						break;
					}
					// Exactly "0" means not favourited, so add with "1"; any other value,
					// including null, sends "0" to remove.
					if ("0".equals(data.getIsSc())) {
						ShouchangSumbit("1");
						
					} else {
						ShouchangSumbit("0");
					}
				} else {
					ToastUtil.show(this, "请先登录！");
				}
			}
			break;
			case R.id.title_btn_exit:
				finish();
				break;
			case R.id.btn_share_sinna:
				SinaShareContent SinaShareContent = new SinaShareContent();
				String productName = data.getProductName();
				String productDesc = data.getProductDesc();
				// Sina's text holds the name, description and product link together; the QQ and
				// WeChat cases put only name and description in the text and pass the link as the
				// target URL.
				SinaShareContent.setShareContent(productName + productDesc + "http://www.site.example/taking_buy/"
						+ data.getProductId());
				SinaShareContent.setTitle(data.getProductName());
				SinaShareContent.setShareImage(new UMImage(this, data.getLogo()));
				SinaShareContent.setTargetUrl("http://www.site.example/taking_buy/" + data.getProductId());
				setSharedContent(SHARE_MEDIA.SINA, SinaShareContent);
				mPopWindow.dismiss();
				break;
			case R.id.btn_share_qq:
				String productName2 = data.getProductName();
				String productDesc2 = data.getProductDesc();
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(productName2 + productDesc2);
				qqShareContent.setTitle(data.getProductName());
				qqShareContent.setShareImage(new UMImage(this, data.getLogo()));
				qqShareContent.setTargetUrl("http://www.site.example/taking_buy/" + data.getProductId());
				setSharedContent(SHARE_MEDIA.QQ, qqShareContent);
				mPopWindow.dismiss();
				break;
			case R.id.btn_share_weixin:
				String productName3 = data.getProductName();
				String productDesc3 = data.getProductDesc();
				WeiXinShareContent weixinShareContent = new WeiXinShareContent();
				weixinShareContent.setShareContent(productName3 + productDesc3);
				weixinShareContent.setTitle(data.getProductName());
				weixinShareContent.setShareImage(new UMImage(this, data.getLogo()));
				weixinShareContent.setTargetUrl("http://www.site.example/taking_buy/" + data.getProductId());
				setSharedContent(SHARE_MEDIA.WEIXIN, weixinShareContent);
				mPopWindow.dismiss();
				break;
		}
		
	}
	
	/**
	 * Umeng social service shared by the three share cases; setSharedContent sets the media on it
	 * and then posts.
	 */
	UMSocialService	mController	= UMServiceFactory.getUMSocialService("com.umeng.share");
	
	/**
	 * Does nothing while data is null; otherwise it sets the given content and starts the post to
	 * the chosen platform, reporting through MySnsPostListener.
	 */
	private void setSharedContent(SHARE_MEDIA media, UMediaObject qqShareContent) {
		
		if (data != null) {
			
			mController.setShareMedia(qqShareContent);
			
			mController.postShare(this, media, new MySnsPostListener());
		}
		
	}
	
	/**
	 * Only the completion callback acts: any code other than 200 shows a toast that includes that
	 * code.
	 */
	class MySnsPostListener implements SocializeListeners.SnsPostListener {
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if (eCode != 200) {
				ToastUtil.show(FoodDetaiActivity.this, "分享失败[" + eCode + "]");
			}
		}
	}
	
	/**
	 * Posts a fixed set of form values and only logs the reply; it sends no handler message, so
	 * the screen does not change.
	 */
	public void talkNote() {
		String url = AppConfig.APIUrl("user", "queryFilmDetail");
		
		AjaxParams params = new AjaxParams();
		
		params.put("id", "1");
		params.put("userId", "15");
		params.put("opType", "15");
		params.put("userId", "15");
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.v(TAG, "收藏 is:" + t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	@Override
	public void initLayout() {
		// Sets up the view tree, the comment adapter and the list. dataList must exist before the
		// adapter is built around it, and the header is added before setAdapter.
		setContentView(R.layout.food_detail_fragment);
		imageLoader = new ImageLoader(this);
		initFindViewById();
		dataList = new ArrayList<DisDetail>();
		adapter = new FoodDetailCommentAdapter(this, dataList);
		initHeaderView();
		
		mListView.setAdapter(adapter);
		// BOTH enables pulling from both ends; the listener below maps pull-down to page 1 and
		// pull-up to the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉刷新第一页，上拉加载下一页
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				queryPage = 1;
				queryProductTalkMsg(DATA_PULLDOWN_QUERY_SUCCESS);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number goes up before the request and is rolled back only on a failed
				// request, so after NO_MORE_DATA the next pull-up asks for the page after it.
				queryPage++;
				queryProductTalkMsg(DATA_LOAD_MORE_QUERY_SUCCESS);
				
			}
		});
		
		initTop();
		initPopWindow();
	}
	
	/**
	 * Inflates the detail header, keeps its views in fields for the DATA_QUERY_SUCCESS branch and
	 * wires share and favourite to onClick. It then attaches the header to the inner ListView, so
	 * it scrolls above the comments.
	 */
	private void initHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.headview_food_detail, null);
		tv_orignl_price = (TextView) headerView.findViewById(R.id.tv_orignl_price);
		tv_price = (TextView) headerView.findViewById(R.id.tv_price);
		tv_sold = (TextView) headerView.findViewById(R.id.tv_sold);
		iv_food = (ImageView) headerView.findViewById(R.id.iv_food);
		iv_sc = (ImageView) headerView.findViewById(R.id.rl_sc);
		tv_pl_numbers = (TextView) headerView.findViewById(R.id.tv_pl_numbers);
		tv_food_title = (TextView) headerView.findViewById(R.id.tv_food_title);
		tv_into = (TextView) headerView.findViewById(R.id.tv_intro);
		headerView.findViewById(R.id.rl_share).setOnClickListener(this);
		headerView.findViewById(R.id.rl_sc).setOnClickListener(this);
		ListView listView = mListView.getRefreshableView();
		listView.addHeaderView(headerView);
	}
}
