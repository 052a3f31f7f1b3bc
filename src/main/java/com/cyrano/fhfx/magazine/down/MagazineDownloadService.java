/*
 * Downloads one magazine item for offline reading on the service's worker thread. onHandleIntent
 * takes the item and its article list from the intent extras and saves the item to the local
 * magazine_download database. For each article it then downloads the images to external storage
 * and fetches the article body, saving each result as it arrives. Requests go through a
 * synchronous client, so the loop moves on only after each callback has run. A "stop" broadcast, a
 * failed request or a failed file write runs onDownloadFailure, which clears the shared isOk flag
 * to halt the loop and deletes items whose load_state is 0. On success the article list is saved,
 * download_ok is broadcast and the item's load_state becomes -1.
 */
package com.cyrano.fhfx.magazine.down;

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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.magazine.info.MagazineArticleListImageInfo;
import com.cyrano.fhfx.magazine.info.MagazineArticleListInfo;
import com.cyrano.fhfx.magazine.info.MagazineArticlesReadInfo;
import com.cyrano.fhfx.magazine.info.MagazineItemInfo;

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
 * 期刊下载<br/>
 * <p/>
 * 1、一个MagazineItemInfo下的MagazineArticleList下载一个加载一个。并且将MagazineArticleList和MagazineArticleListImage<br/>
 * 封装到DB中。（建立一个数据库,命名为magazine_download）<br/>
 */

public class MagazineDownloadService extends IntentService {

    /**
     * Synchronous client shared through a static field and replaced by each constructor call;
     * limited to 5 connections. Each get or post returns only after its handler's callback has
     * finished.
     */
    private static SyncHttpClient httpClient;
    /**
     * Root folder for downloaded images, which go into item_id/article_id subfolders beneath it.
     */
    private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/image/magazine/";
    private Gson mGson;
    /**
     * Opened on the first intent and reused for later intents handled by the same instance.
     */
    private DbUtils mDbUtils;
    private BroadcastReceiver receiver;
    /**
     * Both set from the extras of the intent being handled; the image callbacks read
     * magazineItemInfo to build file paths.
     */
    private ArrayList<MagazineArticleListInfo> list;
    private MagazineItemInfo magazineItemInfo;
    // Cleared by onDownloadFailure: a failed image or article, or a stop, ends the download.
    private volatile boolean isOk = true;

    /**
     * Names the worker thread used by IntentService.
     */
    public MagazineDownloadService() {
        this("MagazineDownloadService");
    }

    public MagazineDownloadService(String name) {
        super(name);
        httpClient = new SyncHttpClient();
        httpClient.setMaxConnections(5);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 停止下载
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cancelRequest();
                Log.i("停止下载","停止下载期刊");
            }
        };
        // The receiver runs on the main thread while onHandleIntent runs on the worker, so isOk is
        // volatile and the worker loop sees a stop. The receiver stays registered until onDestroy.
        IntentFilter filter = new IntentFilter("stop");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The flag outlives an intent on the same instance, so a failure in an earlier download
        // must not block this one.
        isOk = true;
        if (mDbUtils == null) {
            mGson = new GsonBuilder().disableHtmlEscaping().create();
            mDbUtils = DbUtils.create(this, "magazine_download");
        }

        // The intent must carry both extras; list.size() is called on the list without a check.
        list = (ArrayList<MagazineArticleListInfo>) intent.getSerializableExtra("magazine_article_list");

        magazineItemInfo = (MagazineItemInfo) intent.getSerializableExtra("magazineItemInfo");
        try {
            Log.i("期刊下载","开始下载");

            // The item row exists before any image or article is stored, so the load_state filter
            // in onDownloadFailure can find it.
            mDbUtils.saveOrUpdate(magazineItemInfo);
            // isOk is checked on every pass, so a failure inside downloadImage or
            // getArticleDataFromNet stops the loop at the next check.
            for (int i = 0; i < list.size() && isOk; i++) {
                List<MagazineArticleListImageInfo> article_image_list = list.get(i).getArticle_image_list();

                if(article_image_list != null)
                {
                    for (int j = 0; j < article_image_list.size() && isOk; j++) {
                        MagazineArticleListImageInfo magazineArticleListImageInfo = article_image_list.get(j);
                        // The article id goes into the image's file path and its database row.
                        magazineArticleListImageInfo.setMagazine_article_id(list.get(i).getMagazine_article_id());

                        // j becomes the file name, so an article's images are saved as 0.jpg,
                        // 1.jpg and so on.
                        downloadImage(magazineArticleListImageInfo, j);
                    }
                }

                // Runs after the article's images and also for articles with no image list.
                getArticleDataFromNet(list.get(i));
            }

            // A failed image or article body, or a stop, has already deleted the item and told
            // download_error: nothing more is saved and no success is sent.
            if (!isOk) {
                return;
            }
            // The article list is written only after every image and body has been handled without
            // a failure.
            mDbUtils.saveOrUpdateAll(list);

            sendBroadcast(new Intent("download_ok").putExtra("itemId", magazineItemInfo.getItem_id()));

            try {
                // Setting -1 moves the item out of the load_state = 0 rows that onDownloadFailure
                // deletes; update writes only that column.
                magazineItemInfo.setLoad_state(-1);
                mDbUtils.update(magazineItemInfo, "load_state");
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * 获取期刊文章数据
     * @param magazineArticleListInfo
     */

    private void getArticleDataFromNet(final MagazineArticleListInfo magazineArticleListInfo){

        RequestParams params = new RequestParams();

        params.add("act", "magazine.item.article.info.get");
        // The request parameter is the JSON form of the read parameters built for this article id.
        params.add("param", mGson.toJson(ParamsFactory.getMagazineArticlesReadParamInfo(magazineArticleListInfo.getMagazine_article_id())));

        // Passing this service as the context tags the request, so cancelRequest can cancel it.
        httpClient.post(MagazineDownloadService.this, "https://api.reader-service.example/open_api/rest2.php", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    // Expects {"result": {"magazine_article_info": ...}}; the inner string is
                    // parsed by Gson into a MagazineArticlesReadInfo row.
                    JSONObject result = new JSONObject(responseString);
                    String magazine_article_info = result.getJSONObject("result").getString("magazine_article_info");

                    MagazineArticlesReadInfo magazineArticlesReadInfo = mGson.fromJson(magazine_article_info, MagazineArticlesReadInfo.class);
                    mDbUtils.saveOrUpdate(magazineArticlesReadInfo);


                } catch (JsonSyntaxException e) {
                    // Parse and database errors are only logged: isOk stays true and the download
                    // goes on to the next article.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request for any article body ends the whole item download.
                onDownloadFailure();
                sendBroadcast(new Intent("download_error"));
            }
        });
    }

    /**
     * 图片下载
     * @param imageInfo
     */
    private void downloadImage(final MagazineArticleListImageInfo imageInfo, final int imageIndex) {

        // The image URL from the server is fetched whole into a byte array.
        httpClient.get(this, imageInfo.getArticle_image_path(), new BinaryHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                // imageIndex makes the file name unique within one article. For example, item 7,
                // article 42, third image gives .../image/magazine/7/42/2.jpg.
                String local_path = path + magazineItemInfo.getItem_id() + "/" + imageInfo.getMagazine_article_id() + "/" + imageIndex + ".jpg";

                //判断文件是否存在，存在就删除
                File file = new File(local_path);
                // An existing file from an earlier download is replaced.
                if (file.exists()) {
                    file.delete();
                }
                try {
                    // Creates the item and article folders on first use.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    //存
                    BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    outputStream.write(bytes);
                    outputStream.flush();
                    outputStream.close();

                    imageInfo.setArticle_image_path("file://"+local_path);
                    mDbUtils.saveOrUpdate(imageInfo);

                } catch (FileNotFoundException e) {
                    // A failed file write ends the download, just like a failed request.
                    onDownloadFailure();
                    sendBroadcast(new Intent("download_error"));
                } catch (IOException e) {
                    onDownloadFailure();
                    sendBroadcast(new Intent("download_error"));
                } catch (DbException e) {
                    // A database error is only logged and does not stop the download.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed image deletes the unfinished item and ends the loop in onHandleIntent.
                onDownloadFailure();
                sendBroadcast(new Intent("download_error"));
            }
        });
    }


    public void cancelRequest() {
        // The true argument lets running requests started with this context be interrupted; the
        // failure path then stops the loop.
        httpClient.cancelRequests(MagazineDownloadService.this, true);
        onDownloadFailure();
    }

    /**
     * Common end for a stop or a failure. Its delete covers every item row with load_state 0, not
     * only the current one.
     */
    public void onDownloadFailure(){
        isOk = false;
        try {
            mDbUtils.delete(MagazineItemInfo.class, WhereBuilder.b("load_state", "=", "0"));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
