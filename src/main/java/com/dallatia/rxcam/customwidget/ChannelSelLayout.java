/*
 * Lists the stored devices as groups with their channels as children, and reports the user's
 * choice through the owner's handler. initView must run first. It stores the mode, the caller's
 * handler and the group list, can rebuild the groups from DevicesManager, and wires up the
 * adapter, the clicks, the OK button and the head bar. A private ProcessHandler is given to the
 * adapter and, in onResume, to DevicesManager. It takes login results and re-login requests and
 * rebuilds one device's channels inside the shared groupList. requestCode 4 returns a whole device
 * on a group tap, 2 enables the OK button for ticked channels, and any other code returns one
 * channel on a child tap.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.ExpandableAdapter;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Channel picker: each stored device is a group, its channels the children. Results go to the
 * owner's handler: 156 one device or channel (arg1 the result code: 2 one channel, 4 the whole
 * device), 154 the ticked channels as "sel_list", 155 back, 200 a device that needs a new password,
 * 300 (from the add-device menu) add a device.
 */
public class ChannelSelLayout extends LinearLayout {
	private static final String TAG = ChannelSelLayout.class.getSimpleName();
	/**
	 * Rebuilt on each initView call. ProcessHandler calls notifyDataSetChanged on it, so initView
	 * must have run before a login message is handled.
	 */
	public ExpandableAdapter exAdapter;
	private HeadLayout mHead;
	private ExpandableListView mListView;
	private Button mOkBtn;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Created once and reused across repeated initView calls. Only onDestroy drops it.
	 */
	private Handler localHandler;
	private DevicesManager mDevManager;
	/**
	 * The caller's list, filled in place. The adapter holds the same object, so changes made here
	 * show after notifyDataSetChanged.
	 */
	private List<GroupInfo> groupList;
	/**
	 * Read only by isPlaying, to mark channels that already have a running stream.
	 */
	private List<PlayVideoData> mPlayVideoDataList;
	/**
	 * 4 picks a whole device, 2 picks a set of ticked channels, and any other value picks a single
	 * channel.
	 */
	private int requestCode;
	private boolean isFavorite;

	public ChannelSelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(VERTICAL);
		// Attaching to this layout makes the findViewById calls below search its own children.
		LayoutInflater.from(context).inflate(R.layout.channel_sel_content, this, true);
		mHead = (HeadLayout) findViewById(R.id.channel_sel_head);
		mListView = (ExpandableListView) findViewById(R.id.channel_sel_listview);
		mOkBtn = (Button) findViewById(R.id.channel_sel_ok);
		mDevManager = DevicesManager.getInstance(context);
	}

	/**
	 * isGetData rebuilds the groups from the stored devices; otherwise the given groups are shown
	 * again as they are (after a configuration change).
	 */
	public void initView(int requestCode, boolean isFavorite, List<PlayVideoData> playVideoDataList,
			List<GroupInfo> groupList, Handler handler, boolean hasHead, boolean isGetData) {
		this.requestCode = requestCode;
		this.isFavorite = isFavorite;
		this.mPlayVideoDataList = playVideoDataList;
		this.groupList = groupList;
		this.mHandler = handler;
		if (localHandler == null) {
			localHandler = new ProcessHandler(this);
		}
		// With isGetData false, the given groups are shown without asking the device manager.
		if (isGetData) {
			getDeviceFromManager();
		}
		// The fourth flag is true only in the multi-select mode (2).
		exAdapter = new ExpandableAdapter(mContext, groupList, false, requestCode == 2, false, false);
		exAdapter.setmHandler(localHandler);
		mListView.setAdapter(exAdapter);
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				ChildInfo childInfo = (ChildInfo) exAdapter.getChild(groupPosition, childPosition);
				// In the whole-device mode, a channel tap still returns the device, with channel
				// 0.
				sendResult(childInfo.getDeviceName(), requestCode == 4 ? 0 : childInfo.getChannel());
				return true;
			}
		});
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The whole-device picker returns on the group; the channel picker opens it.
				if (ChannelSelLayout.this.requestCode == 4) {
					sendResult(((GroupInfo) exAdapter.getGroup(groupPosition)).getDeviceName(), 0);
					return true;
				}
				// Returning false lets the list expand or collapse the group as usual.
				return false;
			}
		});
		mOkBtn.setVisibility(requestCode == 2 ? View.VISIBLE : View.GONE);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSelList();
			}
		});
		mHead.setVisibility(hasHead ? View.VISIBLE : View.GONE);
		mHead.setTitle(R.string.undo, R.string.title_menu_device, 0, R.drawable.titlebar_add_dev);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(155);
				}
			}
		});
		mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets the owner's handler, not localHandler, so its request goes past
				// this layout.
				new AddDevicePopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, mHandler, true).showPopupWindow(mHead.mNextBtn);
			}
		});
	}

	public HeadLayout getmHead() {
		return mHead;
	}

	/**
	 * Registers localHandler so DevicesManager's login results reach ProcessHandler, then redraws
	 * in case channel states changed.
	 */
	public void onResume() {
		mDevManager.setAddDevHandler(localHandler);
		if (exAdapter != null) {
			exAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Devices may have been added, edited or logged in while another screen was on top.
	 */
	public void onReInit() {
		// groupList is null until initView has run. In that case nothing is rebuilt, but the
		// handler is still registered.
		if (groupList != null) {
			getDeviceFromManager();
		}
		onResume();
	}

	public void onPause() {
	}

	public void onDestroy() {
		// After this, onResume registers null with DevicesManager until initView makes a new
		// handler.
		localHandler = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning screen triggers a full rebuild; the request and result codes are not
		// looked at.
		onReInit();
	}

	private void sendResult(String deviceName, int channel) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(156);
			// arg1 repeats the mode: 4 for the whole-device picker, 2 for every other mode.
			msg.arg1 = requestCode == 4 ? 4 : 2;
			Bundle bundle = new Bundle();
			bundle.putString("devicename", deviceName);
			bundle.putInt("channel", channel);
			bundle.putBoolean("isFavorite", isFavorite);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	private void sendSelList() {
		ArrayList<ChildInfo> selList = new ArrayList<ChildInfo>();
		for (GroupInfo groupInfo : groupList) {
			for (ChildInfo childInfo : groupInfo.getListChilds()) {
				if (childInfo.isSelect()) {
					selList.add(childInfo);
				}
			}
		}
		// Nothing is sent when no channel is ticked. "devicename" is the device of the first
		// ticked channel in list order, so ticked channels on devices A then B give A.
		if (mHandler != null && selList.size() > 0) {
			Message msg = mHandler.obtainMessage(154);
			msg.arg1 = 2;
			Bundle bundle = new Bundle();
			bundle.putString("devicename", selList.get(0).getDeviceName());
			bundle.putParcelableArrayList("sel_list", selList);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Channels of a device that is not logged in are not listed. A channel already playing (in the
	 * caller's list and not stopped) is marked.
	 */
	private void getDeviceFromManager() {
		// Cleared before the null check, so a manager with no devices leaves the list empty.
		groupList.clear();
		EyeHomeDevice[] devices = mDevManager.getAllDevices();
		if (devices == null) {
			return;
		}
		for (EyeHomeDevice device : devices) {
			GroupInfo groupInfo = new GroupInfo(device.getDeviceName());
			groupInfo.setDvrId(device.getDvrId());
			groupInfo.setFavorite(false);
			addChannels(groupInfo, device);
			groupList.add(groupInfo);
		}
	}

	private void addChannels(GroupInfo groupInfo, EyeHomeDevice device) {
		// Cleared first, so a device that is no longer logged in loses its channels on refresh.
		groupInfo.getListChilds().clear();
		if (!device.isLogined()) {
			return;
		}
		int analogChNum = 0;
		// Only a type-6 device with a login response passes its analog channel count to the
		// naming; for every other device it stays 0.
		if (device.getLoginRsp() != null && AppUtil.getDeviceType(device) == 6) {
			analogChNum = device.getLoginRsp().getAnalogChNum();
		}
		// One child per channel index from 0 to getChannelNum()-1. For example, 4 channels give
		// children 0, 1, 2 and 3.
		for (int j = 0; j < device.getChannelNum(); j++) {
			String channelName = AppUtil.getChannelName(mContext, j, device, analogChNum);
			ChildInfo childInfo = new ChildInfo(device.getDeviceName(), channelName, j, null);
			childInfo.setDvrId(device.getDvrId());
			childInfo.setOnline(mDevManager.checkChannleIsOnline(device.getDvrId(), j));
			// Passes the playing state: true for a channel the caller already has running.
			childInfo.setStop(isPlaying(device.getDeviceName(), j));
			groupInfo.getListChilds().add(childInfo);
		}
	}

	private boolean isPlaying(String deviceName, int channel) {
		if (mPlayVideoDataList != null) {
			for (PlayVideoData data : mPlayVideoDataList) {
				// Names must match exactly, and stopped entries don't count. With X channel 1
				// stopped and X channel 2 playing, only channel 2 is marked.
				if (data.getChannel() == channel && deviceName.equals(data.getDeviceName()) && !data.isStop()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the channels of the device with this dvrId after its login state changed.
	 */
	public void refreshDevicesData(int dvrId) {
		EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDvrID(dvrId);
		// Does nothing before initView, or when no stored device has this dvrId.
		if (device == null || groupList == null) {
			return;
		}
		for (GroupInfo groupInfo : groupList) {
			// Every group with this dvrId is rebuilt, not only the first.
			if (groupInfo.getDvrId() == dvrId) {
				addChannels(groupInfo, device);
			}
		}
	}

	/**
	 * 601/602 come from DevicesManager (login result, arg2 the dvrId); 198 is a tap on the box of
	 * a device that is not logged in, which logs it in again.
	 */
	static class ProcessHandler extends Handler {
		/**
		 * Held weakly, so a pending message doesn't keep a removed layout alive.
		 */
		WeakReference<ChannelSelLayout> mWeakReference;

		public ProcessHandler(ChannelSelLayout layout) {
			mWeakReference = new WeakReference<ChannelSelLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			ChannelSelLayout layout = mWeakReference.get();
			// This also drops messages that arrive before initView has set groupList.
			if (layout == null || layout.groupList == null) {
				return;
			}
			switch (msg.what) {
			case 601:
			case 602: {
				int res = msg.getData().getInt("res");
				EyeHomeDevice device = layout.mDevManager.getEyeHomeDeviceByDvrID(msg.arg2);
				// res 2 or 3: the device refuses its default password until it is changed.
				if (msg.what == 601 && (res == 2 || res == 3) && device != null && layout.mHandler != null) {
					Message message = layout.mHandler.obtainMessage(200);
					Bundle bundle = new Bundle();
					bundle.putInt("dvrId", device.getDvrId());
					bundle.putString("devicename", device.getDeviceName());
					message.setData(bundle);
					layout.mHandler.sendMessage(message);
				}
				// Both 601 and 602 rebuild and redraw, whatever the result. A non-null groupList
				// means initView has already created exAdapter.
				layout.refreshDevicesData(msg.arg2);
				layout.exAdapter.notifyDataSetChanged();
				break;
			}
			case 198: {
				// arg1 is the group's position in groupList. The device is found again by the
				// group's name.
				GroupInfo groupInfo = layout.groupList.get(msg.arg1);
				EyeHomeDevice device = layout.mDevManager.getEyeHomeDeviceByDevName(groupInfo.getDeviceName());
				if (device != null) {
					layout.mDevManager.loginDev(device);
				}
				break;
			}
			default:
				break;
			}
		}
	}
}
