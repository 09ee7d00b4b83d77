/*
 * Lists every stored device with an online indicator and a push switch, lets the user turn push
 * alarms on or off per device, and opens AlarmConfigSetActivity for devices that allow push
 * settings. groupList, a list of device names, is the shared state: the adapter, the row click
 * listener, the switch listener and the handler all index it by position and look devices up by
 * name through DevicesManager. onResume rebuilds that list, binds DeviceAdapter, registers a local
 * broadcast receiver and gives a fresh ProcessHandler to the device manager. Switch changes become
 * intents to PushRegisterIntentService, and bind/unbind broadcasts show or hide the wait dialog,
 * redraw rows, or post message 100 to open the settings screen.
 */
package com.dallatia.rxcam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashApplication;
import com.dallatia.rxcam.util.Utils;
import com.dallatia.rxcam.viewdata.LoginRsp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送管理界面
 */
public class AlarmManagerActivity extends AppBaseActivity {
    private static final String TAG = AlarmManagerActivity.class.getSimpleName();
    private CrashApplication application;
    /**
     * Device names in row order; positions from the list view map straight into it, and each name
     * is used as the key to fetch the device again.
     */
    private List<String> groupList = new ArrayList<String>();
    private ListView listView;
    private DeviceAdapter deviceAdapter;
    private Handler handler;
    /**
     * Public and static, so it can be read without an instance; it is true from onResume until
     * onStop.
     */
    public static boolean isOnLine = false;
    private DevicesManager mDevManager;
    private SCDevice mScDevice;
    private DBhelper mDBhelper;

    /**
     * Filled once by setpushPlatformAdapter with two platform labels.
     */
    private ArrayList<String> pushPlatformList;
    private ArrayAdapter pushPlatformAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alarm_manager);
        application = (CrashApplication) getApplication();
        // The managers are fetched before the list and header are set up, because onResume and the
        // listeners call mDevManager without null checks.
        initManager();
        listView = (ListView) findViewById(R.id.alarmlistview);
        listView.setOnItemClickListener(mOnItemClickListener);
        setHeadListener();
    }

    /**
     * Each singleton is looked up only while its field is null, so repeated calls keep the same
     * instances.
     */
    private void initManager() {
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(this);
        }
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(this);
        }
    }

    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.alarm_manager_head);
        mHead.setTitle(R.string.undo, R.string.push_set, 0, 0);
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Appends the name of the device with this DVR id unless groupList already holds that name; an
     * unknown id changes nothing. Example: list [A, B], device 7 named B leaves it as is, while a
     * device named C gives [A, B, C].
     */
    private void refreshDevicesData(int iDvrID) {
        int count = groupList.size();
        EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(iDvrID);
        if (eyeHomeDevice != null) {
            if (count == 0)
                groupList.add(eyeHomeDevice.getDeviceName());
            else {
                boolean isExsit = false;
                for (int i = 0; i < count; i++) {
                    String devName = groupList.get(i);
                    if (eyeHomeDevice.getDeviceName().equals(devName)) {
                        isExsit = true;
                        break;
                    }
                }
                if (!isExsit) {
                    groupList.add(eyeHomeDevice.getDeviceName());
                }
            }
        }

    }

    /**
     * 获取所有设备的名称
     */
    private void getDevices() {
        // Clearing first makes the list mirror getAllDevices exactly, in array order; a null array
        // leaves it empty.
        groupList.clear();
        EyeHomeDevice[] devices = mDevManager.getAllDevices();
        if (devices != null) {
            for (int i = 0; i < devices.length; i++) {
                EyeHomeDevice eyeHomeDevice = devices[i];
                groupList.add(eyeHomeDevice.getDeviceName());
            }
        }
    }

    private void changeState() {
        // Does nothing until onResume has created the adapter.
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        isOnLine = true;
        application.addActivity(this);
        // A new handler is made on each resume because onPause clears the field; the receiver
        // posts to it only while it is non-null.
        handler = new ProcessHandler(this);
        initBroadcastReceiver();
        if (deviceAdapter == null)
            deviceAdapter = new DeviceAdapter(this);
        // ProcessHandler expects messages 601 and 602 from this path to carry a DVR id in arg2.
        mDevManager.setAddDevHandler(handler);
        listView.setAdapter(deviceAdapter);
        // The list is rebuilt after the adapter is attached, and the redraw below makes rows match
        // the fresh names.
        getDevices();
        changeState();
        checkPushStateAndShowDialog();
        checkPlayServices();
        super.onResume();
    }

    protected void onPause() {
        // With the field null, a type-3 bind success that arrives while paused is not posted, so
        // the settings screen is not opened.
        handler = null;
        super.onPause();
    }

    private void setpushPlatformAdapter() {
        // Builds the single-choice adapter only once; later calls leave the list and adapter as
        // they are.
        if (pushPlatformAdapter == null) {
            pushPlatformList = new ArrayList<String>();
            pushPlatformList.add(getString(R.string.tutk_push_platform));
            pushPlatformList.add(getString(R.string.baidu_push_platform));
            pushPlatformAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_single_choice,
                    pushPlatformList);
        }

    }

    private void checkPushStateAndShowDialog() {
    }

    /**
     * check whether Google Play services are available on the device
     */
    private boolean checkPlayServices() {
        // Returns true only for ConnectionResult.SUCCESS; every other status code gives false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initBroadcastReceiver() {
        // onResume calls this each time, so isRegister keeps the receiver from being registered
        // twice and the actions from being added again.
        if (!isRegister) {
            if (mBroadcastReceiver == null) {
                mBroadcastReceiver = new LocalBroadcastReceiver();
            }
            if (mIntentFilter == null) {
                mIntentFilter = new IntentFilter();
            }
            if (mLocalBroadcastManager == null) {
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            }
            // The receiver has a branch for every action here except UNBIND_SUCCESSFUL, and it
            // acts on BIND_SUCCESSFUL only for push type 3.
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_START");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_END");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_START");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_END");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
            mIntentFilter.addAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
            mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
            isRegister = true;
        }
    }

    /**
     * 设置点击事件
     */
     AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             // Row positions equal groupList indexes because getCount returns the size of
             // groupList.
             String deviceName = groupList.get(position);
             EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(deviceName);
             // Taps on a missing device, an offline device or one with no login response are
             // ignored with no message.
             if (dev != null && dev.isLogined()) {
                 LoginRsp loginRsp = dev.getLoginRsp();
                 if (loginRsp != null) {
                     if (((loginRsp.getControlBit2() >> 10) & 0x01) == 1) {

                     }
                     // The settings screen opens only when bit 10 of controlBit2 is set, the same
                     // bit getView uses to show the settings icon, and initPushParameter returns a
                     // positive id. Example: 0x400 gives (0x400 >> 10) & 1 = 1, while 0x3FF gives
                     // 0.
                     if (((loginRsp.getControlBit2() >> 10) & 0x01) == 1) {
                         int dvrID = mScDevice.initPushParameter(dev.getDvrId());
                         if (dvrID > 0) {
                             Intent intent = new Intent();
                             Bundle bundle = new Bundle();
                             bundle.putString("pushid", dev.getPushId());
                             intent.putExtras(bundle);
                             intent.setClass(getApplicationContext(), AlarmConfigSetActivity.class);
                             startActivity(intent);
                         }
                     }
                 }
             }

         }
     };

    /**
     * 设置开关监听
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // getView stores the row position in the switch tag, so the tag is unboxed here to
            // find the device.
            int position = (Integer) buttonView.getTag();
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(groupList.get(position));
            // Turning on a missing or offline device shows a connection error and stops; turning
            // off an offline device still goes ahead.
            if (dev == null || (!dev.isLogined() && isChecked)) {
                showToast(R.string.msg_connect_failed);
                return;
            }
            if (dev.getLoginRsp() != null) {
                // Types 0 and 3 need a push id. An empty string or the literal text "null" counts
                // as missing.
                if (dev.getLoginRsp().getPushType() == 0 || dev.getLoginRsp().getPushType() == 3) {
                    // When the id is missing, the push flag is cleared and the rows redrawn, so
                    // getView moves the switch back to off.
                    if (dev.getPushId() == null || dev.getPushId().equals("") || dev.getPushId().equals("null")) {
                        showToast(R.string.push_notsupport);
                        dev.setUsedPush(false);
                        if (deviceAdapter != null) {
                            deviceAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                } else if (dev.getLoginRsp().getPushType() == 1) {
                    // Type 1 needs Utils.hasBind to be true and a non-empty static token in
                    // PushRegisterIntentService; otherwise the redraw puts the switch back to the
                    // stored push state.
                    if (!Utils.hasBind(AlarmManagerActivity.this) || PushRegisterIntentService.baiduToken == null
                            || PushRegisterIntentService.baiduToken.equals("")) {
                        showToast(R.string.baidu_init_error_msg);
                        if (deviceAdapter != null) {
                            deviceAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                } else {
                    // Other push types redraw but do not return, so the service request below is
                    // still sent.
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            }

            Intent intent = new Intent(AlarmManagerActivity.this, PushRegisterIntentService.class);
            Bundle data = new Bundle();
            if (dev.getLoginRsp() != null) {
                if (dev.getLoginRsp().getPushType() == 1) {
                    // For type 1 the id sent is the device MAC converted from bytes to a UTF-8
                    // string, and that string is also stored in the database under the device's
                    // DVR id.
                    String str = AppUtil.byteToUTF8Str(dev.getLoginRsp().getMacAddr());
                    data.putString("pushid", str);
                    mDBhelper.updataDevMacAddr(str, dev.getDvrId());
                } else {
                    data.putString("pushid", dev.getPushId());
                }
            }
            // With no login response, neither pushid nor pushtype is set and only the name and DVR
            // id go to the service.
            if (dev.getLoginRsp() != null) {
                data.putInt("pushtype", dev.getLoginRsp().getPushType());
            }
            data.putString("devicename", dev.getDeviceName());
            data.putInt("dvrId", dev.getDvrId());
            // A request goes out only when the switch differs from dev.isUsedPush(). Example:
            // switching on while isUsedPush is already true sends nothing, so redraws and repeated
            // events cannot start the service twice.
            if (isChecked) {
                if (!dev.isUsedPush()) {
                    intent.putExtras(data);
                    intent.setAction("com.dallatia.intent.action.ENABLE_DEVICE_PUSH");// 开推送
                    startService(intent);
                }
            } else {
                if (dev.isUsedPush()) {
                    // Disable requests carry del_flag false on top of the shared fields.
                    data.putBoolean("del_flag", false);
                    intent.putExtras(data);
                    intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");// 关闭推送
                    startService(intent);
                }
            }
        }
    };

    /**
     * Binds one row per name in groupList and reuses row views through ViewHolder.
     */
    class DeviceAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public DeviceAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * how many items are in the data set represented by this Adapter.
         */
        @Override
        public int getCount() {
            return groupList.size();
        }

        /**
         * Called when a data changes, the attached View should refresh its
         * data.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Get the data item associated with the specified position in the data
         * set.
         */
        @Override
        public Object getItem(int position) {
            // Items are identified only by position; callers reach the device through groupList.
            return position;
        }

        /**
         * Get the row id associated with the specified position in the list.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the
         * data set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // 判断convertView是否为空，如果为空就new一个新的
            if (convertView == null) {
                // Sub-views are found once when a row is inflated and cached in the tag, so
                // recycled rows skip findViewById.
                convertView = mInflater.inflate(R.layout.alarm_listview_item, null);
                holder = new ViewHolder();
                holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
                holder.deviceText = (TextView) convertView.findViewById(R.id.alarm_device_name_text);
                holder.deviceipText = (TextView) convertView.findViewById(R.id.alarm_deviceip);
                holder.pushSwitcher = (Switch) convertView.findViewById(R.id.alarm_push_switch);
                holder.pushSettingImageView = (ImageView) convertView.findViewById(R.id.alarm_push_setting);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The device is looked up again on every bind, so each redraw shows its current login
            // and push state.
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(groupList.get(position));
            holder.deviceText.setText(dev.getDeviceName());

            //show device IP or id
            String deviceId = "";
            // Devices that use a DDNS id show the push id under the device-id label; the others
            // show their IP address.
            if (!dev.isUseDDNSid()) {
                deviceId = getString(R.string.label_ip_address) + ":" + dev.getDeviceIP();
            } else {
                deviceId = getString(R.string.label_device_id) + ":" + dev.getPushId();
            }
            holder.deviceipText.setText(deviceId);

            // The switch can be used only on logged-in devices, and the status image shows the
            // same login state.
            if (dev.isLogined()) {
                holder.pushSwitcher.setEnabled(true);
                holder.devStatusImg.setBackgroundResource(R.drawable.device_state_on);
            } else {
                holder.pushSwitcher.setEnabled(false);
                holder.devStatusImg.setBackgroundResource(R.drawable.device_state_off);
            }
            holder.pushSwitcher.setTag(position);
            holder.pushSwitcher.setOnCheckedChangeListener(null);
            // While the wait dialog is up during a bind or unbind, the switch keeps the position
            // the user set instead of being reset to the stored state.
            if (!waitDialog.isShowing()) {
                holder.pushSwitcher.setChecked(dev.isUsedPush());
            }
            // On every bind, the listener is detached before setChecked and attached after it, so
            // drawing the state does not trigger it.
            holder.pushSwitcher.setOnCheckedChangeListener(onCheckedChangeListener);
            LoginRsp loginRsp = dev.getLoginRsp();
            if (loginRsp != null) {
                // The settings icon shows under the same bit-10 test that lets a row tap open the
                // settings screen.
                holder.pushSettingImageView.setVisibility(((loginRsp.getControlBit2() >> 10) & 0x01) == 1 ? View.VISIBLE : View.GONE);
            } else {
                holder.pushSettingImageView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the five views of one row.
         */
        class ViewHolder {
            ImageView devStatusImg;
            TextView deviceText;
            TextView deviceipText;
            Switch pushSwitcher;
            ImageView pushSettingImageView;
        }
    }

    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_START")
                    || intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_START")) {// 开始添加|删除设备
                // Showing the wait dialog also stops getView from resetting switch positions until
                // the matching END broadcast.
                waitDialog.show();
            } else if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_END")
                    || intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_END")) {// 添加|删除设备结束
                waitDialog.dismiss();
            } else if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_FAIL")
                    || intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_FAIL")) {// 添加|删除设备失败
                // A redraw after failure puts switches back to each device's stored push state
                // once the wait dialog is gone.
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("com.dallatia.intent.action.SHOW_ALARM_DIALOG")) {// 弹出对话框
                showNotificationDialog(intent);
            } else if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL")
                    && bundle != null) {
                // Only push type 3 continues, and it needs a device matching the push id, an
                // initPushParameter result other than -1 and a live handler; the whole bundle is
                // then passed on in message 100.
                if (bundle.getInt("pushtype") == 3) {
                    String pushId = bundle.getString("pushid");
                    EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByPushID(pushId);
                    if (dev != null) {
                        int dvrId = mScDevice.initPushParameter(dev.getDvrId());
                        if (dvrId != -1) {
                            int pushtype = bundle.getInt("pushtype");
                            if (pushtype == 3 && handler != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = 100;
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the activity alive; once the
     * activity is collected, messages are dropped.
     */
    static class ProcessHandler extends Handler {
        WeakReference<AlarmManagerActivity> mWeakReference;

        public ProcessHandler(AlarmManagerActivity activity) {
            mWeakReference = new WeakReference<AlarmManagerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AlarmManagerActivity mAlarmManagerActivity = mWeakReference.get();
            if (mAlarmManagerActivity != null) {
                switch (msg.what) {
                    // Both codes add the device whose DVR id is in arg2 to the list if its name is
                    // new, then redraw.
                    case 601:
                    case 602:
                        mAlarmManagerActivity.refreshDevicesData(msg.arg2);
                        if (mAlarmManagerActivity.deviceAdapter != null) {
                            mAlarmManagerActivity.deviceAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Opens the settings screen with the bind-success bundle, so it gets pushid
                    // and pushtype as the broadcast sent them.
                    case 100:
                        Bundle data = msg.getData();
                        Intent intent = new Intent();
                        intent.setClass(mAlarmManagerActivity, AlarmConfigSetActivity.class);
                        intent.putExtras(data);
                        mAlarmManagerActivity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Clears the flag set in onResume.
        isOnLine = false;
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Undoes the addActivity call made in onResume, and clears the handler so that nothing can
        // post to it afterward.
        application.removeActivity(this);
        handler = null;
        super.onDestroy();
    }

}
