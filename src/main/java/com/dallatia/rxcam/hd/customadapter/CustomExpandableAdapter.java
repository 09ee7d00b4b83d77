/*
 * Feeds an expandable list in which each group is a device and each child is a named entry from
 * that group's child list. Group rows show the device name and look the device up by that name in
 * DevicesManager. They show its DDNS id or its IP, or a deleted-device message when no device is
 * found, and the arrow icon follows the expanded state. Child rows show the child's name with a
 * fixed file icon. The counts return zero for a null group list or a null child list.
 */
package com.dallatia.rxcam.hd.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.util.List;

public class CustomExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is held without a copy, so changes made there show up after
     * notifyDataSetChanged.
     */
    private List<GroupInfo> mListGroups;
    private LayoutInflater  mInflater;
    private Context         mContext;
    private DevicesManager  mDevicesManager;
    private final static String TAG = CustomExpandableAdapter.class.getSimpleName();
    private int mType = 0;
    public CustomExpandableAdapter(Context ctx, List<GroupInfo> listGroups, int type) {
        mContext = ctx;
        mListGroups = listGroups;
        mInflater = LayoutInflater.from(mContext);
        mType = type;
        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(ctx);
        }
    }

    public int getGroupCount() {
        return mListGroups == null ? 0 : mListGroups.size();
    }

    /**
     * A null group list gives 0; a group whose child list is null also gives 0 children.
     */
    public int getChildrenCount(int groupPosition) {
        return (mListGroups != null && mListGroups.get(groupPosition).getListChilds() != null ? mListGroups.get(groupPosition)
                .getListChilds().size() : 0);
    }

    public Object getGroup(int groupPosition) {
        return mListGroups.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        List<ChildInfo> listChilds = mListGroups.get(groupPosition).getListChilds();
        // Returns the child, or an empty string when the child list is null or has no more than
        // childPosition entries.
        return listChilds != null && listChilds.size() > childPosition ? listChilds.get(childPosition) : "";
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are their positions, so they restart at 0 in each group.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new GroupViewHolder();
            convertView = mInflater.inflate(R.layout.favorite_channel_group, null);
            mViewHolder.deviceName = (TextView) convertView.findViewById(R.id.favorite_channel_group_name_text);
            mViewHolder.deviceInfo = (TextView) convertView.findViewById(R.id.favorite_channel_group_info);
            mViewHolder.deviceImage = (ImageView) convertView.findViewById(R.id.favorite_item_img);
            mViewHolder.deviceArrowImage = ((ImageView) convertView.findViewById(R.id.favorite_channel_group_img));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (GroupViewHolder) convertView.getTag();
        }
        GroupInfo listGroup = (GroupInfo) getGroup(groupPosition);
        mViewHolder.deviceName.setText(listGroup.getDeviceName());
        // The lookup runs on every group bind, so a device removed or renamed since the group was
        // built yields null and the deleted-device message.
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(listGroup.getDeviceName());
        if(eyeHomeDevice != null){
	        if(eyeHomeDevice.isUseDDNSid()){
	        	mViewHolder.deviceInfo.setText(eyeHomeDevice.getDdnsid());
	        }else{
	        	mViewHolder.deviceInfo.setText(eyeHomeDevice.getDeviceIP());
	        }
        }else {
			mViewHolder.deviceInfo.setText(mContext.getString(R.string.msg_device_delete));
		}
        
        mViewHolder.deviceImage.setImageResource(R.drawable.list_device);
        // An expanded group shows the down arrow; a collapsed one shows the right arrow.
        if (isExpanded) {
            mViewHolder.deviceArrowImage.setImageResource(R.drawable.device_arrow_down);
        } else {
            mViewHolder.deviceArrowImage.setImageResource(R.drawable.device_arrow_right);
        }
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.picture_item, null);
            mViewHolder.pictureNameText = (TextView) convertView.findViewById(R.id.picture_name_text);
            mViewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.picture_image);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ChildViewHolder) convertView.getTag();
        }
        ChildInfo listChild = (ChildInfo) getChild(groupPosition, childPosition);
        mViewHolder.pictureNameText.setText(listChild.getName());
        mViewHolder.imageViewIcon.setImageResource(R.drawable.common_file);
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildViewHolder {
        ImageView imageViewIcon;
        TextView pictureNameText;
    }

    class GroupViewHolder {
        TextView deviceName;
        TextView deviceInfo;
        ImageView deviceImage;
        ImageView deviceArrowImage;
    }

}
