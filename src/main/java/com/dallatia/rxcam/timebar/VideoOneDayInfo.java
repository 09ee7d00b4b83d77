package com.dallatia.rxcam.timebar;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded segments of one channel of one device on one day, in the order the device listed
 * them. The month is 1-based.
 */
public class VideoOneDayInfo {
	private int dvrId;
	private int channel;
	private int year;
	private int month;
	private int day;
	private List<VideoHourOfDayInfo> mVideoHourOfDayInfoList = new ArrayList<VideoHourOfDayInfo>();

	public VideoOneDayInfo(int dvrId, int channel, int year, int month, int day) {
		this.dvrId = dvrId;
		this.channel = channel;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getDvrId() {
		return dvrId;
	}

	public int getChannel() {
		return channel;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * The live list: segments are added to it directly.
	 */
	public List<VideoHourOfDayInfo> getVideoHourOfDayInfoList() {
		return mVideoHourOfDayInfoList;
	}
}
