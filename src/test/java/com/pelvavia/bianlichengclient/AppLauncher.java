/*
 * Captures each screen reached from a cold start. WelcomeActivity is built and saved, and the test
 * waits for the Intent it starts. It then builds MainActivity from that Intent and clicks each of
 * the five tabs, saving a PNG after each. Config fixes a 360 by 640 dp xhdpi screen, so every
 * capture has one size.
 */
package com.pelvavia.bianlichengclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioGroup;

import com.pelvavia.bianlichengclient.Activity.MainActivity;
import com.pelvavia.bianlichengclient.Activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README), not a test: stubs/server runs, Robolectric hosts the app
 * from its launcher activity, and each screen it reaches is saved under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestBase {

	@Test
	public void start() throws Exception {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		save(welcome, "1-welcome");
		final Intent[] next = new Intent[1];
		// The array lets the lambda hand the Intent out; the welcome screen's start of
		// MainActivity only shows up after the looper runs.
		waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio_group);
		String[] names = { "home", "discover", "cart", "weicity", "my" };
		for (int i = 0; i < names.length; i++) {
			tabs.getChildAt(i).performClick();
			// A fixed three-second pause per tab lets pages that load from the server draw before
			// capture, and waitFor keeps the looper running meanwhile.
			long settle = System.currentTimeMillis() + 3000;
			waitFor(() -> System.currentTimeMillis() > settle);
			save(main, "2-main-" + names[i]);
		}
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Draws the decor view into a bitmap of its laid-out size; the NATIVE graphics mode makes
		// the drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + new File(dir, name + ".png"));
	}
}
