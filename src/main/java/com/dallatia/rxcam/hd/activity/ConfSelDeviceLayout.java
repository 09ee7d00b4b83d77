/*
 * Lists every stored device and turns a tap into message 908 for the handler, which the page's
 * owner uses to open that device's settings. onResume fetches the devices into mDevices and
 * re-sets the adapter, onStop empties the array, and changeState redraws the rows. DeviceAdapter
 * draws each entry from mDevices by position, so the click listener and the adapter always index
 * the same array.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;

/**
 * The settings tab's device choice: a tap on a logged-in device sends 908 with its name, which
 * opens its configuration menu.
 */
public class ConfSelDeviceLayout extends BaseLinearLayout {
	private Handler mHandler;
	private DevicesManager mDevManager;
	/**
	 * Starts empty so the adapter reports no rows before the first onResume.
	 */
	private EyeHomeDevice[] mDevices = new EyeHomeDevice[0];
	private DeviceAdapter mAdapter;
	private ListView mListView;

	public ConfSelDeviceLayout(Context context, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.conf_sel_device, this, true);
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(context);
		mListView = (ListView) findViewById(R.id.conf_sel_device_listview);
		mAdapter = new DeviceAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The right check comes before the login check, so a device without setting rights
				// gets the no-authority message even when it is offline.
				EyeHomeDevice dev = mDevices[position];
				// Same right check as the remote-setting list: an even UserSetRight has no setting right.
				if (dev.getUsrRight() != null && dev.getUsrRight().UserSetRight % 2 == 0) {
					showToast(getContext(), R.string.msg_no_authority);
				} else if (!dev.isLogined()) {
					showToast(getContext(), R.string.connect_fail);
				} else if (mHandler != null) {
					// The device name in "devicename" is the only data sent; the receiver looks
					// the device up again by it.
					Message msg = mHandler.obtainMessage(908);
					Bundle data = new Bundle();
					data.putString("devicename", dev.getDeviceName());
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	public void onResume() {
		EyeHomeDevice[] devices = mDevManager.getAllDevices();
		// A null result from the manager becomes an empty array, so getCount and the click
		// listener never see null.
		mDevices = devices == null ? new EyeHomeDevice[0] : devices;
		// Set again before the page is shown again: a list put back on screen takes no tap until
		// it is laid out, which setting the adapter asks for.
		mListView.setAdapter(mAdapter);
	}

	public void onStop() {
		// Drops the device references while the page is stopped; onResume fills the array again.
		mDevices = new EyeHomeDevice[0];
	}

	/**
	 * Redraws every row from the current array, so names, addresses and the online icon follow
	 * login changes.
	 */
	public void changeState() {
		mAdapter.notifyDataSetChanged();
	}

	class DeviceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count is the array length, so positions passed to getItem and getView stay
			// in range while the array is unchanged.
			return mDevices.length;
		}

		@Override
		public Object getItem(int position) {
			return mDevices[position];
		}

		@Override
		public long getItemId(int position) {
			// The id is the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already has its checkbox hidden, so only a newly inflated row needs
			// it.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.device_item_info, null);
				convertView.findViewById(R.id.createqr_listview_checkbox).setVisibility(View.GONE);
			}
			// The info line shows "id label:ddnsid" for a device reached by DDNS id, otherwise
			// "address label:ip:port".
			EyeHomeDevice dev = mDevices[position];
			((TextView) convertView.findViewById(R.id.item_device_name)).setText(dev.getDeviceName());
			((TextView) convertView.findViewById(R.id.item_info)).setText(dev.isUseDDNSid()
					? getContext().getString(R.string.label_device_id) + ":" + dev.getDdnsid()
					: getContext().getString(R.string.label_ip_address) + ":" + dev.getDeviceIP() + ":" + dev.getDevicePort());
			((ImageView) convertView.findViewById(R.id.item_img)).setImageResource(
					dev.isLogined() ? R.drawable.list_device : R.drawable.list_device_off);
			// The row's icon shows whether the device is logged in.
			return convertView;
		}
	}
}
