/*
 * Acts as a launch screen that shows the installed version name and then moves straight on to
 * MainActivity. onCreate reads versionName from the package manager, formats it into the label,
 * and posts an empty message that opens MainActivity and finishes this activity.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

public class GuideActivity extends BaseActivity {

	private final static String TAG = GuideActivity.class.getSimpleName();
	
	private Context mContext;
	private Activity activity;
	public  static String version;     /**当前版本号*/

	private ProgressBar bar;
	private TextView textView;
	private RelativeLayout loading;
	private Dialog progressDialog = null;
	private int type;
	private String description;
	private String newVersion;
	private String updateUrl;
	private final static int REQUEST_VERSION = 1;
	private final static int REQUEST_VERSION1 = 2;
	
	/**
	 * The message contents are ignored, so any message sent here opens MainActivity and closes
	 * this screen.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			startActivity(new Intent(GuideActivity.this, MainActivity.class));
			GuideActivity.this.finish();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		init();//加载资源
	}


	private void init()
	{
		mContext = GuideActivity.this;
		activity = GuideActivity.this;
		loading = (RelativeLayout)findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		TextView textview = (TextView)findViewById(R.id.textview_version);
		/********获取当前版本号********/
		type = REQUEST_VERSION1;
		
		try {
			// The version is stored in a static field, so other classes can read it after this
			// screen has run.
			version = getPackageManager().getPackageInfo("com.pelvavia.bianlichengclient", PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		Log.i(TAG, "version is:" + version);
		String strVersion = version;
		
		// Two or more dots get a "V" prefix, so "1.2.3" becomes "V1.2.3", while "1.2" or "1"
		// becomes "Version 1.2" or "Version 1".
		if (strVersion.indexOf(".") !=strVersion.lastIndexOf(".")) {
			strVersion = "V"+strVersion.substring(0, strVersion.lastIndexOf("."))+"."+strVersion.substring(strVersion.lastIndexOf(".")+1);
		}
		else {
			strVersion="Version "+version;
		}
		textview.setText(strVersion);
		// A zero delay still queues the message, so navigation runs only after onCreate has
		// returned.
		myHandler.sendEmptyMessageDelayed(0, 0);
		
	}

	/**
	 * All setup happens in init, called from onCreate, so the base-class hooks are left empty.
	 */
	@Override
	public void initLayout() {
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void loadMethod() {
		
	}

}
