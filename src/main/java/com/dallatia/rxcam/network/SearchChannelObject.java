/*
 * Holds one playback search window, its start and end times, and a type code.
 */
package com.dallatia.rxcam.network;

public class SearchChannelObject {
	public int endHour;
	public int endMin;
	public int endSec;
	public int startHour;
	public int startMin;
	public int startSec;
	public int type;

}
