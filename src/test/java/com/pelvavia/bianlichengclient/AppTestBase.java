package com.pelvavia.bianlichengclient;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import fi.iki.elonen.NanoHTTPD;

import com.pelvavia.bianlichengclient.Service.UserService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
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
		// Each test has a new application, as a new process would: statics that hold the last
		// one's state are set as a fresh start finds them.
		set(UserService.class, "ctx", BianlichengClientAplication.getInstance());
		set(BianlichengClientAplication.class, "userId", null);
		set(BianlichengClientAplication.class, "loginResponse", null);
		Const.cityCode = Const.province = Const.cityName = Const.cityQu = null;
		Const.locationLat = Const.locationLongi = 0;
		Const.isMyLogin = false;
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_server)).getPort();
		server = new StubServer(port, new File("stubs/server/data"));
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
	}

	/** The app's worker threads finish this test's calls before the server stops. */
	@After
	public void stopServer() throws Exception {
		awaitWorkers();
		server.stop();
	}

	/** Waits, without running the main looper, until the app's worker threads have finished their tasks (twenty seconds at most). */
	protected static void awaitWorkers() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) BianlichengClientAplication.pool;
		long end = System.currentTimeMillis() + 20000;
		while (pool.getCompletedTaskCount() < pool.getTaskCount() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	private static void set(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds; fails after thirty seconds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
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
