/*
 * A recorder's id and name together with its list of channel numbers.
 */
package com.dallatia.rxcam.viewdata;

import java.util.ArrayList;

public class DvrInfo {
	/**
	 * Public and also returned by its getter, so both paths reach the same list, which starts
	 * empty.
	 */
	public ArrayList<Integer> channelList = new ArrayList<Integer>();
	private int dvrID;
	private String dvrName;

	public ArrayList<Integer> getChannelList() {
		return channelList;
	}

	public int getDvrID() {
		return dvrID;
	}

	public String getDvrName() {
		return dvrName;
	}

	public void setDvrID(int dvrID) {
		this.dvrID = dvrID;
	}

	public void setDvrName(String dvrName) {
		this.dvrName = dvrName;
	}
}
