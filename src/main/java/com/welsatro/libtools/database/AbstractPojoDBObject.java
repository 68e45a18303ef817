/*
 * Shared base for table objects: holds the table name and builds SQLiteOpenHelper instances by
 * reflection for subclasses.
 */
package com.welsatro.libtools.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.welsatro.libtools.exception.DBPojoException;

public abstract class AbstractPojoDBObject<T> implements PojoDBObject<T> {

	protected final Context ctx;
	protected final String TBL_NAME;
	private Class<? extends SQLiteOpenHelper> cls;

	
	protected AbstractPojoDBObject(Context ctx, String TBL_NAME,
			Class<? extends SQLiteOpenHelper> cls) {
		this.ctx = ctx;
		this.TBL_NAME = TBL_NAME;
		this.cls = cls;
	}

	@Override
	public String getTableName() {
		return TBL_NAME;
	}

	
	/**
	 * Requires an accessible no-argument constructor on the helper class; any creation failure is
	 * rethrown as DBPojoException.
	 */
	protected SQLiteOpenHelper createSQLiteOpenHelper() throws DBPojoException {
		try{
			return cls.newInstance();
		}catch(Exception e){
			throw new DBPojoException(e);
		}
	}
	
	
	
	
}
