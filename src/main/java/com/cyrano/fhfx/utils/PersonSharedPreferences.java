/*
 * Stores the logged-in account as one Gson JSON string, plus an auto-login flag, in the private
 * "person" preferences file.
 */
package com.cyrano.fhfx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrano.fhfx.person.info.CountInfo;
import com.google.gson.Gson;

/**
 * 保存登录用户（含密码），供下次启动自动登录
 */
public class PersonSharedPreferences {
	private static final String USER_INFO = "user_info";
	private static final String AUTO_LOGIN = "auto_login";
	private SharedPreferences sp;

	public PersonSharedPreferences(Context context) {
		sp = context.getSharedPreferences("person", Context.MODE_PRIVATE);
	}

	/**
	 * 从未保存时返回空的 CountInfo
	 */
	public CountInfo getUserInfo() {
		return new Gson().fromJson(sp.getString(USER_INFO, "{}"), CountInfo.class);
	}

	public void saveUserInfo(CountInfo countInfo) {
		// commit writes synchronously and blocks until the value is stored.
		sp.edit().putString(USER_INFO, new Gson().toJson(countInfo)).commit();
	}

	public void saveAutoLogin(boolean autoLogin) {
		sp.edit().putBoolean(AUTO_LOGIN, autoLogin).commit();
	}
}
