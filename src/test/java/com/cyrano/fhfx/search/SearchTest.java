/*
 * Tests the keyword screen SearchActivity and the results screen SearchActivityContent.
 * SearchActivity shows hot keywords and a history kept in the "search_history" preferences, and
 * hands the keyword to the results screen before closing. The results screen shows an overview
 * fragment and one paged fragment per kind, chosen by radio buttons over a ViewPager. find() looks
 * for fragments whose view is attached. Paging is driven by drags on the pull-to-refresh view, and
 * its end is known by the end toast.
 */
package com.cyrano.fhfx.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.listen.activity.ListenPlayerActivity;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
import com.cyrano.fhfx.search.activity.SearchActivity;
import com.cyrano.fhfx.search.activity.SearchActivityContent;
import com.cyrano.fhfx.search.fragment.SearchArticleFragment;
import com.cyrano.fhfx.search.fragment.SearchContentFragment;
import com.cyrano.fhfx.search.fragment.SearchListenFragment;
import com.cyrano.fhfx.search.fragment.SearchMagazineFragment;
import com.cyrano.zgyzb.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

public class SearchTest extends AppTestBase {
	private SearchActivityContent results;
	/**
	 * Kept so a test can recreate or destroy the results screen; results is re-read afterwards.
	 */
	private ActivityController<SearchActivityContent> screen;

	private SearchActivity searchScreen() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewGroup bubbles = (ViewGroup) a.findViewById(R.id.search_bubble);
		// The screen counts as ready once five hot keywords are shown.
		waitFor("the hot keywords", () -> bubbles.getChildCount() == 5);
		return a;
	}

	/** The search screen hands the keyword to the results screen and closes. */
	private void searched(SearchActivity a, String keyword) {
		// searched() checks that the keyword went out in the intent and that the search screen
		// closed.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchActivityContent.class.getName(), next.getComponent().getClassName());
		assertEquals(keyword, next.getStringExtra("keyword"));
		assertTrue(a.isFinishing());
	}

	private ListView history(SearchActivity a) {
		return (ListView) a.findViewById(R.id.mlistview);
	}

	@Test
	public void hotKeywordsAndHistorySavedAndCleared() throws Exception {
		SearchActivity a = searchScreen();
		// With no history, the history block is invisible.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_search).getVisibility());
		((EditText) a.findViewById(R.id.search_edittext)).setText(" 邮政 ");
		// The padded keyword is handed over trimmed.
		a.findViewById(R.id.search_button).performClick();
		searched(a, "邮政");

		a = searchScreen();
		// The first search left one history entry.
		assertEquals(1, history(a).getCount());
		TextView hot = (TextView) ((ViewGroup) a.findViewById(R.id.search_bubble)).getChildAt(0);
		assertEquals("中国", hot.getText().toString());
		hot.performClick();
		searched(a, "中国");

		a = searchScreen();
		// History runs newest first: "中国" is at 0, and tapping row 1 searches the older "邮政". The
		// stored value is comma-terminated, newest first, and repeating "邮政" moves it to the
		// front, leaving two entries rather than three.
		assertEquals("中国", history(a).getItemAtPosition(0));
		history(a).getChildAt(1).performClick();
		searched(a, "邮政");
		assertEquals("邮政,中国,", context.getSharedPreferences("search_history", 0).getString("search_history", ""));

		a = searchScreen();
		// Clearing hides the block, empties the list and removes the whole preference file's
		// contents.
		a.findViewById(R.id.img_clean).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_search).getVisibility());
		assertEquals(0, history(a).getCount());
		assertTrue(context.getSharedPreferences("search_history", 0).getAll().isEmpty());
	}

	@Test
	public void emptyFieldIsRefused() throws Exception {
		SearchActivity a = searchScreen();
		// An empty field gives a toast, starts nothing and keeps the screen open.
		a.findViewById(R.id.search_button).performClick();
		assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	private View find(Class<?> type) {
		if (results.getSupportFragmentManager().getFragments() == null) return null; // no reply has added a page yet
		// Only fragments whose view has a parent count, so a view no longer in the layout, such as
		// an overview replaced by a new search, is skipped.
		for (Fragment f : results.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && f.getView() != null && f.getView().getParent() != null)
				return f.getView();
		return null;
	}

	private View page(Class<?> type) throws Exception {
		// Waits for the page, then looks it up again to return it.
		waitFor(type.getSimpleName(), () -> find(type) != null);
		return find(type);
	}

	private void searchFor(String keyword) throws Exception {
		screen = Robolectric.buildActivity(SearchActivityContent.class,
				new Intent(context, SearchActivityContent.class).putExtra("keyword", keyword)).setup();
		results = screen.get();
		page(SearchContentFragment.class);
	}

	private Intent open(View overview, int list, Class<?> expected) {
		((AdapterView<?>) overview.findViewById(list)).performItemClick(null, 0, 0);
		Intent next = shadowOf(results).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void resultsOverviewOpensEachKindAndSearchesAgain() throws Exception {
		searchFor("中国");
		View overview = page(SearchContentFragment.class);
		// The overview shows totals of 56 articles, 11 magazines and 11 audio items, with 4
		// article rows and 10 audio items in its lists.
		assertEquals("查看全部56个搜索结果", text(overview, R.id.txt_load_article));
		assertEquals("查看全部11个搜索结果", text(overview, R.id.txt_load_magazine));
		assertEquals("查看全部11个搜索结果", text(overview, R.id.txt_load_listen));
		assertEquals(4, ((ListView) overview.findViewById(R.id.search_article_list)).getCount());
		assertEquals(10, ((AdapterView<?>) overview.findViewById(R.id.search_listen_list)).getCount());

		Intent magazine = open(overview, R.id.search_magazine_list, MagazineDirectoryActivity.class);
		assertEquals("中国邮政", magazine.getStringExtra("Item_name"));
		assertEquals("推荐期刊", magazine.getStringExtra("name"));
		assertEquals(10, ((ArrayList<?>) magazine.getSerializableExtra("columndetails")).size());
		Intent article = open(overview, R.id.search_article_list, NewspaperArticlesReadActivity.class);
		assertEquals("search", article.getStringExtra("wherefrom"));
		assertEquals(10, ((ArrayList<?>) article.getSerializableExtra("magazine_articles")).size());
		Intent audio = open(overview, R.id.search_listen_list, ListenPlayerActivity.class);
		assertEquals("中国神话故事", ((ListenItemInfo) audio.getSerializableExtra("itemInfo")).getItem_name());

		// The magazine "view all" link moves the pager to index 2 and checks the third radio
		// button.
		overview.findViewById(R.id.txt_load_magazine).performClick();
		assertEquals(2, ((ViewPager) results.findViewById(R.id.viewpager_search)).getCurrentItem());
		assertTrue(((RadioButton) results.findViewById(R.id.ra_btThree)).isChecked());

		((EditText) results.findViewById(R.id.search_edittext)).setText("没有这个词");
		// Searching again from the results screen must bring a different overview view with its
		// nothing-found layout visible.
		results.findViewById(R.id.search_button).performClick();
		waitFor("the empty result", () -> {
			View again = find(SearchContentFragment.class);
			return again != null && again != overview && again.findViewById(R.id.layout_nothing).getVisibility() == View.VISIBLE;
		});
	}

	/** Selects a result page by its radio button and pulls up at its end until the toast, returning the rows. */
	private int pullToTheEnd(int radio, Class<?> type) throws Exception {
		// Selects the page, then pulls at most 8 times. The toast is reset first so an end toast
		// from another page cannot stop the loop early. Each pass selects near the end (ListView
		// count minus 2, grid minus 1), idles 100 ms, drags 300 px up from 50 px above the bottom,
		// idles a second and waits for more rows or any toast.
		results.findViewById(radio).performClick();
		PullToRefreshAdapterViewBase<?> ptr = (PullToRefreshAdapterViewBase<?>) page(type).findViewById(R.id.layout_normal_fragment);
		AbsListView list = (AbsListView) ptr.getRefreshableView();
		ShadowToast.reset();
		for (int i = 0; i < 8 && !"已经没有更多".equals(ShadowToast.getTextOfLatestToast()); i++) {
			int before = list.getCount();
			list.setSelection(before - (list instanceof ListView ? 2 : 1));
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			drag(ptr, 100, ptr.getHeight() - 50, 0, -300);
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			waitFor("the next page or the end", () -> list.getCount() > before || ShadowToast.shownToastCount() > 0);
		}
		return list.getCount();
	}

	@Test
	public void resultPagesPageUntilTheLastAndStop() throws Exception {
		searchFor("中国");
		// The article ListView counts 58 items: the 56 results plus 2 more. The magazine and audio
		// grids count 11, their result totals.
		assertEquals(1 + 56 + 1, pullToTheEnd(R.id.ra_btTwo, SearchArticleFragment.class));
		assertEquals(11, pullToTheEnd(R.id.ra_btThree, SearchMagazineFragment.class));
		assertEquals(11, pullToTheEnd(R.id.ra_btFour, SearchListenFragment.class));
	}

	/** Selects a result page by its radio button and pulls up once at its end. */
	private PullToRefreshAdapterViewBase<?> pullUp(int radio, Class<?> type) throws Exception {
		// The same single pull as in pullToTheEnd, without waiting for its outcome.
		results.findViewById(radio).performClick();
		PullToRefreshAdapterViewBase<?> ptr = (PullToRefreshAdapterViewBase<?>) page(type).findViewById(R.id.layout_normal_fragment);
		AbsListView list = (AbsListView) ptr.getRefreshableView();
		list.setSelection(list.getCount() - (list instanceof ListView ? 2 : 1));
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		drag(ptr, 100, ptr.getHeight() - 50, 0, -300);
		return ptr;
	}

	@Test
	public void recreatedResultPagesStillPageAndLeavingAfterTheLastPullIsQuiet() throws Exception {
		searchFor("中国");
		results.findViewById(R.id.ra_btFour).performClick(); // every result page made, so each is restored
		results.findViewById(R.id.ra_btOne).performClick();
		// Recreating restores every result page, and each must still page to its full count.
		screen.recreate();
		results = screen.get();
		page(SearchContentFragment.class);
		assertEquals(11, pullToTheEnd(R.id.ra_btThree, SearchMagazineFragment.class));
		assertEquals(11, pullToTheEnd(R.id.ra_btFour, SearchListenFragment.class));
		assertEquals(1 + 56 + 1, pullToTheEnd(R.id.ra_btTwo, SearchArticleFragment.class));
		// After the last page, one more pull is made and the screen is destroyed at once. Two
		// seconds of looper time then pass, and no toast may appear for a screen that is gone.
		ShadowToast.reset();
		ShadowChoreographer.setPaused(true); // frames would move the clock past the delay before the screen closes
		pullUp(R.id.ra_btTwo, SearchArticleFragment.class);
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedPageEndsThePull() throws Exception {
		searchFor("中国");
		// With the article search method overridden to null, the pull must end with the
		// network-error toast and the view no longer refreshing.
		ApiServer.override("magazine.article.search.list", null);
		PullToRefreshAdapterViewBase<?> ptr = pullUp(R.id.ra_btTwo, SearchArticleFragment.class);
		waitFor("the failure", () -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void aRetryOnceOnlineSetsUpTheResultsScreen() throws Exception {
		// The screen is set up with no active network, then the network is restored and the error
		// layout tapped to retry. The overview must then appear and the radio buttons and back
		// button must work.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		results = Robolectric.buildActivity(SearchActivityContent.class,
				new Intent(context, SearchActivityContent.class).putExtra("keyword", "中国")).setup().get();
		shadowOf(cm).setActiveNetworkInfo(online);
		results.findViewById(R.id.layout_error_fragment).performClick();
		page(SearchContentFragment.class);
		results.findViewById(R.id.ra_btThree).performClick();
		assertEquals(2, ((ViewPager) results.findViewById(R.id.viewpager_search)).getCurrentItem());
		results.findViewById(R.id.search_back).performClick();
		assertTrue(results.isFinishing());
	}
}
