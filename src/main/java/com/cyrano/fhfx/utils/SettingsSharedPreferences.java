/*
 * Reads and writes app settings in the private "settings" preferences file; each getter supplies
 * the default used until a value is saved.
 */
package com.cyrano.fhfx.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsSharedPreferences {
	private static final String IS_FIRST = "is_first";
	private static final String NIGHT_MODE = "night_mode";
	private static final String MOBILE_NETWORK = "2g_3g_4g";
	private static final String TEXT_SIZE = "text_size";
	private SharedPreferences sp;

	public SettingsSharedPreferences(Context context) {
		sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	// 首次启动显示引导页
	public boolean getIsfirst() {
		return sp.getBoolean(IS_FIRST, true);
	}

	public void setIsfirst(boolean isFirst) {
		// Every setter uses commit, which writes synchronously on the calling thread.
		sp.edit().putBoolean(IS_FIRST, isFirst).commit();
	}

	public boolean getNightMode() {
		return sp.getBoolean(NIGHT_MODE, false);
	}

	public void saveNightMode(boolean nightMode) {
		sp.edit().putBoolean(NIGHT_MODE, nightMode).commit();
	}

	// 是否允许用运营商网络下载和播放
	public boolean get2G_3G_4G() {
		// Defaults to false, so mobile data is off until the user enables it.
		return sp.getBoolean(MOBILE_NETWORK, false);
	}

	public void save2G_3G_4G(boolean allowed) {
		sp.edit().putBoolean(MOBILE_NETWORK, allowed).commit();
	}

	// 字号 1 小，2 中，3 大，4 超大
	public int getTextSize() {
		// Defaults to 2; a setter value outside 1 to 4 is stored as given.
		return sp.getInt(TEXT_SIZE, 2);
	}

	public void saveTextSize(int textSize) {
		sp.edit().putInt(TEXT_SIZE, textSize).commit();
	}
}
