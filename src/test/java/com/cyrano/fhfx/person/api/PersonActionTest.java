/*
 * Checks PersonAction's local input checks. A call given bad input must report its refusal code to
 * the callback at once, and a valid call records nothing because the looper is never idled. Codes
 * collect in a shared list that expect() compares and clears, so each group of calls is asserted
 * on its own.
 */
package com.cyrano.fhfx.person.api;

import static org.junit.Assert.assertEquals;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.commen.Callback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonActionTest extends AppTestBase {
	/**
	 * PHONE has eleven digits and CODE six, the forms the checks accept.
	 */
	private static final String PHONE = "13900000000", CODE = "012345";
	private final PersonAction action = new PersonAction();
	private final List<Integer> codes = new ArrayList<Integer>();

	/** Records the local refusal codes; a request that went out records nothing (no looper idling here). */
	private <T> Callback<T> rec() {
		return new Callback<T>() {
			public void onSuccess(T object) {
				// A success is recorded as 0, so any success delivered at once would fail
				// expect().
				codes.add(0);
			}

			public void onFailture(int code, String message) {
				codes.add(code);
			}
		};
	}

	private void expect(Integer... expected) {
		assertEquals(Arrays.asList(expected), codes);
		codes.clear();
	}

	@Test
	public void phoneNumbersMustBeElevenDigits() {
		// Ten digits, one short, gives 2001 for every call that takes a number.
		String bad = "1390000000";
		action.checkCountRegister(bad, rec());
		action.doGetSmsCode(bad, rec());
		action.doRegister(bad, "abc123", CODE, rec());
		action.doFindPassword(bad, CODE, "abc123", rec());
		action.doIdentificationActive("1", "张三", bad, "北京", rec());
		expect(2001, 2001, 2001, 2001, 2001);
	}

	@Test
	public void passwordsCodesKeysAndNicknamesAreCheckedBeforeAnyRequest() {
		// "abc_123" (an underscore) and "abc12" (five characters) are refused with 2004.
		action.doRegister(PHONE, "abc_123", CODE, rec());
		action.doFindPassword(PHONE, CODE, "abc12", rec());
		action.doUpdatePassword("1", PASSWORD, "abc12", "abc12", rec());
		expect(2004, 2004, 2004);
		// A five-digit code and a code with a letter are refused with 2006.
		action.doRegister(PHONE, "abc123", "12345", rec());
		action.doFindPassword(PHONE, "12345a", "abc123", rec());
		expect(2006, 2006);
		// New passwords that differ from each other give 401.
		action.doUpdatePassword("1", PASSWORD, "abc123", "abc124", rec());
		expect(401);
		// "ABC-1234" is refused with 2010, while "ab12CD34" below passes.
		action.doCDKeyActive("1", "ABC-1234", IMEI, rec());
		expect(2010);
		// One character and nine characters give 2009; eight characters pass below.
		action.doUpdateNickname("1", "读", rec());
		action.doUpdateNickname("1", "一二三四五六七八九", rec());
		expect(2009, 2009);
		// Twenty characters, upper case and matching new passwords all pass, so nothing is
		// recorded.
		action.doRegister(PHONE, "abcdefghij0123456789", CODE, rec());
		action.doFindPassword(PHONE, CODE, "ABC123", rec());
		action.doUpdatePassword("1", PASSWORD, "abc123", "abc123", rec());
		action.doCDKeyActive("1", "ab12CD34", IMEI, rec());
		action.doUpdateNickname("1", "一二三四五六七八", rec());
		expect();
	}
}
