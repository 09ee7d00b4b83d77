/*
 * One saved media item: the device and channel it came from, its media, image and video names and
 * a save time. These are fixed at construction; section and select can be changed later by list
 * code.
 */
package com.dallatia.rxcam.viewdata;

public class MediaInfo {
	public MediaInfo(String deviceName, int channel, String mediaName, String imageName, String videoName, String saveTime) {
		this.deviceName = deviceName;
		this.channel = channel;
		this.mediaName = mediaName;
		this.imageName = imageName;
		this.videoName = videoName;
		this.saveTime = saveTime;
	}

	/**
	 * Runs the six-argument constructor first, then sets time; an object built with the shorter
	 * constructor returns null from getTime.
	 */
	public MediaInfo(String deviceName, int channel, String mediaName, String imageName, String videoName, String saveTime, String time) {
		this(deviceName, channel, mediaName, imageName, videoName, saveTime);
		this.time = time;
	}

	private int channel;
	private String deviceName;
	private String imageName;
	private String mediaName;
	private String videoName;
	private String saveTime;
	/**
	 * Stays 0 until setSection is called.
	 */
	private int section;
	private String time;
	private boolean select;

	public int getChannel() {
		return channel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getImageName() {
		return imageName;
	}

	public int getSection() {
		return section;
	}

	public String getTime() {
		return time;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getMediaName() {
		return mediaName;
	}

	public String getVideoName() {
		return videoName;
	}

}
