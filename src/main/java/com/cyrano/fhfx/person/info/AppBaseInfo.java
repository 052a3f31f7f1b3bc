/*
 * Serializable holder for an app's base data: an old id, help document and QR image URLs, a name
 * and a type, with plain accessors that check nothing. toString lists all five fields.
 */
package com.cyrano.fhfx.person.info;

import java.io.Serializable;

public class AppBaseInfo implements Serializable {

	/**
	 * Java serialization compares this value, so data written by another class shape with the same
	 * id may still load.
	 */
	private static final long serialVersionUID = 1L;
	private int app_old_id;  
	private String help_doc_url;  
	private String qr_img_url;  
	private String app_name;
	/**
	 * The meaning of each type value is not defined in this class.
	 */
	private int app_type;
	
  	public int getApp_old_id() {
		return app_old_id;
	}
	public void setApp_old_id(int app_old_id) {
		this.app_old_id = app_old_id;
	}
	public String getHelp_doc_url() {
		return help_doc_url;
	}
	public void setHelp_doc_url(String help_doc_url) {
		this.help_doc_url = help_doc_url;
	}
	public String getQr_img_url() {
		return qr_img_url;
	}
	public void setQr_img_url(String qr_img_url) {
		this.qr_img_url = qr_img_url;
	}
	
    public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	
	public int getApp_type() {
		return app_type;
	}
	public void setApp_type(int app_type) {
		this.app_type = app_type;
	}
	@Override
	public String toString() {
		return "AppBaseInfo [app_old_id=" + app_old_id + ", help_doc_url="
				+ help_doc_url + ", qr_img_url=" + qr_img_url + ", app_name="
				+ app_name + ", app_type=" + app_type + "]";
	}
}
