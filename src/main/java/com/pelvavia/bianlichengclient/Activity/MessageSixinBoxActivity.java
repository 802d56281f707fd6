/*
 * Runs a private-message chat screen with one other user, whose id, name, shop id and user type
 * come from the launching intent. Work that needs the network runs on the application's shared
 * pool and calls UserService, then posts a Message to the handler, and only that handler changes
 * dataList and the list views. dataList keeps the newest message at index 0: older history pages
 * are appended at the end, and polled new messages are inserted at the front. MyAdapter reverses
 * that order so the newest row sits at the bottom. While the activity is resumed, a Timer task
 * polls for new messages every two seconds. Picked, captured or cropped images are uploaded first,
 * and the returned URL is then sent as a type "1" message; typed text is sent as type "0".
 */
package com.pelvavia.bianlichengclient.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.GoodImageDetailActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.WeiCCyHomeActivity;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.View.PopupButtonView;
import com.pelvavia.bianlichengclient.Bean.PrivateMessageInfo;
import com.pelvavia.bianlichengclient.Bean.TitleBarHolder;
import com.pelvavia.bianlichengclient.Bean.Wapi.ChatMsg;
import com.pelvavia.bianlichengclient.Bean.Wapi.FileUploadResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteTalkResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryPrivateMessageResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DateUtil;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.PictureUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 私信
 * */
public class MessageSixinBoxActivity extends BaseActivity implements AbsListView.OnScrollListener,View.OnClickListener{
	private static final String TAG = "MessageSixinBoxActivity";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * FROM_NO_ALBUM_PHOTO below belongs to the same group.
	 */
	private final int FROM_ALBUM_PHOTO = 6;
	private final int FROM_CAMERA_PHOTO = 7;
	private final int PHOTO_RESULT = 8;
	/**
	 * Handler what-codes sent from pool threads; any failure is posted with what 0 and the result
	 * description, so it misses every case and reaches only super.handleMessage.
	 */
	private final int IMAGE_UPLOAD_SUCCESS = 9;
	private final int VOICE_UPLOAD_SUCCESS=10;
	private final int SPEAK_ANIMATE_REFRESH=11;
	private TitleBarHolder titleBarHolder = new TitleBarHolder();
	private Button btn_send;
	private ImageView iv_btn_emotion,iv_btn_msg_from;
	private QueryMessageTask queryMessageTask;
	private ListView lv_listview;
	private EditText et_send_message;
	private LinearLayout ll_emotion_wrapper, ll_sort_from_wrapper,
			ll_input_area;
	private TableLayout tl_emotion_wrapper;
	/**
	 * Ordered newest first: index 0 is the latest message and the last index is the oldest loaded
	 * history row.
	 */
	private List<PrivateMessageInfo> dataList = new ArrayList<PrivateMessageInfo>();
	boolean isEmotionShow = false, isResortViewShow = false,
			isInputAreaShow = false;
	/**
	 * Next history page to request; queryData bumps it only after a non-empty page, so an empty or
	 * failed reply asks for the same page again next time.
	 */
	private Integer queryPage = 1;
	private Date hisTime = new Date();
	private static final int QUERY_HIS_DATA_SUCCESS = 1;
	private static final int NO_MORE_HIS_DATA=2;
	private static final int MESSAGE_SEND_SUCCESS=3;
	private static final int QUERY_MESSAGE_SUCCESS = 4;
	private static final int NO_MORE_MESSAGE = 5;
	private ImageLoader imageLoader;
	private final int FROM_NO_ALBUM_PHOTO = 18;
	private String REC_FILE_NAME = null; // 录音文件名称
	/**
	 * Starts as the activity's creation time; after each non-empty poll it is replaced by the time
	 * of the first returned row, which is passed to the next poll.
	 */
	private Date chatTime = hisTime;
	/**
	 * One Timer holds every polling task; onDestroy cancels it for good.
	 */
	private Timer timer = new Timer();
	/**
	 * False until the first history page has been shown, which decides whether the list jumps to
	 * the bottom or keeps the user's place.
	 */
	private boolean scrolledBottom = false;
	private boolean isStartPolling = false;
	/**
	 * Starts true so that a history page arriving before onResume does not start polling.
	 */
	private boolean isPaused = true;
	private AppBaseHandler handler;
	/**
	 * Pixels in one dp, set in setContentView; initEmotion and getAnimation multiply by it, so it
	 * must be set before either runs.
	 */
	private int dp1 = 0;
	private BianlichengClientAplication appContext = BianlichengClientAplication
			.getInstance();
	/**
	 * 语音动画
	 */
	private SpeakAnimationTask curSpeaking;
	private MediaPlayer mediaPlayer;
	private String chatUsername;
	private Integer otherId;
	private String userType;
	private PopupButtonView confirmView;

	@Override
	protected void onStart() {
		super.onStart();

		// 录音MR音频文件临时保存位置
		REC_FILE_NAME = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// The recording path is the external storage root plus a fixed file name.
		REC_FILE_NAME += "/rec.mp3";
	}
	public void setContentView() {
		// Computed before the layout is inflated, because initLayout builds the emotion grid from
		// it right after.
		dp1 = Utils.dip2px(MessageSixinBoxActivity.this, 1);
		setContentView(R.layout.fragment_message_sixin_box);
	}
	@Override
	public void initLayout() {
		setContentView();
		imageLoader=BianlichengClientAplication.getImageLoader(this);
		Intent intent =getIntent();
		// USER_ID must be a numeric string; Integer.valueOf throws NumberFormatException when it
		// is missing or not a number.
		otherId=Integer.valueOf(intent.getStringExtra("USER_ID"));
		chatUsername=intent.getStringExtra("USERNAME");
		shopId=intent.getStringExtra("shopId");
		// A value of "2" gives the avatar menu an extra entry that opens the shop.
		userType=intent.getStringExtra("userType");

		titleBarHolder.from(this);
		titleBarHolder.getTitle_bar_textview().setText("我的私信");
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);
		titleBarHolder.getTitle_btn_function().setVisibility(View.GONE);
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter());
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// 编辑信息
		et_send_message = (EditText) findViewById(R.id.et_send_message);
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
				// An empty box shows the attachment toggle in place of the send button; a box
				// holding only spaces still shows send, but sending checks the trimmed text.
				if ("".equals(s.toString())) {
					iv_btn_msg_from.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.GONE);
				} else {
					iv_btn_msg_from.setVisibility(View.GONE);
					btn_send.setVisibility(View.VISIBLE);

				}
			}
		});

		et_send_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's Done action hides the keyboard and sends the untrimmed text as
				// type "0", but only when the trimmed text is not empty; returning false leaves
				// the default action handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (!"".equals(et_send_message.getText().toString().trim())) {
						sendMsg(et_send_message.getText().toString(), "0");
						
					}
				}
				return false;
			}
		});

		tl_emotion_wrapper = (TableLayout) findViewById(R.id.tl_emotion_wrapper);
		iv_btn_emotion = (ImageView) findViewById(R.id.iv_btn_emotion);
		iv_btn_emotion.setOnClickListener(this);

		ll_input_area = (LinearLayout) findViewById(R.id.ll_input_area);
		ImageView iv_btn_msg_f_1 = (ImageView) findViewById(R.id.iv_btn_msg_f_1);
		iv_btn_msg_f_1.setOnClickListener(this);
		ImageView iv_btn_msg_f_2 = (ImageView) findViewById(R.id.iv_btn_msg_f_2);
		iv_btn_msg_f_2.setOnClickListener(this);
		ImageView iv_btn_msg_f_3 = (ImageView) findViewById(R.id.iv_btn_msg_f_3);
		iv_btn_msg_f_3.setOnClickListener(this);
		ImageView iv_btn_msg_f_4 = (ImageView) findViewById(R.id.iv_btn_msg_f_4);
		iv_btn_msg_f_4.setOnClickListener(this);
		iv_btn_msg_from = (ImageView) findViewById(R.id.iv_btn_msg_from);
		iv_btn_msg_from.setOnClickListener(this);

		handler = new AppBaseHandler(this) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case IMAGE_UPLOAD_SUCCESS:
					// The upload result is the image URL, which is sent as the content of an image
					// message.
					String path = msg.obj.toString();

					sendMsg(path, "1");
					break;
				case QUERY_HIS_DATA_SUCCESS:
					// 刷新adapter
					dataList.addAll((List<PrivateMessageInfo>) msg.obj);
					((BaseAdapter) lv_listview.getAdapter())
							.notifyDataSetChanged();
					// The first page jumps to the bottom so the newest message is visible. Later
					// pages add older rows above the current ones, and msg.obj holds the rows that
					// were added. Selecting their count keeps the former top row in view: after 20 older
					// rows arrive, selection 20 is the row that was first before.
					if (!scrolledBottom) {
						lv_listview.setSelection(dataList.size());
						scrolledBottom = true;
					} else {
								Integer scrollTo = ((List<PrivateMessageInfo>) msg.obj).size();
								lv_listview.setSelection(scrollTo);
					}
					// Polling begins after the first history page when the screen is resumed and
					// no task is running yet.
					if (!isStartPolling && !isPaused) {
						startPolling();
					}
					break;
				case NO_MORE_HIS_DATA:
					break;
				case MESSAGE_SEND_SUCCESS:
					// 清空编辑信息
					et_send_message.setText("");
					break;
				case QUERY_MESSAGE_SUCCESS:
					Log.d(TAG, "刷新  ===adapter 更新") ;
					// New messages go to the front because dataList is newest first, and the
					// adapter shows index 0 as the bottom row, so selecting size - 1 scrolls to
					// the newest message.
					dataList.addAll(0, (List<PrivateMessageInfo>) msg.obj);
					// 刷新adapter
					((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					lv_listview.setSelection(dataList.size() - 1);
					break;
				case NO_MORE_MESSAGE:
					// 最新消息获取完毕(不提示)
					break;
				}
				// Every message, including the what-0 failures with their description, is passed
				// on to the base handler.
				super.handleMessage(msg);
			}
		};
		// 异步操作获取私信
		queryData();

		ll_emotion_wrapper = (LinearLayout) findViewById(R.id.ll_emotion_wrapper);
		ll_sort_from_wrapper = (LinearLayout) findViewById(R.id.ll_sort_from_wrapper);
		// 初始化表情
		try {
			initEmotion();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_btn_exit:
				//返回按钮
				finish();
				break;
		// If the attachment panel is open, it slides closed first and the emotion panel opens in
		// that animation's end callback, so the two slides never overlap.
		case R.id.iv_btn_emotion:
			// 表情区域弹出了
			if (isResortViewShow) {
				// 如果资源显示出来了，切换时候要把资源隐藏掉，顺序切换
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
		// Mirrors the emotion case: an open emotion panel is closed before the attachment panel
		// slides in.
		case R.id.iv_btn_msg_from:
			// 资源区域弹出了
			if (isEmotionShow) {
				// 如果表情显示出来了，切换时候要把表情隐藏掉，顺序切换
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
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard first, then sends the untrimmed text only when its trimmed form
			// is not empty.
			if(imm.isActive()){
				Log.d(TAG, "Keyboard is active!");
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			if (!"".equals(et_send_message.getText().toString().trim())) {
				sendMsg(et_send_message.getText().toString(), "0");
			}
			break;
		case R.id.iv_btn_msg_f_1:
			// 调用系统提供的相册
			Intent imgIntent = new Intent(Intent.ACTION_PICK, null);
			imgIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Uses FROM_NO_ALBUM_PHOTO, so the chosen picture is read and uploaded directly
			// without going through the crop step.
			startActivityForResult(imgIntent, FROM_NO_ALBUM_PHOTO);
			break;
		case R.id.iv_btn_msg_f_2:
			// 打开系统提供的拍照
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size photo to tmp.jpg at the external storage root, and
			// the FROM_CAMERA_PHOTO result reads it back from there.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg")));
			startActivityForResult(cameraIntent, FROM_CAMERA_PHOTO);
			break;
		// Reached from the other user's avatar in incoming rows. The case labels treat the clicked
		// button's tag as its position in selects, so for user type "2" index 0 opens the shop and
		// index 1 opens the home page, while for other types the single entry at index 0 opens the
		// home page through the else branch.
		case R.id.civ_logo:
			//判断是否进入最新的店铺
			String[] selects =null;
			if(userType.equals("2")){
				selects = new String[] { "进入"+chatUsername+"店铺","访问小窝"};
			}else
				selects = new String[] { "访问小窝"};
			confirmView = new PopupButtonView(this, selects,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Integer index = (Integer) v.getTag();
							switch (index) {
							case 0:
								//判断是否能进入店铺
								if(userType.equals("2")){
									Bundle argBundle = new Bundle();
									argBundle.putString("shopId", shopId+"");
									Log.i(TAG,"shopId is:" +shopId);
									Intent intent = new Intent(
											MessageSixinBoxActivity.this,
											ShopDetailActivity.class);
									intent.putExtras(argBundle);
									startActivity(intent);
									confirmView.dismiss();
								}else{
									Intent intent =new Intent(MessageSixinBoxActivity.this,WeiCCyHomeActivity.class);
									Log.d(TAG, "===otherId=="+String.valueOf(otherId));
									intent.putExtra("id", otherId.toString());
									startActivity(intent);
									confirmView.dismiss();
								}
								break;
							case 1:
								//点击访问小窝
								if(userType.equals("2")){
									Intent intent =new Intent(MessageSixinBoxActivity.this,WeiCCyHomeActivity.class);
									Log.d(TAG, "===otherId=="+String.valueOf(otherId));
									intent.putExtra("id", otherId.toString());
									startActivity(intent);
									confirmView.dismiss();
								}
								break;
							}
						}
					});
			confirmView.show(findViewById(R.id.ll_message_box));
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A picked picture goes to the crop screen first, and the cropped bitmap comes back under
		// PHOTO_RESULT.
		case FROM_ALBUM_PHOTO:
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
				startPhotoZoom(uri);
			}
			break;
		case FROM_CAMERA_PHOTO:
			//拍照
			if (resultCode != RESULT_OK) {
				break;
			}
			File picture = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
             	BianlichengClientAplication.pool.execute(new Runnable() {
     				@Override
     				public void run() {
     						// Decoding and uploading both run on the pool thread; a successful
     						// upload posts the URL so the handler sends it as an image message.
     						Bitmap photo =PictureUtil.getImage(picture,MessageSixinBoxActivity.this);
     						ByteArrayOutputStream stream = new ByteArrayOutputStream();
     				    int options = 75;
     					photo.compress(Bitmap.CompressFormat.JPEG, options, stream);
     			        Message msg = handler.obtainMessage();
     			        FileUploadResponse res= UserService.uploadIcon(photo);
     			        if(res.isSuccess()){
     			        	msg.what = IMAGE_UPLOAD_SUCCESS;
     			        	msg.obj=res.getUrl();
     			        }else{
     			        	msg.obj= res.getResultDesc();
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
					// The crop screen returns the bitmap itself in the "data" extra, because
					// startPhotoZoom asks for return-data.
					final Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					int options = 75;
					photo.compress(Bitmap.CompressFormat.JPEG, options, stream);

					BianlichengClientAplication.pool.execute(new Runnable() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							//根据上传用户头像的共通方法升级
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
			// 直接传回来data，来自相册选择
			if (resultCode == RESULT_OK && data != null) {
				// The picked image is resolved to a file path through the media store, read and
				// decoded on the main thread, and only the upload runs on the pool.
				getContentResolver();
				Uri originalUri = data.getData();
				final byte[] imageBytes = readImageBytes(originalUri);
				final Bitmap photo = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

		        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		        
				appContext.pool.execute(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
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

		}
		// The base class receives every result after this switch has handled it.
		super.onActivityResult(requestCode ,resultCode ,data ); 
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 1000 by 1000 pixels, returned inline
	 * rather than as a file, and delivered under PHOTO_RESULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 1000);
		intent.putExtra("outputY", 1000);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);

	}

	@Override
	public void onPause() {
		// Setting the flag before stopping keeps a history page that arrives while paused from
		// restarting the poll.
		isPaused = true;
		stopPolling();
		super.onPause();
	}

	@Override
	public void onResume() {
		isPaused = false;
		startPolling();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// A cancelled Timer cannot schedule again, so this is done only when the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * scroll state
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 这边来判断一下状态，是否要获取历史数据
		Log.d(TAG, "LAST ITEM:" + scroll_last_item + "   scroll state:"
				+ scrollState);
		// When the list comes to rest with its first row at the top, the next older history page
		// (queryPage) is requested.
		if ((scroll_last_item == 0) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
			queryData();
		}
	}
	protected int scroll_last_item = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Remembers the top visible position for onScrollStateChanged.
		scroll_last_item = firstVisibleItem;

		Log.d(TAG, "scroll_last_item:" + scroll_last_item
				+ "  firstVisibleItem:" + firstVisibleItem
				+ "  visibleItemCount:" + visibleItemCount);
	}
	
    // 文本消息
	private View newTextMessage(final PrivateMessageInfo msg) {
		// A fresh row is inflated on every call. Messages with isSend "1" use the right-hand
		// layout with cLogo, and others use the left-hand layout with logo, whose avatar click
		// leads to the civ_logo menu in onClick.
		View view;
		if(msg.isSend.equals("1")){
			//是自己发送
			view = LayoutInflater.from(this).inflate(
					R.layout.list_item_dm_text_right, null);
			final ImageView my_logo = (ImageView) view.findViewById(R.id.my_logo);
			imageLoader.displayImage(msg.cLogo, my_logo);
			Log.d(TAG, "f_logo==="+msg.logo);
		}
		else{
			//是别人的消息
			view = LayoutInflater.from(this).inflate(
					R.layout.list_item_dm_text_left, null);
			final ImageView my_logo = (ImageView) view.findViewById(R.id.civ_logo);
			imageLoader.displayImage(msg.logo, my_logo);
			my_logo.setOnClickListener(this);
		}
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		// ExpressionUtils turns emotion codes in the text into image spans.
		tv_msg.setText(ExpressionUtils.getExpressionString(this,msg.content));
		return view;
	}
	// 图片消息
	private View newPicMessage(final PrivateMessageInfo msg) {
		View view;
		if(msg.isSend.equals("1")){
			//是自己发送
			view = LayoutInflater.from(this).inflate(
					R.layout.list_item_dm_pic_right, null);
			final ImageView my_logo = (ImageView) view.findViewById(R.id.my_logo);
			imageLoader.displayImage(msg.cLogo, my_logo);
		}
		else{
			//是别人的消息
			view = LayoutInflater.from(this).inflate(
					R.layout.list_item_dm_pic_left, null);
			final ImageView my_logo = (ImageView) view.findViewById(R.id.civ_logo);
			imageLoader.displayImage(msg.logo, my_logo);
		}
		final ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		// An image row with blank content shows no picture and does not respond to clicks.
		if (!msg.content.trim().equals("")) {
			imageLoader.displayImage(msg.content, iv_image);
			iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MessageSixinBoxActivity.this,
							GoodImageDetailActivity.class);
					intent.putExtra("title", "");
					List<String> items = new ArrayList<String>();
					// The detail screen gets one entry in the form "url||", with an empty part
					// after the separator.
					items.add(String.format("%s||%s", msg.content, ""));
					intent.putExtra("ITEMS", items.toArray(new String[items.size()]));
					
					startActivity(intent);
				}
			});
		}
		return view;
	}	
	/**
	 * Every run advances the frame counter 1, 2, 3, 1 and so on; since it starts at 3, the first
	 * run gives 1. It then stores the frame on the ChatMsg and posts SPEAK_ANIMATE_REFRESH.
	 */
	private class SpeakAnimationTask extends TimerTask {
		private ChatMsg msg;

		public SpeakAnimationTask(ChatMsg msg) {
			this.msg = msg;
		}

		// 定义一下初始值
		int i = 3;

		@Override
		public void run() {
			if (i == 3) {
				i = 1;
			} else {
				i++;
			}
			msg.setAnimate(i);
			handler.obtainMessage(SPEAK_ANIMATE_REFRESH).sendToTarget();
		}
	}	
	
	/**
	 * 发送消息
	 */
	public void sendMsg(final String message,final String type) {
		// Type "0" carries text and type "1" carries an uploaded image URL. The request is filled
		// and posted on the pool thread; success clears the input box through
		// MESSAGE_SEND_SUCCESS, and failure posts what 0 with the description.
		final NoteTalkRequest req =new NoteTalkRequest();
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(0);
				req.setContent(message);
				req.setContentType(type);
				req.setOtherId(otherId.toString());
				NoteTalkResponse res=UserService.postMessage(req);
				if(res.isSuccess()){
					msg.what = MESSAGE_SEND_SUCCESS;
				}else {
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}


	/**
	 * Reverses the newest-first dataList so the newest message is drawn last: with three messages,
	 * position 0 maps to index 2 (the oldest) and position 2 maps to index 0.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(dataList.size() - position - 1);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PrivateMessageInfo msg = (PrivateMessageInfo) getItem(position);
			// A new view is built for each row by content type; any other type falls back to the
			// recycled view that was passed in.
			if (msg.contentType.equals("0")) {
				convertView = newTextMessage(msg);
			} else if(msg.contentType.equals("1")) {
				convertView = newPicMessage(msg);
			}
			return convertView;
		}
	}

	private String shopId;

	// 查询数据，将数据查询显示出来
	private void queryData() {
		appContext.pool.execute(new Runnable() {

			@Override
			public void run() {
						QueryPrivateMessageResponse res= UserService.getSxMessage(""+otherId,queryPage);
						Message msg = handler.obtainMessage();
						if(res.isSuccess()){
							if(res.list.size()> 0){
								msg.what = QUERY_HIS_DATA_SUCCESS;
								msg.obj = res.list;
								PrivateMessageInfo info= res.list.get(0);
								Log.d(TAG, ""+res.list.toString());
								Log.d(TAG, "content="+info.content+"--floggo="+
								info.logo+"===type=="+info.contentType+"--time="+info.time);
								queryPage++;
							}else {
								msg.what = NO_MORE_HIS_DATA;

							}
						}else {
							msg.what = 0;
							msg.obj = res.getResultDesc();
					}
						msg.sendToTarget();
					}}
				
			);

		
		}

	// 进行查询用户聊天记录
	private void queryMessage() {
		appContext.pool.execute(new Runnable() {

			@Override
			public void run() {
				QueryPrivateMessageResponse res = UserService.getSxRollMessage(
						otherId, queryPage, chatTime);
				Message msg = handler.obtainMessage();
				if (res != null && res.isSuccess()) {
					if (res.list.size() > 0) {
						msg.what = QUERY_MESSAGE_SUCCESS;
						msg.obj = res.list;
						try {
							
							chatTime = DateUtil.strToDateLong(res.list.get(0).time);
						} catch (ParseException e) {
							Log.d(TAG, e.getMessage());
						}
					} else {
						msg.what = NO_MORE_MESSAGE;
					}
				} else {
					msg.what = 0;
					if (res != null) {
						msg.obj = res.getResultDesc();
					}

				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Builds a grid of 28 emotion cells, seven per row: i % 7 == 1 holds for i = 1, 8, 15 and 22,
	 * so four rows are created. Each drawable id is read by reflection from the R.drawable field
	 * named "emo_" plus the formatted index. A missing field throws NoSuchFieldException, which
	 * initLayout catches, and no further cells are built after it.
	 */
	private void initEmotion() throws NoSuchFieldException,
			IllegalAccessException {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 把表情放到edittext里面
				SpannableString ss = ExpressionUtils.getExpressionString(
						MessageSixinBoxActivity.this, v.getTag().toString());
				int start = et_send_message.getSelectionStart();

				et_send_message.getText().insert(start, ss);
			}
		};
		TableRow tr = null;
		TableRow.LayoutParams lp = null;
		
		for (int i = 1; i <= 28; i++) {
			// 如果模数为1 则创建一个新tablerow
			if (i % 7 == 1) {
				tr = new TableRow(this);
				tl_emotion_wrapper.addView(tr);
			}

			ImageView iv = new ImageView(this);
			iv.setOnClickListener(listener);
			// Each cell is 40 dp square with weight 1, so the seven cells share a row's width.
			lp = new TableRow.LayoutParams(dp1 * 40, dp1 * 40, 1);
			iv.setLayoutParams(lp);
			Class<R.drawable> c = R.drawable.class;
			String filename = "emo_" + ExpressionUtils.df.format(i);
			int resId = Integer
					.parseInt(c.getDeclaredField(filename).get(null).toString());
			// Clicking a cell inserts the span for this tag code at the cursor in the input box.
			iv.setTag("BQ0&" + ExpressionUtils.df2.format(i));
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						resId);
				iv.setImageBitmap(bitmap);
			}
			tr.addView(iv);
		}
	}

	// 切换表情区域
	private void switchEmotion(OnAnimationDoneListener doneListener) {
		// 表情是可见的
		ll_emotion_wrapper.setVisibility(View.VISIBLE);
		ll_sort_from_wrapper.setVisibility(View.GONE);
		if (!isInputAreaShow) {
			ll_input_area.startAnimation(getAnimation(-170, 0, doneListener));
			isEmotionShow = true;
			isInputAreaShow=true;
		} else {
			ll_input_area.startAnimation(getAnimation(170, -170, doneListener));
			isEmotionShow = false;
			isInputAreaShow=false;
		}
	}

	// 切换输入资源区域
	private void switchResorts(OnAnimationDoneListener doneListener) {
		// 表情是不可见的
		ll_emotion_wrapper.setVisibility(View.GONE);
		ll_sort_from_wrapper.setVisibility(View.VISIBLE);
		if (!isInputAreaShow) {
			ll_input_area.startAnimation(getAnimation(-60, -110, doneListener));
			isResortViewShow = true;
			isInputAreaShow=true;
		} else {
			ll_input_area.startAnimation(getAnimation(60, -170, doneListener));
			isResortViewShow = false;
			isInputAreaShow=false;
		}
	}

	/* 开启定时任务，轮询新的私信 */
	private void startPolling() {
		// Cancelling and purging the earlier task first means calls to this method leave only one
		// polling task on the timer.
		if (queryMessageTask != null) {
			queryMessageTask.cancel();
			timer.purge();
		}
		queryMessageTask = new QueryMessageTask();
		// The first poll runs two seconds after scheduling, and then every two seconds.
		timer.scheduleAtFixedRate(queryMessageTask, 2000L, 2000L);
		isStartPolling = true;
	}

	private void stopPolling() {
		if (queryMessageTask != null) {
			queryMessageTask.cancel();
			queryMessageTask = null;
			// Purging drops the cancelled task from the timer's queue right away.
			timer.purge();
		}
		isStartPolling = false;
	}

	/* 定时任务 */
	private class QueryMessageTask extends TimerTask {
		@Override
		public void run() {
			queryMessage();
		}
	}

	// 获取输入区域的位移动画，结束后改为底部间距
	public Animation getAnimation(int height, final int margin,
			final OnAnimationDoneListener doneListener) {
		Animation animation = new TranslateAnimation(0, 0, 0, dp1 * height);
		animation.setDuration(300);
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.d(TAG, "animation end!");
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_input_area
						.getLayoutParams();
				lp.setMargins(0, 0, 0, dp1 * margin);
				// Clearing the animation before applying the margin keeps the old translation from
				// being added to the new position.
				ll_input_area.clearAnimation();
				ll_input_area.setLayoutParams(lp);

				if (doneListener != null) {
					doneListener.onAnimationDone(animation);
				}
			}
		});

		return animation;
	}

	/**
	 * Called after a panel slide has ended and its margin has been applied; onClick uses it to run
	 * one panel switch after another.
	 */
	public static interface OnAnimationDoneListener {
		public void onAnimationDone(Animation animation);
	}

    /**
     * Looks up the image's file path in the media store's DATA column and reads the file into
     * bytes with PictureUtil.
     */
    private byte[] readImageBytes(Uri originalUri) {
        // The cursor must be moved to its first row before getString, because it starts before the
        // first row.
        String[] proj = {MediaStore.Images.Media.DATA};
        // 查询多媒体数据库
        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
        // 获得图片路径所在列的索引值
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        //将光标移至开头 ，这个很重要，不小心很容易引起越界
        cursor.moveToFirst();
        //最后根据索引值获取图片路径
        String path = cursor.getString(column_index);
        return PictureUtil.translate2ByteArray(path);
        
      }
}
