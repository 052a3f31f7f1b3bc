/*
 * Checks PersonActivity's header and entry list in the logged-out and the logged-in state. Each
 * entry is clicked and the Intent that Robolectric records as the next started activity shows
 * which screen it opens. The PersonUtil settings and the login are set before the activity is
 * built, and each test asserts the header views and entries it gets with them.
 */
package com.cyrano.fhfx.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.ApiServer;

public class PersonCentreTest extends AppTestBase {

	/**
	 * Clicks the view and returns the simple name of the started class; the regex drops everything
	 * up to the last dot, so "a.b.LoginAndRegisterActivity" gives "LoginAndRegisterActivity". Each
	 * call consumes the recorded intent, and a click that starts nothing makes next null and fails
	 * the test.
	 */
	private static String opened(PersonActivity a, int id) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void loggedOutHeaderAndGatedEntriesAskForLogin() {
		// Activation type 3 here against type 1 in the logged-in test, where the VIP line reads as
		// activated.
		PersonUtil.appSelfResourceConfigInfo.setActivation_type(3);
		PersonActivity a = Robolectric.buildActivity(PersonActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_unlogin).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.view_login).getVisibility());
		// While logged out, every gated entry leads to the login screen instead of its own page.
		for (int id : new int[] { R.id.txt_avatar_unlogin, R.id.txt_attention, R.id.txt_collection, R.id.txt_vip })
			assertEquals("LoginAndRegisterActivity", opened(a, id));
		// IS_FIND is not set by this test, and the discover entry stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.txt_discover).getVisibility());
	}

	@Test
	public void loggedInHeaderAndEveryEntryOpensItsScreen() throws Exception {
		// The user is activated on the server and logged in before the activity is built, so the
		// header opens in its logged-in form.
		ApiServer.activate(USER);
		login(USER);
		PersonUtil.appSelfResourceConfigInfo.setActivation_type(1);
		PersonUtil.IS_FIND = PersonUtil.IS_FEATURE = 1;
		PersonActivity a = Robolectric.buildActivity(PersonActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_login).getVisibility());
		assertEquals(PersonUtil.countInfo.getNick_name(), ((TextView) a.findViewById(R.id.txt_nickname_login)).getText().toString());
		assertEquals("已激活", ((TextView) a.findViewById(R.id.txt_vip_login)).getText().toString());
		// ids and screens pair by index: the header view opens CountManagerActivity, the bell
		// opens NotificationActivity, and so on.
		int[] ids = { R.id.view_login, R.id.img_notification_center, R.id.txt_attention, R.id.txt_collection, R.id.txt_vip,
				R.id.txt_section, R.id.txt_suggestion_mine, R.id.txt_settings };
		String[] screens = { "CountManagerActivity", "NotificationActivity", "AttentionActivity", "CollectionArticleActivity",
				"ActivitionAtivity", "SectionActivity", "SuggestionActivity", "SettingsActivity" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(screens[i], opened(a, ids[i]));
		// Discover is checked apart from the loop because its intent also carries a title extra.
		a.findViewById(R.id.txt_discover).performClick();
		Intent found = shadowOf(a).getNextStartedActivity();
		assertEquals(FoundActivity.class.getName(), found.getComponent().getClassName());
		assertEquals("发现", found.getStringExtra("title"));
		a.findViewById(R.id.txt_help).performClick();
		assertEquals("http://m.reader.example/feature/help", shadowOf(a).getNextStartedActivity().getStringExtra("link"));
		a.findViewById(R.id.txt_download).performClick();
		// Download starts no screen; it finishes the centre and sets the PersonUtil.download flag.
		assertTrue(a.isFinishing() && PersonUtil.download);
	}
}
