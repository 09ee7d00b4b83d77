/*
 * Lets the user choose which channels of one device are recorded, holding the choice as an int
 * bitmask where bit j stands for channel j. initDevice reads the device name and the starting mask
 * from the launching intent, and initView builds one ChildInfo row per channel from that mask.
 * onResume then creates the adapter, whose constructor copies each row's selection into a
 * position-to-Boolean map and a list of selected positions. Row checkboxes and the header's
 * select-all button keep the map, the list and the mask in step, and the save button returns the
 * mask with result code 10.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RemoteSettingRecordChannelActivity extends AppBaseActivity {
    private static final String TAG = RemoteSettingRecordChannelActivity.class.getSimpleName();
    /**
     * Stays -1 when the intent carries no extras; every bit of -1 is set, so every channel then
     * starts selected.
     */
    private int recordchannel = -1;
    private ListView analogallListview;
    /**
     * Static, so the flag is shared by all instances of this activity and outlives any one of
     * them; initDate resets it only when there is at least one row.
     */
    private static boolean isAllSelect = false;
    private AnalogAllAdapter analogAllAdapter  = null;
    /**
     * Row position equals channel index, which is why positions are used directly as bit numbers
     * in the mask.
     */
    private LinkedList<ChildInfo> manalogAllList = new LinkedList<ChildInfo>();
    /**
     * Positions currently selected; select-all state is decided by comparing its size with the row
     * count.
     */
    private List<Integer> analogChannelList = new LinkedList<Integer>();
    private DevicesManager mDevManager;
    private EyeHomeDevice mCurrEyeHomeDevice;
    private ButtonIconText save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recordchannel);
        // Runs before initView because getRecordChannel needs both the device and the starting
        // mask read here.
        initDevice();
        initView();
        // mHead must be set before onResume builds the adapter, since the adapter's initDate
        // changes the header icon.
        setHeadListener();

    }
    private void setHeadListener() {
        mHead=(HeadLayout)findViewById(R.id.recordchannel_head);
        mHead.setTitle(R.string.undo, R.string.remote_io_recordchannel, 0, R.drawable.titlebar_add_dev);
        // Starts with the cancel icon; initDate switches it to the select-all icon if every row
        // begins selected.
        mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteSettingRecordChannelActivity.this.finish();
            }
        });
        mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag, then applies the new state to every row and to the mask.
                isAllSelect=!isAllSelect;
                if (isAllSelect) {
                    mHead.mNextBtn.getIcon().setImageResource(R.drawable.allselect);
                    selectAll();
                } else {
                    mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
                    cancelAll();
                }
                analogAllAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView(){
        analogallListview = (ListView)findViewById(R.id.analogalllistview);
        // Leaves the row list empty when the device is null or not logged in, so the list shows no
        // rows.
        getRecordChannel(mCurrEyeHomeDevice);
        if(analogAllAdapter != null){
            analogAllAdapter.notifyDataSetChanged();
        }
        save_btn =(ButtonIconText)findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The caller reads the edited mask back under the "recordchannel" key.
                bundle.putInt("recordchannel", recordchannel);
                RemoteSettingRecordChannelActivity.this.setResult(10, new Intent()
                        .putExtras(bundle));//控制返回码
                finish();
            }
        });
    }
    private void initDevice(){
        if(mDevManager == null){
            mDevManager = DevicesManager.getInstance(this);
        }
        Intent intent =  getIntent();
        if(intent != null){
            Bundle data = intent.getExtras();
            if(data != null){
                String mCurrDeviceName = data.getString("devname");
                // Bundle.getInt gives 0 when the key is absent, so no channel starts selected in
                // that case.
                recordchannel = data.getInt("recordchannel");
                // With no name, mCurrEyeHomeDevice stays null and no rows are built.
                if(mCurrDeviceName != null){
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
                }
            }
        }
    }
    private void getRecordChannel(EyeHomeDevice eyeHomeDevice) {
        int size;
        if (eyeHomeDevice != null) {
            size = eyeHomeDevice.getChannelNum();
            // Device type 6 with a login response uses the analog channel count instead of the
            // general channel count.
            if (eyeHomeDevice.getLoginRsp() != null && AppUtil.getDeviceType(eyeHomeDevice) == 6) {
                size = eyeHomeDevice.getLoginRsp().getAnalogChNum();
            }

            // Only a logged-in device gets rows.
            if (eyeHomeDevice.isLogined()) {
                for (int j = 0; j < size; j++) {
                    // bit j of recordchannel marks channel j as selected
                    int isSelect = (recordchannel >> j) & 1;
                    String name_index = AppUtil.getChannelName(this, j, 0);
                    ChildInfo childInfo = new ChildInfo(eyeHomeDevice.getDeviceName(),
                            name_index, j, null);
                    if (isSelect==1)
                        childInfo.setSelect(true);
                    manalogAllList.add(childInfo);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created once, on the first resume, after onCreate has filled manalogAllList; later
        // resumes only refresh.
        if(analogAllAdapter == null){
            analogAllAdapter = new AnalogAllAdapter(this);
            analogallListview.setAdapter(analogAllAdapter);
        }
        changeState();

    }
    /**
     * Clears only the bits of existing rows. Example: mask -1 with 2 rows becomes -4, so bits 2
     * and above stay set.
     */
    private void cancelAll() {
        for (int i = 0; i < manalogAllList.size(); i++) {
            analogAllAdapter.getIsSelected().put(i, false);
            recordchannel &= ~(1 << i);
            // The Integer.valueOf on the next line makes remove drop the value i, not the element
            // at index i.
            if(analogChannelList.contains(i))
                analogChannelList.remove(Integer.valueOf(i));
        }
        analogAllAdapter.notifyDataSetChanged();
    }
    /**
     * Sets the bit of every row, e.g. mask 0 with 3 rows becomes 7, and bits above the row count
     * are left as they were.
     */
    private void selectAll() {
        for (int i = 0; i < manalogAllList.size(); i++) {
            analogAllAdapter.getIsSelected().put(i, true);
            recordchannel |= 1 << i;
            if(!analogChannelList.contains(i))
                analogChannelList.add(i);
        }
        analogAllAdapter.notifyDataSetChanged();
    }
    private void changeState(){
        if (analogAllAdapter != null) {
            analogAllAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Shows one checkbox row per channel. isSelected holds each position's checked state and is
     * what the row listeners read and write.
     */
    class AnalogAllAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private HashMap<Integer,Boolean> isSelected;
        public AnalogAllAdapter(Context ctx) {
            this.mInflater = LayoutInflater.from(ctx);
            isSelected = new HashMap<Integer, Boolean>();
            initDate();
        }

        // 初始化isSelected的数据
        public void initDate(){
            // With no rows the header icon and the shared flag keep their previous values.
            if(manalogAllList.size()>0){
                for(int i=0; i<manalogAllList.size();i++){
                    ChildInfo childInfo = manalogAllList.get(i);
                    if(childInfo.isSelect()){
                        getIsSelected().put(i, true);
                        // Appends to the shared list without clearing it, which is correct only
                        // because the adapter is built once.
                        analogChannelList.add(i);
                    }else
                        getIsSelected().put(i, false);
                }
                // Example: 4 rows with all 4 selected shows the select-all icon; 3 of 4 shows the
                // cancel icon.
                if (analogChannelList.size() == manalogAllList.size()) {
                    mHead.mNextBtn.getIcon().setImageResource(R.drawable.allselect);
                    isAllSelect = true;
                } else {
                    mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
                    isAllSelect = false;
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
            // Returns null for a position past the end of the list.
            if(manalogAllList != null){
                if(manalogAllList.size() > position){
                    ChildInfo childInfo=manalogAllList.get(position);
                    if(childInfo != null)
                        return childInfo;
                }
            }
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView channelText;
            ImageView channelIconImageView;
            CheckBox channelCheckBox;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = this.mInflater.inflate(R.layout.recordchannel_list_item, null);
                holder = new ViewHolder();
                holder.channelText = (TextView)convertView.findViewById(R.id.live_devicelist_channel_text);
                holder.channelIconImageView=(ImageView)convertView.findViewById(R.id.channel_icon_view);
                holder.channelCheckBox = (CheckBox)convertView.findViewById(R.id.channel_checkbox);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Captured for the click listener below, which runs after getView returns.
            final int pos = position;
            ChildInfo childInfo = (ChildInfo)getItem(position);
            holder.channelText.setText(childInfo.getName());
            // Set again on every bind, so a recycled row's checkbox always acts on its current
            // position.
            holder.channelCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map entry, not the checkbox's own state, decides whether this click
                    // selects or deselects the channel.
                    if(isSelected.get(pos)){
                        isSelected.put(pos, false);
                        setIsSelected(isSelected);
                        if(analogChannelList.contains(pos))
                            analogChannelList.remove(Integer.valueOf(pos));
                        // Example: deselecting position 2 with mask 7 gives 7 & ~4 = 3.
                        recordchannel=recordchannel & ~(1<<pos);
                    }else{
                        isSelected.put(pos, true);
                        setIsSelected(isSelected);
                        if(!analogChannelList.contains(pos))
                            analogChannelList.add(pos);
                        // Example: selecting position 1 with mask 4 gives 4 | 2 = 6.
                        recordchannel=recordchannel | (1<<pos);
                    }
                    // Recomputes the header state after each click; the list is not refreshed,
                    // since the clicked checkbox already shows its new state.
                    if (analogChannelList.size() == manalogAllList.size()) {
                        mHead.mNextBtn.getIcon().setImageResource(R.drawable.allselect);
                        isAllSelect = true;
                    } else {
                        mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
                        isAllSelect = false;
                    }
                }
            });
            // setChecked does not fire the OnClickListener, so restoring a row's state here never
            // changes the mask.
            holder.channelCheckBox.setChecked(getIsSelected().get(position));

            return convertView;
        }
        public HashMap<Integer,Boolean> getIsSelected() {
            return isSelected;
        }
        public void setIsSelected(HashMap<Integer,Boolean> isSelected) {
            // Writes through the activity's adapter field, which holds this same instance once
            // onResume has stored it; it is only called from row clicks, which happen after that.
            analogAllAdapter.isSelected = isSelected;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
       // Leaves without calling setResult, so unsaved changes are not passed back to the caller.
       finish();
        super.onBackPressed();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
