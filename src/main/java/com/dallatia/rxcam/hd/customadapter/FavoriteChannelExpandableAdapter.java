/*
 * Feeds an ExpandableListView from a list of GroupInfo, each holding ChildInfo channels. Group
 * rows show the device name, plus its DDNS id or IP from DevicesManager, or a deleted-device text
 * when the manager no longer knows that name. Child rows reuse the live list's item layout, hide
 * its own controls and show a favourite check box that mirrors the flag. setmListGroups only swaps
 * the list reference, so the caller must notify the adapter afterwards. Group and child ids are
 * simply their positions.
 */
package com.dallatia.rxcam.hd.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.util.List;

/**
 * Device tree of the tablet's favourites page: one group per device, one row per channel with a
 * check box that shows whether the channel is a favourite (ChildInfo's favourite flag is 1).
 * The page toggles the flag and the box itself when a row is tapped.
 */
public class FavoriteChannelExpandableAdapter extends BaseExpandableListAdapter {
    private final static String TAG = FavoriteChannelExpandableAdapter.class.getSimpleName();
    private List<GroupInfo> mListGroups;
    private LayoutInflater mInflater;
    private Context mContext;
    private DevicesManager mDevicesManager;

    public FavoriteChannelExpandableAdapter(Context ctx, List<GroupInfo> listGroups) {
        mContext = ctx;
        mListGroups = listGroups;
        mInflater = LayoutInflater.from(ctx);
        mDevicesManager = DevicesManager.getInstance(ctx);
    }

    /**
     * Only the reference is replaced; nothing is redrawn until notifyDataSetChanged is called.
     */
    public void setmListGroups(List<GroupInfo> listGroups) {
        mListGroups = listGroups;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list never asks for a group or its children in
        // that case.
        return mListGroups == null ? 0 : mListGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null shows no channels.
        List<ChildInfo> listChilds = mListGroups.get(groupPosition).getListChilds();
        return listChilds == null ? 0 : listChilds.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<ChildInfo> listChilds = mListGroups.get(groupPosition).getListChilds();
        // Gives null for a missing child list or a position past its end, for example position 4
        // in a group with 4 channels.
        return (listChilds == null || listChilds.size() <= childPosition) ? null : listChilds.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.favorite_channel_group, null);
        }
        GroupInfo listGroup = (GroupInfo) getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.favorite_channel_group_name_text)).setText(listGroup.getDeviceName());
        TextView info = (TextView) convertView.findViewById(R.id.favorite_channel_group_info);
        // The device is looked up by name on every bind, so the address shown follows the
        // manager's current data.
        EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(listGroup.getDeviceName());
        if (eyeHomeDevice == null) {
            info.setText(mContext.getString(R.string.msg_device_delete));
        } else if (eyeHomeDevice.isUseDDNSid()) {
            info.setText(eyeHomeDevice.getDdnsid());
        } else {
            info.setText(eyeHomeDevice.getDeviceIP());
        }
        ((ImageView) convertView.findViewById(R.id.favorite_item_img)).setImageResource(R.drawable.list_device);
        ((ImageView) convertView.findViewById(R.id.favorite_channel_group_img)).setImageResource(
                isExpanded ? R.drawable.device_arrow_down : R.drawable.device_arrow_right);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_expandble_list_item, null);
            // The live list's own check box and play status are hidden once at inflate time; a
            // recycled row already has them hidden.
            convertView.findViewById(R.id.channel_checkbox).setVisibility(View.GONE);
            convertView.findViewById(R.id.live_devicelist_channel_play_status).setVisibility(View.GONE);
        }
        ChildInfo listChild = (ChildInfo) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.live_devicelist_channel_text)).setText(listChild.getName());
        ((ImageView) convertView.findViewById(R.id.live_devicelist_channel_icon)).setBackgroundResource(R.drawable.mini_channel);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.favorite_channel_check);
        // The favourite box is made visible on every bind, since the shared layout does not show
        // it by itself.
        check.setVisibility(View.VISIBLE);
        // The row takes the tap, so the box only shows the state.
        check.setClickable(false);
        // Only a flag of exactly 1 ticks the box; any other value leaves it clear.
        check.setChecked(listChild.getFavoriteFlag() == 1);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or the page's child-click handler that toggles the
        // favourite would never be called.
        return true;
    }
}
