/*
 * Static helpers for start-up, device loading and the screens, holding no state but isTable and
 * the shared SCDevice.mobileApi. initProgramName writes the media folders and the database path
 * into ApplicationAttr; copyDatabase reads that path, and init and loginDevices call the earlier
 * steps again when they have not run. Device loading reads rows through DBhelper into
 * DevicesManager, then logs them in. Feature checks read bits of the login response's control word
 * and of each channel's ability mask. exportData and importData write and read devices as
 * tab-separated lines with nine fields in a fixed order.
 */
package com.dallatia.rxcam.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBOpenHelper;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.viewdata.ChannelAbility;
import com.dallatia.rxcam.viewdata.DevAbility;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Start-up, device loading and the small helpers the screens share.
 */
public class AppUtil {
	private static final String TAG = AppUtil.class.getSimpleName();
	/**
	 * Folder created under the app's external files directory, or its internal one, to hold every
	 * media subfolder.
	 */
	private static final String PROGRAM_DIR = "RXCam";
	/**
	 * Passed to getDatabasePath, so the file sits in the app's standard database folder.
	 */
	private static final String DB_NAME = "eyehome.db";
	/** Export file: one device a line, fields separated by this. */
	private static final String EXPORT_SEPARATOR = "\t";

	/** True on a large screen: the tablet UI (hd/) is used. */
	public static boolean isTable = false;

	/**
	 * Large and extra-large screen layouts both pass the >= test, so both get the tablet UI.
	 */
	public static void initTableValue(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		isTable = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Directories and database path, made once before anything is stored. */
	public static void startInit(Context context) {
		// Must come first, because copyDatabase reads the database path this call stores.
		initProgramName(context);
		copyDatabase(context, false);
	}

	public static void initProgramName(Context context) {
		// getExternalFilesDir returns null when shared storage is unavailable, so the internal
		// files directory is used instead.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		// Each path stored below ends with a separator, so callers can append a file name straight
		// on.
		String root = new File(base, PROGRAM_DIR).getAbsolutePath() + File.separator;
		ApplicationAttr.setSnapshotImageDir(mkdir(root + "snapshot"));
		ApplicationAttr.setRecordVideoDir(mkdir(root + "video"));
		ApplicationAttr.setCrashLogSaveDir(mkdir(root + "crash"));
		ApplicationAttr.setExportLoginLogDir(mkdir(root + "loginlog"));
		ApplicationAttr.setAlarmThumbnailsDir(mkdir(root + "alarmthumbnails"));
		ApplicationAttr.setWirelessSnapshotImageDir(mkdir(root + "wireless"));
		initDBPath(context);
	}

	private static String mkdir(String path) {
		File dir = new File(path);
		// A failed mkdirs is only logged; the path is still returned and stored.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e(TAG, "cannot create " + path);
		}
		return path + File.separator;
	}

	public static void initDBPath(Context context) {
		ApplicationAttr.setEyehomedbdir(context.getDatabasePath(DB_NAME).getAbsolutePath());
	}

	/**
	 * Restores the database file: creates it and every missing table. With force false an existing
	 * file is left alone.
	 */
	public static void copyDatabase(Context context, boolean force) {
		// Guards against a call made before initProgramName has run.
		if (ApplicationAttr.getEyehomedbdir() == null) {
			initDBPath(context);
		}
		File file = new File(ApplicationAttr.getEyehomedbdir());
		// With force false, an existing file is left as it is.
		if (file.exists() && !force) {
			return;
		}
		// The database folder may not exist yet on a first run, and openOrCreateDatabase fails
		// without it.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		DBOpenHelper.createTables(db);
		db.close();
	}

	/** Starts the recorder SDK and the device manager. */
	public static void init(Context context) {
		// The login-log folder serves as the sign that initProgramName already ran; it is null
		// until then.
		if (ApplicationAttr.getExportLoginLogDir() == null) {
			initProgramName(context);
		}
		SCDevice scDevice = SCDevice.getInstance();
		scDevice.setDataUpdater(DataUpdater.getInstance());
		// The returned instance is discarded.
		DevicesManager.getInstance(context);
	}

	/** Loads the stored devices into DevicesManager and logs each in. */
	public static void loadAllDevicesFromDB(Context context) {
		DevicesManager devicesManager = DevicesManager.getInstance(context);
		EyeHomeDevice[] devices = DBhelper.getInstance(context).getAllDevices();
		// With no stored devices, nothing is inserted or logged in.
		if (devices == null) {
			return;
		}
		// Devices are inserted before loginAllDev, so that call finds them in the manager.
		devicesManager.insertDevices(devices);
		devicesManager.loginAllDev(context);
	}

	/** Adds one device (just stored) to DevicesManager and logs it in. */
	public static void loginDevices(EyeHomeDevice device, Context context) {
		// Makes sure the SDK and the manager are set up, even when this is the first
		// device-related call.
		init(context);
		DevicesManager devicesManager = DevicesManager.getInstance(context);
		// Insert only when the dvrId is unknown, so a device already in the manager is not added
		// twice; it is logged in either way.
		if (devicesManager.getEyeHomeDeviceByDvrID(device.getDvrId()) == null) {
			devicesManager.insertDevice(device);
		}
		devicesManager.loginDev(device);
	}

	public static void clearDb(DBhelper dBhelper) {
		dBhelper.deleteAllDvr_usr();
		dBhelper.deleteAllChannelInfo();
		dBhelper.deleteAllPicture();
		dBhelper.deleteAllVidio();
		dBhelper.deleteAlarmInfoListAll();
	}

	/**
	 * Clears every preference file this app has, one by one, without knowing their names.
	 */
	public static void clearSpFile(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		String[] names = dir.list();
		// list() returns null when the folder does not exist, for example before any preference
		// was saved.
		if (names == null) {
			return;
		}
		for (String name : names) {
			if (name.endsWith(".xml")) {
				// Strips the four characters of ".xml" to get the preference name. Clearing
				// through an editor also empties the copy Android keeps in memory, and commit
				// writes it synchronously.
				context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
						.edit().clear().commit();
			}
		}
	}

	/**
	 * Deletes depth-first: File.delete fails on a folder that still has entries, so children go
	 * first.
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// A child's failure is ignored; the result reflects only the outer delete.
				deleteDir(f);
			}
		}
		return dir.delete();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// False for a folder or a missing path, since isFile is checked first.
		return file.isFile() && file.delete();
	}

	/** Doubles single quotes so a value can stand inside a quoted SQL literal. */
	public static String sqliteEscape(String value) {
		if (value == null) {
			return null;
		}
		// O'Neil becomes O''Neil.
		return value.replace("'", "''");
	}

	public static String encodeDevPwd(String pwd) {
		// null passes through without reaching the native API.
		if (pwd == null) {
			return null;
		}
		return mobileApi().encodeDevPwd(pwd);
	}

	public static String decodeDevPwd(String pwd) {
		if (pwd == null) {
			return null;
		}
		return mobileApi().decodeDevPwd(pwd);
	}

	public static String encodeDevQRcode(String text) {
		return mobileApi().encodeQRcode(text);
	}

	public static String decodeDevQRcode(String text) {
		return mobileApi().decodeQRcode(text);
	}

	/**
	 * Creates the shared MobileAPI on first use and stores it in SCDevice's static field, so later
	 * calls reuse it.
	 */
	private static com.dallatia.rxcam.MobileAPI mobileApi() {
		if (SCDevice.mobileApi == null) {
			SCDevice.mobileApi = com.dallatia.rxcam.MobileAPI.getInstance();
		}
		return SCDevice.mobileApi;
	}

	/**
	 * P2P type of an id: 0 for a DDNS domain name (resolved by DDNSHttpQuery), 1 for a P2P id.
	 */
	public static int checkDDNSIDType(String id) {
		// A blank id or one containing a dot is treated as a domain name: "cam.host" gives 0,
		// "RSV000123" gives 1.
		if (id == null || id.trim().length() == 0 || id.contains(".")) {
			return 0;
		}
		return 1;
	}

	/** The letters an id starts with, e.g. "RSV" for RSV-000123-ABCDE. */
	public static String getFlagOfP2P(EyeHomeDevice dev) {
		String id = dev.getDdnsid();
		if (id == null) {
			return "";
		}
		// Counts the leading letters: "rsv-0012" gives "RSV", and an id that starts with a digit
		// gives "".
		int i = 0;
		while (i < id.length() && Character.isLetter(id.charAt(i))) {
			i++;
		}
		// Uses the English locale so the upper-casing does not change with the phone's language.
		return id.substring(0, i).toUpperCase(Locale.ENGLISH);
	}

	public static boolean isStartRelayMode(EyeHomeDevice dev) {
		return dev.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue();
	}

	/** Device type the recorder reported at login, -1 before a login response. */
	public static int getDeviceType(EyeHomeDevice dev) {
		// Until a login response exists, the stored type is not reported.
		if (dev == null || dev.getLoginRsp() == null) {
			return -1;
		}
		return dev.getDeviceType();
	}

	public static String getDeviceTypeStr(EyeHomeDevice dev) {
		switch (getDeviceType(dev)) {
		case 0:
			return "DVR";
		case 1:
			return "NVR";
		case 2:
			return "IPC";
		case 6:
			return "HVR";
		case -1:
			return "UNKNOWN";
		default:
			// Any other code is shown raw: type 3 gives "DEVICE3".
			return "DEVICE" + getDeviceType(dev);
		}
	}

	/**
	 * Bit n of the login response's second control word; false when there is no device or no login
	 * yet. With control word 0b0110, bit 1 is true and bit 0 is false.
	 */
	private static boolean controlBit(EyeHomeDevice dev, int bit) {
		return dev != null && dev.getLoginRsp() != null && ((dev.getLoginRsp().getControlBit2() >> bit) & 1) == 1;
	}

	/** Wireless kits report UI type 1. */
	public static boolean checkIsWirelessDevice(EyeHomeDevice dev) {
		return dev != null && dev.getLoginRsp() != null && dev.getLoginRsp().getUiType() == 1;
	}

	/** A wireless kit of 8 wireless and 4 wired channels. */
	public static boolean checkIsWireless8Add4(EyeHomeDevice dev) {
		// 8 wireless plus 4 wired channels gives 12.
		return checkIsWirelessDevice(dev) && dev.getLoginRsp().getChannelNum() == 12;
	}

	public static boolean checkWirelessIsNew(EyeHomeDevice dev) {
		return checkIsWirelessDevice(dev) && controlBit(dev, 0);
	}

	public static boolean checkIsSupportIntellect(EyeHomeDevice dev) {
		return controlBit(dev, 1);
	}

	public static boolean checkIsShowLight(EyeHomeDevice dev, int channel) {
		// Needs both the device-wide bit 2 and the channel's ability bit 20.
		return controlBit(dev, 2) && checkChannelAbility(dev, channel, 20);
	}

	public static boolean checkIsShowLoud(EyeHomeDevice dev, int channel) {
		// Same pairing as the light: device bit 3 and channel ability bit 21.
		return controlBit(dev, 3) && checkChannelAbility(dev, channel, 21);
	}

	public static boolean checkFishEyeAblity(EyeHomeDevice dev, int channel) {
		if (dev == null || dev.getLoginRsp() == null) {
			return false;
		}
		// A device-wide fisheye flag answers for every channel before the per-channel list is
		// read.
		if (dev.getLoginRsp().getIsIPCFishEye() == 1) {
			return true;
		}
		DevAbility ability = dev.getDevAbility();
		// The channel is bounds-checked because the ability list may be shorter than the channel
		// count.
		if (ability != null && channel >= 0 && channel < ability.getChnAbilityList().size()) {
			ChannelAbility channelAbility = ability.getChnAbilityList().get(channel);
			return channelAbility != null && channelAbility.isFishEyeAbility();
		}
		return false;
	}

	public static boolean isSupportHalfTalkOrFullTalk(EyeHomeDevice dev, int channel, int bit) {
		return checkChannelAbility(dev, channel, bit);
	}

	/** Bit of the channel's ability mask, as DevicesManager reads it. */
	private static boolean checkChannelAbility(EyeHomeDevice dev, int channel, int bit) {
		// Out-of-range channels and channels without a status report count as lacking the ability.
		if (dev == null || channel < 0 || channel >= dev.getChnStatusList().size()) {
			return false;
		}
		RemoteChnStatusRptData data = dev.getChnStatusList().get(channel);
		if (data == null || data.getChnInfo() == null) {
			return false;
		}
		// int2Bytes puts the highest bit first, so index 31 - bit holds bit n: bit 0 is the last
		// character.
		return int2Bytes(data.getChnInfo().getAbilities())[31 - bit] == '1';
	}

	/** Channels that have a light or a siren. */
	public static List<Integer> getSupportLightOrAlarmList(Context context, EyeHomeDevice dev) {
		List<Integer> list = new ArrayList<Integer>();
		// Channel indices are 0-based, so the list holds 0-based numbers.
		for (int i = 0; i < dev.getChannelNum(); i++) {
			if (checkIsShowLight(dev, i) || checkIsShowLoud(dev, i)) {
				list.add(i);
			}
		}
		return list;
	}

	/**
	 * Right of one channel: type 0 preview, 1 playback, 3 PTZ, any other the setting right. A
	 * missing rights object allows everything.
	 */
	public static boolean checkChannelRight(UserRightParam right, int channel, int type) {
		// A null rights object means no restriction.
		if (right == null) {
			return true;
		}
		int mask;
		if (type == 0) {
			mask = right.UserPreview;
		} else if (type == 1) {
			mask = right.UserPlayBack;
		} else if (type == 3) {
			mask = right.UserPtzControl;
		} else {
			mask = right.UserSetRight;
		}
		// Bit n of the chosen mask is channel n, counting from 0: with UserPreview 0b101, channel
		// 2 is allowed and channel 1 is not.
		return ((mask >> channel) & 1) == 1;
	}

	/** Bit of the user's setting right (7 record, 8 snapshot, ...). */
	public static boolean checkUserRight(UserRightParam right, int bit) {
		// A null rights object passes every check here too.
		return right == null || ((right.UserSetRight >> bit) & 1) == 1;
	}

	public static String getChannelName(EyeHomeDevice dev, int channel) {
		String[] names = dev == null ? null : dev.getChannelNameArr();
		// A null or empty name falls back to 1-based numbering: channel 0 gives "CH1".
		if (names != null && channel >= 0 && channel < names.length && names[channel] != null
				&& names[channel].length() > 0) {
			return names[channel];
		}
		return "CH" + (channel + 1);
	}

	/** Hybrid recorders number their IP channels after the analog ones. */
	public static String getChannelName(Context context, int channel, int analogChNum) {
		// With 4 analog channels, channel 5 gives "IP CH2" and channel 3 gives "CH4"; analogChNum
		// 0 numbers every channel plainly.
		if (analogChNum > 0 && channel >= analogChNum) {
			return "IP CH" + (channel - analogChNum + 1);
		}
		return "CH" + (channel + 1);
	}

	public static String getChannelName(Context context, int channel, EyeHomeDevice dev, int analogChNum) {
		// The device's own channel name wins; otherwise the hybrid numbering applies.
		String[] names = dev == null ? null : dev.getChannelNameArr();
		if (names != null && channel >= 0 && channel < names.length && names[channel] != null
				&& names[channel].length() > 0) {
			return names[channel];
		}
		return getChannelName(context, channel, analogChNum);
	}

	public static String getChannelInfo(Context context, int dvrId, int channel) {
		EyeHomeDevice dev = DevicesManager.getInstance(context).getEyeHomeDeviceByDvrID(dvrId);
		// A device no longer in the manager is still described by its id and 1-based channel.
		if (dev == null) {
			return "dvrId " + dvrId + " CH" + (channel + 1);
		}
		return dev.getDeviceName() + "-" + getChannelName(dev, channel);
	}

	public static String getThumChannelInfo(Context context, int dvrId, int channel) {
		return getChannelInfo(context, dvrId, channel);
	}

	/** Windows to show for a number of channels: 1, 4, 9 or 16. */
	public static int getShowViews(int channels) {
		// 0 or negative gives 1, 3 gives 4, 5 gives 9, and anything above 9 gives 16.
		if (channels <= 1) {
			return 1;
		} else if (channels <= 4) {
			return 4;
		} else if (channels <= 9) {
			return 9;
		}
		return 16;
	}

	/** yyyy_MM_dd_HH_mm_ss[_suffix].png for IMAGE, .mp4 for VIDEO: the form DBhelper parses. */
	public static String getMediaFileName(String type, String suffix) {
		// The English locale keeps the digits ASCII, so the name keeps the form DBhelper parses.
		String name = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
		if (suffix != null && suffix.length() > 0) {
			name = name + "_" + suffix;
		}
		// Only the exact text "VIDEO" gets .mp4; any other type, null included, gets .png.
		return name + ("VIDEO".equals(type) ? ".mp4" : ".png");
	}

	public static String getWirelessThumbnailsFileName(int dvrId, int channel) {
		return dvrId + "_" + channel + ".jpg";
	}

	/** A save time in milliseconds as year and month. */
	public static String paserTimeToYM(Context context, String time) {
		try {
			// The time is milliseconds since the epoch as text, formatted in the phone's time
			// zone.
			return new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date(Long.parseLong(time)));
		} catch (NumberFormatException e) {
			// Text that is not a number is returned unchanged.
			return time;
		}
	}

	public static String getEnglishMonth(int month) {
		if (month < 1 || month > 12) {
			return "";
		}
		// Month 3 gives "Mar " with a trailing space; an out-of-range month gives "".
		return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month - 1] + " ";
	}

	public static String addZeroString(int value) {
		// 7 gives "07"; 12 stays "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	public static String getLocaleLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** The privacy policy page bundled with the app, in the user's language. */
	public static String getPrivacyPoliceURL(String appName) {
		// Only the language code is used, such as "en", not the country.
		return "file:///android_asset/privacy/" + appName + "_" + getLocaleLanguage() + ".html";
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system has no such dimension, and 0 is returned then.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkStrIsNum(String str) {
		// The + makes the empty string fail, as does null.
		return str != null && str.matches("[0-9]+");
	}

	public static boolean checkStrIsNumChar(String str) {
		return str != null && str.matches("[0-9a-zA-Z]+");
	}

	/**
	 * Sorts in place, ascending. Each outer pass moves the largest remaining value to the end, so
	 * the inner bound shrinks by i.
	 */
	public static void BubbleSort(int[] values) {
		for (int i = 0; i < values.length - 1; i++) {
			for (int j = 0; j < values.length - 1 - i; j++) {
				if (values[j] > values[j + 1]) {
					int t = values[j];
					values[j] = values[j + 1];
					values[j + 1] = t;
				}
			}
		}
	}

	public static String[] String2StringsArr(String str, String separator) {
		// String.split takes a regular expression, so a separator such as "." or "|" acts as a
		// pattern, and trailing empty parts are dropped.
		return str.split(separator);
	}

	public static byte[] byteMerger(byte[] first, byte[] second) {
		// The result holds first's bytes followed by second's.
		byte[] merged = new byte[first.length + second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}

	/** The 32 bits of value as '0'/'1' characters, highest bit first. */
	public static byte[] int2Bytes(int value) {
		byte[] bits = new byte[32];
		for (int i = 0; i < 32; i++) {
			// 5 gives 29 '0' characters followed by "101".
			bits[i] = (byte) (((value >>> (31 - i)) & 1) == 1 ? '1' : '0');
		}
		return bits;
	}

	/** A C string from the SDK: the bytes up to the first 0, as UTF-8. */
	public static String byteToUTF8Str(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		int len = 0;
		// With no 0 byte, the whole array is decoded.
		while (len < bytes.length && bytes[len] != 0) {
			len++;
		}
		return new String(bytes, 0, len, Charset.forName("UTF-8"));
	}

	public static boolean checkAllNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network is checked; a null manager counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when none of this app's tasks is in front. */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A null process list is treated as being in the background.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process named after the package is checked, and any importance except
			// foreground counts as background, visible included.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	public static boolean isAppRunning(Context context) {
		return !isApplicationBroughtToBackground(context);
	}

	/** Stores whether push is used (status 1) or not (0) for one device. */
	public static void saveDevicePushServiceStatus(Context context, int status, int dvrId) {
		// Values are bound as arguments, not spliced into the SQL.
		DBhelper.getInstance(context).getSqlDB().execSQL("update dvr_usr set usedpush=? where id=?",
				new Object[] { status, dvrId });
	}

	/**
	 * Writes the devices to a file, one a line; a folder chosen in the folder dialog gets the file
	 * devices.txt. Returns 1 on success, 0 when the file cannot be written for lack of rights, -1
	 * on any other failure.
	 */
	public static int exportData(List<EyeHomeDevice> devices, String path) {
		File file = new File(path);
		// A folder path gets devices.txt inside it.
		if (file.isDirectory()) {
			file = new File(file, "devices.txt");
		}
		// The rights check applies only when the parent folder exists; otherwise opening the
		// stream fails and -1 is returned.
		if (file.getParentFile() != null && file.getParentFile().exists() && !file.getParentFile().canWrite()) {
			return 0;
		}
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				for (EyeHomeDevice dev : devices) {
					// Field order must match importData's indices 0-8; the password is written
					// encoded, and null fields come out as the text null through string joining.
					writer.write(dev.getDeviceName() + EXPORT_SEPARATOR + dev.getDeviceIP() + EXPORT_SEPARATOR
							+ dev.getDevicePort() + EXPORT_SEPARATOR + dev.getUsrName() + EXPORT_SEPARATOR
							+ encodeDevPwd(dev.getUsrPassword()) + EXPORT_SEPARATOR + dev.getChannelNum()
							+ EXPORT_SEPARATOR + dev.getDdnsid() + EXPORT_SEPARATOR + (dev.isUseDDNSid() ? 1 : 0)
							+ EXPORT_SEPARATOR + dev.getPushId() + "\n");
				}
			} finally {
				// Closing flushes the writer, so 1 is returned only after the data is written.
				writer.close();
			}
			return 1;
		} catch (Exception e) {
			Log.e(TAG, "export failed", e);
			return -1;
		}
	}

	/** Reads a file written by exportData; null when it cannot be read. */
	public static List<EyeHomeDevice> importData(String path) {
		List<EyeHomeDevice> devices = new ArrayList<EyeHomeDevice>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// The -1 limit keeps trailing empty fields, so a line with an empty push id
					// still has nine fields.
					String[] f = line.split(EXPORT_SEPARATOR, -1);
					// Short lines are skipped, but a bad number in the port or channel field
					// throws and makes the whole import return null.
					if (f.length < 9) {
						continue;
					}
					EyeHomeDevice dev = new EyeHomeDevice();
					dev.setDeviceName(f[0]);
					dev.setDeviceIP(f[1]);
					dev.setDevicePort(Integer.parseInt(f[2]));
					dev.setUsrName(f[3]);
					// Reverses the encoding exportData applied to the password.
					dev.setUsrPassword(decodeDevPwd(f[4]));
					dev.setChannelNum(Integer.parseInt(f[5]));
					dev.setDdnsid(unsetField(f[6]));
					dev.setUseDDNSid("1".equals(f[7]));
					dev.setPushId(unsetField(f[8]));
					devices.add(dev);
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "import failed", e);
			return null;
		}
		return devices;
	}

	/** exportData writes an unset field as the text null. */
	private static String unsetField(String value) {
		return "null".equals(value) ? null : value;
	}
}
