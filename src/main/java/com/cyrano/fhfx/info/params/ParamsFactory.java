/*
 * Every builder starts from base(), which fills the fixed app identity and platform. Small helpers
 * then add fields on top: user adds the user id, page adds the page number and limit as text, and
 * article puts one id into both article fields. Many public builders reuse another builder, so for
 * example subscribe, cancel and check share one shape. Each call builds a new Param; only the Gson
 * instance is shared.
 */
package com.cyrano.fhfx.info.params;

import com.google.gson.Gson;

/**
 * Builds the "param" value of every request: the app identity plus the fields the act needs.
 * Methods whose callers post the value directly return its JSON text; the others return the Param.
 */
public class ParamsFactory {

	private static final String APP_TYPE = "1001";
	private static final String APP_ID = "zgyzb";
	private static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * One shared Gson instance, used only to serialise a freshly built Param on each call.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Each call returns a new Param, so a caller can change it without affecting any other
	 * request.
	 */
	private static Param base() {
		Param p = new Param();
		p.setApp_type(APP_TYPE);
		p.setApp_id(APP_ID);
		p.setApp_key(APP_KEY);
		// identify_key is type, id and key joined in that order with no separator.
		p.setIdentify_key(APP_TYPE + APP_ID + APP_KEY);
		p.setPlatform("android");
		return p;
	}

	private static Param user(String userId) {
		Param p = base();
		p.setUser_id(userId);
		return p;
	}

	/**
	 * Accepts any object and turns it into text with + "", so ints and strings both work. For
	 * example, page(p, 2, 10) sets "2" and "10", and a null argument becomes the text "null".
	 * Returns the same p so calls can be chained.
	 */
	private static Param page(Param p, Object pageNum, Object pageLimit) {
		p.setPage_num(pageNum + "");
		p.setPage_limit(pageLimit + "");
		return p;
	}

	/**
	 * Copies one id into both article_id and magazine_article_id, so the same shape serves news
	 * and magazine articles.
	 */
	private static Param article(String userId, String articleId) {
		Param p = user(userId);
		p.setArticle_id(articleId);
		p.setMagazine_article_id(articleId);
		return p;
	}

	/**
	 * Returns the Param as JSON text, written by Gson with its default settings.
	 */
	private static String json(Param p) {
		return GSON.toJson(p);
	}

	public static String getAppConfig() {
		return json(base());
	}

	/**
	 * The int is sent as text; for example, 2 becomes "2".
	 */
	public static Param getOpenAppAd(int displayStandard) {
		Param p = base();
		p.setDisplay_standard(displayStandard + "");
		return p;
	}

	public static Param getModuleAppVersion(String version) {
		Param p = base();
		p.setVersion_num(version);
		return p;
	}

	/**
	 * Starts from the cancel shape and then overwrites its fixed category_id with categoryId.
	 */
	public static Param getMagazineSubscribe(String userId, String type, String categoryId, String magazineId, String isSupport) {
		Param p = getCancleSubscribe(userId, magazineId);
		p.setCategory_id(categoryId);
		return p;
	}

	/**
	 * Fixes category_id to "2" and puts the same magazineId into both resource_id and magazine_id.
	 */
	public static Param getCancleSubscribe(String userId, String magazineId) {
		Param p = user(userId);
		p.setCategory_id("2");
		p.setResource_id(magazineId);
		p.setMagazine_id(magazineId);
		return p;
	}

	/**
	 * The check request sends exactly the cancel fields.
	 */
	public static Param getMagazineSubscribeCheck(String userId, String magazineId) {
		return getCancleSubscribe(userId, magazineId);
	}

	public static Param getMagaizneInfo(String itemId) {
		Param p = base();
		p.setItem_id(itemId);
		return p;
	}

	/**
	 * Adds no_page_limit "1" on top of the item id.
	 */
	public static Param getMagazineArticlesListparamInfo(String itemId) {
		Param p = getMagaizneInfo(itemId);
		p.setNo_page_limit("1");
		return p;
	}

	/**
	 * Page size is fixed at 6; for example, pageNum "3" gives page_num "3" and page_limit "6".
	 */
	public static Param getMagazineList(String columnId, String pageNum) {
		Param p = page(base(), pageNum, 6);
		p.setColumn_id(columnId);
		return p;
	}

	public static Param getMagazineHistory(String magazineId) {
		Param p = base();
		p.setMagazine_id(magazineId);
		return p;
	}

	public static Param getMagazine() {
		return base();
	}

	public static Param getMagazineClassResources(String userId, String classId, int pageNum, int pageLimit) {
		Param p = page(user(userId), pageNum, pageLimit);
		p.setClass_id(classId);
		return p;
	}

	/**
	 * The int article id is sent as text.
	 */
	public static Param getMagazineArticlesReadParamInfo(int articleId) {
		Param p = base();
		p.setMagazine_article_id(articleId + "");
		return p;
	}

	public static String getMagazineArticlesReadParamInfoApi(String articleId) {
		Param p = base();
		p.setMagazine_article_id(articleId);
		return json(p);
	}

	/**
	 * Writes the same id into both the index position field and the ad position field.
	 */
	private static String adPosition(String positionId) {
		Param p = base();
		p.setApp_index_position_id(positionId);
		p.setAd_position_id(positionId);
		return json(p);
	}

	public static String getAdIndexParam_Newspaper() {
		return adPosition("24");
	}

	public static String getAdIndexParam_Magazine() {
		return adPosition("25");
	}

	/**
	 * Produces the same JSON as getAdIndexParam_Magazine.
	 */
	public static String getAdIndexParam_Dynaimc() {
		return adPosition("25");
	}

	public static Param getDynamicClass(String userId) {
		return user(userId);
	}

	/**
	 * Takes pageLimit before pageNum, the reverse of page(), and puts classId into category_id.
	 */
	public static Param getDynamicListParam(String userId, String classId, String pageLimit, String pageNum) {
		Param p = page(user(userId), pageNum, pageLimit);
		p.setCategory_id(classId);
		return p;
	}

	public static Param getNewsDetailsParam(String userId, String articleId) {
		return article(userId, articleId);
	}

	public static String getNewsDetailsParamApi(String userId, String articleId) {
		return json(article(userId, articleId));
	}

	/**
	 * Also takes the limit before the number.
	 */
	public static Param getHybListInfo(String userId, String pageLimit, String pageNum) {
		return page(user(userId), pageNum, pageLimit);
	}

	/**
	 * Overload with an int page number and a fixed limit of 10, returned as JSON instead of a
	 * Param.
	 */
	public static String getHybListInfo(String userId, int pageNum) {
		return json(page(user(userId), pageNum, 10));
	}

	public static Param getNewsHistoryParam(String userId, String pageLimit, String pageNum) {
		return page(user(userId), pageNum, pageLimit);
	}

	public static Param getNewsPaperParam(String userId) {
		return user(userId);
	}

	public static Param getNewsHistoryPaperParam(String userId, String itemId) {
		Param p = user(userId);
		p.setItem_id(itemId);
		return p;
	}

	public static Param getNewsPaperAllArticles(String itemId) {
		return getMagazineArticlesListparamInfo(itemId);
	}

	/**
	 * Adds the page id on top of the user and item id.
	 */
	public static Param getZgbxbLayoutListInfo(String userId, String itemId, String pageId) {
		Param p = getNewsHistoryPaperParam(userId, itemId);
		p.setPage_id(pageId);
		return p;
	}

	/**
	 * Sets no user and always marks is_pdf "1" and is_article "0".
	 */
	public static String getNewspaperSupport(String pageId) {
		Param p = base();
		p.setPage_id(pageId);
		p.setIs_pdf("1");
		p.setIs_article("0");
		return json(p);
	}

	/**
	 * articleId comes first and userId last; the flags are passed through as given.
	 */
	public static String newspaper_supportapi(String articleId, String pageId, String isPdf, String isArticle, String userId) {
		Param p = article(userId, articleId);
		p.setPage_id(pageId);
		p.setIs_pdf(isPdf);
		p.setIs_article(isArticle);
		return json(p);
	}

	public static String dynamic_supportapi(String articleId, String userId) {
		return json(article(userId, articleId));
	}

	/**
	 * Also stores the article id as store_id and sets category "1". The cancel and check builders
	 * below return exactly this JSON.
	 */
	public static String getMagazineCollection(String userId, String articleId) {
		Param p = article(userId, articleId);
		p.setStore_id(articleId);
		p.setCategory("1");
		return json(p);
	}

	public static String getMagazinecancleCollection(String userId, String articleId) {
		return getMagazineCollection(userId, articleId);
	}

	public static String getArticleCollectsCheck(String userId, String articleId) {
		return getMagazineCollection(userId, articleId);
	}

	/**
	 * The dynamic variants send only the plain article shape, without store_id or category.
	 */
	public static String getMagazineCollection_dynamic(String userId, String articleId) {
		return json(article(userId, articleId));
	}

	public static String getMagazinecancleCollection_dynamic(String userId, String articleId) {
		return json(article(userId, articleId));
	}

	public static String getArticleCollectsCheck_dynamic(String userId, String articleId) {
		return json(article(userId, articleId));
	}

	/**
	 * Built with a null user id; pageNum is an int and pageLimit a string.
	 */
	public static String getArticleCommentApi(String articleId, int pageNum, String pageLimit) {
		return json(page(article(null, articleId), pageNum, pageLimit));
	}

	public static String getWriteInCommentApi(String userId, String articleId, String content) {
		Param p = article(userId, articleId);
		p.setContent(content);
		return json(p);
	}

	public static String getListenClassList() {
		return json(base());
	}

	/**
	 * classId is sent as text.
	 */
	public static String getListenClassItemList(int classId, int pageNum, int pageLimit) {
		Param p = page(base(), pageNum, pageLimit);
		p.setClass_id(classId + "");
		return json(p);
	}

	public static String getListenChpaterList(int itemId, int pageNum, int pageLimit) {
		Param p = page(base(), pageNum, pageLimit);
		p.setItem_id(itemId + "");
		return json(p);
	}

	public static String getHotListenList(int pageNum, int pageLimit) {
		return json(page(base(), pageNum, pageLimit));
	}

	public static Param getHotKeyword() {
		return base();
	}

	/**
	 * Adds is_all_search to the shared search shape. Note that pageNum comes before pageLimit
	 * here.
	 */
	public static Param getSearchArticleList(String userId, String keyword, String pageNum, String pageLimit, String isAllSearch) {
		Param p = getSearchAudioList(userId, keyword, pageNum, pageLimit);
		p.setIs_all_search(isAllSearch);
		return p;
	}

	/**
	 * Adds is_support to the shared search shape. Here isSupport comes before the paging
	 * arguments.
	 */
	public static Param getSearchMagazineList(String userId, String keyword, String isSupport, String pageNum, String pageLimit) {
		Param p = getSearchAudioList(userId, keyword, pageNum, pageLimit);
		p.setIs_support(isSupport);
		return p;
	}

	/**
	 * Base search shape: user id, page number and limit, and keyword.
	 */
	public static Param getSearchAudioList(String userId, String keyword, String pageNum, String pageLimit) {
		Param p = page(user(userId), pageNum, pageLimit);
		p.setKeyword(keyword);
		return p;
	}

	public static String getLoginParams(String userName, String password, String imei) {
		Param p = base();
		p.setUser_name(userName);
		p.setPassword(password);
		p.setImei(imei);
		return json(p);
	}

	/**
	 * The number-check and SMS-request builders pass a null smsCode.
	 */
	private static Param mobile(String phone, String smsCode) {
		Param p = base();
		p.setMobile_num(phone);
		p.setSms_code(smsCode);
		return p;
	}

	/**
	 * Produces the same JSON as getSmsCodeParams.
	 */
	public static String getCheckPhoneNumParams(String phone) {
		return json(mobile(phone, null));
	}

	public static String getRegisterParams(String phone, String smsCode, String password) {
		Param p = mobile(phone, smsCode);
		p.setPassword(password);
		return json(p);
	}

	public static String getSmsCodeParams(String phone) {
		return json(mobile(phone, null));
	}

	/**
	 * Sends the same fields as registration.
	 */
	public static String getPasswordReconverParams(String phone, String smsCode, String password) {
		return getRegisterParams(phone, smsCode, password);
	}

	/**
	 * newPassword is sent twice, as both the first and the second new password.
	 */
	public static String getPasswordUpdateParams(String userId, String oldPassword, String newPassword) {
		Param p = user(userId);
		p.setOld_password(oldPassword);
		p.setFirst_new_password(newPassword);
		p.setSecond_new_password(newPassword);
		return json(p);
	}

	public static String getNicknameUpdateParams(String userId, String nickname) {
		Param p = user(userId);
		p.setNick_name(nickname);
		return json(p);
	}

	/**
	 * Uses category "3" with an empty store_id.
	 */
	public static String getSugguestionPostParams(String userId, String content) {
		Param p = user(userId);
		p.setCategory("3");
		p.setStore_id("");
		p.setContent(content);
		return json(p);
	}

	public static String getAttentionListParams(String userId, String categoryId, int pageNum, int pageLimit) {
		Param p = page(user(userId), pageNum, pageLimit);
		p.setCategory_id(categoryId);
		return json(p);
	}

	/**
	 * Converts magazineId to text, builds the cancel-subscribe shape and returns its JSON.
	 */
	public static String getAttentionCancelParams(String userId, int magazineId) {
		return json(getCancleSubscribe(userId, magazineId + ""));
	}

	/**
	 * Uses category "6" and carries the card number and imei.
	 */
	public static String getCDKeyActiveParams(String userId, String cdKey, String imei) {
		Param p = user(userId);
		p.setCategory("6");
		p.setCard_num(cdKey);
		p.setImei(imei);
		return json(p);
	}

	public static String getIdentificationActiveParams(String userId, String realName, String phone, String address) {
		Param p = user(userId);
		p.setReal_name(realName);
		p.setMobile(phone);
		p.setAddress(address);
		return json(p);
	}

	public static String getCollectionListParams(String userId, int pageNum, int pageLimit) {
		return json(page(user(userId), pageNum, pageLimit));
	}

	/**
	 * Produces the same JSON as cancelling a magazine collection, with the int id sent as text.
	 */
	public static String getCollectionCancelParams(String userId, int articleId) {
		return getMagazinecancleCollection(userId, articleId + "");
	}

	/**
	 * The imei is sent twice, as imei and as device_code.
	 */
	public static String getAutoRegisterParams(String imei, String email) {
		Param p = base();
		p.setImei(imei);
		p.setDevice_code(imei);
		p.setEmail(email);
		return json(p);
	}
}
