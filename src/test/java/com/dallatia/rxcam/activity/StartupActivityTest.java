package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	/** First run: splash, privacy screen, agreed, main screen; the next start goes to the main screen at once. */
	@Test
	public void phoneStartGoesThroughThePrivacyScreenToTheMainScreen() {
		Intent privacy = splashGoesTo(PrivacyPolicyDescActivity.class);
		assertEquals(MainActivity.class.getName(), agree(privacy).getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class).setup();

		splashGoesTo(MainActivity.class);
	}

	/** A pushed alarm opened from the system tray: after the splash, the main screen plays its channel back at its time. */
	@Test
	public void pushExtrasOpenThePlaybackOfTheAlarmsChannelAndTime() {
		Context context = RuntimeEnvironment.getApplication();
		// a new process, as when the tray's notification starts the app
		DBhelper db = earlierRun(context);
		db.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "P2P-000001", 0, "", 3);
		AppUtil.saveDevicePushServiceStatus(context, 1, db.getDBid("Home"));
		// yesterday's alarm, older than a minute, so it opens playback rather than live view
		String day = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
				.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		// the extras the push service puts on the launch intent: a motion alarm, channel mask 2 (channel 1)
		Intent launch = new Intent().putExtra("pushID", "P2P-000001").putExtra("channelID", "2")
				.putExtra("alarmType", "1").putExtra("alarmTime", day + " 08:30:00");

		Intent next = splashGoesTo(MainActivity.class, launch);
		EyeHomeDevice device = DevicesManager.getInstance(context).getEyeHomeDeviceByPushID("P2P-000001");
		AppRun.until(device::isLogined);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// the main screen hands the alarm to the push service, which opens it
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (PNotificationService.class.getName().equals(service.getComponent().getClassName())) {
				Robolectric.buildService(PNotificationService.class, service).create().startCommand(0, 1);
			}
		}
		AppRun.until(() -> "play".equals(ShadowMobileAPI.getPlayState(device.getDvrId(), 1)));
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.drawable.menu_playback)));
		Calendar played = Calendar.getInstance();
		played.setTimeInMillis(SCDevice.getInstance().getPlayTime(device.getDvrId(), 1) * 1000);
		assertEquals(8, played.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, played.get(Calendar.MINUTE));
	}

	/** A device stored on an earlier run logs in from the splash: Live offers its newer firmware, and its settings page follows the upgrade. */
	@Test
	public void startOffersAStoredDevicesNewFirmwareWhoseUpgradeTheSettingsPageFollows() {
		earlierRun(RuntimeEnvironment.getApplication()).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin",
				"123456", 4, 0, "", 0, "", -1);
		Robolectric.buildActivity(MainActivity.class, splashGoesTo(MainActivity.class)).setup();
		RemoteSettingManagerActivityTest.upgradeOffer("Home").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		RemoteSettingConfigurationActivity page = Robolectric.buildActivity(RemoteSettingConfigurationActivity.class,
				new Intent().putExtra("devicename", "Home")).setup().get();
		TextView state = (TextView) page.findViewById(R.id.remote_versionstatue);
		RemoteSettingManagerActivityTest.waitForText(state, R.string.remote_upgradeprogress);
		RemoteSettingManagerActivityTest.waitForText(state, R.string.remote_updatasuccess);
	}

	/** A new process of an app agreed to on an earlier run; returns its database. */
	private static DBhelper earlierRun(Context context) {
		AppUtil.initProgramName(context);
		MainActivity.isOnStart = false;
		Intents.isInitLib = false;
		context.getSharedPreferences("first_in", Context.MODE_PRIVATE).edit().putBoolean("tag_agree_privacy", true).commit();
		return DBhelper.getInstance(context);
	}

	/** Starts the splash and returns the screen it goes to after its wait. */
	public static Intent splashGoesTo(Class<? extends Activity> screen) {
		return splashGoesTo(screen, null);
	}

	/** The same, launched with the given intent. */
	public static Intent splashGoesTo(Class<? extends Activity> screen, Intent launch) {
		// the person allows what the splash asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		Activity splash = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
		AppRun.until(() -> splash.isFinishing()); // its 2.5 s wait
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Ticks the privacy screen's box and confirms; returns the screen it goes to. */
	public static Intent agree(Intent privacy) {
		Activity activity = Robolectric.buildActivity(PrivacyPolicyDescActivity.class, privacy).setup().get();
		activity.findViewById(R.id.privacypolicydesc_checkbox).performClick();
		activity.findViewById(R.id.privacypolicydesc_confirm).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}
}
