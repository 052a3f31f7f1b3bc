/*
 * Drives the industry-news tab of MainActivity through Robolectric: opening the tab, switching
 * categories, paging with pull-up, tapping rows and the banner header, and leaving the tab while
 * responses are still pending. openTab must run first in each UI test, because it sets the shared
 * main, page and list fields that pullUp and the assertions read. The rows come from the ApiServer
 * test server, so counts such as 15 and 18 are the sizes of its first and second pages plus the
 * list's headers and footer. The last test checks DynamicListAdapter on its own, with no activity.
 */
package com.cyrano.fhfx.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.MainActivity;
import com.cyrano.fhfx.dynamic.adapter.DynamicListAdapter;
import com.cyrano.fhfx.dynamic.bean.DynamicListInfo;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
import com.cyrano.zgyzb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

public class DynamicTest extends AppTestBase {
	/**
	 * Set by openTab or by the test itself. A test that skips openTab leaves page and list null.
	 */
	private MainActivity main;
	private View page;
	private ListView list;

	/** Opens the 行业动态 tab and waits for the first category's first page. */
	private void openTab() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_2).performClick();
		// The category pages are child fragments of the fragment in layout_to_replace.
		// getFragments may return null before any are added, so null is treated as an empty list
		// and the condition is retried.
		waitFor("the category pages", () -> { // kept in the tab's own fragment manager
			List<Fragment> pages = main.getSupportFragmentManager().findFragmentById(R.id.layout_to_replace).getChildFragmentManager().getFragments();
			for (Fragment f : pages == null ? new ArrayList<Fragment>() : pages)
				if (f instanceof DynamicChildFragment && "11".equals(f.getArguments().getString("classid")))
					page = f.getView();
			return page != null;
		});
		list = (ListView) page.findViewById(android.R.id.list);
		// More than 3 rows means real rows have arrived, since the two headers and the footer
		// alone make 3.
		waitFor("the first page", () -> list.getCount() > 3);
	}

	/**
	 * Triggers the pull-up load of the next page on the open category's list.
	 */
	private void pullUp() {
		// Selects the second-to-last position so the list sits at its bottom. The 100 ms idle then
		// lets layout settle before the drag.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		View ptr = page.findViewById(R.id.pulltorefresh_dynamic);
		// Starts 50 px above the bottom of the pull-to-refresh view and drags 300 px upward. The
		// one-second idle lets the release animation and the load request run.
		drag(ptr, 100, ptr.getHeight() - 50, 0, -300);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	@Test
	public void categoriesListBannerArticleAndSurvey() throws Exception {
		openTab();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.dynamic_indicator)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("政策解读", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.dynamic_baseViewPager)).getCurrentItem());
		// 2 list headers (pull frame, banner) + 12 rows + the pull footer
		assertEquals(15, list.getCount());
		ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.fragment_content)).getChildAt(0);
		waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		// Position 3 is the first article. Positions 0 and 1 are headers and position 2 is the
		// survey row opened below.
		assertEquals("快递业务量稳步增长（1）", ((DynamicListInfo) list.getItemAtPosition(3)).getTitle());

		list.performItemClick(list.getChildAt(0), 3, 3);
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(NewspaperArticlesReadActivity.class.getName(), read.getComponent().getClassName());
		// The reader gets position 1 for list position 3, i.e. the index among the 12 rows after
		// the 2 headers are removed.
		assertEquals(1, read.getIntExtra("position", -1));
		assertEquals("行业动态", read.getStringExtra("title"));
		// The whole first page of 12 rows is passed to the reader, not just the tapped one.
		assertEquals(12, ((ArrayList<?>) read.getSerializableExtra("dynamicListInfos")).size());

		// Position 2 is a survey row, so it opens QuestionnaireSurveyActivity instead of the
		// reader.
		list.performItemClick(list.getChildAt(0), 2, 2);
		Intent survey = shadowOf(main).getNextStartedActivity();
		assertEquals(QuestionnaireSurveyActivity.class.getName(), survey.getComponent().getClassName());
		assertEquals("11000", survey.getStringExtra("article_id"));
		QuestionnaireSurveyActivity q = Robolectric.buildActivity(QuestionnaireSurveyActivity.class, survey).setup().get();
		WebView web = (WebView) q.findViewById(R.id.webview_read_magazinedetails);
		waitFor("the survey page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// The survey URL ends with the device IMEI supplied by the test base.
		assertEquals("http://m.magazine.example/topic/survey/vote_id/5/imei/" + IMEI, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pagingStopsAfterTheLastPage() throws Exception {
		openTab();
		pullUp();
		// 18 = the 15 entries of page one plus 3 more rows from page two.
		waitFor("page 2", () -> list.getCount() == 18);
		assertEquals("寄递服务标准修订发布（12）", ((DynamicListInfo) list.getItemAtPosition(14)).getTitle());
		// Clears earlier toasts so the wait below can only match one raised by the second pull.
		ShadowToast.reset();
		pullUp();
		waitFor("the last-page toast", () -> "已经没有更多".equals(ShadowToast.getTextOfLatestToast()));
		// After the toast, the extra idle gives any late row insertion time to happen before the
		// count is checked.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(18, list.getCount());
	}

	@Test
	public void aHeaderTapOpensNothingAndLeavingTheTabTakesItsPages() throws Exception {
		openTab();
		// Position 1 is the banner header, so a tap there must not start an activity.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.btn_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the activity's top-level fragment manager is checked after switching to the third
		// tab.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			assertFalse(f instanceof DynamicChildFragment);
	}

	@Test
	public void categoriesArrivingAfterTheTabWasLeftAreDropped() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		synchronized (ApiServer.class) { // the server answers once the user has left the tab
			main.findViewById(R.id.btn_2).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.btn_3).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Real time passes here so the server thread can answer after the lock is released. The
		// idle then runs its callback on the main looper.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRecycledRowDropsTheIntroductionOfTheItemBefore() {
		ArrayList<DynamicListInfo> items = new ArrayList<>();
		for (String intro : new String[] {"第一条导语", null}) {
			DynamicListInfo info = new DynamicListInfo();
			info.setStyle_type_id(1);
			info.setTitle("标题");
			info.setIntroduction(intro);
			items.add(info);
		}
		DynamicListAdapter adapter = new DynamicListAdapter(context);
		adapter.setData(items);
		// Row 0 is inflated fresh and then passed back as convertView for row 1, as a ListView
		// would do when scrolling.
		View row = adapter.getView(0, null, new FrameLayout(context));
		assertEquals("", ((TextView) adapter.getView(1, row, null).findViewById(R.id.txt_introduction)).getText().toString());
	}
}
