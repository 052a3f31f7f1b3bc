// Stand-in for Tencent X5's WebView: a frame whose only child, an android.webkit.WebView, does the work.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
	private final android.webkit.WebView mWebView;

	public WebView(Context context) {
		super(context);
		mWebView = new android.webkit.WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebSettings getSettings() {
		return new WebSettings(mWebView.getSettings());
	}

	public void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}
}
