package com.dallatia.rxcam.customwidget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer whose length is set after it is made
 * (setmMillisInFuture) and that tells whether it was cancelled. It ticks every second on the
 * main looper, then calls onFinish.
 */
public abstract class CountDownTimer {
	private static final int MSG = 1;
	private static final long COUNTDOWN_INTERVAL = 1000;

	private long mMillisInFuture;
	private long mStopTimeInFuture;
	private boolean mCancelled = false;

	public void setmMillisInFuture(long millisInFuture) {
		mMillisInFuture = millisInFuture;
	}

	public boolean ismCancelled() {
		return mCancelled;
	}

	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	public synchronized final CountDownTimer start() {
		mCancelled = false;
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDownTimer.this) {
				if (mCancelled) {
					return;
				}
				final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
				} else {
					onTick(millisLeft);
					sendMessageDelayed(obtainMessage(MSG), Math.min(millisLeft, COUNTDOWN_INTERVAL));
				}
			}
		}
	};
}
