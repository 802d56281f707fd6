package com.pelvavia.bianlichengclient;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Starts the backend replacement, on the port of the app's api_server setting, with a fresh store
 * for each test, and waits for the app's worker
 * threads by idling the main looper until what the test waits for has happened.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		ShadowLog.stream = System.out;
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_server)).getPort();
		server = new StubServer(port, new File("stubs/server/data"));
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
