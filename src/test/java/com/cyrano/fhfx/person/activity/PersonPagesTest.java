/*
 * Covers the settings screen, the feedback form and the screens that show web pages. Settings
 * changes are read back from SettingsSharedPreferences, and dialogs are reached through
 * ShadowDialog's latest dialog. Feedback is checked against what ApiServer.feedback() received.
 * Web screens are built from the intent their entry started, and checked through the WebView
 * shadow's last loaded URL.
 */
package com.cyrano.fhfx.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrano.fhfx.AdvertisingWebviewActivity;
import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.fhfx.utils.SettingsSharedPreferences;
import com.cyrano.zgyzb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** The personal centre's settings, feedback and web pages. */
public class PersonPagesTest extends AppTestBase {

	/**
	 * Returns the latest dialog even when the click opened none, so comparing it with an earlier
	 * dialog shows whether a new one appeared.
	 */
	private static Dialog click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void settingsNightModeMobileDataTextSizeAndCache() throws Exception {
		// A 100 KiB file (102400 bytes) placed under the cache directory is what the size label
		// shows as "0.1M".
		File junk = new File(context.getCacheDir(), "images/a.png");
		junk.getParentFile().mkdirs();
		new FileOutputStream(junk).write(new byte[100 * 1024]);
		Activity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SettingsSharedPreferences prefs = new SettingsSharedPreferences(context);
		// Night mode switches on a single tap, with no dialog.
		click(a, R.id.txt_night_mode);
		assertTrue(prefs.getNightMode());
		CheckedTextView data = (CheckedTextView) a.findViewById(R.id.txt_3g_4g);
		// The first tap on mobile data opens a confirm dialog; cancelling leaves both the switch
		// and the preference off.
		click(a, R.id.txt_3g_4g).findViewById(R.id.btn_cancel).performClick();
		assertFalse(data.isChecked() || prefs.get2G_3G_4G());
		// Confirming the dialog turns both on.
		Dialog d = click(a, R.id.txt_3g_4g);
		assertEquals("导致超额流量，确认打开？", ((TextView) d.findViewById(R.id.txt_msg1)).getText().toString());
		d.findViewById(R.id.btn_ensure).performClick();
		assertTrue(data.isChecked() && prefs.get2G_3G_4G());
		// A tap while the switch is on turns it off with no new dialog becoming latest.
		assertEquals(d, click(a, R.id.txt_3g_4g));
		assertFalse(data.isChecked() || prefs.get2G_3G_4G());
		// btn_1 in the text-size dialog gives the label shown and a stored size of 4.
		click(a, R.id.layout_text_size).findViewById(R.id.btn_1).performClick();
		assertEquals("超大", ((TextView) a.findViewById(R.id.txt_text_size)).getText().toString());
		assertEquals(4, prefs.getTextSize());
		TextView cache = (TextView) a.findViewById(R.id.txt_text_cache);
		assertEquals("0.1M", cache.getText().toString());
		// Confirming the clear-cache dialog resets the label to "0M", shows a toast and deletes
		// the file written above.
		d = click(a, R.id.layout_clear_cache);
		assertEquals("是否清空所有缓存？", ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
		d.findViewById(R.id.btn_ensure).performClick();
		assertEquals("0M", cache.getText().toString());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(junk.exists());
		// Another tap on clear cache brings no dialog other than d.
		assertEquals(d, click(a, R.id.layout_clear_cache));
		// This test sets no IS_ABOUT flag, and the about entry is hidden; webPagesLoadTheirLinks
		// sets it to 1 and opens the entry.
		assertEquals(View.GONE, a.findViewById(R.id.txt_about).getVisibility());
	}

	@Test
	public void feedbackSentAndBlankRefused() throws Exception {
		Activity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		EditText text = (EditText) a.findViewById(R.id.edit_suggest);
		final View submit = a.findViewById(R.id.btn_submit);
		// Whitespace-only text keeps submit unclickable.
		text.setText("   ");
		assertFalse(submit.isClickable());
		text.setText("希望增加夜间模式");
		submit.performClick();
		// Any toast ends the wait, and the next line then requires the success message.
		waitFor("the reply", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The server got exactly the typed text, after which the field is cleared and submit
		// disabled again.
		assertEquals(Arrays.asList("希望增加夜间模式"), ApiServer.feedback());
		assertEquals("", text.getText().toString());
		assertFalse(submit.isClickable());
	}

	/**
	 * Clicks the entry, checks the started screen, builds that screen from the same intent and
	 * checks the URL its webview loaded.
	 */
	private static void assertLoads(Activity from, int entry, Class<? extends Activity> page, String url) {
		from.findViewById(entry).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), next.getComponent().getClassName());
		Activity p = Robolectric.buildActivity(page, next).setup().get();
		assertEquals(url, shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void webPagesLoadTheirLinks() {
		// All three flags are set so the discover, section and about entries are present.
		PersonUtil.IS_FIND = PersonUtil.IS_FEATURE = PersonUtil.IS_ABOUT = 1;
		Activity centre = Robolectric.buildActivity(PersonActivity.class).setup().get();
		assertLoads(centre, R.id.txt_help, HelpActivity.class, "http://m.reader.example/feature/help");
		assertLoads(centre, R.id.txt_discover, FoundActivity.class, "http://m.reader.example/feature/about/app_key/YOUR_APP_KEY/platform/1");
		assertLoads(centre, R.id.txt_section, SectionActivity.class, "http://m.reader.example/feature/home/app_key/YOUR_APP_KEY/platform/1");
		assertLoads(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.txt_about, AboutActivity.class,
				"http://m.magazine.example/feature/about/app_key/YOUR_APP_KEY/platform/1");
		String ad = "http://m.magazine.example/topic/summer/";
		Activity page = Robolectric.buildActivity(AdvertisingWebviewActivity.class,
				new Intent().putExtra(AdvertisingWebviewActivity.ADVERTISING_URL, ad)).setup().get();
		// The advertising page is not looked up by R.id.webview; its web view is taken as the
		// first child of the content root.
		View web = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(ad, shadowOf((WebView) web).getLastLoadedUrl());
	}

	@Test
	public void sectionPageWithoutTitleFinishesLoading() {
		String url = "http://m.reader.example/feature/home/app_key/YOUR_APP_KEY/platform/1";
		Activity p = Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("link", url)).setup().get();
		WebView web = (WebView) p.findViewById(R.id.webview);
		// onPageFinished is called on the registered WebViewClient although the intent has no
		// title extra; the test needs it to return without error and leave the URL unchanged.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
