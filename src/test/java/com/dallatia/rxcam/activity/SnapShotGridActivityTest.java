package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.Grids;
import com.dallatia.rxcam.R;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;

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
			Bitmap picture = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Calendar saved = Calendar.getInstance();
			saved.set(2026, Integer.parseInt(name.substring(5, 7)) - 1, Integer.parseInt(name.substring(8, 10)));
			DBhelper.getInstance(context).savePicture("Home", 0, name, String.valueOf(saved.getTimeInMillis()));
		}
		grid = Robolectric.buildActivity(SnapShotGridActivity.class,
				new Intent(context, SnapShotGridActivity.class).putExtra("devicename", "Home")).setup().get();
		gridView = (GridView) grid.findViewById(R.id.snapshot_gridview);
	}

	/** Each month's header row stands above its snapshots, the newest month first. */
	@Test
	public void eachMonthsHeaderStandsAboveItsSnapshots() {
		shadowOf(Looper.getMainLooper()).idle();
		// the cells shown, row by row from the top: a header's text, "item" for a snapshot
		Map<Integer, String> rows = new TreeMap<Integer, String>();
		for (int i = 0; i < gridView.getChildCount(); i++) {
			View cell = gridView.getChildAt(i);
			TextView header = cell.findViewById(R.id.header);
			String shown = header != null ? header.getText().toString()
					: cell.findViewById(R.id.grid_item) != null ? "item" : null;
			if (shown != null) {
				rows.merge(cell.getTop(), shown, (a, b) -> a + " " + b);
			}
		}
		assertEquals(Arrays.asList("2026-12", "item", "2026-11", "item item"), new ArrayList<String>(rows.values()));
	}

	/** Newest first within a month too: the second is November's later one; a tap opens it full screen. */
	@Test
	public void snapshotsComeNewestFirstAndOneOpensFullScreen() {
		assertEquals(3, Grids.items(gridView));
		Grids.tap(gridView, 1);
		Intent open = shadowOf(grid).getNextStartedActivity();
		assertEquals(SnapshotDisplayActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(NAMES[1], open.getStringExtra("imagename"));
		SnapshotDisplayActivity display = Robolectric.buildActivity(SnapshotDisplayActivity.class, open).setup().get();
		assertEquals("2/3", ((TextView) display.findViewById(R.id.picture_index)).getText().toString());
		// the pages show the pictures read from their files, which Glide fades in over the placeholder
		ViewPager pages = display.findViewById(R.id.image_viewpager);
		AppRun.until(() -> IntStream.range(0, pages.getChildCount()).allMatch(page -> {
			Drawable shown = ((ImageView) pages.getChildAt(page).findViewById(R.id.image)).getDrawable();
			return shown instanceof TransitionDrawable
					&& ((TransitionDrawable) shown).getDrawable(1) instanceof GlideBitmapDrawable;
		}));
	}

	@Test
	public void selectedSnapshotsLoseTheirRowsAndFiles() {
		grid.findViewById(R.id.next_text).performClick();
		Grids.tap(gridView, 0);
		Grids.tap(gridView, 2);
		grid.findViewById(R.id.image_del_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the screen shows the ticked ones and the dialog
		((Dialog) ShadowDialog.getLatestDialog()).getButtonAccept().performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, Grids.items(gridView));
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
