/*
 * Drives the thumbnail grid for channel 1 on 1 December 2026 of a device stored as "Home". open
 * stores and logs in the device, starts the activity with the date, channel and device extras, and
 * waits until both the grid and the alarm-thumbnail directory hold six entries. Each test then
 * taps grid items and checks either the result intent or the counts left after a delete. The
 * controller field carries the activity from open to tearDown, so every test calls open first.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.Grids;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The recorder's thumbnails of a channel and day (the stand-in keeps six, 08:00 to 08:50). */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailGridActivityTest {
	/**
	 * Set only by open; tearDown pauses, stops and destroys whatever open built.
	 */
	private ActivityController<ThumbnailGridActivity> controller;

	/** Closed as the app closes it: it stops listening to the recorder. */
	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private ThumbnailGridActivity open(boolean wireless) {
		Context context = RuntimeEnvironment.getApplication();
		AppUtil.initProgramName(context);
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "",
				0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		// Hands the SCDevice singleton the shared DataUpdater before the login below starts.
		SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
		EyeHomeDevice device = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		DevicesManager.getInstance(context).loginDev(device);
		// The activity is started only once the login has finished, since its intent carries the
		// device's dvr id.
		AppRun.until(device::isLogined);
		if (wireless) {
			// a new wireless kit, whose thumbnails can be deleted
			device.getLoginRsp().setUiType(1);
			device.getLoginRsp().setControlBit2(1);
		}
		Intent intent = new Intent(context, ThumbnailGridActivity.class).putExtra("year", 2026).putExtra("month", 12)
				.putExtra("day", 1).putExtra("dvrid", device.getDvrId()).putExtra("channel", 1)
				.putExtra("devname", "Home").putExtra("requestCode", 1);
		controller = Robolectric.buildActivity(ThumbnailGridActivity.class, intent).setup();
		ThumbnailGridActivity grid = controller.get();
		GridView view = (GridView) grid.findViewById(R.id.snapshot_gridview);
		// Both counts must reach six, the grid's items and the files on disk, so the delete test
		// starts from the same baseline in both places.
		AppRun.until(() -> Grids.items(view) == 6 && files() == 6);
		return grid;
	}

	private static int files() {
		File[] files = new File(ApplicationAttr.getAlarmThumbnailsDir()).listFiles();
		// listFiles gives null when the directory is missing or unreadable; that counts as zero,
		// so the wait keeps polling.
		return files == null ? 0 : files.length;
	}

	@Test
	public void aTappedThumbnailHandsItsTimeBackToPlayback() {
		ThumbnailGridActivity grid = open(false);
		// Six thumbnails from 08:00 to 08:50 are ten minutes apart, so index 2 is 08:20: start
		// hour 8, start minute 20.
		Grids.tap((GridView) grid.findViewById(R.id.snapshot_gridview), 2);
		Intent result = shadowOf(grid).getResultIntent();
		assertEquals(8, result.getIntExtra("starthour", -1));
		assertEquals(20, result.getIntExtra("startmin", -1));
	}

	@Test
	public void selectedThumbnailsAreDeletedOnTheRecorderAndHere() {
		ThumbnailGridActivity grid = open(true);
		GridView view = (GridView) grid.findViewById(R.id.snapshot_gridview);
		// next_text is clicked before the taps, which here select items 0 and 1 for deletion
		// rather than hand a time back.
		grid.findViewById(R.id.next_text).performClick();
		Grids.tap(view, 0);
		Grids.tap(view, 1);
		grid.findViewById(R.id.deletebtn).performClick();
		// Removing two of six leaves four in the grid, four files on disk and four in what
		// SCDevice reports for the same query.
		AppRun.until(() -> Grids.items(view) == 4);
		assertEquals(4, files());
		assertEquals(4, SCDevice.getInstance().searchDayThumbnailsDetail(1, 1).size());
	}
}
