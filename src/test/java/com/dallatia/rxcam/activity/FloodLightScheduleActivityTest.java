/*
 * Checks the flood light's half-hour schedule of "Kit". open goes from the deterrence page, with
 * advanced switched on, to the schedule page, and waits until its grid holds the week's bytes. The
 * test taps one half-hour cell with a down and up touch on the layout, saves, opens the page again
 * and checks that only that slot changed.
 */
package com.dallatia.rxcam.activity;

import static com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest.expectToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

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
public class FloodLightScheduleActivityTest {

	/** Opens the light schedule from the deterrence page's advanced rows and waits for the week. */
	private static FloodLightScheduleActivity open() {
		ConfDeterrenceSetupActivity deterrence = ConfDeterrenceSetupActivityTest.open();
		deterrence.findViewById(R.id.advance_switch).performClick();
		deterrence.findViewById(R.id.schedulelayout).performClick();
		FloodLightScheduleActivity page = Robolectric.buildActivity(FloodLightScheduleActivity.class,
				shadowOf(deterrence).getNextStartedActivity()).setup().get();
		// The schedule bytes stay null until the device has answered.
		AppRun.until(() -> grid(page).getMotionHourBytes() != null);
		return page;
	}

	private static HalfHourView grid(FloodLightScheduleActivity page) {
		return ((HalfHourLayout) page.findViewById(R.id.floodlightschedule_halfHourlayout)).getMainView();
	}

	@Test
	public void tappedHalfHourIsSavedAndReadBackWhenThePageOpensAgain() {
		RemoteSettingManagerActivityTest.loggedInDevice("Kit", ShadowMobileAPI.KIT_PORT);
		FloodLightScheduleActivity page = open();
		HalfHourView grid = grid(page);
		// the light is on all day until a half hour is taken out
		assertEquals('1', grid.getMotionHourBytes()[16]);
		// a cell is square, a third of the grid's rows (title, the light's row and one unused)
		int cell = grid.getMeasuredHeight() / 3;
		// With a grid 90 high, for example, a cell is 30 wide.
		long now = SystemClock.uptimeMillis();
		HalfHourLayout layout = (HalfHourLayout) page.findViewById(R.id.floodlightschedule_halfHourlayout);
		// x is the left edge plus an eighth of a cell plus 16.5 cells, the middle of slot 16. With
		// cells 30 wide that is 3 + 495 = 498 past the left edge, since 30 / 8 is 3 in integer
		// division.
		float x = grid.getLeft() + cell / 8 + cell * 16.5f;
		// y is 1.5 cells down, the middle of the second row, which is the light's row.
		float y = grid.getTop() + cell * 1.5f;
		// A down and an up at the same point and time make a tap, sent through the layout so it
		// can pass the tap to the grid.
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		page.findViewById(R.id.next_text).performClick();
		expectToast(page, R.string.msg_save_success);

		grid = grid(open());
		// Slot 16 is now '0' while slot 17 is still '1', so only the tapped half hour was taken
		// out.
		assertEquals('0', grid.getMotionHourBytes()[16]);
		assertEquals('1', grid.getMotionHourBytes()[17]);
	}
}
