/*
 * Current stream settings (bitrate, fps and a resolution index) together with a count and a list
 * of ConfRateRangeData limits. Only bitrate, fps and the index have setters; num and rangeList are
 * read-only here.
 */
package com.dallatia.rxcam.viewdata;

import java.util.ArrayList;

public class ConfStreamData {
	private int bitrate;
	private int fps;
	private int num;
	private ArrayList<ConfRateRangeData> rangeList;
	private int resolutionsetIndex;

	public int getBitrate() {
		return bitrate;
	}

	public int getFps() {
		return fps;
	}

	public int getNum() {
		return num;
	}

	public ArrayList<ConfRateRangeData> getRangeList() {
		return rangeList;
	}

	public int getResolutionsetIndex() {
		return resolutionsetIndex;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public void setResolutionsetIndex(int resolutionsetIndex) {
		this.resolutionsetIndex = resolutionsetIndex;
	}

}
