package standin;

import com.dallatia.rxcam.MobileAPI;
import com.dallatia.rxcam.network.ChannelParam;
import com.dallatia.rxcam.network.DeviceProperty;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SearchChannelObject;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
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
import com.dallatia.rxcam.viewdata.IoAlarmTypeSettingData;
import com.dallatia.rxcam.viewdata.LiveFloodLightData;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.MotionInfo;
import com.dallatia.rxcam.viewdata.PirMotionInfo;
import com.dallatia.rxcam.viewdata.PreviewCtrlData;
import com.dallatia.rxcam.viewdata.PushInfoData;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;
import com.dallatia.rxcam.viewdata.ThumbnailInfo;
import com.google.gson.Gson;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in recorder: a Robolectric shadow of the native methods of MobileAPI (the recorder's
 * network SDK). One DVR with CHANNELS channels and one user, USER with password PASSWORD until
 * resetUserPassword or the user parameters change it, keeps its settings in memory (a get returns a copy of what the
 * last set stored) and records each channel from 08:00 to 09:00 every day (normal recordings,
 * with a thumbnail every ten minutes); live streams, PTZ, live sound and talk are kept as states.
 * Results come back
 * through MobileAPI's static callbacks on a thread of their own, as the SDK sends them. No video
 * is sent or decoded. Reached at port KIT_PORT it is instead an NVR kit of wireless cameras
 * (see the kit's part at the end): alarm inputs and outputs, flood lights and sirens.
 */
@Implements(MobileAPI.class)
public class ShadowMobileAPI {
	public static final String USER = "admin";
	public static final String PASSWORD = "123456";
	public static final int CHANNELS = 4;
	private static final int TYPE_LOGIN = 0;
	private static final int TYPE_PAIR = 7;
	private static final int RECORD_START_HOUR = 8;
	private static final int RECORD_END_HOUR = 9;
	private static final Gson GSON = new Gson();
	private static final String QR_MARK = "DEVLIST:";
	/** A login is answered after this connect time of the app's clock, as a recorder on the network answers. */
	private static final long CONNECT_MS = 600;

	private static String sPassword = PASSWORD;
	private static final Set<Integer> sSessions = new HashSet<Integer>();
	private static final Map<String, Object> sSettings = new HashMap<String, Object>();
	private static final Map<Integer, int[]> sSearchDay = new HashMap<Integer, int[]>();
	/** Counts the resets, so that an answer still waiting for the clock is not sent into the next app. */
	private static volatile int sRun;

	@Resetter
	public static synchronized void reset() {
		sRun++;
		sPassword = PASSWORD;
		sSessions.clear();
		sSettings.clear();
		sSearchDay.clear();
		sPlays.clear();
		sLocal = null;
		sSync = null;
		sLive.clear();
		sMute.clear();
		sPtz.clear();
		sKits.clear();
		sLoginFlags.clear();
		sFloodChannel.clear();
		sPirChannel.clear();
		sTalk.clear();
		sFish = null;
		sDeletedThumbnails.clear();
	}

	private static void callback(final int type, final int data, final int reserve, final int dvrId,
			final int channel, final long flag) {
		callbackAt(0, type, data, reserve, dvrId, channel, flag);
	}

	/** The same once the app's clock (SystemClock) reaches the given time. */
	private static void callbackAt(final long time, final int type, final int data, final int reserve,
			final int dvrId, final int channel, final long flag) {
		new Thread() {
			public void run() {
				if (!waitForClock(time)) {
					return;
				}
				MobileAPI.update(type, data, reserve, dvrId, channel, flag);
			}
		}.start();
	}

	/** Waits until the app's clock reaches the time; false if interrupted or the app was reset meanwhile. */
	private static boolean waitForClock(long time) {
		int run = sRun;
		while (SystemClock.uptimeMillis() < time) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
			if (run != sRun) {
				return false;
			}
		}
		return true;
	}

	// ---- session ----

	@Implementation
	protected int init(String clientId) {
		return 1;
	}

	/** ip holds address, port, user, password and log path; port is the session (dvrId). */
	@Implementation
	protected int login(String[] ip, int dvrId, int serType, int whichViewType, long flag, int resolutionMode,
			String path) {
		int result;
		if (ip[0] == null || ip[0].trim().length() == 0) {
			result = PlayInfo.NetMsgConnectFail.getValue();
		} else if ("127.0.0.1".equals(ip[0]) && !"9000".equals(ip[1]) && !String.valueOf(KIT_PORT).equals(ip[1])) {
			// the DVR listens at 9000 and the kit at KIT_PORT, nothing else does
			result = PlayInfo.NetMsgConnectFail.getValue();
		} else if (!USER.equals(ip[2])) {
			result = PlayInfo.NetMsgLoginNoUserName.getValue();
		} else if (!passwordMatches(ip[3])) {
			result = PlayInfo.NetMsgLoginPasswordError.getValue();
		} else {
			synchronized (ShadowMobileAPI.class) {
				sSessions.add(dvrId);
				sLoginFlags.put(dvrId, flag);
				if (String.valueOf(KIT_PORT).equals(ip[1])) {
					sKits.add(dvrId);
				} else {
					sKits.remove(dvrId);
				}
			}
			result = PlayInfo.NetMsgLoginSuccess.getValue();
		}
		callbackAt(SystemClock.uptimeMillis() + CONNECT_MS, TYPE_LOGIN, result, 0, dvrId, -1, flag);
		return 1;
	}

	private static synchronized boolean passwordMatches(String password) {
		// DevicesManager sends a single space for an empty password.
		String given = password == null || password.equals(" ") ? "" : password;
		return sPassword.equals(given);
	}

	private static synchronized boolean isLogined(int dvrId) {
		return sSessions.contains(dvrId);
	}

	@Implementation
	protected int loginOut(int dvrId) {
		synchronized (ShadowMobileAPI.class) {
			sSessions.remove(dvrId);
		}
		return 1;
	}

	/** The wireless camera of the channel pairs at once: a pairing report (type 7) with 0, done. */
	@Implementation
	protected int setPairChannel(int dvrId, int channel) {
		if (!isLogined(dvrId)) {
			return -1;
		}
		callback(TYPE_PAIR, 0, 0, dvrId, channel, 0);
		return 1;
	}

	@Implementation
	protected int resetUserPassword(int dvrId, String password) {
		if (!isLogined(dvrId)) {
			return -1;
		}
		synchronized (ShadowMobileAPI.class) {
			sPassword = password;
		}
		// 0 is success, as the password dialog reads it
		return 0;
	}

	@Implementation
	protected int checkPasswordRight(int dvrId, String password) {
		return isLogined(dvrId) && passwordMatches(password) ? 1 : 0;
	}

	@Implementation
	protected int resetIPAndPort(int dvrId, String ip, int port) {
		return isLogined(dvrId) ? 1 : -1;
	}

	@Implementation
	protected LoginRsp getLoginRsp(int dvrId) {
		if (!isLogined(dvrId)) {
			return null;
		}
		LoginRsp rsp = new LoginRsp();
		rsp.setChannelNum(CHANNELS);
		rsp.setMacAddr("00:11:22:33:44:55".getBytes(Charset.forName("UTF-8")));
		rsp.setP2pId(new byte[0]);
		rsp.setIsAdmin(1);
		rsp.setPushType(-1);
		rsp.setDualtalkShowTag(1);
		if (isKit(dvrId)) {
			kitLoginRsp(rsp);
		}
		return rsp;
	}

	@Implementation
	protected int getDeviceType(int dvrId) {
		return isKit(dvrId) ? 1 : 0;
	}

	@Implementation
	protected int isAdmin(int dvrId) {
		return isLogined(dvrId) ? 1 : 0;
	}

	@Implementation
	protected int getChannelNum(int dvrId) {
		return CHANNELS;
	}

	/** The only user is the administrator: every right on every channel. */
	@Implementation
	protected int getUserRight(int dvrId, UserRightParam right) {
		if (!isLogined(dvrId)) {
			return -1;
		}
		right.UserPreview = -1;
		right.UserPlayBack = -1;
		right.UserPtzControl = -1;
		right.UserSetRight = -1;
		right.PtzControlChannel = -1;
		right.PtzControlChannelEX = new long[] { -1 };
		return 1;
	}

	@Implementation
	protected int getDeviceProperty(int dvrId, DeviceProperty property) {
		return isLogined(dvrId) ? 1 : -1;
	}

	// ---- stored strings: the recorder keeps passwords and QR texts reversibly ----

	@Implementation
	protected String encodeDevPwd(String pwd) {
		return new StringBuilder(pwd).reverse().toString();
	}

	@Implementation
	protected String decodeDevPwd(String pwd) {
		return new StringBuilder(pwd).reverse().toString();
	}

	/** A device-list QR text: a marker before the Base64 of the list; decoding anything else gives null. */
	@Implementation
	protected String encodeQRcode(String text) {
		return QR_MARK + java.util.Base64.getEncoder().encodeToString(text.getBytes(Charset.forName("UTF-8")));
	}

	@Implementation
	protected String decodeQRcode(String text) {
		if (text == null || !text.startsWith(QR_MARK)) {
			return null;
		}
		return new String(java.util.Base64.getDecoder().decode(text.substring(QR_MARK.length())),
				Charset.forName("UTF-8"));
	}

	// ---- settings: init answers 1 for a logged-in session, get returns a copy of the last set ----

	private static synchronized int init(int dvrId) {
		return isLogined(dvrId) ? 1 : -1;
	}

	private static synchronized int put(String key, int dvrId, Object value) {
		if (!isLogined(dvrId)) {
			return -1;
		}
		sSettings.put(key + ":" + dvrId, GSON.toJson(value));
		return 1;
	}

	private static synchronized <T> T get(String key, int dvrId, Class<T> type) {
		Object json = sSettings.get(key + ":" + dvrId);
		if (json == null) {
			try {
				return type.newInstance();
			} catch (Exception e) {
				return null;
			}
		}
		return GSON.fromJson((String) json, type);
	}

	@SuppressWarnings("unchecked")
	private static synchronized <T> ArrayList<T> getList(String key, int dvrId, Class<T> type) {
		Object json = sSettings.get(key + ":" + dvrId);
		ArrayList<T> list = new ArrayList<T>();
		if (json == null) {
			for (int i = 0; i < CHANNELS; i++) {
				try {
					list.add(type.newInstance());
				} catch (Exception e) {
					return list;
				}
			}
			return list;
		}
		for (Object item : GSON.fromJson((String) json, List.class)) {
			list.add(GSON.fromJson(GSON.toJson(item), type));
		}
		return list;
	}

	@Implementation
	protected int initInfoParameter(int dvrId) {
		return init(dvrId);
	}

	@Implementation
	protected ConfInfoData getInfoParameter(int dvrId) {
		ConfInfoData info = get("info", dvrId, ConfInfoData.class);
		return info.getDeviceName() == null ? systemInfo(dvrId) : info;
	}

	@Implementation
	protected int initMainStreamParameter(int dvrId) {
		return init(dvrId);
	}

	@Implementation
	protected ConfDVRStreamData getMainStreamParameter(int dvrId, int channel) {
		return get("mainstream", dvrId, ConfDVRStreamData.class);
	}

	@Implementation
	protected int setMainStreamParameter(int dvrId, ConfDVRStreamData data) {
		return put("mainstream", dvrId, data);
	}

	@Implementation
	protected int initSubStreamParameter(int dvrId) {
		return init(dvrId);
	}

	@Implementation
	protected ArrayList<ConfSubStreamData> getSubStreamParameter(int dvrId, int channel) {
		return getList("substream", dvrId, ConfSubStreamData.class);
	}

	@Implementation
	protected int setSubStreamParameter(int dvrId, ArrayList<ConfSubStreamData> list) {
		return put("substream", dvrId, list);
	}

	@Implementation
	protected int initNetworkParameter(int dvrId) {
		return init(dvrId);
	}

	/** Until a set, its own: 127.0.0.1/8, itself as gateway and DNS, the port it is reached at, web port 80. */
	@Implementation
	protected ConfNetworkData getNetworkParameter(int dvrId) {
		ConfNetworkData data = get("network", dvrId, ConfNetworkData.class);
		if (data.getIp() == null) {
			Charset utf8 = Charset.forName("UTF-8");
			data.setIp("127.0.0.1".getBytes(utf8));
			data.setNetMask("255.0.0.0".getBytes(utf8));
			data.setGateway("127.0.0.1".getBytes(utf8));
			data.setDns("127.0.0.1".getBytes(utf8));
			data.setPort(isKit(dvrId) ? KIT_PORT : 9000);
			data.setWebPort(80);
		}
		return data;
	}

	@Implementation
	protected int setNetworkParameter(int dvrId, ConfNetworkData data) {
		return put("network", dvrId, data);
	}

	@Implementation
	protected int initPushParameter(int dvrId) {
		return init(dvrId);
	}

	@Implementation
	protected int setPushParameter(int dvrId, PushInfoData data) {
		return put("push", dvrId, data);
	}

	@Implementation
	protected int setAlarmPushParameter(int dvrId, AlarmConfigInfo data) {
		return put("alarmpush", dvrId, data);
	}

	/** Until a set, no alarm is pushed: one empty channel mask (32 channels) for each alarm type. */
	@Implementation
	protected AlarmConfigInfo getPushDataList(int dvrId) {
		AlarmConfigInfo info = get("alarmpush", dvrId, AlarmConfigInfo.class);
		if (info != null && info.getMotionAlarm() == null) {
			info.setMotionAlarm(new int[1]);
			info.setPirAlarm(new int[1]);
			info.setVideoLoss(new int[1]);
			info.setIoAlarm(new int[1]);
			info.setLowPower(new int[1]);
			info.setSmartAlarm(new int[1]);
		}
		return info;
	}

	@Implementation
	protected int initScheduleParameter(int dvrId) {
		return init(dvrId);
	}

	@Implementation
	protected ArrayList<ConfScheduleData> getScheduleParameter(int dvrId) {
		return getList("schedule", dvrId, ConfScheduleData.class);
	}

	@Implementation
	protected int setScheduleParameter(int dvrId, ArrayList<ConfScheduleData> list) {
		return put("schedule", dvrId, list);
	}

	@Implementation
	protected int initIoAlarmTypeParameter(int dvrId) {
		return init(dvrId);
	}

	@Implementation
	protected ArrayList<IoAlarmTypeSettingData> getIoAlarmTypeDataList(int dvrId) {
		ArrayList<IoAlarmTypeSettingData> list = getList("ioalarm", dvrId, IoAlarmTypeSettingData.class);
		for (IoAlarmTypeSettingData data : list) {
			if (data.getAlarmOutManager() == null && isKit(dvrId)) {
				data.setAlarmOutManager(new byte[KIT_ALARM_OUTS]);
			}
		}
		return list;
	}

	@Implementation
	protected int setIoAlarmTypeParameter(int dvrId, ArrayList<IoAlarmTypeSettingData> list) {
		return put("ioalarm", dvrId, list);
	}

	@Implementation
	protected int initMotionParameter(int dvrId) {
		return init(dvrId);
	}

	@Implementation
	protected ArrayList<MotionInfo> getMotionDataList(int dvrId) {
		ArrayList<MotionInfo> list = getList("motion", dvrId, MotionInfo.class);
		for (MotionInfo info : list) {
			if (info.getRegionSetting3531() == null) {
				info.setMbRow(GRID_ROWS);
				info.setMbCol(GRID_COLS);
				info.setRegionSetting3531(new int[(GRID_ROWS * GRID_COLS + 7) / 8]);
			}
		}
		return list;
	}

	@Implementation
	protected int setMotionParameter(int dvrId, ArrayList<MotionInfo> list) {
		return put("motion", dvrId, list);
	}

	@Implementation
	protected int initUserParameter(int dvrId) {
		return init(dvrId);
	}

	/** Its users with their passwords: USER alone. */
	@Implementation
	protected ArrayList<ConfUserData> getUserParameter(int dvrId) {
		Map<String, byte[]> user = new HashMap<String, byte[]>();
		user.put("userName", USER.getBytes(Charset.forName("UTF-8")));
		synchronized (ShadowMobileAPI.class) {
			user.put("password", sPassword.getBytes(Charset.forName("UTF-8")));
		}
		ArrayList<ConfUserData> list = new ArrayList<ConfUserData>();
		list.add(GSON.fromJson(GSON.toJsonTree(user), ConfUserData.class));
		return list;
	}

	/** The password a user is given here is the one it logs in with next. */
	@Implementation
	protected int setUserParameter(int dvrId, ArrayList<ConfUserData> list) {
		if (!isLogined(dvrId)) {
			return -1;
		}
		for (ConfUserData user : list) {
			if (USER.equals(AppUtil.byteToUTF8Str(user.getUserName()))) {
				synchronized (ShadowMobileAPI.class) {
					sPassword = AppUtil.byteToUTF8Str(user.getPassword());
				}
			}
		}
		return 1;
	}

	/*
	 * The stream calls take their arguments as SCDevice hands them on: the stream type (0 main,
	 * 1 sub) first, the session after it. Each stream type keeps its own values; the last init
	 * picks the one that get reads.
	 */
	private static final Map<Integer, Integer> sStreamType = new HashMap<Integer, Integer>();
	/**
	 * A channel's stream: 1920x1080 up to 25 fps or 704x576 up to 30, any bitrate. The bitrate is
	 * held as an index into the app's bitrate table, as the app reads and saves it.
	 */
	private static final String STREAM = "{\"bitrate\":2,\"fps\":25,\"num\":2,\"resolutionsetIndex\":0,\"rangeList\":["
			+ "{\"resolutionWidth\":1920,\"resolutionHight\":1080,\"frameRateMin\":1,\"frameRateMax\":25,\"bitrateRange\":-1},"
			+ "{\"resolutionWidth\":704,\"resolutionHight\":576,\"frameRateMin\":1,\"frameRateMax\":30,\"bitrateRange\":-1}]}";

	private static synchronized int initStream(int type, int dvrId) {
		sStreamType.put(dvrId, type);
		return init(dvrId);
	}

	private static synchronized ArrayList<ConfStreamData> streams(String key, int dvrId) {
		key = key + sStreamType.get(dvrId);
		if (sSettings.containsKey(key + ":" + dvrId)) {
			return getList(key, dvrId, ConfStreamData.class);
		}
		ArrayList<ConfStreamData> list = new ArrayList<ConfStreamData>();
		for (int i = 0; i < CHANNELS; i++) {
			list.add(GSON.fromJson(STREAM, ConfStreamData.class));
		}
		return list;
	}

	@Implementation
	protected int initCustomStreamParameter(int type, int dvrId) {
		return initStream(type, dvrId);
	}

	@Implementation
	protected ArrayList<ConfStreamData> getCustomStreamParameter(int dvrId) {
		return streams("customstream", dvrId);
	}

	@Implementation
	protected int setCustomStreamParameter(int type, int dvrId, ArrayList<ConfStreamData> list) {
		return put("customstream" + type, dvrId, list);
	}

	@Implementation
	protected int initStreamParameter(int type, int channel, int dvrId) {
		return initStream(type, dvrId);
	}

	@Implementation
	protected ArrayList<ConfStreamData> getStreamParameter(int channel, int dvrId) {
		return streams("stream", dvrId);
	}

	@Implementation
	protected int setStreamParameter(int type, int dvrId, ArrayList<ConfStreamData> list) {
		return put("stream" + type, dvrId, list);
	}

	@Implementation
	protected int initLiveParameter(int dvrId) {
		return init(dvrId);
	}

	@Implementation
	protected ArrayList<ConfLiveData> getConfLiveDataList(int dvrId) {
		return getList("live", dvrId, ConfLiveData.class);
	}

	@Implementation
	protected ConfLiveOsdSetData getConfLiveOsdSetData(int dvrId) {
		return get("liveosd", dvrId, ConfLiveOsdSetData.class);
	}

	@Implementation
	protected int setLiveParameter(int dvrId, ArrayList<ConfLiveData> list, ConfLiveOsdSetData osd) {
		int ret = put("live", dvrId, list);
		return ret > 0 ? put("liveosd", dvrId, osd) : ret;
	}

	@Implementation
	protected int initNVRLiveParameter(int dvrId) {
		return init(dvrId);
	}

	@Implementation
	protected ArrayList<ConfNVRLiveData> getNVRConfLiveDataList(int dvrId, int channel) {
		return getList("nvrlive", dvrId, ConfNVRLiveData.class);
	}

	@Implementation
	protected ConfLiveOsdSetData getNVRConfLiveOsdSetData(int dvrId) {
		return get("nvrliveosd", dvrId, ConfLiveOsdSetData.class);
	}

	@Implementation
	protected int setNVRLiveParameter(int dvrId, ArrayList<ConfNVRLiveData> list, ConfLiveOsdSetData osd) {
		int ret = put("nvrlive", dvrId, list);
		return ret > 0 ? put("nvrliveosd", dvrId, osd) : ret;
	}

	@Implementation
	protected int initPreviewCtrlParameter(int dvrId, int channel) {
		return init(dvrId);
	}

	@Implementation
	protected PreviewCtrlData getPreviewCtrlParameter(int dvrId) {
		return get("previewctrl", dvrId, PreviewCtrlData.class);
	}

	@Implementation
	protected int setPreviewCtrlParameter(int dvrId, PreviewCtrlData data) {
		return put("previewctrl", dvrId, data);
	}

	@Implementation
	protected int initLiveFloodLightData(int dvrId, int channel) {
		synchronized (ShadowMobileAPI.class) {
			sFloodChannel.put(dvrId, channel);
		}
		return init(dvrId);
	}

	/** The light of the channel last named by initLiveFloodLightData; unset, it lights 10 s on motion anywhere, all week. */
	@Implementation
	protected LiveFloodLightData getLiveFloodLightData(int dvrId) {
		LiveFloodLightData data = get(floodKey(dvrId), dvrId, LiveFloodLightData.class);
		if (data != null && data.getRegionSetting3531() == null) {
			data.setBrightTime(10);
			data.setMbRow(GRID_ROWS);
			data.setMbCol(GRID_COLS);
			data.setRegionSetting3531(new int[(GRID_ROWS * GRID_COLS + 7) / 8]);
			byte[][] week = new byte[7][48];
			for (byte[] day : week) {
				java.util.Arrays.fill(day, (byte) 3);
			}
			data.setTimeSchedule(week);
		}
		return data;
	}

	@Implementation
	protected int setLiveFloodLightData(int dvrId, LiveFloodLightData data) {
		return put(floodKey(dvrId), dvrId, data);
	}

	private static synchronized String floodKey(int dvrId) {
		Integer channel = sFloodChannel.get(dvrId);
		return "floodlight" + (channel == null ? 0 : channel);
	}

	@Implementation
	protected int initLivePir(int dvrId, int channel) {
		synchronized (ShadowMobileAPI.class) {
			sPirChannel.put(dvrId, channel);
		}
		return init(dvrId);
	}

	/** The PIR of the channel last named by initLivePir; until a set, a kit's camera is ready for its PIR test. */
	@Implementation
	protected PirMotionInfo getLivePir(int dvrId) {
		synchronized (ShadowMobileAPI.class) {
			String key = pirKey(dvrId);
			PirMotionInfo data = get(key, dvrId, PirMotionInfo.class);
			Integer channel = sPirChannel.get(dvrId);
			if (isKit(dvrId) && channel != null && !sSettings.containsKey(key + ":" + dvrId)) {
				data.setChannelmask(1 << channel);
				data.setPIRTestEnable(1);
			}
			return data;
		}
	}

	@Implementation
	protected int setLivePir(int dvrId, PirMotionInfo data) {
		return put(pirKey(dvrId), dvrId, data);
	}

	private static synchronized String pirKey(int dvrId) {
		return "pir" + sPirChannel.get(dvrId);
	}

	/** Copies the stored parameter of this type into param. */
	@Implementation
	protected int getParam(int dvrId, int type, ChannelParam param) {
		if (!isLogined(dvrId)) {
			return -1;
		}
		ChannelParam stored = get("param" + type, dvrId, ChannelParam.class);
		for (Field field : ChannelParam.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				field.set(param, field.get(stored));
			} catch (IllegalAccessException e) {
				return -1;
			}
		}
		return 1;
	}

	@Implementation
	protected int setParam(int dvrId, int type, ChannelParam param) {
		return put("param" + type, dvrId, param);
	}

	// ---- LAN search and recordings ----

	/** The recorder answers a LAN search with its own address. */
	@Implementation
	protected int searchOnlineDev(int searchPort) {
		final Charset utf8 = Charset.forName("UTF-8");
		new Thread() {
			public void run() {
				// in the order the app reads it (DataReceiverInterface.onlineUpdate): type, port, MAC,
				// ID, device type, version, IP, netmask, gateway, name
				MobileAPI.onlineUpdate(1, 9000, "00:11:22:33:44:55".getBytes(utf8), "1".getBytes(utf8),
						"DVR".getBytes(utf8), "1.0".getBytes(utf8), "127.0.0.1".getBytes(utf8),
						"255.0.0.0".getBytes(utf8), "127.0.0.1".getBytes(utf8), "DVR-4CH".getBytes(utf8));
			}
		}.start();
		return 1;
	}

	/**
	 * Every day up to today has recordings; the day mask comes back as data. The arguments come
	 * in SCDevice's order: device, channel mask, year, month, record type, request flag, stream.
	 */
	@Implementation
	protected int searchMonth(int dvrId, int chnMask, int year, int month, int fileType, long flag, int max) {
		if (!isLogined(dvrId)) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar today = Calendar.getInstance();
		int monthsAgo = (today.get(Calendar.YEAR) - year) * 12 + today.get(Calendar.MONTH) - (month - 1);
		days = monthsAgo < 0 ? 0 : monthsAgo == 0 ? today.get(Calendar.DAY_OF_MONTH) : days;
		// (1 << 31) - 1 is 0x7FFFFFFF: days 1 to 31, still positive as the app expects. Only
		// normal recordings are kept (type 1 of the record type mask).
		int mask = (fileType & 1) == 0 ? 0 : (1 << days) - 1;
		callback(PlayInfo.NetMsgSearchMonthDone.getValue(), mask, 0, dvrId, chnMask, flag);
		return 1;
	}

	/** In SCDevice's order: device, channel, date, record type, request flag, stream. */
	@Implementation
	protected int searchDay(int dvrId, int channel, int year, int month, int day, int fileType, long flag, int max) {
		if (!isLogined(dvrId)) {
			return -1;
		}
		synchronized (ShadowMobileAPI.class) {
			sSearchDay.put(dvrId, new int[] { year, month, day, fileType });
		}
		callback(PlayInfo.NetMsgSearchDayDone.getValue(), 1, 0, dvrId, channel, flag);
		return 1;
	}

	@Implementation
	protected ArrayList<SearchChannelObject> searchDayDetail(int dvrId, int channel) {
		ArrayList<SearchChannelObject> list = new ArrayList<SearchChannelObject>();
		synchronized (ShadowMobileAPI.class) {
			if (!sSearchDay.containsKey(dvrId) || channel < 0 || channel >= CHANNELS
					|| (sSearchDay.get(dvrId)[3] & 1) == 0) {
				return list;
			}
		}
		SearchChannelObject record = new SearchChannelObject();
		record.type = 1;
		record.startHour = RECORD_START_HOUR;
		record.endHour = RECORD_END_HOUR;
		list.add(record);
		return list;
	}

	/**
	 * The camera joined to Wi-Fi by smart config (ShadowElianNative) answers a search for its ID:
	 * type 5 with its port 9000, flag 1. Other IDs get no answer.
	 */
	@Implementation
	protected int searchDev(String p2pid, int searchPort) {
		if (ShadowElianNative.joinedSsid() == null || !ShadowElianNative.CAMERA_ID.equals(p2pid)) {
			return -1;
		}
		callback(5, 9000, 0, 0, 0, 1);
		return 0;
	}
	// ---- playback of a recording on the recorder, and of a local recording file ----

	/** Per "dvrId/channel": the play state, the recording time played at play time, when that was. */
	private static final Map<String, Object[]> sPlays = new HashMap<String, Object[]>();
	private static Object[] sLocal;

	/** The last play state of a channel: "play", "pause", "step", "ff <speed>", "stop"; null if never played. */
	public static synchronized String getPlayState(int dvrId, int channel) {
		Object[] play = sPlays.get(dvrId + "/" + channel);
		return play == null ? null : (String) play[0];
	}

	/** The local file playing, with its state; null when none. */
	public static synchronized String getLocalState() {
		return sLocal == null ? null : sLocal[0] + " " + sLocal[3];
	}

	private static long elapsed(Object[] play) {
		return "play".equals(play[0]) ? (System.currentTimeMillis() - (Long) play[2]) / 1000 : 0;
	}

	private static synchronized int setPlay(int dvrId, int channel, String state, Long time) {
		Object[] play = sPlays.get(dvrId + "/" + channel);
		if (play == null || "stop".equals(play[0]) && time == null) {
			return -1;
		}
		play[1] = time != null ? time : (Long) play[1] + elapsed(play);
		play[2] = System.currentTimeMillis();
		play[0] = state;
		return 0;
	}

	private static long seconds(int year, int month, int day, int hour, int min, int sec) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, min, sec);
		return calendar.getTimeInMillis() / 1000;
	}

	/** Plays a channel of a logged-in recorder that has recordings at that time (08:00 to 09:00). */
	@Implementation
	protected int playStart(int dvrId, int channel, int year, int month, int day, int startHour, int startMin,
			int startSec, int endHour, int endMin, int endSec, boolean isSync, long flag, int alarmType,
			int streamType, int playBackCap) {
		if (!isLogined(dvrId) || channel < 0 || channel >= CHANNELS) {
			return -1;
		}
		synchronized (ShadowMobileAPI.class) {
			sPlays.put(dvrId + "/" + channel, new Object[] { "play",
					seconds(year, month, day, startHour, startMin, startSec), System.currentTimeMillis() });
		}
		callback(2, PlayInfo.NetMsgRecordPlayOpenStreamSuccess.getValue(), 0, dvrId, channel, flag);
		return 0;
	}

	@Implementation
	protected int playSeek(int dvrId, int channel, int year, int month, int day, int startHour, int startMin,
			int startSec, int endHour, int endMin, int endSec, boolean playBackFlag) {
		return setPlay(dvrId, channel, "play", seconds(year, month, day, startHour, startMin, startSec));
	}

	@Implementation
	protected int playPause(int dvrId, int channel) {
		return setPlay(dvrId, channel, "pause", null);
	}

	@Implementation
	protected int playResume(int dvrId, int channel) {
		return setPlay(dvrId, channel, "play", null);
	}

	@Implementation
	protected int playSingleFrame(int dvrId, int channel) {
		return setPlay(dvrId, channel, "step", null);
	}

	/** Speed 1 plays on; other speeds are noted, and time keeps the x1 pace. */
	@Implementation
	protected void playFF(int dvrId, int channel, int speed, int type) {
		setPlay(dvrId, channel, speed == 1 ? "play" : "ff " + speed, null);
	}

	@Implementation
	protected int playStop(int dvrId, int channel, boolean whichView) {
		return setPlay(dvrId, channel, "stop", null);
	}

	/** Seconds since the epoch of the recording time reached. */
	@Implementation
	protected long getPlayTime(int dvrId, int channel) {
		synchronized (ShadowMobileAPI.class) {
			Object[] play = sPlays.get(dvrId + "/" + channel);
			return play == null ? -1 : (Long) play[1] + elapsed(play);
		}
	}

	/** A local recording file that exists plays; its range is one second a kilobyte. */
	@Implementation
	protected int localStart(String path) {
		synchronized (ShadowMobileAPI.class) {
			java.io.File file = new java.io.File(path);
			if (!file.isFile()) {
				return -1;
			}
			sLocal = new Object[] { "play", 0L, System.currentTimeMillis(), path, Math.max(1, file.length() / 1024) };
			return 0;
		}
	}

	private static synchronized int setLocal(String state, Long time) {
		if (sLocal == null) {
			return -1;
		}
		sLocal[1] = Math.min((Long) sLocal[4], time != null ? time : (Long) sLocal[1] + elapsed(sLocal));
		sLocal[2] = System.currentTimeMillis();
		sLocal[0] = state;
		return 0;
	}

	@Implementation
	protected int localPause() {
		return setLocal("pause", null);
	}

	@Implementation
	protected int localResume() {
		return setLocal("play", null);
	}

	@Implementation
	protected int localSeek(long timeSec) {
		return setLocal((String) (sLocal == null ? "play" : sLocal[0]), timeSec);
	}

	@Implementation
	protected int localStop() {
		synchronized (ShadowMobileAPI.class) {
			int res = sLocal == null ? -1 : 0;
			sLocal = null;
			return res;
		}
	}

	@Implementation
	protected void localPlayMute(int bMute) {
	}

	@Implementation
	protected ArrayList<Long> getLocalRange() {
		synchronized (ShadowMobileAPI.class) {
			ArrayList<Long> range = new ArrayList<Long>();
			if (sLocal != null) {
				range.add(0L);
				range.add((Long) sLocal[4]);
			}
			return range;
		}
	}

	@Implementation
	protected long getLocalTime() {
		synchronized (ShadowMobileAPI.class) {
			return sLocal == null ? -1 : Math.min((Long) sLocal[4], (Long) sLocal[1] + elapsed(sLocal));
		}
	}

	// ---- live view: streams, audio, PTZ, talk, fisheye, local record and snapshot ----

	/** Per "dvrId/channel": the stream type playing live (0 main, 1 sub, 2 third). */
	private static final Map<String, Integer> sLive = new HashMap<String, Integer>();
	/** Per "dvrId/channel": the last liveMute value (0 sound on, -1 muted). */
	private static final Map<String, Integer> sMute = new HashMap<String, Integer>();
	/** The PTZ commands received, each "dvrId/channel command speed action". */
	private static final List<String> sPtz = new ArrayList<String>();
	/** The talk state per dvrId: "full", "half", "hold". */
	private static final Map<Integer, String> sTalk = new HashMap<Integer, String>();
	/** The fisheye settings: "mode M window W cruise C". */
	private static String sFish;

	/** The stream type a channel plays live; null when it does not. */
	public static synchronized Integer getLiveStream(int dvrId, int channel) {
		return sLive.get(dvrId + "/" + channel);
	}

	public static synchronized Integer getMute(int dvrId, int channel) {
		return sMute.get(dvrId + "/" + channel);
	}

	public static synchronized List<String> getPtzCommands() {
		return new ArrayList<String>(sPtz);
	}

	public static synchronized String getTalk(int dvrId) {
		return sTalk.get(dvrId);
	}

	public static synchronized String getFish() {
		return sFish;
	}

	/** A live channel answers that its stream is open; another one that it failed. */
	@Implementation
	protected int liveStart(int dvrId, int channel, int streamType, long flag) {
		boolean open = isLogined(dvrId) && channel >= 0 && channel < CHANNELS;
		if (open) {
			synchronized (ShadowMobileAPI.class) {
				sLive.put(dvrId + "/" + channel, streamType);
			}
		}
		callback(1, (open ? PlayInfo.NetMsgPreviewOpenStreamSuccess : PlayInfo.NetMsgPreviewOpenStreamFail)
				.getValue(), 0, dvrId, channel, flag);
		return open ? 1 : -1;
	}

	@Implementation
	protected int liveStop(int dvrId, int channel) {
		synchronized (ShadowMobileAPI.class) {
			return sLive.remove(dvrId + "/" + channel) == null ? -1 : 1;
		}
	}

	@Implementation
	protected void changeStreamType(int dvrId, int channel, int streamType) {
		synchronized (ShadowMobileAPI.class) {
			if (sLive.containsKey(dvrId + "/" + channel)) {
				sLive.put(dvrId + "/" + channel, streamType);
			}
		}
	}

	@Implementation
	protected int liveMute(int dvrId, int channel, int mute) {
		synchronized (ShadowMobileAPI.class) {
			sMute.put(dvrId + "/" + channel, mute);
		}
		return 1;
	}

	@Implementation
	protected int ptzControl(int dvrId, int channel, int command, int speed, int action, int reserve) {
		if (!isLogined(dvrId)) {
			return -1;
		}
		synchronized (ShadowMobileAPI.class) {
			sPtz.add(dvrId + "/" + channel + " " + command + " " + speed + " " + action);
		}
		return 1;
	}

	private static synchronized int talk(int dvrId, String state) {
		if (!isLogined(dvrId)) {
			return -1;
		}
		if (state == null) {
			sTalk.remove(dvrId);
		} else {
			sTalk.put(dvrId, state);
		}
		return 1;
	}

	@Implementation
	protected int startDualTalk(int dvrId) {
		return talk(dvrId, "full");
	}

	@Implementation
	protected int startDualTalkHalf(int dvrId, int channel) {
		return talk(dvrId, "half");
	}

	@Implementation
	protected int holdOnDualTalkhalf(int dvrId) {
		return talk(dvrId, "hold");
	}

	@Implementation
	protected int touchToStopDualTalk(int dvrId) {
		return talk(dvrId, "half");
	}

	@Implementation
	protected void stopDualTalk(int dvrId) {
		talk(dvrId, null);
	}

	private static synchronized void fish(String key, int value) {
		String fish = sFish == null ? "mode -1 window -1 cruise 0" : sFish;
		sFish = fish.replaceAll(key + " -?\\d+", key + " " + value);
	}

	@Implementation
	protected void setFishMode(int mode) {
		fish("mode", mode);
	}

	@Implementation
	protected void setFishWindow(int window, int mode) {
		fish("window", mode);
	}

	@Implementation
	protected void setCruise(boolean enable) {
		fish("cruise", enable ? 1 : 0);
	}

	/** Writes the file a live channel's recording would fill (no video: a few bytes). */
	private static synchronized int writeLive(int dvrId, int channel, String path) {
		if (!sLive.containsKey(dvrId + "/" + channel)) {
			return -1;
		}
		java.io.File file = new java.io.File(path);
		file.getParentFile().mkdirs();
		try {
			java.io.FileOutputStream out = new java.io.FileOutputStream(file);
			out.write(new byte[1024]);
			out.close();
			return 1;
		} catch (java.io.IOException e) {
			return -1;
		}
	}

	@Implementation
	protected int liveStartRecord(int dvrId, int channel, String path) {
		return writeLive(dvrId, channel, path);
	}

	@Implementation
	protected int liveStopRecord(int dvrId, int channel) {
		return 1;
	}

	/**
	 * A live channel's picture, as the SDK writes it: a JPEG of the frame size of the stream it
	 * plays (1920x1080 main, 704x576 sub), of one plain colour (no video is decoded).
	 */
	@Implementation
	protected int snapshot(int dvrId, int channel, String path, int type) {
		Integer stream = getLiveStream(dvrId, channel);
		if (stream == null) {
			return -1;
		}
		return stream == 0 ? writePicture(path, 1920, 1080) : writePicture(path, 704, 576);
	}

	/** A JPEG of one plain colour of the given size; 1 once written, -1 if it could not be. */
	private static int writePicture(String path, int width, int height) {
		android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(width, height,
				android.graphics.Bitmap.Config.ARGB_8888);
		frame.eraseColor(android.graphics.Color.DKGRAY);
		java.io.File file = new java.io.File(path);
		file.getParentFile().mkdirs();
		try {
			java.io.FileOutputStream out = new java.io.FileOutputStream(file);
			frame.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return 1;
		} catch (java.io.IOException e) {
			return -1;
		} finally {
			frame.recycle();
		}
	}

	// ---- thumbnails of the recordings: one every ten minutes of 08:00 to 09:00 ----

	private static final int THUMBNAILS = 6;
	/** "dvrId/recordId" of the thumbnails deleted; a record id is the recorder's, whatever the channel. */
	private static final Set<String> sDeletedThumbnails = new HashSet<String>();

	/** Done comes back as type 8, as the SDK reports a thumbnail day search; every record type is kept. */
	@Implementation
	protected int searchDayThumbnails(final int dvrId, final int channel, int year, int month, int day, int fileType,
			final long flag, int max) {
		if (!isLogined(dvrId) || channel < 0 || channel >= CHANNELS) {
			return -1;
		}
		// the answer takes a network round trip: the screen that asks in onCreate listens from onResume
		new Thread() {
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				MobileAPI.update(8, 1, 0, dvrId, channel, flag);
			}
		}.start();
		return 1;
	}

	@Implementation
	protected ArrayList<ThumbnailInfo> searchDayThumbnailsDetail(int dvrId, int channel) {
		ArrayList<ThumbnailInfo> list = new ArrayList<ThumbnailInfo>();
		for (int i = 0; i < THUMBNAILS; i++) {
			synchronized (ShadowMobileAPI.class) {
				if (sDeletedThumbnails.contains(dvrId + "/" + (i + 1))) {
					continue;
				}
			}
			ThumbnailInfo info = new ThumbnailInfo();
			info.setRecordId(i + 1);
			info.setDiskEventId(0);
			info.startHour = RECORD_START_HOUR;
			info.startMin = i * 10;
			info.endHour = RECORD_START_HOUR;
			info.endMin = i * 10 + 9;
			info.endSec = 59;
			list.add(info);
		}
		return list;
	}

	/** Writes each thumbnail left (a small JPEG), earliest first, into the folder and hands its path to the app. */
	@Implementation
	protected int getPlayBackThumbnails(int dvrId, int channel, String path) {
		for (ThumbnailInfo info : searchDayThumbnailsDetail(dvrId, channel)) {
			java.io.File file = new java.io.File(path, dvrId + "_" + channel + "_" + info.getRecordId() + ".jpg");
			if (writePicture(file.getAbsolutePath(), 176, 144) < 0) {
				return -1;
			}
			MobileAPI.getThumbnailDir(file.getAbsolutePath());
		}
		return 0;
	}

	/** The thumbnails go; each one reports type 999 with 0 (done), its record id and disk event id. */
	@Implementation
	protected void deleteThumbnail(int dvrId, int count, ArrayList<ThumbnailInfo> list) {
		for (ThumbnailInfo info : new ArrayList<ThumbnailInfo>(list)) {
			synchronized (ShadowMobileAPI.class) {
				sDeletedThumbnails.add(dvrId + "/" + info.getRecordId());
			}
			callback(999, 0, info.getRecordId(), info.getDiskEventId(), 0, 0);
		}
	}

	// ---- the kit: an NVR of 4 wireless cameras at port KIT_PORT ----

	public static final int KIT_PORT = 9001;
	/** The kit's P2P id, which the app takes as its push id. */
	public static final String KIT_ID = "KIT0001";
	public static final int KIT_ALARM_INS = 4;
	public static final int KIT_ALARM_OUTS = 2;
	/** Channels 0 and 1 are flood-light cameras with a siren; 2 and 3 plain cameras, 3 a fisheye. */
	public static final int KIT_LIGHT_CHANNELS = 2;
	private static final int KIT_FISHEYE_CHANNEL = 3;
	/** The motion and flood-light area: cells of a grid of this size, one bit a cell. */
	private static final int GRID_ROWS = 18;
	private static final int GRID_COLS = 22;
	/** Channel ability bits: main and sub stream, snapshot, motion area; 19 fisheye, 20 light, 21 siren. */
	private static final int CAMERA_ABILITIES = 1 | 1 << 1 | 1 << 2 | 1 << 8;
	private static final int LIGHT_ABILITIES = CAMERA_ABILITIES | 1 << 20 | 1 << 21;
	/** A channel that is connected and online. */
	private static final int CHANNEL_ONLINE = 2;

	private static final Set<Integer> sKits = new HashSet<Integer>();
	private static final Map<Integer, Long> sLoginFlags = new HashMap<Integer, Long>();
	/** Per dvrId: the channel whose flood light the last initLiveFloodLightData chose. */
	private static final Map<Integer, Integer> sFloodChannel = new HashMap<Integer, Integer>();
	/** Per dvrId: the channel whose PIR the last initLivePir chose; the kit's cameras all have one. */
	private static final Map<Integer, Integer> sPirChannel = new HashMap<Integer, Integer>();

	private static synchronized boolean isKit(int dvrId) {
		return sKits.contains(dvrId);
	}

	/**
	 * A wireless (UI type 1) NVR of product line 4 (bits 40-43 of the device type) with alarm
	 * inputs and outputs; ControlBit2 keeps every bit, among them 2 light, 3 siren, 5 record
	 * schedule and 10 push settings.
	 */
	private static void kitLoginRsp(LoginRsp rsp) {
		rsp.setP2pId(KIT_ID.getBytes(Charset.forName("UTF-8")));
		rsp.setPushType(3); // cloud push through the relation server
		rsp.setUiType(1);
		rsp.setDevType(4L << 40);
		rsp.setAlarmInNum(KIT_ALARM_INS);
		rsp.setAlarmOutNum(KIT_ALARM_OUTS);
	}

	/** The kit reports its channels' state once asked (MsgRemoteCHStatusReq, through type 4). */
	@Implementation
	protected int initChanneslStatus(int dvrId, int channels) {
		Long flag;
		synchronized (ShadowMobileAPI.class) {
			flag = sLoginFlags.get(dvrId);
		}
		if (!isKit(dvrId) || flag == null) {
			return -1;
		}
		callback(4, PlayInfo.MsgRemoteCHStatusReq.getValue(), 0, dvrId, -1, flag);
		return 1;
	}

	@Implementation
	protected ArrayList<RemoteChnStatusRptData> getChanneslStatus(int dvrId, int channels) {
		if (!isKit(dvrId)) {
			return null;
		}
		ArrayList<RemoteChnStatusRptData> list = new ArrayList<RemoteChnStatusRptData>();
		for (int i = 0; i < CHANNELS; i++) {
			int abilities = i < KIT_LIGHT_CHANNELS ? LIGHT_ABILITIES : CAMERA_ABILITIES;
			abilities |= i == KIT_FISHEYE_CHANNEL ? 1 << 19 : 0;
			list.add(GSON.fromJson("{chnInfo:{abilities:" + abilities + ",curChnState:" + CHANNEL_ONLINE + "}}",
					RemoteChnStatusRptData.class));
		}
		return list;
	}

	// ---- the recorder's own system information, until something stores another ----

	public static final String NAME = "Stand-in DVR";
	public static final String VERSION = "V1.0.0";

	private static ConfInfoData systemInfo(int dvrId) {
		Charset utf8 = Charset.forName("UTF-8");
		ConfInfoData info = new ConfInfoData();
		info.setDeviceName(NAME.getBytes(utf8));
		info.setDeviceType("DVR".getBytes(utf8));
		info.setSoftwareVersion(firmware(dvrId).getBytes(utf8));
		info.setMacAddr("00:00:00:00:00:01".getBytes(utf8));
		info.setChannelNum(CHANNELS);
		return info;
	}

	// ---- firmware: VERSION until the recorder installs NEW_VERSION from its FTP server ----

	public static final String NEW_VERSION = "V1.1.0";
	private static final int TYPE_NEW_VERSION = 10000;
	private static final int TYPE_UPGRADE_PROGRESS = 10001;
	/** The install takes a while on the device's clock: a progress report a second, in quarters. */
	private static final long UPGRADE_STEP_MS = 1000;

	/** The firmware is the recorder's, whichever session reaches it. */
	private static String firmwareKey(int dvrId) {
		return isKit(dvrId) ? "firmware:kit" : "firmware:dvr";
	}

	private static synchronized String firmware(int dvrId) {
		Object installed = sSettings.get(firmwareKey(dvrId));
		return installed == null ? VERSION : (String) installed;
	}

	/** Reports 1 while NEW_VERSION is there to install, 0 once it runs. */
	@Implementation
	protected void checkUpGradgeFtpNewVersion(int dvrId, long useLocalFtp) {
		if (isLogined(dvrId)) {
			callback(TYPE_NEW_VERSION, NEW_VERSION.equals(firmware(dvrId)) ? 0 : 1, 0, dvrId, 0, 0);
		}
	}

	/** Installs NEW_VERSION, reporting its progress, then 2: upgraded (0 if it already runs it). */
	@Implementation
	protected void upGradge(final int dvrId) {
		if (!isLogined(dvrId)) {
			return;
		}
		if (NEW_VERSION.equals(firmware(dvrId))) {
			callback(TYPE_NEW_VERSION, 0, 0, dvrId, 0, 0);
			return;
		}
		new Thread() {
			public void run() {
				long step = SystemClock.uptimeMillis();
				for (int progress = 25; progress <= 100; progress += 25) {
					step += UPGRADE_STEP_MS;
					if (!waitForClock(step)) {
						return;
					}
					MobileAPI.update(TYPE_UPGRADE_PROGRESS, progress, 0, dvrId, 0, 0);
				}
				synchronized (ShadowMobileAPI.class) {
					sSettings.put(firmwareKey(dvrId), NEW_VERSION);
				}
				MobileAPI.update(TYPE_NEW_VERSION, 2, 0, dvrId, 0, 0);
			}
		}.start();
	}

	// ---- synchronized playback: each sync call acts on every channel opened for playback ----

	private static String sSync;

	/** The last synchronized call: "play", "pause", "step", "ff <speed>", "stop"; null if none. */
	public static synchronized String getSyncState() {
		return sSync;
	}

	private static synchronized int setSync(String state) {
		sSync = state;
		for (String key : sPlays.keySet()) {
			String[] ids = key.split("/");
			setPlay(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]), state, null);
		}
		return 0;
	}

	@Implementation
	protected int startPlaySync() {
		return setSync("play");
	}

	@Implementation
	protected int playPauseSync() {
		return setSync("pause");
	}

	@Implementation
	protected int playResumeSync() {
		return setSync("play");
	}

	@Implementation
	protected int playSingleFrameSync() {
		return setSync("step");
	}

	@Implementation
	protected void playFFSync(int speed) {
		setSync(speed == 1 ? "play" : "ff " + speed);
	}

	@Implementation
	protected int stopPlaySync(boolean destroy) {
		return setSync("stop");
	}
}
