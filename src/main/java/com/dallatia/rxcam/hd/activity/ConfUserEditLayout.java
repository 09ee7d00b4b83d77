/*
 * Shows one user of a recorder's user list and changes that user's password. onResume takes the
 * device name, the full list and the user's position from the bundle. The button opens
 * UpdatePasswdDialog with the shared handler; changePassword later receives both entries, sets the
 * password on the list entry, and writes the whole list on a background thread. The result message
 * is posted back to the UI thread.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.hd.customwigdet.UpdatePasswdDialog;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfUserData;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * One recorder user, opened with "devicename", "user_list" and "position". The password dialog
 * hands the new password to SettingFragment (136), which calls changePassword; the whole user
 * list is then written to the recorder.
 */
public class ConfUserEditLayout extends BaseLinearLayout {
	private Handler mHandler;
	private DevicesManager mDevManager;
	private SCDevice mScDevice;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private ArrayList<ConfUserData> mConfUserDatas;
	/**
	 * Index of the edited user in mConfUserDatas, set by onResume and used by changePassword.
	 */
	private int mCurrPosition;

	public ConfUserEditLayout(Context context, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.conf_user_edit, this, true);
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(context);
		mScDevice = SCDevice.getInstance();
		findViewById(R.id.conf_user_edit_password_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog gets the page's handler, through which its entries come back to
				// changePassword.
				new UpdatePasswdDialog(getContext(), true, mHandler).show();
			}
		});
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onResume(Bundle data) {
		// The bundle must be non-null and carry all three keys; the name is shown from the list
		// entry at "position".
		mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(data.getString("devicename"));
		mConfUserDatas = (ArrayList<ConfUserData>) data.getSerializable("user_list");
		mCurrPosition = data.getInt("position");
		((TextView) findViewById(R.id.conf_user_edit_name)).setText(
				AppUtil.byteToUTF8Str(mConfUserDatas.get(mCurrPosition).getUserName()));
	}

	/**
	 * Two different entries are refused with the app's message; otherwise the password is set on
	 * the user and the list is saved.
	 */
	public void changePassword(String passwd, String checkPasswd) {
		// A null first entry or two different entries stop here with nothing changed.
		if (passwd == null || !passwd.equals(checkPasswd)) {
			showToast(getContext(), R.string.msg_change_password);
			return;
		}
		// Also refused when the device is gone, offline, or no list was loaded, since the write
		// needs both.
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined() || mConfUserDatas == null) {
			showToast(getContext(), R.string.msg_change_password_failed);
			return;
		}
		// The password is set on the entry before the thread starts, so the list written holds it,
		// encoded as UTF-8.
		mConfUserDatas.get(mCurrPosition).setPassword(passwd.getBytes(Charset.forName("UTF-8")));
		// The device id is read on the calling thread and handed to the background thread.
		final int dvrId = mCurrEyeHomeDevice.getDvrId();
		new Thread() {
			public void run() {
				// The whole user list is sent, not just the edited user, so all other entries go
				// back as loaded.
				final int ret = mScDevice.setUserParameter(dvrId, mConfUserDatas);
				post(new Runnable() {
					public void run() {
						// Only a positive result counts as success; zero or a negative value shows
						// the failure message.
						showToast(getContext(), ret > 0 ? R.string.msg_change_password_success
								: R.string.msg_change_password_failed);
					}
				});
			}
		}.start();
	}
}
