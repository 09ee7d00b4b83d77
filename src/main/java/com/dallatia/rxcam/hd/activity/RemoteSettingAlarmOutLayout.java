/*
 * Shows a checkable list of a device's alarm outputs and keeps a per-output byte array in step
 * with the checkboxes. The constructor reads the device name, output count and byte array from the
 * Bundle, looks the device up, and builds one list entry per output if the device is logged in.
 * onResume attaches the adapter, whose constructor seeds its selection map from those entries and
 * reports to the host handler with message 188 whether every output is selected. Checkbox clicks,
 * selectAll and cancelAll change the selection map, the selected-index list and the byte array
 * together, and the save button posts the array with message 930.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RemoteSettingAlarmOutLayout extends BaseLinearLayout {

    /**
     * Holds the layout through a WeakReference so a queued message does not keep the layout
     * reachable.
     */
    static class ProcessHandler extends Handler {
        WeakReference<RemoteSettingAlarmOutLayout> mWeakReference;
        public ProcessHandler(RemoteSettingAlarmOutLayout confLiveActivity) {
            mWeakReference = new WeakReference<RemoteSettingAlarmOutLayout>(confLiveActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteSettingAlarmOutLayout mConfLiveActivity = mWeakReference.get();
            // Returns early when the layout has already been garbage collected.
            if(mConfLiveActivity == null ) return;
            int what = msg.what;
            switch(what) {
                default:
                    break;
            }
        }
    }

    private ListView analogallListview;
    private AnalogAllAdapter analogAllAdapter = null;
    /**
     * One entry per alarm output, where the list position equals the output index used in
     * alarmOutArray.
     */
    private LinkedList<ChildInfo> manalogAllList = new LinkedList<ChildInfo>();
    /**
     * Positions that are currently checked; its size is compared with manalogAllList to decide
     * whether every output is selected.
     */
    private List<Integer> analogChannelList = new LinkedList<Integer>();
    /**
     * One byte per output, 1 for selected and 0 for not; the save button sends this same array
     * back to the host.
     */
    private byte[] alarmOutArray;
    private int alarmOutNum;
    private Context mContext = null;
    private Handler mHandler = null;
    private ButtonIconText save_btn;
    private static boolean isAllSelect = false;
    private static final String TAG = RemoteSettingAlarmOutLayout.class.getSimpleName();
    private EyeHomeDevice mCurrEyeHomeDevice;
    private DevicesManager mDevManager;
    /**
     * initDevice must run before initView because building the entries needs the device,
     * alarmOutNum and alarmOutArray, and the layout must be inflated first so findViewById can
     * find the views.
     */
    public RemoteSettingAlarmOutLayout(Context context, Handler handler, Bundle bundle) {
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.recordchannel, this, true);
        mContext = context;
        mHandler = handler;
        initDevice(bundle);
        initView();
    }

    public RemoteSettingAlarmOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        analogallListview = (ListView) findViewById(R.id.analogalllistview);
        getRecordChannel(mCurrEyeHomeDevice);
        if (analogAllAdapter != null) {
            analogAllAdapter.notifyDataSetChanged();
        }
        save_btn = (ButtonIconText)findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle saveData = new Bundle();
				// The host receives the edited array, the device name and a flag that marks this
				// save as coming from the alarm output page, all under message 930.
				saveData.putByteArray("AlarmOutArray", alarmOutArray);
				saveData.putString("devicename", mCurrEyeHomeDevice.getDeviceName());
				saveData.putBoolean("isFromAlarmOut", true);
				
				if(mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.setData(saveData);
					msg.what = 930;
					mHandler.sendMessage(msg);
				}
			}
		});
    }

    /**
     * With a null Bundle the device stays null and alarmOutNum stays 0, so no list entries are
     * built.
     */
    private void initDevice(Bundle bundle) {
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(mContext);
        }

        String mCurrDeviceName = null;
        if (bundle != null) {
            mCurrDeviceName = bundle.getString("devname");
            alarmOutNum = bundle.getInt("AlarmOutNum");
            alarmOutArray = bundle.getByteArray("AlarmOutArray");
            if (mCurrDeviceName != null) {
                mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
            }
        }
    }

    //跟控件无关的用于获得对应设备的通道列表
    private void getRecordChannel(EyeHomeDevice eyeHomeDevice) {
        if (eyeHomeDevice != null) {
            eyeHomeDevice.getChannelNum();
            if (eyeHomeDevice.getLoginRsp() != null && AppUtil.getDeviceType(eyeHomeDevice) == 6) {
                eyeHomeDevice.getLoginRsp().getAnalogChNum();
            }
            boolean isDevOnline = eyeHomeDevice.isLogined();
            if (isDevOnline) {
                //获取状态成功后设置列表初始状态
            	for (int j = 0; j < alarmOutNum; j++) {
                    String name_index = getResources().getString(R.string.remote_io_alarmout) + j;
                    ChildInfo childInfo = new ChildInfo(eyeHomeDevice.getDeviceName(), name_index,
                    		j, null);
                    // A byte of 1 marks the output as active, so its entry starts checked.
                    if (alarmOutArray[j] == 1) {
                        childInfo.setSelect(true);
                    }
                    manalogAllList.add(childInfo);
                }
            }
        }
    }

    /**
     * The adapter is created once and reused, and its constructor reads manalogAllList, so the
     * entries must already exist; selectAll and cancelAll need this method to have run first.
     */
    public void onResume() {
        if (analogAllAdapter == null) {
            analogAllAdapter = new AnalogAllAdapter(mContext);
        }
        analogallListview.setAdapter(analogAllAdapter);
        changeState();
    }

    public void changeState() {
        if (analogAllAdapter != null) {
            analogAllAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the map, the byte array and the index list for every position so all three agree
     * before the list is redrawn.
     */
    public void cancelAll() {
        for (int i = 0; i < manalogAllList.size(); i++) {
            analogAllAdapter.getIsSelected().put(i, false);
            alarmOutArray[i] = 0;
            if(analogChannelList.contains(i)){
            	// Integer.valueOf makes remove delete the matching value; remove(int) would delete
            	// by position instead.
            	analogChannelList.remove(Integer.valueOf(i));
            }
        }
        analogAllAdapter.notifyDataSetChanged();
    }

    public void selectAll() {
        for (int i = 0; i < manalogAllList.size(); i++) {
            analogAllAdapter.getIsSelected().put(i, true);
            alarmOutArray[i] = 1;
            // The contains check keeps positions unique so the all-selected size comparison stays
            // correct.
            if(!analogChannelList.contains(i)){
            	analogChannelList.add(i);
            }
        }
        analogAllAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
    }
  //报警输出列表适配器
    class AnalogAllAdapter extends BaseAdapter {
        /**
         * Maps each list position to its checked state and is the source the rows read when they
         * are bound.
         */
        private HashMap<Integer, Boolean> isSelected;
        private LayoutInflater mInflater;

        public AnalogAllAdapter(Context ctx) {
            this.mInflater = LayoutInflater.from(ctx);
            isSelected = new HashMap<Integer, Boolean>();
            initDate();
        }

        /**
         * Copies each entry's selected flag into the map and index list, then tells the host
         * whether all are selected; with 4 entries and 4 selected it sends true, with 3 selected
         * it sends false, and with no entries it sends nothing.
         */
        public void initDate() {
            if (manalogAllList.size() > 0) {
                for (int i=0; i< manalogAllList.size(); i++) {
                	if(manalogAllList.get(i).isSelect()){
                		getIsSelected().put(i, true);
                		analogChannelList.add(i);
                	}else{
                		getIsSelected().put(i, false);
                	}
                }
                
                if(mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 188;
					Bundle data = new Bundle();
	        		if (analogChannelList.size() == manalogAllList.size()) {
	        			data.putBoolean("isAllChannelSelect", true);
	        		} else {
	        			data.putBoolean("isAllChannelSelect", false);
	        		}
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
            }
        }

        @Override
        public int getCount() {
            return manalogAllList.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end of the list give null.
            if (manalogAllList == null || manalogAllList.size() <= position) {
                return null;
            }
            
            ChildInfo childInfo = manalogAllList.get(position);
            if(childInfo != null ){
            	return childInfo;
            }
            
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a ViewHolder, and the click listener is set again on every
         * bind so it captures the row's current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final int pos = position;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.recordchannel_list_item, null);
                holder = new ViewHolder();
                holder.channelText = (TextView)convertView.findViewById(R.id.live_devicelist_channel_text);
                holder.channelIconImageView = (ImageView)convertView.findViewById(R.id.channel_icon_view);
                holder.channelCheckBox = (CheckBox)convertView.findViewById(R.id.channel_checkbox);
              
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            ChildInfo childInfo = (ChildInfo)getItem(pos);
            holder.channelText.setText(childInfo.getName());

            holder.channelCheckBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The toggle reads the map rather than the checkbox, then flips the map entry,
                    // the index list and the byte at the same position together.
                    if (isSelected.get(pos)) {
                        isSelected.put(pos, false);
                        setIsSelected(isSelected);
                        if(analogChannelList.contains(pos)){
                        	// The cast to Integer makes remove delete by value rather than by
                        	// index.
                        	analogChannelList.remove((Integer)pos);
                        }
                        alarmOutArray[pos] = 0;
                    } else {
                        isSelected.put(pos, true);
                        setIsSelected(isSelected);
                        if(!analogChannelList.contains(pos)){
                        	analogChannelList.add(pos);
                        }
                        alarmOutArray[pos] = 1;
                    }
                    // After each toggle the all-selected state is sent again with message 188 so
                    // the host can update its select-all control.
                    if(mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 188;
						Bundle data = new Bundle();
		        		if (analogChannelList.size() == manalogAllList.size()) {
		        			data.putBoolean("isAllChannelSelect", true);
		        		} else {
		        			data.putBoolean("isAllChannelSelect", false);
		        		}
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
                }
            });

            // setChecked does not fire the OnClickListener, so binding a row shows the stored
            // state without changing any data.
            holder.channelCheckBox.setChecked(getIsSelected().get(position));
            
            return convertView;
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        /**
         * Stores the map on the adapter that the layout currently holds.
         */
        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        	RemoteSettingAlarmOutLayout.this.analogAllAdapter.isSelected = isSelected;
        }

        /**
         * Caches a row's views so findViewById runs only when a row is inflated.
         */
        class ViewHolder {
            TextView channelText;
            ImageView channelIconImageView;
            CheckBox channelCheckBox;
        }
    }
}
