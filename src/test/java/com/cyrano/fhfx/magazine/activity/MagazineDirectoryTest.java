/*
 * Checks MagazineDirectoryActivity, the table of contents of one magazine issue, against the
 * ApiServer test server. It covers the issue header, the article rows, the footer of related
 * magazines, and the limits on free articles. It also covers follow and unfollow, downloading an
 * issue into the "magazine_download" database with offline reopening, and the history screen that
 * lists back issues by year. extras builds the launch intent, and open starts the activity into
 * the shared field a. All the helpers that follow read a, so open must run before them.
 */
package com.cyrano.fhfx.magazine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.magazine.down.MagazineDownloadService;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.magazine.info.MagazineArticleListImageInfo;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.magazine.info.MagazineArticlesReadInfo;
import com.cyrano.fhfx.magazine.info.MagazineItemInfo;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

public class MagazineDirectoryTest extends AppTestBase {

	private Activity a;

	/**
	 * Each of the 3 related columns gets a latest-issue id made of its own id plus "01". The
	 * opened magazine gets one the same way, so magazine "101" opens issue 10101, the id later
	 * looked up in the database.
	 */
	private Intent extras(String mag, String name, String title) {
		ArrayList<Columndetail> like = new ArrayList<Columndetail>();
		for (String id : new String[] { "101", "102", "103" }) {
			Columndetail c = new Columndetail();
			c.setItem_id(id);
			c.setLastest_id(id + "01");
			c.setItem_name("刊" + id);
			like.add(c);
		}
		return new Intent(context, MagazineDirectoryActivity.class).putExtra("Item_id", mag).putExtra("Lastest_id", mag + "01")
				.putExtra("Item_name", title).putExtra("name", name).putExtra("columndetails", like)
				.putExtra("Lastest_image", "https://api.service.example/files/mag-" + mag + "01.png");
	}

	private ListAdapter open(Intent i) throws Exception {
		a = Robolectric.buildActivity(MagazineDirectoryActivity.class, i).setup().get();
		// The wrapped adapter holds only the article rows. Headers and the footer are left out, so
		// 6 means all articles are loaded.
		final ListAdapter rows = ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.mlistview)).getAdapter()).getWrappedAdapter();
		waitFor("the articles", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == 6;
			}
		});
		return rows;
	}

	private Intent tap(int article) {
		ListView list = (ListView) a.findViewById(R.id.mlistview);
		// Adds one to skip the list header, so tap(0) clicks the first article. It returns null
		// when the app refuses the article and starts nothing.
		list.performItemClick(null, article + 1, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private View footer() {
		ListView list = (ListView) a.findViewById(R.id.mlistview);
		// Inflates a fresh copy of the last entry in the full adapter, the related-magazines
		// footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String dialog() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int bg(int id) {
		// Returns the drawable resource the view's background was inflated from. It is compared
		// with R.drawable ids below.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void waitBg(final int id, final int res) throws Exception {
		waitFor("background " + res, new Callable<Boolean>() {
			public Boolean call() {
				return bg(id) == res;
			}
		});
	}

	@Test
	public void issueShowsInfoArticlesFooterAndGatesPaidArticles() throws Exception {
		// With 3 free articles, article 0 opens while logged out, but article 3, the fourth, asks
		// the user to log in first.
		PersonUtil.appConfigInfo.setFree_magazine_article_num(3);
		open(extras("101", "五星名刊", "中国邮政"));
		assertEquals("中国邮政", text(R.id.txt_title));
		assertEquals("最新:2024年第2期", text(R.id.tv_newest));
		assertEquals("共4期", text(R.id.tv_total));
		assertEquals(View.VISIBLE, footer().getVisibility());
		assertEquals("五星名刊", ((TextView) footer().findViewById(R.id.module_name)).getText().toString());
		GridView like = (GridView) footer().findViewById(R.id.gv_comment);
		assertEquals(3, like.getAdapter().getCount());

		Intent read = tap(0);
		assertEquals(NewspaperArticlesReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(0, read.getIntExtra("position", -1));
		assertEquals("中国邮政", read.getStringExtra("title"));
		// The reader gets all 6 articles, with the tapped index as its position.
		assertEquals(6, ((List<?>) read.getSerializableExtra("magazine_articles")).size());
		assertEquals(null, tap(3));
		assertEquals("请先登录再阅读哦", dialog());

		like.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MagazineDirectoryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("Item_name").startsWith("刊"));
		// Opening a related magazine starts a new directory and finishes this one.
		assertTrue(a.isFinishing());
	}

	@Test
	public void selfResourceIssueNeedsTheSelfResourcePermission() throws Exception {
		PersonUtil.appConfigInfo.setFree_magazine_article_num(3);
		ListAdapter rows = open(extras("31630", "往期推荐", "城市晨报合订本"));
		View row = rows.getView(0, null, (ListView) a.findViewById(R.id.mlistview));
		// Issue 31630 shows its titles in grey #949494. Its articles need the permission in every
		// case, even article 0, whatever the free count.
		assertEquals(Color.parseColor("#949494"), ((TextView) row.findViewById(R.id.txt_title)).getCurrentTextColor());
		assertEquals(null, tap(0));
		assertEquals("请先登录再阅读哦", dialog());
		login(USER);
		assertEquals(null, tap(0));
		assertEquals("您还没有阅读权限，快去激活吧", dialog());
		ApiServer.activate(USER);
		login(USER);
		assertEquals(0, tap(0).getIntExtra("position", -1));
	}

	@Test
	public void followStateIsCheckedOnOpenAndToggles() throws Exception {
		open(extras("101", "五星名刊", "中国邮政"));
		a.findViewById(R.id.tv_attention).performClick();
		assertEquals("请先登录再关注哦", dialog());
		login(USER);
		// Reopens after login, because the follow state is fetched when the issue opens.
		// attentiont marks a followed issue and attentionf an unfollowed one.
		open(extras("101", "五星名刊", "中国邮政"));
		waitBg(R.id.tv_attention, R.drawable.attentiont);
		a.findViewById(R.id.tv_attention).performClick();
		waitBg(R.id.tv_attention, R.drawable.attentionf);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_attention).performClick();
		waitBg(R.id.tv_attention, R.drawable.attentiont);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadNeedsActivationThenStoresIssueForShelfAndOfflineReading() throws Exception {
		open(extras("101", "五星名刊", "中国邮政"));
		a.findViewById(R.id.tv_down).performClick();
		// Downloading needs login and then activation. Each refusal shows its own dialog, and no
		// download starts.
		assertEquals("请先登录再下载哦", dialog());
		login(USER);
		a.findViewById(R.id.tv_down).performClick();
		assertEquals("您还没有下载权限，快去激活吧", dialog());
		ApiServer.activate(USER);
		login(USER);
		a.findViewById(R.id.tv_down).performClick();
		assertEquals(R.drawable.downing, bg(R.id.tv_down));
		Intent job = shadowOf(a.getApplication()).getNextStartedService();
		assertEquals(MagazineDownloadService.class.getName(), job.getComponent().getClassName());
		// Delivers the recorded start to a newly built MagazineDownloadService with start id 1.
		// The button's background changes from downing to downt when the service finishes.
		Robolectric.buildService(MagazineDownloadService.class, job).create().startCommand(0, 1);
		waitBg(R.id.tv_down, R.drawable.downt);

		DbUtils db = DbUtils.create(context, "magazine_download");
		MagazineItemInfo shelf = db.findById(MagazineItemInfo.class, 10101);
		// The issue is stored under its latest-issue id 10101, with load state -1.
		assertEquals(-1, shelf.getLoad_state());
		assertEquals("中国邮政", shelf.getItem_name());
		List<MagazineArticlesReadInfo> texts = db.findAll(Selector.from(MagazineArticlesReadInfo.class));
		assertEquals(6, texts.size());
		assertTrue(texts.get(0).getContent().contains("驿站"));
		List<MagazineArticleListImageInfo> images = db.findAll(Selector.from(MagazineArticleListImageInfo.class));
		assertEquals(6, images.size());
		for (MagazineArticleListImageInfo i : images)
			assertTrue(new File(i.getArticle_image_path().substring(7)).isFile());

		// Created without setup and without waiting. The 6 rows are already there, and their
		// images point at local files, so they come from the stored copy.
		a = Robolectric.buildActivity(MagazineDirectoryActivity.class, extras("101", "", "中国邮政")).create().get();
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.mlistview)).getAdapter()).getWrappedAdapter();
		assertEquals(6, rows.getCount());
		assertTrue(((MagazineArticleListInfo) rows.getItem(0)).getArticle_image_list().get(0).getArticle_image_path().startsWith("file://"));
		assertEquals(R.drawable.downt, bg(R.id.tv_down));
	}

	@Test
	public void aFailedArticleTextEndsTheDownloadAndStoresNothing() throws Exception {
		ApiServer.activate(USER);
		login(USER);
		open(extras("101", "五星名刊", "中国邮政"));
		a.findViewById(R.id.tv_down).performClick();
		// The article-info call is made to fail only after the click, so the start is recorded
		// first and the download fails partway through.
		ApiServer.override("magazine.item.article.info.get", null);
		final MagazineDownloadService service = Robolectric.buildService(MagazineDownloadService.class).create().get();
		service.onStartCommand(shadowOf(a.getApplication()).getNextStartedService(), 0, 1);
		// The service stops itself with start id 1. Nothing is stored, and the button stays on
		// downing.
		waitFor("the download", () -> shadowOf(service).getStopSelfId() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		DbUtils db = DbUtils.create(context, "magazine_download");
		assertEquals(null, db.findById(MagazineItemInfo.class, 10101));
		assertEquals(0, db.findAll(Selector.from(MagazineArticleListInfo.class)).size());
		assertEquals(R.drawable.downing, bg(R.id.tv_down));
	}

	@Test
	public void aRecycledRowShowsNoIntroductionForAnArticleWithoutOne() throws Exception {
		// Two articles: the first has an introduction and the second has none, so a recycled row
		// would keep the first one's text if the field were not cleared.
		ApiServer.override("magazine.item.article.list", "{\"result\":{\"magazine_article_list\":[{\"magazine_article_id\":1,"
				+ "\"style_type_id\":1,\"title\":\"甲\",\"introduction\":\"有简介\"},{\"magazine_article_id\":2,\"style_type_id\":1,\"title\":\"乙\"}]}}");
		a = Robolectric.buildActivity(MagazineDirectoryActivity.class, extras("101", "五星名刊", "中国邮政")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.mlistview);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("the articles", () -> rows.getCount() == 2);
		View row = rows.getView(0, null, list);
		assertEquals("", ((TextView) rows.getView(1, row, list).findViewById(R.id.txt_introduction)).getText().toString());
	}

	@Test
	public void backIssuesByYearOpenAnIssue() throws Exception {
		open(extras("101", "五星名刊", "中国邮政"));
		a.findViewById(R.id.img_history).performClick();
		Intent history = shadowOf(a).getNextStartedActivity();
		assertEquals("101", history.getStringExtra("magazine_id"));
		assertTrue(a.isFinishing());
		a = Robolectric.buildActivity(MagazineHistoryActivity.class, history).setup().get();
		assertEquals("中国邮政", text(R.id.txt_title));
		final ListView years = ((PullToRefreshListView) a.findViewById(R.id.mlistview)).getRefreshableView();
		waitFor("the years", new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the full adapter holds its header and footer views plus 2 year rows.
				// The row at header count + 1 is the second year, 2023.
				return years.getAdapter() != null && years.getAdapter().getCount() == years.getHeaderViewsCount() + years.getFooterViewsCount() + 2;
			}
		});
		View row = years.getAdapter().getView(years.getHeaderViewsCount() + 1, null, years);
		assertEquals("2023", ((TextView) row.findViewById(R.id.tv_year)).getText().toString());
		GridView covers = (GridView) row.findViewById(R.id.gv_maga);
		assertEquals(View.GONE, covers.getVisibility());
		// A year's cover grid stays hidden until its row is tapped. 2023 holds 2 issues.
		row.performClick();
		assertEquals(View.VISIBLE, covers.getVisibility());
		assertEquals(2, covers.getAdapter().getCount());
		covers.performItemClick(null, 1, 1);
		Intent issue = shadowOf(a).getNextStartedActivity();
		// The cover at index 1 opens issue 10104. The directory gets the magazine name and "往期推荐"
		// as its section name.
		assertEquals("10104", issue.getStringExtra("Lastest_id"));
		assertEquals("中国邮政", issue.getStringExtra("Item_name"));
		assertEquals("往期推荐", issue.getStringExtra("name"));
		covers.performItemClick(null, 1, 1);
		// The cover is tapped again because getNextStartedActivity consumed the first start. The
		// second start carries 2 related columns.
		assertEquals(2, ((List<?>) shadowOf(a).getNextStartedActivity().getSerializableExtra("columndetails")).size());

		open(issue);
		// The 2023 issue shows its own latest-issue label. Its footer links open magazines under
		// the name "中国邮政".
		assertEquals("最新:2023年第11期", text(R.id.tv_newest));
		((GridView) footer().findViewById(R.id.gv_comment)).performItemClick(null, 0, 0);
		assertEquals("中国邮政", shadowOf(a).getNextStartedActivity().getStringExtra("Item_name"));
	}
}
