/*
 * Reflection-based table access. A subclass supplies the table name, the item class, a content
 * builder and two clause strategies, and in return gets list reads, upserts and deletes. getAll
 * runs raw SQL and maps each row to a new item by matching column names to field names in
 * readItem. Writes build ContentValues, usually through genericContentValues, and pick their
 * target row with the text a strategy returns. columnFields decides what counts as a column in
 * both directions. Every public call opens the shared DatabaseManager handle first, so no setup
 * call is needed.
 */
package common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.DatabaseManager;

/**
 * Table access shared by the db classes. A model's columns are its declared fields, named exactly
 * like the fields; fields marked {@link Ignored} (and static fields) are not columns.
 * Subclasses set TB_Name and the two clause strategies in their constructor.
 */
public abstract class BaseDB<T> {

	private static final String TAG = "BaseDB";

	/**
	 * Table name as used in SQL, for example "[Quotes]".
	 */
	protected String TB_Name;

	/**
	 * Picks the row an item replaces on insert.
	 */
	protected ClauseStrategy<T> updateClauseStragory;

	/**
	 * Picks the row an item removes on delete.
	 */
	protected ClauseStrategy<T> deleteClauseStragory;

	/**
	 * The column values of one item.
	 */
	protected abstract ContentValues createContent(T t);

	/**
	 * Items are built from this class on read, so it needs a no-argument constructor, of any
	 * visibility.
	 */
	public abstract Class<T> getClassType();

	/**
	 * Every declared, non-static field of the item's class that is not marked {@link Ignored}
	 * becomes a value under the field's name. Dates are written as date-time text by the parser;
	 * booleans as 1 or 0; null fields as NULL.
	 */
	protected ContentValues genericContentValues(T t, DateParser parser) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		// Uses the item's runtime class, so only fields declared on that exact class are written,
		// not inherited ones.
		for (Field field : columnFields(t.getClass())) {
			String name = field.getName();
			Object value = field.get(t);
			if (value == null) {
				cv.putNull(name);
			} else if (value instanceof Integer) {
				cv.put(name, (Integer) value);
			} else if (value instanceof Long) {
				cv.put(name, (Long) value);
			} else if (value instanceof Double) {
				cv.put(name, (Double) value);
			} else if (value instanceof Boolean) {
				// SQLite has no boolean type, so booleans are stored as 1 or 0. readItem turns any
				// non-zero value back into true.
				cv.put(name, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Date) {
				cv.put(name, parser.parserStringToDateTime((Date) value));
			} else {
				// Any other value, such as a Float or an enum, is stored as its toString text.
				cv.put(name, value.toString());
			}
		}
		return cv;
	}

	/**
	 * Runs the query, its ? placeholders filled from args, and maps each row to an item; columns
	 * without a matching field are skipped, fields without a matching column keep their defaults.
	 * A failing query is logged and gives an empty list.
	 */
	public List<T> getAll(String sql, String... args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = openDatabase();
			// The args fill the ? marks as strings. An empty vararg suits a query without
			// placeholders.
			cursor = database.rawQuery(sql, args);
			// The field list is built once per query, not once per row.
			List<Field> fields = columnFields(getClassType());
			while (cursor.moveToNext()) {
				list.add(readItem(cursor, fields));
			}
		} catch (Exception e) {
			// The list is returned as filled so far, so if a later row fails, the items already
			// read are kept.
			Log.e(TAG, "Query failed: " + sql, e);
		} finally {
			// The cursor is closed even on failure. The database handle itself stays open for
			// reuse.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Writes each item over the row its update clause picks, or as a new row when there is none.
	 * Errors are thrown, so a caller's open transaction (the sync's) can be rolled back.
	 */
	public void insert(List<T> list) {
		SQLiteDatabase database = openDatabase();
		for (T item : list) {
			ContentValues cv = createContent(item);
			// This is an upsert in two steps. update returns the number of rows it changed, and 0
			// means no row matched, so the item is inserted instead. For example, a clause
			// "AssetID = 'a1'" rewrites row a1 if it exists and adds it otherwise. The clause is
			// passed without arguments, so its values must be written into it literally.
			if (database.update(TB_Name, cv, updateClauseStragory.getClause(item), null) == 0) {
				// insertOrThrow raises SQLException on a failed insert, such as a clashing primary
				// key, instead of returning -1.
				database.insertOrThrow(TB_Name, null, cv);
			}
		}
	}

	/**
	 * Removes the row each item's delete clause picks.
	 */
	public void delete(List<T> list) {
		SQLiteDatabase database = openDatabase();
		for (T item : list) {
			// An item whose clause matches no row is passed over silently. A clause matching
			// several rows removes all of them.
			database.delete(TB_Name, deleteClauseStragory.getClause(item), null);
		}
	}

	private SQLiteDatabase openDatabase() {
		DatabaseManager manager = DatabaseManager.getInstance();
		// open() keeps an already open handle, so opening per operation costs little.
		manager.open();
		return manager.database;
	}

	private T readItem(Cursor cursor, List<Field> fields) throws Exception {
		// Looked up for every row. setAccessible allows a private constructor. A class without a
		// no-argument constructor throws here, and getAll logs that.
		Constructor<T> constructor = getClassType().getDeclaredConstructor();
		constructor.setAccessible(true);
		T item = constructor.newInstance();
		for (Field field : fields) {
			// Matches by exact column name. getColumnIndex gives -1 when the query did not select
			// that column.
			int index = cursor.getColumnIndex(field.getName());
			if (index < 0) {
				continue;
			}
			Class<?> type = field.getType();
			if (cursor.isNull(index)) {
				// Primitives keep their default; objects become null.
				if (!type.isPrimitive()) {
					field.set(item, null);
				}
				continue;
			}
			// Only String, int, long, double and boolean fields and their boxed forms are filled.
			// Fields of any other type, Date included, keep their constructor value.
			if (type == String.class) {
				field.set(item, cursor.getString(index));
			} else if (type == int.class || type == Integer.class) {
				field.set(item, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(item, cursor.getLong(index));
			} else if (type == double.class || type == Double.class) {
				field.set(item, cursor.getDouble(index));
			} else if (type == boolean.class || type == Boolean.class) {
				// Any non-zero stored integer reads back as true.
				field.set(item, cursor.getInt(index) != 0);
			}
		}
		return item;
	}

	/**
	 * The column fields of a class, each made accessible.
	 */
	private static List<Field> columnFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			// Synthetic fields, such as an inner class's hidden reference to its outer instance,
			// are not model data and are skipped.
			if (Modifier.isStatic(modifiers) || field.isSynthetic() || field.isAnnotationPresent(Ignored.class)) {
				continue;
			}
			// Makes private fields readable and writable for both the read and the write paths.
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}
}
