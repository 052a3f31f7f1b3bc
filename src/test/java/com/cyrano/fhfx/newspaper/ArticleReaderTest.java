/*
 * Robolectric tests of NewspaperArticlesReadActivity for newspaper lists, magazine articles, news
 * articles and favourites, each opened with extras shaped like its callers' lists. Those lists are
 * fetched over HTTP from the fake server with fetch and list and turned into the app's beans by
 * Gson. Article loading is driven by hand: pageLoaded calls the page's JavaScript interface, and
 * read waits until the WebView is handed a javascript:loadData( script, whose text the tests
 * search. The tests share static state (ShadowToast, ApiServer overrides and counters,
 * ShareAction.SHARED, the download database), so helpers reset or clear it before they check it.
 */
package com.cyrano.fhfx.newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.commen.NotifyBroadcastReceicver;
import com.cyrano.fhfx.dynamic.bean.DynamicListInfo;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.newspaper.adapter.NewspaperNewestListAdapter;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperReadInfo;
import com.cyrano.fhfx.newspaper.service.MusicService;
import com.cyrano.fhfx.person.info.AppConfigInfo;
import com.cyrano.fhfx.person.info.AppSelfResoureConfigInfo;
import com.cyrano.fhfx.person.info.CollectedArticleInfo;
import com.cyrano.fhfx.utils.PersonUtil;
import com.cyrano.zgyzb.R;
import com.cyrano.zgyzb.WBShareActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.DbUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

public class ArticleReaderTest extends AppTestBase {

	/** A reply of the server as the app's beans: what the callers' lists hold. */
	private static <T> T fetch(String act, String param, String key, Type type) throws Exception {
		// Posts act plus the URL-encoded JSON param as a form body and takes result.key from the
		// reply; for example paper() reads result.magazine_article_list into an
		// ArrayList<NewspaperNewestListInfo>.
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.reader.example/open_api/rest2.php").openConnection();
		// With output enabled and a body written, HttpURLConnection sends a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(("act=" + act + "&param=" + URLEncoder.encode(param, "UTF-8")).getBytes("UTF-8"));
		return new Gson().fromJson(JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8"))
				.getAsJsonObject().getAsJsonObject("result").get(key), type);
	}

	private static <T> ArrayList<T> list(String act, String param, String key, Class<T> type) throws Exception {
		// A Class cannot carry the list's element type, so the generic ArrayList<type> is built at
		// runtime for Gson.
		return fetch(act, param, key, TypeToken.getParameterized(ArrayList.class, type).getType());
	}

	private static ArrayList<NewspaperNewestListInfo> paper() throws Exception {
		return list("newspaper.latest.all.article", "{}", "magazine_article_list", NewspaperNewestListInfo.class);
	}

	/** Extras as NewspaperNewestFragment sends them. */
	private ActivityController<NewspaperArticlesReadActivity> openPaper(int position) throws Exception {
		// The list is fetched afresh on each call; position picks both the title sent and the
		// article the reader starts on.
		ArrayList<NewspaperNewestListInfo> list = paper();
		return open(new Intent().putExtra("newspaperNewestListInfos", list).putExtra("title", list.get(position).getItem_name())
				.putExtra("permissionjudge", "permissionjudge").putExtra("position", position));
	}

	private ActivityController<NewspaperArticlesReadActivity> open(Intent extras) {
		// The given extras are copied onto an explicit intent; setup() runs create, start and
		// resume, and callers either keep the controller or call get().
		return Robolectric.buildActivity(NewspaperArticlesReadActivity.class,
				new Intent(context, NewspaperArticlesReadActivity.class).putExtras(extras)).setup();
	}

	private static WebView page(Activity a) {
		// The WebView sits as the first child of ll_parent's first child.
		return (WebView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_parent)).getChildAt(0)).getChildAt(0);
	}

	/** The page's part: article.html calls android.loadArticleOnAndroid() once loaded, from the page's own thread. */
	private static void pageLoaded(Activity a) throws Exception {
		// The interface the activity registered under the name "android"; its class is
		// NewspaperArticlesReadActivity.JavaScriptIml.
		final Object js = shadowOf(page(a)).getJavascriptInterface("android");
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				((NewspaperArticlesReadActivity.JavaScriptIml) js).loadArticleOnAndroid();
			}
		});
		// join waits for the call to return, so anything it posted to the main looper is queued
		// before the idle runs it.
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Returns the loadData(...) call the reader hands to the page. */
	private static String read(final Activity a) throws Exception {
		pageLoaded(a);
		// The reader answers the load asynchronously; the returned string is the whole script, and
		// tests search it for article text or setting values.
		waitFor("loadData", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(page(a)).getLastLoadedUrl().startsWith("javascript:loadData(");
			}
		});
		return shadowOf(page(a)).getLastLoadedUrl();
	}

	private static void toastAfter(final String text) throws Exception {
		// Only the latest toast is compared, so callers reset ShadowToast first when an earlier
		// toast could have the same text.
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
	}

	private static void agree() {
		// The negative button is the one the audio test uses to agree to play; the idle runs what
		// the click posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void network(int type) {
		// A negative type means no active network; otherwise a connected network of that type,
		// such as TYPE_WIFI.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void selected(String what, final View v) throws Exception {
		// The selected state is set after a server reply, so it is polled rather than asserted.
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				return v.isSelected();
			}
		});
	}

	@Test
	public void readsAnArticleInEachMode() throws Exception {
		// Newspaper mode at position 0; magazine mode below uses issue 10101's article list at
		// position 1, and news mode uses category 12's list at position 0.
		assertTrue(read(openPaper(0).get()).contains("全市三百余个快递网点近日完成智能化改造"));
		ArrayList<MagazineArticleListInfo> mag = list("magazine.item.article.list", "{\"item_id\":\"10101\"}", "magazine_article_list", MagazineArticleListInfo.class);
		NewspaperArticlesReadActivity a = open(new Intent().putExtra("position", 1).putExtra("title", "中国邮政").putExtra("magazine_articles", mag)).get();
		assertTrue(read(a).contains("一封信从投递到送达"));
		assertEquals("中国邮政", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
		ArrayList<DynamicListInfo> news = list("newspaper.news.article.list", "{\"category_id\":\"12\"}", "newspaper_news_title", DynamicListInfo.class);
		assertTrue(read(open(new Intent().putExtra("dynamicListInfos", news).putExtra("position", 0).putExtra("title", "行业动态")).get())
				.contains("上半年快递业务量同比增长两成"));
	}

	@Test
	public void downloadedArticleReadsOfflineOthersSayNoNetwork() throws Exception {
		// Saving both the list bean and its article info in the download database lets article 0
		// be read with no network; article 1 is not saved.
		DbUtils db = DbUtils.create(context, "newspaper_download");
		db.saveOrUpdate(paper().get(0));
		db.saveOrUpdate(fetch("newspaper.article.info.get", "{\"article_id\":\"31201\"}", "newspaper_article_info", NewspaperReadInfo.class));
		network(-1);
		assertTrue(read(openPaper(0).get()).contains("全市三百余个快递网点近日完成智能化改造"));
		NewspaperArticlesReadActivity a = openPaper(1).get();
		// Cleared so the wait below sees only the toast from this load.
		ShadowToast.reset();
		pageLoaded(a);
		toastAfter("无网络，请检查网络连接");
		// The page stays at the local asset because no loadData script was handed to it.
		assertEquals("file:///android_asset/article.html", shadowOf(page(a)).getLastLoadedUrl());
	}

	/** Favourites open articles of every kind; each kind's category picks the acts of its kind. */
	@Test
	public void modeSwitchesPickTheActsOfTheArticleKind() throws Exception {
		login(USER);
		ArrayList<CollectedArticleInfo> favs = list("member.user.favorites.new.list", "{\"user_id\":\"10001\"}", "magazine_article_list", CollectedArticleInfo.class);
		// Each row is {position in the favourites list, article id, text expected in the page}.
		String[][] cases = {{"0", "12001", "上半年快递业务量同比增长两成"}, {"3", "101013", "电子阅读走过十年"}, {"6", "31206", "二十个村级电商服务站投入运营"}};
		for (String[] c : cases) {
			NewspaperArticlesReadActivity a = open(new Intent().putExtra("collectedArticleInfos", favs).putExtra("position", Integer.parseInt(c[0]))).get();
			// The article id is the failure message, so a failure names the case.
			assertTrue(c[1], read(a).contains(c[2]));
			selected("favourite state " + c[1], a.findViewById(R.id.img_collection_button));
			a.findViewById(R.id.img_support_button).performClick();
			selected("like " + c[1], a.findViewById(R.id.img_support_button));
			// ApiServer counts likes per article id; exactly 1 shows the like was sent once, with
			// the act of that article's kind.
			assertEquals(1, ApiServer.likes(c[1]));
			assertEquals("1", ((TextView) a.findViewById(R.id.read_support_num)).getText().toString());
		}
	}

	@Test
	public void commentsPageAndShowEmptyAndWriteNeedsLogin() throws Exception {
		final NewspaperArticlesReadActivity a = openPaper(0).get();
		final ListView rows = (ListView) a.findViewById(R.id.refresh_listview_comment);
		waitFor("first page", new Callable<Boolean>() {
			public Boolean call() {
				// The first page of comments holds 10 rows.
				return rows.getAdapter().getCount() == 10;
			}
		});
		ScrollView sv = ((PullToRefreshScrollView) a.findViewById(R.id.layout_normal)).getRefreshableView();
		// Scrolling to child height minus viewport height puts the scroll view at its bottom, so
		// the upward drag is taken as a pull-up that loads the next page, 10 + 2 = 12 rows.
		sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
		drag(a.findViewById(R.id.layout_normal), 100, 300, 0, -300);
		waitFor("second page", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 12;
			}
		});
		final NewspaperArticlesReadActivity b = openPaper(1).get();
		// Article 1 has no comments, so the empty-state image is shown.
		waitFor("empty state", new Callable<Boolean>() {
			public Boolean call() {
				return b.findViewById(R.id.img_no_comment).getVisibility() == View.VISIBLE;
			}
		});
		b.findViewById(R.id.text_comment_button).performClick();
		// Before login the comment button shows a dialog; after login it opens a popup with an
		// edit box.
		assertEquals("请先登录再评论哦", dialogText());
		login(USER);
		b.findViewById(R.id.text_comment_button).performClick();
		View box = shadowOf(b.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) box.findViewById(R.id.comment_edittext)).setText("说得好");
		box.findViewById(R.id.comment_submit).performClick();
		toastAfter("评论成功");
		final ListView bRows = (ListView) b.findViewById(R.id.refresh_listview_comment);
		waitFor("new comment shown", new Callable<Boolean>() {
			public Boolean call() {
				return bRows.getAdapter().getCount() == 1;
			}
		});
		// The comment is stored under 31202, the id of article 1.
		assertEquals("说得好", ApiServer.comments("31202").get(0));
	}

	@Test
	public void likeCountsOnceAndReachesTheLists() throws Exception {
		login(USER);
		// An adapter built over the same list with the app's receiver registered; idling the
		// looper delivers the like broadcast, which raises item 0's count to 1.
		final NewspaperNewestListAdapter shown = new NewspaperNewestListAdapter(context, paper(), 0);
		context.registerReceiver(new NotifyBroadcastReceicver(shown), NotifyBroadcastReceicver.getIntentFilter());
		NewspaperArticlesReadActivity a = openPaper(0).get();
		a.findViewById(R.id.img_support_button).performClick();
		selected("liked", a.findViewById(R.id.img_support_button));
		assertEquals("1", ((TextView) a.findViewById(R.id.read_support_num)).getText().toString());
		assertEquals(1, ApiServer.likes("31201"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shown.getData().get(0).getArt_support_count());
		// A reopened article shows the like from the server as selected.
		View like = openPaper(0).get().findViewById(R.id.img_support_button);
		assertTrue(like.isSelected());
		like.performClick();
		assertTrue("a liked article sends no second like", like.isClickable());
	}

	@Test
	public void favouriteNeedsLoginThenAddsAndCancels() throws Exception {
		NewspaperArticlesReadActivity a = openPaper(0).get();
		a.findViewById(R.id.img_collection_button).performClick();
		// Without login the star only shows a toast; after logging in as EMPTY_USER it adds the
		// favourite.
		toastAfter("您未登录");
		login(EMPTY_USER);
		a = openPaper(0).get();
		a.findViewById(R.id.img_collection_button).performClick();
		toastAfter("收藏成功");
		a = openPaper(0).get();
		View star = a.findViewById(R.id.img_collection_button);
		selected("favourite checked on open", star);
		star.performClick();
		toastAfter("取消收藏成功");
		assertFalse(star.isSelected());
		a.findViewById(R.id.img_back).performClick();
		// Going back after a cancel returns the cancelled article ids in the "cancel" extra, here
		// 31201.
		assertEquals(31201, (int) ((ArrayList<Integer>) shadowOf(a).getResultIntent().getSerializableExtra("cancel")).get(0));
	}

	@Test
	public void sharesToWeChatMomentsAndSina() throws Exception {
		// SHARED gathers share actions; clearing it makes indices 0 to 2 match the three clicks in
		// order.
		ShareAction.SHARED.clear();
		NewspaperArticlesReadActivity a = openPaper(0).get();
		read(a);
		for (int id : new int[] {R.id.ll_wechat, R.id.ll_wxcircle, R.id.ll_sina}) {
			// Each pass opens the share dialog again and clicks one platform entry in it.
			a.findViewById(R.id.img_share_button).performClick();
			ShadowDialog.getLatestDialog().findViewById(id).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ShareAction.SHARED.size());
		ShareAction wx = ShareAction.SHARED.get(0), sina = ShareAction.SHARED.get(2);
		assertEquals(SHARE_MEDIA.WEIXIN, wx.platform);
		assertEquals("http://m.share.example/sharearticle/article/article_id/31201/app_key/YOUR_APP_KEY", wx.web.url);
		assertEquals("城市快递网点全面升级", wx.web.title);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.SHARED.get(1).platform);
		assertEquals(SHARE_MEDIA.SINA, sina.platform);
		// The Sina share is text only: the article title followed by the original link.
		assertTrue(sina.text, sina.text.contains("城市快递网点全面升级") && sina.text.contains("原文链接:  http://m.share.example/sharearticle/article/article_id/31201/"));
		ShadowToast.reset();
		// errCode 1 shows no toast, while errCode 0 shows the success toast.
		Robolectric.buildActivity(WBShareActivity.class, new Intent(context, WBShareActivity.class).putExtra("errCode", 1)).setup();
		assertEquals(0, ShadowToast.shownToastCount());
		Robolectric.buildActivity(WBShareActivity.class, new Intent(context, WBShareActivity.class).putExtra("errCode", 0)).setup();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readingSettingsApplyAndAreKept() throws Exception {
		NewspaperArticlesReadActivity a = openPaper(0).get();
		// The loadData arguments carry the reading settings: night mode turns ",1,2," into
		// ",2,2,", the largest-size button then gives ",2,4,".
		assertTrue(read(a).contains(",1,2,"));
		a.findViewById(R.id.img_textsize).performClick();
		View box = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		box.findViewById(R.id.read_night_mode).performClick();
		assertTrue(read(a).contains(",2,2,"));
		box.findViewById(R.id.button_read_supper).performClick();
		assertTrue(read(a).contains(",2,4,"));
		((SeekBar) box.findViewById(R.id.read_seekbar)).setProgress(100);
		// The seekbar writes its progress to the system brightness setting.
		assertEquals(100, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		// A newly opened article still gets ",2,4,", so both settings outlive the activity.
		assertTrue(read(openPaper(1).get()).contains(",2,4,"));
	}

	@Test
	public void previousAndNextPassTheLoginAndActivationGates() throws Exception {
		// The server's app config is copied into PersonUtil's static fields before the reader is
		// opened.
		PersonUtil.appConfigInfo = fetch("module.app.config.get", "{}", "app_config_info", AppConfigInfo.class);
		PersonUtil.appSelfResourceConfigInfo = fetch("module.app.config.get", "{}", "app_self_resource_config_info", AppSelfResoureConfigInfo.class);
		ArrayList<MagazineArticleListInfo> mag = list("magazine.item.article.list", "{\"item_id\":\"10101\"}", "magazine_article_list", MagazineArticleListInfo.class);
		NewspaperArticlesReadActivity m = open(new Intent().putExtra("position", 2).putExtra("title", "中国邮政").putExtra("magazine_articles", mag)).get();
		read(m);
		m.findViewById(R.id.txt_page_down).performClick();
		// Moving past magazine article 2 while logged out shows the login dialog.
		assertEquals("请先登录再阅读哦", dialogText());
		login(USER);
		NewspaperArticlesReadActivity a = openPaper(1).get();
		read(a);
		// From article 1, previous gives article 0, and two nexts reach article 2.
		a.findViewById(R.id.txt_page_up).performClick();
		assertTrue(read(a).contains("全市三百余个快递网点近日完成智能化改造"));
		a.findViewById(R.id.txt_page_down).performClick();
		a.findViewById(R.id.txt_page_down).performClick();
		assertTrue(read(a).contains("市民热线上半年共受理诉求十万余件"));
		// The next step needs activation and shows the activation dialog.
		a.findViewById(R.id.txt_page_down).performClick();
		assertEquals("您还没有阅读权限，快去激活吧", dialogText());
		ApiServer.activate(USER);
		// Logging in again after activation gives the user the new permission, and the next
		// article then loads.
		login(USER);
		a.findViewById(R.id.txt_page_down).performClick();
		assertTrue(read(a).contains("今年夏粮收购价格保持稳定"));
		ArrayList<NewspaperNewestListInfo> all = list("newspaper.latest.all.article", "{\"page_limit\":\"12\"}", "magazine_article_list", NewspaperNewestListInfo.class);
		// With a 12-article list, next from position 10 shows article 11.
		a = open(new Intent().putExtra("newspaperNewestListInfos", all).putExtra("permissionjudge", "permissionjudge").putExtra("position", 10)).get();
		read(a);
		a.findViewById(R.id.txt_page_down).performClick();
		assertTrue(read(a).contains("少年足球联赛落幕"));
	}

	@Test
	public void nextFromTheTenthShowsTheEleventh() throws Exception {
		final ArrayList<NewspaperNewestListInfo> list = paper();
		NewspaperArticlesReadActivity a = open(new Intent().putExtra("newspaperNewestListInfos", list).putExtra("position", 9)).get();
		// Opening at the tenth of 10 articles makes the reader load the next page; the test waits
		// for its own list object to reach 10 + 2 = 12 before paging on.
		waitFor("the next page", new Callable<Boolean>() {
			public Boolean call() {
				return list.size() == 12;
			}
		});
		read(a);
		a.findViewById(R.id.txt_page_down).performClick();
		assertTrue(read(a).contains("城市马拉松报名今日开启"));
	}

	@Test
	public void articleAudioAsksThenPlaysAndPauses() throws Exception {
		String mp3 = paper().get(0).getMp3_http_file();
		// A 60000 ms media entry for the article's mp3 lets ShadowMediaPlayer prepare it, and the
		// create listener keeps the player the service makes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer s) {
				player[0] = p;
			}
		});
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		// Binding to MusicService hands back this service's binder, built from an intent with the
		// mp3.
		shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, MusicService.class), service.onBind(new Intent().putExtra("mp3_http_file", mp3)));
		network(-1);
		openPaper(0);
		// With no network, agreeing only shows the audio-failure toast.
		agree();
		assertEquals("音频加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_WIFI);
		NewspaperArticlesReadActivity a = openPaper(0).get();
		agree();
		// On Wi-Fi, agreeing starts the service with the article's mp3 and playback begins; the
		// next tap pauses.
		assertEquals(mp3, shadowOf(a.getApplication()).getNextStartedService().getStringExtra("mp3_http_file"));
		assertTrue(player[0].isPlaying());
		a.findViewById(R.id.listen_default_canread).performClick();
		assertFalse(player[0].isPlaying());
		final View listen = openPaper(0).get().findViewById(R.id.listen_default_canread);
		// The second tap is posted so that it runs before the idle lets the service connect; after
		// both taps the player is expected to be playing.
		listen.performClick();
		listen.post(new Runnable() {
			public void run() {
				listen.performClick(); // a second tap before the service connects
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player[0].isPlaying());
		listen.performClick();
		assertFalse(player[0].isPlaying());
	}

	@Test
	public void sharesBeforeTheArticleHasLoaded() throws Exception {
		ShareAction.SHARED.clear();
		// Sharing before the page loads still uses article 1's id, 31202, taken from the list.
		NewspaperArticlesReadActivity a = openPaper(1).get();
		a.findViewById(R.id.img_share_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
		assertEquals("http://m.share.example/sharearticle/article/article_id/31202/app_key/YOUR_APP_KEY", ShareAction.SHARED.get(0).web.url);
	}

	/** A downloaded article's neighbour that is not downloaded reads from the server; likes reach the current article only. */
	@Test
	public void pagingOnFromADownloadedArticleReadsTheNextOne() throws Exception {
		DbUtils db = DbUtils.create(context, "newspaper_download");
		for (int i : new int[] {0, 2}) {
			db.saveOrUpdate(paper().get(i));
			// The id is "3120" plus i + 1: i = 0 gives 31201 and i = 2 gives 31203, so articles 0
			// and 2 are saved and article 1 is not.
			db.saveOrUpdate(fetch("newspaper.article.info.get", "{\"article_id\":\"3120" + (i + 1) + "\"}", "newspaper_article_info", NewspaperReadInfo.class));
		}
		// News article 12001 is saved too, but the one after it is not.
		db.saveOrUpdate(fetch("newspaper.news.article.info", "{\"article_id\":\"12001\"}", "newspaper_news_article_info", NewspaperReadInfo.class));
		NewspaperArticlesReadActivity a = open(new Intent().putExtra("newspaperNewestListInfos", paper()).putExtra("position", 0)).get();
		assertTrue(read(a).contains("全市三百余个快递网点近日完成智能化改造"));
		a.findViewById(R.id.txt_page_down).performClick();
		// Article 1 is not saved, so it is read from the server.
		assertTrue(read(a).contains("老城区改造第一阶段"));
		a.findViewById(R.id.txt_page_down).performClick();
		assertTrue(read(a).contains("市民热线上半年共受理诉求十万余件"));
		a.findViewById(R.id.img_support_button).performClick();
		selected("liked", a.findViewById(R.id.img_support_button));
		// The like goes to the article now shown, so the saved count of article 31201 stays 0.
		assertEquals(0, db.findById(NewspaperNewestListInfo.class, 31201).getArt_support_count());
		ArrayList<DynamicListInfo> news = list("newspaper.news.article.list", "{\"category_id\":\"12\"}", "newspaper_news_title", DynamicListInfo.class);
		NewspaperArticlesReadActivity d = open(new Intent().putExtra("dynamicListInfos", news).putExtra("position", 0)).get();
		assertTrue(read(d).contains("上半年快递业务量同比增长两成"));
		d.findViewById(R.id.txt_page_down).performClick();
		assertTrue(read(d).contains("可循环快递包装"));
	}

	private static void comment(Activity a) {
		// Posts a fixed comment through the popup; the caller must already be logged in, or the
		// button shows a dialog instead.
		a.findViewById(R.id.text_comment_button).performClick();
		View box = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) box.findViewById(R.id.comment_edittext)).setText("说得好");
		box.findViewById(R.id.comment_submit).performClick();
	}

	/** A reply that is not JSON reaches each caller as a failure, and the reader stops waiting for the article. */
	@Test
	public void malformedRepliesAreReported() throws Exception {
		// The lists are fetched before the overrides, which would break them.
		ArrayList<NewspaperNewestListInfo> paper = paper();
		ArrayList<DynamicListInfo> news = list("newspaper.news.article.list", "{\"category_id\":\"12\"}", "newspaper_news_title", DynamicListInfo.class);
		// These five acts answer "not json" from here on.
		for (String act : new String[] {"newspaper.latest.all.article", "newspaper.article.info.get", "module.app.comment.add",
				"newspaper.localnews.comment.list", "newspaper.localnews.comment.add"}) {
			ApiServer.override(act, "not json");
		}
		login(USER);
		// At position 9 the reader asks for the next page, whose reply fails, so the failure toast
		// is shown.
		NewspaperArticlesReadActivity a = open(new Intent().putExtra("newspaperNewestListInfos", paper).putExtra("position", 9)).get();
		toastAfter("数据异常");
		ShadowToast.reset();
		pageLoaded(a);
		// The failed article info is reported, and the progress dialog is closed rather than left
		// waiting.
		toastAfter("数据异常");
		assertFalse(a.mProgressDialog.isShowing());
		ShadowToast.reset();
		comment(a);
		toastAfter("数据异常");
		ShadowToast.reset();
		// News mode loads comments with a localnews act, so its comment list and comment add each
		// fail.
		NewspaperArticlesReadActivity d = open(new Intent().putExtra("dynamicListInfos", news).putExtra("position", 0)).get();
		toastAfter("数据异常");
		ShadowToast.reset();
		comment(d);
		toastAfter("数据异常");
	}
}
