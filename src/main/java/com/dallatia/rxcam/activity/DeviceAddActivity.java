package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.activity.SettingDeviceLinearLayout;
import com.dallatia.rxcam.hd.activity.SettingDeviceWifiAddLinearLayout;

/**
 * Adds a device by hand, or edits the stored device named by "devicename". The form, its checks,
 * the save and the login are the device form the tablet shows (SettingDeviceLinearLayout). A scan
 * ("id_value") fills the device ID.
 */
public class DeviceAddActivity extends AppBaseActivity {
	private static final String TAG = DeviceAddActivity.class.getSimpleName();
	private SettingDeviceLinearLayout mDeviceLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_host);
		// With the Wi-Fi flag set the form fills itself from the Wi-Fi screen and saves at once.
		boolean wifiAdded = SettingDeviceWifiAddLinearLayout.isIntentSettingDevice;
		mDeviceLayout = new SettingDeviceLinearLayout(this);
		SettingDeviceWifiAddLinearLayout.isIntentSettingDevice = false;
		((ViewGroup) findViewById(R.id.device_host_content)).addView(mDeviceLayout);

		Bundle bundle = getIntent().getExtras();
		EyeHomeDevice dev = null;
		if (bundle != null && bundle.getString("devicename") != null) {
			dev = DevicesManager.getInstance(this).getEyeHomeDeviceByDevName(bundle.getString("devicename"));
		}
		// null: a new device with the form's defaults; a device added by Wi-Fi stays shown.
		if (!wifiAdded) {
			mDeviceLayout.initDeviceInfo(dev);
		}
		if (dev == null && bundle != null && bundle.getString("id_value") != null) {
			mDeviceLayout.setDDNSID(bundle.getString("id_value"));
		}
		mDeviceLayout.setAddDevHandler();
		setOnPushServiceUnBindListener(new OnPushServiceUnBindListener() {
			@Override
			public void onUnBindSuccessful() {
				mDeviceLayout.onUnBindSuccessful();
			}

			@Override
			public void onUnBindFail() {
				mDeviceLayout.onUnBindFail();
			}
		});

		mHead = (HeadLayout) findViewById(R.id.device_host_head);
		mHead.setTitle(R.string.undo, dev != null ? R.string.title_edit_device : R.string.title_config_new_devices,
				R.string.bt_save, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHead.mNextTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeviceLayout.refreshDevices();
				mDeviceLayout.doSaveDevice();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initBroadcastReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100: the device ID scanned by CaptureActivity.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			mDeviceLayout.setDDNSID(data.getStringExtra("decode_content"));
		}
		SettingDeviceLinearLayout.isOpenCamera = false;
	}

	@Override
	protected void onDestroy() {
		mDeviceLayout.setAddDevHandlerNull();
		super.onDestroy();
	}
}
