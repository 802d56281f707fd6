package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the com.handmark.pulltorefresh library under the app's own name.
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
