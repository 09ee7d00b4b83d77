/*
 * Follows an alarm push from Firebase to the screen. A message for the stored device is fed to the
 * messaging service, and the intent it hands to PNotificationService is run by hand. The tests
 * check the notification and its tap target when no process is listed, the alarm bar while the
 * main page is open, and marking, single deletion and clearing in the alarm list. Each result is
 * checked against both the database and the shown rows. setUp rebuilds one device with push status
 * 1 before each test.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.service.firebaseservice.MyFirebaseMessagingService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.AlarmInfo;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmMsgManagerActivityTest {
	private Application app;
	private DBhelper db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppUtil.initProgramName(app);
		// a new process: no screen open, the service loads the stored devices as at a start
		MainActivity.isOnStart = false;
		Intents.isInitLib = false;
		db = DBhelper.getInstance(app);
		// Clearing first keeps the counts below from depending on rows left by another test.
		db.deleteAlarmInfoListAll();
		db.delDevice("Bob's");
		db.insertEyeHomeDevice("Bob's", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "P2P-000001", 0, "", 3);
		// Status 1 is stored against the id the database gave the new row.
		AppUtil.saveDevicePushServiceStatus(app, 1, db.getDBid("Bob's"));
	}

	/** A motion alarm on channel 2 pushed through Firebase; returns the intent it hands on. */
	private Intent push(String time) {
		Bundle message = new Bundle();
		message.putString("pushID", "P2P-000001");
		message.putString("channelID", "2");
		message.putString("alarmType", "1");
		message.putString("alarmTime", time);
		// onMessageReceived is called directly with a RemoteMessage built from the bundle of data
		// fields.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
				.onMessageReceived(new RemoteMessage(message));
		Intent intent;
		// Other services the handler may start are skipped until the PNotificationService start is
		// found.
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (!PNotificationService.class.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	private static void run(Intent intent) {
		// startCommand calls onStartCommand with flags 0 and start id 1 on the test thread.
		Robolectric.buildService(PNotificationService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void pushInTheBackgroundIsNotifiedAndItsTapOpensPlaybackAndListsIt() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// With no running process listed, the app is seen as in the background, so the alarm
		// becomes a notification.
		shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
		run(push("2024/05/14 10:14:50"));

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		// getSavedIntent gives the intent inside the notification's PendingIntent; running it
		// plays the tap.
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		run(tap);

		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Bob's", open.getStringExtra("devicename"));
		assertEquals("2", open.getStringExtra("channel"));
		assertFalse(open.getBooleanExtra("isPlayLive", true));
		assertEquals(1, db.loadLocalALarmInfoList().size());
		assertEquals(tap.getLongExtra("play_time", 0), db.loadLocalALarmInfoList().get(0).getPlayTime());
		assertEquals("Bob's", db.loadLocalALarmInfoList().get(0).getDeviceName());

		// A fresh main page reads the alarms back: one row with the motion type and the pushed
		// time.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HelpMenuFragmentTest.openFromMenu(main, R.drawable.config_menu_alarm);
		ListView list = (ListView) main.findViewById(R.id.devicelistview);
		assertEquals(1, list.getCount());
		assertEquals(app.getString(R.string.alarm_name_motion),
				((TextView) list.getChildAt(0).findViewById(R.id.layout_alarmtype_tv)).getText().toString());
		assertEquals("2024/05/14 10:14:50",
				((TextView) list.getChildAt(0).findViewById(R.id.layout_alarmdate_tv)).getText().toString());
	}

	/** A push while the app is open is listed and told in the alarm bar, with its message as the list shows it. */
	@Test
	public void pushInTheForegroundIsToldInTheAlarmBar() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		run(push("2024/05/14 10:14:50"));
		// the bar, whatever dialog the device's login shows beside it
		AppRun.until(() -> AppBaseActivity.mSnackBar != null && AppBaseActivity.mSnackBar.isShowing());
		TextView bar = (TextView) AppBaseActivity.mSnackBar.findViewById(R.id.snackbar_device);

		HelpMenuFragmentTest.openFromMenu(main, R.drawable.config_menu_alarm);
		ListView list = (ListView) main.findViewById(R.id.devicelistview);
		// The bar reads the device name, two spaces, then this message; with row id 5 that is
		// "Bob's  Device 5: CH2".
		String message = ((TextView) list.getChildAt(0).findViewById(R.id.layout_channelinfo_tv)).getText().toString();
		assertEquals("Device " + db.getDBid("Bob's") + ": CH2", message);
		assertEquals("Bob's  " + message, bar.getText().toString());
	}

	private static void accept() {
		((com.gc.materialdesign.views.Dialog) ShadowDialog.getLatestDialog()).getButtonAccept().performClick();
	}

	@Test
	public void alarmsAreMarkedReadDeletedOneByOneAndAllAtOnce() {
		run(push("2024/05/14 10:14:50"));
		run(push("2024/05/14 11:00:00"));
		assertEquals(2, db.loadLocalALarmInfoList().size());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HelpMenuFragmentTest.openFromMenu(main, R.drawable.config_menu_alarm);
		ListView list = (ListView) main.findViewById(R.id.devicelistview);
		assertEquals(2, list.getCount());
		// The service's in-memory entry at index 0; it must stay listed after row 1 is deleted,
		// showing only that row went.
		AlarmInfo first = PNotificationService.mAlarmInfoList.get(0);
		assertFalse(first.isSelect());
		// A tap marks the row read (isSelect) in the database; the loop counts marked rows.
		list.performItemClick(list.getChildAt(0), 0, 0);
		int read = 0;
		for (AlarmInfo info : db.loadLocalALarmInfoList()) {
			read += info.isSelect() ? 1 : 0;
		}
		assertEquals(1, read);

		// The long-click listener is called directly; it asks for confirmation, which accept
		// gives.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		accept();
		assertEquals(1, list.getCount());
		assertEquals(1, db.loadLocalALarmInfoList().size());
		assertTrue(PNotificationService.mAlarmInfoList.contains(first));

		// Clearing also asks first, then empties both the list and the database.
		main.findViewById(R.id.device_clear_btn).performClick();
		accept();
		assertEquals(0, list.getCount());
		assertEquals(0, db.loadLocalALarmInfoList().size());
	}
}
