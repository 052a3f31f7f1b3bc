// Stand-in for Umeng's MobclickAgent: keeps the analytics events in EVENTS and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	/** Each event as "<call> <argument>", e.g. "onPageStart SplashScreen" or "onResume MainActivity". */
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void onPageStart(String page) {
		EVENTS.add("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		EVENTS.add("onPageEnd " + page);
	}

	public static void onResume(Context context) {
		EVENTS.add("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		EVENTS.add("onPause " + context.getClass().getSimpleName());
	}

	public static void onProfileSignIn(String userId) {
		EVENTS.add("onProfileSignIn " + userId);
	}

	public static void onProfileSignOff() {
		EVENTS.add("onProfileSignOff");
	}
}
