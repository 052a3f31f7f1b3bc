/*
 * Holder for an article's content, title, author and article id as strings; it has setters but no
 * getters, so nothing in this class hands the values back.
 */
package com.cyrano.fhfx.newspaper.bean;

public class NewspaperReadDataInfo {
	private String content = null;
	private String title = null;
	private String author = null;
	private String article_id = null;

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}
}
