/*
 * Holds a comment's avatar, nickname and text plus an integer points value. It is read-only after
 * parsing, and points is 0 when absent.
 */
package com.cyrano.fhfx.magazine.info;

/**
 * 评论
 */
public class CommentInfo {

	private String headpic;
	private String nick_name;
	private String content;
	private int points;

	public String getHeadpic() {
		return headpic;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getContent() {
		return content;
	}

	public int getPoints() {
		return points;
	}
}
