/*
 * Hosts two swipeable pages, a square page and a home page, inside a ViewPager, and keeps the two
 * tab buttons and the title function button in step with the page shown. initLayout builds the
 * pager and applies the look for the page chosen by isSquare. After that, page changes reach the
 * page listener, which updates isSquare and the backgrounds. The tab buttons move the pager, and
 * the home tab needs a login first. The function button opens a publish screen or a settings
 * screen depending on isSquare, and both the back button and the back key go to the host activity.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment.WeiCity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.socialize.utils.Log;
import com.pelvavia.bianlichengclient.Activity.BaseActivity;
import com.pelvavia.bianlichengclient.Activity.Fragment.BaseBackFragment;
import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.ShopDetailActivity;
import com.pelvavia.bianlichengclient.Activity.View.MessageTypeSelView;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 微圈小窝的Fragment
 * 
 */
public class WeiSquanXiaowoFragment extends BaseBackFragment implements View.OnClickListener, View.OnTouchListener {

	private static String TAG = "WeiSquanXiaowoFragment";

	private MessageTypeSelView messageTypeSelView;

	/**
	 * Read by initLayout to pick the first page and by the function button to pick what it opens;
	 * the page listener keeps it true exactly when page 0 was last selected.
	 */
	public boolean isSquare = true;// 当前是否为微圈
	/**
	 * Captured when the view is inflated and used later for the handler, toasts and calls on the
	 * host activity.
	 */
	private FragmentActivity mActivity;
	/** 微圈 */
	private Button tv_tab_square;
	/** 小窝 */
	private Button tv_tab_xiaowo;
	/** 微圈和小窝的切换控制器 */
	private ViewPager viewPager;

	/**
	 * Pager position equals index here because getItem returns entries by index: index 0 is the
	 * square page, index 1 the home page.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private Button title_btn_function;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		return inflater.inflate(R.layout.fragment_wc_square_xiaowo, container, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void initLayout(View view) {

		ImageView title_back = (ImageView) view.findViewById(R.id.back_btn);
		title_back.setOnClickListener(this);

		// 微圈和小窝选择
		tv_tab_square = (Button) view.findViewById(R.id.bt_square);
		tv_tab_square.setText("");
		tv_tab_square.setOnClickListener(this);

		tv_tab_xiaowo = (Button) view.findViewById(R.id.bt_xiaowo);
		tv_tab_xiaowo.setOnClickListener(this);
		tv_tab_xiaowo.setText("");
		// 微圈和小窝切换
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// 编辑和设置
		title_btn_function = (Button) view.findViewById(R.id.title_btn_function);
		title_btn_function.setOnClickListener(this);
		fragments.add(new WeiCSquareFragment());// 微圈
		fragments.add(new WeiCHomeFragment());// 小窝

		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int arg0) {
				return fragments.get(arg0);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onPageSelected(int arg0) {
				// Only positions 0 and 1 change isSquare and the backgrounds.
				if (arg0 == 0) {
					isSquare = true;
					title_btn_function.setBackgroundResource(R.drawable.selector_btn_editor_ico);
					setTab_bg(R.drawable.square_select, R.drawable.xiaowo_bg);
				} else if (arg0 == 1) {
					isSquare = false;
					title_btn_function.setBackgroundResource(R.drawable.selector_btn_function_setting_bg);
					setTab_bg(R.drawable.square_bg, R.drawable.xiaowo_select);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Styling is applied here as well as in the listener because setCurrentItem to the page
		// already shown, such as item 0 on a fresh pager, does not call onPageSelected.
		if (isSquare) {
			title_btn_function.setBackgroundResource(R.drawable.selector_btn_editor_ico);
			setTab_bg(R.drawable.square_select, R.drawable.xiaowo_bg);
			viewPager.setCurrentItem(0);
		} else {
			title_btn_function.setBackgroundResource(R.drawable.selector_btn_function_setting_bg);
			setTab_bg(R.drawable.square_bg, R.drawable.xiaowo_select);
			viewPager.setCurrentItem(1);
		}
	}
	/**
	 * 进入小窝
	 */
	public void switchXiaowoTab(){
		// Styles the home tab directly instead of waiting for the listener and, unlike the home
		// tab button, skips the login check; isSquare changes only when onPageSelected fires.
		title_btn_function.setBackgroundResource(R.drawable.selector_btn_function_setting_bg);
		setTab_bg(R.drawable.square_bg, R.drawable.xiaowo_select);
		viewPager.setCurrentItem(1);
	}
	/**
	 * The first argument is the square button's background, the second the home button's.
	 */
	private void setTab_bg(int ft_img, int rt_img) {
		tv_tab_xiaowo.setBackgroundResource(rt_img);
		tv_tab_square.setBackgroundResource(ft_img);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadMethod() {
		handler = new AppBaseHandler(mActivity) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int type = msg.what;
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host activity must contain a main_radio_group view, since the lookup result is used
		// without a null check.
		mActivity.findViewById(R.id.main_radio_group).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			Log.d(TAG, "====返回====");
			// Inside MainActivity, back checks its rbMain button instead of leaving this fragment.
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).rbMain.setChecked(true);
			} else {
				onBackPressed();
			}
			break;
		case R.id.title_btn_function:
			// Either screen is placed into the wei_squanxiaowo_fragment container.
			if (isSquare) {
				((BaseActivity) mActivity).switchContent(new WeiCPublishFragment(), true,
						R.id.wei_squanxiaowo_fragment);
			} else {
				((BaseActivity) mActivity).switchContent(new WeiCSettingFragment(), true,
						R.id.wei_squanxiaowo_fragment);
			}
			break;
		// 点击微圈
		case R.id.bt_square:
			if (viewPager != null) {
				viewPager.setCurrentItem(0);
			}
			break;
		// 点击小窝
		case R.id.bt_xiaowo:
			// Without a login the return skips the page switch, so the pager stays where it is.
			if(!ctx.isLogin()){
				ToastUtil.show(mActivity, "请先登陆！");
				return;
			}
			if (viewPager != null) {
				viewPager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The root consumes every touch because onTouch returns true, so taps on blank areas do
		// not reach views lying underneath.
		view.setOnTouchListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public boolean onBackPressed() {
		if (mActivity instanceof ShopDetailActivity) {
			goBack(mActivity);
		} else {
			((BaseActivity) mActivity).exitBy2Click();
		}
		// Always reports the back press as handled.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager field after detaching, so a
			// later getChildFragmentManager call builds a new one; if the field is missing or
			// inaccessible, the error is rethrown unchecked.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
