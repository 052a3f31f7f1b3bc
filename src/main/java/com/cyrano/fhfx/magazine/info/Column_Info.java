/*
 * Wraps a list of column entries; the field has no accessor in this class.
 */
package com.cyrano.fhfx.magazine.info;

import java.util.ArrayList;

/**
 * 推荐栏目（column_info）
 */
public class Column_Info {

	private ArrayList<Columndetail> columndetail;
}
