/*
 * Shows a full-screen WebView, built in code rather than from a layout, that loads the URL a
 * caller passes as the string extra keyed by ADVERTISING_URL; the URL is read once, in onCreate.
 */
package com.cyrano.fhfx;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AdvertisingWebviewActivity extends Activity {
    private WebView webview = null;
    public static final String ADVERTISING_URL = "ADVERTISING_URL";
    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(ADVERTISING_URL);
        webview = new WebView(this);
        webview.loadUrl(url);
        setContentView(webview);
    }
}
