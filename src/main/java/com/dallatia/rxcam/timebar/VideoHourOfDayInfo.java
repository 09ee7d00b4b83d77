package com.dallatia.rxcam.timebar;

/**
 * One recorded segment of a day: its record type (1 normal, 2 alarm, 4 motion, 8 IO), its start
 * and end as hour, minute and second, and both as seconds of the day.
 */
public class VideoHourOfDayInfo {
	private int type;
	private int startHour;
	private int startMinute;
	private int startSecond;
	private int endHour;
	private int endMinute;
	private int endSecond;
	private int startSeconds;
	private int endSeconds;

	public VideoHourOfDayInfo(int type, int startHour, int startMinute, int startSecond, int endHour,
			int endMinute, int endSecond, int startSeconds, int endSeconds) {
		this.type = type;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.startSecond = startSecond;
		this.endHour = endHour;
		this.endMinute = endMinute;
		this.endSecond = endSecond;
		this.startSeconds = startSeconds;
		this.endSeconds = endSeconds;
	}

	public int getType() {
		return type;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public int getStartSecond() {
		return startSecond;
	}

	public int getStartSeconds() {
		return startSeconds;
	}

	public int getEndSeconds() {
		return endSeconds;
	}
}
