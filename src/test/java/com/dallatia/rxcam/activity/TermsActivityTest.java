/*
 * Opens the terms screen, taps its accept button and waits until the activity finishes, then
 * checks the stored first-run flag and which screen was started next.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {

	@Test
	public void acceptingTheTermsEndsTheFirstRunAndOpensTheMainScreen() {
		final Activity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
		terms.findViewById(R.id.bt_accept_terms).performClick();
		AppRun.until(() -> terms.isFinishing());

		// The default of true makes this fail both when the flag stays true and when it was never
		// written, so accepting must store false under "isFirstIn" in "first_in".
		assertFalse(terms.getSharedPreferences("first_in", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		assertEquals(MainActivity.class.getName(),
				shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
	}
}
