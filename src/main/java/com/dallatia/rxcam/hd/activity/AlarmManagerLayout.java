/*
 * Lists every stored device by name, each with a push switch, and turns switch changes into enable
 * or disable requests sent to PushRegisterIntentService. The list `groupList` holds device names,
 * and every handler maps a list position to a device by looking its name up again through
 * DevicesManager. `onResume` must run first: it attaches the adapter, fills the names and creates
 * the wait dialog that `getView` and `progressReceive` both use. Bind and unbind broadcasts reach
 * `progressReceive`, which shows or hides that dialog; while it shows, redraws leave each switch
 * as the user set it. Tapping a row posts a message to the supplied Handler.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.Utils;
import com.dallatia.rxcam.viewdata.LoginRsp;

import java.util.ArrayList;
import java.util.List;

public class AlarmManagerLayout extends BaseLinearLayout {

    private static final String TAG = AlarmManagerLayout.class.getSimpleName();

    private Context mContext;
    private ListView listView;
    private DevicesManager devManager;
    private Handler mHandler;
    private DeviceAdapter deviceAdapter;
    /**
     * Device names in display order; a list position is an index into this list, and the adapter,
     * the switch listener and the click listener all resolve it back to an EyeHomeDevice by name.
     */
    private List<String> groupList = new ArrayList<String>();
    private ProgressDialog mWaitDialog;
    private SCDevice mScDevice;

    /**
     * Only this constructor inflates the layout, keeps the handler and hooks up item clicks; the
     * AttributeSet constructor just calls the superclass.
     */
    public AlarmManagerLayout(Context context, Handler handler) {
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.alarm_manager, this, true);
        mContext = context;
        mHandler = handler;
        devManager = DevicesManager.getInstance(context);
        listView = (ListView) findViewById(R.id.alarmlistview);
        listView.setOnItemClickListener(mOnItemClickListener);

    }

    public AlarmManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the names from `getAllDevices` in the order it returns them; a null result leaves
     * the list empty rather than failing.
     */
    private void getDevices() {
        groupList.clear();
        EyeHomeDevice[] devices = devManager.getAllDevices();
        if (devices != null) {
            for (int i = 0; i < devices.length; i++) {
                groupList.add(devices[i].getDeviceName());
            }
        }
    }

    private void changeState() {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * dev list adapter
     */
    class DeviceAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public DeviceAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return groupList.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Returns the position itself, not a device; callers that need the device look it up by
         * name from `groupList`.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.alarm_listview_item, null);
                holder = new ViewHolder();
                holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
                holder.deviceText = (TextView) convertView
                        .findViewById(R.id.alarm_device_name_text);
                holder.deviceipText = (TextView) convertView.findViewById(R.id.alarm_deviceip);
                holder.pushSwitcher = (Switch) convertView.findViewById(R.id.alarm_push_switch);
                holder.pushSettingImageView = (ImageView) convertView
                        .findViewById(R.id.alarm_push_setting);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // recycled rows must point the switch at the current position
            holder.pushSwitcher.setTag(position);
            // The row is filled from the device looked up by the name at this position, so the
            // list and DevicesManager must agree on names.
            EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupList.get(position));
            holder.deviceText.setText(dev.getDeviceName());
            String infoText = "";
            // Devices that use a DDNS id show their push id instead of an IP address.
            if (!dev.isUseDDNSid()) {
                infoText = mContext.getString(R.string.label_ip_address) + ":"
                        + dev.getDeviceIP();
            } else {
                infoText = mContext.getString(R.string.label_device_id) + ":"
                        + dev.getPushId();
            }

            holder.deviceipText.setText(infoText);

            // A switch on a device that is not logged in is disabled, so it cannot be toggled from
            // the UI.
            if (dev.isLogined()) {
                holder.pushSwitcher.setEnabled(true);
                holder.devStatusImg.setBackgroundResource(R.drawable.list_device);
            } else {
                holder.pushSwitcher.setEnabled(false);
                holder.devStatusImg.setBackgroundResource(R.drawable.list_device_off);
            }

            // While the wait dialog shows, the switch keeps the state the user just toggled
            // instead of snapping back to the stored flag. Otherwise a mismatch is corrected with
            // the listener detached, so setting the state from code does not start another enable
            // or disable request.
            if (!(mWaitDialog.isShowing())) {
                if (holder.pushSwitcher.isChecked() != dev.isUsedPush()) {
                    holder.pushSwitcher.setOnCheckedChangeListener(null);
                    holder.pushSwitcher.setChecked(dev.isUsedPush());
                }

            }

            // The listener is attached on every bind, including after it was detached above.
            holder.pushSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
            LoginRsp loginRsp = dev.getLoginRsp();
            if (loginRsp != null) {
                // bit 10 of control bits 2 marks alarm setting support
                boolean supportAlarmSetting = ((loginRsp.getControlBit2() >> 10)
                        & 1) == 1;
                // Example: control bit 2 = 1024 gives (1024 >> 10) & 1 = 1, so the icon shows;
                // 1023 gives 0, so it stays hidden.
                holder.pushSettingImageView.setVisibility(!supportAlarmSetting ? View.GONE
                        : View.VISIBLE);
            } else {
                // When loginRsp is null the setting icon is hidden.
                holder.pushSettingImageView.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            Switch pushSwitcher;
            ImageView pushSettingImageView;
            ImageView devStatusImg;
            TextView deviceText;
            TextView deviceipText;
        }

    }

    /**
     * Checks that push can work for the device's push type before starting the service. Failed
     * checks show a toast and redraw the list, and the redraw puts the switch back to the device's
     * stored push flag.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position comes from the tag that `getView` set on this switch.
            int position = (Integer) buttonView.getTag();
            EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupList.get(position));
            // Only turning push on is blocked for a device that is not logged in; turning it off
            // still goes through.
            if (!dev.isLogined() && isChecked) {
                showToast(mContext, R.string.msg_connect_failed);
                return;
            }
            Log.e(TAG, "dev.getLoginRsp().getPushType(): "
                    + (dev.getLoginRsp() == null ? "null" : dev.getLoginRsp().getPushType()));
            // With no login response, or push type 0, the device needs a push id that is neither
            // null, empty nor the literal text "null".
            if (dev.getLoginRsp() == null || dev.getLoginRsp().getPushType() == 0) {
                if (dev.getPushId() == null || dev.getPushId().equals("") || dev
                        .getPushId().equals("null")) {
                    showToast(mContext, R.string.push_notsupport);
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            } else if(dev.getLoginRsp() != null && (dev.getLoginRsp().getPushType() == 1)){
                // Push type 1 also needs `Utils.hasBind` to be true and a non-empty
                // `PushRegisterIntentService.baiduToken`.
                if(!Utils.hasBind(mContext) || PushRegisterIntentService.baiduToken ==null || PushRegisterIntentService.baiduToken.equals("")){
                    showToast(mContext, R.string.baidu_init_error_msg);
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyDataSetChanged();
                    }
                    return;
                }

            }else if(dev.getLoginRsp() != null && (dev.getLoginRsp().getPushType() == 3)){
                if(dev.getPushId() == null || dev.getPushId().equals("") || dev.getPushId().equals("null")){
                    // The flag is cleared, so the redraw turns the switch off.
                    showToast(mContext, R.string.push_notsupport);
                    dev.setUsedPush(false);
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            } else {
                // For any other push type the list is redrawn, but the request below is still
                // sent.
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
            }

            Intent intent = new Intent(mContext, PushRegisterIntentService.class);
            Bundle data = new Bundle();
            // For push type 1 the push id sent is the MAC address from the login response,
            // converted to a UTF-8 string; every other type sends the stored push id.
            if(dev.getLoginRsp() != null && dev.getLoginRsp().getPushType() == 1){
                data.putString("pushid",AppUtil.byteToUTF8Str(dev.getLoginRsp().getMacAddr()));
            }else{
                data.putString("pushid", dev.getPushId());
            }
            data.putInt("dvrId", dev.getDvrId());
            // `pushtype` is added only when a login response exists, so the service receives no
            // push type for a device without one.
            if (dev.getLoginRsp() != null) {
                data.putInt("pushtype", dev.getLoginRsp().getPushType());
            }
            data.putString("devicename", dev.getDeviceName());
            // A request is sent only when the switch's new state differs from the stored flag, so
            // a toggle that matches the current setting sends nothing.
            if (isChecked) {
                if (!dev.isUsedPush()) {
                    intent.putExtras(data);
                    intent.setAction("com.dallatia.intent.action.ENABLE_DEVICE_PUSH");
                    mContext.startService(intent);
                }
            } else {
                if (dev.isUsedPush()) {
                    // Disable requests always carry `del_flag` false.
                    data.putBoolean("del_flag", false);
                    intent.putExtras(data);
                    intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
                    mContext.startService(intent);
                }
            }
        }
    };

    /**
     * Acts only on a device that exists, is logged in, has a login response and has bit 10 of
     * control bit 2 set.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String deviceName = groupList.get(position);
            EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
            if (dev != null && dev.isLogined()) {
                LoginRsp loginRsp = dev.getLoginRsp();
                if (loginRsp != null) {
                    boolean supportAlarmSetting = ((loginRsp.getControlBit2() >> 10) & 1) == 1;
                    if (((loginRsp.getControlBit2() >> (10 )) & 1) == 1) {
                        // The handler gets a message only when `initPushParameter` returns a
                        // positive value for the device's dvrId and a handler was supplied; it
                        // carries the device's push id under the key "pushid", with `what` set to
                        // 932.
                        int ret = mScDevice.initPushParameter(dev.getDvrId());
                        if (ret > 0 && mHandler != null) {
                            Bundle b = new Bundle();
                            b.putString("pushid", dev.getPushId());
                            Message msg = new Message();
                            msg.setData(b);
                            Log.e(TAG, "onItemClick: pushId" + dev.getPushId());
                            msg.what = 932;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    };

    /**
     * Asks Google Play Services whether it is available on this device and returns true only for
     * SUCCESS.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this.mContext);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Attaches the adapter before reloading names and redrawing. It also creates the wait dialog,
     * which later redraws and `progressReceive` rely on; each call replaces it with a new dialog.
     */
    public void onResume() {
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter(mContext);
        }
        listView.setAdapter(deviceAdapter);
        getDevices();
        changeState();
        checkPlayServices();
        initWaitDialog();
    }

    /**
     * Each action is checked separately. Start actions show the dialog and end actions dismiss it.
     * A bind failure redraws the list, which resets switches to the stored flags once the dialog
     * is gone.
     */
    public void progressReceive(Intent intent) {
        if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_START")
                || intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_START")) {
            mWaitDialog.show();
        }

        if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_END")
                || intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_END")) {
            mWaitDialog.dismiss();
        }
        if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_FAIL")) {
            Log.e(TAG, "===========>> 11111");
            changeState();
        }
    }

    /**
     * 刷新添加或者删除设备后的数据
     *
     * @param dvrId 设备id
     */
    public void refreshDevicesData(int dvrId) {
        // Appends the device's name only when no entry has the same name, so repeated calls for
        // one dvrId add it once. An unknown dvrId changes nothing. The empty-list branch has the
        // same effect as the loop finding no match.
        boolean isExist = false;
        int size = groupList.size();
        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(dvrId);
        if (eyeHomeDevice != null) {
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    String devName = groupList.get(i);
                    if (eyeHomeDevice.getDeviceName().equals(devName)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    groupList.add(eyeHomeDevice.getDeviceName());
                }
            } else {
                groupList.add(eyeHomeDevice.getDeviceName());
            }

            if (deviceAdapter != null) {
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes 0 to `setMsgText` and does not show the dialog; only the broadcasts in
     * `progressReceive` show or dismiss it.
     */
    private void initWaitDialog() {
        mWaitDialog = new ProgressDialog(this.mContext);
        mWaitDialog.setMsgText(0);
    }

}
