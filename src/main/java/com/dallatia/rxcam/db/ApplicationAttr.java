package com.dallatia.rxcam.db;

/**
 * Paths and switches shared by the whole app. The directories are set by AppUtil.initProgramName
 * and end with a separator.
 */
public class ApplicationAttr {
	/** NEON builds of ffmpeg are loaded by name; otherwise the file below is loaded. */
	public static boolean CPU_ENABLED_NEON = true;
	public static String DisabledNeonLibraryPath = "/data/data/com.dallatia.rxcam/lib/libffmpeg_noneon.so";
	public static boolean isFishEyeMode = false;
	public static boolean isUseHardwareDecode = false;
	public static String SnapshotImageDir = null;
	private static String recordVideoDir = null;
	private static String crashLogSaveDir = null;
	private static String eyehomedbdir = null;
	private static String exportLoginLogDir = null;
	private static String alarmThumbnailsDir = null;
	private static String wirelessSnapshotImageDir = null;

	public static String getSnapshotImageDir() {
		return SnapshotImageDir;
	}

	public static void setSnapshotImageDir(String dir) {
		SnapshotImageDir = dir;
	}

	public static String getRecordVideoDir() {
		return recordVideoDir;
	}

	public static void setRecordVideoDir(String dir) {
		recordVideoDir = dir;
	}

	public static String getCrashLogSaveDir() {
		return crashLogSaveDir;
	}

	public static void setCrashLogSaveDir(String dir) {
		crashLogSaveDir = dir;
	}

	/** Full path of the database file. */
	public static String getEyehomedbdir() {
		return eyehomedbdir;
	}

	public static void setEyehomedbdir(String path) {
		eyehomedbdir = path;
	}

	public static String getExportLoginLogDir() {
		return exportLoginLogDir;
	}

	public static void setExportLoginLogDir(String dir) {
		exportLoginLogDir = dir;
	}

	public static String getAlarmThumbnailsDir() {
		return alarmThumbnailsDir;
	}

	public static void setAlarmThumbnailsDir(String dir) {
		alarmThumbnailsDir = dir;
	}

	public static String getWirelessSnapshotImageDir() {
		return wirelessSnapshotImageDir;
	}

	public static void setWirelessSnapshotImageDir(String dir) {
		wirelessSnapshotImageDir = dir;
	}
}
