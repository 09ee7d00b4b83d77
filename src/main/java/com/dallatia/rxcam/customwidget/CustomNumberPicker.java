package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Picks one digit, 0 to 9, that wraps around. Three of them make the PTZ preset point number.
 */
public class CustomNumberPicker extends NumberPicker {

	public CustomNumberPicker(Context context) {
		this(context, null);
	}

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinValue(0);
		setMaxValue(9);
		setWrapSelectorWheel(true);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
}
