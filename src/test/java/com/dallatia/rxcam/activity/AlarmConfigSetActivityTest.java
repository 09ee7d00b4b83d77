/*
 * Checks that per-channel push choices on the alarm configuration page survive a save. Channel 1
 * under the first group is ticked and the page is saved. A fresh page opened with the same push id
 * must then show that channel ticked and channel 2 still clear.
 */
package com.dallatia.rxcam.activity;

import static com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest.expectToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmConfigSetActivityTest {

	private AlarmConfigSetActivity open() {
		return Robolectric.buildActivity(AlarmConfigSetActivity.class, new Intent().putExtra("pushid", "P1"))
				.setup().get();
	}

	/** The tick box of one channel under one alarm type (group 0 is motion). */
	private static CheckBox channel(AlarmConfigSetActivity page, int type, int channel) {
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.alarmothersetlistview);
		// The row is built straight from the adapter with no convertView, rather than found among
		// the list's visible children.
		return (CheckBox) list.getExpandableListAdapter().getChildView(type, channel, false, null, list)
				.findViewById(R.id.channel_checkbox);
	}

	@Test
	public void tickedChannelsMotionPushIsSavedAndReadBackWhenThePageOpensAgain() {
		// AlarmManagerActivity opens this page with the device's push id
		RemoteSettingManagerActivityTest.loggedInDevice().setPushId("P1");
		AlarmConfigSetActivity page = open();
		CheckBox box = channel(page, 0, 1);
		assertFalse(box.isChecked());
		box.performClick();
		page.findViewById(R.id.next_text).performClick();
		expectToast(page, R.string.msg_save_success);

		// A new activity instance reads the settings again, so the tick must come from what was
		// saved.
		page = open();
		assertTrue(channel(page, 0, 1).isChecked());
		assertFalse(channel(page, 0, 2).isChecked());
	}
}
