/*
 * Lists the saved devices from DevicesManager, one row per device, showing its name, either IP and
 * port or DDNS id, its channel count, and an icon for whether it is logged in. Selection is kept
 * in two structures keyed by list position: isSelected maps each position to its checked state,
 * and deviceIDList holds the checked positions. Checkbox clicks, selectAll and cancelAll keep the
 * two in step. Each checkbox click also notifies the owning handler. The constructor loads the
 * list and then seeds isSelected with false for every position, because getView unboxes that map's
 * value for each row it binds.
 */
package com.dallatia.rxcam.hd.customadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.activity.SettingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/*
 * File Note
 * 设备管理适配器
 */
public class DeviceDataAdapter extends BaseAdapter {

	private static final String TAG = DeviceDataAdapter.class.getSimpleName();
	private List<EyeHomeDevice> mDevicesInfoList;
	private DevicesManager mDevicesManager;
	private DBhelper mDBhelper;
	private Context mContext;
	/**
	 * Shared across getView calls, and reassigned from the row's tag on every call before use, so
	 * it only ever refers to the row currently being bound.
	 */
	private ViewHolder mViewHolder;
	private Handler mHandler;

	private HashMap<Integer, Boolean> isSelected; // 存放当前界面的设备是否处于选择状态
	public List<Integer> deviceIDList = new LinkedList<Integer>(); // 存放所有处于选择状态的列表位置

	private SettingFragment settingFragment;

	public class ViewHolder {
		public ImageView mItemImg;
		public ImageView mRightImg;
		public TextView mTVItemName;
		public TextView mTVItemInfo;
		public CheckBox qr_checkbox;
	}

	public DeviceDataAdapter(Context c, Handler handler) {
		this.mContext = c;
		this.mHandler = handler;
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(this.mContext);
		}
		if (this.mDBhelper == null) {
			this.mDBhelper = DBhelper.getInstance(this.mContext);
		}
		// loadDevicesInfo returns null when the manager has no device array; getCount then reports
		// 0 and initDate seeds nothing.
		this.mDevicesInfoList = loadDevicesInfo();

		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();
	}

	// 初始化isSelected的数据
	public void initDate() {
		if (mDevicesInfoList != null) {
			for (int i = 0; i < mDevicesInfoList.size(); i++) {
				getIsSelected().put(i, false);
			}
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured by the click listener below. Each rebind of a recycled row attaches a fresh
		// listener, so a click always acts on the position the row currently shows.
		final  int pos=position;

		if (convertView == null) {
			this.mViewHolder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.device_item_info,
					null);

			this.mViewHolder.mItemImg = (ImageView) convertView
					.findViewById(R.id.item_img);
			this.mViewHolder.mTVItemName = (TextView) convertView
					.findViewById(R.id.item_device_name);
			this.mViewHolder.mTVItemInfo = (TextView) convertView
					.findViewById(R.id.item_info);
			this.mViewHolder.mRightImg = (ImageView) convertView
					.findViewById(R.id.item_right_img);
			this.mViewHolder.mRightImg.setVisibility(View.VISIBLE);
			mViewHolder.qr_checkbox = (CheckBox) convertView
					.findViewById(R.id.createqr_listview_checkbox);
			convertView.setTag(mViewHolder);
		} else {
			this.mViewHolder = (ViewHolder) convertView.getTag();
		}

		EyeHomeDevice deviceInfo = (EyeHomeDevice) getItem(position);

		this.mViewHolder.mTVItemName.setText(deviceInfo.getDeviceName());
		String strItemInfoStr = "";
		// Builds "<ip label>:IP:port,<channels label>:N" for devices addressed directly, or
		// "<device id label>:DDNSID,<channels label>:N" for devices reached by DDNS id.
		if (!deviceInfo.isUseDDNSid()) {
			strItemInfoStr = mContext.getString(R.string.label_ip_address)
					+ ":";
			strItemInfoStr = strItemInfoStr + deviceInfo.getDeviceIP() + ":"
					+ deviceInfo.getDevicePort() + ",";

			strItemInfoStr = strItemInfoStr
					+ mContext.getString(R.string.label_channels_count) + ":";
			strItemInfoStr = strItemInfoStr + deviceInfo.getChannelNum();
		} else {
			strItemInfoStr = mContext.getString(R.string.label_device_id) + ":";
			strItemInfoStr = strItemInfoStr + deviceInfo.getDdnsid() + ",";

			strItemInfoStr = strItemInfoStr
					+ mContext.getString(R.string.label_channels_count) + ":";
			strItemInfoStr = strItemInfoStr + deviceInfo.getChannelNum();
		}

		if (deviceInfo.isLogined()) {
			this.mViewHolder.mItemImg.setImageResource(R.drawable.list_device);
		} else {
			this.mViewHolder.mItemImg
					.setImageResource(R.drawable.list_device_off);
		}

		this.mViewHolder.mTVItemInfo.setText(strItemInfoStr);

		mViewHolder.qr_checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unboxing needs an entry for pos; initDate, addDeviceInfo and refreshList put one
				// for every position.
				if (isSelected.get(pos)) {
					isSelected.put(pos, false);
					setIsSelected(isSelected);
					if (deviceIDList.contains(pos)) {
						// Integer.valueOf selects List.remove(Object) rather than remove(int
						// index). For example, with [3, 5] and pos 3, remove(3) would index past
						// the end, while remove(Integer 3) leaves [5].
						deviceIDList.remove(Integer.valueOf(pos));
					}

				} else {
					isSelected.put(pos, true);
					setIsSelected(isSelected);
					if (!deviceIDList.contains(pos)) {
						deviceIDList.add(pos);
					}
				}
				// Sent after every toggle, with what 176, so the owner can re-read deviceIDList.
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 176;
					mHandler.sendMessage(msg);

				}

			}
		});
		// setChecked does not fire the OnClickListener, so restoring a recycled row's state does
		// not toggle the selection.
		mViewHolder.qr_checkbox.setChecked(getIsSelected().get(position));

		if (settingFragment.isSelect) {
			this.mViewHolder.mRightImg.setVisibility(View.GONE);
			mViewHolder.qr_checkbox.setVisibility(View.VISIBLE);
		} else {
			this.mViewHolder.mRightImg.setVisibility(View.VISIBLE);
			mViewHolder.qr_checkbox.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return (this.mDevicesInfoList == null) ? 0 : this.mDevicesInfoList
				.size();
	}

	@Override
	public Object getItem(int position) {
		return (this.mDevicesInfoList == null) ? null : this.mDevicesInfoList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	public void addDeviceInfo(EyeHomeDevice deviceInfo) {
		this.mDevicesInfoList.add(deviceInfo);
		// The appended device sits at index size-1, so its unchecked entry is keyed there. The
		// view is not redrawn here.
		getIsSelected().put(this.mDevicesInfoList.size() - 1, false);
	}
	/**
	 * Copies the array into a growable ArrayList so that addDeviceInfo can append to it later.
	 */
	private List<EyeHomeDevice> loadDevicesInfo() {
		List<EyeHomeDevice> devicesInfoList = new ArrayList<EyeHomeDevice>();
		EyeHomeDevice[] eyeHomeDevices = this.mDevicesManager
				.getAllDevices();
		if (eyeHomeDevices == null) {
			return null;
		}
		for (int i = 0; i < eyeHomeDevices.length; i++) {
			devicesInfoList.add(eyeHomeDevices[i]);
		}
		return devicesInfoList;
	}
	public void refreshList() {
		// Existing isSelected entries and deviceIDList are left as they were, still keyed by the old
		// positions. Positions without an entry are filled with false.
		this.mDevicesInfoList = loadDevicesInfo();
		if (mDevicesInfoList != null) {
			for (int i = 0; i < mDevicesInfoList.size(); i++) {
				if (!getIsSelected().containsKey(i)) {
					getIsSelected().put(i, false);
				}
			}
		}
		this.notifyDataSetChanged();
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
	}

	public List<EyeHomeDevice> getmDevicesInfoList() {
		return mDevicesInfoList;
	}

	public void setmDevicesInfoList(List<EyeHomeDevice> mDevicesInfoList) {
		this.mDevicesInfoList = mDevicesInfoList;
	}

	/**
	 * Walks every current position, clearing its flag and dropping it from deviceIDList, then
	 * redraws. No handler message is sent.
	 */
	public void cancelAll() {
		for (int i = 0; i < mDevicesInfoList.size(); i++) {
			getIsSelected().put(i, false);
			if (deviceIDList.contains(i)) {
				deviceIDList.remove(Integer.valueOf(i));
			}
		}
		this.notifyDataSetChanged();
	}

	public void selectAll() {
		for (int i = 0; i < mDevicesInfoList.size(); i++) {
			getIsSelected().put(i, true);
			// The contains check keeps each position in deviceIDList at most once, even when
			// selectAll is called repeatedly.
			if (!deviceIDList.contains(i)) {
				deviceIDList.add(i);
			}
		}
		this.notifyDataSetChanged();
	}
}
