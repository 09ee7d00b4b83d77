/*
 * Drives PromptDialog through real button clicks on one main-looper Handler and checks which
 * messages arrive. Each dialog is shown first so that findViewById can reach its buttons. The
 * clicks only queue messages, and idling the main looper delivers them in click order before the
 * assertions read the list.
 */
package com.dallatia.rxcam.hd.customwigdet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

	/** Delete confirmations: OK hands the row position (or the message id and flag) to the handler; cancel sends nothing. */
	@Test
	public void okSendsTheRequestedMessageAndCancelSendsNone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Message> sent = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied with Message.obtain because the looper recycles a message
				// once handleMessage returns, which would clear its what, arg1 and obj before the
				// asserts read them.
				sent.add(Message.obtain(msg));
			}
		};

		PromptDialog byPosition = new PromptDialog(activity, 3, handler, android.R.string.ok, android.R.string.cancel, 143);
		byPosition.show();
		byPosition.findViewById(R.id.prompt_ok).performClick();
		PromptDialog cancelled = new PromptDialog(activity, 4, handler, android.R.string.ok, android.R.string.cancel, 143);
		cancelled.show();
		cancelled.findViewById(R.id.prompt_cancel).performClick();
		PromptDialog withInfo = new PromptDialog(activity);
		// In this form the second argument comes back as the message's arg1 and the boolean as its
		// obj, as the asserts on the second message show.
		withInfo.setDialogInfo(android.R.string.ok, android.R.string.copy, android.R.string.ok,
				android.R.string.cancel, 502, true, handler);
		withInfo.show();
		withInfo.findViewById(R.id.prompt_ok).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(2, sent.size());
		assertEquals(143, sent.get(0).what);
		assertEquals(3, sent.get(0).arg1);
		assertEquals(502, sent.get(1).what);
		assertEquals(android.R.string.copy, sent.get(1).arg1);
		assertEquals(Boolean.TRUE, sent.get(1).obj);
		// Every click, OK or cancel, also dismissed its own dialog.
		assertEquals(false, byPosition.isShowing() || cancelled.isShowing() || withInfo.isShowing());
	}
}
