/*
 * Serializable record of five int settings for an app's own resources: an activation type, a flag
 * for whether the current item is free, a resource type and id, and a free resource count. All
 * default to 0 and the accessors check nothing. toString prints every field.
 */
package com.cyrano.fhfx.person.info;

import java.io.Serializable;

public class AppSelfResoureConfigInfo implements Serializable {

	/**
	 * 应用自有资源配置表
	 */
	private static final long serialVersionUID = 1L;
	private int activation_type;
	/**
	 * The flag is an int, not a boolean, and any value is accepted; its meaning is not defined
	 * here.
	 */
	private int is_free_self_current_item;
	private int  self_resource_type;
	private int self_resource_id;
	/**
	 * A count with no bounds check, so negative values are stored as given.
	 */
	private int free_self_resource_num;
	public int getActivation_type() {
		return activation_type;
	}
	public void setActivation_type(int activation_type) {
		this.activation_type = activation_type;
	}
	public int getIs_free_self_current_item() {
		return is_free_self_current_item;
	}
	public void setIs_free_self_current_item(int is_free_self_current_item) {
		this.is_free_self_current_item = is_free_self_current_item;
	}
	public int getSelf_resource_type() {
		return self_resource_type;
	}
	public void setSelf_resource_type(int self_resource_type) {
		this.self_resource_type = self_resource_type;
	}
	public int getSelf_resource_id() {
		return self_resource_id;
	}
	public void setSelf_resource_id(int self_resource_id) {
		this.self_resource_id = self_resource_id;
	}
	public int getFree_self_resource_num() {
		return free_self_resource_num;
	}
	public void setFree_self_resource_num(int free_self_resource_num) {
		this.free_self_resource_num = free_self_resource_num;
	}
	@Override
	public String toString() {
		return "AppSelfResoureConfigInfo [activation_type=" + activation_type + ", is_free_self_current_item="
				+ is_free_self_current_item + ", self_resource_type=" + self_resource_type + ", self_resource_id="
				+ self_resource_id + ", free_self_resource_num=" + free_self_resource_num + "]";
	}
 
}
