/*
 * Application class that holds process-wide state: a fixed pool of four threads for background
 * work, the logged-in user and its id, the login reply, a list of registered activities for a
 * combined exit, and small settings stored in a private SharedPreferences file. instance is set in
 * onCreate, so getInstance returns null until the application has been created. The user id is
 * static, while the User object belongs to the instance; setUserId and setUser each copy the id to
 * the other side so that both agree.
 */
package com.pelvavia.bianlichengclient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelvavia.bianlichengclient.Activity.Fragment.My.Bean.User;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.Util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: the worker pool, the logged-in user, the open activities and the app's saved
 * properties.
 */
public class BianlichengClientAplication extends Application {

	/** The threads that the screens run their server calls on. */
	public static final ExecutorService pool = Executors.newFixedThreadPool(4);

	private static BianlichengClientAplication instance;
	private static String userId;
	private static LoginResponse loginResponse;

	private User user;
	private boolean login;
	/**
	 * Holds strong references to every added activity. This class has no way to remove a single
	 * entry, so a finished activity stays listed until exit clears the list.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private Class<?> lastActivity;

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

	/** Keeps the user's id; the logged-in user gets it too. */
	public static void setUserId(String id) {
		userId = id;
		// instance is null before onCreate, and user may not be set yet; in either case only the
		// static id changes.
		if (instance != null && instance.user != null) {
			instance.user.setUserId(id);
		}
	}

	public static LoginResponse getLoginResponse() {
		return loginResponse;
	}

	public static void setLoginResponse(LoginResponse res) {
		loginResponse = res;
	}

	public void setUser(User user) {
		this.user = user;
		// A null user, or one without an id, leaves the previous static id in place rather than
		// clearing it. For example, setUser(null) after a login still leaves getUserId_2 returning
		// the old id.
		if (user != null && user.getUserId() != null) {
			userId = user.getUserId();
		}
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public static ImageLoader getImageLoader(Context context) {
		// Each call builds a new ImageLoader; no loader is shared between calls.
		return new ImageLoader(context);
	}

	public static ImageLoader getImageLoader(Context context, int defaultImageId) {
		ImageLoader loader = new ImageLoader(context);
		loader.setDefaultImageId(defaultImageId);
		return loader;
	}

	/** The screen's size in pixels. */
	public Point getDisplaySize() {
		Point size = new Point();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		return size;
	}

	public static void hideInputMethod(View view) {
		if (view != null) {
			// The view supplies both the system service and the window token; a null view is
			// ignored.
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Closes every open activity that was added. */
	public void exit() {
		// Calls finish on each activity in the order they were added, then empties the list, so a
		// second exit does nothing.
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public Class<?> getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(Class<?> lastActivity) {
		this.lastActivity = lastActivity;
	}

	public int getUsedCount() {
		// Returns 0 until setUsedCount has stored a value.
		return properties().getInt("usedCount", 0);
	}

	public void setUsedCount(int count) {
		// commit writes synchronously and blocks the caller until the value is stored, unlike
		// apply.
		properties().edit().putInt("usedCount", count).commit();
	}

	private SharedPreferences properties() {
		// Every accessor reopens the same private preferences file by name. Android returns one
		// shared instance per name, so a value written by one call is seen by the next.
		return getSharedPreferences("app_properties", MODE_PRIVATE);
	}

	public String getProperty(String key) {
		// Returns null when the key has never been stored.
		return properties().getString(key, null);
	}

	public void setProperty(String key, String value) {
		properties().edit().putString(key, value).commit();
	}

	public void setProperty(String key, boolean value) {
		properties().edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return properties().getBoolean(key, false);
	}

	public void removeProperty(String key) {
		properties().edit().remove(key).commit();
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The checked exception is wrapped in an unchecked one, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/** This install's own id, made once and kept. */
	public String getAppId() {
		String appId = getProperty("APP_UNIQUEID");
		// The first call finds nothing stored, makes a random UUID and saves it; later calls
		// return the saved value. The id therefore lasts until the app's preferences are cleared.
		if (appId == null) {
			appId = UUID.randomUUID().toString();
			setProperty("APP_UNIQUEID", appId);
		}
		return appId;
	}
}
