package com.dallatia.rxcam.activity;

import static com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest.expectToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.MotionRectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MotionAreaActivityTest {

	/** The grid the page lays over the channel's picture once it plays, drawn as the screen would. */
	public static MotionRectView grid(Activity page) {
		ViewGroup layout = (ViewGroup) page.findViewById(R.id.motionrect_layout);
		AppRun.until(() -> layout.getChildCount() > 0
				&& layout.getChildAt(layout.getChildCount() - 1) instanceof MotionRectView);
		MotionRectView grid = (MotionRectView) layout.getChildAt(layout.getChildCount() - 1);
		draw(grid);
		return grid;
	}

	static void draw(View view) {
		view.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
	}

	/** Taps the cell of the first row and given column (cells are a twenty-second of the width). */
	public static void tapCell(MotionRectView grid, int column) {
		float x = grid.getWidth() / 22f * (column + 0.5f);
		float y = grid.getHeight() / 18f * 0.5f;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		draw(grid);
	}

	/** Opens the motion page of the recorder "Home" and taps its area row, as a person does. */
	private static MotionAreaActivity open() {
		ConfMotionSettingActivity motion = Robolectric.buildActivity(ConfMotionSettingActivity.class,
				new Intent().putExtra("devicename", "Home")).setup().get();
		expectToast(motion, R.string.msg_refresh_success);
		ExpandableListView list = (ExpandableListView) motion.findViewById(R.id.motionsetting_expdlist);
		// group 1: the area row
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(motion).getNextStartedActivity();
		MotionAreaActivity page = Robolectric.buildActivity(MotionAreaActivity.class, next).setup().get();
		expectToast(page, R.string.msg_refresh_success);
		return page;
	}

	@Test
	public void cellTappedOnTheGridIsSavedAndReadBackWhenThePageOpensAgain() {
		RemoteSettingManagerActivityTest.loggedInDevice();
		MotionAreaActivity page = open();
		MotionRectView grid = grid(page);
		assertEquals(0, grid.RegionSetting3531[0]);
		// with no cell chosen the page refuses to save and asks for one
		page.findViewById(R.id.save).performClick();
		assertEquals(page.getString(R.string.text_please_select_motion_area),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg)).getText().toString());
		tapCell(grid, 2);
		assertEquals(1 << 2, grid.RegionSetting3531[0]);
		page.findViewById(R.id.save).performClick();
		expectToast(page, R.string.msg_save_success);

		assertEquals(1 << 2, grid(open()).RegionSetting3531[0]);
	}
}
