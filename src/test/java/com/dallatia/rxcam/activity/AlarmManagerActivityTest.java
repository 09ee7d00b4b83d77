/*
 * Drives the alarm device list in two ways. One test checks that each logged-in device is listed
 * with its name and address, and that choosing one opens the push configuration page with that
 * device's push id. The other reaches the list through the main menu and turns a device's push
 * switch on and off. It runs the push registration service by hand and checks the relation
 * server's bindings for this app's Firebase token. Pages opened through open are torn down after
 * each test.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidhost.AndroidHost;
import standin.PushRelationServer;
import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerActivityTest {
	/**
	 * Filled by open; JUnit makes a new test instance for each test, so it starts empty every
	 * time.
	 */
	private final List<ActivityController<?>> pages = new ArrayList<>();

	/** Opens a page as Android would; it is closed after the test, so its receivers leave the process-wide broadcast manager. */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
		pages.add(page);
		return page.get();
	}

	@After
	public void closePages() {
		for (ActivityController<?> page : pages) {
			// Pause and stop come before destroy, in lifecycle order.
			page.pause().stop().destroy();
		}
	}

	@Test
	public void listsEachDeviceAndOpensTheChosenOnesPushConfiguration() {
		RemoteSettingManagerActivityTest.loggedInDevice();
		RemoteSettingManagerActivityTest.loggedInDevice("Kit", ShadowMobileAPI.KIT_PORT);
		AlarmManagerActivity page = open(AlarmManagerActivity.class, null);
		ListView list = (ListView) page.findViewById(R.id.alarmlistview);
		// Two rows, one for each device stored by the two loggedInDevice calls.
		assertEquals(2, list.getAdapter().getCount());
		View kit = list.getAdapter().getView(1, null, list);
		assertEquals("Kit", ((TextView) kit.findViewById(R.id.alarm_device_name_text)).getText().toString());
		assertEquals(page.getString(R.string.label_ip_address) + ":127.0.0.1",
				((TextView) kit.findViewById(R.id.alarm_deviceip)).getText().toString());

		// Position 1 with id 1 picks the Kit row, the second device.
		list.performItemClick(kit, 1, 1);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(AlarmConfigSetActivity.class.getName(), next.getComponent().getClassName());
		// the kit's P2P id is its push id
		assertEquals(ShadowMobileAPI.KIT_ID, next.getStringExtra("pushid"));
	}

	/** Runs the push registration service the app started with this action, as Android would. */
	private static void runPushService(String action) {
		Intent next;
		// Services started with other actions are taken off the queue and skipped until the wanted
		// one turns up.
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!action.equals(next.getAction()));
		// handleIntent runs onHandleIntent on the test thread, so the registration work is done by
		// the time it returns.
		Robolectric.buildIntentService(PushRegisterIntentService.class, next).create().handleIntent();
	}

	/** Turns the kit's push switch on, then off: the relation server binds and unbinds it, and the app records each. */
	public static void pushSwitchBindsAndUnbinds(View push, EyeHomeDevice kit, PushRelationServer server) {
		// Read before toggling, since the server's bindings are looked up by this token.
		String token = FirebaseInstanceId.getInstance().getToken();
		push.performClick();
		runPushService("com.dallatia.intent.action.ENABLE_DEVICE_PUSH");
		// The flag can change only after more main-looper work, so until keeps running the looper
		// until it flips.
		AppRun.until(kit::isUsedPush);
		assertEquals(Collections.singletonList(ShadowMobileAPI.KIT_ID), server.devices(token));

		push.performClick();
		runPushService("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
		AppRun.until(() -> !kit.isUsedPush());
		assertEquals(Collections.emptyList(), server.devices(token));
	}

	/** From the alarm list's settings button, as a person reaches it. */
	@Test
	public void kitsPushSwitchBindsAndUnbindsItAtTheRelationServer() throws Exception {
		PushRelationServer server = AndroidHost.pushServer();
		try {
			EyeHomeDevice kit = RemoteSettingManagerActivityTest.loggedInDevice("Kit", ShadowMobileAPI.KIT_PORT);
			Intents.isInitLib = true; // loaded, as the splash does
			MainActivity main = open(MainActivity.class, null);
			HelpMenuFragmentTest.openFromMenu(main, R.drawable.config_menu_alarm);
			((HeadLayout) main.findViewById(R.id.devicemanager_head)).mNextBtn.performClick();
			// The intent the main page started is replayed to open the alarm list, as the system
			// would.
			AlarmManagerActivity page = open(AlarmManagerActivity.class, shadowOf(main).getNextStartedActivity());
			// Gives the list time to lay out its rows before getChildAt is used.
			AppRun.forMillis(300);
			ListView list = (ListView) page.findViewById(R.id.alarmlistview);
			// the kit is the last device stored
			pushSwitchBindsAndUnbinds(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.alarm_push_switch),
					kit, server);
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the server running.
			server.stop();
		}
	}
}
