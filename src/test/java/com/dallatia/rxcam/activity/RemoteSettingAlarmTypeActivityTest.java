/*
 * Checks that the alarm settings page for device Home keeps what it saves. Each test logs the
 * device in, opens the page and waits for its refresh toast, then changes values, saves and waits
 * for the success toast. It then opens a fresh page and reads the values back. One test sets the
 * alarm type to position 1 and turns email on. The other ticks every channel on the record-channel
 * page, returns that page's result and expects the bitmask 0xF to be handed to that page the next
 * time.
 */
package com.dallatia.rxcam.activity;

import static com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest.expectToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.Switch;

import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingAlarmTypeActivityTest {

	private RemoteSettingAlarmTypeActivity open() {
		RemoteSettingAlarmTypeActivity page = Robolectric.buildActivity(RemoteSettingAlarmTypeActivity.class,
				new Intent().putExtra("devicename", "Home")).setup().get();
		// expectToast also clears the refresh toast, so the later save check cannot match it by
		// mistake.
		expectToast(page, R.string.msg_refresh_success);
		return page;
	}

	@Test
	public void savedAlarmTypeAndEmailAreReadBackWhenThePageOpensAgain() {
		RemoteSettingManagerActivityTest.loggedInDevice();
		RemoteSettingAlarmTypeActivity page = open();
		((Spinner) page.findViewById(R.id.alarm_type_spinner)).setSelection(1);
		((Switch) page.findViewById(R.id.sendemail_switch)).setChecked(true);
		page.findViewById(R.id.live_save_channels_info).performClick();
		expectToast(page, R.string.msg_save_success);

		// A new page instance must show the values it loads, not the old page's views.
		page = open();
		assertEquals(1, ((Spinner) page.findViewById(R.id.alarm_type_spinner)).getSelectedItemPosition());
		assertTrue(((Switch) page.findViewById(R.id.sendemail_switch)).isChecked());
	}

	@Test
	public void recordChannelsChosenOnTheirPageAreSavedAndHandedToThePageAgain() {
		RemoteSettingManagerActivityTest.loggedInDevice();
		RemoteSettingAlarmTypeActivity page = open();
		page.findViewById(R.id.select_btn).performClick();
		Intent choose = shadowOf(page).getNextStartedActivity();
		RemoteSettingRecordChannelActivity channels = Robolectric
				.buildActivity(RemoteSettingRecordChannelActivity.class, choose).setup().get();
		// the header button ticks every channel
		channels.findViewById(R.id.next_img).performClick();
		channels.findViewById(R.id.save_btn).performClick();
		// The record-channel page's result is delivered by hand, as onActivityResult would receive
		// it.
		shadowOf(page).receiveResult(choose, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
		page.findViewById(R.id.live_save_channels_info).performClick();
		expectToast(page, R.string.msg_save_success);

		page = open();
		page.findViewById(R.id.select_btn).performClick();
		// 0xF sets the four lowest bits, one bit for each channel the header button ticked.
		assertEquals(0xF, shadowOf(page).getNextStartedActivity().getIntExtra("recordchannel", 0));
	}
}
