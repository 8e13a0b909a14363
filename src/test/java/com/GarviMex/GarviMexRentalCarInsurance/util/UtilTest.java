/*
 * Checks Util's time-text conversions and that a whole-day count between two dates survives a
 * 23-hour day.
 */
package com.GarviMex.GarviMexRentalCarInsurance.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class UtilTest {

	@Test
	public void timesKeepTheirHourOfTheDay() {
		assertEquals("12:30 PM", Util.convert24HtimeTo12Htime("12:30:00"));
		assertEquals("12:30 AM", Util.convert24HtimeTo12Htime("00:30:00"));
		assertEquals("13:05", Util.removeSeconds("13:05:00"));
	}

	@Test
	public void rentalDaysCountAcrossADaylightSavingChange() {
		// The default time zone is JVM-wide, so it is restored in finally to keep other tests from
		// running in Sydney time.
		TimeZone zone = TimeZone.getDefault();
		try {
			// Sydney's clocks go forward at 2 am on 4 October 2026
			TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
			// Midnight 4 Oct to midnight 5 Oct is only 23 hours there. A count that divided
			// elapsed milliseconds by 86,400,000 and truncated would give 0 instead of 1.
			assertEquals(Long.valueOf(1), Util.getDaysDiffDates("04 Oct 2026", "05 Oct 2026"));
			assertEquals(Long.valueOf(-1), Util.getDaysDiffDates("05 Oct 2026", "04 Oct 2026"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
