package com.dallatia.rxcam.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DevicesManagerTest {
	private Context context;

	/** A fresh start of the app: no manager, no open database. */
	public static void restart(Context context) throws Exception {
		DBhelper.getInstance(context).destroy();
		Field field = DevicesManager.class.getDeclaredField("devicesManager");
		field.setAccessible(true);
		if (field.get(null) != null) {
			DataUpdater.getInstance().unRegisterObserver((DevicesManager) field.get(null));
		}
		field.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		AppUtil.initProgramName(context);
		restart(context);
	}

	@After
	public void tearDown() throws Exception {
		restart(context);
	}

	@Test
	public void addedDeviceIsStoredAndLoadedAgainAtStart() throws Exception {
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0,
				"", 0, "", -1);
		restart(context);

		AppUtil.loadAllDevicesFromDB(context);

		EyeHomeDevice device = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		assertNotNull(device);
		assertEquals("127.0.0.1", device.getDeviceIP());
		assertEquals(9000, device.getDevicePort());
		assertEquals("admin", device.getUsrName());
		assertEquals("123456", device.getUsrPassword());
		assertEquals(4, device.getChannelNum());
	}

	@Test
	public void editAndDeleteReachTheDatabase() {
		DBhelper db = DBhelper.getInstance(context);
		db.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0, "", -1);
		int id = db.getDBid("Home");

		db.updateEyeHomeDevice("Office", "127.0.0.1", 9100, "", "admin", "654321", 8, 0, "", "", -1, id);
		EyeHomeDevice[] devices = db.getAllDevices();
		assertEquals(1, devices.length);
		assertEquals("Office", devices[0].getDeviceName());
		assertEquals(9100, devices[0].getDevicePort());
		assertEquals("654321", devices[0].getUsrPassword());

		db.delDevice("Office");
		assertNull(db.getAllDevices());
	}
}
