/*
 * Drives the tablet playback tab's thumbnail grid end to end under Robolectric. It seeds one
 * device and logs it in, opens the playback tab, and hands the grid a bundle naming a day and
 * channel along with a capturing handler. It then waits for six thumbnails, taps the third, and
 * checks the start time carried by the handed-over message and that the grid hid itself. Order
 * matters: the device must be loaded and logged in before the grid asks the recorder for
 * thumbnails.
 */
package com.dallatia.rxcam.hd.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.Grids;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The recorder's thumbnails of a channel and day on the tablet's playback tab (the stand-in keeps six, 08:00 to 08:50). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ThumbnailGridLayoutTest {

	@Test
	public void theDaysThumbnailsAreShownAndATapHandsItsTimeToPlayback() {
		Context context = RuntimeEnvironment.getApplication();
		AppUtil.startInit(context); // as the splash does
		AppUtil.initTableValue(context);
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "",
				0, "", -1);
		// Loads the just-inserted row into the device manager, so the lookup by name below finds
		// it.
		AppUtil.loadAllDevicesFromDB(context);
		// Attaches the shared updater to the device singleton before any login traffic starts.
		SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
		EyeHomeDevice device = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		DevicesManager.getInstance(context).loginDev(device);
		// Blocks until login succeeds, because the grid queries a logged-in device.
		AppRun.until(device::isLogined);
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		activity.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("playback");
		// Lets the tab switch settle before the grid view is looked up and shown.
		AppRun.forMillis(200);

		// what the playback tab hands over when its thumbnail button is tapped
		final Message[] played = new Message[1];
		Handler playback = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1152) {
					// Copied with Message.obtain because the looper recycles the original once
					// handleMessage returns.
					played[0] = Message.obtain(msg);
				}
			}
		};
		Bundle data = new Bundle();
		data.putInt("year", 2026);
		data.putInt("month", 12);
		data.putInt("day", 1);
		// Uses the logged-in device's id, so the grid queries the same recorder.
		data.putInt("dvrid", device.getDvrId());
		data.putInt("channel", 1);
		data.putString("devname", "Home");
		ThumbnailGridLayout thumbnails = activity.findViewById(R.id.playback_thumbnailgridlayout);
		thumbnails.setVisibility(View.VISIBLE);
		thumbnails.init(activity, playback, data);

		GridView grid = thumbnails.findViewById(R.id.snapshot_gridview);
		// Thumbnails arrive asynchronously, so this waits until all six entries are in the grid.
		AppRun.until(() -> Grids.items(grid) == 6);
		// Position 2 is the third thumbnail; at ten-minute spacing from 08:00 it is 08:20, hence
		// hour 8 and minute 20 below.
		Grids.tap(grid, 2);
		AppRun.until(() -> played[0] != null);
		assertEquals(8, played[0].getData().getInt("starthour"));
		assertEquals(20, played[0].getData().getInt("startmin"));
		// Choosing a thumbnail also hides the grid.
		assertEquals(View.GONE, thumbnails.getVisibility());
	}
}
