/*
 * Shows a web page from the "link" extra with the "title" extra in the header. If the launching
 * intent carries an unread NotificationInfo under "info", the item is first marked read in the
 * "notification_cache" database and its system notification is cancelled. The page loads, with
 * JavaScript enabled, only when a network connection is available, and for the title "帮助" a script
 * hides the page's own header once each page finishes loading.
 */
package com.cyrano.fhfx.person.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.cyrano.fhfx.person.info.NotificationInfo;
import com.cyrano.fhfx.utils.Utils;
import com.cyrano.zgyzb.R;

/**
 * 特色专区
 */
public class SectionActivity extends FragmentActivity {

	private WebView webview_only;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_just_h5);

		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Both extras can be null; a null title leaves the header text empty.
		String url = getIntent().getStringExtra("link");
		final String title = getIntent().getStringExtra("title");
		
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		// The title is also compared in onPageFinished, where a missing "title" extra counts as no
		// match.
		txt_title.setText(title);
		
		//如果是来自通知的跳转 更新已读状态
		NotificationInfo info = (NotificationInfo) getIntent().getSerializableExtra("info");
		// A notification that is already read skips the database write and the cancel.
		if (info != null && !info.isRead()) {
			// This handle is used only for the single update below.
			DbUtils dbUtils = DbUtils.create(this, "notification_cache");
			info.setRead(true);
			try {
				dbUtils.update(info, "read");
			} catch (DbException e) {
				e.printStackTrace();
			}
			//通知栏中对应的Notification标为已读
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification's id is also its id in the notification bar, so the matching
			// status-bar entry is removed.
			manager.cancel(info.getId());
		}
		
		webview_only = (WebView) findViewById(R.id.webview);
		// With no network nothing is configured or loaded, and the WebView stays blank.
		if (Utils.isNetworkAvailable(this)) {
			// 网络图片优先加载
			WebSettings webSettings = webview_only.getSettings();
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setBlockNetworkImage(false);
			//添加支持javascript
			webview_only.getSettings().setJavaScriptEnabled(true);
			// A plain WebChromeClient is attached so the page's JavaScript dialogs and progress
			// events get the default handling.
			webview_only.setWebChromeClient(new WebChromeClient());
			webview_only.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					//隐藏多余的header
					if ("帮助".equals(title)) {
						// Runs after every finished page load and hides the first element with the
						// class common-header.
						webview_only.loadUrl("javascript:document.getElementsByClassName('common-header')[0].style.display='none'");
					}
					
					super.onPageFinished(view, url);
				}
			});
			// The URL is loaded in this WebView because the WebViewClient above is set.
			webview_only.loadUrl(url);
		}
	}
	
	/** 后退 */
	public void onBack(View view) {
		onBackPressed();
	}

}
