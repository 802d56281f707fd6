/*
 * Checks under Robolectric that the application Robolectric created is the instance the app's
 * singleton accessor returns, and that AppConfig joins a module and an action into the API
 * address. It also checks that DialogUtils' one-button dialog inflates its layout, so the
 * generated R ids find its title, content and button.
 */
package com.pelvavia.bianlichengclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.Util.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application starts, and a layout from src/main/res shows with R.java's ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void applicationStartsAndDialogLayoutFindsItsViews() {
		assertSame(RuntimeEnvironment.getApplication(), BianlichengClientAplication.getInstance());
		assertEquals("http://127.0.0.1:18080/user/login", AppConfig.APIUrl("user", "login"));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = DialogUtils.createDialog(activity, -1, DialogUtils.DIALOG_ONEBUTTON, "提示",
				Html.fromHtml("内容"), "确定", -1, null, -1);

		assertTrue(dialog.isShowing());
		assertEquals("提示", ((TextView) dialog.findViewById(R.id.hint_popwindows)).getText().toString());
		assertEquals("内容", ((TextView) dialog.findViewById(R.id.text_popwindows_content)).getText().toString());
		Button left = (Button) dialog.findViewById(R.id.button_pop_onebutton_left);
		// Clicking the dialog's only button is expected to dismiss it, which the final assertion
		// checks.
		left.performClick();
		assertTrue(!dialog.isShowing());
	}
}
