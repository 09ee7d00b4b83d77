package com.dallatia.rxcam;

import static org.junit.Assert.fail;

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

	private static void step(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}
}
