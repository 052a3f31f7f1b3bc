/*
 * Tests NewPermissionUtils' read and download checks by packing their boolean results into strings
 * of 1s and 0s and comparing them with expected patterns. Each test first sets up the state the
 * checks read: the app config fetched through LoadingActivity, the logged-in user and activation
 * on the server. It then asserts on chosen item indexes. The tests also change static PersonUtil
 * fields directly to reach the cases where config is missing or free.
 */
package com.cyrano.fhfx.utils;

import static com.cyrano.fhfx.utils.NewPermissionUtils.*;
import static org.junit.Assert.assertEquals;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

public class NewPermissionUtilsTest extends AppTestBase {

	/**
	 * Has LoadingActivity fetch the app config, then blocks in waitFor until PersonUtil's
	 * self-resource config reports activation type 3; a test that skips this, like
	 * missingConfigFallsBackWithoutFailing, runs on whatever PersonUtil holds at the start.
	 */
	private static void config() throws Exception {
		Robolectric.buildActivity(LoadingActivity.class).get().getAppConfig();
		waitFor("the app config", new Callable<Boolean>() {
			public Boolean call() {
				return PersonUtil.appSelfResourceConfigInfo.getActivation_type() == 3;
			}
		});
	}

	/**
	 * Gives one character per flag in argument order, so bits(true, false, true, true) gives
	 * "1011", and no arguments give an empty string.
	 */
	private static String bits(boolean... all) {
		String bits = "";
		for (boolean allowed : all)
			bits += allowed ? 1 : 0;
		return bits;
	}

	/** Read checks at index i: current self resource, its past issues, magazine, audio. */
	private static String reads(int i) {
		return bits(hasCurrentSelfResourceReadPermission(i), hasHistorySelfResourceReadPermission(i),
				hasMagazineResourceReadPermission(i), hasListenResourceReadPermission(i));
	}

	/** Whole-item (-1) download checks: current self resource, its past issues, audio. */
	private static String downloads() {
		return bits(hasCurrentSelfResourceDonwloadPermission(-1), hasHistorySelfResourceDonwloadPermission(-1),
				hasListenResourceDonwloadPermission(-1));
	}

	@Test
	public void freeCountsLetAnyoneReadTheFirstItems() throws Exception {
		config();
		// With the config loaded and no one logged in, item 1 opens the current resource, magazine
		// and audio, item 2 only the current resource and magazine, and item 3 nothing.
		assertEquals("1011 1010 0000", reads(1) + " " + reads(2) + " " + reads(3));
	}

	@Test
	public void loginAloneOpensNothingPastTheFreeItems() throws Exception {
		config();
		login(USER);
		// Logging in alone changes none of this: indexes 0 and 3 read as they do for a guest, and
		// no download check passes.
		assertEquals("10001 1011 0000 000", PersonUtil.getCurrentUserId() + " " + reads(0) + " " + reads(3) + " " + downloads());
	}

	@Test
	public void activatedUserReadsAndDownloadsEverything() throws Exception {
		// Activation is registered on the server before the config is fetched and before the user
		// logs in.
		ApiServer.activate(EMPTY_USER);
		config();
		login(EMPTY_USER);
		assertEquals("1111 111 BOTH", reads(40) + " " + downloads() + " " + checkValidActivationMethod());
	}

	@Test
	public void wholeItemIndexIsNeverFree() throws Exception {
		config();
		assertEquals("0000 000", reads(-1) + " " + downloads());
		// Marking the current item free opens only its read and download checks, even at index -1.
		PersonUtil.appSelfResourceConfigInfo.setIs_free_self_current_item(1);
		assertEquals("1000 100", reads(-1) + " " + downloads());
	}

	@Test
	public void missingConfigFallsBackWithoutFailing() throws Exception {
		assertEquals("0011 0000 NEITHER", reads(1) + " " + reads(5) + " " + checkValidActivationMethod());
		// With both configs gone and login forced on, every check denies instead of throwing, and
		// the activation method stays NEITHER.
		PersonUtil.appConfigInfo = null;
		PersonUtil.appSelfResourceConfigInfo = null;
		PersonUtil.login_state = true;
		assertEquals("0000 000 NEITHER", reads(0) + " " + downloads() + " " + checkValidActivationMethod());
		// Expects activation plus login to open all seven checks, although both configs were set
		// to null just above.
		ApiServer.activate(USER);
		login(USER);
		assertEquals("1111 111", reads(0) + " " + downloads());
	}
}
