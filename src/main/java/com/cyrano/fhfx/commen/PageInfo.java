/*
 * Holds paging numbers for a result set: total items, total pages, the current page and the items
 * per page.
 */
package com.cyrano.fhfx.commen;

import java.io.Serializable;

/**
 * 分页信息
 */
public class PageInfo implements Serializable{
	/**
	 * Fixing the version keeps streams written with this class readable for as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private int  total_item_num;//表示：总条数
	
	private int  total_page_num;//表示：总页数
	
	private int  current_page_num;//表示：当前页码
	
	private int  page_limit_num;//表示：每页条数
	
	/**
	 * Plain accessors; none checks that the four numbers agree with each other.
	 */
	public int getTotal_item_num() {
		return total_item_num;
	}

	public void setTotal_item_num(int totalItemNum) {
		this.total_item_num = totalItemNum;
	}

	public int getTotal_page_num() {
		return total_page_num;
	}

	public void setTotal_page_num(int totalPageNum) {
		this.total_page_num = totalPageNum;
	}

	public int getCurrent_page_num() {
		return current_page_num;
	}

	public void setCurrent_page_num(int currentPageNum) {
		this.current_page_num = currentPageNum;
	}

	public int getPage_limit_num() {
		return page_limit_num;
	}

	public void setPage_limit_num(int pageLimitNum) {
		this.page_limit_num = pageLimitNum;
	}

	@Override
	public String toString() {
		return "PageInfo [total_item_num=" + total_item_num
				+ ", total_page_num=" + total_page_num + ", current_page_num="
				+ current_page_num + ", page_limit_num=" + page_limit_num + "]";
	}
	
}
