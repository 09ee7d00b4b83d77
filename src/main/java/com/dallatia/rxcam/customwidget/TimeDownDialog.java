package com.dallatia.rxcam.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dallatia.rxcam.R;

/**
 * The wait dialog of the Wi-Fi setup: a countdown ring and the remaining time beside it.
 */
public class TimeDownDialog extends Dialog {
	public TimerCountdownView timedownview;
	public TextView time;

	public TimeDownDialog(Context context) {
		super(context);
		setContentView(R.layout.time_down_dialog);
		setCanceledOnTouchOutside(false);
		timedownview = (TimerCountdownView) findViewById(R.id.time_down_view);
		time = (TextView) findViewById(R.id.time_down_text);
	}
}
