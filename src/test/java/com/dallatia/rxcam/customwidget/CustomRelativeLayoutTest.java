package com.dallatia.rxcam.customwidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomRelativeLayoutTest {

	/** A frame made as a layout file makes it (no background) shows the selection colour once selected. */
	@Test
	public void selectedFrameIsDrawnInTheSelectionColour() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomRelativeLayout frame = new CustomRelativeLayout(activity, null);
		FrameLayout root = new FrameLayout(activity);
		root.addView(frame, new FrameLayout.LayoutParams(320, 240));
		activity.setContentView(root);
		ShadowLooper.idleMainLooper();

		frame.setSelect(true);
		Bitmap shot = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));

		assertEquals(activity.getResources().getColor(R.color.playwindow_select_color), shot.getPixel(2, 120));
	}
}
