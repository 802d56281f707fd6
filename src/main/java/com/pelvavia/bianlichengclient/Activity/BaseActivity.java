package com.pelvavia.bianlichengclient.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.pelvavia.bianlichengclient.Activity.Handler.AppBaseHandler;
import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.R;
import com.pelvavia.bianlichengclient.Util.ImageLoader;
import com.pelvavia.bianlichengclient.Util.ToastUtil;

/**
 * Base of the app's screens: onCreate runs initLayout, initListener and loadMethod in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected ImageLoader imageLoader;
	/** The screen's handler for its worker threads' results, made by the screen. */
	protected AppBaseHandler handler;
	private long exitTime;

	public abstract void initLayout();

	public abstract void initListener();

	public abstract void loadMethod();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BianlichengClientAplication.getInstance().addActivity(this);
		initLayout();
		initListener();
		loadMethod();
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = BianlichengClientAplication.getImageLoader(this, R.drawable.public_noimage);
		}
		return imageLoader;
	}

	public void setImage(ImageView imageView, String url) {
		if (url != null && url.length() > 0) {
			getImageLoader().displayImage(url, imageView);
		} else {
			imageView.setImageBitmap(null);
		}
	}

	public FragmentTransaction obtainFragmentTransaction() {
		return getSupportFragmentManager().beginTransaction();
	}

	/** Puts the fragment in the container, tagged with its class name, on the back stack if asked. */
	public void switchContent(Fragment fragment, Boolean isBack, int containerId) {
		FragmentTransaction ft = obtainFragmentTransaction();
		ft.replace(containerId, fragment, fragment.getClass().getSimpleName());
		if (isBack) {
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
	}

	/** Overridden by the screens that show the login page themselves. */
	public void toLoginFragment() {
	}

	/** Overridden by the screens that act on a login. */
	public void loginSuccess() {
	}

	/** The first press asks for a second; a second within two seconds closes the app. */
	public void exitBy2Click() {
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastUtil.show(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			BianlichengClientAplication.getInstance().exit();
		}
	}
}
