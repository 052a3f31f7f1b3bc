/*
 * Serializable record that pairs a magazine's id and name with its newest issue: that issue's id,
 * volume, update time and image, all kept as strings behind plain accessors with no checks.
 */
package com.cyrano.fhfx.info;

import java.io.Serializable;

public class MagainzeLatestInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized copies keep loading after compatible field changes; change it only
	 * to reject old serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	private String magazine_id;
	private String magazine_name;
	
	/**
	 * The lastest_ fields describe one issue, but nothing links them to magazine_id, so the caller
	 * keeps them consistent.
	 */
	private String lastest_id;
	private String lastest_volume; 			//期刊号
	private String lastest_update_time; 		// 最后更新时间
	private String lastest_image;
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

}
