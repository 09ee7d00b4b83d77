/*
 * Read-only status report of one channel: its number, abilities value, protocol type and status,
 * all ints with getters only.
 */
package com.dallatia.rxcam.viewdata;

public class DevStatRptData {
	private int abilities;
	private int channel;
	private int protocolType;
	private int status;

	public int getAbilities() {
		return abilities;
	}

	public int getChannel() {
		return channel;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public int getStatus() {
		return status;
	}

}
