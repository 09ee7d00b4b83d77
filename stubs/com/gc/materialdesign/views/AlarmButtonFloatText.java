/*
 * Stand-in for com.gc.materialdesign.views.AlarmButtonFloatText (outside material widget library,
 * not served by any registry): the red round badge that shows the count of unread alarms.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class AlarmButtonFloatText extends ButtonFloatText {

	public AlarmButtonFloatText(Context context) {
		super(context);
	}

	public AlarmButtonFloatText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int defaultColor() {
		return 0xFFE53935;
	}
}
