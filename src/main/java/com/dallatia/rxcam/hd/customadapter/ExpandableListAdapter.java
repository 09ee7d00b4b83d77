/*
 * Backs an expandable list in which each group is a device and each child is one of its channels,
 * with login state looked up in DevicesManager by device name. Three pieces of state shape how
 * rows look. devicesList holds the (name, channel) pairs marked in use. selectedName and
 * selectedChannel mark one highlighted channel. mSyncListChildList holds up to four channels
 * toggled through progressSyncListChild. Mutators of the first two, and sync changes that alter
 * the list, call notifyDataSetChanged so the rows redraw. Taps on a logged-out group's icon and on
 * a channel's pair button are passed to the handler as messages 198 and 199.
 */
package com.dallatia.rxcam.hd.customadapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/*
 * File Note
 *
 * 设备菜单树状图适配器
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private static final String TAG = ExpandableListAdapter.class
			.getSimpleName();

	private List<GroupInfo> mListGroups;
	private LayoutInflater mInflater;
	private Context mContext;
	private Handler mHandler;
	private DevicesManager mDevicesManager;
	/**
	 * Only the value 0 lets an offline, non-favorite group show its export icon.
	 */
	private int mPlayMode;

	private List<ChildInfo> mSyncListChildList;

	/**
	 * The (name, channel) pairs marked in use; each pair is stored at most once by addInUsingData.
	 */
	private List<DevicesInfo> devicesList = new ArrayList<DevicesInfo>();
	private String selectedName = "";
	/**
	 * -1, together with an empty selectedName, means no channel is selected.
	 */
	private int selectedChannel = -1;

	private boolean isSync = false;
	private boolean isLive = true;
	/**
	 * Set when a fifth sync channel is refused, cleared when a sync channel is removed; read
	 * through getPlayChannelStatus.
	 */
	private boolean isPlaybackChannelFull;

	public ExpandableListAdapter(Context ctx, List<GroupInfo> listGroups,
			Handler handler, int playMode) {
		mSyncListChildList = new ArrayList<ChildInfo>();
		isPlaybackChannelFull = false;
		mInflater = LayoutInflater.from(ctx);
		mContext = ctx;
		mListGroups = listGroups;
		mHandler = handler;
		mPlayMode = playMode;
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(mContext);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<ChildInfo> listChilds = mListGroups.get(groupPosition)
				.getListChilds();
		// Returns null instead of throwing when the group has no child list or childPosition is at
		// or past its end.
		return (listChilds == null || listChilds.size() <= childPosition) ? null
				: mListGroups.get(groupPosition).getListChilds()
						.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ChildInfo> listChilds = (mListGroups == null) ? null
				: mListGroups.get(groupPosition).getListChilds();
		return (listChilds == null) ? 0 : mListGroups.get(groupPosition)
				.getListChilds().size();
	}

	/**
	 * Skips a pair that is already present, matched by exact name and channel; the size check only
	 * avoids searching an empty list. The view is redrawn either way.
	 */
	public synchronized void addInUsingData(String name, int channel) {
		int size = devicesList.size();
		if (size > 0) {
			DevicesInfo devicesInfo;
			boolean isExist = checkDeviceNameExist(name, channel);
			if (!isExist) {
				devicesInfo = new DevicesInfo(name, channel);
				devicesList.add(devicesInfo);
			}
		} else {
			DevicesInfo devicesInfo = new DevicesInfo(name, channel);
			devicesList.add(devicesInfo);
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Removes the first pair whose name matches exactly and whose channel is equal; nothing is
	 * removed when no pair matches.
	 */
	public void removeInUsingData(String name, int channel) {
		int index = -1;
		int size = devicesList.size();
		DevicesInfo devicesInfo;
		for (int i = 0; i < size; i++) {
			devicesInfo = devicesList.get(i);
			if (devicesInfo.name.equals(name) && devicesInfo.channel == channel) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			devicesList.remove(index);
		}

		// The selection is cleared when the removed channel is the selected one, with names
		// compared ignoring case. For example, removing ("Cam", 2) while ("cam", 2) is selected
		// resets it to ("", -1).
		if (name.equalsIgnoreCase(selectedName)
				&& selectedChannel == channel) {
			setSelectPosition("", -1);
		}

		this.notifyDataSetChanged();
	}

	public void removeAllUsingDatas() {
		devicesList.clear();
		this.notifyDataSetChanged();
	}

	public void setSelectPosition(String name, int channel) {
		// Redraws only when the name or the channel actually changes.
		if (!selectedName.equals(name) || channel != selectedChannel) {
			selectedName = name;
			selectedChannel = channel;
			this.notifyDataSetChanged();
		}
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
		this.notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the new mode takes effect the next time rows are bound.
	 */
	public void setFlagLiveOrPlayback(boolean isLive) {
		this.isLive = isLive;
	}

	/**
	 * Toggles a channel in the sync list, matched by device name and channel. Removing a channel
	 * clears the full flag. Adding happens only below four entries; at four, the flag is set and
	 * nothing is added. For example, with four entries a new channel sets the flag, and tapping
	 * one of the four drops the size to 3 and clears it.
	 */
	public void progressSyncListChild(int groupPos, int childPos) {
		ChildInfo listChild = (ChildInfo) getChild(groupPos, childPos);
		if (listChild != null) {
			int index = 0;
			for (ChildInfo lChild : mSyncListChildList) {
				if (lChild.getDeviceName()
						.equals(listChild.getDeviceName())
						&& lChild.getChannel() == listChild.getChannel()) {
					// Returns straight after removing inside the for-each, so the iterator is
					// never advanced over the changed list.
					mSyncListChildList.remove(index);
					isPlaybackChannelFull = false;
					this.notifyDataSetChanged();
					return;
				}
				index++;
			}

			if (mSyncListChildList.size() < 4) {
				mSyncListChildList.add(listChild);
				this.notifyDataSetChanged();
			} else {
				isPlaybackChannelFull = true;
			}
		}
	}

	View.OnClickListener onGroupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The group position comes from the tag that getGroupView sets on every bind.
			int index = (Integer) v.getTag();
			GroupInfo groupInfo = (GroupInfo) getGroup(index);
			EyeHomeDevice dev = mDevicesManager
					.getEyeHomeDeviceByDevName(groupInfo.getDeviceName());

			// Only a known device that is not logged in sends message 198, carrying the group
			// position in arg1.
			if (dev != null && !dev.isLogined()) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = index;
					msg.what = 198;
					mHandler.sendMessage(msg);
				}
			}
		}
	};

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.live_expandble_list_item,
					null);
			holder = new ChildViewHolder();
			holder.channelText = (TextView) convertView
					.findViewById(R.id.live_devicelist_channel_text);
			holder.channelPlayStatus = (ImageView) convertView
					.findViewById(R.id.live_devicelist_channel_play_status);
			holder.channelIcon = (ImageView) convertView
					.findViewById(R.id.live_devicelist_channel_icon);
			holder.channelPairBtn = (ButtonIcon) convertView
					.findViewById(R.id.channel_pair);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		final ChildInfo listChild = (ChildInfo) getChild(groupPosition,
				childPosition);
		holder.channelText.setText(listChild.getName());
		holder.channelText.setTextColor(mContext.getResources().getColor(
				R.color.black));
		// Clears any highlight left from an earlier use of a recycled row; only the selected
		// channel sets it again below.
		convertView.setBackgroundDrawable(null);

		final EyeHomeDevice deviceInfo = mDevicesManager
				.getEyeHomeDeviceByDevName(listChild.getDeviceName());

		// Hidden by default. It is shown only for an offline channel of a wireless device in live
		// mode.
		holder.channelPairBtn.setVisibility(View.GONE);

		if (deviceInfo != null && deviceInfo.isLogined()) {
			// In live mode an offline channel gets the off icon. Otherwise, in playback or for an
			// online channel, the icon is "playing" when the pair is in devicesList and idle when
			// it is not.
			if (isLive && !listChild.isOnline()) {
				holder.channelIcon
						.setBackgroundResource(R.drawable.mini_channel_off);
				if (AppUtil.checkIsWirelessDevice(deviceInfo)) {
					holder.channelPairBtn.setVisibility(View.VISIBLE);
					holder.channelPairBtn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mHandler != null) {

										Message msg = mHandler
												.obtainMessage();
										Bundle data = new Bundle();
										// The handler receives these under the keys "dvrId" and
										// "channel" in the message with what 199.
										data.putInt("dvrId",
												deviceInfo.getDvrId()); // 当前dvr的id
										data.putInt("channel",
												listChild.getChannel());

										msg.setData(data);
										Log.e(TAG, "传递的信息为:"
												+ data);
										msg.what = 199;
										mHandler.sendMessage(msg);
									}
								}
							});
				}
			} else {
				if (checkDeviceNameExist(listChild.getDeviceName(),
						listChild.getChannel())) {
					holder.channelIcon
							.setBackgroundResource(R.drawable.mini_channel_playing);
					// The selectedChannel != -1 test keeps the cleared state ("", -1) from
					// highlighting any row.
					if (selectedName.equals(listChild.getDeviceName())
							&& selectedChannel == listChild.getChannel()
							&& selectedChannel != -1) {
						convertView.setBackgroundColor(mContext.getResources()
								.getColor(R.color.deepblue));
					}
				} else {
					holder.channelIcon
							.setBackgroundResource(R.drawable.mini_channel);
					holder.channelPlayStatus.setVisibility(View.GONE);
				}
			}

			// Runs after the icon choice, so the sync tick's visibility overrides any setting made
			// above for channelPlayStatus.
			if (isExistSyncListChild(listChild)) {
				holder.channelPlayStatus.setVisibility(View.VISIBLE);
				holder.channelPlayStatus
						.setBackgroundResource(R.drawable.channel_select);
			} else {
				holder.channelPlayStatus.setVisibility(View.GONE);
			}
		} else {
			// The device is unknown or not logged in: the off icon, and no sync tick.
			holder.channelIcon
					.setBackgroundResource(R.drawable.mini_channel_off);
			holder.channelPlayStatus.setVisibility(View.GONE);
		}

		return convertView;
	}

	private boolean isExistSyncListChild(ChildInfo listChild) {
		for (ChildInfo lChild : mSyncListChildList) {
			if (lChild.getDeviceName().equals(listChild.getDeviceName())
					&& lChild.getChannel() == listChild.getChannel()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (mListGroups == null) ? 0 : mListGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 设备列表处理
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new GroupViewHolder();

			convertView = mInflater.inflate(R.layout.setting_item_info, null);

			mViewHolder.deviceArrowImage = (ImageView) convertView
					.findViewById(R.id.setting_item_arrow_img);
			mViewHolder.deviceImage = (ImageView) convertView
					.findViewById(R.id.setting_item_img);
			mViewHolder.deviceName = (TextView) convertView
					.findViewById(R.id.setting_item_name);
			mViewHolder.groupStatusImage = (ImageView) convertView
					.findViewById(R.id.live_devicelist_group_play_status);
			mViewHolder.exportlogImage = (ImageView) convertView
					.findViewById(R.id.live_export_log);
			mViewHolder.exportlogImage
					.setOnClickListener(onGroupClickListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// 复用的视图也需要更新当前分组位置
		mViewHolder.exportlogImage.setTag(groupPosition);

		GroupInfo listGroup = (GroupInfo) getGroup(groupPosition);
		EyeHomeDevice deviceInfo = mDevicesManager
				.getEyeHomeDeviceByDevName(listGroup.getDeviceName());
		// A logged-in device always gets the online icon and no export icon. Otherwise favorites
		// get their own icon, and the export icon appears only in play mode 0 for non-favorites.
		if (deviceInfo != null && deviceInfo.isLogined()) {
			mViewHolder.deviceImage.setImageResource(R.drawable.list_device);
			mViewHolder.exportlogImage.setVisibility(View.GONE);
		} else {
			if (mPlayMode == 0 && !listGroup.isFavorite()) {
				mViewHolder.exportlogImage.setVisibility(View.VISIBLE);
			}
			if (!listGroup.isFavorite()) {
				mViewHolder.deviceImage
						.setImageResource(R.drawable.list_device_off);
			} else {
				mViewHolder.deviceImage
						.setImageResource(R.drawable.favorite_channel);
			}
		}

		mViewHolder.deviceName.setText(listGroup.getDeviceName());
		mViewHolder.deviceArrowImage.setVisibility(View.VISIBLE);
		if (deviceInfo != null && deviceInfo.isLogined()) {
			if (isExpanded) {
				mViewHolder.deviceArrowImage
						.setImageResource(R.drawable.device_arrow_down);
				mViewHolder.groupStatusImage.setVisibility(View.GONE);
			} else {
				mViewHolder.deviceArrowImage
						.setImageResource(R.drawable.device_arrow_right);
				if (checkDeviceNameExist(listGroup.getDeviceName())) {
					mViewHolder.groupStatusImage.setVisibility(View.GONE);
				} else {
					mViewHolder.groupStatusImage.setVisibility(View.GONE);
				}
			}
			mViewHolder.exportlogImage.setVisibility(View.GONE);
		} else {

			// Not logged in: the arrow always points right and the group status icon is hidden.
			mViewHolder.deviceArrowImage
					.setImageResource(R.drawable.device_arrow_right);
			mViewHolder.groupStatusImage.setVisibility(View.GONE);
			// Both branches set the export icon so a recycled row never keeps visibility from an
			// earlier group.
			if (mPlayMode == 0 && !listGroup.isFavorite()) {
				mViewHolder.exportlogImage.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.exportlogImage.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Matches on device name alone, unlike the (name, channel) overload below.
	 */
	private boolean checkDeviceNameExist(String name) {
		boolean isExist = false;
		int size = devicesList.size();

		DevicesInfo devicesInfo;
		for (int i = 0; i < size; i++) {
			devicesInfo = devicesList.get(i);
			if (devicesInfo.name.equals(name)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	private boolean checkDeviceNameExist(String name, int channel) {
		boolean isExist = false;
		int size = devicesList.size();

		DevicesInfo devicesInfo;
		for (int i = 0; i < size; i++) {
			devicesInfo = devicesList.get(i);
			if (devicesInfo.name.equals(name) && devicesInfo.channel == channel) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		ChildInfo childInfo = (ChildInfo) getChild(groupPosition,
				childPosition);
		boolean selectable = true;
		// In live mode an offline channel is selectable only when its device is wireless; in
		// playback, or when online, a channel is always selectable.
		if (isLive && !childInfo.isOnline()) {
			EyeHomeDevice dev = mDevicesManager
					.getEyeHomeDeviceByDevName(childInfo.getDeviceName());
			if (!AppUtil.checkIsWirelessDevice(dev)) {
				selectable = false;
			}
		}

		return selectable;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public boolean isSync() {
		return isSync;
	}

	class ChildViewHolder {
		TextView channelText;
		ImageView channelIcon;
		ImageView channelPlayStatus;
		ButtonIcon channelPairBtn;
	}

	class GroupViewHolder {
		ImageView deviceArrowImage;
		ImageView deviceImage;
		TextView deviceName;
		ImageView groupStatusImage;
		ImageView exportlogImage;
	}

	/**
	 * A (device name, channel) pair stored in devicesList and compared field by field.
	 */
	class DevicesInfo {
		String name;
		int channel;

		public DevicesInfo(String name, int channel) {
			this.name = name;
			this.channel = channel;
		}
	}

	/**
	 * Returns the adapter's own list, so changes made by callers show up in later redraws.
	 */
	public List<ChildInfo> getmSyncListChildList() {
		return mSyncListChildList;
	}

	public boolean getPlayChannelStatus() {
		return isPlaybackChannelFull;
	}

}
