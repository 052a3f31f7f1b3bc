/*
 * Serializable pair of an int zip flag and an image path string, stored unchecked, with a toString
 * showing both.
 */
package com.cyrano.fhfx.person.info;

import java.io.Serializable;

public class ArticleImageInfo implements Serializable {

	/**
	 * 文章中图片的实体；包括图片是否采用压缩包以及zip压缩包的地址
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept as an int; no value is interpreted in this class.
	 */
	private int is_zip;
	private String article_image_path;

  	public int getIs_zip() {
		return is_zip;
	}

	public void setIs_zip(int is_zip) {
		this.is_zip = is_zip;
	}

	public String getArticle_image_path() {
		return article_image_path;
	}

	public void setArticle_image_path(String article_image_path) {
		this.article_image_path = article_image_path;
	}

	@Override
	public String toString() {
		return "ArticleImageInfo [is_zip=" + is_zip + ", article_image_path=" + article_image_path + "]";
	}

  	 
}
