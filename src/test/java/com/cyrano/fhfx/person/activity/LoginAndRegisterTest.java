/*
 * Drives LoginAndRegisterActivity through Robolectric, with ApiServer answering the requests the
 * pages send. open() builds a fresh activity before each test. page() returns the fragment now in
 * the shared container. fill() types into that page's fields by position and taps a button. Steps
 * that wait on a reply use waitFor until a toast, a dialog, an SMS code or the activity's
 * finishing shows the outcome. Results are read back from PersonUtil.countInfo, the password kept
 * by PersonSharedPreferences and the page left showing.
 */
package com.cyrano.fhfx.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.person.fragment.LoginFragment;
import com.cyrano.fhfx.person.fragment.PasswordFoundFragment;
import com.cyrano.fhfx.person.fragment.RegisterFragment;
import com.cyrano.fhfx.utils.PersonSharedPreferences;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

public class LoginAndRegisterTest extends AppTestBase {
	/**
	 * Eleven digits, so it passes the length check, and the tests expect it to be unregistered
	 * when each test starts; the register test signs it up.
	 */
	private static final String NEW_PHONE = "13900000000";
	/**
	 * Kept so a test can drive the lifecycle itself (pause, stop, destroy); open() reassigns both
	 * this and a.
	 */
	private ActivityController<LoginAndRegisterActivity> c;
	private LoginAndRegisterActivity a;

	@Before
	public void open() {
		// setup() takes the activity through create, start and resume, so the first fragment's
		// views exist before fill() looks them up.
		c = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
		a = c.get();
	}

	private Fragment page() {
		// A click that swaps pages only commits a transaction; without running it first,
		// findFragmentById can still return the previous page.
		a.getSupportFragmentManager().executePendingTransactions();
		return a.getSupportFragmentManager().findFragmentById(R.id.layout_to_replace_login_and_regiter);
	}

	/** Types the texts into the shown page's fields (null skips one), then taps the view. */
	private void fill(int tap, String... texts) {
		// Texts map to these ids by position: account, password, SMS code. fill(btn_register,
		// null, "pass99", code) therefore sets only edit_psd and edit_sms_code and leaves the
		// account field as typed. More than three texts would run past the array.
		int[] ids = { R.id.edit_count, R.id.edit_psd, R.id.edit_sms_code };
		View v = page().getView();
		for (int i = 0; i < texts.length; i++)
			if (texts[i] != null) ((TextView) v.findViewById(ids[i])).setText(texts[i]);
		v.findViewById(tap).performClick();
	}

	private void waitToast(final String text) throws Exception {
		// Polls only the latest toast's text, so it passes once that exact message is the most
		// recent toast.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void confirmDialog(String msg) throws Exception {
		// The wait needs a dialog that has a txt_msg view, so a dialog with another layout does
		// not end it; the message is then asserted and the dialog's btn_ensure tapped.
		waitFor(msg, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(msg, ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
		d.findViewById(R.id.btn_ensure).performClick();
	}

	/**
	 * Types the number into the account field, taps send-code, then waits until the server holds a
	 * code for that number; callers read it back to fill the code field.
	 */
	private void smsCode(String phone) throws Exception {
		fill(R.id.btn_sms_code, phone);
		waitFor("the SMS code", () -> ApiServer.smsCode(phone) != null);
	}

	@Test
	public void loginStoresTheUser() throws Exception {
		fill(R.id.btn_login, USER, PASSWORD);
		// A successful login is seen only through the activity finishing itself.
		waitFor("login", a::isFinishing);
		assertEquals(USER, PersonUtil.countInfo.getUserName());
		assertEquals(PASSWORD, new PersonSharedPreferences(a).getUserInfo().getPassword());
	}

	@Test
	public void wrongPasswordIsToldAndUnregisteredNumberLeadsToRegister() throws Exception {
		fill(R.id.btn_login, USER, "wrong1");
		// The first attempt uses a registered account with a wrong password and gets a toast; the
		// second uses the unregistered number and gets a dialog instead.
		waitToast("登录失败，账号和密码不匹配");
		fill(R.id.btn_login, NEW_PHONE, PASSWORD);
		confirmDialog("该手机号未注册");
		assertTrue(page() instanceof RegisterFragment);
		// Confirming the dialog switches to the register page without logging in or closing the
		// screen.
		assertTrue(!PersonUtil.isLogin() && !a.isFinishing());
	}

	@Test
	public void registerWithSmsCodeThenLogsIn() throws Exception {
		// No texts, so this only taps the register link.
		fill(R.id.txt_register);
		smsCode(NEW_PHONE);
		// null keeps the number smsCode already typed into the account field.
		fill(R.id.btn_register, null, "pass99", ApiServer.smsCode(NEW_PHONE));
		waitFor("register and login", a::isFinishing);
		assertEquals(NEW_PHONE, PersonUtil.countInfo.getUserName());
		// Registering also logs in, so the same finishing signal and countInfo check apply.
		assertEquals("恭喜您，注册成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registeredNumberGoesBackToLogin() throws Exception {
		fill(R.id.txt_register);
		fill(R.id.btn_sms_code, USER);
		// Asking for a code for a registered number brings a dialog, and confirming it returns to
		// a visible LoginFragment.
		confirmDialog("手机号已被注册");
		assertTrue(page() instanceof LoginFragment && page().isVisible());
		// No code was issued for the registered number.
		assertNull(ApiServer.smsCode(USER));
	}

	@Test
	public void passwordRecoverySetsTheNewPasswordAndLogsIn() throws Exception {
		fill(R.id.txt_psd_found);
		smsCode(USER);
		// This btn_ensure is the recovery page's submit button, the same id confirmDialog taps on
		// a dialog.
		fill(R.id.btn_ensure, null, "newpw1", ApiServer.smsCode(USER));
		waitFor("recovery and login", a::isFinishing);
		assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(USER, PersonUtil.countInfo.getUserName());
		assertEquals("newpw1", new PersonSharedPreferences(a).getUserInfo().getPassword());
	}

	@Test
	public void leavingBeforeTheReplyStillStoresTheLogin() throws Exception {
		fill(R.id.txt_psd_found);
		smsCode(USER);
		fill(R.id.btn_ensure, null, "newpw1", ApiServer.smsCode(USER));
		// Back is pressed before the reply arrives; the recovery must still finish and store the
		// new password.
		a.onBackPressed();
		waitFor("recovery and login", a::isFinishing);
		assertEquals("newpw1", new PersonSharedPreferences(a).getUserInfo().getPassword());
		// Second half: a new activity replaces c and a, and countInfo is cleared so only the new
		// login can make it non-null again.
		open();
		PersonUtil.countInfo = null;
		fill(R.id.btn_login, USER, "newpw1");
		// The screen is destroyed right after the login tap, before any reply; the wait checks the
		// login still lands.
		c.pause().stop().destroy();
		waitFor("login", () -> PersonUtil.countInfo != null);
	}

	@Test
	public void passwordRecoveryOfUnregisteredNumberLeadsToRegister() throws Exception {
		fill(R.id.txt_psd_found);
		// Checks that the recovery page is showing before asking for a code for the unregistered
		// number.
		assertTrue(page() instanceof PasswordFoundFragment);
		fill(R.id.btn_sms_code, NEW_PHONE);
		confirmDialog("该手机号未注册");
		assertTrue(page() instanceof RegisterFragment);
	}
}
