/*
 * Adapter for an expandable list whose group rows show left text, right text and an optional
 * arrow, and whose child rows are radio buttons labelled and checked from ChildModel. It keeps its
 * own ArrayList of the GroupModel references, filled by the constructor and refilled by
 * updateGroupList, which also redraws. Every lookup checks for null and for position bounds, and
 * returns null, zero or an unchanged view instead of throwing. Ids are positions and hasStableIds
 * is false.
 */
package com.dallatia.rxcam.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.ChildModel;
import com.dallatia.rxcam.viewdata.GroupModel;

import java.util.ArrayList;
import java.util.List;

public class BaseExpandableListViewAdapter extends BaseExpandableListAdapter {

	private Context mContext;

	/**
	 * This class never replaces the list; the constructor and updateGroupList only clear and
	 * refill it.
	 */
	public List<GroupModel> mGroupModeList = new ArrayList<GroupModel>();

	public BaseExpandableListViewAdapter(Context context, List<GroupModel> groupModelList) {
		super();
		this.mContext = context;
		// Copying the elements means that later adds or removes on the caller's list only show
		// after updateGroupList; the GroupModel objects themselves are shared.
		mGroupModeList.clear();
		if (null != groupModelList) {
			mGroupModeList.addAll(groupModelList);
		}
	}

	@Override
	public int getGroupCount() {
		return null == mGroupModeList ? 0 : mGroupModeList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		int childrenCount = 0;

		// A null list, or a negative or too-large position, gives zero children.
		if (null == mGroupModeList || groupPosition < 0 || groupPosition >= mGroupModeList.size()) {

			return childrenCount;
		}

		List<ChildModel> childModeList = mGroupModeList.get(groupPosition).getChildModeList();

		childrenCount = null == childModeList ? 0 : childModeList.size();

		return childrenCount;
	}

	@Override
	public GroupModel getGroup(int groupPosition) {

		return null == mGroupModeList || groupPosition < 0 || groupPosition >= mGroupModeList.size() ? null : mGroupModeList.get(groupPosition);
	}

	@Override
	public ChildModel getChild(int groupPosition, int childPosition) {

		if (null == mGroupModeList || groupPosition < 0 || groupPosition >= mGroupModeList.size()) {

			return null;
		}

		List<ChildModel> childModeList = mGroupModeList.get(groupPosition).getChildModeList();

		// A null child list or an out-of-range child position gives null.
		return null == childModeList || childPosition < 0 || childPosition >= childModeList.size() ? null : childModeList.get(childPosition);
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
		// false matches ids that are just positions, which change whenever the data is replaced.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupViewHolder groupViewHolder = null;

		if (null == convertView) {

			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_motiongroupapteritem, null);
			groupViewHolder.leftTextView = (TextView) convertView.findViewById(R.id.item_left_textview);
			groupViewHolder.rightTextView = (TextView) convertView.findViewById(R.id.customitem_right_textview);
			groupViewHolder.rightImageView = (ImageView) convertView.findViewById(R.id.item_right_iamgeview);
			convertView.setTag(groupViewHolder);

		} else {

			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// If the position is out of range or the model is null, the view is returned still showing
		// whatever a recycled row last held.
		if (null != mGroupModeList && groupPosition >= 0 && groupPosition < mGroupModeList.size()) {

			GroupModel groupModel = mGroupModeList.get(groupPosition);
			if (null != groupModel) {

				groupViewHolder.leftTextView.setText(groupModel.getGroupLeftText());
				groupViewHolder.rightTextView.setText(groupModel.getGrouprightText());
				// GONE takes the arrow out of the layout as well as hiding it.
				groupViewHolder.rightImageView.setVisibility(groupModel.isShowArrow() ? View.VISIBLE : View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder childViewHolder = null;

		if (null == convertView) {

			childViewHolder = new ChildViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_motionchildapteritem, null);
			childViewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radiobutton);
			convertView.setTag(childViewHolder);

		} else {

			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		if (null != mGroupModeList && groupPosition >= 0 && groupPosition < mGroupModeList.size()) {

			GroupModel groupModel = mGroupModeList.get(groupPosition);

			if (null != groupModel) {

				List<ChildModel> childModeList = groupModel.getChildModeList();

				if (null != childModeList && childPosition >= 0 && childPosition < childModeList.size()) {

					ChildModel childModel = childModeList.get(childPosition);

					if (null != childModel) {

						// The checked state is set again on every bind so that a recycled radio
						// button never keeps another child's state.
						childViewHolder.radioButton.setChecked(childModel.isCheck());
						childViewHolder.radioButton.setText(childModel.getTypeText());
					}
				}
			}
		}

		return convertView;
	}

	public void updateGroupList(List<GroupModel> groupModelList) {

		// Clearing first means a null argument leaves the adapter empty rather than unchanged.
		mGroupModeList.clear();

		if (null != groupModelList) {

			mGroupModeList.addAll(groupModelList);
		}

		// The redraw happens here, so callers don't need a separate notify.
		this.notifyDataSetChanged();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves selectable so that the list delivers child clicks.
		return true;
	}

	class GroupViewHolder {

		TextView leftTextView;

		TextView rightTextView;

		ImageView rightImageView;
	}

	class ChildViewHolder {

		RadioButton radioButton;
	}
}
