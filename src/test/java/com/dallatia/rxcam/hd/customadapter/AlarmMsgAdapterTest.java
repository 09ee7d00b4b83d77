/*
 * Checks the tablet's alarm message list on the settings tab. Two alarms are saved to the database
 * and copied into the service's static list before the activity is built, so the list opened later
 * has rows to show. The test checks the second row's type and time. A leftward swipe then reveals
 * the row's delete button, and confirming the prompt must remove the alarm from both the adapter
 * and storage.
 */
package com.dallatia.rxcam.hd.customadapter;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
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

import java.util.List;

/** The tablet's alarm messages: the settings tab's "Alarm Messages" list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AlarmMsgAdapterTest {

	/**
	 * Alarms built here share device, channel and push id, and differ only in type, event time and
	 * play time.
	 */
	private static AlarmInfo alarm(String type, String time, long playTime) {
		AlarmInfo info = new AlarmInfo("Home", type, "2", "Home CH2", true, playTime, 1, 0, "", "");
		info.setEvent_time(time);
		info.setPushId("P2P-000001");
		return info;
	}

	/** The stored alarms are listed with type and time; one deleted through its row's swipe menu stays deleted. */
	@Test
	public void alarmsAreListedAndOneIsDeletedForGood() {
		AppUtil.initTableValue(RuntimeEnvironment.getApplication()); // as the splash does
		DBhelper db = DBhelper.getInstance(RuntimeEnvironment.getApplication());
		// Clears earlier alarms so the expected counts of two and then one hold.
		db.deleteAlarmInfoListAll();
		db.saveAlarmInfoList(alarm("Motion", "2024/05/14 10:14:50", 1715681690000L)); // as pushes store them
		db.saveAlarmInfoList(alarm("Video Loss", "2024/05/14 11:00:00", 1715684400000L));
		PNotificationService.mAlarmInfoList.addAll(db.loadLocalALarmInfoList()); // as the service loads them
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		activity.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("setting");
		AppRun.forMillis(300);
		// The menu entry is found by using the alarm drawable as a view id; tapping it puts the
		// list into the content pane.
		AppRun.touch(activity.findViewById(R.id.setting_itemlist).findViewById(R.drawable.config_menu_alarm));

		ListView alarms = (ListView) activity.<ViewGroup>findViewById(R.id.setting_items_content).getChildAt(0);
		assertEquals(2, alarms.getChildCount());
		// Row 1 is the second saved alarm, since rows follow save order.
		ViewGroup row = (ViewGroup) alarms.getChildAt(1);
		assertEquals("Video Loss", row.<TextView>findViewById(R.id.layout_alarmtype_tv).getText().toString());
		assertEquals("2024/05/14 11:00:00", row.<TextView>findViewById(R.id.layout_alarmdate_tv).getText().toString());

		// The row's vertical centre keeps all three touch events on this row.
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Drags from 5 px inside the right edge to 5 px from the left over 100 ms, which opens the
		// row's swipe menu.
		alarms.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, alarms.getWidth() - 5, y, 0));
		alarms.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, alarms.getWidth() / 2, y, 0));
		alarms.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, y, 0));
		// Lets the menu finish opening before its button is touched.
		AppRun.forMillis(300);
		// The swipe menu is the row's last child, and its first child is the delete button.
		AppRun.touch(((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0)); // the row's delete
		AppRun.touch(ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok));
		assertEquals(1, alarms.getAdapter().getCount());
		List<AlarmInfo> stored = db.loadLocalALarmInfoList(); // what the next start lists
		// Reloading shows the deletion persisted and that the remaining row is the other saved
		// alarm, the Motion one.
		assertEquals(1, stored.size());
		assertEquals("Motion", stored.get(0).getAlarmTypeMsg());
	}
}
