/*
 * Hosts a 200 by 50 MenuItemLinearLayout with a fresh id and gives it a main-looper handler that
 * keeps a copy of every message. It then sends two touch sequences: a press and release at
 * (10,10), and a press at (10,10) released at x 500, past the item's width. Only the first may
 * yield a message, with what 10007 and the item's id in arg1, and the item must end unpressed.
 */
package com.dallatia.rxcam.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuItemLinearLayoutTest {

	/** A side-menu item hands its id to the menu's handler on a tap inside it, not on one that leaves it. */
	@Test
	public void tapInsideSendsTheItemIdAndTapOutsideSendsNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MenuItemLinearLayout item = new MenuItemLinearLayout(activity, null);
		// A generated id gives arg1 a known value to compare against.
		item.setId(View.generateViewId());
		FrameLayout root = new FrameLayout(activity);
		root.addView(item, new FrameLayout.LayoutParams(200, 50));
		activity.setContentView(root);
		ShadowLooper.idleMainLooper();
		final List<Message> sent = new ArrayList<>();
		item.setmHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				sent.add(Message.obtain(msg));
			}
		});

		item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 10, 10, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_DOWN, 10, 10, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_UP, 500, 10, 0));
		// Messages sent to the handler are queued on the main looper, so it is idled before the
		// count is read.
		ShadowLooper.idleMainLooper();

		assertEquals(1, sent.size());
		assertEquals(10007, sent.get(0).what);
		assertEquals(item.getId(), sent.get(0).arg1);
		assertFalse(item.isPressed());
	}
}
