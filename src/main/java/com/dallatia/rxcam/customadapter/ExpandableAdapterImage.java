/*
 * Binds an expandable list in which each group is looked up as a device by name and each child is
 * one of its channels, keeping the GroupInfo and ChildInfo select flags in step with the row
 * checkboxes. getGroupView and getChildView read those flags, plus device state from
 * DevicesManager, to pick icons and checkbox states. The listeners they attach write the flags
 * back and then call notifyDataSetChanged, so every visible row rebinds from the model. When mFlag
 * is set, at most four channels may be selected in total, the first four channels of group 0 are
 * preselected until any checkbox is pressed, and changes are posted to the Handler given to
 * setmHandler.
 */
package com.dallatia.rxcam.customadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.Dialog;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.util.List;

public class ExpandableAdapterImage extends BaseExpandableListAdapter {
	private List<GroupInfo> groupList;
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean mCheakable;
	private boolean isShowCheckBox;
	private static final String TAG = ExpandableAdapter.class.getSimpleName();
	private DevicesManager devManager = null;
	private Handler mHandler;
	/**
	 * Switches the adapter into limited-selection mode: with it set, checks are capped at four
	 * channels, group 0 is preselected, handler messages are sent, and offline channels are drawn
	 * with the online icons instead of the closed one.
	 */
	private boolean mFlag = false;
	/**
	 * When true, every group checkbox press first clears all group and child selections, so only
	 * the pressed group ends up selected.
	 */
	private boolean isFromPlayBack;
	/**
	 * Recomputed by getSelChildNum before each limit test; it is not kept current between clicks.
	 */
	private int SelCount = 1;
	/**
	 * Only stored and returned through its getter and setter; no binding or click logic in this
	 * adapter reads it.
	 */
	private int streamType = 1;
	private boolean isFromLiveChannelSel = false;
	private boolean isFromThum;

	/**
	 * cheakable is unboxed into a primitive field, so passing null throws a NullPointerException
	 * here.
	 */
	public ExpandableAdapterImage(Context ctx, List<GroupInfo> ls, Boolean cheakable, boolean isShowCheckBox, boolean flag, boolean isFromPlayback, boolean isFromThum) {
		groupList = ls;
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		mCheakable = cheakable;
		this.isShowCheckBox = isShowCheckBox;
		devManager = DevicesManager.getInstance(ctx);
		mFlag = flag;
		this.isFromPlayBack = isFromPlayback;
		this.isFromThum = isFromThum;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Out-of-range group or child positions give null rather than an exception.
		if (groupList == null || groupList.size() <= groupPosition) {
			return null;
		}
		List<ChildInfo> childInfos = groupList.get(groupPosition).getListChilds();
		if (childInfos != null && childInfos.size() > childPosition) {
			return childInfos.get(childPosition);
		} else {
			return null;
		}

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the positions themselves, which is what hasStableIds reports as stable.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ChildInfo> childInfos = groupList.get(groupPosition).getListChilds();
		// A group whose child list is null shows as having no children.
		if (childInfos == null) {
			return 0;
		}
		return childInfos.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.live_expandble_list_pop_item, null);
			holder = new ChildViewHolder();
			holder.channelText = (TextView) convertView.findViewById(R.id.live_devicelist_channel_text);
			holder.channelIconImageView = (ImageView) convertView.findViewById(R.id.channel_icon_view);
			holder.favoriteCheakBox = (CheckBox) convertView.findViewById(R.id.favorite_channel_check);
			holder.channelCheckBox = (CheckBox) convertView.findViewById(R.id.channel_checkbox);
			holder.channelDaysText = (TextView) convertView.findViewById(R.id.live_channel_days_text);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Keyed tags let callers recover the row's positions from the view; group rows store -1
		// under the channel key, so a non-negative value marks a channel row.
		convertView.setTag(R.id.device_status_img, groupPosition);
		convertView.setTag(R.id.channel_icon_view, childPosition);

		GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);
		ChildInfo childInfo = (ChildInfo) getChild(groupPosition, childPosition);

		EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(childInfo.getDeviceName());

		holder.channelText.setText(childInfo.getName());

		if (mCheakable) {
		}
		// Checkbox state always comes from ChildInfo.isSelect, which is why the listeners can undo
		// a rejected click just by calling notifyDataSetChanged.
		if (isShowCheckBox) {
			holder.channelCheckBox.setChecked(childInfo.isSelect());
			holder.channelCheckBox.setVisibility(View.VISIBLE);
			holder.channelCheckBox.setTag(new ChildPosInfo(groupPosition, childPosition));
			holder.channelCheckBox.setOnClickListener(onClickListener);
		} else {
			holder.channelCheckBox.setVisibility(View.GONE);
		}

		// Offline channels in normal mode get the closed icon, and their checkbox stays clickable
		// only when the device is wireless.
		if (!mFlag && !childInfo.isOnline()) {// channel offline
			holder.channelIconImageView.setBackgroundResource(R.drawable.mini_channel_close);
			if (isShowCheckBox) {
				if (dev != null && AppUtil.checkIsWirelessDevice(dev)) {
					holder.channelCheckBox.setClickable(true);
				} else {
					holder.channelCheckBox.setClickable(false);
				}
			}
		} else {
			if (childInfo.isStop()) {
				holder.channelIconImageView.setBackgroundResource(R.drawable.mini_channel);
			} else {
				holder.channelIconImageView.setBackgroundResource(R.drawable.mini_channel_playing);
				holder.channelCheckBox.setClickable(true);
			}

			// preselect the first four channels of the first device until the user interacts
			if (groupPosition == 0 && childPosition < 4 && !isFromPress && mFlag) {
				groupInfo.setSelect(true);
				childInfo.setSelect(true);
				holder.channelCheckBox.setChecked(true);
			}

		}
		
		// Thumbnail mode overrides both earlier branches, always showing the playing icon and a
		// clickable checkbox.
		if(isFromThum){
			holder.channelIconImageView.setBackgroundResource(R.drawable.mini_channel_playing);
			holder.channelCheckBox.setClickable(true);
		}

		holder.channelDaysText.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Set by the group checkbox handlers and when a child click is applied. Once true,
	 * getChildView stops preselecting channels for the rest of this adapter's life.
	 */
	private boolean isFromPress = false;

	/**
	 * Lets thumbnail mode post its 222 message, with the channel name, only for the first applied
	 * child click over this adapter's life.
	 */
	int count = 1;
	
	/**
	 * Runs after the checkbox has already toggled, while the ChildInfo still holds the old state,
	 * so every early notifyDataSetChanged rebinds the old state.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckBox clickedView = (CheckBox) v;
			boolean isChecked = clickedView.isChecked();
			// Counts the model before this click is applied, so the clicked channel is not yet
			// included.
			getSelChildNum();
			ChildPosInfo childPosInfo = (ChildPosInfo) clickedView.getTag();
			GroupInfo groupInfo = (GroupInfo) getGroup(childPosInfo.groupPos);
			// Example: with four channels selected SelCount is 5, so checking a fifth is refused
			// with a toast and the checkbox is redrawn unchecked.
			if (isChecked && SelCount > 4 && mFlag) {
				notifyDataSetChanged();
				CustomToast.makeText(mContext, R.string.msg_4_channel_selected, 5 * 1000, 0).show();
			} else {
				ChildInfo childInfo = (ChildInfo) groupInfo.getListChilds().get(childPosInfo.childPos);
				int size = groupInfo.getListChilds().size();
				// In limit mode, a group that already has min(size, 4) channels selected takes no
				// further checks; e.g. six channels with four selected are refused.
				if (isChecked && mFlag && isAllSelChild(groupInfo.getListChilds())) {
					notifyDataSetChanged();
					return;
				}
				if (childPosInfo.childPos >= size) {
					notifyDataSetChanged();
					return;
				} else {
					// From here on getChildView no longer preselects channels.
					isFromPress = true;
					childInfo.setSelect(isChecked);
					// The group flag follows its children: it is true while at least one child is
					// selected.
					if (isExistSelChild(groupInfo.getListChilds())) {
						groupInfo.setSelect(true);
					} else {
						groupInfo.setSelect(false);
					}
					// Message 222 carries the group and child positions of the newly checked
					// channel.
					if (isChecked && mFlag && null != mHandler) {
						Message msg = mHandler.obtainMessage();
						msg.what = 222;
						msg.arg1 = childPosInfo.groupPos;
						msg.arg2 = childPosInfo.childPos;
						mHandler.sendMessage(msg);
					}
					// Message 1150 carries the pre-click SelCount; unchecking one of three
					// selected channels sends 4.
					if (!isChecked && mFlag && null != mHandler) {
						Message msg = mHandler.obtainMessage();
						msg.what = 1150;
						msg.arg1 = SelCount;
						mHandler.sendMessage(msg);
					}
					
					// Gated by count so the first applied click in thumbnail mode also reports the
					// channel name in obj.
					if (isFromThum && count == 1) {
						count++;
						Message msg = mHandler.obtainMessage();
						msg.what = 222;
						msg.arg1 = childPosInfo.groupPos;
						msg.arg2 = childPosInfo.childPos;
						msg.obj = childInfo.getName();
						mHandler.sendMessage(msg);
					}
					
					ExpandableAdapterImage.this.notifyDataSetChanged();
				}
			}
		}

	};

	Dialog mDialog = null;

	/**
	 * Builds one Dialog lazily and reuses it, so the message text is fixed by the first call;
	 * later calls only show it again if it is hidden.
	 */
	private void showDialog(String msg) {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, mContext.getString(R.string.title_notice), msg, "", "OK");
			mDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
				}
			});
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Returns true on the first selected child; an empty list gives false.
	 */
	private boolean isExistSelChild(List<ChildInfo> listChilds) {
		int size = listChilds.size();
		if (size > 0) {

			for (int i = 0; i < size; i++) {
				ChildInfo childInfo = listChilds.get(i);
				if (childInfo.isSelect()) {
					return true;
				}
			}
		}
		return false;
	}

	// SelCount ends up as the number of selected channels plus one
	protected void getSelChildNum() {
		// Starting at one means SelCount > 4 holds exactly when four or more channels are already
		// selected, across all groups.
		SelCount = 1;
		int groudListSize = groupList.size();
		for (int i = 0; i < groudListSize; i++) {
			GroupInfo groupInfo = groupList.get(i);
			int childListSize = groupInfo.getListChilds().size();
			List<ChildInfo> childList = groupInfo.getListChilds();
			for (int j = 0; j < childListSize; j++) {
				ChildInfo childInfo = childList.get(j);
				if (childInfo.isSelect()) {
					SelCount++;
				}
			}
		}
	}

	/**
	 * Stops at the first selected child. It also resets SelCount to 0 as a side effect; the
	 * listeners recompute it with getSelChildNum before reading it.
	 */
	protected boolean isHaveSelChild(GroupInfo groupInfo) {
		boolean isHaveSel = false;
		SelCount = 0;
		int childListSize = groupInfo.getListChilds().size();
		List<ChildInfo> childList = groupInfo.getListChilds();
		for (int j = 0; j < childListSize; j++) {
			ChildInfo childInfo = childList.get(j);
			if (childInfo.isSelect()) {
				isHaveSel = true;
				break;
			}
		}
		return isHaveSel;
	}

	/**
	 * In limit mode this is true once the selected count reaches min(size, 4); otherwise it is
	 * true only if every child is selected.
	 */
	private boolean isAllSelChild(List<ChildInfo> listChilds) {
		int size = listChilds.size();
		int count = 0;
		int total = size > 4 ? 4 : size;
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ChildInfo childInfo = listChilds.get(i);
				if (mFlag) {
					if (childInfo.isSelect()) {
						count = count + 1;
						if (total == count) {
							return true;
						}
					}
				} else {
					if (!childInfo.isSelect()) {
						return false;
					}
				}
			}
		}
		// An empty list gives false in limit mode but true otherwise, since no child fails the
		// all-selected test.
		return mFlag ? false : true;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (groupList == null || groupList.size() <= groupPosition) {
			return null;
		}
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList != null ? groupList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Group checked-change handler attached in getGroupView; it repeats the logic of
	 * onGroupCheckBoxClickListener, differing only in how long the toast stays up.
	 */
	CompoundButton.OnCheckedChangeListener onGroupCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Both checking and unchecking a group are handled here.
			{
				isFromPress = true;
				CheckBox clickView = (CheckBox) buttonView;
				
				// Clearing before getSelChildNum means that, in playback mode, the count seen by
				// the limit test is always 1.
				if (isFromPlayBack) {
					clearExpandAdapter();//for playback 
				}
				
				getSelChildNum();
				if (isChecked && SelCount > 4 && mFlag) {
					notifyDataSetChanged();
					CustomToast.makeText(mContext, R.string.msg_4_channel_selected, 5 * 1000, 0).show();
				} else {

					// The group position was stored as the checkbox tag by getGroupView.
					int index = (Integer) clickView.getTag();
					GroupInfo groupInfo = (GroupInfo) getGroup(index);
					groupInfo.setSelect(isChecked);
					int size = groupInfo.getListChilds().size();
					// Checking a group in limit mode selects only its first four children; e.g. a
					// group of six gets children 0 to 3.
					if (mFlag && size > 4 && isChecked) {
						size = 4;
					}
					for (int i = 0; i < size; i++) {
						ChildInfo childInfo = groupInfo.getListChilds().get(i);
						// Wireless devices' channels always follow the group state; other channels
						// follow it only when online or in limit mode, so offline wired channels
						// keep their flag otherwise.
						if (AppUtil.checkIsWirelessDevice(devManager.getEyeHomeDeviceByDevName(childInfo.getDeviceName()))) {
							childInfo.setSelect(isChecked);
						} else {
							if (childInfo.isOnline() || mFlag) {
								childInfo.setSelect(isChecked);
							}
						}

					}

					// Message 225 carries the checked group index, with arg2 fixed at 0.
					if (isChecked && mFlag && null != mHandler) {
						Message msg = mHandler.obtainMessage();
						msg.what = 225;
						msg.arg1 = index;
						msg.arg2 = 0;
						mHandler.sendMessage(msg);
					}
					// As with child clicks, 1150 reports the SelCount counted before the group was
					// unchecked.
					if (!isChecked && mFlag && null != mHandler) {
						Message msg = mHandler.obtainMessage();
						msg.what = 1150;
						msg.arg1 = SelCount;
						mHandler.sendMessage(msg);
					}

					ExpandableAdapterImage.this.notifyDataSetChanged();
				}
			}

		}
	};

	/**
	 * Click-based version of the group handler above, with the same clearing, four-channel cap,
	 * per-child rules and messages.
	 */
	View.OnClickListener onGroupCheckBoxClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isFromPress = true;
			CheckBox clickView = (CheckBox) v;
			boolean isChecked = clickView.isChecked();
			if (isFromPlayBack) {
				clearExpandAdapter();//for playback 
			}
			getSelChildNum();
			if (isChecked && SelCount > 4 && mFlag) {
				notifyDataSetChanged();
				CustomToast.makeText(mContext, R.string.msg_4_channel_selected, 2 * 1000, 0).show();
			} else {

				int index = (Integer) v.getTag();
				GroupInfo groupInfo = (GroupInfo) getGroup(index);
				groupInfo.setSelect(isChecked);
				int size = groupInfo.getListChilds().size();
				if (mFlag && size > 4 && isChecked) {
					size = 4;
				}
				for (int i = 0; i < size; i++) {
					ChildInfo childInfo = groupInfo.getListChilds().get(i);
					if (AppUtil.checkIsWirelessDevice(devManager.getEyeHomeDeviceByDevName(childInfo.getDeviceName()))) {
						childInfo.setSelect(isChecked);
					} else {
						if (childInfo.isOnline() || mFlag) {
							childInfo.setSelect(isChecked);
						}
					}

				}

				if (isChecked && mFlag && null != mHandler) {
					Message msg = mHandler.obtainMessage();
					msg.what = 225;
					msg.arg1 = index;
					msg.arg2 = 0;
					mHandler.sendMessage(msg);
				}
				if (!isChecked && mFlag && null != mHandler) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1150;
					msg.arg1 = SelCount;
					mHandler.sendMessage(msg);
				}

				ExpandableAdapterImage.this.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Stored as each channel checkbox's tag so onClickListener can find the model entry behind the
	 * clicked view.
	 */
	class ChildPosInfo {
		int groupPos = 0;
		int childPos = 0;

		public ChildPosInfo(int groupPos, int childPos) {
			this.groupPos = groupPos;
			this.childPos = childPos;
		}

	}

	class ViewHolder {
		ImageView img, devarrowImg, devImg;
		TextView deviceText;
		TextView deviceipText;
		TextView deviceportText;
		CheckBox checkSelect;
	}

	class ChildViewHolder {
		TextView channelText;
		ImageView channelIconImageView;
		CheckBox channelCheckBox;
		TextView channelDaysText;
		CheckBox favoriteCheakBox;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.multiselect_listview_pop_item, null);
			holder = new ViewHolder();
			holder.devImg = (ImageView) convertView.findViewById(R.id.device_status_img);
			holder.devarrowImg = (ImageView) convertView.findViewById(R.id.device_arrow_img);
			holder.deviceText = (TextView) convertView.findViewById(R.id.multiselect_listview_name_text);
			holder.deviceipText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceip);
			holder.deviceportText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceport);
			// Applied only when a row is first inflated, so the setting must be made before rows
			// are created.
			if (isFromLiveChannelSel()) {
				holder.deviceipText.setVisibility(View.GONE);
				holder.deviceportText.setVisibility(View.GONE);
			}
			holder.img = (ImageView) convertView.findViewById(R.id.multiselect_listview_img);
			holder.checkSelect = (CheckBox) convertView.findViewById(R.id.multiselect_listview_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.devarrowImg.setVisibility(View.VISIBLE);
		holder.img.setVisibility(View.GONE);
		convertView.setTag(R.id.device_status_img, groupPosition);
		// -1 marks this as a group row under the channel-position key.
		convertView.setTag(R.id.channel_icon_view, -1);
		GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);
		if (isShowCheckBox) {
			holder.checkSelect.setVisibility(View.VISIBLE);
			if (isFromThum) {
				holder.checkSelect.setVisibility(View.GONE);
			}
			holder.checkSelect.setTag(groupPosition);
			// The listener is detached while the state is bound below and attached again
			// afterwards, so binding does not run onGroupCheckedListener.
			holder.checkSelect.setOnCheckedChangeListener(null);

			// Full selection uses sel_checkbox_selector with the group's own flag, partial
			// selection shows checked with sel_checkbox_selector2, and none shows unchecked with
			// channel_no_sel.
			if (isAllSelChild(groupInfo.getListChilds())) {
				holder.checkSelect.setButtonDrawable(R.drawable.sel_checkbox_selector);
				holder.checkSelect.setChecked(groupInfo.isSelect());
			} else {
				if (isHaveSelChild(groupInfo)) {
					holder.checkSelect.setChecked(true);
					holder.checkSelect.setButtonDrawable(R.drawable.sel_checkbox_selector2);
				} else {
					holder.checkSelect.setChecked(false);
					holder.checkSelect.setButtonDrawable(R.drawable.channel_no_sel);
				}
			}
			holder.checkSelect.setOnCheckedChangeListener(onGroupCheckedListener);
		} else {
			holder.checkSelect.setVisibility(View.GONE);
		}

		holder.deviceText.setText(groupInfo.getDeviceName());
		// Non-favorite groups are matched to a device by name to fill in address and status;
		// favorite groups hide address, port and checkbox.
		if (!groupInfo.isFavorite()) {
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupInfo.getDeviceName());
			if (dev != null) {
				// Devices using a DDNS id show the id label and id in place of the IP address,
				// with an empty port.
				if (dev.isUseDDNSid()) {
					holder.deviceipText.setText(mContext.getString(R.string.label_device_id) + ":" + dev.getDdnsid());
					holder.deviceportText.setText("");
				} else {
					holder.deviceipText.setText(dev.getDeviceIP());
					holder.deviceportText.setText(String.valueOf(dev.getDevicePort()));
				}
				// Only logged-in devices get an enabled group checkbox and an arrow that reflects
				// the expanded state.
				if (dev.isLogined()) {
					holder.devImg.setBackgroundResource(R.drawable.device_state_on);
					if (isExpanded) {
						holder.devarrowImg.setBackgroundResource(R.drawable.device_arrow_down);
					} else {
						holder.devarrowImg.setBackgroundResource(R.drawable.device_arrow_right);
					}
					if (isShowCheckBox) {
						holder.checkSelect.setEnabled(true);
					}
				} else {
					if (isShowCheckBox) {
						holder.checkSelect.setEnabled(false);
					}
					holder.devImg.setBackgroundResource(R.drawable.device_state_off);
				}
			}
		} else {
			holder.deviceipText.setVisibility(View.GONE);
			holder.deviceipText.setText("");
			holder.deviceportText.setVisibility(View.GONE);
			holder.deviceportText.setText("");
			holder.checkSelect.setVisibility(View.GONE);
		}

		return convertView;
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
		ChildInfo child = (ChildInfo) getChild(groupPosition, childPosition);
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Receives messages 222, 225 and 1150; the sends guarded by a null check are skipped until a
	 * handler is set.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public boolean isFromLiveChannelSel() {
		return isFromLiveChannelSel;
	}

	public void setFromLiveChannelSel(boolean isFromLiveChannelSel) {
		this.isFromLiveChannelSel = isFromLiveChannelSel;
	}

	/**
	 * Clears every group and child select flag, then rebinds all rows; used before applying a
	 * group press in playback mode.
	 */
	private void clearExpandAdapter() { //for playback
		int groupCount = getGroupCount();
		for(int i=0; i<groupCount; i++) {
			GroupInfo groupInfo=(GroupInfo)getGroup(i);
			groupInfo.setSelect(false);
			int childCount=groupInfo.getListChilds().size();
			for(int j=0; j<childCount; j++) {
				ChildInfo childInfo = (ChildInfo)getChild(i, j);
				childInfo.setSelect(false);
			}
		}
		
		notifyDataSetChanged();
	}
}
