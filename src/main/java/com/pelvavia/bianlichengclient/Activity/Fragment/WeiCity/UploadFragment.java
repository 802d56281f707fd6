/*
 * Shows a bitmap passed in the arguments under "bitmap", uploads it on the shared pool as soon as
 * loadMethod runs, and on confirm passes the arguments, the returned URL and the text of tv_ms to
 * the WeiCPublishFragment found by tag before popping the back stack. The volatile imageUploading
 * flag, written by the pool task and read on the main thread, blocks confirming while an upload is
 * running. A touch listener on the root view consumes every touch so none reaches views beneath
 * this fragment.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.FileUploadResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.io.ByteArrayOutputStream;

/**
 * feature@  上传照片的页面
 */

public class UploadFragment extends BaseBackFragment implements View.OnClickListener , View.OnTouchListener{
	private static String TAG = "UploadFragment";
	private ImageView iv_photo;
	
	protected Bitmap photo;
	/**
	 * Written on the pool thread and read in onClick; null until an upload succeeds.
	 */
	private volatile String url;
	private TextView tv_ms;
	/**
	 * Set before the upload task is submitted and cleared when uploadIcon returns. The confirm
	 * button is refused while it is true.
	 */
	private volatile boolean imageUploading = false; //图片是否正在上传
 

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		return inflater.inflate(R.layout.fragment_wc_upload_image, container,
				false);
	}

	@Override
	public void initLayout(View view) {
		initTop(view);
		tv_ms = (TextView) view.findViewById(R.id.tv_ms); 
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		// photo is read only when arguments exist.
		if(getArguments() != null) {
			this.photo = getArguments().getParcelable("bitmap");
			Log.v(TAG, "photo is：" + String.valueOf(getArguments().getParcelable("data")));
			ByteArrayOutputStream stream = new  ByteArrayOutputStream();  
			photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);  
			iv_photo.setImageBitmap(photo);
		}
		handler = new AppBaseHandler(mActivity){
			@Override
			public void handleMessage(Message msg) {
				// The base handler sees every message first, including what 0 failures, which this
				// switch does not handle.
				super.handleMessage(msg);
				switch (msg.what) {

				case UPLOAD_SUCCESS:
					ToastUtil.show(mActivity, "上传成功");
					// The pool task has already cleared the flag; clearing it here again is
					// harmless.
					imageUploading = false;
					break;

				}
			}
		};
		uploadImage();
	}
	
	public UploadFragment(){
		
	};
	public void initTop(View view){

		Button title_btn_exit = (Button) view.findViewById(R.id.title_btn_exit);
		Button title_btn_function = (Button) view.findViewById(R.id.title_btn_function);
		TextView title_bar_textview = (TextView) view.findViewById(R.id.title_bar_textview);
		title_bar_textview.setText("上传照片");
		title_btn_exit.setOnClickListener(this);
		title_btn_function.setVisibility(View.VISIBLE);
		title_btn_function.setBackgroundResource(R.drawable.selector_btn_function_ok_bg);
		title_btn_function.setOnClickListener(this);
		 
	};
	@Override
	public void onResume() {
		super.onResume();
	};

	/**
	 * Success code for the upload; a failure is sent as 0 with the description in obj.
	 */
	private final int UPLOAD_SUCCESS = 0x1; 
	private Handler handler;
	private BaseActivity mActivity;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_exit:
			onBackPressed();
			break;
			
		case R.id.title_btn_function:
			// Confirm is refused during an upload; after a failed upload it is accepted and url is
			// still null when passed on.
			if(imageUploading) {
				ToastUtil.show(mActivity, "照片正在上传中，请稍等!");
			}else {
				// The publish screen is found by its tag; if it is absent the result is dropped,
				// but this page still closes.
				WeiCPublishFragment fragment = (WeiCPublishFragment) mActivity
						.getSupportFragmentManager().findFragmentByTag(
								"WeiCPublishFragment");
				if (fragment != null) {
					fragment.getPhotoImage(getArguments(), url, tv_ms.getText().toString());
				}
				this.onBackPressed();
			}
		}
	}

	private void uploadImage() {
		// Set before submitting, so a confirm click between submission and the task starting is
		// already refused.
		imageUploading = true;
		BianlichengClientAplication.pool.execute(new Runnable() { 
			@Override
			public void run() {
				imageUploading = true;
				Message msg = handler.obtainMessage();
				FileUploadResponse res = UserService.uploadIcon(photo);
				if (res.isSuccess()) {
					url = res.getUrl();
					msg.what = UPLOAD_SUCCESS;
				} else {
					msg.obj = res.getResultDesc();
					msg.what = 0;
				}
				// The flag is cleared before the message is sent, so confirm can succeed before
				// the success toast appears.
				imageUploading = false; // 标志位置否
				handler.sendMessage(msg);
			}
		});
	}
	
	@Override
	public boolean onBackPressed() {
		goBacks();
		return true;
	}
	/**
	 * 返回
	 */
	public void goBacks() {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		// Pops only when an entry exists; with an empty back stack nothing happens.
		if (count > 0) {
			fm.popBackStack();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on this fragment's root view.
		return true;
	} 
	
	
	
}
