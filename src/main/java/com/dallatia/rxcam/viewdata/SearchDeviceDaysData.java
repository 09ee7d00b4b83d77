/*
 * Carries a search for recorded days on a device: device id, days, a long flag, and optionally
 * month, device name and stream type.
 */
package com.dallatia.rxcam.viewdata;

public class SearchDeviceDaysData {
	public SearchDeviceDaysData(int dvrId, int days, long flag) {
		this.dvrId = dvrId;
		this.days = days;
		this.flag = flag;
	}

	/**
	 * Chains to the three-argument constructor for device id, days and flag, then sets the rest.
	 */
	public SearchDeviceDaysData(int month, int days, String deviceName, int dvrId, long flag, int streamType) {
		this(dvrId, days, flag);
		this.month = month;
		this.deviceName = deviceName;
		this.streamType = streamType;
	}

	private int days;
	private String deviceName;
	/**
	 * No setter exists for dvrId, so it keeps its constructor value.
	 */
	private int dvrId;
	private long flag;
	private int month;
	private int streamType;
	/**
	 * Starts false under either constructor and changes only through setSearchMonth.
	 */
	private boolean searchMonth;

	public int getDays() {
		return days;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDvrId() {
		return dvrId;
	}

	public long getFlag() {
		return flag;
	}

	public int getMonth() {
		return month;
	}

	public int getStreamType() {
		return streamType;
	}

	public boolean isSearchMonth() {
		return searchMonth;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setSearchMonth(boolean searchMonth) {
		this.searchMonth = searchMonth;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

}
