/*
 * Stand-in for com.gc.materialdesign.views.LayoutRipple (outside material widget library, not
 * served by any registry): a clickable layout that lays out its children like a LinearLayout and
 * shows a pressed shade while touched (no ripple animation).
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LayoutRipple extends LinearLayout {

	public LayoutRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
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
