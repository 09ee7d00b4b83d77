package com.dallatia.rxcam.hd.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.PrivacyPolicyDescActivity;
import com.dallatia.rxcam.activity.StartupActivityTest;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

	private static Object page(MainFragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}
}
