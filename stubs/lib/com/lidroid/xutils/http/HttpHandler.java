// Stand-in for xUtils 2's HttpHandler: one download run in the background; callbacks are posted to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	private static final int START = 0, LOADING = 1, SUCCESS = 2, FAILURE = 3, CANCELLED = 4;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;
	private boolean done;

	public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	/** Stops the transfer; the callback then gets onCancelled instead of a result. */
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (cancelled) {
			post(CANCELLED, 0, 0, null);
			return;
		}
		post(START, 0, 0, null);
		HttpURLConnection conn = null;
		try {
			target.getAbsoluteFile().getParentFile().mkdirs();
			long current = autoResume && target.exists() ? target.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (current > 0) {
				conn.setRequestProperty("Range", "bytes=" + current + "-");
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				post(FAILURE, 0, 0, new HttpException(code + " " + conn.getResponseMessage(), null));
				return;
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				current = 0;
			}
			long total = current + conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target, current > 0);
			try {
				byte[] buffer = new byte[8192];
				long reported = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					if (cancelled) {
						post(CANCELLED, 0, 0, null);
						return;
					}
					out.write(buffer, 0, n);
					current += n;
					if (System.currentTimeMillis() - reported >= 100) {
						reported = System.currentTimeMillis();
						post(LOADING, total, current, null);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			post(LOADING, total, current, null);
			post(SUCCESS, 0, 0, target);
		} catch (IOException e) {
			post(cancelled ? CANCELLED : FAILURE, 0, 0, new HttpException(e.toString(), e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(final int what, final long total, final long current, final Object arg) {
		main.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (done) {
					return;
				}
				// A cancel wins over any result not yet delivered: the caller then hears onCancelled once.
				int w = cancelled ? CANCELLED : what;
				done = w >= SUCCESS;
				switch (w) {
				case START:
					callBack.onStart();
					break;
				case LOADING:
					callBack.onLoading(total, current, false);
					break;
				case SUCCESS:
					callBack.onSuccess(new ResponseInfo<T>((T) arg));
					break;
				case FAILURE:
					callBack.onFailure((HttpException) arg, ((HttpException) arg).getMessage());
					break;
				default:
					callBack.onCancelled();
				}
			}
		});
	}
}
