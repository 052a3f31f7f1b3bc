// Stand-in for xUtils 2's DbModelSelector: a Selector that reads chosen columns into DbModel rows.
package com.lidroid.xutils.db.sqlite;

import android.text.TextUtils;

public class DbModelSelector {
	private final Selector selector;
	private final String columns;

	DbModelSelector(Selector selector, String[] columns) {
		this.selector = selector;
		this.columns = TextUtils.join(",", columns);
	}

	public DbModelSelector where(WhereBuilder where) {
		selector.where(where);
		return this;
	}

	public Selector getSelector() {
		return selector;
	}

	public String getColumns() {
		return columns;
	}
}
