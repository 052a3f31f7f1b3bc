/*
 * Tests of ArticleReadActivity for two values of witch. With 10 it loads an ad article into the
 * asset page and feeds the article through the JavaScript bridge. With 2 it loads pushed news by
 * id and refuses an id it cannot find. Sharing goes through a dialog whose platform views record a
 * ShareAction.
 */
package com.cyrano.fhfx.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cyrano.fhfx.AppTestBase;
import com.cyrano.fhfx.MainActivity;
import com.cyrano.zgyzb.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ArticleReadTest extends AppTestBase {

	/**
	 * Starts the reader with the witch and articleId extras that the activity reads.
	 */
	private ArticleReadActivity open(int witch, String id) {
		return Robolectric.buildActivity(ArticleReadActivity.class, new Intent(context, ArticleReadActivity.class)
				.putExtra("witch", witch).putExtra("articleId", id)).setup().get();
	}

	private static ShadowWebView loaded(ArticleReadActivity a) throws Exception {
		final ShadowWebView page = shadowOf((WebView) a.findViewById(R.id.can_content_view));
		waitFor("the article page", new Callable<Boolean>() {
			public Boolean call() {
				// Loading the article template from assets marks the page as ready.
				return "file:///android_asset/article.html".equals(page.getLastLoadedUrl());
			}
		});
		return page;
	}

	private static ShareAction share(ArticleReadActivity a, int platform) {
		// Cleared first so that index 0 is the share this click makes.
		ShareAction.SHARED.clear();
		a.findViewById(R.id.img_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(platform).performClick();
		return ShareAction.SHARED.get(0);
	}

	@Test
	public void adArticleLoadsSharesAndGoesBack() throws Exception {
		ArticleReadActivity a = open(10, "31201");
		ShadowWebView page = loaded(a);
		((ArticleReadActivity.JavaScriptIml) page.getJavascriptInterface("android")).loadArticleOnAndroid();
		shadowOf(Looper.getMainLooper()).idle();
		String js = page.getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:loadData({") && js.contains("\"title\":\"城市快递网点全面升级\"")
				&& js.contains("全市三百余个快递网点近日完成智能化改造"));
		ShareAction s = share(a, R.id.ll_wechat);
		assertEquals(SHARE_MEDIA.WEIXIN, s.platform);
		// With witch 10 the share uses the sharearticle form of the link and the article title.
		assertEquals("http://m.share.example/sharearticle/article/article_id/31201/app_key/YOUR_APP_KEY", s.web.url);
		assertEquals("城市快递网点全面升级", s.web.title);
		ArrayList<View> back = new ArrayList<View>();
		// The back control is found by its text and, for this witch, returns to MainActivity and
		// finishes.
		a.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_TEXT);
		back.get(0).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutTheArticleOtherKeysStayAndShareSendsTheLink() throws Exception {
		ArticleReadActivity a = open(2, "31201");
		waitFor("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "文章不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// An unrelated key such as volume up neither finishes nor navigates, and sharing still
		// works with the sharenews form of the link.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		ShareAction s = share(a, R.id.ll_wechat);
		assertEquals("http://m.share.example/sharenews/article/article_id/31201/app_key/YOUR_APP_KEY", s.web.url);
	}

	@Test
	public void pushedNewsLoadsAndSharesToWeiboButAPaperIdIsRefused() throws Exception {
		ArticleReadActivity bad = open(2, "31201");
		waitFor("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "文章不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused id never loads the template.
		assertNull(shadowOf((WebView) bad.findViewById(R.id.can_content_view)).getLastLoadedUrl());
		ArticleReadActivity a = open(2, "11001");
		loaded(a);
		ShareAction s = share(a, R.id.ll_sina);
		assertEquals(SHARE_MEDIA.SINA, s.platform);
		// The text share holds the app name in brackets, then the title, then the link after a
		// line break.
		assertEquals("【" + a.getString(R.string.app_name) + "】  快递业务量稳步增长（1）\r\n原文链接:  "
				+ "http://m.share.example/sharenews/article/article_id/11001/app_key/YOUR_APP_KEY", s.text);
	}
}
