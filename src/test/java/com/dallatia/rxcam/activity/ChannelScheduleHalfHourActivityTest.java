/*
 * Tests the half-hour recording schedule page of one channel, whose grid holds '0' or '1' for each
 * half hour in byte arrays. One test taps two slots with real touch events, saves, reopens the
 * page and reads both slots back. The other picks channel 2 in the kit's schedule picker and
 * checks that the page it opens loads. open waits until the normal-row bytes exist.
 */
package com.dallatia.rxcam.activity;

import static com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest.expectToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cellview.HalfHourLayout;
import com.dallatia.rxcam.cellview.HalfHourView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class ChannelScheduleHalfHourActivityTest {

	private ChannelScheduleHalfHourActivity open() {
		ChannelScheduleHalfHourActivity page = Robolectric.buildActivity(ChannelScheduleHalfHourActivity.class,
				new Intent().putExtra("devicename", "Home").putExtra("channel", 1)).setup().get();
		// Runs the looper while getNormalHourBytes is null, for at most 15 s.
		AppRun.until(() -> grid(page).getNormalHourBytes() != null);
		return page;
	}

	private static HalfHourView grid(ChannelScheduleHalfHourActivity page) {
		return ((HalfHourLayout) page.findViewById(R.id.schedulehalfhour_halfHourlayout)).getMainView();
	}

	private static void tap(HalfHourLayout layout, float x, float y) {
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point and time make a tap.
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tappedHalfHourIsSavedAndReadBackWhenThePageOpensAgain() {
		RemoteSettingManagerActivityTest.loggedInDevice();
		ChannelScheduleHalfHourActivity page = open();
		HalfHourView grid = grid(page);
		// Index 16 is 08:00-08:30 (16 × 30 min = 8 h), and it starts clear.
		assertEquals('0', grid.getNormalHourBytes()[16]);
		// a cell is square, a quarter of the grid's four rows (title, normal, motion, alarm)
		int cell = grid.getMeasuredHeight() / 4;
		HalfHourLayout slots = (HalfHourLayout) page.findViewById(R.id.schedulehalfhour_halfHourlayout);
		// 08:00-08:30 in the normal row, 08:30-09:00 in the motion row
		tap(slots, grid.getLeft() + cell / 8 + cell * 16.5f, grid.getTop() + cell * 1.5f);
		tap(slots, grid.getLeft() + cell / 8 + cell * 17.5f, grid.getTop() + cell * 2.5f);
		page.findViewById(R.id.next_text).performClick();
		expectToast(page, R.string.msg_save_success);

		grid = grid(open());
		assertEquals('1', grid.getNormalHourBytes()[16]);
		assertEquals('1', grid.getMotionHourBytes()[17]);
	}

	@Test
	public void scheduleRowOfTheKitsMenuOpensThePageOfTheChannelPicked() {
		RemoteSettingManagerActivityTest.loggedInDevice("Kit", ShadowMobileAPI.KIT_PORT);
		ConfChannelSelecteActivity picker = Robolectric.buildActivity(ConfChannelSelecteActivity.class,
				ConfDeterrenceSetupActivityTest.menuRow(R.string.remote_recordings_chedule)).setup().get();
		((Spinner) picker.findViewById(R.id.recordingschedule_channel_spinner)).setSelection(2);
		picker.findViewById(R.id.recordingschedule_sechedusle_tv).performClick();

		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(ChannelScheduleHalfHourActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Kit", next.getStringExtra("devicename"));
		assertEquals(2, next.getIntExtra("channel", -1));
		ChannelScheduleHalfHourActivity page = Robolectric.buildActivity(ChannelScheduleHalfHourActivity.class, next)
				.setup().get();
		// Only checks that the opened page loads its schedule within 15 s.
		AppRun.until(() -> grid(page).getNormalHourBytes() != null);
	}
}
