/*
 * Article record with read-only text, author, sharing fields, article type and survey link,
 * annotated for the xUtils database layer.
 */
package com.cyrano.fhfx.newspaper.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

public class NewspaperReadInfo {
	/**
	 * Primary key taken as given rather than generated, so a stored row keeps the article's own
	 * id, and two records with the same id map to the same row.
	 */
	@Id
	@NoAutoIncrement
	private int article_id = 0;
	private String title = null;
	private String content = null;
	private String author = null;
	private String share_title = null;
	private String share_content = null;
	private String share_image = null;
	private String article_type = null;
	private String survey_url = null;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAuthor() {
		return author;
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

	public String getArticle_type() {
		return article_type;
	}

	public String getSurvey_url() {
		return survey_url;
	}
}
