/*
 * Checks that turning on the hardware decoding switch in the local settings screen persists. The
 * static flag is reset to imitate a fresh process, and a newly built main screen must load the
 * saved value back into that flag.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.ToggleButton;
import com.dallatia.rxcam.db.ApplicationAttr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocalSettingManagerActivityTest {

	@Test
	public void hardwareDecodingSwitchIsKeptAcrossARestart() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// the main screen's own menu handler; its menu list shows no local-settings row
		View item = new View(main);
		// The menu handler dispatches on the view id, so a fake view with the item's id reaches
		// it.
		item.setId(R.drawable.menu_local_settting);
		main.onClickListener.onClick(item);
		AppRun.forMillis(300);
		ToggleButton toggle = (ToggleButton) main.findViewById(R.id.hard_decode_btn);
		assertFalse(ApplicationAttr.isUseHardwareDecode);
		toggle.performClick();
		assertTrue(ApplicationAttr.isUseHardwareDecode);
		// Tears down the first screen before a second one is built.
		controller.pause().stop().destroy();

		ApplicationAttr.isUseHardwareDecode = false; // a new process
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only a stored value can set the flag again, because it was cleared just before.
		assertTrue(ApplicationAttr.isUseHardwareDecode);
	}
}
