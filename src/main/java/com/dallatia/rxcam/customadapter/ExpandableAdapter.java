/*
 * Backs an Android expandable list where each group is a device and each child is one of its
 * channels. Rows are drawn with view holders, and checkbox choices are written straight into the
 * shared GroupInfo and ChildInfo flags. The group and channel click listeners update those flags,
 * recount the selection into SelCount, then call notifyDataSetChanged so every row redraws from
 * the model. With mFlag set, at most four channels may be ticked in total, channel days are shown,
 * and every channel is selectable whatever its online state. Handler messages report ticks and
 * clicks on offline devices to whoever called setmHandler.
 */
package com.dallatia.rxcam.customadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.PairActivity;
import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	private static final String TAG = ExpandableAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<GroupInfo> groupList;
	private Context mContext;
	/**
	 * When false, neither group nor channel checkboxes are shown and no click listeners are
	 * attached to them.
	 */
	private boolean isShowCheckBox;
	private boolean isFromPlayBack;
	private DevicesManager devManager = null;
	/**
	 * Turns on the four-channel cap and the days text, and skips the offline-channel branch when
	 * drawing children.
	 */
	private boolean mFlag = false;
	/**
	 * After getSelChildNum this is one more than the number of ticked channels, so a value above 4
	 * means four are already ticked. isHaveSelChild resets it to 0, which is why both listeners
	 * recount before reading it.
	 */
	private int SelCount = 1;
	private boolean mCheakable;
	/**
	 * Optional; while it is null the 198, 222 and 225 messages are not sent.
	 */
	private Handler mHandler;

	/**
	 * The Boolean cheakable is unboxed into mCheakable, so passing null throws. The device lookup
	 * singleton is fetched once here and used for every row.
	 */
	public ExpandableAdapter(Context ctx, List<GroupInfo> ls, Boolean cheakable,
							 boolean isShowCheckBox, boolean flag, boolean isFromPlayback) {
		groupList = ls;
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		mCheakable = cheakable;
		this.isShowCheckBox = isShowCheckBox;
		devManager = DevicesManager.getInstance(ctx);
		mFlag = flag;
		isFromPlayBack = isFromPlayback;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Returns null instead of throwing when either index is out of range or the group has no
	 * channel list. Callers in this class cast and use the result directly, so they rely on valid
	 * positions.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		if (groupList != null && groupList.size() > groupPosition) {
			List<ChildInfo> childInfos = groupList.get(groupPosition)
					.getListChilds();
			if (childInfos != null && childInfos.size() > childPosition) {
				return childInfos.get(childPosition);
			}
		}
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Unlike getGroupCount, this assumes groupList is non-null; a null channel list counts as
	 * zero.
	 */
	public int getChildrenCount(int groupPosition) {
		List<ChildInfo> childInfos = groupList.get(groupPosition).getListChilds();
		return childInfos == null ? 0 : childInfos.size();
	}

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
			holder.channelIconImageView = (ImageView) convertView
					.findViewById(R.id.channel_icon_view);
			holder.favoriteCheakBox = (CheckBox) convertView
					.findViewById(R.id.favorite_channel_check);
			holder.channelCheckBox = (CheckBox) convertView
					.findViewById(R.id.channel_checkbox);
			holder.channelDaysText = (TextView) convertView
					.findViewById(R.id.live_channel_days_text);
			holder.channelPairBtn = (ButtonIcon) convertView.findViewById(R.id.channel_pair);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Alternate rows use different selectors, so positions 0, 2 and 4 get the colored one. The
		// background is set on every bind because convertView may be a recycled row.
		if (childPosition % 2 == 0) {
			convertView
					.setBackgroundResource(R.drawable.live_list_selector_color);
		} else {
			convertView.setBackgroundResource(R.drawable.live_list_selector);
		}

		ChildInfo childInfo = (ChildInfo) getChild(groupPosition,
				childPosition);

		holder.channelText.setText(childInfo.getName());

		if (mCheakable) {
		}

		if(isShowCheckBox) {
			holder.channelCheckBox.setVisibility(View.VISIBLE);
			// The position pair is stored on the checkbox so the one shared listener can tell
			// which channel was clicked.
			holder.channelCheckBox.setTag(new ChildPosInfo(groupPosition, childPosition));
			holder.channelCheckBox.setOnClickListener(onCheckBoxClickListener);
			// The checked state is always rebound from the model, which is how a refresh undoes a
			// refused click.
			holder.channelCheckBox.setChecked(childInfo.isSelect());
		}else {
			holder.channelCheckBox.setVisibility(View.GONE);
		}

		EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDevName(childInfo.getDeviceName());
		// Hidden first so a recycled row never keeps another channel's pair button; it is shown
		// again only for offline wireless channels below.
		holder.channelPairBtn.setVisibility(View.GONE);
		// Under mFlag every channel takes the else branch, so the closed icon appears only outside
		// that mode.
		if (!mFlag && !childInfo.isOnline()) {
			holder.channelIconImageView
					.setBackgroundResource(R.drawable.mini_channel_close);
			if(isShowCheckBox) {
				Log.e(TAG, "==========>> isWireless :  " + AppUtil.checkIsWirelessDevice(eyeHomeDevice));
				// An offline channel's checkbox stays clickable only for a wireless device, so
				// offline wired channels cannot be ticked.
				if(eyeHomeDevice != null && AppUtil.checkIsWirelessDevice(eyeHomeDevice)) {
					holder.channelCheckBox.setClickable(true);
				}else {
					holder.channelCheckBox.setClickable(false);				
				}
				// The button carries the ChildInfo so onPairClickListener can read its dvr id and
				// channel.
				if(AppUtil.checkIsWirelessDevice(eyeHomeDevice)) {
					holder.channelPairBtn.setVisibility(View.VISIBLE);
					holder.channelPairBtn.setTag(childInfo);
					holder.channelPairBtn.setOnClickListener(onPairClickListener);
				}
			}

		} else {
			// A stopped channel gets the playing icon and keeps its previous clickability; only a
			// running channel is reset to clickable.
			if (childInfo.isStop()) {
				holder.channelIconImageView
						.setBackgroundResource(R.drawable.mini_channel_playing);
			} else {
				holder.channelIconImageView
						.setBackgroundResource(R.drawable.mini_channel);
				holder.channelCheckBox.setClickable(true);
			}
		}
		if (mFlag) {
			holder.channelDaysText.setVisibility(View.VISIBLE);
			holder.channelDaysText.setText(childInfo.getDays());
		} else {
			holder.channelDaysText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * True as soon as one channel is ticked; an empty list gives false.
	 */
	private boolean isExistSelChild(List<ChildInfo> listChilds) {
		int size = listChilds.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ChildInfo childInfo = listChilds.get(i);
				if (childInfo.isSelect())
					return true;
			}
		}
		return false;
	}

	/**
	 * Counting starts at 1, so with three channels ticked across all groups SelCount becomes 4.
	 * Every group must have a non-null channel list.
	 */
	protected void getSelChildNum() {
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
	 * Besides reporting whether any channel in the group is ticked, this sets SelCount to 0 as a
	 * side effect.
	 */
	protected boolean isHaveSelChild(GroupInfo groupInfo) {
		boolean hasSelect = false;
		SelCount = 0;
		int childListSize = groupInfo.getListChilds().size();
		List<ChildInfo> childList = groupInfo.getListChilds();
		for (int j = 0; j < childListSize; j++) {
			ChildInfo childInfo = childList.get(j);
			if (childInfo.isSelect()) {
				hasSelect = true;
				break;
			}
		}
		return hasSelect;
	}

	//判断是否全选
	private boolean isAllSelChild(List<ChildInfo> listChilds) {
		// Two rules share this loop. Under mFlag the result is true once min(size, 4) channels are
		// ticked, for example 4 of 6. Otherwise it is true only if every channel is ticked. An
		// empty list gives false under mFlag and true otherwise.
		int size = listChilds.size();
		if (size > 0) {
			int maxSelect = size;
			if (size > 4) {
				maxSelect = 4;
			}
			int count = 0;
			for (int i = 0; i < size; i++) {
				ChildInfo childInfo = listChilds.get(i);
				if(mFlag) {
					if (childInfo.isSelect()) {
						count++;
						if (maxSelect == count)
							return true;
					}
				}else {
					if(!childInfo.isSelect()) {
						return false;
					}
				}
			}
		}
		return mFlag ? false : true;
	}

	public Object getGroup(int groupPosition) {
		return groupList != null && groupList.size() > groupPosition ? groupList
				.get(groupPosition) : null;
	}

	public int getGroupCount() {
		return groupList != null ? groupList.size() : 0;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.multiselect_listview_item, null);
			holder = new ViewHolder();
			holder.devImg = (ImageView) convertView.findViewById(R.id.device_status_img);
			holder.dev_open = (ImageView) convertView.findViewById(R.id.device_open_img);
			holder.deviceText = (TextView) convertView.findViewById(R.id.multiselect_listview_name_text);
			holder.deviceipText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceip);
			holder.deviceportText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceport);
			holder.img = (ImageView) convertView.findViewById(R.id.multiselect_listview_img);
			holder.checkSelect = (CheckBox) convertView.findViewById(R.id.multiselect_listview_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.img.setVisibility(View.GONE);
		
		final GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);
		if(isShowCheckBox) {
			holder.checkSelect.setVisibility(View.VISIBLE);
			holder.checkSelect.setTag(groupPosition);
			// The group position is tagged so onGroupCheckBoxClickListener can find the group. The
			// drawables below show three states: all ticked, some ticked, none ticked.
			holder.checkSelect.setOnClickListener(onGroupCheckBoxClickListener);
			//判断是全选,选中/未选
			if (isAllSelChild(groupInfo.getListChilds())) {
				holder.checkSelect.setButtonDrawable(R.drawable.sel_checkbox_selector);
			} else if (isHaveSelChild(groupInfo)) {
				holder.checkSelect.setButtonDrawable(R.drawable.sel_checkbox_selector2);
			} else {
				holder.checkSelect.setButtonDrawable(R.drawable.channel_no_sel);
			}
			holder.checkSelect.setChecked(groupInfo.isSelect());
		}else{
			holder.checkSelect.setVisibility(View.GONE);
		}
		 
		holder.deviceText.setText(groupInfo.getDeviceName());
		
		if (!groupInfo.isFavorite()) {
			// Only non-favorite groups look up their device, and the code below assumes a device
			// with this name exists.
			final EyeHomeDevice dev = devManager
					.getEyeHomeDeviceByDevName(groupInfo.getDeviceName());
			holder.deviceipText.setVisibility(View.VISIBLE);
			holder.deviceportText.setVisibility(View.VISIBLE);
			// DDNS devices show their id and leave the port blank; others show IP and port.
			if (dev.isUseDDNSid()) {
				holder.deviceipText.setText(mContext
						.getString(R.string.label_device_id)
						+ ":" + dev.getDdnsid());
				holder.deviceportText.setText("");
			} else {
				holder.deviceipText.setText(dev.getDeviceIP());
				holder.deviceportText.setText(String.valueOf(dev
						.getDevicePort()));
			}

			// Logged-in devices show an arrow that follows isExpanded.
			if (dev.isLogined()) {// 在线
				if (isExpanded) {
					holder.devImg.setBackgroundResource(R.drawable.device_arrow_down);
				} else {
					holder.devImg.setBackgroundResource(R.drawable.device_arrow_right);
				}
				holder.dev_open.setVisibility(View.GONE);
			if(isShowCheckBox) {
					holder.checkSelect.setEnabled(true);
				}
			} else {// 离线
				holder.dev_open.setBackgroundResource(R.drawable.device_arrow_right);
				holder.devImg.setBackgroundResource(R.drawable.device_state_off);
				// For an offline device this drawable replaces the all, some or none state chosen
				// above.
				holder.checkSelect.setButtonDrawable(R.drawable.device_exportlog_btn);
			if(isShowCheckBox) {
					holder.checkSelect.setEnabled(true);
				}
			}
		} else {
			// Favorite groups show only their name: address, port and checkbox are hidden.
			holder.deviceipText.setVisibility(View.GONE);
			holder.deviceipText.setText("");
			holder.deviceportText.setVisibility(View.GONE);
			holder.deviceportText.setText("");
			holder.checkSelect.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Under mFlag any channel can be selected; otherwise only online ones.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		ChildInfo childInfo = (ChildInfo) getChild(groupPosition,
				childPosition);
		return mFlag || (childInfo.isOnline());
	}

	/**
	 * Ids are just positions (see getGroupId and getChildId), so they stay stable only while the
	 * lists keep their order.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Clears group and channel flags across the whole list. In playback mode this runs before a
	 * group click, so the new group's selection replaces any earlier one.
	 */
	private void clearExpandAdapter() {
		int groupCount = this.getGroupCount();
		for(int i=0; i<groupCount; i++) {
			GroupInfo groupInfo = (GroupInfo) this.getGroup(i);
			groupInfo.setSelect(false);
			int childCount = groupInfo.getListChilds().size();
			for(int j=0; j<childCount; j++) {
				ChildInfo childInfo = (ChildInfo) this.getChild(i, j);
				childInfo.setSelect(false);
			}
		}
	}
	
	class ChildViewHolder {
		TextView channelText;
		CheckBox channelCheckBox;
		ImageView channelIconImageView;
		CheckBox favoriteCheakBox;
		TextView channelDaysText;
		ButtonIcon channelPairBtn;
	}

	class ViewHolder {
		ImageView devImg;
		ImageView dev_open;
		TextView deviceText;
		TextView deviceipText;
		TextView deviceportText;
		ImageView img;
		CheckBox checkSelect;
	}

	class ChildPosInfo {
		int groupPos = 0;
		int childPos = 0;
		
		public ChildPosInfo(int groupPos, int childPos) {
			this.groupPos = groupPos;
			this.childPos = childPos;
		}
	}

	/**
	 * Opens the pairing screen for the tagged channel and passes its dvr id and channel number as
	 * the extras "dvrId" and "channel".
	 */
	View.OnClickListener onPairClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ChildInfo childInfo = (ChildInfo) v.getTag();
			if(childInfo != null) {
				Intent intent = new Intent(mContext, PairActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("dvrId", childInfo.getDvrId());
				bundle.putInt("channel", childInfo.getChannel());
				intent.putExtras(bundle);
				if(mContext != null) {
					mContext.startActivity(intent);
				}
			}
		}
	};
	
	View.OnClickListener onCheckBoxClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox view = (CheckBox) v;
			// The box has already toggled, so isChecked is the wanted new state while the model
			// still holds the old one.
			boolean isChecked = view.isChecked();

			getSelChildNum();

			// With four channels ticked SelCount is 5, so a fifth tick is refused. The refresh
			// rebinds the box from the unchanged model, which unticks it again.
			if (isChecked && SelCount > 4 && mFlag) {
				notifyDataSetChanged();
				CustomToast
						.makeText(mContext,
								R.string.msg_4_channel_selected,
								2000,
								0)
						.show();
			}else {
				ChildPosInfo childPosInfo = (ChildPosInfo) view.getTag();
				
				GroupInfo groupInfo = (GroupInfo)getGroup(childPosInfo.groupPos);
				ChildInfo childInfo = (ChildInfo) groupInfo.getListChilds().get(childPosInfo.childPos);

				int size = groupInfo.getListChilds().size();
				// Under mFlag a tick is also refused once this group holds its cap, for example 2
				// of 2 or 4 of 6.
				if (isChecked && mFlag && isAllSelChild(groupInfo.getListChilds())) {
					notifyDataSetChanged();
				}
				else if(childPosInfo.childPos >= size) {
					notifyDataSetChanged();
				}
				else{
					childInfo.setSelect(isChecked);

					// The group flag follows its channels and stays ticked while any channel is
					// ticked.
					if (isExistSelChild(groupInfo.getListChilds())) {
						groupInfo.setSelect(true);
					}else {
						groupInfo.setSelect(false);
					}

					// Only ticks under mFlag are reported, as message 222 carrying the group and
					// channel positions.
					if(isChecked && mFlag && mHandler != null){
						Message msg = mHandler.obtainMessage();
						msg.what = 222;
						msg.arg1 = childPosInfo.groupPos;
						msg.arg2 = childPosInfo.childPos;
						mHandler.sendMessage(msg);
					}

					notifyDataSetChanged();
				}
			}
		}
	};
	
	View.OnClickListener onGroupCheckBoxClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CheckBox clickView = (CheckBox) v;

			boolean isChecked = clickView.isChecked();
			int groupPosition = (Integer) v.getTag();
			
			GroupInfo groupInfo = (GroupInfo)getGroup(groupPosition);
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupInfo.getDeviceName());
			
			// For a device that is not logged in, nothing is selected; message 198 with the group
			// position is sent instead. With a null handler, the selection code below runs even
			// for such a device.
			if (!dev.isLogined() && mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.arg1 = groupPosition;
				msg.what = 198;
				mHandler.sendMessage(msg);
			}else {
				
				if(isFromPlayBack){
					clearExpandAdapter();
				}
				
				// The count is taken after any playback clearing, so in playback mode SelCount is
				// 1 here.
				getSelChildNum();
				// A group tick is refused once four channels are already ticked, the same rule as
				// for a single channel.
				if( isChecked && SelCount > 4 && mFlag ){
					notifyDataSetChanged();
	                CustomToast
							.makeText(mContext,
								R.string.msg_4_channel_selected,
								2000,
								0)
							.show();
				}else {
					groupInfo.setSelect(isChecked);

					int size = groupInfo.getListChilds().size();
					// Under mFlag at most the first four children are ticked, and fewer when channels
					// are already selected. For example, a group of 6 with none selected gets 0 to 3.
					if(mFlag && size > 4){
						size = 4;  //所选择的最大数目为四个
					}
					// This equals 4 minus the number of channels already ticked, so with 2 ticked
					// SelCount is 3 and freeSlots is 2.
					int freeSlots = 5 - SelCount;
					// Under mFlag the loop covers only the first four channels, for unticking as
					// well as ticking.
					for (int i = 0; i < size; i++) {
						ChildInfo childInfo = (ChildInfo) groupInfo.getListChilds().get(i);
						// The post-decrement compares the old value, so exactly freeSlots unticked
						// channels get newly ticked. With freeSlots 2, the first two pass (at 2,
						// then 1) and the third is skipped at 0. Channels that are already ticked,
						// and unticking, are not limited.
						if(mFlag && isChecked && !childInfo.isSelect() && freeSlots-- <= 0){
							continue;
						}
						// On a wireless device every channel in range is set; otherwise only
						// online channels are, unless mFlag allows all.
						if(AppUtil.checkIsWirelessDevice(dev)){
							childInfo.setSelect(isChecked);
						}else if(childInfo.isOnline() || mFlag){
							childInfo.setSelect(isChecked);
						}
					}

					// A group tick under mFlag is reported as message 225 with the group position
					// and arg2 set to 0.
					if(isChecked && mFlag && mHandler != null){
						Message msg = mHandler.obtainMessage();
						msg.what = 225;
						msg.arg1 = groupPosition;
						msg.arg2 = 0;
						mHandler.sendMessage(msg);
					}

					notifyDataSetChanged();
				}
			}
		}
	};
}
