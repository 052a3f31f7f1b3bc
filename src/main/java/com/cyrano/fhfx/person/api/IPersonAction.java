package com.cyrano.fhfx.person.api;

import com.cyrano.fhfx.commen.ActionResponse;
import com.cyrano.fhfx.commen.Callback;
import com.cyrano.fhfx.person.info.AttentionMagazineInfo;
import com.cyrano.fhfx.person.info.CodeStatus;
import com.cyrano.fhfx.person.info.CollectedArticleInfo;
import com.cyrano.fhfx.person.info.CountInfo;

/**
 * 定义用户界面相关网络操作接口
 */
public interface IPersonAction {
	
	/**
	 * Each *_CODE pairs with the *_MESSAGE under it, and the codes run from 2000 upward.
	 */
	public static final int NETWORK_CLOSE_CODE = 2000;
	public static final String NETWORK_CLOSE_MESSAGE = "为未启用网络连接，请启用网络连接";
	/**
	 * Same value as NETWORK_CLOSE_CODE. A receiver cannot tell network-disabled from no-connection
	 * by code alone; only the message differs.
	 */
	public static final int NETWORK_ERROR_CODE = 2000;
	public static final String NETWORK_ERROR_MESSAGE = "没有网络连接，请稍后再试";
	
	/**
	 * By their messages, 2001, 2004, 2006, 2009 and 2010 report badly formatted input. 2002, 2003,
	 * 2005, 2007 and 2008 report results of checking that input.
	 */
	public static final int  PHONE_NUM_INVAILD_CODE=2001;
	public static final String  PHONE_NUM_INVAILD_MESSAGE="请输入正确的手机号";
	
	public static final int PHONE_NUM_REGISTERD_CODE = 2002;
	public static final String PHONE_NUM_REGISTERD_MESSAGE = "该手机号已注册";
	
	public static final int PHONE_NUM_UNREGISTERD_CODE = 2003;
	public static final String PHONE_NUM_UNREGISTERD_MESSAGE = "该账号未注册";
	
	public static final int PSD_INVAILD_CODE = 2004;
	public static final String PSD_INVAILD_MESSAGE = "密码格式错误，请重新输入";

	public static final int  PSD_ERROR_CODE=2005;
	public static final String PSD_ERROR_MESSAGE = "登录失败，账号和密码不匹配";
	
	public static final int  SMS_INVAILD_CODE=2006;
	public static final String SMS_INVAILD_MESSAGE = "短信验证码格式错误，请重新输入";

	/**
	 * Covers a wrong or an expired code, while 2008 is for expired only.
	 */
	public static final int SMS_ERROR_CODE = 2007;
	public static final String SMS_ERROR_MESSAGE = "短信验证码错误或过期，请重试";

	public static final int  SMS_LOSE_EFFICACY_CODE = 2008;
	public static final String SMS_LOSE_EFFICACY_MESSAGE = "短信验证码过期，请重试";
	
	public static final int  NICKNAME_INVAILD_CODE = 2009;
	public static final String NICKNAME_INVAILD_MESSAGE = "修改失败，昵称长度不合法";
	
	public static final int CD_KEY_INVAILD_CODE = 2010;
	public static final String CD_KEY_INVAILD_MESSAGE = "请输入正确的激活码";

	/**
	 * 登录（指定超时）
	 * @param phoneNum
	 * @param password
	 * @param deviceTocken
	 * @param timeOut 请求超时，毫秒
	 * @param callback
	 */
	void doLogin(String phoneNum, String password, String deviceTocken, int timeOut ,Callback<CountInfo> callback);
	
	/**
	 * 登录
	 * @param phoneNum
	 * @param password
	 * @param deviceTocken
	 * @param callback
	 */
	void doLogin(String phoneNum, String password, String deviceTocken, Callback<CountInfo> callback);
	
	/**
	 * 找回密码
	 * @param phoneNum
	 * @param smsCode
	 * @param password
	 * @param callback
	 */
	void doFindPassword(String phoneNum, String smsCode, String password, Callback<Integer> callback);
	
	/**
	 * 获取短信验证码
	 * @param phoneNum
	 * @param callback
	 */
	void doGetSmsCode(String phoneNum, Callback<Integer> callback);
	
	/**
	 * 注册
	 * @param phoneNum
	 * @param passward
	 * @param smsCode
	 * @param callback
	 */
	void doRegister(String phoneNum, String passward, String smsCode, Callback<CountInfo> callback);
	
	/**
	 * 自动注册
	 * @param imei
	 * @param email
	 * @param callback
	 */
	void doAutdoRegister(String imei, String email, 
			Callback<ActionResponse<CountInfo>> callback);
	

	/**
	 * 检查手机号码是否注册
	 * @param phoneNum
	 * @param callback
	 */
	void checkCountRegister(String phoneNum,Callback<Integer> callback); 
	
	/**
	 * 获取我的收藏列表
	 * @param userId
	 * @param page
	 * @param callback
	 */
	void doGetCollection(String userId, int page, Callback<ActionResponse<CollectedArticleInfo>> callback);
	
	/**
	 * 取消收藏
	 * @param userId
	 * @param articleId
	 * @param callback
	 */
	void doCancelArticleCollection(String userId,int articleId, Callback<Void> callback);
	// 动态取消收藏
	void doCancelArticleCollection_dynamic(String userId, int article_id,
			Callback<Void> callback);
	/**
	 * 建议反馈
	 * @param userId
	 * @param content
	 * @param callback
	 */
	void doSuggestionPost(String userId, String content, Callback<Integer> callback);
	
	/**
	 * 更改昵称
	 * @param userId
	 * @param nickname
	 * @param callback
	 */
	void doUpdateNickname(String userId, String nickname, Callback<Integer> callback);
	
	/**
	 * 更改密码
	 * @param userId
	 * @param oldPassword
	 * @param newPassword
	 * @param newPasswordAgain
	 * @param callback
	 */
	void doUpdatePassword(String userId, String oldPassword, String newPassword, String newPasswordAgain, Callback<Integer> callback);
	
	/**
	 * 获取关注列表
	 * @param userId
	 * @param page
	 * @param callback
	 */
	void doGetAttention(String userId, int page, Callback<ActionResponse<AttentionMagazineInfo>> callback);
	
	/**
	 * 取消关注
	 * @param userId
	 * @param magzinId
	 * @param callback
	 */
	void doCancelAttention(String userId, int magzinId, Callback<Void> callback);
	
	/**
	 * 激活码激活
	 * 
	 * @param userId
	 * @param token
	 * @param active_cdKey
	 * @param callback
	 */
	void doCDKeyActive(String userId, String token, String active_cdKey, Callback<CodeStatus> callback);

	/**
	 * 身份识别
	 * 
	 * @param userId
	 * @param token
	 * @param identify_name
	 * @param identify_id
	 * @param callback
	 */
	void doIdentificationActive(String userId, String token, String identify_name, String identify_id, Callback<CodeStatus> callback);
	
}
