/*
 * Opens the password dialog at once with the device id and name from the extras, then waits for
 * its outcome through ProcessHandler. A success message carries the new password and device name
 * in its data. The activity then stores the encoded password in that device's dvr_usr row, updates
 * the in-memory device, reconnects it and finishes with RESULT_OK. A cancel message just finishes.
 */
package com.dallatia.rxcam.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.UpdatePasswdDialog;
import com.dallatia.rxcam.util.AppUtil;

import java.lang.ref.WeakReference;

/**
 * Sets a new password on the device "dvrId" ("devicename"), in the password dialog. On success the
 * password is stored and the device logs in again with it; the screen then closes.
 */
public class UpdatePasswdActivity extends AppBaseActivity {
	private static final String TAG = UpdatePasswdActivity.class.getSimpleName();
	private UpdatePasswdDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle bundle = getIntent().getExtras();
		// Missing extras pass id 0 and a null name to the dialog.
		int dvrId = bundle == null ? 0 : bundle.getInt("dvrId");
		String deviceName = bundle == null ? null : bundle.getString("devicename");
		mDialog = new UpdatePasswdDialog(this, dvrId, deviceName, 0, 0, 0, false, new ProcessHandler(this));
		mDialog.show();
	}

	private void updatePasswdSuccessful(Bundle data) {
		String passwd = data.getString("passwd");
		String deviceName = data.getString("deviceName");
		// The database keeps the encoded form, while the device object below gets the plain
		// password it logs in with.
		DBhelper.getInstance(this).getSqlDB().execSQL("update dvr_usr set usrpwd=? where devicename=?",
				new Object[] { AppUtil.encodeDevPwd(passwd), deviceName });
		DevicesManager devManager = DevicesManager.getInstance(this);
		EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
		if (dev != null) {
			dev.setUsrPassword(passwd);
			// Logging out before logging in again makes the next login use the new password.
			devManager.deviceLogout(dev);
			devManager.loginDev(dev);
		}
		// The result is set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity.
		mDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * 136: the password was changed; 134/135: cancelled.
	 */
	static class ProcessHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep a finished activity alive; once the
		 * activity is collected, messages are dropped.
		 */
		WeakReference<UpdatePasswdActivity> mWeakReference;

		public ProcessHandler(UpdatePasswdActivity activity) {
			mWeakReference = new WeakReference<UpdatePasswdActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UpdatePasswdActivity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			if (msg.what == 136) {
				activity.updatePasswdSuccessful(msg.getData());
			} else if (msg.what == 134 || msg.what == 135) {
				activity.finish();
			}
		}
	}
}
