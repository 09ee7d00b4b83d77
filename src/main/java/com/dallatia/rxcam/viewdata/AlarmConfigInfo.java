/*
 * Holds alarm configuration values: three int settings and six int arrays, one per alarm kind,
 * with only getters and setters and no checks.
 */
package com.dallatia.rxcam.viewdata;

public class AlarmConfigInfo {
	private int hddPush;
	private int hddPushSub;
	private int[] motionAlarm;
	private int[] pirAlarm;
	private int[] videoLoss;
	private int[] ioAlarm;
	private int[] lowPower;
	private int intellect;
        private int[] smartAlarm;
	
	
	public int getHddPush() {
		return hddPush;
	}
	public void setHddPush(int hddPush) {
		this.hddPush = hddPush;
	}
	public int getHddPushSub() {
		return hddPushSub;
	}
	public void setHddPushSub(int hddPushSub) {
		this.hddPushSub = hddPushSub;
	}
	public int[] getMotionAlarm() {
		return motionAlarm;
	}
	/**
	 * Array setters keep the caller's array reference, so later changes made through either side
	 * are seen by both; array getters return null until set.
	 */
	public void setMotionAlarm(int[] motionAlarm) {
		this.motionAlarm = motionAlarm;
	}
	public int[] getPirAlarm() {
		return pirAlarm;
	}
	public void setPirAlarm(int[] pirAlarm) {
		this.pirAlarm = pirAlarm;
	}

	public int[] getVideoLoss() {
		return videoLoss;
	}
	public void setVideoLoss(int[] videoLoss) {
		this.videoLoss = videoLoss;
	}
	public int[] getIoAlarm() {
		return ioAlarm;
	}
	public void setIoAlarm(int[] ioAlarm) {
		this.ioAlarm = ioAlarm;
	}
	public int[] getLowPower() {
		return lowPower;
	}
	public void setLowPower(int[] lowPower) {
		this.lowPower = lowPower;
	}
	public int getIntellect() {
		return intellect;
	}
	public void setIntellect(int intellect) {
		this.intellect = intellect;
	}

    public int[] getSmartAlarm() {
        return smartAlarm;
    }

    public void setSmartAlarm(int[] smartAlarm) {
        this.smartAlarm = smartAlarm;
    }
}
