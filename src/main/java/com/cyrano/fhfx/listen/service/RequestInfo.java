/*
 * Pairs a file download handle with the chapter it fetches, so RequestQueue can find or drop the
 * download by chapter id.
 */
package com.cyrano.fhfx.listen.service;

import com.lidroid.xutils.http.HttpHandler;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;

import java.io.File;

public class RequestInfo {
	
	private ListenChapterInfo info;
	private HttpHandler<File> handler;

	public RequestInfo(HttpHandler<File> handler, ListenChapterInfo info){
		super();
		this.handler = handler;
		this.info = info;
	}

	public ListenChapterInfo getInfo() {
		return info;
	}

	public void setInfo(ListenChapterInfo info) {
		this.info = info;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
	
	
}
