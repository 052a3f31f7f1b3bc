/*
 * Global static session state shared across screens: the login flag, the account object, three
 * config objects that start as defaults, and the module switches.
 */
package com.cyrano.fhfx.utils;

import android.content.Context;

import com.cyrano.fhfx.person.info.AppBaseInfo;
import com.cyrano.fhfx.person.info.AppConfigInfo;
import com.cyrano.fhfx.person.info.AppSelfResoureConfigInfo;
import com.cyrano.fhfx.person.info.CountInfo;

/**
 * 当前用户的登录状态与应用配置
 */
public class PersonUtil {
	public static boolean login_state = false;
	public static CountInfo countInfo;
	// 配置请求失败时使用默认配置
	public static AppBaseInfo appBaseInfo = new AppBaseInfo();
	public static AppConfigInfo appConfigInfo = new AppConfigInfo();
	public static AppSelfResoureConfigInfo appSelfResourceConfigInfo = new AppSelfResoureConfigInfo();
	// 个人中心的特色、发现、关于：0 隐藏
	public static int IS_FEATURE, IS_FIND, IS_ABOUT;
	// 为 true 时主界面切到书架
	public static boolean download = false;

	public static boolean isLogin() {
		// Requires both the flag and a non-null account, so callers may read countInfo once this
		// returns true.
		return login_state && countInfo != null;
	}

	/**
	 * 未登录时返回 "0"
	 */
	public static String getCurrentUserId() {
		return isLogin() ? countInfo.getUserId() : "0";
	}

	public static String getCurrentUserId(Context context) {
		return getCurrentUserId();
	}

	/**
	 * 已登录且已激活（可读报纸）
	 */
	public static boolean hasNewspaperPermission() {
		// Either issue_status "1" or self_resource_status 1 is enough.
		return isLogin() && ("1".equals(countInfo.getIssue_status()) || countInfo.getSelf_resource_status() == 1);
	}
}
