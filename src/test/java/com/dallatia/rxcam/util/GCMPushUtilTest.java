/*
 * Exercises GCMPushUtil against the relation server from AndroidHost: binding a device's push id
 * under this app's Firebase token, syncing stored devices with the server, and unbinding. Results
 * come back as local broadcasts, and the tests record each one's action and pushid. The second
 * test also registers PushRegisterBroadcastReceiver, so those results change the stored push
 * switch. Each test starts and ends with a fresh database helper, a fresh devices manager and a
 * new server.
 */
package com.dallatia.rxcam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.receiver.PushRegisterBroadcastReceiver;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidhost.AndroidHost;
import standin.PushRelationServer;

@RunWith(RobolectricTestRunner.class)
public class GCMPushUtilTest {
	private PushRelationServer server;
	private Context context;

	/**
	 * Destroys the DBhelper instance and nulls DevicesManager's static devicesManager field by
	 * reflection. The next getInstance then builds both anew, so no test sees devices left by
	 * another.
	 */
	private static void restart(Context context) throws Exception {
		DBhelper.getInstance(context).destroy();
		Field field = DevicesManager.class.getDeclaredField("devicesManager");
		field.setAccessible(true);
		field.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		AppUtil.initProgramName(context);
		restart(context);
		server = AndroidHost.pushServer();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		restart(context);
	}

	/**
	 * Idles the main looper, where the local broadcasts are delivered, then sleeps 100 ms, for at
	 * most 100 rounds or about ten seconds. On timeout it returns quietly and leaves the failure
	 * to the assertions.
	 */
	private static void waitFor(List<?> list, int size) throws InterruptedException {
		for (int i = 0; i < 100 && list.size() < size; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@Test
	public void boundStoredDeviceReachesTheServerAndGetListReturnsIt() throws Exception {
		DBhelper db = DBhelper.getInstance(context);
		// The device row carries push id P2P-000001, which the bind and the sync below refer to,
		// and its push switch is turned on by row id before the devices are loaded.
		db.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "P2P-000001", 0, "", 3);
		AppUtil.saveDevicePushServiceStatus(context, 1, db.getDBid("Home"));
		AppUtil.loadAllDevicesFromDB(context);
		final List<String> bound = Collections.synchronizedList(new ArrayList<String>());
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				bound.add(intent.getAction() + " " + intent.getStringExtra("pushid"));
			}
		}, new IntentFilter("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL"));

		GCMPushUtil pushUtil = new GCMPushUtil(context);
		Bundle bundle = new Bundle();
		bundle.putString("pushid", "P2P-000001");
		pushUtil.addPushDevice(bundle);
		waitFor(bound, 1);
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(Collections.singletonList("P2P-000001"), server.devices(token));

		// Cleared so that the second wait passes only on a broadcast sent by the sync.
		bound.clear();
		// The token the server bound under is saved under "pushtoken" in the "push" preferences
		// before the sync runs.
		context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("pushtoken", token).commit();
		pushUtil.syncVVPushDev();
		waitFor(bound, 1);
		assertTrue(bound.toString(), bound.contains("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL P2P-000001"));
	}

	/** Sync unbinds relations no stored device has and reports a stored one the server lacks; remove unbinds; the push switch follows. */
	@Test
	public void syncAndRemoveUnbindDevicesAtTheServer() throws Exception {
		DBhelper db = DBhelper.getInstance(context);
		db.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "P2P-000001", 0, "", 3);
		AppUtil.saveDevicePushServiceStatus(context, 1, db.getDBid("Home"));
		DevicesManager.getInstance(context).insertDevices(db.getAllDevices());
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		IntentFilter filter = new IntentFilter("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
		filter.addAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
		filter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// The first 27 characters are the "com.dallatia.intent.action." prefix, so entries
				// read like "DEVICE_BIND_FAIL P2P-000001".
				seen.add(intent.getAction().substring(27) + " " + intent.getStringExtra("pushid"));
			}
		}, filter);
		// the app's receiver of these results (PNotificationService registers it) stores the push switch
		LocalBroadcastManager.getInstance(context).registerReceiver(new PushRegisterBroadcastReceiver(), filter);
		GCMPushUtil pushUtil = new GCMPushUtil(context);
		Bundle gone = new Bundle();
		gone.putString("pushid", "P2P-000009");
		// P2P-000009 belongs to no stored device, so after this bind the server holds a relation
		// that the sync is expected to remove.
		pushUtil.addPushDevice(gone);
		AppRun.until(() -> seen.contains("DEVICE_BIND_SUCCESSFUL P2P-000009"));
		String token = FirebaseInstanceId.getInstance().getToken();
		context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("pushtoken", token).commit();

		pushUtil.syncVVPushDev();
		// Both conditions must hold: the orphan relation is gone, and the stored device, which is
		// not bound at the server, was reported as failed.
		AppRun.until(() -> server.devices(token).isEmpty() && seen.contains("DEVICE_BIND_FAIL P2P-000001"));
		// The receiver registered above turned the stored device's push switch off on that
		// failure.
		assertFalse(db.getAllDevices()[0].isUsedPush());

		// a push switch of its own, as each PushRegisterIntentService has
		GCMPushUtil device = new GCMPushUtil(context);
		Bundle home = new Bundle();
		home.putString("pushid", "P2P-000001");
		home.putInt("pushtype", 3);
		device.addPushDevice(home);
		AppRun.until(() -> seen.contains("DEVICE_BIND_SUCCESSFUL P2P-000001"));
		assertTrue(db.getAllDevices()[0].isUsedPush());
		device.removePushDevice(home);
		AppRun.until(() -> seen.contains("DEVICE_UNBIND_SUCCESSFUL P2P-000001"));
		assertEquals(Collections.emptyList(), server.devices(token));
		assertFalse(db.getAllDevices()[0].isUsedPush());
	}
}
