/*
 * Bridges the app to several native libraries. A static initializer loads them when the class is
 * first used, and the singleton from getInstance exposes native calls for login, live view,
 * playback, search, device settings, talk and P2P. Native code calls back into the static methods,
 * which forward events to the one DataReceiverInterface registered through setDataUpdater and feed
 * audio to a shared AudioPlayer. The receiver and the player are static, so every caller and every
 * callback shares them. A callback that arrives while no receiver or player is set is dropped.
 */
package com.dallatia.rxcam;

import android.util.Log;

import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.media.AudioPlayer;
import com.dallatia.rxcam.network.ChannelParam;
import com.dallatia.rxcam.network.DataReceiverInterface;
import com.dallatia.rxcam.network.DeviceProperty;
import com.dallatia.rxcam.network.SearchChannelObject;
import com.dallatia.rxcam.network.UserRightParam;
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

public class MobileAPI {
	private final static String TAG = MobileAPI.class.getSimpleName();
	/**
	 * Static so the static callbacks can reach it without an instance. While it is null, events
	 * from native code are discarded.
	 */
	private static DataReceiverInterface dataUpdater=null;
	/**
	 * Assigned only by getInstance, and kept for as long as the class stays loaded.
	 */
	private static MobileAPI mobileApi =null;
	/**
	 * Shared by the constructor, initAudioPlayer and the static callbacks initAudio and write.
	 * Replacing it redirects all later audio calls to the new player.
	 */
	private static AudioPlayer audioPlayer = null;
	/**
	 * Private, so the only instance comes from getInstance. It creates the default AudioPlayer,
	 * which is used until initAudioPlayer replaces it.
	 */
	private MobileAPI(){
		if(audioPlayer == null){
			audioPlayer=new AudioPlayer();
			
		}
	}
	/**
	 * Calls destroy and then release on the current player before replacing it, so the old
	 * player's resources are freed rather than orphaned. The new player is built for the given
	 * sample bit mode, and later initAudio and write callbacks go to it.
	 */
	public void initAudioPlayer(int audioSampleBitMode){
		if(audioPlayer!=null){
			audioPlayer.destroy();
			audioPlayer.release();
		}
		audioPlayer = new AudioPlayer(audioSampleBitMode);
		
	}
	/**
	 * Synchronized so that two threads racing on the first call cannot each build an instance and
	 * its own AudioPlayer. Every later call returns the same object.
	 */
	public synchronized static  MobileAPI getInstance(){
		if (mobileApi == null){
			mobileApi = new MobileAPI();
		}
		return mobileApi;  
	}
	
	static {
		// load ffmpeg library
		if (ApplicationAttr.CPU_ENABLED_NEON) {
			// Runs once when the class is initialized, before any native method in this class can
			// be called. With NEON enabled, the ffmpeg library is found by name on the library
			// path.
			try {
				System.loadLibrary("ffmpeg");
			} catch (UnsatisfiedLinkError e) {
				Log.i(TAG, "can't load ffmpeg library");
			}
		} else {
			// Without NEON, System.load needs a full file path, so the build from
			// ApplicationAttr.DisabledNeonLibraryPath is loaded instead.
			try {
				System.load(ApplicationAttr.DisabledNeonLibraryPath);
			} catch (UnsatisfiedLinkError e) {
				Log.i(TAG, "can't load disabled neon ffmpeg library");
			}
		}
		// Each library is loaded in its own try block, so one missing library is only logged and
		// the others still load. A native method backed by a missing library throws
		// UnsatisfiedLinkError when it is first called, not at class load.
		try {
			System.loadLibrary("t2u");
		} catch (UnsatisfiedLinkError e) {
			Log.i(TAG, "can't load t2u library");
		}
		try {
			System.loadLibrary("P2PTunnelAPIs");
		} catch (UnsatisfiedLinkError e) {
			Log.i(TAG, "can't load P2PTunnelAPIs library");
		}
		try {
			System.loadLibrary("HW_H265dec_Andr");
		} catch (UnsatisfiedLinkError e) {
			Log.i(TAG, "can't load HW_H265dec_Andr library");
		}
		try {
			System.loadLibrary("RSIOSNet");
		} catch (UnsatisfiedLinkError e) {
			Log.i(TAG, "can't load RSIOSNet library");
		}
	}
    
	/**
	 * Destroys audio output before the native teardown. destroy is private, so this is the only
	 * way callers reach it. The singleton and the shared player stay assigned afterwards.
	 */
	public void destroyAll(){
		audioDestroy();
		destroy();
	}

	// Static callbacks below are invoked from native code
	public static void requestRender (int nSession, int nScaleValue, long viewId) {
		// Forwards a redraw request for the given session, scale value and view to the receiver.
		// With no receiver set, the request is dropped.
		if (null != dataUpdater){
			dataUpdater.viewUpdate(nSession, nScaleValue, viewId);
		}
	}


	/**
	 * Passes the thumbnail directory path reported from native code to the receiver unchanged.
	 */
	public static void getThumbnailDir (String str) {
		if (null != dataUpdater){
			dataUpdater.getThumbnailDir(str);
		}
	}

	
	/**
	 * All six values, including the long session id, are forwarded unchanged, and the receiver
	 * decides what each updateType means. The event is dropped when no receiver is set.
	 */
	public static void update( int updateType, int lparam, int rparam, int nTotalSearchNums, int nConnectType, long nSession) {
		if (null != dataUpdater){
				dataUpdater.update(updateType, lparam, rparam, nTotalSearchNums, nConnectType, nSession);
		}
	}
	/**
	 * Keeps only one receiver, so a new call replaces the previous one, and passing null stops
	 * delivery. The field is static, so this choice applies to callbacks for every session.
	 */
	public void setDataUpdater(DataReceiverInterface _dataUpdater) { 
		dataUpdater = _dataUpdater;
    }

	/**
	 * Forwards an online device result. The count, the device type and each byte array are passed
	 * through without any parsing here.
	 */
	public static void onlineUpdate(int OnLineConut,int nDevType, byte[] AuthorityStatus, 
				byte[] m_nID,	byte[] m_nPort,	byte[] m_szIP,
				byte[] m_szMac, byte[] m_retain, byte[] m_nRemotePort, byte[] m_szRemoteIP) {
		if (null != dataUpdater){
			dataUpdater.onlineUpdate(OnLineConut,nDevType, AuthorityStatus,
											m_nID,	m_nPort, 	m_szIP, 
											m_szMac, m_retain,	m_nRemotePort,	m_szRemoteIP);
		}
	}

	/**
	 * Prepares the shared player for the stream's sample rate, channel count and format. The
	 * fourth argument is always -1 from this path.
	 */
	public static void initAudio(int sampleRate,int channels,int format){
		if(audioPlayer!=null){
			audioPlayer.init(sampleRate,channels,format,-1);
		}
	}
	/**
	 * Hands one audio buffer and its sample rate, channel count and bit depth to the shared
	 * player. The session id is not forwarded, so audio from any session reaches the same player.
	 */
	public static void write(byte[] dataBuffer,long nSessionId,int SampleRate, int Channels, int BitsPerSample){
		if(audioPlayer!=null){
			audioPlayer.write(dataBuffer, SampleRate, Channels, BitsPerSample);
		}
	}
	
	/**
	 * Play, stop and destroy act on whichever player is current, including one swapped in by
	 * initAudioPlayer.
	 */
	public void audioPlay(){
		if(audioPlayer!=null){
			audioPlayer.play();
		}
	}
	public void audioStop(){
		if(audioPlayer!=null){
			audioPlayer.stop();
		}
	}

	/**
	 * The field is not cleared here. initAudioPlayer is the method that installs a fresh player.
	 */
	public void audioDestroy(){
		if(audioPlayer!=null){
			audioPlayer.destroy();
		}
	}
	/**
	 * Native teardown, reached only through destroyAll after audio has been destroyed.
	 */
	private native void destroy();
	/**
	 * The native declarations below resolve to the libraries loaded by the static initializer.
	 * Their results go back to callers unchanged, because this class adds no checks of its own.
	 */
	public native int init(String client_id);
	public native int createSyncHandle();
	public native void destroySyncHandle();
	
	/**
	 * Fisheye and OpenGL view controls, grouped with snapshot capture and the decode mode switch.
	 * Mode values and flags are passed as plain ints to native code.
	 */
	public native void initFishEyeSource(int nParaChnno);
	public native void initGLSources();
	public native void releaseFishEyeSource();
	public native void setFishMode(int index);
	public native void setFishWindow(int windowindex, int nMode); 
	public native void setFocusedView(int nCurFocusView, int nCurFocusChnno);
 	public native void snapshotCapture();
	public native void releaseSnapshotCapture();
	public native void setNativeMediaMode(int nHardwareDecode);
	public native void opengl2Init(boolean bGl2Initialed,int nAntiShakeEnable);
	public native int getFourScreenModeIndex();
	
	/**
	 * Local file playback. localStart takes the path, while the other local calls take no path or
	 * handle.
	 */
	public native int localStart(String path);
	public native int localPlayFF(int speed);
	public native int localPause();
	public native int localResume();
	public native int localSeek(long timeSec);
	public native int localStep();
	public native int localStop();
	public native void localPlayMute(int bMute);
	/**
	 * The range comes back as a list of Long built by native code, and the time as a single long.
	 */
	public native ArrayList<Long> getLocalRange();
	public native long getLocalTime();
	
	/**
	 * Draws one view into the rectangle given by x, y, w and h. The type and NeedReset values are
	 * passed through as is.
	 */
	public native int render(int nRealSet, int viewId, boolean left, int x, int y, int w, int h, int type, boolean NeedReset);
	
	public native int holdOnDualTalkhalf(int nCurrSession);
	public native int startDualTalkHalf(int nCurrSession, int nDualTalkMode);
	
	public native int playSingleFrame(int nSession,int nChn);
	public native int playSingleFrameSync();
	
	/**
	 * Password and QR text are encoded and decoded natively. Each pair of methods takes a String
	 * and returns a String.
	 */
	public native String encodeDevPwd(String devPwd);
	public native String decodeDevPwd(String devPwd);
	
	public native String encodeQRcode(String devPwd);
	public native String decodeQRcode(String devPwd);
	public native void setCruise(boolean enable);
	public native void sendVideoCount(int nTotalVideoCount, int nCurrVideoCount);
	
	// search
	public native int searchDev(String ip, int nSearchPort);
	/**
	 * The search calls return an int, and the detail methods return lists for a session and day.
	 * The update callback separately carries an nTotalSearchNums value.
	 */
	public native int searchOnlineDev(int nSearchPort);
	public native int searchMonth(int nType, int nDevId, int year, int month, int nFileType, long nChnMask, int nMaxSearchNums);
	public native int searchDay(int nType, int nDevId, int year, int month, int day, int nFileType, long nChnMask, int nMaxSearchNums);
	public native ArrayList<SearchChannelObject> searchDayDetail(int nSession, int nChn);
	/**
	 * Thumbnail search uses the same date, file type, channel mask and limit arguments as
	 * searchDay.
	 */
	public native int searchDayThumbnails(int nType, int nDevId, int year, int month, int day, int nFileType, long nChnMask, int nMaxSearchNums);
	
	public native ArrayList<ThumbnailInfo> searchDayThumbnailsDetail(int nSession, int nSearchDay);
	public native void deleteThumbnail(int nSession, int nSearchTpye,ArrayList<ThumbnailInfo> temp);
	
	public native int playReplayRecord(int nSession,int nSearchFileFirstPos);
	

	//login
	public native void sendVideoActiveReq(int nDevId, int nNoVideoChnInPlayBackListCount);
	/**
	 * getUserRight and getDeviceProperty receive an object from the caller instead of returning a
	 * new one, and return only an int.
	 */
	public native int getUserRight(int nSession,UserRightParam userRightParam);
	
	public native int checkPasswordRight(int nSession,String psw);
	public native void upGradge(int nSession);
	public native void checkUpGradgeFtpNewVersion( int nSession,long nUseLocalFtp);
	
	public native int resetUserPassword(int nSession,String newpassword);
	public native int  initInfoParameter(int nSession);
	public native ConfInfoData getInfoParameter(int nSession);
	public native int checkDeviceProductName(int nSession);
	public native LoginRsp getLoginRsp(int nSession);
	
	public native int isAdmin(int nSession);
	public native int getDeviceType(int nSession);
	public native int getUiType(int nSession);
	
	/**
	 * Most device settings follow an init, get and set shape keyed by session. init returns an
	 * int, get returns view-data objects or lists built natively, and set sends the edited objects
	 * back.
	 */
	public native int initMainStreamParameter(int nSession);
	public native ConfDVRStreamData getMainStreamParameter(int nSession, int nZeroBaseChannelIndex);
	public native int setMainStreamParameter(int nSession,ConfDVRStreamData dvrStreamData);
	
	
	
	public native int initSubStreamParameter(int nSession);
	public native ArrayList<ConfSubStreamData> getSubStreamParameter(int nSession, int nChn);
	/**
	 * Sub-stream settings are exchanged as a list, while main-stream settings use one
	 * ConfDVRStreamData per call.
	 */
	public native int setSubStreamParameter(int nSession,ArrayList<ConfSubStreamData> subSreamDataList);
	
	
	public native int  initNetworkParameter(int nSession);
	public native ConfNetworkData getNetworkParameter(int nSession);
	public native int setNetworkParameter(int nSession,ConfNetworkData networkParameterList );
	
	public native int  initPushParameter(int nSession);
	public native int setPushParameter( int nSession,PushInfoData pushInfoData);
	public native int setAlarmPushParameter( int nSession,AlarmConfigInfo dataAlarmConfigInfo);
	public native AlarmConfigInfo getPushDataList(int nCurrSession);
	
	public native int  initScheduleParameter(int nSession);
	public native ArrayList<ConfScheduleData> getScheduleParameter(int nSession);
	public native int setScheduleParameter(int nSession, ArrayList<ConfScheduleData> scheduleDataList);
	
	public native int  initIoAlarmTypeParameter(int nSession);
	public native ArrayList<IoAlarmTypeSettingData> getIoAlarmTypeDataList(int nCurrSession);
	public native int setIoAlarmTypeParameter(int nSession, ArrayList<IoAlarmTypeSettingData> _dataList);
	
	public native int  initMotionParameter(int nSession);
	public native ArrayList<MotionInfo> getMotionDataList(int nSession);
	public native int setMotionParameter(int nSession, ArrayList<MotionInfo> motionInfoList);
	
	public native int  initUserParameter(int nSession);
	public native ArrayList<ConfUserData> getUserParameter(int nSession);
	public native int setUserParameter(int nSession, ArrayList<ConfUserData> confUserDataList) ;
	
	public native int getDeviceProperty(int nCurrSession,DeviceProperty deviceProperty);

	public native int  initCustomStreamParameter(int nSession,int nChn);
	public native ArrayList<ConfStreamData> getCustomStreamParameter(int nCurrSession);
	public native int  setCustomStreamParameter(int nCurrSession, int nChn,ArrayList<ConfStreamData> SubCustomStrEamData);
	

	
	/**
	 * lFlag is an extra int passed through to native code, and getStreamParameter selects its data
	 * by a resolution value rather than by channel.
	 */
	public native int  initStreamParameter(int nSession,int nChn, int lFlag);
	public native ArrayList<ConfStreamData> getStreamParameter(int nSession,int resolotuion);
	
	public native int  setStreamParameter(int nSession,int nChn, ArrayList<ConfStreamData> _subCustomStrEamDataList);
	public native void changeStreamType(int nSession, int nChn, int nStreamType);
	
  
	public native String getP2PId(int session);

	public native void releaseP2P(int nPesId);
	
	/**
	 * Channel status is read either as a list per channel or as one DevStatRptData per session.
	 */
	public native int initChanneslStatus(int nSession, int nChn);
	public native ArrayList<RemoteChnStatusRptData> getChanneslStatus(int nCurrSession,int nChn);
	public native DevStatRptData getOneChannelStatus(int nSession);
	public native int setPairChannel(int nSession, int nChn);
	
	public native int  initLiveParameter(int nSession);
	public native ArrayList<ConfLiveData> getConfLiveDataList(int nCurrSession);
	public native int  initNVRLiveParameter(int nSession);
	public native ArrayList<ConfNVRLiveData> getNVRConfLiveDataList(int nCurrSession,int nChn);
	public native ConfLiveOsdSetData getConfLiveOsdSetData(int nCurrSession);
	public native ConfLiveOsdSetData getNVRConfLiveOsdSetData(int nCurrSession);
	public native int setLiveParameter(int nCurrSession,ArrayList<ConfLiveData> confLiveDataList, ConfLiveOsdSetData confLiveOsdSetData);
	/**
	 * Unlike setLiveParameter, the first argument here is a channel mask instead of a session.
	 */
	public native int setNVRLiveParameter(int nChnMask_IP, ArrayList<ConfNVRLiveData> confNVRLiveDatas, ConfLiveOsdSetData c);

	public native int  initPreviewCtrlParameter(int nSession,int nChn);
	public native PreviewCtrlData getPreviewCtrlParameter(int nSession);
	public native int setPreviewCtrlParameter(int nSession, PreviewCtrlData pConfPreviewCtrl);
	
	public native int initLiveFloodLightData(int nSession, int nChn);
	public native LiveFloodLightData getLiveFloodLightData(int nCurrSession);
	public native int setLiveFloodLightData(int nSession, LiveFloodLightData pLiveFloodLightData);

	public native int initLivePir(int nSession, int nChn);
	public native PirMotionInfo getLivePir(int nCurrSession);
	public native int setLivePir(int nSession, PirMotionInfo pir_motionInfo);
	
	public native int liveMute(int nSession, int nChn, int bMute);
	/**
	 * liveStart and liveStop take a zero-based channel id and a stream mode instead of a session.
	 * liveStart also takes the play handle of the target view.
	 */
	public native int liveStart(int nzeroBaseChId,int nStreamMode, int nPlayType, long nPlayHandle);
	public native int liveStop(int nzeroBaseChId,int nStreamMode);
	
	public native int liveStartRecord(int nSession, int nChn,String filePath);
	public native int liveStopRecord(int nSession, int nChn);
	
	/**
	 * Starts recorded playback from a date and time passed as six separate int fields, together
	 * with the view handle and the x, w and h values.
	 */
	public native int playStart(int nSession, int nChannel, 
					 int nPlayViewType, int nMainSubContract,
					 int nStartYear, int nStartMonth, int nStartDay,
					 int nStartHour, int nStartMin, int nStartSecond,
					 int nViewSpeed, boolean rePaint, long nPlayViewHandle,
					 int x, int w, int h);
	/**
	 * Pause, resume, stop, start and fast-forward each have a Sync variant that takes fewer
	 * arguments or none.
	 */
	public native int  playPause(int nId, int nType);
	public native int playPauseSync();
	public native void playFF(int nSession, int channel, int speed, int type);
	public native void playFFSync(int playFFStatus);
	public native int  playResume(int nId, int nType);
	public native int playResumeSync();
	public native int playStop(int nSession, int nChannel, boolean whichView);
	public native int stopPlaySync(boolean whichView);
	public native int startPlaySync();
	public native void playMute(int nSession, int channel, int bMute);
	public native int  playRecordStart(int nSession,int nChn,String filePath);
	public native int playRecordStop(int nSession, int nChn);

	public native void sendRecordData(byte[] data, int nWaterMarkID , int channel);

	/**
	 * Takes the same date and time fields as playStart, but no view handle and no x, w or h
	 * values.
	 */
	public native int playSeek(int nSession, int nChannel,
							   int nPlayViewType, int nMainSubContract,
							   int nStartYear, int nStartMonth, int nStartDay,
							   int nStartHour, int nStartMin, int nStartSecond,
							   int nPlayViewSpeed, boolean rePaint);
	

	/**
	 * Two-way talk is started, held, stopped and touch-stopped per session.
	 */
	public native void stopDualTalk(int nCurrSession);
	public native int touchToStopDualTalk(int nCurrSession);
	public native int startDualTalk(int nCurrSession);
	
	
	public native int snapshot(int nSession, int nChn,String filePath,int nType);
	public native int ptzControl(int nSession,int nChn, int nPtzCommand, int nProgress,int nLocationX, int nLocationY);
	/**
	 * login takes the address as a String array, together with the port, service type, view type,
	 * session flag, resolution mode and password.
	 */
	public native int login(String[] ip, int port, int serType, int whichViewType, long nSessionFlag, int nResolutionMode, String password);
	public native int loginOut(int nCurrSession);
	
	/**
	 * Channel names come back as raw bytes rather than a String.
	 */
	public native byte[] getChannelName(int channel);
	public native int getChannelNum(int nSession);
	/**
	 * setParam and getParam take the same ChannelParam type, selected by the type argument.
	 */
	public native int setParam(int nSession, int type, ChannelParam param);
	public native int getParam(int nSession, int type, ChannelParam param);
	
	public native int  getPlayBackThumbnails(int nSession,int nThumbScals, String path);
	public native long getPlayTime(int viewId, int type);
	public native long getPlayTimeSync();

	//p2p
	public native void setTouchToJni(float a,float b,float c,int d);
	/**
	 * Sets up P2P from the P2P id and the channel count. resetIPAndPort sets an RTSP address and
	 * port for a session.
	 */
	public native int initP2P(String p2pId, int channelNums);
	public native int resetIPAndPort(int nSession, String rtsp, int RTSPEnablePort);

}
