package com.dallatia.rxcam.calview;

import android.graphics.Rect;

/**
 * One day of the month calendar: its date (month 1-based) and its rectangle in view coordinates.
 */
public class Cell {
	private final int mYear;
	private final int mMonth;
	private final int mDayOfMonth;
	private final Rect mBound;

	public Cell(int year, int month, int dayOfMonth, Rect bound) {
		mYear = year;
		mMonth = month;
		mDayOfMonth = dayOfMonth;
		mBound = bound;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public Rect getBound() {
		return mBound;
	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public boolean isSameDay(Cell other) {
		return other != null && other.mYear == mYear && other.mMonth == mMonth && other.mDayOfMonth == mDayOfMonth;
	}
}
