/*
 * Declares the newspaper operations the screens call: loading the picked list and article content,
 * liking, commenting, and reading or changing favourite state for both articles and dynamic posts.
 * Each method takes ids plus a Callback typed to its result, so outcomes arrive through the
 * callback rather than as return values.
 */
package com.cyrano.fhfx.newspaper.api;

import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.info.ArticleCommentInfo;
import com.cyrano.fhfx.info.StatusInfo;
import com.cyrano.fhfx.newspaper.bean.FavoritesStatus;
import com.cyrano.fhfx.newspaper.bean.NewspaperNewestListInfo;
import com.cyrano.fhfx.newspaper.bean.NewspaperReadInfo;

/**
 * Article ids are passed as strings here, apart from int paging and type arguments.
 */
public interface INewspaperAction {
	// 加载挑读列表
	void loadPickedListData(String userId, int pageNo,
			Callback<ActionResponse<NewspaperNewestListInfo>> callback);

	// 从网络读取文章内容
	void getArticleDataFromNet(int get_type, int article_type,
			String user_id, String magazine_article_id, Callback<NewspaperReadInfo> callback);

	// 文章点赞
	void newsPaperArticleSupport(String magazine_article_id, String page_id,
			String is_pdf, String is_article, Callback<String> callback);

	// 文章动态点赞
	void dynamicArticleSupport(String dynamic_id, String user_id,
			Callback<String> callback);

	// 获取文章评论列表
	void getArticleComment(String magazine_article_id, int pageNo,
			Callback<ActionResponse<ArticleCommentInfo>> callback);

	// 评论文章
	void setNewspaperComment(String content, String user_id,
			String magazine_article_id, Callback<StatusInfo> callback);

	/**
	 * Message and code to report when no network connection is available.
	 */
	public static final String NETWORK_ERROR_MESSAGE = "没有网络连接，请稍后再试";
	public static final int NETWORK_ERROR_CODE = 2000;

	/**
	 * Both network constants use code 2000, so only the message tells a missing connection from a
	 * disabled one.
	 */
	public static final String NETWORK_CLOSE_MESSAGE = "为未启用网络连接，请启用网络连接";
	public static final int NETWORK_CLOSE_CODE = 2000;

	// 判断文章收藏状态
	void isCollection(String user_id, String magazine_article_id,
			Callback<FavoritesStatus> callback);

	// 判断文章动态收藏状态
	void isCollection_Dynamic(String user_id, String dynamic_id,
			Callback<String> callback);

	// 文章收藏
	void collection(String user_id, String magazine_article_id,
			Callback<StatusInfo> callback);

	// 取消文章收藏
	void cancleCollection(String user_id, String magazine_article_id,
			Callback<StatusInfo> callback);

	// 文章动态收藏
	void collection_Dynamic(String user_id, String dynamic_id,
			Callback<StatusInfo> callback);

	// 取消文章动态收藏
	void cancleCollection_dynamic(String user_id, String dynamic_id,
			Callback<StatusInfo> callback);
}
