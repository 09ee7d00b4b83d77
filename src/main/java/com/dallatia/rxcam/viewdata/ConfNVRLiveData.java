package com.dallatia.rxcam.viewdata;

public class ConfNVRLiveData {
	private byte[] chnName;

	public byte[] getChnName() {
		return chnName;
	}

	/** 1 shows the channel name on the live picture. */
	private int showName;

	public void setChnName(byte[] chnName) {
		this.chnName = chnName;
	}

	public int getShowName() {
		return showName;
	}

	public void setShowName(int showName) {
		this.showName = showName;
	}
}
