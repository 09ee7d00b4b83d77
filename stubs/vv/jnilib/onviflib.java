package vv.jnilib;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vv.android.params.CAudioParams;
import vv.android.params.CCStreamStatParams;
import vv.android.params.CCommonParams;
import vv.android.params.CVideoStreamParams;
import vv.android.params.CVoiceParams;

/**
 * Stand-in for the cloud SDK's native library (device protocol, P2P tunnel, media codecs), which
 * no registry serves. It keeps the devices it has talked to in memory: credentials, network
 * settings, mirror, fisheye, time zone, alarm state and config, record schedules, sensors, SD card,
 * recordings. A get after a set returns what was set. Connects, searches, LAN network settings,
 * firmware and SD card progress are reported through the message listener with the ids
 * PpviewClientInterface routes (256, 255, 1, 3, 4, 258-262), on a thread of their own. Device
 * commands answer 200 on success. No video is decoded: a camera or a recording is a list of frames
 * already in YUV 4:2:0 (with their audio), held in memory by putSource; the live, replay and
 * recording players read them in order, and may record them to a file that a recording player
 * reads back. Snapshots are encoded by Android's Bitmap. Voice talk plays the device's voice and
 * keeps the last second it hears; the MP4 writer hands on to MediaMuxer.
 */
public class onviflib {
	public interface OnMessageCallbackListener {
		void on_message_callback(int id, int tag1, int tag2, byte[] info, int info_len);
	}

	/** One device's state; a device starts with user admin and an empty password. */
	public static class Device {
		public final String id;
		public String user = "admin";
		public String pass = "";
		public String netif = "{}";
		public int timeZone;
		public final Map<Integer, Integer> mirror = new HashMap<>();
		public final Map<Integer, Integer> fisheye = new HashMap<>();
		public final Map<Integer, Integer> arm = new HashMap<>();
		public final Map<Integer, String> armConfig = new HashMap<>();
		public final Map<Integer, String> schedule = new HashMap<>();
		public final Map<String, JSONObject> sensors = new LinkedHashMap<>();
		/** Recorded minutes by date: 1440 characters, '1' for a minute with video. */
		public final Map<String, String> recordings = new HashMap<>();
		public final List<String> events = new ArrayList<>();
		public int sdFormats;
		public int lastPtzCmd = -1;
		/** The record types its recordings are kept under, the Wi-Fi networks it sees (JSON), each event's pictures. */
		public final List<Integer> recTypes = new ArrayList<>(Arrays.asList(0));
		public String wifi = "{}";
		public final Map<String, List<byte[]>> eventPics = new HashMap<>();
		/** What the device says in a voice talk (once), and the last second it has heard. */
		public byte[] voice;
		public byte[] heard = new byte[0];

		Device(String id) {
			this.id = id;
		}
	}

	private static final int OK = 200;
	private static onviflib instance;
	private static final Map<String, Device> devices = new LinkedHashMap<>();
	private final Map<Long, Device> connections = new HashMap<>();
	private final Map<Long, Long> channels = new HashMap<>();
	private long nextHandle = 1;
	private int nextPlayer = 1;
	private OnMessageCallbackListener listener;
	private String secret = "";
	private Device lanDevice;

	public static synchronized onviflib getInstance() {
		if (instance == null)
			instance = new onviflib();
		return instance;
	}

	/** The device with this id, as the device side of the stand-in sees it. */
	public static synchronized Device device(String id) {
		Device d = devices.get(id);
		if (d == null) {
			d = new Device(id);
			devices.put(id, d);
		}
		return d;
	}

	private void post(final int id, final int tag1, final int tag2, final String info) {
		final OnMessageCallbackListener l = listener;
		if (l == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] b = info == null ? null : info.getBytes(StandardCharsets.UTF_8);
				l.on_message_callback(id, tag1, tag2, b, b == null ? 0 : b.length);
			}
		}).start();
	}

	private synchronized Device dev(long h) {
		return connections.get(h);
	}

	private static int out(String json, CCommonParams params, byte[] out) {
		byte[] b = json.getBytes(StandardCharsets.UTF_8);
		if (b.length > out.length)
			return -2;
		System.arraycopy(b, 0, out, 0, b.length);
		params.len = b.length;
		return OK;
	}

	private static byte[] xor(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] r = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			r[i] = (byte) (data[i] ^ (k.length == 0 ? 0 : k[i % k.length]));
		return r;
	}

	/** What the cloud server does to a value for a client: XOR with the key, then Base64. */
	public static String encrypt(String plain, String key) {
		return Base64.getEncoder().encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8), key));
	}

	// ---- init and the message hook
	public void onvifinit() {
	}

	public void onvifuninit() {
		listener = null;
	}

	public void setOnMessageCallback(OnMessageCallbackListener l) {
		listener = l;
	}

	/** The P2P secret also keys what the client encrypts for the cloud server. */
	public void cliinitex(String svr, int port, String p2pSecret) {
		secret = p2pSecret == null ? "" : p2pSecret;
	}

	public String c2sencrypt(String plain) {
		return plain == null ? null : encrypt(plain, secret);
	}

	public String s2cdecrypt(String data, String key) {
		if (data == null || key == null)
			return data;
		return new String(xor(Base64.getDecoder().decode(data), key), StandardCharsets.UTF_8);
	}

	// ---- connections
	private synchronized long connect(Device d, boolean ok) {
		long h = nextHandle++;
		if (ok) {
			connections.put(h, d);
			post(256, (int) h, 0, null);
		}
		return h;
	}

	public long createConnect(String devid, String user, String pass) {
		Device d = device(devid);
		return connect(d, d.user.equals(user) && d.pass.equals(pass));
	}

	public long createConnectDH(String devid, int type, String p2pPass) {
		Device d = device(devid);
		boolean ok = d.pass.equals(p2pPass);
		post(255, ok ? 1 : 0, 0, devid);
		return connect(d, ok);
	}

	public long createConnectIP(String ip, String user, String pass) {
		return createConnect(ip, user, pass);
	}

	public synchronized long releaseConnect(long h) {
		return connections.remove(h) == null ? -1 : 0;
	}

	public int cliSetpass(long h, String user, String pass, String newPass) {
		Device d = dev(h);
		if (d == null)
			return -1;
		if (!d.user.equals(user) || !d.pass.equals(pass))
			return 401;
		d.pass = newPass;
		return OK;
	}

	public int getdevinfo(long h, String user, String pass, CCommonParams p, byte[] out) {
		Device d = dev(h);
		if (d == null)
			return -1;
		if (!d.user.equals(user) || !d.pass.equals(pass))
			return 401;
		try {
			return out(new JSONObject().put("dev_id", d.id).put("dev_user", d.user).toString(), p, out);
		} catch (JSONException e) {
			return -1;
		}
	}

	public int bind(long h, String svr, String name, String user, String pass, String bindUser, String bindPass, int port) {
		Device d = dev(h);
		return d != null && d.user.equals(user) && d.pass.equals(pass) ? OK : 401;
	}

	public int bindLang(long h, String svr, String name, String user, String pass, String bindUser, String bindPass, int port, String lang) {
		return bind(h, svr, name, user, pass, bindUser, bindPass, port);
	}

	public int setPreConnectUUIDs(String json) {
		return 0;
	}

	public int switchAppStatus(int type) {
		return 0;
	}

	// ---- LAN search and network settings, answered through the message listener
	public int startsearch() {
		synchronized (onviflib.class) {
			for (Device d : devices.values())
				post(1, 0, 0, "{\"devid\":\"" + d.id + "\"}");
		}
		return 0;
	}

	public int startsearchSm() {
		return startsearch();
	}

	public int stopsearch() {
		return 0;
	}

	public int getnetifsettings(String devid, String user, String pass, String ip) {
		Device d = device(devid);
		boolean ok = d.user.equals(user) && d.pass.equals(pass);
		lanDevice = ok ? d : null;
		post(3, ok ? OK : 401, 0, ok ? d.netif : null);
		return 0;
	}

	public int stopgetnetifsettings() {
		return 0;
	}

	/** Sets the network of the device last read by getnetifsettings. */
	public int setnetifsettings(String user, String pass, String ip, String json) {
		Device d = lanDevice;
		boolean ok = d != null && d.user.equals(user) && d.pass.equals(pass);
		if (ok)
			d.netif = json;
		post(4, ok ? OK : 401, 0, null);
		return 0;
	}

	public int stopsetnetifsettings() {
		return 0;
	}

	public int getNetifSettings(long h, CCommonParams p, byte[] out) {
		Device d = dev(h);
		return d == null ? -1 : out(d.netif, p, out);
	}

	public int setNetifSettings(long h, String json) {
		Device d = dev(h);
		if (d == null)
			return -1;
		d.netif = json;
		return OK;
	}

	public int scanWifiList(long h, CCommonParams p, byte[] out) {
		Device d = dev(h);
		return d == null ? -1 : out(d.wifi, p, out);
	}

	// ---- Wi-Fi setup of a new device
	private String wifiConfig;

	public int wifistartconfigEx(String ssid, String pass, String user, String userPass, String lang) {
		wifiConfig = ssid;
		return 0;
	}

	public void wifistopconfig() {
		wifiConfig = null;
	}

	public int getSetupQrcode(String svr, String lang, String user, String pass, String ssid, String wifiPass, byte[] out) {
		byte[] b = (ssid + "`|" + wifiPass + "`|" + user + "`|" + pass + "`|" + lang + "`|" + svr).getBytes(StandardCharsets.UTF_8);
		if (b.length > out.length)
			return -1;
		System.arraycopy(b, 0, out, 0, b.length);
		return b.length;
	}

	public void vvsonicModulatorInit() {
	}

	public int vvsonicModulatorModulate(byte[] data, int len) {
		return 0;
	}

	public int vvsonicModulatorGetBuffer(byte[] out, int size) {
		return 0;
	}

	public int vvsonicModulatorDelete() {
		return 0;
	}

	// ---- per-channel settings
	private static int get(Map<Integer, Integer> m, int chl) {
		Integer v = m.get(chl);
		return v == null ? 0 : v;
	}

	public int getImageMirror(long h, int chl, CCommonParams p) {
		Device d = dev(h);
		if (d == null)
			return -1;
		p.len = get(d.mirror, chl);
		return OK;
	}

	public int setImageMirror(long h, int chl, int mode) {
		Device d = dev(h);
		if (d == null)
			return -1;
		d.mirror.put(chl, mode);
		return OK;
	}

	public int getFisheyeType(long h, int chl, CCommonParams p) {
		Device d = dev(h);
		if (d == null)
			return -1;
		p.len = get(d.fisheye, chl);
		return OK;
	}

	public int setFisheyeType(long h, int chl, int type) {
		Device d = dev(h);
		if (d == null)
			return -1;
		d.fisheye.put(chl, type);
		return OK;
	}

	/** Answers the device's time zone. */
	public int getDevTimeZone(long h) {
		Device d = dev(h);
		return d == null ? -1 : d.timeZone;
	}

	public int setDevTimeZone(long h, int zone) {
		Device d = dev(h);
		if (d == null)
			return -1;
		d.timeZone = zone;
		return OK;
	}

	/** Answers the channel's arm state. */
	public int getArmStatus(long h, int chl) {
		Device d = dev(h);
		return d == null ? -1 : get(d.arm, chl);
	}

	public int setArmStatus(long h, int chl, int state) {
		Device d = dev(h);
		if (d == null)
			return -1;
		d.arm.put(chl, state);
		return OK;
	}

	private static int getText(Device d, Map<Integer, String> m, int chl, CCommonParams p, byte[] out) {
		if (d == null)
			return -1;
		String v = m.get(chl);
		return out(v == null ? "{}" : v, p, out);
	}

	public int getArmConfig(long h, int chl, CCommonParams p, byte[] out) {
		Device d = dev(h);
		return getText(d, d == null ? null : d.armConfig, chl, p, out);
	}

	public int setArmConfig(long h, int chl, String json) {
		Device d = dev(h);
		if (d == null)
			return -1;
		d.armConfig.put(chl, json);
		return OK;
	}

	public int getRectrlSchedule(long h, int chl, CCommonParams p, byte[] out) {
		Device d = dev(h);
		return getText(d, d == null ? null : d.schedule, chl, p, out);
	}

	public int setRectrlSchedule(long h, int chl, String json) {
		Device d = dev(h);
		if (d == null)
			return -1;
		d.schedule.put(chl, json);
		return OK;
	}

	public int ptzCtrl(long h, int chn, int group, int cmd, int speed) {
		Device d = dev(h);
		if (d == null)
			return -1;
		d.lastPtzCmd = cmd;
		return OK;
	}

	public int reboot(long h) {
		return dev(h) == null ? -1 : OK;
	}

	public int customerCmd(long h, byte[] data, int len) {
		return dev(h) == null ? -1 : OK;
	}

	// ---- sensors
	private int sensorList(Device d, int chl, CCommonParams p, byte[] out) {
		JSONArray list = new JSONArray();
		for (JSONObject s : d.sensors.values())
			if (s.optInt("chl_id") == chl)
				list.put(s);
		try {
			return out(new JSONObject().put("sensors", list).toString(), p, out);
		} catch (JSONException e) {
			return -1;
		}
	}

	public int extSensorGetList(long h, int chl, int type, CCommonParams p, byte[] out) {
		Device d = dev(h);
		return d == null ? -1 : sensorList(d, chl, p, out);
	}

	/** Pairs a new sensor on the channel and answers the channel's sensors. */
	public int extSensorMatch(long h, int chl, CCommonParams p, byte[] out) {
		Device d = dev(h);
		if (d == null)
			return -1;
		String id = "S" + (d.sensors.size() + 1);
		try {
			d.sensors.put(id, new JSONObject().put("chl_id", chl).put("sensor_id", id).put("name", id)
					.put("preset", 0).put("is_alarm", 0));
		} catch (JSONException e) {
			return -1;
		}
		return sensorList(d, chl, p, out);
	}

	public int extSensorSetInfo(long h, int chl, String id, String name, int preset, int isAlarm) {
		Device d = dev(h);
		if (d == null)
			return -1;
		JSONObject s = d.sensors.get(id);
		if (s == null)
			return 404;
		try {
			s.put("name", name).put("preset", preset).put("is_alarm", isAlarm);
		} catch (JSONException e) {
			return -1;
		}
		return OK;
	}

	public int extSensorSetSubChlInfo(long h, int chl, String id, int sub, String name, int linkage) {
		Device d = dev(h);
		if (d == null)
			return -1;
		return d.sensors.containsKey(id) ? OK : 404;
	}

	public int extSensorRemoteControlSwitch(long h, int chl, String id, int sub, int status) {
		return extSensorSetSubChlInfo(h, chl, id, sub, null, 0);
	}

	public int extSensorRemove(long h, int chl, String id) {
		Device d = dev(h);
		if (d == null)
			return -1;
		return d.sensors.remove(id) == null ? 404 : OK;
	}

	// ---- SD card, firmware, events, playback lists
	public int getSdcardInfo(long h, CCommonParams p, byte[] out) {
		Device d = dev(h);
		return d == null ? -1 : out("{\"formats\":" + d.sdFormats + "}", p, out);
	}

	public int formatSdcard(long h) {
		Device d = dev(h);
		if (d == null)
			return -1;
		d.sdFormats++;
		post(262, 100, 0, null);
		return OK;
	}

	public int upgradeFirmware(long h, String url, String hash) {
		if (dev(h) == null)
			return -1;
		post(258, 100, 0, null);
		post(259, 0, 0, null);
		post(260, 100, 0, null);
		post(261, 0, 0, null);
		return OK;
	}

	public int getEventLog(long h, int chl, int enabled, CCommonParams p, byte[] out) {
		Device d = dev(h);
		if (d == null)
			return -1;
		JSONArray list = new JSONArray();
		for (String e : d.events)
			list.put(e);
		return out("{\"events\":" + list + "}", p, out);
	}

	/** Writes the event's picture number index to path. */
	public int getEventPic(long h, int enabled, String eventId, int index, String path) {
		Device d = dev(h);
		if (d == null)
			return -1;
		List<byte[]> pics = d.eventPics.get(eventId);
		if (pics == null || index < 0 || index >= pics.size())
			return 404;
		return save(path, pics.get(index)) ? OK : -1;
	}

	public int playbackGetCap(long h, CCommonParams p, byte[] out) {
		Device d = dev(h);
		return d == null ? -1 : out("{\"rec_types\":" + new JSONArray(d.recTypes) + "}", p, out);
	}

	public int playbackGetMinList(long h, int chl, int type, String date, CCommonParams p, byte[] out) {
		Device d = dev(h);
		if (d == null)
			return -1;
		String mins = d.recordings.get(date);
		if (mins == null)
			mins = new String(new char[1440]).replace('\0', '0');
		return out("{\"mininfo\":\"" + mins + "\"}", p, out);
	}

	/** Days of the month ("yyyyMM", dates "yyyyMMdd") that have recordings. */
	public int playbackGetDateList(long h, int chl, int type, String month, CCommonParams p, byte[] out) {
		Device d = dev(h);
		if (d == null)
			return -1;
		char[] days = new String(new char[31]).replace('\0', '0').toCharArray();
		for (Map.Entry<String, String> e : d.recordings.entrySet())
			if (e.getKey().startsWith(month) && e.getValue().indexOf('1') >= 0)
				days[Integer.parseInt(e.getKey().substring(month.length())) - 1] = '1';
		return out("{\"dateinfo\":\"" + new String(days) + "\"}", p, out);
	}

	// ---- transparent channel
	public synchronized int trchlOpenEx(long h) {
		if (!connections.containsKey(h))
			return -1;
		long t = nextHandle++;
		channels.put(t, h);
		return (int) t;
	}

	public synchronized int trchlCloseEx(long t) {
		return channels.remove(t) == null ? -1 : 0;
	}

	public synchronized int trchlSendEx(long t, byte[] data, int len) {
		return channels.containsKey(t) ? len : -1;
	}

	// ---- players: no video is decoded; a camera or a recording is a list of frames already in
	// YUV 4:2:0, with their audio, put under its rtsp url, device id, device ip or file name
	public static class Frame {
		final int width, height;
		final long timestamp;
		final byte[] y, u, v, audio;

		public Frame(int width, int height, long timestamp, byte[] y, byte[] u, byte[] v, byte[] audio) {
			this.width = width;
			this.height = height;
			this.timestamp = timestamp;
			this.y = y;
			this.u = u;
			this.v = v;
			this.audio = audio;
		}
	}

	/**
	 * A player: a recording (remote or a local file) ends with -3, and a local file's frame calls
	 * answer the frame's second in the file. A stop keeps it for the next start, which plays from
	 * the first frame; a release ends it. What it plays may be recorded to a file (playerStartRec).
	 */
	private static class Session {
		List<Frame> frames;
		Device dev;
		boolean rec;
		boolean file;
		boolean started;
		int video;
		int audio;
		int sound;
		DataOutputStream recOut;
		String snapshot;
		int recMax;
		long recFrom;
	}

	private static final Map<String, List<Frame>> sources = new ConcurrentHashMap<>();
	private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();

	/** A camera or recording that players can open under name. */
	public static void putSource(String name, Frame... frames) {
		sources.put(name, Arrays.asList(frames));
	}

	private synchronized int open(String name, boolean rec, Device dev) {
		Session s = new Session();
		s.frames = name == null ? null : sources.get(name);
		s.rec = rec;
		s.dev = dev;
		sessions.put(nextPlayer, s);
		return nextPlayer++;
	}

	private int play(String devid, String user, String pass, boolean rec) {
		Device d = device(devid);
		return d.user.equals(user) && d.pass.equals(pass) ? open(devid, rec, d) : -1;
	}

	private int start(int p) {
		Session s = sessions.get(p);
		if (s == null || s.frames == null)
			return -1;
		synchronized (s) {
			s.video = 0;
			s.audio = 0;
			s.started = true;
		}
		return 0;
	}

	/** Ends the play and its recording; a release ends the session too. */
	private int stop(int p, boolean release) {
		Session s = release ? sessions.remove(p) : sessions.get(p);
		if (s == null)
			return -1;
		synchronized (s) {
			s.started = false;
			stopRec(s);
		}
		return 0;
	}

	public int CreatePlayer(String devid, String user, String pass, int chl, int stream) {
		return play(devid, user, pass, false);
	}

	public int CreatePlayerIP(String ip, String user, String pass, int chl, int stream) {
		return play(ip, user, pass, false);
	}

	public int ReplayerCreate(String devid, String user, String pass, int chl, int stream) {
		return play(devid, user, pass, true);
	}

	public int createRtspClient(String url, String devid, String user, String pass, int fmt, int mode) {
		return open(url, false, null);
	}

	public int recPlayerCreate(int type) {
		int p = open(null, true, null);
		sessions.get(p).file = true;
		return p;
	}

	/** Plays the recording put under file, or the one a player recorded there. */
	public int recPlayerStart(int p, String file) {
		Session s = sessions.get(p);
		if (s != null)
			s.frames = sources.containsKey(file) ? sources.get(file) : readRec(file);
		return start(p);
	}

	public int StartPlay(int p, int stream) { return start(p); }
	public int StartPlayUrlEx(int p) { return start(p); }
	public int ReplayerStartBytime(int p, String time) { return start(p); }
	public int StopPlay(int p) { return stop(p, true); }
	public int PlayerStop(int p) { return stop(p, false); }
	public int ReplayerStop(int p) { return stop(p, false); }
	public int recPlayerRelease(int p) { return stop(p, true); }
	public int SuspendPlay(int p) { return 0; }
	public void PlayerSuspend(int p) { }
	public int ReleasePlayer(int p) { return stop(p, true); }
	public void ReplayerSuspend(int p) { }
	public void ReplayerRelease(int p) { stop(p, true); }
	public int recPlayerStop(int p) { return stop(p, false); }
	public int setRtspClientFramerate(int p, int rate) { return 0; }
	public int playerPtz(int p, int a, int b, int c, int d, int e) { return 0; }

	/** Moves a local file's player to its first frame at sec seconds or later. */
	public int recPlayerSeek(int p, int sec) {
		Session s = sessions.get(p);
		if (s == null || s.frames == null)
			return -1;
		synchronized (s) {
			int i = 0;
			while (i < s.frames.size() && at(s, s.frames.get(i)) < sec)
				i++;
			s.video = i;
			s.audio = i;
		}
		return 0;
	}

	/**
	 * Records the frames the player reads from now on to file, as recPlayerStart reads them back,
	 * with a JPEG of the first at snapshot, for up to maxSec seconds (0: until stopped).
	 */
	public int playerStartRec(int p, String file, String snapshot, int maxSec) {
		Session s = sessions.get(p);
		if (s == null || !s.started)
			return -1;
		synchronized (s) {
			stopRec(s);
			try {
				s.recOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			} catch (IOException e) {
				return -1;
			}
			s.snapshot = snapshot;
			s.recMax = maxSec;
			s.recFrom = -1;
		}
		return 0;
	}

	public int playerStopRec(int p) {
		Session s = sessions.get(p);
		if (s == null)
			return -1;
		synchronized (s) {
			return stopRec(s);
		}
	}

	public int playerIsRecording(int p) {
		Session s = sessions.get(p);
		return s != null && s.recOut != null ? 1 : 0;
	}

	public int rePlayerStartRec(int p, String file, String snapshot, int maxSec) { return playerStartRec(p, file, snapshot, maxSec); }
	public int rePlayerStopRec(int p) { return playerStopRec(p); }
	public int rePlayerIsRecording(int p) { return playerIsRecording(p); }

	private static int stopRec(Session s) {
		if (s.recOut == null)
			return -1;
		try {
			s.recOut.close();
		} catch (IOException e) {
			// what was written stays
		}
		s.recOut = null;
		return 0;
	}

	/** Adds a frame the player has read to its recording. */
	private void record(Session s, Frame f) {
		if (s.recOut == null)
			return;
		if (s.recFrom < 0) {
			s.recFrom = f.timestamp;
			if (s.snapshot != null)
				yuv420jpgfile(f.width, f.height, f.width, f.y, f.u, f.v, s.snapshot);
		}
		if (s.recMax > 0 && f.timestamp - s.recFrom >= s.recMax * 1000L) {
			stopRec(s);
			return;
		}
		try {
			s.recOut.writeInt(f.width);
			s.recOut.writeInt(f.height);
			s.recOut.writeLong(f.timestamp);
			for (byte[] b : new byte[][] { f.y, f.u, f.v, f.audio }) {
				s.recOut.writeInt(b == null ? -1 : b.length);
				if (b != null)
					s.recOut.write(b);
			}
		} catch (IOException e) {
			stopRec(s);
		}
	}

	/** The frames of a recording a player wrote, or null. */
	private static List<Frame> readRec(String file) {
		List<Frame> frames = new ArrayList<>();
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			while (in.available() > 0) {
				int w = in.readInt();
				int h = in.readInt();
				long t = in.readLong();
				byte[][] b = new byte[4][];
				for (int i = 0; i < b.length; i++) {
					int n = in.readInt();
					if (n >= 0)
						in.readFully(b[i] = new byte[n]);
				}
				frames.add(new Frame(w, h, t, b[0], b[1], b[2], b[3]));
			}
		} catch (IOException e) {
			return null;
		}
		return frames.isEmpty() ? null : frames;
	}

	private int hasAudio(int p) {
		Session s = sessions.get(p);
		return s != null && s.frames != null && s.frames.get(0).audio != null ? 1 : 0;
	}

	public int Streamexists(int p) { return hasAudio(p); }
	public int PlayeHasAudio(int p) { return hasAudio(p); }
	public int ReplayeHasAudio(int p) { return hasAudio(p); }
	public int p2ptalkenable(int p) { return hasAudio(p); }
	public int p2psendsize(int p) { return hasAudio(p) * 640; }

	private int setAudio(int p, int on) {
		Session s = sessions.get(p);
		if (s == null)
			return -1;
		s.sound = on;
		return 0;
	}

	private int getAudio(int p) {
		Session s = sessions.get(p);
		return s == null ? -1 : s.sound;
	}

	public int GetAudioStatus(int p) { return getAudio(p); }
	public int ReplayeGetAudioStatus(int p) { return getAudio(p); }
	public int SetAudioStatus(int p, int s) { return setAudio(p, s); }
	public int Setaudiostatus(int p, int s) { return setAudio(p, s); }
	public int ReplayeSetAudioStatus(int p, int s) { return setAudio(p, s); }

	/** What a frame call answers for a frame it gives: a local file's players its second in the file, the others 0. */
	private static int at(Session s, Frame f) {
		return s.file ? (int) ((f.timestamp - s.frames.get(0).timestamp) / 1000) : 0;
	}

	/**
	 * The next frame's size and times; its planes too when the buffers fit it, which moves on
	 * to the next. Without a frame: -3 at the end of a recording, else -1.
	 */
	private int video(int p, CVideoStreamParams v, byte[] o0, byte[] o1, byte[] o2, int cw, int ch) {
		Session s = sessions.get(p);
		if (s == null || !s.started)
			return -1;
		synchronized (s) {
			if (s.video >= s.frames.size())
				return s.rec ? -3 : -1;
			Frame f = s.frames.get(s.video);
			v.width = f.width;
			v.height = f.height;
			v.linesize0 = f.width;
			v.timestamp = f.timestamp;
			v.datetime = (int) (f.timestamp / 1000);
			v.datasize = f.y.length + f.u.length + f.v.length;
			if (o0 != null && o1 != null && o2 != null && cw == f.width && ch == f.height) {
				System.arraycopy(f.y, 0, o0, 0, f.y.length);
				System.arraycopy(f.u, 0, o1, 0, f.u.length);
				System.arraycopy(f.v, 0, o2, 0, f.v.length);
				s.video++;
				record(s, f);
			}
			return at(s, f);
		}
	}

	public int GetVideoFrame(int type, int p, CVideoStreamParams v, byte[] y, byte[] u, byte[] w, int width, int height) {
		return video(p, v, y, u, w, width, height);
	}

	public int ReplayeGetVideoFrame(int p, CVideoStreamParams v, byte[] y, byte[] u, byte[] w, int width, int height) {
		return video(p, v, y, u, w, width, height);
	}

	public int recPlayerGetVideoFrame(int p, CVideoStreamParams v, byte[] y, byte[] u, byte[] w, int width, int height) {
		return video(p, v, y, u, w, width, height);
	}

	/** The next frame as it was recorded (its planes one after another). */
	public int recPlayerGetVideoFrameOrgi(int p, CVideoStreamParams v, byte[] data) {
		Session s = sessions.get(p);
		if (s == null || !s.started)
			return -1;
		synchronized (s) {
			if (s.video >= s.frames.size())
				return -3;
			Frame f = s.frames.get(s.video);
			System.arraycopy(f.y, 0, data, 0, f.y.length);
			System.arraycopy(f.u, 0, data, f.y.length, f.u.length);
			System.arraycopy(f.v, 0, data, f.y.length + f.u.length, f.v.length);
			return video(p, v, f.y.clone(), f.u.clone(), f.v.clone(), f.width, f.height);
		}
	}

	/** The audio of the frames read so far (8 kHz, 16 bit, mono); -4 when it has not come yet, -3 after a recording's end. */
	private int audio(int p, CAudioParams a, byte[] out) {
		Session s = sessions.get(p);
		if (s == null || !s.started)
			return -1;
		synchronized (s) {
			if (s.audio >= s.frames.size())
				return s.rec ? -3 : -4;
			Frame f = s.frames.get(s.audio);
			if (f.audio == null || s.audio > s.video)
				return -4;
			s.audio++;
			a.sample_rate = 8000;
			a.bit_rate = 16;
			a.channels = 1;
			a.len = f.audio.length;
			System.arraycopy(f.audio, 0, out, 0, f.audio.length);
			return at(s, f);
		}
	}

	public int GetAudioFrame(int type, int p, CAudioParams a, byte[] out) {
		return audio(p, a, out);
	}

	public int ReplayeGetAudioFrame(int p, CAudioParams a, byte[] out) {
		return audio(p, a, out);
	}

	public int recPlayerGetAudioFrame(int p, CAudioParams a, byte[] out) {
		return audio(p, a, out);
	}

	public int playerGetStreamStat(long p, CCStreamStatParams stat) {
		return 0;
	}

	// ---- JPEG, by Android's own encoder; stride is the bytes of a row (of the Y plane in YUV 4:2:0)
	private static int[] yuvPixels(int w, int h, int stride, byte[] y, byte[] u, byte[] v) {
		int cs = stride / 2;
		if (w <= 0 || h <= 0 || stride < w || y.length < stride * h || u.length < cs * (h / 2) || v.length < cs * (h / 2))
			return null;
		int[] px = new int[w * h];
		for (int r = 0; r < h; r++)
			for (int c = 0; c < w; c++) {
				int l = 298 * ((y[r * stride + c] & 0xff) - 16) + 128;
				int cb = (u[r / 2 * cs + c / 2] & 0xff) - 128;
				int cr = (v[r / 2 * cs + c / 2] & 0xff) - 128;
				px[r * w + c] = argb((l + 409 * cr) >> 8, (l - 100 * cb - 208 * cr) >> 8, (l + 516 * cb) >> 8);
			}
		return px;
	}

	private static int[] rgb565Pixels(int w, int h, int stride, byte[] rgb) {
		if (w <= 0 || h <= 0 || stride < 2 * w || rgb.length < stride * h)
			return null;
		int[] px = new int[w * h];
		for (int r = 0; r < h; r++)
			for (int c = 0; c < w; c++) {
				int q = (rgb[r * stride + 2 * c] & 0xff) | (rgb[r * stride + 2 * c + 1] & 0xff) << 8;
				px[r * w + c] = argb((q >> 11) * 255 / 31, (q >> 5 & 0x3f) * 255 / 63, (q & 0x1f) * 255 / 31);
			}
		return px;
	}

	private static int argb(int r, int g, int b) {
		return 0xff000000 | Math.max(0, Math.min(255, r)) << 16 | Math.max(0, Math.min(255, g)) << 8 | Math.max(0, Math.min(255, b));
	}

	private static byte[] jpeg(int w, int h, int[] px) {
		if (px == null)
			return null;
		Bitmap bm = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean ok = bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		bm.recycle();
		return ok && out.size() > 0 ? out.toByteArray() : null;
	}

	private static boolean save(String path, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The JPEG's length in out, or -1. */
	private static int toBuffer(byte[] jpg, byte[] out) {
		if (jpg == null || jpg.length > out.length)
			return -1;
		System.arraycopy(jpg, 0, out, 0, jpg.length);
		return jpg.length;
	}

	private static int toFile(byte[] jpg, String file) {
		return jpg != null && save(file, jpg) ? 0 : -1;
	}

	public int yuv420jpg(int w, int h, int stride, byte[] y, byte[] u, byte[] v, byte[] out) {
		return toBuffer(jpeg(w, h, yuvPixels(w, h, stride, y, u, v)), out);
	}

	public int yuv420jpgfile(int w, int h, int stride, byte[] y, byte[] u, byte[] v, String file) {
		return toFile(jpeg(w, h, yuvPixels(w, h, stride, y, u, v)), file);
	}

	public int rgb565jpg(int w, int h, int stride, byte[] rgb, byte[] out) {
		return toBuffer(jpeg(w, h, rgb565Pixels(w, h, stride, rgb)), out);
	}

	public int rgb565jpgfile(int w, int h, int stride, byte[] rgb, String file) {
		return toFile(jpeg(w, h, rgb565Pixels(w, h, stride, rgb)), file);
	}

	// ---- the MP4 writer, handed on to MediaMuxer, which starts once both tracks are added (or
	// at the end with the one there is); samples written before that wait for it
	private static class Mp4 {
		MediaMuxer muxer;
		int timescale;
		final int[] track = { -1, -1 };
		final long[] time = new long[2];
		final List<Object[]> held = new ArrayList<>();
		boolean started;
	}

	private final Map<Long, Mp4> muxers = new ConcurrentHashMap<>();

	public long vvMp4Init(String path, int timescale) {
		Mp4 m = new Mp4();
		try {
			m.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (IOException e) {
			return 0;
		}
		m.timescale = timescale;
		synchronized (this) {
			muxers.put(nextHandle, m);
			return nextHandle++;
		}
	}

	public int vvMp4CreateVideoTrack(long mp4, int fps, int width, int height) {
		return addTrack(mp4, 0, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height));
	}

	public int vvMp4CreateAudioTrack(long mp4, int sampleRate, int channels, int bits, int type) {
		addTrack(mp4, 1, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels));
		// the duration of one audio block in the file's time units
		return 1024;
	}

	private int addTrack(long mp4, int kind, MediaFormat format) {
		Mp4 m = muxers.get(mp4);
		if (m == null || m.started)
			return -1;
		m.track[kind] = m.muxer.addTrack(format);
		return 0;
	}

	private static void begin(Mp4 m) {
		m.muxer.start();
		m.started = true;
		for (Object[] h : m.held)
			m.muxer.writeSampleData((Integer) h[0], (ByteBuffer) h[1], (MediaCodec.BufferInfo) h[2]);
		m.held.clear();
	}

	private int write(long mp4, int kind, byte[] data, int len, long duration) {
		Mp4 m = muxers.get(mp4);
		if (m == null || m.track[kind] < 0)
			return -1;
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		info.set(0, len, m.time[kind] * 1000000L / m.timescale, kind == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
		m.time[kind] += duration;
		if (!m.started && m.track[0] >= 0 && m.track[1] >= 0)
			begin(m);
		if (m.started)
			m.muxer.writeSampleData(m.track[kind], ByteBuffer.wrap(data, 0, len), info);
		else
			m.held.add(new Object[] { m.track[kind], ByteBuffer.wrap(Arrays.copyOf(data, len)), info });
		return 0;
	}

	public int vvMp4WriteVideo(long mp4, byte[] data, int len, long duration) {
		return write(mp4, 0, data, len, duration);
	}

	public int vvMp4WriteAudio(long mp4, byte[] data, int len, long duration) {
		return write(mp4, 1, data, len, duration);
	}

	public int vvMp4Uninit(long mp4) {
		Mp4 m = muxers.remove(mp4);
		if (m == null)
			return -1;
		if (!m.started && !m.held.isEmpty())
			begin(m);
		if (m.started)
			m.muxer.stop();
		m.muxer.release();
		return 0;
	}

	// ---- voice talk, with the device of a connection or of a player
	private static final int HEARD = 16000;
	private Device talk;

	public int voicetalkstart(long h, int chl, String user, String pass) {
		talk = dev(h);
		return talk == null ? -1 : 0;
	}

	public int voicetalkgetparam(CVoiceParams p) {
		p.samplerate = 8000;
		p.bitrate = 16;
		p.buffsize = 640;
		return 0;
	}

	/** The device keeps the last second it heard (8 kHz, 16 bit). */
	private static int hear(Device d, byte[] data, int len) {
		if (d == null)
			return -1;
		synchronized (d) {
			int add = Math.min(len, HEARD);
			int keep = Math.min(d.heard.length, HEARD - add);
			byte[] h = new byte[keep + add];
			System.arraycopy(d.heard, d.heard.length - keep, h, 0, keep);
			System.arraycopy(data, len - add, h, keep, add);
			d.heard = h;
		}
		return len;
	}

	public int voicetalksend(byte[] data, int len) {
		return hear(talk, data, len);
	}

	public int sendaudio(int p, byte[] data, int len) {
		Session s = sessions.get(p);
		return hear(s == null ? null : s.dev, data, len);
	}

	/** The device's voice, said once. */
	public int voicetalkget(byte[] out) {
		Device d = talk;
		byte[] voice = d == null ? null : d.voice;
		if (voice == null)
			return 0;
		d.voice = null;
		System.arraycopy(voice, 0, out, 0, voice.length);
		return voice.length;
	}

	public int voicetalkstop() {
		talk = null;
		return 0;
	}

	// ---- G.711 mu-law
	public int g711uEncode(byte[] pcm, byte[] out, int len) {
		int n = len / 2;
		for (int i = 0; i < n; i++) {
			int s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
			int sign = s < 0 ? 0x80 : 0;
			if (s < 0)
				s = -s;
			s = Math.min(s, 32635) + 0x84;
			int exp = 7;
			for (int m = 0x4000; (s & m) == 0 && exp > 0; m >>= 1)
				exp--;
			out[i] = (byte) ~(sign | (exp << 4) | ((s >> (exp + 3)) & 0x0f));
		}
		return n;
	}

	public int g711uDecode(byte[] in, byte[] pcm, int len) {
		for (int i = 0; i < len; i++) {
			int u = ~in[i] & 0xff;
			int s = ((((u & 0x0f) << 3) + 0x84) << ((u >> 4) & 7)) - 0x84;
			if ((u & 0x80) != 0)
				s = -s;
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return len * 2;
	}
}
