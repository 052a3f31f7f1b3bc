/*
 * Gathers many named text values into one mutable object: a caller fills only the fields it needs
 * through the setters, and every other field stays null. Each field is a String, including counts,
 * page numbers and 0/1 flags, so numbers must be turned into text before they are set. Blank lines
 * loosely group the fields: app identity, user account, magazine and article lookups, paging and
 * user storage, modules, and password change. Apart from get and set there is no logic, so nothing
 * is checked, derived or kept in step between fields.
 */
package com.cyrano.fhfx.info.params;

/**
 * No constructor is declared, so the default one leaves every field null. equals and hashCode come
 * from Object, so two Params holding the same values are not equal.
 */
public class Param {

	private String app_type; 					// 1000 APP客户端前缀（Android手机版：1001 Android平板版：1002 ios手机版：1003 ios平板版：1004）
	private String app_id; 					// 申请平台应用的id，创造应用标识appid（appid）
	private String app_key; 					// 创造应用标识appid（appid）所对应的应用密钥（key）
	/**
	 * Stored as given: the class never builds it from app_type, app_id and app_key, and later
	 * changes to those three leave it as it was.
	 */
	private String identify_key; 				// 唯一识别码（唯一识别码为app_type,app_id和app_key的拼接值）
	private String platform; 					// 平台id
	private String imei; 						// 设备号
	private String app_old_id; 					// appid+一个懒加载的id口令
	private String mobile_num; 					// 手机号
	private String sms_code; 					// 短信验证码
	private String pub_date; 					// 当前日期
	/**
	 * The flags in this group are Strings, so compare them with the constant on the left of
	 * equals; that also copes with a field that was never set and is still null.
	 */
	private String has_article; 				// 是否带文章库的杂志（文章库id为前缀为en和py的杂志的文章都不计入总数）
	private String is_article; 				// 是否显示微刊
	private String is_all_search; 				// 是否支持所有库搜索（并不是所有文章库都有此接口搜索）
	private String is_support; 				// 资源类型 0-所有杂志，1-中文杂志，2-英文杂志
	private String is_pdf;
	private String keyword;
	/**
	 * limit_num and page_limit are separate fields with their own accessors, and setting one
	 * leaves the other untouched.
	 */
	private String limit_num;
	
	
	private String user_name; 					// 用户名
	/**
	 * Kept as a plain String like every other field. Param does not override toString, so printing
	 * one shows only the class name and hash code, not this value.
	 */
	private String password; 					// 密码
	private String nick_name; 					// 昵称
	private String real_name; 					// 真实姓名
	private String address; 					// 地址
	private String mobile; 					// 手机号

	
	private String device_code; 				// 设备号
	/**
	 * A count held as text; for example String.valueOf(3) gives "3".
	 */
	private String use_count_num; 				// 使用次数
	
	private String magazine_id; 				// 杂志id
	private String volume; 					// 期刊号
	private String journal_code;
	private String cover_img;
	private String cover_format;
	/**
	 * The four use_ flags are independent of each other, and each is null, not "0", until its
	 * setter is called.
	 */
	private String use_magazine_info; 			// 是否使用杂志信息（0不使用，1使用）
	private String use_article; 				// 是否使用文章列表信息（0不使用，1使用）
	private String use_subitem_num; 				// 是否使用子目数（0不使用，1使用）
	private String use_class_info; 			// 是否使用分类信息（0不使用，1使用）
	private String magazine_article_id; 			// 文章id
	private String class_id; 					// 分类id
	private String item_id; 					// 子目id
	private String item_name;
	private String column_id; 					// 杂志留言板位置id
	
	private String version_num; 				// 版本号
	private String app_platform; 				// 微信公众号的前缀id（此接口按平台判断微信公众号显示与否，例如（ios_phone_pad_weixin 此id值代表ios手机版）
	private String user_magazine_info; 		// 用户信息:0不使用 1使用
	private String display_standard; 			// 分辨率（分辨率参考为宽x高，如（768x1280））
	private String display_position; 			// 显示位置（1移动端视频接口，2微刊视频内容分类）
	
	/**
	 * Page number and page size are text, so a caller paging with ints converts both; page 2 with
	 * 20 rows becomes "2" and "20".
	 */
	private String page_num; 					// 页码数
	private String page_limit; 				// 每页显示条数
	private String no_page_limit; 				// （模块通用）:1不使用分页 0使用分页
	private String app_name; 					// 应用名称
	/**
	 * Read together with category: the same store_id text means a magazine, article or module id
	 * depending on the category value, so change the two together.
	 */
	private String store_id; 					// 当添加用户杂志时值为杂志ID，添加用户文章时值为文章ID，添加用户收藏夹时值为模块id(此处传医学模块id)，用户意见反馈为空，用户历史记录值为模块id(此处传医学模块id)
	private String category; 					// 用户分类：0杂志，1:文章，2:模块，3:意见反馈，4:历史记录，5:杂志文章，6:用户兑换码
	private String card_num; 					// 兑换码
	private String card_password; 				// 兑换码密码
	
	/**
	 * Stands apart from user_name and mobile; nothing in the class links them.
	 */
	private String user_id;
	private String code;						//微信回调返回结果
	private String random_code;		

	//新模块
	private String page_id;	//模块id
	private String page_name; // 模块名称

	private String article_id;//文章唯一标示
	private String chapter_id;//章节唯一标示
	private String ad_position_id;//有关于广告详情
	
	private String recommend_id;
	private String resource_id;//和文章的id是一样的，要给接口进行区分


private String category_id;
	/**
	 * Three separate fields. Param never checks that first_new_password and second_new_password
	 * match, so any comparison is left to the caller.
	 */
	private String old_password;
	private String first_new_password;
	private String second_new_password;
	private String new_pad;



	public String getIs_support() {
		return is_support;
	}
	public void setIs_support(String is_support) {
		this.is_support = is_support;
	}
	public String getHas_article() {
        return has_article;
    }
    public void setHas_article(String has_article) {
        this.has_article = has_article;
    }
    public String getDisplay_position() {
        return display_position;
    }
    public void setDisplay_position(String display_position) {
        this.display_position = display_position;
    }
    public String getColumn_id() {
        return column_id;
    }
    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }
    /**
     * Reads app_index_position_id, which is declared further down; Java lets a method use an
     * instance field declared later in the class.
     */
    public String getApp_index_position_id() {
        return app_index_position_id;
    }
    public void setApp_index_position_id(String app_index_position_id) {
        this.app_index_position_id = app_index_position_id;
    }



	/**
	 * Declared after the methods that use it; where it sits in the class has no effect on
	 * behavior.
	 */
	private String app_index_position_id;//广告对应位置id




	public String getIs_pdf() {
	    return is_pdf;
	}



	public void setIs_pdf(String is_pdf) {
	    this.is_pdf = is_pdf;
	}



	public String getIs_article() {
	    return is_article;
	}



	public void setIs_article(String is_article) {
	    this.is_article = is_article;
	}



	public String getLimit_num() {
	    return limit_num;
	}



	public void setLimit_num(String limit_num) {
	    this.limit_num = limit_num;
	}



	public String getKeyword() {
	    return keyword;
	}



	public void setKeyword(String keyword) {
	    this.keyword = keyword;
	}



	public String getIs_all_search() {
	    return is_all_search;
	}



	public void setIs_all_search(String is_all_search) {
	    this.is_all_search = is_all_search;
	}



	public String getPlatform() {
	    return platform;
	}



	public void setPlatform(String platform) {
	    this.platform = platform;
	}



	public String getImei() {
	    return imei;
	}



	public void setImei(String imei) {
	    this.imei = imei;
	}



	public String getCode() {
	    return code;
	}



	public void setCode(String code) {
	    this.code = code;
	}



	public String getAd_position_id() {
	    return ad_position_id;
	}



	public void setAd_position_id(String ad_position_id) {
	    this.ad_position_id = ad_position_id;
	}



	public String getApp_old_id() {
	    return app_old_id;
	}



	public void setApp_old_id(String app_old_id) {
	    this.app_old_id = app_old_id;
	}

	public String getArticle_id() {
	    return article_id;
	}



	public void setArticle_id(String article_id) {
	    this.article_id = article_id;
	}



	public String getPage_id() {
	    return page_id;
	}



	public void setPage_id(String page_id) {
	    this.page_id = page_id;
	}



	public String getPage_name() {
	    return page_name;
	}



	public void setPage_name(String page_name) {
	    this.page_name = page_name;
	}



	public String getCover_img() {
	    return cover_img;
	}



	public void setCover_img(String cover_img) {
	    this.cover_img = cover_img;
	}



	public String getItem_name() {
	    return item_name;
	}



	public void setItem_name(String item_name) {
	    this.item_name = item_name;
	}



	public String getVolume() {
	    return volume;
	}



	public void setVolume(String volume) {
	    this.volume = volume;
	}
	
	/**
	 * Date kept as text in whatever format the caller supplies; the class never parses it.
	 */
	public String getPub_date() {
        return pub_date;
    }



    public void setPub_date(String pub_date) {
        this.pub_date = pub_date;
    }



    public String getSms_code() {
        return sms_code;
    }



    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }



    public String getMobile_num() {
        return mobile_num;
    }



    public void setMobile_num(String mobile_num) {
        this.mobile_num = mobile_num;
    }



    public String getApp_type() {
	    return app_type;
	}



	public void setApp_type(String app_type) {
	    this.app_type = app_type;
	}



	public String getJournal_code() {
	    return journal_code;
	}



	public void setJournal_code(String journal_code) {
	    this.journal_code = journal_code;
	}



	public String getUse_magazine_info() {
	    return use_magazine_info;
	}



	public void setUse_magazine_info(String use_magazine_info) {
	    this.use_magazine_info = use_magazine_info;
	}



	public String getMagazine_id() {
	    return magazine_id;
	}



	public void setMagazine_id(String magazine_id) {
	    this.magazine_id = magazine_id;
	}



	public String getUse_article() {
	    return use_article;
	}



	public void setUse_article(String use_article) {
	    this.use_article = use_article;
	}



	public String getResource_id() {
	    return resource_id;
	}



	public void setResource_id(String resource_id) {
	    this.resource_id = resource_id;
	}



	public String getCategory_id() {
	    return category_id;
	}



	public void setCategory_id(String category_id) {
	    this.category_id = category_id;
	}



	public String getVersion_num() {
	    return version_num;
	}



	public void setVersion_num(String version_num) {
	    this.version_num = version_num;
	}



    public String getRecommend_id() {
        return recommend_id;
    }



    public void setRecommend_id(String recommend_id) {
        this.recommend_id = recommend_id;
    }



    public String getUser_magazine_info() {
        return user_magazine_info;
    }



    public void setUser_magazine_info(String user_magazine_info) {
        this.user_magazine_info = user_magazine_info;
    }



    public String getApp_name() {
        return app_name;
    }



    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }



    public String getStore_id() {
        return store_id;
    }



    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }



    public String getCategory() {
        return category;
    }



    public void setCategory(String category) {
        this.category = category;
    }



    public String getRandom_code() {
        return random_code;
    }



    public void setRandom_code(String random_code) {
        this.random_code = random_code;
    }



    public String getCard_name() {
        return card_num;
    }



    /**
     * The card number and its password are set independently, and nothing checks that both are
     * present.
     */
    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }



    public String getCard_password() {
        return card_password;
    }



    public void setCard_password(String card_password) {
        this.card_password = card_password;
    }



    /**
     * email is declared at the very end of the class and can be reached only through this getter
     * and setter.
     */
    public String getEmail() {
        return email;
    }



    public void setEmail(String email) {
        this.email = email;
    }



    public String getUser_id() {
        return user_id;
    }



    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }



    public String getApp_id() {
        return app_id;
    }



    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }



    public String getOld_password() {
        return old_password;
    }



    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }



    public String getFirst_new_password() {
        return first_new_password;
    }



    public void setFirst_new_password(String first_new_password) {
        this.first_new_password = first_new_password;
    }



    public String getSecond_new_password() {
        return second_new_password;
    }



    public void setSecond_new_password(String second_new_password) {
        this.second_new_password = second_new_password;
    }



    public String getNew_pad() {
        return new_pad;
    }



    public void setNew_pad(String new_pad) {
        this.new_pad = new_pad;
    }



    public String getUser_name() {
        return user_name;
    }



    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }



    public String getPassword() {
        return password;
    }



    public void setPassword(String password) {
        this.password = password;
    }



    public String getDevice_code() {
        return device_code;
    }



    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }



    /**
     * Setting this flag does not clear page_num or page_limit; both keep whatever values they
     * already hold.
     */
    public String getNo_page_limit() {
        return no_page_limit;
    }



    public void setNo_page_limit(String no_page_limit) {
        this.no_page_limit = no_page_limit;
    }



	public String getChapter_id() {
	    return chapter_id;
	}



	public void setChapter_id(String chapter_id) {
	    this.chapter_id = chapter_id;
	}



	public String getUse_count_num() {
	    return use_count_num;
	}



	public void setUse_count_num(String use_count_num) {
	    this.use_count_num = use_count_num;
	}



	public String getMagazine_article_id() {
	    return magazine_article_id;
	}



	public void setMagazine_article_id(String magazine_article_id) {
	    this.magazine_article_id = magazine_article_id;
	}
	/**
	 * Setting app_key does not recompute identify_key, so set that separately.
	 */
	public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

	public String getIdentify_key() {
	    return identify_key;
	}



	public void setIdentify_key(String identify_key) {
	    this.identify_key = identify_key;
	}



	public String getPage_limit() {
	    return page_limit;
	}



	public void setPage_limit(String page_limit) {
	    this.page_limit = page_limit;
	}

	public String getCover_format() {
	    return cover_format;
	}



	public void setCover_format(String cover_format) {
	    this.cover_format = cover_format;
	}



	public String getPage_num() {
	    return page_num;
	}



	public void setPage_num(String page_num) {
	    this.page_num = page_num;
	}



	public String getUse_subitem_num() {
	    return use_subitem_num;
	}



	public void setUse_subitem_num(String use_subitem_num) {
	    this.use_subitem_num = use_subitem_num;
	}



	/**
	 * class_id and category_id are distinct fields, and setting one does not fill the other.
	 */
	public String getClass_id() {
	    return class_id;
	}



	public void setClass_id(String class_id) {
	    this.class_id = class_id;
	}



	public String getItem_id() {
	    return item_id;
	}



	public void setItem_id(String item_id) {
	    this.item_id = item_id;
	}



	public String getUse_class_info() {
	    return use_class_info;
	}



	public void setUse_class_info(String use_class_info) {
	    this.use_class_info = use_class_info;
	}



    /**
     * Returns the key exactly as stored, with no masking.
     */
    public String getApp_key() {
		return app_key;
	}



	public String getApp_platform() {
        return app_platform;
    }



    public void setApp_platform(String app_platform) {
        this.app_platform = app_platform;
    }



	/**
	 * A resolution such as 768x1280 is stored as one string; width and height are never split
	 * apart.
	 */
	public String getDisplay_standard() {
        return display_standard;
    }



    public void setDisplay_standard(String display_standard) {
        this.display_standard = display_standard;
    }



	public String getCard_num() {
	    return card_num;
	}



	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	/**
	 * content is declared after every method, which Java allows for instance fields used inside
	 * methods.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * mobile and mobile_num are two separate fields with their own accessors, so setting one
	 * leaves the other null.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Declared last. The order of fields in the source does not change how Param behaves, so these
	 * two can move up with the others without any effect.
	 */
	private String content;//意见反馈内容
	private String email;//邮箱地址

}
