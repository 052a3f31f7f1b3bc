/*
 * Static wrapper around a single AsyncHttpClient, so every POST shares the same client and
 * timeout.
 */
package com.cyrano.fhfx.utils;

import android.content.Context;

import com.cyrano.fhfx.commen.Api;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 全应用共用一个 AsyncHttpClient
 */
public class HttpClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Runs once when the class loads, before any request goes out.
		client.setTimeout(Api.TIME_OUT);
	}

	public static void post(String url, RequestParams params, TextHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/**
	 * Tags the request with the context, which lets loopj cancel requests by context.
	 */
	public static void post(Context context, String url, RequestParams params, TextHttpResponseHandler handler) {
		client.post(context, url, params, handler);
	}
}
