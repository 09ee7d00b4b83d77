package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.util.AppUtil;
import com.gc.materialdesign.views.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/** The snapshots live view saved for a device: rows in the images table and files in the snapshot folder. */
@RunWith(RobolectricTestRunner.class)
public class SnapShotGridActivityTest {
	/** Two taken in November, one in December, in the names live view gives them. */
	private static final String[] NAMES = { "2026_11_02_08_00_00_1_1.png", "2026_11_20_09_30_00_2_1.png",
			"2026_12_01_10_00_00_1_1.png" };
	private SnapShotGridActivity grid;
	private GridView gridView;

	@Before
	public void setUp() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		AppUtil.initProgramName(context);
		// the database of the test before is closed: this one opens its own
		DBhelper.getInstance(context).destroy();
		for (String name : NAMES) {
			FileOutputStream out = new FileOutputStream(ApplicationAttr.getSnapshotImageDir() + name);
			out.write(1);
			out.close();
			Calendar saved = Calendar.getInstance();
			saved.set(2026, Integer.parseInt(name.substring(5, 7)) - 1, Integer.parseInt(name.substring(8, 10)));
			DBhelper.getInstance(context).savePicture("Home", 0, name, String.valueOf(saved.getTimeInMillis()));
		}
		grid = Robolectric.buildActivity(SnapShotGridActivity.class,
				new Intent(context, SnapShotGridActivity.class).putExtra("devicename", "Home")).setup().get();
		gridView = (GridView) grid.findViewById(R.id.snapshot_gridview);
	}

	@Test
	public void snapshotsAreGroupedByMonthAndOneOpensFullScreen() {
		StickyGridHeadersSimpleAdapter adapter = (StickyGridHeadersSimpleAdapter) gridView.getAdapter();
		assertEquals(3, gridView.getAdapter().getCount());
		assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
		assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));

		gridView.performItemClick(null, 1, 1);
		Intent open = shadowOf(grid).getNextStartedActivity();
		assertEquals(SnapshotDisplayActivity.class.getName(), open.getComponent().getClassName());
		SnapshotDisplayActivity display = Robolectric.buildActivity(SnapshotDisplayActivity.class, open).setup().get();
		assertEquals("2/3", ((TextView) display.findViewById(R.id.picture_index)).getText().toString());
	}

	@Test
	public void selectedSnapshotsLoseTheirRowsAndFiles() {
		grid.findViewById(R.id.next_text).performClick();
		gridView.performItemClick(null, 0, 0);
		gridView.performItemClick(null, 2, 2);
		grid.findViewById(R.id.image_del_btn).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).getButtonAccept().performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(1, gridView.getAdapter().getCount());
		assertEquals(1, DBhelper.getInstance(grid).getImageMediaInfos(grid, "Home").size());
		int left = 0;
		for (String name : NAMES) {
			left += new File(ApplicationAttr.getSnapshotImageDir() + name).exists() ? 1 : 0;
		}
		assertEquals(1, left);
		assertTrue(new File(ApplicationAttr.getSnapshotImageDir()
				+ DBhelper.getInstance(grid).getImageMediaInfos(grid, "Home").get(0).getImageName()).exists());
	}
}
