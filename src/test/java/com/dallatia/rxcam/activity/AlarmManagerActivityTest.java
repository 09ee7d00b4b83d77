package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerActivityTest {

	@Test
	public void listsEachDeviceAndOpensTheChosenOnesPushConfiguration() {
		RemoteSettingManagerActivityTest.loggedInDevice();
		RemoteSettingManagerActivityTest.loggedInDevice("Kit", ShadowMobileAPI.KIT_PORT);
		AlarmManagerActivity page = Robolectric.buildActivity(AlarmManagerActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.alarmlistview);
		assertEquals(2, list.getAdapter().getCount());
		View kit = list.getAdapter().getView(1, null, list);
		assertEquals("Kit", ((TextView) kit.findViewById(R.id.alarm_device_name_text)).getText().toString());
		assertEquals(page.getString(R.string.label_ip_address) + ":127.0.0.1",
				((TextView) kit.findViewById(R.id.alarm_deviceip)).getText().toString());

		list.performItemClick(kit, 1, 1);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(AlarmConfigSetActivity.class.getName(), next.getComponent().getClassName());
		// the kit's P2P id is its push id
		assertEquals(ShadowMobileAPI.KIT_ID, next.getStringExtra("pushid"));
	}
}
