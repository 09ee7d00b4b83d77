/*
 * Walks through the first-run agreement. With storage, audio and camera permissions granted,
 * StartupActivity is built and left to finish, and the activity it started next must be
 * PrivacyPolicyDescActivity. That page is built from the same intent. Confirming without the tick
 * must leave it open, while confirming with the tick finishes it and starts MainActivity. A second
 * start-up in the same test then goes straight to MainActivity.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDescActivityTest {

	/**
	 * Builds and sets up a fresh StartupActivity, waits until it is finishing and returns the
	 * intent it started, or null if it started none.
	 */
	private static Intent startUp() {
		final StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		AppRun.until(() -> startup.isFinishing());
		return shadowOf(startup).getNextStartedActivity();
	}

	@Test
	public void firstRunAsksForTheAgreementWhichLeadsToTheMainScreenFromThenOn() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		Intent first = startUp();
		assertEquals(PrivacyPolicyDescActivity.class.getName(), first.getComponent().getClassName());

		Activity privacy = Robolectric.buildActivity(PrivacyPolicyDescActivity.class, first).setup().get();
		privacy.findViewById(R.id.privacypolicydesc_confirm).performClick();
		assertFalse("no agreement without the tick", privacy.isFinishing());
		((CheckBox) privacy.findViewById(R.id.privacypolicydesc_checkbox)).setChecked(true);
		privacy.findViewById(R.id.privacypolicydesc_confirm).performClick();
		assertTrue(privacy.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());

		// This runs after the agreement was accepted, so it checks that the choice is kept and
		// start-up no longer shows the policy page.
		assertEquals(MainActivity.class.getName(), startUp().getComponent().getClassName());
	}
}
