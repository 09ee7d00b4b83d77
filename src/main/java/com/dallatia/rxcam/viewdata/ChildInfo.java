/*
 * Describes one channel of a device: device id, channel number, names, favourite and selection
 * state, online state and a list of MediaInfo items. It can pass between Android components as a
 * Parcelable, but writeToParcel and the Parcel constructor carry only dvrId, channel and
 * deviceName, so after a round trip every other field is back at its initializer or default.
 */
package com.dallatia.rxcam.viewdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChildInfo implements Parcelable {

	private int dvrId;
	private int favoriteFlag = 0;
	private int channel;
	private String name;
	private String imageName;
	private String deviceName;
	private String days;
	/**
	 * Starts as an empty list, so the getter returns null only after setMediaInfoList(null); it
	 * hands out this live list, not a copy.
	 */
	private List<MediaInfo> mediaInfoList = new ArrayList();
	private boolean isStop = false;
	private boolean isSelect = false;
	private int channels;
	/**
	 * Stays true until setOnline changes it; a copy rebuilt from a Parcel is online again.
	 */
	private boolean isOnline = true;

	public ChildInfo(int dvrId, int channel) {
		this.dvrId = dvrId;
		this.channel = channel;
	}

	/**
	 * Reads in the order writeToParcel writes: int dvrId, int channel, then deviceName; changing
	 * one side without the other shifts the values.
	 */
	public ChildInfo(Parcel in) {
		dvrId = in.readInt();
		channel = in.readInt();
		deviceName = in.readString();
	}

	/**
	 * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<ChildInfo> CREATOR = new Creator<ChildInfo>() {
		@Override
		public ChildInfo createFromParcel(Parcel in) {
			return new ChildInfo(in);
		}

		@Override
		public ChildInfo[] newArray(int size) {
			return new ChildInfo[size];
		}
	};

	/**
	 * Leaves dvrId at 0.
	 */
	public ChildInfo(String deviceName, String name, int channel, String imageName) {
		this.deviceName = deviceName;
		this.name = name;
		this.channel = channel;
		this.imageName = imageName;
	}
	/**
	 * Same as the four-argument constructor, plus dvrId.
	 */
	public ChildInfo(String deviceName, String name, int channel, String imageName, int dvrId) {
		this.deviceName = deviceName;
		this.name = name;
		this.channel = channel;
		this.imageName = imageName;
		this.dvrId = dvrId;
	}

	public int getDvrId() {
		return dvrId;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	public int getFavoriteFlag() {
		return favoriteFlag;
	}

	public void setFavoriteFlag(int favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the mediaInfoList
	 */
	public List<MediaInfo> getMediaInfoList() {
		return mediaInfoList;
	}

	/**
	 * @param mediaInfoList the mediaInfoList to set
	 */
	public void setMediaInfoList(List<MediaInfo> mediaInfoList) {
		this.mediaInfoList = mediaInfoList;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getChannels() {
		return channels;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	/**
	 * Returning 0 declares that the parcelled contents hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dvrId);
		dest.writeInt(channel);
		dest.writeString(deviceName);
	}

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean online) {
		isOnline = online;
	}
}
