package com.dallatia.rxcam.viewdata;

public class ConfNVRLiveData {
	private byte[] chnName;

	public byte[] getChnName() {
		return chnName;
	}

}
