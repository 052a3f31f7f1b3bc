// Stand-in for xUtils 2's DbModel: one result row, by column name.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class DbModel {
	private final Map<String, String> values = new HashMap<String, String>();

	public DbModel(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			values.put(cursor.getColumnName(i), cursor.getString(i));
		}
	}

	public int getInt(String column) {
		return Integer.parseInt(values.get(column));
	}
}
