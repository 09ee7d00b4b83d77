package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;

/**
 * A DVR's record schedule (message 915). The recorder keeps it in the same half-hour slots as the
 * other recorders' schedule (924), so the page is the same.
 */
public class ConfScheduleLayout extends ConfScheduleHalfHourLayout {

	public ConfScheduleLayout(Context context, Handler handler) {
		super(context, handler);
	}
}
