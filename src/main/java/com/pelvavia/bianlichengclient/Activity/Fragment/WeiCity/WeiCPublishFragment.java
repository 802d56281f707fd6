/*
 * Provides the compose screen for a post with a title, body text, up to eight image slots, linked
 * products, @-mentioned friends and a recorded voice clip, and sends the result to the server.
 * Clicks, picker results and the record button each write into shared fields: the `images` slot
 * array, `photos`, `goods`, `friendsMap`, `nameStr` and `voicePath`. writeNote turns those fields
 * into an ordered list of Content entries and posts them on a background pool. Worker results come
 * back through the handler built in loadMethod, which clears the form on success. A draft is kept
 * as a JSON string under the "DRAFT" property: the exit popup writes it and initLayout reads it
 * back.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.GuanLianActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.SelectCyActvity;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity.Weicydata;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.WeiCityActivity;
import com.pelvavia.bianlichengclient.Activity.View.ImageSelectPopupWindow;
import com.pelvavia.bianlichengclient.Activity.View.PopupButtonView;
import com.pelvavia.bianlichengclient.Activity.View.RecordButton;
import com.pelvavia.bianlichengclient.Bean.GuanlianProduct;
import com.pelvavia.bianlichengclient.Bean.Wapi.FileUploadResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteWriteRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.NoteWriteResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ExpressionUtils;
import com.pelvavia.bianlichengclient.Util.PictureUtil;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("NewApi") 
public class WeiCPublishFragment extends BaseBackFragment implements OnClickListener, OnTouchListener{
	private static final String TAG = WeiCPublishFragment.class.getSimpleName();

	private BaseActivity mActivity;
	private PopupButtonView confirmView;
	private ImageSelectPopupWindow imageSelectPopupWindow;

	/**
	 * Handler message code for a note the server accepted; the handler then clears the form and
	 * navigates away.
	 */
	private final int WRITE_NOTE_SUCCESS = 4;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; each must stay
	 * distinct from the others.
	 */
	private final int FROM_ALBUM_PHOTO = 1;
	private final int FROM_CAMERA_PHOTO = 2;
	private final int PHOTO_RESULT = 3;
	private final int RESULT_FOR_GOODS = 5;
	private final int RESULT_FOR_FRIENDS = 6;

	/**
	 * Handler message code carrying the server URL of an uploaded voice clip in msg.obj.
	 */
	private final int VOICE_UPLOAD_SUCCESS = 7;
	/**
	 * Full path of the local MP3 recording, built in setContentView before initRecoder runs.
	 */
	private String REC_FILE_NAME = null;

	/**
	 * Voice upload state: -1 idle, 1 while uploadRec is running, 2 once it has sent its message;
	 * writeNote refuses to publish while it is 1.
	 */
	private int upload_stte = -1;

	/**
	 * Ordered body of the post, rebuilt from scratch on each writeNote call.
	 */
	private List<Content> contents = new ArrayList<Content>();
	private Holder holder = new Holder();
	/**
	 * Eight image slots where "" marks a free slot; photos, linked product logos and uploaded
	 * icons all claim slots through getUploadImageIndex.
	 */
	private String images[] = new String[]{"", "", "", "",  "", "", "", ""};
	/**
	 * Tracks whether the emotion panel is slid in, so iv_btn_3 knows which direction to animate.
	 */
	private boolean isEmotionShow = false;
	/**
	 * Set by the icon upload worker for the duration of its network call.
	 */
	private boolean imageUploading = false;




	private ArrayList<Weicydata> friends;
	private ArrayList<GuanlianProduct> goods;
	/**
	 * Photo entries (msgType "2") added by getPhotoImage or restored from a draft.
	 */
	private ArrayList<Content> photos;
	/**
	 * Server URL of the voice clip, set by the handler after upload and cleared when a clip is
	 * shorter than one second.
	 */
	private String voicePath;
	/**
	 * Length of the last recording in whole seconds, truncated; sent as the bussId of the voice
	 * entry.
	 */
	private int voiceLength;
	private HashMap<String,String> friendsMap=new HashMap<String, String>();

	/**
	 * Created in initRecoder, handed to the record button, and stopped in onDestroy.
	 */
	private MP3Recorder mRecorder = null;

	/**
	 * Local recording path after a clip of at least one second, otherwise null.
	 */
	private String local_path;
	/**
	 * Visibility sent with the note: "1" when posting to the square, "2" when posting to the
	 * private nest; chosen in the publish popup.
	 */
	private String isPublic="1";


	/**
	 * Resets the form after a successful publish and also deletes the saved draft; setting every
	 * slot back to "" and restoring the add_img placeholder makes all eight slots free again.
	 */
	private void clearContent() {
		images = new String[]{"", "", "", "",  "", "", "", ""};
		int c = holder.ll_image_wrapper.getChildCount();
		for (int i=0;i<c; i++) {
			ImageView iv = (ImageView)holder.ll_image_wrapper.getChildAt(i);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
		}
		holder.et_weitie_content.setText("");
		holder.et_weitie_title.setText("");
		holder.et_keywords.setText("");
		contents.clear();
		goods=null;
		friends=null;
		friendsMap=new HashMap<String, String>();
		nameStr=null;
		photos=null;
		ctx.removeProperty("DRAFT");

		voicePath = null;
	}
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
								  Bundle savedInstanceState) {
		// Caches the host activity and works out the recording path; the layout is inflated with
		// no parent.
		mActivity = (BaseActivity) getActivity();
		View view = View.inflate(mActivity, R.layout.fragment_wc_publish, null);
		//录音文件路径
		REC_FILE_NAME = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "pelvavia";
		// Gives `<external storage>/pelvavia/rec.mp3`; every recording overwrites this single
		// file.
		REC_FILE_NAME = REC_FILE_NAME + "/"+"rec.mp3";
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onTouch returns true, so touches on blank parts of this view are consumed and do not
		// reach views behind the fragment.
		view.setOnTouchListener(this);
	}

	/**
	 * 获取图片
	 * @param extras
	 */
	public void getPhotoImage(Bundle extras, String photoUrl, String desc) {
		// The bitmap comes from extras under "bitmap"; the photo becomes a msgType "2" entry with
		// bussId "0". When all eight slots are taken, nothing is added and the view is unchanged.
		if (photos==null) {
			photos = new ArrayList<Content>();
		}
		Log.d(TAG, "图片说明"+desc);
		Content c = new Content("2", photoUrl, "0", desc);
		int index = getUploadImageIndex();
		if (index >= images.length) {
			return;
		}
		photos.add(c);
		Bitmap photo = (Bitmap) extras.getParcelable("bitmap");
		ImageView iv = (ImageView)holder.ll_image_wrapper.getChildAt(index);
		iv.setImageBitmap(photo);
		// Storing the URL marks the slot occupied, so the next getUploadImageIndex call skips it.
		images[index] = photoUrl;
	}


	@SuppressLint("NewApi")
	@Override
	public void initLayout(View view) {
		// Binds every view and sets up the recorder; later steps and all click handlers depend on
		// holder being filled here.
		holder.from(view);
		titleBarHolder.getTitle_bar_textview().setText("写微贴");
		titleBarHolder.getTitle_btn_function().setBackground(getResources().getDrawable(R.drawable.selector_btn_function_ok_bg));
		titleBarHolder.getTitle_btn_function().setOnClickListener(this);
		titleBarHolder.getTitle_btn_function().setVisibility(View.VISIBLE);
		ExpressionUtils.initEmotion(mActivity, holder.tl_emotion_wrapper, holder.et_weitie_content);
		// A draft is JSON with keys title, content, images, photos, friends and voice. getString
		// throws on a missing key, which is caught and logged, so fields assigned before that
		// point keep their restored values.
		String draft_str = ctx.getProperty("DRAFT");
		boolean flag = false;
		Exception e = null;
		if (draft_str!=null&&!"".equals(draft_str.trim())) {
			JSONTokener parser = new JSONTokener(draft_str);
			try {
				JSONObject draft = (JSONObject) parser.nextValue();
				// StringUtils.split merges adjacent separators, so a saved "u1,,,,,,," gives
				// ["u1"] and the occupied URLs are packed into the first slots.
				String[] timgs = StringUtils.split(draft.getString("images"), ",");
				String pt=draft.getString("photos");
				String fd=draft.getString("friends");
				Gson gson = new Gson();
				if (pt!=null&&pt.length()!=0) {
					// A TypeToken is needed because Gson cannot recover the generic element type
					// from a plain class literal.
					Type type = new TypeToken<List<Content>>(){}.getType();

					photos=gson.fromJson(pt,type);
				}
				if (fd!=null) {
					Type type = new TypeToken<HashMap<String,String>>() {
					}.getType();
					friendsMap=gson.fromJson(fd,type);
				}
				Log.d(TAG, "----pt=="+pt+"----fd=="+fd);
				Log.d(TAG, "---设置值 finish");
				images = new String[]{"", "", "", "",  "", "", "", ""};
				for (int i=0;i<timgs.length; i++) {
					images[i] = timgs[i];
				}
				holder.et_weitie_title.setText(draft.getString("title"));
				holder.et_weitie_content.setText(draft.getString("content"));
				holder.et_keywords.setText(draft.getString("title"));

				// Read last, so a draft saved without a voice clip throws here only after title
				// and content are already restored.
				voicePath = draft.getString("voice");

			} catch (Exception ex) {
				flag = true;
				e = ex;
			}
		}
		if (flag) {
			Log.d(TAG, e.getMessage());
		}
		try {
			// Builds the eight slot views at 60×60 times dp1 with a right margin of 15 times dp1;
			// each tag holds its slot index, and only slots with a stored URL get an image loaded.
			for (int i=0;i<8; i++) {
				ImageView iv = new ImageView(mActivity);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60*dp1, 60*dp1);
				lp.setMargins(0, 0, 15*dp1, 0);
				iv.setLayoutParams(lp);
				iv.setTag(i);
				if (!images[i].equals("")) {
					imageLoader.displayImage(images[i],iv);
					Log.d(TAG, images[i]);
				}
				holder.ll_image_wrapper.addView(iv);

			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage());
		}
	}

	private void setAtImageSpan(final String nameStr) {
		String content=String.valueOf(holder.et_weitie_content.getText());
		if (content.endsWith("@")||content.endsWith("＠")) {
			content=content.substring(0, content.length()-1);
		}
		final String tmp= content;
		SpannableString ss = new SpannableString(tmp);

		if (nameStr!=null) {
			String[]names=nameStr.split(" ");
			if (names!=null&&names.length>0) {

				for (String name:names){
					if (name!=null&&name.trim().length()>0) {
						final Bitmap bmp = getNameBitmap(name);
						// indexOf finds only the first occurrence, so a name repeated in the body
						// is drawn as a span once. For example, "hi @Tom" with nameStr "@Tom "
						// spans 3 to 7.
						if (tmp.indexOf(name)>=0&&(tmp.indexOf(name)+name.length())<=tmp.length()) {
							ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
										   @Override
										   public Drawable getDrawable() {
											   BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
											   drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
											   return drawable;
										   }
									   }, tmp.indexOf(name), tmp.indexOf(name) + name.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}

				}
			}
		}

		// setTextKeepState replaces the text without losing the current cursor position.
		holder.et_weitie_content.setTextKeepState(ss);
	}
	/**
	 * Draws the name in red at text size 30; the width comes from measureText and the height from
	 * the text bounds.
	 */
	private Bitmap getNameBitmap(String name) {
		String str = "" + name;
		Paint paint = new Paint(); // 画笔
		paint.setColor( getResources().getColor(R.color.color_red)); // 画笔颜色
		paint.setAntiAlias(true);// 设置画笔的锯齿效果
		paint.setTextSize(30);
		Rect rect = new Rect();
		// 返回包围整个字符串的最小的一个Rect区域
		paint.getTextBounds(str, 0, str.length(), rect);
		// str:文字;width:默认x轴开始位置;baseline:默认y轴开始位置;paint：画笔
		int w = (int) (paint.measureText(str));
		Bitmap bmp = Bitmap.createBitmap(w, rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmp);
		// The baseline y = height − bottom equals −top, so the tallest glyph reaches row 0 and
		// descenders fit in the bitmap.
		canvasTemp.drawText(str, rect.left, rect.height() - rect.bottom, paint);
		return bmp;
	}
	@Override
	public void initListener() {
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);

	}

	@Override
	public void loadMethod() {
		// The handler created here is the target of every background upload and write, so this
		// must run before any of them.
		goods = new ArrayList<GuanlianProduct>();
		photos = new ArrayList<WeiCPublishFragment.Content>();
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case VOICE_UPLOAD_SUCCESS:
						voicePath =msg.obj.toString();
						break;
					case WRITE_NOTE_SUCCESS:
						clearContent();
						Toast.makeText(mActivity, "微贴发布成功！", Toast.LENGTH_LONG).show();
						 // On success, if WeiSquanXiaowoFragment is already present, switch to its
						 // nest tab for a private post, then pop this screen; otherwise open a new
						 // one in non-square mode in the same container.
						 if (mActivity.getSupportFragmentManager() != null) {
							  WeiSquanXiaowoFragment fragment=(WeiSquanXiaowoFragment)mActivity.getSupportFragmentManager().findFragmentByTag("WeiSquanXiaowoFragment");
							 if (fragment!=null) {
								 if (isPublic.equals("2")) {
									 fragment.switchXiaowoTab();
								 }
								 onBackPressed();
							 } else {
								 fragment=new WeiSquanXiaowoFragment();
								 fragment.isSquare=false;
								 switchContent(fragment, false, R.id.wc_bublish_fragment);
							 }
						}

						break;
					default:
						break;
				}

				// Every message, including what 0 failures carrying a description in obj, is also
				// passed on to the base handler.
				super.handleMessage(msg);
			}
		};
	}


	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_function:
				// The button tag gives the choice: 0 posts with isPublic "1", 1 posts with "2". A
				// trimmed body over 1000 characters shows a warning and leaves the popup open,
				// because dismiss is only reached in the else branch.
				confirmView = new PopupButtonView(mActivity, new String[] {"发到广场", "发到小窝" }, new OnClickListener() {
					public void onClick(View v) {
						if (holder.et_weitie_content.getText().toString().trim().length()>1000) {
							ToastUtil.show(mActivity, "字数在1000字以内，目前超过了");
						} else {
							Integer index = (Integer) v.getTag();
							switch (index.intValue()) {
								case 0:
									isPublic="1";
									writeNote();
									break;
								case 1:
									isPublic="2";
									writeNote();
									break;
							}
							confirmView.dismiss();
						}
					}
				});
				confirmView.show(mActivity.findViewById(R.id.rl_main_ui));
				break;
			case R.id.title_btn_exit:
				BianlichengClientAplication.hideInputMethod(mActivity.getCurrentFocus());
				// Save stores the form as a JSON draft and discard removes it; goBack runs after
				// either choice, even when building the draft throws.
				confirmView = new PopupButtonView(mActivity, new String[] { "保存草稿","放弃" }, new OnClickListener() {
					public void onClick(View v) {
						Integer index = (Integer) v.getTag();
						switch (index.intValue()) {
							case 0:
								JSONObject jo = new JSONObject();
								try {
									jo.put("title", holder.et_weitie_title.getText().toString());
									jo.put("content", holder.et_weitie_content.getText().toString());
									jo.put("keywords", holder.et_weitie_title.getText().toString());
									// Joining keeps the empty slots, for example ["u1","",…]
									// becomes "u1,,,,,,,", which initLayout splits back.
									jo.put("images", StringUtils.join(images, ","));
									jo.put("photos", new Gson().toJson(photos)+"");
									jo.put("friends", new Gson().toJson(friendsMap)+"");
									if (voicePath!=null) {
										jo.put("voice", voicePath);
									}
									ctx.setProperty("DRAFT", jo.toString());
									Log.d(TAG, "保存草稿成功+");
									confirmView.dismiss();
								} catch (Exception e) {
									Log.d(TAG, e.getMessage());
								}
								break;
							case 1:
								ctx.removeProperty("DRAFT");
								confirmView.dismiss();
								break;
						}
						goBack();
					}
				});
				confirmView.show(mActivity.findViewById(R.id.rl_main_ui));
				break;

			case R.id.iv_btn_1:
				imageSelectPopupWindow = new ImageSelectPopupWindow(mActivity, new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.tv_take_photo:
								// 拍照获取相片，并存于手机SD卡根目录
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(), "tmp.jpg")));
								startActivityForResult(intent, FROM_CAMERA_PHOTO);
								break;
							case R.id.tv_from_album:
								// 从相册获取相片
								Intent intentp = new Intent(Intent.ACTION_PICK, null);
								intentp.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intentp, FROM_ALBUM_PHOTO);
								break;
						}
					}
				});
				// The picker popup is anchored to rl_main_ui and only appears when the host is
				// MainActivity or WeiCityActivity.
				if (hostActivity instanceof MainActivity || hostActivity instanceof WeiCityActivity) {
					imageSelectPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.rl_main_ui), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			case R.id.iv_btn_6:
				goAt();
				break;
			case R.id.iv_btn_3:
				// The emotion panel slides between −170 times dp1 and 0; the flag records which
				// end it is at.
				if (!isEmotionShow) {
					BianlichengClientAplication.hideInputMethod(mActivity.getCurrentFocus());
					holder.et_weitie_content.requestFocus();

					holder.ll_emotion_wrapper.startAnimation(ExpressionUtils.getAnimation(holder.ll_emotion_wrapper, -170*dp1, 0));
					isEmotionShow = true;
				} else {
					holder.ll_emotion_wrapper.startAnimation(ExpressionUtils.getAnimation(holder.ll_emotion_wrapper, 0, -170*dp1));
					isEmotionShow = false;
				}
				break;

			case R.id.iv_btn_5:
				Intent intent = new Intent(getActivity(), GuanLianActivity.class);
				startActivityForResult(intent, RESULT_FOR_GOODS);
				break;
			// Shows the link-product and mention buttons and hides iv_btn_8.
			case R.id.iv_more:
				holder.iv_btn_5.setVisibility(View.VISIBLE);
				holder.iv_btn_6.setVisibility(View.VISIBLE);
				holder.iv_btn_8.setVisibility(View.GONE);
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "RESULT CODE:" + resultCode + "    REQUEST CODE:" + requestCode);
		switch (requestCode) {
			case FROM_ALBUM_PHOTO:// 相册中选择

				// Resolves the picked image to a file path, decodes it, and passes the bitmap
				// under "bitmap" to UploadFragment in the publish container.
				if (resultCode == Activity.RESULT_OK && data != null) {
					Uri uri = data.getData();
					Log.e(TAG, "uri is:" + uri);
					byte imageBytes[] = readImageBytes(uri);
					Bitmap photo = BitmapFactory.decodeByteArray(imageBytes,0, imageBytes.length);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
					UploadFragment fragment = new UploadFragment();
					Bundle bundle1 = new Bundle();
					bundle1.putParcelable("bitmap", photo);
					fragment.setArguments(bundle1);
					mActivity.switchContent(fragment, true,
							R.id.wc_bublish_fragment);
					imageSelectPopupWindow.dismiss();
				}
				break;

			case FROM_CAMERA_PHOTO:
				// 摄像头拍摄

				if (resultCode == Activity.RESULT_OK) {
					// Loads the photo the camera saved to tmp.jpg and hands it to UploadFragment,
					// like the album branch does.
					File picture = new File(Environment
							.getExternalStorageDirectory(), "tmp.jpg");
					Bitmap photo = PictureUtil.getImage(picture, mActivity);
					Log.d(TAG, "=====activity result  -----");

					UploadFragment fragment = new UploadFragment();
					Bundle bundle1 = new Bundle();
					bundle1.putParcelable("bitmap", photo);
					fragment.setArguments(bundle1);
					mActivity.switchContent(fragment, true,
							R.id.wc_bublish_fragment);

					imageSelectPopupWindow.dismiss();
				}

				break;
			case PHOTO_RESULT:

				// Shows the returned "data" bitmap in the next free slot, updates the "n/8"
				// counter, and uploads it on the pool. The slot's URL is only filled in after the
				// upload succeeds.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						final Bitmap photo = extras.getParcelable("data");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
						final int index = getUploadImageIndex();
						if (index >= images.length) {
							break;
						}
						ImageView iv = (ImageView)holder.ll_image_wrapper.getChildAt(index);
						iv.setImageBitmap(photo);
						holder.item_speak_num.setText((index+1)+"/8");
						BianlichengClientAplication.pool.execute(new Runnable() {
							public void run() {
								imageUploading = true;
								Message msg = handler.obtainMessage();
								FileUploadResponse res = UserService.uploadIcon(photo);
								if (res.isSuccess()) {
									images[index] = res.getUrl();
								} else {
									msg.obj = res.getResultDesc();
									msg.what = 0;
								}
								handler.sendMessage(msg);
								imageUploading = false;
							}
						});
					}

				}
				break;
			case RESULT_FOR_GOODS:// 关联商品
				// A product from GuanLianActivity arrives under "guanlian"; it is kept only when a
				// slot is free, and its logo fills that slot.
				if (data!=null&&data.getParcelableExtra("guanlian")!=null) {
					GuanlianProduct p = (GuanlianProduct) data.getParcelableExtra("guanlian");
					if (goods==null) {
						goods = new ArrayList<GuanlianProduct>();
					}
					int index = getUploadImageIndex();
					if (index >= images.length) {
						break;
					}
					goods.add(p);
					Log.d(TAG, "p==" + p.toString());
					imageLoader.displayImage(p.logo, (ImageView)holder.ll_image_wrapper.getChildAt(index));
					images[index] = p.logo;
				}
				break;
			case RESULT_FOR_FRIENDS:
				Log.d(TAG, "===选择好友====");
				if (data!=null) {

					Bundle bundle = data.getExtras();

					// Each chosen friend adds "@nick " to the text and "@nick"→id to friendsMap.
					// For example, cursor 5 puts "@Tom " at 5–10, then the character at index 4 is
					// removed.
					if (bundle!=null&&bundle.<Weicydata>getParcelableArrayList("add_friend")!=null) {
						@SuppressWarnings("unchecked")
						ArrayList<Weicydata> cy = bundle.<Weicydata>getParcelableArrayList("add_friend");
						if (friendsMap==null) {
							friendsMap=new HashMap<String, String>();
						}
						StringBuffer sb=new StringBuffer();
						for (int i = 0; i < cy.size(); i++) {
							sb.append("@" + cy.get(i).nick + " ");//用空格区分
							friendsMap.put("@" + cy.get(i).nick,cy.get(i).id);
						}
						// nameStr gathers every mention chosen so far, which lets setAtImageSpan
						// restyle all of them, not only the new ones.
						if (nameStr==null) {
							nameStr=sb.toString();
						}else{
							nameStr+=sb;
						}
						int curIndex=holder.et_weitie_content.getSelectionStart();
						holder.et_weitie_content.getText().insert(curIndex,sb);
						Log.d(TAG, "curIndex=="+curIndex+"---sb=="+sb);
						if (curIndex >=1) {
							holder.et_weitie_content.getText().replace(curIndex-1, curIndex,"");//删除@符号
						}
						Log.d(TAG, "====赋值陈宫===");
						setAtImageSpan(nameStr);


					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String nameStr;
	/**
	 * Returns the first free slot, or 8 when all slots are full; callers treat any value ≥
	 * images.length as full. For example, ["a","b","",…] gives 2.
	 */
	private int getUploadImageIndex() {
		int i = 0;
		for (i=0;i<images.length; i++) {
			if (images[i].equals("")) {
				break;
			}
		}
		return i;
	}

	private void writeNote() {
		// Publishing waits while a voice upload is running; a later call resets the state to -1.
		if ( upload_stte  == 1) {
			ToastUtil.show(mActivity, "媒体资源上传中,请稍后发布");
		}else {
			upload_stte = -1;//上传成功以后重新初始化
			final String title = holder.et_weitie_title.getText().toString().trim();
			String content =  holder.et_weitie_content.getText().toString().trim();
			final String keywords = holder.et_weitie_title.getText().toString().trim();
			// keywords is taken from the title, so once the title check passes, the third branch
			// always runs.
			if (StringUtils.isEmpty(title)) {
				Toast.makeText(mActivity, "请输入标题！", Toast.LENGTH_LONG).show();
			} else if (StringUtils.isEmpty(content.trim())) {
				Toast.makeText(mActivity, "请输入正文！", Toast.LENGTH_LONG).show();
			} else if (!StringUtils.isEmpty(keywords)) {

				// The body is built in this order: products (type "4"), photos (type "2"), text
				// (type "1"), then voice (type "3" with its length in seconds).
				contents.clear();
				if (goods!=null&&goods.size()>0) {
					for (GuanlianProduct good: goods) {
						// The replacement "\\\\n" produces a literal backslash followed by n, so
						// "a↵b" is sent as a\nb on a single line.
						contents.add(new Content("4", good.logo, good.productId, good.desc.replaceAll("\n","\\\\n")));
					}
				}
				if (photos!=null) {
					contents.addAll(photos);
				}

				if (friendsMap!=null&&friendsMap.size()>0) {
					// Mention text is removed from the body; the friend ids travel separately
					// through setAtFriends.
					for(String key : friendsMap.keySet()) {
						if (content.contains(key)) {
							content=content.replace(key, "");
						}
					}
				}
				Content c = new Content("1", content.replaceAll("\n","\\\\n"), "0", "");
				contents.add(c);
				if (voicePath!=null&&!voicePath.trim().equals("")) {
					contents.add(new Content("3", voicePath, voiceLength+"", ""));
				}

				// The network call runs on the pool thread. A null response still sends a message,
				// with what 0 and no obj.
				BianlichengClientAplication.pool.execute(new Runnable() {
					public void run() {
						Message msg = handler.obtainMessage();
						NoteWriteRequest req = new NoteWriteRequest();
						req.setMsgType("1");
						req.setIsPublic(isPublic);
						req.setMsgTitle(title);
						req.setKeyWord(keywords);
						if (friendsMap!=null&&friendsMap.size()>0) {

							req.setAtFriends(StringUtils.join(friendsMap.values(), ","));
						}
						// Each entry's toString is joined into a bracketed list, for example
						// "[{…},{…}]".
						String strs[] = new String[contents.size()];
						int i=0;
						for (Content c : contents) {
							strs[i++]=c.toString();
						}

						req.setContent("["+StringUtils.join(strs, ",")+"]");
						req.setStatus("1");
						Log.e(TAG, req.getContent());
						NoteWriteResponse res = UserService.writeNote(req);
						if (res!=null) {
							if (res.isSuccess()) {
								msg.what = WRITE_NOTE_SUCCESS;
								msg.obj = "贴发布成功！";
							} else {
								msg.what = 0;
								msg.obj = res.getResultDesc();
							}

						} else {
							Log.e(TAG, "返回值异常,"+res);
						}
						msg.sendToTarget();
					}
				});
			}
		}

	}

	/**
	 * One element of the post body. toString produces an object literal with single-quoted values,
	 * for example Content("1","it's","0","") gives {msgType:'1', msgContent:'it\'s', desc:'',
	 * bussId:'0'}; bussId is left out when it is empty or null.
	 */
	private class Content  {
		private String msgType;
		private String msgContent;
		private String bussId;
		private String desc;

		public Content(String msgType, String msgContent, String bussId, String desc) {
			this.msgType = msgType;
			this.msgContent = msgContent;
			this.bussId = bussId;
			this.desc = desc;
		}

		public String toString() {
			StringBuilder json = new StringBuilder();
			json.append("{");
			json.append("msgType:");
			json.append("'");
			json.append(msgType);
			json.append("'");
			json.append(", ");
			json.append("msgContent:");
			json.append("'");
			json.append(quote(msgContent));
			json.append("'");
			json.append(", ");
			json.append("desc:");
			json.append("'");
			json.append(quote(desc));
			json.append("'");
			if (!StringUtils.isEmpty(bussId)) {
				json.append(", ");
				json.append("bussId:");
				json.append("'");
				json.append(bussId);
				json.append("'");
			}
			json.append("}");
			return json.toString();
		}

		private String quote(String s) {
			// Escapes single quotes so they do not end the quoted value; a null input returns
			// null, which the builder appends as "null".
			return s == null ? null : s.replace("'", "\\'");
		}
	}

	/**
	 * Holds the screen's views; from binds them, attaches the @ filter and the mention watcher,
	 * sets the click listeners and wires the record button.
	 */
	private class Holder {
		private TableLayout tl_emotion_wrapper;
		private LinearLayout ll_emotion_wrapper;
		private EditText et_weitie_title;
		private EditText et_weitie_content;
		private EditText et_keywords;
		private LinearLayout ll_image_wrapper;
		private ImageView iv_btn_1;
		private ImageView iv_btn_2;
		private ImageView iv_btn_3;
		private RecordButton iv_btn_4;
		private ImageView iv_btn_5;
		private ImageView iv_btn_6;
		private ImageView iv_btn_8;
		private ImageView iv_more;
		private TextView recoder_length,item_speak_num;
		private ImageView voice;

		public void from(View view) {
			ll_emotion_wrapper = (LinearLayout)view.findViewById(R.id.ll_emotion_wrapper);
			tl_emotion_wrapper = (TableLayout)view.findViewById(R.id.tl_emotion_wrapper);
			et_weitie_title = (EditText)view.findViewById(R.id.et_weitie_title);
			et_weitie_content = (EditText)view.findViewById(R.id.et_weitie_content);
			et_keywords = (EditText)view.findViewById(R.id.et_keywords);
			ll_image_wrapper = (LinearLayout)view.findViewById(R.id.ll_image_wrapper);
			// The filter turns a typed @ into a friend picker launch instead of text.
			et_weitie_content.setFilters(new InputFilter[]{new MyInputFilter()});
			et_weitie_content.addTextChangedListener(new MyTextWatcher());

			iv_btn_1 = (ImageView)view.findViewById(R.id.iv_btn_1);
			iv_btn_2 = (ImageView)view.findViewById(R.id.iv_btn_2);
			iv_btn_3 = (ImageView)view.findViewById(R.id.iv_btn_3);
			iv_btn_4 = (RecordButton) view.findViewById(R.id.iv_btn_4);
			iv_btn_5 = (ImageView)view.findViewById(R.id.iv_btn_5);
			iv_btn_6 = (ImageView)view.findViewById(R.id.iv_btn_6);
			iv_btn_8 = (ImageView)view.findViewById(R.id.iv_btn_8);
			iv_more = (ImageView) view.findViewById(R.id.iv_more);

			recoder_length = (TextView) view.findViewById(R.id.recoder_length);
			item_speak_num=(TextView) view.findViewById(R.id.item_speak_num);
			voice = (ImageView) view.findViewById(R.id.voice);

			iv_btn_1.setOnClickListener(WeiCPublishFragment.this);
			iv_btn_2.setOnClickListener(WeiCPublishFragment.this);
			iv_btn_3.setOnClickListener(WeiCPublishFragment.this);
			iv_btn_5.setOnClickListener(WeiCPublishFragment.this);
			iv_btn_6.setOnClickListener(WeiCPublishFragment.this);
			iv_btn_8.setOnClickListener(WeiCPublishFragment.this);
			iv_more.setOnClickListener(WeiCPublishFragment.this);
			recoder_length.setVisibility(View.GONE);
			voice.setVisibility(View.GONE);


			// The recorder must exist before it is handed to the record button.
			initRecoder();
			iv_btn_4.setAudioRecord(mRecorder);
			iv_btn_4.setRecordListener(new RecordButton.RecordListener() {
				@Override
				public void start() {
					Log.e(TAG,"开始录音");
				}
				@Override
				public void recordEnd(float length) {
					Log.e(TAG,"录音长度"+length+"秒");
					voiceLength=(int)length;
					recoder_length.setText((int)length+"秒");
					if(length < 1.0F){
						deleterecodeFile();
						local_path=null;
						voicePath=null;
						recoder_length.setVisibility(View.GONE);
						voice.setVisibility(View.GONE);
					} else {
						local_path = REC_FILE_NAME;
						recoder_length.setVisibility(View.VISIBLE);
						voice.setVisibility(View.VISIBLE);
					}
					if((int)length >= 1){
						File f = new File(local_path);
						if ( f.exists()) {
							uploadRec(f);
						}else{
							Log.e(TAG,"文件不存在,目录:"+local_path);
						}
					}

				}
				@Override
				public void RecordIng() {
					Log.e(TAG,"正在录音");
				}
			});

		}
	}
	/**
	 * Makes sure the recording directory exists, removes any leftover rec.mp3, and gives the
	 * recorder the file to write into.
	 */
	private void initRecoder() {
		File f = new File(REC_FILE_NAME);
		if ( !f.getParentFile().exists() ) {
			f.mkdirs();
		}
		try {
			if( !f.exists() ) {
				f.createNewFile();
			}else {
				f.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mRecorder = new MP3Recorder(f);
	}

	/**
	 * Deletes the local recording when a path is set; used for clips that are too short to keep.
	 */
	private  void deleterecodeFile(){
		if(local_path!=null && !"".equals(local_path)){
			File f = new File(local_path);
			f.delete();
		}
	}

	private class MyInputFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			// Only an insert that is exactly one ASCII or full-width @ is caught; returning ""
			// keeps the character out of the text.
			if (source.toString().equalsIgnoreCase("@")||source.toString().equalsIgnoreCase("＠")) {
				goAt();
				source="";
			}
			return source;
		};
	}


	/**
	 * Watches deletions so that removing a mention's text also removes that mention from
	 * friendsMap.
	 */
	class MyTextWatcher implements TextWatcher {
		private String beforeStr;
		private int beforeCount;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			Log.d(TAG, "beforeTextChanged==s=" + s + "--start=" + start
					+ "--after=" + after + "--count=" + count);
			beforeStr = s.toString();
			beforeCount = count;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			Log.d(TAG, "onTextChanged==s=" + s + "--start=" + start
					+ "--before=" + before + "--count=" + count);

			// count 0 means a pure deletion. The key is the last beforeCount characters of the old
			// text, for example deleting 4 characters from "hi @Tom" removes "@Tom".
			if (count == 0 && beforeStr.length() > s.toString().length()
					&& beforeCount > 1) {
				friendsMap.remove(beforeStr.substring(beforeStr.length()
						- beforeCount));
				Log.d(TAG, "删除的字=="
						+ beforeStr.substring(beforeStr.length() - beforeCount));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d(TAG, "afterTextChanged==Editable=" + s);
		}

	}

	public void uploadRec(final File file) {
		// The state is set to 1 before the task is queued, so writeNote is blocked right away; it
		// becomes 2 only after the result message is sent.
		upload_stte = 1;
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				upload_stte = 1;
				FileUploadResponse res = UserService.uploadVoice(file);
				Message msg = null;
				if (res!=null && res.isSuccess() ) {
					msg = handler.obtainMessage(VOICE_UPLOAD_SUCCESS);
					msg.obj = res.getUrl();//上传成功后返回的是url
				}else{
					// A failed upload sends what 0 with the server description, or "" when there
					// was no response.
					msg =  handler.obtainMessage(0);
					if( res != null ){
						msg.obj = res.getResultDesc();
					}else{
						msg.obj = "";
					}
				}
				Log.e(TAG,"录音文件上传完毕,本地文件:"+file.getAbsolutePath()+",服务器:"+ (res != null ? res.getUrl() : null) +",文件大小"+file.length());
				msg.sendToTarget();
				upload_stte = 2;
			}
		});
	}
	/**
	 * Looks up the file path in the DATA column of the first row for the URI, then reads that file
	 * into bytes.
	 */
	private byte[] readImageBytes(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		return PictureUtil.translate2ByteArray(path);
	}
	@Override
	public void onDestroy() {
		// Stops the recorder so it does not keep capturing after the screen is destroyed.
		if (mRecorder!=null) {
			mRecorder.stop();
		}
		super.onDestroy();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	@Override
	public boolean onBackPressed() {
		FragmentManager fm=mActivity.getSupportFragmentManager();
		int count=fm.getBackStackEntryCount();
		if (count>0) {
			fm.popBackStack();

		}

		return true;

	}

	/**
	 * Sends the ids of friends already mentioned, separated by spaces, under "add_friend"; the
	 * picker's answer comes back as RESULT_FOR_FRIENDS.
	 */
	private void goAt() {
		StringBuffer tmp=new StringBuffer();
		for (Map.Entry<String ,String> entry : friendsMap.entrySet()) {
			tmp.append(entry.getValue()+" ");
		}
		Intent intent = new Intent(mActivity, SelectCyActvity.class);
		intent.putExtra("add_friend",tmp.toString());
		startActivityForResult(intent, RESULT_FOR_FRIENDS);
	}
}
