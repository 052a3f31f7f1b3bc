/*
 * Wraps the raw HTTP calls of the audiobook API singleton, parses each JSON reply and turns it
 * into a callback result. Each request method hands ListenApiImpl a TextHttpResponseHandler. On
 * success the handler reads result.status_info and treats status code 100 as success. It then
 * parses the list, plus page info where present, with Gson; any other status goes to onFailture
 * with the server's code and message. The chapter request first checks a local database for cached
 * chapters of the item and goes to the network only when none are found. A transport failure
 * reports the fixed network code and message from IListenAction.
 */
package com.cyrano.fhfx.listen.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.commen.PageInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenClassInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenAction implements IListenAction {
    private ListenApiImpl mListenApiImpl;
    /**
     * Opened on the database named listen_download only when a Context is given;
     * doGetListenChapterList reads cached chapters from it.
     */
    private DbUtils mDbUtils;
    /**
     * One parser shared by every response handler in this class.
     */
    private Gson mGson;

    public ListenAction(Context context) {
        mListenApiImpl = ListenApiImpl.getInstance();
        mGson = new GsonBuilder().disableHtmlEscaping().create();
        if (context != null) {
            mDbUtils = DbUtils.create(context, "listen_download");
        }
    }

    @Override
    public void doGetListenClassList(final Callback<List<ListenClassInfo>> callback) {
        mListenApiImpl.doGetListenClassList(new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // Any transport failure is reported with code 2000 and the no-network message; the
                // HTTP status and body are not passed on.
                callback.onFailture(NETWORK_CLOSE_CODE, NETWORK_ERROR_MESSAGE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Raw replies are logged only while the ListenApiImpl.DEBUG switch is on.
                if (ListenApiImpl.DEBUG) {
                    Log.i("听书分类返回数据", responseString);
                }
                try {
                    JSONObject json = new JSONObject(responseString);
                    // The status block is a nested object; getString yields its JSON text so Gson
                    // can bind it to StatusInfo.
                    StatusInfo statusInfo = mGson.fromJson(json.getJSONObject("result").getString
                            ("status_info"), StatusInfo.class);
                    // Status 100 is the server's success value; any other code is forwarded to
                    // onFailture together with the server's message.
                    if (statusInfo.getStatus_code() == 100) {
                        // The categories lie under result.class and are parsed through a
                        // TypeToken, because a generic List type cannot be given as a plain Class.
                        List<ListenClassInfo> list = mGson.fromJson(json.getJSONObject("result")
                                        .getString("class"),
                                new TypeToken<List<ListenClassInfo>>() {
                                }.getType());
                        callback.onSuccess(list);
                    } else {
                        callback.onFailture(statusInfo.getStatus_code(), statusInfo
                                .getStatus_message());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void doGetListenClassItemList(int classId, int num, final Callback<ActionResponse<ListenItemInfo>>
            callback) {
        // Asks for page num of the category with a fixed page size of 12.
        mListenApiImpl.doGetListemItemListByClass(classId, num, 12, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                callback.onFailture(NETWORK_CLOSE_CODE, NETWORK_ERROR_MESSAGE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (ListenApiImpl.DEBUG) {
                    Log.i("听书分类资源列表返回数据", responseString);
                }
                try {
                    JSONObject json = new JSONObject(responseString);
                    StatusInfo statusInfo = mGson.fromJson(json.getJSONObject("result").getString
                            ("status_info"), StatusInfo.class);
                    if (statusInfo.getStatus_code() == 100) {
                        // The response carries the server status, the audio_list entries and the
                        // page_info block, so a caller can request further pages.
                        ActionResponse<ListenItemInfo> response = new ActionResponse<ListenItemInfo>
                                (statusInfo.getStatus_code(), statusInfo.getStatus_message());
                        List<ListenItemInfo> list = mGson.fromJson(json.getJSONObject("result")
                                        .getString("audio_list"),
                                new TypeToken<List<ListenItemInfo>>() {
                                }.getType());
                        response.setList(list);
                        PageInfo pageInfo = mGson.fromJson(json.getJSONObject("result")
                                        .getString("page_info"),
                                PageInfo.class);
                        response.setPageInfo(pageInfo);
                        callback.onSuccess(response);
                    } else {
                        callback.onFailture(statusInfo.getStatus_code(), statusInfo
                                .getStatus_message());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void doGetListenChapterList(final int itemId, final String itemName, int num,
                                       final Callback<ActionResponse<ListenChapterInfo>>
            callback) {
        try {
            // Looks up stored chapters whose item_id column equals itemId; a non-empty result is
            // returned at once and no network request is made.
            List<ListenChapterInfo> list_db = mDbUtils.findAll(Selector.from
                    (ListenChapterInfo.class).where(WhereBuilder.b("item_id","=",itemId)));
            if (list_db != null && !list_db.isEmpty()) {
                if (ListenApiImpl.DEBUG) {
                    Log.i("听书章节列表缓存返回数据",list_db.toString());
                }
                // Cached results get code 200 and an empty PageInfo, while network results carry
                // the server's code 100, so a caller can tell the two sources apart by code.
                ActionResponse<ListenChapterInfo> response = new ActionResponse<ListenChapterInfo>();
                response.setPageInfo(new PageInfo());
                response.setList(list_db);
                response.setCode(200);
                callback.onSuccess(response);
                return;
            }else {
                // Nothing cached for this item, so page num of its chapters is requested from the
                // server, 10 per page.
                mListenApiImpl.doGetListenChapterList(itemId, num, 10, new TextHttpResponseHandler
                        () {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String
                            responseString, Throwable throwable) {
                        callback.onFailture(NETWORK_CLOSE_CODE, NETWORK_ERROR_MESSAGE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (ListenApiImpl.DEBUG) {
                            Log.i("听书章节列表返回数据", responseString);
                        }
                        try {
                            JSONObject json = new JSONObject(responseString);
                            StatusInfo statusInfo = mGson.fromJson(json.getJSONObject("result").getString
                                    ("status_info"), StatusInfo.class);
                            if (statusInfo.getStatus_code() == 100) {
                                // Unlike the other list requests, no page_info is read here, so
                                // this response gets no page info set.
                                ActionResponse<ListenChapterInfo> response = new ActionResponse<ListenChapterInfo>
                                        (statusInfo.getStatus_code(), statusInfo.getStatus_message());
                                List<ListenChapterInfo> list = mGson.fromJson(json.getJSONObject("result")
                                                .getString("audio_chapter_list"),
                                        new TypeToken<List<ListenChapterInfo>>() {
                                        }.getType());
                                // Each chapter is stamped with the itemId and itemName given to
                                // this call, not values taken from the reply.
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).setItem_id(itemId);
                                    list.get(i).setItem_name(itemName);
                                }
                                response.setList(list);
                                callback.onSuccess(response);
                            } else {
                                callback.onFailture(statusInfo.getStatus_code(), statusInfo
                                        .getStatus_message());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doGetHotListenList(int num, final Callback<ActionResponse<ListenItemInfo>> callback) {
        // Hot list request: page num with 3 entries per page.
        mListenApiImpl.doGetHotListenList(num, 3, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                // NETWORK_ERROR_CODE has the same value, 2000, as the NETWORK_CLOSE_CODE used by
                // the other requests, so callers see one code for both.
                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (ListenApiImpl.DEBUG) {
                    Log.i("热门听书列表返回数据", responseString);
                }
                try {
                    JSONObject json = new JSONObject(responseString);
                    StatusInfo statusInfo = mGson.fromJson(json.getJSONObject("result").getString
                            ("status_info"), StatusInfo.class);
                    if (statusInfo.getStatus_code() == 100) {
                        ActionResponse<ListenItemInfo> response = new ActionResponse<ListenItemInfo>
                                (statusInfo.getStatus_code(), statusInfo.getStatus_message());
                        // Entries sit one level deeper than in the other replies, under
                        // result.column_info.columndetail, while page_info stays directly under
                        // result.
                        List<ListenItemInfo> list = mGson.fromJson(json.getJSONObject("result")
                                        .getJSONObject("column_info").getString("columndetail"),
                                new TypeToken<List<ListenItemInfo>>() {
                                }.getType());
                        response.setList(list);
                        PageInfo pageInfo = mGson.fromJson(json.getJSONObject("result")
                                        .getString("page_info"),
                                PageInfo.class);
                        response.setPageInfo(pageInfo);
                        callback.onSuccess(response);
                    } else {
                        callback.onFailture(statusInfo.getStatus_code(), statusInfo
                                .getStatus_message());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
