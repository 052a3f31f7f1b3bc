/*
 * Represents one magazine within a column: the series id and name plus the latest issue's id,
 * cover image and volume, all as strings. Because it is Serializable, a list of these can travel
 * in an Intent, as the banner does with an empty ArrayList. Setters cover every field except
 * category_id, which can only be read.
 */
package com.cyrano.fhfx.magazine.info;

import java.io.Serializable;

/**
 * 栏目中的一本杂志
 */
public class Columndetail implements Serializable {

	/**
	 * A fixed serial version keeps serialized forms readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String item_id;// 系列期刊ID
	private String item_name;
	private String lastest_id;// 最新一期ID
	private String lastest_image;
	private String lastest_volume;
	private String category_id;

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

	public String getLastest_id() {
		return lastest_id;
	}

	public void setLastest_id(String lastest_id) {
		this.lastest_id = lastest_id;
	}

	public String getLastest_image() {
		return lastest_image;
	}

	public void setLastest_image(String lastest_image) {
		this.lastest_image = lastest_image;
	}

	public String getLastest_volume() {
		return lastest_volume;
	}

	public void setLastest_volume(String lastest_volume) {
		this.lastest_volume = lastest_volume;
	}

	public String getCategory_id() {
		return category_id;
	}
}
