package com.dallatia.rxcam.util;

import android.util.Log;

import com.dallatia.rxcam.db.ApplicationAttr;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes crash reports and markers to the crash log directory. Installed as the default handler
 * for uncaught exceptions by CrashApplication; the previous handler still runs afterwards.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = CrashHandler.class.getSimpleName();
	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		saveCrashInfo2File(trace.toString());
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Appends one dated entry to crash-yyyy-MM-dd.log; returns the file name, or null when no
	 * crash directory is set or the write fails.
	 */
	public static String saveCrashInfo2File(String info) {
		String dir = ApplicationAttr.getCrashLogSaveDir();
		if (dir == null) {
			return null;
		}
		Date now = new Date();
		String fileName = "crash-" + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now) + ".log";
		try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
			writer.write(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(now) + " " + info + "\n");
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "cannot write crash log", e);
			return null;
		}
	}
}
