/*
 * Shows one checkbox row per recording channel of a device and edits a bitmask of which channels
 * record, where bit j set means channel j is selected. The constructor reads the device name and
 * the starting mask from a Bundle, then builds the rows from that mask. onResume attaches the
 * adapter, whose constructor copies each row's selection into its own map and list. Checkbox taps,
 * selectAll and cancelAll keep the map, the list of selected indexes and the mask in step. Taps
 * and the first adapter build report message 188 to the parent handler, saying whether every row
 * is selected, and the save button sends the mask and device name to the same handler as message
 * 927.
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

public class RemoteSettingRecordChannelLayout extends BaseLinearLayout {
    private static final String TAG = RemoteSettingRecordChannelLayout.class.getSimpleName();

    private Handler mHandler;
    private ListView analogallListview = null;
    private Context mContext;
    private DevicesManager mDevManager;
    private ButtonIconText save_btn;
    /**
     * Channel selection bitmask, where bit j is set when channel j records; it is replaced by the
     * Bundle value in initDevice.
     */
    private int recordchannel = -1;

    private EyeHomeDevice mCurrEyeHomeDevice;

    private AnalogAllAdapter analogAllAdapter = null;
    /**
     * Rows are built once by getRecordChannel in channel order, so a row's list position equals
     * its channel index and its bit number in recordchannel.
     */
    private LinkedList<ChildInfo> manalogAllList = new LinkedList<ChildInfo>();

    private static boolean isAllSelect = false;
    /**
     * Indexes of the selected rows; comparing its size with manalogAllList's size decides the
     * isAllChannelSelect flag.
     */
    private List<Integer> analogChannelList = new LinkedList<Integer>();
    public RemoteSettingRecordChannelLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public RemoteSettingRecordChannelLayout(Context context, Handler handler, Bundle data){
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.recordchannel, this, true);
        this.mContext = context;
        this.mHandler = handler;
        // initDevice must run before initView, because initView builds the rows from the device
        // that initDevice looks up.
        initDevice(data);
        initView();
    }

    private void initView(){
        analogallListview = (ListView)findViewById(R.id.analogalllistview);

        getRecordChannel(mCurrEyeHomeDevice);

        // The adapter is only created in onResume, so on first construction this refresh is
        // skipped.
        if (analogAllAdapter != null){
            analogAllAdapter.notifyDataSetChanged();
        }

        save_btn = (ButtonIconText)findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // With no device found for the name there is nothing to save, so no message is
                // sent.
                if (mCurrEyeHomeDevice == null){
                    return;
                }
                Bundle data = new Bundle();
                // Sends the mask as edited by taps, selectAll and cancelAll, not the value first
                // received.
                data.putInt("recordchannel", recordchannel);
                data.putString("devicename", mCurrEyeHomeDevice.getDeviceName());
                data.putBoolean("isFromRecordChannel", true);
                if (mHandler != null ){
                    Message msg = mHandler.obtainMessage();
                    msg.setData(data);
                    msg.what = 927;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    private void initDevice(Bundle data){
        if (mDevManager == null){
            mDevManager = DevicesManager.getInstance(mContext);
        }

        if (data != null){
            String mCurrDeviceName = data.getString("devname");
            // Bundle.getInt yields 0 when the key is absent, which leaves every row unselected.
            recordchannel = data.getInt("recordchannel");

            if (mCurrDeviceName != null)
                mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
        }
    }

    private void getRecordChannel(EyeHomeDevice eyeHomeDevice){
        if (eyeHomeDevice == null){
            return;
        }

        // Row count is the device's channel count, or the analog channel count from the login
        // response when AppUtil.getDeviceType returns 6.
        int size = eyeHomeDevice.getChannelNum();
        if (eyeHomeDevice.getLoginRsp() != null){
            if (AppUtil.getDeviceType(eyeHomeDevice) == 6){
                size = eyeHomeDevice.getLoginRsp().getAnalogChNum();
            }
        }
        // A device that is not logged in gets no rows, so the list stays empty and the adapter
        // later sends no message 188.
        if (eyeHomeDevice.isLogined()){
            for (int j = 0; j < size; j++){
                // Reads bit j of the mask: with mask 5 (binary 101) and 4 channels, rows 0 and 2
                // start selected and rows 1 and 3 do not.
                int isSelect = (recordchannel >> j) & 0x01;
                String name_index = AppUtil.getChannelName(mContext, j, 0);
                ChildInfo childInfo = new ChildInfo(eyeHomeDevice.getDeviceName(), name_index, j, null);
                if(isSelect == 1){
                    childInfo.setSelect(true);
                }
                manalogAllList.add(childInfo);
            }
        }
    }

    /**
     * Creates the adapter only once per layout, so its constructor fills the selection map and
     * sends message 188 once; it must run after the constructor has filled manalogAllList.
     */
    public void onResume(){
        if (analogAllAdapter == null){
            analogAllAdapter = new AnalogAllAdapter(mContext);
        }
        analogallListview.setAdapter(analogAllAdapter);
        changeState();
    }

    public void changeState(){
        if (analogAllAdapter != null){
            analogAllAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the mask bit, map entry and list entry of every row; it writes through the adapter,
     * so it must run after onResume.
     */
    public void cancelAll(){
        for(int i = 0; i < manalogAllList.size(); i++){
            analogAllAdapter.getIsSelected().put(i, false);
            recordchannel &=  ~(1 << i);

            if(analogChannelList.contains(i)){
                // The cast to Integer makes List.remove remove the value i rather than the element
                // at index i.
                analogChannelList.remove((Integer)i);
            }
        }
        analogAllAdapter.notifyDataSetChanged();
    }

    public void selectAll(){
        for(int i = 0; i < manalogAllList.size(); i++){
            analogAllAdapter.getIsSelected().put(i, true);
            // Sets bits 0 through size-1, so with 3 rows and mask 0 the result is 7.
            recordchannel |= 1 << i;

            if(!analogChannelList.contains(i)){
                analogChannelList.add(i);
            }
        }

        analogAllAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    static class ProcessHandler extends Handler {
        WeakReference<RemoteSettingRecordChannelLayout> mWeakReference;

        public ProcessHandler(RemoteSettingRecordChannelLayout confLiveActivity){
            this.mWeakReference = new WeakReference<RemoteSettingRecordChannelLayout>(confLiveActivity);
        }

        @Override
        public void handleMessage(Message msg){
            int what = msg.what;
            RemoteSettingRecordChannelLayout mConfLiveActivity = mWeakReference.get();
            if (mConfLiveActivity == null){
                return;
            }
            switch (what){ }
        }
    }

    /**
     * Binds manalogAllList to checkbox rows; isSelected, keyed by row position, is the state that
     * taps read and flip.
     */
    class AnalogAllAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private HashMap<Integer, Boolean> isSelected;

        public AnalogAllAdapter(Context ctx){
            mInflater = LayoutInflater.from(ctx);
            isSelected = new HashMap<Integer, Boolean>();
            initDate();
        }

        public void initDate(){
            // With no rows nothing is stored and no message 188 is sent.
            if (manalogAllList.size() > 0){
                for(int i = 0; i < manalogAllList.size(); i++){
                    if (manalogAllList.get(i).isSelect()){
                        getIsSelected().put(i, true);
                        // Added without a duplicate check, which relies on the adapter being built
                        // once per layout.
                        analogChannelList.add(i);
                    } else {
                        getIsSelected().put(i, false);
                    }
                }

                if (mHandler != null){
                    Message msg = mHandler.obtainMessage();
                    msg.what = 188;
                    Bundle data = new Bundle();
                    // Reports all selected only when every row is in the list; with 4 rows and
                    // mask 5 the list holds 0 and 2, so the flag is false.
                    if (analogChannelList.size() == manalogAllList.size()){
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
        public int getCount(){
            return manalogAllList.size();
        }

        public void notifyDataSetChanged(){
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position){
            // Returns null for a position past the end of the row list.
            if((manalogAllList != null) && (manalogAllList.size() > position)){
                ChildInfo info = manalogAllList.get(position);
                if(info != null){
                    return info;
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        class ViewHolder{
            public TextView channelText;
            public ImageView channelIconImageView;
            public CheckBox channelCheckBox;
        }

		@Override
        public View getView(final int position, View convertView, ViewGroup parent){
            ViewHolder holder = null;
            final int pos = position;
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.recordchannel_list_item, null);

                holder = new ViewHolder();
                holder.channelText = (TextView)convertView
                        .findViewById(R.id.live_devicelist_channel_text);
                holder.channelIconImageView = (ImageView)convertView
                        .findViewById(R.id.channel_icon_view);
                holder.channelCheckBox = (CheckBox)convertView
                        .findViewById(R.id.channel_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            ChildInfo childInfo = (ChildInfo)getItem(pos);

            holder.channelText.setText(childInfo.getName());

            // The listener is replaced on each bind, so a recycled row view toggles the channel at
            // its current position.
            holder.channelCheckBox.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v){
                    // The map, not the checkbox, gives the current state: selecting pos 1 with
                    // mask 5 gives 5 | 2 = 7, and then clearing pos 2 gives 7 & ~4 = 3.
                    if (isSelected.get(pos)){
                        isSelected.put(pos, false);
                        setIsSelected(isSelected);
                        if(analogChannelList.contains(pos)){
                            analogChannelList.remove((Integer)pos);
                        }
                        recordchannel =  recordchannel & ~(1 << pos);
                    } else {
                        isSelected.put(pos, true);
                        setIsSelected(isSelected);
                        if(!analogChannelList.contains(pos)){
                            analogChannelList.add(pos);
                        }
                        recordchannel =  recordchannel | (1 << pos);
                    }

                    // After each tap the parent is told again whether every row is now selected.
                    if (mHandler != null){
                        Message msg = mHandler.obtainMessage();
                        msg.what = 188;
                        Bundle data = new Bundle();
                        if (analogChannelList.size() == manalogAllList.size()){
                            data.putBoolean("isAllChannelSelect", true);
                        } else {
                            data.putBoolean("isAllChannelSelect", false);
                        }
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                }
            });

            // Set from the map on every bind, since a recycled view may still carry another row's
            // check state.
            holder.channelCheckBox.setChecked(getIsSelected().get(position));

            return convertView;
        }

        public HashMap<Integer, Boolean> getIsSelected(){
            return isSelected;
        }

        public void setIsSelected(HashMap<Integer, Boolean> isSelected){
            // Assigns to the enclosing layout's adapter field, which is this adapter once onResume
            // has set it.
            analogAllAdapter.isSelected = isSelected;
        }
    }
}
