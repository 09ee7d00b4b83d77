package com.dallatia.rxcam.viewdata;

/** Remote setting block read and written through SCDevice. */
public class ConfLiveOsdSetData {
	/** 1 shows the date and time on the live picture. */
	private int showTime;

	public int getShowTime() {
		return showTime;
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}
}
