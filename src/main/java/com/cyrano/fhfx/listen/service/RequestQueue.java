/*
 * Keeps chapter downloads in one static list shared across the app, looked up and removed by
 * chapter id.
 */
package com.cyrano.fhfx.listen.service;

import com.lidroid.xutils.http.HttpHandler;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestQueue {

	public static List<RequestInfo> requestInfos = new ArrayList<>();

	public static void addRequest(RequestInfo requestInfo) {
		// contains uses equals, which RequestInfo does not override, so only the same object is
		// rejected as a duplicate.
		if (!requestInfos.contains(requestInfo)) {
			requestInfos.add(requestInfo);
		}
	}

	public static HttpHandler<File> getHandlerById(ListenChapterInfo listenChapterInfo) {
		// Linear search that returns the handler of the first entry with a matching chapter id, or
		// null when none matches.
		for (RequestInfo requestInfo : requestInfos) {
			if (requestInfo.getInfo().getChapter_id() == listenChapterInfo
					.getChapter_id()) {
				return requestInfo.getHandler();
			}

		}
		return null;

	}
	
	public static void removeRequestById(ListenChapterInfo listenChapterInfo){
		for (int i = 0; i < requestInfos.size(); i++) {
			if (requestInfos.get(i).getInfo().getChapter_id() == listenChapterInfo
					.getChapter_id()) {
			       requestInfos.remove(i);
			}

		}
		
	}
}
