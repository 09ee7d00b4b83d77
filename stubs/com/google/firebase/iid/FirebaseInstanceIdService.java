package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's instance-id service (Firebase is not served by a registry): an intent
 * with action com.google.firebase.INSTANCE_ID_EVENT tells it the token changed, and it calls
 * onTokenRefresh, as Firebase does.
 */
public class FirebaseInstanceIdService extends Service {

	public void onTokenRefresh() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction()))
			onTokenRefresh();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
