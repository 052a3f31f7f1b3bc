/*
 * Drives the newspaper tab of MainActivity under Robolectric through three views: the newest list,
 * the by-page view with its like and issue-download buttons, and the past-issue list, with server
 * replies steered through ApiServer. Within a test one activity is built lazily by tab and reused,
 * so relogin and the tab lookups act on that same controller. pageList must run before click,
 * download or runService, because it stores the page list's first row in header and those helpers
 * read it. A download is taken from the started-service intent and fed to a
 * NewspaperDownloadService built by the test. Its results are checked in the newspaper_download
 * database, on disk and on the shelf grid.
 */
package com.cyrano.fhfx.newspaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.MainActivity;
import com.cyrano.fhfx.newspaper.adapter.NewspaperNewestListAdapter;
import com.cyrano.fhfx.newspaper.adapter.NewspaperSpaceListAdapter;
import com.cyrano.fhfx.newspaper.bean.NewspaperHistoryListInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListImageInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperReadInfo;
import com.cyrano.fhfx.newspaper.bean.SpaceInformationInfo;
import com.cyrano.fhfx.newspaper.download.NewspaperDownloadService;
import com.cyrano.fhfx.utils.SettingsSharedPreferences;
import com.cyrano.zgyzb.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;

/** The 报纸 tab in MainActivity: newest, by page (likes, issue download), past issues. */
public class NewspaperTabTest extends AppTestBase {
	/**
	 * Kept beside main so relogin can cycle the same activity's lifecycle.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * Row 0 of the current page list, set by pageList; it stays null until pageList runs and is
	 * replaced by each later call.
	 */
	private View header;

	@Before
	public void freshAnimationClock() {
		// AnimationUtils keeps the last animation time of the main thread from test to test; a test whose
		// clock starts behind it sees its list scrolls stand still for that long.
		AnimationUtils.currentAnimationTimeMillis();
	}

	/**
	 * Builds and sets up MainActivity on the first call only, so switching views later (for
	 * example with btn_history) keeps the same activity. It then scans the child fragments of the
	 * fragment in layout_to_replace and returns the view of the first one of the given type. A
	 * miss fails with the type's name.
	 */
	private View tab(Class<? extends Fragment> type) throws Exception {
		if (main == null) {
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			main = controller.get();
		}
		for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.layout_to_replace).getChildFragmentManager().getFragments())
			if (type.isInstance(f)) return f.getView();
		throw new AssertionError(type.getName());
	}

	/**
	 * Counts only the wrapped adapter's rows, so header and footer views the list adds around them
	 * are not counted; ten loaded articles give 10.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void waitRows(final ListView list, final int n) throws Exception {
		waitFor(n + " rows", () -> rows(list) == n);
	}

	/**
	 * Scrolls to the last row for a pull-up or to the first row otherwise, and lets the main
	 * looper run for a second so the smooth scroll can settle. It then drags from 50 px inside the
	 * bottom or top edge, by -300 or +300, and returns only after the list has left the refreshing
	 * state.
	 */
	private static void pull(final PullToRefreshListView ptr, boolean up) throws Exception {
		ListView list = ptr.getRefreshableView();
		list.smoothScrollToPosition(up ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(ptr, 100, up ? ptr.getHeight() - 50 : 50, 0, up ? -300 : 300);
		waitFor("the pull", () -> !ptr.isRefreshing());
	}

	/**
	 * Dismissing the dialog keeps it from covering the views that later clicks in the same test
	 * touch.
	 */
	private static String dialog() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		String s = ((TextView) d.findViewById(R.id.txt_msg)).getText().toString();
		d.dismiss();
		return s;
	}

	/**
	 * After login the activity goes through pause, stop, restart and resume, so its screens resume
	 * under the newly stored user; pageLikeIsRememberedPerUser relies on this to see the like icon
	 * follow the user.
	 */
	private void relogin(String user) throws Exception {
		login(user);
		controller.pause().stop().restart().resume();
	}

	/**
	 * The message is spliced into the JSON unescaped, so it must not contain quotes or
	 * backslashes; status_code 130 is the failing status these tests force with
	 * ApiServer.override.
	 */
	private static String failed(String message) {
		return "{\"result\":{\"status_info\":{\"status_code\":130,\"status_message\":\"" + message + "\"}}}";
	}

	private static void waitText(final TextView v, final String part) throws Exception {
		waitFor(part, () -> v.getText().toString().contains(part));
	}

	@Test
	public void newestListShowsBannerAndOpensArticleForActivatedReader() throws Exception {
		View root = tab(NewspaperNewestFragment.class);
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.newspaper_newest_listview)).getRefreshableView();
		waitRows(list, 10);
		assertEquals("城市快递网点全面升级", ((NewspaperNewestListInfo) list.getItemAtPosition(2)).getTitle());
		final ViewGroup banner = (ViewGroup) root.findViewById(R.id.fragment_content);
		// The banner counts as loaded once fragment_content is visible and holds a single
		// ViewPager whose adapter has two pages.
		waitFor("the banner's two ads", () -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() == 1
				&& ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2);
		// The same row is clicked three times. Logged out, it gives one dialog; logged in without
		// activation, it gives another.
		list.performItemClick(null, 3, 0);
		assertEquals("请先登录再阅读哦", dialog());
		login(USER);
		list.performItemClick(null, 3, 0);
		assertEquals("您还没有阅读权限，快去激活吧", dialog());
		ApiServer.activate(USER);
		// Logging in again after activation lets the stored user pick up the new state, and only
		// then does the click start the reader.
		login(USER);
		list.performItemClick(null, 3, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewspaperArticlesReadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("position", -1));
		assertEquals("城市晨报第312期", next.getStringExtra("title"));
		assertEquals(10, ((ArrayList<?>) next.getSerializableExtra("newspaperNewestListInfos")).size());
	}

	@Test
	public void pagingStopsAtTheLastPage() throws Exception {
		PullToRefreshListView newest = (PullToRefreshListView) tab(NewspaperNewestFragment.class).findViewById(R.id.newspaper_newest_listview);
		waitRows(newest.getRefreshableView(), 10);
		// From 10 rows the first pull-up reaches 12 and the next two stay at 12, so pulling past
		// the last page adds nothing. The pull-down afterwards brings the list back to the first
		// page's 10.
		for (int n : new int[] { 12, 12, 12 }) {
			pull(newest, true);
			waitRows(newest.getRefreshableView(), n);
		}
		pull(newest, false);
		waitRows(newest.getRefreshableView(), 10);
		main.findViewById(R.id.btn_history).performClick();
		PullToRefreshListView history = (PullToRefreshListView) tab(NewspagerHistoryFragment.class).findViewById(R.id.listview_newspaper_history);
		waitRows(history.getRefreshableView(), 10);
		// Past issues grow from 10 to 11 rows and then stop growing.
		for (int n : new int[] { 11, 11, 11 }) {
			pull(history, true);
			waitRows(history.getRefreshableView(), n);
		}
	}

	private ListView pageList(View root) throws Exception {
		ListView list = (ListView) root.findViewById(R.id.can_content_view);
		// Row 0 is built by calling the adapter directly rather than by laying out the list. The
		// wait ends once its title contains the first page's name.
		header = list.getAdapter().getView(0, null, list);
		waitText((TextView) header.findViewById(R.id.txt_title), "要闻");
		return list;
	}

	/**
	 * Only valid after pageList has set header.
	 */
	private void click(int id) {
		header.findViewById(id).performClick();
	}

	@Test
	public void pagesTurnAndOpenTheirArticles() throws Exception {
		View root = tab(NewspaperPageFragment.class);
		final ListView list = pageList(root);
		TextView title = (TextView) header.findViewById(R.id.txt_title);
		assertEquals("2024-06-20 第312期 要闻", title.getText().toString());
		waitFor("the page picture", () -> ((ImageView) header.findViewById(R.id.img_page)).getDrawable() != null);
		// On the first page, turning up only raises a toast and does not change the page.
		root.findViewById(R.id.txt_turn_up).performClick();
		assertEquals("已经是第一版", ShadowToast.getTextOfLatestToast());
		String[] pages = { "要闻", "经济", "文化", "体育" };
		// Each page after the first is reached by one turn down. For each page the test waits for
		// the title, then for three article rows whose first article carries that page's name.
		for (int i = 0; i < pages.length; i++) {
			final String page = pages[i];
			if (i > 0) {
				root.findViewById(R.id.txt_turn_down).performClick();
				waitText(title, page);
			}
			waitFor(page + "'s articles", () -> rows(list) == 3 && page.equals(((NewspaperNewestListInfo) list.getItemAtPosition(1)).getPage_name()));
		}
		assertEquals(31210, ((NewspaperNewestListInfo) list.getItemAtPosition(1)).getMagazine_article_id());
		root.findViewById(R.id.txt_turn_down).performClick();
		assertEquals("已经是最后一版", ShadowToast.getTextOfLatestToast());
		// After the last page, the row is clicked logged out and then after activation; the reader
		// gets only this page's three articles and is marked as coming from the page view.
		list.performItemClick(null, 2, 0);
		assertEquals("请先登录再阅读哦", dialog());
		ApiServer.activate(USER);
		login(USER);
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewspaperArticlesReadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("position", -1));
		assertEquals(9, next.getIntExtra("allItem", -1));
		assertEquals("newspaperpage", next.getStringExtra("wherefrom"));
		assertEquals(3, ((ArrayList<?>) next.getSerializableExtra("newspaperNewestListInfos")).size());
	}

	@Test
	public void pageLikeIsRememberedPerUser() throws Exception {
		pageList(tab(NewspaperPageFragment.class));
		final ImageView like = (ImageView) header.findViewById(R.id.img_support);
		// The first click is logged out and only raises a dialog.
		like.performClick();
		assertEquals("请先登录再点赞哦", dialog());
		relogin(USER);
		like.performClick();
		waitFor("the like", () -> like.isSelected());
		// The server counts the like under 3121, and a second click by the same user only toasts.
		assertEquals(1, ApiServer.likes("3121"));
		like.performClick();
		assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());
		// Switching to EMPTY_USER clears the selected state and switching back restores it, so the
		// like is stored per user.
		relogin(EMPTY_USER);
		assertFalse(like.isSelected());
		relogin(USER);
		assertTrue(like.isSelected());
	}

	/**
	 * Only yields a service intent when pageList has run and a logged-in, activated user has
	 * mobile-data downloads switched on; otherwise the click shows a dialog before any toast, as
	 * issueDownloadsToTheShelfAndAFailureResetsTheIcon walks through.
	 */
	private Intent download() {
		click(R.id.img_download);
		assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
		// the system hands the service a parcelled copy of the intent
		Parcel sent = Parcel.obtain();
		shadowOf(main).getNextStartedService().writeToParcel(sent, 0);
		sent.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(sent);
	}

	/**
	 * Delivers the intent as start id 1 and waits for the service to stop itself and for the given
	 * final toast. It then checks that the header's download icon was created from the given
	 * drawable: download_unload after a failure, download_loaded after success.
	 */
	private void runService(Intent intent, final String toast, int icon) throws Exception {
		final NewspaperDownloadService service = Robolectric.buildService(NewspaperDownloadService.class, intent).create().startCommand(0, 1).get();
		waitFor("the download", () -> shadowOf(service).isStoppedBySelf());
		waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(icon, shadowOf(((ImageView) header.findViewById(R.id.img_download)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void issueDownloadsToTheShelfAndAFailureResetsTheIcon() throws Exception {
		pageList(tab(NewspaperPageFragment.class));
		// Each missing precondition has its own dialog, checked in order: not logged in, not
		// activated, then the mobile-data switch.
		click(R.id.img_download);
		assertEquals("请先登录再下载哦", dialog());
		login(USER);
		click(R.id.img_download);
		assertEquals("您还没有下载权限，快去激活吧", dialog());
		ApiServer.activate(USER);
		login(USER);
		click(R.id.img_download);
		assertEquals("为保护您的流量，需要打开开关才", dialog());
		// Turning on the mobile-data switch lets the next click start the download.
		new SettingsSharedPreferences(context).save2G_3G_4G(true);
		Intent intent = download();
		ArrayList<SpaceInformationInfo> pages = (ArrayList<SpaceInformationInfo>) intent.getSerializableExtra("spaceInformationInfos");
		// a broken link to the last page's picture
		pages.get(3).setCover_img("https://api.service.example/files/missing.jpg");
		// A failed run stores no page rows at all, even for the pages before the broken one.
		runService(intent.putExtra("spaceInformationInfos", pages), "下载失败，请重试", R.drawable.download_unload);
		DbUtils db = DbUtils.create(context, "newspaper_download");
		assertEquals(0, db.count(Selector.from(SpaceInformationInfo.class)));
		// The second run uses a fresh intent, so every link is intact.
		runService(download(), "下载成功，可在书架中查看", R.drawable.download_loaded);
		// All four pages end with load_state -1, and 12 articles of issue 312 are stored with
		// their read records. The first seven characters of each stored path are dropped to check
		// the file on disk.
		assertEquals(4, db.count(Selector.from(SpaceInformationInfo.class).where("load_state", "=", "-1")));
		assertEquals(12, db.count(Selector.from(NewspaperNewestListInfo.class).where("item_id", "=", "312")));
		assertEquals(12, db.count(Selector.from(NewspaperReadInfo.class)));
		assertTrue(new File(db.findById(SpaceInformationInfo.class, "3124").getCover_img().substring(7)).isFile());
		List<NewspaperNewestListImageInfo> images = db.findAll(Selector.from(NewspaperNewestListImageInfo.class));
		assertFalse(images.isEmpty());
		for (NewspaperNewestListImageInfo image : images)
			assertTrue(new File(image.getArticle_image_path().substring(7)).isFile());
		// btn_3 opens the shelf; shelf() is null until its grid exists, so the wait checks for
		// null first.
		main.findViewById(R.id.btn_3).performClick();
		waitFor("the issue on the shelf", () -> shelf() != null && shelf().getCount() == 1 && ((SpaceInformationInfo) shelf().getItemAtPosition(0)).getLoad_state() == -1);
		assertEquals("城市晨报第312期", ((SpaceInformationInfo) shelf().getItemAtPosition(0)).getItem_name());
	}

	@Test
	public void aFailedDownloadLeavesTheNextIssueToTheSameService() throws Exception {
		ApiServer.activate(USER);
		login(USER);
		new SettingsSharedPreferences(context).save2G_3G_4G(true);
		pageList(tab(NewspaperPageFragment.class));
		// Both intents are taken before the service exists: a failing one for the current issue,
		// and one for issue 311 opened in NewspaperHistoryReadActivity.
		Intent failing = download();
		ArrayList<SpaceInformationInfo> pages = (ArrayList<SpaceInformationInfo>) failing.getSerializableExtra("spaceInformationInfos");
		pages.get(3).setCover_img("https://api.service.example/files/missing.jpg");
		// pageList on the new activity's content moves header to issue 311's page list, so the
		// next download clicks that issue's button.
		pageList(Robolectric.buildActivity(NewspaperHistoryReadActivity.class, new Intent().putExtra("itemId", "311")).setup().get()
				.findViewById(R.id.layout_content));
		Intent next = download();
		NewspaperDownloadService service = Robolectric.buildService(NewspaperDownloadService.class).create().get();
		// One service gets both starts, with ids 1 and 2. Stopping with id 2 shows it reached the
		// second start, and the shelf ends up holding only 311.
		service.onStartCommand(failing.putExtra("spaceInformationInfos", pages), 0, 1);
		service.onStartCommand(next, 0, 2);
		waitFor("both downloads", () -> shadowOf(service).getStopSelfId() == 2);
		main.findViewById(R.id.btn_3).performClick();
		waitFor("311 on the shelf", () -> shelf() != null && shelf().getCount() == 1 && ((SpaceInformationInfo) shelf().getItemAtPosition(0)).getLoad_state() == -1);
		assertEquals("311", ((SpaceInformationInfo) shelf().getItemAtPosition(0)).getItem_id());
	}

	/**
	 * Looked up on each call, because the grid appears only after the shelf view is opened.
	 */
	private GridView shelf() {
		return (GridView) main.findViewById(R.id.gridview);
	}

	@Test
	public void pastIssueOpensByPageForActivatedReader() throws Exception {
		// The history fragment's view is found before btn_history is clicked, and the list then
		// fills with 10 past issues.
		ListView list = ((PullToRefreshListView) tab(NewspagerHistoryFragment.class).findViewById(R.id.listview_newspaper_history)).getRefreshableView();
		main.findViewById(R.id.btn_history).performClick();
		waitRows(list, 10);
		assertEquals("2024-06-18", ((NewspaperHistoryListInfo) list.getItemAtPosition(2)).getPub_date());
		list.performItemClick(null, 2, 0);
		assertEquals("请先登录再阅读哦", dialog());
		login(USER);
		list.performItemClick(null, 2, 0);
		assertEquals("您还没有阅读权限，快去激活吧", dialog());
		ApiServer.activate(USER);
		login(USER);
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Row 2 leads to issue 310, whose reader shows that issue's title and its first page with
		// three articles, the first one 31001.
		assertEquals("310", next.getStringExtra("itemId"));
		NewspaperHistoryReadActivity read = Robolectric.buildActivity(NewspaperHistoryReadActivity.class, next).setup().get();
		assertEquals("2024年总第310期", ((TextView) read.findViewById(R.id.txt_title)).getText().toString());
		final ListView pages = pageList(read.findViewById(R.id.layout_content));
		assertEquals("2024-06-18 第310期 要闻", ((TextView) header.findViewById(R.id.txt_title)).getText().toString());
		waitFor("its first page's articles", () -> rows(pages) == 3 && ((NewspaperNewestListInfo) pages.getItemAtPosition(1)).getMagazine_article_id() == 31001);
	}

	@Test
	public void newestPullsPastTheLastPageAddNothingAndAFailedStatusEndsThePull() throws Exception {
		PullToRefreshListView newest = (PullToRefreshListView) tab(NewspaperNewestFragment.class).findViewById(R.id.newspaper_newest_listview);
		ListView list = newest.getRefreshableView();
		waitRows(list, 10);
		pull(newest, true);
		// Once the list is at 12 rows, the override answers the next page with one article and a
		// total of two pages; the row count stays 12.
		waitRows(list, 12);
		// a server that answers the request past the last page with articles
		ApiServer.override("newspaper.latest.all.article", "{\"result\":{\"status_info\":{\"status_code\":100,\"status_message\":\"成功\"},"
				+ "\"magazine_article_list\":[{\"magazine_article_id\":1,\"title\":\"t\",\"style_type_id\":1}],\"page_info\":{\"current_page_num\":1,\"total_page_num\":2}}}");
		pull(newest, true);
		assertEquals(12, rows(list));
		// A failed status ends a pull-down with the server's message as a toast.
		ApiServer.override("newspaper.latest.all.article", failed("停刊"));
		pull(newest, false);
		assertEquals("停刊", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedStatusAfterTheNewestListIsGoneIsDropped() throws Exception {
		// The fragment is added to a plain FragmentActivity and removed at once while its first
		// request is answered with a failure. The test then lets two seconds pass so the reply
		// lands after the fragment is gone. It has no assertions, so it passes if that late reply
		// raises no error.
		ApiServer.override("newspaper.latest.all.article", failed("停刊"));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment newest = new NewspaperNewestFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, newest).commitNow();
		host.getSupportFragmentManager().beginTransaction().remove(newest).commitNow();
		final long end = System.currentTimeMillis() + 2000;
		waitFor("the reply", () -> System.currentTimeMillis() > end);
	}

	@Test
	public void historyPullsEndOnAFailedStatusOrNoNetworkAndAPullUpFillsAnEmptyList() throws Exception {
		// The first pull-down meets a failed status and the second meets no active network; each
		// pull must still end refreshing. After the network and server are restored, a pull-up
		// fills the still empty list with 10 rows.
		ApiServer.override("newspaper.history.items.get", failed("x"));
		PullToRefreshListView history = (PullToRefreshListView) tab(NewspagerHistoryFragment.class).findViewById(R.id.listview_newspaper_history);
		main.findViewById(R.id.btn_history).performClick();
		pull(history, false);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(history, false);
		shadowOf(cm).setActiveNetworkInfo(net);
		ApiServer.reset();
		pull(history, true);
		waitRows(history.getRefreshableView(), 10);
	}

	@Test
	public void aFailedPageOrArticleStatusEndsTheRefresh() throws Exception {
		// A failed page-image call shows the network-error view and leaves the content at
		// translation 0. Clicking the error view retries, and a failed article-list call then
		// toasts its message.
		ApiServer.override("newspaper.all.page.img", failed("x"));
		View root = tab(NewspaperPageFragment.class);
		final View content = root.findViewById(R.id.can_content_view), error = root.findViewById(R.id.layout_network_error);
		waitFor("the error view", () -> error.getVisibility() == View.VISIBLE && content.getTranslationY() == 0);
		ApiServer.reset();
		ApiServer.override("newspaper.layout.article.list", failed("停刊"));
		error.performClick();
		waitFor("the status message", () -> "停刊".equals(ShadowToast.getTextOfLatestToast()) && content.getTranslationY() == 0);
	}

	@Test
	public void aStyleZeroArticleShowsAsText() {
		// Only the title is set, and both adapters must still give that article a row with a
		// txt_title view.
		NewspaperNewestListInfo article = new NewspaperNewestListInfo();
		article.setTitle("t");
		ListView parent = new ListView(context);
		NewspaperNewestListAdapter newest = new NewspaperNewestListAdapter(context);
		newest.add(Collections.singletonList(article));
		assertNotNull(newest.getView(0, null, parent).findViewById(R.id.txt_title));
		assertNotNull(new NewspaperSpaceListAdapter(context, newest.getData()).getView(0, null, parent).findViewById(R.id.txt_title));
	}

	@Test
	public void aStopBeforeTheFirstIssueOrABrokenArticleLeavesNoPageBehind() throws Exception {
		ApiServer.activate(USER);
		login(USER);
		new SettingsSharedPreferences(context).save2G_3G_4G(true);
		pageList(tab(NewspaperPageFragment.class));
		Intent intent = download();
		DbUtils db = DbUtils.create(context, "newspaper_download");
		final NewspaperDownloadService service = Robolectric.buildService(NewspaperDownloadService.class).create().get();
		// A stop broadcast sent before the service has any start leaves no pages stored.
		context.sendBroadcast(new Intent("stop"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, db.count(Selector.from(SpaceInformationInfo.class)));
		// An article reply that is not JSON makes the run fail, toast the failure and store no
		// page rows.
		ApiServer.override("newspaper.article.info.get", "not json");
		service.onStartCommand(intent, 0, 1);
		waitFor("the download", () -> shadowOf(service).isStoppedBySelf());
		waitFor("the failure", () -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, db.count(Selector.from(SpaceInformationInfo.class)));
	}
}
