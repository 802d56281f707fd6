/*
 * Runs a one-to-one chat with the user whose id and name arrive as intent extras, and lets the
 * user send text with emoticons, photos, voice recordings, and view product and order cards. Older
 * history pages are fetched on the shared thread pool by queryData, and newer messages by
 * queryMessage, which a Timer task calls every 2 seconds once the first page has arrived. Worker
 * threads never touch the list directly: they post the list change to the AppBaseHandler and then
 * send it a result code, so both run in order on the main thread. dataList keeps newer messages at
 * the front and older pages at the back, and every lookup by position reads it from the end, so
 * the oldest row is shown at the top. Photos and recordings are uploaded first, and the returned
 * URL is then sent as a message of type "1" or "2".
 */
package com.pelvavia.bianlichengclient.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianCai.FoodDetaiActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.DianYing.MovieDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.OrderDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiCCyHomeActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.PopupButtonView;
import com.pelvavia.bianlichengclient.Bean.TitleBarHolder;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChatMsg;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChatMsgSendRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChatMsgSendResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.FileUploadResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.HisChatMsgQueryResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DateUtil;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.PictureUtil;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the single click handler for the title bar, the input bar, the panel buttons and the
 * avatar and voice views inside list rows, and as the scroll listener that loads older history
 * when the list is idle at its top.
 */
public class MessageBoxActivity extends BaseActivity  implements OnScrollListener,OnClickListener{

	private static final String TAG = "MessageBoxActivity";
	
	/**
	 * Used here only as the context for toasts.
	 */
	private BianlichengClientAplication appContext = BianlichengClientAplication.getInstance();
	/**
	 * Parsed from the string extra "USER_ID"; Integer.valueOf throws NumberFormatException if that
	 * extra is missing or not numeric, so the screen cannot open without it.
	 */
	private Integer chatUserId;
	private String chatUsername;
	private AppBaseHandler handler;
	private EditText et_send_message;

	private LinearLayout ll_input_area;
	private LinearLayout ll_emotion_wrapper;
	private LinearLayout ll_sort_from_wrapper;

	private Button btn_send;

	/**
	 * Each of the two panels raises the same input bar; isInputAreaShow says whether the bar is
	 * raised at all, and these two flags say which panel raised it.
	 */
	boolean isEmotionShow = false; // 表情层是否显示
	boolean isResortViewShow = false; // 辅助输入内容显示
	boolean isInputAreaShow = false; // 输入部件是否上移显示

	/**
	 * Despite the name, onScroll stores the first visible row here, so 0 means the top row is on
	 * screen.
	 */
	protected int scroll_last_item = 0;

	private TableLayout tl_emotion_wrapper;
	private ImageView iv_btn_emotion; // 表情按钮
	private ImageView iv_btn_msg_from; // "+"按钮，加载辅助部件

	private QueryMessageTask queryMessageTask;
	/**
	 * Result codes for handler messages; a failed request sends code 0 with the server's
	 * description in obj, which the switch leaves to its default branch.
	 */
	private static final int QUERY_HIS_DATA_SUCCESS=1;
	private static final int NO_MORE_HIS_DATA=2;
	private static final int MESSAGE_SEND_SUCCESS=3;
	private static final int QUERY_MESSAGE_SUCCESS=4;
	private static final int NO_MORE_MESSAGE=5;
	
	/* 拍照结果 */
	private final int FROM_ALBUM_PHOTO = 6;
	/**
	 * Request codes 6 to 8 and 18 go to startActivityForResult, while 9 to 11 are handler result
	 * codes; the two sets must not overlap because both are matched by plain int values in this
	 * class.
	 */
	private final int FROM_CAMERA_PHOTO = 7;
	private final int PHOTO_RESULT = 8;
	private final int IMAGE_UPLOAD_SUCCESS = 9;
	private final int VOICE_UPLOAD_SUCCESS = 10;
	private final int SPEAK_ANIMATE_REFRESH = 11;
	
	private TitleBarHolder titleBarHolder = new TitleBarHolder();
	private ListView lv_listview;
	private ImageLoader imageLoader;
	/** 当前聊天记录 */
	private List<ChatMsg> dataList = new ArrayList<ChatMsg>();
	/** 查询历史时的页码 */
	private Integer queryPage = 1;
	/** 查询历史的时间条件 */
	private Date hisTime = new java.util.Date();
	/**
	 * Request code for the gallery picker; its result is decoded from the file path instead of
	 * going through the crop screen.
	 */
	private final int FROM_NO_ALBUM_PHOTO = 18;
	

	/**
	 * The recording path is set again on every start, so each recording overwrites the same
	 * rec.mp3 in the root of external storage.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		REC_FILE_NAME = Environment.getExternalStorageDirectory().getAbsolutePath();
		REC_FILE_NAME+= "/rec.mp3";
	}

	/**
	 * dp1 must be set before initEmotion and getAnimation run, because both multiply dp sizes by
	 * it; while it is 0 every size and offset comes out as 0.
	 */
	public void setContentView() {
		dp1 = Utils.dip2px(this, 1);
		setContentView(R.layout.fragment_message_box);
	}

	/**
	 * The order matters: the handler has to exist before queryData, whose worker thread posts to
	 * it, and tl_emotion_wrapper and dp1 have to be set before initEmotion builds the emoticon
	 * grid.
	 */
	@Override
	public void initLayout() {
		setContentView();
		imageLoader = BianlichengClientAplication.getImageLoader(this);
		
		Intent intent = getIntent();
		chatUserId = Integer.valueOf(intent.getStringExtra("USER_ID"));
		chatUsername= intent.getStringExtra("USERNAME");
		// Only the first value; once the first history page arrives the handler replaces it with
		// that page's t_mobile.
		telephone = intent.getStringExtra("telephone");
		titleBarHolder.from(this);
		titleBarHolder.getTitle_bar_textview().setText(chatUsername);
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
		titleBarHolder.getTitle_btn_function().setBackgroundResource(R.drawable.selector_btn_shop_tel_bg);
		titleBarHolder.getTitle_btn_function().setOnClickListener(this);
		
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		// Each row is built fresh from dataList by MyAdapter, so a change to dataList shows only
		// after notifyDataSetChanged.
		lv_listview.setAdapter(new MyAdapter());
		lv_listview.setOnScrollListener(this);
		iv_mic = (ImageView) findViewById(R.id.iv_mic);
		iv_mic.setOnClickListener(this);
		btn_record = (Button) findViewById(R.id.btn_record);
		// Press starts recording; release stops it and uploads the file. A failed start is
		// logged and nothing is uploaded on release. Returning false leaves the button's own
		// touch handling in place.
		btn_record.setOnTouchListener(new OnTouchListener() {
			private boolean started = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						mRecorder.start();
						started = true;
					} catch (Exception e) {
						started = false;
						e.printStackTrace();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (started) {
						started = false;
						mRecorder.stop();
						uploadRec(new File(REC_FILE_NAME));
					}
					break;
				}
				
				
				return false;
			}
		});
		// Uses the same reversed index as the adapter, so row 0 maps to the last entry of
		// dataList; only product cards (type "3") react, opening the goods screen with the
		// productId read from the JSON content.
		lv_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				ChatMsg msg = dataList.get(dataList.size()-pos-1);
				if(msg.getType().equals("3")){
					JSONTokener parser = new JSONTokener(msg.getContent());
					JSONObject object;
					try {
						object = (JSONObject) parser.nextValue();
						String produtctId = object.getString("productId");
						Intent intent = new Intent(MessageBoxActivity.this, GoodDetailActivity.class);
						intent.putExtra("ID",""+produtctId);
						Log.d(TAG, "ID:"+produtctId);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
		
		// 直接发送消息
		et_send_message = (EditText) findViewById(R.id.et_send_message);
		// An empty field shows the "+" button for the extras panel; any text swaps it for the send
		// button, so the two never show at once.
		et_send_message.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if ("".equals(s.toString())) {
					iv_btn_msg_from.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.GONE);
				} else {
					iv_btn_msg_from.setVisibility(View.GONE);
					btn_send.setVisibility(View.VISIBLE);
				}
			}
		});
		
		/*监听发送消息*/
		et_send_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Returning false lets the keyboard's own handling of the action go on; text that is
			// only whitespace is not sent, but text that is sent keeps its spaces.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext() .getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					if (!et_send_message.getText().toString().trim().equals("")) {
						sendMsg(et_send_message.getText().toString(),null, "0");
					}
				}
				return false;
			}
		});

		tl_emotion_wrapper = (TableLayout) findViewById(R.id.tl_emotion_wrapper);

		iv_btn_emotion = (ImageView) findViewById(R.id.iv_btn_emotion);
		iv_btn_emotion.setOnClickListener(this);

		ll_input_area = (LinearLayout) findViewById(R.id.ll_input_area);

		ImageView iv_btn = (ImageView) findViewById(R.id.iv_btn_msg_f_1);
		iv_btn.setOnClickListener(this);
		
		ImageView iv_btn1 = (ImageView) findViewById(R.id.iv_btn_msg_f_2);
		iv_btn1.setOnClickListener(this);
		
		ImageView iv_btn2 = (ImageView) findViewById(R.id.iv_btn_msg_f_3);
		iv_btn2.setOnClickListener(this);
		
		ImageView iv_btn3 = (ImageView) findViewById(R.id.iv_btn_msg_f_4);
		iv_btn3.setOnClickListener(this);
		
		iv_btn_msg_from = (ImageView) findViewById(R.id.iv_btn_msg_from);
		iv_btn_msg_from.setOnClickListener(this);
		// Runs on the main thread; for history and new messages the worker posts its addAll before
		// sending the result code, so the list already holds the new rows when
		// notifyDataSetChanged runs here.
		handler = new AppBaseHandler(this){
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case QUERY_HIS_DATA_SUCCESS:
					// Safe to index 0 because this code is only sent for a non-empty page.
					telephone = dataList.get(0).getT_mobile();
					((BaseAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
					// The first page jumps to the bottom, where the newest message is. Later pages
					// select the index in msg.obj, which is the page size: with 20 rows shown and
					// 10 older rows added at the top, selecting 10 keeps the row that was at the
					// top still there.
					if(!scrolledBottom){
						lv_listview.setSelection(dataList.size());
						scrolledBottom = true;
					}else{
						Integer scrollTo = (Integer) msg.obj;
						lv_listview.setSelection(scrollTo);
					}
					
					// Polling starts once, after the first page, and never after onDestroy, since
					// a cancelled Timer rejects new tasks with IllegalStateException.
					if(!isStartPolling && !timerCancelled){
						startPolling();
					}
					break;
				case MESSAGE_SEND_SUCCESS:
					// Clearing the field also swaps the send button back to "+", through the text
					// watcher.
					et_send_message.setText("");
				break;
				case QUERY_MESSAGE_SUCCESS:
					((BaseAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
					// New messages sit at the front of dataList, which is the bottom of the list,
					// so the last row is selected.
					lv_listview.setSelection(dataList.size()-1);
					break;
				// An uploaded photo or recording becomes an ordinary chat message whose content is
				// the URL returned by the upload.
				case IMAGE_UPLOAD_SUCCESS:
					String path = msg.obj.toString();
					sendMsg(path,null, "1");
					break;
				case VOICE_UPLOAD_SUCCESS:
					String url  = msg.obj.toString();
					sendMsg(url,null, "2");
					break;
				// Redraws the rows so voice rows pick up the animation state set by
				// SpeakAnimationTask or by playback ending.
				case SPEAK_ANIMATE_REFRESH:
					((BaseAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
				default:
					break;
				}
				
				super.handleMessage(msg);
			};
		};
		queryData();
		
		ll_emotion_wrapper = (LinearLayout) findViewById(R.id.ll_emotion_wrapper);
		ll_sort_from_wrapper = (LinearLayout) findViewById(R.id.ll_sort_from_wrapper);
		try {
			initEmotion();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private PopupButtonView confirmView; 
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so avatars and voice bubbles built in the row methods reach this
		// method through the ids civ_logo and ll_voice_msg.
		switch (v.getId()) {
			case R.id.title_btn_function://打电话
				// telephone stays null until the intent extra or the first history page sets it,
				// so a tap before then only shows a loading toast.
				if(telephone == null){
					ToastUtil.show(appContext, "数据正在加载中……");
					return;
				}
				Uri uri = Uri.parse("tel:"+telephone);
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				break;
			case R.id.title_btn_exit://退出
				finish();
				break;
			case R.id.iv_mic://录音
				// Switches between typing and recording: showing the record button creates a
				// recorder bound to REC_FILE_NAME, and hiding it drops the recorder.
				if(btn_record.getVisibility() == View.GONE){
					btn_record.setVisibility(View.VISIBLE);
					et_send_message.setVisibility(View.GONE);
					mRecorder = new MP3Recorder(new File(REC_FILE_NAME));
				}else{
					btn_record.setVisibility(View.GONE);
					et_send_message.setVisibility(View.VISIBLE);
					mRecorder = null;
				}
				break;
			case R.id.iv_btn_emotion:
				// If the extras panel is up, it is lowered first and the emoticon panel is raised
				// only when that animation ends, so the two never move the bar at the same time.
				if (isResortViewShow) { // 重置
					switchResorts(new OnAnimationDoneListener() {
						@Override
						public void onAnimationDone(Animation animation) {
							switchEmotion(null);
						}
					});
				} else {
					switchEmotion(null);
				}
				
				break;
			case R.id.iv_btn_msg_from:
	
				// The same chaining in the other direction: an open emoticon panel is lowered
				// before the extras panel is raised.
				if (isEmotionShow) { // 重置
					switchEmotion(new OnAnimationDoneListener() {
						@Override
						public void onAnimationDone(Animation animation) {
							switchResorts(null);
						}
					});
				} else {
					switchResorts(null);
				}
	
				break;
			case R.id.btn_send:
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()){
				  Log.d(TAG, "Keyboard is active!");
				  imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				}
				if (!et_send_message.getText().toString().trim().equals("")) {
					sendMsg(et_send_message.getText().toString(),null, "0");
				}
				break;
			case R.id.iv_btn_msg_f_1:
				// Picks an image from the media store; the result comes back under
				// FROM_NO_ALBUM_PHOTO.
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);
	            intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
	            startActivityForResult(intent1, FROM_NO_ALBUM_PHOTO);
	            break;
			case R.id.iv_btn_msg_f_2:
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	            // The camera writes the photo to tmp.jpg in external storage, which
	            // onActivityResult reads back by the same name.
	            intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg")));  
	            startActivityForResult(intent2, FROM_CAMERA_PHOTO);
	            break;
	            
	       // Only the other party's avatar in left-side rows uses this id, so the popup offers
	       // that user's shop and home page.
	       case R.id.civ_logo:
	    	   confirmView = new PopupButtonView(this, new String[]{"进入"+chatUsername+"店铺","访问小窝"}, 
	    			   new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The popup is expected to tag each button with its index, 0 for the
							// shop and 1 for the home page.
							Integer index = (Integer) v.getTag();
							switch (index) {
							case 0:
								Bundle argBundle = new Bundle();
								argBundle.putString("shopId", ""+String.valueOf(chatUserId));
								Log.i(TAG,"shopId is:"+String.valueOf(chatUserId));
								Intent intent = new Intent(MessageBoxActivity.this, ShopDetailActivity.class);
								intent.putExtras(argBundle);
								startActivity(intent);
								confirmView.dismiss();
								break;
							case 1:
								Intent intent1 = new Intent(MessageBoxActivity.this, WeiCCyHomeActivity.class);
								Log.d(TAG,"===chatUserId=="+String.valueOf(chatUserId));
								intent1.putExtra("id",chatUserId.toString());
								startActivity(intent1);
								confirmView.dismiss();
								break;

							default:
								break;
							}
						}
					});
	           confirmView.show(findViewById(R.id.ll_message_box));
	           break;
	          
	       case R.id.ll_voice_msg://播放音频
	    	   // The voice bubble carries its ChatMsg as its tag, and the message content is the
	    	   // audio URL.
	    	   ChatMsg msg = (ChatMsg) v.getTag();
	    	   if(mediaPlayer == null){
	    		   mediaPlayer = new MediaPlayer();
	    	   }
				try {
					// A clip that is still animating is stopped and reset to icon state 3 before
					// the new one starts, so only one bubble animates at a time.
					if(curSpeaking!=null){
						curSpeaking.cancel();
						curSpeaking.msg.setAnimate(3);
						handler.obtainMessage(SPEAK_ANIMATE_REFRESH).sendToTarget();
						timer.purge();
					}
					// reset lets a player kept from a cut-off clip take a new data source.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(msg.getContent());
					mediaPlayer.prepare();
					mediaPlayer.start();
					// When playback ends, the player is released and set to null, so the next tap
					// creates a new one.
					mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							curSpeaking.cancel();
							timer.purge();
							mediaPlayer.release();
							mediaPlayer = null;
							curSpeaking.msg.setAnimate(3);
							handler.obtainMessage(SPEAK_ANIMATE_REFRESH).sendToTarget();
						}
					});
					//开始闪动
					curSpeaking = new SpeakAnimationTask(msg);
					// Runs on the shared Timer with no delay and then every 300 ms, until playback
					// ends or another clip is tapped.
					timer.scheduleAtFixedRate(curSpeaking, 0, 300);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	private MediaPlayer mediaPlayer;
	private SpeakAnimationTask curSpeaking;
	/**
	 * Runs on the Timer thread, so it only updates the message's animation state and asks the
	 * handler to redraw on the main thread.
	 */
	private class SpeakAnimationTask extends TimerTask{
		/** 图片切换状态标示 */
		int i = 3;
		private ChatMsg msg;
		public SpeakAnimationTask(ChatMsg msg){
			this.msg = msg;
		}
		@Override
		public void run() {
			// Starting from 3, the frames go 1, 2, 3, 1, and so on, so the first tick shows frame
			// 1.
			if(i==3) i=1; else i++;
			msg.setAnimate(i);
			handler.obtainMessage(SPEAK_ANIMATE_REFRESH).sendToTarget();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album picks go through the crop screen and return as PHOTO_RESULT; camera and gallery
		// results are uploaded straight away; each successful upload posts IMAGE_UPLOAD_SUCCESS
		// with the URL.
		switch (requestCode) {
		case FROM_ALBUM_PHOTO:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case FROM_CAMERA_PHOTO:
			// A cancelled camera leaves nothing to upload, so only RESULT_OK goes on.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			final File picture = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
			// Decoding and uploading run on the pool, keeping file and network work off the main
			// thread.
			BianlichengClientAplication.pool.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap photo = PictureUtil.getImage(picture,MessageBoxActivity.this);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();  
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					android.os.Message msg = handler.obtainMessage();
					FileUploadResponse res = UserService.uploadIcon(photo);
					if (res.isSuccess()) {
						msg.what = IMAGE_UPLOAD_SUCCESS;
						msg.obj = res.getUrl();
					} else {
						msg.obj = res.getResultDesc();
						msg.what = 0;
					}
					handler.sendMessage(msg);
				}
			});
			break;
		case PHOTO_RESULT:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop request set return-data, so the cropped bitmap arrives inline under
					// the "data" extra.
					final Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();  
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					
					BianlichengClientAplication.pool.execute(new Runnable() {
						@Override
						public void run() {
							android.os.Message msg = handler.obtainMessage();
							FileUploadResponse res = UserService.uploadIcon(photo);
							if (res.isSuccess()) {
								msg.what = IMAGE_UPLOAD_SUCCESS;
								msg.obj = res.getUrl();
							} else {
								msg.obj = res.getResultDesc();
								msg.what = 0;
							}
							handler.sendMessage(msg);
						}
					});
				}
			}
			break;
		case FROM_NO_ALBUM_PHOTO:
	        // The image's file path is looked up from its content Uri and decoded on the main
	        // thread, and only the upload runs on the pool.
	        if (resultCode == Activity.RESULT_OK && data != null) {
	            Uri selectedImage = null;
	            getContentResolver();
	            selectedImage = data.getData();
	            byte[] imageBytes = readImageBytes(selectedImage);
				final Bitmap photo = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				
				BianlichengClientAplication.pool.execute(new Runnable() {
					@Override
					public void run() {
						android.os.Message msg = handler.obtainMessage();
						FileUploadResponse res = UserService.uploadIcon(photo);
						if (res.isSuccess()) {
							msg.what = IMAGE_UPLOAD_SUCCESS;
							msg.obj = res.getUrl();
						} else {
							msg.obj = res.getResultDesc();
							msg.what = 0;
						}
						handler.sendMessage(msg);
					}
				});
			}
			break;
	
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Asks the crop activity for a square 1000 by 1000 crop returned inline, with the result
	 * coming back as PHOTO_RESULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 1000);
		intent.putExtra("outputY", 1000);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
	}

	/**
	 * Every call inflates a new row and ignores convertView except for an unknown type, where
	 * convertView is returned as it came. Positions are reversed: with 5 messages, position 0
	 * reads dataList index 4.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 获取数据
			ChatMsg msg = dataList.get(dataList.size()-position-1);
			if (msg.getType().equals("0")) {
				convertView = newTextMessage(msg);
			} else if (msg.getType().equals("1")) {
				convertView = newPicMessage(msg);
			} else if (msg.getType().equals("2")) {
				convertView = newVoiceMessage(msg);
			} else if (msg.getType().equals("3")) {
				convertView = newGoodMessage(msg);
			} else if (msg.getType().equals("4")) {
				convertView = newOrderMessage(msg);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Always 0, so the list cannot tell rows apart by id.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(dataList.size()-position-1);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}
	}

	/**
	 * Polling stops while the screen is hidden and restarts on resume; startPolling cancels any
	 * task still scheduled, so a resume never leaves two polling tasks.
	 */
	@Override
	public void onPause() {
		stopPolling();
		super.onPause();
		
	}
	@Override
	public void onResume() {
		startPolling();
		super.onResume();
	}
	
	/**
	 * After cancel the Timer cannot schedule again, and timerCancelled stops the handler from
	 * trying when a late history page arrives.
	 */
	@Override
	public void onDestroy() {
		timer.cancel();
		timerCancelled = true;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(TAG, "LAST ITEM:"+scroll_last_item+"   scroll state:"+scrollState);
		// Loads the next older page whenever scrolling stops with the top row visible.
		if(scroll_last_item == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			queryData();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Called on every scroll frame, so this holds the latest first visible index for
		// onScrollStateChanged to test.
		scroll_last_item = firstVisibleItem;
		Log.d(TAG, "scroll_last_item:"+scroll_last_item+"  firstVisibleItem:"+firstVisibleItem+"  visibleItemCount:"+visibleItemCount);

	}

	/**
	 * from "0" is treated as the user's own message on the right; anything else is drawn on the
	 * left with a clickable avatar. The text goes through ExpressionUtils so emoticon codes show
	 * as images.
	 */
	private View newTextMessage(ChatMsg msg) {
		View view;
		if (msg.getFrom().equals("0")) {
			view = LayoutInflater.from(this).inflate(R.layout.list_item_dm_text_right, null);
			ImageView my_logo = (ImageView) view.findViewById(R.id.my_logo);
			imageLoader.displayImage(msg.getF_logo(), my_logo);
			Log.d(TAG, "f_logo==="+msg.getF_logo());
		} else {
			view = LayoutInflater.from(this).inflate(R.layout.list_item_dm_text_left, null);
			ImageView my_logo = (ImageView) view.findViewById(R.id.civ_logo);
			imageLoader.displayImage(msg.getF_logo(), my_logo);
			my_logo.setOnClickListener(this);
		}
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_msg.setText(ExpressionUtils.getExpressionString(this,msg.getContent()));
		return view;
	}

	/**
	 * A blank content gets no image and no click; otherwise a tap opens the image viewer with one
	 * item written as "url||".
	 */
	private View newPicMessage(final ChatMsg msg) {
		View view;
		if (msg.getFrom().equals("0")) {
			view = LayoutInflater.from(this).inflate(R.layout.list_item_dm_pic_right, null);
			ImageView my_logo = (ImageView) view.findViewById(R.id.my_logo);
			imageLoader.displayImage(msg.getF_logo(), my_logo);
		} else {
			view = LayoutInflater.from(this).inflate(R.layout.list_item_dm_pic_left, null);
			ImageView my_logo = (ImageView) view.findViewById(R.id.civ_logo);
			my_logo.setOnClickListener(this);
			imageLoader.displayImage(msg.getF_logo(), my_logo);  
		}
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		
		
		if (!msg.getContent().trim().equals("")) {
			String micon = msg.getContent();
			imageLoader.displayImage(micon, iv_image);
			iv_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MessageBoxActivity.this, GoodImageDetailActivity.class);
					intent.putExtra("title", "");
					List<String> items = new ArrayList<String>();
					items.add(String.format("%s||%s", msg.getContent(), ""));
					intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
					startActivity(intent);
				}
			});
		}
		

		return view;
	}

	/**
	 * The bubble is tagged with its message so onClick can play it, and the icon sits in child 0
	 * for from "1" and child 1 otherwise, matching the two layouts.
	 */
	private View newVoiceMessage(ChatMsg msg) {
		View view;
		if (msg.getFrom().equals("0")) {
			view = LayoutInflater.from(this).inflate(R.layout.list_item_dm_voice_right, null);
			ImageView my_logo = (ImageView) view.findViewById(R.id.my_logo);
			imageLoader.displayImage(msg.getF_logo(), my_logo);
		} else {
			view = LayoutInflater.from(this).inflate(R.layout.list_item_dm_voice_left, null);
			ImageView my_logo = (ImageView) view.findViewById(R.id.civ_logo);
			my_logo.setOnClickListener(this);
			imageLoader.displayImage(msg.getF_logo(), my_logo);
		}
		LinearLayout ll_voice_msg = (LinearLayout) view.findViewById(R.id.ll_voice_msg);
		ll_voice_msg.setTag(msg);
		if(msg.getFrom().equals("1")){
			((ImageView)ll_voice_msg.getChildAt(0)).setImageDrawable(this.getResources().getDrawable(msg.getResId()));
		}else{
			((ImageView)ll_voice_msg.getChildAt(1)).setImageDrawable(this.getResources().getDrawable(msg.getResId()));
		}
		ll_voice_msg.setOnClickListener(this);
		return view;
	}

	/**
	 * The content must be a JSON object with logo, amount, price, count, itemCol, itemStyle,
	 * productName and orderId; the first missing key throws and is logged, so fields after it stay
	 * unset and the row cannot be clicked.
	 */
	private View newOrderMessage(final ChatMsg msg) {
		View view;
		if (msg.getFrom().equals("0")) {
			view = getLayoutInflater().inflate(R.layout.list_item_dm_order_right, null);
			ImageView my_logo = (ImageView) view.findViewById(R.id.my_logo);
			imageLoader.displayImage(msg.getF_logo(), my_logo);
		} else {
			view = getLayoutInflater().inflate(R.layout.list_item_dm_order_left, null);
			ImageView my_logo = (ImageView) view.findViewById(R.id.civ_logo);
			my_logo.setOnClickListener(this);
			imageLoader.displayImage(msg.getF_logo(), my_logo);
		}
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_attrs = (TextView) view.findViewById(R.id.tv_attrs);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		TextView tv_count_sum = (TextView) view.findViewById(R.id.tv_count_sum);
		TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		LinearLayout ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
		try {
			JSONTokener parser = new JSONTokener(msg.getContent());
			JSONObject order = (JSONObject) parser.nextValue();
			String logo=order.getString("logo");
			if (logo != null && !logo.trim().equals("")) {
				imageLoader.displayImage(logo, iv_image);
			}
			tv_pay.setText("¥"+order.getString("amount"));
			tv_price.setText("¥"+order.getString("price"));
			tv_count.setText("x"+order.getString("count"));
			tv_attrs.setText("颜色分类："+order.getString("itemCol")+" "+order.getString("itemStyle"));
			tv_title.setText(order.getString("productName"));
			tv_count_sum.setText("共"+order.getString("count")+"件商品");
			

			// The order id goes in the tag so the click handler can open the order detail screen.
			ll_order.setTag(order.getString("orderId"));
			ll_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String orderId = (String) v.getTag();
					Bundle extras = new Bundle();
					Intent intent = new Intent(MessageBoxActivity.this, OrderDetailActivity.class);
					extras.putString("orderId", orderId);
					intent.putExtras(extras);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
		
		return view;
	}

	/**
	 * Same JSON pattern as order cards, with productId, price, oriPrice, succCount (read as an
	 * int) and product text fields.
	 */
	private View newGoodMessage(final ChatMsg msg) {
		View view;
		if (msg.getFrom().equals("0")) {
			view = getLayoutInflater().inflate(R.layout.list_item_dm_good_right, null);
			ImageView my_logo = (ImageView) view.findViewById(R.id.my_logo);
			imageLoader.displayImage(msg.getF_logo(), my_logo);
		} else {
			view = getLayoutInflater().inflate(R.layout.list_item_dm_good_left, null);
			ImageView my_logo = (ImageView) view.findViewById(R.id.civ_logo);
			my_logo.setOnClickListener(this);
			imageLoader.displayImage(msg.getF_logo(), my_logo);
		}
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		TextView tv_original_price = (TextView) view.findViewById(R.id.tv_original_price);
		TextView tv_brought_count = (TextView) view.findViewById(R.id.tv_brought_count);
		LinearLayout ll_good_details = (LinearLayout) view.findViewById(R.id.ll_good_details);

		try {
			JSONTokener parser = new JSONTokener(msg.getContent());
			final JSONObject good = (JSONObject) parser.nextValue();
			String logo=good.getString("logo");
			if (logo != null && !logo.trim().equals("")) {
				imageLoader.displayImage(logo, iv_image);
			}
			tv_price.setText("¥"+good.getString("price"));
			tv_original_price.setText("原价："+good.getString("oriPrice"));
			tv_brought_count.setText(good.getInt("succCount")+"人买");
			tv_title.setText(good.getString("productName"));
			tv_description.setText(good.getString("productDesc"));
			

	        ll_good_details.setTag(good.getString("productId"));
	        ll_good_details.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					String prodcutId = (String) v.getTag();
					// optString returns an empty string for a missing key, so type is never null
					// here. "1" or empty opens the goods screen, "2" the food screen, "3" the
					// movie screen under the extra key "productId", and any other value opens
					// nothing.
					String type = good.optString("productType");
					if (type.equals("1")) {
						intent = new Intent(MessageBoxActivity.this, GoodDetailActivity.class);
						intent.putExtra("ID", ""+prodcutId);
					} else if (type.equals("2")) {
						intent = new Intent(MessageBoxActivity.this, FoodDetaiActivity.class);
						intent.putExtra("ID", ""+prodcutId);
					} else if (type.equals("3")) {
						intent = new Intent(MessageBoxActivity.this, MovieDetailActivity.class);
						intent.putExtra("productId", ""+prodcutId);
					}else if(type==null||type.length()==0){
						intent = new Intent(MessageBoxActivity.this, GoodDetailActivity.class);
						intent.putExtra("ID", ""+prodcutId);
					}
					
					
					if (intent != null) {
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
	
				}
			});
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		return view;
	}

	/**
	 * 表情面板的显示与隐藏切换动画
	 * 
	 * @param doneListener 动画结束回调，可为 null
	 */
	private void switchEmotion(OnAnimationDoneListener doneListener) {
		// Toggles the emoticon panel. Raising moves the bar up 170 dp and then sets its bottom
		// margin to 0; lowering moves it down 170 dp and sets the margin to -170 dp.
		ll_emotion_wrapper.setVisibility(View.VISIBLE);
		ll_sort_from_wrapper.setVisibility(View.GONE);
		if (!isInputAreaShow) {
			Animation animation = getAnimation(-170, 0, doneListener);
			ll_input_area.startAnimation(animation);

			isEmotionShow = true;
			isInputAreaShow = true;
		} else {
			Animation animation = getAnimation(170, -170, doneListener);
			ll_input_area.startAnimation(animation);

			isEmotionShow = false;
			isInputAreaShow = false;
		}
	}

	/**
	 * 显示非文字消息的辅助部件
	 * 
	 * @param doneListener 动画结束回调，可为 null
	 */
	private void switchResorts(OnAnimationDoneListener doneListener) {
		// Toggles the extras panel by only 60 of the 170 dp: raising moves the bar up 60 dp and
		// then sets the margin to -170 + 60 = -110 dp, and lowering moves it down 60 dp back to
		// -170 dp.
		ll_emotion_wrapper.setVisibility(View.GONE);
		ll_sort_from_wrapper.setVisibility(View.VISIBLE);
		if (!isInputAreaShow) {
			Animation animation = getAnimation(-60, -110, doneListener);
			ll_input_area.startAnimation(animation);
			isResortViewShow = true;
			isInputAreaShow = true;
		} else {
			Animation animation = getAnimation(60, -170, doneListener);
			ll_input_area.startAnimation(animation);
			isResortViewShow = false;
			isInputAreaShow = false;
		}
	}
	private MP3Recorder mRecorder;
	private Button btn_record;
	private ImageView iv_mic;
	private String REC_FILE_NAME = null;
	
	/**
	 * Builds the request on the calling thread and sends it on the pool. The message is not added
	 * to dataList here; success only clears the input.
	 */
	public void sendMsg(final String message,final String businessId, String type) {
		final ChatMsgSendRequest req = new ChatMsgSendRequest();
		req.setTime(DateUtil.dateToStrLong(new Date()));
		req.setContent(message);
		req.setType(type);
		req.setBussId(type);
		req.setChatUserId(chatUserId.toString());
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				ChatMsgSendResponse res = UserService.sendChatMsg(req);
				android.os.Message msg;
				if (res.isSuccess()) {
					msg = handler.obtainMessage(MESSAGE_SEND_SUCCESS);
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	/**
	 * Uploads the recording file on the pool; on success the handler sends its URL as a voice
	 * message.
	 */
	public void uploadRec(final File file){
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				android.os.Message msg;
				FileUploadResponse res = UserService.uploadVoice(file);
				if (res.isSuccess()) {
					msg = handler.obtainMessage(VOICE_UPLOAD_SUCCESS);
					msg.obj = res.getUrl();
				} else {
					msg = handler.obtainMessage(0);
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Asks for page queryPage of history before hisTime, which stays fixed, so pages go on from
	 * where the previous one ended. The page is appended at the back of dataList, which is the top
	 * of the list.
	 */
	private void queryData(){
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {

				HisChatMsgQueryResponse res = UserService.queryHisChatMsg(chatUserId, queryPage,hisTime);
				android.os.Message msg = handler.obtainMessage();
				if (res != null && res.isSuccess()) {
					if(res.getList().size()>0){
						//追加查询的数据
						msg.what = QUERY_HIS_DATA_SUCCESS;
						// The page size becomes the row to select, which keeps the view where it
						// was after the new rows are added above it.
						msg.obj=res.getList().size();//要滚动的索引  
						ChatMsg chat=res.getList().get(0);
						Log.d(TAG, ""+res.getList().toString());
						Log.d(TAG, "content="+chat.getContent()+"--floggo="+chat.f_logo+
								"===type=="+chat.getType()+"--time="+chat.getTime()+
							"-mobile=="+chat.getF_mobile());
						final List<ChatMsg> page = res.getList();
						handler.post(new Runnable() {
							@Override
							public void run() {
								dataList.addAll(page);
							}
						});
						queryPage+=1;
					}else{
						msg.what = NO_MORE_HIS_DATA;
					}
					
				} else {
					msg.what = 0;
					msg.obj = res == null ? null : res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	/**
	 * false until the first page has scrolled the list to the bottom; after that, pages keep the
	 * scroll position instead.
	 */
	private boolean scrolledBottom = false;
	/** 查询聊天数据的时间过滤 */
	private Date chatTime = hisTime;
	/**获取聊天消息*/
	private void queryMessage(){
		// Called every 2 seconds from the Timer thread. It asks for page 1 of messages after
		// chatTime, puts any results at the front of dataList, and moves chatTime to the time of
		// the first result, so the next poll starts from there.
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				HisChatMsgQueryResponse res = UserService.queryChatMsg(chatUserId, 1, chatTime);
				android.os.Message msg = handler.obtainMessage();
				if (res.isSuccess()) {
					if(res.getList().size()>0){
						msg.what = QUERY_MESSAGE_SUCCESS;
						final List<ChatMsg> news = res.getList();
						handler.post(new Runnable() {
							@Override
							public void run() {
								dataList.addAll(0, news);
							}
						});
						try {
							// chatTime moves forward only when the time parses; if parsing fails,
							// the next poll uses the old time.
							chatTime = DateUtil.strToDateLong(res.getList().get(0).getTime());
						} catch (ParseException e) {
							Log.d(TAG, e.getMessage());
						}
					}else{
						msg.what = NO_MORE_MESSAGE;
					}
					
				} else {
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}
	
	/** 1dp 对应的像素值 */
	private int dp1 = 0;

	/**
	 * Builds a 4-row grid of 28 emoticons, 7 to a row. Each drawable is looked up by name through
	 * reflection on R.drawable, and a tap inserts its "BQ0&" code at the cursor, which
	 * ExpressionUtils turns into an image.
	 */
	private void initEmotion() throws NoSuchFieldException, IllegalAccessException {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				SpannableString ss = ExpressionUtils.getExpressionString(MessageBoxActivity.this,v.getTag().toString());
				int start = et_send_message.getSelectionStart(); // 光标开始
				et_send_message.getText().insert(start, ss);
			}
		};
		TableRow tr = null;
		for (int i = 1; i <= 28; i++) {
			// A new row starts at i = 1, 8, 15 and 22.
			if (i % 7 == 1) { // 从1开始计算，所以是i%7==1，而非0
				tr = new TableRow(this);
				tl_emotion_wrapper.addView(tr);
			}

			ImageView iv = new ImageView(this);
			iv.setOnClickListener(listener);

			TableRow.LayoutParams lp = new TableRow.LayoutParams(40 * dp1, 40 * dp1, 1);
			iv.setLayoutParams(lp);

			// 反射获取资源ID
			@SuppressWarnings("rawtypes")
			Class c = R.drawable.class;
			String filename = "emo_" + ExpressionUtils.df.format(i);
			// A missing drawable throws NoSuchFieldException, which ends the loop; initLayout
			// catches it, so the grid stays partly built.
			Field field = c.getDeclaredField(filename);
			int resId = Integer.parseInt(field.get(null).toString());
			iv.setTag("BQ0&" + ExpressionUtils.df2.format(i));

			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
				iv.setImageBitmap(bitmap);
			}

			tr.addView(iv);
		}
	}

	/**
	 * One Timer thread runs both message polling and the voice animation, so cancelling it in
	 * onDestroy stops both.
	 */
	private Timer timer = new Timer();
	private boolean isStartPolling = false;
	private boolean timerCancelled = false;
	
	/**
	 * Replaces any scheduled task; the first poll comes 2 seconds after the call and the rest
	 * every 2 seconds after that. purge drops cancelled tasks from the Timer's queue.
	 */
	private void startPolling(){
		if(queryMessageTask!=null){
			queryMessageTask.cancel();
			timer.purge();
		}
		queryMessageTask = new QueryMessageTask();
		timer.scheduleAtFixedRate(queryMessageTask, 2000, 2000);
		isStartPolling = true;
	}
	/**
	 * Clearing the task lets the next startPolling begin fresh; isStartPolling tells the history
	 * handler whether to start polling.
	 */
	private void stopPolling(){
		if(queryMessageTask!=null){
			queryMessageTask.cancel();
			queryMessageTask = null;
			timer.purge();
		}
		isStartPolling = false;
	}
	
	private class QueryMessageTask extends TimerTask{
		@Override
		public void run() {
			queryMessage();
		}
	}
	
	/**
	 * Lets a caller start the next panel's animation only after the current one has finished.
	 */
	public interface OnAnimationDoneListener {
		void onAnimationDone(Animation animation);
	}

	/**
	 * 上下切换动画，结束后设置输入栏的底部外边距
	 * 
	 * @param height 位移量(dp)
	 * @param margin 动画结束后的底部外边距(dp)
	 * @param doneListener 动画结束回调，可为 null
	 * @return
	 */
	public Animation getAnimation(final int height, final int margin, final OnAnimationDoneListener doneListener) {
		// For example, height = -170 with dp1 = 3 moves the bar up 510 pixels over 300 ms.
		Animation animation = new TranslateAnimation(0, 0, 0, height * dp1);
		animation.setDuration(300);
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "animation end!");

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_input_area.getLayoutParams(); // 取得控件当前的布局参数
				lp.setMargins(0, 0, 0, margin * dp1);// 里面的4个参数分别是“左、上、右、下的边距”

				ll_input_area.clearAnimation();
				ll_input_area.setLayoutParams(lp); // 设置控件的布局参数
				if (doneListener != null) {
					doneListener.onAnimationDone(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		return animation;
	}

	/**
	 * Turns a content Uri into a file path through the media store's DATA column and reads that
	 * file's bytes. Only the first row is used, and the cursor is left to the activity because it
	 * comes from managedQuery.
	 */
	private byte[] readImageBytes(Uri uri) {
	    String[] proj = { MediaStore.Images.Media.DATA };

        //android多媒体数据库的查询接口

        Cursor cursor = managedQuery(uri, proj, null, null, null);

        //获取图片路径所在列的索引

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        //将光标移至开头 ，这个很重要，不小心很容易引起越界

        cursor.moveToFirst();

        //最后根据索引值获取图片路径

        String path = cursor.getString(column_index);
        return PictureUtil.translate2ByteArray(path);
	}	

    /**
     * Number for the title bar's dial button; it comes first from the "telephone" extra and then
     * from the first history page.
     */
    private String telephone;
}
