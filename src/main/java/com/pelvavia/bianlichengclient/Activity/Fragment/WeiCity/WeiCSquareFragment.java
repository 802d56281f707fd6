/*
 * Shows a pull-to-refresh feed of public posts under an ad slider header, and handles likes,
 * forwarding, comments, sharing, reporting, blocking and voice playback for each row. Queries run
 * on the application's thread pool and report back through one handler by message code, and that
 * handler updates the adapter and the slider on the main thread. The handler is built in
 * loadMethod and the list in initLayout, so queries and list wiring need those steps done first.
 * Each clickable row view carries its NotePublic as a tag, which onClick and PopListener read back
 * to know which post was acted on.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.AdDetail.View.Advertising;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.View.SquareFilterView;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.CommentsActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.ForwardWeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiCCyHomeActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.Activity.View.SlideIndexShowView;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Wapi.IndexAdResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NotePublic;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.PublicNoteQueryRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.PublicNoteQueryResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Exception.AppException;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang3.StringUtils;

/**
 * 微城-微社广场fragment
 */
public class WeiCSquareFragment extends BaseFragment implements View.OnClickListener,android.view.View.OnTouchListener {
	/**
	 * Set in setContentView and used by every later step to inflate views, start activities and
	 * show toasts, so nothing here may run before it.
	 */
	private BaseActivity mActivity;
	private PullToRefreshListView listView;
	private MyAdapter adapter;
	private ImageLoader imageLoader;
	private ImageLoader imageWtLoader;

	private AppBaseHandler handler;
	private static final String TAG = WeiCSquareFragment.class.getSimpleName();
	/**
	 * One popup, created once and reused for the share/report/block menu of whichever post is
	 * tapped; its content view is swapped on each tap.
	 */
	private PopupWindow mPopWindow;
	/**
	 * Holds the player for the voice clip in use, or null when none is loaded; reset to null on
	 * completion, on a failed setup, on switching clips and in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * URL of the clip loaded into mediaPlayer, compared with a tapped view's tag to tell a
	 * pause/resume tap from a tap on a different clip.
	 */
	private String mediaUrl;
	/**
	 * Share controller used by PopListener; its platform order is set once in the constructor.
	 */
	final UMSocialService mController =
			UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Message codes sent to the handler; code 0 is the error case and NO_MORE_DATA replaces
	 * load-more when the server returns an empty page.
	 */
	private static final int WRITE_NOTE_SUCCESS = 2;
	private final int DATA_LOAD_MORE_QUERY_SUCCESS = 6;
	private final int DATA_PULLDOWN_QUERY_SUCCESS = 7;
	private static final int AD_QUERY_SUCCESS = 5;
	private static final int ZAN_SUCCESS = 4;
	protected static final int NO_MORE_DATA = 3;
	/**
	 * Both flags are set together when NO_MORE_DATA arrives.
	 */
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	/**
	 * Gender and order filters from SquareFilterView, sent with every list query; empty until the
	 * user picks a filter.
	 */
	private String sex="";
	private String order="";
	/**
	 * Ad slider inside the list header; its image list is filled only after an ad query returns at
	 * least one ad.
	 */
	private SlideIndexShowView adView;

	/**
	 * Fixes the order of share platforms on the shared controller and starts the scroll marker at
	 * zero.
	 */
	public WeiCSquareFragment() {
		super();
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS);
		scroll_last_item = 0;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
		// Stores the host activity before inflating, since every later step relies on mActivity.
		mActivity = (BaseActivity) getActivity();
		return View.inflate(mActivity, R.layout.fragment_square,null);
	};


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Consumes touches on the root view through onTouch.
		view.setOnTouchListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void initLayout(View view) {
		// Avatar loader, falling back to the default header icon while or when an avatar fails to
		// load.
		imageLoader = BianlichengClientAplication.getImageLoader(mActivity);
		imageLoader.setDefaultImageId(R.drawable.icon_default_header);

		// Separate loader for post thumbnails, with its own no-image placeholder.
		imageWtLoader = BianlichengClientAplication.getImageLoader(mActivity,
				R.drawable.public_noimage);
		// The list must exist before initListener adds its header and adapter.
		listView = (PullToRefreshListView) view.findViewById(R.id.iv_list_view);

		// Builds the reusable popup once; later calls find it already set.
		initPopWindow();
	}

	protected int scroll_last_item;

	@Override
	public void initListener() {
		// The header must be added before the adapter is set and before positions are mapped in
		// the item click handler.
		initHeadView();

		//自定义适配器处理list
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				queryPage = 1;
				// Resets to page 1 so the result replaces the adapter's list.
				queryData(DATA_PULLDOWN_QUERY_SUCCESS);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉刷新
				queryPage++;
				// Advances the page before querying; an empty result turns into NO_MORE_DATA
				// instead of appending.
				queryData(DATA_LOAD_MORE_QUERY_SUCCESS);
			}
		});

		//设置点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Opens the post detail screen when the viewer is allowed to see it.
				Log.d(TAG, "=====onItemClick===");
				//跳转到微贴处
				Intent info = new Intent(mActivity, WeiTieActivity.class);
				// The offset of 2 maps the list position past the header rows ahead of the first
				// post, including the head view added in initHeadView.
				NotePublic note = (NotePublic) adapter.getItem(position - 2);
				info.putExtra("ID", note.getId());
				info.putExtra("userid", note.getUserId());
				// Builds a comma list of picture URLs; the detail screen gets the pictures through
				// the "pics" bundle entry.
				if (note.getPic() != null && note.getPic().size() > 0) {
					String[] arrs = new String[note.getPic().size()];
					for (int i = 0; i < note.getPic().size(); i++) {
						arrs[i] = note.getPic().get(i).getProUrl();
					}
					StringUtils.join(arrs, ",");
				}

				// 正文、语音、转发数、评论数、赞数、标题
				String[] attr = new String[]{note.getContent(),
						note.getYuyin(),
						note.getZzCount(), note.getDisCount(),
						note.getZaCount(), note.getMsgTitle()};
				info.putExtra("DATA", attr);
				// Passes the mentioned users along with text, voice, counters and title so the
				// detail screen can show the post at once.
				info.putParcelableArrayListExtra("listAt", note.getListAt());
				Bundle bundle = new Bundle();
				bundle.putSerializable("pics", (Serializable) note.getPic());
				info.putExtras(bundle);
				// The screen opens only when isQuanxian allows it; otherwise that method has
				// already shown a toast.
				if (isQuanxian(mActivity, note.getIsCheng(), note.getIsCy(), note.getUserId())) {
					startActivity(info);
				}
			}
		});
	}

	private void initHeadView() {
		// Header holding the ad slider, the search button and the filter button; both buttons
		// route to this fragment's onClick.
		View headView = LayoutInflater.from(mActivity).inflate(R.layout.headview_weisquare, null);
		adView = (SlideIndexShowView) headView.findViewById(R.id.slider_view);
		headView.findViewById(R.id.btn_search).setOnClickListener(this);
		headView.findViewById(R.id.btn_popup_right).setOnClickListener(this);

		// The header goes onto the inner ListView, since the pull-to-refresh wrapper holds it.
		ListView lv = listView.getRefreshableView();
		lv.addHeaderView(headView);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the slider's automatic paging while the fragment is not visible.
		adView.stopPlay();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void loadMethod() {
		// Runs on the main thread and is the only place that touches the list, adapter and slider
		// after a background query.
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// Each branch ends a running pull gesture first so the refresh indicator
						// never stays on.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						break;
					case NO_MORE_DATA:
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						Toast.makeText(mActivity, "已加载全部数据！", Toast.LENGTH_LONG).show();
						// Reached only from an empty load-more page; the rows already shown stay
						// untouched.
						isToastedNoMoreData = true;
						noMoreData = true;
						break;
					case DATA_PULLDOWN_QUERY_SUCCESS:
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						// A full reload replaces the adapter's list with the new page.
						adapter.setData((List<NotePublic>) msg.obj);
						break;
					case DATA_LOAD_MORE_QUERY_SUCCESS:
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						// A further page is appended to the rows already shown.
						adapter.lodeMoreData((List<NotePublic>) msg.obj);
						break;
					case AD_QUERY_SUCCESS:
						// Copies each ad's picture, id and title into an Advertising entry for the
						// slider; the ids become strings.
						IndexAdResponse res = (IndexAdResponse) msg.obj;
						if (res != null) {
							// With zero ads the slider is left as it is and nothing starts.
							int count = res.getList().size();
							Advertising mAdvertisings[] = new Advertising[count];
							for (int i = 0; i < count; i++) {
								String title = res.getList().get(i).getTitleName();
								String bannerId = String.valueOf(res.getList().get(i)
										.getAdId());
								String picContent = res.getList().get(i).getPic1();
								Advertising ad = new Advertising(picContent,
										bannerId, title);
								mAdvertisings[i] = ad;
							}
							// Only a non-empty ad list makes the slider visible and starts it.
							if (count > 0) {
								adView.setVisibility(View.VISIBLE);
								adView.setAdItems(res.getList());
								adView.setAds(mAdvertisings);
								adView.setResponse(res);
								adView.start(false);
							}
						}
						break;
					case ZAN_SUCCESS:
						Log.d(TAG, "赞成功了====");
						// The message carries the same NotePublic the row shows, so editing it
						// changes the row on the next redraw.
						NotePublic nd = (NotePublic) msg.obj;
						nd.setIsZan(1);
						// The count is a string: "5" is parsed, incremented and stored back as
						// "6"; the like flag set above makes the next tap show the already-liked
						// toast.
						nd.setZaCount(String.valueOf(Integer.parseInt(nd.getZaCount())+1));
						adapter.notifyDataSetChanged();
						Toast.makeText(mActivity, "赞+1", Toast.LENGTH_LONG).show();
						break;
				}
				// Code 0, which carries an error text or an exception, only ends a running refresh
				// here and is then passed to the base handler.
				super.handleMessage(msg);
			}
		};
		// First load: page 1 of posts plus the header ads, both on background threads.
		queryPage = 1;
		queryData(DATA_PULLDOWN_QUERY_SUCCESS);
		queryAd();
	};

	/**
	 * Current page number, read by queryData when its task runs, not when it is queued.
	 */
	private Integer queryPage = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_forward_btn:
				// 转发
				NotePublic noteItem = (NotePublic) v.getTag();
				// Only the first picture, or an empty string when there are none, is passed to the
				// forward screen, together with title, text and post id.
				List<Pic> pics = noteItem.getPic();
				String[] forward_attrs = new String[]{
						pics.size() > 0 ? pics.get(0).getProUrl() : "", // 图片
						noteItem.getMsgTitle(), // 主题
						noteItem.getContent(), // 正文
						noteItem.getId() // 微贴ID
				};
				Intent info = new Intent(getActivity(), ForwardWeiTieActivity.class);
				info.putExtra("ATTRS", forward_attrs);
				startActivity(info);
				break;
			case R.id.item_comments_btn:
				// 评论
				NotePublic commentItem = (NotePublic) v.getTag();
				// 跳转到评论界面
				info = new Intent(getActivity(), CommentsActivity.class);
				info.putExtra("ID", commentItem.getId());
				startActivity(info);
				break;
			case R.id.item_praise:
				//赞
				Log.d(TAG, "PRIZE CLICKIED!");
				// Likes are sent only once per post; an already-liked post just shows a toast.
				NotePublic nd = (NotePublic) v.getTag();
				if (nd.getIsZan() == 1) {
					// 表示已经点过赞了
					ToastUtil.show(mActivity, "已经点过赞了");
				} else {
					zan(nd);
				}
				break;
			case R.id.item_praise_person_btn:
				// 分享、举报、拉黑菜单
				NotePublic item = (NotePublic) v.getTag();
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.popup_share_weitie, null);
				// One listener bound to this post handles every button in the popup.
				PopListener listener = new PopListener(item);
				//分享到新浪微博
				view.findViewById(R.id.btn_share_sinna).setOnClickListener(listener);
				//QQ
				view.findViewById(R.id.btn_share_qq).setOnClickListener(listener);
				//微信
				view.findViewById(R.id.btn_share_weixin).setOnClickListener(
						listener);
				//举报
				view.findViewById(R.id.btn_jubao).setOnClickListener(listener);
				//拉黑
				view.findViewById(R.id.btn_lahei).setOnClickListener(listener);
				//取消
				view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
				// Hides the operation section, the report and block buttons, when the post belongs
				// to the current user.
				if (item.getUserId().equals(
						BianlichengClientAplication.getUserId_2()))
					view.findViewById(R.id.opreate).setVisibility(View.GONE);
				// Reuses the single popup with this post's fresh content, anchored at the bottom
				// of the screen.
				mPopWindow.setContentView(view);

				//设置弹框从下弹出
				mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.iv_icon:
				// Avatar tap opens that user's home page when isQuanxian allows it.
				NotePublic ivitem = (NotePublic) v.getTag();

				String id = ivitem.getUserId();
				String isCheng = ivitem.getIsCheng();

				if (isQuanxian(mActivity, isCheng, ivitem.getIsCy(), ivitem.getUserId())) {
					Intent cyi = new Intent(getActivity(), WeiCCyHomeActivity.class);
					Log.d(TAG, "===橙友id==" + id);
					cyi.putExtra("id", id);
					startActivity(cyi);
				}
				break;
			case R.id.btn_search:
				// Replaces this fragment with the search fragment in the activity's fragment
				// container.
				mActivity.switchContent(new WeiCSearchFragment(), true, R.id.Myfragment);
				break;
			case R.id.btn_popup_right:
				// The filter view is built once; its listener stores the chosen sex and order and
				// reloads from page 1.
				if (filterView == null) {
					filterView = new SquareFilterView(mActivity);
					filterView.setFilterChangedListener(new SquareFilterView.FilterChangedListener() {

						@Override
						public void changed(String sex, String order) {
							WeiCSquareFragment.this.sex = sex;
							WeiCSquareFragment.this.order = order;
							queryPage = 1;
							queryData(DATA_PULLDOWN_QUERY_SUCCESS);
						}
					});
				}
				filterView.show(v);
				break;
			case R.id.iv_sound_minumte:
				//播放语音
				if (mediaPlayer != null && !v.getTag().toString().equals(mediaUrl)) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				// With no player, a new one is built for the tapped clip; with a player on the
				// same clip, the tap toggles pause and play.
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					try {
						mediaPlayer.reset();
						mediaUrl = v.getTag().toString();
						mediaPlayer.setDataSource(mediaUrl);
						// After playback ends the player is released and cleared, so the next tap
						// on the same clip loads it again.
						mediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										mediaPlayer.release();
										mediaPlayer = null;
									}
								});
						// prepareAsync returns at once and playback starts in onPrepared once the
						// clip is ready.
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						mediaPlayer.prepareAsync();
					} catch (IOException e) {
						e.printStackTrace();
						// If the data source cannot be set the player is released, leaving no
						// player for the next tap to toggle.
						mediaPlayer.release();
						mediaPlayer = null;
					}
				} else {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					} else {
						mediaPlayer.start();
					}
				}
				break;
		}
	}

	/**
	 * Returns whether the viewer may open a user's page or post. The viewer's own content is
	 * always allowed. For others, isCheng "0" is refused; "2" is refused when cy is 0; any other
	 * value is allowed. Example: isCheng "2" with cy 1 is allowed, isCheng "0" is refused whatever
	 * cy is. Each refusal shows a "权限不足" toast before returning false.
	 */
	public static boolean isQuanxian(Activity context, String isCheng, int cy,
									 String userId) {
		boolean b = true;
		if (!BianlichengClientAplication.getUserId_2().equals(userId)) {
			if (isCheng.equals("0")) {
				ToastUtil.show(context, "权限不足");
				b = false;
			} else if (isCheng.equals("2")) {
				if (cy == 0) {
					ToastUtil.show(context, "权限不足");
					b = false;
				}
			}
		}
		return b;
	}

	/**
	 * Posts a report on another user with the current user's id, the reported id and the reason
	 * text as form fields.
	 */
	public void report(String id, String content) {
		String url = AppConfig.APIUrl("user", "report");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("otherId", id);
		params.put("content", content);
		// The callback runs on completion; only a reply that parses to a successful APIResponse
		// shows a toast, and failures are only logged.
		new FinalHttp().post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "举报成功t===" + t);
				APIResponse response = new Gson().fromJson(t.toString(),
						APIResponse.class);
				if (response != null && response.isSuccess()) {
					ToastUtil.show(WeiCSquareFragment.this.getActivity(), "举报成功");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "举报失败==" + t + "--errono==" + errorNo);
			}
		});
	}

	/**
	 * Sets up the popup once: full width, content height, focusable so it takes input and closes
	 * on outside touch, with a transparent background.
	 */
	private void initPopWindow() {
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow();
			mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopWindow.setFocusable(true);
			mPopWindow.setAnimationStyle(R.style.share_popup_animation);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			mPopWindow.setBackgroundDrawable(dw);
		}
	}

	/**
	 * Posts a block request for another user, sending op "1" with both user ids; success shows a
	 * toast, failure is only logged.
	 */
	public void pullBlack(String id) {
		String url = AppConfig.APIUrl("user", "pullBlack");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("otherId", id);
		params.put("op", "1");
		new FinalHttp().post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "拉黑成功t===" + t);
				APIResponse response = new Gson().fromJson(t.toString(),
						APIResponse.class);
				if (response != null && response.isSuccess()) {
					ToastUtil.show(WeiCSquareFragment.this.getActivity(), "拉黑成功");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "拉黑失败==" + t + "--errono==" + errorNo);
			}
		});
	}

	/**
	 * Backs the list with one list of posts that setData replaces and lodeMoreData extends.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<NotePublic> list;

		public MyAdapter() {
			super();
			inflater = LayoutInflater.from(mActivity);
		}

		/**
		 * Appends a further page to the current list and redraws.
		 */
		private void lodeMoreData(List<NotePublic> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Replaces the shown list; the old list is cleared before the new one takes its place.
		 */
		private void setData(List<NotePublic> list) {
			if (this.list == null) {
				this.list = list;
			} else {
				this.list.clear();
				this.list = list;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// An empty or not-yet-loaded list gives zero rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions here count posts only, with no header rows.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled; the Holder stored as the view's tag keeps its child lookups
			// and listener wiring from first inflation.
			Holder holder = null;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.list_item_wei_tie_xw, null);
				holder = new Holder();
				holder.fromView(convertView, WeiCSquareFragment.this);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Binds only when posts exist; with no posts the view is returned unfilled.
			if (list == null || list.size() == 0) {
			} else {
				holder.setValue(list.get(position));
			}
			return convertView;
		}

	}

	/**
	 * Builds the two-button dialog for reporting or blocking. With empty content it asks for a
	 * reason in the text field and reports only when the reason is non-empty; with content the
	 * title text is replaced by that content and OK blocks the user. Both paths dismiss the dialog
	 * only after sending.
	 */
	public void showOperatDialog(final String id, String title, String content) {
		final Dialog dialog = DialogUtils.createDialog(mActivity, DialogUtils.DIALOG_TWOBUTTON);
		// 初始化dialog显示的主题名称
		TextView tvtitle = (TextView) dialog.findViewById(R.id.tv_title);
		tvtitle.setText(title);
		// 如果content为空，举报的
		if (ViewTools.strIsEmpty(content)) {
			final EditText et = (EditText) dialog.findViewById(R.id.et_text);
			et.setVisibility(View.VISIBLE);
			Button sure = (Button) dialog.findViewById(R.id.btn_ok);
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ViewTools.strIsEmpty(et.getText().toString())) {
						ToastUtil.show(WeiCSquareFragment.this.mActivity, "请填写举报原因");
					} else {
						report(id, et.getText().toString());
						dialog.dismiss();
					}
				}
			});
		} else {
			tvtitle.setText(content);
			Button sure = (Button) dialog.findViewById(R.id.btn_ok);
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pullBlack(id);
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Handles one post's popup buttons: the share buttons post text and a link to Sina, QQ or
	 * WeChat; report and block open showOperatDialog.
	 */
	class PopListener implements View.OnClickListener {
		private NotePublic item;

		public PopListener(NotePublic item) {
			this.item = item;
		}

		@Override
		public void onClick(View view) {
			// Every branch falls through to the dismiss at the end, so the popup closes whichever
			// button was pressed.
			switch (view.getId()) {
				case R.id.btn_share_sinna:
					SinaShareContent sina = new SinaShareContent();
					// 分享标题

					sina.setTitle(item.getMsgTitle());
					sina.setShareImage(new UMImage(getActivity(),
							R.drawable.ic_launcher));
					// Sina gets its text as the post content with the link appended, set on the
					// controller rather than on the Sina content object.
					mController.setShareContent(item.getContent() + "http://www.shop.example/customer/wccenter/publicNote");
					sina.setTargetUrl("http://www.shop.example/customer/wccenter/publicNote");
					mController.setShareMedia(sina);
					mController.postShare(getActivity(), SHARE_MEDIA.SINA,
							new MySnsPostListener());
					break;
				case R.id.btn_share_qq:
					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent(item.getContent());
					// QQ and WeChat use the fixed app name as title and the post content as text.
					qqShareContent.setTitle("便利橙");
					qqShareContent.setShareImage(new UMImage(getActivity(),
							R.drawable.ic_launcher));
					qqShareContent.setTargetUrl("http://www.shop.example/customer/wccenter/publicNote");
					mController.setShareMedia(qqShareContent);
					mController.postShare(getActivity(), SHARE_MEDIA.QQ,
							new MySnsPostListener());
					break;
				case R.id.btn_share_weixin:
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					weixinContent.setShareContent(item.getContent());
					weixinContent.setTitle("便利橙");
					weixinContent.setTargetUrl("http://www.shop.example/customer/wccenter/publicNote");
					// WeChat gets the launcher icon decoded to a bitmap, where the other platforms
					// get the resource id.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_launcher);
					UMImage localImage = new UMImage(getActivity(), bitmap);
					weixinContent.setShareImage(localImage);
					mController.setShareMedia(weixinContent);
					mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN,
							new MySnsPostListener());
					break;
				case R.id.btn_jubao:
					// Closes the popup before opening the dialog; the dismiss after the switch
					// then finds it already closed.
					popDismiss();
					showOperatDialog(item.getUserId(), "举报原因？", null);
					break;
				case R.id.btn_lahei:
					popDismiss();
					// Non-empty content puts the dialog into block-confirm mode.
					showOperatDialog(item.getUserId(), "", "确定拉黑？");
					break;
				case R.id.tv_cancel:
					break;
			}
			// popDismiss checks isShowing first, so a second call is harmless.
			popDismiss();
		}
	}

	/**
	 * Hides the shared popup only when it is on screen.
	 */
	public void popDismiss() {
		if (mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	/**
	 * Reports share results; any code other than 200 shows a toast with that code.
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
				ToastUtil.show(WeiCSquareFragment.this.mActivity, "分享失败["
						+ eCode + "]");
			}
		}
	}

	/**
	 * Keeps the child views of one recycled row so binding does not look them up again, and wires
	 * their clicks to the fragment.
	 */
	public class Holder {
		private TextView item_title;
		/** 创建时间 */
		private TextView item_creatdata;
		/** 来自 */
		private TextView item_browsers;
		/** 转发数 */
		private TextView item_forward;
		/** 评论数 */
		private TextView item_comments;
		/** 赞数 */
		private TextView item_praise;
		/** 多张照片时右下角的显示数 */
		private TextView item_speak_num;
		/** 语音 */
		private TextView iv_sound;
		/** 内容 */
		private TextView item_description;
		/** 头像logo */
		private CircleImageView iv_logo;
		/** 转发的标题 */
		private TextView itm_subject;
		/** 转发的描述 **/
		private TextView itm_description;
		/**
		 * Picture of the forwarded post's author, shown inside the forwarded section.
		 */
		private ImageView itm_image;
		private RelativeLayout rl_message_wrapper;

		/**
		 * 更多操作按钮
		 */
		private LinearLayout item_praise_person_btn;
		/**
		 * 多张图片显示
		 */
		private LinearLayout ll_image_wrapper;

		private LinearLayout item_forward_btn;
		private LinearLayout item_comments_btn;
		private LinearLayout swipe_list_itm_show;

		/**
		 * 初始化控件
		 *
		 * @param view
		 */
		public void fromView(View view, View.OnClickListener listener) {
			// Looks up each child once per inflated row; forward, comments and praise go to the
			// given listener, while the avatar is always wired to this fragment.
			item_title = (TextView) view.findViewById(R.id.item_title);

			item_browsers = (TextView) view.findViewById(R.id.item_browsers);

			item_forward = (TextView) view.findViewById(R.id.item_forward);

			item_comments = (TextView) view.findViewById(R.id.item_comments);

			item_praise = (TextView) view.findViewById(R.id.item_praise);

			item_description = (TextView) view
					.findViewById(R.id.item_description);
			item_speak_num = (TextView) view.findViewById(R.id.item_speak_num);
			// 图片
			itm_image = (ImageView) view.findViewById(R.id.itm_image);
			itm_subject = (TextView) view.findViewById(R.id.itm_subject);
			itm_description = (TextView) view.findViewById(R.id.itm_description);
			item_forward_btn = (LinearLayout) view
					.findViewById(R.id.item_forward_btn);
			// Listeners are set once here; the tags that identify the post are refreshed on every
			// bind in setValue.
			item_forward_btn.setOnClickListener(listener);

			item_comments_btn = (LinearLayout) view
					.findViewById(R.id.item_comments_btn);

			swipe_list_itm_show = (LinearLayout) view
					.findViewById(R.id.swipe_list_itm_show);

			item_comments_btn.setOnClickListener(listener);
			rl_message_wrapper = (RelativeLayout) view
					.findViewById(R.id.rl_message_wrapper);

			ll_image_wrapper = (LinearLayout) view
					.findViewById(R.id.ll_image_wrapper);
			// 更多操作按钮
			item_praise_person_btn = (LinearLayout) view
					.findViewById(R.id.item_praise_person_btn);
			// 声音
			iv_sound = (TextView) view.findViewById(R.id.iv_sound_minumte);
			// 创建时间
			item_creatdata = (TextView) view.findViewById(R.id.item_creatdata);
			// 头像的
			iv_logo = (CircleImageView) view.findViewById(R.id.iv_icon);
			// Avatar clicks reach the avatar case in onClick, which reads the post from this
			// view's tag.
			iv_logo.setOnClickListener(WeiCSquareFragment.this);
			item_praise.setOnClickListener(listener);
		}

		/**
		 * 设置数据
		 *
		 * @param item
		 */
		public void setValue(final NotePublic item) {
			// Binds one post into a recycled row; every view and tag is rewritten so nothing from
			// a previous post remains.
			final List<Pic> pics = item.getPic();
			item_title.setText(item.getMsgTitle());
			item_title.setTag(item);
			imageLoader.displayImage(item.getUserLogo(), iv_logo);

			iv_logo.setTag(item);
			item_forward_btn.setTag(item);
			// Clears thumbnails left from the post this row showed before.
			if (ll_image_wrapper != null && ll_image_wrapper.getChildCount() > 0) {
				ll_image_wrapper.removeAllViews();
			}
			// 判断微贴是否是转发的
			if (item.getNote() != null) {
				// A forwarded post shows the inner post's author picture and text, under this
				// post's own title.
				swipe_list_itm_show.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getNote().userLogo, itm_image);
				itm_subject.setText(item.getMsgTitle());
				itm_description.setText(item.getNote().content);
			} else {
				swipe_list_itm_show.setVisibility(View.GONE);
			}

			// 发表时间
			item_creatdata.setText(item.getCreateTime());
			item_praise_person_btn.setTag(item);
			item_praise_person_btn.setOnClickListener(WeiCSquareFragment.this);
			// Adds a thumbnail per picture, each with its own click target; the loop stops after
			// index 3 as the existing note says.
			for (int i = 0; i < pics.size(); i++) {
				final Pic pic = item.getPic().get(i);
				final String type = pic.getProductType();
				ImageView iv = newImageview();
				// Thumbnails use the loader with the no-image placeholder.
				imageWtLoader.displayImage(pic.getProUrl(), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = null;
						// A picture without product type opens the image viewer with every picture
						// of the post, each packed as "url||description".
						if (type == null || type.length() == 0) {
							intent = new Intent(mActivity,
									GoodImageDetailActivity.class);
							// 标题
							intent.putExtra("title", pic.getDecs());
							// 图片地址
							List<String> items = new ArrayList<String>();
							// Iterates over all of the post's pictures, so the viewer gets every
							// picture even though only four thumbnails show.
							for (Pic t : pics) {
								items.add(String.format("%s||%s", t.getProUrl(),
										t.getDecs()));
							}
							intent.putExtra("ITEMS",
									items.toArray(new String[items.size()]));
						} else {
							// The picture's description field carries the product id. Type "1"
							// opens goods, "2" food and "3" a movie, with the movie screen reading
							// it under "productId".
							String id = pic.getProDesc();
							if (type.equals("1")) {
								intent = new Intent(getActivity(),
										GoodDetailActivity.class);
								intent.putExtra("ID", "" + id);
							} else if (type.equals("2")) {
								intent = new Intent(getActivity(),
										FoodDetaiActivity.class);
								intent.putExtra("ID", "" + id);
							} else if (type.equals("3")) {
								intent = new Intent(getActivity(),
										MovieDetailActivity.class);
								// Only the movie screen takes its id under this key; the goods and
								// food screens use "ID".
								intent.putExtra("productId", "" + id);
							}
						}
						startActivity(intent);
					}
				});
				ll_image_wrapper.addView(iv);
				// The view is added before this check, so at most four thumbnails are shown: the
				// loop stops after the one at index 3.
				if (i >= 3) {
					break;
				}
			}
			item_praise.setTag(item);
			// 来自
			item_browsers.setText(item.getNick());
			// 转发
			item_forward.setText(item.getZzCount());
			// 评论
			item_comments.setText(item.getDisCount());
			item_comments_btn.setTag(item);
			// 赞个数
			item_praise.setText(item.getZaCount());
			// 内容
			item_description.setText("");

			// Each mentioned user is prepended as "@nick" with a click span opening that user,
			// before the post text.
			for (int j = 0; j < item.getListAt().size(); j++) {
				String str = "@" + item.getListAt().get(j).nick;
				Log.d(TAG, "str==" + str);
				// The span covers the whole "@nick" text, so tapping any part of it triggers the
				// click.
				SpannableString spStr = new SpannableString(str);
				ClickableSpan clickSpan = new CustomizedClickableSpan(mActivity,
						item.getListAt().get(j));
				spStr.setSpan(clickSpan, 0, str.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				item_description.append(spStr);
			}
			// Converts expression codes in the text to images before appending it after the
			// mentions.
			SpannableString ss = ExpressionUtils.getExpressionString(
					getActivity(), item.getContent());
			item_description.append(ss);
			// Spans only react to taps with a link movement method, so it is set only when
			// mentions exist.
			if (item.getListAt().size() > 0) {
				item_description.setMovementMethod(new CustomLinkMovementMethod());
			}
			// 图片数，右下角显示
			String num = "";
			// Builds the picture counter: 6 pictures gives "4/6", meaning four of six shown; 3
			// pictures gives "3", which the next check hides.
			if (item.getPic().size() > 4) {
				num = "4" + "/" + item.getPic().size();
			} else {
				num = item.getPic().size() + "";
			}
			// The label is hidden when there are fewer than five pictures and shown otherwise.
			if (pics.size() < 5) {
				item_speak_num.setVisibility(View.GONE);
			} else {
				item_speak_num.setVisibility(View.VISIBLE);
			}
			item_speak_num.setText(num);
			// Without voice the sound view is hidden; with voice its tag holds the clip URL that
			// onClick plays.
			boolean yuyin = true;
			// A voice value that is blank after trimming counts as no voice.
			if (item.getYuyin() == null || item.getYuyin().trim().equals("")) {
				yuyin = false;
				iv_sound.setVisibility(View.GONE);
			} else {
				iv_sound.setVisibility(View.VISIBLE);
				iv_sound.setTag(item.getYuyin());
				iv_sound.setText(item.getBussId() + "");
				iv_sound.setOnClickListener(WeiCSquareFragment.this);
			}
			// The media area is hidden only when the post has neither pictures nor voice.
			if (pics.size() == 0 && !yuyin) {
				rl_message_wrapper.setVisibility(View.GONE);
			} else {
				rl_message_wrapper.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 返回一个已经设置过样式的图片
		 *
		 * @return
		 */
		private ImageView newImageview() {
			// Builds one thumbnail view.
			ImageView iv = new ImageView(getActivity());
			// Side and margin are multiples of dp1: 60 units square with 10 units on the right.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					60 * dp1, 60 * dp1);
			lp.setMargins(0, 0, 10 * dp1, 0);
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			return iv;
		}

	}

	// ==========================================================
	@Override
	public void onResume() {
		// Only calls through to the superclass.
		super.onResume();
	}

	// ==========================================================

	/**
	 * 赞
	 */
	public void zan(final NotePublic note) {
		// Sends a like for the post on a background thread with op type "2".
		final NoteTalkRequest req = new NoteTalkRequest();
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				req.setId(note.getId());
				req.setOpType("2");
				// The service call blocks, which is why it runs on the pool and reports back
				// through the handler.
				NoteTalkResponse res = UserService.talkNote(req);
				Message msg;
				if (res.isSuccess()) {
					// Success sends the note itself so the handler can update it in place; failure
					// sends the server's description under code 0.
					msg = handler.obtainMessage(ZAN_SUCCESS);
					msg.obj = note;
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 请求广场广告数据
	 */
	private void queryAd() {
		// Loads the header ads in the background and posts the result to the handler.
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				// obtainMessage without arguments leaves what at 0, so the exception branch below
				// still reaches the error case.
				Message msg = handler.obtainMessage();
				try {
					IndexAdResponse res = UserService.chengAdQuery();
					if (res.isSuccess()) {
						msg.what = AD_QUERY_SUCCESS;
						msg.obj = res;
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(TAG, e.getMessage());
					// The exception itself is sent as the payload under code 0.
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * 请求广场微贴列表数据
	 */
	private void queryData(final int what) {
		// Loads one page of posts with the current page, gender and order, and reports under the
		// given code; page, sex and order are read when the task runs.
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				PublicNoteQueryRequest req = new PublicNoteQueryRequest();
				req.setPage(queryPage.toString());
				req.setGender(sex);
				req.setOrderBy(order);
				// The blocking query runs on the pool thread; a null reply is reported as a
				// timeout under code 0.
				PublicNoteQueryResponse res = UserService.publicNoteQuery(req);
				Message msg = handler.obtainMessage();
				if (res == null) {
					msg.what = 0;
					msg.obj = "请求超时……";
					msg.sendToTarget();
					return;
				}
				if (res.isSuccess()) {
					// An empty page on load-more replaces the requested code with NO_MORE_DATA and
					// carries no list, so the adapter keeps the rows it already has.
					msg = handler.obtainMessage(what);
					if ((res.getList().size() == 0) && what == DATA_LOAD_MORE_QUERY_SUCCESS) {
						msg.what = NO_MORE_DATA;
					} else {
						msg.obj = res.getList();
					}
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Created on the first filter tap and kept for later taps.
	 */
	private SquareFilterView filterView;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases any loaded clip so playback ends with the fragment.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch on the root view, so taps on empty areas do not fall through to
		// views behind this fragment.
		return true;
	}
}
