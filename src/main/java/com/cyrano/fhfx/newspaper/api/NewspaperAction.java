/*
 * Implements the newspaper, magazine and dynamic-feed network actions. Each public method passes
 * its parameters to the matching do... method on the API object, along with a
 * TextHttpResponseHandler, and later parses the reply text in that handler. Every reply is read as
 * a JSON object whose "result" member holds "status_info", which Gson turns into StatusInfo.
 * Methods that extract data go on only when the code is 100 and route other codes to onFailture;
 * status-only methods forward the StatusInfo whatever its code. A JSONException becomes code 1000
 * with a fixed message, and an HTTP failure becomes the NETWORK_ERROR_CODE and
 * NETWORK_ERROR_MESSAGE pair.
 */
package com.cyrano.fhfx.newspaper.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.commen.PageInfo;
import com.cyrano.fhfx.info.ArticleCommentInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.newspaper.bean.FavoritesStatus;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperReadInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewspaperAction implements INewspaperAction {

    /**
     * One Gson instance serves every handler below. Nested JSON values are first pulled out as
     * text with getString and then handed to this instance to map onto bean classes.
     */
    private Gson mGson = new GsonBuilder().create();
    /**
     * Set once in the constructor. Every request method delegates its HTTP call to this object and
     * gets the reply only through the handler it passes in.
     */
    private NewspaperApiImpl impl;

    public NewspaperAction(Context context) {
        // Requests are issued through whatever object getIncetance returns, so all methods here
        // share its configuration.
        impl = NewspaperApiImpl.getIncetance();
    }

    /**
     * Fetches one page of picked articles for a user. On code 100 it delivers the list and the
     * page info together in one ActionResponse. No list is delivered for any other code.
     */
    @Override
    public void loadPickedListData(final String userId, final int pageNo,
            final Callback<ActionResponse<NewspaperNewestListInfo>> callback) {
        // The anonymous handler captures the final callback. The result reaches the caller only
        // through these overrides, after the request completes, never as a return value.
        impl.doLoadPickedListData(userId, pageNo, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseString) {
                try {
                    System.out.println("loadPickedListData" + responseString);
                    // If the text is not a JSON object, the constructor throws JSONException and
                    // the catch below reports code 1000.
                    JSONObject object = new JSONObject(responseString);
                    // getString returns the nested status object as JSON text, which Gson parses
                    // into StatusInfo. A missing "result" or "status_info" key throws
                    // JSONException.
                    StatusInfo info = mGson.fromJson(
                            object.getJSONObject("result").getString("status_info"),
                            StatusInfo.class);
                    // Code 100 is the only success code here. Unlike the comment methods, 204 is
                    // not special-cased, so an empty result reaches onFailture.
                    if (info.getStatus_code() == 100) {
                        // The response carries the server's code and message. The list and page
                        // info are attached after parsing.
                        ActionResponse<NewspaperNewestListInfo> actionResponse = new ActionResponse<NewspaperNewestListInfo>(
                                info.getStatus_code(), info.getStatus_message());
                        // The TypeToken keeps the generic element type, so Gson builds
                        // NewspaperNewestListInfo objects rather than untyped maps.
                        List<NewspaperNewestListInfo  > list = mGson
                                .fromJson(
                                        object.getJSONObject("result").getString("magazine_article_list"),
                                        new TypeToken<ArrayList<NewspaperNewestListInfo>>() {
                                        }.getType());
                        // Page info comes from the same "result" object as the list. Both keys
                        // must be present on code 100, or JSONException ends the parse.
                        PageInfo pageInfo = mGson.fromJson(object.getJSONObject("result").getString("page_info"),
                                PageInfo.class);

                        actionResponse.setList(list);
                        actionResponse.setPageInfo(pageInfo);
                        // onSuccess is reached only after the list and the page info have both
                        // been set.
                        callback.onSuccess(actionResponse);
                    }
                    else {
                        // The server's own code and message are forwarded unchanged. For example,
                        // code 300 reaches the caller as onFailture(300, message).
                        callback.onFailture(info.getStatus_code(), info.getStatus_message());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code 1000 marks a reply that arrived but could not be parsed, which keeps it
                    // apart from the network failure code used in onFailure.
                    callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {

                // The HTTP status, body and throwable are dropped, so every transport failure
                // looks the same to the caller.
                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }
        });

    }

    /**
     * Loads one page of comments for a magazine article. It tells apart three outcomes: a filled
     * page (100), an empty but valid result (204) and an error.
     */
    @Override
    public void getArticleComment(String magazine_article_id, int pageNo,
            final Callback<ActionResponse<ArticleCommentInfo>> callback) {
        impl.dogetArticleComment(magazine_article_id, pageNo, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseString) {
                System.out.println("获取报纸期刊评论" + responseString);
                try {
                    JSONObject object = new JSONObject(responseString);
                    StatusInfo info = mGson
                            .fromJson(object.getJSONObject("result").getString("status_info"),
                                    StatusInfo.class);
                    // The ActionResponse is built before the code is checked, so the 100 and 204
                    // branches below both reuse it.
                    ActionResponse<ArticleCommentInfo> actionResponse = new ActionResponse<ArticleCommentInfo>(
                            info.getStatus_code(), info.getStatus_message());

                    // Comment list and page info are parsed only on 100. The "comment_list" and
                    // "page_info" keys are not required for the other codes.
                    if (info.getStatus_code() == 100) {
                        List<ArticleCommentInfo> list = mGson.fromJson(
                                        object.getJSONObject("result").getString("comment_list"),
                                        new TypeToken<ArrayList<ArticleCommentInfo>>() {
                                        }.getType());
                        PageInfo pageInfo = mGson.fromJson(object.getJSONObject("result").getString("page_info"),
                                PageInfo.class);

                        actionResponse.setList(list);
                        // The message carries "100" here and "204" in the empty branch, so the two
                        // onSuccess outcomes differ by message.
                        actionResponse.setMessage("100");
                        actionResponse.setPageInfo(pageInfo);
                        callback.onSuccess(actionResponse);
                    }
                    else if (info.getStatus_code() == 204) {
                        // Code 204 still counts as success, with no list or page info set. Callers
                        // see it as an empty page, not an error.
                        actionResponse.setMessage("204");
                        callback.onSuccess(actionResponse);
                    }
                    else {
                        // Any code other than 100 or 204 is reported through onFailture with the
                        // server's code and message.
                        callback.onFailture(info.getStatus_code(), info.getStatus_message());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {

                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Posts a comment on a magazine article and hands back the parsed status for the caller to
     * judge. Non-100 codes also arrive through onSuccess.
     */
    @Override
    public void setNewspaperComment(String content, String user_id, String magazine_article_id,
            final Callback<StatusInfo> callback) {
        impl.dosetNewspaperComment(content, user_id, magazine_article_id,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        System.out.println("查看报纸期刊评论后返回值"+responseString);
                        try {
                            JSONObject object = new JSONObject(responseString);
                            StatusInfo info = mGson.fromJson(
                                    object.getJSONObject("result").getString("status_info"),
                                    StatusInfo.class);
                            System.out.println("comment"+info.getStatus_code());
                            // No code check happens here. The caller must read info's status code
                            // to know whether the comment was accepted.
                            callback.onSuccess(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
                    }
                });
    }

    /**
     * Loads article detail. get_type and article_type together decide which "result" key holds the
     * article body.
     */
    @Override
    public void getArticleDataFromNet(int get_type, int article_type, String user_id,
            String magazine_article_id, final Callback<NewspaperReadInfo> callback) {


        // get_type is read inside the anonymous handler after the request finishes, so it must not
        // be reassigned in this method.
        impl.doGetArticleDataFromNet(get_type, article_type, user_id,
                magazine_article_id, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        System.out.println("最终详情返回which=" + get_type + "详情" + responseString);
                        try {
                            JSONObject object = new JSONObject(responseString);

                            StatusInfo info = mGson
                                    .fromJson(object.getJSONObject("result").getString("status_info"),
                                            StatusInfo.class);
                            // A non-100 code skips the key selection entirely and goes to
                            // onFailture.
                            if (info.getStatus_code() == 100) {
                                // The key holding the article depends on the request and article type
                                NewspaperReadInfo newspaperReadInfo = null;
                                // Tests are checked in order, so the first match wins. For
                                // example, get_type 3 with article_type 6 matches here through
                                // article_type, even though get_type 3 also appears below.
                                if (get_type == 0 || article_type == 6) {
                                    newspaperReadInfo = mGson.fromJson(
                                            new JSONObject(responseString)
                                                    .getJSONObject("result")
                                                    .getString("newspaper_article_info"),
                                            NewspaperReadInfo.class);
                                }
                                else if (get_type == 2 || (get_type == 3 && article_type > 10)) {
                                    // Reached only when the first test failed. For example,
                                    // get_type 3 with article_type 12 lands here, while get_type 3
                                    // with article_type 10 does not, because the test is strictly
                                    // greater than 10.
                                    newspaperReadInfo = mGson
                                            .fromJson(new JSONObject(responseString)
                                                            .getJSONObject("result")
                                                            .getString("newspaper_news_article_info"),
                                                    NewspaperReadInfo.class);
                                }
                                else if (get_type == 1 || article_type == 2) {
                                    // For example, get_type 3 with article_type 2 falls through
                                    // the two earlier tests and reads "magazine_article_info".
                                    newspaperReadInfo = mGson
                                            .fromJson(new JSONObject(responseString)
                                                            .getJSONObject("result")
                                                            .getString("magazine_article_info"),
                                                    NewspaperReadInfo.class);
                                }
                                else if (get_type == 10) {
                                    // get_type 10 reads the same key as the first branch. It only
                                    // matters when article_type is not 6 or 2, since those cases
                                    // match earlier.
                                    newspaperReadInfo = mGson
                                            .fromJson(new JSONObject(responseString)
                                                            .getJSONObject("result")
                                                            .getString("newspaper_article_info"),
                                                    NewspaperReadInfo.class);
                                }
                                // When no branch matches, for example get_type 3 with article_type
                                // 5, newspaperReadInfo is still null, and null is what onSuccess
                                // receives.
                                callback.onSuccess(newspaperReadInfo);
                            }
                            else {
                                // Reached whenever the status code is not 100, whatever get_type
                                // and article_type are.
                                callback.onFailture(info.getStatus_code(), info.getStatus_message());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                            System.out.println("zoubuzou4");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {

                        System.out.println("zoubuzou5");
                        callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
                    }
                });
    }

    /**
     * Sends a support (like) for an article or page and returns the updated support count as a
     * string. page_id, is_pdf and is_article are passed through unchanged.
     */
    @Override
    public void newsPaperArticleSupport(String magazine_article_id, final String page_id,
            final String is_pdf, final String is_article,
            final Callback<String> callback) {


        // magazine_article_id is used only to build the request. Only the final parameters are
        // needed inside the handler.
        impl.doNewsPaperArticleSupport(magazine_article_id, page_id, is_pdf, is_article,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        try {
                            System.out.println("赵明收藏点赞经历2");
                            JSONObject object = new JSONObject(responseString);

                            StatusInfo info = mGson
                                    .fromJson(object.getJSONObject("result").getString("status_info"),
                                            StatusInfo.class);
                            if (info.getStatus_code() == 100) {
                                // The count is read straight from "support_resource_info" with
                                // org.json, without Gson, and is returned as text even if the
                                // server sends a number.
                                String art_support_count = object.getJSONObject("result")
                                        .getJSONObject("support_resource_info")
                                        .getString("art_support_count");
                                // The caller gets only the count string, so it must parse it
                                // itself if it needs a number.
                                callback.onSuccess(art_support_count);
                            }
                            else {
                                callback.onFailture(info.getStatus_code(), info.getStatus_message());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
                    }
                });
    }

    /**
     * Sends a support for a dynamic entry and returns the server's "support_status" string on code
     * 100.
     */
    @Override
    public void dynamicArticleSupport(String dynamic_id, String user_id,
            final Callback<String> callback) {
        // Only dynamic_id reaches the request; user_id is not passed to doDynamicSupport.
        impl.doDynamicSupport(dynamic_id, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseString) {
                System.out.println("赵明动态点赞" + responseString);
                try {
                    JSONObject object = new JSONObject(responseString);
                    StatusInfo info = mGson.fromJson(
                            object.getJSONObject("result").getString("status_info"),
                            StatusInfo.class);

                    if (info.getStatus_code() == 100) {

                        // A missing "support_info" object or "support_status" key throws
                        // JSONException and ends up as code 1000.
                        String support_status = object.getJSONObject("result")
                                .getJSONObject("support_info").getString("support_status");

                        callback.onSuccess(support_status);
                    }
                    else {
                        callback.onFailture(info.getStatus_code(), info.getStatus_message());
                    }
                } catch (JSONException e) {
                    // This catch reports code 1000 without printing the stack trace, unlike the
                    // other handlers.
                    callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }
        });
    }


    /**
     * Asks whether a magazine article is in the user's favorites and returns the parsed
     * FavoritesStatus on code 100.
     */
    @Override
    public void isCollection(String user_id, String magazine_article_id,
            final Callback<FavoritesStatus> callback) {
        impl.doIssCollection(user_id, magazine_article_id, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseString) {

                try {
                    JSONObject object = new JSONObject(responseString);
                    StatusInfo info = mGson
                            .fromJson(object.getJSONObject("result").getString("status_info"),
                                    StatusInfo.class);
                    if (info.getStatus_code() == 100) {
                        // A TypeToken is used here even though FavoritesStatus has no type
                        // parameter, so FavoritesStatus.class would give the same result.
                        FavoritesStatus status = mGson.fromJson(
                                object.getJSONObject("result").getString("article_favorites_info"),
                                new TypeToken<FavoritesStatus>() {
                                }.getType());
                        callback.onSuccess(status);
                    }
                    else {
                        callback.onFailture(info.getStatus_code(), info.getStatus_message());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Asks whether a dynamic entry is collected. The "user_collect_info" value is returned as raw
     * text and is not mapped to a bean.
     */
    @Override
    public void isCollection_Dynamic(String user_id, String dynamic_id,
            final Callback<String> callback) {
        System.out.println("赵明shit1");
        impl.doIssCollection_dynamic(user_id, dynamic_id, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseString) {
                try {
                    System.out.println("赵明shit2" + responseString);
                    JSONObject object = new JSONObject(responseString);
                    StatusInfo info = mGson
                            .fromJson(object.getJSONObject("result").getString("status_info"),
                                    StatusInfo.class);
                    if (info.getStatus_code() == 100) {
                        // getString returns nested objects as their JSON text, so callers must
                        // parse this string themselves if the value is an object.
                        String status = (object.getJSONObject("result")
                                .getString("user_collect_info"));
                        System.out.println("赵明shit2." + status);
                        callback.onSuccess(status);
                    }
                    else {
                        callback.onFailture(info.getStatus_code(), info.getStatus_message());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String responseString, Throwable throwable) {
                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }
        });
    }


    /**
     * Removes a magazine article from favorites and returns the StatusInfo, whatever its code.
     */
    @Override
    public void cancleCollection(String user_id, String magazine_article_id,
            final Callback<StatusInfo> callback) {
        impl.doCancelCollection(user_id, magazine_article_id, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("取消收藏", responseString);
                try {
                    JSONObject object = new JSONObject(responseString);
                    StatusInfo info = mGson
                            .fromJson(object.getJSONObject("result").getString("status_info"),
                                    StatusInfo.class);
                    // Every parsed status goes to onSuccess, so a non-100 code here still means
                    // the removal did not happen. The caller must check it.
                    callback.onSuccess(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Adds a magazine article to favorites. Its reply handling matches cancleCollection, but the
     * request goes through doCollection.
     */
    @Override
    public void collection(String user_id, String magazine_article_id, final Callback<StatusInfo> callback) {
        impl.doCollection(user_id, magazine_article_id, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    StatusInfo info = mGson
                            .fromJson(object.getJSONObject("result").getString("status_info"),
                                    StatusInfo.class);
                    // Any parsed status, including non-100 codes, reaches onSuccess. Only
                    // transport and parse errors go to onFailture.
                    callback.onSuccess(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Removes a dynamic entry from the user's collection. It returns the StatusInfo through
     * onSuccess for any parsed code.
     */
    @Override
    public void cancleCollection_dynamic(String user_id, String dynamic_id,
            final Callback<StatusInfo> callback) {
        System.out.println("赵明shit1");
        impl.doCancelCollection_dynamic(user_id, dynamic_id, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    System.out.println("赵明shit2" + responseString);
                    JSONObject object = new JSONObject(responseString);
                    StatusInfo info = mGson
                            .fromJson(object.getJSONObject("result").getString("status_info"),
                                    StatusInfo.class);
                    // The caller judges success by the status code inside info, not by which
                    // callback method fires.
                    callback.onSuccess(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                    System.out.println("赵明shit3");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                System.out.println("赵明shit4");
                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Adds a dynamic entry to the user's collection. It uses the same status-only reply handling
     * as the other collection calls.
     */
    @Override
    public void collection_Dynamic(String user_id, String dynamic_id,
            final Callback<StatusInfo> callback) {
        System.out.println("赵明shit1");
        impl.doCollection_dynamic(user_id, dynamic_id, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("赵明shit2行业动态收藏添加返回" + responseString);

                try {
                    JSONObject object = new JSONObject(responseString);
                    StatusInfo info = mGson
                            .fromJson(object.getJSONObject("result").getString("status_info"),
                                    StatusInfo.class);
                    // Here too, the StatusInfo is forwarded with no code check, so the callers
                    // decide what each code means.
                    callback.onSuccess(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                System.out.println("赵明shit3");
                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Loads one page of comments for a dynamic entry. It follows the same 100, 204 and error split
     * as getArticleComment, with the same keys.
     */
    public void GetArticleDataFromNet_dynamic(final String dynamic_id, int pageNo,
            final Callback<ActionResponse<ArticleCommentInfo>> callback) {
        impl.doGetArticleDataFromNet_dynamic(dynamic_id, pageNo, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("获取行业动态评论" + responseString);
                JSONObject object = null;
                try {
                    object = new JSONObject(responseString);
                    StatusInfo info = mGson
                            .fromJson(object.getJSONObject("result").getString("status_info"),
                                    StatusInfo.class);
                    ActionResponse<ArticleCommentInfo> actionResponse = new ActionResponse<ArticleCommentInfo>(
                            info.getStatus_code(), info.getStatus_message());
                    // On 100 both "comment_list" and "page_info" must exist. For example, a 100
                    // reply without "page_info" throws JSONException and becomes code 1000 after
                    // the list was already parsed.
                    if (info.getStatus_code() == 100) {
                        List<ArticleCommentInfo> list = mGson.fromJson(
                                        object.getJSONObject("result").getString("comment_list"),
                                        new TypeToken<ArrayList<ArticleCommentInfo>>() {
                                        }.getType());
                        PageInfo pageInfo = mGson.fromJson(object.getJSONObject("result").getString("page_info"),
                                PageInfo.class);

                        actionResponse.setList(list);
                        actionResponse.setMessage("100");
                        actionResponse.setPageInfo(pageInfo);
                        callback.onSuccess(actionResponse);
                    }
                    else if (info.getStatus_code() == 204) {
                        // An empty result (204) reaches onSuccess with message "204" and no list,
                        // like the magazine comment case.
                        actionResponse.setMessage("204");
                        callback.onSuccess(actionResponse);
                    }
                    else {
                        callback.onFailture(info.getStatus_code(), info.getStatus_message());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable) {
                callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Posts a comment on a dynamic entry and returns the parsed StatusInfo for the caller to
     * check.
     */
    public void setNewspaperComment_dynamic(String content, String user_id, String dynamic_id,
            final Callback<StatusInfo> callback) {
        impl.dosetNewspaperComment_dynamic(content, user_id, dynamic_id,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        System.out.println("上传行业动态评论返回后的返回值" + responseString);
                        try {
                            JSONObject object = new JSONObject(responseString);
                            StatusInfo info = mGson.fromJson(
                                    object.getJSONObject("result").getString("status_info"),
                                    StatusInfo.class);
                            // The status is forwarded whatever its code, as setNewspaperComment
                            // does for magazine articles.
                            callback.onSuccess(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailture(1000, "\u6570\u636e\u5f02\u5e38");
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        callback.onFailture(NETWORK_ERROR_CODE, NETWORK_ERROR_MESSAGE);
                    }
                });
    }
}
