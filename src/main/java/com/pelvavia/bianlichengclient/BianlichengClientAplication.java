package com.pelvavia.bianlichengclient;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;

import java.util.UUID;

/**
 * The application: the logged-in user and the app's saved properties.
 */
public class BianlichengClientAplication extends Application {

	private static BianlichengClientAplication instance;
	private static String userId;

	private User user;
	private boolean login;

	public static BianlichengClientAplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public User getUser_2() {
		return user;
	}

	public static String getUserId_2() {
		return userId;
	}

	public boolean isLogin() {
		return login;
	}

	private SharedPreferences properties() {
		return getSharedPreferences("app_properties", MODE_PRIVATE);
	}

	public String getProperty(String key) {
		return properties().getString(key, null);
	}

	public void setProperty(String key, String value) {
		properties().edit().putString(key, value).commit();
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** This install's own id, made once and kept. */
	public String getAppId() {
		String appId = getProperty("APP_UNIQUEID");
		if (appId == null) {
			appId = UUID.randomUUID().toString();
			setProperty("APP_UNIQUEID", appId);
		}
		return appId;
	}
}
