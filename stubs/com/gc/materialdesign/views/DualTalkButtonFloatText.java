/*
 * Stand-in for com.gc.materialdesign.views.DualTalkButtonFloatText (outside material widget
 * library, not served by any registry): the green round note shown on a video view while two-way
 * talk is on; the callers only show and hide it.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class DualTalkButtonFloatText extends ButtonFloatText {

	public DualTalkButtonFloatText(Context context) {
		super(context);
	}

	public DualTalkButtonFloatText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getTextView().getText().length() == 0) {
			getTextView().setText("Talk");
		}
	}

	@Override
	protected int defaultColor() {
		return 0xFF43A047;
	}
}
