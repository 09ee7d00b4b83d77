/*
 * Holds values for a push registration: byte arrays for channel, device name, device token and two
 * keys, and ints for device, message and push type, push flag, status and access id. The class
 * only has setters.
 */
package com.dallatia.rxcam.viewdata;

public class PushInfoData {
	/**
	 * The byte-array setters keep the caller's array, not a copy, so later changes to that array
	 * show here.
	 */
	private byte[] channelID;
	private byte[] deviceName;
	private byte[] deviceToken;
	private int deviceType;
	private int msgType;
	private int pushFlag;
	private int pushType;
	private int status;
	private int accessId;
	private byte[] apiKey;
	private byte[] secretKey;

	public void setChannelID(byte[] channelID) {
		this.channelID = channelID;
	}

	public void setDeviceName(byte[] deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceToken(byte[] deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setPushFlag(int pushFlag) {
		this.pushFlag = pushFlag;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAccessId(int accessId) {
		this.accessId = accessId;
	}

	public void setApiKey(byte[] apiKey) {
		this.apiKey = apiKey;
	}

	public void setSecretKey(byte[] secretKey) {
		this.secretKey = secretKey;
	}
}
