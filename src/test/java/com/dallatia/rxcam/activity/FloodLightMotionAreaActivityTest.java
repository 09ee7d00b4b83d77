/*
 * Checks the flood light's motion area grid, reached from the deterrence page of "Kit" by
 * switching advanced on and tapping the area row. open reuses
 * ConfDeterrenceSetupActivityTest.open, builds the area page that was started and waits for its
 * refresh toast. The test taps a cell using MotionAreaActivityTest's helpers, saves, and follows
 * the same path again to read the bit back.
 */
package com.dallatia.rxcam.activity;

import static com.dallatia.rxcam.activity.MotionAreaActivityTest.grid;
import static com.dallatia.rxcam.activity.MotionAreaActivityTest.tapCell;
import static com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest.expectToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class FloodLightMotionAreaActivityTest {

	/** Opens the light's motion area from the deterrence page's advanced rows. */
	private static FloodLightMotionAreaActivity open() {
		ConfDeterrenceSetupActivity deterrence = ConfDeterrenceSetupActivityTest.open();
		// Advanced is switched on before the area row is tapped. The tap's started Intent then
		// builds the area page.
		deterrence.findViewById(R.id.advance_switch).performClick();
		deterrence.findViewById(R.id.arealayout).performClick();
		FloodLightMotionAreaActivity page = Robolectric.buildActivity(FloodLightMotionAreaActivity.class,
				shadowOf(deterrence).getNextStartedActivity()).setup().get();
		expectToast(page, R.string.msg_refresh_success);
		return page;
	}

	@Test
	public void cellTappedOnTheGridIsSavedAndReadBackWhenThePageOpensAgain() {
		RemoteSettingManagerActivityTest.loggedInDevice("Kit", ShadowMobileAPI.KIT_PORT);
		FloodLightMotionAreaActivity page = open();
		tapCell(grid(page), 9);
		// Tapping cell 9 shows up in element 1 of RegionSetting3531 as 2, that is 1 << 1.
		assertEquals(1 << 1, grid(page).RegionSetting3531[1]);
		page.findViewById(R.id.save).performClick();
		expectToast(page, R.string.msg_save_success);

		// The grid reached again through the deterrence page holds the same value, so the save
		// reached the device.
		assertEquals(1 << 1, grid(open()).RegionSetting3531[1]);
	}
}
