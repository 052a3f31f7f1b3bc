/*
 * Generic holder for a status code and message plus an optional list, single object and page info.
 * Values are filled through the setters or the two-argument constructor. Anything not set stays
 * null, and code stays 0 with the no-argument constructor.
 */
package com.cyrano.fhfx.commen;

import java.util.List;

/**
 * 接口结果：状态码与消息，加上列表、单个对象与分页信息
 */
public class ActionResponse<T> {
	private int code;
	private String message;
	private List<T> list;
	private T obj;
	private PageInfo pageInfo;

	public ActionResponse() {
	}

	public ActionResponse(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public T getObj() {
		return obj;
	}

	public void setObj(T obj) {
		this.obj = obj;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
}
