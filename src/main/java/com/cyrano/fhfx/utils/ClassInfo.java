/*
 * Plain getter and setter holder; the int id is separate from the string class_id.
 */
package com.cyrano.fhfx.utils;

/**
 * 期刊分类（magazine.class.get）；id 为列表中的选中标记
 */
public class ClassInfo {
	private String class_id;
	private String class_name;
	private int id;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
