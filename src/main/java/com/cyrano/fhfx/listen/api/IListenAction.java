package com.cyrano.fhfx.listen.api;

import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.listen.info.ListenChapterInfo;
import com.cyrano.fhfx.listen.info.ListenClassInfo;
import com.cyrano.fhfx.listen.info.ListenItemInfo;

import java.util.List;

/**
 * Both codes share the value 2000, so a callback cannot tell a disabled network from a failed
 * request by code alone.
 */
public interface IListenAction {
    public final static int NETWORK_CLOSE_CODE = 2000;
    public final static int NETWORK_ERROR_CODE = 2000;
    /**
     * Message text is shown to the user as is; every failure path in ListenAction sends
     * NETWORK_ERROR_MESSAGE, not this one.
     */
    public final static String NETWORK_CLOSE_MESSAGE = "为未启用网络连接，请启用网络连接";
    public final static String NETWORK_ERROR_MESSAGE = "没有网络连接，请稍后再试";
    /**
     * 获取听书目录
     *
     * @param callback
     */
    public void doGetListenClassList(Callback<List<ListenClassInfo>> callback);

    /**
     * 获取听书列表根据分类
     *
     * @param classId  分类Id
     * @param num      请求页
     * @param callback
     */
    public void doGetListenClassItemList(int classId, int num,
                                         Callback<ActionResponse<ListenItemInfo>> callback);

    /**
     * 获取听书章节列表根据ItemId
     *
     * @param itemId   听书Id
     * @param itemName 听书名称
     * @param num      请求页
     * @param callback
     */
    public void doGetListenChapterList(int itemId, String itemName, int num,
                                       Callback<ActionResponse<ListenChapterInfo>> callback);

    /**
     * 获取热门阅听列表
     *
     * @param num
     * @param callback
     */
    public void doGetHotListenList(int num, Callback<ActionResponse<ListenItemInfo>> callback);
}
