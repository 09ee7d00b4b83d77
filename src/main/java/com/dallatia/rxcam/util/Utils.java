/*
 * Reads manifest meta-data for the app's own package, and keeps a bind flag and two strings in a
 * private preferences file named "utils". The meta-data getters fall back to "" or 0 when the
 * context is null, the package lookup fails or the key is absent. The preference methods have no
 * such guard and need a non-null context.
 */
package com.dallatia.rxcam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Manifest meta-data and the small preferences the push and image code keep.
 */
public class Utils {
	private static final String PREFS = "utils";

	/**
	 * Returns null when the package manager cannot find the package; both callers turn that into
	 * their default value.
	 */
	private static Bundle metaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** A meta-data value of the manifest, "" when it is missing. */
	public static String getMetaValue(Context context, String key) {
		Bundle data = context == null ? null : metaData(context);
		Object value = data == null ? null : data.get(key);
		// Any stored type is turned into text with toString, so an integer meta-data value of 5
		// comes back as "5".
		return value == null ? "" : value.toString();
	}

	public static int getMetaIntValue(Context context, String key) {
		Bundle data = context == null ? null : metaData(context);
		// getInt falls back to 0 when the key is missing, the same value returned for a null
		// context.
		return data == null ? 0 : data.getInt(key, 0);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Whether a push bind has been recorded. */
	public static boolean hasBind(Context context) {
		return prefs(context).getBoolean("bind_flag", false);
	}

	public static String getLastModified(Context context) {
		return prefs(context).getString("last_modified", "");
	}

	public static void setLastModified(Context context, String value) {
		// commit writes synchronously, so the value is stored before this call returns, unlike
		// apply.
		prefs(context).edit().putString("last_modified", value).commit();
	}

	public static String getETag(Context context) {
		return prefs(context).getString("etag", "");
	}

	public static void setETag(Context context, String value) {
		prefs(context).edit().putString("etag", value).commit();
	}
}
