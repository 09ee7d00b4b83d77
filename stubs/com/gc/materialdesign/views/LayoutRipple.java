/*
 * Stand-in for com.gc.materialdesign.views.LayoutRipple (outside material widget library, not
 * served by any registry): a layout that lays out its children like a LinearLayout and shows a
 * pressed shade while touched (no ripple animation). It takes a touch only once it has a click
 * listener, so as a list row it leaves the touch to the list's item click.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LayoutRipple extends LinearLayout {

	public LayoutRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			canvas.drawColor(0x33000000);
		}
	}
}
