/*
 * Serializable record of one alarm: device name, channel, alarm type and text, disk serial and
 * model, push settings and times. Most fields arrive through one of two constructors, while
 * pushId, event_time and nowTime are filled only by their setters and stay null or 0 otherwise.
 * toString prints every field, including those three.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

/**
 * 报警信息
 */
public class AlarmInfo implements Serializable {
	/**
	 * Fixed serial version; changing it makes previously serialized AlarmInfo data fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1234567890;
	/** DVR 名称*/
	private String deviceName;
	/** 报警类型*/
	private String alarmTypeMsg;
	/** 通道号*/
	private String channel;
	/** 是否增加报警记录*/
	private boolean isPush = false;
	private long playTime;
	/** 报警类型*/
	private int alarmType;
	/** 报警信息内容*/
	private String msg;
	/** 选择单个报警记录*/
	private boolean isSelect = false;
	/** 记录报警记录是否需要生成图文并茂推送信息*/
	private int pushType = -1;
	/** 硬盘序列号*/
	private String HDDSN;
	/** 硬盘型号*/
	private String HDDModel;
	/** Push推送Id*/
	private String pushId;
	/** 解析推送信息得到的报警时间*/
	private String event_time;

        /** 当前时间*/
        private long nowTime;

	/**
	 * Leaves isSelect at false; otherwise sets the same fields as the second constructor.
	 */
	public AlarmInfo(String deviceName, String alarmTypeMsg, String channel, String msg, boolean isPush, long playTime, int alarmType, int pushType,
					 String HDDSN, String HDDModel) {
		
		this.deviceName = deviceName;
		this.alarmTypeMsg = alarmTypeMsg;
		this.channel = channel;
		this.msg = msg;
		this.isPush = isPush;
		this.playTime = playTime;
		this.alarmType = alarmType;
		// Both constructors overwrite the -1 and false initializers of pushType and isPush, so -1
		// appears only when a caller passes it.
		this.pushType = pushType;
		this.HDDSN = HDDSN;
		this.HDDModel = HDDModel;
	}

	/**
	 * Same as the first constructor but also sets isSelect from the caller.
	 */
	public AlarmInfo(String deviceName, String alarmTypeMsg, String channel, String msg, boolean isPush, long playTime, int alarmType,
			boolean isSelect, int pushType,String HDDSN, String HDDModel) {
		this.deviceName = deviceName;
		this.alarmTypeMsg = alarmTypeMsg;
		this.channel = channel;
		this.msg = msg;
		this.isPush = isPush;
		this.playTime = playTime;
		this.alarmType = alarmType;
		this.isSelect = isSelect;
		this.pushType = pushType;
		this.HDDSN = HDDSN;
		this.HDDModel = HDDModel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAlarmTypeMsg() {
		return alarmTypeMsg;
	}

	public String getChannel() {
		return channel;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isPush() {
		return isPush;
	}

	public long getPlayTime() {
		return playTime;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setAlarmTypeMsg(String alarmTypeMsg) {
		this.alarmTypeMsg = alarmTypeMsg;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPush(boolean isPush) {
		this.isPush = isPush;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getHDDSN() {
		return HDDSN;
	}

	/**
	 * The parameter is named hDDSN, so the bare HDDSN on the left still refers to the field;
	 * setHDDModel below works the same way.
	 */
	public void setHDDSN(String hDDSN) {
		HDDSN = hDDSN;
	}

	public String getHDDModel() {
		return HDDModel;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public long getNowTime() {
		return nowTime;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public void setHDDModel(String hDDModel) {
		HDDModel = hDDModel;
	}

	public String getEvent_time() {
		return event_time;
	}

	public void setEvent_time(String event_time) {
		this.event_time = event_time;
	}

	/**
	 * Fields set only through setters show as null or 0 here when the caller never filled them.
	 */
	@Override
	public String toString() {
		return "AlarmInfo{" +
				"deviceName='" + deviceName + '\'' +
				", alarmTypeMsg='" + alarmTypeMsg + '\'' +
				", channel='" + channel + '\'' +
				", msg='" + msg + '\'' +
				", isPush=" + isPush +
				", playTime=" + playTime +
				", alarmType=" + alarmType +
				", isSelect=" + isSelect +
				", pushType=" + pushType +
				", HDDSN='" + HDDSN + '\'' +
				", HDDModel='" + HDDModel + '\'' +
				", pushId='" + pushId + '\'' +
				", event_time='" + event_time + '\'' +
				", nowTime=" + nowTime +
				'}';
	}
}
