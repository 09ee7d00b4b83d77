/*
 * Wraps one channel's info, readable through getChnInfo; no setter is given.
 */
package com.dallatia.rxcam.viewdata;

public class RemoteChnStatusRptData {
	private DevChnInfoData chnInfo;

	public DevChnInfoData getChnInfo() {
		return chnInfo;
	}

}
