/*
 * Changes the password of a device "Home" stored with 123456 through the activity's dialog. After
 * a fresh restart and a finished login, mismatched entries must show the mismatch message.
 * Matching entries must then finish the activity, store 654321 in the database and let a new login
 * succeed.
 */
package com.dallatia.rxcam.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class UpdatePasswdActivityTest {

	@Test
	public void newPasswordIsSetOnTheRecorderStoredAndUsedForTheNextLogin() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Drops the manager singleton and closes the database, so the device is loaded from the
		// cleared table below and not from an earlier test's state.
		DevicesManagerTest.restart(context);
		AppUtil.init(context);
		DBhelper db = DBhelper.getInstance(context);
		AppUtil.clearDb(db);
		db.insertEyeHomeDevice("Home", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0, "", -1);
		AppUtil.loadAllDevicesFromDB(context);
		final EyeHomeDevice dev = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName("Home");
		AppRun.until(() -> dev.isLogined());

		Intent intent = new Intent(context, UpdatePasswdActivity.class).putExtra("dvrId", dev.getDvrId())
				.putExtra("devicename", "Home");
		final UpdatePasswdActivity activity = Robolectric.buildActivity(UpdatePasswdActivity.class, intent).setup()
				.get();
		// The form is read from the latest dialog, not from the activity's own views, because that
		// is where the password fields live.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.update_password)).setText("654321");
		((EditText) dialog.findViewById(R.id.update_check_password)).setText("654322");
		dialog.findViewById(R.id.updatepasswd_ok).performClick();
		// 654321 against 654322 does not match, so show_error must hold msg_change_password.
		assertEquals(context.getString(R.string.msg_change_password),
				((TextView) dialog.findViewById(R.id.show_error)).getText().toString());

		((EditText) dialog.findViewById(R.id.update_check_password)).setText("654321");
		dialog.findViewById(R.id.updatepasswd_ok).performClick();
		AppRun.until(() -> activity.isFinishing());

		// Index 0 is the changed device because clearDb left Home as the only row.
		assertEquals("654321", db.getAllDevices()[0].getUsrPassword());
		// Clearing the logged-in flag first means the wait below cannot pass on the earlier
		// login's state.
		dev.setLogined(false);
		DevicesManager.getInstance(context).loginDev(dev);
		AppRun.until(() -> dev.isLogined());
	}
}
