/*
 * Chat settings screen offering three clearing actions, each confirmed first through a bottom
 * popup whose single visible button runs the action. Clearing the message list and clearing all
 * chat data both post to the clearMsg API URL built by AppConfig, told apart by msgType. Clearing
 * the cache works only on the device, deleting files in the app cache directory. A back button in
 * the title bar leaves the screen.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.View.CallTelPopupWindow;
import com.pelvavia.bianlichengclient.AppConfig;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
* 聊天设置页面
*/
public class ChatSettingActivity extends  BaseActivity  implements View.OnClickListener{

	private static String TAG = "ChatSettingFragment";
	private Context context;
	private Dialog dialog;
	private CallTelPopupWindow clearPopupWindow;
	
	private int flag;
	private TextView tv01;
	
	@Override
	public void initLayout() {
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.chat_setting_fragment);
		
		// The right-hand function button is hidden, so only the back button is active in the title
		// bar.
		findViewById(R.id.title_btn_function).setVisibility(View.GONE);
		findViewById(R.id.title_btn_exit).setOnClickListener(this);
		((TextView)findViewById(R.id.title_bar_textview)).setText("聊天设置");
		
		findViewById(R.id.tv_clear_message_list).setOnClickListener(this);
		findViewById(R.id.tv_clear_chat_all).setOnClickListener(this);
		findViewById(R.id.tv_clear_cache).setOnClickListener(this);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_clear_message_list://清空消息列表
			// A new popup is built on every tap and stored in clearPopupWindow, and the inner
			// listener reads that field when clicked, so it dismisses the most recently created
			// popup. Only the tv_from_album button is handled, and any other view in the popup
			// falls through the switch and does nothing.
			clearPopupWindow = new CallTelPopupWindow(this,new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					//清空消息列表
					case R.id.tv_from_album:
						clearPopupWindow.dismiss();
						clearMsg("1");
						
						break;
					}
				}
			});
			// The popup's other row is hidden and the remaining one is relabeled, so it reads as a
			// single confirm button anchored at the bottom centre of ll_chat_setting.
			clearPopupWindow.getTv_take_photo().setVisibility(View.GONE);
			clearPopupWindow.getTv_from_album().setText("清空消息列表");
			clearPopupWindow.showAtLocation((View) findViewById(R.id.ll_chat_setting),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
		break;
		case R.id.tv_clear_chat_all://清空所有聊天数据
			clearPopupWindow = new CallTelPopupWindow(this,new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					//清空所有聊天数据
					case R.id.tv_from_album:
						clearPopupWindow.dismiss();
						clearMsg("2");
						break;
					}
				}
			});
			clearPopupWindow.getTv_take_photo().setVisibility(View.GONE);
			clearPopupWindow.getTv_from_album().setText("清空所有聊天数据");
			clearPopupWindow.showAtLocation((View) findViewById(R.id.ll_chat_setting),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
		break;
		case R.id.tv_clear_cache://清空缓存数据
			clearPopupWindow = new CallTelPopupWindow(this,new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					//清空缓存数据
					case R.id.tv_from_album:
						clearPopupWindow.dismiss();
						// Only the local cache directory is touched, and no server request is made
						// for this option.
						deleteFilesByDirectory(ChatSettingActivity.this.getCacheDir());
						break;
					}
				}
			});
			clearPopupWindow.getTv_take_photo().setVisibility(View.GONE);
			clearPopupWindow.getTv_from_album().setText("清空缓存数据");
			clearPopupWindow.showAtLocation((View) findViewById(R.id.ll_chat_setting),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0 , 0);
		break;
		case R.id.title_btn_exit:
			onBackPressed();
			break;
			default:
				break;
		}
		
	}
	
	/**
	* @param msgType 1:清空消息列表;2:清空所有聊天数据
	*/
	private void clearMsg(String msgType){
		// msgType goes to the server as the string "1" or "2". Success only logs the body and
		// shows a toast. A failure also shows a toast to the user.
		String url = AppConfig.APIUrl("user", "clearMsg");
		AjaxParams params = new AjaxParams();
		// userId comes from the application's static getter, and msgType selects which kind of
		// data the server clears.
		params.put("userId",BianlichengClientAplication.getUserId_2());
		params.put("msgType",msgType);
		
		new FinalHttp().post(url, params,new AjaxCallBack<Object>() {
			
			@Override
             public void onSuccess(Object t) {
                 super.onSuccess(t);
                 Log.d(TAG, "-清空---t=="+t);
                 ToastUtil.show(ChatSettingActivity.this, "清空成功！");
             }

             @Override
             public void onFailure(Throwable t, int errorNo, String strMsg) {
                 super.onFailure(t, errorNo, strMsg);
                 ToastUtil.show(ChatSettingActivity.this, "清空失败！");
             }
		});
	}
	
	 private void deleteFilesByDirectory(File directory) { 
		 // Only direct children are deleted: File.delete cannot remove a subdirectory that still
		 // holds files, and each delete result is ignored.
		 if (directory != null && directory.exists() && directory.isDirectory()) { 
			 for (File item : directory.listFiles()) { 
			 item.delete(); 
		 }
	  }
		// The toast is shown whether or not the directory existed or any file was actually
		// removed.
		ToastUtil.show(this, "已成功清除缓存");
	}
}
