/*
 * Holds one listening album as sent by the server, with field names matching the JSON keys noted
 * beside them; chapter_num and subitem_num stay strings while click and share counts are ints. The
 * xUtils @Id and @NoAutoIncrement annotations make item_id the database key, taken from the data
 * instead of generated. Being Serializable lets it travel in Intent extras, as the player screen's
 * itemInfo extra does.
 */
package com.cyrano.fhfx.listen.info;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 听听首页的实体类
 */
public class ListenItemInfo implements Serializable{
	/**
	 * A fixed version id keeps serialized copies readable after compatible changes such as added
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	// item_id": "78",
	@Id
	@NoAutoIncrement
	private int item_id;

	// item_name": "新媒播客",
	private String item_name;

	// cover_image
	private String cover_image;

	// broadcaster
	private String broadcaster;

	// chapter_num": "275",
	private String chapter_num;

	// click_count": 29952859,
	private int click_count;

	// share_count": 4649838
	private int share_count;

	// 是否可下载
	private int downdload;

	// 档期主打专辑
	private String subitem_num;

	public String getSubitem_num() {
		return subitem_num;
	}

	public void setSubitem_num(String subitem_num) {
		this.subitem_num = subitem_num;
	}

	/**
	 * Kept as text like the other server strings; nothing here parses it.
	 */
	private String file_length;

	public String getFile_length() {
		return file_length;
	}

	public void setFile_length(String file_length) {
		this.file_length = file_length;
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

	public String getCover_image() {
		return cover_image;
	}

	public void setCover_image(String cover_image) {
		this.cover_image = cover_image;
	}

	public String getBroadcaster() {
		return broadcaster;
	}

	public void setBroadcaster(String broadcaster) {
		this.broadcaster = broadcaster;
	}

	public String getChapter_num() {
		return chapter_num;
	}

	public void setChapter_num(String chapter_num) {
		this.chapter_num = chapter_num;
	}

	public int getClick_count() {
		return click_count;
	}

	public void setClick_count(int click_count) {
		this.click_count = click_count;
	}

	public int getShare_count() {
		return share_count;
	}

	public void setShare_count(int share_count) {
		this.share_count = share_count;
	}

	public int getDowndload() {
		return downdload;
	}

	public void setDowndload(int downdload) {
		this.downdload = downdload;
	}

	/**
	 * Leaves out downdload, subitem_num and file_length.
	 */
	@Override
	public String toString() {
		return "ListenItemInfo [item_id=" + item_id + ", item_name=" + item_name + ", cover_image=" + cover_image + ", broadcaster=" + broadcaster + ", chapter_num="
				+ chapter_num + ", click_count=" + click_count + ", share_count=" + share_count + "]";
	}

}
