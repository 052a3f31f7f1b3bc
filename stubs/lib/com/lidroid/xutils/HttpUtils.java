// Stand-in for xUtils 2's HttpUtils: file downloads over HttpURLConnection on a pool of background threads.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	private int poolSize = 3;
	private ThreadPoolExecutor executor;

	/** How many downloads run at once; the others wait in turn. */
	public HttpUtils configRequestThreadPoolSize(int size) {
		poolSize = size;
		return this;
	}

	/** Nothing is cached here, so the expiry has no effect. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	/** Downloads url into target; with autoResume a partial file is continued. autoRename is not rebuilt. */
	public synchronized HttpHandler<File> download(String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		if (executor == null) {
			executor = new ThreadPoolExecutor(poolSize, poolSize, 10, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			executor.allowCoreThreadTimeOut(true);
		}
		HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, callBack);
		executor.execute(handler);
		return handler;
	}
}
