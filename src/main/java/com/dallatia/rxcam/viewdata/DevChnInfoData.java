/*
 * Per-channel information: an abilities value, the current channel state and a protocol type. Each
 * is a plain int stored as given; protocolType can be set but not read through this class.
 */
package com.dallatia.rxcam.viewdata;

public class DevChnInfoData {
	private int abilities;
	private int curChnState;
	private int protocolType;

	public int getAbilities() {
		return abilities;
	}

	public int getCurChnState() {
		return curChnState;
	}

	public void setAbilities(int abilities) {
		this.abilities = abilities;
	}

	public void setCurChnState(int curChnState) {
		this.curChnState = curChnState;
	}

	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}
}
