/*
 * Runs a LAN search and lists every device that answers, with one row per MAC address.
 * viewInfoUpdate wraps each answer in an OnlineDeviceInfo and posts it to a handler that holds
 * this activity weakly; the handler then adds it to the list. Each resume clears the list,
 * registers with the shared DataUpdater and starts a new search. Each pause unregisters, so
 * answers that come while the screen is hidden are not received. A tapped row passes its fields as
 * extras to the details screen, together with the login flag received here.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.DataObserver;
import com.dallatia.rxcam.viewdata.OnlineDeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Devices that answer a LAN search. Tapping one opens OnlineDeviceDetailsActivity to add it.
 */
public class OnlineDeviceActivity extends AppBaseActivity implements DataObserver {
	private static final String TAG = OnlineDeviceActivity.class.getSimpleName();
	private List<OnlineDeviceInfo> mOnlineDevices = new ArrayList<OnlineDeviceInfo>();
	private ArrayAdapter<OnlineDeviceInfo> mAdapter;
	private DataUpdater mDataUpdater;
	private SCDevice mScDevice;
	private Handler mHandler;
	/**
	 * Read from the islogin extra and passed on unchanged under the key isLogin.
	 */
	private boolean isLoginDevice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_device);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isLoginDevice = bundle.getBoolean("islogin");
		}
		mHandler = new ProcessHandler(this);
		mHead = (HeadLayout) findViewById(R.id.online_device_head);
		mHead.setTitle(R.string.undo, R.string.btn_adddevice_online);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.online_device_listview);
		mAdapter = new ArrayAdapter<OnlineDeviceInfo>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, mOnlineDevices) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				OnlineDeviceInfo info = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(AppUtil.byteToUTF8Str(info.getDeviceName()));
				((TextView) view.findViewById(android.R.id.text2)).setText(AppUtil.byteToUTF8Str(info.getIp())
						+ ":" + info.getPort());
				return view;
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mOnlineDevices directly, because that list backs the
				// adapter.
				showDetails(mOnlineDevices.get(position));
			}
		});

		mScDevice = SCDevice.getInstance();
		// onCreate runs before onResume, so the SDK is initialised and given the updater before
		// any search starts.
		mScDevice.init();
		mDataUpdater = DataUpdater.getInstance();
		mScDevice.setDataUpdater(mDataUpdater);
	}

	private void showDetails(OnlineDeviceInfo info) {
		Bundle bundle = new Bundle();
		bundle.putInt("port", info.getPort());
		bundle.putString("MacAddr", AppUtil.byteToUTF8Str(info.getMacAddr()));
		// A LAN search finds the device by its address, so it is added by IP (type 0).
		bundle.putString("Iporid", AppUtil.byteToUTF8Str(info.getIp()));
		bundle.putInt("type", 0);
		bundle.putString("DevVersion", AppUtil.byteToUTF8Str(info.getDevVersion()));
		bundle.putString("NetMask", AppUtil.byteToUTF8Str(info.getNetMask()));
		bundle.putString("Gateway", AppUtil.byteToUTF8Str(info.getGateway()));
		bundle.putString("DeviceName", AppUtil.byteToUTF8Str(info.getDeviceName()));
		bundle.putBoolean("isLogin", isLoginDevice);
		startActivity(new Intent(this, OnlineDeviceDetailsActivity.class).putExtras(bundle));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The observer is registered before the search starts, so answers that come back quickly
		// are not lost.
		mDataUpdater.registerObserver(this);
		// Clearing drops the devices found on an earlier visit; every resume builds the list
		// again.
		mOnlineDevices.clear();
		mAdapter.notifyDataSetChanged();
		mScDevice.searchOnlineDev(0);
	}

	@Override
	protected void onPause() {
		// Answers that come after this point are not delivered here. Messages already posted still
		// run, and they are added if the activity still exists.
		mDataUpdater.unRegisterObserver(this);
		super.onPause();
	}

	/**
	 * Called on the SDK's thread for each device found; the list is changed on the UI thread.
	 */
	@Override
	public void viewInfoUpdate(int type, int port, byte[] MacAddr, byte[] Id, byte[] DevType, byte[] DevVersion,
			byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName) {
		// The received byte arrays are stored as given and are decoded only for display and for
		// the extras.
		OnlineDeviceInfo info = new OnlineDeviceInfo(port, MacAddr, Id, DevType, DevVersion, Ip, NetMask,
				Gateway, DeviceName);
		mHandler.sendMessage(mHandler.obtainMessage(0, info));
	}

	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
	}

	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
	}

	@Override
	public void getThumbnailDir(String path) {
	}

	/**
	 * A device already listed (same MAC address) is not added twice.
	 */
	private void addOnlineDevice(OnlineDeviceInfo info) {
		String mac = AppUtil.byteToUTF8Str(info.getMacAddr());
		for (OnlineDeviceInfo listed : mOnlineDevices) {
			// MACs are compared after decoding to text. When two answers share a MAC, the first
			// one found stays listed, even if its address differs.
			if (AppUtil.byteToUTF8Str(listed.getMacAddr()).equals(mac)) {
				return;
			}
		}
		mOnlineDevices.add(info);
		mAdapter.notifyDataSetChanged();
	}

	static class ProcessHandler extends Handler {
		WeakReference<OnlineDeviceActivity> mWeakReference;

		public ProcessHandler(OnlineDeviceActivity activity) {
			mWeakReference = new WeakReference<OnlineDeviceActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OnlineDeviceActivity activity = mWeakReference.get();
			// If the activity has been collected, the found device is dropped.
			if (activity != null) {
				activity.addOnlineDevice((OnlineDeviceInfo) msg.obj);
			}
		}
	}
}
