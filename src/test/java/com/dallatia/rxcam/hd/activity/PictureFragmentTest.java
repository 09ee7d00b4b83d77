package com.dallatia.rxcam.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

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

	/** A snapshot is listed under its device and day; a tap opens it, and delete removes file and row. */
	@Test
	public void aSnapshotIsListedOpenedAndDeleted() throws IOException {
		AppUtil.initTableValue(RuntimeEnvironment.getApplication()); // as the splash does
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		String name = "2024_05_01_10_00_00.png";
		File file = new File(ApplicationAttr.getSnapshotImageDir() + name);
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		DBhelper.getInstance(activity).savePicture("DVR1", 0, name, "1714557600000");

		activity.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("picture");
		AppRun.forMillis(200);
		ExpandableListView days = activity.findViewById(R.id.picture_list_expandble);
		days.performItemClick(null, 0, 0); // the device opens its days
		days.performItemClick(null, 1, 0); // the day shows its pictures
		AppRun.forMillis(200);
		GridView grid = activity.findViewById(R.id.picture_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		AppRun.forMillis(200);
		assertEquals("1/1", activity.<TextView>findViewById(R.id.picture_index).getText().toString());

		activity.findViewById(R.id.delete_gallery_picture).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok).performClick();
		AppRun.forMillis(200);
		assertFalse(file.exists());
		assertNull(DBhelper.getInstance(activity).loadPictureData());
		assertEquals("0/0", activity.<TextView>findViewById(R.id.picture_index).getText().toString());
	}
}
