/*
 * Draws a VideoViewer in a 320 by 240 frame with native graphics and checks the colour at its left
 * edge after setBgColor(false). showOnScreen and frameColour are shared with
 * CustomRelativeLayoutTest: the first hosts a view and runs the main looper so it gets laid out,
 * and the second renders the parent to a bitmap and samples one pixel.
 */
package com.dallatia.rxcam.customwidget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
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
public class CustomLinearLayoutTest {

	/** A video tile's frame (no background in its layout) shows the selection colour once the tile is chosen. */
	@Test
	public void chosenVideoTileIsFramedInTheSelectionColour() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VideoViewer tile = new VideoViewer(activity);
		showOnScreen(activity, tile);

		tile.setBgColor(false);

		assertEquals(activity.getResources().getColor(R.color.playwindow_select_color), frameColour(tile));
	}

	static void showOnScreen(Activity activity, View frame) {
		FrameLayout root = new FrameLayout(activity);
		root.addView(frame, new FrameLayout.LayoutParams(320, 240));
		activity.setContentView(root);
		// Idling the main looper runs the pending layout, so the view has its 320 by 240 size
		// before anything is drawn.
		ShadowLooper.idleMainLooper();
	}

	/** The colour drawn at the frame's left edge. */
	static int frameColour(View frame) {
		Bitmap shot = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		((View) frame.getParent()).draw(new Canvas(shot));
		// Two pixels in from the left at mid height, 120 of 240.
		return shot.getPixel(2, 120);
	}
}
