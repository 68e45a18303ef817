/*
 * Shares one SQLiteOpenHelper among nested open and close calls by counting them. The helper is
 * created on the first open, then closed and dropped once the count falls back to zero.
 */
package com.welsatro.libtools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welsatro.libtools.exception.DBPojoException;

public abstract class SimplePojoDBObject<T> extends AbstractPojoDBObject<T> {
			
	protected static final String tag = SimplePojoDBObject.class.getSimpleName();
	private int openConnections = 0;
	private SQLiteOpenHelper mDbHelper;
	
	protected SimplePojoDBObject(Context ctx, String TBL_NAME, Class<? extends SQLiteOpenHelper> cls) {
		super(ctx, TBL_NAME, cls);
	}

	/**
	 * Both methods are synchronized so the count and the helper change together across threads. A
	 * close with no live helper does nothing.
	 */
	@Override
	public synchronized SQLiteDatabase open() throws DBPojoException {
		if (mDbHelper == null) {
			mDbHelper = createSQLiteOpenHelper();
		}
		openConnections++;
		return mDbHelper.getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		if (mDbHelper != null) {
			openConnections--;
			if (openConnections <= 0) {
				mDbHelper.close();
				mDbHelper = null;
			}
		}
	}
	
}
