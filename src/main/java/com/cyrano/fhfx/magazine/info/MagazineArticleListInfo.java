/*
 * Models one article row in a magazine's article list: ids, title, author, introduction, counters
 * and a list of image entries. The xUtils @Id and @NoAutoIncrement annotations make
 * magazine_article_id the database primary key with no generated values, so the caller must set it
 * before the object is saved. Four int constants name display kinds 0 to 3. Accessors store and
 * return values unchanged, and toString nests each image entry's own toString.
 */
package com.cyrano.fhfx.magazine.info;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;
import java.util.List;

public class MagazineArticleListInfo implements Serializable {

	/**
	 * Kinds run 0 through 3 and TYPE_COUNT is 4, one past the last, so a new kind needs the next
	 * value and TYPE_COUNT raised to match.
	 */
	public static final int BIG_IMAGE = 0;
	public static final int PLAIN_TEXT = 1;
	public static final int SINGLE_IAMGE = 2;
	public static final int THREE_IMAGE = 3;
	public static final int TYPE_COUNT = 4;

	
	/**
	 * Serialized data is read back only while this value matches the one in the class that wrote
	 * it.
	 */
	private static final long serialVersionUID = 1L;

	private int app_display_image;

	private String app_display_image_path;

	/**
	 * Primary key for xUtils storage; with no auto increment an unset value stays 0, so two
	 * articles saved without an id would both key on 0.
	 */
	@Id
	@NoAutoIncrement
	private int magazine_article_id;

	private String title;

	private String author;

	private int category_id;

	private int magazne_id;

	private int item_id;

	private String item_name;

	private String introduction;

	private int comments;

	private int art_support_count;

	private int style_type_id;

	private int view_count;

	private String item_volume;

	private int support;

	/**
	 * Typed as the List interface; serializing this object needs the actual list class to be
	 * Serializable, and each MagazineArticleListImageInfo element already is.
	 */
	private List<MagazineArticleListImageInfo> article_image_list;

	private int total_num;

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public int getApp_display_image() {
		return app_display_image;
	}

	public void setApp_display_image(int app_display_image) {
		this.app_display_image = app_display_image;
	}

	public String getApp_display_image_path() {
		return app_display_image_path;
	}

	public void setApp_display_image_path(String app_display_image_path) {
		this.app_display_image_path = app_display_image_path;
	}

	public int getMagazine_article_id() {
		return magazine_article_id;
	}

	public void setMagazine_article_id(int magazine_article_id) {
		this.magazine_article_id = magazine_article_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getMagazne_id() {
		return magazne_id;
	}

	public void setMagazne_id(int magazne_id) {
		this.magazne_id = magazne_id;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getStyle_type_id() {
		return style_type_id;
	}

	public void setStyle_type_id(int style_type_id) {
		this.style_type_id = style_type_id;
	}

	public int getView_count() {
		return view_count;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	public String getItem_volume() {
		return item_volume;
	}

	public void setItem_volume(String item_volume) {
		this.item_volume = item_volume;
	}

	/**
	 * Returns the stored list itself, null until set, so a caller that adds or removes entries
	 * changes this article.
	 */
	public List<MagazineArticleListImageInfo> getArticle_image_list() {
		return article_image_list;
	}

	public void setArticle_image_list(
			List<MagazineArticleListImageInfo> article_image_list) {
		this.article_image_list = article_image_list;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getArt_support_count() {
		return art_support_count;
	}

	public void setArt_support_count(int art_support_count) {
		this.art_support_count = art_support_count;
	}

	@Override
	public String toString() {
		// Lists every field except app_display_image, app_display_image_path and total_num; the
		// image list prints through List.toString, e.g. [MagazineArticleListImageInfo [id=1,
		// ...]], or null when unset.
		return "MagazineArticleListInfo [magazine_article_id="
				+ magazine_article_id + ", title=" + title + ", author="
				+ author + ", category_id=" + category_id + ", magazne_id="
				+ magazne_id + ", item_id=" + item_id + ", item_name="
				+ item_name + ", introduction=" + introduction + ", comments="
				+ comments + ", art_support_count=" + art_support_count
				+ ", style_type_id=" + style_type_id + ", view_count="
				+ view_count + ", item_volume=" + item_volume + ", support="
				+ support + ", article_image_list=" + article_image_list + "]";
	}

}
