/*
 * Issue record stored with item_id as its key, carrying the series id, class id, volume, name,
 * cover image and a load state. Setters cover every field except class_id. A new object has
 * load_state 0, the in-progress value, until it is set to -1.
 */
package com.cyrano.fhfx.magazine.info;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 期刊（一期）信息，存于magazine_download
 */
public class MagazineItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@NoAutoIncrement
	private int item_id;// 期刊ID
	private int magazine_id;// 系列期刊ID
	private int class_id;
	private String volume;
	private String item_name;
	private String image;
	private int load_state;// 0 下载中，-1 已下载完成

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public int getMagazine_id() {
		return magazine_id;
	}

	public void setMagazine_id(int magazine_id) {
		this.magazine_id = magazine_id;
	}

	public int getClass_id() {
		return class_id;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getLoad_state() {
		return load_state;
	}

	public void setLoad_state(int load_state) {
		this.load_state = load_state;
	}
}
