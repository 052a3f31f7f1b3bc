/*
 * Describes one article image by its own id, owning article id, image path and an int switch
 * value, with plain accessors and a toString for logging.
 */
package com.cyrano.fhfx.magazine.info;

import java.io.Serializable;

public class MagazineArticleListImageInfo implements Serializable {
	
	/**
	 * Public constant 1; switchPath starts at 0, so the two differ until setSwitchPath changes it.
	 */
	public static final int LOCALPATH = 1;
	private static final long serialVersionUID = 1L;
	
	private int id;
	
	private int magazine_article_id;
	
	private String article_image_path = null;
	
	private int switchPath = 0;
	
	
	
	public int getMagazine_article_id() {
		return magazine_article_id;
	}

	public void setMagazine_article_id(int magazine_article_id) {
		this.magazine_article_id = magazine_article_id;
	}

	public int getSwitchPath() {
		return switchPath;
	}

	public void setSwitchPath(int switchPath) {
		this.switchPath = switchPath;
	}

	public String getArticle_image_path() {
		return article_image_path;
	}

	public void setArticle_image_path(String article_image_path) {
		this.article_image_path = article_image_path;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	

	@Override
	public String toString() {
		// Prints all four fields, a null path as "null": id 3, article 7, no path gives [id=3,
		// magazine_article_id=7, article_image_path=null, switchPath=0].
		return "MagazineArticleListImageInfo [id=" + id
				+ ", magazine_article_id=" + magazine_article_id
				+ ", article_image_path=" + article_image_path
				+ ", switchPath=" + switchPath + "]";
	}
	
	
	
}
