/*
 * Backs an expandable list of alarm groups whose children are device channels, each with a
 * checkbox, and keeps a per-group channel bitmask in step with clicks. Group and child checkboxes
 * carry their row position in the view tag. The two click listeners read that position back,
 * update the GroupInfo/ChildInfo select flags, flip bits in the matching int[] of intArray, and
 * copy that mask into alarmConfigInfo. Group 0 feeds the motion alarm; group 1 feeds low power for
 * wireless devices and video loss otherwise. After each click the config is posted to the optional
 * handler as message 1143, and the list is redrawn from the model.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.AlarmConfigInfo;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class AlarmExpandableAdapter extends BaseExpandableListAdapter {
	
	private static final String TAG = AlarmExpandableAdapter.class.getSimpleName();

	private List<GroupInfo> groupList;
	
	private AlarmConfigInfo alarmConfigInfo;

	private Context mContext = null;

	private LayoutInflater mInflater = null;
	
	private DevicesManager devManager = null;

	/**
	 * Optional receiver for message 1143, set through setmHandler; while it is null, clicks still
	 * update the model but post nothing.
	 */
	private Handler mHandler;

	/**
	 * One bitmask per group, indexed by group position; channel n lives at bit n % 32 of element n
	 * / 32, and getArray and getAllArray edit these arrays in place.
	 */
	private ArrayList<int[]> intArray;

	/**
	 * The list, config and masks are kept by reference, so the click handlers change the caller's
	 * own objects.
	 */
	public AlarmExpandableAdapter(Context ctx,
			List<GroupInfo> ls, AlarmConfigInfo alarmConfigInfo,
			ArrayList<int[]> intArray) {

		groupList = ls;
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		devManager = DevicesManager.getInstance(ctx);
		this.alarmConfigInfo = alarmConfigInfo;
		this.intArray = intArray;
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		if (groupList != null && groupList.size() > groupPosition)
		{
			List<ChildInfo> childInfos = groupList.get(groupPosition).getListChilds();
			if (childInfos != null && childInfos.size() > childPosition)
			{
				return childInfos.get(childPosition);
			}
		}
		
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ChildInfo> childInfos = groupList.get(groupPosition).getListChilds();
		return childInfos == null ? 0 : childInfos.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;

		// Recycled rows reuse the ChildViewHolder stored in the tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.alarm_expandble_list_item, null);
			
			holder = new ChildViewHolder();
			
			holder.channelText = (TextView) convertView
					.findViewById(R.id.live_devicelist_channel_text);
			
			holder.channelCheckBox = (CheckBox) convertView.findViewById(R.id.channel_checkbox);		
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildViewHolder)convertView.getTag();
		}
		
		ChildInfo childInfo = (ChildInfo) getChild(groupPosition, childPosition);
		
		devManager.getEyeHomeDeviceByDevName(childInfo.getDeviceName());
		
		holder.channelText.setText(childInfo.getName());
		
		holder.channelCheckBox.setVisibility(View.VISIBLE);
		
		// The tag is rewritten on every bind, so a recycled checkbox reports the positions of the
		// row it currently shows.
		holder.channelCheckBox.setTag(new ChildPosInfo(groupPosition, childPosition));
		// A click listener is used rather than a checked-change listener, so the setChecked call
		// below, which restores the model state, does not fire the handler.
		holder.channelCheckBox.setOnClickListener(this.onCheckBoxClickListener);
		
		holder.channelCheckBox.setChecked(childInfo.isSelect());

		return convertView;
	}

	/**
	 * Handles a tap on one channel checkbox; isChecked already holds the new state because
	 * CheckBox toggles itself before calling the click listener.
	 */
	View.OnClickListener onCheckBoxClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckBox clickedView = (CheckBox)v;
			boolean bCheckBoxSelected = clickedView.isChecked();
			getSelChildNum();
			ChildPosInfo childPosInfo = (ChildPosInfo)clickedView.getTag();
			GroupInfo gpInfo = (GroupInfo) getGroup(childPosInfo.groupPos);
			ChildInfo cdInfo = (ChildInfo)gpInfo.getListChilds().get(childPosInfo.childPos);
			int child = gpInfo.getListChilds().size();
			
			// If the box is now checked while the model already marks every channel of the group
			// selected, nothing changes and the refresh redraws the box from the model.
			if (bCheckBoxSelected && isAllSelChild(gpInfo.getListChilds()))
			{
				AlarmExpandableAdapter.this.notifyDataSetChanged();
				return;
			}
			
			//出现某些数值过大，越过了通道个数时的处理
			if (childPosInfo.childPos >= child)
			{
				AlarmExpandableAdapter.this.notifyDataSetChanged();
				return;
			}
			
			cdInfo.setSelect(bCheckBoxSelected);

			// The group counts as selected as soon as any one of its channels is.
			if (isExistSelChild(gpInfo.getListChilds())) {
				gpInfo.setSelect(true);
			} else {
				gpInfo.setSelect(false);
			}
			int[] arrays;
			// getArray flips the bit instead of setting it from bCheckBoxSelected, so the mask is
			// right only if it matched the model before the click. Example: channel 33 touches
			// element 1, bit 1, and a 0 there becomes 2.
			arrays = AlarmExpandableAdapter.this.getArray(
						intArray.get(childPosInfo.groupPos), cdInfo.getChannel());
			intArray.set(childPosInfo.groupPos, arrays);
			
			// Group 0 is the motion alarm for either device kind; group 1 means low power on
			// wireless devices and video loss on others; any other group index updates no config
			// field.
			if (AppUtil.checkIsWirelessDevice(devManager.getEyeHomeDeviceByDevName(cdInfo.getDeviceName())))
			{
				if (childPosInfo.groupPos == 0)
				{
					alarmConfigInfo.setMotionAlarm(intArray.get(childPosInfo.groupPos));
				}
				else if (childPosInfo.groupPos == 1)
				{
					alarmConfigInfo.setLowPower(intArray.get(childPosInfo.groupPos));
				}
			} 
			else 
			{
				if (childPosInfo.groupPos == 0)
				{
					alarmConfigInfo.setMotionAlarm(intArray.get(childPosInfo.groupPos));
				}
				else if (childPosInfo.groupPos == 1)
				{
					alarmConfigInfo.setVideoLoss(intArray.get(childPosInfo.groupPos));
				}	
			}

			// The whole updated config travels as the message object.
			if (null != mHandler) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1143;
				msg.obj =alarmConfigInfo;
				mHandler.sendMessage(msg);
			}

			AlarmExpandableAdapter.this.notifyDataSetChanged();
		}
	};
	

	/**
	 * Handles a tap on a group checkbox; the tag is the Integer group position set in
	 * getGroupView.
	 */
	View.OnClickListener onGroupCheckBoxClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean bCheckBoxSelected = false;
			CheckBox clickView = (CheckBox) v;
			bCheckBoxSelected = clickView.isChecked();
			getSelChildNum();
			int index = (Integer) v.getTag();
			GroupInfo gpInfo = (GroupInfo) getGroup(index);
			// Overwrites the global count from the line before with 1 plus the number of this
			// group's channels that were selected before the click.
			getSelChildNum(gpInfo);
			gpInfo.setSelect(bCheckBoxSelected);
			int child = gpInfo.getListChilds().size();
			int[] arrays;
			// Every child takes the group's new state, while its mask bit goes through
			// getAllArray. Example: a three-channel group with none selected gives SelCount 1, so
			// all three bits get set; with one selected SelCount is 2, so that bit is cleared and
			// the others stay clear, leaving the mask empty.
			for (int i = 0; i < child; i++) {
				ChildInfo cdInfo = (ChildInfo) gpInfo.getListChilds().get(i);
				cdInfo.setSelect(bCheckBoxSelected);
				arrays = AlarmExpandableAdapter.this
						.getAllArray(intArray.get(index), cdInfo.getChannel(),
								SelCount);
				intArray.set(index, arrays);
				
				// The config setter runs once per child with the mask built so far, and the
				// wireless test uses each child's own device.
				if (AppUtil.checkIsWirelessDevice(devManager.getEyeHomeDeviceByDevName(cdInfo.getDeviceName())))
				{
					if (index == 0)
					{
						alarmConfigInfo.setMotionAlarm(intArray.get(index));
					}
					else if (index == 1)
					{
						alarmConfigInfo.setLowPower(intArray.get(index));
					}
				} 
				else 
				{
					if (index == 0)
					{
						alarmConfigInfo.setMotionAlarm(intArray.get(index));
					}
					else if (index == 1)
					{
						alarmConfigInfo.setVideoLoss(intArray.get(index));
					}	
				}
			}
			

			if (null != mHandler) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1143;
				msg.obj =alarmConfigInfo;
				mHandler.sendMessage(msg);
			}

			AlarmExpandableAdapter.this.notifyDataSetChanged();
		}
	};

	// Toggles the channel's bit in the 32-bit-per-element mask
	private int[] getArray(int[] array, int child) {
		// The array needs at least child / 32 + 1 elements; the same array is changed and
		// returned.
		int p =  child / 32;
		int q = child % 32;
		int cal = array[p];
		int is = (cal >> q) & 1;

		if (is == 1) {
			cal = cal & (~(1 << q));
		} else {
			cal = cal | (1 << q);
		}
		array[p] = cal;

		return array;
	}

	// Clears the channel's bit if set; sets it only when selCount <= 1
	private int[] getAllArray(int[] array, int child, int selCount) {
		int p =  child / 32;
		int q = child % 32;
		int cal = array[p];
		int is = (cal >> q) & 1;

		if (is == 1) {
			cal = cal & (~(1 << q));
		} else {
			// Through the group listener, selCount <= 1 means no channel of the group was selected
			// before the click, so only then are clear bits turned on.
			if (selCount <= 1)
				cal = cal | (1 << q);
		}
		array[p] = cal;

		return array;
	}

	/**
	 * Caches a group row's views in the row tag.
	 */
	class ViewHolder {
		ImageView devarrowImg;
		TextView deviceText;
		CheckBox checkSelect;
	}

	class ChildViewHolder {
		TextView channelText;
		CheckBox channelCheckBox;
	}

	/**
	 * Position pair stored in a child checkbox tag and read back by onCheckBoxClickListener.
	 */
	class ChildPosInfo {
		int groupPos = 0;
		int childPos = 0;

		public ChildPosInfo(int groupPos, int childPos) {
			this.groupPos = groupPos;
			this.childPos = childPos;
		}
	}

	/**
	 * Returns false for an empty list.
	 */
	private boolean isExistSelChild(List<ChildInfo> listChilds) {
		int child = listChilds.size();
		if (child > 0) {
			for (int j = 0; j < child; j++) {
				ChildInfo cdInfo = (ChildInfo) listChilds.get(j);
				if (cdInfo.isSelect()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shared scratch count: both getSelChildNum methods start it at 1 and add one per selected
	 * child, while isHaveSelChild resets it to 0, so it holds a count only right after a
	 * getSelChildNum call, which is how the group listener reads it.
	 */
	private int SelCount = 1;

	protected void getSelChildNum() {
		SelCount = 1;
		int groudListSize = groupList.size();
		for (int i = 0; i < groudListSize; i++) {
			final GroupInfo gpInfo = (GroupInfo) groupList.get(i);
			int child = gpInfo.getListChilds().size();
			List<ChildInfo> child_List = gpInfo.getListChilds();
			for (int j = 0; j < child; j++) {
				ChildInfo ch_Info = child_List.get(j);
				if (ch_Info.isSelect()) {
					SelCount++;

				}
			}
		}
	}

	/**
	 * Besides the check, this zeroes SelCount, so drawing a group row overwrites any earlier
	 * count.
	 */
	protected boolean isHaveSelChild(GroupInfo gpInfo) {
		boolean isHave = false;
		SelCount = 0;
		int child = gpInfo.getListChilds().size();
		List<ChildInfo> child_List = gpInfo.getListChilds();
		for (int j = 0; j < child; j++) {
			ChildInfo ch_Info = child_List.get(j);
			if (ch_Info.isSelect()) {
				isHave = true;
				break;
			}
		}

		return isHave;
	}

	/**
	 * An empty list counts as all selected, so an empty group gets the fully selected drawable.
	 */
	private boolean isAllSelChild(List<ChildInfo> listChilds) {
		int child = listChilds.size();
		if (child > 0) {
			for (int j = 0; j < child; j++) {
				ChildInfo cdInfo = (ChildInfo) listChilds.get(j);
				if (!cdInfo.isSelect()) {
					return false;
				}
			}
		}

		return true;
	}
	
	@Override
	public Object getGroup(int groupPosition) {

	
		if (groupList != null && groupList.size() > groupPosition)
		{
			return groupList.get(groupPosition);
		}
		
		return null;
	}

	@Override
	public int getGroupCount() 
	{
		return groupList != null ? groupList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.alarm_multiselect_listview_item, null);
			
			holder = new ViewHolder();
			
			holder.devarrowImg = (ImageView) convertView
					.findViewById(R.id.device_arrow_img);
			
			holder.deviceText = (TextView) convertView
					.findViewById(R.id.multiselect_listview_name_text);
			
			holder.checkSelect = (CheckBox) convertView
					.findViewById(R.id.multiselect_listview_checkbox);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		GroupInfo gpInfo = (GroupInfo) getGroup(groupPosition);

		holder.checkSelect.setVisibility(View.VISIBLE);
		
		// Stored as an Integer, which onGroupCheckBoxClickListener unboxes.
		holder.checkSelect.setTag(groupPosition);

		holder.checkSelect.setOnClickListener(this.onGroupCheckBoxClickListener);
		
		
		// The three drawables show full, partial and no selection; the all-selected test must come
		// first because a fully selected group also has a selected child.
		if (isAllSelChild(gpInfo.getListChilds())) {
			holder.checkSelect.setButtonDrawable(R.drawable.sel_checkbox_selector);
		} else if (isHaveSelChild(gpInfo)) {
			holder.checkSelect.setButtonDrawable(R.drawable.sel_checkbox_selector2);
		} else {
			holder.checkSelect.setButtonDrawable(R.drawable.channel_no_sel);
		}

		// The checked state comes from the group's own flag, which the listeners set from "any
		// child selected" or from the last group tap.
		holder.checkSelect.setChecked(gpInfo.isSelect());

		holder.deviceText.setText(gpInfo.getDeviceName());
		
		
		if (isExpanded)
		{
			holder.devarrowImg.setBackgroundResource(R.drawable.device_arrow_down);
		}
		else
		{
			holder.devarrowImg.setBackgroundResource(R.drawable.device_arrow_right);
		}
		
		holder.checkSelect.setEnabled(true);

		return convertView;
	}

	protected void getSelChildNum(GroupInfo gpInfo) {

		SelCount = 1;

		int child = gpInfo.getListChilds().size();

		List<ChildInfo> child_List = gpInfo.getListChilds();

		for (int j = 0; j < child; j++) {
			ChildInfo ch_Info = child_List.get(j);
			if (ch_Info.isSelect()) {
				SelCount++;
			}
		}
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Only online channels are selectable as list items; this does not gate the checkbox click
	 * listeners.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		ChildInfo childInfo = (ChildInfo) getChild(groupPosition, childPosition);
		
		return childInfo.isOnline();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Clears the select flag of every group and channel, but leaves intArray and alarmConfigInfo
	 * unchanged and does not refresh the view.
	 */
	@SuppressWarnings("unused")
	private void clearExpandAdapter() {
		int groupCount = getGroupCount();

		for (int i = 0; i < groupCount; ++i) {
			GroupInfo groupInfo = (GroupInfo) getGroup(i);
			groupInfo.setSelect(false);
			int childCount = groupInfo.getListChilds().size();
			for (int j = 0; j < childCount; ++j) {
				ChildInfo childInfo = (ChildInfo) getChild(i, j);
				childInfo.setSelect(false);
			}
		}
	}
}
