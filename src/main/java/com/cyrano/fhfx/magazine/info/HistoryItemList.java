/*
 * Groups a year title, an int count and a list of Itemdetail entries for one scrolling row.
 */
package com.cyrano.fhfx.magazine.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 历史杂志中载系列杂志的滚动条
 */
public class HistoryItemList implements Serializable{
	private static final long serialVersionUID = -4327918149012994434L;
	//滚动栏所占格的数目
	private int isOpen;
	//对应滚动栏的标题
	private String item_year;
	//对应滚动栏显示的数据实体，数组 
	private ArrayList<Itemdetail> itemdetail;
	
	
	public int getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
	public String getItem_year() {
		return item_year;
	}
	public void setItem_year(String item_year) {
		this.item_year = item_year;
	}
	/**
	 * Returns the stored list itself, null until set, so caller edits change this object;
	 * serializing it needs every Itemdetail element to be Serializable.
	 */
	public ArrayList<Itemdetail> getItemdetail() {
		return itemdetail;
	}
	public void setItemdetail(ArrayList<Itemdetail> itemdetail) {
		this.itemdetail = itemdetail;
	}
	
	
	
}
