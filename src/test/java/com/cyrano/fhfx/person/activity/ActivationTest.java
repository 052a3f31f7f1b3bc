/*
 * Checks the activation screen for each configured activation_type by setting the type on the
 * shared config after login and before the screen is built. With type 3 it shows two pages, a CD
 * key and an identification form, behind a radio group; with type 1 it shows only the key page.
 * submit fills fields, clicks, waits for the expected toast and checks that the button is left
 * selected.
 */
package com.cyrano.fhfx.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivationTest extends AppTestBase {
	private static final String REFUSED = "激活失败：授权服务器拒绝了本次激活";

	/**
	 * The type must be set before setup, because the screen's pages are built from it.
	 */
	private ActivitionAtivity open(int activationType) throws Exception {
		login(USER);
		PersonUtil.appSelfResourceConfigInfo.setActivation_type(activationType);
		return Robolectric.buildActivity(ActivitionAtivity.class).setup().get();
	}

	private static void submit(View page, int button, String expected, int[] ids, String... texts) throws Exception {
		for (int i = 0; i < ids.length; i++)
			((TextView) page.findViewById(ids[i])).setText(texts[i]);
		ShadowToast.reset();
		page.findViewById(button).performClick();
		waitFor(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page.findViewById(button).isSelected());
	}

	@Test
	public void cdKeyAndIdentificationAreCheckedThenRefusedByTheLicenceServer() throws Exception {
		// With type 3 the radio group is visible and the pager holds two pages.
		ActivitionAtivity a = open(3);
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		assertEquals(View.VISIBLE, a.findViewById(R.id._radio_group).getVisibility());
		assertEquals(2, pager.getAdapter().getCount());
		int[] key = { R.id.edit_cdKey };
		// A key with a dash is refused locally; a plain eight-character key gets as far as the
		// licence server, which refuses it.
		submit(pager.getChildAt(0), R.id.btn_ensure, "请输入正确的激活码", key, "AB-12345");
		submit(pager.getChildAt(0), R.id.btn_ensure, REFUSED, key, "AB123456");
		a.findViewById(R.id.btn_identification).performClick();
		waitFor("the identification page", () -> pager.getCurrentItem() == 1);
		View id = pager.getChildAt(1);
		int[] fields = { R.id.edit_real_name, R.id.edit_phone_num, R.id.edit_address };
		// A ten-digit phone number is refused locally; USER passes as a phone number and gets the
		// server's refusal.
		submit(id, R.id.btn_active, "请输入正确的手机号", fields, "张三", "1380013800", "北京");
		submit(id, R.id.btn_active, REFUSED, fields, "张三", USER, "北京");
		// After both refusals the issue status stays "0", both in memory and after a fresh login,
		// and the screen stays open.
		assertEquals("0", PersonUtil.countInfo.getIssue_status());
		assertEquals("0", login(USER).getIssue_status());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void onlyTheConfiguredMethodIsOffered() throws Exception {
		// With type 1 the title names key activation, the radio group is gone and the pager holds
		// one page.
		ActivitionAtivity a = open(1);
		assertEquals("激活码激活", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id._radio_group).getVisibility());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
		// Changing the type to 0 after the screen is built makes the submit answer that no
		// activation is needed or the method is not available.
		PersonUtil.appSelfResourceConfigInfo.setActivation_type(0);
		View page = ((ViewPager) a.findViewById(R.id.view_pager)).getChildAt(0);
		((TextView) page.findViewById(R.id.edit_cdKey)).setText("AB123456");
		page.findViewById(R.id.btn_ensure).performClick();
		assertEquals("无需激活或激活方式不可用", ShadowToast.getTextOfLatestToast());
	}
}
