/*
 * Serializable record of a collected article, holding display style, image list, audio link, issue
 * data and counts. Only the support count and comment count have setters, so they are the only
 * values that change after parsing.
 */
package com.cyrano.fhfx.person.info;

import java.io.Serializable;

/**
 * 收藏的文章 (result.magazine_article_list)
 */
public class CollectedArticleInfo implements Serializable {

	/**
	 * Declared explicitly so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private int category_id;
	private int article_id;
	private int app_display_image; // 1 大图
	private int style_type_id; // 0 大图，1 纯文字，2 单图，3 三图
	private String app_display_image_path;
	/**
	 * Serialized along with this object, so its element type must be Serializable whenever the
	 * array holds elements.
	 */
	private ArticleImageInfo[] article_image_list;
	private String has_audio;
	private String mp3_http_file;
	private String title;
	private String item_volume;
	private String item_name;
	private String introduction;
	/**
	 * Counts are kept as text rather than numbers.
	 */
	private String art_support_count;
	private String comments;

	public int getCategory_id() {
		return category_id;
	}

	public int getArticle_id() {
		return article_id;
	}

	public int getApp_display_image() {
		return app_display_image;
	}

	public int getStyle_type_id() {
		return style_type_id;
	}

	public String getApp_display_image_path() {
		return app_display_image_path;
	}

	public ArticleImageInfo[] getArticle_image_list() {
		return article_image_list;
	}

	public String getHas_audio() {
		return has_audio;
	}

	public String getMp3_http_file() {
		return mp3_http_file;
	}

	public String getTitle() {
		return title;
	}

	public String getItem_volume() {
		return item_volume;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getArt_support_count() {
		return art_support_count;
	}

	public void setArt_support_count(String art_support_count) {
		this.art_support_count = art_support_count;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
