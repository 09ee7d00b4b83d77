/*
 * Shows the fields of one LAN search result from its bundle and, on Add, registers the device.
 * addDevice checks the user name, rejects an address and port already held by DevicesManager, and
 * writes a dvr_usr row by raw SQL. It then builds an EyeHomeDevice that takes its database id from
 * that row, adds it to the manager and starts a login. Finally it broadcasts a refresh for the
 * channel views and sends 181. The row must be written before getDBid(name), since the id is read
 * back by name.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.util.AppUtil;

/**
 * One recorder found on the LAN, from the 183 bundle. Add stores it under the user name and
 * password typed in, refusing an empty user name or an address and port already stored, then
 * returns to the search list (181).
 */
public class SettingOnlineDeviceDetailsLinearLayout extends BaseLinearLayout {
	private static final String TAG = SettingOnlineDeviceDetailsLinearLayout.class.getSimpleName();
	private Handler mHandler;
	private Bundle mData;
	private EditText mUsername, mPassword;

	public SettingOnlineDeviceDetailsLinearLayout(Context context, Bundle data, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.online_device_details, this, true);
		mHandler = handler;
		mData = data;
		findViewById(R.id.online_device_details_head).setVisibility(View.GONE);
		((EditText) findViewById(R.id.mac_address_text)).setText(data.getString("MacAddr"));
		((EditText) findViewById(R.id.software_version_text)).setText(data.getString("DevVersion"));
		((EditText) findViewById(R.id.iporid_text)).setText(data.getString("Iporid"));
		((EditText) findViewById(R.id.subnet_mask_text)).setText(data.getString("NetMask"));
		((EditText) findViewById(R.id.gateway_text)).setText(data.getString("Gateway"));
		((EditText) findViewById(R.id.port_text)).setText(String.valueOf(data.getInt("port")));
		mUsername = (EditText) findViewById(R.id.username_text);
		mPassword = (EditText) findViewById(R.id.password_text);
		findViewById(R.id.adddevice_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addDevice();
			}
		});
	}

	private void addDevice() {
		String user = mUsername.getText().toString();
		// Only a completely empty name is refused; a name made of spaces passes.
		if ("".equals(user)) {
			showToast(getContext(), R.string.user_name_not_null);
			return;
		}
		String iporid = mData.getString("Iporid");
		int port = mData.getInt("port");
		// Type 1 marks Iporid as an id rather than an IP; the LAN list builds its bundles with
		// type 0.
		boolean isId = mData.getInt("type") == 1;
		DevicesManager devManager = DevicesManager.getInstance(getContext());
		EyeHomeDevice[] all = devManager.getAllDevices();
		if (all != null) {
			for (EyeHomeDevice dev : all) {
				// A stored device is compared on the address kind it uses. For example, a stored
				// IP device with the same IP and the same port gives the exists toast, while one
				// with the same IP and a different port does not.
				String addr = dev.isUseDDNSid() ? dev.getDdnsid() : dev.getDeviceIP();
				if (dev.isUseDDNSid() == isId && iporid != null && iporid.equals(addr) && port == dev.getDevicePort()) {
					showToast(getContext(), R.string.msg_online_devexist);
					return;
				}
			}
		}
		// The index is one past the stored count: 3 stored devices give 4, and a null array gives
		// 1.
		int index = all == null ? 1 : all.length + 1;
		String name = mData.getString("DeviceName");
		// The password goes into the database row encoded by encodeDevPwd, and onto the device
		// object as typed.
		String password = mPassword.getText().toString();
		// dvr_usr columns as the phone's details page writes them: name, ip, port, user, password,
		// 'null', id, id flag, id, 0, 0, index, mac, -1.
		Object[] args = { name, isId ? "" : iporid, String.valueOf(port), user, AppUtil.encodeDevPwd(password),
				isId ? iporid : "", isId ? "1" : "0", isId ? iporid : "", String.valueOf(index), mData.getString("MacAddr") };
		DBhelper.getInstance(getContext()).getSqlDB().execSQL(
				"insert into dvr_usr values(null,?,?,?,?,?,'null',?,?,?,'0','0',?,?,'-1');", args);
		EyeHomeDevice dev = new EyeHomeDevice();
		dev.setDeviceName(name);
		dev.setUseDDNSid(isId);
		if (isId) {
			dev.setDdnsid(iporid);
		} else {
			dev.setDeviceIP(iporid);
		}
		dev.setPushId(isId ? iporid : "");
		dev.setDevicePort(port);
		dev.setUsrName(user);
		dev.setUsrPassword(password);
		// The id is looked up by name in the row written just above.
		dev.setDvrId(DBhelper.getInstance(getContext()).getDBid(name));
		devManager.insertDevice(dev);
		// A login is started at once, so the new device can connect without further steps.
		devManager.loginDev(dev);
		showToast(getContext(), R.string.msg_add_succeed);
		// The local broadcast tells channel-selection views to reload their device list.
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
				new Intent("com.dallatia.intent.action.REFRESH_SELCHANNELVIEW_MSG"));
		if (mHandler != null) {
			// 181 takes the page back to the search list.
			mHandler.sendEmptyMessage(181);
		}
	}
}
