/*
 * Counts down whole seconds on the view's own message queue and draws the share of time left as an
 * arc that starts at the top and runs clockwise. setMaxTime must be called before updateView,
 * which resets the count, tells the listeners and posts the first tick. Each tick takes a second
 * off, tells the listeners and redraws, until the count reaches zero. Detaching the view from its
 * window drops the pending tick.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A countdown ring: updateView starts counting down from setMaxTime seconds, tells each listener
 * the remaining time every second as "mm:ss", and onTimeArrive(true) when it reaches zero.
 */
public class TimerCountdownView extends View {
	private final List<CountdownTimerListener> mListeners = new ArrayList<CountdownTimerListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mMaxTime;
	private int mRemain;

	public interface CountdownTimerListener {
		void onTimeArrive(boolean isArrive);

		void onCountDown(String time);
	}

	/**
	 * Each run reposts itself one second later only while time is left, so the last run reports
	 * "00:00" together with onTimeArrive.
	 */
	private final Runnable mTick = new Runnable() {
		public void run() {
			mRemain--;
			tell();
			invalidate();
			if (mRemain > 0) {
				postDelayed(this, 1000);
			}
		}
	};

	public TimerCountdownView(Context context) {
		this(context, null);
	}

	public TimerCountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6);
		mPaint.setColor(0xFF2196F3);
	}

	public void addCountdownTimerListener(CountdownTimerListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setMaxTime(int seconds) {
		mMaxTime = seconds;
	}

	/** (Re)starts the countdown from the max time. */
	public void updateView() {
		// Dropping the pending tick first keeps a restart from running two tick chains at once.
		removeCallbacks(mTick);
		mRemain = mMaxTime;
		tell();
		invalidate();
		// With a max time of 0 or less, the listeners get onTimeArrive at once and no tick is
		// posted.
		if (mRemain > 0) {
			postDelayed(mTick, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	private void tell() {
		// For example, 125 seconds left gives "02:05".
		String time = String.format("%02d:%02d", mRemain / 60, mRemain % 60);
		for (CountdownTimerListener listener : new ArrayList<CountdownTimerListener>(mListeners)) {
			listener.onCountDown(time);
			if (mRemain <= 0) {
				listener.onTimeArrive(true);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = mPaint.getStrokeWidth();
		RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
		// For example, 30 of 60 seconds left sweeps 180 degrees from -90, the top of the oval.
		float sweep = mMaxTime > 0 ? 360f * mRemain / mMaxTime : 0;
		canvas.drawArc(oval, -90, sweep, false, mPaint);
	}
}
