/*
 * Models one magazine series entry together with its latest issue: ids, names, volume, update
 * time, cover image, description, and subscription and load state values. Every id is held as a
 * String, while is_subcribe and load_state are ints that start at 0 when never set. Accessors
 * store and return values unchanged, and toString prints every field.
 */
package com.cyrano.fhfx.magazine.info;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class MagazineListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String magazine_id;// 系列期刊ID
	private String magazine_name;// 系列名称
	/**
	 * The xUtils primary key is lastest_id, not magazine_id, so stored rows are keyed by the
	 * latest issue id, and two entries sharing a lastest_id map to the same row.
	 */
	@Id
	private String lastest_id;
	private String lastest_volume;
	private String lastest_update_time; // 入库时间
	private String lastest_image;// 最新一本杂志的封面图片链接
	private String class_id;// 所属类型
	/**
	 * Held as an int, not a boolean, so callers compare numbers; it reads 0 until set.
	 */
	private int is_subcribe;// 是否订阅
	private String item_id;
	private String item_name;
	private String title;
	private String content;
	private String description;// 杂志介绍

	/**
	 * The setter keeps any int without checks; the value starts at 0 and shows up in toString.
	 */
	private int load_state;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getMagazine_id() {
		return magazine_id;
	}

	public void setMagazine_id(String magazine_id) {
		this.magazine_id = magazine_id;
	}

	public String getMagazine_name() {
		return magazine_name;
	}

	public void setMagazine_name(String magazine_name) {
		this.magazine_name = magazine_name;
	}

	public String getLastest_id() {
		return lastest_id;
	}

	public void setLastest_id(String lastest_id) {
		this.lastest_id = lastest_id;
	}

	public String getLastest_volume() {
		return lastest_volume;
	}

	public void setLastest_volume(String lastest_volume) {
		this.lastest_volume = lastest_volume;
	}

	public String getLastest_update_time() {
		return lastest_update_time;
	}

	public void setLastest_update_time(String lastest_update_time) {
		this.lastest_update_time = lastest_update_time;
	}

	public String getLastest_image() {
		return lastest_image;
	}

	public void setLastest_image(String lastest_image) {
		this.lastest_image = lastest_image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIs_subcribe() {
		return is_subcribe;
	}

	public void setIs_subcribe(int is_subcribe) {
		this.is_subcribe = is_subcribe;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public int getLoad_state() {
		return load_state;
	}

	public void setLoad_state(int load_state) {
		this.load_state = load_state;
	}

	@Override
	public String toString() {
		// Example: with only magazine_id "5" set, output starts MagazineListInfo [magazine_id=5,
		// magazine_name=null and shows is_subcribe=0 and load_state=0.
		return "MagazineListInfo [magazine_id=" + magazine_id
				+ ", magazine_name=" + magazine_name + ", lastest_id="
				+ lastest_id + ", lastest_volume=" + lastest_volume
				+ ", lastest_update_time=" + lastest_update_time
				+ ", lastest_image=" + lastest_image + ", class_id=" + class_id
				+ ", is_subcribe=" + is_subcribe + ", item_id=" + item_id
				+ ", item_name=" + item_name + ", title=" + title
				+ ", content=" + content + ", description=" + description
				+ ", load_state=" + load_state + "]";
	}

}
