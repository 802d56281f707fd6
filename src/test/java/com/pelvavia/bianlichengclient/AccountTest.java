/*
 * Drives the login, register, quick-login and password-reset screens under Robolectric against the
 * stub server. It checks the toasts shown, the application's login state and the rows the server
 * stores. Each test starts from MainActivity with the fifth tab (index 4) clicked, which shows
 * LoginFragment. Helpers type into fields by id and tap buttons, and waitFor idles the main looper
 * until the server's store or the UI shows the worker thread's result.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.RegisterActivity;
import com.pelvavia.bianlichengclient.Bean.Wapi.LoginRequest;
import com.pelvavia.bianlichengclient.Service.UserService;
import com.pelvavia.bianlichengclient.Util.Utils;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The account screens, reached from the "my" tab's login page. */
public class AccountTest extends AppTestBase {

	private MainActivity main;
	private BianlichengClientAplication app;

	@Before
	public void openLoginPage() throws Exception {
		app = BianlichengClientAplication.getInstance();
		// setup() takes the activity through create, start and resume, so the tab bar exists for
		// findViewById.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.main_radio_group)).getChildAt(4).performClick();
		waitFor(() -> page("LoginFragment") != null);
	}

	private View page(String tag) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment that is found but hidden counts as absent, so waiting on page(tag) waits
		// until the page is really showing, not only added.
		return f == null || !f.isVisible() ? null : f.getView();
	}

	private void type(View page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	/** Asks for a check code on the page and gives the code that the server issued. */
	private String checkCode(View page, String mobile) throws Exception {
		type(page, R.id.mobile_et, mobile);
		page.findViewById(R.id.captcha_btn).performClick();
		// The toast is required as well as the stored row, so the app has handled the reply and
		// not only the server stored the code.
		waitFor(() -> server.store.find("checkCodes", "mobile", mobile) != null
				&& "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The code is read from the server's checkCodes table, as issued for this mobile.
		return (String) server.store.find("checkCodes", "mobile", mobile).get("code");
	}

	private void login(String username, String password) {
		View login = page("LoginFragment");
		type(login, R.id.username_et, username);
		type(login, R.id.password_et, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void registerThenLogIn() throws Exception {
		page("LoginFragment").findViewById(R.id.register_btn).performClick();
		// Robolectric records the Intent instead of launching it, so the test builds
		// RegisterActivity from it.
		Intent next = shadowOf(main).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		View form = register.getWindow().getDecorView();
		String code = checkCode(form, "13900000009");
		type(form, R.id.captcha_et, code);
		type(form, R.id.password_et, "abc12345");
		((CheckBox) register.findViewById(R.id.agree_cb)).setChecked(true);
		register.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> server.store.find("users", "username", "13900000009") != null);
		// The server keeps the MD5 hex of the typed password, not the text itself.
		assertEquals(Utils.md5("abc12345"), server.store.find("users", "username", "13900000009").get("password"));
		// the password goes in the request's body, not in a URL
		assertTrue(ShadowLog.getLogsForTag("HTTP_GET").stream().noneMatch(log -> log.msg.contains("register")));

		// Clearing the flag first means the wait below can only pass through this login, not
		// through any state the registration left.
		app.setLogin(false);
		login("13900000009", "abc12345");
		// Waits for the user object and its id as well as isLogin, so the comparison below does
		// not read a half-filled login.
		waitFor(() -> app.isLogin() && app.getUser_2() != null && app.getUser_2().getUserId() != null);
		assertEquals(server.store.find("users", "username", "13900000009").get("userId"), app.getUser_2().getUserId());
	}

	@Test
	public void wrongPasswordShowsTheServersRefusal() throws Exception {
		login("13800000001", "wrong");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app.isLogin());
		// shown once
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void emptyUserNameIsRefusedByTheForm() throws Exception {
		// No waitFor: the empty name is refused before any request, so the toast is there right
		// after the click.
		login("", "123456");
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isLogin());
	}

	@Test
	public void quickLoginWithTheIssuedCode() throws Exception {
		page("LoginFragment").findViewById(R.id.mobile_quick_login_tv).performClick();
		waitFor(() -> page("QuickLoginFragment") != null);
		View quick = page("QuickLoginFragment");
		type(quick, R.id.captcha_et, checkCode(quick, "13700000007"));
		quick.findViewById(R.id.login_btn).performClick();
		// the login's handler shows the first password's dialog after isLogin is set
		waitFor(() -> app.isLogin() && ShadowDialog.getLatestDialog() != null);
		Map<String, Object> user = server.store.find("users", "mobile", "13700000007");
		assertEquals(user.get("userId"), BianlichengClientAplication.getUserId_2());
		// the login tells the place the start located
		assertEquals("上海市|上海市|徐汇区", user.get("city"));
		// The new account's first password is shown, and it is the one the server keeps.
		String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_popwindows_content)).getText().toString();
		// The first password is taken from the login response the application holds, then checked
		// against the dialog's text and the server's stored MD5.
		String pwd = BianlichengClientAplication.getLoginResponse().pwd;
		assertTrue(shown.contains(pwd));
		assertEquals(Utils.md5(pwd), user.get("password"));

		// 我的 → 切换账号 and a quick login again: the my tab shows its page, and so does the home tab
		waitFor(() -> page("UserCenterFragment") != null);
		// Switching account returns this tab to LoginFragment, and a second quick login with
		// another number must bring the user centre back.
		page("UserCenterFragment").findViewById(R.id.btnSwitchAccount).performClick();
		waitFor(() -> page("LoginFragment") != null);
		page("LoginFragment").findViewById(R.id.mobile_quick_login_tv).performClick();
		waitFor(() -> page("QuickLoginFragment") != null);
		View again = page("QuickLoginFragment");
		type(again, R.id.captcha_et, checkCode(again, "13700000008"));
		again.findViewById(R.id.login_btn).performClick();
		waitFor(() -> page("UserCenterFragment") != null);
		((RadioGroup) main.findViewById(R.id.main_radio_group)).getChildAt(0).performClick();
		waitFor(() -> page("MainPageFragment") != null);
	}

	@Test
	public void passwordResetLeavesOnlyTheNewPasswordWorking() throws Exception {
		page("LoginFragment").findViewById(R.id.forget_pwd_tv).performClick();
		waitFor(() -> page("ForgetPasswordFragment") != null);
		View reset = page("ForgetPasswordFragment");
		type(reset, R.id.captcha_et, checkCode(reset, "13800000001"));
		type(reset, R.id.new_pwd_et, "newpass99");
		type(reset, R.id.queren_new_pwd_et, "newpass99");
		reset.findViewById(R.id.confirm_btn).performClick();
		// Polls the store until user 1's password is the new digest; the reset is done when it
		// matches.
		waitFor(() -> Utils.md5("newpass99").equals(server.store.find("users", "userId", "1").get("password")));

		// Calls UserService directly, off the screens: the old password is refused and only the
		// new one logs in.
		assertFalse(UserService.login(request("13800000001", "123456")).isSuccess());
		assertTrue(UserService.login(request("13800000001", "newpass99")).isSuccess());
	}

	/**
	 * Builds a login request with the password as its MD5 hex, the form the server stores.
	 */
	private static LoginRequest request(String username, String password) {
		LoginRequest req = new LoginRequest();
		req.setUsername(username);
		req.setPassword(Utils.md5(password));
		return req;
	}
}
