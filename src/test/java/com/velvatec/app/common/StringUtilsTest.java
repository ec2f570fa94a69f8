/*
 * Checks friendly_time against timestamps made relative to now, plus the username rule and toInt's
 * fallbacks.
 */
package com.velvatec.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StringUtilsTest {

	/**
	 * Gives local time moved back by amount of field, as yyyy-MM-dd HH:mm:ss; ago(Calendar.DATE,
	 * 2) is the same clock time two days earlier.
	 */
	private static String ago(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, -amount);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void friendlyTimeCountsCalendarDays() {
		assertEquals("刚刚", StringUtils.friendly_time(ago(Calendar.SECOND, 5)));
		assertEquals("昨天", StringUtils.friendly_time(ago(Calendar.DATE, 1)));
		assertEquals("前天", StringUtils.friendly_time(ago(Calendar.DATE, 2)));
		assertEquals("5天前", StringUtils.friendly_time(ago(Calendar.DATE, 5)));
		// A timestamp far in the past comes back as its date part only, and text that does not
		// parse gives "Unknown".
		assertEquals("2020-03-04", StringUtils.friendly_time("2020-03-04 10:00:00"));
		assertEquals("Unknown", StringUtils.friendly_time("不是时间"));
	}

	@Test
	public void usernamesAndNumbers() {
		assertTrue(StringUtils.isUsername("_tea_2"));
		assertFalse(StringUtils.isUsername("2tea"));
		assertFalse(StringUtils.isUsername("te-a"));
		assertEquals(3, StringUtils.toInt(3));
		// Non-numeric input and null both give 0 rather than an exception.
		assertEquals(0, StringUtils.toInt("x"));
		assertEquals(0, StringUtils.toInt(null));
	}
}
