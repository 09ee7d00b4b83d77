/*
 * Checks that the motion sensitivity picked for the recorder "Home" is saved and shows again when
 * the page is rebuilt. open builds the page by device name and waits for the refresh toast.
 * sensitivity reads the right-hand text of group 0 from a row the adapter builds.
 */
package com.dallatia.rxcam.activity;

import static com.dallatia.rxcam.activity.RemoteSettingManagerActivityTest.expectToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfMotionSettingActivityTest {

	private ConfMotionSettingActivity open() {
		ConfMotionSettingActivity page = Robolectric.buildActivity(ConfMotionSettingActivity.class,
				new Intent().putExtra("devicename", "Home")).setup().get();
		expectToast(page, R.string.msg_refresh_success);
		return page;
	}

	/** The text the sensitivity row shows on its right. */
	private String sensitivity(ConfMotionSettingActivity page) {
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.motionsetting_expdlist);
		// Passing a null convertView makes the adapter build a new row from its current data, so
		// no drawn view needs to be found.
		return ((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list)
				.findViewById(R.id.customitem_right_textview)).getText().toString();
	}

	@Test
	public void chosenSensitivityIsSavedAndReadBackWhenThePageOpensAgain() {
		RemoteSettingManagerActivityTest.loggedInDevice();
		ConfMotionSettingActivity page = open();
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.motionsetting_expdlist);
		list.expandGroup(0);
		// flat position 3: the sensitivity group's third row, "6"
		list.performItemClick(null, 3, 0);
		assertEquals("6", sensitivity(page));
		page.findViewById(R.id.next_text).performClick();
		// After the save, the test waits for the refresh toast, not a save toast.
		expectToast(page, R.string.msg_refresh_success);

		// The rebuilt page reads the sensitivity from the recorder, so "6" shows that the save
		// reached it.
		page = open();
		assertEquals("6", sensitivity(page));
	}
}
