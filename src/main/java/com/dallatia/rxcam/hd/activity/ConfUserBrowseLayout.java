/*
 * Reads a recorder's user list on a background thread and shows the user names in a plain list.
 * onResume clears any earlier list, checks that the device is logged in, and starts the read. The
 * result is posted to the UI thread and shown only if no later onResume has changed the current
 * device name. Nothing here writes to the recorder.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfUserData;

import java.util.ArrayList;

/**
 * The recorder's user names, read-only: what a user who is not an administrator sees.
 */
public class ConfUserBrowseLayout extends BaseLinearLayout {
	protected Handler mHandler;
	/**
	 * Names the device of the latest onResume; replies for any other request are dropped.
	 */
	protected String mCurrDeviceName;
	protected ArrayList<ConfUserData> mConfUserDatas;
	protected ListView mListView;
	private DevicesManager mDevManager;
	private SCDevice mScDevice;

	public ConfUserBrowseLayout(Context context, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.conf_user, this, true);
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(context);
		mScDevice = SCDevice.getInstance();
		mListView = (ListView) findViewById(R.id.conf_user_listview);
	}

	public void onResume(String devName) {
		mCurrDeviceName = devName;
		// Captured so the posted code can tell whether it still belongs to the latest request.
		final String reqName = devName;
		// Cleared first, so a failed or dropped read never leaves an earlier device's users in
		// mConfUserDatas.
		mConfUserDatas = null;
		final EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(devName);
		if (dev == null || !dev.isLogined()) {
			showToast(getContext(), R.string.connect_fail);
			return;
		}
		// The device calls run off the UI thread; post brings the result back to the UI thread for
		// the view updates.
		new Thread() {
			public void run() {
				final ArrayList<ConfUserData> datas = mScDevice.initUserParameter(dev.getDvrId()) < 0 ? null
						: mScDevice.getUserParameter(dev.getDvrId());
				post(new Runnable() {
					public void run() {
						// Compared by reference, so only the reply for the string given to the
						// latest onResume is shown.
						if (reqName != mCurrDeviceName) {
							return;
						}
						// A negative init result or a null list both end here with the
						// refresh-failed message.
						if (datas == null) {
							showToast(getContext(), R.string.msg_refresh_failed);
							return;
						}
						mConfUserDatas = datas;
						ArrayList<String> names = new ArrayList<String>();
						for (ConfUserData data : datas) {
							names.add(AppUtil.byteToUTF8Str(data.getUserName()));
						}
						// Names are decoded from bytes as UTF-8, one row per user in the
						// recorder's order.
						mListView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, names));
					}
				});
			}
		}.start();
	}
}
