// Stand-in for Tencent X5's CookieSyncManager: passes on to android.webkit's.
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {
	private static CookieSyncManager sInstance;
	private final android.webkit.CookieSyncManager mManager;

	private CookieSyncManager(android.webkit.CookieSyncManager manager) {
		mManager = manager;
	}

	public static synchronized CookieSyncManager createInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
		}
		return sInstance;
	}

	public static synchronized CookieSyncManager getInstance() {
		return sInstance;
	}

	public void startSync() {
		mManager.startSync();
	}
}
