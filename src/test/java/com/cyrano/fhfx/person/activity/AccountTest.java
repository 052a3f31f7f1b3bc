/*
 * Exercises the account screen after logging in as USER before each test: a nickname change, and a
 * password change through PasswordUpdateActivity. submit sets each id's text from the matching
 * string, clears earlier toasts, clicks the button and waits for the expected toast, so every step
 * is judged only by its toast text.
 */
package com.cyrano.fhfx.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.utils.PersonSharedPreferences;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
	private CountManagerActivity a;

	@Before
	public void open() throws Exception {
		login(USER);
		a = Robolectric.buildActivity(CountManagerActivity.class).setup().get();
	}

	/**
	 * ids and texts are paired by index, so texts needs at least as many entries as ids.
	 */
	private static void submit(Activity screen, int button, String expected, int[] ids, String... texts) throws Exception {
		for (int i = 0; i < ids.length; i++)
			((TextView) screen.findViewById(ids[i])).setText(texts[i]);
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		waitFor(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changeNickname() throws Exception {
		assertEquals(USER, ((TextView) a.findViewById(R.id.txt_user_name)).getText().toString());
		int[] nick = { R.id.edit_nickname };
		// A one-character nickname is refused; a longer one is saved both locally and on the
		// server, as a fresh login shows.
		submit(a, R.id.btn_ensure, "修改失败，昵称长度不合法", nick, "读");
		submit(a, R.id.btn_ensure, "修改成功", nick, "新的昵称");
		assertEquals("新的昵称", new PersonSharedPreferences(a).getUserInfo().getNick_name());
		assertEquals("新的昵称", login(USER).getNick_name());
	}

	@Test
	public void changePassword() throws Exception {
		a.findViewById(R.id.txt_password_update).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		PasswordUpdateActivity p = Robolectric.buildActivity(PasswordUpdateActivity.class, next).setup().get();
		int[] ids = { R.id.edit_old_psd, R.id.edit_new_psd, R.id.edit_repeat_psd };
		// Mismatched new passwords are caught first, then a wrong old password; only the valid
		// change finishes the screen.
		submit(p, R.id.btn_ensure, "两次新密码输入不一致", ids, PASSWORD, "newpw1", "newpw2");
		submit(p, R.id.btn_ensure, "请输入正确的旧密码", ids, "oldpw9", "newpw1", "newpw1");
		submit(p, R.id.btn_ensure, "修改成功", ids, PASSWORD, "newpw1", "newpw1");
		assertTrue(p.isFinishing());
		// The new password must reach both the in-memory account info and the stored user info.
		assertEquals("newpw1", PersonUtil.countInfo.getPassword());
		assertEquals("newpw1", new PersonSharedPreferences(a).getUserInfo().getPassword());
	}
}
