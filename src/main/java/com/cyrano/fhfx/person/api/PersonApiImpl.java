/*
 * Sends the app's account requests to one remote REST endpoint and hands each reply to the
 * caller's TextHttpResponseHandler. These cover login, phone checks, registration, SMS codes,
 * password and nickname changes, feedback, subscription and favorites lists, and activation. Every
 * method follows the same pattern: build a RequestParams whose "act" names the remote operation
 * and whose "param" is the string ParamsFactory encodes from the arguments, then post it. Nothing
 * is returned and no per-request state is kept. All methods except the timeout overload of doLogin
 * go through the shared HttpClient.post helper. A single eagerly built instance is handed out by
 * getInstance.
 */
package com.cyrano.fhfx.person.api;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyrano.fhfx.info.params.ParamsFactory;
import com.cyrano.fhfx.utils.HttpClient;

public class PersonApiImpl implements PersonApi {
	public static boolean DEBUG=true;

	/**
	 * Built when the class loads, so getInstance can never return null and needs no lazy creation.
	 */
	private static final PersonApiImpl mPersonApiImpl = new PersonApiImpl();


	/**
	 * The private constructor leaves getInstance as the only way to reach the object.
	 */
	private PersonApiImpl() {	}

	public synchronized static PersonApiImpl getInstance(){
		return mPersonApiImpl;
	}


	@Override
	public void doLogin(String passport, String password, String imei, TextHttpResponseHandler handler) {
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.user.login");
		requestParams.add("param",ParamsFactory.getLoginParams(passport, password, imei));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}

	@Override
	public void doLogin(String passport, String password, String imei,
			int timeOut, TextHttpResponseHandler handler) {
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.user.login");
		requestParams.add("param",ParamsFactory.getLoginParams(passport, password, imei));
		// A fresh AsyncHttpClient is made per call, so the timeout, in milliseconds as loopj's
		// setTimeout takes it, applies to this login only and leaves the shared client's settings
		// alone.
		AsyncHttpClient client=new AsyncHttpClient();
		client.setTimeout(timeOut);
		client.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}

	@Override
	public void doCheckPhoneNum(String passport, TextHttpResponseHandler handler) {
		RequestParams requestParams=new RequestParams();
		// The act value is sent verbatim and is what selects the server-side operation; the other
		// methods differ mainly in this string and the ParamsFactory builder they call.
		requestParams.add("act", "member.mobilenum.judge");
		requestParams.add("param",ParamsFactory.getCheckPhoneNumParams(passport));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}

	@Override
	public void doRegister(String passport, String smsCode, String password,
			TextHttpResponseHandler handler) {
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.user.register");
		requestParams.add("param",ParamsFactory.getRegisterParams(passport, smsCode, password));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}

	@Override
	public void doGetSmsCode(String passport, TextHttpResponseHandler handler) {
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.smscode.send");
		requestParams.add("param",ParamsFactory.getSmsCodeParams(passport));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}
	
	@Override
	public void doFindPassword(String passport, String smsCode, String password,
			TextHttpResponseHandler handler) 
	{
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.user.find.password");
		requestParams.add("param",ParamsFactory.getPasswordReconverParams(passport, smsCode, password));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}
	@Override
	public void doUpdatePassword(String userId, String oldPassword, String newPassword,
			TextHttpResponseHandler handler) 
	{
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.password.change");
		requestParams.add("param",ParamsFactory.getPasswordUpdateParams(userId, oldPassword, newPassword));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}
	@Override
	public void doUpdateNickname(String userId, String newNickname,
			TextHttpResponseHandler handler) 
	{
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.nickname.change");
		requestParams.add("param",ParamsFactory.getNicknameUpdateParams(userId, newNickname));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}
	@Override
	public void doSuggestionPost(String userId, String content,
			TextHttpResponseHandler handler) 
	{
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "module.app.opinion.add");
		requestParams.add("param",ParamsFactory.getSugguestionPostParams(userId, content));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}
	@Override
	public void doGetAttentionList(String userId, String categoryId,int page,
			int pageSize, TextHttpResponseHandler handler) 
	{
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.user.subscribe.list");
		requestParams.add("param",ParamsFactory.getAttentionListParams(userId, categoryId,page,pageSize));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}
	@Override
	public void doCancelAttention(String userId, int magazineId,
			TextHttpResponseHandler handler) 
	{
		RequestParams requestParams=new RequestParams();
		// The act string is sent exactly as written, and the server matches it as a literal name.
		requestParams.add("act", "member.user.subscribe.cancle");
		requestParams.add("param",ParamsFactory.getAttentionCancelParams(userId, magazineId));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}
	@Override
	public void doActiveByCDKey(String passport, String cdKey, String imei,
			TextHttpResponseHandler handler) 
	{
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "module.app.code.activate");
		requestParams.add("param",ParamsFactory.getCDKeyActiveParams(passport, cdKey,imei));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}
	@Override
	public void doActiveByIdentification(String passport, String realName,
			String phoneNum, String address, TextHttpResponseHandler handler) {
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "module.upload.user.info");
		requestParams.add("param",ParamsFactory.getIdentificationActiveParams(passport, realName, phoneNum, address));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}
	@Override
	public void doGetCollectionList(String userId,int pageNum,int pageLimit,
			TextHttpResponseHandler handler) {
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.user.favorites.new.list");
		requestParams.add("param",ParamsFactory.getCollectionListParams(userId,pageNum,pageLimit));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);		
	}
	@Override
	public void doCancelCollection(String userId, int articleId,
			TextHttpResponseHandler handler) 
	{
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.user.favorites.cancle");
		requestParams.add("param",ParamsFactory.getCollectionCancelParams(userId, articleId));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}
	
	/**
	 * 取消杂志新闻的收藏
	 */
	@Override
	public void doCancelCollection_dynamic(String userId, int articleId,TextHttpResponseHandler handler) {
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "newspaper.news.article.collect.cancle");
		requestParams.add("param",ParamsFactory.getMagazinecancleCollection_dynamic(userId, articleId+""));
		// Encodes the param a second time just to print the full URL with its query string to
		// standard output; the request itself uses the value already in requestParams.
		System.out.println("取消行业动态收藏接口"+"https://api.periodical-service.example/open_api/rest2.php"+"?act="+"newspaper.news.article.collect.cancle"+"&param="+ParamsFactory.getMagazinecancleCollection_dynamic(userId, articleId+""));
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}

	/**
	 * 自动注册
	 */

	@Override
	public void doAutoRegister(String imei, String email,
			TextHttpResponseHandler handler) {
		RequestParams requestParams=new RequestParams();
		requestParams.add("act", "member.special.user.register");
		requestParams.add("param",ParamsFactory.getAutoRegisterParams(imei, email));
		// RequestParams.toString renders the parameters in query form, so the log shows the
		// endpoint followed by the act and encoded param.
		Log.i("自动注册接口", "https://api.periodical-service.example/open_api/rest2.php"+"?"+requestParams.toString());
		HttpClient.post("https://api.periodical-service.example/open_api/rest2.php", requestParams, handler);
	}

}
