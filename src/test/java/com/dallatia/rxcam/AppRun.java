package com.dallatia.rxcam;

import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Lets the app run as it does on a device while a test waits: the stand-in recorder answers on a
 * thread of its own and the app's timers run in real time, so the main looper is run in small
 * real-time steps until the condition holds.
 */
public final class AppRun {
	private AppRun() {
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("the app did not get there within 15 s");
			}
			step(20);
		}
	}

	/** Lets the app run for the given time (its timers, the recorder's answers). */
	public static void forMillis(long millis) {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			step(20);
		}
	}

	/** Touches the middle of the view as a finger does, down and up through its window, then lets the app run. */
	public static void touch(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		forMillis(300);
	}

	private static void step(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}
}
