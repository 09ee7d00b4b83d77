/*
 * Walks every side menu item and checks which fragment then fills the main frame. Before each
 * item, the current screen's undo button opens the menu, and the row is found by its shown text.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The home button opens the side menu; a touch on each item of it opens its screen in the main frame. */
	@Test
	public void eachSideMenuItemOpensItsScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The two arrays are parallel: each label at index i must open the class at the same
		// index.
		String[] items = {"Remote Playback", "Local Playback", "Image Manager", "Remote Settings",
				"Alarm Messages", "Devices", "Help", "About", "Live"};
		Class<?>[] screens = {RemoteVideoPlayActivity.class, RecordManagerActivity.class,
				SnapShotManagerActivity.class, RemoteSettingManagerActivity.class, AlarmMsgManagerActivity.class,
				DeviceManagerActivity.class, HelpMenuFragment.class, AppInfoAboutActivity.class, LiveActivity.class};
		// Live is the first screen shown at start.
		assertEquals(LiveActivity.class, screen(activity).getClass());
		for (int i = 0; i < items.length; i++) {
			screen(activity).getView().findViewById(R.id.undo).performClick();
			// Waits for the menu animation before touching a row.
			AppRun.forMillis(300);
			AppRun.touch(row(activity, items[i]));
			// The label is used as the failure message, so it names the failing item.
			assertEquals(items[i], screens[i], screen(activity).getClass());
		}
	}

	private static android.support.v4.app.Fragment screen(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private static View row(MainActivity activity, String item) {
		ListView menu = activity.findViewById(R.id.listview_left_menu);
		// Only rows currently laid out are searched, so every item must be visible on screen.
		for (int i = 0; i < menu.getChildCount(); i++) {
			View row = menu.getChildAt(i);
			if (item.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("the side menu shows no " + item);
	}
}
