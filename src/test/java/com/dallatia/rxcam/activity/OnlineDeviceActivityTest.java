/*
 * Covers adding a recorder found by the LAN search. The search list shows one recorder, and
 * tapping it opens a details screen. The add button checks for an empty user name, stores the
 * device, logs it in, and refuses a second add. The second test stores a camera by id under the
 * recorder's name with a favourite, and the new recorder is then stored under a numbered name.
 * Each test restarts the device manager and clears the database first, so the stored rows come
 * only from that test.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.DevicesManagerTest;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineDeviceActivityTest {

	@Test
	public void recorderFoundOnTheLanIsAddedOnceWithTheEnteredLogin() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DevicesManagerTest.restart(context);
		AppUtil.init(context);
		DBhelper db = DBhelper.getInstance(context);
		// Empties the tables so that index and count checks count only this test's rows.
		AppUtil.clearDb(db);
		// two devices stored and the first deleted: the new row's id is not the device count plus one
		db.insertEyeHomeDevice("Old", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0, "", -1);
		db.insertEyeHomeDevice("Yard", "127.0.0.1", 9001, "", "admin", "123456", 4, 0, "", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		// Removes "Old" both from memory and from the database, leaving a gap in row ids.
		DevicesManager.getInstance(context).deleteDevices(DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Old"));
		db.delDevice("Old");
		// as the device list's add menu starts it
		Intent start = new Intent(context, OnlineDeviceActivity.class).putExtra("islogin", true);
		OnlineDeviceActivity search = Robolectric.buildActivity(OnlineDeviceActivity.class, start).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.online_device_listview);
		// Discovery runs asynchronously, and the test waits until exactly one recorder is listed.
		AppRun.until(() -> list.getChildCount() == 1);
		assertEquals("DVR-4CH", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(search).getNextStartedActivity();
		OnlineDeviceDetailsActivity details = Robolectric.buildActivity(OnlineDeviceDetailsActivity.class, intent)
				.setup().get();
		((EditText) details.findViewById(R.id.username_text)).setText("");
		details.findViewById(R.id.adddevice_btn).performClick();
		assertEquals(context.getString(R.string.user_name_not_null), ShadowToast.getTextOfLatestToast());

		((EditText) details.findViewById(R.id.username_text)).setText("admin");
		((EditText) details.findViewById(R.id.password_text)).setText("123456");
		details.findViewById(R.id.adddevice_btn).performClick();

		assertEquals(context.getString(R.string.msg_add_succeed), ShadowToast.getTextOfLatestToast());
		// Index 1, because "Yard" remains at index 0.
		EyeHomeDevice stored = db.getAllDevices()[1];
		assertEquals("DVR-4CH", stored.getDeviceName());
		assertEquals("127.0.0.1", stored.getDeviceIP());
		assertEquals(9000, stored.getDevicePort());
		final EyeHomeDevice dev = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("DVR-4CH");
		// The added device is also logged in, which happens asynchronously.
		AppRun.until(() -> dev.isLogined());

		// the same recorder again is refused: it stays stored once
		details.findViewById(R.id.adddevice_btn).performClick();
		assertEquals(context.getString(R.string.msg_online_devexist), ShadowToast.getTextOfLatestToast());
		// Two rows remain: "Yard" and the recorder.
		assertEquals(2, db.getAllDevices().length);
	}

	/** A camera stored by its id under the recorder's name keeps its favourite; the recorder gets a numbered name. */
	@Test
	public void recorderNamedLikeACameraStoredByIdIsAddedUnderANumberedName() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DevicesManagerTest.restart(context);
		AppUtil.init(context);
		DBhelper db = DBhelper.getInstance(context);
		AppUtil.clearDb(db);
		// Stored with no IP address and found by its id, so it is not the LAN recorder.
		db.insertEyeHomeDevice("DVR-4CH", "", 9000, "12345678", "admin", "123456", 4, 1, "12345678", 0, "", -1);
		// Marks channel 1 of the camera as a favourite.
		db.saveFavorite("DVR-4CH", 1);
		AppUtil.loadAllDevicesFromDB(context);
		// Started without the "islogin" extra.
		OnlineDeviceActivity search = Robolectric.buildActivity(OnlineDeviceActivity.class,
				new Intent(context, OnlineDeviceActivity.class)).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.online_device_listview);
		AppRun.until(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		OnlineDeviceDetailsActivity details = Robolectric.buildActivity(OnlineDeviceDetailsActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		((EditText) details.findViewById(R.id.username_text)).setText("admin");
		((EditText) details.findViewById(R.id.password_text)).setText("123456");
		details.findViewById(R.id.adddevice_btn).performClick();

		assertEquals(context.getString(R.string.msg_add_succeed), ShadowToast.getTextOfLatestToast());
		// The name is taken, so the suffix "(2)" is added.
		assertEquals("DVR-4CH(2)", db.getAllDevices()[1].getDeviceName());
		// The existing camera keeps its favourite after the new device is added.
		assertTrue(db.isFavorite("DVR-4CH", 1));
		// The in-memory device carries the id of its own database row.
		assertEquals(db.getDBid("DVR-4CH(2)"),
				DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("DVR-4CH(2)").getDvrId());
	}
}
