/*
 * Serializable record of one article in the newspaper newest list, which xUtils also maps to a
 * local table through the annotations on magazine_article_id. It holds text fields, counters and a
 * list of image records. Every field starts at null or 0 until a setter fills it. The getters
 * return the stored references, so the image list is shared with whoever set it.
 */
package com.cyrano.fhfx.newspaper.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;
import java.util.List;

public class NewspaperNewestListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int TYPE_COUNT=4; 
	@Id
	@NoAutoIncrement
	private	int magazine_article_id =0; 	//主键id
	private	String title =null; 			//标题
	private	String vicetitle =null; 		//副标题
	private	String author =null; 			//作者
	/**
	 * Kept as a String, unlike pdf_page_id, so it holds whatever text it is given.
	 */
	private String pdf_page_num=null;		//所属报纸
	private	int pdf_page_id =0; 		//PDF所属页id
	private String pub_date =null; 		//发布时间
	/**
	 * Only 1 and 0 are described; no other value is rejected here.
	 */
	private	int has_audio=0; 			//有无录音1有，0无
	private	String mp3_http_file = null;			//录音地址
	private	int subitem_id=0; 			//行业id
	private	int view_count=0; 			//阅读量
	/**
	 * Has no initializer, but as an int field it still starts at 0.
	 */
	private	int art_support_count; 		//点赞数
	private	int comment_count=0;		//评论数
	private	String introduction=null; 		//分享
	private	int resource_id=0; 			//来源id
	/**
	 * item_id, item_name, item_volume and style_type_id have plain getters and setters and no
	 * logic.
	 */
	private int item_id =0;
	private	String item_name=null;
	private	String item_volume=null;
	private	int  style_type_id =0;
	
	/**
	 * Kept apart from art_support_count; both are plain counters set from outside.
	 */
	private int pdf_support_count =0;
	/**首页显示需要，版面名
	 * 	*/
	private String  page_name=null;
	
	/**
	 * Returns the stored list itself, which is null until set, so changes made through it change
	 * this record.
	 */
	public List<NewspaperNewestListImageInfo> getArticle_image_list() {
		return article_image_list;
	}

	/**
	 * Stores the caller's list without copying it.
	 */
	public void setArticle_image_list(
			List<NewspaperNewestListImageInfo> article_image_list) {
		this.article_image_list = article_image_list;
	}

	/**
	 * Declared after its accessors and null by default, so callers must handle a missing image
	 * list.
	 */
	private List<NewspaperNewestListImageInfo> article_image_list =null;
	
	

	public String getPub_date() {
		return pub_date;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}

	public String getMp3_http_file() {
		return mp3_http_file;
	}

	public void setMp3_http_file(String mp3_http_file) {
		this.mp3_http_file = mp3_http_file;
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

	public String getVicetitle() {
		return vicetitle;
	}

	public void setVicetitle(String vicetitle) {
		this.vicetitle = vicetitle;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPdf_page_num() {
		return pdf_page_num;
	}

	public void setPdf_page_num(String pdf_page_num) {
		this.pdf_page_num = pdf_page_num;
	}

	public int getPdf_page_id() {
		return pdf_page_id;
	}

	public void setPdf_page_id(int pdf_page_id) {
		this.pdf_page_id = pdf_page_id;
	}

	public int getHas_audio() {
		return has_audio;
	}

	public void setHas_audio(int has_audio) {
		this.has_audio = has_audio;
	}

	public int getSubitem_id() {
		return subitem_id;
	}

	public void setSubitem_id(int subitem_id) {
		this.subitem_id = subitem_id;
	}

	public int getView_count() {
		return view_count;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	public int getArt_support_count() {
		return art_support_count;
	}

	public void setArt_support_count(int art_support_count) {
		this.art_support_count = art_support_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getResource_id() {
		return resource_id;
	}

	public void setResource_id(int resource_id) {
		this.resource_id = resource_id;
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

	public String getItem_volume() {
		return item_volume;
	}

	public void setItem_volume(String item_volume) {
		this.item_volume = item_volume;
	}

	public int getStyle_type_id() {
		return style_type_id;
	}

	public void setStyle_type_id(int style_type_id) {
		this.style_type_id = style_type_id;
	}

	public String getPage_name() {
		return page_name;
	}

	public void setPage_name(String page_name) {
		this.page_name = page_name;
	}

	public int getPdf_support_count() {
		return pdf_support_count;
	}

	public void setPdf_support_count(int pdf_support_count) {
		this.pdf_support_count = pdf_support_count;
	}

	
	
}
