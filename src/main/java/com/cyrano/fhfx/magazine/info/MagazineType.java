/*
 * Holds three strings named hot, five and news, each null until set, with accessors that store and
 * return them unchanged; the fixed serialVersionUID keeps serialized data readable across
 * compatible changes.
 */
package com.cyrano.fhfx.magazine.info;

import java.io.Serializable;

/**
 * 推荐杂志的bean 
 * hot 最新
 * five 五选
 * news 新刊
 */
public class MagazineType implements Serializable{
	
	private static final long serialVersionUID = -1102078982972232830L;
	private String hot;
	private String five;
	private String news;
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public String getFive() {
		return five;
	}
	public void setFive(String five) {
		this.five = five;
	}
	public String getNews() {
		return news;
	}
	public void setNews(String news) {
		this.news = news;
	}
	
	

}
