package com.dallatia.rxcam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dallatia.rxcam.ElianNative;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.hd.activity.SettingDeviceWifiAddLinearLayout;

/**
 * Wi-Fi smart config: sends the network name and password to a camera through ElianNative, then
 * searches for the camera's ID ("p2pid" from a scan) until it answers. When it does, the device
 * form opens with the entered data and saves it. Leaving the screen stops the config.
 */
public class DeviceWiFiAddActivity extends AppBaseActivity {
	private static final String TAG = DeviceWiFiAddActivity.class.getSimpleName();
	private SettingDeviceWifiAddLinearLayout mWifiLayout;
	private BroadcastReceiver mFoundReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_host);
		ElianNative.LoadLib();
		mWifiLayout = new SettingDeviceWifiAddLinearLayout(this);
		((ViewGroup) findViewById(R.id.device_host_content)).addView(mWifiLayout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("p2pid") != null) {
			mWifiLayout.setWifiP2pID(bundle.getString("p2pid"));
		}

		mHead = (HeadLayout) findViewById(R.id.device_host_head);
		mHead.setTitle(R.string.undo, R.string.title_config_new_devices);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The layout broadcasts this once the camera has answered the search.
		mFoundReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				startActivity(new Intent(DeviceWiFiAddActivity.this, DeviceAddActivity.class));
				finish();
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(mFoundReceiver,
				new IntentFilter("com.dallatia.intent.action.REFRESH_DEV_MSG"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mFoundReceiver);
		mWifiLayout.stopTask();
		new ElianNative().StopSmartConnection();
		super.onDestroy();
	}
}
