/*
 * Contract for mapping one POJO type to one table. It supplies the table name, converts a POJO to
 * column values or insert-helper bindings, and converts a cursor row back to a POJO. It also gives
 * an id WHERE clause whose placeholders getIdWhereArgs fills in order.
 */
package com.welsatro.libtools.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welsatro.libtools.exception.DBPojoException;

/**
 * Make sure to call close() for every open() call.
 */
public interface PojoDBObject<T> {

	public abstract String getTableName();

	public abstract ContentValues createContentValues(T pojo);

	public abstract void prepareInsertHelper(DatabaseUtils.InsertHelper ih, T pojo);
	
	public abstract String[] getIdWhereArgs(T pojo);
	
	public abstract String getIdWhereClause();

	public abstract SQLiteDatabase open() throws DBPojoException;
	
	public abstract void close();

	public abstract T convertToPojo(Cursor cursor);

}
