package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	/** First run: splash, privacy screen, agreed, main screen; the next start goes to the main screen at once. */
	@Test
	public void phoneStartGoesThroughThePrivacyScreenToTheMainScreen() {
		Intent privacy = splashGoesTo(PrivacyPolicyDescActivity.class);
		assertEquals(MainActivity.class.getName(), agree(privacy).getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class).setup();

		splashGoesTo(MainActivity.class);
	}

	/** Starts the splash and returns the screen it goes to after its wait. */
	public static Intent splashGoesTo(Class<? extends Activity> screen) {
		// the person allows what the splash asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		Activity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
		AppRun.until(() -> splash.isFinishing()); // its 2.5 s wait
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Ticks the privacy screen's box and confirms; returns the screen it goes to. */
	public static Intent agree(Intent privacy) {
		Activity activity = Robolectric.buildActivity(PrivacyPolicyDescActivity.class, privacy).setup().get();
		activity.findViewById(R.id.privacypolicydesc_checkbox).performClick();
		activity.findViewById(R.id.privacypolicydesc_confirm).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}
}
