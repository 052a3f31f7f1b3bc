/*
 * Tests of LoadingActivity's start paths. On the first run it logs in automatically with a device
 * account and shows a four-page guide. Later runs show splash ads from the server, which can be
 * tapped, rotate, or move straight on to MainActivity. setIsfirst(false) selects the later-run
 * path.
 */
package com.cyrano.fhfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.cyrano.fhfx.banner.ArticleReadActivity;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.SettingsSharedPreferences;
import com.cyrano.zgyzb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsGuideThenMain() throws Exception {
		final LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Both the auto-login and the app config arrive asynchronously; a positive free-audio
		// count marks the config as loaded.
		waitFor("config and auto-login", new Callable<Boolean>() {
			public Boolean call() {
				return PersonUtil.isLogin() && PersonUtil.appConfigInfo.getFree_audio_subitem_num() > 0;
			}
		});
		// The automatic account name is dev followed by the device IMEI set in setUp.
		assertEquals("dev" + IMEI, PersonUtil.countInfo.getUserName());
		ViewPager guide = (ViewPager) a.findViewById(R.id.show_once);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(4, guide.getAdapter().getCount());
		// Jumps to the last page and idles so its view exists; whichever page child has a click
		// listener is tapped and should lead to MainActivity.
		guide.setCurrentItem(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < guide.getChildCount(); i++)
			if (guide.getChildAt(i).hasOnClickListeners())
				guide.getChildAt(i).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterRunShowsSplashAdAndTapOpensArticle() throws Exception {
		LoadingActivity a = splash();
		a.findViewById(R.id.img_loading_1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleReadActivity.class.getName(), next.getComponent().getClassName());
		// The ad carries witch 10 to the article reader.
		assertEquals(10, next.getIntExtra("witch", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void splashAdsRotateThenMain() throws Exception {
		final LoadingActivity a = splash();
		final ImageView ad = (ImageView) a.findViewById(R.id.img_loading_1);
		// A new click listener on the ad view marks the switch to the second ad.
		final View.OnClickListener first = shadowOf(ad).getOnClickListener();
		waitFor("the second ad", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(ad).getOnClickListener() != first;
			}
		});
		ad.performClick();
		// After the second ad is tapped, the activity finishes with MainActivity started next.
		waitFor("the main screen", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adWithNoStayTimeMovesOnToMain() throws Exception {
		// A single ad with stay_time 0 should send the activity on to MainActivity without a tap.
		ApiServer.override("module.app.ad.list2", "{\"result\":{\"status_info\":{\"status_code\":100,\"status_message\":\"成功\"},"
				+ "\"ad_list\":[{\"ad_id\":2,\"ad_url\":\"http://api.service.example/files/splash-brand-3.png\",\"stay_time\":0}]}}");
		new SettingsSharedPreferences(context).setIsfirst(false);
		final LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor("the main screen", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private LoadingActivity splash() throws Exception {
		new SettingsSharedPreferences(context).setIsfirst(false);
		LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		final ImageView ad = (ImageView) a.findViewById(R.id.img_loading_1);
		// A click listener on the ad view means the ad reply has been shown.
		waitFor("the splash ad", new Callable<Boolean>() {
			public Boolean call() {
				return ad.hasOnClickListeners();
			}
		});
		return a;
	}
}
