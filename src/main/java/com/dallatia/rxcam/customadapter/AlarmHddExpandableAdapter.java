/*
 * Backs an expandable list where each group row has a three-way checkbox and each child row has a
 * channel checkbox, and keeps the int bitmask hddpushsub in step with the clicks. A child click
 * flips that child's selection, sets the group flag from its children and toggles bit childPos+2
 * of the mask. A group click gives every child the group's state and runs each child index through
 * getAllHddpushsub. After either click the mask is posted in a Handler message with what 1144 and
 * the mask in arg1, if a Handler was set through setmHandler, and then the list is redrawn. The
 * caller's GroupInfo and ChildInfo objects are changed in place.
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
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.util.List;

public class AlarmHddExpandableAdapter extends BaseExpandableListAdapter {

	
	private  List<GroupInfo> groupList;
	private Context mContext;
	private LayoutInflater mInflater;
	private DevicesManager devManager = null;
	private static final String TAG = AlarmHddExpandableAdapter.class.getSimpleName();
	/**
	 * Stays null until setmHandler is called; while it is null, clicks still change the mask but
	 * nothing is posted.
	 */
	private Handler mHandler;
	/**
	 * Starts from the constructor argument, is edited by both click listeners, and is the value
	 * sent in every 1144 message.
	 */
	private int hddpushsub = 0;
	private int hddpush = 0;
	 /**
	  * getSelChildNum rebuilds this before each click as one plus the number of selected children
	  * in all groups; isHaveSelChild sets it to 0 while a group row is drawn.
	  */
	 private int SelCount = 1;


	public AlarmHddExpandableAdapter(Context context,
			List<GroupInfo> groupListData, int hddpush, int hddpushsub ) {
		// The list reference is stored as it is, so selection changes made here show up in the
		// caller's GroupInfo objects.
		this.groupList = groupListData;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		devManager = DevicesManager.getInstance(context);
		this.hddpush= hddpush;
		this.hddpushsub = hddpushsub;
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the list or the group's child list is null, or when either position is
		// out of range, instead of throwing.
		if(groupList != null){
			if(groupList.size() > groupPosition){
				GroupInfo group = groupList.get(groupPosition);
				List<ChildInfo> listChilds = group.getListChilds();
				if(listChilds != null){
					if(listChilds.size() > childPosition){
						return listChilds.get(childPosition);
					}
				}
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
		List<ChildInfo> listChilds = groupList.get(groupPosition).getListChilds();
		// A null child list counts as zero children.
		return listChilds == null ? 0 : listChilds.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.alarm_expandble_list_item, null);
			holder = new ChildViewHolder();
			holder.channelText = (TextView) convertView.findViewById(R.id.live_devicelist_channel_text);
			holder.channelCheckBox = (CheckBox) convertView.findViewById(R.id.channel_checkbox);
			// The id is set only when the row is inflated, so a recycled row keeps the id of the
			// first position it showed; the click listener reads the position from the tag
			// instead.
			holder.channelCheckBox.setId(childPosition);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		ChildInfo child = (ChildInfo) getChild(groupPosition, childPosition);

		holder.channelText.setText(child.getName());
		holder.channelCheckBox.setVisibility(View.VISIBLE);
		// The tag is replaced on every bind so that a recycled checkbox reports the group and
		// child it now shows.
		holder.channelCheckBox.setTag(new ChildPosInfo(groupPosition, childPosition));
		holder.channelCheckBox.setOnClickListener(onCheckBoxClickListener);
		// The checked state is read from the model on each bind, so the model is what keeps a
		// selection when rows scroll and are recycled.
		holder.channelCheckBox.setChecked(child.isSelect());	

		return convertView;
	}
	
	// Toggles the bit of the given channel (offset by 2); channel 1 also toggles bits 0 and 5.
	private int getHddpushsub(int hddpushsub ,int playbackindex)
	{
		int temp = 0;		
		
		// Shift binds tighter than &, so this reads (hddpushsub >> (index+2)) & 1, the bit for
		// this child.
		temp = hddpushsub>>(playbackindex + 2)&0x01;
		
		// Example with index 1 and mask 0: bit 3 is off, so the mask becomes 8 and then 41 once
		// bits 0 and 5 are added. Calling again with 41 finds bit 3 on, clears it to get 33, then
		// clears bits 0 and 5 to get 0.
		if(temp == 1)
		{
			hddpushsub  = hddpushsub & ~(1<<(playbackindex + 2));
			
			if(playbackindex ==1)
				hddpushsub = hddpushsub & (~0x1) & (~(1<< 5));
		}
		else
		{
			hddpushsub  = hddpushsub | (1<<(playbackindex + 2));
			
			if(playbackindex ==1)
				hddpushsub = hddpushsub | 0x1 | (1<< 5);
		}
		
		
		return hddpushsub;
	}
	 
	// Like getHddpushsub, but only sets a cleared bit when at most one child was selected.
	private int getAllHddpushsub(int hddpushsub ,int playbackindex, GroupInfo group, int selCn)
	{
		int temp = 0;		
		
		temp = hddpushsub>>(playbackindex + 2)&0x01;
		
		
		
		if(temp == 1)
		{
			hddpushsub  = hddpushsub & ~(1<<(playbackindex + 2));
			
			if(playbackindex ==1)
				hddpushsub = hddpushsub & (~0x1) & (~(1<< 5));
		}
		else
		{
			// selCn is SelCount from before the group click, and it is above 1 once any child
			// anywhere was selected. In that case a cleared bit stays cleared, while the branch
			// above still clears a set bit whatever selCn is.
			if(selCn>1)
			{
				
			}
			else
			{
				// With nothing selected before the click, SelCount is 1, so each index j sets bit
				// j+2, and index 1 also sets bits 0 and 5.
				hddpushsub  = hddpushsub | (1<<(playbackindex + 2));
				
				if(playbackindex ==1)
					hddpushsub = hddpushsub | 0x1 | (1<< 5);
			}
		}
		
		
		return hddpushsub;
	}
	
	private boolean isExistSelChild(List<ChildInfo> listChilds){
		
    	// An empty list gives false, and the loop stops at the first selected child.
    	int itemCount = listChilds.size();
    	if(itemCount > 0){
    		for(int i =0; i < itemCount; i++){
    			 ChildInfo child = listChilds.get(i);
    			 if(child.isSelect()){
    				 return true;
    			 }
    		 }
    	}
    	return false;
	}
	

	protected   void getSelChildNum(){ 
		   
		// Counting starts at 1, so two selected children leave SelCount at 3. Every group needs a
		// non-null child list here, because size() is called on it directly.
		SelCount = 1;
		   
		 int groudListSize = groupList.size();  
		 
		   for(int i = 0; i < groudListSize; ++i)   
		   {  
		       { 
		    	   GroupInfo group = groupList.get(i);	
		    	   int childListSize = group.getListChilds().size();  
		    	   List<ChildInfo> listChilds = group.getListChilds();
		    	   for(int j = 0; j < childListSize; j++)   
		    	   {		    		   
		    		   ChildInfo child = listChilds.get(j); 
						if (child.isSelect()) {
                            ++SelCount;
						}
		    	   }   
		       }   
		   } 
	 } 
	 
	 
	
	 protected   boolean isHaveSelChild(GroupInfo group){ 
		   
		   boolean result = false;
		   		   
		   
		   // This reset happens during drawing, and both listeners call getSelChildNum again
		   // before they read SelCount.
		   SelCount = 0;
		   
		   {  
	    	   int childListSize = group.getListChilds().size();  
	    	   List<ChildInfo> listChilds = group.getListChilds();
	    	   for(int j = 0; j < childListSize; j++)   
	    	   {		    		   
	    		   ChildInfo child = listChilds.get(j); 
					if (child.isSelect()) {
                        result = true;
                        break;
					}
	    	   }   
	       }   
		   
		   return result;
	 } 
	/**
	 * Unselects every group and child in place without notifying the view; the change shows on the
	 * next notifyDataSetChanged.
	 */
	private void clearExpandAdapter() {
		int groupCount = getGroupCount();
		 for (int i = 0; i < groupCount; i++) {
			 GroupInfo group = (GroupInfo) getGroup(i);
			 group.setSelect(false);
			 int childCount = group.getListChilds().size();
			 for (int j = 0; j < childCount; j++) {
				ChildInfo child = (ChildInfo) getChild(i, j);
				child.setSelect(false);
			 }
		 }
	}
	
	private boolean isAllSelChild(List<ChildInfo> listChilds) {
		// An empty list counts as all selected, so a group with no children is drawn with the
		// fully selected drawable.
		int itemCount = listChilds.size();
		if (itemCount > 0) {
			for (int i = 0; i < itemCount; i++) {
				ChildInfo child = listChilds.get(i);
				if (!child.isSelect()) {
					return false;
				}
			}
		}
		return true;
	}
	
	View.OnClickListener onCheckBoxClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			// CheckBox toggles itself before the click listener runs, so this is already the new
			// state.
			final boolean checked = checkBox.isChecked();
			getSelChildNum();
			ChildPosInfo mPos = (ChildPosInfo) checkBox.getTag();
			GroupInfo group = (GroupInfo) getGroup(mPos.groupPos);
			ChildInfo child = (ChildInfo) group.getListChilds().get(mPos.childPos);	
			int numChildren = group.getListChilds().size();
			
			// The model still holds the state from before this click, so this branch runs only
			// when all children were already selected. The click is then dropped, and the redraw
			// puts back the model's state.
			if (checked && isAllSelChild(group.getListChilds())) {
				notifyDataSetChanged();
				return;
			} else {
				// Catches a tag whose child index no longer exists in the group.
				if (mPos.childPos >= numChildren) {
					notifyDataSetChanged();
					return;
				} else {
					child.setSelect(checked);
				}
			}
			
			 // The group flag means at least one child is selected, not that all of them are.
			 if(isExistSelChild(group.getListChilds())){
	        		group.setSelect(true);
	        }else{
	        		group.setSelect(false);
	        }
			
			 // The bit is toggled whatever checked is, so it follows how many times this child
			 // index was clicked, not the checkbox state.
			 hddpushsub = getHddpushsub(hddpushsub,mPos.childPos); 		
			

			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				// Both listeners post what 1144 with the mask in arg1.
				msg.what =1144;
				msg.arg1 = hddpushsub;
				mHandler.sendMessage(msg);
			}
				
			notifyDataSetChanged();
		
		}
	};
	
	View.OnClickListener onGroupCheckBoxClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			boolean checked = checkBox.isChecked();
			getSelChildNum();
			// The tag is the Integer group position set in getGroupView.
			int mGroupPosition = (Integer) v.getTag();
			GroupInfo group = (GroupInfo) getGroup(mGroupPosition);
		    group.setSelect(checked);
		    int listChildNum = group.getListChilds().size();
			List<ChildInfo> listChilds = group.getListChilds();
			
			// Every child takes the group's state, and every index uses the same SelCount,
			// computed before this loop.
			for (int j = 0; j < listChildNum; j++) {
				ChildInfo child = listChilds.get(j);
				child.setSelect(checked);
				
				hddpushsub = getAllHddpushsub(hddpushsub,j,group,SelCount); 
		    }
			
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what =1144;
				msg.arg1 = hddpushsub;
				mHandler.sendMessage(msg);
			}
			
			notifyDataSetChanged();
		}
	}; 


	class ChildViewHolder{
		TextView channelText;
		CheckBox channelCheckBox;
	}
	
	/**
	 * Carries the group and child positions on a child checkbox's tag.
	 */
	class ChildPosInfo{
		int groupPos = 0;
		int childPos = 0;
		
		public ChildPosInfo(int groupPos, int childPos){
			this.groupPos = groupPos;
			this.childPos = childPos;
		}
	}


	@Override
	public Object getGroup(int groupPosition) {		
		if(groupList != null){
			if(groupList.size() > groupPosition){
				return groupList.get(groupPosition);
			}
		}
		return null;
	}


	@Override
	public int getGroupCount() {
		
		return groupList != null ? groupList.size() : 0;
	}


	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.alarm_multiselect_listview_item, null);
			viewHolder.devarrowImg = (ImageView)convertView.findViewById(R.id.device_arrow_img);
			viewHolder.deviceText = (TextView)convertView.findViewById(R.id.multiselect_listview_name_text);
			viewHolder.checkSelect = (CheckBox)convertView.findViewById(R.id.multiselect_listview_checkbox);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		GroupInfo group = (GroupInfo) getGroup(groupPosition);
		viewHolder.checkSelect.setVisibility(View.VISIBLE);
		// The position is rebound on every call so that a recycled row gives the group listener
		// the right group.
		viewHolder.checkSelect.setTag(groupPosition);		
		viewHolder.checkSelect.setOnClickListener(onGroupCheckBoxClickListener);
		
		// The drawable is chosen in this order: all children selected, then some selected, then
		// none.
		if (isAllSelChild(group.getListChilds())) {
			viewHolder.checkSelect.setButtonDrawable(R.drawable.sel_checkbox_selector);
		} else if (isHaveSelChild(group)){
			viewHolder.checkSelect.setButtonDrawable(R.drawable.sel_checkbox_selector2);
		} else {
			viewHolder.checkSelect.setButtonDrawable(R.drawable.channel_no_sel);
		}
		// The checked state comes from the group flag, which the child listener sets when any
		// child is selected.
		viewHolder.checkSelect.setChecked(group.isSelect());

		viewHolder.deviceText.setText(group.getDeviceName());
		if(isExpanded){
			viewHolder.devarrowImg.setBackgroundResource(R.drawable.device_arrow_down);
		}else{
			viewHolder.devarrowImg.setBackgroundResource(R.drawable.device_arrow_right);
		}	
		viewHolder.checkSelect.setEnabled(true);
		return convertView;
	}
	
	class ViewHolder{
		ImageView devarrowImg;
		TextView deviceText;
		CheckBox checkSelect;
	}


	@Override
	public boolean hasStableIds() {
		// The ids are the positions themselves, so they hold only while the lists keep their
		// order.
		return true;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}


	@Override
	public void onGroupCollapsed(int groupPosition) {

		super.onGroupCollapsed(groupPosition);
	}


	@Override
	public void onGroupExpanded(int groupPosition) {

		super.onGroupExpanded(groupPosition);
	}
	
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	

}
