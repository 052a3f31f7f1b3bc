/*
 * Serializable set of three int flags, read through plain accessors, that control whether the
 * personal center shows its feature, find and about entries.
 */
package com.cyrano.fhfx.person.info;

import java.io.Serializable;

public class App_centre_info implements Serializable {
    /**个人中心的特色，发现，关于是否显示相关
	 * 
	 */
	private static final long serialVersionUID = -3722671725331162499L;
	private int is_feature;
	private int is_find;
	private int is_about;
	public int getIs_feature() {
		return is_feature;
	}
	public void setIs_feature(int is_feature) {
		this.is_feature = is_feature;
	}
	public int getIs_find() {
		return is_find;
	}
	public void setIs_find(int is_find) {
		this.is_find = is_find;
	}
	public int getIs_about() {
		return is_about;
	}
	public void setIs_about(int is_about) {
		this.is_about = is_about;
	}
	
}
