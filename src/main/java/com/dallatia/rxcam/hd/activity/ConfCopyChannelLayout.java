/*
 * A selectable list for copying settings: it shows either numbered channel names or week-day
 * labels, tracks the chosen zero-based row indexes, and sends them to the owner's Handler.
 * onResume must be called before any click or doCopyAction. It creates the selection list that row
 * clicks, the select-all toggle and the adapter's checkboxes all change. doCopyAction's message
 * carries that list object itself, so changes made before the next onResume still show up in it.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfCopyChannelLayout extends LinearLayout {
	private static final String TAG = ConfCopyChannelLayout.class.getSimpleName();
	private ChannelAdapter mChannelAdapter = null;
	private ListView mChannelsListView = null;
	private LinearLayout mConfAllLinearLayout = null;
	private List<String> mChannelsList = new ArrayList<String>();
	private ArrayList<Integer> mSelChannelsList;	
	private Context mContext;
	private Handler mHandler;
	private int mType = 0;//0 copy channel, other curSec; default is 0;
	/**
	 * Row count used by select-all: channelNum for the channel list, 7 for week days.
	 */
	private int mChannelNum;
	private int mFlag;

	/**
	 * Only this constructor inflates the layout and wires the select-all and row click listeners.
	 */
	public ConfCopyChannelLayout(Context context, Handler handler) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.conf_copy_channel_view, this, true);
		mContext = context;
		mHandler = handler;
		mConfAllLinearLayout = (LinearLayout) findViewById(R.id.conf_all_channel_layout);
		mChannelsListView = (ListView) findViewById(R.id.conf_copy_channel_listview);
		mConfAllLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selAllChannels();
			}
		});
		
		mChannelAdapter = new ChannelAdapter(mContext);
		mChannelsListView.setAdapter(mChannelAdapter);
		mChannelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!mSelChannelsList.contains(position)){
					mSelChannelsList.add(position);
				}else if(mSelChannelsList.contains(position)){
					// Integer.valueOf makes Java call remove(Object) rather than remove(int
					// index). For example, with [0, 2], clicking row 2 removes the value 2 and
					// leaves [0]; remove(2) would look for index 2 instead.
					mSelChannelsList.remove(Integer.valueOf(position));
				}
				mChannelAdapter.notifyDataSetChanged();
			}
		});
	}

	public ConfCopyChannelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Reload the item list
	 * @param type 0 lists the channels, else lists the week days
	 * @param channelNum
	 * @param flag passed back with the copy message
	 * @param selList (preselected items)
	 */
	public void onResume(int type, int channelNum,int flag, ArrayList<Integer> selList){
		// A new list on each call keeps the list sent by an earlier doCopyAction apart from this
		// round. The preselection is copied into it with addAll.
		mSelChannelsList = new ArrayList<>();
		mType = type;
		mFlag = flag;
		
		if(mType == 0){
			mChannelNum = channelNum;
			mChannelsList.clear();
			String temp = mContext.getString(R.string.conf_dev_channel_name_text);
			// Labels are 1-based while the stored indexes are 0-based. For example, channelNum 3
			// gives the prefix followed by 1, 2 and 3 for rows 0, 1 and 2.
			for (int i = 1; i <= mChannelNum; i++) {
				mChannelsList.add(temp + i);
			}
			if(selList != null){
				mSelChannelsList.addAll(selList);
			}
		}else{//week days
			mChannelNum = 7;
			mChannelsList.clear();
			mChannelsList.addAll(Arrays.asList(getResources().getStringArray(R.array.schedule_week_arr_sel)));
			if(selList != null){
				mSelChannelsList.addAll(selList);
			}
		}
		mChannelAdapter.notifyDataSetChanged();
	}
	
	/**
	 * copy action;
	 */
	public void doCopyAction(){		
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			// Message layout: what is 912, arg1 is 10001 for a channel copy or 10002 for week
			// days, arg2 is the flag from onResume, and obj is the selection list.
			msg.what = 912;
			 if(mType == 0){
				 msg.arg1 = 10001;
			 }else{ 
				 msg.arg1 = 10002;
			 }
			 msg.arg2 = mFlag;
			 msg.obj = mSelChannelsList;
			 mHandler.sendMessage(msg);
		}
	}

	/**
	 * choose all channels
	 */
	private void selAllChannels() {
		// Works as a toggle. If the selection size equals the row count, everything is cleared;
		// otherwise it becomes 0 to mChannelNum-1. For example, with 4 rows and [1, 3] it becomes
		// [0, 1, 2, 3], and a second tap clears it.
		if (mSelChannelsList.size() == mChannelNum) {
			mSelChannelsList.clear();
		} else {
			mSelChannelsList.clear();
			for (int i = 0; i < mChannelNum; i++) {
				mSelChannelsList.add(i);
			}
		}
		mChannelAdapter.notifyDataSetChanged();
	}

	/**
	 * @return the flag passed to onResume
	 */
	public int getmFlag() {
		return mFlag;
	}

	class ChannelAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public ChannelAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mChannelsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, which is the same value the selection list stores.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.conf_channel_item, null);
				holder = new ViewHolder();
				holder.channelNameTextView = (TextView) convertView.findViewById(R.id.conf_live_channel_name);
				holder.channelCheckBox = (CheckBox) convertView.findViewById(R.id.conf_live_channel_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.channelNameTextView.setText(mChannelsList.get(position));
			// The listener is replaced before setChecked, so a recycled row's earlier listener
			// cannot change a stale index. setChecked then runs this listener with the current
			// pos, and it only re-applies membership that already matches.
			holder.channelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						if (!mSelChannelsList.contains(pos)) {
							mSelChannelsList.add(pos);
						}
					} else {
						if (mSelChannelsList.contains(pos)) {
							mSelChannelsList.remove(Integer.valueOf(pos));
						}
					}
				}
			});
			holder.channelCheckBox.setChecked(mSelChannelsList.contains(pos));
			return convertView;
		}

		class ViewHolder {
			TextView channelNameTextView;
			CheckBox channelCheckBox;
		}
	}
}
