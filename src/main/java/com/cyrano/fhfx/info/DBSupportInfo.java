package com.cyrano.fhfx.info;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 本地点赞记录：id 为文章 id，status 1 表示已赞
 */
public class DBSupportInfo {
	/**
	 * The article id is the key and is never generated, so there is at most one record per
	 * article.
	 */
	@Id
	@NoAutoIncrement
	private int id;
	private int status;

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
