package vv.jnilib;

import android.content.Context;

/**
 * Stand-in for the cloud SDK's native push client (a long-lived connection to the push server;
 * not served by a registry). Keeps the session it was given in memory and counts heartbeats;
 * answers 0 for success as the native library does, -1 for a missing server or user.
 */
public class pushlib {
	private static pushlib instance;
	private String server;
	private String user;
	private String lang;
	private int heartbeats;

	public static synchronized pushlib getInstance() {
		if (instance == null)
			instance = new pushlib();
		return instance;
	}

	/** The push client's id on this phone: none until a session is open. */
	public static String getID(Context context) {
		pushlib p = getInstance();
		return p.server == null ? null : p.user + "@" + p.server;
	}

	public synchronized int pushInit(String svrIp, int svrPort, int timeout, String clientId, String user, String lang,
			String key, String pass, int hbSeconds) {
		if (svrIp == null || user == null)
			return -1;
		server = svrIp + ":" + svrPort;
		this.user = user;
		this.lang = lang;
		heartbeats = 0;
		return 0;
	}

	/** The language the open session was started in. */
	public synchronized String lang() {
		return lang;
	}

	public synchronized int pushUninit() {
		if (server == null)
			return -1;
		server = null;
		user = null;
		return 0;
	}

	public synchronized int pushTouchHb() {
		if (server == null)
			return -1;
		return ++heartbeats;
	}
}
