/*
 * Turns a scanned device list into stored devices that are logged in. The list layout parses the
 * content extra and records the ticked rows as positions in deviceIDList. On the head's confirm
 * button, each ticked device that passes the duplicate check is written to the database, given the
 * database ID found by its name, added to the device manager and logged in. A broadcast then asks
 * the channel view to refresh, and the screen closes whether or not anything was added.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.activity.SettingShowQRcodeDeviceListLinearLayout;

/**
 * The devices of a scanned device-list QR code ("content", the decoded JSON). The ticked ones are
 * stored and logged in; one whose name, address or ID is already stored is skipped.
 */
public class AddDeviceListActivity extends AppBaseActivity {
	private static final String TAG = AddDeviceListActivity.class.getSimpleName();
	private SettingShowQRcodeDeviceListLinearLayout mListLayout;
	private DevicesManager mDevManager;
	private DBhelper mDBhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_host);
		mDevManager = DevicesManager.getInstance(this);
		mDBhelper = DBhelper.getInstance(this);
		mListLayout = new SettingShowQRcodeDeviceListLinearLayout(this, getIntent().getStringExtra("content"), null);
		((ViewGroup) findViewById(R.id.device_host_content)).addView(mListLayout);

		mHead = (HeadLayout) findViewById(R.id.device_host_head);
		mHead.setTitle(R.string.undo, R.string.qrcode_adddevice, R.string.btn_ok, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHead.mNextTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSelectedDevices();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mListLayout.onResume();
	}

	private void addSelectedDevices() {
		// With no parsed list or nothing ticked, the screen stays open and shows no toast.
		if (mListLayout.devices == null || mListLayout.deviceIDList.isEmpty()) {
			return;
		}
		int added = 0;
		for (Integer pos : mListLayout.deviceIDList) {
			// Ticked positions index the layout's devices array, and a null slot there is skipped.
			EyeHomeDevice dev = mListLayout.devices[pos];
			if (dev != null && !isDuplicate(dev)) {
				saveDevice(dev);
				added++;
			}
		}
		// The toast reports success if at least one device was added, and reports an existing
		// device when every ticked one was skipped.
		showToast(added > 0 ? R.string.msg_add_succeed : R.string.msg_online_devexist);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
				new Intent("com.dallatia.intent.action.REFRESH_SELCHANNELVIEW_MSG"));
		finish();
	}

	private boolean isDuplicate(EyeHomeDevice dev) {
		if (mDBhelper.isDeviceNameDuplicate(dev.getDeviceName())) {
			return true;
		}
		EyeHomeDevice[] all = mDevManager.getAllDevices();
		for (int i = 0; all != null && i < all.length; i++) {
			if (dev.isUseDDNSid() ? dev.getDdnsid().equals(all[i].getDdnsid())
					: dev.getDeviceIP().equals(all[i].getDeviceIP()) && dev.getDevicePort() == all[i].getDevicePort()) {
				return true;
			}
		}
		return false;
	}

	private void saveDevice(EyeHomeDevice dev) {
		// Only the field the device is reached by keeps its value; the other is blanked before the
		// insert.
		if (dev.isUseDDNSid()) {
			dev.setDeviceIP("");
		} else {
			dev.setDdnsid("");
		}
		dev.setPushId(dev.getDdnsid());
		dev.setMacAddr("");
		mDBhelper.insertEyeHomeDevice(dev.getDeviceName(), dev.getDeviceIP(), dev.getDevicePort(),
				dev.getDdnsid(), dev.getUsrName(), dev.getUsrPassword(), dev.getChannelNum(),
				dev.isUseDDNSid() ? 1 : 0, dev.getPushId(), dev.getIndexid(), dev.getMacAddr(),
				dev.getPushType());
		// The ID is read back by name, which works because a duplicate name was refused before the
		// insert.
		dev.setDvrId(mDBhelper.getDBid(dev.getDeviceName()));
		mDevManager.insertDevice(dev);
		mDevManager.loginDev(dev);
	}
}
