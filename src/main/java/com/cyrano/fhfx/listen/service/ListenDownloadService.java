/*
 * Downloads chapter audio to external storage in the background, driven by start, stop and stopAll
 * commands sent as Intent actions with a ListenChapterInfo extra. Each start builds an xUtils
 * download whose callbacks write the chapter's download state and progress to the listen_download
 * database and broadcast the chapter as an update Intent, plus download_finish on completion.
 * Active handlers are kept in the static RequestQueue so a later stop or stopAll command, or
 * destruction of the service, can cancel them.
 */
package com.cyrano.fhfx.listen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;

import java.io.File;
import java.io.IOException;

public class ListenDownloadService extends Service {

	private static final String SD_PATH = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").toString();
	private HttpUtils mHttpUtils;
	protected DbUtils mDbUtils;
	@Override
	public void onCreate() {
		super.onCreate();
		mHttpUtils = new HttpUtils();
		mHttpUtils.configRequestThreadPoolSize(1);// 同一时间只下载一个
		mDbUtils = DbUtils.create(this, "listen_download");
		
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null Intent, as delivered when the system restarts the service, carries no command, so
		// nothing is done.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		final ListenChapterInfo listenChapterInfo = (ListenChapterInfo)intent.getSerializableExtra("ListenChapterInfo");
		HttpHandler<File> handler = null;
		switch (intent.getAction()) {
		case "start":
			// The download is created first, then the chapter is saved as waiting (state 4) and
			// only then queued, so the handler exists when it is stored for cancelling.
			handler = start(listenChapterInfo);
			try {
				listenChapterInfo.setDownload_state(4);// 等待中
				mDbUtils.saveOrUpdate(listenChapterInfo);
				sendBroadcast(new Intent("update").putExtra("info", listenChapterInfo));
			} catch (DbException e) {
				e.printStackTrace();
			}
			RequestQueue.addRequest(new RequestInfo(handler, listenChapterInfo));
			break;
		case "stop":
			// Finds the request by its chapter; a chapter not in the queue is ignored.
			HttpHandler<File> queuedHandler = RequestQueue.getHandlerById(listenChapterInfo);
			if(queuedHandler!=null){
				queuedHandler.cancel();
				RequestQueue.removeRequestById(listenChapterInfo);
			}
			break;
		case "stopAll":
			// Cancels every queued handler but leaves the entries in RequestQueue.
			for(int i=0;i<RequestQueue.requestInfos.size();i++){
				RequestQueue.requestInfos.get(i).getHandler().cancel();
			}
			break;
		default:
			break;
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	// 请求回调
	private HttpHandler<File> start(final ListenChapterInfo listenChapterInfo) {
		return mHttpUtils.download(listenChapterInfo.getHttp_file_name(), getTargetPath(listenChapterInfo), true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
						try {
							listenChapterInfo.setDownload_state(6);
							mDbUtils.saveOrUpdate(listenChapterInfo);
							sendBroadcast(new Intent("update").putExtra("info", listenChapterInfo));
						} catch (DbException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {// 下载失败回调
						Log.i("sssss","onFailure() :"+msg);
						// 文件已存在时按下载完成处理；否则同取消一样停在状态5，可再点下载
						try {
							// The path is rebuilt exactly as the download target was, so a file
							// already there is taken as the finished chapter.
							File file = new File(getTargetPath(listenChapterInfo));
							if (file.exists()) {
								listenChapterInfo.setDownload_state(1);
								listenChapterInfo.setFile_path(file.getAbsolutePath());
								mDbUtils.saveOrUpdate(listenChapterInfo);
								// Clears listen_picked in the wzyk_fhfx preferences, as the
								// success path also does.
								getSharedPreferences("wzyk_fhfx", MODE_PRIVATE).edit().putBoolean("listen_picked", false).commit();
								sendBroadcast(new Intent("update").putExtra("info", listenChapterInfo));
								sendBroadcast(
										new Intent("download_finish").putExtra("info", listenChapterInfo));

							} else {
								listenChapterInfo.setDownload_state(5);
								mDbUtils.saveOrUpdate(listenChapterInfo);
								sendBroadcast(new Intent("update").putExtra("info", listenChapterInfo));
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						// Removed from the queue whichever branch ran, even if the database write
						// failed.
						RequestQueue.removeRequestById(listenChapterInfo);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {// 下载成功回调
						listenChapterInfo.setFile_path(responseInfo.result.getAbsolutePath());
						listenChapterInfo.setDownload_state(1);
						try {
							mDbUtils.saveOrUpdate(listenChapterInfo);
							sendBroadcast(new Intent("update").putExtra("info", listenChapterInfo));
							sendBroadcast(new Intent("download_finish").putExtra("info", listenChapterInfo));
							getSharedPreferences("wzyk_fhfx", MODE_PRIVATE).edit().putBoolean("listen_picked", false).commit();
						} catch (DbException e) {
							e.printStackTrace();
						}
						RequestQueue.removeRequestById(listenChapterInfo);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {// 下载ing
																							// 画面
						Log.i("sssss","onLoading()");
						super.onLoading(total, current, isUploading);
						// Percent done as an int, e.g. 2500 of 10000 bytes gives 2500*100/10000 =
						// 25; the multiply runs in long, so large files don't overflow it.
						int progress = (int) (current * 100 / total);
						try {
							listenChapterInfo.setDownload_state(3);
							listenChapterInfo.setProgress(progress);
							// Every progress tick writes the row and broadcasts, so listeners see
							// state 3 with the new percent.
							mDbUtils.update(listenChapterInfo);
							sendBroadcast(new Intent("update").putExtra("info", listenChapterInfo));
						} catch (DbException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						Log.i("sssss","onCancelled()");
						// Same state 5 as a failure with no file; queue removal is left to the
						// caller, as the stop command does after cancelling.
						listenChapterInfo.setDownload_state(5);
						sendBroadcast(new Intent("update").putExtra("info", listenChapterInfo));
						try {
							mDbUtils.update(listenChapterInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}

				});
	}

	// 下载文件的存放路径，限定在专辑目录之内
	private static String getTargetPath(ListenChapterInfo listenChapterInfo) {
		// Target is the external storage root, then a folder named by item_id, then the chapter
		// name plus .mp3.
		File dir = new File(SD_PATH + listenChapterInfo.getItem_id());
		String fileName = listenChapterInfo.getChapter_name() + ".mp3";
		File file = new File(dir, fileName);
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			// If the chapter name would lead the canonical path outside the item folder, only its
			// last path segment is kept: a name of a/../../b becomes b.mp3 inside the folder. An
			// IOException while resolving takes the same fallback.
			if (!file.getCanonicalPath().startsWith(dirPath)) {
				file = new File(dir, new File(fileName).getName());
			}
		} catch (IOException e) {
			file = new File(dir, new File(fileName).getName());
		}
		return file.getPath();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("sssss","停止下载");
		for(int i=0;i<RequestQueue.requestInfos.size();i++){
			RequestQueue.requestInfos.get(i).getHandler().cancel();
		}
	}
}
