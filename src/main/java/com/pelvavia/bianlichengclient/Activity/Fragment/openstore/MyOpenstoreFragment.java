/*
 * Collects a shop-opening application into one shared OpenShopRequest and sends it to the server.
 * loadMethod creates the UI handler and eight image-slot models, then calls queryAppOpenShop. When
 * the server returns at least one record, the handler fills the form from the first record, unless
 * a local "GOODDATA" draft exists, in which case draft() loads that draft instead. Row clicks pass
 * the request to child fragments or to ModifyStoreinfoActviity, whose request code 100 result
 * replaces it, and onResume copies it back into the views. Photos return through onActivityResult,
 * are shown at once and are uploaded on the application pool, with each returned URL stored in a
 * slot model or in the request. The title function button validates the form and submits it, and
 * the back button saves the form as a draft or discards it.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.openstore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.Util.ViewTools;
import com.pelvavia.bianlichengclient.Activity.View.EditableImageView;
import com.pelvavia.bianlichengclient.Activity.View.ImageSelectPopupWindow;
import com.pelvavia.bianlichengclient.Activity.View.OpenstoreSuccessPopupWindow;
import com.pelvavia.bianlichengclient.Activity.View.PopupButtonView;
import com.pelvavia.bianlichengclient.Bean.OpenShopInfo;
import com.pelvavia.bianlichengclient.Bean.Pic;
import com.pelvavia.bianlichengclient.Bean.Wapi.FileUploadResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.OpenShopResponse;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryAppOpenShopRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.QueryAppOpenShopResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.OpenShopService;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.PictureUtil;
import com.pelvavia.bianlichengclient.Util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我要开店 开店页面
 */
public class MyOpenstoreFragment extends BaseFragment implements
		OnClickListener, OnCheckedChangeListener {
	private static final String TAG = MyOpenstoreFragment.class.getSimpleName();
	/**
	 * The single request the whole form writes into: radio changes, upload callbacks and the
	 * server record all set fields on it. It is passed as a Parcelable to every editor and is
	 * replaced when request code 100 returns; validate, onResume and the draft save all read it.
	 */
	private OpenShopRequest openShopRequest;
	/**
	 * Created in loadMethod and used by every background runnable to post its outcome. Each
	 * message, handled or not, also reaches AppBaseHandler's own handleMessage.
	 */
	private Handler handler;
	/**
	 * Posted after a successful submit; the handler then shows the success popup and a toast.
	 */
	private static final int MSG_OPENSHOP_SUCCESS = 10;
	/**
	 * Posted by queryAppOpenShop only when the server returns a non-empty list, which it stores in
	 * appOpenShopResponse before posting.
	 */
	private static final int QUERY_MESSAGE_OPENSHOP_SUCCESS = 11;

	/**
	 * Set to mActivity in initLayout. Each popup is shown only when this is a MainActivity,
	 * because every popup is anchored to that activity's rl_main_ui view.
	 */
	private Activity hostActivity;
	/**
	 * Cast in onAttach, so the fragment must be hosted by a MainActivity or the cast throws
	 * ClassCastException.
	 */
	private MainActivity mActivity;
	private TextView tvAddress;
	private TextView tvShopName;
	private TextView tvDescTagList;
	private TextView tvPinyin;
	private TextView tvShopDesc;

	private RadioGroup chainRadioGroup;
	private RadioGroup mainShopRadioGroup;

	private RadioButton mainShopYes;
	private RadioButton mainShopNo;
	private RadioButton chainYes;
	private RadioButton chainNo;

	/**
	 * Row holding the isWmService radio group; onResume shows it when the shop type is "4" and
	 * hides it when the type is null.
	 */
	private LinearLayout my_openstore_isWmService;
	private RadioGroup isWmServiceShopRadioGroup;

	private Button callbackButton;
	private Button functionButton;
	private TextView titleTextView;
	private ImageView ivshopkeepercardpic;
	private ImageView ivshopkeeperbusinesslicense;

	// 身份证
	private TextView tvshopkeepercardpic;
	private TextView tvshopkeeperbusiness_license;

	/**
	 * Holds the most recently created photo picker. Most result branches in onActivityResult
	 * dismiss it, so a picker must have been opened before any such request is started.
	 */
	private ImageSelectPopupWindow imageSelectPopupWindow;
	/**
	 * Request codes for startActivityForResult must stay distinct from each other and from 100.
	 */
	private final int FROM_ALBUM_PHOTO = 1;
	private final int FROM_CAMERA_PHOTO = 2;
	/**
	 * Codes 4 and 5 serve slots 1 to 7, which are uploaded without cropping; codes 1 and 2 serve
	 * slot 0, whose picture first goes through startPhotoZoom.
	 */
	private final int NO_CROP_CAMERA_PHOTO = 4;
	private final int FROM_NO_ALBUM_PHOTO = 5;

	/**
	 * Result of the crop activity started by startPhotoZoom, which is used only for the cover
	 * slot.
	 */
	private final int PHOTO_RESULT = 3;
	/**
	 * Codes 6 and 7 are camera requests for the ID card and business licence and return a bitmap
	 * in the "data" extra; codes 8 and 9 are album picks for the same two images.
	 */
	private final int CADE_PHOTO_RESULT = 6;
	private final int BUNESSINE_PHOTO_RESULT = 7;

	private final int FROM_NO_CADE_PHOTO_RESULT = 8;
	private final int FROM_NO_BUNESSINE_PHOTO_RESULT = 9;
	/**
	 * Toggle flags for showing or hiding the two document images. Both start true while the images
	 * start GONE, so the first tap on a label keeps the image hidden and the second tap shows it.
	 */
	private boolean isCardPicGone = true;
	private boolean isBussinessCardGone = true;

	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	/**
	 * Built on the first back press and reused after that; the tag on each of its buttons (0 or 1)
	 * selects save-draft or discard.
	 */
	private PopupButtonView confirmView;

	private OpenstoreSuccessPopupWindow openstoreSuccessPopupWindow;

	/**
	 * Written on the pool thread before QUERY_MESSAGE_OPENSHOP_SUCCESS is posted, so the handler
	 * can read its list when that message arrives.
	 */
	private QueryAppOpenShopResponse appOpenShopResponse;

	/**
	 * Set true at the start of a slot upload runnable and false at its end; slot clicks refuse to
	 * open a picker while it is true.
	 */
	private boolean imageUploading = false;
	/**
	 * Index (0 to 7) of the slot last tapped. Result handlers use it to choose the ImageView that
	 * shows the bitmap, and upload runnables read it when they start running to choose the model
	 * that receives the URL.
	 */
	private int currentImageUploadIndex = 0;
	/**
	 * One model per slot. Index i matches child i of ll_img_upload_image, ll_img_upload_desc and
	 * ll_img_upload_indicator.
	 */
	private List<ImageUploadUIModel> imageUploadUIModels = new ArrayList<ImageUploadUIModel>(
			8);

	private ImageLoader imageLoader;

	private TextView tvRegion;
	private TextView tvParent;
	private TextView tvShopType;
	private TextView tvTelephone;
	/**
	 * Display width in pixels; loadMethod sizes each slot to a quarter of it.
	 */
	private int screenWidth;

	private LinearLayout ll_img_upload_title;
	private LinearLayout ll_img_upload_image;
	private LinearLayout ll_img_upload_indicator;
	private LinearLayout ll_img_upload_desc;

	/**
	 * Creates an empty request up front, so radio changes and editors always have an object to
	 * write into before any server or draft data arrives.
	 */
	public MyOpenstoreFragment() {
		super();
		openShopRequest = new OpenShopRequest();

	}

	/**
	 * Inflates with mActivity, so onAttach must already have set it.
	 */
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(mActivity, R.layout.my_openstore_fragment,
				null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	/**
	 * Looks up the form views and registers this fragment as the listener for the three radio
	 * groups, so each check writes "1" or "0" into the request. This must run before loadMethod,
	 * which reads the slot rows found here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initLayout(View view) {
		hostActivity = mActivity;
		initfindView(view);
		initTop(view);
		// The login check only controls whether the user id is logged.
		if (ctx.isLogin()) {
			Log.d(TAG,
					"userid=="
							+ BianlichengClientAplication.getUserId_2());
		}

		chainRadioGroup = (RadioGroup) view
				.findViewById(R.id.rgmy_openstore_ischain_store);
		chainYes = (RadioButton) view.findViewById(R.id.chain_yes);
		chainRadioGroup.setOnCheckedChangeListener(this);
		chainNo = (RadioButton) view.findViewById(R.id.chain_no);

		mainShopRadioGroup = (RadioGroup) view
				.findViewById(R.id.rgmy_openstore_flagship_store);
		mainShopRadioGroup.setOnCheckedChangeListener(this);
		mainShopYes = (RadioButton) view.findViewById(R.id.rb_yes);
		mainShopNo = (RadioButton) view.findViewById(R.id.rb_no);

		isWmServiceShopRadioGroup = (RadioGroup) view
				.findViewById(R.id.rgmy_openstore_isWmService);
		isWmServiceShopRadioGroup.setOnCheckedChangeListener(this);

		// Four parallel rows of eight children each; child i in every row belongs to slot i.
		ll_img_upload_title = (LinearLayout) view
				.findViewById(R.id.ll_img_upload_title);
		ll_img_upload_image = (LinearLayout) view
				.findViewById(R.id.ll_img_upload_img);
		ll_img_upload_indicator = (LinearLayout) view
				.findViewById(R.id.ll_img_upload_indicator);
		ll_img_upload_desc = (LinearLayout) view
				.findViewById(R.id.ll_img_upload_desc);

	}

	/**
	 * Listeners are attached in initLayout, initfindView and loadMethod instead.
	 */
	@Override
	public void initListener() {

	}

	/**
	 * The order of steps matters here: the handler must exist before queryAppOpenShop posts to it,
	 * and the eight models and imageLoader must exist before the query result is applied to them.
	 */
	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				// A what value of 0 (failures, and successful slot uploads) matches no case and
				// goes straight to the base handler.
				switch (msg.what) {
				case MSG_OPENSHOP_SUCCESS:
					Log.d(TAG, "----开店成功提示---=");
					// The popup's cancel button only dismisses it; its confirm button dismisses it
					// and leaves the screen through goBack.
					openstoreSuccessPopupWindow = new OpenstoreSuccessPopupWindow(
							mActivity, new OnClickListener() {
								public void onClick(View v) {
									switch (v.getId()) {
									// 取消
									case R.id.bt_pop_openstore_cancel:
										Log.d(TAG, "----取消---=");
										openstoreSuccessPopupWindow.dismiss();
										break;
									case R.id.bt_pop_openstore_sure:
										Log.d(TAG, "----确定---=");
										openstoreSuccessPopupWindow.dismiss();
										goBack(mActivity);
										break;
									default:
										break;
									}
								}
							});
					if (hostActivity instanceof MainActivity) {
						openstoreSuccessPopupWindow
								.showAtLocation((View) 
										mActivity
												.findViewById(R.id.rl_main_ui),
										Gravity.CENTER, 0, 0);
					}
					Toast.makeText(mActivity, "申请成功！", Toast.LENGTH_LONG)
							.show();
					break;
				case QUERY_MESSAGE_OPENSHOP_SUCCESS:
					// When a saved draft is present, it takes priority over the server record.
					String draft_str = BianlichengClientAplication
							.getInstance().getProperty("GOODDATA");

					// The list is never empty here, because the query posts this code only for a
					// non-empty list, so in practice the draft check alone picks the branch.
					if (appOpenShopResponse.list.size() != 0
							&& draft_str == null) {
						OpenShopInfo openShopInfo = appOpenShopResponse.list
								.get(0);
						List<Pic> dataList = openShopInfo.getListPic();
						// Copies each server picture into the slot with the same index, so the
						// server must return at most eight pictures, the number of models.
						for (int i = 0; i < dataList.size(); i++) {
							ImageUploadUIModel m = imageUploadUIModels.get(i);
							m.getDesc().setText(dataList.get(i).getProDesc());
							m.setImageUrl(dataList.get(i).getProUrl());
							if (!StringUtils.isEmpty(m.getImageUrl())) {
								imageLoader.displayImage(m.getImageUrl(),
										m.getImage());
							}
						}

						tvShopName.setText(openShopInfo.getShopName());
						tvShopType.setText(openShopInfo.getShopTypeName());
						tvShopDesc.setText(openShopInfo.getShopDesc());
						tvPinyin.setText(openShopInfo.getPinyin());
						tvRegion.setText(openShopInfo.getRegion());
						tvAddress.setText(openShopInfo.getAddress());
						tvTelephone.setText(openShopInfo.getTelephone());

						tvDescTagList.setText(openShopInfo.getDescTagList());

						if (!StringUtils.isEmpty(openShopInfo.getIdCardPic())) {
							imageLoader.displayImage(openShopInfo
									.getIdCardPic(), ivshopkeepercardpic);
						}
						if (!StringUtils.isEmpty(openShopInfo.getSalesPic())) {
							imageLoader.displayImage(openShopInfo
									.getSalesPic(), ivshopkeeperbusinesslicense);
						}

						// Any isChain value other than "1", including "0", selects "no"; the value
						// must not be null. setChecked also fires onCheckedChanged, which writes
						// the value back into the request.
						if (openShopInfo.getIsChain().equals("1")) {
							chainYes.setChecked(true);
							chainNo.setChecked(false);
						} else {
							chainNo.setChecked(true);
							chainYes.setChecked(false);
						}

						// isMainStore is handled the same way: "1" means yes and anything else
						// means no.
						if (openShopInfo.getIsMainStore().equals("1")) {
							mainShopNo.setChecked(false);
							mainShopYes.setChecked(true);
						} else {
							mainShopNo.setChecked(true);
							mainShopYes.setChecked(false);
						}

						// This stores the list's toString rather than JSON; fillRequest overwrites
						// pic with JSON built from the slots before any submit.
						openShopRequest.setPic(openShopInfo.getListPic()+"");
						openShopRequest.setShopName(openShopInfo.getShopName());
						openShopRequest.setShopType(openShopInfo.getShopType());
						openShopRequest.setAddress(openShopInfo.getAddress());
						// The city comes from Const, not from the server record.
						openShopRequest.setCity(Const.getCityCode());
						openShopRequest.setDescTagList(openShopInfo
								.getDescTagList());
						openShopRequest.setShopDesc(openShopInfo.getShopDesc());
						openShopRequest.setIsMainStore(openShopInfo
								.getIsMainStore());
						openShopRequest.setParentId(openShopInfo.getParentId());
						openShopRequest.setPinyin(openShopInfo.getPinyin());
						openShopRequest.setRegion(openShopInfo.getRegion());
						openShopRequest.setSalesDay(openShopInfo.getSalesDay());
						openShopRequest.setSalesHoursStart(openShopInfo
								.getSalesHoursStart());
						openShopRequest.setIsWmService(openShopInfo
								.getIsWmService());
						
						openShopRequest.setSalesHoursStop(openShopInfo
								.getSalesHoursStop());
						openShopRequest.setIsChain(openShopInfo.getIsChain());
						openShopRequest.setIdCardPic(openShopInfo
								.getIdCardPic());
						openShopRequest.setIsDyy(openShopInfo.getIsDyy());
						openShopRequest.setIsCg(openShopInfo.getIsCg());
						openShopRequest.setSalesPic(openShopInfo.getSalesPic());
						openShopRequest.setTelephone(openShopInfo
								.getTelephone());
						openShopRequest.setUserId(openShopInfo.getUserId());
						openShopRequest.setDcType(openShopInfo.getDcType());
						openShopRequest.setImage(openShopInfo.getImage());
					} else {
						Log.v(TAG, "====draft====");
						draft();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		imageLoader = new ImageLoader(mActivity);

		screenWidth = BianlichengClientAplication.getInstance()
				.getDisplaySize().x;
		Log.i(TAG, "screenWidth is:" + screenWidth);

		// A 1080-pixel-wide screen gives slots of 270 × 270 pixels.
		int size = screenWidth / 4; // 每个图片占1/4

		// Each ImageView's tag holds its model, but the click handler finds the slot from the
		// view's position in the row.
		for (int i = 0; i < 8; i++) {
			ImageUploadUIModel m = new ImageUploadUIModel();
			m.setImage((ImageView) ll_img_upload_image.getChildAt(i));
			m.getImage().setTag(m);
			m.getImage().setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Only one slot upload runs at a time; a tap while one is running just shows a
					// toast.
					if (imageUploading) {
						Toast.makeText(mActivity, "图片正在上传中，请稍候再试！",
								Toast.LENGTH_LONG).show();
					} else {
						currentImageUploadIndex = ll_img_upload_image
								.indexOfChild(v);

						// Shows the indicator and description field for the tapped slot and hides
						// them for the other seven.
						imageUploadTargetChanged(currentImageUploadIndex);

						imageSelectPopupWindow = new ImageSelectPopupWindow(
								mActivity, new OnClickListener() {
									public void onClick(View v) {
										switch (v.getId()) {
										// 拍照
										case R.id.tv_take_photo:
											// The cover slot's camera shot is written to tmp.jpg
											// in the storage root, which the FROM_CAMERA_PHOTO
											// result then sends to cropping.
											if (currentImageUploadIndex == 0) {
												Intent cameraIntent = new Intent(
														"android.media.action.IMAGE_CAPTURE");

												cameraIntent
														.putExtra(
																MediaStore.EXTRA_OUTPUT,
																Uri.fromFile(new File(
																		Environment
																				.getExternalStorageDirectory(),
																		"tmp.jpg")));

												startActivityForResult(
														cameraIntent,
														FROM_CAMERA_PHOTO);
											} else {
												// For the other slots, the shot goes to
												// bianlichengpic/temp.jpg; the directory is created
												// first, and the NO_CROP_CAMERA_PHOTO result reads
												// the same path back.
												if (Environment
														.getExternalStorageState()
														.equals(Environment.MEDIA_MOUNTED)) {
													try {
														File myCaptureFile = new File(
																Environment
																		.getExternalStorageDirectory()
																		+ "/bianlichengpic");
														if (!myCaptureFile
																.exists()) {
															myCaptureFile
																	.mkdirs();
														}
														Intent cameraIntent = new Intent(
																"android.media.action.IMAGE_CAPTURE");
														File f = new File(
																myCaptureFile,
																"temp.jpg");
														Uri u = Uri
																.fromFile(f);
														cameraIntent.putExtra(
																"orientation", 0);
														cameraIntent.putExtra(
																MediaStore.EXTRA_OUTPUT,
																u);
														startActivityForResult(
																cameraIntent,
																NO_CROP_CAMERA_PHOTO);
													} catch (ActivityNotFoundException e) {
														Toast.makeText(
																getActivity(),
																"没有找到储存目录",
																Toast.LENGTH_LONG)
																.show();
													}
												} else {
													Toast.makeText(
															getActivity(),
															"没有储存卡",
															Toast.LENGTH_LONG)
															.show();
												}
											}
											break;
										// 从相册中获取照片
										case R.id.tv_from_album:
											// Album picks for slot 0 go to cropping through
											// FROM_ALBUM_PHOTO; picks for other slots are uploaded
											// directly through FROM_NO_ALBUM_PHOTO.
											if (currentImageUploadIndex == 0) {
												Intent intent = new Intent(
														Intent.ACTION_PICK, null);
												intent.setDataAndType(
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														"image/*");
												startActivityForResult(intent,
														FROM_ALBUM_PHOTO);
											} else {
												Intent intent = new Intent(
														Intent.ACTION_PICK,
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
												intent.setDataAndType(
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														"image/*");
												startActivityForResult(intent,
														FROM_NO_ALBUM_PHOTO);
											}

											break;
										}
									}
								});
						if (hostActivity instanceof MainActivity) {
							imageSelectPopupWindow
									.showAtLocation((View) 
											mActivity
													.findViewById(R.id.rl_main_ui),
											Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				}
			});
			m.setDesc((EditText) ll_img_upload_desc.getChildAt(i));
			m.setIndicator((ImageView) ll_img_upload_indicator.getChildAt(i));

			imageUploadUIModels.add(m);
		}
		// Started only after all eight models exist, because the query result writes into them.
		queryAppOpenShop();
		// Delete Listener
		EditableImageView.OnImageDeleteListener listener = new EditableImageView.OnImageDeleteListener() {
			public void onDelete(View view) {
				int index = ll_img_upload_image.indexOfChild(view);
				ImageUploadUIModel m = imageUploadUIModels.get(index);
				m.setImageUrl(null);
			}
		};
		// Title and indicator cells get only their width set, while image cells are made square.
		// Every image child must be an EditableImageView.
		for (int i = 0; i < 8; i++) {
			View v = ll_img_upload_title.getChildAt(i);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.width = size;

			v = ll_img_upload_image.getChildAt(i);
			((EditableImageView) v).setOnImageDeleteListener(listener);
			lp = v.getLayoutParams();
			lp.height = size;
			lp.width = size;

			v = ll_img_upload_indicator.getChildAt(i);
			lp = v.getLayoutParams();
			lp.width = size;
		}
	}

	/**
	 * Restores the views from the "GOODDATA" JSON that the back button's save-draft option writes.
	 * The string is parsed twice: once into draftJson for the fields and once through a tokenizer
	 * for the images.
	 */
	private void draft() {
		String draft_str = BianlichengClientAplication.getInstance()
				.getProperty("GOODDATA");
		if (draft_str != null) {
			Log.v(TAG, "draft_str is:" + draft_str);

			JSONObject draftJson = null;
			// If this parse fails, draftJson stays null. The images below still load, but the
			// first field lookup then throws, the catch at the end logs it, and every field stays
			// blank.
			try {
				draftJson = new JSONObject(draft_str);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (draft_str != null && !"".equals(draft_str.trim())) {
				JSONTokener parser = new JSONTokener(draft_str);
				try {
					JSONObject obj = (JSONObject) parser.nextValue();
					// "images" holds the saved List.toString text, e.g. [{"proUrl":"u1",
					// "proDesc":"d1"}, {"proUrl":"u2", "proDesc":"d2"}], which JSONArray parses
					// back.
					String image_str = obj.getString("images");
					JSONArray imagelist = new JSONArray(image_str);
					Log.v(TAG, "image_str is:" + image_str);
					// Only non-empty slots were saved, so restored images are packed from slot 0:
					// pictures saved from slots 0 and 3 come back in slots 0 and 1.
					for (int j = 0; j < imagelist.length(); j++) {
						JSONObject imageJson = new JSONObject(imagelist
								.get(j).toString());
						ImageUploadUIModel n = imageUploadUIModels.get(j);
						n.getDesc().setText(imageJson.getString("proDesc"));
						n.setImageUrl(imageJson.getString("proUrl"));
						if (!StringUtils.isEmpty(n.getImageUrl())) {
							imageLoader.displayImage(n.getImageUrl(),
									n.getImage());
						}
					}

					// getString throws when a key is missing, and the save step leaves out keys
					// whose values were null. The first such field therefore ends the restore for
					// all the fields after it.
					tvShopName.setText(draftJson.getString("shopName"));
					tvShopType.setText(draftJson.getString("shopType"));
					tvShopDesc.setText(draftJson.getString("shopDesc"));
					tvPinyin.setText(draftJson.getString("pinyin"));
					tvRegion.setText(draftJson.getString("region"));
					tvAddress.setText(draftJson.getString("address"));
					tvTelephone.setText(draftJson.getString("telephone"));
					tvDescTagList.setText(draftJson.getString("descTagList"));

					if (!StringUtils.isEmpty(draftJson.getString("idCardPic"))) {
						imageLoader.displayImage(
								draftJson.getString("idCardPic"),
								ivshopkeepercardpic);
					}
					if (!StringUtils.isEmpty(draftJson.getString("salesPic"))) {
						imageLoader.displayImage(
								draftJson.getString("salesPic"),
								ivshopkeeperbusinesslicense);
					}
					
					
					Log.v(TAG, "draftJson isChain is:" +draftJson.getString("isChain"));
					
					// These setChecked calls fire onCheckedChanged and so reach openShopRequest;
					// the text fields above update only the views.
					if (draftJson.getString("isChain").equals("1")) {
						chainYes.setChecked(true);
						chainNo.setChecked(false);
					} else {
						chainNo.setChecked(true);
						chainYes.setChecked(false);
					}

					// The main-store flag is saved under "isMainChain", so it is read back under
					// the same key.
					if (draftJson.getString("isMainChain").equals("1")) {
						mainShopNo.setChecked(false);
						mainShopYes.setChecked(true);
					} else {
						mainShopNo.setChecked(true);
						mainShopYes.setChecked(false);
					}
				} catch (Exception e) {
					Log.v(TAG, "Exception is:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Both title buttons are routed to this fragment's onClick; the function button acts as the
	 * submit button.
	 */
	private void initTop(View view) {
		callbackButton = (Button) view.findViewById(R.id.title_btn_exit);
		functionButton = (Button) view.findViewById(R.id.title_btn_function);
		titleTextView = (TextView) view.findViewById(R.id.title_bar_textview);
		titleTextView.setText("我要开店");
		functionButton.setVisibility(View.VISIBLE);

		callbackButton.setOnClickListener(this);
		functionButton.setOnClickListener(this);
	}

	/**
	 * Every form row and both document images and labels send their clicks to onClick; the two
	 * document images start hidden.
	 */
	private void initfindView(View v) {
		LinearLayout my_openstore_name = (LinearLayout) v
				.findViewById(R.id.my_openstore_name);
		LinearLayout my_openstore_shopkeeper_name = (LinearLayout) v
				.findViewById(R.id.my_openstore_shopkeeper_name);
		LinearLayout my_openstore_adress = (LinearLayout) v
				.findViewById(R.id.my_openstore_adress);
		LinearLayout my_openstore_location = (LinearLayout) v
				.findViewById(R.id.my_openstore_location);
		LinearLayout my_openstore_phone_num = (LinearLayout) v
				.findViewById(R.id.my_openstore_phone_num);
		LinearLayout my_openstore_bussiness_hour = (LinearLayout) v
				.findViewById(R.id.my_openstore_bussiness_hour);
		LinearLayout my_openstore_class_attribute = (LinearLayout) v
				.findViewById(R.id.my_openstore_class_attribute);
		LinearLayout my_openstore_main_project = (LinearLayout) v
				.findViewById(R.id.my_openstore_main_project);
		LinearLayout my_openstore_introduction = (LinearLayout) v
				.findViewById(R.id.my_openstore_introduction);
		LinearLayout my_openstore_chian_store = (LinearLayout) v
				.findViewById(R.id.my_openstore_chian_store);
		my_openstore_isWmService = (LinearLayout) v.findViewById(R.id.my_openstore_isWmService);
		LinearLayout my_openstore_shopkeeper_cardpic = (LinearLayout) v
				.findViewById(R.id.my_openstore_shopkeeper_cardpic);
		LinearLayout my_openstore_shopkeeper_business_license = (LinearLayout) v
				.findViewById(R.id.my_openstore_shopkeeper_business_license);
		my_openstore_shopkeeper_business_license.setOnClickListener(this);
		my_openstore_shopkeeper_cardpic.setOnClickListener(this);
		my_openstore_name.setOnClickListener(this);
		my_openstore_shopkeeper_name.setOnClickListener(this);
		my_openstore_adress.setOnClickListener(this);
		my_openstore_location.setOnClickListener(this);
		my_openstore_phone_num.setOnClickListener(this);

		my_openstore_bussiness_hour.setOnClickListener(this);
		my_openstore_class_attribute.setOnClickListener(this);
		my_openstore_main_project.setOnClickListener(this);
		my_openstore_introduction.setOnClickListener(this);
		my_openstore_chian_store.setOnClickListener(this);

		tvAddress = (TextView) v.findViewById(R.id.tvshopaddress);// 地址
		tvShopName = (TextView) v.findViewById(R.id.tvshopname);// 店铺名称
		tvDescTagList = (TextView) v.findViewById(R.id.tvshopdescTagList);// 主营项目
		tvPinyin = (TextView) v.findViewById(R.id.tvshopkeepername);// 店主姓名
		tvRegion = (TextView) v.findViewById(R.id.tvshoplocation);// 地区
		tvShopDesc = (TextView) v.findViewById(R.id.tvshopintroduction);// 店铺介绍
		tvTelephone = (TextView) v.findViewById(R.id.tvshopphone);// 手机号
		tvParent = (TextView) v.findViewById(R.id.tvshopchianstore);// 所属连锁店
		tvShopType = (TextView) v.findViewById(R.id.tvshoptype);// 销售分类
		// 上传图片
		ivshopkeepercardpic = (ImageView) v
				.findViewById(R.id.ivshopkeepercardpic);// 上传店主身份照片
		ivshopkeepercardpic.setOnClickListener(this);
		ivshopkeeperbusinesslicense = (ImageView) v
				.findViewById(R.id.ivshopkeeperbusinesslicense);// 上传店主营业执照
		ivshopkeeperbusinesslicense.setOnClickListener(this);
		ivshopkeeperbusinesslicense.setVisibility(View.GONE);
		ivshopkeepercardpic.setVisibility(View.GONE);
		tvshopkeeperbusiness_license = (TextView) v
				.findViewById(R.id.tvshopkeeperbusiness_license);
		tvshopkeeperbusiness_license.setOnClickListener(this);

		tvshopkeepercardpic = (TextView) v
				.findViewById(R.id.tvshopkeepercardpic);
		tvshopkeepercardpic.setOnClickListener(this);
	}

	/**
	 * Joins the JSON of each non-empty slot into a JSON array string, e.g. two filled slots give
	 * "[{...},{...}]". If every slot is empty, it shows a toast and returns null.
	 */
	public OpenShopRequest fillRequest() {
		List<String> list = new ArrayList<String>();

		for (ImageUploadUIModel t : imageUploadUIModels) {
			if (!t.isEmpty()) {
				list.add(t.toJSON());
			}
		}

		// On the submit path, validate has already required a URL in slot 0, so the list has at
		// least one entry there.
		if (list.size() > 0) {
			String str = org.apache.commons.lang3.StringUtils.join(
					list.toArray(), ",");
			openShopRequest.setPic("[" + str + "]");
		} else {
			Toast.makeText(mActivity, "请上传店铺图片！", Toast.LENGTH_LONG).show();
			return null;
		}

		return openShopRequest;
	}

	/**
	 * Checks the form in a fixed order, shows a message for the first failure and returns false;
	 * it returns true only when every check passes.
	 */
	public boolean validate() {
		boolean btr = false;
		// 验证图片
		for (int i = 0; i < imageUploadUIModels.size(); i++) {
			ImageUploadUIModel t = imageUploadUIModels.get(i);
			// Slot 0 is the cover and must have a URL; any other slot that has a URL also needs a
			// non-blank description.
			if (i == 0) {
				if (t.getImageUrl() == null || t.getImageUrl().equals("")) {
					showMessage("请上传产品封面图片！");
					return btr;
				}
			} else if (t.getImageUrl() != null
					&& !t.getImageUrl().trim().equals("")) {
				if (t.getDesc().getText().toString().trim().equals("")) {
					showMessage("请输入对应图片说明！");

					return btr;
				}
			}
		}
		// Region, address and shop type are checked only for null, while the other fields must
		// also be non-empty.
		if (StringUtils.isEmpty(openShopRequest.getShopName())) {
			showMessage("请输入店铺名称！");
		} else if (openShopRequest.getRegion() == null) {
			showMessage("请标示地图位置！");
		} else if (StringUtils.isEmpty(openShopRequest.getIsChain())) {
			showMessage("请选择是否连锁店！");
		} else if (openShopRequest.getAddress() == null) {
			showMessage("请输入店铺地址！");
		} else if (openShopRequest.getShopType() == null) {
			showMessage("请输入销售类型！");
		} else if (StringUtils.isEmpty(openShopRequest.getPinyin())) {
			showMessage("请填写店主姓名！");
		} else if (StringUtils.isEmpty(openShopRequest.getTelephone())) {
			showMessage("请填写联系方式！");
		} else if (StringUtils.isEmpty(openShopRequest.getDescTagList())) {
			showMessage("请填主营项目！");
		} else {
			btr = true;
		}
		return btr;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "---onActivityCreated===");
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d(TAG, "---onStart===");
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.d(TAG, "---onPause===");
	}

	/**
	 * Redraws every slot from its stored URL (displayImage is also called when the URL is null)
	 * and copies the current request, which may have just been replaced by an editor result, back
	 * into the text views.
	 */
	@Override
	public void onResume() {

		Log.d(TAG, "---onResume===");

		for (int i = 0; i < imageUploadUIModels.size(); i++) {
			ImageUploadUIModel m = imageUploadUIModels.get(i);
			m.setImageUrl(m.getImageUrl());
			if (!StringUtils.isEmpty(m.getImageUrl())) {
				Log.i(TAG, "url is:" + m.getImageUrl());
			}
			imageLoader.displayImage(m.getImageUrl(), m.getImage());
		}

		tvShopName.setText(openShopRequest.getShopName());
		Log.d(TAG, "region==" + openShopRequest.getRegion());
		if (openShopRequest != null) {
			tvAddress.setText(openShopRequest.getAddress());

			setFillTextColor();
			tvTelephone.setText(openShopRequest.getTelephone());
			tvParent.setText(openShopRequest.getParentId());
			Log.v(TAG, "onResume shoptype is:" + openShopRequest.getShopType());
			// Shop type "4" shows the isWmService row and a null type hides it; any other non-null
			// type leaves its visibility unchanged.
			if(openShopRequest.getShopType() != null){
				if (openShopRequest.getShopType().equals("4")) {
					my_openstore_isWmService.setVisibility(View.VISIBLE);
				}
			}else{
				my_openstore_isWmService.setVisibility(View.GONE);
			}
		}

		super.onResume();
	}

	/**
	 * Lets another screen set the shop type label directly.
	 */
	public void setShopTypeText(String shopTypeName) {
		tvShopType.setText(shopTypeName);
	}

	/**
	 * 有输入内容时修改文本颜色并显示内容.
	 */
	private void setFillTextColor() {
		// Only non-empty values change the text and colour, so empty fields keep whatever the
		// layout shows.
		int colors = getResources().getColor(R.color.default_text_color);

		if (!ViewTools.strIsEmpty(openShopRequest.getShopName())) {
			tvShopName.setTextColor(colors);
			tvShopName.setText(openShopRequest.getShopName());
		}
		if (!ViewTools.strIsEmpty(openShopRequest.getPinyin())) {
			tvPinyin.setTextColor(colors);
			tvPinyin.setText(openShopRequest.getPinyin());
		}
		if (!ViewTools.strIsEmpty(openShopRequest.getRegion())) {
			tvRegion.setTextColor(colors);
			tvRegion.setText(openShopRequest.getRegion());
		}
		if (!ViewTools.strIsEmpty(openShopRequest.getDescTagList())) {
			tvDescTagList.setTextColor(colors);
			tvDescTagList.setText(openShopRequest.getDescTagList());
		}
		if (!ViewTools.strIsEmpty(openShopRequest.getShopDesc())) {
			tvShopDesc.setTextColor(colors);
			tvShopDesc.setText(openShopRequest.getShopDesc());
		}
	}

	/**
	 * Submits the current request through OpenShopService on the application pool, without the
	 * validation and fillRequest steps of the title-button path. A null or failed response is
	 * posted with code 0 and its result description.
	 */
	public void executeOpenShop() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			public void run() {
				OpenShopResponse res = OpenShopService
						.openShopSumbit(openShopRequest);
				Message msg = Message.obtain();
				if (res != null && res.isSuccess()) {
					msg.what = MSG_OPENSHOP_SUCCESS;
				} else {
					msg.what = 0;
					msg.obj = res == null ? null : res.getResultDesc();
				}
				handler.sendMessage(msg);
			}
		});
	}

	public void onClick(View v) {
		// The arrow drawables are loaded and sized on every click so the two document labels can
		// switch between a right arrow (image hidden) and a down arrow (image shown).
		Drawable arrow_buttom = getResources().getDrawable(
				R.drawable.arrow_buttom);
		Drawable arrow_right = getResources().getDrawable(
				R.drawable.arrow_right);
		arrow_buttom.setBounds(0, 0, arrow_buttom.getMinimumWidth(),
				arrow_buttom.getMinimumHeight());
		arrow_right.setBounds(0, 0, arrow_right.getMinimumWidth(),
				arrow_right.getMinimumHeight());

		switch (v.getId()) {
		case R.id.title_btn_function:
			// Validation runs on the UI thread; filling the request and the network call run on
			// the pool.
			if (validate()) {
				BianlichengClientAplication.pool.execute(new Runnable() {
					public void run() {
						Message msg = handler.obtainMessage();
						OpenShopRequest req = fillRequest();
						req.setUserId(BianlichengClientAplication
								.getUserId_2());
						req.setCity(Const.getCityCode());
						OpenShopResponse res;
						// An app status of "0" from the login response adds a new shop; any other
						// status edits the existing application.
						if (!BianlichengClientAplication.getLoginResponse()
								.getAppStaus().equals("0")) {
							res = UserService.editAppOpenShop(req);
						} else {
							res = UserService.addShop(req);
						}
						if (res != null && res.isSuccess()) {
							msg.what = MSG_OPENSHOP_SUCCESS;
						} else {
							// The empty-string concatenation turns a null response into the text
							// "null".
							msg.obj = (res == null ? null : res.getResultDesc()) + "";
							msg.what = 0;
						}
						handler.sendMessage(msg);
					}
				});
			}

			break;
		case R.id.title_btn_exit:
			Log.v(TAG, "=======R.id.back_btn==========");
			if (confirmView == null) {
				confirmView = new PopupButtonView(getActivity(),
						new String[] { "保存草稿", "放弃" }, new OnClickListener() {
							public void onClick(View v) {
								Integer index = (Integer) v.getTag();
								switch (index) {
								case 0:
									JSONObject jo = new JSONObject();
									try {
										List<String> list = new ArrayList<String>();

										// Uses the same non-empty filter as fillRequest, but
										// list.toString joins entries with ", " inside brackets;
										// draft() parses that text back.
										for (ImageUploadUIModel t : imageUploadUIModels) {
											if (!t.isEmpty()) {
												list.add(t.toJSON());
											}
										}
										jo.put("images", list.toString());
										Log.v(TAG, "=======2==========");
										jo.put("shopName",
												openShopRequest.getShopName());
										jo.put("shopType",
												openShopRequest.getShopType());
										jo.put("shopDesc",
												openShopRequest.getShopDesc());
										jo.put("pinyin",
												openShopRequest.getPinyin());
										jo.put("city",
												openShopRequest.getCity());
										jo.put("region",
												openShopRequest.getRegion());
										jo.put("address",
												openShopRequest.getAddress());
										jo.put("telephone",
												openShopRequest.getTelephone());
										jo.put("descTagList",
												openShopRequest
														.getDescTagList());
										jo.put("isChain",
												openShopRequest.getIsChain());
										jo.put("parentId",
												openShopRequest.getParentId());
										jo.put("salesDay",
												openShopRequest.getSalesDay());
										jo.put("salesHoursStart",
												openShopRequest
														.getSalesHoursStart());
										jo.put("salesHoursStop",
												openShopRequest
														.getSalesHoursStop());

										jo.put("idCardPic",
												openShopRequest.getIdCardPic());
										jo.put("salesPic",
												openShopRequest.getSalesPic());
										jo.put("isDyy",
												openShopRequest.getIsDyy());

										jo.put("isChain",
												openShopRequest.getIsChain());
										Log.v(TAG,"isChain is:" +openShopRequest.getIsChain());
										// isMainStore is stored under the key "isMainChain", which
										// draft() reads.
										jo.put("isMainChain",
												openShopRequest.getIsMainStore());
										Log.v(TAG,"isMainChain is:" +openShopRequest.getIsMainStore());
										jo.put("isCg",
												openShopRequest.getIsCg());
										
										jo.put("isWmService",
												openShopRequest.getIsWmService());

										// A stored "GOODDATA" value makes the query handler load
										// this draft instead of the server record the next time
										// the screen opens.
										BianlichengClientAplication.getInstance().setProperty("GOODDATA", jo.toString());
										Log.v(TAG,"=======3====GOODDATA======"+jo.toString());
										confirmView.dismiss();
									} catch (Exception e) {
										Log.d(TAG,e.getMessage());
									}
									// goBack runs even when saving throws, in which case this
									// branch never reaches the dismiss call.
									goBack(mActivity);

									break;
								case 1:
									// Removing the draft lets the next load use the server record.
									BianlichengClientAplication.getInstance().removeProperty("GOODDATA");
									confirmView.dismiss();
									goBack(mActivity);
									break;
								default:
									break;
								}
							}
						});
			}
			confirmView.showAtLocation((View) getActivity().findViewById(
					R.id.rl_main_ui), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// Text-field editors run in ModifyStoreinfoActviity with a flag_content code and a copy of
		// the request; request code 100 brings the edited request back.
		case R.id.my_openstore_name:
			Bundle args = new Bundle();
			args.putInt("flag_content", ModifyStoreinfoActviity.STORE_NAME);
			args.putParcelable("openShopRequest", openShopRequest);
			if (args != null) {
				gotoModyfiyStoreInfo(args);
			}
			break;
		case R.id.my_openstore_shopkeeper_name:
			args = new Bundle();
			args.putInt("flag_content", ModifyStoreinfoActviity.SHOPKEEPER_NAME);
			args.putParcelable("openShopRequest", openShopRequest);
			if (args != null) {
				gotoModyfiyStoreInfo(args);
			}

			break;
		case R.id.tvshopkeepercardpic:
			if (isCardPicGone) {
				isCardPicGone = false;
				ivshopkeepercardpic.setVisibility(View.GONE);
				tvshopkeepercardpic
						.setCompoundDrawables(null, null, arrow_right, null);
			} else {
				isCardPicGone = true;
				ivshopkeepercardpic.setVisibility(View.VISIBLE);
				tvshopkeepercardpic
						.setCompoundDrawables(null, null, arrow_buttom, null);
			}

			break;
		// Without EXTRA_OUTPUT, the capture result carries a small bitmap in the "data" extra,
		// which is what the CADE_PHOTO_RESULT branch reads.
		case R.id.ivshopkeepercardpic:
			Log.d(TAG, "====身份证照片点击=====");
			imageSelectPopupWindow = new ImageSelectPopupWindow(mActivity,
					new OnClickListener() {
						public void onClick(View v) {
							switch (v.getId()) {
							// 拍照
							case R.id.tv_take_photo:
								Intent cameraIntent = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								startActivityForResult(cameraIntent,
										CADE_PHOTO_RESULT);
								break;
							// 从相册中获取照片
							case R.id.tv_from_album:
								Intent intent = new Intent(
										Intent.ACTION_PICK, null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent,
										FROM_NO_CADE_PHOTO_RESULT);

								break;
							}
						}
					});
			if (hostActivity instanceof MainActivity) {
				Log.d(TAG, "====身份证照片点击==showpop===");
				imageSelectPopupWindow.showAtLocation((View) 
						mActivity.findViewById(R.id.rl_main_ui), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 0);
				Log.d(TAG, "====身份证照片点击=show done====");
			}
			break;
		case R.id.tvshopkeeperbusiness_license:
			if (isBussinessCardGone) {
				isBussinessCardGone = false;
				ivshopkeeperbusinesslicense.setVisibility(View.GONE);
				tvshopkeeperbusiness_license.setCompoundDrawables(null, null,
						arrow_right, null);
			} else {
				isBussinessCardGone = true;
				ivshopkeeperbusinesslicense.setVisibility(View.VISIBLE);
				tvshopkeeperbusiness_license.setCompoundDrawables(null, null,
						arrow_buttom, null);
			}

			break;
		case R.id.ivshopkeeperbusinesslicense:
			imageSelectPopupWindow = new ImageSelectPopupWindow(mActivity,
					new OnClickListener() {
						public void onClick(View v) {
							switch (v.getId()) {
							// 拍照
							case R.id.tv_take_photo:
								Intent cameraIntent = new Intent(
										"android.media.action.IMAGE_CAPTURE");

								startActivityForResult(cameraIntent,
										BUNESSINE_PHOTO_RESULT);

								break;
							// 从相册中获取照片
							case R.id.tv_from_album:
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent,
										FROM_NO_BUNESSINE_PHOTO_RESULT);
								break;
							}
						}
					});
			if (hostActivity instanceof MainActivity) {
				imageSelectPopupWindow.showAtLocation((View) 
						mActivity.findViewById(R.id.rl_main_ui), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 0);
			}
			break;
		case R.id.my_openstore_adress:
			args = new Bundle();
			args.putInt("flag_content", ModifyStoreinfoActviity.STORE_ADRESS);
			args.putParcelable("openShopRequest", openShopRequest);
			if (args != null) {
				gotoModyfiyStoreInfo(args);
			}

			break;
		// Location, hours, class attribute, main projects and chain store open as fragments in
		// ll_openstore_fragment, so no request code 100 result comes back for them.
		case R.id.my_openstore_location:
			args = new Bundle();
			args.putParcelable("openShopRequest", openShopRequest);
			Fragment fragment = new StoreLocationFragment();
			fragment.setArguments(args);
			mActivity.switchContent(fragment, true, R.id.ll_openstore_fragment);
			break;
		case R.id.my_openstore_phone_num:
			args = new Bundle();
			args.putInt("flag_content", ModifyStoreinfoActviity.PHONE_NUM);
			args.putParcelable("openShopRequest", openShopRequest);
			if (args != null) {
				gotoModyfiyStoreInfo(args);
			}
			break;
		case R.id.my_openstore_bussiness_hour:
			fragment = new BusinessHoursFragment();
			args = new Bundle();
			args.putParcelable("openShopRequest", openShopRequest);
			if (args != null) {
				fragment.setArguments(args);
			}
			mActivity.switchContent(fragment, true, R.id.ll_openstore_fragment);
			break;
		case R.id.my_openstore_class_attribute:
			fragment = new ClassAttributeFragment();
			args = new Bundle();
			args.putParcelable("openShopRequest", openShopRequest);
			if (args != null) {
				fragment.setArguments(args);
			}
			mActivity.switchContent(fragment, true, R.id.ll_openstore_fragment);
			break;
		case R.id.my_openstore_main_project:// 主营项目
			fragment = new MainProjectFragment();
			args = new Bundle();
			// Stored tags are comma-separated, e.g. "a,b" is passed as ["a", "b"]; a null list is
			// passed as a null array.
			if (openShopRequest.getDescTagList() == null) {
				args.putStringArray("VALUES", (String[]) null);
			} else {
				args.putStringArray("VALUES", openShopRequest.getDescTagList()
						.split(","));
			}

			args.putString("title", "主营项目");
			args.putBoolean("SHOW_INDEX", true);
			args.putString("ADD_BUTTON_TEXT", "添加主营项目");
			args.putString("ATTR_INPUT_HINT", "请输入主营项目");
			args.putString("ATTR_LIMIT_MESSAGE", "最多仅允许添加20个主营！");
			args.putParcelable("openShopRequest", openShopRequest);
			if (args != null) {
				fragment.setArguments(args);
			}
			mActivity.switchContent(fragment, true, R.id.ll_openstore_fragment);
			break;
		case R.id.my_openstore_introduction:
			args = new Bundle();
			args.putInt("flag_content", ModifyStoreinfoActviity.STORE_INTRODUCTION);
			args.putParcelable("openShopRequest", openShopRequest);
			if (args != null) {
				gotoModyfiyStoreInfo(args);
			}
			break;
		case R.id.my_openstore_chian_store:
			fragment = new ChooseFlashipstoreFragment();
			args = new Bundle();
			args.putInt("flag_content", ChooseFlashipstoreFragment.CHOOSE_FLASHIP_STORE);
			args.putParcelable("openShopRequest", openShopRequest);
			if (args != null) {
				fragment.setArguments(args);
			}
			mActivity.switchContent(fragment, true, R.id.ll_openstore_fragment);
			break;

		default:
			break;
		}
	}

	/**
	 * Request code 100 must not be reused as a photo code, because onActivityResult treats it as
	 * the editor's result.
	 */
	public void gotoModyfiyStoreInfo(Bundle args) {
		Intent intent = new Intent(mActivity, ModifyStoreinfoActviity.class);
		intent.putExtras(args);
		startActivityForResult(intent, 100);

	}

	/**
	 * One listener serves all three radio groups, and the checked button's id alone decides which
	 * field is set. A cleared group reports -1, which matches no case.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_yes:
			openShopRequest.setIsMainStore("1");
			break;
		case R.id.rb_no:
			openShopRequest.setIsMainStore("0");
			break;
		case R.id.chain_yes:
			openShopRequest.setIsChain("1");
			break;

		case R.id.chain_no:
			openShopRequest.setIsChain("0");
			break;
			
		case R.id.isWmService_yes:
			openShopRequest.setIsWmService("1");
			break;
		case R.id.isWmService_no:
			openShopRequest.setIsWmService("0");
			break;
		}
	}

	/**
	 * Asks the crop activity for a 3:2 crop scaled to 600 × 400. With return-data false, the
	 * PHOTO_RESULT branch reads the picture through the returned Uri rather than from a bitmap in
	 * the extras.
	 */
	public void startPhotoZoom(Uri uri) {
		Log.v(TAG, "startPhotoZoom uri is:" + uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", false);

		startActivityForResult(intent, PHOTO_RESULT);
	}

	/**
	 * Indicators of unfocused slots become INVISIBLE, keeping their space, while descriptions
	 * become GONE.
	 */
	private void imageUploadTargetChanged(int index) {
		for (int i = 0; i < 8; i++) {
			ImageUploadUIModel m = imageUploadUIModels.get(i);
			if (i == index) {
				m.setFocus();
			} else {
				m.setBlur();
			}
		}
	}

	private void showMessage(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * @category 处理onActivityResult方法，返回从相册和相机中获取到的照片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "======onActivityResult====");
		switch (requestCode) {
		// Camera shot for slots 1 to 7. The picker is dismissed before the result code is checked.
		case NO_CROP_CAMERA_PHOTO:
			imageSelectPopupWindow.dismiss();
			if (resultCode != Activity.RESULT_OK) {
				break;
			}

			// The same path the slot camera intent was told to write to.
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/bianlichengpic/temp.jpg");
			try {
				// insertImage copies the camera file into MediaStore and returns a content Uri.
				// That Uri is what readImageBytes needs, because it looks up the DATA
				// column. It throws FileNotFoundException when the file at bianlichengpic/temp.jpg
				// is absent.
				Uri uri = Uri
						.parse(MediaStore.Images.Media.insertImage(getActivity()
								.getContentResolver(), f.getAbsolutePath(),
								null, null));

				byte[] imageBytes = readImageBytes(uri);
				final Bitmap photo = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				
				
				((ImageView) ll_img_upload_image
						.getChildAt(currentImageUploadIndex))
						.setImageBitmap(photo);

				// The upload runnable reads currentImageUploadIndex when it starts running, not
				// when the result arrived. On success it stores the URL in that slot's model, and
				// the message it posts still has code 0 and no object.
				BianlichengClientAplication.pool.execute(new Runnable() {
					public void run() {
						imageUploading = true;

						int curIndex = currentImageUploadIndex;
						Message msg = handler.obtainMessage();
						FileUploadResponse res = UserService.uploadIcon(photo);
						// uploadIcon's response must not be null here.
						if (res.isSuccess()) {
							ImageUploadUIModel sm = imageUploadUIModels
									.get(curIndex);
							sm.setImageUrl(res.getUrl());
							Log.v(TAG,"上传图片的FROM_NO_ALBUM_PHOTO:"+res.getUrl());
						} else {
							msg.obj = res.getResultDesc();
							msg.what = 0;
						}
						handler.sendMessage(msg);

						imageUploading = false;
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;

		case PHOTO_RESULT: // 裁剪后的图片
			// Cover crop result. A non-null extras bundle is required, although the picture itself
			// is read through data.getData().
			if (resultCode == Activity.RESULT_OK && null != data) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Uri uri = data.getData();
					Log.i(TAG, "uri---" + uri);

					byte[] imageBytes = readImageBytes(uri);
					final Bitmap photo = BitmapFactory.decodeByteArray(imageBytes,
							0, imageBytes.length);

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					((ImageView) ll_img_upload_image
							.getChildAt(currentImageUploadIndex))
							.setImageBitmap(photo);

					BianlichengClientAplication.pool.execute(new Runnable() {
						public void run() {
							imageUploading = true;
							int curIndex = currentImageUploadIndex;
							Message msg = handler.obtainMessage();
							FileUploadResponse res = UserService
									.uploadIcon(photo);
							if (res.isSuccess()) {
								ImageUploadUIModel sm = imageUploadUIModels
										.get(curIndex);
								sm.setImageUrl(res.getUrl());
							} else {
								msg.obj = res.getResultDesc();
								msg.what = 0;
							}
							handler.sendMessage(msg);
							imageUploading = false;
						}
					});

				}
				// Dismissal is guarded against a null picker.
				try {
					imageSelectPopupWindow.dismiss();
				} catch (NullPointerException e) {
					Log.d(TAG,"----e=="+e.getMessage());
				}
			}
			break;

		// Camera shot of the ID card. The thumbnail from the "data" extra is shown, uploaded and
		// its URL stored as idCardPic; this path never sets imageUploading to true.
		case CADE_PHOTO_RESULT:
			if (resultCode == Activity.RESULT_OK && null != data) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					final Bitmap photo = (Bitmap) extras.getParcelable("data");
					Log.v(TAG, "photo is：" + extras.getParcelable("data"));

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);

					ivshopkeepercardpic.setImageBitmap(photo);
					BianlichengClientAplication.pool.execute(new Runnable() {
						public void run() {
							Message msg = handler.obtainMessage();
							FileUploadResponse res = UserService
									.uploadIcon(photo);
							if (res.isSuccess()) {
								openShopRequest.setIdCardPic(res.getUrl());
							} else {
								msg.obj = res.getResultDesc();
								msg.what = 0;
							}
							handler.sendMessage(msg);
							imageUploading = false;
						}
					});
				}
				imageSelectPopupWindow.dismiss();
			}
			break;
		// Camera shot of the business licence, handled like the ID card but stored as salesPic.
		case BUNESSINE_PHOTO_RESULT:
			if (resultCode == Activity.RESULT_OK && null != data) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					final Bitmap photo = (Bitmap) extras.getParcelable("data");
					Log.v(TAG, "photo is：" + extras.getParcelable("data"));

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);

					ivshopkeeperbusinesslicense.setImageBitmap(photo);
					BianlichengClientAplication.pool.execute(new Runnable() {
						public void run() {
							Message msg = handler.obtainMessage();
							FileUploadResponse res = UserService
									.uploadIcon(photo);
							if (res.isSuccess()) {
								openShopRequest.setSalesPic(res.getUrl());
							} else {
								msg.obj = res.getResultDesc();
								msg.what = 0;
							}
							handler.sendMessage(msg);
							imageUploading = false;
						}
					});
				}
				imageSelectPopupWindow.dismiss();
			}
			break;

		// Album pick for the ID card. The image view is also made visible, whatever the toggle
		// flag says.
		case FROM_NO_CADE_PHOTO_RESULT:
			if (resultCode == Activity.RESULT_OK && null != data) {
				Uri uri = data.getData();
				Log.e(TAG, "uri is:" + uri);
				final byte[] imageBytes = readImageBytes(uri);

				final Bitmap photo = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

				ivshopkeepercardpic.setVisibility(View.VISIBLE);
				ivshopkeepercardpic.setImageBitmap(photo);

				BianlichengClientAplication.pool.execute(new Runnable() {
					public void run() {
						Message msg = handler.obtainMessage();
						FileUploadResponse res = UserService.uploadIcon(photo);
						if (res.isSuccess()) {
							openShopRequest.setIdCardPic(res.getUrl());
						} else {
							msg.obj = res.getResultDesc();
							msg.what = 0;
						}
						handler.sendMessage(msg);
						imageUploading = false;
					}
				});
				imageSelectPopupWindow.dismiss();
			}
			break;
		// Album pick for the business licence. It is made visible and its URL stored as salesPic.
		case FROM_NO_BUNESSINE_PHOTO_RESULT:
			if (resultCode == Activity.RESULT_OK && null != data) {
				Uri uri = data.getData();
				Log.e(TAG, "uri is:" + uri);

				byte[] imageBytes = readImageBytes(uri);
				final Bitmap photo = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				ivshopkeeperbusinesslicense.setVisibility(View.VISIBLE);

				ivshopkeeperbusinesslicense.setImageBitmap(photo);

				BianlichengClientAplication.pool.execute(new Runnable() {
					public void run() {
						Message msg = handler.obtainMessage();
						FileUploadResponse res = UserService.uploadIcon(photo);
						if (res.isSuccess()) {
							openShopRequest.setSalesPic(res.getUrl());
						} else {
							msg.obj = res.getResultDesc();
							msg.what = 0;
						}
						handler.sendMessage(msg);
						imageUploading = false;
					}
				});
				imageSelectPopupWindow.dismiss();
			}
			break;
		// The editor's result replaces the whole request whatever the result code is, and null
		// data keeps the current one; onResume then shows the new values.
		case 100:
			if (data == null) {

			Log.d(TAG, "data is null");
			} else {
			Log.d(TAG, "data is not null");
			openShopRequest = (OpenShopRequest) data.getExtras()
					.getParcelable("openShopRequest");
			}

			break;
		// Album pick for slots 1 to 7, uploaded without cropping.
		case FROM_NO_ALBUM_PHOTO:
			if (resultCode == Activity.RESULT_OK && null != data) {
				Uri uri = data.getData();
				Log.e(TAG, "uri is:" + uri);

				byte[] imageBytes = readImageBytes(uri);
				final Bitmap photo = BitmapFactory.decodeByteArray(imageBytes, 0,
						imageBytes.length);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				
				
				((ImageView) ll_img_upload_image
						.getChildAt(currentImageUploadIndex))
						.setImageBitmap(photo);

				BianlichengClientAplication.pool.execute(new Runnable() {
					public void run() {
						imageUploading = true;

						int curIndex = currentImageUploadIndex;
						Message msg = handler.obtainMessage();
						FileUploadResponse res = UserService.uploadIcon(photo);
						if (res.isSuccess()) {
							ImageUploadUIModel sm = imageUploadUIModels
									.get(curIndex);
							sm.setImageUrl(res.getUrl());
						} else {
							msg.obj = res.getResultDesc();
							msg.what = 0;
						}
						handler.sendMessage(msg);

						imageUploading = false;
					}
				});
				imageSelectPopupWindow.dismiss();
			}
			break;
		// Both cases below are cover-slot requests, and each ends in startPhotoZoom, whose result
		// comes back as PHOTO_RESULT.
		case FROM_CAMERA_PHOTO:// 拍照获取（产品封面图片）
			// Reads back the tmp.jpg file that the slot-0 camera intent wrote.
			if (resultCode == Activity.RESULT_OK) {
				File picture = new File(Environment
						.getExternalStorageDirectory(), "tmp.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}

			break;
		case FROM_ALBUM_PHOTO:// 如果是直接从相册获取（产品封面图片）
			// The picked image's Uri goes straight to cropping.
			if (resultCode == Activity.RESULT_OK && null != data) {
				startPhotoZoom(data.getData());
			}
			break;
		}
	}

	/**
	 * 此处使用了Android自带的查询功能，通过Cursor来遍历内容提供者
	 */
	private byte[] readImageBytes(Uri uri) {
		// The Uri must be a MediaStore content Uri with at least one row. Only the first row's
		// DATA column is used, and the file at that path is read into bytes by PictureUtil.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = getActivity().managedQuery(uri, proj, null,
				null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		return PictureUtil.translate2ByteArray(img_path);
	}

	/**
	 * Asks for the first page of up to ten of this user's applications, with empty area and status
	 * filters. Only a successful, non-empty result is stored and posted as
	 * QUERY_MESSAGE_OPENSHOP_SUCCESS; anything else is posted with code 0.
	 */
	private void queryAppOpenShop() {
		BianlichengClientAplication.pool.execute(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				QueryAppOpenShopRequest req = new QueryAppOpenShopRequest();
				req.setUserId(BianlichengClientAplication.getUserId_2());
				req.setArea("");
				req.setStatus("");
				req.setPage("0");
				req.setPageSize("10");
				QueryAppOpenShopResponse res = UserService
						.queryAppOpenShop(req);
				if (res != null && res.isSuccess() && res.list.size() > 0) {
					msg.what = QUERY_MESSAGE_OPENSHOP_SUCCESS;
					appOpenShopResponse = res;
				} else {
					// A null response again becomes the text "null".
					msg.obj = (res == null ? null : res.getResultDesc()) + "";
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Entity class representing the UI of one image upload item.
	 */
	public class ImageUploadUIModel {
		private ImageView image;
		private ImageView indicator;
		private EditText desc;
		/**
		 * Set by uploads, the server record, the draft or the delete listener; null or blank means
		 * the slot has no picture.
		 */
		private String imageUrl;

		/**
		 * A slot is empty only when both its URL and its description are blank, so a description
		 * alone counts as content and is sent with an empty proUrl.
		 */
		public boolean isEmpty() {
			return (imageUrl == null || "".equals(imageUrl.trim()))
					&& desc.getText().toString().trim().equals("");
		}

		/**
		 * Values are inserted as they are, and a null URL becomes "", e.g. URL "u" with
		 * description "d" gives {"proUrl":"u", "proDesc":"d"}.
		 */
		public String toJSON() {
			return String.format("{\"proUrl\":\"%s\", \"proDesc\":\"%s\"}",
					imageUrl == null ? "" : imageUrl, desc.getText().toString());
		}

		/**
		 * Called by imageUploadTargetChanged for the focused slot only.
		 */
		public void setFocus() {
			indicator.setVisibility(View.VISIBLE);
			desc.setVisibility(View.VISIBLE);
		}

		public void setBlur() {
			indicator.setVisibility(View.INVISIBLE);
			desc.setVisibility(View.GONE);
		}

		public ImageView getImage() {
			return image;
		}

		public void setImage(ImageView image) {
			this.image = image;
		}

		public ImageView getIndicator() {
			return indicator;
		}

		public void setIndicator(ImageView indicator) {
			this.indicator = indicator;
		}

		public EditText getDesc() {
			return desc;
		}

		public void setDesc(EditText desc) {
			this.desc = desc;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
