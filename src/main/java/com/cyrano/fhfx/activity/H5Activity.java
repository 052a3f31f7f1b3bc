/*
 * Shows a web page whose address and title come from the Intent extras "link" and "title". If a
 * NotificationInfo is passed as "info" and is still unread, it is marked read in the
 * "notification_cache" database and its system notification is cancelled. The WebView is
 * configured and loaded only when the network is available; otherwise the page stays blank.
 */
package com.cyrano.fhfx.activity;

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

public class H5Activity extends FragmentActivity {

	private WebView webview_only;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_just_h5);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// 初始化控件
		final String link = getIntent().getStringExtra("link");
		final String title = getIntent().getStringExtra("title");
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(title);

		// 获取通知栏内容，标记为已读并取消通知
		final NotificationInfo info = (NotificationInfo) getIntent()
				.getSerializableExtra("info");
		// A missing "info" extra means the screen was not opened from a notification, so the
		// database and the notification are left alone.
		if (info != null) {
			if (!info.isRead()) {
				DbUtils dbUtils = DbUtils.create(this, "notification_cache");
				info.setRead(true);
				try {

					// Passing "read" limits the update to that one column, so other stored fields
					// of the record are not overwritten.
					dbUtils.update(info, "read");
				} catch (DbException e) {
					e.printStackTrace();
				}
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The notification id stored in info is the id used to cancel it, so the entry
				// leaves the status bar once it is read.
				manager.cancel(info.getId());

			}
		}

		// 加载网络
		webview_only = (WebView) findViewById(R.id.webview);
		if (Utils.isNetworkAvailable(this)) {
			WebSettings webSettings = webview_only.getSettings();
			// 渲染优先
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			// 是否加载图片(是)
			webSettings.setBlockNetworkImage(false);
			webview_only.getSettings().setJavaScriptEnabled(true);
			webview_only.setWebChromeClient(new WebChromeClient());
			webview_only.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// 判断是否为帮助页面
					if ("帮助".equals(title)) {
						// On the page titled "帮助", script run after load hides the first element
						// with class common-header, so the page's own header does not duplicate
						// this screen's title bar.
						webview_only.loadUrl("javascript:document.getElementsByClassName('common-header')[0].style.display='none'");
					}

					super.onPageFinished(view, url);
				}
			});

			// 加载网页
			webview_only.loadUrl(link);
		}
	}

	/**
	 * back键的实现方法
	 */
	public void onBack(View v) {
		this.onBackPressed();
	}
}
