package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
	private MainActivity activity;
	private int dvrId;

	/** A stored device "Home" on the stand-in recorder, logged in as the app does at start. */
	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		AppUtil.init(context);
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0,
				"", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		final EyeHomeDevice device = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		AppRun.until(() -> device.isLogined());
		dvrId = device.getDvrId();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.forMillis(200);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	/** The head's device button opens the channel picker; its answer is what that screen returns. */
	private void pick(int resultCode, int channel) {
		((HeadLayout) view(R.id.live_head)).mNextBtn.performClick();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ChannelSetActivity.class.getName(), picker.intent.getComponent().getClassName());
		Bundle data = new Bundle();
		data.putString("devicename", "Home");
		data.putInt("channel", channel);
		shadowOf(activity).receiveResult(picker.intent, resultCode, new Intent().putExtras(data));
	}

	@Test
	public void pickedDeviceGoesLiveOnAllItsChannels() {
		pick(4, 0);
		AppRun.until(() -> ShadowMobileAPI.getLiveStream(dvrId, 3) != null);
		for (int channel = 0; channel < 4; channel++) {
			assertNotNull(ShadowMobileAPI.getLiveStream(dvrId, channel));
		}
	}
}
