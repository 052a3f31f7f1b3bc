/*
 * Declares the remote method names sent as the act parameter and the four request calls, each
 * taking paging arguments where needed and a TextHttpResponseHandler that receives the raw reply
 * text.
 */
package com.cyrano.fhfx.listen.api;

import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.commen.Api;

public interface ListenApi extends Api{
    /**
     * Each constant is a method name the endpoint dispatches on; ListenApiImpl posts it as act.
     */
    public static final String LISTEN_CLASS_API = "audio.class.get";
    public static final String LISTEN_ITEM_API = "audio.class.items.get";
    public static final String LISTEN_CHAPTER_API = "audio.item.chapter.list";
    public static final String HOT_LISTEN_API = "module.app.push.list";
    public void doGetListenClassList(TextHttpResponseHandler responseHandler);
    public void doGetListemItemListByClass(int classId, int pageNum, int pageLimit,
                                           TextHttpResponseHandler responseHandler);
    public void doGetListenChapterList(int itemId, int pageNum, int pageLimit,
                                           TextHttpResponseHandler responseHandler);
    public void doGetHotListenList(int pageNum,int pageLimit,TextHttpResponseHandler responseHandler);
}
