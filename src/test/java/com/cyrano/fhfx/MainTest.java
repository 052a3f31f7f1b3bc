/*
 * Robolectric tests of MainActivity: tab switching and the entry buttons, the double back press
 * that exits, the unread-notification dot, and the update dialog and its dependence on the
 * network. They also cover recreation on a configuration change and how the centre switches
 * fetched at start show entries in PersonActivity and SettingsActivity. Server replies reach the
 * main looper, so tests idle it or poll with waitFor.
 */
package com.cyrano.fhfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrano.fhfx.fragment.BookshelfFragment;
import com.cyrano.fhfx.fragment.DynamicFragment;
import com.cyrano.fhfx.fragment.ListenFragment;
import com.cyrano.fhfx.fragment.MagazineFragment;
import com.cyrano.fhfx.fragment.NewspaperFragment;
import com.cyrano.fhfx.listen.service.ListenDownloadService;
import com.cyrano.fhfx.person.activity.PersonActivity;
import com.cyrano.fhfx.person.activity.SettingsActivity;
import com.cyrano.fhfx.person.info.NotificationInfo;
import com.cyrano.fhfx.search.activity.SearchActivity;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

public class MainTest extends AppTestBase {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the next started activity's class name; if no activity was started, this fails with a
	 * NullPointerException.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tabsEntriesAndBackTwiceExits() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.radiogroup);
		String[] titles = {a.getString(R.string.app_name), "行业动态", "书架", "期刊", "听书"};
		Class<?>[] pages = {NewspaperFragment.class, DynamicFragment.class, BookshelfFragment.class, MagazineFragment.class, ListenFragment.class};
		// Clicks the tabs from the last down to the first. For each it checks the title, the
		// fragment placed in layout_to_replace and the search icon, which is hidden only on the
		// bookshelf tab (index 2).
		for (int i = 4; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			idle();
			// The magazine tab fills its pager only after its classes arrive from the server, so
			// its checks wait for an adapter.
			if (i == 3) {
				final ViewPager magazines = (ViewPager) a.findViewById(R.id.layout_normal_fragment);
				waitFor("the magazine classes", new Callable<Boolean>() {
					public Boolean call() {
						return magazines.getAdapter() != null;
					}
				});
			}
			assertEquals(titles[i], ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
			assertEquals(pages[i], a.getSupportFragmentManager().findFragmentById(R.id.layout_to_replace).getClass());
			assertEquals(i == 2 ? View.GONE : View.VISIBLE, a.findViewById(R.id.img_search).getVisibility());
		}
		a.findViewById(R.id.img_avatar).performClick();
		assertEquals(PersonActivity.class.getName(), started(a));
		a.findViewById(R.id.img_search).performClick();
		assertEquals(SearchActivity.class.getName(), started(a));
		// The first back press only shows a toast and keeps the activity.
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The second press stops the download service with the stopAll action, sends a stop
		// broadcast as the last one, and finishes.
		a.onBackPressed();
		Intent stop = shadowOf(a).getNextStartedService();
		// Class and action are joined so that one failure message shows both.
		assertEquals(ListenDownloadService.class.getName() + "/stopAll", stop.getComponent().getClassName() + "/" + stop.getAction());
		List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
		assertEquals("stop", sent.get(sent.size() - 1).getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void unreadDotFollowsPushAndReadState() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		View dot = c.get().findViewById(R.id.point_new);
		assertEquals(View.GONE, dot.getVisibility());
		// A push message arrives as the receive broadcast with a JSON extra and the app's
		// permission, and it should show the dot.
		context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
				"{\"id\":7,\"message_name\":\"停刊通知\",\"message_content\":\"端午停刊一天\",\"message_url\":\"http://m.service.example/n/7\","
						+ "\"message_time\":\"2024-06-20 08:00:00\"}"), "com.cyrano.zgyzb.permission.JPUSH_MESSAGE");
		idle();
		assertEquals(View.VISIBLE, dot.getVisibility());
		// A full restart keeps the dot, since the message is still unread in the
		// notification_cache database.
		c.pause().stop().restart().resume();
		assertEquals(View.VISIBLE, dot.getVisibility());
		DbUtils db = DbUtils.create(context, "notification_cache");
		NotificationInfo info = db.findFirst(Selector.from(NotificationInfo.class));
		// After the stored message is marked read, the dot is expected to follow that read flag on
		// the next resume.
		info.setRead(true);
		db.update(info, "read");
		c.pause().stop().restart().resume();
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void newerVersionShowsUpdateDialogWhenOnline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored for the second activity.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("网络不给力，请重试", ShadowToast.getTextOfLatestToast());
		// While offline, the centre switches still arrive, yet no update dialog appears.
		centreShown();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(cm).setActiveNetworkInfo(online);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增听书下载，修复已知问题", shadowOf(d).getMessage().toString());
		// Confirming opens the download address as the data of the next started activity.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://m.service.example/download/reader.apk", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void configurationChangeRecreatesWithoutExit() throws Exception {
		SecurityManager was = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() { // an exit here fails the test, not the JVM
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			// checkPermission allows everything else, including putting the old manager back in
			// finally.
			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			c.recreate();
			assertFalse(c.get().isFinishing());
			assertNull(shadowOf(c.get()).getNextStartedActivity());
			assertEquals(c.get().getString(R.string.app_name), ((TextView) c.get().findViewById(R.id.txt_title)).getText().toString());
		} finally {
			System.setSecurityManager(was);
		}
	}

	@Test
	public void centreSwitchesShowItsEntries() throws Exception {
		// Before any MainActivity, setUp has zeroed the switches, so all three entries are GONE.
		// With GONE as 8 the string reads 888; afterwards VISIBLE, 0, gives 000.
		assertEquals("" + View.GONE + View.GONE + View.GONE, entries());
		Robolectric.buildActivity(MainActivity.class).setup();
		centreShown();
		assertEquals("" + View.VISIBLE + View.VISIBLE + View.VISIBLE, entries());
	}

	/**
	 * IS_FIND turning 1 marks that the centre switches have been applied.
	 */
	private static void centreShown() throws Exception {
		waitFor("the centre switches", new Callable<Boolean>() {
			public Boolean call() {
				return PersonUtil.IS_FIND == 1;
			}
		});
	}

	/**
	 * Builds fresh PersonActivity and SettingsActivity and joins the visibilities of their three
	 * switchable entries.
	 */
	private static String entries() {
		Activity p = Robolectric.buildActivity(PersonActivity.class).setup().get();
		Activity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		return "" + p.findViewById(R.id.txt_section).getVisibility() + p.findViewById(R.id.txt_discover).getVisibility()
				+ s.findViewById(R.id.txt_about).getVisibility();
	}
}
