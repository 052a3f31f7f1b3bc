/*
 * Declares the newspaper module's network operations and the action names they use. Each constant
 * is a dotted action string that NewspaperApiImpl puts in the "act" field of a POST. The "param"
 * field beside it is built by ParamsFactory from the method's ids and paging values. Every method
 * also takes a TextHttpResponseHandler, which the implementation passes straight to
 * HttpClient.post. The operations come in two families: newspaper and magazine articles, and the
 * "_dynamic" industry-news articles. Each family has its own favorites add, cancel and check
 * actions.
 */
package com.cyrano.fhfx.newspaper.api;

import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.commen.Api;

public interface NewspaperApi extends Api {
	
	/** 首页精选和最新公用*/
	public  static final String NEWSPAPER_LATEST_ALL_ARTICLE="newspaper.latest.all.article";
	/** 期刊文章详情*/
	public  static final String MAGAZINE_ITEM_ARTICLE_INFO_GET="magazine.item.article.info.get";
	/** 报纸详情*/
	public static final String NEWSPAPER_ARTICLE_INFO_GET="newspaper.article.info.get";
	/** 用户收藏文章*/
	public static final String MEMBER_USER_FAVOITES_ADD="member.user.favorites.add";
	/** 用户取消收藏文章*/
	public static final String MEMBER_USER_FAVOITES_CANCLE="member.user.favorites.cancle";
	/** 用户收藏监测*/
	public static final String MEMBER_USER_FAVORITES_CHECK="member.user.favorites.check";
	/** 用户评论*/
	public static final String MODULE_APP_COMMENT_ADD ="module.app.comment.add";
	/** 获取评论*/
	public static final String MODULE_APP_COMMENT_LIST="module.app.comment.list";
	/** 行业动态详情*/
	public static final String NEWSPAPER_NEWS_ARTICLE_INFO="newspaper.news.article.info";
	/**用户行业动态收藏*/
	public static final String NEWSPAPER_NEWS_ARTICLE_COLLECT_ADD="newspaper.news.article.collect.add";
	/**用户行业动态收藏取消*/
	public static final String NEWSPAPER_NEWS_ARTICLE_COLLECT_CANCLE="newspaper.news.article.collect.cancle";
	/** 用户行业动态收藏检测*/
	public static final String NEWSPAPER_NEWS_ARTICLE_COLLECT_CHECK="newspaper.news.article.collect.check";
	/** 用户点赞*/
	public static final String NEWSPAPER_SUPPORT="newspaper.support";
	/** 行业动态点赞*/
	public static final String DYNAMIC_SUPPORT="newspaper.article.support";
	/** 报纸评论*/
	public static final String NEWSPAPER_LOCALNEWS_COMMENT_ADD="newspaper.localnews.comment.add";
	/**报纸评论列表*/
	public static final String NEWSPAPER_LOCALNEWS_COMMENT_LIST="newspaper.localnews.comment.list";
	 
	/**
	 * requestCategory and type together choose the detail action. In the implementation, category
	 * 0 or type 6 is checked first and takes precedence over the other cases.
	 */
	void doGetArticleDataFromNet(int requestCategory, int type, String user_id, String article_id, TextHttpResponseHandler mHandler);
	
	/**
	 * page goes into the param together with user_id for the latest-articles list.
	 */
	void doLoadPickedListData(String user_id,int page,TextHttpResponseHandler mHandler);
	
	void dosetNewspaperComment(String content,String user_id,String article_id,TextHttpResponseHandler mHandler);
	
	/**
	 * Fetches the comment list for one article; the implementation always asks for pages of 10.
	 */
	void dogetArticleComment(String article_id,int pageNumber, TextHttpResponseHandler mCommentHandler);
	
	
	/**
	 * Favorites for newspaper and magazine articles: cancel, add and check each post one action
	 * for the given user and article.
	 */
	void doCancelCollection(String user_id ,String article_id, TextHttpResponseHandler mHandler);
	void doCollection(String user_id , String article_id, TextHttpResponseHandler mHandler);
	void doIssCollection(String user_id , String article_id, TextHttpResponseHandler mHandler);
	
	
	/**
	 * The user id is not a parameter here; the implementation reads it from PersonUtil at call
	 * time. The ids and the is_pdf and is_article flags are passed through as strings.
	 */
	void doNewsPaperArticleSupport(String magazine_article_id,String newspaper_page_id,String is_pdf,String is_article,TextHttpResponseHandler mHandler);
	
	void doDynamicSupport(String magazine_article_id,TextHttpResponseHandler mHandler);
	
	/**
	 * Industry-news counterparts of the favorites methods above, using the
	 * NEWSPAPER_NEWS_ARTICLE_COLLECT actions instead of the member favorites ones.
	 */
	void doCancelCollection_dynamic(String user_id, String article_id, TextHttpResponseHandler mHandler);
	void doCollection_dynamic(String user_id, String article_id, TextHttpResponseHandler mHandler);
	void doIssCollection_dynamic(String user_id, String article_id, TextHttpResponseHandler mHandler);
	/**
	 * Fetches the local-news comment list for article_id, 10 per page, rather than the article
	 * itself.
	 */
	void doGetArticleDataFromNet_dynamic(String article_id,int pageNumber, TextHttpResponseHandler mHandler);
	void dosetNewspaperComment_dynamic(String content, String user_id,String article_id, TextHttpResponseHandler mHandler);
}
