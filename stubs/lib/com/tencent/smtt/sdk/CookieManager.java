// Stand-in for Tencent X5's CookieManager: passes on to android.webkit's.
package com.tencent.smtt.sdk;

public class CookieManager {
	private static final CookieManager INSTANCE = new CookieManager();

	public static CookieManager getInstance() {
		return INSTANCE;
	}

	public void removeSessionCookie() {
		android.webkit.CookieManager.getInstance().removeSessionCookies(null);
	}
}
