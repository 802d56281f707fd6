/*
 * Drives the app's start against the test server from the base class. The welcome screen must hand
 * over to the main screen whether or not its version check is answered. A row in the server's
 * "versions" table must bring up the update dialog instead. Each of the main screen's five tabs
 * must show its page, and the last three show the login page until a user is logged in.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.WeiCityActivity;
import com.pelvavia.bianlichengclient.Activity.WelcomeActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginResponse;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: the welcome screen's version check, then the main screen and its tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void startReachesMainActivity() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, since a lambda may only
		// capture effectively final locals. The assignment inside the condition stores the first
		// non-null started intent for the asserts below.
		waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());

		// With no answer to the version check the start goes on as well.
		server.stop();
		// A new welcome activity is built after the server stops, so its version check gets no
		// answer. Only the hand-over is checked here, not the toast.
		final WelcomeActivity offline = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> (next[0] = shadowOf(offline).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
		Map<String, Object> version = new LinkedHashMap<String, Object>();
		version.put("version", "1.1");
		version.put("download", "app-1.1.apk");
		version.put("description", "修复问题");
		// The row is added before the welcome screen is built, so its check sees it; version "1.1"
		// is expected to count as newer than the app's own.
		server.store.table("versions").add(version);

		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("版本升级", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("修复问题"));
	}

	@Test
	public void eachTabOpens() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio_group);
		String[] pages = { "MainPageFragment", "DiscoverPageFragment", "CartPageFragment", "WeiCityPageFragment",
				"UserCenterFragment" };
		// Without a login the cart, WeiCity and my tabs show the login page.
		for (int i = 0; i < pages.length; i++) {
			tabs.getChildAt(i).performClick();
			// For i = 0 and 1 the tab's own page tag is expected; for i = 2, 3 and 4 the tag
			// "LoginFragment" is expected, because no one is logged in yet.
			final String shown = i < 2 ? pages[i] : "LoginFragment";
			waitFor(() -> visible(main, shown));
		}
		LoginRequest req = new LoginRequest();
		req.setUsername("13800000001");
		req.setPassword(Utils.md5("123456"));
		// Logs in through UserService directly, with the MD5 of the password, rather than through
		// the login page.
		LoginResponse res = UserService.login(req);
		BianlichengClientAplication app = BianlichengClientAplication.getInstance();
		// Marking the shared application instance as logged in with the returned user is what lets
		// the next clicks reach the real pages.
		app.setLogin(true);
		app.setUser(res.toUser());
		for (int i = 2; i < pages.length; i++) {
			tabs.getChildAt(i).performClick();
			final String shown = pages[i];
			waitFor(() -> visible(main, shown));
		}
		// The WeiCity tab also opens the WeiCity screen.
		Intent weiCity = shadowOf(main).getNextStartedActivity();
		// Read after both loops: the click on tab 3 while logged in is expected to have queued
		// this start.
		assertEquals(WeiCityActivity.class.getName(), weiCity.getComponent().getClassName());
	}

	/**
	 * A page counts as shown only if a fragment with that tag is attached and visible; a tag that
	 * isn't found gives false.
	 */
	private static boolean visible(MainActivity main, String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}
}
