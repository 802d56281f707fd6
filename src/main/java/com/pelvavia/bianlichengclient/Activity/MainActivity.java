package com.pelvavia.bianlichengclient.Activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.pelvavia.bianlichengclient.Activity.Fragment.CartPageFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.DiscoverPageFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.LoginFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.MainPageFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.My.UserCenterFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.QuickLoginFragment;
import com.pelvavia.bianlichengclient.Activity.Fragment.WeiCityPageFragment;
import com.pelvavia.bianlichengclient.Bean.Wapi.GetMessageResponse;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Const;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Service.UserService;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * The main screen: five tabs (home, discover, cart, WeiCity, my), each with a stack of pages in
 * tab_content. The cart, WeiCity and my tabs show the login page until the user logs in; the
 * WeiCity tab opens the WeiCity screen.
 */
public class MainActivity extends BaseActivity implements HostActivity {

	private static final int TAB_WEICITY = 3;

	public RadioButton rbMain;
	private RadioGroup radioGroup;
	private LoginFragment loginFragment;
	private int currentTab = 0;
	private final Map<Integer, Stack<Fragment>> tabFragmentMap = new HashMap<Integer, Stack<Fragment>>(5);
	private final BianlichengClientAplication ctx = BianlichengClientAplication.getInstance();

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_main);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio_group);
		rbMain = (RadioButton) findViewById(R.id.rb_main);
		Fragment[] tabs = { new MainPageFragment(), new DiscoverPageFragment(), new CartPageFragment(),
				new WeiCityPageFragment(), new UserCenterFragment() };
		for (int i = 0; i < tabs.length; i++) {
			Stack<Fragment> stack = new Stack<Fragment>();
			stack.push(tabs[i]);
			tabFragmentMap.put(i, stack);
		}
		Fragment home = tabFragmentMap.get(currentTab).peek();
		FragmentTransaction ft = obtainFragmentTransaction();
		ft.add(R.id.tab_content, home, home.getClass().getSimpleName());
		ft.commit();
	}

	@Override
	public void initListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					if (radioGroup.getChildAt(i).getId() == checkedId) {
						selectTab(i);
						break;
					}
				}
			}
		});
	}

	/** The start takes one fix, as the city picker does, for the distances and the nearby lists. */
	@Override
	public void loadMethod() {
		final LocationManagerProxy location = LocationManagerProxy.getInstance(this);
		location.requestLocationUpdates("lbs", 2 * 1000, 10, new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation fix) {
				location.removeUpdates(this);
				location.destroy();
				if (fix != null) {
					Const.province = fix.getProvince();
					Const.cityName = fix.getCity();
					Const.cityQu = fix.getDistrict();
					Const.locationLat = fix.getLatitude();
					Const.locationLongi = fix.getLongitude();
				}
			}

			@Override
			public void onLocationChanged(Location fix) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		ctx.setLastActivity(MainActivity.class);
	}

	/** Shows the tab's top page, or the login page for a tab that needs a login. */
	private void selectTab(int i) {
		FragmentTransaction ft = obtainFragmentTransaction();
		hideCurrent(ft);
		Fragment fragment;
		if (ctx.isLogin() || i < 2) {
			fragment = tabFragmentMap.get(i).peek();
		} else {
			if (loginFragment == null) {
				loginFragment = new LoginFragment();
			}
			fragment = loginFragment;
		}
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			ft.add(R.id.tab_content, fragment, fragment.getClass().getSimpleName());
		}
		show(ft, fragment);
		currentTab = i;
		if (i == TAB_WEICITY && ctx.isLogin()) {
			startActivity(new Intent(this, WeiCityActivity.class));
		}
	}

	/**
	 * Shows the page. A page added again (a replace took it out of tab_content) brings back the
	 * view it kept, with the GONE that hiding it gave, so that view is made visible.
	 */
	private void show(FragmentTransaction ft, Fragment fragment) {
		ft.show(fragment);
		ft.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
		if (fragment.getView() != null) {
			fragment.getView().setVisibility(View.VISIBLE);
		}
	}

	private void hideCurrent(FragmentTransaction ft) {
		if (loginFragment != null && loginFragment.isAdded()) {
			ft.hide(loginFragment);
		}
		Fragment last = tabFragmentMap.get(currentTab).peek();
		if (last.isAdded()) {
			last.onPause();
			ft.hide(last);
		}
	}

	@Override
	public void toLoginFragment() {
		toLoginFragment(false);
	}

	/** Logs the user out and shows the login page; with addToStack, back returns to this page. */
	public void toLoginFragment(boolean addToStack) {
		ctx.setProperty("autoLogin", false);
		ctx.setLogin(false);
		loginFragment = new LoginFragment();
		FragmentTransaction ft = obtainFragmentTransaction();
		Fragment last = tabFragmentMap.get(currentTab).peek();
		last.onPause();
		ft.hide(last);
		ft.add(R.id.tab_content, loginFragment, LoginFragment.class.getSimpleName());
		if (addToStack) {
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void loginSuccess() {
		if (loginFragment == null) {
			return;
		}
		FragmentTransaction ft = obtainFragmentTransaction();
		Fragment quick = getSupportFragmentManager().findFragmentByTag(QuickLoginFragment.class.getSimpleName());
		if (quick != null) {
			ft.remove(quick);
		}
		ft.remove(loginFragment);
		loginFragment = null;
		Fragment current = tabFragmentMap.get(currentTab).peek();
		if (current.isAdded()) {
			current.onResume();
		} else {
			ft.add(R.id.tab_content, current, current.getClass().getSimpleName());
		}
		show(ft, current);
		if (currentTab == TAB_WEICITY) {
			startActivity(new Intent(this, WeiCityActivity.class));
		}
	}

	/** Puts the page in tab_content, on the back stack if asked. */
	public void switchFragmentContent(Fragment fragment, Boolean isBack) {
		switchContent(fragment, isBack, R.id.tab_content);
	}

	/** Opens the page on top of the current tab. */
	public void showFragment(Fragment fragment) {
		FragmentTransaction ft = obtainFragmentTransaction();
		hideCurrent(ft);
		tabFragmentMap.get(currentTab).push(fragment);
		ft.add(R.id.tab_content, fragment, fragment.getClass().getSimpleName());
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}

	/** Closes the page and goes back to the home tab. */
	public void switchTomain(Fragment fragment) {
		FragmentTransaction ft = obtainFragmentTransaction();
		ft.remove(fragment);
		ft.commitAllowingStateLoss();
		for (Stack<Fragment> stack : tabFragmentMap.values()) {
			stack.remove(fragment);
		}
		if (rbMain.isChecked()) {
			selectTab(0);
		} else {
			rbMain.setChecked(true);
		}
	}

	public void addFragmentToStackToMessage(Fragment fragment, boolean isAddToStack) {
		showFragment(fragment);
	}

	/** Goes to the home tab and opens the page on top of it. */
	public void addFragmentToStackToMain(Fragment fragment, boolean isAddToStack) {
		rbMain.setChecked(true);
		showFragment(fragment);
	}

	/** Closes the current tab's top page, or asks for a second press on the last one. */
	@Override
	public boolean back() {
		Stack<Fragment> stack = tabFragmentMap.get(currentTab);
		if (stack.size() > 1) {
			FragmentTransaction ft = obtainFragmentTransaction();
			Fragment f = stack.pop();
			f.onPause();
			ft.remove(f);
			Fragment top = stack.peek();
			if (!top.isAdded()) {
				ft.add(R.id.tab_content, top);
			} else {
				top.onResume();
			}
			show(ft, top);
		} else {
			exitBy2Click();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			return back();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Asks the server for the user's WeiCity messages; the handler gets whether there are any. */
	public void localLogin(final Handler handler, final int what) {
		BianlichengClientAplication.pool.execute(new Runnable() {
			@Override
			public void run() {
				GetMessageResponse res = UserService.getWcMessage(1);
				boolean hasNew = res != null && res.isSuccess() && res.getList() != null && !res.getList().isEmpty();
				handler.obtainMessage(what, hasNew).sendToTarget();
			}
		});
	}
}
