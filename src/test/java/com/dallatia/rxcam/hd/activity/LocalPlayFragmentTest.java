/*
 * Checks the tablet local-play tab from listing a recording to deleting it. The test writes an
 * empty mp4 under the record directory and a matching record row for DVR1. It opens the tab,
 * expands the device and then its day to fill the grid, plays the item and goes back. It then
 * deletes the item through the long-press toolbar and the confirm prompt, after which the file,
 * the row, the grid item and the day tree are all gone.
 */
package com.dallatia.rxcam.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.VideoView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class LocalPlayFragmentTest {

	/** A recording is listed under its device and day; a tap plays it, and delete removes file and row. */
	@Test
	public void aRecordingIsListedPlayedAndDeleted() throws IOException {
		AppUtil.initTableValue(RuntimeEnvironment.getApplication()); // as the splash does
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		String name = "2024_05_01_10_00_00";
		// The file is named like the row saved below, because the player's path is compared with
		// this file's path.
		File video = new File(ApplicationAttr.getRecordVideoDir() + name + ".mp4");
		video.getParentFile().mkdirs();
		// An empty file is enough; only its path and existence are checked.
		new FileOutputStream(video).close();
		DBhelper.getInstance(activity).saveRecord("DVR1", 0, name + ".mp4", name + ".png", "1714557600000");

		activity.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("localplay");
		AppRun.forMillis(200);
		// Row 0 is the device; once it expands, row 1 is its first day.
		ExpandableListView days = activity.findViewById(R.id.localplay_list);
		days.performItemClick(null, 0, 0); // the device opens its days
		days.performItemClick(null, 1, 0); // the day shows its recordings
		AppRun.forMillis(200);
		GridView grid = activity.findViewById(R.id.localplay_gridview);
		assertEquals(1, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.localplay_player).getVisibility());
		VideoView player = activity.findViewById(R.id.localplay_videoview);
		// The shadow's video path shows which file the tap opened.
		assertEquals(video.getPath(), shadowOf(player).getVideoPath());
		activity.findViewById(R.id.localplay_back).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0); // the delete toolbar
		grid.performItemClick(null, 0, 0); // selects the recording
		activity.findViewById(R.id.delete_video).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok).performClick();
		// Deletion completes after the prompt, so time passes before the checks.
		AppRun.forMillis(200);
		assertFalse(video.exists());
		// loadLocalVideoData returns null rather than an empty list once no rows are left.
		assertNull(DBhelper.getInstance(activity).loadLocalVideoData());
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, days.getCount());
	}
}
