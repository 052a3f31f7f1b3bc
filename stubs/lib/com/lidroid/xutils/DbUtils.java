// Stand-in for xUtils 2's DbUtils: an object store over android.database.sqlite, one table per bean class.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One open database per name, shared by every caller until it is closed or its file moves (a new test). */
	public static synchronized DbUtils create(Context context, String dbName) {
		DbUtils utils = OPEN.get(dbName);
		if (utils == null || !utils.db.isOpen() || !utils.db.getPath().equals(context.getDatabasePath(dbName).getPath())) {
			if (utils != null) {
				utils.db.close();
			}
			utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			OPEN.put(dbName, utils);
		}
		return utils;
	}

	public void close() {
		db.close();
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Table t = table(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
		for (int i = 0; i < t.columns.size(); i++) {
			Field f = t.columns.get(i);
			sql.append(i == 0 ? "" : ", ").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (f == t.id) {
				sql.append(t.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		try {
			db.execSQL(sql.append(')').toString());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void save(Object entity) throws DbException {
		Table t = table(entity.getClass());
		createTableIfNotExist(entity.getClass());
		try {
			boolean newKey = t.autoIncrement && isZero(t.id.get(entity));
			long rowId = db.insertOrThrow(t.name, null, values(t, entity, !newKey));
			if (newKey) {
				t.id.set(entity, t.id.getType() == int.class || t.id.getType() == Integer.class ? (Object) (int) rowId : rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Inserts a bean with a new generated key, otherwise writes it over the row with its key. */
	public void saveOrUpdate(Object entity) throws DbException {
		Table t = table(entity.getClass());
		try {
			if (t.id == null || t.autoIncrement && isZero(t.id.get(entity))) {
				save(entity);
				return;
			}
			createTableIfNotExist(entity.getClass());
			db.insertWithOnConflict(t.name, null, values(t, entity, true), SQLiteDatabase.CONFLICT_REPLACE);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes the named columns (all of them when none is named) to the row with the bean's key. */
	public void update(Object entity, String... columns) throws DbException {
		Table t = table(entity.getClass());
		createTableIfNotExist(entity.getClass());
		try {
			db.update(t.name, values(t, entity, false, columns), keyClause(t), new String[] { key(t, entity) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		Table t = table(entity.getClass());
		try {
			if (exists(t)) {
				db.delete(t.name, keyClause(t), new String[] { key(t, entity) });
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		Table t = table(entityType);
		try {
			if (exists(t)) {
				db.delete(t.name, where.toSql(), where.getArgs());
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Table t = table(entityType);
		if (t.id == null) {
			throw new DbException("no id field in " + entityType.getName());
		}
		return findFirst(Selector.from(entityType).where(t.id.getName(), "=", idValue));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The matching beans; an empty list when there are none or the table was never made. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Table t = table(selector.getEntityType());
		List<T> list = new ArrayList<T>();
		// A missing table gives an empty list in this stub; xUtils 2's DbUtils returns null in
		// that case.
		if (!exists(t)) {
			return list;
		}
		try {
			Constructor<?> constructor = selector.getEntityType().getDeclaredConstructor();
			constructor.setAccessible(true);
			Cursor c = db.rawQuery(selector.toSql(t.name, "*"), selector.getArgs());
			try {
				while (c.moveToNext()) {
					Object entity = constructor.newInstance();
					for (Field f : t.columns) {
						int i = c.getColumnIndex(f.getName());
						if (i >= 0 && !c.isNull(i)) {
							f.set(entity, read(c, i, f.getType()));
						}
					}
					list.add((T) entity);
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
		Selector s = selector.getSelector();
		Table t = table(s.getEntityType());
		List<DbModel> list = new ArrayList<DbModel>();
		// A missing table gives an empty list in this stub, where xUtils 2 returns null.
		if (exists(t)) {
			try {
				Cursor c = db.rawQuery(s.toSql(t.name, selector.getColumns()), s.getArgs());
				while (c.moveToNext()) {
					list.add(new DbModel(c));
				}
				c.close();
			} catch (RuntimeException e) {
				throw new DbException(e);
			}
		}
		return list;
	}

	public long count(Selector selector) throws DbException {
		Table t = table(selector.getEntityType());
		try {
			return exists(t) ? DatabaseUtils.longForQuery(db, selector.toSql(t.name, "count(*)"), selector.getArgs()) : 0;
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private boolean exists(Table t) throws DbException {
		try {
			return DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { t.name }) > 0;
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private static String keyClause(Table t) throws DbException {
		if (t.id == null) {
			throw new DbException("no id field in table " + t.name);
		}
		return '"' + t.id.getName() + "\" = ?";
	}

	private static String key(Table t, Object entity) throws DbException {
		try {
			return String.valueOf(t.id.get(entity));
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static boolean isZero(Object value) {
		return value == null || ((Number) value).longValue() == 0;
	}

	private static ContentValues values(Table t, Object entity, boolean withId, String... only)
			throws IllegalAccessException {
		ContentValues values = new ContentValues();
		List<String> names = Arrays.asList(only);
		for (Field f : t.columns) {
			if ((f != t.id || withId) && (names.isEmpty() || names.contains(f.getName()))) {
				values.putObject(f.getName(), f.get(entity));
			}
		}
		return values;
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == short.class || type == Short.class) {
			return c.getShort(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		}
		return c.getString(i);
	}

	/** The column type of a field, or null for a field that is not stored (lists, other objects). */
	private static String sqlType(Class<?> type) {
		// Only strings, numbers and booleans become columns in this stub. xUtils 2 also stores
		// dates, byte arrays, bytes and chars through its column converters, while here such
		// fields are skipped entirely.
		if (type == String.class) {
			return "TEXT";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static synchronized Table table(Class<?> type) {
		Table t = TABLES.get(type);
		if (t == null) {
			t = new Table(type);
			TABLES.put(type, t);
		}
		return t;
	}

	/** A bean class as a table: stored fields are those of a column type, neither static nor transient. */
	private static final class Table {
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field id;
		final boolean autoIncrement;

		Table(Class<?> type) {
			name = type.getName().replace('.', '_');
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m) || sqlType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					columns.add(f);
					if (f.isAnnotationPresent(Id.class)
							|| id == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
						id = f;
					}
				}
			}
			autoIncrement = id != null && !id.isAnnotationPresent(NoAutoIncrement.class)
					&& Arrays.asList(int.class, Integer.class, long.class, Long.class).contains(id.getType());
		}
	}
}
