package com.cyrano.fhfx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.telephony.TelephonyManager;

import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.person.api.PersonAction;
import com.cyrano.fhfx.person.info.AppBaseInfo;
import com.cyrano.fhfx.person.info.AppConfigInfo;
import com.cyrano.fhfx.person.info.AppSelfResoureConfigInfo;
import com.cyrano.fhfx.person.info.CountInfo;
import com.cyrano.fhfx.utils.PersonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Base of the app's tests: the API server stand-in, a device id, the app's static state reset, and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String USER = "13800138000", EMPTY_USER = "13800138001", PASSWORD = "abc123";
	protected static final String IMEI = "860000000000001";
	protected Context context;

	@Before
	public void setUpApp() {
		context = RuntimeEnvironment.getApplication();
		ApiServer.start();
		// Reset for every test, since tests change replies with ApiServer.override.
		ApiServer.reset();
		// Static fields outlive a test in the same JVM, so each one the app reads is put back to
		// its start value.
		PersonUtil.login_state = false;
		PersonUtil.countInfo = null;
		PersonUtil.appBaseInfo = new AppBaseInfo();
		PersonUtil.appConfigInfo = new AppConfigInfo();
		PersonUtil.appSelfResourceConfigInfo = new AppSelfResoureConfigInfo();
		PersonUtil.IS_FEATURE = PersonUtil.IS_FIND = PersonUtil.IS_ABOUT = 0;
		PersonUtil.download = false;
		GlobalListenAction.isPlaying = GlobalListenAction.isStart = false;
		GlobalListenAction.listenItemInfo = null;
		GlobalListenAction.listenChapterInfos = null;
		// The device's part: an IMEI, and the image loader LoadingActivity sets up at start.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// The loader is a process-wide singleton, so later tests skip initialising it again.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	/** Runs the main looper until the condition holds (replies arrive from the server on it). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The condition is checked before each idle, so one that is already true returns at once.
		// After 15 s the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			// The pause lets replies from other threads reach the looper before the next idle.
			Thread.sleep(10);
		}
	}

	/** Logs in through the app's own PersonAction, as LoginFragment does. */
	protected static CountInfo login(String user) throws Exception {
		// A one-element array, because the anonymous callback can only capture final locals but
		// must hand the result back.
		final CountInfo[] got = new CountInfo[1];
		new PersonAction().doLogin(user, PASSWORD, IMEI, new Callback<CountInfo>() {
			@Override
			public void onSuccess(CountInfo info) {
				got[0] = info;
			}

			@Override
			public void onFailture(int code, String message) {
				fail("login: " + message);
			}
		});
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		});
		// The logged-in state is set here, after the reply has arrived.
		PersonUtil.login_state = true;
		PersonUtil.countInfo = got[0];
		return got[0];
	}

	/** A finger drag across the view from (x, y) by (dx, dy), in its own coordinates: pulls, swipes. */
	protected static void drag(View view, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// Ten moves at 10 ms steps, then UP at 120 ms. With dy 300, each step moves the finger by
		// 30.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
