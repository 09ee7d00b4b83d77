/*
 * Checks that a RepeatingImageButton hosted in a frame reports one press and one release to its
 * repeat listener. A DOWN and then an UP 10 ms later must give exactly two calls, with isClose
 * false and then true.
 */
package com.dallatia.rxcam.customwidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepeatingImageButtonTest {

	@Test
	public void pressAndReleaseReachTheListenerOnceEach() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RepeatingImageButton button = new RepeatingImageButton(activity, null);
		FrameLayout root = new FrameLayout(activity);
		root.addView(button);
		activity.setContentView(root);
		final List<Boolean> calls = new ArrayList<>();
		button.setRepeatListener((view, isClose) -> calls.add(isClose));

		// The looper is not idled between or after the events, so the asserted calls are only
		// those made while the two events are dispatched.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));

		assertEquals(2, calls.size());
		assertEquals(Boolean.FALSE, calls.get(0));
		assertEquals(Boolean.TRUE, calls.get(1));
	}
}
