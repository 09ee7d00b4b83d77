package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu push client (a push service that no registry serves and that is not
 * rebuilt here). startWork is where the client would bind to Baidu's servers; with no key and no
 * server it binds nothing, so the app's Baidu token stays unset as on a phone where binding failed.
 */
public class PushManager {
	private static final String TAG = "PushManager";

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i(TAG, "startWork: no push server here, not bound (key " + (apiKey == null ? "missing" : "given") + ")");
	}
}
