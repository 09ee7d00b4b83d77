/*
 * Settings of one I/O alarm: the ints alarmout, alarmtype, enableRecord, recordChannel and
 * sendEmail, plus the byte array alarmOutManager. Each setter stores its value as given, with no
 * range check.
 */
package com.dallatia.rxcam.viewdata;

public class IoAlarmTypeSettingData {
	/**
	 * Stored and returned by reference, so changing the caller's array also changes this object.
	 */
	private byte[] alarmOutManager;
	private int alarmout;
	private int alarmtype;
	private int enableRecord;
	private int recordChannel;
	private int sendEmail;

	public byte[] getAlarmOutManager() {
		return alarmOutManager;
	}

	public int getAlarmout() {
		return alarmout;
	}

	public int getAlarmtype() {
		return alarmtype;
	}

	public int getEnableRecord() {
		return enableRecord;
	}

	public int getRecordChannel() {
		return recordChannel;
	}

	public int getSendEmail() {
		return sendEmail;
	}

	public void setAlarmOutManager(byte[] alarmOutManager) {
		this.alarmOutManager = alarmOutManager;
	}

	public void setAlarmout(int alarmout) {
		this.alarmout = alarmout;
	}

	public void setAlarmtype(int alarmtype) {
		this.alarmtype = alarmtype;
	}

	public void setEnableRecord(int enableRecord) {
		this.enableRecord = enableRecord;
	}

	public void setRecordChannel(int recordChannel) {
		this.recordChannel = recordChannel;
	}

	public void setSendEmail(int sendEmail) {
		this.sendEmail = sendEmail;
	}

}
