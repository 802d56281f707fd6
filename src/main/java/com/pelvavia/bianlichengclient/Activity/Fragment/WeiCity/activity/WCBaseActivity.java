/*
 * Shared base for these activities: it holds the handler, title bar holder and image loader that
 * subclasses assign or use, and creates an image loader on first request when none was set.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.support.v4.app.FragmentActivity;

import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Bean.TitleBarHolder;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

public abstract class WCBaseActivity extends FragmentActivity {

	protected AppBaseHandler handler;

	protected TitleBarHolder titleBarHolder = new TitleBarHolder();

	protected int dp1;

	protected ImageLoader imageLoader;

	/**
	 * Returns the loader a subclass assigned, or builds one for this activity once and keeps it.
	 */
	public ImageLoader getImageLoader() {
		if (this.imageLoader == null) {
			this.imageLoader = BianlichengClientAplication
					.getImageLoader(WCBaseActivity.this);
		}
		return this.imageLoader;
	}

}
