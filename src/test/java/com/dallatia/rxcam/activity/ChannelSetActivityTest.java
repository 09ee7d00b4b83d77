/*
 * Checks that the channel picker, opened the way live view opens it for one channel, hands back
 * the tapped channel and its device with result code 2.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelSetActivityTest {

	@Test
	public void tappedChannelOfTheDeviceIsHandedBackToLive() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PairActivityTest.loggedInDevice(context);
		// as live view asks for one channel
		Intent intent = new Intent(context, ChannelSetActivity.class).putExtra("requestCode", 2)
				.putExtra("fetchDevice", 1);
		final ChannelSetActivity picker = Robolectric.buildActivity(ChannelSetActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.channel_sel_listview);
		list.expandGroup(0);
		// Lets the looper lay out the expanded rows before they are counted.
		AppRun.forMillis(100);
		assertEquals(5, list.getCount());

		// Position 3 comes back as channel 2: the group row sits at position 0, ahead of the
		// channel rows.
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		// The picker sets its result and finishes; until runs the looper meanwhile.
		AppRun.until(() -> picker.isFinishing());

		assertEquals(2, shadowOf(picker).getResultCode());
		assertEquals("Home", shadowOf(picker).getResultIntent().getStringExtra("devicename"));
		assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("channel", -1));
	}
}
