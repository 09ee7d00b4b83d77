package com.dallatia.rxcam.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives push messages and hands them to PNotificationService, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class NotificationBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), "com.dallatia.rxcam.service.PNotificationService");
		startWakefulService(context, intent.setComponent(comp));
		setResultCode(android.app.Activity.RESULT_OK);
	}
}
