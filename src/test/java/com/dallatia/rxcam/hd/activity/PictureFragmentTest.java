/*
 * Checks the tablet picture tab. withPictures writes empty snapshot files with matching rows for
 * DVR1, switches to the picture tab and expands the device and its day so the grid lists them. One
 * test opens a single picture, checks the index label and deletes it. The other uses the
 * long-press toolbar to tick two of three pictures, share them by mail, then clear the whole day.
 * The checks cover the files on disk, the rows in DBhelper and the labels on screen.
 */
package com.dallatia.rxcam.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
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
public class PictureFragmentTest {

	private static MainFragmentActivity withPictures(String... names) throws IOException {
		AppUtil.initTableValue(RuntimeEnvironment.getApplication()); // as the splash does
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		for (String name : names) {
			// The file and its row share the name, so a deletion through the screen can be checked
			// on both.
			File file = new File(ApplicationAttr.getSnapshotImageDir() + name);
			file.getParentFile().mkdirs();
			new FileOutputStream(file).close();
			// Every picture gets the same device, channel and time value, so all of them are
			// listed under the one device and day opened below.
			DBhelper.getInstance(activity).savePicture("DVR1", 0, name, "1714557600000");
		}
		activity.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("picture");
		// The tab's page appears only after looper time passes, so the tree is looked up
		// afterwards.
		AppRun.forMillis(200);
		ExpandableListView days = activity.findViewById(R.id.picture_list_expandble);
		days.performItemClick(null, 0, 0); // the device opens its days
		days.performItemClick(null, 1, 0); // the day shows its pictures
		AppRun.forMillis(200);
		return activity;
	}

	/** A snapshot is listed under its device and day; a tap opens it, and delete removes file and row. */
	@Test
	public void aSnapshotIsListedOpenedAndDeleted() throws IOException {
		MainFragmentActivity activity = withPictures("2024_05_01_10_00_00.png");
		File file = new File(ApplicationAttr.getSnapshotImageDir() + "2024_05_01_10_00_00.png");
		GridView grid = activity.findViewById(R.id.picture_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		AppRun.forMillis(200);
		// The index reads position over count, so one opened picture shows 1/1, and after deletion
		// it shows 0/0.
		assertEquals("1/1", activity.<TextView>findViewById(R.id.picture_index).getText().toString());

		activity.findViewById(R.id.delete_gallery_picture).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok).performClick();
		AppRun.forMillis(200);
		assertFalse(file.exists());
		// loadPictureData returns null once the last row is removed.
		assertNull(DBhelper.getInstance(activity).loadPictureData());
		assertEquals("0/0", activity.<TextView>findViewById(R.id.picture_index).getText().toString());
	}

	/** A long press shows the toolbar: Share mails the ticked pictures, Clear deletes the whole day. */
	@Test
	public void theToolbarSharesTheTickedPicturesAndClearsTheDay() throws IOException {
		MainFragmentActivity activity = withPictures("2024_05_01_10_00_00.png", "2024_05_01_10_00_01.png", "2024_05_01_10_00_02.png");
		GridView grid = activity.findViewById(R.id.picture_gridview);
		// Calling the long-click listener directly opens the toolbar; after that, clicks tick
		// items instead of opening them.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		grid.performItemClick(new View(activity), 0, 0);
		// Items 0 and 1 are ticked and the third is left unticked, which the clear check below
		// relies on.
		grid.performItemClick(new View(activity), 1, 1);
		// The delete label counts the ticked items, so two ticks give the delete text followed by
		// (2).
		assertEquals(activity.getString(R.string.bt_delete) + "(2)",
				activity.<ButtonIconText>findViewById(R.id.delete_picture).getTextView().getText().toString());
		activity.findViewById(R.id.share_picture).performClick();
		// The share intent is wrapped in another intent, so ACTION_SEND_MULTIPLE is read from
		// EXTRA_INTENT; its stream list has one entry per ticked picture.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals(2, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		activity.findViewById(R.id.clear_picture).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok).performClick();
		// Clearing completes in the background, so the test polls until no picture row is left;
		// the unticked third file is gone too, showing Clear takes the whole day.
		AppRun.until(() -> DBhelper.getInstance(activity).loadPictureData() == null);
		assertFalse(new File(ApplicationAttr.getSnapshotImageDir() + "2024_05_01_10_00_02.png").exists());
	}
}
