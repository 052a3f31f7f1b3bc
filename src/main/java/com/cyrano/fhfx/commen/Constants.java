/*
 * String keys used as the fragment-refresh broadcast action and as the names of its intent extras.
 */
package com.cyrano.fhfx.commen;

public class Constants {
	
	public static final String sFragmentRefresh = "FRAGMENT_REFRESH";
	public static final String articleId = "articleId";
	public static final String supportCount = "supportCount";
	public static final String searchArticleNotify = "searchArticleNotify";
	public static final String permissionJudge = "permissionjudge";
}
