/*
 * An unchecked exception that logs its message and any cause at error level, tagged with the
 * class's simple name, as it is built.
 */
package com.welsatro.libtools.exception;

import android.util.Log;

public class DBPojoException extends RuntimeException {

	private static final long serialVersionUID = -5674759137319962426L;
	private static final String tag = DBPojoException.class.getSimpleName();
	
	/**
	 * The no-argument form logs nothing.
	 */
	public DBPojoException () {
		super();
	}
	
	public DBPojoException (String detailMessage) {
		super(detailMessage);
		Log.e(tag, detailMessage);
	}
	
	public DBPojoException (Throwable t) {
		super(t);
		Log.e(tag, "Error thrown in the DBPojo", t);
	}
	
	public DBPojoException(String detailMessage, Throwable t) {
		super(detailMessage, t);
		Log.e(tag, detailMessage, t);
	}
	
}
