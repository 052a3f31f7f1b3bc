/*
 * Serializable holder for paging metadata: total item count, total pages, current page number and
 * items per page. Each field is read and written through its own getter and setter and printed by
 * toString, and all four start at 0 until set.
 */
package com.cyrano.fhfx.person.api;

import java.io.Serializable;

/**
 * 分页信息
 */
public class PageInfo implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable as long as the field set stays the
	 * same.
	 */
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 1L;
	
	/** 总条目数 */
	private int total_item_num;
	/** 总页数 */
	private int total_page_num;
	/** 当前页码 */
	private int current_page_num;
	/** 每页条目数 */
	private int page_limit_num;
	

	public PageInfo() {
		super();
	}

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
		return "PageInfo [total_item_num=" + total_item_num
				+ ", total_page_num=" + total_page_num + ", current_page_num="
				+ current_page_num + ", page_limit_num=" + page_limit_num
				+ "]";
	}
}
