package com.dallatia.rxcam.network;

import com.dallatia.rxcam.MobileAPI;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.viewdata.AlarmConfigInfo;
import com.dallatia.rxcam.viewdata.ConfDVRStreamData;
import com.dallatia.rxcam.viewdata.ConfInfoData;
import com.dallatia.rxcam.viewdata.ConfLiveData;
import com.dallatia.rxcam.viewdata.ConfLiveOsdSetData;
import com.dallatia.rxcam.viewdata.ConfNVRLiveData;
import com.dallatia.rxcam.viewdata.ConfNetworkData;
import com.dallatia.rxcam.viewdata.ConfScheduleData;
import com.dallatia.rxcam.viewdata.ConfStreamData;
import com.dallatia.rxcam.viewdata.ConfSubStreamData;
import com.dallatia.rxcam.viewdata.ConfUserData;
import com.dallatia.rxcam.viewdata.DevStatRptData;
import com.dallatia.rxcam.viewdata.IoAlarmTypeSettingData;
import com.dallatia.rxcam.viewdata.LiveFloodLightData;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.MotionInfo;
import com.dallatia.rxcam.viewdata.PirMotionInfo;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;
import com.dallatia.rxcam.viewdata.PushInfoData;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;
import com.dallatia.rxcam.viewdata.ThumbnailInfo;

import java.util.ArrayList;

/****************************************************************************
 * description : SCDevice.java - Device interface control class
 ***************************************************************************/
public class SCDevice {
	public static final int TUNNEL_ER_DISCONNECTED = -30006; // Tunnel connection disconnected

	/**
	 * All methods delegate to this one shared MobileAPI. It is static so the static snapshot,
	 * destroy and push helpers can reach it without an SCDevice instance. It is filled lazily by
	 * the constructor or by the snapshot helpers, whichever runs first, and is never cleared.
	 */
	public static MobileAPI mobileApi = null;
	private static int AUTO_DVRID = 1;
	private static SCDevice scDevice = null;
	/**
	 * Holds only the first non-null receiver ever passed in; see setDataUpdater.
	 */
	private DataReceiverInterface updater = null;

	/**
	 * Private so the only instance comes from getInstance. It fetches MobileAPI only if a static
	 * helper has not already done so.
	 */
	private SCDevice() {
		if (mobileApi == null) {
			mobileApi = MobileAPI.getInstance();
		}
	}

	/**
	 * Lazily builds the single instance. It is synchronized so two threads calling at once cannot
	 * create two instances.
	 */
	public static synchronized SCDevice getInstance() {
		if (scDevice == null) {
			scDevice = new SCDevice();
		}
		return scDevice;
	}

	/**
	 * @Description: initAudio
	 */
	public void initAudioPlayer(int streamType) {
		mobileApi.initAudioPlayer(streamType);
	}

	/**
	 * @param: updater
	 * @Description:set updater
	 */
	public void setDataUpdater(DataReceiverInterface updater) {
		// The first non-null updater wins. Once one is set, later arguments are ignored, even a
		// different receiver, and the stored one is registered again. Passing null before any
		// receiver is set only prints the error and registers nothing.
		if (this.updater == null)
			this.updater = updater;
		if (this.updater != null) {
			mobileApi.setDataUpdater(this.updater);
		} else {
			System.err.println("DataReceiverInterface is null");
		}
	}

	/**
	 * @Description: initialization
	 */
	public int init() {
		// No separator is inserted here. The log file lands inside the export directory only if
		// the returned path already ends with one.
		String filepath = ApplicationAttr.getExportLoginLogDir() + "log.txt";
		return mobileApi.init(filepath);
	}

	/**
	 * @param path
	 * @param p2pType
	 * @return
	 * @Description: initialization p2p
	 */
	public int initP2P(String path, int p2pType) {
		return mobileApi.initP2P(path, p2pType);
	}

	/**
	 * @param p2pType
	 * @Description: release p2p
	 */
	public void releaseP2P(int p2pType) {
		mobileApi.releaseP2P(p2pType);
	}

	/**
	 * @param: isUseFishEye
	 * @param: mDisplayMode
	 * @Description: opengl initial
	 */
	public void opengl2Init(boolean isUseFishEye, int mDisplayMode) {
		mobileApi.opengl2Init(isUseFishEye, mDisplayMode);
	}

	/**
	 * @param deviceIpAddr
	 * @param devicePort
	 * @param loginUserName
	 * @param loginPassword
	 * @param sessionId
	 * @return -1 if any login field is missing
	 * @Description: login device
	 */
	public synchronized int loginDevice(String deviceIpAddr, String devicePort, String loginUserName,
			String loginPassword, String sessionId, int type, int dvrId, int p2pType,
			long flag, int loginClientType,String path) {
		// path is sent both inside the array and as its own argument. Only nulls are rejected
		// here; empty strings still reach the native login. The method is synchronized, so two
		// logins through this instance do not interleave.
		String[] deviceInfo = new String[] { deviceIpAddr, devicePort, loginUserName, loginPassword, path };
		if (deviceInfo[0] != null && deviceInfo[1] != null && deviceInfo[2] != null && deviceInfo[3] != null&& deviceInfo[4] != null)
			return mobileApi.login(deviceInfo, dvrId, type, p2pType, flag, loginClientType, path);
		else
			return -1;
	}

	public int getDeviceType(int dvrid) {
		return mobileApi.getDeviceType(dvrid);
	}

	/**
	 * @param dvrid
	 * @return
	 * @Description: logout device on a background thread
	 */
	public int logoutDevice(final int dvrid) {
		// Logout runs on a new thread so the caller is not blocked by the native call. The
		// thread's result is discarded. A login for the same dvrid right after this call may
		// overlap with the logout still in progress.
		new Thread() {
			public void run() {
				mobileApi.loginOut(dvrid);
			};
		}.start();
		// Always 1, which only says the thread was started. A failed logout cannot be detected
		// from this value.
		return 1;
	}

	/**
	 * @param dvrid
	 * @param channel
	 * @param mainSub
	 * @param trunk
	 * @return
	 * @Description: start live
	 */
	public int liveStart(int dvrid, int channel, int mainSub, long trunk) {
		// Audio is stopped before the live stream starts. Every live and playback control in this
		// class does the same, apart from the replay and local record calls. Any audio running
		// before one of these calls is stopped by it.
		mobileApi.audioStop();
		return mobileApi.liveStart(dvrid, channel, mainSub, trunk);
	}

	public int liveStop(int dvrid, int channelId) {
		mobileApi.audioStop();
		return mobileApi.liveStop(dvrid, channelId);
	}

	/**
	 * @param dvrid
	 * @return
	 * @Description: mute natived call
	 */
	public int liveMute(int dvrid, int channelId, int value) {
		mobileApi.audioStop();
		return mobileApi.liveMute(dvrid, channelId, value);
	}

	/**
	 * @param channel
	 * @param filename video file name
	 * @Description: start local video.
	 */
	public int liveStartRecord(int dvrid, int channel, String filename) {
		return mobileApi.liveStartRecord(dvrid, channel, filename);
	}

	/**
	 * @param channel
	 * @Description: stop local video.
	 */
	public int liveStopRecord(int dvrid, int channel) {
		return mobileApi.liveStopRecord(dvrid, channel);
	}

	/**
	 * @description captured screen preview
	 */
	public static void snapshotCapture() {
		// Static, so it may run before getInstance. It creates MobileAPI itself rather than use a
		// null field. snapshot and releaseSnapshotCapture do the same.
		if (mobileApi == null)
			mobileApi = MobileAPI.getInstance();
		mobileApi.snapshotCapture();
	}

	/**
	 * @param dvrid
	 * @param channel
	 * @Description:snapshot(playback ,live)
	 */
	public static int snapshot(int dvrid, int channel, String pictureName, int type) {
		if (mobileApi == null)
			mobileApi = MobileAPI.getInstance();
		return mobileApi.snapshot(dvrid, channel, pictureName, type);
	}

	public static void releaseSnapshotCapture() {
		if (mobileApi == null)
			mobileApi = MobileAPI.getInstance();
		mobileApi.releaseSnapshotCapture();
	}

	public void setFocusedView(int dvrid, int channelIndex) {
		mobileApi.setFocusedView(dvrid, channelIndex);
	}

	/**
	 * @param dvrid
	 * @param channel
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 * @Description: start playback video
	 */
	public int playStart(int dvrid, int channel, int year, int month, int day, int startHour, int startMin,
			int startSec, int endHour, int endMin, int endSec, boolean isSync, long flag, int alarmType,
			int streamType, int mDevPlayBackCap) {
		mobileApi.audioStop();
		return mobileApi.playStart(dvrid, channel, year, month, day, startHour, startMin, startSec, endHour, endMin,
				endSec, isSync, flag, alarmType, streamType, mDevPlayBackCap);
	}

	public int playPause(int dvrid, int channel) {
		mobileApi.audioStop();
		return mobileApi.playPause(dvrid, channel);
	}

	/**
	 * @param dvrid
	 * @param dvsSessionid
	 * @return
	 * @Description: recover play
	 */
	public int playResume(int dvrid, int dvsSessionid) {
		mobileApi.audioStop();
		return mobileApi.playResume(dvrid, dvsSessionid);
	}

	public int playSingleFrame(int dvrid, int dvsSessionid) {
		mobileApi.audioStop();
		return mobileApi.playSingleFrame(dvrid, dvsSessionid);
	}

	/**
	 * @param dvrid
	 * @param dvsSessionid
	 * @Description: mute native call
	 */
	public void playMute(int dvrid, int dvsSessionid, int mute) {
		mobileApi.audioStop();
		mobileApi.playMute(dvrid, dvsSessionid, mute);
	}

	/**
	 * @param dvrid
	 * @param dvsSessionid
	 * @Description: fast forward native call
	 */
	public void playFF(int dvrid, int dvsSessionid, int devPlaySpeed, int mDevPlayBackCap) {
		mobileApi.audioStop();
		mobileApi.playFF(dvrid, dvsSessionid, devPlaySpeed, mDevPlayBackCap);
	}

	/**
	 * @param dvrid
	 * @param dvsSessionid
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 * @Description: playback dragging native call
	 */
	public int playSeek(int dvrid, int dvsSessionid, int year, int month, int day, int startHour, int startMin,
			int startSec, int endHour, int endMin, int endSec, boolean playBackFlag) {
		mobileApi.audioStop();
		return mobileApi.playSeek(dvrid, dvsSessionid, year, month, day, startHour, startMin, startSec, endHour,
				endMin, endSec, playBackFlag);
	}

	/**
	 * @description playback replay native call
	 */
	public int playReplayRecord(int dvrid, int dvsSessionid) {
		// Unlike the playback controls around it, this call and the two record calls below leave
		// audio untouched.
		return mobileApi.playReplayRecord(dvrid, dvsSessionid);
	}

	/**
	 * @description playback stop native call
	 */
	public int playStop(int dvrid, int dvsSessionid, boolean playBackFlag) {
		mobileApi.audioStop();
		return mobileApi.playStop(dvrid, dvsSessionid, playBackFlag);
	}

	/**
	 * @description playback record start native call
	 */
	public int playRecordStart(int dvrid, int dvsSessionid, String vodVideoPath) {
		return mobileApi.playRecordStart(dvrid, dvsSessionid, vodVideoPath);
	}

	/**
	 * @description playback record stop native call
	 */
	public int playRecordStop(int dvrid, int dvsSessionid) {
		return mobileApi.playRecordStop(dvrid, dvsSessionid);
	}

	/**
	 * @param dvrid
	 * @param dvsSessionid
	 * @return
	 * @Description: get current play time native call
	 */
	public long getPlayTime(int dvrid, int dvsSessionid) {
		return mobileApi.getPlayTime(dvrid, dvsSessionid);
	}

	public int startPlaySync() {
		return mobileApi.startPlaySync();
	}

	public int stopPlaySync(boolean isDestoryHandle) {
		return mobileApi.stopPlaySync(isDestoryHandle);
	}

	public long getPlayTimeSync() {
		return mobileApi.getPlayTimeSync();
	}

	public void playFFSync(int deviceSpeed) {
		mobileApi.playFFSync(deviceSpeed);
	}

	public int playPauseSync() {
		return mobileApi.playPauseSync();
	}

	public int playResumeSync() {
		return mobileApi.playResumeSync();
	}

	public int playSingleFrameSync() {
		return mobileApi.playSingleFrameSync();
	}

	/**
	 * @return
	 * @Description: get one-data model
	 */
	public int getParam(int dvrid, int type, ChannelParam cp) {
		return mobileApi.getParam(dvrid, type, cp);
	}

	/**
	 * @return
	 * @Description: set one-data model
	 */
	public int setParam(int dvrid, int type, ChannelParam cp) {
		return mobileApi.setParam(dvrid, type, cp);
	}

	/***************************************************************************
	 * description : set native media mode (0 when encapsulated, otherwise 1)
	 * ***********************************************************************/
	public void setMediaMode(boolean isEncapsulation) {
		int mode = isEncapsulation ? 0 : 1;
		mobileApi.setNativeMediaMode(mode);
	}

	/**
	 * @param deviceId
	 * @return
	 * @Description: get device information
	 */
	public int getDeviceInfo(int deviceId, DeviceProperty deviceProperty) {
		return mobileApi.getDeviceProperty(deviceId, deviceProperty);
	}

	/**
	 * @description get user control right mask
	 */
	public int getUserRight(int deviceId, UserRightParam userRightParam) {
		return mobileApi.getUserRight(deviceId, userRightParam);
	}

	public int render(int dvrID, int channel, boolean isStop, int x, int y, int width, int height,
			int videoScale,boolean isUseFishEye) {
		return mobileApi.render(dvrID, channel, isStop, x, y, width, height,videoScale,isUseFishEye);
	}

	/**
	 * description : modify password
	 */
	public int resetUserPassword(int dvrId, String password) {
		return mobileApi.resetUserPassword(dvrId, password);
	}

	public int checkPasswordRight(int dvrId, String userName) {
		return mobileApi.checkPasswordRight(dvrId, userName);
	}

	public int checkDeviceProductName(int dvrId) {
		return mobileApi.checkDeviceProductName(dvrId);
	}

	public int resetIPAndPort(int dvrId, String ip, int port) {
		return mobileApi.resetIPAndPort(dvrId, ip, port);
	}

	public byte[] getChannelName(int dvrId) {
		return mobileApi.getChannelName(dvrId);
	}

	/**
	 * *@description query day distribution schedule
	 * 
	 * @param deviceId
	 * @param channelId
	 * @param year 
	 * @param month
	 * @param recordType
	 * @param sagent
	 * @return 0:success:else :fail
	 */
	public int searchMonth(int deviceId, int channelId, int year, int month, int recordType, long sagent, int timeDomain) {
		return mobileApi.searchMonth(deviceId, channelId, year, month,recordType,sagent,timeDomain);
	}

	/**
	 * @description query one day schedule detail
	 * @param deviceId
	 * @param channelId
	 * @param year
	 * @param month
	 * @param day
	 * @param recordType
	 * @param sagent
	 * @return
	 */
	public int searchDay(int deviceId, int channelId, int year, int month, int day, int recordType, long sagent, int timeDomain) {
		// The call is rejected without reaching MobileAPI when deviceId is 0 or below or channelId
		// is negative. So device ids are expected from 1 and channel indexes from 0. The -1
		// matches the code loginDevice returns for missing fields.
		if (deviceId > 0 && channelId >= 0)
			return mobileApi.searchDay(deviceId, channelId, year, month, day, recordType,sagent, timeDomain);
		else
			return -1;
	}

	/**
	 * description: get one day query schedule detail
	 */
	public ArrayList<SearchChannelObject> searchDayDetail(int dvrId, int channelId) {
		return mobileApi.searchDayDetail(dvrId, channelId);
	}

	/**
	 * description: destroy all resource
	 */
	public static void destroyAll() {
		// Does nothing if MobileAPI was never created. Neither mobileApi nor the singleton is
		// cleared, so getInstance still returns the same instance afterwards.
		if (mobileApi != null) {
			mobileApi.destroyAll();
		}
	}

	/**
	 * description: de-initialization p2p
	 */
	public void deInitP2P() {
		// Releases p2p types 3, 5 and 4 in that order, one call each. A type set up through
		// initP2P with any other value is not released here.
		releaseP2P(3);
		releaseP2P(5);
		releaseP2P(4);
	}

	/**
	 * description-------- device setting "information parameter setting"interface
	 * start----------------------
	 * @param dvrID
	 * @return
	 */
	public int initInfoParameter(int dvrID) {
		// Like the other init/get/set groups below, this only forwards to MobileAPI. This class
		// keeps no copy of the settings between the calls.
		return mobileApi.initInfoParameter(dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public ConfInfoData getInfoParameter(int dvrID) {
		return mobileApi.getInfoParameter(dvrID);
	}

	/**
	 * device setting "Preview setting"interface start
	 * 
	 * @param dvrID
	 * @return
	 */
	public int initLiveParameter(int dvrID) {
		return mobileApi.initLiveParameter(dvrID);
	}

	/**
	 * get DVR osd setting
	 * 
	 * @param dvrID
	 * @return
	 */
	public ConfLiveOsdSetData getConfLiveOsdSetData(int dvrID) {
		return mobileApi.getConfLiveOsdSetData(dvrID);
	}

	/**
	 * get DVR recorde setting list
	 * 
	 * @param dvrID
	 * @return
	 */
	public ArrayList<ConfLiveData> getConfLiveDataList(int dvrID) {
		return mobileApi.getConfLiveDataList(dvrID);
	}

	/**
	 * set preview osd setting
	 * 
	 * @param dvrID
	 * @param confLiveDatas
	 * @param confLiveOsdSetData
	 * @return
	 */
	public int setLiveParameter(int dvrID, ArrayList<ConfLiveData> confLiveDatas,
			ConfLiveOsdSetData confLiveOsdSetData) {
		return mobileApi.setLiveParameter(dvrID, confLiveDatas, confLiveOsdSetData);
	}

	/**
	 * sub-net setting
	 * 
	 * @param dvrID
	 * @return
	 */
	public int initSubStreamParameter(int dvrID) {
		return mobileApi.initSubStreamParameter(dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public ArrayList<ConfSubStreamData> getSubStreamParameter(int nchannel,int dvrID) {
		return mobileApi.getSubStreamParameter(nchannel,dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public int setSubStreamParameter(int dvrID, ArrayList<ConfSubStreamData> networkdata) {
		return mobileApi.setSubStreamParameter(dvrID, networkdata);
	}

	/**
	 * main-steam setting
	 * 
	 * @param dvrID
	 * @return
	 */
	public int initMainStreamParameter(int dvrID) {
		return mobileApi.initMainStreamParameter(dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public ConfDVRStreamData getMainStreamParameter(int nchannel,int dvrID) {
		return mobileApi.getMainStreamParameter(nchannel,dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public int setMainStreamParameter(int dvrID, ConfDVRStreamData networkdata) {
		return mobileApi.setMainStreamParameter(dvrID, networkdata);
	}

	/**
	 * device setting "network setting"interface start
	 * 
	 * @param dvrID
	 * @return
	 */
	public int initNetworkParameter(int dvrID) {
		return mobileApi.initNetworkParameter(dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public ConfNetworkData getNetworkParameter(int dvrID) {
		return mobileApi.getNetworkParameter(dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public int setNetworkParameter(int dvrID, ConfNetworkData networkdata) {
		return mobileApi.setNetworkParameter(dvrID, networkdata);
	}

	/**
	 * device setting "Text schedule list setting"interface start
	 * 
	 * @param dvrID
	 * @return
	 */
	public int initScheduleParameter(int dvrID) {
		return mobileApi.initScheduleParameter(dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public ArrayList<ConfScheduleData> getScheduleParameter(int dvrID) {
		return mobileApi.getScheduleParameter(dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public int setScheduleParameter(int dvrID, ArrayList<ConfScheduleData> scheduledata) {
		return mobileApi.setScheduleParameter(dvrID, scheduledata);
	}

	/**
	 * device setting "User"interface start
	 * 
	 * @param dvrID
	 * @return
	 */
	public int initUserParameter(int dvrID) {
		return mobileApi.initUserParameter(dvrID);
	}

	/**
	 * get user parameter
	 * 
	 * @param dvrID
	 * @return
	 */
	public ArrayList<ConfUserData> getUserParameter(int dvrID) {
		return mobileApi.getUserParameter(dvrID);
	}

	/**
	 * set user parameter
	 * 
	 * @param dvrID
	 * @return
	 */
	public int setUserParameter(int dvrID, ArrayList<ConfUserData> userDatas) {
		return mobileApi.setUserParameter(dvrID, userDatas);
	}

	/**
	 * send preview video count
	 * 
	 * @param dvrID
	 */
	public void sendVideoCount(int dvrID, int channel) {
		mobileApi.sendVideoCount(dvrID, channel);
	}

	/**
	 * push setting
	 * 
	 * @param dvrID
	 * @return
	 */
	public int setPushParameter(int dvrID, PushInfoData pushInfoData) {
		return mobileApi.setPushParameter(dvrID, pushInfoData);
	}

	/**
	 * get DVR login response information
	 * 
	 * @param dvrID
	 * @return
	 */
	public LoginRsp getLoginRsp(int dvrID) {
		return mobileApi.getLoginRsp(dvrID);
	}

	/**
	 * base setting
	 * 
	 * @param dvrID
	 * @return
	 */
	public int initStreamParameter(int type, int channel,int dvrID) {
		return mobileApi.initStreamParameter(type, channel,dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public ArrayList<ConfStreamData> getStreamParameter(int channel,int dvrID) {
		return mobileApi.getStreamParameter(channel,dvrID);
	}

	/**
	 * @param dvrID
	 * @return
	 */
	public int setStreamParameter(int type,int dvrID, ArrayList<ConfStreamData> ipcStreamDatas) {
		return mobileApi.setStreamParameter(type,dvrID, ipcStreamDatas);
	}

	/**
	 * init channels status from DVR
	 * 
	 * @param dvrID
	 * @return
	 */
	public int initChanneslStatus(int dvrID, int channel) {
		return mobileApi.initChanneslStatus(dvrID, channel);
	}

	/**
	 * get single channel status
	 * 
	 * @param dvrID
	 * @return
	 */
	public DevStatRptData getOneChannelStatus(int dvrID) {
		return mobileApi.getOneChannelStatus(dvrID);
	}

	/**
	 * get DVR channels status from DVR
	 * 
	 * @param dvrID
	 * @return
	 */
	public ArrayList<RemoteChnStatusRptData> getChanneslStatus(int dvrID, int channel) {
		return mobileApi.getChanneslStatus(dvrID, channel);
	}

	/**
	 * init NVR preview osd setting
	 * 
	 * @param dvrID
	 * @return
	 */
	public int initNVRLiveParameter(int dvrID) {
		return mobileApi.initNVRLiveParameter(dvrID);
	}

	/**
	 * get DVR osd setting
	 * 
	 * @param dvrID
	 * @return
	 */
	public ConfLiveOsdSetData getNVRConfLiveOsdSetData(int dvrID) {
		return mobileApi.getNVRConfLiveOsdSetData(dvrID);
	}

	/**
	 * get DVR recorde setting list
	 * 
	 * @param dvrID
	 * @return
	 */
	public ArrayList<ConfNVRLiveData> getNVRConfLiveDataList(int dvrID, int channel) {
		return mobileApi.getNVRConfLiveDataList(dvrID, channel);
	}

	/**
	 * set preview osd setting
	 * 
	 * @param dvrID
	 * @param confLiveInfoList
	 * @param confLiveOsdSetdata
	 * @return
	 */
	public int setNVRLiveParameter(int dvrID, ArrayList<ConfNVRLiveData> confLiveInfoList,
			ConfLiveOsdSetData confLiveOsdSetdata) {
		return mobileApi.setNVRLiveParameter(dvrID, confLiveInfoList, confLiveOsdSetdata);
	}

	/**
	 * request video
	 */
	public void sendVideoActiveReq(int dvrID, int channel) {
		mobileApi.sendVideoActiveReq(dvrID, channel);
	}

	/**
	 * @description start dual talk
	 */
	public int startDualTalk(int dvrType) {
		return mobileApi.startDualTalk(dvrType);
	}

	/**
	 * @description touch to hold on and release to stop dual talk
	 */
	public int holdOnDualTalkhalf(int dvrType) {
		return mobileApi.holdOnDualTalkhalf(dvrType);
	}

	/**
	 * @description request half talk
	 */
	public int startDualTalkHalf(int dvrType, int mediasession) {
		return mobileApi.startDualTalkHalf(dvrType, mediasession);
	}

	/**
	 * @description touch to stop dual talk
	 */
	public int touchToStopDualTalk(int dvrType) {
		return mobileApi.touchToStopDualTalk(dvrType);
	}

	/**
	 * stop dual talk
	 */
	public void stopDualTalk(int dvrType) {
		mobileApi.stopDualTalk(dvrType);
	}

	/**
	 * send record data
	 */
	public void sendRecordData(byte[] encodedData, int length, int dvrType) {
		mobileApi.sendRecordData(encodedData, length, dvrType);
	}

	/**
	 * stop audio
	 */
	public void soundRecordStop() {
		// Despite the name, this is the same audioStop call the live and playback controls make
		// first.
		mobileApi.audioStop();
	}

	/**
	 * search device
	 */
	public int searchDev(String p2pid,int loginClientType) {
		return mobileApi.searchDev(p2pid,loginClientType);
	}

	/**
	 * search online device
	 * 
	 * @param loginClientType
	 */
	public int searchOnlineDev(int loginClientType) {
		return mobileApi.searchOnlineDev(loginClientType);
	}

	/**
	 * @param dvrId
	 * @return
	 */
	public ArrayList<IoAlarmTypeSettingData> getIoAlarmTypeDataList(int dvrId) {
		return mobileApi.getIoAlarmTypeDataList(dvrId);
	}

	/**
	 * @param dvrId
	 * @param ioAlarmTypeDatas
	 * @return
	 */
	public int setIoAlarmTypeParameter(int dvrId, ArrayList<IoAlarmTypeSettingData> ioAlarmTypeDatas) {
		return mobileApi.setIoAlarmTypeParameter(dvrId, ioAlarmTypeDatas);
	}

	/**
	 * @param dvrId
	 * @return
	 */
	public int initIoAlarmTypeParameter(int dvrId) {
		return mobileApi.initIoAlarmTypeParameter(dvrId);
	}

	/**
	 * set fish eye mode
	 */
	public void setFishMode(int mode) {
		mobileApi.setFishMode(mode);
	}

	/**
	 * collect the touch event on the screen
	 * 
	 * @param eventType event type
	 */
	public void setTouchToJni(float currentX, float currentY, float flingMs, int eventType) {
		mobileApi.setTouchToJni(currentX, currentY, flingMs, eventType);
	}

	/**
	 * use automatic cruise
	 * 
	 * @param isUse
	 */
	public void setCruise(boolean isUse) {
		mobileApi.setCruise(isUse);
	}

	/**
	 * set opengl size
	 * 
	 * @param window
	 * @param height
	 */
	public void setFishWindow(int window, int height) {
		mobileApi.setFishWindow(window, height);
	}

	/**
	 * @param type
	 * @param dvrId
	 * @return
	 */
	public int initCustomStreamParameter(int type, int dvrId) {
		return mobileApi.initCustomStreamParameter(type, dvrId);
	}

	/**
	 * @param dvrId
	 * @return
	 */
	public ArrayList<ConfStreamData> getCustomStreamParameter(int dvrId) {
		return mobileApi.getCustomStreamParameter(dvrId);
	}

	/**
	 * @param type
	 * @param dvrId
	 * @param confIPCStreamDatas
	 * @return
	 */
	public int setCustomStreamParameter(int type, int dvrId, ArrayList<ConfStreamData> confIPCStreamDatas) {
		return mobileApi.setCustomStreamParameter(type, dvrId, confIPCStreamDatas);
	}

	public int getFourScreenModeIndex() {
		return mobileApi.getFourScreenModeIndex();
	}

	/**
	 * fish eye release source
	 */
	public void releaseFishEyeSource() {
		mobileApi.releaseFishEyeSource();
	}

	/**
	 * @param handleId
	 * @param channelId
	 * @param subOrMain
	 */
	public void changeStreamType(int handleId, int channelId, int subOrMain) {
		mobileApi.changeStreamType(handleId, channelId, subOrMain);
	}

	public void initFishEyeSource(int mDisPlayMode) {
		mobileApi.initFishEyeSource(mDisPlayMode);
	}

	public void initGLSources() {
		mobileApi.initGLSources();
	}

	/**
	 * check for a new upgrade version on ftp
	 * 
	 * @param dvrid
	 */
	public void checkUpGradgeFtpNewVersion(int dvrid, long reserved) {
		mobileApi.checkUpGradgeFtpNewVersion(dvrid, reserved);
	}

	/**
	 * @param dvrid
	 */
	public void upGradge(int dvrid) {
		mobileApi.upGradge(dvrid);
	}

	/**
	 * @param dvrId
	 * @param channelId
	 * @return
	 */
	public int initPreviewCtrlParameter(int dvrId, int channelId) {
		return mobileApi.initPreviewCtrlParameter(dvrId, channelId);
	}

	/**
	 * @param dvrId
	 * @return
	 */
	public PreviewCtrlData getPreviewCtrlParameter(int dvrId) {
		return mobileApi.getPreviewCtrlParameter(dvrId);
	}

	/**
	 * @param dvrId
	 * @param previewCtrlData
	 * @return
	 */
	public int setPreviewCtrlParameter(int dvrId, PreviewCtrlData previewCtrlData) {
		return mobileApi.setPreviewCtrlParameter(dvrId, previewCtrlData);
	}

	public void deleteThumbnail(int devId, int channelnum, ArrayList<ThumbnailInfo> infoList) {
		mobileApi.deleteThumbnail(devId, channelnum, infoList);
	}

	public int setPairChannel(int handleId, int channelId) {
		return mobileApi.setPairChannel(handleId, channelId);
	}

	/**
	 * @param handleId
	 * @param channelId
	 * @param imagePath
	 * @return
	 */
	public int getPlayBackThumbnails(int handleId, int channelId, String imagePath) {
		return mobileApi.getPlayBackThumbnails(handleId, channelId, imagePath);
	}

	/**
	 * playback
	 * 
	 * @description query one day schedule
	 * @param deviceId
	 * @param channelId
	 * @param year
	 * @param month
	 * @param day
	 * @param recordType
	 * @param sagent
	 * @return
	 */
	public int searchDayThumbnails(int deviceId, int channelId, int year, int month, int day, int recordType,
			long sagent, int timeDomain) {
		// Same guard as searchDay: for deviceId below 1 or a negative channelId there is no native
		// call, and -1 is returned.
		if (deviceId > 0 && channelId >= 0)
			return mobileApi.searchDayThumbnails(deviceId, channelId, year, month, day, recordType, sagent, timeDomain);
		return -1;
	}

	/**
	 * description: get one day query schedule detail
	 */
	public ArrayList<ThumbnailInfo> searchDayThumbnailsDetail(int dvrId, int channelId) {
		return mobileApi.searchDayThumbnailsDetail(dvrId, channelId);
	}

	/**
	 * @param dvrId
	 * @return
	 */
	public static int initPushParameter(int dvrId) {
		// Unlike the static snapshot helpers, this does not create MobileAPI. getInstance or one
		// of those helpers must have run first, or the call throws NullPointerException.
		return mobileApi.initPushParameter(dvrId);
	}

	/** 
	 * @return
	 */
	public AlarmConfigInfo getPushDataList(int dvrId) {
		return mobileApi.getPushDataList(dvrId);
	}

	/**
	 * @param dvrId
	 * @param alarmInfo
	 */
	public int setAlarmPushParameter(int dvrId, AlarmConfigInfo alarmInfo) {
		return mobileApi.setAlarmPushParameter(dvrId, alarmInfo);
	}

	/**
	 * @param dvrId
	 * @return
	 */
	public int initMotionParameter(int dvrId) {
		return mobileApi.initMotionParameter(dvrId);
	}

	/**
	 * @param dvrId
	 * @return
	 */
	public ArrayList<MotionInfo> getMotionDataList(int dvrId) {
		return mobileApi.getMotionDataList(dvrId);
	}

	/**
	 * @param dvrId
	 * @param mallAlarmList
	 * @return
	 */
	public int setMotionParameter(int dvrId, ArrayList<MotionInfo> mallAlarmList) {
		return mobileApi.setMotionParameter(dvrId, mallAlarmList);
	}

	/**
	 * @param devId
	 * @param channelId
	 * @return
	 */
	public int initLivePir(int devId, int channelId) {
		return mobileApi.initLivePir(devId, channelId);
	}

	/**
	 * @param devId
	 * @return
	 */
	public PirMotionInfo getLivePir(int devId) {
		return mobileApi.getLivePir(devId);
	}

	/**
	 * @param devId
	 * @param channelLiveData
	 * @return
	 */
	public int setLivePir(int devId, PirMotionInfo channelLiveData) {
		return mobileApi.setLivePir(devId, channelLiveData);
	}

	/**
	 * @param dvrId
	 * @param channelId
	 * @return
	 */
	public int initLiveFloodLightData(int dvrId, int channelId) {
		return mobileApi.initLiveFloodLightData(dvrId, channelId);
	}

	/**
	 * @param dvrId
	 * @return
	 */
	public LiveFloodLightData getLiveFloodLightData(int dvrId) {
		return mobileApi.getLiveFloodLightData(dvrId);
	}

	/**
	 * @param dvrId
	 * @param floodLightData
	 * @return
	 */
	public int setLiveFloodLightData(int dvrId, LiveFloodLightData floodLightData) {
		return mobileApi.setLiveFloodLightData(dvrId, floodLightData);
	}
}
