/*
 * Exercises the followed-magazine, favourites and message list screens: first page, load-more by
 * pulling up, swipe-revealed row buttons and taps that open a reader. open() optionally logs in,
 * builds the screen and waits until either the list or its empty view is visible. row() scrolls a
 * row into view and idles the main looper so its view exists, and swipe(), tap() and pullUp() all
 * go through it. Messages arrive as JPush broadcasts and are checked in the NotificationManager
 * shadow and the "notification_cache" DbUtils database.
 */
package com.cyrano.fhfx.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.activity.H5Activity;
import com.cyrano.fhfx.banner.ArticleReadActivity;
import com.cyrano.fhfx.magazine.activity.MagazineDirectoryActivity;
import com.cyrano.fhfx.magazine.info.Columndetail;
import com.cyrano.fhfx.newspaper.NewspaperArticlesReadActivity;
import com.cyrano.fhfx.person.info.AttentionMagazineInfo;
import com.cyrano.fhfx.person.info.CollectedArticleInfo;
import com.cyrano.fhfx.person.info.NotificationInfo;
import com.cyrano.zgyzb.R;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import cn.jpush.android.api.JPushInterface;

/** The personal centre's lists: followed magazines, favourites, push messages. */
public class PersonListsTest extends AppTestBase {

	/**
	 * A null user skips login and keeps whatever state the test already set, as when a screen is
	 * reopened.
	 */
	private Activity open(Class<? extends Activity> screen, String user) throws Exception {
		if (user != null) login(user);
		Activity a = Robolectric.buildActivity(screen).setup().get();
		final View list = a.findViewById(R.id.listview);
		// The favourites screen has its own empty view; the other screens, messages included, use
		// txt_attention_empty.
		final View empty = a.findViewById(screen == CollectionArticleActivity.class ? R.id.txt_collection_empty : R.id.txt_attention_empty);
		waitFor("the first page", new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE || empty.getVisibility() == View.VISIBLE;
			}
		});
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** Scrolls to the row and returns its view. */
	private static View row(ListView list, int position) {
		// Idling after setSelection lets the list lay out the scrolled rows. Only visible rows
		// have child views, so the index is relative: first visible 5 and position 11 give child
		// 6.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Waits for an exact count, so a page that adds too many rows never ends the wait.
	 */
	private static void waitRows(final ListView list, final int rows) throws Exception {
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows;
			}
		});
	}

	private static void pullUp(Activity a) {
		// The last row is brought into view first so the drag on the refresh layout counts as a
		// pull-up at the end of the list.
		row(list(a), list(a).getCount() - 1);
		drag(a.findViewById(R.id.refresh), 100, 300, 0, -150);
	}

	private static void swipe(ListView list, int position, String button) {
		View row = row(list, position);
		// Drags 250 px left from 10 px inside the row's top to reveal its buttons; the button is
		// then found by its text, and get(0) throws if none matches.
		drag(list, 300, row.getTop() + 10, -250, 0);
		ArrayList<View> out = new ArrayList<View>();
		row.findViewsWithText(out, button, View.FIND_VIEWS_WITH_TEXT);
		out.get(0).performClick();
	}

	private static Intent tap(Activity a, int position) {
		// The row's position is also passed as its id.
		list(a).performItemClick(row(list(a), position), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void followedMagazinesPageOpenAndUnfollow() throws Exception {
		Activity a = open(AttentionActivity.class, USER);
		ListView list = list(a);
		// USER has 12 followed magazines on the server: 10 in the first page, 2 more after one
		// pull, and the second pull shows only the end toast.
		assertEquals(10, list.getCount());
		pullUp(a);
		waitRows(list, 12);
		pullUp(a);
		assertEquals("已经没有更多", ShadowToast.getTextOfLatestToast());
		AttentionMagazineInfo last = (AttentionMagazineInfo) list.getItemAtPosition(11);
		Intent next = tap(a, 11);
		assertEquals(MagazineDirectoryActivity.class.getName(), next.getComponent().getClassName());
		// Resource id and item id are sent as strings, converted with + "".
		assertEquals(last.getResource_id() + "", next.getStringExtra("Item_id"));
		assertEquals(last.getItem_id() + "", next.getStringExtra("Lastest_id"));
		// The directory gets the details of all 12 rows, not only the one tapped.
		assertEquals(12, ((ArrayList<Columndetail>) next.getSerializableExtra("columndetails")).size());
		// Unfollowing row 0 drops the list to 11, and a reopened screen still pages to 11, so the
		// change reached the server.
		swipe(list, 0, "取消关注");
		waitRows(list, 11);
		a = open(AttentionActivity.class, null);
		pullUp(a);
		waitRows(list(a), 11);
	}

	@Test
	public void favouritesPageOpenDeleteAndReaderUnfavourite() throws Exception {
		Activity a = open(CollectionArticleActivity.class, USER);
		ListView list = list(a);
		assertEquals(10, list.getCount());
		pullUp(a);
		waitRows(list, 12);
		swipe(list, 0, "删除");
		waitRows(list, 11);
		// After deleting row 0 of 12, index 10 is the last row.
		CollectedArticleInfo last = (CollectedArticleInfo) list.getItemAtPosition(10);
		Intent next = tap(a, 10);
		assertEquals(NewspaperArticlesReadActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<CollectedArticleInfo> sent = (ArrayList<CollectedArticleInfo>) next.getSerializableExtra("collectedArticleInfos");
		// The position extra indexes the sent list at the tapped article.
		assertEquals(last.getArticle_id(), sent.get(next.getIntExtra("position", -1)).getArticle_id());
		// The reader is built from the same intent; its star shows selected once the favourite
		// state loads, and tapping it clears that.
		Activity reader = Robolectric.buildActivity(NewspaperArticlesReadActivity.class, next).setup().get();
		final View star = reader.findViewById(R.id.img_collection_button);
		waitFor("favourite state", new Callable<Boolean>() {
			public Boolean call() {
				return star.isSelected();
			}
		});
		star.performClick();
		waitFor("unfavourited", new Callable<Boolean>() {
			public Boolean call() {
				return !star.isSelected();
			}
		});
		reader.onBackPressed();
		// The reader's result is handed back with receiveResult, after which the list drops from
		// 11 to 10 rows.
		shadowOf(a).receiveResult(next, Activity.RESULT_OK, shadowOf(reader).getResultIntent());
		assertEquals(10, list.getCount());
	}

	@Test
	public void favouritesStayWhenLoadMoreFails() throws Exception {
		Activity a = open(CollectionArticleActivity.class, USER);
		final ListView list = list(a);
		// With the favourites list method overridden to null, the pull's reply must leave the list
		// in place; translationY back at 0 shows the pull has ended.
		ApiServer.override("member.user.favorites.new.list", null);
		pullUp(a);
		waitFor("the failed page", new Callable<Boolean>() {
			public Boolean call() {
				return list.getTranslationY() == 0;
			}
		});
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void emptyStates() throws Exception {
		// EMPTY_USER has no entries on any of the three screens, so each shows its empty view and
		// hides the list.
		for (Class<? extends Activity> screen : new Class[] {AttentionActivity.class, CollectionArticleActivity.class, NotificationActivity.class}) {
			Activity a = open(screen, EMPTY_USER);
			assertEquals(View.GONE, list(a).getVisibility());
		}
	}

	private void push(int id, String day) {
		// The message JSON carries the id, a name built from it, a link ending in the id and a
		// time built from the day argument. It is sent with the JPush permission, and the looper
		// is idled so the receiver runs before push() returns.
		context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "{\"id\":" + id
				+ ",\"message_name\":\"消息" + id + "\",\"message_content\":\"内容\",\"message_url\":\"http://m.reader.example/msg/" + id
				+ "\",\"message_time\":\"2024-06-" + day + " 09:00:00\"}"), "com.cyrano.zgyzb.permission.JPUSH_MESSAGE");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushStoresNotifiesAndLightsTheDot() throws Exception {
		Activity centre = Robolectric.buildActivity(PersonActivity.class).setup().get();
		View dot = centre.findViewById(R.id.img_notification_center);
		// The bell starts unselected and is selected once messages arrive.
		assertFalse(dot.isSelected());
		push(1, "20");
		push(2, "21");
		assertTrue(dot.isSelected());
		ShadowNotificationManager nm = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		// Two pushes give two notifications, each stored under its message id.
		assertEquals(2, nm.size());
		for (int id = 1; id <= 2; id++) {
			Notification n = nm.getNotification(id);
			assertEquals("消息" + id, n.extras.getString(Notification.EXTRA_TITLE));
			// Each notification's content intent opens H5Activity with the message's link and its
			// NotificationInfo.
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(H5Activity.class.getName(), open.getComponent().getClassName());
			assertEquals("http://m.reader.example/msg/" + id, open.getStringExtra("link"));
			assertEquals(id, ((NotificationInfo) open.getSerializableExtra("info")).getId());
		}
		// Launching H5Activity from notification 1 loads the link, marks message 1 read in the
		// database and cancels the notification.
		WebView page = (WebView) Robolectric.buildActivity(H5Activity.class, shadowOf(nm.getNotification(1).contentIntent).getSavedIntent())
				.setup().get().findViewById(R.id.webview);
		assertEquals("http://m.reader.example/msg/1", shadowOf(page).getLastLoadedUrl());
		assertTrue(DbUtils.create(context, "notification_cache").findById(NotificationInfo.class, 1).isRead());
		assertNull(nm.getNotification(1));
	}

	@Test
	public void messagesPageByTen() throws Exception {
		for (int id = 1; id <= 13; id++)
			push(id, String.format("%02d", id));
		Activity a = open(NotificationActivity.class, null);
		// 13 messages: 10 on the first page and 3 after a pull. Row 12 holds id 1, the earliest
		// message, so the list runs newest first.
		assertEquals(10, list(a).getCount());
		pullUp(a);
		waitRows(list(a), 13);
		assertEquals(1, ((NotificationInfo) list(a).getItemAtPosition(12)).getId());
		pullUp(a);
		// The second pull is followed by two seconds of looper time, and the count must still be
		// 13.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(13, list(a).getCount());
	}

	@Test
	public void messagesOpenMarkReadDeleteAndArticlePush() throws Exception {
		push(1, "20");
		push(2, "21");
		DbUtils db = DbUtils.create(context, "notification_cache");
		ShadowNotificationManager nm = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		Activity a = open(NotificationActivity.class, null);
		ListView list = list(a);
		// Row 0 is message 2, the later one, so marking row 0 read marks id 2 in the database and
		// cancels its notification.
		assertEquals(2, list.getCount());
		swipe(list, 0, "标记已读");
		assertTrue(db.findById(NotificationInfo.class, 2).isRead());
		assertNull(nm.getNotification(2));
		// Row 1 is message 1; tapping it opens H5Activity with its link and title and hides the
		// row's unread marker.
		Intent next = tap(a, 1);
		assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://m.reader.example/msg/1", next.getStringExtra("link"));
		assertEquals("消息1", next.getStringExtra("title"));
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.img_unread).getVisibility());
		// Deleting row 0 removes message 2 from both the list and the database.
		swipe(list, 0, "删除");
		assertEquals(1, list.getCount());
		assertNull(db.findById(NotificationInfo.class, 2));
		// A notification-opened broadcast carries an article push; the application, not the list
		// screen, records the start of ArticleReadActivity with the article id and a witch value
		// of 2.
		context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra("cn.jpush.android.EXTRA", "{\"push_id\":\"31201\",\"article_type\":\"1\"}"), "com.cyrano.zgyzb.permission.JPUSH_MESSAGE");
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(ArticleReadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("31201", next.getStringExtra("articleId"));
		assertEquals(2, next.getIntExtra("witch", 0));
	}
}
