package com.dallatia.rxcam.viewdata;

/** Remote setting block read and written through SCDevice. */
public class ConfDVRStreamData {
	/** Per channel: index into the resolution choices. */
	private int[] resolution;
	/** Per channel: frames per second. */
	private int[] fps;
	/** Per channel: index into the bitrate choices. */
	private int[] bitrate;

	public int[] getResolution() {
		return resolution;
	}

	public void setResolution(int[] resolution) {
		this.resolution = resolution;
	}

	public int[] getFps() {
		return fps;
	}

	public void setFps(int[] fps) {
		this.fps = fps;
	}

	public int[] getBitrate() {
		return bitrate;
	}

	public void setBitrate(int[] bitrate) {
		this.bitrate = bitrate;
	}
}
