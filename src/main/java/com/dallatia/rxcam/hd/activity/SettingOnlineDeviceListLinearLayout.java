/*
 * Runs a LAN search and lists the recorders that answer. Each answer is a Bundle in mDevices.
 * deviceIDList holds the positions of checked rows and is public so the owning page can read it.
 * Search answers arrive through viewInfoUpdate and are posted to the view's thread, so both the
 * duplicate check and the list change run there. selectAll and cancelAll change only deviceIDList;
 * changeState must follow them to redraw the check boxes.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Recorders found on the LAN. onResume starts the search; each answer adds a row (one per MAC).
 * A row tap sends 183 with the device's details; a check box tap sends 182 with whether all rows
 * are now selected.
 */
public class SettingOnlineDeviceListLinearLayout extends BaseLinearLayout implements DataObserver {
	private static final String TAG = SettingOnlineDeviceListLinearLayout.class.getSimpleName();
	private Handler mHandler;
	private final List<Bundle> mDevices = new ArrayList<Bundle>();
	/**
	 * Holds positions rather than bundles, so remove must be given an Integer: removing position 5
	 * from [2, 5] with remove(5) would mean index 5, not the value 5.
	 */
	public List<Integer> deviceIDList = new ArrayList<Integer>();
	private BaseAdapter mAdapter;

	public SettingOnlineDeviceListLinearLayout(Context context, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.add_qrcode_device, this, true);
		mHandler = handler;
		ListView listView = (ListView) findViewById(R.id.addqrdevicelistview);
		mAdapter = new BaseAdapter() {
			public int getCount() {
				return mDevices.size();
			}

			public Object getItem(int position) {
				return mDevices.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			// The position is final so the check box listener can capture it. The listener is set
			// again on each bind because a recycled row would otherwise keep the previous
			// position.
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.device_item_info, null);
				}
				Bundle dev = mDevices.get(position);
				((TextView) convertView.findViewById(R.id.item_device_name)).setText(dev.getString("DeviceName"));
				((TextView) convertView.findViewById(R.id.item_info)).setText(getContext().getString(R.string.label_ip_address)
						+ ":" + dev.getString("Iporid") + ":" + dev.getInt("port"));
				CheckBox check = (CheckBox) convertView.findViewById(R.id.createqr_listview_checkbox);
				// The checked state is derived from deviceIDList on every bind, so a recycled row
				// never keeps a stale tick.
				check.setChecked(deviceIDList.contains(position));
				check.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (deviceIDList.contains(position)) {
							deviceIDList.remove(Integer.valueOf(position));
						} else {
							deviceIDList.add(position);
						}
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage(182);
							Bundle data = new Bundle();
							// All are selected only when the counts match, for example 3 of 3
							// rows; unticking one of them sends false.
							data.putBoolean("isAllSelect", deviceIDList.size() == mDevices.size());
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
					}
				});
				return convertView;
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(183);
					// The row's stored Bundle is passed as the message data without a copy being
					// made here.
					msg.setData(mDevices.get(position));
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * The updater is attached to SCDevice and this observer registered before the search starts,
	 * so answers that arrive early are still delivered.
	 */
	public void onResume() {
		DataUpdater dataUpdater = DataUpdater.getInstance();
		SCDevice.getInstance().setDataUpdater(dataUpdater);
		dataUpdater.registerObserver(this);
		SCDevice.getInstance().searchOnlineDev(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering on detach stops search answers from reaching a page that is no longer
		// shown.
		DataUpdater.getInstance().unRegisterObserver(this);
		super.onDetachedFromWindow();
	}

	public void selectAll() {
		// Every current position is listed: with four rows, the list becomes [0, 1, 2, 3].
		deviceIDList.clear();
		for (int i = 0; i < mDevices.size(); i++) {
			deviceIDList.add(i);
		}
	}

	public void cancelAll() {
		deviceIDList.clear();
	}

	public void changeState() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * One search answer, in the order MobileAPI.onlineUpdate hands it on: type, port, mac, id, dev
	 * type, version, ip, mask, gateway, name.
	 */
	@Override
	public void viewInfoUpdate(int type, int port, byte[] mac, byte[] id, byte[] devType, byte[] version, byte[] ip,
			byte[] mask, byte[] gateway, byte[] name) {
		// The bundle uses the same keys the details page reads. Type 0 marks Iporid as an IP
		// address.
		final Bundle dev = new Bundle();
		dev.putString("MacAddr", AppUtil.byteToUTF8Str(mac));
		dev.putString("Iporid", AppUtil.byteToUTF8Str(ip));
		dev.putInt("port", port);
		dev.putInt("type", 0);
		dev.putString("DevVersion", AppUtil.byteToUTF8Str(version));
		dev.putString("NetMask", AppUtil.byteToUTF8Str(mask));
		dev.putString("Gateway", AppUtil.byteToUTF8Str(gateway));
		dev.putString("DeviceName", AppUtil.byteToUTF8Str(name));
		// The list and adapter are changed inside post, on the view's thread, and not on whatever
		// thread delivered the answer.
		post(new Runnable() {
			public void run() {
				for (Bundle known : mDevices) {
					// Rows are unique by MAC address: the first answer from a device is kept, and
					// later answers from it are ignored even if their IP or port differ.
					if (known.getString("MacAddr").equals(dev.getString("MacAddr"))) {
						return;
					}
				}
				mDevices.add(dev);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * This page needs only search answers; the other DataObserver callbacks do nothing here.
	 */
	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
	}

	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
	}

	@Override
	public void getThumbnailDir(String path) {
	}
}
