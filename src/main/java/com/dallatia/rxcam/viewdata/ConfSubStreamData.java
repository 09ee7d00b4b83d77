package com.dallatia.rxcam.viewdata;

/** Remote setting block read and written through SCDevice. */
public class ConfSubStreamData {
	/** Index into the resolution choices of the stream page. */
	private int resolution;
	/** Frames per second. */
	private int fps;
	/** Index into the bitrate choices of the stream page. */
	private int bitrate;

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
}
