/*
 * Serializable holder for one image of a newest-list article. It keeps the image path, an id, the
 * owning article's id and a switchPath value that starts at 0.
 */
package com.cyrano.fhfx.newspaper.bean;

import java.io.Serializable;

public class NewspaperNewestListImageInfo implements Serializable {
	
	public static final int LOCALPATH=1;
	
	
	private String  article_image_path=null;
	private int id ;
	private int magazine_article_id =0;
	
	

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

	private int switchPath=0;				//用来切换路径有sdcard
	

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
		// Log text carries the label MagazineArticleListImageInfo, followed by id,
		// magazine_article_id, article_image_path and switchPath.
		return "MagazineArticleListImageInfo [id=" + id +
				", magazine_article_id="+magazine_article_id
				+ ", article_image_path=" + article_image_path +", switchPath="+switchPath + "]";
	}

	
	
}
