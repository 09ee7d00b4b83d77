package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush client (a push service that no registry serves): keeps whether push is
 * initialised and stopped, and the tags last set, in memory. setTags answers its callback at once,
 * 0 for success, as the real service does after registering.
 */
public class JPushInterface {
	private static boolean sInited;
	private static boolean sStopped;
	private static Set<String> sTags = Collections.emptySet();

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		sInited = true;
		sStopped = false;
	}

	/** 6001 when push was not initialised, as the service reports an invalid setting. */
	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		int code = sInited ? 0 : 6001;
		if (code == 0)
			sTags = new LinkedHashSet<>(tags);
		if (callback != null)
			callback.gotResult(code, null, code == 0 ? sTags : tags);
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}
}
