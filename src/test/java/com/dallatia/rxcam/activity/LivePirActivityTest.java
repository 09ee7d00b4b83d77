/*
 * Drives the PIR screen for channel index 1 of a logged-in device. A helper stores and logs in the
 * device "Home" and sets the PIR test flag in the shared SCDevice state. It then builds the screen
 * with the same extras the motion settings screen passes. With the flag set to 1, a slider tap
 * sets a distance, and saving writes it to the device's motion data. With the flag set to 0, the
 * screen finishes on its own.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.PirMotionInfo;
import com.gc.materialdesign.views.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class LivePirActivityTest {

	/**
	 * Set by open and read by the tests' wait conditions.
	 */
	private int dvrId;

	/** A logged-in device whose channel 2 is ready for a PIR test or busy, and its PIR screen. */
	private LivePirActivity open(int pirTestEnable) {
		Context context = RuntimeEnvironment.getApplication();
		AppUtil.init(context);
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0,
				"", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		EyeHomeDevice device = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		// Login runs asynchronously, and the id is only read once it has finished.
		AppRun.until(() -> device.isLogined());
		dvrId = device.getDvrId();
		SCDevice scDevice = SCDevice.getInstance();
		// The PIR record must exist before it is read and changed below.
		scDevice.initLivePir(dvrId, 1);
		PirMotionInfo pir = scDevice.getLivePir(dvrId);
		pir.setPIRTestEnable(pirTestEnable);
		// The modified record is written back, so the screen reads the chosen test flag.
		scDevice.setLivePir(dvrId, pir);

		// as ConfMotionSettingActivity opens it for channel 2
		Intent intent = new Intent(context, LivePirActivity.class).putExtra("devid", dvrId).putExtra("channel", 1)
				.putExtra("channelName", "CH2");
		return Robolectric.buildActivity(LivePirActivity.class, intent).setup().get();
	}

	@Test
	public void pirScreenPlaysTheChannelAndSavesTheDetectionDistance() {
		LivePirActivity activity = open(1);
		assertNotNull(ShadowMobileAPI.getLiveStream(dvrId, 1));
		// Lets the screen finish its startup before the slider is touched.
		AppRun.forMillis(1500);

		Slider slider = activity.findViewById(R.id.lightseek);
		long now = SystemClock.uptimeMillis();
		// A tap at half the slider's width picks a value from the middle of its range.
		int x = slider.getWidth() / 2;
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, 1, 0));
		int chosen = slider.getValue();
		((HeadLayout) activity.findViewById(R.id.preview_head)).mNextTextBtn.performClick();
		// Guards against a zero value, which would match an unchanged distance and pass trivially.
		assertTrue(chosen > 0);
		// Channel index 1 in the motion list is the channel the screen was opened for.
		AppRun.until(() -> SCDevice.getInstance().getMotionDataList(dvrId).get(1).getDistance() == chosen);
		// the save's result is shown
		AppRun.until(() -> activity.getString(R.string.msg_save_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void busyPirTestLeavesTheScreen() {
		LivePirActivity activity = open(0);
		// Passes once the screen has called finish.
		AppRun.until(activity::isFinishing);
	}
}
