/*
 * Robolectric tests of the magazine tab that MainActivity shows after a click on btn_4: the
 * recommend page with its three cover grids and banner, the category pages, and the column grid
 * that "more" opens. openTab starts a fresh MainActivity, stores it in main and returns the tab's
 * ViewPager once it has an adapter. The other helpers wait on grids, the banner or toasts, because
 * data arrives after the fake ApiServer replies. ApiServer.override makes chosen acts fail until
 * ApiServer.reset, and the tests use this to check that a failed pull-up asks for the same page
 * again.
 */
package com.cyrano.fhfx.magazine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.MainActivity;
import com.cyrano.fhfx.fragment.MagazineFragment;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.activity.MagazineGrid;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.zgyzb.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

public class MagazineTabTest extends AppTestBase {

	/**
	 * Set by each openTab call and read through shadowOf(main).getNextStartedActivity(), so a test
	 * must call openTab before it checks started intents; a later openTab replaces the earlier
	 * activity.
	 */
	private MainActivity main;

	private ViewPager openTab() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The click swaps the magazine fragment into layout_to_replace; idling the main looper
		// runs the posted transaction, so findFragmentById can find it on the next line.
		main.findViewById(R.id.btn_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ViewPager pager = (ViewPager) ((MagazineFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.layout_to_replace)).getView().findViewById(R.id.layout_normal_fragment);
		// Callers read the adapter's count and titles straight away, so the pager is returned only
		// after waitFor sees an adapter on it.
		waitFor("the classes", new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		return pager;
	}

	private static PullToRefreshGridView grid(View root, int id) {
		return (PullToRefreshGridView) root.findViewById(id);
	}

	/**
	 * The count must equal n exactly, so a grid that loaded more than n rows never satisfies the
	 * wait.
	 */
	private static void waitRows(final GridView g, final int n) throws Exception {
		waitFor(n + " covers", new Callable<Boolean>() {
			public Boolean call() {
				return g.getAdapter() != null && g.getAdapter().getCount() == n;
			}
		});
	}

	/**
	 * Selecting the last cell puts the grid at its end, so the upward drag counts as a pull-up;
	 * with 6 cells this is setSelection(5). The 100 ms idle lets the scroll settle before the
	 * drag, and the 2 s idle runs the refresh and its animations.
	 */
	private static void pullUp(PullToRefreshGridView g) {
		g.getRefreshableView().setSelection(g.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(g, 100, 300, 0, -600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * The banner ViewPager is added to fl_adver later, so the child is looked up again inside the
	 * condition; it counts as ready once it has 2 pages.
	 */
	private static ViewPager banner(final View page) throws Exception {
		waitFor("the banner", new Callable<Boolean>() {
			public Boolean call() {
				ViewPager b = (ViewPager) ((ViewGroup) page.findViewById(R.id.fl_adver)).getChildAt(0);
				return b != null && b.getAdapter() != null && b.getAdapter().getCount() == 2;
			}
		});
		return (ViewPager) ((ViewGroup) page.findViewById(R.id.fl_adver)).getChildAt(0);
	}

	/**
	 * A reply with a non-success status; its status_message is the text the column grid is
	 * expected to toast.
	 */
	private static final String REFUSED = "{\"result\":{\"status_info\":{\"status_code\":130,\"status_message\":\"稍后再试\"}}}";

	private static void settled(final PullToRefreshGridView g, final String toast) throws Exception {
		// Both must hold: the refresh has ended and the latest toast has the expected text.
		waitFor("the pull to settle", () -> !g.isRefreshing() && toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void recommendShown(ViewPager pager) throws Exception {
		// Page 0 of the tab's pager is the recommend page; ll_all becoming visible marks it as
		// shown even when its replies failed.
		final View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		waitFor("the recommend page", () -> page.findViewById(R.id.ll_all).getVisibility() == View.VISIBLE);
	}

	private static String name(GridView g, int i) {
		// getChildAt counts only laid-out children, so i must be a cell that is on screen.
		return ((TextView) g.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
	}

	@Test
	public void recommendShowsThreeColumnsBannerAndMoreOpensTheColumnGrid() throws Exception {
		ViewPager pager = openTab();
		final View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		GridView fresh = (GridView) page.findViewById(R.id.grid_new), five = (GridView) page.findViewById(R.id.grid_five),
				hot = (GridView) page.findViewById(R.id.grid_hot);
		waitRows(fresh, 6);
		waitRows(five, 6);
		waitRows(hot, 6);
		banner(page);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_all).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.fl_adver).getVisibility());
		// Each grid's first cover comes from a different column of the fake server's reply.
		assertEquals("中国科普", name(fresh, 0));
		assertEquals("中国邮政", name(five, 0));
		assertEquals("中国青年文摘", name(hot, 0));

		// The click on the hot grid's second cell opens that magazine's directory with its item
		// id, latest issue id and the column name.
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MagazineDirectoryActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("101", open.getStringExtra("Item_id"));
		assertEquals("10101", open.getStringExtra("Lastest_id"));
		assertEquals("热门推荐", open.getStringExtra("name"));

		// "More" in the five-star module starts MagazineGrid; building it from the same intent
		// carries the column extras over.
		page.findViewById(R.id.include_module_five).findViewById(R.id.text_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(MagazineGrid.class.getName(), more.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(MagazineGrid.class, more).setup().get();
		PullToRefreshGridView g = grid(a.getWindow().getDecorView(), R.id.mgridview);
		waitRows(g.getRefreshableView(), 6);
		assertEquals("五星名刊", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
		// One pull-up loads the next page, which holds one cover: 6 rows become 7.
		pullUp(g);
		waitRows(g.getRefreshableView(), 7);
	}

	@Test
	public void bannerMagazineAdOpensItsIssue() throws Exception {
		ViewPager pager = openTab();
		banner(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()).getChildAt(0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("10101", open.getStringExtra("Lastest_id"));
		Activity a = Robolectric.buildActivity(MagazineDirectoryActivity.class, open).setup().get();
		assertEquals("本期推荐：中国邮政", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void categoryTabsPageTheirGrids() throws Exception {
		ViewPager pager = openTab();
		// Page 0 is the recommend page and pages 1 to 3 are category grids, so titles are checked
		// at 1 and 3.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("综合", pager.getAdapter().getPageTitle(1));
		assertEquals("本报", pager.getAdapter().getPageTitle(3));
		// Making page 1 current makes the pager create its fragment, which starts loading its
		// grid.
		pager.setCurrentItem(1);
		PullToRefreshGridView g = grid(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView(), R.id.grid_magazine);
		waitRows(g.getRefreshableView(), 10);
		pullUp(g);
		waitRows(g.getRefreshableView(), 11);
		GridView cells = g.getRefreshableView();
		cells.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("101", open.getStringExtra("Item_id"));
		assertEquals("中国邮政", open.getStringExtra("Item_name"));
		assertEquals("综合", open.getStringExtra("name"));
		// The intent carries every loaded cover: 10 from the first page plus 1 from the pull-up
		// gives 11, and index 10 is the pulled-up one.
		List<Columndetail> like = (List<Columndetail>) open.getSerializableExtra("columndetails");
		assertEquals(11, like.size());
		assertEquals("2024年第2期", like.get(10).getLastest_volume());
	}

	@Test
	public void pagingStopsAtTheLastPage() throws Exception {
		Activity a = Robolectric.buildActivity(MagazineGrid.class, new Intent(context, MagazineGrid.class)
				.putExtra("title", "热门推荐").putExtra("column_id", "82")).setup().get();
		PullToRefreshGridView g = grid(a.getWindow().getDecorView(), R.id.mgridview);
		waitRows(g.getRefreshableView(), 6);
		pullUp(g);
		waitRows(g.getRefreshableView(), 7);
		// Column 82 has no page after the one that added the seventh cover, so this pull-up only
		// shows the last-page toast and leaves 7 rows.
		pullUp(g);
		assertEquals("已经是全部数据", ShadowToast.getTextOfLatestToast());
		assertEquals(7, g.getRefreshableView().getAdapter().getCount());
		assertFalse(g.isRefreshing());

		ViewPager pager = openTab();
		pager.setCurrentItem(2);
		g = grid(((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView(), R.id.grid_magazine);
		// Category page 2 has only 2 covers, and a pull-up there leaves the count at 2 and ends
		// the refresh.
		waitRows(g.getRefreshableView(), 2);
		pullUp(g);
		assertEquals(2, g.getRefreshableView().getAdapter().getCount());
		assertFalse(g.isRefreshing());
	}

	@Test
	public void columnGridTellsFailuresAndPullUpAsksTheFailedPageAgain() throws Exception {
		// With the list act failing, the first load shows the network toast; after reset, one
		// pull-up shows 6 rows, so the pull-up fetched the page that had failed rather than the
		// one after it.
		ApiServer.override("magazine.push.list.get", null);
		Activity a = Robolectric.buildActivity(MagazineGrid.class, new Intent(context, MagazineGrid.class)
				.putExtra("title", "五星名刊").putExtra("column_id", "80")).setup().get();
		PullToRefreshGridView g = grid(a.getWindow().getDecorView(), R.id.mgridview);
		settled(g, "网络异常，请检查网络");
		ApiServer.reset();
		pullUp(g);
		waitRows(g.getRefreshableView(), 6);
		ApiServer.override("magazine.push.list.get", null);
		pullUp(g);
		settled(g, "网络异常，请检查网络");
		// A refused reply is shown with the server's own message, and after reset one pull-up
		// brings 7 rows: the failed second page was asked for again.
		ApiServer.override("magazine.push.list.get", REFUSED);
		pullUp(g);
		settled(g, "稍后再试");
		ApiServer.reset();
		pullUp(g);
		waitRows(g.getRefreshableView(), 7);
	}

	@Test
	public void failedRepliesStillShowTheRecommendPageAndCategoryPullUpAsksTheFailedPageAgain() throws Exception {
		ApiServer.override("magazine.push.list.get", null);
		ApiServer.override("magazine.class.items.get", null);
		ViewPager pager = openTab();
		// The recommend page is still shown with both acts failing.
		recommendShown(pager);
		pager.setCurrentItem(1);
		final PullToRefreshGridView g = grid(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView(), R.id.grid_magazine);
		// This pull-up fails, and the wait ends once the refresh is no longer running.
		pullUp(g);
		waitFor("the failed pull", () -> !g.isRefreshing());
		ApiServer.reset();
		pullUp(g);
		// After reset, one pull-up shows the 10-cover first page, which had failed before.
		waitRows(g.getRefreshableView(), 10);
		ApiServer.override("magazine.class.items.get", REFUSED);
		pullUp(g);
		waitFor("the failed pull", () -> !g.isRefreshing());
		ApiServer.reset();
		pullUp(g);
		waitRows(g.getRefreshableView(), 11);

		// A refused push list on a fresh tab still leaves the recommend page visible.
		ApiServer.override("magazine.push.list.get", REFUSED);
		recommendShown(openTab());
	}
}
