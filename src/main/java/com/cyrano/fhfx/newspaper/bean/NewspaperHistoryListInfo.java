/*
 * Read-only holder of a past issue's item id, volume and publication date; it has no setters, and
 * each field starts as null.
 */
package com.cyrano.fhfx.newspaper.bean;

public class NewspaperHistoryListInfo {
	private String item_id = null;
	private String volume = null;
	private String pub_date = null;

	public String getItem_id() {
		return item_id;
	}

	public String getVolume() {
		return volume;
	}

	public String getPub_date() {
		return pub_date;
	}
}
