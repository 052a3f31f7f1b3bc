/*
 * Read-only pair of strings from a notification's extra data.
 */
package com.cyrano.fhfx.person.info;

/**
 * 打开通知时的附加信息 (cn.jpush.android.EXTRA)：push_id 为文章id，空表示普通通知
 */
public class PushClassInfo {

	private String push_id;
	private String article_type;

	public String getPush_id() {
		return push_id;
	}

	public String getArticle_type() {
		return article_type;
	}
}
