/*
 * Builds a CustomRelativeLayout with no attributes and hosts it through CustomLinearLayoutTest's
 * showOnScreen. After setSelect(true) it expects the pixel sampled by frameColour to be the
 * playwindow selection colour.
 */
package com.dallatia.rxcam.customwidget;

import static com.dallatia.rxcam.customwidget.CustomLinearLayoutTest.frameColour;
import static com.dallatia.rxcam.customwidget.CustomLinearLayoutTest.showOnScreen;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing into the bitmap produce real pixels for frameColour to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomRelativeLayoutTest {

	/** A frame made as a layout file makes it (no background) shows the selection colour once selected. */
	@Test
	public void selectedFrameIsDrawnInTheSelectionColour() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomRelativeLayout frame = new CustomRelativeLayout(activity, null);
		showOnScreen(activity, frame);

		frame.setSelect(true);

		assertEquals(activity.getResources().getColor(R.color.playwindow_select_color), frameColour(frame));
	}
}
