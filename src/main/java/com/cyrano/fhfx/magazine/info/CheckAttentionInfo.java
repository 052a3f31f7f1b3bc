/*
 * Pairs a resource id with its subscription status as two strings, both null until set.
 */
package com.cyrano.fhfx.magazine.info;

import java.io.Serializable;

/**
 * 订阅查询返回的bean
 * "resource_id": "{resource_id}",
 * "resource_subscribe_status": "{status}",
 */
public class CheckAttentionInfo implements Serializable{

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
	 * removing a field changes it.
	 */
	private String resource_id;
	private String resource_subscribe_status;

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}

	public String getResource_subscribe_status() {
		return resource_subscribe_status;
	}

	public void setResource_subscribe_status(String resource_subscribe_status) {
		this.resource_subscribe_status = resource_subscribe_status;
	}

	
}
