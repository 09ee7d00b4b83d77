/*
 * Checks TimeBarUtil's arithmetic between scroll offsets and clock times within one day, and its
 * parsing of date-time strings, as plain JUnit with no Android runtime.
 */
package com.dallatia.rxcam.timebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Calendar;

public class TimeBarUtilTest {

	@Test
	public void scrollPositionsMapToTimesOfTheDayAndBack() {
		// 800 px screen, 1 hour ticks: 100 px an hour, 00:00 half a screen in.
		TimeBarUtil util = new TimeBarUtil(800, 2, 2024, 3, 15);
		assertEquals(100f, util.getOneTimeWidth(), 0.001f);
		assertEquals(400f, util.getStarTimePosition(), 0.001f);
		assertEquals(27, util.getOneDayCount());
		// The leftover width plus 27 tick widths equals the 400 px lead plus 24 hours, which is
		// 2800 px, so the leftover is 100 px.
		assertEquals(400f + 24 * 100f, util.getRemainOneTimeWidth() + util.getOneDayCount() * util.getOneTimeWidth(), 0.001f);

		// The selection sits half a screen right of scrollX, which is also where 00:00 starts. So
		// 1050 px at 100 px an hour is 10.5 hours, or 10:30:00, and the offset reads back
		// unchanged.
		util.setSelectTime(1050);
		Calendar selected = util.getSelectTime();
		assertEquals(15, selected.get(Calendar.DAY_OF_MONTH));
		assertEquals("10:30:00", TimeBarUtil.getTimeOfCalendar2Str(selected));
		assertEquals(1050, util.getSelectScrollX());

		// Past either end the selection holds at the day's first or last second.
		util.setSelectTime(-50);
		assertEquals("00:00:00", TimeBarUtil.getTimeOfCalendar2Str(util.getSelectTime()));
		util.setSelectTime(99999);
		assertEquals("23:59:59", TimeBarUtil.getTimeOfCalendar2Str(util.getSelectTime()));
		assertEquals("2024-03-15", TimeBarUtil.getDayOfCalendar2Str(util.getSelectTime()));

		// Fifteen minute ticks: the screen holds two hours.
		TimeBarUtil fine = new TimeBarUtil(800, 0, 2024, 3, 15);
		// With two hours across 800 px, an hour is 400 px, so 100 px is a quarter hour.
		fine.setSelectTime(100);
		assertEquals("00:15:00", TimeBarUtil.getTimeOfCalendar2Str(fine.getSelectTime()));
	}

	@Test
	public void alarmTimesThatDoNotParseGiveNull() {
		Calendar c = Calendar.getInstance();
		c.setTime(TimeBarUtil.getStr2DateTime("2024-03-15 10:20:30"));
		assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
		// Calendar months count from zero, so the third month reads 2.
		assertEquals(2, c.get(Calendar.MONTH));
		assertNull(TimeBarUtil.getStr2DateTime("1190536113"));
		assertNull(TimeBarUtil.getStr2DateTime(null));
		// The same text that getStr2DateTime parses gives null through this variant.
		assertNull(TimeBarUtil.getStr2DateTimeNew("2024-03-15 10:20:30"));
	}
}
