package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.DevicesManagerTest;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PairActivityTest {

	/** A stored device, logged in to the stand-in recorder. */
	static EyeHomeDevice loggedInDevice(Context context) throws Exception {
		DevicesManagerTest.restart(context);
		AppUtil.init(context);
		AppUtil.clearDb(DBhelper.getInstance(context));
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0,
				"", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		final EyeHomeDevice dev = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		// Blocks until the device is logged in, so callers get a device that is already logged in.
		AppRun.until(() -> dev.isLogined());
		return dev;
	}

	@Test
	public void pairedChannelIsHandedBackToPlay() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		EyeHomeDevice dev = loggedInDevice(context);
		Intent intent = new Intent(context, PairActivity.class).putExtra("dvrId", dev.getDvrId()).putExtra("channel", 2);
		final PairActivity pair = Robolectric.buildActivity(PairActivity.class, intent).setup().get();

		pair.findViewById(R.id.pair_btn_startpair).performClick();
		// The result is read only once the page is finishing, because the click alone need not
		// have set it yet.
		AppRun.until(() -> pair.isFinishing());

		// The result code carries the channel number, 2, rather than RESULT_OK, which is -1.
		assertEquals(2, shadowOf(pair).getResultCode());
		assertEquals("Home", shadowOf(pair).getResultIntent().getStringExtra("devicename"));
		assertEquals(2, shadowOf(pair).getResultIntent().getIntExtra("channel", -1));
	}
}
