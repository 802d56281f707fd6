/*
 * Caches the title bar's three buttons and two text views so screens can reach them without
 * repeated lookups. Every field starts null, so one of the from overloads must run before any
 * getter. Setters let a caller swap in another widget after lookup.
 */
package com.pelvavia.bianlichengclient.Bean;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

public class TitleBarHolder {
	private Button title_btn_exit;
	private Button title_btn_page_close;
	private Button title_btn_function;

	private TextView title_bar_textview;
	private TextView title_textview_user;

	/**
	 * Leaves every widget null until from is called.
	 */
	public TitleBarHolder() {
	}

	public void from(View view) {
		// Searches only this view's subtree. findViewById returns null for an id that is not
		// there, and the cast throws ClassCastException if the found view has another type.
		this.title_btn_exit = (Button) view.findViewById(R.id.title_btn_exit);
		this.title_btn_page_close = (Button) view
				.findViewById(R.id.title_btn_page_close);
		this.title_btn_function = (Button) view
				.findViewById(R.id.title_btn_function);
		this.title_bar_textview = (TextView) view
				.findViewById(R.id.title_bar_textview);
		this.title_textview_user = (TextView) view
				.findViewById(R.id.title_textview_user);

	}

	/**
	 * 初始化标题的组件
	 * 
	 * @param activity
	 *            ：包含标题的Activity
	 */
	public void from(Activity activity) {
		// Same five lookups against the activity's content view, so this only works after
		// setContentView has attached a layout that holds these ids.
		this.title_btn_exit = (Button) activity.findViewById(R.id.title_btn_exit);
		this.title_btn_page_close = (Button) activity
				.findViewById(R.id.title_btn_page_close);
		this.title_btn_function = (Button) activity
				.findViewById(R.id.title_btn_function);
		this.title_bar_textview = (TextView) activity
				.findViewById(R.id.title_bar_textview);
		this.title_textview_user = (TextView) activity
				.findViewById(R.id.title_textview_user);

	}
	public Button getTitle_btn_exit() {
		return title_btn_exit;
	}
	public void setTitle_btn_exit(Button title_btn_exit) {
		this.title_btn_exit = title_btn_exit;
	}
	public Button getTitle_btn_page_close() {
		return title_btn_page_close;
	}
	public void setTitle_btn_page_close(Button title_btn_page_close) {
		this.title_btn_page_close = title_btn_page_close;
	}
	public Button getTitle_btn_function() {
		return title_btn_function;
	}
	public void setTitle_btn_function(Button title_btn_function) {
		this.title_btn_function = title_btn_function;
	}
	public TextView getTitle_bar_textview() {
		return title_bar_textview;
	}
	public void setTitle_bar_textview(TextView title_bar_textview) {
		this.title_bar_textview = title_bar_textview;
	}
	public TextView getTitle_textview_user() {
		return title_textview_user;
	}
	public void setTitle_textview_user(TextView title_textview_user) {
		this.title_textview_user = title_textview_user;
	}
}
