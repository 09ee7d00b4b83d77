/*
 * Checks that alarm outputs are saved per channel on the device at ShadowMobileAPI.KIT_PORT. open
 * builds the I/O page from its menu row, waits for the refresh toast and taps the alarm-out row,
 * while outputsOf first selects another channel. The test ticks the second output of the first
 * channel, passes the outputs page's result back and saves. It then opens channel 1's outputs and
 * saves them unchanged. Reopening the page must show the first channel's array as {0, 1} and
 * channel 1's array as all zeros.
 */
package com.dallatia.rxcam.activity;

import static com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest.expectToast;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingAlarmOutActivityTest {

	/** The kit's I/O page, opened from its settings menu; tapping its alarm-out row starts the outputs page. */
	private static RemoteSettingAlarmTypeActivity open() {
		RemoteSettingAlarmTypeActivity page = Robolectric.buildActivity(RemoteSettingAlarmTypeActivity.class,
				ConfDeterrenceSetupActivityTest.menuRow(R.string.remote_io_setting)).setup().get();
		// The alarm-out row is tapped only after the refresh toast, and expectToast clears that
		// toast so later checks see only newer ones.
		expectToast(page, R.string.msg_refresh_success);
		page.findViewById(R.id.alarmout_tv).performClick();
		return page;
	}

	/** Picks the page's channel, then taps its alarm-out row. */
	private static Intent outputsOf(RemoteSettingAlarmTypeActivity page, int channel) {
		((Spinner) page.findViewById(R.id.live_channel_spinner)).setSelection(channel);
		// The pause lets the spinner's new selection reach the page before the row is tapped.
		AppRun.forMillis(100);
		page.findViewById(R.id.alarmout_tv).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void outputTickedForTheChannelIsSavedForItAloneAndReadBackWhenThePageOpensAgain() {
		RemoteSettingManagerActivityTest.loggedInDevice("Kit", ShadowMobileAPI.KIT_PORT);
		RemoteSettingAlarmTypeActivity page = open();
		Intent choose = shadowOf(page).getNextStartedActivity();
		// There are two outputs and none is ticked yet, so the array starts as two zero bytes.
		assertArrayEquals(new byte[2], choose.getByteArrayExtra("AlarmOutArray"));
		RemoteSettingAlarmOutActivity outputs = Robolectric.buildActivity(RemoteSettingAlarmOutActivity.class, choose)
				.setup().get();
		ListView list = (ListView) outputs.findViewById(R.id.analogalllistview);
		// Ticking list row 1 sets byte 1, which gives {0, 1}.
		list.getAdapter().getView(1, null, list).findViewById(R.id.channel_checkbox).performClick();
		outputs.findViewById(R.id.save_btn).performClick();
		// receiveResult hands the outputs page's result code and intent to the I/O page, as
		// onActivityResult would receive them.
		shadowOf(page).receiveResult(choose, shadowOf(outputs).getResultCode(), shadowOf(outputs).getResultIntent());
		page.findViewById(R.id.live_save_channels_info).performClick();
		expectToast(page, R.string.msg_save_success);
		// the second channel, its outputs looked at and saved as they are, keeps its own
		outputsOf(page, 1);
		// Saving channel 1 after only viewing its outputs must not copy the first channel's tick
		// into it.
		page.findViewById(R.id.live_save_channels_info).performClick();
		expectToast(page, R.string.msg_save_success);

		page = open();
		assertArrayEquals(new byte[] { 0, 1 },
				shadowOf(page).getNextStartedActivity().getByteArrayExtra("AlarmOutArray"));
		assertArrayEquals(new byte[2], outputsOf(page, 1).getByteArrayExtra("AlarmOutArray"));
	}
}
