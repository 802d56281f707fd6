/*
 * Forwards adapter and group-indicator calls to the ExpandableListView inside the library's
 * pull-to-refresh container, and adapts the library's generic refresh callback to a parameterless
 * one.
 */
package com.pelvavia.bianlichengclient.Activity.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The pull-to-refresh expandable list of the com.handmark.pulltorefresh library, with the adapter,
 * group indicator and a no-argument refresh callback reachable on the view itself.
 */
public class PullToRefreshExpandableListView extends com.handmark.pulltorefresh.library.PullToRefreshExpandableListView {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ExpandableListAdapter adapter) {
		// getRefreshableView returns the inner ExpandableListView that the library wraps.
		getRefreshableView().setAdapter(adapter);
	}

	public void setGroupIndicator(Drawable groupIndicator) {
		getRefreshableView().setGroupIndicator(groupIndicator);
	}

	/**
	 * This overloads the library's setOnRefreshListener by parameter type. It wraps the
	 * parameterless listener and registers the wrapper through the library's own method, dropping
	 * the refreshView argument.
	 */
	public void setOnRefreshListener(final OnRefreshListener listener) {
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				listener.onRefresh();
			}
		});
	}

	/**
	 * Callers implement this nested type, rather than the library's generic one, to reach the
	 * overload above.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}
}
