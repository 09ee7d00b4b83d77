/*
 * Exercises the calendar popup laid out at 700 by 700, showing March 2024 with day 15 picked.
 * setUp counts day clicks and month changes through listeners, and lays the view out so its cells
 * have bounds. Tests feed it touch sequences through dispatchTouchEvent. setMonthData takes a
 * bitmask in which bit n marks day n+1, and cellOf finds a day's bounds by probing points.
 */
package com.dallatia.rxcam.calview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarLayoutTest {
	private CalendarLayout layout;
	private CalendarView view;
	private int dayClicks;
	private int monthChanges;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new CalendarLayout(activity, null);
		view = layout.getMainView();
		layout.setDayClickListener(() -> dayClicks++);
		view.setMonthChangeListener(() -> monthChanges++);
		Calendar march = Calendar.getInstance();
		march.set(2024, Calendar.MARCH, 15, 12, 0, 0);
		// The month counter is zeroed after picking 15 March, so the asserts count only swipes.
		view.setmTouchedCell(march.getTimeInMillis());
		monthChanges = 0;
		// Exact measure and layout must come before any touch, because the cell bounds that taps
		// and cellOf rely on come from the laid-out size.
		layout.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 700, 700);
	}

	@Test
	public void marksTheGivenDaysAndATapPicksTheDayUnderIt() {
		// Bit 2 marks day 3 and bit 30 marks day 31; day 4 would need bit 3, which is clear.
		view.setMonthData((1 << 2) | (1 << 30));
		assertTrue(view.isDayMarked(3));
		assertTrue(view.isDayMarked(31));
		assertFalse(view.isDayMarked(4));

		// 1 March 2024 is a Friday, so day 3 is the Sunday that starts the second week.
		Rect bound = cellOf(3);
		assertEquals(0, bound.left);
		tap(bound.centerX(), bound.centerY());
		assertEquals(1, dayClicks);
		Cell day = view.getmTouchedCell();
		assertEquals(2024, day.getYear());
		// getMonth is 1-based: March reads 3 here, and April reads 4 after one swipe in the next
		// test.
		assertEquals(3, day.getMonth());
		assertEquals(3, day.getDayOfMonth());

		// The weekday row holds no day: the popup stays open on a null cell.
		tap(5, 5);
		assertNull(view.getmTouchedCell());
	}

	@Test
	public void aSwipeToTheLeftShowsTheNextMonthWithoutMarks() {
		// A mask of 1 marks only 1 March; once April is shown its day 1 is unmarked, so marks do
		// not carry over to other months.
		view.setMonthData(1);
		// 600 to 100 moves left and shows the next month; two swipes from 100 to 600 then go back
		// one month each, from April to February.
		swipe(600, 100);
		assertEquals(1, monthChanges);
		assertEquals(2024, view.getYear());
		assertEquals(4, view.getMonth());
		assertFalse(view.isDayMarked(1));
		swipe(100, 600);
		swipe(100, 600);
		assertEquals(2, view.getMonth());
		// The picked day stays picked while other months are shown.
		assertEquals(15, view.getmTouchedCell().getDayOfMonth());
	}

	/**
	 * getCellAtPoint is called for its effect of setting the touched cell, which is read straight
	 * after. The scan goes column by column in 10-pixel steps and returns the first hit, and it
	 * leaves the touched cell at that hit. It throws if no point in 700 by 700 holds the day.
	 */
	private Rect cellOf(int day) {
		for (int x = 0; x < 700; x += 10) {
			for (int y = 0; y < 700; y += 10) {
				view.getCellAtPoint(x, y);
				Cell cell = view.getmTouchedCell();
				if (cell != null && cell.getDayOfMonth() == day) {
					return cell.getBound();
				}
			}
		}
		throw new AssertionError("no cell for day " + day);
	}

	private void tap(int x, int y) {
		// A DOWN and an UP at the same point, 50 ms apart, make a tap.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void swipe(int fromX, int toX) {
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		// The MOVE lands halfway between start and end at the same height, y 300, before the UP
		// ends the swipe.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}
}
