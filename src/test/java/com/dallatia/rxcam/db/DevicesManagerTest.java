/*
 * Tests storing, editing, deleting, logging in and importing devices through DBhelper,
 * DevicesManager and AppUtil. restart, also called from other test classes, closes the database
 * singleton. It then uses reflection to unregister the DevicesManager singleton from DataUpdater
 * and set it to null, so the next getInstance builds a new manager. setUp and tearDown both call
 * restart, so each test begins with a new manager and database handle.
 */
package com.dallatia.rxcam.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevicesManagerTest {
	private Context context;

	/** A fresh start of the app: no manager, no open database. */
	public static void restart(Context context) throws Exception {
		DBhelper.getInstance(context).destroy();
		// The name must match the private static field in DevicesManager; if it differs,
		// getDeclaredField throws NoSuchFieldException.
		Field field = DevicesManager.class.getDeclaredField("devicesManager");
		field.setAccessible(true);
		// The old manager is unregistered from the DataUpdater singleton before the field is
		// nulled, so that singleton does not keep a discarded manager as an observer.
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
		// Restarting between the insert and the load means the device can come only from the
		// stored row, not from a manager already holding it.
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
		// The apostrophe in the password, and later in the name, checks that quotes survive the
		// insert and the update unchanged.
		db.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "it's", 4, 0, "", 0, "", -1);
		int id = db.getDBid("Home");
		assertEquals("it's", db.getAllDevices()[0].getUsrPassword());

		// The last argument is the row id from getDBid and picks the row to change; the device is
		// renamed from Home to Bob's.
		db.updateEyeHomeDevice("Bob's", "127.0.0.1", 9100, "", "admin", "6543'21", 8, 0, "", "", -1, id);
		EyeHomeDevice[] devices = db.getAllDevices();
		assertEquals(1, devices.length);
		assertEquals("Bob's", devices[0].getDeviceName());
		assertEquals(9100, devices[0].getDevicePort());
		assertEquals("6543'21", devices[0].getUsrPassword());
		// the name is taken: the add forms refuse it
		assertTrue(db.isDeviceNameDuplicate("Bob's"));
		// After the rename no row is named Home, so that name is free again.
		assertFalse(db.isDeviceNameDuplicate("Home"));

		db.saveFavorite("Bob's", 1);
		assertTrue(db.isFavorite("Bob's", 1));

		// deleting the device drops its favourite channels too
		db.delDevice("Bob's");
		// With no rows left, getAllDevices returns null, not an empty array.
		assertNull(db.getAllDevices());
		assertFalse(db.isFavorite("Bob's", 1));
	}

	/** A password the recorder refuses ends the stored device's login: it is logged out, offline, not retried. */
	@Test
	public void refusedPasswordEndsTheLogin() {
		// Unlike the tests that only store, this one calls AppUtil.init, and loading the stored
		// device is what starts its login; no loginDev call follows.
		AppUtil.init(context);
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "wrong", 4, 0,
				"", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);

		EyeHomeDevice device = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		// The wait ends only at connect status -1; the two checks after it require the login
		// thread to have stopped and the device to be logged out.
		AppRun.until(() -> device.getConnectStatus() == -1);
		assertTrue(device.isLoginThreadStop());
		assertFalse(device.isLogined());
	}

	/** A device read from an export file that is already stored is not stored again and gets the stored id. */
	@Test
	public void importedDeviceAlreadyStoredKeepsItsRow() throws Exception {
		DBhelper db = DBhelper.getInstance(context);
		db.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0, "", -1);
		File file = new File(context.getCacheDir(), "devices.txt");
		// exportData returns how many devices it wrote: one here.
		assertEquals(1, AppUtil.exportData(db.getDeviceList(), file.getPath()));

		List<EyeHomeDevice> imported = AppUtil.importData(file.getPath());
		// One row before and one row after; the imported object's dvr id is then expected to equal
		// getDBid("Home").
		db.insertEyeHomeDevices(imported);

		assertEquals(1, db.getAllDevices().length);
		assertEquals(db.getDBid("Home"), imported.get(0).getDvrId());
	}
}
