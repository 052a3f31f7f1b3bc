/*
 * Serializable record for one newspaper page, with its cover image, issue fields and support
 * count. xUtils maps it to a table with page_id as the primary key. Two extra values, isSupport
 * and load_state, sit beside the server fields. toString prints both of them along with every
 * other field.
 */
package com.cyrano.fhfx.newspaper.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class SpaceInformationInfo implements Serializable {
	private static final long serialVersionUID = 1L;
/** 是否支持*/
	private boolean isSupport = false;
	
	public boolean isSupport() {
		return isSupport;
	}
	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}
	/** 是否加载大图 0代表未加载，1表示加载*/
	private int load_state=0;
	private String cover_img = null;// 报纸图片
	private String item_id = null;
	private String item_name = null;
	/**
	 * String key that the caller supplies and the database does not generate, so page_id must be
	 * set before saving.
	 */
	@Id
	@NoAutoIncrement
	private String page_id = null;
	private String page_name = null;
	private String page_number = null;
	private String pub_date = null;
	private String resource_id = null;
	/**
	 * Kept as a String like the other server fields, so any code doing arithmetic on it must parse
	 * it first.
	 */
	private String support_count = null;
	private String volume = null;

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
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

	public String getPage_id() {
		return page_id;
	}

	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}

	public String getPage_name() {
		return page_name;
	}

	public void setPage_name(String page_name) {
		this.page_name = page_name;
	}

	public String getPage_number() {
		return page_number;
	}

	public void setPage_number(String page_number) {
		this.page_number = page_number;
	}

	public String getPub_date() {
		return pub_date;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getSupport_count() {
		return support_count;
	}

	public void setSupport_count(String support_count) {
		this.support_count = support_count;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}
	
	public int getLoad_state() {
		return load_state;
	}
	public void setLoad_state(int load_state) {
		this.load_state = load_state;
	}
	@Override
	public String toString() {
		return "SpaceInformationInfo [cover_img=" + cover_img + ", item_id="
				+ item_id + ", item_name=" + item_name + ", page_id=" + page_id
				+ ", page_name=" + page_name + ", page_number=" + page_number
				+ ", pub_date=" + pub_date + ", resource_id=" + resource_id
				+ ", support_count=" + support_count + ", volume=" + volume
				+ ", isSupport=" + isSupport + ", load_state=" + load_state + "]";
	}

	
}
