/*
 * Serializable holder of alarm dispatch settings: a two-dimensional byte array of sensor names,
 * byte arrays for change dispatch and reserved bytes, and ints for a dispatch flag, a delay time
 * and a struct size. It only stores what callers set and never checks array lengths or ties
 * structSize to them.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

public class AlarmManager implements Serializable{
	/**
	 * Fixed at 1; changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	private byte[][] sensorName;
	private byte[] changeDispatched;
	private byte[] reserve;
	private int alarmDispatchedFlag;
	private int alarmDispatchedDelayTime;
	private int structSize;
	
	public byte[][] getSensorName() {
		return sensorName;
	}
	public void setSensorName(byte[][] sensorName) {
		this.sensorName = sensorName;
	}
	public byte[] getChangeDispatched() {
		return changeDispatched;
	}
	public void setChangeDispatched(byte[] changeDispatched) {
		this.changeDispatched = changeDispatched;
	}
	public byte[] getReserve() {
		return reserve;
	}
	public void setReserve(byte[] reserve) {
		this.reserve = reserve;
	}
	public int getAlarmDispatchedFlag() {
		return alarmDispatchedFlag;
	}
	public void setAlarmDispatchedFlag(int alarmDispatchedFlag) {
		this.alarmDispatchedFlag = alarmDispatchedFlag;
	}
	public int getAlarmDispatchedDelayTime() {
		return alarmDispatchedDelayTime;
	}
	public void setAlarmDispatchedDelayTime(int alarmDispatchedDelayTime) {
		this.alarmDispatchedDelayTime = alarmDispatchedDelayTime;
	}
	public int getStructSize() {
		return structSize;
	}
	public void setStructSize(int structSize) {
		this.structSize = structSize;
	}
}
