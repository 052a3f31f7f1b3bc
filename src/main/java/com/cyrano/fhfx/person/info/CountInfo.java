/*
 * Serializable user account record. It holds ids, the name and password, the avatar and nickname,
 * a card-read timestamp, comma-joined purchase ids, and status strings that the field comments
 * define as "0" or "1". RegisterFragment sets the password on a returned instance before saving
 * it. Several accessor names differ from their fields: getUserId reads user_id, and getTimestamp
 * reads card_timestamp.
 */
package com.cyrano.fhfx.person.info;

import java.io.Serializable;

public class CountInfo implements Serializable {

	/**
	 * 用户信息
	 */
	private static final long serialVersionUID = 1L;

	// 用户id
	private String user_id;
	// 用户名
	private String user_name;
	// 用户密码
	private String password;   

	// 头像
	private String avatar;
	// 昵称
	private String nick_name;
	// 刷卡可读取的时间戳
	private String card_timestamp;
	// 购买报、刊文章id 用逗号隔开
	private String buy_item_id; 
	// 购买套餐数据id 用逗号隔开
	private String buy_package_id;

	/**
	 * Leaves every String field null and self_resource_status at 0.
	 */
	public CountInfo() {

	}
	/**
	 * 
	 * @param user_id 账户id
	 * @param user_name 账户名
	 * @param password 密码
	 * @param avatar 头像
	 * @param nick_name 昵称
	 * @param card_timestamp 刷卡可读取的时间戳
	 * @param item_id 购买报、刊文章id 用逗号隔开
	 * @param buy_package_id 购买套餐数据 用逗号隔开
	 * @param psbc_status 是否能刷卡
	 * @param login_status 是否能登录
	 * @param journal_status 是否读取期刊
	 * @param issue_status 是否读取报纸
	 */
	public CountInfo(String user_id, String user_name, String password, String avatar, String nick_name,
			String card_timestamp, String item_id, String buy_package_id, String psbc_status, String login_status,
			String journal_status, String issue_status) {
		// All twelve parameters are Strings, so swapping two of them compiles silently. The
		// parameter item_id fills buy_item_id, and self_resource_status is not set.
		super();
		this.user_id = user_id;
		this.user_name = user_name;
		this.password = password;
		this.avatar = avatar;
		this.nick_name = nick_name;
		this.card_timestamp = card_timestamp;
		this.buy_item_id = item_id;
		this.buy_package_id = buy_package_id;
		this.psbc_status = psbc_status;
		this.login_status = login_status;
		this.journal_status = journal_status;
		this.issue_status = issue_status;
	}

	/**
	 * These accessors map to user_id and user_name despite their camel-case names.
	 */
	public String getUserId() {
		return user_id;
	}

	public void setUserId(String userId) {
		this.user_id = userId;
	}

	public String getUserName() {
		return user_name;
	}

	public void setUserName(String userName) {
		this.user_name = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}  
	 
	/**
	 * Static accessor that returns the constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * 刷卡能读时间
	 */
	public String getTimestamp() {
		// There is no timestamp field; this reads and stores card_timestamp.
		return card_timestamp;
	}

	/**
	 * 刷卡能读时间
	 */
	public void setTimestamp(String timestamp) {
		this.card_timestamp = timestamp;
	}
	public String getBuy_item_id() {
		// The ids are kept as one joined string, e.g. "12,15"; this class never splits it.
		return buy_item_id;
	}

	public void setBuy_item_id(String item_id) {
		this.buy_item_id = item_id;
	}

	/**
	 * Status values stay strings, so callers compare text such as "1" rather than numbers.
	 */
	public String getPsbc_status() {
		return psbc_status;
	}

	public void setPsbc_status(String psbc_status) {
		this.psbc_status = psbc_status;
	}

	public String getBuy_package_id() {
		return buy_package_id;
	}

	public void setBuy_package_id(String buy_package_id) {
		this.buy_package_id = buy_package_id;
	}

	public String getJournal_status() {
		return journal_status;
	}

	public void setJournal_status(String journal_status) {

		this.journal_status = journal_status;
	}

	public String getLogin_status() {
		return login_status;
	}

	public void setLogin_status(String login_status) {

		this.login_status = login_status;
	}

	public String getIssue_status() {
		return issue_status;
	}

	public void setIssue_status(String issue_status) {

		this.issue_status = issue_status;
	}

	// 是否能刷卡登录： 0 不允许  ,1 允许
	private String psbc_status;

	// 是否能登录： 0 不允许  ,1 允许    
	private String login_status;

	// 是否能够读取期刊 0 不能读取 ， 1能读取
	private String journal_status; 

	// 是否能读取报纸 0 不能读取， 1能读取
	private String issue_status; 

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}  

	@Override
	public String toString() {
		// Omits self_resource_status, which is declared further down.
		return "CountInfo [user_id=" + user_id + ", user_name=" + user_name + ", password=" + password + ", avatar="
				+ avatar + ", nick_name=" + nick_name + ", card_timestamp=" + card_timestamp + ", buy_item_id="
				+ buy_item_id + ", buy_package_id=" + buy_package_id + ", psbc_status=" + psbc_status
				+ ", login_status=" + login_status + ", journal_status=" + journal_status + ", issue_status="
				+ issue_status + "]";
	}

	/**
	 * An int, unlike the string status fields, and neither constructor sets it.
	 */
	private int self_resource_status;
	public int getSelf_resource_status() {
		return self_resource_status;
	}

	public void setSelf_resource_status(int self_resource_status) {
		this.self_resource_status = self_resource_status;
	}
	
}
