/*
 * Serializable record of a followed newspaper or magazine issue. It holds subscription, group,
 * resource and issue ids, a cover image, a name, a volume label and a description. The accessors
 * copy values with no validation, and toString prints all eight fields.
 */
package com.cyrano.fhfx.person.info;

import java.io.Serializable;

public class AttentionMagazineInfo implements Serializable {

	/**
	 * 关注的期刊信息
	 */
	private static final long serialVersionUID = 1L;

	// 报 或 刊 的订阅ID
	private int subscribe_id;

	// 报或刊的group id
	private int category_id;

	// 报或刊的ID
	private int resource_id; 

	// 期ID     
	private int item_id;     

	// 封面图片地址  
	private String cover_image;

	// 容器名称   
	private String resource_name;

	// 第几期    
	private String item_volume;

	// 报或刊的描述
	private String description;
	/**
	 * Ids are ints, so an unset id reads 0, while unset strings read null.
	 */
	public int getSubscribe_id() {
		return subscribe_id;
	}

	public void setSubscribe_id(int subscribe_id) {
		this.subscribe_id = subscribe_id;
	}
	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getResource_id() {
		return 	resource_id;
	}

	public void setResource_id(int resource_id) {
		this.resource_id = resource_id;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public String getCover_image() {
		return cover_image;
	}

	public void setCover_image(String cover_image) {
		this.cover_image = cover_image;
	}

	public String getResource_name() {
		return resource_name;
	}

	public void setResource_name(String resource_name) {
		this.resource_name = resource_name;
	}

	/**
	 * The volume is a string, so labels are kept as text and never parsed into numbers.
	 */
	public String getItem_volume() {
		return item_volume;
	}

	public void setItem_volume(String item_volume) {
		this.item_volume = item_volume;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "AttentionMagazineInfo [subscribe_id=" + subscribe_id + ", category_id=" + category_id
				+ ", resource_id=" + resource_id + ", item_id=" + item_id + ", cover_image=" + cover_image
				+ ", resource_name=" + resource_name + ", item_volume=" + item_volume + ", description=" + description
				+ "]";
	}

}
