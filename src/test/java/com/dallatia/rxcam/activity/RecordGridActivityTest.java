/*
 * Drives two local recording flows over files and database rows the tests create. The first writes
 * a 60 KB video and saves its row, opens RecordGridActivity for Home and taps the first cell. It
 * then uses ShadowMobileAPI's local state to check that pause toggles, that the seek bar's range
 * is 60 and a seek to 40 moves the local time, and that stop clears the state. The second saves
 * two recordings with empty files and reaches the record list through MainActivity's menu. It then
 * deletes one recording from the device's grid and checks that the remaining row matches the only
 * files left.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.gc.materialdesign.views.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.ShadowMobileAPI;

/** A recording live view saved (its row, video and preview), played through the local play calls. */
@RunWith(RobolectricTestRunner.class)
public class RecordGridActivityTest {
	@Test
	public void localRecordingPlaysPausesSeeksAndStops() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppUtil.initProgramName(context);
		String video = "2026_12_01_10_00_00_1_1.mp4";
		// the stand-in plays a second a kilobyte: a minute
		FileOutputStream out = new FileOutputStream(ApplicationAttr.getRecordVideoDir() + video);
		// The seek bar's maximum of 60, checked below, follows from this size: 61440 bytes at 1024
		// bytes per second.
		out.write(new byte[60 * 1024]);
		out.close();
		DBhelper.getInstance(context).saveRecord("Home", 0, video, "2026_12_01_10_00_00_1_1.png",
				String.valueOf(System.currentTimeMillis()));
		RecordGridActivity grid = Robolectric.buildActivity(RecordGridActivity.class,
				new Intent(context, RecordGridActivity.class).putExtra("devicename", "Home")).setup().get();

		((GridView) grid.findViewById(R.id.record_gridview)).performItemClick(null, 0, 0);
		// The state string doubles as the assertion message, so a failure shows what the local
		// player was doing.
		assertTrue(ShadowMobileAPI.getLocalState(), ShadowMobileAPI.getLocalState().startsWith("play "));
		// The pause button toggles: the first tap pauses and the second resumes play.
		grid.findViewById(R.id.record_pause_btn).performClick();
		assertTrue(ShadowMobileAPI.getLocalState().startsWith("pause "));
		grid.findViewById(R.id.record_pause_btn).performClick();
		assertTrue(ShadowMobileAPI.getLocalState().startsWith("play "));

		SeekBar bar = (SeekBar) grid.findViewById(R.id.record_play_seekbar);
		assertEquals(60, bar.getMax());
		bar.setProgress(40);
		// The listener's onStopTrackingTouch is called directly, as the end of a drag would call
		// it, so the seek uses progress 40.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Using >= rather than equality allows for playback moving past 40 after the seek.
		assertTrue(SCDevice.mobileApi.getLocalTime() >= 40);

		grid.findViewById(R.id.record_stop_btn).performClick();
		// After stop the local state is null, not a stop string.
		assertNull(ShadowMobileAPI.getLocalState());
	}

	@Test
	public void localPlaybackListsADevicesRecordingsAndSelectedOnesLoseTheirRowsAndFiles() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppUtil.initProgramName(context);
		String[] names = { "2026_12_01_10_00_00_1_1", "2026_12_02_10_00_00_1_1" };
		for (String name : names) {
			new FileOutputStream(ApplicationAttr.getRecordVideoDir() + name + ".mp4").close();
			new FileOutputStream(ApplicationAttr.getSnapshotImageDir() + name + ".png").close();
			// Both rows belong to device Home, which the list below counts as 2 videos.
			DBhelper.getInstance(context).saveRecord("Home", 0, name + ".mp4", name + ".png", "1764583200000");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu is opened, then given 300 ms before its record item is tapped.
		main.getResideMenu().openMenu(R.drawable.menu_live);
		AppRun.forMillis(300);
		// The menu item is looked up by its drawable resource id, which serves as its view id.
		main.findViewById(R.drawable.menu_record).performClick();
		AppRun.forMillis(100);
		ListView devices = (ListView) main.findViewById(R.id.recordmainlistview);
		// The first row's count text is the number, a space and the localised word for videos.
		assertEquals("2 " + main.getString(R.string.videos), ((TextView) devices.getAdapter().getView(0, null, devices)
				.findViewById(R.id.record_info_counts_text)).getText().toString());
		devices.performItemClick(null, 0, 0);
		RecordGridActivity grid = Robolectric.buildActivity(RecordGridActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		GridView recordings = (GridView) grid.findViewById(R.id.record_gridview);
		// next_text puts the grid into selection, so the click at position 1 ticks the second
		// recording before deletion.
		grid.findViewById(R.id.next_text).performClick();
		recordings.performItemClick(null, 1, 1);
		grid.findViewById(R.id.record_del_btn).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).getButtonAccept().performClick();

		// Only one recording stays. The loop below reads the surviving row and expects its video
		// and snapshot files to exist, and the other recording's files to be gone.
		assertEquals(1, recordings.getAdapter().getCount());
		String left = DBhelper.getInstance(context).getRecordMediaInfos(context, "Home").get(0).getVideoName();
		for (String name : names) {
			boolean kept = left.equals(name + ".mp4");
			assertEquals(kept, new File(ApplicationAttr.getRecordVideoDir() + name + ".mp4").exists());
			assertEquals(kept, new File(ApplicationAttr.getSnapshotImageDir() + name + ".png").exists());
		}
	}
}
