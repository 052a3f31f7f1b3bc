/*
 * Holds an article's title, author, body and share fields, stored with magazine_article_id as its
 * key. The key has no accessor, so it is filled by parsing or by the database layer.
 */
package com.cyrano.fhfx.magazine.info;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 期刊文章内容，下载后存于magazine_download
 */
public class MagazineArticlesReadInfo {

	@Id
	@NoAutoIncrement
	private int magazine_article_id;
	private String title;
	private String author;
	private String content;
	private String share_title;
	private String share_content;
	private String share_image;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_content() {
		return share_content;
	}

	public String getShare_image() {
		return share_image;
	}
}
