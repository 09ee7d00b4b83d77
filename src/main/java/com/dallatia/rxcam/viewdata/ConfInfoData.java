package com.dallatia.rxcam.viewdata;

/** Remote setting block read and written through SCDevice. */
public class ConfInfoData {
	/** Name the recorder reports. */
	private byte[] deviceName;
	/** Model text. */
	private byte[] deviceType;
	/** Firmware version text. */
	private byte[] softwareVersion;
	/** MAC address text. */
	private byte[] macAddr;
	/** Number of video channels. */
	private int channelNum;

	public byte[] getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(byte[] deviceName) {
		this.deviceName = deviceName;
	}

	public byte[] getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(byte[] deviceType) {
		this.deviceType = deviceType;
	}

	public byte[] getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(byte[] softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public byte[] getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(byte[] macAddr) {
		this.macAddr = macAddr;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}
}
