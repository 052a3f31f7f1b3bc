/*
 * Declares the low-level network calls behind the person screens. Each method takes its request
 * arguments plus a loopj TextHttpResponseHandler, which receives the raw response text, and
 * returns nothing. Parameter order differs from IPersonAction in places: doRegister takes the SMS
 * code before the password, and doUpdatePassword takes only the old and new passwords. Code
 * mapping one interface onto the other must therefore reorder arguments. It extends the common Api
 * interface, not the Api in this package.
 */
package com.cyrano.fhfx.person.api;

import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 定义用户界面相关接口参数
 */
public interface PersonApi extends com.cyrano.fhfx.commen.Api {
	
	/** 登录（指定超时，毫秒） */
	void doLogin(String phoneNum, String password,String deviceTocken,int timeOut, TextHttpResponseHandler handler);
	
	/** 登录 */
	void doLogin(String phoneNum, String password,String deviceTocken, TextHttpResponseHandler handler);
	
	/** 获取短信验证码 */
	void doGetSmsCode(String phoneNum, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 注册 */
	void doRegister(String phoneNum,String smsCode,String password, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 自动注册 */
	void doAutoRegister(String imei, String email, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 找回密码 */
	void doFindPassword(String phoneNum, String smsCode, String password, TextHttpResponseHandler textHttpResponseHandler);
	
	/**检测手机号是否已注册*/
	void doCheckPhoneNum(String phoneNum, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 获取收藏列表 */
	void doGetCollectionList(String userId, int page, int page_limit_num, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 取消收藏 */
	void doCancelCollection(String userId, int articleId, TextHttpResponseHandler textHttpResponseHandler);
	// 动态取消收藏
	void doCancelCollection_dynamic(String userId, int articleId, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 意见反馈 */
	void doSuggestionPost(String userId, String content, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 修改昵称 */
	void doUpdateNickname(String userId, String nickname, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 修改密码 */
	void doUpdatePassword(String userId, String passwordOld, String passwordNew, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 获取关注列表 */
	void doGetAttentionList(String userId, String magazineId, int page, int page_limit_num, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 取消关注 */
	void doCancelAttention(String userId, int magazineId, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 激活码激活 */
	void doActiveByCDKey(String userId, String token, String cdKey, TextHttpResponseHandler textHttpResponseHandler);
	
	/** 身份识别 */
	void doActiveByIdentification(String userId, String token, String identificationName, String identificationId, TextHttpResponseHandler textHttpResponseHandler);

	/**
	 * Dotted operation-name strings, one per call. As interface fields they are implicitly public,
	 * static and final, so they can be read without an instance.
	 */
	String LOGIN_API = "member.user.login";
	String SMS_API = "member.smscode.send";
	String REGISTER_API = "member.user.register";
	String CHECK_PHONE_NUM_API = "member.mobilenum.judge";
	String AUTO_REGISTER_API = "member.special.user.register";
	String PASSWORD_RECONVER_API = "member.user.find.password";
	String COLLECTION_API = "member.user.favorites.new.list";
	String COLLECTION_CANCEL_API = "member.user.favorites.cancle";
	String SUGGESTION_POST_API = "module.app.opinion.add";
	String NICKNAME_UPDATE_API = "member.nickname.change";
	String PASSWORD_UPDATE_API = "member.password.change";
	String AVATAR_UPLOAD_API = "member.upload.headpic.get";
	String ATTENTION_API = "member.user.subscribe.list";
	String ATTENTION_CANCEL_API = "member.user.subscribe.cancle";
	String CD_KEY_API = "module.app.code.activate";
	String IDENTIFICATION_ACTIVE_API = "module.upload.user.info";
	
	/**
	 * Unlike the names above, this one starts with newspaper rather than member or module.
	 */
	String NEWSPAPER_NEWS_ARTICLE_COLLECT_CANCLE="newspaper.news.article.collect.cancle";
	
}
