package com.dallatia.rxcam.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.gc.materialdesign.views.Dialog;
import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.PrivacyPolicyDescActivity;
import com.dallatia.rxcam.activity.StartupActivityTest;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MainFragmentActivityTest {

	/** On a large screen the start goes through the privacy screen to the tab screen, at its live tab. */
	@Test
	public void tabletStartEndsOnTheTabScreen() {
		Intent next = StartupActivityTest.agree(StartupActivityTest.splashGoesTo(PrivacyPolicyDescActivity.class));
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
		assertEquals(LiveFragment.class, page(activity).getClass());
		assertEquals("Live", activity.<TextView>findViewById(R.id.navigationbar_module_title).getText().toString());
	}

	/** Each tab of the tablet's tab screen opens its page with its title. */
	@Test
	public void eachTabOpensItsPage() {
		AppUtil.initTableValue(RuntimeEnvironment.getApplication()); // as the splash does
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		TextView title = activity.findViewById(R.id.navigationbar_module_title);
		String[] tags = {"playback", "localplay", "picture", "setting", "help", "about", "live"};
		String[] titles = {"Remote Playback", "Local Playback", "Images", "Settings", "Help", "About", "Live"};
		Class<?>[] pages = {PlaybackFragment.class, LocalPlayFragment.class, PictureFragment.class,
				SettingFragment.class, HelpFragment.class, AppInfoAboutFragment.class, LiveFragment.class};
		assertEquals(LiveFragment.class, page(activity).getClass());
		for (int i = 0; i < tags.length; i++) {
			// what a tap on the tab does (Robolectric's TabHost gives its indicators no listener)
			tabs.setCurrentTabByTag(tags[i]);
			AppRun.forMillis(200);
			assertEquals(tags[i], pages[i], page(activity).getClass());
			assertEquals(titles[i], title.getText().toString());
		}
	}

	/** Back asks first: cancel stays on the tab screen, confirm closes it. */
	@Test
	public void backAsksBeforeLeaving() {
		AppUtil.initTableValue(RuntimeEnvironment.getApplication()); // as the splash does
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		activity.onBackPressed();
		Dialog ask = (Dialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButtonCancel().performClick();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ask.getButtonAccept().performClick();
		assertTrue(activity.isFinishing());
	}

	/** An alarm tapped in the tray more than a minute later (the push service's extras) plays its channel back at its time. */
	@Test
	public void anAlarmFromItsNotificationPlaysItsChannelBackAtItsTime() {
		Context context = RuntimeEnvironment.getApplication();
		AppUtil.initTableValue(context); // as the splash does
		Intents.isInitLib = false; // a new process, as when the tray's notification starts the app
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0, "", -1);
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_MONTH, -1);
		at.set(Calendar.HOUR_OF_DAY, 8);
		at.set(Calendar.MINUTE, 30);
		Intent alarm = new Intent().putExtra("push", true).putExtra("devicename", "Home").putExtra("channel", "2")
				.putExtra("pushType", 3).putExtra("isPlayLive", false).putExtra("play_time", at.getTimeInMillis()).putExtra("type", 4);
		ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class, alarm).setup();
		MainFragmentActivity activity = screen.get();
		int dvrId = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home").getDvrId();

		AppRun.until(() -> "play".equals(ShadowMobileAPI.getPlayState(dvrId, 1))); // channel mask 2: channel 1
		assertEquals(PlaybackFragment.class, page(activity).getClass());
		Calendar played = Calendar.getInstance();
		played.setTimeInMillis(SCDevice.getInstance().getPlayTime(dvrId, 1) * 1000);
		assertEquals(at.get(Calendar.DAY_OF_MONTH), played.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, played.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, played.get(Calendar.MINUTE));

		// on to live, away from the app and back: the alarm is not played again
		activity.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("live");
		AppRun.forMillis(200);
		screen.pause().stop().restart().start().resume();
		AppRun.forMillis(2000);
		assertEquals(LiveFragment.class, page(activity).getClass());
	}

	private static Object page(MainFragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}
}
