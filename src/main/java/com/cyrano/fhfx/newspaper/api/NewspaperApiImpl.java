/*
 * Turns each newspaper network call into one POST to a single REST endpoint, through a shared
 * instance. Each method creates a fresh RequestParams and sets "act" to one of the NewspaperApi
 * action strings. It sets "param" to a value built by ParamsFactory from the arguments, then hands
 * both, with the caller's handler, to HttpClient.post. No state is kept between calls, so the
 * methods can be called in any order. Only doGetArticleDataFromNet chooses its action at run time,
 * from requestCategory and type.
 */
package com.cyrano.fhfx.newspaper.api;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.utils.HttpClient;
import com.cyrano.fhfx.utils.PersonUtil;

public class NewspaperApiImpl  implements NewspaperApi{

	/**
	 * Shared instance returned by getIncetance. The class has no instance fields, so sharing it
	 * carries no state between requests. The implicit public constructor still allows other
	 * instances to be made.
	 */
	public static final NewspaperApiImpl newsapi=new NewspaperApiImpl();
	
	public static NewspaperApiImpl getIncetance() {
		return newsapi;
	}
	/**
	 *  详情页详细数据获取等
	 */
	@Override
	public void  doGetArticleDataFromNet(int requestCategory,int type, String user_id, String article_id,TextHttpResponseHandler mHandler) {
		// The act chain and the param chain below must agree. The newspaper and news actions take
		// getNewsDetailsParamApi(user_id, article_id), while the magazine action takes only
		// article_id through getMagazineArticlesReadParamInfoApi.
		RequestParams  params=new RequestParams();
		// Checked first, so it wins over the later cases: requestCategory 2 with type 6 still gets
		// the newspaper action. Category 3 with type 11 skips this test and matches the news
		// branch. Category 3 with type 5 matches nothing and falls through to the magazine action.
		if(requestCategory==0||type==6){
			params.put("act", NEWSPAPER_ARTICLE_INFO_GET);
		}else if(requestCategory==2||(requestCategory==3&&type>10))
		{
			params.put("act", NEWSPAPER_NEWS_ARTICLE_INFO);
		}
		else if(requestCategory==10)
		{
			// Category 10 sends the same newspaper action as category 0.
			params.put("act", NEWSPAPER_ARTICLE_INFO_GET);
		}
		else {
			params.put("act", MAGAZINE_ITEM_ARTICLE_INFO_GET);
		}
		// True exactly when one of the three non-magazine act branches above was taken, so those
		// cases get the user-aware detail param. A new act case must be added here too, or it will
		// be paired with the magazine param.
		if(requestCategory==0||requestCategory==2||type==6||(requestCategory==3&&type>10)||(requestCategory==10))
		{
			if(requestCategory==0||type==6)
			{
				// The println calls only log a URL-shaped string and call ParamsFactory again to
				// build it; they do not change the request.
				System.out.println("最终页详情报纸接口"+requestCategory+">"+type+("https://api.reader.example/open_api/rest2.php?act="+NEWSPAPER_ARTICLE_INFO_GET+"&param="+ParamsFactory.getNewsDetailsParamApi(user_id, article_id)));
			}
			else if(requestCategory==2||(requestCategory==3&&type>10))
			{
				System.out.println("最终页详情行业动态接口https://api.reader.example/open_api/rest2.php?act="+NEWSPAPER_NEWS_ARTICLE_INFO+"&param="+ParamsFactory.getNewsDetailsParamApi(user_id, article_id));
				
			}
			else if(requestCategory==10)
			{
				System.out.println("最终页详情报纸接口"+requestCategory+">"+type+("https://api.reader.example/open_api/rest2.php?act="+NEWSPAPER_ARTICLE_INFO_GET+"&param="+ParamsFactory.getNewsDetailsParamApi(user_id, article_id)));
			}
			params.put("param",ParamsFactory.getNewsDetailsParamApi(user_id, article_id));
		}
		else
		{
			// Magazine path: user_id is not used in the param.
			System.out.println("最终页详情期刊接口"+requestCategory+("https://api.reader.example/open_api/rest2.php?act="+MAGAZINE_ITEM_ARTICLE_INFO_GET+"&param="+ParamsFactory.getMagazineArticlesReadParamInfoApi(article_id)));
			params.put("param",ParamsFactory.getMagazineArticlesReadParamInfoApi(article_id));
		}
		// Every method in this class posts to this same endpoint; only act and param differ.
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}

	/**
	 * 获取全部最新文章列表
	 */
	@Override
	public void doLoadPickedListData(String user_id, int pageNumber,TextHttpResponseHandler mHandler) {
		RequestParams  params=new RequestParams();
		params.put("act", NEWSPAPER_LATEST_ALL_ARTICLE);
		// pageNumber and user_id both go into the param through getHybListInfo.
		params.put("param", ParamsFactory.getHybListInfo(user_id, pageNumber));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}
	
	
	/**
	 *  全部文章获取评论列表接口.
	 */
	@Override
	public void dogetArticleComment(String article_id,int pageNumber, TextHttpResponseHandler mCommentHandler) {
		RequestParams  params=new RequestParams();
		params.put("act", MODULE_APP_COMMENT_LIST);
		// Page size is fixed at "10", passed as a string. The _dynamic comment list uses the same
		// builder and size.
		params.put("param",ParamsFactory.getArticleCommentApi(article_id,pageNumber,"10"));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mCommentHandler);
	}
	
	/**
	 * 评论接口
	 */
	@Override
	public void dosetNewspaperComment(String content, String user_id,String article_id, TextHttpResponseHandler mHandler) {
		RequestParams  params=new RequestParams();
		params.put("act", MODULE_APP_COMMENT_ADD);
		// The factory takes the arguments in a different order: user_id, article_id, then content.
		// dosetNewspaperComment_dynamic builds the same param and differs only in its act.
		params.put("param",ParamsFactory.getWriteInCommentApi(user_id,article_id,content));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}

	/**
	 * Favorites add for newspaper and magazine articles. doCancelCollection and doIssCollection
	 * follow the same pattern, each with its own action and factory method.
	 */
	@Override
	public void doCollection(String user_id, String article_id, TextHttpResponseHandler mHandler) {
		RequestParams  params= new RequestParams();
		params.put("act", MEMBER_USER_FAVOITES_ADD);
		params.put("param",ParamsFactory.getMagazineCollection(user_id, article_id));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}

	@Override
	public void doCancelCollection(String user_id, String article_id, TextHttpResponseHandler mHandler) {
		RequestParams  params= new RequestParams();
		params.put("act", MEMBER_USER_FAVOITES_CANCLE);
		params.put("param",ParamsFactory.getMagazinecancleCollection(user_id, article_id));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}

	@Override
	public void doIssCollection(String user_id, String article_id, TextHttpResponseHandler mHandler) {
		RequestParams  params= new RequestParams();
		params.put("act", MEMBER_USER_FAVORITES_CHECK);
		params.put("param",ParamsFactory.getArticleCollectsCheck(user_id, article_id));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}
	/** 用户点赞*/
	@Override
	public void doNewsPaperArticleSupport(String magazine_article_id,String newspaper_page_id,String is_pdf, String is_article, TextHttpResponseHandler mHandler) {
		RequestParams  params= new RequestParams();
		params.put("act", NEWSPAPER_SUPPORT);
		// The user id comes from PersonUtil at call time, not from a parameter, so it is whoever
		// is current when the call is made.
		params.put("param",ParamsFactory.newspaper_supportapi(magazine_article_id, newspaper_page_id, is_pdf, is_article, PersonUtil.getCurrentUserId()));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}
	/**
	 * Industry-news favorites have the same shape as the member favorites methods, but use the
	 * collect actions and the _dynamic factory methods.
	 */
	@Override
	public void doCancelCollection_dynamic(String user_id, String article_id,TextHttpResponseHandler mHandler) {
		RequestParams  params= new RequestParams();
		params.put("act", NEWSPAPER_NEWS_ARTICLE_COLLECT_CANCLE);
		params.put("param",ParamsFactory.getMagazinecancleCollection_dynamic(user_id, article_id));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}
	@Override
	public void doCollection_dynamic(String user_id, String article_id,TextHttpResponseHandler mHandler) {
		RequestParams  params= new RequestParams();
		params.put("act", NEWSPAPER_NEWS_ARTICLE_COLLECT_ADD);
		params.put("param",ParamsFactory.getMagazineCollection_dynamic(user_id, article_id));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}
	@Override
	public void doIssCollection_dynamic(String user_id, String article_id,TextHttpResponseHandler mHandler) {
		RequestParams  params= new RequestParams();
		params.put("act", NEWSPAPER_NEWS_ARTICLE_COLLECT_CHECK);
		params.put("param",ParamsFactory.getArticleCollectsCheck_dynamic(user_id, article_id));
		System.out.println("小明shit行业动态检测接口"+("https://api.reader.example/open_api/rest2.php?"+"act="+NEWSPAPER_NEWS_ARTICLE_COLLECT_CHECK+"&param="+ParamsFactory.getArticleCollectsCheck(user_id, article_id)));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}
	/** 行业动态点赞*/
	@Override
	public void doDynamicSupport(String magazine_article_id,TextHttpResponseHandler mHandler) {
		RequestParams  params= new RequestParams();
		params.put("act", DYNAMIC_SUPPORT);
		// Reads the current user id from PersonUtil, as doNewsPaperArticleSupport does. The
		// println below rebuilds the same param only for logging.
		params.put("param", ParamsFactory.dynamic_supportapi(magazine_article_id, PersonUtil.getCurrentUserId()+""));
		System.out.println("行业动态点赞接口打印"+("https://api.reader.example/open_api/rest2.php?"+"act="+DYNAMIC_SUPPORT+"&param="+ParamsFactory.dynamic_supportapi(magazine_article_id, PersonUtil.getCurrentUserId()+"")));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}

	/** 行业动态评论列表*/
	@Override
	public void doGetArticleDataFromNet_dynamic(String article_id,int pageNumber, TextHttpResponseHandler mHandler) {
		RequestParams  params=new RequestParams();
		// Sends the local-news comment list action, with the same param builder and page size of
		// 10 as dogetArticleComment.
		params.put("act", NEWSPAPER_LOCALNEWS_COMMENT_LIST);
		params.put("param",ParamsFactory.getArticleCommentApi(article_id,pageNumber,"10"));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}
	/** 行业动态评论*/
	@Override
	public void dosetNewspaperComment_dynamic(String content, String user_id,String article_id, TextHttpResponseHandler mHandler) {
		RequestParams params=new RequestParams();
		// Builds the same param as dosetNewspaperComment; only the act differs.
		params.put("act", NEWSPAPER_LOCALNEWS_COMMENT_ADD);
		params.put("param",ParamsFactory.getWriteInCommentApi(user_id,article_id,content));
		HttpClient.post("https://api.reader.example/open_api/rest2.php", params, mHandler);
	}
	
	
}
