package com.welsatro.libtools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welsatro.libtools.exception.DBPojoException;

import java.util.Stack;

/**
 * Warning : On every open() call this implementation creates a new SQLiteOpenHelper, which
 * 			may cost performance. Each close() call closes only the most recently opened one.
 */
public abstract class MultiAccessPojoDBObject<T> extends AbstractPojoDBObject<T> {
			
	protected static final String tag = MultiAccessPojoDBObject.class.getSimpleName();
	
	/**
	 * Helpers are stacked so nested open/close pairs close in reverse order; unbalanced calls
	 * close the wrong one.
	 */
	private Stack<SQLiteOpenHelper> mDbHelpers = new Stack<SQLiteOpenHelper>();
	
	protected MultiAccessPojoDBObject(Context ctx, String TBL_NAME, Class<? extends SQLiteOpenHelper> cls) {
		super(ctx, TBL_NAME, cls);
	}

	@Override
	public SQLiteDatabase open() throws DBPojoException {
		SQLiteOpenHelper mDbHelper = createSQLiteOpenHelper();
		mDbHelpers.push(mDbHelper);
		// The helper stays on the stack even if getting the database throws, so close() must still
		// be called.
		return mDbHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		// Extra close() calls are ignored.
		if (mDbHelpers.size() >0) {
			mDbHelpers.pop().close();
		}
	}
}
