/*
 * Hosts five tabs (message, square, search, home, publish) in one container, keeping a separate
 * stack of fragments for each tab so that every tab remembers its own page history. The radio
 * group picks the visible tab, showFragment pushes a new page onto the current tab's stack, and
 * back() pops it again. Switching is done by hiding and showing fragments rather than replacing
 * them, with onPause and onResume called by hand. When a tab's stack holds only its root page,
 * going back leaves the activity instead.
 */
package com.pelvavia.bianlichengclient.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelvavia.bianlichengclient.Activity.Fragment.LoginFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiCHomeFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiCMessageFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiCPublishFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiCSearchFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity.WeiCSquareFragment;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class WeiCityActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener,HostActivity {

	private static final String TAG = "WeiCityActivity";

	/**
	 * Gives a fragment's own back button the same stack-popping behaviour as the hardware back
	 * key; views without a back_btn are left untouched.
	 */
	public void initiateFragment(View view) {
		ImageView back_btn = (ImageView) view.findViewById(R.id.back_btn);
		if (back_btn != null) {
			back_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	private RadioGroup radioGroup;
	/**
	 * Index of the visible tab, used both as the key into tabFragmentMap and as the child position
	 * in the radio group; starts at 0, so the message tab is shown first.
	 */
	private int currentTab = 0;
	/**
	 * Tab background drawables: keys 0–4 are the normal states and keys 10–14 the active ones, so
	 * tab i uses key i or 10 + i.
	 */
	private static Map<Integer, Integer> tab_gb_map = new HashMap<Integer, Integer>();
	/**
	 * One stack per tab index; the top of each stack is the fragment that tab currently shows, and
	 * the root pushed in onCreate is never popped.
	 */
	private Map<Integer, Stack<Fragment>> tabFragmentMap = new HashMap<Integer, Stack<Fragment>>(
			4);
	private BianlichengClientAplication ctx = BianlichengClientAplication
			.getInstance();
	static {
		tab_gb_map.put(0, R.drawable.tab_menu_wc_message);
		tab_gb_map.put(1, R.drawable.tab_menu_wc_square);
		tab_gb_map.put(2, R.drawable.tab_menu_wc_search);
		tab_gb_map.put(3, R.drawable.tab_menu_wc_home);
		tab_gb_map.put(4, R.drawable.tab_menu_wc_publish);

		tab_gb_map.put(10, R.drawable.tab_menu_wc_message_active);
		tab_gb_map.put(11, R.drawable.tab_menu_wc_square_active);
		tab_gb_map.put(12, R.drawable.tab_menu_wc_search_active);
		tab_gb_map.put(13, R.drawable.tab_menu_wc_home_active);
		tab_gb_map.put(14, R.drawable.tab_menu_wc_publish_active);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wei_city);
		imageLoader = new ImageLoader(this);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio_group);
		radioGroup.setOnCheckedChangeListener(this);

		Stack<Fragment> messageStack = new Stack<Fragment>();
		messageStack.push(new WeiCMessageFragment());
		tabFragmentMap.put(0, messageStack);

		Stack<Fragment> squareStack = new Stack<Fragment>();
		squareStack.push(new WeiCSquareFragment());
		tabFragmentMap.put(1, squareStack);

		Stack<Fragment> searchStack = new Stack<Fragment>();
		searchStack.push(new WeiCSearchFragment());
		tabFragmentMap.put(2, searchStack);

		Stack<Fragment> homeStack = new Stack<Fragment>();
		homeStack.push(new WeiCHomeFragment());
		tabFragmentMap.put(3, homeStack);

		Stack<Fragment> publishStack = new Stack<Fragment>();
		publishStack.push(new WeiCPublishFragment());
		tabFragmentMap.put(4, publishStack);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Only the starting tab's root is added now; the other roots are added the first time
		// their tab is selected.
		ft.add(R.id.tab_content, tabFragmentMap.get(currentTab).peek());
		ft.commit();

	}
	@Override
	public void initLayout() {
	}

	@Override
	public void initListener() {
	}

	@Override
	public void loadMethod() {
	}

	@Override
	public boolean back() {
		// With more than one page on the current tab's stack, this pops the top page and reveals
		// the one beneath it; otherwise it leaves the activity.
		Stack<Fragment> stack = tabFragmentMap.get(currentTab);
		if (stack.size() > 1) {//切出fragment
			FragmentTransaction ft = obtainFragmentTransaction();
			Fragment f = stack.pop();
			ft.remove(f);
			Fragment t = stack.peek();
			// Hiding and showing do not run lifecycle callbacks, so an already added fragment is
			// resumed by hand, and one never added is added now.
			if (!t.isAdded()) {
				ft.add(R.id.tab_content, stack.peek());
			} else {
				t.onResume();
			}
			ft.show(t);
			ft.commit();
		} else {//跳转activity

			// Returns to the activity recorded in the application object, then clears that record
			// before finishing.
			Intent intent = new Intent(this, ctx.getLastActivity());
			
			ctx.setLastActivity(null);
			startActivity(intent);
			finish();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key pops a page only while the current tab has pages above its root.
		if (keyCode == KeyEvent.KEYCODE_BACK && tabFragmentMap.get(currentTab).size() > 1) {
			return back();
		}
		// At a tab's root, the back key opens MainActivity; the key is reported as handled
		// whatever its code.
		super.onKeyDown(keyCode,event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "====weicheng===back");
			Intent intent = new Intent(WeiCityActivity.this, MainActivity.class);
			startActivity(intent);
		}
		return true;

	}

	/**
	 * 两次回退退出程序
	 */
	private static Boolean isExit = false;
	/**
	 * The first call shows a toast and arms the static flag; a second call within 2000 ms finishes
	 * the activity and ends the process.
	 */
	public void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			// 弹出提示
			Toast.makeText(WeiCityActivity.this, "再按一次退出程序",
					Toast.LENGTH_LONG).show();
			/**
			 * 判断是否在2秒内 再按退出按钮， 否则取消退出操作
			 */
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
			// 退出程序
			System.exit(0);
		}
	}
	/** 采用栈的方式展示fragment **/
	public void showFragment(Fragment fragment) {
		// Pushes the new page before hiding the old top, so back() can later pop it and show the
		// previous page again.
		FragmentTransaction ft = obtainFragmentTransaction();
		Fragment lastf = tabFragmentMap.get(currentTab).peek();
		tabFragmentMap.get(currentTab).push(fragment);
		lastf.onPause();
		ft.hide(lastf);
		ft.add(R.id.tab_content, fragment);
		ft.show(fragment);
		ft.commit();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Finds the position of the checked button so the same index can select the fragment stack
		// and the background drawable.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			View view = radioGroup.getChildAt(i);
			if (view.getId() == checkedId) {//选中点击的view shadow效果
				// Example: checking the third button (i = 2) sets the drawable stored under key
				// 12.
				view.setBackgroundResource(tab_gb_map.get(10 + i));
				Fragment fragment;
				// The publish tab (i = 4) shows a new LoginFragment while no one is logged in; it
				// is never pushed onto a stack.
				if(!ctx.isLogin() && i == 4){ 
					loginFragment= new LoginFragment(); 
					fragment = loginFragment;
				}else{
					Log.d(TAG, "i:" + i);
					fragment = tabFragmentMap.get(i).peek(); // show fragment
				}
				FragmentTransaction ft = obtainFragmentTransaction();
				Fragment lastFragment = tabFragmentMap.get(currentTab).peek();

				lastFragment.onPause();
				ft.hide(lastFragment);

				if (fragment.isAdded()) {
					fragment.onResume();
				} else {
					ft.add(R.id.tab_content, fragment, fragment.getClass().getSimpleName());
				}
				ft.show(fragment);
				ft.commit();

				// Resets the previous tab to its normal drawable, which must happen before
				// currentTab is overwritten.
				group.getChildAt(currentTab).setBackgroundResource(
						tab_gb_map.get(currentTab));
				currentTab = i;
				break;
			}
		}
	}

	public FragmentTransaction obtainFragmentTransaction() {
		return getSupportFragmentManager()
				.beginTransaction();
	}

	private ImageLoader imageLoader;
	private LoginFragment loginFragment;
}
