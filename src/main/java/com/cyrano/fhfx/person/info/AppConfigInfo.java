/*
 * Serializable settings for how much content is free: magazine pages and articles, audio subitems,
 * novel chapters and newspaper articles, plus a last-change timestamp. Four limits carry defaults
 * that remain until a setter runs. For example, new AppConfigInfo().getFree_audio_subitem_num()
 * returns 2, while getFree_newspaper_article_num() returns 0. Accessors store values without range
 * checks, so zero or negative limits are kept as given.
 */
package com.cyrano.fhfx.person.info;

import java.io.Serializable;

public class AppConfigInfo implements Serializable {

	/**
	 * 应用配置实体；包括免费页码数、免费期刊数等
	 */
	private static final long serialVersionUID = 1L;
	private int free_magazine_page_num = 5;  // 设置免费期刊页数,默认为5
	private int free_magazine_article_num = 5; // 设置免费期刊文章个数,默认为5
	private int free_audio_subitem_num = 2; // 设置免费音频子项,默认为2
	private int free_novel_chapter_num = 5; // 设置小说章节页面,默认为5

	/**
	 * No initializer, so it defaults to 0, unlike the four limits above.
	 */
	private int free_newspaper_article_num;//免费文章数

	/**
	 * Kept as an unparsed string and null until set; nothing here compares or formats it.
	 */
	private String last_change_config_timestamp;//最后更新时间 
  	
	public int getFree_magazine_page_num() {
		return free_magazine_page_num;
	}
	public void setFree_magazine_page_num(int free_magazine_page_num) {
		this.free_magazine_page_num = free_magazine_page_num;
	}
	public int getFree_magazine_article_num() {
		return free_magazine_article_num;
	}
	public void setFree_magazine_article_num(int free_magazine_article_num) {
		this.free_magazine_article_num = free_magazine_article_num;
	}
	public int getFree_audio_subitem_num() {
		return free_audio_subitem_num;
	}
	public void setFree_audio_subitem_num(int free_audio_subitem_num) {
		this.free_audio_subitem_num = free_audio_subitem_num;
	}
	public int getFree_novel_chapter_num() {
		return free_novel_chapter_num;
	}
	public void setFree_novel_chapter_num(int free_novel_chapter_num) {
		this.free_novel_chapter_num = free_novel_chapter_num;
	}
	public int getFree_newspaper_article_num() {
		return free_newspaper_article_num;
	}
	public void setFree_newspaper_article_num(int free_newspaper_article_num) {
		this.free_newspaper_article_num = free_newspaper_article_num;
	}
 
	public String getLast_change_config_timestamp() {
		return last_change_config_timestamp;
	}
	public void setLast_change_config_timestamp(String last_change_config_timestamp) {
		this.last_change_config_timestamp = last_change_config_timestamp;
	}
	@Override
	public String toString() {
		return "AppConfigInfo [free_magazine_page_num=" + free_magazine_page_num + ", free_magazine_article_num="
				+ free_magazine_article_num + ", free_audio_subitem_num=" + free_audio_subitem_num
				+ ", free_novel_chapter_num=" + free_novel_chapter_num + ", free_newspaper_article_num="
				+ free_newspaper_article_num + ", last_change_config_timestamp=" + last_change_config_timestamp + "]";
	}
}
