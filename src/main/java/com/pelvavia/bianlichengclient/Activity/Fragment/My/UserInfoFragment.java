/*
 * Shows the signed-in user's profile and lets them edit nickname, gender, avatar, shipping address
 * and district, and reach the phone, password and wallet screens. Details load on a worker thread
 * from UserService into the shared field data, then a main-thread handler fills the views. Each
 * edit is staged in the shared ModifyUserRequest req; nothing is sent until the title-bar function
 * button, which appears after any non-back click, calls updateInfo. Sub-screens return through
 * onActivityResult using the request codes below, and the avatar goes through capture or pick,
 * then crop, then upload, whose URL is also staged in req.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.DefaultSingleAttrEditActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.Bean.UserAdressInfo;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartGood.ChooseShippingAddressActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.CheckMobileBdResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ModifyUserRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.ModifyUserResponse;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.UserDetailResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MyWalletActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Activity.View.ConfirmPopupWindow;
import com.pelvavia.bianlichengclient.Activity.View.ImageSelectPopupWindow;
import com.pelvavia.bianlichengclient.Bean.Wapi.FileUploadResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.PictureUtil;
import com.pelvavia.bianlichengclient.Util.ToastUtil;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Profile screen fragment; it is also its own click listener for every row and title-bar button.
 */
public class UserInfoFragment extends BaseFragment implements
		OnClickListener, OnTouchListener {

	private Button callbackButton;
	private TextView titleTextView;
	private Button functionButton;
	private TextView tv_nickname;
	private TextView tv_password;
	private TextView tv_mobile;
	private TextView tv_address;

	/**
	 * Latest successful detail response, written on a pool thread in queryData and read on the
	 * main thread; null until the first query succeeds.
	 */
	private UserDetailResponse data;

	private LinearLayout ll_nick_edit_btn;
	private LinearLayout ll_address_edit_btn;
	private LinearLayout ll_tel_edit_btn;
	private LinearLayout ll_alter_pwd_edit_btn;
	private LinearLayout ll_my_wallet_edit_btn;
	private LinearLayout ll_level_edit_btn;
	private ImageView iv_header_edit_imageview;
	private LinearLayout ll_userinfo_city;
	private TextView tv_userinfo_city;
	private static final String TAG = UserInfoFragment.class.getSimpleName();

	/**
	 * Pending edits, filled field by field by the dialogs and sub-screen results and sent whole by
	 * updateInfo.
	 */
	private ModifyUserRequest req = new ModifyUserRequest();
	/**
	 * Handler message codes and startActivityForResult request codes share this set of constants;
	 * 0 is used for failures carrying a result description.
	 */
	private static final int DATA_QUERY_SUCCESS = 1;
	private static final int NICK_NAME_EDIT = 2;
	private static final int UPDATE_SUCCESS = 3;
	private static final int MOBILE_EDIT = 4;
	private static final int CAPTCHA_SUCCESS = 6;
	private static final int BIND_MOBILE_SUCCESS = 7;
	private static final int BIND_MOBILE_FAIL = 8;
	private static final int PASSWORD_RESET = 9;
	private BaseActivity hostActivity;
	/**
	 * When false, onResume skips reloading so values just staged from a returning sub-screen are
	 * not overwritten by server data.
	 */
	private boolean isQueryDetail = true;
	private static final int ADDRESS_EDIT = 100;
	private TextView tv_sex_btn;
	private AlertDialog sex_select_dialog;
	private ConfirmPopupWindow confirm;
	private TextView tv_level;
	/**
	 * Lets a host turn off the reload that onResume otherwise performs.
	 */
	public void setQueryDetail(boolean isAction) {

		this.isQueryDetail = isAction;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached once here and used everywhere as the Context, FragmentManager and image loader
		// source.
		hostActivity = (BaseActivity) getActivity();
		return View.inflate(hostActivity,
				R.layout.fragment_user_info, null);
	}

	@Override
	public void initLayout(View view) {
		callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
		callbackButton.setOnClickListener(this);
		titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
		titleTextView.setText("我的资料");
		functionButton = (Button) view.findViewById(R.id.title_btn_function);
		functionButton.setVisibility(View.GONE);
		functionButton.setOnClickListener(this);
		ll_nick_edit_btn = (LinearLayout) view
				.findViewById(R.id.ll_nick_edit_btn);
		ll_nick_edit_btn.setOnClickListener(this);
		ll_address_edit_btn = (LinearLayout) view
				.findViewById(R.id.lluserintfo_address);
		ll_address_edit_btn.setOnClickListener(this);
		ll_tel_edit_btn = (LinearLayout) view.findViewById(R.id.lluserinfo_tel);
		ll_tel_edit_btn.setOnClickListener(this);
		ll_alter_pwd_edit_btn = (LinearLayout) view
				.findViewById(R.id.lluserinfo_alter_pwd);
		ll_userinfo_city = (LinearLayout) view
				.findViewById(R.id.ll_userinfo_city);
		ll_alter_pwd_edit_btn.setOnClickListener(this);

		ll_my_wallet_edit_btn = (LinearLayout) view
				.findViewById(R.id.lluserinfo_mywallet);
		ll_my_wallet_edit_btn.setOnClickListener(this);
		ll_level_edit_btn= (LinearLayout) view
				.findViewById(R.id.lluserinfo_level);
		ll_level_edit_btn.setOnClickListener(this);

		iv_header_edit_imageview = (ImageView) view
				.findViewById(R.id.ivuserinfo_header);

		iv_header_edit_imageview.setOnClickListener(this);

		ll_userinfo_city.setOnClickListener(this);

		tv_sex_btn = (TextView) view.findViewById(R.id.tv_sex_btn);

		tv_sex_btn.setOnClickListener(this);
		tv_nickname = (TextView) view.findViewById(R.id.tv_userinfo_nickname);
		tv_password = (TextView) view.findViewById(R.id.tv_userinfo_eidtpwd);
		tv_mobile = (TextView) view.findViewById(R.id.tv_userinfo_tel);
		tv_address = (TextView) view.findViewById(R.id.tv_userinfo_address);
		tv_level = (TextView) view
				.findViewById(R.id.tv_userinfo_level);

		tv_userinfo_city = (TextView) view.findViewById(R.id.tv_userinfo_city);
		// Const.cityQu holds the chosen district; the label keeps its layout default when that
		// value is empty.
		Log.d(TAG, "区县城 ----" + Const.cityQu);
		if (!ViewTools.strIsEmpty(Const.cityQu)) {
			tv_userinfo_city.setText(Const.cityQu);
		}

	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		// Created before queryData runs so the worker thread always has a handler to post to; all
		// view updates go through here on the main thread.
		handler = new AppBaseHandler(hostActivity) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:

					if(data.getImage() != null){
					hostActivity
							.getImageLoader()
							.displayImage(data.getImage(),iv_header_edit_imageview);}
					tv_nickname.setText(data.getNick());
					// Server gender "0" shows as female and anything else as male, matching the
					// "1"/"0" codes the gender dialog stages.
					tv_sex_btn.setText(data.getGender().equals("0") ? "女" : "男");
					tv_mobile.setText(data.getMobile());
					// For degree 3 and balance 120 this reads "LV3  积分：120".
					tv_level.setText("LV"+data.getDegree()+"  积分："+data.getJfBalance());
					break;

				case UPDATE_SUCCESS:
					ToastUtil.show(hostActivity, "修改成功!");
					// Calling onResume on the user-centre fragment found by tag makes it reload,
					// so it shows the saved values before this screen closes.
					Fragment f = hostActivity.getSupportFragmentManager().findFragmentByTag(
							"UserCenterFragment");
					if (f != null) {
						f.onResume();
					}
					goBack(hostActivity);
					break;
				case BIND_MOBILE_SUCCESS:
					Toast.makeText(hostActivity, "手机号绑定成功！", Toast.LENGTH_LONG).show();
					break;

				case BIND_MOBILE_FAIL:
					// Restores the last server mobile number, undoing the value shown
					// optimistically when the binding result arrived.
					tv_mobile.setText(data.getMobile());
					Toast.makeText(hostActivity, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				// Passed on so the base handler still sees every message, including code 0
				// failures, which this switch does not handle.
				super.handleMessage(msg);
			}
		};
		queryData();
	}

	// =========popupwindow
	private ImageSelectPopupWindow imageSelectPopupWindow;

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the profile and the district label unless a sub-screen result has just staged
		// edits.
		if (this.isQueryDetail) {
			queryData();
			Log.d(TAG, "区县城 ----" + Const.cityQu);
			if (!ViewTools.strIsEmpty(Const.cityQu)) {
				tv_userinfo_city.setText(Const.cityQu);
			}

		}

		// Re-shows the main tab bar on each resume.
		hostActivity.findViewById(R.id.main_radio_group).setVisibility(
				View.VISIBLE);

	}

	/**
	 * Fetches user details off the main thread; on success stores them in data before posting, so
	 * the handler reads the new response.
	 */
	public void queryData() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				UserDetailResponse res = UserService.queryUserDetail();
				Message msg = handler.obtainMessage();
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
	 * Asks the server to bind the given mobile number and reports success or the server's message
	 * back to the handler.
	 */
	public void bindMobile(final String mobile) {

		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {

				CheckMobileBdResponse res = UserService.checkMobileBd(mobile);

				Message msg = handler.obtainMessage();
				if (res.isSuccess()) {
					msg.what = BIND_MOBILE_SUCCESS;

				} else {
					msg.what = BIND_MOBILE_FAIL;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Sends everything staged in req in one call; success closes the screen after refreshing the
	 * user centre.
	 */
	public void updateInfo() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {

				ModifyUserResponse res = UserService.userModify(req);

				Message msg = handler.obtainMessage();
				if (res.isSuccess()) {
					msg.what = UPDATE_SUCCESS;
					msg.obj = res;
				} else {
					msg.what = 0;
					msg.obj = res.getResultDesc();
				}
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The root view takes touch events through this fragment's onTouch.
		view.setOnTouchListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Touching any row counts as a possible edit, so the save button is shown for every click
		// except back.
		if(v.getId()!= R.id.title_btn_exit) {
			functionButton.setVisibility(View.VISIBLE);
		}
		switch (v.getId()) {
		case R.id.title_btn_function:

			if (req != null) {

				updateInfo();
			}

			break;
		case R.id.title_btn_exit:

			goBack();

			break;

		// Avatar: a popup offers camera or gallery, and both routes end in a crop request handled
		// in onActivityResult.
		case R.id.ivuserinfo_header:
			// The popup and its listener are built on first use and reused afterwards.
			if (imageSelectPopupWindow == null) {
				imageSelectPopupWindow = new ImageSelectPopupWindow(
						hostActivity, new OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tv_take_photo:// 拍照
									// The camera writes the full image to tmp.jpg on external
									// storage; the FROM_CAMERA_PHOTO branch reads the same path
									// back.
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													Environment
															.getExternalStorageDirectory(),
													"tmp.jpg")));
									startActivityForResult(intent, ImageSelectPopupWindow.FROM_CAMERA_PHOTO);
									Log.d(TAG, "拍照====");

									break;
								case R.id.tv_from_album:// 相册
									Intent intent_popupwindow = new Intent(
											Intent.ACTION_PICK, null);
									intent_popupwindow
											.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
									startActivityForResult(intent_popupwindow,
											ImageSelectPopupWindow.FROM_ALBUM_PHOTO);
									break;

								default:
									break;
								}
								// The popup closes after either choice or any other click inside
								// it.
								imageSelectPopupWindow.dismiss();

							}
						});
			}
			imageSelectPopupWindow.showAtLocation((View) hostActivity
					.findViewById(R.id.rl_main_ui), Gravity.BOTTOM, 0, 0);
			break;

		case R.id.ll_nick_edit_btn:
			// The toast only informs; the editor still opens, with no prefilled value if details
			// have not loaded.
			if (data == null) {
				ToastUtil.show(hostActivity, "用户信息正在加载中……");
			}
			Intent intentNick = new Intent(hostActivity,
					DefaultSingleAttrEditActivity.class);
			intentNick.putExtra("title", "用户昵称");

			// A nickname already staged but unsaved takes precedence over the server value, so
			// reopening the editor shows the latest edit.
			if (req != null && req.getNick() != null
					&& req.getNick().length() != 0) {
				intentNick.putExtra("VALUE", req.getNick());
			} else if (data != null) {
				intentNick.putExtra("VALUE", data.getNick());
			}
			Log.d(TAG, "start=====nick_编辑");
			startActivityForResult(intentNick, NICK_NAME_EDIT);
			break;

		case R.id.tv_sex_btn:

			// Built once; its item listener stages gender codes "1" for 男 and "0" for 女 and
			// updates the label right away.
			if (sex_select_dialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						hostActivity);
				builder.setTitle("请选择性别");
				final CharSequence[] items = { "男", "女" };

				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sex_select_dialog.hide();
						tv_sex_btn.setText(items[which]);

						if ("男".equals(items[which])) {
							req.setGender("1");
						} else if ("女".equals(items[which])) {
							req.setGender("0");
						}
					}
				});
				sex_select_dialog = builder.create();
			}
			sex_select_dialog.show();

			break;

		case R.id.ll_userinfo_city:
			// District choice is a fragment swapped into rl_user_info; its result comes back
			// through setCity.
			hostActivity.switchContent(new SelectCtiyFragment(), true,
					R.id.rl_user_info);

			break;
		case R.id.lluserintfo_address:
			Intent intentAddress = new Intent(hostActivity,
					ChooseShippingAddressActivity.class);
			startActivityForResult(intentAddress, ADDRESS_EDIT);
			break;
		case R.id.lluserinfo_tel:
			// Phone changes go through a confirm popup and then MobileBdActivity, started without
			// a result code.
			if(confirm == null){
				confirm = new ConfirmPopupWindow(hostActivity, "确定修改手机号？");
				confirm.getBtn_confirm().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirm.dismiss();
						Intent intent = new Intent(hostActivity, MobileBdActivity.class);
						hostActivity.startActivity(intent);
					}
				});
			}
			confirm.show(hostActivity.findViewById(R.id.rl_main_ui));

			break;

		case R.id.lluserinfo_alter_pwd:
			Intent intent1 = new Intent(hostActivity,
					PasswordResetActivity.class);
			// On RESULT_OK the returned VALUE is shown in the password row.
			startActivityForResult(intent1, PASSWORD_RESET);
			break;

		// The wallet needs the balance from loaded details, so the click does nothing but warn
		// until data is set.
		case R.id.lluserinfo_mywallet:
			if (data == null) {
				ToastUtil.show(hostActivity, "数据正在加载中……");
				break;
			}
			Intent intentwallet = new Intent(hostActivity,
					MyWalletActivity.class);
			intentwallet.putExtra("balance", data.getBalance());
			startActivity(intentwallet);
			break;
		
		default:
			break;
		}
	}

	/**
	 * Only updates the label; the district is not added to req.
	 */
	public void setCity(final String area) {
		tv_userinfo_city.setText(area);
	}

	/**
	 * Routes each sub-screen result by request code, staging values in req and updating labels
	 * without contacting the server except for mobile binding and avatar upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results are let through with null data because the photo was written to the
		// EXTRA_OUTPUT file rather than returned in the intent.
		if (data != null || requestCode == ImageSelectPopupWindow.FROM_CAMERA_PHOTO) {
			// Any handled result stops the next onResume from reloading over the staged edits.
			this.isQueryDetail = false;
			Log.d(TAG, "======onActivityResult====");
			switch (requestCode) {
			case NICK_NAME_EDIT:
				String nickValue = data.getStringExtra("VALUE");
				if (nickValue != null) {
					tv_nickname.setText(nickValue);
					req.setNick(nickValue);
				}
				break;
			// A non-blank number is shown and staged, then bound at once; a blank one is staged
			// without a bind call.
			case MOBILE_EDIT:

				String moblevalue = data.getStringExtra("VALUE");
				if (moblevalue != null) {
					tv_mobile.setText(moblevalue);
					req.setMobile(moblevalue);
					if (!moblevalue.trim().equals("")) {
						bindMobile(moblevalue);
					}
				}

				break;

			// After the captcha step succeeds, the single-field editor opens to collect the
			// number, which comes back as MOBILE_EDIT.
			case CAPTCHA_SUCCESS:
				if (resultCode == Activity.RESULT_OK) {
					Intent intent = new Intent(hostActivity,
							DefaultSingleAttrEditActivity.class);
					intent.putExtra("title", "绑定手机号");
					startActivityForResult(intent, MOBILE_EDIT);
				}
				break;

			case PASSWORD_RESET:
				if (resultCode == Activity.RESULT_OK) {

					String value = data.getStringExtra("VALUE");

					tv_password.setText(value);
				}
				break;
			// A successful capture is sent to the crop screen using the same tmp.jpg file the
			// camera wrote.
			case ImageSelectPopupWindow.FROM_CAMERA_PHOTO:
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				Log.d(TAG, "-----image get==cut ing");
				File tempFile = new File(Environment.getExternalStorageDirectory(),
						"tmp.jpg");
				Intent intent=(Utils.startPhotoZoom(Uri.fromFile(tempFile)));

				startActivityForResult(intent, ImageSelectPopupWindow.PHOTO_RESULT);
				break;
			// A gallery pick is cropped straight from the returned content URI.
			case ImageSelectPopupWindow.FROM_ALBUM_PHOTO:
				if (data != null) {

					startActivityForResult(
							Utils.startPhotoZoom(data.getData()), ImageSelectPopupWindow.PHOTO_RESULT);
				}
				break;
			// The crop result URI is resolved to a file path, decoded to a Bitmap, shown at once,
			// and uploaded on the pool thread.
			case ImageSelectPopupWindow.PHOTO_RESULT:
				Log.d(TAG, "---popto_result-====");
				if (data != null) {
					 Uri uri =data.getData();
						Log.e(TAG, "uri is:"+uri);
					
					byte[] imageBytes = readImageBytes(uri);
					final Bitmap photo = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					iv_header_edit_imageview.setImageBitmap(photo);//加载在一个ImageView上
					
					// 上传头像图片
					
					BianlichengClientAplication.getInstance().pool
							.execute(new Runnable() {

								@Override
								public void run() {
									Message msg = handler.obtainMessage();
									
									FileUploadResponse file;
									// Uploads the decoded bitmap; on success its URL is staged as
									// req's image so the next save includes the new avatar.
									file = UserService.uploadIcon(photo);

									if (file.isSuccess()) {
										req.setImage(file.getUrl());
									} else {
										// On failure the server's description goes to the handler
										// as a code 0 message.
										msg.obj = file.getResultDesc();
										msg.what = 0;
									}
									handler.sendMessage(msg);
								}
							});
				}
				break;
			case ADDRESS_EDIT:
				// The chosen shipping address comes back as a parcelable UserAdressInfo under
				// "recipientInfo"; its CSAddress is shown and staged.
				Bundle extras = data.getExtras();
				UserAdressInfo recipientInfo = extras
						.getParcelable("recipientInfo");
				String address = recipientInfo.CSAddress;
				tv_address.setText(address);
				req.setAddress(address);

				break;
			}
			// Only results that pass the entry check reach the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Looks up the file path of an image content URI through MediaStore's DATA column, then reads
	 * that file into bytes with PictureUtil.
	 */
	private byte[] readImageBytes(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor's lifecycle to the host activity, so it is not closed here.
		Cursor cursor = hostActivity.managedQuery(uri, proj, null, null, null);
		// 图片路径所在列的索引
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		// 将光标移至开头 ，这个很重要，不小心很容易引起越界  
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径  
		String path = cursor.getString(column_index);

		return PictureUtil.translate2ByteArray(path);
	}
}
