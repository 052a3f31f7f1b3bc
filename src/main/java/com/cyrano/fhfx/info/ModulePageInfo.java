/*
 * Serializable paging summary for a list: total items, total pages, current page and items per
 * page. All four are ints that start at 0, and none is derived from another.
 */
package com.cyrano.fhfx.info;

import java.io.Serializable;

public class ModulePageInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private int total_item_num;
	/**
	 * Stored as given, not computed: with 45 items and 10 per page this still reads 0 until the
	 * setter is called with 5.
	 */
	private int total_page_num;
	private int current_page_num;
	private int page_limit_num;
	public int getTotal_item_num() {
	    return total_item_num;
	}
	public void setTotal_item_num(int total_item_num) {
	    this.total_item_num = total_item_num;
	}
	public int getTotal_page_num() {
	    return total_page_num;
	}
	public void setTotal_page_num(int total_page_num) {
	    this.total_page_num = total_page_num;
	}
	public int getCurrent_page_num() {
	    return current_page_num;
	}
	public void setCurrent_page_num(int current_page_num) {
	    this.current_page_num = current_page_num;
	}
	public int getPage_limit_num() {
	    return page_limit_num;
	}
	public void setPage_limit_num(int page_limit_num) {
	    this.page_limit_num = page_limit_num;
	}
	@Override
	public String toString() {
	    // Builds a one-line debug string that holds all four counters.
	    return "ListPageInfo [total_item_num=" + total_item_num
		    + ", total_page_num=" + total_page_num + ", current_page_num="
		    + current_page_num + ", page_limit_num=" + page_limit_num + "]";
	}
	
	

}
