package com.dallatia.rxcam.viewdata;

public class ConfLiveData {
	private byte[] channelName;

	public byte[] getChannelName() {
		return channelName;
	}

}
