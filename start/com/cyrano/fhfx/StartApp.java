/*
 * Drives two launches of the app under Robolectric and prints what a user would see. The first
 * launch moves the guide to its last page and clicks it. The second waits on the splash screen
 * until LoadingActivity starts another activity, then opens MainActivity with that intent. It
 * waits for the newspaper_newest_listview list to fill and prints the title, the tab labels and
 * each row's visible text. Every wait is a polling loop around idle, which runs queued main-thread
 * work and then sleeps, so work on other threads has time to post its results.
 */
package com.cyrano.fhfx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrano.zgyzb.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/**
 * The start, not a test: runs the app under Robolectric (its host here) against the API server stand-in, from the
 * launcher LoadingActivity to MainActivity, and prints the main screen. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server must be running before any activity is built, since LoadingActivity's setup
		// already starts requests.
		ApiServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// Gives the shadow TelephonyManager a fixed device id, so app code that reads it gets a
		// value.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

		// First launch: the guide pages; the user taps the last one.
		LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ViewPager guide = (ViewPager) first.findViewById(R.id.show_once);
		// Jumps straight to the last guide page, for example item 2 when the adapter holds 3
		// pages; idle then lets the page switch settle before clicking.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		idle(200);
		// Clicks every child that has a click listener instead of looking the button up by id.
		for (int i = 0; i < guide.getChildCount(); i++)
			if (guide.getChildAt(i).hasOnClickListeners())
				guide.getChildAt(i).performClick();
		System.out.println("First launch: " + guide.getAdapter().getCount() + " guide pages, then "
				+ shadowOf(first).getNextStartedActivity().getComponent().getShortClassName());

		// Next launch: the splash ads, each for its stay time, then MainActivity.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent main = null;
		// Polls for up to 30 seconds, idling 50 ms per round, until LoadingActivity has started
		// its next activity.
		for (long end = System.currentTimeMillis() + 30000; main == null && System.currentTimeMillis() < end; idle(50))
			main = shadowOf(loading).getNextStartedActivity();
		System.out.println("Next launch: splash ads, then " + main.getComponent().getShortClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.newspaper_newest_listview)).getRefreshableView();
		// Loops with an empty body until the adapter holds more than the header views (at least
		// one real row) or 15 seconds pass.
		for (long end = System.currentTimeMillis() + 15000; list.getAdapter().getCount() <= list.getHeaderViewsCount()
				&& System.currentTimeMillis() < end; idle(50))
			;
		StringBuilder out = new StringBuilder("\n==== " + ((TextView) activity.findViewById(R.id.txt_title)).getText() + " ====\n");
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radiogroup);
		for (int i = 0; i < tabs.getChildCount(); i++)
			out.append(i == 0 ? "[" : " | ").append(((TextView) tabs.getChildAt(i)).getText()).append(i == 4 ? "]\n" : "");
		ListAdapter rows = list.getAdapter();
		// Skips the header and footer views the list adds, so only adapter rows print.
		for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++)
			out.append(" - ").append(texts(rows.getView(i, null, list))).append('\n');
		System.out.println(out);
	}

	/**
	 * Walks the view tree depth first and joins visible TextView texts with " · ". A hidden
	 * TextView gives "", and an empty result from any child is skipped, so no empty separators
	 * appear.
	 */
	private static String texts(View view) {
		if (view instanceof TextView)
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString().trim() : "";
		StringBuilder s = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = texts(((ViewGroup) view).getChildAt(i));
				if (t.length() > 0)
					s.append(s.length() > 0 ? " · " : "").append(t);
			}
		return s.toString();
	}

	/**
	 * Runs everything queued on the main looper, then sleeps in real time so that work on other
	 * threads can post before the next drain.
	 */
	private static void idle(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(ms);
	}
}
