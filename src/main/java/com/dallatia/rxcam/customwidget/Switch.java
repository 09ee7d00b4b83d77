package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the alarm and push settings: a tap flips it and calls the
 * CompoundButton.OnCheckedChangeListener; setChecked does the same from code.
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
