/*
 * Shows the devices decoded from a QR-code JSON string as a checkbox list and tracks which rows
 * the user picks. The constructor parses the string into the devices array and the groupList
 * names, then inflates the layout and finds the ListView. onResume has to run before changeState,
 * selectAll or cancelAll can act, because it creates the DeviceAdapter that owns the per-row
 * isSelected map; until then the select helpers have no adapter to use. Row clicks, selectAll and
 * cancelAll keep isSelected and deviceIDList in step, and each checkbox click also sends message
 * 177 to the handler passed in.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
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

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingShowQRcodeDeviceListLinearLayout extends BaseLinearLayout {

    private final static String TAG = SettingShowQRcodeDeviceListLinearLayout.class.getSimpleName();
    /**
     * Indexes into devices of the rows that are checked. Every add is guarded by contains, so an
     * index appears at most once. Removal passes Integer.valueOf(i), so the LinkedList drops the
     * value i rather than the element at position i.
     */
    public List<Integer> deviceIDList = new LinkedList<Integer>();
    /**
     * Device names in parse order. Its size counts the entries parsed in full, which the catch
     * block uses to trim devices.
     */
    public List<String> groupList = new ArrayList<String>();
    /**
     * Parsed devices, indexed the same as list rows and deviceIDList entries. It stays null when
     * the JSON fails before the "data" array is read.
     */
    public EyeHomeDevice[] devices = null;
    private Context mContext;
    /**
     * Receives message 177 on every checkbox toggle; when it is null, no message is sent.
     */
    private Handler mHandler;

    private DevicesManager mDevManager = null;

    private DeviceAdapter deviceAdapter = null;
    private ListView listView;
    private String qr_content;
    private String DevName;
    private String Port;
    private String Username;
    private String Password;
    private String Type;
    private String IpOrId;
    private SettingFragment settingFragment;


    /**
     * The XML-inflation path neither inflates the layout nor parses anything, so listView and
     * devices stay null.
     */
    public SettingShowQRcodeDeviceListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingShowQRcodeDeviceListLinearLayout(Context context, String content, Handler handler) {
        super(context);
        // With attachToRoot set to true, the layout becomes this view's children, which is what
        // lets findViewById in initView find the list.
        LayoutInflater.from(context).inflate(R.layout.add_qrcode_device, this, true);
        mContext = context;
        qr_content = content;
        mHandler = handler;
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(mContext);
        }
        // Expects {"data":[[name, ipOrId, port, user, password, type], ...]}. A JSONException is
        // logged and stops parsing: without "data" devices stays null, and a bad entry cuts devices
        // down to the entries before it, matching the names groupList holds. A
        // non-numeric port or type throws NumberFormatException out of the constructor.
        try {
            JSONObject jsonobj = new JSONObject(qr_content);
            JSONArray jsonarr = jsonobj.getJSONArray("data");
            devices = new EyeHomeDevice[jsonarr.length()];
            for (int i = 0; i < jsonarr.length(); i++) {
                DevName = jsonarr.getJSONArray(i).getString(0);
                IpOrId = jsonarr.getJSONArray(i).getString(1);
                Port = jsonarr.getJSONArray(i).getString(2);
                Username = jsonarr.getJSONArray(i).getString(3);
                Password = jsonarr.getJSONArray(i).getString(4);
                Type = jsonarr.getJSONArray(i).getString(5);
                EyeHomeDevice dev = new EyeHomeDevice();
                dev.setDeviceName(DevName);
                dev.setDevicePort(Integer.parseInt(Port));
                dev.setUsrName(Username);
                dev.setUsrPassword(Password);
                // A type of exactly 1 stores the second field as a DDNS id; any other number
                // stores it as an IP. For example, ["Cam","x","80","u","p","1"] gives a device
                // with DDNS id "x" and port 80.
                if (Integer.parseInt(Type) == 1) {
                    dev.setUseDDNSid(true);
                    dev.setDdnsid(IpOrId);
                } else {
                    dev.setUseDDNSid(false);
                    dev.setDeviceIP(IpOrId);
                }
                devices[i] = dev;
                groupList.add(DevName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // With 3 entries where the third fails, groupList holds 2 names, so copyOf shrinks
            // devices from 3 slots to 2 and drops the unfilled null slot; every index below
            // devices.length then holds a device.
            if (devices != null) {
                devices = Arrays.copyOf(devices, groupList.size());
            }
        }
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.addqrdevicelistview);
    }

    /**
     * Redraws the rows from the current selection state. It does nothing until onResume has
     * created the adapter.
     */
    public void changeState() {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is created once and reused, so the checked rows survive repeated resumes. It is
     * reattached to the list on every call.
     */
    public void onResume() {
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter(mContext);
        }
        listView.setAdapter(deviceAdapter);
        changeState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Clears every row in the adapter map and drops its index from deviceIDList. It needs the
     * adapter that onResume creates.
     */
    public void cancelAll() {
        for (int i = 0; i < devices.length; i++) {
            deviceAdapter.getIsSelected().put(i, false);
            if (deviceIDList.contains(i)) {
                deviceIDList.remove(Integer.valueOf(i));
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Checks every row and appends each missing index, so deviceIDList ends up holding 0 to
     * devices.length-1 with no duplicates. Indexes already present keep their earlier place.
     */
    public void selectAll() {
        for (int i = 0; i < devices.length; i++) {
            deviceAdapter.getIsSelected().put(i, true);
            if (!deviceIDList.contains(i)) {
                deviceIDList.add(Integer.valueOf(i));
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the layout only weakly, so a queued message does not keep it alive; once the layout is
     * collected, messages are dropped. No message code has a case of its own.
     */
    static class ProcessHandler extends Handler {

        WeakReference<SettingShowQRcodeDeviceListLinearLayout> mWeakReference;

        public ProcessHandler(SettingShowQRcodeDeviceListLinearLayout settingDeviceShowQRcodeLinearLayout) {
            mWeakReference = new WeakReference<SettingShowQRcodeDeviceListLinearLayout>(
                    settingDeviceShowQRcodeLinearLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingShowQRcodeDeviceListLinearLayout mSettingDeviceShowQRcodeLinearLayout = mWeakReference.get();
            if (mSettingDeviceShowQRcodeLinearLayout == null) {
                return;
            }
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    /**
     * One row per entry of devices. getItem and getItemId both return the position itself.
     */
    class DeviceAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Maps row position to checked. The constructor fills it with false for each row, so the
         * unboxing get(pos) in the click listener finds a value for every valid row.
         */
        private HashMap<Integer, Boolean> isSelected;

        public DeviceAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
            isSelected = new HashMap<Integer, Boolean>();
            initDate();
        }

        // 初始化isSelected的数据
        private void initDate() {
            for (int i = 0; i < devices.length; i++) {
                getIsSelected().put(i, false);
            }
        }

        public int getCount() {
            return devices.length;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            final int pos = position;
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.device_item_info, null);
                mViewHolder.mItemImg = (ImageView) convertView.findViewById(R.id.item_img);
                mViewHolder.mTVItemName = (TextView) convertView.findViewById(R.id.item_device_name);
                mViewHolder.mTVItemInfo = (TextView) convertView.findViewById(R.id.item_info);
                mViewHolder.mRightImg = (ImageView) convertView.findViewById(R.id.item_right_img);
                mViewHolder.mRightImg.setVisibility(View.GONE);
                mViewHolder.qr_checkbox = (CheckBox) convertView.findViewById(R.id.createqr_listview_checkbox);
                mViewHolder.qr_checkbox.setVisibility(View.VISIBLE);
                mViewHolder.qr_checkbox.setSelected(false);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            EyeHomeDevice deviceInfo = devices[position];
            mViewHolder.mTVItemName.setText(deviceInfo.getDeviceName());

            String strItemInfoStr = "";
            if (deviceInfo.isUseDDNSid() == false) {
                strItemInfoStr = mContext.getString(R.string.label_ip_address) + ":";
                strItemInfoStr += deviceInfo.getDeviceIP() + ":" + deviceInfo.getDevicePort() + ",";
                strItemInfoStr += mContext.getString(R.string.label_channels_count) + ":";
                strItemInfoStr += deviceInfo.getChannelNum();
            } else {
                strItemInfoStr = mContext.getString(R.string.label_device_id) + ":";
                strItemInfoStr += deviceInfo.getDdnsid() + ",";
                strItemInfoStr += mContext.getString(R.string.label_channels_count) + ":";
                strItemInfoStr += deviceInfo.getChannelNum();
            }
            if (deviceInfo.isLogined()) {
                mViewHolder.mItemImg.setImageResource(R.drawable.list_device);
            } else {
                mViewHolder.mItemImg.setImageResource(R.drawable.list_device_off);
            }

            mViewHolder.mTVItemInfo.setText(strItemInfoStr);
           
			
            if(settingFragment.AllListSelect){
            	mViewHolder.qr_checkbox.setChecked(true);
            }else{
            	mViewHolder.qr_checkbox.setChecked(false);
            }
            // A new listener is set on every bind and captures this bind's pos, so a recycled
            // checkbox always toggles the position it currently shows.
            mViewHolder.qr_checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Flips the map entry and updates deviceIDList to match, so both stay in
                    // agreement for this row.
                    if (isSelected.get(pos)) {
                        isSelected.put(pos, false);
                        setIsSelected(isSelected);
                        if (deviceIDList.contains(pos)) {
                            deviceIDList.remove(Integer.valueOf(pos));
                        }
                    } else {
                        isSelected.put(pos, true);
                        setIsSelected(isSelected);
                        if (!deviceIDList.contains(pos)) {
                            deviceIDList.add(Integer.valueOf(pos));
                        }
                    }
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 177;
                        mHandler.sendMessage(msg);
                    }

                }
            });
            // Runs last in the bind, so the checkbox ends up showing this position's isSelected
            // entry, whatever was set earlier in this method.
            mViewHolder.qr_checkbox.setChecked(getIsSelected().get(position));
            return convertView;
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            deviceAdapter.isSelected = isSelected;
        }

        class ViewHolder {
            ImageView mItemImg, mRightImg;
            TextView mTVItemName, mTVItemInfo;
            CheckBox qr_checkbox;
        }
    }
}
