// Stand-in for the afinal library's FinalDb, written for this app: keeps beans in an SQLite
// database of the app. A bean's table is its class name with dots turned into underscores; its
// columns are the bean's non-static fields of plain types (String, int, long, float, double,
// boolean and their boxes), with the field "id" as INTEGER PRIMARY KEY AUTOINCREMENT. The table
// is created on first use. Values go into the SQL as parameters.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class FinalDb {

	private static final String TAG = "FinalDb";
	private static final Map<String, SQLiteDatabase> DATABASES = new HashMap<String, SQLiteDatabase>();

	private final SQLiteDatabase db;
	private final boolean isDebug;

	private FinalDb(SQLiteDatabase db, boolean isDebug) {
		this.db = db;
		this.isDebug = isDebug;
	}

	/** One database file per name, opened once and shared; isDebug logs each SQL statement. */
	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
		SQLiteDatabase db = DATABASES.get(dbName);
		if (db == null || !db.isOpen()) {
			db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			DATABASES.put(dbName, db);
		}
		return new FinalDb(db, isDebug);
	}

	/** Inserts the bean as a new row; the id comes from the table. */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(clazz)) {
				if (isId(f)) {
					continue;
				}
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else if (v instanceof String) {
					values.put(f.getName(), (String) v);
				} else {
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		debug("INSERT INTO " + tableName(clazz) + " " + values);
		db.insert(tableName(clazz), null, values);
	}

	/** All rows of the bean's table, in the caller's ORDER BY clause (e.g. " id desc"). */
	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		checkTable(clazz);
		String sql = "SELECT * FROM " + tableName(clazz) + " ORDER BY " + orderBy;
		debug(sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			List<Field> fields = columns(clazz);
			while (cursor.moveToNext()) {
				T bean = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						f.set(bean, read(cursor, i, f.getType()));
					}
				}
				list.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		String sql = "DELETE FROM " + tableName(clazz);
		debug(sql);
		db.execSQL(sql);
	}

	private void checkTable(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
		boolean first = true;
		for (Field f : columns(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(f.getName()).append(' ');
			Class<?> t = f.getType();
			if (isId(f)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (t == String.class) {
				sql.append("TEXT");
			} else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				sql.append("REAL");
			} else {
				sql.append("INTEGER");
			}
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	private static boolean isId(Field f) {
		return f.getName().equals("id") && (f.getType() == int.class || f.getType() == Integer.class);
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !isPlain(f.getType())) {
				continue;
			}
			f.setAccessible(true);
			fields.add(f);
		}
		return fields;
	}

	private static boolean isPlain(Class<?> t) {
		return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == float.class || t == Float.class || t == double.class || t == Double.class
				|| t == boolean.class || t == Boolean.class;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		} else {
			return c.getInt(i) != 0;
		}
	}

	private void debug(String sql) {
		if (isDebug) {
			Log.d(TAG, sql);
		}
	}
}
