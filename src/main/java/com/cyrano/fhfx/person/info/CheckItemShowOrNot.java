/*
 * Holds the same three show-or-hide flags as App_centre_info, typed as strings and read through
 * plain accessors.
 */
package com.cyrano.fhfx.person.info;

import java.io.Serializable;

/**个人中心的特色，发现，关于是否显示相关
 * 
 */
public class CheckItemShowOrNot implements Serializable {
	private String is_feature;
	private String is_find;
	private String is_about;
	public String getIs_feature() {
		return is_feature;
	}
	public void setIs_feature(String is_feature) {
		this.is_feature = is_feature;
	}
	public String getIs_find() {
		return is_find;
	}
	public void setIs_find(String is_find) {
		this.is_find = is_find;
	}
	public String getIs_about() {
		return is_about;
	}
	public void setIs_about(String is_about) {
		this.is_about = is_about;
	}
	
}
