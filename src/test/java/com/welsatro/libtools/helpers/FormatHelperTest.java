/*
 * Checks FormatHelper's SAP and XML date text in both directions: SAP forms are read and written
 * in GMT whatever the default zone, while XML forms use the local zone.
 */
package com.welsatro.libtools.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FormatHelperTest {

	// 2024-01-31 13:45:10 GMT
	private static final Date SAP_TIME = new Date(1706708710000L);

	private static final TimeZone machineZone = TimeZone.getDefault();

	// away from GMT before FormatHelper makes its formats, so that the SAP formats' own zone shows
	@BeforeClass
	public static void awayFromGmt() {
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@AfterClass
	public static void backToTheMachineZone() {
		TimeZone.setDefault(machineZone);
	}

	@Test
	public void formatsAndParsesSapAndXml() {
		assertEquals("20240131", FormatHelper.formatSAPDate(SAP_TIME));
		assertEquals("20240131134510", FormatHelper.formatSAPDateTime(SAP_TIME));
		// A bare SAP date parses to midnight GMT, 49,510,000 ms (13 h 45 min 10 s) before
		// SAP_TIME.
		assertEquals(new Date(1706659200000L), FormatHelper.parseSAPDate("20240131"));
		assertEquals(SAP_TIME, FormatHelper.parseSAPTimestamp("20240131134510"));

		// Built in the default zone, so the XML output shows the same wall-clock fields back.
		Date local = new GregorianCalendar(2024, 0, 31, 13, 45, 10).getTime();
		assertEquals("2024-01-31T13:45:10", FormatHelper.formatXMLDateTime(local));
		assertEquals("2024-01-31", FormatHelper.formatXMLDate(local));
		assertNull(FormatHelper.formatSAPDate(null));
	}

	@Test
	public void parsesEmptyZeroFractionalAndBadSapText() {
		assertNull(FormatHelper.parseSAPDate(""));
		assertNull(FormatHelper.parseSAPDate("00000000"));
		assertNull(FormatHelper.parseSAPDate("not a date"));
		assertNull(FormatHelper.parseSAPTimestamp(""));
		assertNull(FormatHelper.parseSAPTimestamp("00000000000000.000"));
		assertNull(FormatHelper.parseSAPTimestamp("2024-01-31"));
		// Digits after the seconds are ignored, so a seven-digit fraction still gives the whole
		// second.
		assertEquals(SAP_TIME, FormatHelper.parseSAPTimestamp("20240131134510.1234567"));
	}
}
