/*
 * Shows either an about screen or a version-update screen, chosen by the "flagcontent" extra. In
 * update mode the button opens a confirm dialog. Confirming builds a download dialog and starts a
 * DownFileThread that reports back through the handler built in loadMethod. That handler moves the
 * progress bar, opens the installer for the finished file, or shows a storage error dialog, and
 * then exits the app. The dowloadDialog and bar fields are set by the confirm click and read by
 * the handler, so the handler must exist before any download starts.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.My;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.Wapi.VersionUpdateResponse;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.DialogUtils;
import com.pelvavia.bianlichengclient.Util.DownFileThread;
import com.pelvavia.bianlichengclient.Util.Messages;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.io.File;

public class AboutWeiCityActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Accepted values of the "flagcontent" extra. Any other value leaves the title untouched and
	 * the update button as the layout defines it.
	 */
	public static final int ABOUT_FRAGMENT = 1;
	public static final int UPDATE_FRAGMENT = 2;
	private static String TAG = "AboutWeiCityFragment";
	private MainActivity hostActivity;
	/**
	 * Holds -1 until initLayout reads the extra. getInt yields 0 for a missing key, which matches
	 * neither mode.
	 */
	private int flagContent = -1;
	private VersionUpdateResponse versionInfo;

	@Override
	public void initLayout() {
		setContentView(R.layout.about_weicity_fragment);
		Bundle bundle = getIntent().getExtras();
		// The caller must supply an extras Bundle containing "flagcontent", as AppSettingFragment
		// does.
		flagContent = bundle.getInt("flagcontent");

		findViewById(R.id.title_btn_exit).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.title_bar_textview);
		Button btnUpdate = (Button) findViewById(R.id.btn_version_update);
		findViewById(R.id.title_btn_function).setVisibility(View.GONE);

		if (flagContent == ABOUT_FRAGMENT) {
			tvTitle.setText("关于橙趣");
			btnUpdate.setVisibility(View.GONE);
		} else if (flagContent == UPDATE_FRAGMENT) {
			tvTitle.setText("版本更新");
			btnUpdate.setVisibility(View.VISIBLE);
			// Update mode also needs a parcelable "versionInfo" extra. Its version string becomes
			// the button label, and the same object later feeds updateClient.
			versionInfo = bundle.getParcelable("versionInfo");
			btnUpdate.setText(versionInfo.version);
			btnUpdate.setOnClickListener(this);
		}

	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {

		// Receives the messages posted by the DownFileThread started in updateClient. It calls the
		// base handler first, then dispatches on msg.what.
		handler = new AppBaseHandler(hostActivity) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Messages.MSG_UPDATE_PROGRESS_BAR:
					int download = msg.arg1;
					// arg1 is applied directly as the progress value. bar is assigned only when
					// the download dialog is built, just before the thread starts.
					bar.setProgress(download);
					break;
				case Messages.MESSAGE_DOWNLOAD_END:
					File file = (File) msg.obj;

					// The download dialog is dismissed whether or not a file came back. The
					// installer is launched only for a non-null file.
					dowloadDialog.dismiss();
					if (file != null) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("android.intent.action.VIEW");
						// The package-archive MIME type sends this VIEW intent to the system
						// installer. The application-wide exit runs right after the installer
						// starts.
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						startActivity(intent);
						BianlichengClientAplication.getInstance().exit();
					}

					break;
				// Storage is full: show a one-button notice whose button closes the notice and
				// exits the whole application.
				case Messages.MSG_SD_MEMORY_NOTENOUGH:
					final Dialog dialog = DialogUtils.createDialog(
							AboutWeiCityActivity.this, DialogUtils.DIALOG_ONEBUTTON);
					TextView dialogContent = (TextView) dialog
							.findViewById(R.id.text_popwindows_content);
					dialogContent.setText("您的内存卡空间不足，先清理下再来升级吧！");
					View button_pop_onebutton_left = dialog
							.findViewById(R.id.button_pop_onebutton_left);
					button_pop_onebutton_left
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									BianlichengClientAplication.getInstance()
											.exit();
								}
							});
					dowloadDialog.dismiss();
					break;
				// Same flow as the storage-full case, but for an unmounted card.
				case Messages.MSG_SDCARD_NOTMOUNT:
					final Dialog dialog1 = DialogUtils.createDialog(
							AboutWeiCityActivity.this, DialogUtils.DIALOG_ONEBUTTON);
					dialogContent = (TextView) dialog1
							.findViewById(R.id.text_popwindows_content);
					dialogContent.setText("您的内存卡未挂载，不能保存下载的文件。");
					button_pop_onebutton_left = dialog1
							.findViewById(R.id.button_pop_onebutton_left);
					button_pop_onebutton_left
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog1.dismiss();
									BianlichengClientAplication.getInstance()
											.exit();
								}
							});
					dowloadDialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This listener is registered only in update mode, so versionInfo is set whenever this
		// branch runs.
		case R.id.btn_version_update:
			updateClient(versionInfo);
			break;
		case R.id.title_btn_exit:
			onBackPressed();
		default:
			break;
		}
	}

	/**
	 * Reads the download URL and description from the response and builds a two-button confirm
	 * dialog. Cancel only closes it. Confirm builds the download dialog and starts the download
	 * thread wired to this activity's handler.
	 */
	public void updateClient(VersionUpdateResponse versionInfo) {

		final String url = versionInfo.download;
		Log.d(TAG, "downLoad==url==" + url);
		final String description = versionInfo.description;

		final Dialog dialog = DialogUtils.createDialog(this, DialogUtils.DIALOG_TWOBUTTON);
		dialog.setCanceledOnTouchOutside(false);

		Button submit = (Button) dialog.findViewById(R.id.btn_ok);
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);

		submit.setText("确认升级");
		cancel.setText("取消升级");

		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView content = (TextView) dialog.findViewById(R.id.tv_content);

		title.setText("版本升级");
		// The description is rendered as HTML with a trailing line break. A null description
		// concatenates to the text "null".
		content.setText(Html.fromHtml(description + "<br>"));
		content.setVisibility(View.VISIBLE);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Kept in a field so the handler can dismiss it when the download ends or fails.
				dowloadDialog = DialogUtils.createDialog(
						AboutWeiCityActivity.this, -1, DialogUtils.DIALOG_DOWNLOAD,
						"下载进度", Html.fromHtml("正在下载,请稍候......"), null,
						-1, null, -1);
				bar = (ProgressBar) dowloadDialog
						.findViewById(R.id.progressBar_download);
				Button btnDouwloadBg = (Button) dowloadDialog
						.findViewById(R.id.btn_download_bg);
				// Hides the dialog without stopping the thread. Later progress messages still
				// update bar, and the end message still dismisses the hidden dialog.
				btnDouwloadBg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dowloadDialog.dismiss();
						ToastUtil.show(AboutWeiCityActivity.this,
								"已经在后台下载了，请稍候……");
					}
				});

				new DownFileThread(AboutWeiCityActivity.this, handler, url)
						.start();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Both fields stay null until the first confirmed download.
	 */
	public Dialog dowloadDialog = null;
	public ProgressBar bar;

}
