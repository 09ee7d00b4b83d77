/*
 * Builds a fixed seven-row menu from string resources and turns a tapped row into a Handler
 * message for the device chosen in onResume. The adapter and the click listener both index ITEMS,
 * so a row's position and its label always agree, and onMenuItem dispatches on the label's
 * resource id rather than on the position. The device name and device object are shared state set
 * only by onResume. Until a bundle with "devicename" arrives, or while that device is not logged
 * in, a tap only shows the connect-failure toast.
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
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.util.AppUtil;

/**
 * One device's configuration menu. Each row sends SettingFragment the message that opens its
 * page: 909 info, 910/919 preview (DVR/other), 913/922/923 sub stream and 914/920/921 main
 * stream (DVR/NVR/IPC), 915/924 schedule (DVR/other), 916 network, 917 users with arg1 the admin
 * flag.
 */
public class ConfigurationLayout extends BaseLinearLayout {
	/**
	 * Row order follows this array. The users entry has no case of its own: the switch's default
	 * sends it as 917, so any resource added here without a case would also go out as 917.
	 */
	private static final int[] ITEMS = { R.string.lable_system_info, R.string.lable_preview_set,
			R.string.lable_sub_stream, R.string.lable_main_stream, R.string.lable_record_schedule,
			R.string.lable_network, R.string.lable_users };
	private Handler mHandler;
	private DevicesManager mDevManager;
	private EyeHomeDevice mCurrEyeHomeDevice;
	private String mCurrDeviceName;
	private ListView mListView;

	public ConfigurationLayout(Context context, Handler handler) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.conf_configuration, this, true);
		mHandler = handler;
		mDevManager = DevicesManager.getInstance(context);
		mListView = (ListView) findViewById(R.id.conf_menu_listview);
		mListView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return ITEMS.length;
			}

			public Object getItem(int position) {
				return ITEMS[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Inflated only when no recycled row is offered; the icon is hidden once here
					// because a recycled row already has it hidden.
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.menulist, null);
					convertView.findViewById(R.id.icon).setVisibility(View.GONE);
				}
				((TextView) convertView.findViewById(R.id.text)).setText(ITEMS[position]);
				return convertView;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMenuItem(ITEMS[position]);
			}
		});
	}

	@Override
	public void onResume(Bundle data) {
		if (data != null) {
			mCurrDeviceName = data.getString("devicename");
			// The lookup can yield null for an unknown name, which onMenuItem then treats like a
			// device that is not logged in.
			mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
		}
		// The page is shown again: a list put back on screen takes no tap until it is laid out.
		mListView.requestLayout();
	}

	private void onMenuItem(int item) {
		if (mHandler == null) {
			return;
		}
		if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
			showToast(getContext(), R.string.connect_fail);
			return;
		}
		// 0 picks the DVR codes and 1 the NVR codes; any other value takes the last choice. For
		// example, type 2 on the main stream row sends 921 with stream_type 0.
		int devType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("devicename", mCurrDeviceName);
		switch (item) {
		case R.string.lable_system_info:
			msg.what = 909;
			break;
		case R.string.lable_preview_set:
			msg.what = devType == 0 ? 910 : 919;
			break;
		case R.string.lable_sub_stream:
			msg.what = devType == 0 ? 913 : (devType == 1 ? 922 : 923);
			// The receiver tells the sub stream from the main stream by this value: 1 here, 0
			// below.
			data.putInt("stream_type", 1);
			break;
		case R.string.lable_main_stream:
			msg.what = devType == 0 ? 914 : (devType == 1 ? 920 : 921);
			data.putInt("stream_type", 0);
			break;
		case R.string.lable_record_schedule:
			msg.what = devType == 0 ? 915 : 924;
			break;
		case R.string.lable_network:
			msg.what = 916;
			break;
		default:
			msg.what = 917;
			// The admin flag comes from the login reply, or 0 when the device holds no reply.
			msg.arg1 = mCurrEyeHomeDevice.getLoginRsp() == null ? 0 : mCurrEyeHomeDevice.getLoginRsp().getIsAdmin();
			break;
		}
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
