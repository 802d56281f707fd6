/*
 * Message center with two tabs, a message list and a contact list, shown in a ViewPager. The tab
 * labels and the pager stay in step both ways: a tab click restyles both labels and moves the
 * pager, and a swipe restyles them through onPageSelected. A header button opens a type menu, and
 * the chosen type reloads the message list fragment at index 0. switchContent lets callers replace
 * a fragment inside a given container.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.Fragment.ContactListFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.MessageListFragment;
import com.pelvavia.bianlichengclient.Activity.View.MessageTypeSelView;
import com.pelvavia.bianlichengclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
@SuppressLint("NewApi")
public class MessageActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * Index 0 holds the message list and index 1 the contact list; the tab handlers and the menu's
	 * cast to MessageListFragment rely on this order.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>(2);
	private TextView tv_tab_msg;
	private TextView tv_tab_contacts;
	private MessageTypeSelView messageTypeSelView;
	private ImageView iv_head_msg_btn;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_message);
		((Button) findViewById(R.id.title_btn_exit)).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tv_tab_msg = (TextView) findViewById(R.id.tv_tab_msg);
		tv_tab_msg.setOnClickListener(this);
		tv_tab_contacts = (TextView) findViewById(R.id.tv_tab_contacts);
		tv_tab_contacts.setOnClickListener(this);
		iv_head_msg_btn = (ImageView) findViewById(R.id.iv_head_msg_btn);
		iv_head_msg_btn.setOnClickListener(this);
		
		fragments.add(new MessageListFragment());
		fragments.add(new ContactListFragment());
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The fragment manager may hand back a restored fragment instead of the one from
				// getItem, so the list entry is replaced with the instance actually shown, which
				// the menu listener later casts and calls.
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				fragments.set(position, fragment);
				return fragment;
			}
			
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onPageSelected(int position) {
				// Position 0 makes the message tab active and 1 the contacts tab; any other
				// position leaves the styles as they are.
				if (position == 0) {
					tv_tab_msg.setTextAppearance(MessageActivity.this,R.style.btn_group_left_active);
					tv_tab_msg.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_left_active));
					tv_tab_contacts.setTextAppearance(MessageActivity.this,R.style.btn_group_right);
					tv_tab_contacts.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_right));
				}else if (position == 1) {
					tv_tab_msg.setTextAppearance(MessageActivity.this,R.style.btn_group_left);
					tv_tab_msg.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_left));
					tv_tab_contacts.setTextAppearance(MessageActivity.this,R.style.btn_group_right_active);
					tv_tab_contacts.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_right_active));
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_exit:
				finish();
				break;
			case R.id.tv_tab_msg:
				// Same styling as onPageSelected applies for page 0, set at once before the pager
				// moves.
				tv_tab_msg.setTextAppearance(this,R.style.btn_group_left_active);
				tv_tab_msg.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_left_active));
				tv_tab_contacts.setTextAppearance(this,R.style.btn_group_right);
				tv_tab_contacts.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_right));
				viewPager.setCurrentItem(0);
				break;
			case R.id.tv_tab_contacts:
				tv_tab_msg.setTextAppearance(this,R.style.btn_group_left);
				tv_tab_msg.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_left));
				tv_tab_contacts.setTextAppearance(this,R.style.btn_group_right_active);
				tv_tab_contacts.setBackground(getResources().getDrawable(R.drawable.shape_button_group_2_right_active));
				viewPager.setCurrentItem(1);
				break;
			case R.id.iv_head_msg_btn:
				// 改变消息分类
				if (messageTypeSelView == null) {
					messageTypeSelView = new MessageTypeSelView(this);
					messageTypeSelView.setOnMenuClickListener(new View.OnClickListener() {
						
						/**
						 * 刷新最新的消息
						 */
						
						@Override
						public void onClick(View v) {
							MessageListFragment messageListFragment = (MessageListFragment)fragments.get(0);
							// The menu item's tag holds the message type string passed to the list
							// fragment's query.
							messageListFragment.queryData((String)v.getTag());
							messageTypeSelView.dismiss();
						}
					});
				}
				messageTypeSelView.show(v);
				break;
		}
	}

	@Override
	public void switchContent(Fragment fragment, Boolean isBack, int containerId) {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Log.d("simplename", "得到的class name  "+fragment.getClass().getSimpleName());
		// The fragment is tagged with its class simple name, so it can be found by that name
		// later.
		ft.replace(containerId, fragment, fragment.getClass().getSimpleName());
		// It goes on the back stack only when isBack is true, so Back then returns to the previous
		// fragment.
		if (isBack)
			ft.addToBackStack(null);
		// commitAllowingStateLoss does not throw when state has already been saved, but the change
		// can then be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {

	}

}
