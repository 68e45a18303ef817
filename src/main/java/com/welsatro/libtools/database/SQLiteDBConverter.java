package com.welsatro.libtools.database;

import android.database.Cursor;

import java.util.Date;

public class SQLiteDBConverter {

	public final static Date getDate(Cursor cursor, int columnIndex) {
		Long timeMillis = null;

		//check if db column is not null
  		if (cursor.getString(columnIndex)!=null) { 
  			timeMillis = cursor.getLong(columnIndex);
  		}
  		return (timeMillis == null) ? null : new Date(timeMillis);
	};
	

	public final static boolean getBool(Cursor cursor, int columnIndex) {
		// NULL reads as 0 and so as false.
		int intValue = cursor.getInt(columnIndex);
		//1 for true, 0 for false, return false for null.
		return (intValue > 0);
	}
	
	public static final Long setDate(Date date) {
		// Stored as milliseconds since the epoch, e.g. 1000 ms after it is 1000.
		return (date == null) ? null : date.getTime();
	}

	public static final Integer setBool(Boolean value) {
		return (value == null) ? null : (value ? 1 : 0); //1 for true, 0 for false, null for null
	}
}
