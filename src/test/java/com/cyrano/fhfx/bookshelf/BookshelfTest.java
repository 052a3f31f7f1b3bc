/*
 * Tests the three bookshelf pages under MainActivity's bookshelf tab: downloaded newspapers,
 * magazines and audio albums. save seeds rows straight into the download databases, and openShelf
 * opens a page and waits for its grid to hold the expected covers. tap, delete and waitEmpty then
 * drive and check the page. With nothing saved, a page fills from server recommendations; with
 * nothing to recommend, it shows an empty view whose button switches tabs. main is built once per
 * test and reused, while shelf and grid point at the page opened last.
 */
package com.cyrano.fhfx.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.MainActivity;
import com.cyrano.fhfx.bookshelf.activity.ListenDwonloadChapterActivity;
import com.cyrano.fhfx.bookshelf.activity.NewspaperDownloadArticleListActivity;
import com.cyrano.fhfx.fragment.BookshelfFragment;
import com.cyrano.fhfx.listen.activity.ListenPlayerActivity;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.listen.service.MediaService;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.magazine.info.MagazineItemInfo;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.newspaper.bean.SpaceInformationInfo;
import com.cyrano.fhfx.person.activity.LoginAndRegisterActivity;
import com.cyrano.zgyzb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import apiserver.ApiServer;

public class BookshelfTest extends AppTestBase {
	private MainActivity main;
	private View shelf;
	private GridView grid;

	/** The host's part: rows as the download services leave them. */
	private void save(String db, Class<?> type, String... rows) throws Exception {
		// Each row is lenient Gson JSON, with unquoted names and single quotes, parsed into type
		// and saved or updated.
		for (String row : rows)
			DbUtils.create(context, db).saveOrUpdate(new Gson().fromJson(row, type));
	}

	/**
	 * Counts rows of type whose column equals value. value must match the column's stored type, as
	 * the string "312" and the number 312 below show.
	 */
	private long count(String db, Class<?> type, String column, Object value) throws Exception {
		return DbUtils.create(context, db).count(Selector.from(type).where(column, "=", value));
	}

	/** MainActivity's 书架 tab (once), then one of its pages; waits for the page's grid to hold n covers. */
	private void openShelf(int page, final Class<?> type, final int n) throws Exception {
		// Only the first call opens the bookshelf tab; later calls just switch pages.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.btn_3).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Reset so the wait cannot pick up the previous page's view.
		shelf = null;
		main.findViewById(page).performClick();
		// Searches the bookshelf fragment's children for an attached page of the wanted type; if
		// several match, the last one wins.
		waitFor("the shelf", () -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f instanceof BookshelfFragment)
					for (Fragment c : f.getChildFragmentManager().getFragments())
						if (type.isInstance(c) && c.getView() != null)
							shelf = c.getView();
			return shelf != null;
		});
		grid = (GridView) shelf.findViewById(R.id.gridview);
		// Covers arrive from the database or the server asynchronously; the extra idle lets
		// pending posts settle.
		waitFor("the covers", () -> grid.getCount() == n);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page's empty view shows and its refresh completes. */
	private void waitEmpty() throws Exception {
		// The empty text's parent is the view that gets shown; content translation back at 0 marks
		// the pull-to-refresh as finished.
		View empty = (View) shelf.findViewById(R.id.txt_bookshelf_empty).getParent(), content = shelf.findViewById(R.id.can_content_view);
		waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE && content.getTranslationY() == 0);
	}

	private Intent tap(View list, int position, Class<?> expected) {
		((AdapterView<?>) list).performItemClick(null, position, position);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Edit mode: tap the first cover and delete; or, given the empty text, 全选 and delete: the empty view's button opens the tab. */
	private void delete(String empty, int tab) {
		// empty doubles as the mode flag: null deletes one cover and skips the empty-view checks,
		// and tab is then ignored.
		boolean all = empty != null;
		TextView edit = (TextView) main.findViewById(R.id.txt_edit), delete = (TextView) shelf.findViewById(R.id.txt_delete);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.choice_bar).getVisibility());
		if (all)
			shelf.findViewById(R.id.txt_selectAll).performClick();
		else
			grid.performItemClick(null, 0, 0);
		// The label counts the selection: after 全选 on a grid of 1 it reads 删除所选(1).
		assertEquals("删除所选(" + (all ? grid.getCount() : 1) + ")", delete.getText().toString());
		delete.performClick();
		// Deleting one cover brings the edit label back to 编辑; deleting all leaves the delete
		// label at a count of 0 instead.
		assertEquals(all ? "删除所选(0)" : "编辑", (all ? delete : edit).getText().toString());
		if (!all)
			return;
		assertEquals(View.GONE, edit.getVisibility());
		assertEquals(0, grid.getCount());
		assertEquals(empty, ((TextView) shelf.findViewById(R.id.txt_bookshelf_empty)).getText().toString());
		shelf.findViewById(R.id.btn_go).performClick();
		assertTrue(((RadioButton) main.findViewById(tab)).isChecked());
	}

	@Test
	public void newspaperShelfOpensDeletesAndEmpties() throws Exception {
		// Two pages of issue 312 and one of 311 become two covers, one per item_id. 312's two
		// articles and 311's one article are saved alongside.
		String page = "{item_id:'%s',page_id:'%s',page_number:'%s',volume:'总第%s期',item_name:'城市晨报',load_state:-1}";
		String article = "{magazine_article_id:%s,item_id:%s,title:'文章%s',style_type_id:1,page_name:'要闻'}";
		save("newspaper_download", SpaceInformationInfo.class, String.format(page, 312, 3121, 1, 312),
				String.format(page, 312, 3122, 2, 312), String.format(page, 311, 3111, 1, 311));
		save("newspaper_download", NewspaperNewestListInfo.class, String.format(article, 31201, 312, 1),
				String.format(article, 31202, 312, 2), String.format(article, 31101, 311, 3));
		openShelf(R.id.btn_newspaper, NewspaperDownloadFragment.class, 2);

		// Position 0 is issue 312, and a downloaded issue goes out with recomment false.
		Intent open = tap(grid, 0, NewspaperDownloadArticleListActivity.class);
		assertEquals("312", ((SpaceInformationInfo) open.getSerializableExtra("newspaperInfo")).getItem_id());
		assertFalse(open.getBooleanExtra("recomment", true));
		NewspaperDownloadArticleListActivity issue = Robolectric.buildActivity(NewspaperDownloadArticleListActivity.class, open).setup().get();
		ListView articles = (ListView) issue.findViewById(R.id.can_content_view);
		// The issue lists only its own two articles; tapping the second hands the reader position
		// 1 and the list of two.
		waitFor("the issue's articles", () -> articles.getCount() == 2);
		articles.performItemClick(null, 1, 1);
		Intent read = shadowOf(issue).getNextStartedActivity();
		assertEquals(NewspaperArticlesReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(1, read.getIntExtra("position", -1));
		assertEquals(2, ((ArrayList<?>) read.getSerializableExtra("newspaperNewestListInfos")).size());

		// Deleting 312 removes its page and article rows but keeps 311's article.
		delete(null, 0);
		assertEquals(1, grid.getCount());
		assertEquals(0, count("newspaper_download", SpaceInformationInfo.class, "item_id", "312"));
		assertEquals(0, count("newspaper_download", NewspaperNewestListInfo.class, "item_id", 312));
		assertEquals(1, count("newspaper_download", NewspaperNewestListInfo.class, "item_id", 311));
		// Deleting the last issue shows the newspaper empty text, and its button leads to btn_1.
		delete("本报空空，等您填满", R.id.btn_1);
	}

	@Test
	public void newspaperShelfRecommendsTheNewestIssue() throws Exception {
		// With no saved issues, the page shows one recommended issue from the server and hides the
		// edit label.
		openShelf(R.id.btn_newspaper, NewspaperDownloadFragment.class, 1);
		assertEquals(View.GONE, main.findViewById(R.id.txt_edit).getVisibility());
		Intent open = tap(grid, 0, NewspaperDownloadArticleListActivity.class);
		// A recommended issue goes out with recomment true and lists 12 articles.
		assertTrue(open.getBooleanExtra("recomment", false));
		NewspaperDownloadArticleListActivity issue = Robolectric.buildActivity(NewspaperDownloadArticleListActivity.class, open).setup().get();
		ListView articles = (ListView) issue.findViewById(R.id.can_content_view);
		waitFor("the issue's articles", () -> articles.getCount() == 12);
		articles.performItemClick(null, 0, 0);
		// While logged out, reading asks for a login first; confirming opens
		// LoginAndRegisterActivity.
		assertEquals("请先登录再阅读哦", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
		assertEquals(LoginAndRegisterActivity.class.getName(), shadowOf(issue).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shelvesShowTheEmptyViewWhenNothingCanBeRecommended() throws Exception {
		// ok wraps a success status around the fields given through %s.
		String ok = "{result:{status_info:{status_code:100,status_message:'成功'},%s}}";
		// The three replies are a failure status, text that is not JSON and an empty column list,
		// and every page still has to reach its empty view.
		ApiServer.override("newspaper.all.page.img", "{result:{status_info:{status_code:130,status_message:'x'}}}");
		ApiServer.override("magazine.push.list.get", "not json");
		ApiServer.override("module.app.push.list", String.format(ok, "column_info:{columndetail:[]},page_info:{}"));
		openShelf(R.id.btn_newspaper, NewspaperDownloadFragment.class, 0);
		waitEmpty();
		// A successful but empty reply, picked up by dragging the refresh view down 300 pixels,
		// still ends in the empty view.
		ApiServer.override("newspaper.all.page.img", String.format(ok, "page_list_info:[]"));
		drag(shelf.findViewById(R.id.refresh), 100, 10, 0, 300);
		waitEmpty();
		openShelf(R.id.btn_magazine, MagazineDownloadFragment.class, 0);
		waitEmpty();
		openShelf(R.id.btn_listen, ListenDownloadFragment.class, 0);
		waitEmpty();
	}

	@Test
	public void magazineShelfOpensDeletesAndEmpties() throws Exception {
		// %2$s reuses magazine_id in the name. The seeds are two issues, 10101 of magazine 101 and
		// 10201 of magazine 102, with two articles and one article.
		String item = "{item_id:%s,magazine_id:%s,item_name:'期刊%2$s',volume:'2024年第2期',load_state:-1}";
		String article = "{magazine_article_id:%s,item_id:%s,title:'文章'}";
		save("magazine_download", MagazineItemInfo.class, String.format(item, 10101, 101), String.format(item, 10201, 102));
		save("magazine_download", MagazineArticleListInfo.class, String.format(article, 101011, 10101),
				String.format(article, 101012, 10101), String.format(article, 102011, 10201));
		openShelf(R.id.btn_magazine, MagazineDownloadFragment.class, 2);
		// Position 1 is 10201; the ids go out as strings under Lastest_id and Item_id.
		Intent open = tap(grid, 1, MagazineDirectoryActivity.class);
		assertEquals("10201", open.getStringExtra("Lastest_id"));
		assertEquals("102", open.getStringExtra("Item_id"));

		// Deleting the first cover removes 10101's issue and article rows and keeps 10201's
		// article.
		delete(null, 0);
		assertEquals(0, count("magazine_download", MagazineItemInfo.class, "item_id", 10101));
		assertEquals(0, count("magazine_download", MagazineArticleListInfo.class, "item_id", 10101));
		assertEquals(1, count("magazine_download", MagazineArticleListInfo.class, "item_id", 10201));
		delete("期刊空空，等您填满", R.id.btn_4);
	}

	@Test
	public void magazineShelfRecommendsMagazines() throws Exception {
		// On an empty shelf there are six recommended magazines, the first being 10401 of magazine
		// 104, and the whole list travels along as columndetails.
		openShelf(R.id.btn_magazine, MagazineDownloadFragment.class, 6);
		Intent open = tap(grid, 0, MagazineDirectoryActivity.class);
		assertEquals("10401", open.getStringExtra("Lastest_id"));
		assertEquals("104", open.getStringExtra("Item_id"));
		assertEquals(6, ((ArrayList<?>) open.getSerializableExtra("columndetails")).size());
	}

	@Test
	public void emptyMagazineShelfOpensTheMagazineTabOnce() throws Exception {
		// Sets magazine_picked to false in the wzyk_fhfx preferences before the page opens.
		context.getSharedPreferences("wzyk_fhfx", 0).edit().putBoolean("magazine_picked", false).commit();
		openShelf(R.id.btn_magazine, MagazineDownloadFragment.class, 0);
		// The empty page's button checks btn_4, and the magazine tab's pager fills with four
		// categories.
		shelf.findViewById(R.id.btn_go).performClick();
		waitFor("the categories", () -> {
			ViewPager tabs = (ViewPager) main.findViewById(R.id.layout_normal_fragment);
			return tabs != null && tabs.getAdapter() != null && tabs.getAdapter().getCount() == 4;
		});
		assertTrue(((RadioButton) main.findViewById(R.id.btn_4)).isChecked());
	}

	@Test
	public void audioShelfOpensPlaysAndDeletesChapters() throws Exception {
		// A real file for chapter 20101, so that deleting the chapter can be seen to remove it.
		File file = new File(context.getFilesDir(), "20101.mp3");
		assertTrue(file.createNewFile());
		String album = "{item_id:%s,item_name:'专辑%1$s',downdload:1}";
		String chapter = "{chapter_id:%s,item_id:201,chapter_name:'第%1$s集',download_state:%s,file_path:'%s'}";
		save("listen_download", ListenItemInfo.class, String.format(album, 201), String.format(album, 202));
		// Album 201 gets chapters 20101 and 20102 with download_state 1, only 20101 having a file,
		// plus 20103 with state 3.
		save("listen_download", ListenChapterInfo.class, String.format(chapter, 20101, 1, file), String.format(chapter, 20102, 1, ""),
				String.format(chapter, 20103, 3, ""));
		openShelf(R.id.btn_listen, ListenDownloadFragment.class, 2);
		// Edit visibility is checked after leaving and re-entering the audio page.
		main.findViewById(R.id.btn_magazine).performClick();
		main.findViewById(R.id.btn_listen).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.txt_edit).getVisibility());
		Intent open = tap(grid, 0, ListenDwonloadChapterActivity.class);
		assertEquals(201, ((ListenItemInfo) open.getSerializableExtra("itemInfo")).getItem_id());

		ListenDwonloadChapterActivity chapters = Robolectric.buildActivity(ListenDwonloadChapterActivity.class, open).setup().get();
		ListView list = (ListView) chapters.findViewById(R.id.listView);
		// Only the two state-1 chapters are listed, each labelled with its index before the name.
		assertEquals(2, list.getCount());
		assertEquals("1.第20101集", list.getItemAtPosition(0));
		// Playing row 1 starts MediaService with position 1 and album 201, and puts both listed
		// chapters in GlobalListenAction.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent play = shadowOf(chapters).getNextStartedService();
		assertEquals(MediaService.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("position", -1));
		assertEquals(201, play.getIntExtra("itemId", -1));
		assertEquals(2, GlobalListenAction.listenChapterInfos.size());

		// Swipes the first row 300 pixels to the left, starting near its right edge, to reveal its
		// 删除 button.
		drag(list, list.getWidth() - 10, 10, -300, 0);
		View row = list.getChildAt(0);
		ArrayList<View> buttons = new ArrayList<View>();
		row.findViewsWithText(buttons, "删除", View.FIND_VIEWS_WITH_TEXT);
		// Deleting removes the row and the file, and sets the stored state of 20101 to 2.
		buttons.get(0).performClick();
		assertEquals(1, list.getCount());
		assertFalse(file.exists());
		assertEquals(2, DbUtils.create(context, "listen_download").findById(ListenChapterInfo.class, 20101).getDownload_state());
	}

	@Test
	public void audioShelfShowsTheHotList() throws Exception {
		// With nothing downloaded, the page shows three hot albums from the server, and tapping
		// one opens the player.
		openShelf(R.id.btn_listen, ListenDownloadFragment.class, 3);
		Intent open = tap(grid, 0, ListenPlayerActivity.class);
		assertEquals("中国古典小说精讲", ((ListenItemInfo) open.getSerializableExtra("itemInfo")).getItem_name());
	}
}
