/*
 * Shows the logged-in recorder's name, type, software version, MAC address and channel count. Each
 * onResume looks the device up by the name in the bundle, reads on a new thread, then posts the
 * values to the UI thread.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfInfoData;

/**
 * The recorder's system information, read from the device each time the page opens.
 */
public class ConfInfoLayout extends BaseLinearLayout {
	private Handler mHandler;
	private DevicesManager mDevManager;
	private SCDevice mScDevice;

	public ConfInfoLayout(Context context, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.conf_info, this, true);
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(context);
		mScDevice = SCDevice.getInstance();
	}

	@Override
	public void onResume(Bundle data) {
		final EyeHomeDevice dev = data == null ? null : mDevManager.getEyeHomeDeviceByDevName(data.getString("devicename"));
		if (dev == null || !dev.isLogined()) {
			showToast(getContext(), R.string.connect_fail);
			return;
		}
		new Thread() {
			public void run() {
				// initInfoParameter below zero counts as failure, and getInfoParameter is then not
				// called; info is null on that path.
				final ConfInfoData info = mScDevice.initInfoParameter(dev.getDvrId()) < 0 ? null
						: mScDevice.getInfoParameter(dev.getDvrId());
				// View.post runs the update on the UI thread, since views may not be touched from
				// the worker.
				post(new Runnable() {
					public void run() {
						if (info == null) {
							showToast(getContext(), R.string.msg_refresh_failed);
							return;
						}
						// The device's text fields arrive as bytes and are turned into strings
						// with AppUtil.byteToUTF8Str.
						setText(R.id.conf_info_devname, R.string.device_name, AppUtil.byteToUTF8Str(info.getDeviceName()));
						setText(R.id.conf_info_devtype, R.string.device_type, AppUtil.byteToUTF8Str(info.getDeviceType()));
						setText(R.id.conf_info_version, R.string.software_version, AppUtil.byteToUTF8Str(info.getSoftwareVersion()));
						setText(R.id.conf_info_mac, R.string.mac_address, AppUtil.byteToUTF8Str(info.getMacAddr()));
						setText(R.id.conf_info_channels, R.string.label_channels_count, String.valueOf(info.getChannelNum()));
					}
				});
			}
		}.start();
	}

	/**
	 * Writes "label: value" into the given TextView; a null value shows as the label and colon
	 * alone.
	 */
	private void setText(int viewId, int labelId, String value) {
		((TextView) findViewById(viewId)).setText(getContext().getString(labelId) + ": " + (value == null ? "" : value));
	}
}
