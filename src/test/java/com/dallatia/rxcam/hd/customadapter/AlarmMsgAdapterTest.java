package com.dallatia.rxcam.hd.customadapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.hd.activity.MainFragmentActivity;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.AlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The tablet's alarm messages: the settings tab's "Alarm Messages" list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AlarmMsgAdapterTest {

	private static AlarmInfo alarm(String type, String time) {
		AlarmInfo info = new AlarmInfo("Home", type, "2", "Home CH2", true, 0, 1, 0, "", "");
		info.setEvent_time(time);
		return info;
	}

	/** The alarms the service holds are listed with type and time; the row's delete menu removes one. */
	@Test
	public void alarmsAreListedAndOneIsDeleted() {
		AppUtil.initTableValue(RuntimeEnvironment.getApplication()); // as the splash does
		PNotificationService.mAlarmInfoList.add(alarm("Motion", "2024/05/14 10:14:50")); // as pushes leave them
		PNotificationService.mAlarmInfoList.add(alarm("Video Loss", "2024/05/14 11:00:00"));
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		activity.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("setting");
		AppRun.forMillis(300);
		ListView menu = activity.findViewById(R.id.setting_itemlist);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (row.getId() == R.drawable.config_menu_alarm) {
				menu.performItemClick(row, i, i);
			}
		}
		AppRun.forMillis(300);

		ListView alarms = (ListView) activity.<ViewGroup>findViewById(R.id.setting_items_content).getChildAt(0);
		assertEquals(2, alarms.getAdapter().getCount());
		ViewGroup row = (ViewGroup) alarms.getAdapter().getView(1, null, alarms);
		assertEquals("Video Loss", row.<TextView>findViewById(R.id.layout_alarmtype_tv).getText().toString());
		assertEquals("2024/05/14 11:00:00", row.<TextView>findViewById(R.id.layout_alarmdate_tv).getText().toString());

		((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick(); // the row's delete
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok).performClick();
		AppRun.forMillis(300);
		assertEquals(1, alarms.getAdapter().getCount());
		assertEquals("Motion", PNotificationService.mAlarmInfoList.get(0).getAlarmTypeMsg());
	}
}
