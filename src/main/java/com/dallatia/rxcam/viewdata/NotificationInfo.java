/*
 * Alarm notification: device name, alarm index and channel text, held in public fields set by the
 * constructor.
 */
package com.dallatia.rxcam.viewdata;

public class NotificationInfo {
	public NotificationInfo(String deviceName, int alarmIndex, String channel) {
		this.deviceName = deviceName;
		this.alarmIndex = alarmIndex;
		this.channel = channel;
	}

	public int alarmIndex;
	public String channel;
	public String deviceName;

}
