/*
 * Splash screen that shows the installed version name and asks the server in the background
 * whether a newer client exists. The worker thread reports back through a handler on the main
 * thread, which either opens MainActivity or shows an upgrade dialog. Confirming the upgrade
 * starts DownFileThread, which posts progress, storage-error and completion messages to the same
 * handler. On completion the downloaded file is passed to the package installer and the
 * application exits.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.VersionUpdateRequest;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.VersionUpdateResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.DownFileThread;
import com.pelvavia.bianlichengclient.Util.Messages;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.io.File;

public class WelcomeActivity extends Activity {

	protected String TAG = "WelcomeActivity";
	private AppBaseHandler handler;

	/** 版本升级更新 */
	private final int MSG_UPDATE_SUCCESS = 1;
	private final int MSG_LOGO_ONTO = 2;
	private final int MSG_INTERPET_RUN = 3;

	/** 版本号 */
	public static String version;
	public static String source = "";
	
	private Intent intent;
	private ProgressBar bar;
	
	/**
	 * 记录页面加载的次数
	 */
	public static int RE_CIShu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		intent = new Intent();
		// All UI changes from the version query and the download thread arrive through this
		// handler.
		handler = new AppBaseHandler(this) {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A null or unsuccessful response counts as "already the latest version" and
				// continues to the main page.
				case MSG_UPDATE_SUCCESS:
					VersionUpdateResponse res = (VersionUpdateResponse) msg.obj;
					if (res != null && res.isSuccess()) {
						updateClient(res);
					} else {
						ToastUtil.show(WelcomeActivity.this, "当前为最新版本");
						gotoMain();
					}

					break;
				case MSG_LOGO_ONTO:
					gotoMain();
					break;
				// arg1 carries the download progress; bar exists only after the user has confirmed
				// the upgrade.
				case Messages.MSG_UPDATE_PROGRESS_BAR:{
					int download = msg.arg1;
					bar.setProgress(download);
				}
					break;
				// Storage errors end the whole application from the dialog button, as the download
				// cannot be saved.
				case Messages.MSG_SD_MEMORY_NOTENOUGH:{
					final Dialog noSpaceDialog =DialogUtils.createDialog(WelcomeActivity.this, DialogUtils.DIALOG_ONEBUTTON);
					TextView content=(TextView)noSpaceDialog.findViewById(R.id.text_popwindows_content);
					content.setText("您的内存卡空间不足，先清理下再来升级吧！");
					noSpaceDialog.findViewById(R.id.button_pop_onebutton_left).setOnClickListener(new View.OnClickListener() {  //退出
						
						@Override
						public void onClick(View v) {
							noSpaceDialog.dismiss();
							BianlichengClientAplication.getInstance().exit();
						}
					});
					progressDialog.dismiss();
				}
					break;
				case Messages.MSG_SDCARD_NOTMOUNT:{
					final Dialog noCardDialog =DialogUtils.createDialog(WelcomeActivity.this, DialogUtils.DIALOG_ONEBUTTON);
					TextView content=(TextView)noCardDialog.findViewById(R.id.text_popwindows_content);
					content.setText("您的内存卡未挂载，不能保存下载的文件。");
					noCardDialog.findViewById(R.id.button_pop_onebutton_left).setOnClickListener(new View.OnClickListener() {  //退出
						
						@Override
						public void onClick(View v) {
							noCardDialog.dismiss();
							BianlichengClientAplication.getInstance().exit();
						}
					});
					progressDialog.dismiss();
				}
					break;
				// When a file arrives, it is opened with the APK MIME type, so the system
				// installer handles it, and then the app exits.
				case Messages.MESSAGE_DOWNLOAD_END:{
					File file =(File) msg.obj;
					progressDialog.dismiss();
					if(file!=null){
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						startActivity(intent);
						BianlichengClientAplication.getInstance().exit();
					}
				}
					break;

				default:
					break;
				}
			};
		};
		initView();
		RE_CIShu = 0;
	}

	/**
	 * 显示版本更新提醒框
	 * 
	 * @param versionInfo
	 *            版本更新信息
	 * */
	public void updateClient(VersionUpdateResponse versionInfo) {
		// Builds a two-button dialog from the response's download URL and description; cancelling
		// goes straight to the main page.
		final String url = versionInfo.download;
		Log.d(TAG, "downLoad==url==" + url);
		final String description = versionInfo.description;
		final Dialog dialog = DialogUtils
				.createDialog(WelcomeActivity.this, DialogUtils.DIALOG_TWOBUTTON);
		dialog.setCanceledOnTouchOutside(false);
		Button submit = (Button) dialog.findViewById(R.id.btn_ok);
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		submit.setText("确认升级");
		cancel.setText("取消升级");
		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView content = (TextView) dialog.findViewById(R.id.tv_content);
		title.setText("版本升级");
		// The description is rendered as HTML, with a trailing line break added.
		content.setText(Html.fromHtml(description + "<br>"));
		content.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				gotoMain();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The progress dialog and bar are created here, before the download starts,
				// because the handler's download cases use them.
				progressDialog=DialogUtils.createDialog(WelcomeActivity.this,-1,DialogUtils.DIALOG_DOWNLOAD, "下载进度",Html.fromHtml("正在下载,请稍候......"), null,-1,null,-1);
				bar=(ProgressBar) progressDialog.findViewById(R.id.progressBar_download);
				// The background button only hides the dialog, while the thread keeps downloading
				// and posting messages.
				Button btnDouwloadBg=(Button)progressDialog.findViewById(R.id.btn_download_bg);
				btnDouwloadBg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						progressDialog.dismiss();
						ToastUtil.show(WelcomeActivity.this, "已经在后台下载了，请稍候……");
					}
				});
				new DownFileThread(WelcomeActivity.this,handler,url).start();
				dialog.dismiss();
			}
		});

	}

	private Dialog progressDialog = null;  //加载等待框
	/**
	 * 初始化
	 */
	private void initView() {
		try {
			// Reads versionName for this package; if lookup fails, version keeps its previous
			// static value.
			PackageInfo packageInfo = getPackageManager().getPackageInfo("com.pelvavia.bianlichengclient", PackageManager.GET_ACTIVITIES);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView textView = (TextView) findViewById(R.id.textview_version);
       
		String txtVersion=version;
		// Example: "1.2" has one dot and shows "Version 1.2"; "1.2.3" is rebuilt around its last
		// dot and shows "Version1.2.3".
		if(version.indexOf(".")==version.lastIndexOf("."))
			txtVersion="Version "+version;
		else
			txtVersion="Version"+version.substring(0, version.lastIndexOf("."))+"."+version.substring(version.lastIndexOf(".")+1);
		textView.setText(txtVersion);
		// 请求是否升级
		queryVersionUpdate(version);
	}

	/**
	 * 查询是否要升级版本
	 * 
	 * @param version
	 */
	private void queryVersionUpdate(final String version) {
		// Runs the network query on the shared pool so the main thread is not blocked. A null
		// response skips the dialog and goes to the main page.
		BianlichengClientAplication.pool.execute(new Runnable() {

			@Override
			public void run() {
				VersionUpdateRequest req = new VersionUpdateRequest();
				req.setVersion(version);
				VersionUpdateResponse res = UserService
						.queryVersionUpdate(version);
				Message msg = Message.obtain();
				if (res != null) {
					msg.what = MSG_UPDATE_SUCCESS;
					msg.obj = res;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(MSG_LOGO_ONTO);
				}
			}
		});

	}

	/**
	 * 进入main主页
	 */
	@SuppressLint("NewApi")
	private void gotoMain() {
		// Finishing removes the splash screen from the back stack once MainActivity starts.
		Log.d(TAG, "======gotoMain-====");
		Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(intent);
		BianlichengClientAplication.getInstance().setUsedCount(BianlichengClientAplication.getInstance().getUsedCount());
		finish();
	}


}
