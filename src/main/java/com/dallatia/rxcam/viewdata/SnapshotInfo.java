/*
 * A channel snapshot's device, channel, image path and whether a picture was got.
 */
package com.dallatia.rxcam.viewdata;

public class SnapshotInfo {
	public int channel;
	public String devName;
	public int dvrId;
	public boolean gotPic;
	public String imagepath;

}
