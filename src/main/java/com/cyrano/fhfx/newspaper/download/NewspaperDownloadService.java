/*
 * Downloads one newspaper issue for offline reading inside an IntentService. Each intent carries
 * the issue's page list: every page is saved as in progress and its cover image is saved under
 * external storage. The first page's item id is then used to fetch the article list, each
 * article's images and each article's details. SyncHttpClient runs each request and its callback
 * on the worker thread before returning, so these steps happen strictly in order and share the
 * isOk flag and the current page list. A failure or a "stop" broadcast clears isOk and deletes
 * page rows not yet marked finished; only a run that is still ok marks the pages finished and
 * broadcasts success.
 */
package com.cyrano.fhfx.newspaper.download;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListImageInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperReadInfo;
import com.cyrano.fhfx.newspaper.bean.SpaceInformationInfo;
import com.cyrano.fhfx.utils.PersonUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载报纸和文章
 */
public class NewspaperDownloadService extends IntentService {
	//下载命令的网址
	private static final String SERVICE_URL = "https://api.reader.example/open_api/rest2.php";
	
	//连接对象
	private static SyncHttpClient httpClient;
	
	
	/**
	 * Root folder for saved images. Covers and article images go into a subfolder named after an
	 * item id.
	 */
	private static final String path = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/image/newspaper/";
	
	//传递来的报纸版面列表集合
	private ArrayList<SpaceInformationInfo> spaceInformationInfos;
	
	//全部文章的列表、用于建库
	private ArrayList<NewspaperNewestListInfo> list;
	
	//取消下载的广播
	private BroadcastReceiver receiver;
	
	
	//建库对象
	private DbUtils mDbUtils;
	
	/**gson对象*/
	private Gson mGson;

	// 下载状态
	protected boolean isOk = true;

	
	/**
	 * The platform creates the service through this no-argument constructor; the given name
	 * becomes the IntentService worker thread name.
	 */
	public NewspaperDownloadService() {
		this("MagazineDownloadService");
	}
	
	public NewspaperDownloadService(String name) { 
		super(name);
		// The client is static, so each construction replaces the shared instance that
		// cancelRequest cancels through.
		httpClient = new SyncHttpClient();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//创建一个广播监听器，用来取消下载
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				//接收到停止下载的广播
				cancelRequest();
				Log.i("停止下载", "停止下载报纸");
			}
		};
		//注册监听器，广播命令为stop
		IntentFilter filter = new IntentFilter("stop");
		// The receiver lives from creation until onDestroy. Its onReceive runs on the main thread
		// while onHandleIntent may be blocked in a synchronous request on the worker thread, so a
		// stop cancels that request and clears isOk across threads.
		registerReceiver(receiver, filter);
		
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Reset for each intent so that a failure in an earlier issue does not block this one.
		isOk = true;
		//判断建库是否已经初始化
		if (null == mDbUtils) {
			//初始化gson
			mGson = new GsonBuilder().disableHtmlEscaping().create();
			//建库
			mDbUtils = DbUtils.create(this, "newspaper_download");
		}
		//从intent获取传递的报纸版面列表
		spaceInformationInfos = (ArrayList<SpaceInformationInfo>) intent.getSerializableExtra("spaceInformationInfos");
		//保存并下载报纸封面
		for(int i = 0; i < spaceInformationInfos.size(); i++) {
			// Every page row is saved as in progress and its cover fetched before any article
			// work. The list must hold at least one page, because the article request and every
			// broadcast read element 0.
			saveSpaceInfo(spaceInformationInfos.get(i));
		}
		//获取文章列表
		getArticleListFromNet(spaceInformationInfos.get(0));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate.
		unregisterReceiver(receiver);
	}
	
	/**
	 * 获取文章列表
	 * @param mSpaceInformationInfo
	 */
	private void getArticleListFromNet(SpaceInformationInfo mSpaceInformationInfo) {
		RequestParams params = new RequestParams();
		params.put("act", "newspaper.latest.all.article");
		// The articles for the whole issue are requested at once, keyed by the given page's item
		// id; onHandleIntent passes the first page.
		params.put("param", mGson.toJson(ParamsFactory.getNewsPaperAllArticles(mSpaceInformationInfo.getItem_id())));
		
		httpClient.post(this, SERVICE_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onDownloadFailure();
				// Error broadcasts carry the first page's item id so listeners can tell which
				// issue failed.
				sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.i("下载报纸文章列表", responseString);
				try {
					//文章的列表
					list=mGson.fromJson(new JSONObject(responseString).getJSONObject("result").getString("magazine_article_list"), new TypeToken<List<NewspaperNewestListInfo>>() {}.getType());
					// Each article's images are downloaded and saved before its details are
					// requested; with the synchronous client, every article is finished before the
					// loop moves on.
					for (int i = 0; i < list.size(); i++) {
						//下载这篇文章的图片
						List<NewspaperNewestListImageInfo> article_image_list = list.get(i).getArticle_image_list();
						if (null != article_image_list) {
							// Images get their article id before download because downloadImage
							// uses it for the folder name and saves the image row with it; j
							// becomes the file name.
							for(int j = 0; j < article_image_list.size(); j++) {
								//获取到此文章图片
								NewspaperNewestListImageInfo mArticleImageInfo = article_image_list.get(j);
								//给图片设置文章ID
								mArticleImageInfo.setMagazine_article_id(list.get(i).getMagazine_article_id());
								//下载此图片
								downloadImage(mArticleImageInfo, j);
							}
						}
						//获取文章的内容
						getArticleDataAllFromNet(list.get(i));
					}
					// 已下载失败：不标记完成，并删掉失败后又存下的下载中版面
					if (!isOk) {
						// Failures in image or detail downloads only clear isOk and do not stop
						// the loop, so the check comes after it. Image and article rows already
						// saved stay, because onDownloadFailure deletes only page rows. No
						// broadcast is sent on this path.
						onDownloadFailure();
						return;
					}
					// 保存文章至本地数据库
					mDbUtils.saveOrUpdateAll(list);
					
					//报纸状态设置为下载完成
					for (int i = 0; i < spaceInformationInfos.size(); i++) {
						// -1 marks a page finished. onDownloadFailure deletes only rows above -1,
						// so once saved, these pages survive a later failure.
						spaceInformationInfos.get(i).setLoad_state(-1);
					}
					
					// This write also stores the local cover paths set in saveSpaceInfo, since the
					// list holds the same objects.
					mDbUtils.saveOrUpdateAll(spaceInformationInfos);

					if(isOk) {
						sendBroadcast(new Intent("newspaper_download_ok").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
					}
				//gson解析错误、json解析错误、数据库错误
				} catch (JsonSyntaxException | JSONException | DbException e) {
					// Any parse or database error drops the whole issue, including a response
					// whose result lacks magazine_article_list.
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				}
			}
		});
	}
	
	/**
	 * 把报纸数据存入数据库并下载报纸封面
	 */
	private void saveSpaceInfo(final SpaceInformationInfo spaceInformationInfo) {
		try {
			// 标记为下载中并保存
			spaceInformationInfo.setLoad_state(1);
			// A database error here is only logged, so the cover download still runs.
			mDbUtils.saveOrUpdate(spaceInformationInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}

		
		//下载报纸封面
		httpClient.get(this, spaceInformationInfo.getCover_img(), new BinaryHttpResponseHandler() {
			//报纸封面保存路径
			String local_path;
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				//保存报纸封面
				local_path = path + spaceInformationInfo.getItem_id() + "/" + spaceInformationInfo.getItem_id() + spaceInformationInfo.getPage_number() + ".jpg";
				// The cover path joins the item id and page number with no separator: item id 88
				// and page 3 give .../88/883.jpg.
				File file = new File(local_path);
				if (file.exists()) {
					// An existing file is replaced, so downloading the issue again overwrites the
					// old cover.
					file.delete();
				}
				
				try {
					// Folder or file creation errors are only logged; if they leave no writable
					// file, the stream below fails and is reported through its catch.
					file.getParentFile().mkdirs();
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				try {
					BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
					outputStream.write(binaryData);
					outputStream.flush();
					// The cover path changes to the local file only after a complete write, and
					// only in memory; it reaches the database with the final page save.
					outputStream.close();
					//设置报纸封面路径为本地地址
					spaceInformationInfo.setCover_img("file://" + local_path);
					
				} catch (FileNotFoundException e) {
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				} catch (IOException e) {
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				onDownloadFailure();
				sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
			}
		});
	}
	
	
	/**
	 * 请求文章详情
	 * @param item 报纸文章
	 */
	protected void getArticleDataFromNet(final NewspaperNewestListInfo item) {
		// Same request and save as getArticleDataAllFromNet, without logging the response.
		RequestParams params = new RequestParams();
		params.add("act", "newspaper.article.info.get");
		params.add("param",
				mGson.toJson(ParamsFactory.getNewsDetailsParam(
						PersonUtil.getCurrentUserId(),item.getMagazine_article_id()
								+ "")));
		
		httpClient.post(this,SERVICE_URL, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// 解析出文章

					NewspaperReadInfo articleInfo = mGson.fromJson(
							new JSONObject(responseString).getJSONObject(
									"result").getString(
									"newspaper_article_info"),
							NewspaperReadInfo.class);
					
					mDbUtils.saveOrUpdate(articleInfo);
				} catch (JsonSyntaxException e) {
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				} catch (JSONException e) {
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				} catch (DbException e) {
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				onDownloadFailure();
				sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
			}

		});
	}
	/**
	 * 请求文章数据并保存
	 */

	protected void getArticleDataAllFromNet(final NewspaperNewestListInfo item) {
		// Requests one article's details by its id together with the current user id; the
		// result.newspaper_article_info object is stored as a NewspaperReadInfo row.
		RequestParams params = new RequestParams();
		params.add("act", "newspaper.article.info.get");
		params.add("param",
				mGson.toJson(ParamsFactory.getNewsDetailsParam(
						PersonUtil.getCurrentUserId(),item.getMagazine_article_id()
								+ "")));
		
		httpClient.post(this,SERVICE_URL, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.i("全部报纸文章", responseString);
				try {
					// 解析出文章

					NewspaperReadInfo articleInfo = mGson.fromJson(
							new JSONObject(responseString).getJSONObject(
									"result").getString(
									"newspaper_article_info"),NewspaperReadInfo.class);
					mDbUtils.saveOrUpdate(articleInfo);
				} catch (JsonSyntaxException e) {
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				} catch (JSONException e) {
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				} catch (DbException e) {
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				onDownloadFailure();
				sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
			}

		});
	}
	
	/**
	 * 下载文章图片
	 */
	private void downloadImage(final NewspaperNewestListImageInfo imageInfo, final int index) {
		//下载此图片
		httpClient.get(this, imageInfo.getArticle_image_path(), new BinaryHttpResponseHandler() {
			private String local_path;
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				//计算出图片下载后存储路径
				local_path = path + spaceInformationInfos.get(0).getItem_id() + "/" + imageInfo.getMagazine_article_id() + "/" + index + ".jpg";
				// Article images go under the first page's item id, then the article id, named by
				// their position: item 88, article 5 and index 0 give .../88/5/0.jpg.
				File file = new File(local_path);
				//删除旧的同名文件
				if (file.exists()) {
					file.delete();
				}
				try {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				//保存图片
				try {
					BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
					outputStream.write(binaryData);
					outputStream.flush();
					// The image row is saved with its local file path; a database error there is
					// only logged and does not mark the download failed.
					outputStream.close();
					//更新图片文件地址
					imageInfo.setArticle_image_path("file://" + local_path);
					//保存到数据库
					mDbUtils.saveOrUpdate(imageInfo);
				//保存失败广播
				} catch (FileNotFoundException e) {
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				} catch (IOException e) {
					onDownloadFailure();
					sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			
			//下载失败，发送广播
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				onDownloadFailure();
				sendBroadcast(new Intent("download_error").putExtra("itemId", spaceInformationInfos.get(0).getItem_id()));
			}
		});
	}
	
	/**
	 * 停止下载
	 */
	public void cancelRequest() {
		// Cancels the in-flight requests started with this service as context, interrupting them.
		// The cleanup follows, so isOk stays false for the rest of the running intent.
		httpClient.cancelRequests(this, true);
		onDownloadFailure();
	}
	
	/**
	 * 下载失败后的操作,删数据
	 */
	public void onDownloadFailure() {
		// isOk is cleared first, so an article-list handler that has not yet reached its check
		// will skip marking the pages finished.
		isOk = false;
		try {
			//删除数据库中正在下载的报纸的数据（停止广播可能早于第一个intent建库，所以这里按库名取库）
			DbUtils.create(this, "newspaper_download").delete(SpaceInformationInfo.class, WhereBuilder.b("load_state", ">", "-1"));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
