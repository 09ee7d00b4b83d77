/*
 * Checks adding a camera by putting it on Wi-Fi. The page is started with the camera's p2p id,
 * filled with a name, a login and the network details, and then started. ShadowElianNative reports
 * whether sending is running and which SSID it was given. The test checks that sending starts on
 * the tap, that the page finishes by itself and sending has stopped, and that the camera is stored
 * and shown on the DeviceAddActivity form the page starts.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManagerTest;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ShadowElianNative;

@RunWith(RobolectricTestRunner.class)
public class DeviceWiFiAddActivityTest {

	@Test
	public void smartConfigPutsTheCameraOnTheNetworkThenStopsAndTheCameraIsStored() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The device manager is restarted and the database emptied, so the camera becomes the only
		// stored device.
		DevicesManagerTest.restart(context);
		AppUtil.init(context);
		AppUtil.clearDb(DBhelper.getInstance(context));
		// The "p2pid" extra carries the camera's id, which is later stored as the device's ddns
		// id.
		Intent intent = new Intent(context, DeviceWiFiAddActivity.class).putExtra("p2pid", ShadowElianNative.CAMERA_ID);
		ActivityController<DeviceWiFiAddActivity> controller = Robolectric.buildActivity(DeviceWiFiAddActivity.class,
				intent).setup();
		final DeviceWiFiAddActivity wifi = controller.get();
		((EditText) wifi.findViewById(R.id.devicename_text)).setText("Garden");
		((EditText) wifi.findViewById(R.id.username_text)).setText("admin");
		((EditText) wifi.findViewById(R.id.userpassword_text)).setText("123456");
		((EditText) wifi.findViewById(R.id.ssidname_text)).setText("HomeNet");
		((EditText) wifi.findViewById(R.id.wifipassword_text)).setText("secret");
		wifi.findViewById(R.id.startconnect_btn).performClick();
		// The tap starts sending at once, with the SSID typed in the form.
		assertTrue(ShadowElianNative.isRunning());
		assertEquals("HomeNet", ShadowElianNative.joinedSsid());

		// The page finishes without any further input.
		AppRun.until(() -> wifi.isFinishing());
		controller.pause().stop().destroy();
		// Sending is checked as stopped only after the activity has been destroyed.
		assertFalse(ShadowElianNative.isRunning());
		Intent form = shadowOf(wifi).getNextStartedActivity();
		// The page started the add form, which is built here to see what it shows.
		DeviceAddActivity added = Robolectric.buildActivity(DeviceAddActivity.class, form).setup().get();
		assertEquals(ShadowElianNative.CAMERA_ID, DBhelper.getInstance(context).getAllDevices()[0].getDdnsid());
		// the form shows the camera it added
		assertEquals("Garden", ((EditText) added.findViewById(R.id.dev_name_text)).getText().toString());
		assertEquals(ShadowElianNative.CAMERA_ID, ((EditText) added.findViewById(R.id.dev_ddns_id_text)).getText().toString());
	}
}
