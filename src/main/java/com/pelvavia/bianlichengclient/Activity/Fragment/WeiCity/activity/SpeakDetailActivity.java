/*
 * Shows one post's text and four tabs (browse, forward, comment, like) whose counts come from
 * intent extras. Each tab view carries two keys: its view id, which setTabActive uses to colour
 * the tabs through tv_tabs, and its tag index 0 to 3, which showTabContent uses to pick a fragment
 * from fMap. onCreate builds the four fragments from the same "ID" extra and adds the browse
 * fragment; after that, tab clicks hide the current fragment and show, or add on first use, the
 * chosen one.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.BrowseListFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.CommentListFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.ForwardListFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.ZanListFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.HashMap;
import java.util.Map;

public class SpeakDetailActivity extends WCBaseActivity implements
		View.OnClickListener {

	private static final String TAG = "SpeakDetailActivity";

	private static final int DATA_QUERY_SUCCESS = 1;

	private TextView tv_btn_browse;
	private TextView tv_btn_forward;
	private TextView tv_btn_comment;
	private TextView tv_btn_zan;

	private String id;
	private String browse;
	private String forward;
	private String comment;
	private String zan;
	private String content;

	private int dp1;
	private Holder holder;
	private TextView tv_content;

	private Map<Integer, Fragment> fMap = new HashMap<Integer, Fragment>(4);
	private Map<Integer, TextView> tv_tabs = new HashMap<Integer, TextView>(4);

	/**
	 * Index into fMap of the fragment now shown; starts at 0, matching the browse fragment added
	 * in onCreate.
	 */
	private Integer current = 0;

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Integer idx = (Integer) v.getTag();
			int id = v.getId();
			setTabActive(id);
			showTabContent(idx);
		}
	};
	private Integer lastIdx = null;

	public void setTabActive(Integer id) {

		for (Map.Entry<Integer, TextView> entry : tv_tabs.entrySet()) {
			TextView tv = entry.getValue();
			if (id.equals(entry.getKey())) {
				tv.setTextColor(getResources().getColor(R.color.text_red));
			} else {
				tv.setTextColor(getResources().getColor(R.color.default_text_color));
			}
		}

	}

	/**
	 * lastIdx takes the previous current, which is never null here because current starts at 0.
	 * The previous fragment is hidden and the chosen one shown in a single transaction, and their
	 * onPause and onResume are called directly alongside.
	 */
	public void showTabContent(Integer idx) {
		lastIdx = current;
		current = idx;
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (lastIdx != null) {
			Fragment lastFragment = fMap.get(lastIdx);
			ft.hide(lastFragment);
			lastFragment.onPause();
		}

		Fragment fragment = fMap.get(current);
		// A fragment not yet added to R.id.fl_content is added the first time its tab is picked;
		// later picks only show it again.
		if (fragment.isAdded()) {
			fragment.onResume();
			ft.show(fragment);
		} else {
			ft.add(R.id.fl_content, fragment);
		}
		ft.commit();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speak_detail);

		tv_btn_browse = (TextView) findViewById(R.id.tv_btn_browse);
		tv_btn_browse.setOnClickListener(tabClickListener);
		tv_btn_browse.setTag(0);

		tv_btn_forward = (TextView) findViewById(R.id.tv_btn_forward);
		tv_btn_forward.setOnClickListener(tabClickListener);
		tv_btn_forward.setTag(1);

		tv_btn_comment = (TextView) findViewById(R.id.tv_btn_comment);
		tv_btn_comment.setOnClickListener(tabClickListener);
		tv_btn_comment.setTag(2);

		tv_btn_zan = (TextView) findViewById(R.id.tv_btn_zan);
		tv_btn_zan.setOnClickListener(tabClickListener);
		tv_btn_zan.setTag(3);

		tv_content = (TextView) findViewById(R.id.tv_content);

		titleBarHolder.from(this);

		titleBarHolder.getTitle_bar_textview().setText("说说");
		titleBarHolder.getTitle_btn_exit().setOnClickListener(this);

		this.imageLoader = BianlichengClientAplication
				.getImageLoader(SpeakDetailActivity.this);

		this.dp1 = Utils.dip2px(this, 1.0F);

		this.holder = new Holder();

		this.id = getIntent().getStringExtra("ID");
		this.content = getIntent().getStringExtra("content");

		tv_content.setText(content);

		this.browse = getIntent().getStringExtra("browse");

		// A missing extra is concatenated as the text "null".
		tv_btn_browse.setText(this.browse + "人浏览");

		this.forward = getIntent().getStringExtra("forward");

		tv_btn_forward.setText("转载" + this.forward);

		this.comment = getIntent().getStringExtra("comment");

		tv_btn_comment.setText("评论" + this.comment);

		this.zan = getIntent().getStringExtra("zan");

		tv_btn_zan.setText("赞" + this.zan);

		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					break;
				}

				super.handleMessage(msg);
			}
		};

		// All four fragments are created up front with the same post id and kept in fMap for the
		// life of the activity.
		fMap.put(0, BrowseListFragment.getInstance(this.id));
		fMap.put(1, ForwardListFragment.getInstance(this.id));
		fMap.put(2, CommentListFragment.getInstance(this.id));
		fMap.put(3, ZanListFragment.getInstance(this.id));

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.fl_content, fMap.get(current));
		ft.commit();

		this.tv_tabs.put(tv_btn_browse.getId(), tv_btn_browse);
		this.tv_tabs.put(tv_btn_forward.getId(), tv_btn_forward);
		this.tv_tabs.put(tv_btn_comment.getId(), tv_btn_comment);
		this.tv_tabs.put(tv_btn_zan.getId(), tv_btn_zan);

		// Runs after tv_tabs is filled, since setTabActive can only colour tabs already in that
		// map.
		setTabActive(R.id.tv_btn_browse);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_btn_exit:
			finish();
			return;
		}
	}

	private class Holder {

	}
}
