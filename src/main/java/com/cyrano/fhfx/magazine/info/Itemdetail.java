/*
 * Holds one past issue: its id, series id, volume, cover and name as strings, read-only. Because
 * it is Serializable, lists of these can be put into an Intent or Bundle.
 */
package com.cyrano.fhfx.magazine.info;

import java.io.Serializable;

/**
 * 往期杂志中的一期
 */
public class Itemdetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String item_id;// 期刊ID
	private String magazine_id;
	private String volume;
	private String cover_image;
	private String item_name;

	public String getItem_id() {
		return item_id;
	}

	public String getMagazine_id() {
		return magazine_id;
	}

	public String getVolume() {
		return volume;
	}

	public String getCover_image() {
		return cover_image;
	}

	public String getItem_name() {
		return item_name;
	}
}
