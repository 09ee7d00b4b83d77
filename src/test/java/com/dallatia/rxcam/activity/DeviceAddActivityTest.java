/*
 * Checks the form that adds a device by hand or edits a stored one. setUp restarts the device
 * manager, initialises AppUtil and empties the database, so each test begins with no devices. open
 * starts the form blank, or for editing when it is given a device name. fill picks the second
 * login mode, types name, address, port and password, and taps the title bar's next button. The
 * tests check what gets stored, which toast refuses an empty field, and that the device logs in.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dallatia.rxcam.AppRun;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.DevicesManagerTest;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowMobileAPI;

@RunWith(RobolectricTestRunner.class)
public class DeviceAddActivityTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		DevicesManagerTest.restart(context);
		AppUtil.init(context);
		// After this the database is empty, so getAllDevices returns null until a device is
		// stored.
		AppUtil.clearDb(DBhelper.getInstance(context));
	}

	private DeviceAddActivity open(String deviceName) {
		Intent intent = new Intent(context, DeviceAddActivity.class);
		// Without the "devicename" extra the form opens blank for a new device. With it, the form
		// edits the stored device of that name.
		if (deviceName != null) {
			intent.putExtra("devicename", deviceName);
		}
		return Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
	}

	private static void fill(DeviceAddActivity activity, String name, String ip, String port, String password) {
		((Spinner) activity.findViewById(R.id.dev_login_mode_spinner)).setSelection(1);
		// The pause lets the form react to the login mode change before the text fields are
		// filled.
		AppRun.forMillis(50);
		((EditText) activity.findViewById(R.id.dev_name_text)).setText(name);
		((EditText) activity.findViewById(R.id.dev_ip_text)).setText(ip);
		((EditText) activity.findViewById(R.id.dev_port_text)).setText(port);
		((EditText) activity.findViewById(R.id.dev_passwd_text)).setText(password);
		activity.mHead.mNextTextBtn.performClick();
	}

	@Test
	public void deviceAddedByHandIsStoredWithItsPortAndLogsInThere() {
		// Port 9001 is typed, and the stored port is then compared with ShadowMobileAPI.KIT_PORT.
		fill(open(null), "Kit", "127.0.0.1", "9001", "123456");

		final EyeHomeDevice dev = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Kit");
		EyeHomeDevice stored = DBhelper.getInstance(context).getAllDevices()[0];
		assertEquals("127.0.0.1", stored.getDeviceIP());
		assertEquals(ShadowMobileAPI.KIT_PORT, stored.getDevicePort());
		AppRun.until(() -> dev.isLogined() && dev.getLoginRsp() != null);
		// The login answer reports the kit's number of alarm inputs, which shows the login went to
		// the typed port.
		assertEquals(ShadowMobileAPI.KIT_ALARM_INS, dev.getLoginRsp().getAlarmInNum());
	}

	@Test
	public void emptyNameAddressOrPortIsRefusedWithTheFormsMessage() {
		DeviceAddActivity activity = open(null);
		// Each call leaves one field empty, and the toast then holds that field's placeholder
		// text. Name, address and port are each refused in turn.
		fill(activity, "", "127.0.0.1", "9000", "123456");
		assertEquals(context.getString(R.string.label_device_name_placeholder), ShadowToast.getTextOfLatestToast());
		fill(activity, "Home", "", "9000", "123456");
		assertEquals(context.getString(R.string.label_ip_address_placeholder), ShadowToast.getTextOfLatestToast());
		fill(activity, "Home", "127.0.0.1", "", "123456");
		assertEquals(context.getString(R.string.label_client_port_placeholder), ShadowToast.getTextOfLatestToast());
		// None of the refused forms stored a device.
		assertNull(DBhelper.getInstance(context).getAllDevices());
	}

	@Test
	public void editedDeviceIsStoredAndLogsInWithTheNewPassword() {
		// "Home" is stored with the password "wrong". The edit changes both its name and its
		// password.
		DBhelper.getInstance(context).insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "wrong", 4, 0,
				"", 0, "", -1);
		// Loading the database into the manager lets the form opened for "Home" find the device.
		AppUtil.loadAllDevicesFromDB(context);

		fill(open("Home"), "Office", "127.0.0.1", "9000", "123456");

		assertEquals("Office", DBhelper.getInstance(context).getAllDevices()[0].getDeviceName());
		final EyeHomeDevice dev = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Office");
		// Only the new password can log in, so this login proves the edited password was used.
		AppRun.until(() -> dev.isLogined());
	}
}
