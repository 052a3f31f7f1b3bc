/*
 * Sends each audiobook request as a form POST to a single REST endpoint, with act naming the
 * remote method and param holding the arguments built by ParamsFactory. Replies go unparsed to the
 * caller's handler. One eagerly created instance is shared through getInstance.
 */
package com.cyrano.fhfx.listen.api;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.utils.HttpClient;

public class ListenApiImpl implements ListenApi {
    /**
     * Public and mutable; ListenAction reads it to decide whether to log raw replies.
     */
    public static boolean DEBUG = true;
    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final ListenApiImpl mListenApiImpl = new ListenApiImpl();

    private ListenApiImpl() {
    }

    public synchronized static ListenApiImpl getInstance() {
        return mListenApiImpl;
    }

    @Override
    public void doGetListenClassList(TextHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("act", LISTEN_CLASS_API);
        params.add("param", ParamsFactory.getListenClassList());
        HttpClient.post("https://api.audiobook.example/open_api/rest2.php", params, responseHandler);
    }

    @Override
    public void doGetListemItemListByClass(int classId, int pageNum, int pageLimit, TextHttpResponseHandler
            responseHandler) {
        RequestParams params = new RequestParams();
        params.add("act", LISTEN_ITEM_API);
        // Paging values pass through unchanged; the page size comes from the caller, 12 in
        // ListenAction.
        params.add("param", ParamsFactory.getListenClassItemList(classId, pageNum, pageLimit));
        HttpClient.post("https://api.audiobook.example/open_api/rest2.php", params, responseHandler);
    }

    @Override
    public void doGetListenChapterList(int itemId, int pageNum, int pageLimit, TextHttpResponseHandler
            responseHandler) {
        RequestParams params = new RequestParams();
        params.add("act", LISTEN_CHAPTER_API);
        params.add("param", ParamsFactory.getListenChpaterList(itemId, pageNum, pageLimit));
        HttpClient.post("https://api.audiobook.example/open_api/rest2.php", params, responseHandler);
    }

    @Override
    public void doGetHotListenList(int pageNum, int pageLimit, TextHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("act", HOT_LISTEN_API);
        params.add("param",ParamsFactory.getHotListenList(pageNum,pageLimit));
        // Logs the endpoint with its parameters on every call, whatever the DEBUG setting.
        Log.i("参数","https://api.audiobook.example/open_api/rest2.php"+"?"+params.toString());
        HttpClient.post("https://api.audiobook.example/open_api/rest2.php",params,responseHandler);
    }
}
