package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast shown for a given time in milliseconds (up to 2 s short, longer long), optionally
 * raised by yOffset pixels from the bottom.
 */
public class CustomToast {
	private final Toast mToast;

	private CustomToast(Toast toast) {
		mToast = toast;
	}

	public static CustomToast makeText(Context context, CharSequence text, int durationMs, int yOffset) {
		Toast toast = Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (yOffset != 0) {
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
		}
		return new CustomToast(toast);
	}

	public static CustomToast makeText(Context context, int resId, int durationMs, int yOffset) {
		return makeText(context, context.getText(resId), durationMs, yOffset);
	}

	public void show() {
		mToast.show();
	}
}
