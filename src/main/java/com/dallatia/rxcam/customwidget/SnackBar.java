package com.dallatia.rxcam.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.AlarmInfo;

/**
 * Bar at the bottom of the screen that tells of an alarm just received: device, the alarm's message
 * (its channels, as the alarm list shows them) and alarm type. It stays for SHOW_TIME ms or until
 * it is tapped, and does not block the screen under it.
 */
public class SnackBar extends Dialog {

	private static final long SHOW_TIME = 4000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				dismiss();
			}
		}
	};

	public SnackBar(Context context, AlarmInfo alarmInfo) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_snackbar);
		TextView device = (TextView) findViewById(R.id.snackbar_device);
		TextView alarm = (TextView) findViewById(R.id.snackbar_alarm);
		if (alarmInfo != null) {
			device.setText(alarmInfo.getDeviceName() + "  " + alarmInfo.getMsg());
			alarm.setText(alarmInfo.getAlarmTypeMsg());
		}
		findViewById(R.id.snackbar_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void show() {
		super.show();
		mHandler.removeCallbacks(mDismissRunnable);
		mHandler.postDelayed(mDismissRunnable, SHOW_TIME);
	}

	@Override
	public void dismiss() {
		mHandler.removeCallbacks(mDismissRunnable);
		super.dismiss();
	}
}
