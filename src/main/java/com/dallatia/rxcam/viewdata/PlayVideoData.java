/*
 * Mutable playback state of one video: which recorder, channel and flag it plays, the stream type,
 * the date as year, month and day, a speed index, and many boolean state flags. Each field sits
 * behind a plain getter and setter with no checks and no cross-field updates. The three-argument
 * constructor takes the same dvrId, channel and flag that DataObserver.viewUpdate delivers. A
 * fresh object has stop true, deviceName "" and every other int and boolean 0 or false.
 */
package com.dallatia.rxcam.viewdata;

import com.dallatia.rxcam.network.SearchChannelObject;
import java.util.ArrayList;

public class PlayVideoData {
	/**
	 * Leaves every field at its default: dvrId, channel and flag are 0, and searchChannelObjects
	 * is null until set.
	 */
	public PlayVideoData() {
	}

	/**
	 * Only these three fields are set; everything else keeps the defaults described on the fields.
	 */
	public PlayVideoData(int dvrId, int channel, long flag) {
		this.dvrId = dvrId;
		this.channel = channel;
		this.flag = flag;
	}

	private int alarmType;
	private int channel;
	/**
	 * year, month and day are stored as given with no calendar check, so setMonth(2) followed by
	 * setDay(31) is kept as is.
	 */
	private int day;
	/**
	 * Starts as "" rather than null, so getDeviceName returns a non-null value until
	 * setDeviceName(null) is called.
	 */
	private String deviceName = "";
	private int disPlayMode;
	private int dvrId;
	/**
	 * A long, matching the flag of DataObserver.viewUpdate and viewInfoUpdate. It is kept as
	 * given; no bits are read or changed here.
	 */
	private long flag;
	private int installationMode;
	private int largeTimeCount;
	private int month;
	/**
	 * oldChannel, oldDay, oldDvrId, oldMonth, oldStreamType and oldYear are separate fields.
	 * Setting channel, day, dvrId, month, streamType or year leaves them unchanged, so code that
	 * needs the previous value must copy it into the old field before calling the matching setter.
	 */
	private int oldChannel;
	private int oldDay;
	private int oldDvrId;
	private int oldMonth;
	private int oldStreamType;
	private int oldYear;
	private int playCount;
	/**
	 * Stored without a bounds check; the valid range is set by the caller's own list of speeds.
	 */
	private int playSpeedIndex;
	private int position;
	private int streamType;
	private int year;
	private boolean channelOffline;
	private boolean dragingTimeBar;
	private boolean fishEyeAbility;
	private boolean loading;
	private boolean notOnlyShowTime;
	private boolean pause;
	private boolean playSuccessful;
	private boolean played;
	/**
	 * progressDrag, progressDragRun and dragingTimeBar are three independent flags; changing one
	 * never clears another.
	 */
	private boolean progressDrag;
	private boolean progressDragRun;
	private boolean push;
	private boolean recording;
	/**
	 * relayMode and relayModeStop are separate flags: setRelayMode(false) does not reset
	 * relayModeStop.
	 */
	private boolean relayMode;
	private boolean relayModeStop;
	private boolean reopen;
	private boolean singleFrame;
	/**
	 * Only stop starts true, so a new object reads as stopped rather than paused. stop and pause
	 * are independent, and setting one does not clear the other, so both can be true at once.
	 */
	private boolean stop = true;
	private boolean used;
	/**
	 * Separate from used: setUsed never copies into it, so callers store the earlier used value
	 * here themselves when they need it back.
	 */
	private boolean usedBeforeSaveStatus;
	/**
	 * Null until setSearchChannelObjects is called.
	 */
	private ArrayList<SearchChannelObject> searchChannelObjects;

	public int getAlarmType() {
		return alarmType;
	}

	public int getChannel() {
		return channel;
	}

	public int getDay() {
		return day;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDisPlayMode() {
		return disPlayMode;
	}

	public int getDvrId() {
		return dvrId;
	}

	public long getFlag() {
		return flag;
	}

	public int getInstallationMode() {
		return installationMode;
	}

	public int getLargeTimeCount() {
		return largeTimeCount;
	}

	public int getMonth() {
		return month;
	}

	public int getOldChannel() {
		return oldChannel;
	}

	public int getOldDay() {
		return oldDay;
	}

	public int getOldDvrId() {
		return oldDvrId;
	}

	public int getOldMonth() {
		return oldMonth;
	}

	public int getOldStreamType() {
		return oldStreamType;
	}

	public int getOldYear() {
		return oldYear;
	}

	public int getPlayCount() {
		return playCount;
	}

	public int getPlaySpeedIndex() {
		return playSpeedIndex;
	}

	public int getPosition() {
		return position;
	}

	public int getStreamType() {
		return streamType;
	}

	public int getYear() {
		return year;
	}

	public boolean isChannelOffline() {
		return channelOffline;
	}

	public boolean isDragingTimeBar() {
		return dragingTimeBar;
	}

	public boolean isFishEyeAbility() {
		return fishEyeAbility;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isNotOnlyShowTime() {
		return notOnlyShowTime;
	}

	public boolean isPause() {
		return pause;
	}

	public boolean isPlaySuccessful() {
		return playSuccessful;
	}

	public boolean isPlayed() {
		return played;
	}

	public boolean isProgressDrag() {
		return progressDrag;
	}

	public boolean isProgressDragRun() {
		return progressDragRun;
	}

	public boolean isPush() {
		return push;
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean isRelayMode() {
		return relayMode;
	}

	public boolean isRelayModeStop() {
		return relayModeStop;
	}

	public boolean isReopen() {
		return reopen;
	}

	public boolean isSingleFrame() {
		return singleFrame;
	}

	public boolean isStop() {
		return stop;
	}

	public boolean isUsed() {
		return used;
	}

	public boolean isUsedBeforeSaveStatus() {
		return usedBeforeSaveStatus;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setChannelOffline(boolean channelOffline) {
		this.channelOffline = channelOffline;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDisPlayMode(int disPlayMode) {
		this.disPlayMode = disPlayMode;
	}

	public void setDragingTimeBar(boolean dragingTimeBar) {
		this.dragingTimeBar = dragingTimeBar;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	public void setFishEyeAbility(boolean fishEyeAbility) {
		this.fishEyeAbility = fishEyeAbility;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

	public void setInstallationMode(int installationMode) {
		this.installationMode = installationMode;
	}

	public void setLargeTimeCount(int largeTimeCount) {
		this.largeTimeCount = largeTimeCount;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setNotOnlyShowTime(boolean notOnlyShowTime) {
		this.notOnlyShowTime = notOnlyShowTime;
	}

	public void setOldChannel(int oldChannel) {
		this.oldChannel = oldChannel;
	}

	public void setOldDay(int oldDay) {
		this.oldDay = oldDay;
	}

	public void setOldDvrId(int oldDvrId) {
		this.oldDvrId = oldDvrId;
	}

	public void setOldMonth(int oldMonth) {
		this.oldMonth = oldMonth;
	}

	public void setOldStreamType(int oldStreamType) {
		this.oldStreamType = oldStreamType;
	}

	public void setOldYear(int oldYear) {
		this.oldYear = oldYear;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setPlaySpeedIndex(int playSpeedIndex) {
		this.playSpeedIndex = playSpeedIndex;
	}

	public void setPlaySuccessful(boolean playSuccessful) {
		this.playSuccessful = playSuccessful;
	}

	public void setPlayed(boolean played) {
		this.played = played;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setProgressDrag(boolean progressDrag) {
		this.progressDrag = progressDrag;
	}

	public void setProgressDragRun(boolean progressDragRun) {
		this.progressDragRun = progressDragRun;
	}

	public void setPush(boolean push) {
		this.push = push;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public void setRelayMode(boolean relayMode) {
		this.relayMode = relayMode;
	}

	public void setRelayModeStop(boolean relayModeStop) {
		this.relayModeStop = relayModeStop;
	}

	public void setReopen(boolean reopen) {
		this.reopen = reopen;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through here.
	 */
	public void setSearchChannelObjects(ArrayList<SearchChannelObject> searchChannelObjects) {
		this.searchChannelObjects = searchChannelObjects;
	}

	public void setSingleFrame(boolean singleFrame) {
		this.singleFrame = singleFrame;
	}

	/**
	 * Touches only stop; pause, played and playSuccessful keep their values until their own
	 * setters are called.
	 */
	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public void setUsedBeforeSaveStatus(boolean usedBeforeSaveStatus) {
		this.usedBeforeSaveStatus = usedBeforeSaveStatus;
	}

	public void setYear(int year) {
		this.year = year;
	}

}
