package com.dallatia.rxcam.viewdata;

public class ConfLiveData {
	private byte[] channelName;

	public byte[] getChannelName() {
		return channelName;
	}

	/** 1 shows the channel name on the live picture. */
	private int showName;
	/** 1 hides the channel's live picture (covert). */
	private int covert;

	public void setChannelName(byte[] channelName) {
		this.channelName = channelName;
	}

	public int getShowName() {
		return showName;
	}

	public void setShowName(int showName) {
		this.showName = showName;
	}

	public int getCovert() {
		return covert;
	}

	public void setCovert(int covert) {
		this.covert = covert;
	}
}
