/*
 * Holds one comment's avatar, nickname, creation time and text, all kept as strings as received.
 * There are no setters, so values come from parsing.
 */
package com.cyrano.fhfx.info;

/**
 * 文章评论（comment_list 中的一项）
 */
public class ArticleCommentInfo {
	private String headpic;
	private String nick_name;
	private String create_time;
	private String content;

	public String getHeadpic() {
		return headpic;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getContent() {
		return content;
	}
}
