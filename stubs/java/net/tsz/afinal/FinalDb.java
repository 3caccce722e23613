/*
 * Working replacement for afinal's FinalDb, written for this project: a small ORM over
 * android.database.sqlite with only the members the app calls.
 * - One table per entity class, created on first use from its fields. Table name: @Table(name),
 *   else the class's full name with '.' replaced by '_'.
 * - Primary key: the int field marked @Id (column from @Id(column), else the field name), an
 *   INTEGER PRIMARY KEY AUTOINCREMENT that is not written on save; update() matches the row by it.
 * - Stored field types: int and String, the types the app's entities have. Static, transient,
 *   synthetic, array and other-typed fields are skipped.
 * - Values always go in as bound parameters; where/orderBy strings from callers are used as given.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {

	/** 按数据库文件路径共用一个连接 */
	private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	/** 已建表的实体类及其表结构 */
	private final Map<Class<?>, Entity> entities = new HashMap<Class<?>, Entity>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		synchronized (DBS) {
			FinalDb fdb = DBS.get(path);
			if (fdb == null || !fdb.db.isOpen()) {
				SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
				fdb = new FinalDb(db);
				DBS.put(path, fdb);
			}
			return fdb;
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return query(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, where, null);
	}

	public void save(Object entity) {
		Entity e = entity(entity.getClass());
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Column c : e.columns) {
			if (c == e.key) {
				continue;
			}
			if (args.size() > 0) {
				cols.append(',');
				marks.append(',');
			}
			cols.append(quote(c.name));
			marks.append('?');
			args.add(c.get(entity));
		}
		db.execSQL("INSERT INTO " + quote(e.table) + " (" + cols + ") VALUES (" + marks + ")",
				args.toArray());
	}

	public void update(Object entity) {
		Entity e = entity(entity.getClass());
		StringBuilder sets = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Column c : e.columns) {
			if (c == e.key) {
				continue;
			}
			if (args.size() > 0) {
				sets.append(',');
			}
			sets.append(quote(c.name)).append("=?");
			args.add(c.get(entity));
		}
		args.add(e.key.get(entity));
		db.execSQL("UPDATE " + quote(e.table) + " SET " + sets + " WHERE " + quote(e.key.name) + "=?",
				args.toArray());
	}

	public void deleteAll(Class<?> clazz) {
		Entity e = entity(clazz);
		db.execSQL("DELETE FROM " + quote(e.table));
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		Entity e = entity(clazz);
		db.execSQL("DELETE FROM " + quote(e.table) + whereClause(where));
	}

	private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
		Entity e = entity(clazz);
		String sql = "SELECT * FROM " + quote(e.table) + whereClause(where);
		if (orderBy != null && orderBy.trim().length() > 0) {
			sql += " ORDER BY " + orderBy;
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				T item = newInstance(clazz);
				for (Column c : e.columns) {
					int index = cursor.getColumnIndex(c.name);
					if (index >= 0) {
						c.set(item, cursor, index);
					}
				}
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static String whereClause(String where) {
		return where == null || where.trim().length() == 0 ? "" : " WHERE " + where;
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException("cannot create " + clazz.getName(), ex);
		}
	}

	/** 取得实体的表结构，第一次使用时建表 */
	private Entity entity(Class<?> clazz) {
		synchronized (entities) {
			Entity e = entities.get(clazz);
			if (e == null) {
				e = new Entity(clazz);
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
				sql.append(quote(e.table)).append(" (");
				for (int i = 0; i < e.columns.size(); i++) {
					Column c = e.columns.get(i);
					if (i > 0) {
						sql.append(", ");
					}
					sql.append(quote(c.name)).append(' ').append(c.sqlType());
					if (c == e.key) {
						sql.append(" PRIMARY KEY AUTOINCREMENT");
					}
				}
				sql.append(')');
				db.execSQL(sql.toString());
				entities.put(clazz, e);
			}
			return e;
		}
	}

	/** 实体类的表名、列和主键 */
	private static class Entity {
		final String table;
		final List<Column> columns = new ArrayList<Column>();
		Column key;

		Entity(Class<?> clazz) {
			Table t = clazz.getAnnotation(Table.class);
			table = t != null && t.name().length() > 0 ? t.name() : clazz.getName().replace('.', '_');
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| !Column.stored(f.getType())) {
						continue;
					}
					Id id = f.getAnnotation(Id.class);
					String name = id != null && id.column().length() > 0 ? id.column() : f.getName();
					Column column = new Column(f, name);
					columns.add(column);
					// Only a field marked @Id becomes the key here. When no field has @Id, afinal
					// falls back to a field named _id and then to one named id; this class never
					// does that, so such an entity has no key.
					if (id != null) {
						key = column;
					}
				}
			}
		}
	}

	/** 一个字段对应一列 */
	private static class Column {
		final Field field;
		final String name;

		Column(Field field, String name) {
			this.field = field;
			this.name = name;
			field.setAccessible(true);
		}

		/**
		 * Only int and String fields become columns. afinal also stores the other primitive and
		 * boxed number types, boolean, char and dates, but here fields of those types are left out
		 * of the table and never saved or read.
		 */
		static boolean stored(Class<?> type) {
			return type == int.class || type == String.class;
		}

		String sqlType() {
			return field.getType() == String.class ? "TEXT" : "INTEGER";
		}

		/** 字段值，作为绑定参数 */
		Object get(Object entity) {
			try {
				return field.get(entity);
			} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
			}
		}

		void set(Object entity, Cursor cursor, int index) {
			if (cursor.isNull(index)) {
				if (!field.getType().isPrimitive()) {
					setValue(entity, null);
				}
				return;
			}
			setValue(entity, field.getType() == String.class ? cursor.getString(index) : cursor.getInt(index));
		}

		private void setValue(Object entity, Object value) {
			try {
				field.set(entity, value);
			} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
			}
		}
	}
}
