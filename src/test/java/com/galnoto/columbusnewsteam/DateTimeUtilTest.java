/*
 * Checks how DateTimeUtil turns the sites' yyyy-MM-dd HH:mm:ss strings into display text and
 * numbers, and how it compares event and deal dates with today. The date-window cases are built
 * relative to the current day by day(), so they hold on any day the test runs.
 */
package com.galnoto.columbusnewsteam;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateTimeUtilTest extends AppTestBase {

	@Test
	public void siteDatesBecomeMonthDayAndTwelveHourTimes() {
		assertEquals("Sep 01", DateTimeUtil.getThreeLetterMonthDate("2015-09-01 00:06:12"));
		// Hour 00 shows as 12 am and hour 13 as 1 pm. The hour is not zero-padded.
		assertEquals("12:06 am", DateTimeUtil.getTimeFormatted("2015-09-01 00:06:12"));
		assertEquals("12:30 pm", DateTimeUtil.getTimeFormatted("2015-09-01 12:30:00"));
		assertEquals("1:05 pm", DateTimeUtil.getTimeFormatted("2015-09-01 13:05:00"));
		// seconds of 56 mark a time that was not given
		assertEquals(DateTimeUtil.NO_TIME, DateTimeUtil.getTimeFormatted("2015-09-01 00:00:56"));
		assertEquals("9:00 am - 5:30 pm", DateTimeUtil.getTimeRange("2015-09-01 09:00:00", "2015-09-01 17:30:00"));
		// When the range's start carries the 56-second mark, the whole range becomes NO_TIME.
		assertEquals(DateTimeUtil.NO_TIME, DateTimeUtil.getTimeRange("2015-09-01 00:00:56", "2015-09-01 17:30:00"));
		// The long is the date's digits run together: 2015-09-01 00:06:12 becomes 20150901000612.
		assertEquals(20150901000612L, (long) DateTimeUtil.getDateTimeLong("2015-09-01 00:06:12"));
	}

	@Test
	public void eventsAndDealsAreJudgedAgainstToday() {
		// With a window of 5 days, an event 4 days out counts and one 6 days out does not. An
		// event that started 3 days ago counts while it has not yet ended.
		assertTrue(DateTimeUtil.eventIsInRange(day(0, "00:00:00"), day(0, "23:00:00"), 5));
		assertTrue(DateTimeUtil.eventIsInRange(day(4, "10:00:00"), day(4, "12:00:00"), 5));
		assertFalse(DateTimeUtil.eventIsInRange(day(6, "10:00:00"), day(6, "12:00:00"), 5));
		assertTrue(DateTimeUtil.eventIsInRange(day(-3, "10:00:00"), day(1, "12:00:00"), 5));
		assertFalse(DateTimeUtil.eventIsInRange(day(-3, "10:00:00"), day(-1, "12:00:00"), 5));

		assertTrue(DateTimeUtil.currentDateWithinPlaceDateRange(deal(day(-1, "00:00:00"), day(1, "00:00:00"))));
		assertFalse(DateTimeUtil.currentDateWithinPlaceDateRange(deal(day(1, "00:00:00"), day(3, "00:00:00"))));
		// A pair of all-zero dates does not count as a range that contains today.
		assertFalse(DateTimeUtil.currentDateWithinPlaceDateRange(deal("0000-00-00 00:00:00", "0000-00-00 00:00:00")));
	}

	private static String day(int fromToday, String time) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " " + time;
	}

	private static Place deal(String start, String end) {
		Place place = new Place();
		place.setStartDate(start);
		place.setEndDate(end);
		return place;
	}
}
