/*
 * Holds an audio class's id and name, read-only after parsing; toString shows both.
 */
package com.cyrano.fhfx.listen.info;

import java.io.Serializable;

/**
 * 听书分类的实体类
 */
public class ListenClassInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int class_id;

	private String class_name;

	public int getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	@Override
	public String toString() {
		return "ListenClassInfo [class_id=" + class_id + ", class_name=" + class_name + "]";
	}
}
