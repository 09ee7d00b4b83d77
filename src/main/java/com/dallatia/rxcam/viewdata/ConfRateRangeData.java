/*
 * Read-only limits of one stream setting: a bitrate range, the lowest and highest frame rate, and
 * a resolution width and height.
 */
package com.dallatia.rxcam.viewdata;

public class ConfRateRangeData {
	private int bitrateRange;
	private int frameRateMax;
	private int frameRateMin;
	private int resolutionHight;
	private int resolutionWidth;

	public int getBitrateRange() {
		return bitrateRange;
	}

	public int getFrameRateMax() {
		return frameRateMax;
	}

	public int getFrameRateMin() {
		return frameRateMin;
	}

	public int getResolutionHight() {
		return resolutionHight;
	}

	public int getResolutionWidth() {
		return resolutionWidth;
	}

}
