/*
 * Static helpers that run queries and writes against any PojoDBObject. Each query or write method
 * opens a connection through the object and releases it with close. For most methods this happens
 * in a finally block; for methods returning a Cursor, it happens when that cursor is closed. List
 * results are built row by row through convertToPojoList, and writes use the object's id WHERE
 * clause to find existing rows.
 */
package com.welsatro.libtools.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PojoDBObjectHelper {

	public static final String tag = PojoDBObjectHelper.class.getSimpleName();

	public static <E> List<E> convertToPojoList(PojoDBObject<E> db, Cursor mCursor) {
		// A null cursor yields an empty list. Reading starts from the first row whatever the
		// cursor's current position, and the cursor is left after the last row and not closed.
		ArrayList<E> items = new ArrayList<E>();
		if (mCursor != null) {
			mCursor.moveToFirst();
			while (mCursor.isAfterLast() == false) {
				items.add(db.convertToPojo(mCursor));
				mCursor.moveToNext();
			}
		}
		return items;
	}

	public static <E> List<E> fetchAllInList(PojoDBObject<E> db) {
		try {
			// open sits inside the try, so close runs even when open itself throws.
			SQLiteDatabase mDb = db.open();
			Cursor mCursor = fetchAll(db, mDb);

			List<E> result = convertToPojoList(db, mCursor);
			mCursor.close();
			return result;
		} finally {
			db.close();
		}
	}

	public static <E> long delete(PojoDBObject<E> db, String whereClause, String[] whereArgs) {
		SQLiteDatabase mDb = db.open();
		try {
			// Returns the number of rows removed.
			return mDb.delete(db.getTableName(), whereClause, whereArgs);
		} finally {
			db.close();
		}
	}

	public static <E> boolean deleteAll(PojoDBObject<E> db) {
		SQLiteDatabase mDb = db.open();
		int result;
		try {
			result = mDb.delete(db.getTableName(), null, null);
		} finally {
			db.close();
		}
		Log.i(tag, "deleteAll: doneDelete " + db.getTableName() + " =" + Integer.toString(result));

		// True only when at least one row was removed; an empty table gives false.
		if (result > 0) {
			return true;
		}
		return false;
	}

	private static <E> Cursor releaseOnClose(final PojoDBObject<E> db, Cursor mCursor) {
		// Closing the returned cursor releases the connection, which stays open until then so that
		// rows past the first window can still be read.
		return new CursorWrapper(mCursor) {
			@Override
			public void close() {
				// The isClosed check makes a second close a no-op, so the connection is released
				// at most once per cursor and open and close calls stay balanced.
				if (!isClosed()) {
					super.close();
					db.close();
				}
			}
		};
	}

	private static <E> Cursor fetchAll(PojoDBObject<E> db, SQLiteDatabase mDb) {
		// Null columns and selection read every column of every row.
		Cursor mCursor = mDb.query(db.getTableName(), null, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public static <E> Cursor fetchCursorAllInList(PojoDBObject<E> db) {
		try {
			SQLiteDatabase mDb = db.open();
			// The caller owns the returned cursor and must close it to release the connection. If
			// opening or querying throws, the connection is released here before rethrowing.
			return releaseOnClose(db, fetchAll(db, mDb));
		} catch (RuntimeException e) {
			db.close();
			throw e;
		}
	}
	
	public static <E> List<E> fetchByColumnConstraint(PojoDBObject<E> db, String colId, String colValue) {
		try {
			SQLiteDatabase mDb = db.open();

			// The column name is joined into the SQL text, while the value is bound through the
			// placeholder.
			Cursor mCursor = fetchByConstraint(db, mDb, colId + " = ?", new String[] { colValue });

			List<E> result = convertToPojoList(db, mCursor);
			mCursor.close();
			return result;
		} finally {
			db.close();
		}
	}
	
	public static <E> Cursor fetchCursorByColumnConstraint(PojoDBObject<E> db, String colId, String colValue) {
		try {
			SQLiteDatabase mDb = db.open();

			return releaseOnClose(db, fetchByConstraint(db, mDb, colId + " = ?", new String[] { colValue }));
		} catch (RuntimeException e) {
			db.close();
			throw e;
		}
	}

	public static <E> List<E> fetchByColumnConstraints(PojoDBObject<E> db, String[] colIds, String[] colValues) {
		// Builds one equality test per column, joined by AND. For example, colIds {a, b} give 'a =
		// ? AND b = ?'; colValues must supply the values in the same order.
		StringBuilder selection = new StringBuilder();
		for (int i = 0; i < colIds.length; i++) {
			if (i != 0) {
				selection.append(" AND ");
			}
			selection.append(colIds[i]).append(" = ?");
		}
		try {
			SQLiteDatabase mDb = db.open();

			Cursor mCursor = fetchByConstraint(db, mDb, selection.toString(), colValues);
			List<E> result = convertToPojoList(db, mCursor);
			mCursor.close();
			return result;
		} finally {
			db.close();
		}
	}

	public static <E> Cursor fetchCursorByColumnConstraints(PojoDBObject<E> db, String[] colIds, String[] colValues) {
		StringBuilder selection = new StringBuilder();
		for (int i = 0; i < colIds.length; i++) {
			if (i != 0) {
				selection.append(" AND ");
			}
			selection.append(colIds[i]).append(" = ?");
		}
		try {
			SQLiteDatabase mDb = db.open();

			return releaseOnClose(db, fetchByConstraint(db, mDb, selection.toString(), colValues));
		} catch (RuntimeException e) {
			db.close();
			throw e;
		}
	}

	private static <E> Cursor fetchByConstraint(PojoDBObject<E> db, SQLiteDatabase mDb, String selection, String[] selectionArgs) {
		Cursor mCursor = mDb.query(db.getTableName(), null, selection, selectionArgs, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
    public static <E> List<E> fetchByCustomQuery(PojoDBObject<E> db, String sql, String[] selectionArgs){
    	Cursor mCursor = fetchCursorByCustomQuery(db, sql, selectionArgs);
    	// Closing the wrapped cursor here also releases the connection opened by
    	// fetchCursorByCustomQuery.
    	try {
    		return convertToPojoList(db, mCursor);
    	} finally {
    		mCursor.close();
    	}
    }
    
    public static <E> Cursor fetchCursorByCustomQuery(PojoDBObject<E> db, String sql, String[] selectionArgs){
    	try {
    		SQLiteDatabase mDb = db.open();
    		Cursor mCursor = mDb.rawQuery(sql, selectionArgs);
    		if (mCursor != null) {
    			mCursor.moveToFirst();
    		}
    		// The connection is released when the cursor is closed, as with the other cursor-returning
    		// methods.
    		return releaseOnClose(db, mCursor);
    	} catch (RuntimeException e) {
    		db.close();
    		throw e;
    	}
    }

	public static <E> long createOrUpdate(PojoDBObject<E> db, E pojo) {
		SQLiteDatabase mDb = db.open();
		try {
			ContentValues initialValues = db.createContentValues(pojo);
			long result = mDb.insert(db.getTableName(), null, initialValues);
			// insert returns -1 when the row cannot be inserted, for example when it already
			// exists, and the code then updates by id. The result is therefore either the new row
			// id or the count of updated rows.
			if (result == -1) {
				Log.e(tag, "createOrUpdate '" + db.getTableName() + "' failed, row already exists (" + result + ") - will update instead.");
				result = mDb.update(db.getTableName(), initialValues, db.getIdWhereClause(), db.getIdWhereArgs(pojo));
			}
			return result;
		} finally {
			db.close();
		}
	}

	public static <E> long createOrUpdate(PojoDBObject<E> db, ContentValues cv, String ... whereArgs) {
		SQLiteDatabase mDb = db.open();
		try {
			long result = mDb.insert(db.getTableName(), null, cv);
			if (result == -1) {
				Log.e(tag, "createOrUpdate '" + db.getTableName() + "' failed, row already exists (" + result + ") - will update instead.");
				// whereArgs must fill the placeholders of getIdWhereClause in order.
				result = mDb.update(db.getTableName(), cv, db.getIdWhereClause(), whereArgs);
			}
			return result;
		} finally {
			db.close();
		}
	}
	
	/**
	 * Replaces the given pojos in a single transaction.
	 * 
	 * @return the number of rows written
	 */
    public static <E> int update(PojoDBObject<E> db, List<E> pojos){
    	int result = 0;
    	SQLiteDatabase mDb = db.open();
    	DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(mDb, db.getTableName());
    	mDb.beginTransaction();
    	try {
			for (E pojo : pojos) {
				// Each execute runs as a replace, so a pojo whose row exists is rewritten instead
				// of failing.
				helper.prepareForReplace();
				db.prepareInsertHelper(helper, pojo);
				long id = helper.execute(); // returns -1 on error
		    	if (id >= 0){
		    		result += 1;
		    	}
			}
			// Commits only when at least one row was written. With three pojos of which one fails,
			// the other two are committed and 2 is returned; an empty list commits nothing and
			// returns 0.
			if (result > 0) {
				mDb.setTransactionSuccessful();
			}
		} finally {
			// The helper and transaction are finished before close, because close may release the
			// connection they still use.
			helper.close();
			mDb.endTransaction();
			db.close();
		}
    	return result;
    }
    
	public static <E> E fetchById(PojoDBObject<E> db, String ... idWhereArgs) {
		try {
			SQLiteDatabase mDb = db.open();

			Cursor mCursor = fetchByConstraint(db, mDb, db.getIdWhereClause(), idWhereArgs);
			// The cursor was moved to the first row, so being after the last row means no match.
			// Only the first matching row is converted.
			if (mCursor.isAfterLast()) {
				String display = "";
				for (String idWhereArg : idWhereArgs)
					display += " '" + idWhereArg + "' ";
				Log.w(tag, "No entry found ... " + db.getTableName() + ": " + db.getIdWhereClause() + " * " + display);
				mCursor.close();
				return null;
			}
			E result = db.convertToPojo(mCursor);
			mCursor.close();
			return result;
		} finally {
			db.close();
		}
	}
    
    public static <E> long update(PojoDBObject<E> db, E pojo) {
    	ContentValues initialValues = db.createContentValues(pojo);
    	SQLiteDatabase mDb = db.open();
		try {
			// Returns the number of rows changed, 0 when no row matches the id.
			return mDb.update(db.getTableName(), initialValues, db.getIdWhereClause(), db.getIdWhereArgs(pojo));
		} finally {
			db.close();
		}
    }

	public static <E> long updateColumn(PojoDBObject<E> db, String colId, byte[] colValue, String ... idWhereArgs) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(colId, colValue);
		SQLiteDatabase mDb = db.open();
		try {
			return mDb.update(db.getTableName(), initialValues, db.getIdWhereClause(), idWhereArgs);
		} finally {
			db.close();
		}
	}
    
    public static <E> long updateColumn(PojoDBObject<E> db, String colId, String colValue, String ... idWhereArgs) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(colId, colValue);
		SQLiteDatabase mDb = db.open();
		try {
			return mDb.update(db.getTableName(), initialValues, db.getIdWhereClause(), idWhereArgs);
		} finally {
			db.close();
		}
    }
    
	public static <E> long updateColumn(PojoDBObject<E> db, String colId, boolean colValue, String ... idWhereArgs) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(colId, colValue);
		SQLiteDatabase mDb = db.open();
		try {
			return mDb.update(db.getTableName(), initialValues, db.getIdWhereClause(), idWhereArgs);
		} finally {
			db.close();
		}
    }
	
    public static <E> long updateColumns(PojoDBObject<E> db, String[] colIds, Double[] colValues, String[] whereIds, String[] whereValues){
    	ContentValues initialValues = new ContentValues();
    	
    	for(int i = 0; i < colIds.length; i++){
    		initialValues.put(colIds[i], colValues[i]);
    	}
    	// whereIds must hold at least one name. For example, {x, y} gives 'x = ? AND y = ? ' with
    	// whereValues bound in order. colValues is read at the same indexes as colIds.
    	String where = whereIds[0] + " = ? ";
    	for(int i = 1; i < whereIds.length; i++){
    		where +=  "AND " + whereIds[i] + " = ? ";
    	}
		SQLiteDatabase mDb = db.open();
		try {
			return mDb.update(db.getTableName(), initialValues, where, whereValues);
		} finally {
			db.close();
		}
    }
}
