/*
 * Shows the notes returned by a keyword search in a list and lets the user open, forward, comment
 * on, praise, share, report or block from each row. The keyword comes from the fragment arguments
 * under "keyName", and every onResume posts a search whose callback fills dataList and messages
 * the handler, which refreshes the adapter. MyAdapter builds rows through Holder, which points row
 * buttons back at this fragment's onClick; the tags that setValue puts on those views carry the
 * note, id or attribute array each click case reads. The popup made in initPopWindow must exist
 * before a row's share button is tapped, and one MediaPlayer field is shared by audio playback and
 * the pause and destroy callbacks.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.CommentsActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.ForwardWeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiTieActivity;
import com.pelvavia.bianlichengclient.Activity.GoodDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Activity.View.CircleImageView;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.Bean.APIResponse;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Wapi.NotePublic;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.PublicNoteQueryResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.lang3.StringUtils;

public class SearchWeiTieFragment extends XiaoWoBaseFragment implements View.OnClickListener,AbsListView.OnScrollListener,View.OnTouchListener {

	private static final String TAG = "WeiTieFragment";
	/**
	 * Handler message codes; queryData and zan also send code 0 with a description in obj, which
	 * matches no case below and goes straight to the superclass handler.
	 */
	private static final int DATA_QUERY_SUCCESS = 1;
	private static final int WRITE_NOTE_SUCCESS = 2;
	protected static final int NO_MORE_DATA = 3;
	
	private static final int ZAN_SUCCESS = 4;
	/**
	 * Set by the NO_MORE_DATA case; the second flag keeps that toast to once per fragment instance
	 * while the first is set every time.
	 */
	protected boolean noMoreData=false;
	protected boolean isToastedNoMoreData=false;
	/**
	 * Search keyword read from the arguments in setContentView and sent as the "name" parameter.
	 */
	private String keyName;
	private ListView lv_listview;
	private BaseActivity mActivity ;

	private PopupWindow mPopWindow;
	/**
	 * Backing list for MyAdapter; it is replaced only when a search returns at least one note, so
	 * an empty result keeps the rows already shown.
	 */
	private List<NotePublic> dataList = new ArrayList<NotePublic>();
	/**
	 * Share controller used by PopListener; its platform order is set once in the constructor.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private ImageLoader imageloader;
	private BianlichengClientAplication ctx = BianlichengClientAplication.getInstance();
	/**
	 * Holds the note from the latest praise tap.
	 */
	private NotePublic currentPrizeNoteDetail;
	/**
	 * Single player for audio; null means nothing is loaded, and it is released and nulled on
	 * completion, on a load failure and in onDestroy.
	 */
	private MediaPlayer mediaPlayer;

	public SearchWeiTieFragment() {

		
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS);

		currentPrizeNoteDetail = null;
		scroll_last_item = 0;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host activity to be a BaseActivity.
		mActivity = (BaseActivity) getActivity();
		View view = View.inflate(mActivity, R.layout.fragment_search_wei_tie,
				null);
		
		// Requires the fragment to be created with arguments; getArguments() returning null would
		// throw here.
		keyName=getArguments().getString("keyName");
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		// The adapter is attached while dataList is still empty; rows appear after queryData's
		// callback posts DATA_QUERY_SUCCESS.
		lv_listview.setAdapter(new MyAdapter());	
		imageloader=BianlichengClientAplication.getInstance()
				.getImageLoader(mActivity,
						R.drawable.public_noimage);
		view.findViewById(R.id.title_btn_function).setVisibility(View.GONE);
		view.findViewById(R.id.title_btn_exit).setOnClickListener(this);
		((TextView)view.findViewById(R.id.title_bar_textview)).setText("搜索结果");
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "=====onItemClick===");
				Intent info = new Intent(mActivity, WeiTieActivity.class);
				// Position indexes dataList directly because the list has no header views.
				NotePublic dt = dataList.get(position);
				info.putExtra("ID", dt.getId());
				info.putExtra("userid",dt.getUserId());
				String pics_str="";
				if(dt.getPic()!=null&& dt.getPic().size()>0){
					String[] pics = new String[dt.getPic().size()];
					for(int i=0;i<dt.getPic().size();i++){
						pics[i]= dt.getPic().get(i).getProUrl();
					}
					pics_str = StringUtils.join(pics, ",");
				}
				// This path sends six entries: content, voice, forward count, comment count,
				// praise count and title; the title click in onClick sends seven, with the joined
				// picture URLs second.
				info.putExtra("DATA",
						new String[] { dt.getContent(),dt.getYuyin(), dt.getZzCount(),
								dt.getDisCount(), dt.getZaCount(),dt.getMsgTitle()});
				Bundle bundle = new Bundle();
				// The cast relies on the list returned by getPic being Serializable; otherwise it
				// throws.
				bundle.putSerializable("pics", (Serializable) dt.getPic());
				info.putExtras(bundle);
				
				info.putParcelableArrayListExtra("listAt", dt.getListAt());
				
				// Gson writes a null embedded note as the text "null".
				info.putExtra("note", new Gson().toJson(dt.getNote()));
				
				// The intent is fully built before the permission check; on refusal isQuanxian has
				// already shown the toast and nothing starts.
				if(!isQuanxian(mActivity,dt.getIsCheng(),dt.getIsCy(),dt.getUserId())){
					return;
				}
				
				mActivity.startActivity(info);	
				((MyAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
			}

			
		});
		newHandler();
		return view;
	
	}
	
	/**
	 * Decides whether the current user may open a note. The owner always may; otherwise permit "0"
	 * refuses, permit "2" refuses when cy is 0, and any other permit value allows. For example,
	 * permit "2" with cy 1 returns true, while with cy 0 it shows the permission toast and returns
	 * false. Both the current user id and permit must be non-null for the equals calls.
	 */
	public static boolean isQuanxian(Activity context, String permit,int cy,String userId){
		if(BianlichengClientAplication.getUserId_2().equals(userId)){
			return true;
		}else{
			if(permit.equals("0")){
				ToastUtil.show(context, "权限不足");
				return false;
			}else if(permit.equals("2")&& cy==0){
				ToastUtil.show(context, "权限不足");
				return false;
			}
		}

		return true;

	}
	@Override
	public void onResume() {

		// Searching on every resume refreshes counts after returning from a detail, forward or
		// comment screen.
		queryData();
		super.onResume();
	}

	private void newHandler() {
		// Assigns the inherited handler field; it is created before the view is returned so the
		// onResume search callback finds it set.
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {

				
				switch (msg.what) {
				case ZAN_SUCCESS:

					((BaseAdapter) lv_listview.getAdapter())
							.notifyDataSetChanged();
					// With no break, a praise success falls into the DATA_QUERY_SUCCESS case and
					// refreshes the adapter again before breaking.
					Toast.makeText(mActivity,"赞+1", Toast.LENGTH_LONG)
							.show();
				case DATA_QUERY_SUCCESS:

					((BaseAdapter) lv_listview.getAdapter())
							.notifyDataSetChanged();

					break;
				case NO_MORE_DATA:
					if(!isToastedNoMoreData){
						Toast.makeText(mActivity, "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData=true;
					}
					noMoreData=true;
					break;
				}
				// Every message, including the code-0 errors, is also passed to the superclass
				// handler.
				super.handleMessage(msg);
			}

		};
	}
	@Override
	public void onClick(View v) {
		// Shared click dispatcher for the title bar and row views; each case reads the tag that
		// Holder.setValue put on the clicked view.
		switch (v.getId()) {
		case R.id.title_btn_exit:
			mActivity.onBackPressed();
			break;
		// The tag is the id of the note embedded in the row, opened with the current user as
		// userid.
		case R.id.swipe_list_itm_show:
			String wtId=(String)v.getTag();
			Intent info = new Intent(getActivity() , WeiTieActivity.class);			
			info.putExtra("ID",wtId);
			info.putExtra("userid", BianlichengClientAplication.getUserId_2());
			getActivity().startActivity(info);
			
			break;
		case R.id.iv_sound://点击播放声音
			// Toggles one player: the first tap creates and starts it, later taps pause or resume
			// it, and after completion the field is null so the next tap starts again. While a
			// player exists, a tap toggles it rather than loading the tapped view's source.
			if(mediaPlayer==null){
			   mediaPlayer = new MediaPlayer();  
                try {  
                	mediaPlayer.reset();
                	// The clicked view's tag must hold the audio source string.
                	mediaPlayer.setDataSource(v.getTag().toString()); // 设置路径  
                	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
                        @Override  
                        public void onCompletion(MediaPlayer mp) {  
                            // 结束后释放掉对象  
                        	mediaPlayer.release();  
                        	mediaPlayer = null;  
                        }  
                    });  
                    // prepare() is synchronous, so the main thread waits until the source is
                    // ready.
                    mediaPlayer.prepare();  
                    mediaPlayer.start();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                    // Releasing on failure leaves the field null, so the next tap retries from
                    // scratch.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    
                }  
                }else{
                    // 已经初始化，检查播放状态  
                    if (mediaPlayer.isPlaying()) {  
                    	mediaPlayer.pause();  
                    } else {  
                    	mediaPlayer.start();  
                    }
                }
			break;	
			
		case R.id.item_forward_btn:
			// The forward, comment and praise cases all stop with a login toast when no user is
			// logged in.
			if(!ctx.isLogin()){
				ToastUtil.show(mActivity,"请先登陆！");
				return;
			}
			info = new Intent(mActivity, ForwardWeiTieActivity.class);
			// The tag is the four-element array from setValue: first picture URL or empty, title,
			// content and id.
			info.putExtra("ATTRS", (String[]) v.getTag());
			startActivity(info);
			break;
		case R.id.item_comments_btn:
			if(!ctx.isLogin()){
				ToastUtil.show(mActivity,"请先登陆！");
				return;
			}
			Intent info_ = new Intent(mActivity, CommentsActivity.class);
			// The tag is the note id set in setValue.
			info_.putExtra("ID", v.getTag().toString() );
			startActivity(info_);
			break;
		case R.id.item_praise:
			if(!ctx.isLogin()){
				ToastUtil.show(mActivity,"请先登陆！");
				return;
			}
			Log.d(TAG, "PRIZE CLICKIED!");
			NotePublic nd=(NotePublic)v.getTag();
			currentPrizeNoteDetail=nd;
		
			// zan runs the request on a worker thread and reports back through ZAN_SUCCESS or code
			// 0.
			zan(nd);
			break;
		case R.id.item_praise_person_btn:
			// This button opens the share and report popup for the tagged note.
			NotePublic item = (NotePublic) v.getTag();
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.popup_share_weitie, null);
			// A new listener per opening binds the popup buttons to this row's note.
			PopListener listener = new PopListener(item);
			view.findViewById(R.id.btn_share_sinna).setOnClickListener(listener);
			view.findViewById(R.id.btn_share_qq).setOnClickListener(listener);
			view.findViewById(R.id.btn_share_weixin).setOnClickListener(listener);
			view.findViewById(R.id.btn_jubao).setOnClickListener(listener);
			view.findViewById(R.id.btn_lahei).setOnClickListener(listener);
			view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
			// For the user's own note the opreate group is hidden, leaving only the share buttons
			// and cancel.
			if (item.getUserId().equals(BianlichengClientAplication.getUserId_2()))
			{
				view.findViewById(R.id.opreate).setVisibility(View.GONE);
			}
			// The popup made in initPopWindow is reused; only its content view is replaced on each
			// opening.
			mPopWindow.setContentView(view);
			mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.item_title:
			NotePublic dtl = (NotePublic) v.getTag();
			 info = new Intent(mActivity, WeiTieActivity.class);
			info.putExtra("ID", dtl.getId());
			info.putExtra("userid",dtl.getUserId());
			
			String pics_str="";
			if(dtl.getPic()!=null&& dtl.getPic().size()>0){
				String[] pics = new String[dtl.getPic().size()];
				for(int i=0;i<dtl.getPic().size();i++){
					pics[i]= dtl.getPic().get(i).getProUrl();
				}
				pics_str = StringUtils.join(pics, ",");
			}
			// Seven entries here, with the joined picture URLs (empty when there are none) in
			// second place.
			info.putExtra("DATA", new String[] { dtl.getContent(),pics_str,dtl.getYuyin(), dtl.getZzCount(),
					dtl.getDisCount(), dtl.getZaCount(),dtl.getMsgTitle()});
			startActivity(info);
			break;
		}
	}

	@Override
	public void initiateUI(View view) {
		initPopWindow();
	}

	/**
	 * Posts a single search for page 1 with up to 100 results; no further pages are requested.
	 * onFailure is not overridden, so a network error posts no handler message.
	 */
	private void queryData() {
		String url = AppConfig.APIUrl("user", "searchNote");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2() );
		params.put("name", keyName);
		params.put("page", "1");
		params.put("pageSize", "100");
		FinalHttp http = new FinalHttp();
		http.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "-----搜偎贴"+t);
				// Both list outcomes below replace msg with a fresh message, so this one is used
				// only by the code-0 paths.
				Message msg = handler.obtainMessage();
				Type type = new TypeToken<PublicNoteQueryResponse>() {
				}.getType();
				Gson gson = new Gson();
				PublicNoteQueryResponse res = gson.fromJson(t.toString(), type);
				// A body Gson cannot turn into an object, such as an empty one, becomes the
				// timeout message.
				if (res == null) {
					msg.what = 0;
					msg.obj = "请求超时……";
					msg.sendToTarget();
				} else {
					if (res.isSuccess()) {
						msg.what = DATA_QUERY_SUCCESS;
						// Assumes getList() is non-null on success; a non-empty list replaces
						// dataList, an empty one sends NO_MORE_DATA.
						if(res.getList().size()>0){
							dataList.clear();
							dataList.addAll(res.getList());
							msg=handler.obtainMessage(DATA_QUERY_SUCCESS);
						}else{

							msg=handler.obtainMessage(NO_MORE_DATA);
						}
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
					msg.sendToTarget();
				}
			}
		});
	}

	/**
	 * Sends a praise request off the main thread through the shared pool and updates the note in
	 * place. On success isZan becomes 1 and the praise count is raised by one, so "7" becomes "8",
	 * while a null or non-numeric count becomes "1". The handler then refreshes the list, which
	 * rereads the changed note.
	 */
	public void zan(final NotePublic note) {
		final NoteTalkRequest req = new NoteTalkRequest();
		BianlichengClientAplication.pool.execute(new Runnable(){

			@Override
			public void run() {
		// Starts as code 0 so the failure path only needs to add the description.
		Message msg = handler.obtainMessage(0);

		req.setId(note.getId());
		req.setOpType("2");
		// Blocking call, which is why it runs on the pool rather than the main thread.
		NoteTalkResponse res = UserService.talkNote(req);
		if (res.isSuccess()) {
			msg.what = ZAN_SUCCESS;
			note.setIsZan(1);
			// the count is a numeric string; increment it rather than appending
			int count = 0;
			try {
				count = Integer.parseInt(note.getZaCount());
			} catch (NumberFormatException e) {
				count = 0;
			}
			note.setZaCount(String.valueOf(count + 1));
		} else {
			msg.what = 0;
			msg.obj = res.getResultDesc();
		}
		msg.sendToTarget();
	}});
	}
	/**
	 * One past the last visible row index, updated by onScroll; for example, firstVisibleItem 3
	 * with 5 visible gives 8.
	 */
	protected int scroll_last_item =0;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(TAG,"LAST ITEM:"+scroll_last_item+"   scroll state:"+scrollState);
		
		if(scroll_last_item == lv_listview.getAdapter().getCount()){
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scroll_last_item = firstVisibleItem+visibleItemCount;
		Log.d(TAG, "scroll_last_item:"+scroll_last_item +"  firstVisibleItem:"+firstVisibleItem +"  visibleItemCount:"+visibleItemCount);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch event on any view this is registered on.
		return true;
	}

	/**
	 * Adapter over dataList; every row reports item id 0.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return dataList.size();
		}

		@Override
		public Object getItem(int position) {

			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Standard holder reuse: a Holder is built and wired only when a row is first
			// inflated, then read back from the view's tag.
			Holder holder = null;
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.list_item_wei_tie_xw, null);
				holder = new Holder();
				holder.fromView(convertView, SearchWeiTieFragment.this);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (dataList != null && dataList.size() != 0) {

				// Recycled rows are fully rewritten by setValue, which clears leftovers such as
				// old thumbnails.
				holder.setValue(dataList.get(position), position);
			}
			return convertView;
		}

	}

	/**
	 * Share callback that only reports failures, showing the status code whenever it is not 200.
	 */
	class MySnsPostListener implements SocializeListeners.SnsPostListener {
		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (eCode != 200) {
				ToastUtil.show(mActivity, "分享失败[" + eCode + "]");
			}

		}
	}

	/**
	 * Handles one popup opening for one note: share buttons set content and post it, while report
	 * and block close the popup and open a dialog.
	 */
	class PopListener implements View.OnClickListener {
		private NotePublic item;

		public PopListener(NotePublic note) {
			item = note;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_share_sinna:
				// Sina shares plain text only, while the QQ and WeChat cases build media objects
				// with a title, the launcher icon and a target link.
				mController.setShareContent(item.getContent());
				mController.postShare(getActivity(), SHARE_MEDIA.SINA,
						new MySnsPostListener());
				break;
			case R.id.btn_share_qq:
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(item.getContent());
				qqShareContent.setTitle("便利橙");
				qqShareContent.setShareImage(new UMImage(getActivity(),
						R.drawable.ic_launcher));
				qqShareContent
						.setTargetUrl("http://www.shop.example/customer/wccenter/publicNote");

				mController.setShareMedia(qqShareContent);
				mController.postShare(getActivity(), SHARE_MEDIA.QQ,
						new MySnsPostListener());
				break;
			case R.id.btn_share_weixin:

				 WeiXinShareContent weixinContent = new WeiXinShareContent();
				 weixinContent.setShareContent(item.getContent());
				 weixinContent.setTitle("便利橙");
				 weixinContent
				 .setTargetUrl("http://www.shop.example/customer/wccenter/publicNote");
				 // The launcher icon is decoded into a new bitmap on each WeChat share tap.
				 Bitmap bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
				 UMImage localImage = new
				 UMImage(getActivity(),bitmap);
				 weixinContent.setShareImage(localImage);
				 mController.setShareMedia(weixinContent);
				 mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN,
				 new MySnsPostListener());
				
				break;
			case R.id.btn_jubao:
				popDismiss();
				//举报
				showOperatDialog(item.getUserId(), "举报原因？",null);
				break;
			case R.id.btn_lahei:
				//拉黑
				popDismiss();
				// A non-empty content argument puts showOperatDialog into confirm mode with that
				// text as the title.
				showOperatDialog(item.getUserId(), "","确定拉黑？");
				break;
			}
			// Runs after every case, including cancel; popDismiss checks isShowing, so a second
			// call does nothing.
			popDismiss();
		}
	}

	/**
	 * Sets up the two-button dialog in one of two modes. With empty content it shows the text box,
	 * and OK refuses an empty reason with a toast or else calls report and closes. With content it
	 * replaces the title with that text, and OK calls pullBlack and closes. Only the OK button is
	 * wired here.
	 */
	public void showOperatDialog(final String id ,String title, String content) {
		final Dialog dialog = DialogUtils.createDialog(mActivity, DialogUtils.DIALOG_TWOBUTTON);
		TextView tvtitle=(TextView)dialog.findViewById(R.id.tv_title);
		tvtitle.setText(title);
		if(ViewTools.strIsEmpty(content)){
			final EditText et = (EditText) dialog.findViewById(R.id.et_text);
			et.setVisibility(View.VISIBLE);
			Button sure = (Button) dialog.findViewById(R.id.btn_ok);
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ViewTools.strIsEmpty(et.getText().toString())) {
						ToastUtil.show(mActivity, "请填写举报原因");
						return;
					} else {
						report(id, et.getText().toString());
						dialog.dismiss();
					}
				}
			});
		}else{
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

	public void popDismiss() {
		if (mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	/**
	 * Posts a report about another user with the given reason; success shows a toast, while a
	 * failed response stays silent and a network failure is only logged.
	 */
	public void report(String id, String content) {
		String url = AppConfig.APIUrl("user", "report");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("otherId", id);
		params.put("content", content);
		FinalHttp http = new FinalHttp();
		http.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "举报成功t===" + t);

				APIResponse res = new Gson().fromJson(t.toString(), APIResponse.class);
				if (null != res && res.isSuccess()) {
					ToastUtil.show(getActivity(), "举报成功");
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
	 * Posts a block of another user for the current user; success shows a toast and failures are
	 * only logged.
	 */
	public void pullBlack(String id) {
		String url = AppConfig.APIUrl("user", "pullBlack");
		AjaxParams params = new AjaxParams();
		params.put("userId", BianlichengClientAplication.getUserId_2());
		params.put("otherId", id);
		params.put("op", "1");// 1代表拉黑
		FinalHttp http = new FinalHttp();
		http.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.d(TAG, "拉黑成功t===" + t);

				APIResponse res = new Gson().fromJson(t.toString(), APIResponse.class);
				if (null != res && res.isSuccess()) {
					ToastUtil.show(mActivity, "拉黑成功");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d(TAG, "拉黑失败==" + t + "--errono==" + errorNo);
			}
		});
	}

	private void initPopWindow() {
		// The null check means repeated initiateUI calls keep the same popup.
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow();

			mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable so the popup takes key and touch input; the background drawable below lets
			// an outside touch or back press dismiss it on older platform versions.
			mPopWindow.setFocusable(true);
			mPopWindow.setAnimationStyle(R.style.share_popup_animation);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

			mPopWindow.setBackgroundDrawable(dw);
		}
	}
	/**
	 * Caches one row's views. fromView wires the forward, comment, praise and embedded-note views
	 * to the fragment listener, and setValue fills them and sets the tags that onClick reads.
	 */
	public class Holder {
		private TextView item_title;
		private TextView item_browsers;
		private TextView item_forward;
		private TextView item_comments;
		private TextView item_praise,item_creatdata;
		private TextView iv_sound;
		private TextView item_description,item_speak_num;
		private LinearLayout item_forward_btn;
		private LinearLayout item_comments_btn;
		LinearLayout ll_image_wrapper;
		RelativeLayout rl_message_wrapper;
		private LinearLayout item_praise_person_btn;
		private LinearLayout swipe_list_itm_show;
		private TextView itm_description, itm_subject;
		private CircleImageView iv_logo;
		private ImageView itm_image;
		public void fromView(View view,
				View.OnClickListener listener) {
			item_title = (TextView) view.findViewById(R.id.item_title);
			item_browsers = (TextView) view.findViewById(R.id.item_browsers);
			item_forward = (TextView) view.findViewById(R.id.item_forward);
			item_comments = (TextView) view.findViewById(R.id.item_comments);
			item_praise = (TextView) view.findViewById(R.id.item_praise);
			item_description = (TextView) view
					.findViewById(R.id.item_description);
			item_speak_num = (TextView) view	.findViewById(R.id.item_speak_num);
			
			item_forward_btn = (LinearLayout) view
					.findViewById(R.id.item_forward_btn);
			item_forward_btn
					.setOnClickListener(listener);
			item_comments_btn = (LinearLayout) view
					.findViewById(R.id.item_comments_btn);
			item_creatdata = (TextView) view	.findViewById(R.id.item_creatdata);
			
			item_comments_btn
					.setOnClickListener(listener);
			itm_image = (ImageView) view.findViewById(R.id.itm_image);
			itm_subject = (TextView) view.findViewById(R.id.itm_subject);
			itm_description = (TextView) view
					.findViewById(R.id.itm_description);

			swipe_list_itm_show = (LinearLayout) view
					.findViewById(R.id.swipe_list_itm_show);
                rl_message_wrapper=(RelativeLayout) view.findViewById(R.id.rl_message_wrapper);
            ll_image_wrapper=(LinearLayout) view.findViewById(R.id.ll_image_wrapper);
            item_praise_person_btn=(LinearLayout) view.findViewById(R.id.item_praise_person_btn);
            // The field named iv_sound is the TextView with id iv_sound_minumte.
            iv_sound=(TextView) view.findViewById(R.id.iv_sound_minumte);
            iv_logo=(CircleImageView) view.findViewById(R.id.iv_icon);
            // The avatar view is always hidden in these rows.
            iv_logo.setVisibility(View.GONE);
			item_praise.setOnClickListener(listener);
			swipe_list_itm_show.setOnClickListener(listener);
             
			 
		}

		public void setValue(final NotePublic item, int position) {

			// getPic() must be non-null, since its size is read without a check.
			final List<Pic> pics = item.getPic();
			String[] forward_attrs=new String[4];
			// The first picture URL, or empty when there are none, goes first in the forward
			// attributes.
			forward_attrs[0]=pics.size()>0? pics.get(0).getProUrl():"";
			forward_attrs[1]=item.getMsgTitle();
			forward_attrs[2]=item.getContent();
			
			forward_attrs[3]=item.getId();
			item_title.setText(item.getMsgTitle());
			item_title.setTag(item);
			item_forward_btn.setTag(forward_attrs);
		
			// Recycled rows still hold the previous note's thumbnails, so they are removed before
			// new ones are added.
			if(ll_image_wrapper.getChildCount()>0){
				ll_image_wrapper.removeAllViews();
			}
			
			// The embedded-note block is shown only when the note carries one; its click opens
			// that inner note by id.
			if(item.getNote()!=null){
				swipe_list_itm_show.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getNote().userLogo, itm_image);
				itm_subject.setText(item.getMsgTitle());
				itm_description.setText(item.getNote().content);
				swipe_list_itm_show.setTag(item.getNote().id);
				
			}else{
				swipe_list_itm_show.setVisibility(View.GONE);
			}
			
			item_creatdata.setText(item.getCreateTime());
			item_praise_person_btn.setTag(item);
			item_praise_person_btn.setOnClickListener(SearchWeiTieFragment.this);
			Log.d(TAG, "----pic is size-==" + item.getPic().size());
			
			for(int i=0;i<pics.size();i++){
				final Pic pic=item.getPic().get(i);
				// The product type decides where a thumbnail tap goes: "1" goods detail, "2" food
				// detail and "3" movie detail, each given the id from getProDesc, while a null or
				// empty type opens the image gallery.
				final String type =pic.getProductType();
				ImageView iv=newImageview();
				imageloader.displayImage(pic.getProUrl(), iv);
				iv.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
					
						Intent intent= null;
						if(type!=null&&type.length()!=0){
							String id=pic.getProDesc();
							if(type.equals("1")){
								intent=new Intent(getActivity(),GoodDetailActivity.class);
								intent.putExtra("ID", ""+id );
							}else if(type.equals("2")){
								intent=new Intent(getActivity(),FoodDetaiActivity.class);
								intent.putExtra("ID", ""+id);
							}else if(type.equals("3")){
								intent=new Intent(getActivity(),MovieDetailActivity.class);
								intent.putExtra("productId", ""+id);
								
							}
							
						}else{
							  intent = new Intent(mActivity ,GoodImageDetailActivity.class);					
							  intent.putExtra("title",pic.getDecs());
							  List<String> items = new ArrayList<String>();
								for (Pic  t : pics) {
									// Every picture of the note goes to the gallery as
									// "url||description", for example "a.jpg||front".
									items.add(String.format("%s||%s", t.getProUrl() , t.getDecs()));
								}
						   	  intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
						}
						startActivity(intent);		
					}							
				});
				ll_image_wrapper.addView(iv);
				// The check comes after addView, so indices 0 through 3 are added and at most four
				// thumbnails appear per row.
				if(i>=3){
					break;
				}
			}
			item_praise.setTag(item);

			item_praise.setText(item.getZaCount());
			item_browsers.setText(item.getSeeCount() + "人浏览");
			item_forward.setText(item.getZzCount() );
			item_comments.setText(item.getDisCount());
			item_comments_btn.setTag(item.getId());
			// Cleared first because the mentions and content are appended; two mentions a and b
			// produce "@a@b" with no separator, followed by the content with expressions converted
			// to spans.
			item_description.setText("");
			for (int j = 0; j < item.getListAt().size(); j++) {
				String str = "@" + item.getListAt().get(j).nick;
				Log.d(TAG,"str=="+str);
				SpannableString spStr = new SpannableString(str);

				ClickableSpan clickSpan = new CustomizedClickableSpan(
						mActivity, item.getListAt().get(j));				
				spStr.setSpan(clickSpan, 0, str.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				item_description.append(spStr);
			}
			SpannableString ss = ExpressionUtils.getExpressionString(
					mActivity, item.getContent());
			item_description.append(ss);
			// Without a movement method the clickable mention spans would not respond to taps.
			item_description.setMovementMethod(new CustomLinkMovementMethod());
			String num;
			// The counter shows how many of the pictures are displayed: 6 pictures give "4/6", 3
			// give "3".
			if(item.getPic().size()>4){
				num="4/"+item.getPic().size();
			}else{
				num=String.valueOf(item.getPic().size());
			}
			
            // The counter is visible only from five pictures upward, when some are not shown.
            if(pics.size()<5){
            	item_speak_num.setVisibility(View.GONE);
            }else{
            	item_speak_num.setVisibility(View.VISIBLE);
              	
            }
            item_speak_num.setText(num);
            boolean isHaveYuYin=true;
            // A null or blank voice value hides the audio view and marks the row as having no
            // audio.
            if(item.getYuyin()==null||item.getYuyin().trim().equals("")){
            	iv_sound.setVisibility(View.GONE);
            	isHaveYuYin=false;
            }else{
            	
            	iv_sound.setVisibility(View.VISIBLE);
            	iv_sound.setTag(item.getYuyin());
            
            	// The audio view's text is the note's getBussId value.
            	iv_sound.setText(String.valueOf(item.getBussId()));
            	iv_sound.setOnClickListener(SearchWeiTieFragment.this);
            }
            // The media area is hidden only when the row has neither pictures nor audio.
            if(pics.size()==0&&!isHaveYuYin){
            	rl_message_wrapper.setVisibility(View.GONE);
            }else{
            	rl_message_wrapper.setVisibility(View.VISIBLE);
            }

		}
		/**
		 * Builds one thumbnail sized 60 by 60 dp1 units with a 10-unit right margin, stretched to
		 * fill.
		 */
		private ImageView newImageview(){
    		ImageView iv=new ImageView(mActivity);
    		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(dp1*60,dp1*60);
    		lp.setMargins(0, 0, dp1*10, 0);
    		iv.setLayoutParams(lp);
    		iv.setScaleType(ImageView.ScaleType.FIT_XY);
    		return iv;
    	}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pausing keeps the playback position; onResume runs a new search but does not restart
		// audio.
		if(mediaPlayer!=null)
		mediaPlayer.pause();
	}
	@Override
	public void onDestroy() {

		super.onDestroy();
		if(mediaPlayer!=null){
		// Releases the player's resources and nulls the field so no later call reuses a released
		// player.
		mediaPlayer.release();
		mediaPlayer=null;
		}
	}
}
