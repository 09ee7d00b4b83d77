package com.dallatia.rxcam.timebar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Geometry of one playback time bar: the day it shows, the tick spacing of its use type, and the
 * mapping between a scroll position and the selected time under the centre line.
 * <p>
 * The bar is a strip of the day's 24 hours with half a screen of margin on each side, so that
 * both 00:00:00 and 23:59:59 can be scrolled under the centre line. Scroll position 0 puts
 * 00:00:00 at the centre; every pixel of scroll is 1 / getOneSecWidth() seconds later. Ticks are
 * drawn every 15 minutes (use type 0), 30 minutes (1), 1 hour (2), 2 hours (3) or 4 hours (4),
 * eight ticks to a screen. Three ticks are drawn before midnight and two after the end of the
 * day; the progress bars draw those five transparent.
 */
public class TimeBarUtil {
	private static final int[] TICK_SECONDS = { 15 * 60, 30 * 60, 3600, 2 * 3600, 4 * 3600 };
	private static final int TICKS_PER_SCREEN = 8;
	private static final int TICKS_BEFORE_DAY = 3;
	private static final int TICKS_AFTER_DAY = 3;
	private static final int DAY_SECONDS = 24 * 3600;

	private final int mScreenWidth;
	private final int mUseType;
	private final int mTickSeconds;
	/** 00:00:00 of the day shown. */
	private final Calendar mDay = Calendar.getInstance();
	private final Calendar mSelectTime = Calendar.getInstance();
	private final Calendar mCurrFirstTime = Calendar.getInstance();

	/**
	 * @param month 1-based, as the playback data carries it
	 */
	public TimeBarUtil(int screenWidth, int useType, int year, int month, int day) {
		mScreenWidth = screenWidth;
		mUseType = useType;
		mTickSeconds = useType >= 0 && useType < TICK_SECONDS.length ? TICK_SECONDS[useType] : 3600;
		mDay.clear();
		mDay.set(year, month - 1, day, 0, 0, 0);
		mCurrFirstTime.setTimeInMillis(mDay.getTimeInMillis());
		resetSelectTime();
	}

	public int getUseType() {
		return mUseType;
	}

	/** Width in pixels between two ticks. */
	public float getOneTimeWidth() {
		return mScreenWidth / (float) TICKS_PER_SCREEN;
	}

	/** Width in pixels of one second. */
	public float getOneSecWidth() {
		return getOneTimeWidth() / mTickSeconds;
	}

	/** X of 00:00:00 on the bar: half a screen in. */
	public float getStarTimePosition() {
		return mScreenWidth / 2f;
	}

	/** X of the first (transparent) tick, three ticks before midnight. */
	public float getRemainOneTimeWidth() {
		return getStarTimePosition() - TICKS_BEFORE_DAY * getOneTimeWidth();
	}

	/** Time of the first tick drawn. */
	public Calendar getDrawFirstTime() {
		Calendar c = getStartTime();
		c.add(Calendar.SECOND, -TICKS_BEFORE_DAY * mTickSeconds);
		return c;
	}

	/** Ticks from the first one drawn to the one at 24:00. */
	public int getOneDayCount() {
		return TICKS_BEFORE_DAY + DAY_SECONDS / mTickSeconds;
	}

	/** All ticks drawn. */
	public int getAllCount() {
		return getOneDayCount() + TICKS_AFTER_DAY;
	}

	/** Width in pixels of the whole bar view. */
	public int getTimeBarWidth() {
		return (int) (2 * getStarTimePosition() + DAY_SECONDS * getOneSecWidth());
	}

	/** Start of the range shown, 00:00:00 of the day (a copy). */
	public Calendar getStartTime() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mDay.getTimeInMillis());
		return c;
	}

	/** Time at getStarTimePosition() (a copy). */
	public Calendar getFirstTime() {
		return getStartTime();
	}

	/** End of the range shown, 23:59:59 of the day (a copy). */
	public Calendar getStopCalendar() {
		Calendar c = getStartTime();
		c.add(Calendar.SECOND, DAY_SECONDS - 1);
		return c;
	}

	/**
	 * Start of the first recorded segment the progress bar drew; the bar writes it, the owner of
	 * the bar reads it.
	 */
	public Calendar getCurrFirstTime() {
		return mCurrFirstTime;
	}

	/** The time under the centre line (the bar's own object). */
	public Calendar getSelectTime() {
		return mSelectTime;
	}

	/** Selects the time under the centre line when the bar is scrolled to scrollX. */
	public void setSelectTime(int scrollX) {
		setSecondOfDay((long) Math.floor(scrollX / getOneSecWidth()));
	}

	/** Selects a time; a time outside the day is held at its first or last second. */
	public void setSelectTimeInMillis(long timeInMillis) {
		setSecondOfDay((timeInMillis - mDay.getTimeInMillis()) / 1000);
	}

	/** Scroll position that puts the selected time under the centre line. */
	public int getSelectScrollX() {
		long seconds = (mSelectTime.getTimeInMillis() - mDay.getTimeInMillis()) / 1000;
		return Math.round(seconds * getOneSecWidth());
	}

	/** Selects the start of the day again. */
	public void resetSelectTime() {
		setSecondOfDay(0);
	}

	private void setSecondOfDay(long seconds) {
		seconds = Math.max(0, Math.min(DAY_SECONDS - 1, seconds));
		mSelectTime.setTimeInMillis(mDay.getTimeInMillis() + seconds * 1000);
	}

	public static int getTimeOfDayCalendar2Int(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static int getTimeOfHourCalendar2Int(Calendar calendar) {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinuteCalendar2Int(Calendar calendar) {
		return calendar.get(Calendar.MINUTE);
	}

	public static int getSecondCalendar2Int(Calendar calendar) {
		return calendar.get(Calendar.SECOND);
	}

	/** Seconds of the day: 01:02:03 gives 3723. */
	public static int getSecondes(int hour, int minute, int second) {
		return hour * 3600 + minute * 60 + second;
	}

	/** Two digits at least: 7 gives "07". */
	public static String pad(int value) {
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	/** "yyyy-MM-dd". */
	public static String getDayOfCalendar2Str(Calendar calendar) {
		return calendar.get(Calendar.YEAR) + "-" + pad(calendar.get(Calendar.MONTH) + 1) + "-"
				+ pad(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** "HH:mm:ss". */
	public static String getTimeOfCalendar2Str(Calendar calendar) {
		return pad(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + pad(calendar.get(Calendar.MINUTE)) + ":"
				+ pad(calendar.get(Calendar.SECOND));
	}

	/** The recorder reports play times in seconds since the epoch. */
	public static long getTimeInMillis(long timestamp) {
		return timestamp * 1000;
	}

	/** An alarm time "yyyy-MM-dd HH:mm:ss"; null when it does not parse. */
	public static Date getStr2DateTime(String str) {
		return parse(str, "yyyy-MM-dd HH:mm:ss");
	}

	/** An alarm time of the GCM pushes, "yyyy/MM/dd HH:mm:ss"; null when it does not parse. */
	public static Date getStr2DateTimeNew(String str) {
		return parse(str, "yyyy/MM/dd HH:mm:ss");
	}

	private static Date parse(String str, String pattern) {
		if (str == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		try {
			return format.parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
