/*
 * Shows a popup with an expandable list: each device from the device manager is a group, and its
 * channels are the children. Construction runs initDevice before initView, because initView hands
 * the adapter localHandler and reads the devices array that initDevice fills. ProcessHandler
 * receives messages on localHandler. Code 222 turns a tap into a code-1148 message to the caller's
 * handler and closes the popup. Codes 601 and 602 rebuild the channels of one device's group in
 * place and redraw the list. The same groupList object is filled, cleared and refilled but never
 * reassigned, and the adapter is built over it.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.ExpandableAdapterImage;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelDevChannelPopupWindow extends PopupWindow {

	private View contentView;
	private Context mContext;

	/**
	 * localHandler takes messages from the adapter and the device manager. mHandler is the
	 * caller's handler for the chosen channel; the one-argument constructor leaves it null.
	 */
	private Handler localHandler;
	private Handler mHandler;

	private DevicesManager devManager = null;
	private EyeHomeDevice[] devices = null;
	private DBhelper dbhelper = null;
	private ExpandableListView exListView = null;
	private ExpandableAdapterImage exAdapter = null;
	private List<GroupInfo> groupList = new ArrayList<GroupInfo>();

	private SCDevice mScDevice;
	private int dvrId;
	private int channel;
	
	public SelDevChannelPopupWindow(Context context, int width, int height,
			Handler handler) {
		mContext = context;
		mHandler = handler;

		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.thumilselchannellayout, null);
		setContentView(contentView);
		// set focusable true
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		setWidth(width);
		setHeight(height);

		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.AnimationActivity);

		mHandler = handler;
		initDevice();
		initView();
	}

	public SelDevChannelPopupWindow(Context context) {
		this(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,null);
	}

	/**
	 * Each field is created only while it is still null, so calling this again reuses them. Groups
	 * are only ever built for devices in this one array; refreshDevicesData updates children of
	 * groups that already exist and never adds groups.
	 */
	private void initDevice() {
		if (localHandler == null)
			localHandler = new ProcessHandler(this);

		if (devManager == null)
			devManager = DevicesManager.getInstance(mContext);

		if(dbhelper == null)
			dbhelper = DBhelper.getInstance(mContext);
		
		if (devices == null)
			devices = devManager.getAllDevices();

		devManager.setAddDevHandler(localHandler);
	}

	private void initView() {
		exListView = (ExpandableListView) contentView.findViewById(R.id.playbacklistview);
		
		getDeviceFromManager();
		if (exAdapter != null)
			exAdapter.notifyDataSetChanged();
		
		if (exAdapter == null) {
			exAdapter = new ExpandableAdapterImage(mContext, groupList, 
					 false, true, false, false,	true);
			// The adapter gets localHandler, whose code-222 case calls selectChildEvent.
			exAdapter.setmHandler(localHandler);
			exListView.setAdapter(exAdapter);
		}
		exAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Both positions must be valid indexes into groupList and that group's children. The channel
	 * sent comes from the ChildInfo, so tapping the third channel of the first device sends
	 * groupPosition 0, childPosition 2 and channel 2.
	 */
	private void selectChildEvent(int groupPosition, int childPosition, String channelName) {
		GroupInfo groupInfo = groupList.get(groupPosition);
		ChildInfo childInfo = (ChildInfo) groupInfo.getListChilds().get(childPosition);

		// With no caller handler nothing is sent, but ProcessHandler still dismisses the popup.
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = 1148;
			Bundle bundle = new Bundle();
			bundle.putInt("groupPosition", groupPosition);
			bundle.putInt("childPosition", childPosition);
			bundle.putInt("dvrId", childInfo.getDvrId());
			bundle.putInt("channel", childInfo.getChannel());
			bundle.putString("channelName", channelName);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Rebuilds every group from scratch, one per device in array order. A device that is not
	 * logged in still gets a group, but with no children.
	 */
	private void getDeviceFromManager() {
		groupList.clear();

		EyeHomeDevice device = null;
		if (devices != null) {
			for (int i = 0, len = devices.length; i < len; i++) {
				device = devices[i];
				com.dallatia.rxcam.viewdata.GroupInfo groupInfo = new GroupInfo(
						device.getDeviceName());
				groupInfo.setDvrId(device.getDvrId());
				groupInfo.setFavorite(false);

				int channelNum = device.getChannelNum(), AnalogChNum = 0;
				boolean isOnline = false;

				// The analog channel count is read only when a login response exists and AppUtil
				// reports device type 6; otherwise 0 is passed to the fallback naming.
				if (device.getLoginRsp() != null
						&& AppUtil.getDeviceType(device) == 6)
					AnalogChNum = device.getLoginRsp().getAnalogChNum();

				if (device.isLogined()) {
					for (int j = 0; j < channelNum; j++) {
						AppUtil.getChannelName(device, j);
						String channelName = AppUtil.getChannelName(device, j);
						// A null or empty device-supplied name falls back to a name generated from
						// the channel index and the analog count.
						if(channelName ==null || channelName.equals(""))
							channelName = AppUtil.getChannelName(mContext, j, AnalogChNum); 
						ChildInfo childInfo = new ChildInfo(device.getDeviceName(), channelName, j, null);
						childInfo.setDvrId(groupInfo.getDvrId());
						isOnline = devManager.checkChannleIsOnline(device.getDvrId(), j);
						childInfo.setOnline(isOnline);

						groupInfo.getListChilds().add(childInfo);
					}
				}
				groupList.add(groupInfo);
			}
		}
	}

	/**
	 * Only non-favorite groups are touched, and only when both the dvrId and the device name match
	 * the device the manager now holds. Children are rebuilt only when their count differs from
	 * channelNum, so a device with the same channel count keeps its old children and online flags.
	 * A device that is no longer logged in loses all its children.
	 */
	private void refreshDevicesData(int dvrId) {
		int groupCount = groupList.size();

		for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
			GroupInfo groupInfo = groupList.get(groupPosition);
			if (!groupInfo.isFavorite()) {
				if (groupInfo.getDvrId() == dvrId) {
					EyeHomeDevice device = devManager.getEyeHomeDeviceByDvrID(dvrId);
					if (device != null) {
						if (groupInfo.getDeviceName().equals(device.getDeviceName())) {
							if (device.isLogined()) {
								int channelNum = device.getChannelNum();
								if (groupInfo.getListChilds().size() != channelNum) {
									groupInfo.getListChilds().clear();
									boolean isOnline = false;
									for (int childIndex = 0; childIndex < channelNum; childIndex++) {
										// Pads to two digits. For example, childIndex 0 gives "01"
										// and childIndex 11 gives "12".
										String channelNumStr = String
												.valueOf(childIndex + 1);
										if (childIndex + 1 < 10)
											channelNumStr = "0"
													+ (childIndex + 1);
										String channelName = mContext.getResources().getString(R.string.channel)
												+ " " + channelNumStr;
										ChildInfo childInfo = new ChildInfo(device.getDeviceName(), channelName, childIndex, null);
										childInfo.setDvrId(groupInfo.getDvrId());
										isOnline = devManager.checkChannleIsOnline(device.getDvrId(), childIndex);
										childInfo.setOnline(isOnline);

										groupInfo.getListChilds().add(childInfo);
									}
								}
							} else {
								groupInfo.getListChilds().clear();
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * Calling this toggles the popup. The horizontal offset is the parent's layout-param width,
	 * which is a pixel count only when that width was set to a fixed size.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			int realWidth = parent.getLayoutParams().width;
			this.showAsDropDown(parent, realWidth, 1);
		}else
			this.dismiss();
	}

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    };

	/**
	 * The handler is a static class holding only a weak reference, so it does not keep the popup
	 * alive. Messages that arrive after the popup is collected are dropped.
	 */
	static class ProcessHandler extends Handler {

		WeakReference<SelDevChannelPopupWindow> mWeakReference;

		public ProcessHandler(SelDevChannelPopupWindow mSelDevChannelPopupWindow) {
			mWeakReference = new WeakReference<SelDevChannelPopupWindow>(
					mSelDevChannelPopupWindow);
		}

		@Override
		public void handleMessage(Message msg) {
			SelDevChannelPopupWindow mSelDevChannelPopupWindow = mWeakReference.get();
			if (mSelDevChannelPopupWindow != null) {
				switch (msg.what) {
				case 222:
					// arg1 carries the group position, arg2 the child position and obj the channel
					// name.
					mSelDevChannelPopupWindow.selectChildEvent(msg.arg1, msg.arg2, (String) msg.obj);
					mSelDevChannelPopupWindow.dismiss();
					break;
				case 601:
				case 602:
					// For 601 and 602 the device id comes from arg2.
					int dvrId = msg.arg2;
					mSelDevChannelPopupWindow.refreshDevicesData(dvrId);
					if (mSelDevChannelPopupWindow.exAdapter != null) {
						mSelDevChannelPopupWindow.exAdapter.notifyDataSetChanged();
					}
					break;
				}

			}
		}
	}

}
