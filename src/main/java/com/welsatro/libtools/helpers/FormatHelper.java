/*
 * Static helpers that turn Dates into compact SAP-style strings and ISO-like XML strings, parse
 * the SAP forms back, and strip leading zeros. Each pattern is one shared SimpleDateFormat. The
 * SAP formats run in GMT, while the XML formats use the device's default zone, so SAP and XML
 * strings for the same Date can show different clock times.
 */
package com.welsatro.libtools.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FormatHelper {

	private static final SimpleDateFormat sapDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	private static final SimpleDateFormat sapDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	private static final SimpleDateFormat xmlDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	private static final SimpleDateFormat xmlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	
	static {
		sapDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		sapDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	public static String removeLeadingZeros(String str) {
		// An all-zero input such as "000" becomes the empty string, not "0".
		while ( str.length() > 0 && str.charAt(0) == '0' ) {
			str = str.substring(1);
		}
		return str;
	}
	
	public static String formatSAPDate(Date date) {
		return (date == null ? null : sapDateFormat.format(date));
	}
	
	public static String formatSAPDateTime(Date date) {
		return (date == null ? null : sapDateTimeFormat.format(date));
	}
	
	public static String formatXMLDateTime(Date date) {
		return (date == null ? null : xmlDateTimeFormat.format(date));
	}
	
	public static String formatXMLDate(Date date) {
		return (date == null ? null : xmlDateFormat.format(date));
	}
	
	public static Date parseSAPDate(String text) {
		// An all-zero date counts as absent, and any text the formatter rejects also yields null
		// instead of an exception.
		if ( text == null || text.equals("") || text.equals("00000000") ) {
			return null;
		}
		try {
			return sapDateFormat.parse(text);
		} catch (Exception e) {			
			return null;
		}
	}
	
	public static Date parseSAPTimestamp(String timestamp) {
		
		
		if ( timestamp == null || timestamp.length() == 0) {
			return null;
		}
		// strip the fractional seconds, if any
		int dotIndex = timestamp.indexOf('.');
		// Everything from the first dot on is dropped, so fractional digits never reach the
		// 14-digit pattern.
		if ( dotIndex >= 0 ) {
			timestamp = timestamp.substring(0, dotIndex);
		}
		// The zero check runs after stripping, so "00000000000000.000" also yields null.
		if ( "00000000000000".equals(timestamp) ) {
			return null;
		}
		
		try {
			return sapDateTimeFormat.parse(timestamp);
		} catch (ParseException e) {
			return null;
		}
		
		
	}
	
}
