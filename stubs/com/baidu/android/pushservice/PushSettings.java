package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push client's settings (a push service that no registry serves): keeps
 * the debug switch.
 */
public class PushSettings {
	static boolean sDebug;

	public static void enableDebugMode(Context context, boolean debug) {
		sDebug = debug;
	}
}
