/*
 * Exercises the audiobook feature: the class list in MainActivity, the paged album grid, and the
 * player with its chapter list. It covers play, pause, skip and seek, the mini player bar, limits
 * on paid chapters, and chapter downloads. MediaService and ListenDownloadService are built
 * directly and do not run by themselves. Each start the app records is taken with started() and
 * handed to their onStartCommand by hand, so a test must consume starts in the order the taps
 * produced them. Playback state is read from the static fields of GlobalListenAction, and the
 * download queue from the static RequestQueue.requestInfos, so download tests clear it first. Time
 * moves only through idle, which advances the main looper by a given number of virtual
 * milliseconds.
 */
package com.cyrano.fhfx.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.MainActivity;
import com.cyrano.fhfx.listen.activity.ListenItemActivity;
import com.cyrano.fhfx.listen.activity.ListenPlayerActivity;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenClassInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;
import com.cyrano.fhfx.listen.service.GlobalListenAction;
import com.cyrano.fhfx.listen.service.ListenDownloadService;
import com.cyrano.fhfx.listen.service.MediaService;
import com.cyrano.fhfx.listen.service.RequestQueue;
import com.cyrano.zgyzb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

public class ListenTest extends AppTestBase {
	private ListView chapters;
	/**
	 * Created by mediaOf. Tests that tap chapters need mediaOf called before player so that
	 * tapChapter can forward starts here.
	 */
	private MediaService media;

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Reports an active, connected Wi-Fi network. Both playback and downloads check the connection
	 * type.
	 */
	private void onWifi() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Each call consumes one recorded service start and returns null when none is left.
	 */
	private static Intent started() {
		return shadowOf(getApplication()).getNextStartedService();
	}

	/** Opens album 201 ("中国神话故事", 12 chapters on the server) as the grid does, and waits for its chapter list. */
	private ListenPlayerActivity player() throws Exception {
		ListenItemInfo album = new Gson().fromJson("{item_id:201,item_name:'中国神话故事',"
				+ "cover_image:'https://api.service.example/files/album-201.png'}", ListenItemInfo.class);
		ListenPlayerActivity screen = Robolectric.buildActivity(ListenPlayerActivity.class,
				new Intent(context, ListenPlayerActivity.class).putExtra("itemInfo", album)).setup().get();
		chapters = (ListView) screen.findViewById(R.id.can_content_view);
		waitFor("chapters", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly 10 rows. Tests then index chapters 0 to 9, i.e. chapter ids
				// 20101 to 20110.
				return chapters.getCount() == 10;
			}
		});
		return screen;
	}

	/** Registers the chapters' audio with the media player and starts the service the app records starts for. */
	private void mediaOf(int duration) {
		// Registers chapter-20101.mp3 to chapter-20110.mp3 with the given duration in ms. For
		// example, c = 3 gives chapter-20103.mp3, which the failed-download test makes
		// unavailable.
		for (int c = 1; c <= 10; c++)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.audiobook.example/files/chapter-" + (20100 + c) + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(duration, 0));
		media = Robolectric.buildService(MediaService.class).create().get();
	}

	/** Taps a chapter row and hands the recorded start to the media service. */
	private void tapChapter(int row) {
		// Clicks with a null view. If the tap was refused, for example for a gated chapter, no
		// start is recorded and the media service is left alone.
		chapters.performItemClick(null, row, row);
		Intent start = started();
		if (start != null)
			media.onStartCommand(start, 0, 0);
		// Runs the tasks the click and the service posted, without advancing the clock.
		idle(0);
	}

	private static View icon(ListView list, int row) {
		// Inflates a new row for that position instead of using the on-screen one. Clicking its
		// download area still runs that row's click handler.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.layout_download);
	}

	private static ListenItemActivity grid(ListenClassInfo cls) {
		return Robolectric.buildActivity(ListenItemActivity.class,
				new Intent(getApplication(), ListenItemActivity.class).putExtra("classInfo", cls)).setup().get();
	}

	private static void waitCount(final GridView grid, final int n) throws Exception {
		waitFor(n + " albums", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == n;
			}
		});
	}

	private static void loadMore(ListenItemActivity albums, GridView grid) {
		// Scrolls to the last album and idles so the grid is at its bottom. The 200 px upward drag
		// from y = 300 then triggers the next-page load.
		grid.setSelection(grid.getCount() - 1);
		idle(0);
		drag(albums.findViewById(R.id.refresh), 100, 300, 0, -200);
	}

	@Test
	public void classesOpenAlbumGridWithPaging() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_5).performClick();
		idle(0);
		final ListView classes = (ListView) main.findViewById(R.id.listview);
		waitFor("classes", new Callable<Boolean>() {
			public Boolean call() {
				return classes.getCount() == 3;
			}
		});
		// The listen tab lists 3 classes, and the first one is tapped to open its album grid.
		assertEquals("有声小说", ((ListenClassInfo) classes.getItemAtPosition(0)).getClass_name());
		classes.performItemClick(null, 0, 0);
		ListenItemActivity albums = Robolectric.buildActivity(ListenItemActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("有声小说", ((TextView) albums.findViewById(R.id.txt_title)).getText().toString());
		GridView grid = (GridView) albums.findViewById(R.id.gridview);
		// The first page has 12 albums. One more page adds a single album, so the 13th sits at
		// position 12 and has item id 213.
		waitCount(grid, 12);
		loadMore(albums, grid);
		waitCount(grid, 13);
		assertEquals("海边的小镇", ((ListenItemInfo) grid.getItemAtPosition(12)).getItem_name());
		grid.performItemClick(null, 12, 12);
		Intent open = shadowOf(albums).getNextStartedActivity();
		assertEquals(ListenPlayerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(213, ((ListenItemInfo) open.getSerializableExtra("itemInfo")).getItem_id());
	}

	@Test
	public void gridWithoutNetworkShowsErrorAndRetries() throws Exception {
		// A null active network makes the grid open in its error state. Wi-Fi is turned on only
		// before the retry tap.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListenItemActivity albums = grid(new Gson().fromJson("{class_id:3}", ListenClassInfo.class));
		View error = albums.findViewById(R.id.layout_network_error);
		GridView grid = (GridView) albums.findViewById(R.id.gridview);
		assertTrue(error.getVisibility() == View.VISIBLE && grid.getVisibility() == View.GONE);
		onWifi();
		error.performClick();
		waitCount(grid, 1);
		assertTrue(error.getVisibility() == View.GONE && grid.getVisibility() == View.VISIBLE);
	}

	@Test
	public void gridPagingStopsAtLastPage() throws Exception {
		ListenItemActivity albums = grid(new Gson().fromJson("{class_id:3,class_name:'少儿故事'}", ListenClassInfo.class));
		GridView grid = (GridView) albums.findViewById(R.id.gridview);
		// Class 3 has a single album, so the pull below gets an empty page.
		waitCount(grid, 1);
		loadMore(albums, grid);
		assertEquals("已经没有更多", ShadowToast.getTextOfLatestToast());
		// The drag leaves the grid offset. Within one second it must return to 0, while the count
		// stays at 1.
		assertTrue(grid.getTranslationY() != 0);
		idle(1000);
		assertEquals(0f, grid.getTranslationY(), 0);
		assertEquals(1, grid.getCount());
	}

	@Test
	public void playerPlaysPausesSkipsSeeksAndShowsMiniBar() throws Exception {
		onWifi();
		mediaOf(60000);
		ListenPlayerActivity screen = player();
		assertEquals("共10章", ((TextView) screen.findViewById(R.id.txt_chapter_num)).getText().toString());
		View play = screen.findViewById(R.id.img_play_pause), last = screen.findViewById(R.id.img_last), next = screen.findViewById(R.id.img_next);
		tapChapter(0);
		// Five virtual seconds let the media player prepare and start.
		idle(5000);
		assertTrue(play.isSelected() && GlobalListenAction.isPlaying);
		SeekBar seek = (SeekBar) screen.findViewById(R.id.seekbar);
		// A duration of 60000 ms is shown as "01:00" and becomes the seek bar's maximum. Seeking
		// to 30000 shows "00:30".
		assertEquals("01:00", ((TextView) screen.findViewById(R.id.txt_duration)).getText().toString());
		assertEquals(60000, seek.getMax());
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
		idle(200);
		assertEquals("00:30", ((TextView) screen.findViewById(R.id.txt_position)).getText().toString());
		play.performClick();
		// Play and pause on the player screen go through the service, so each click's recorded
		// start is delivered before the state is checked.
		media.onStartCommand(started(), 0, 0);
		idle(0);
		assertFalse(play.isSelected() || GlobalListenAction.isPlaying);
		play.performClick();
		media.onStartCommand(started(), 0, 0);
		idle(0);
		assertTrue(GlobalListenAction.isPlaying);
		// Skipping needs no service start here. The position moves from 0 to 1, and "last" becomes
		// enabled because a previous chapter now exists.
		next.performClick();
		idle(0);
		assertEquals(1, GlobalListenAction.position);
		assertTrue(GlobalListenAction.isPlaying && last.isSelected() && play.isSelected());
		last.performClick();
		idle(0);
		assertEquals(0, GlobalListenAction.position);
		assertTrue(GlobalListenAction.isPlaying && !last.isSelected());
		// Any album grid shows the mini bar for whatever is playing, with the album and chapter
		// name of chapter position 0.
		ListenItemActivity albums = grid(new Gson().fromJson("{class_id:1}", ListenClassInfo.class));
		idle(0);
		View bar = albums.findViewById(R.id.view_to_replace);
		assertEquals("中国神话故事 第1集", ((TextView) bar.findViewById(R.id.txt_chapter_name)).getText().toString());
		bar.findViewById(R.id.layout_contraller).performClick();
		assertEquals(201, ((ListenItemInfo) shadowOf(albums).getNextStartedActivity().getSerializableExtra("itemInfo")).getItem_id());
		bar.findViewById(R.id.btn_play_pause).performClick();
		media.onStartCommand(started(), 0, 0);
		idle(0);
		assertFalse(GlobalListenAction.isPlaying);
		// Pausing from the mini bar removes the bar fragment from the grid.
		assertNull(albums.getSupportFragmentManager().findFragmentById(R.id.view_to_replace));
	}

	@Test
	public void playerGatesChaptersBeyondTheFreeOnes() throws Exception {
		onWifi();
		mediaOf(10000);
		ListenPlayerActivity screen = player();
		// Chapter position 2 is refused while logged out, but positions 0 and 1 play, so the limit
		// on free chapters falls between them.
		tapChapter(2);
		assertEquals("您没有登录，快去登录吧", ShadowToast.getTextOfLatestToast());
		tapChapter(1);
		screen.findViewById(R.id.img_next).performClick();
		assertEquals("您还没有登录，快去登录吧", ShadowToast.getTextOfLatestToast());
		// 11000 ms outlasts the 10000 ms chapter. Because the skip to chapter 2 was refused,
		// playback ends and stays on position 1.
		idle(11000);
		assertFalse(GlobalListenAction.isPlaying || screen.findViewById(R.id.img_play_pause).isSelected());
		assertEquals(1, GlobalListenAction.position);
		tapChapter(0);
		assertTrue(GlobalListenAction.isPlaying && screen.findViewById(R.id.img_play_pause).isSelected());
		// Logging in is not enough: an account that is not activated is refused with a different
		// message. Activating and logging in again lets chapter 2 play.
		login(USER);
		tapChapter(2);
		assertEquals("您没有权限，快去激活账号吧", ShadowToast.getTextOfLatestToast());
		ApiServer.activate(USER);
		login(USER);
		tapChapter(2);
		assertEquals(2, GlobalListenAction.position);
		assertTrue(GlobalListenAction.isPlaying);
	}

	@Test
	public void playerEndsAfterTheLastChapterPlaysAgainAndReleases() throws Exception {
		onWifi();
		mediaOf(10000);
		ApiServer.activate(USER);
		login(USER);
		player();
		// Chapter position 9 is the last of the 10, so nothing follows it when it ends.
		tapChapter(9);
		ActivityController<ListenItemActivity> albums = Robolectric.buildActivity(ListenItemActivity.class, new Intent(context,
				ListenItemActivity.class).putExtra("classInfo", new Gson().fromJson("{class_id:1}", ListenClassInfo.class))).setup();
		albums.pause().stop(); // the album grid with its mini bar goes to the background while the last chapter ends
		// The chapter runs out while the grid is stopped. After restart the grid must show no mini
		// bar, and playback must be off.
		idle(11000);
		albums.restart().resume();
		assertFalse(GlobalListenAction.isPlaying);
		assertNull(albums.get().getSupportFragmentManager().findFragmentById(R.id.view_to_replace));
		// Reads the service's private MediaPlayer by reflection so its state can be checked
		// directly.
		Field field = MediaService.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(media);
		context.sendBroadcast(new Intent("start_play")); // the stopped player prepares the chapter again
		idle(1000);
		assertTrue(player.isPlaying());
		// Lets the replayed chapter end before the bad-file case below.
		idle(10000);
		String bad = new File(context.getFilesDir(), "bad.mp3").getPath();
		// Opening this path now throws an IOException, so the next play attempt fails and
		// isPlaying must stay false.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("bad"));
		GlobalListenAction.listenChapterInfos.get(9).setFile_path(bad); // the last chapter's local file cannot be opened
		tapChapter(9);
		assertFalse(GlobalListenAction.isPlaying);
		media.onDestroy();
		// Destroying the service must take the same player instance to its END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void chapterListFailureAfterLeavingThePlayerIsDropped() throws Exception {
		ApiServer.override("audio.item.chapter.list", null);
		ListenItemInfo album = new Gson().fromJson("{item_id:201,cover_image:'http://api.service.example/files/album-201.png'}", ListenItemInfo.class);
		synchronized (ApiServer.class) { // the server answers once the user has left the player
			Robolectric.buildActivity(ListenPlayerActivity.class,
					new Intent(context, ListenPlayerActivity.class).putExtra("itemInfo", album)).setup().pause().stop().destroy();
		}
		// The sleep is real time, so the server can answer after the lock is released. The idle
		// then delivers the result on the main looper.
		Thread.sleep(2000);
		idle(0);
	}

	@Test
	public void failedDownloadStopsAndLeavesTheQueue() throws Exception {
		onWifi();
		ApiServer.activate(USER);
		login(USER);
		RequestQueue.requestInfos.clear();
		// Chapter position 2 is id 20103, whose file is the one replaced with null here.
		ApiServer.override("chapter-20103.mp3", null);
		player();
		ListenDownloadService svc = Robolectric.buildService(ListenDownloadService.class).create().get();
		icon(chapters, 2).performClick();
		// The third argument is the start id. Each start in these tests gets a new id, as a
		// running service would.
		svc.onStartCommand(started(), 0, 1);
		final DbUtils db = DbUtils.create(context, "listen_download");
		waitFor("the failed chapter stopped", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Download state 5 is the value the app stores for this failed chapter. The queue
				// must also be empty afterwards.
				return db.findById(ListenChapterInfo.class, 20103).getDownload_state() == 5;
			}
		});
		assertTrue(RequestQueue.requestInfos.isEmpty());
	}

	@Test
	public void downloadStartsStopsFinishesAndDeletes() throws Exception {
		onWifi();
		ApiServer.activate(USER);
		login(USER);
		RequestQueue.requestInfos.clear();
		ListenPlayerActivity screen = player();
		ListenDownloadService svc = Robolectric.buildService(ListenDownloadService.class).create().get();
		// Two clicks on chapter 20101 start and then stop its download, and one click on 20102
		// starts it. The starts are delivered in that order.
		icon(chapters, 0).performClick();
		svc.onStartCommand(started(), 0, 1);
		icon(chapters, 0).performClick();
		svc.onStartCommand(started(), 0, 2);
		icon(chapters, 1).performClick();
		svc.onStartCommand(started(), 0, 3);
		final DbUtils db = DbUtils.create(context, "listen_download");
		waitFor("chapter 2 downloaded", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return db.findById(ListenChapterInfo.class, 20102).getDownload_state() == 1;
			}
		});
		ListenChapterInfo got = db.findById(ListenChapterInfo.class, 20102);
		File file = new File(got.getFile_path());
		// The finished file must be 2048 bytes at 100 percent progress. The stopped chapter 20101
		// keeps state 5.
		assertEquals(2048, file.length());
		assertEquals(100, got.getProgress());
		assertEquals(5, db.findById(ListenChapterInfo.class, 20101).getDownload_state());
		((RadioButton) screen.findViewById(R.id.btn_loading)).setChecked(true);
		idle(0);
		// The pager's page at index 2 holds the unfinished downloads and index 1 the finished
		// ones. Each is read from that fragment's own list view.
		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter();
		ListView loading = (ListView) pages.getItem(2).getView().findViewById(R.id.listview);
		// Two entries are unfinished, and the stopped 20101 is second.
		assertEquals(2, loading.getCount());
		assertEquals(20101, ((ListenChapterInfo) loading.getItemAtPosition(1)).getChapter_id());
		View loadedPage = pages.getItem(1).getView();
		ListView loaded = (ListView) loadedPage.findViewById(R.id.listview);
		assertEquals(1, loaded.getCount());
		assertEquals(20102, ((ListenChapterInfo) loaded.getItemAtPosition(0)).getChapter_id());
		// Tapping the finished chapter's icon deletes its file and sets its state to 2. The
		// finished list's empty image then shows.
		icon(loaded, 0).performClick();
		idle(0);
		assertFalse(file.exists());
		assertEquals(2, db.findById(ListenChapterInfo.class, 20102).getDownload_state());
		assertEquals(View.VISIBLE, loadedPage.findViewById(R.id.img_empty_download).getVisibility());
	}

	@Test
	public void downloadRefusedOffWifiLoggedOutOrNotActivated() throws Exception {
		// No network is set, so the first refusal is for the connection type. Login and then
		// activation are checked next, in that order.
		player();
		icon(chapters, 0).performClick();
		assertEquals("非wifi状态，不可下载", ShadowToast.getTextOfLatestToast());
		onWifi();
		icon(chapters, 0).performClick();
		assertEquals("您没有登录，快去登录吧", ShadowToast.getTextOfLatestToast());
		login(USER);
		icon(chapters, 0).performClick();
		assertEquals("您没有权限，快去激活账号吧", ShadowToast.getTextOfLatestToast());
		// None of the three refused taps recorded a service start.
		assertNull(started());
	}
}
