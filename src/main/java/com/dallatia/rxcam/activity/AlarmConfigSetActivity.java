/*
 * Shows and edits the push-alarm settings of one device, found by the "pushid" extra. onCreate
 * reads that extra, finds the device and loads its AlarmConfigInfo, then builds channel groups
 * from the per-alarm bitmasks. onResume hands the groups and the shared config object to two
 * expandable-list adapters, which report edits back through ProcessHandler. The Save button sends
 * the edited config from a worker thread and shows the result through the same handler. The
 * Storage group has three fixed rows, and each row's checked state comes from one bit of the HDD
 * push mask.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.AlarmExpandableAdapter;
import com.dallatia.rxcam.customadapter.AlarmHddExpandableAdapter;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashHandler;
import com.dallatia.rxcam.viewdata.AlarmConfigInfo;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlarmConfigSetActivity extends AppBaseActivity {

    private final static String TAG = AlarmConfigSetActivity.class.getSimpleName();
    /**
     * Obtained and initialised only once, in initDevice; the Save worker thread uses it later to
     * write the settings.
     */
    private SCDevice mScDevice;
    private DevicesManager devManager;
    private EyeHomeDevice dev;
    private ExpandableListView smartAlarmListView;
    private ExpandableListView hddListview;
    private ExpandableListView anotherListview;
    /**
     * Display labels for the alarm groups; index i here must match index i in arraryList, because
     * getNumInArray looks up a group's bitmask by this position.
     */
    private ArrayList<String> AlarmTypeList;
    private ArrayList<String> HddTypeList;
    private AlarmExpandableAdapter exAdapter = null;
    private AlarmHddExpandableAdapter hddExpandableAdapter = null;
    private List<GroupInfo> groupList;
    private List<GroupInfo> hddgroupList;
    /**
     * Stays null when no device matches the pushid or initPushParameter returns 0 or less; in that
     * case no adapters are created and Save reports failure.
     */
    private AlarmConfigInfo alarmConfigInfo;
    /**
     * Holds one int[] channel bitmask per alarm group, in the same order as AlarmTypeList; it
     * stays empty when alarmConfigInfo is null.
     */
    private ArrayList<int[]> arraryList;
    private String pushid;

    /**
     * Created in onCreate on the main thread, so messages posted from the Save worker are handled
     * on the UI thread.
     */
    private Handler mHandler;
    protected ProgressDialog waitDialog;
    private RelativeLayout intellectLayout;
    private Switch intellectSwitch;
    private LinearLayout nvrintellectLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alarmconfigset);

        Intent intent = getIntent();
        Bundle bundle = null;
        // The extras may be absent, so pushid can stay null and no device is then looked up.
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            pushid = bundle.getString("pushid");
        }

        // The header listeners are set before initDevice assigns waitDialog, mHandler and dev;
        // this works because they read those fields only when a button is clicked.
        setHeadListener();
        initDevice();
        if (dev != null) {
            // The config is fetched only when push parameters for this DVR id were set up with a
            // positive result; otherwise alarmConfigInfo keeps its null default.
            if (SCDevice.initPushParameter(dev.getDvrId()) > 0) {
                alarmConfigInfo = mScDevice.getPushDataList(dev.getDvrId());
            }
        }
        // Must follow the config load, because initView reads alarmConfigInfo to set the switch
        // and the bitmask list.
        initView();
    }

    private void initDevice() {
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }
        devManager = DevicesManager.getInstance(this);
        waitDialog = new ProgressDialog(this);
        mHandler = new ProcessHandler(this);

        if (pushid != null) {
            dev = devManager.getEyeHomeDeviceByPushID(pushid);
        }

        AlarmTypeList = new ArrayList<>();
        // The label order sets the group index. For example, a wireless device that supports smart
        // alarms gets Motion(0), Low Battery(1), Smart Alarm(2).
        if (AppUtil.checkIsWirelessDevice(dev)) {
            AlarmTypeList.add("Motion");
            AlarmTypeList.add("Low Battery");
        } else {
            AlarmTypeList.add("Motion");
            AlarmTypeList.add("Video Loss Alarm");
        }
        // The 8+4 wireless case drops the earlier labels and uses its own three-label order.
        // getDeviceFromManager then treats index 1 as channels 0–7 and index 2 as channels 8 and
        // up.
        if (AppUtil.checkIsWireless8Add4(dev)) {
            AlarmTypeList.clear();
            AlarmTypeList.add("Motion");
            AlarmTypeList.add("VideoLossAlarm");
            AlarmTypeList.add("Low Battery");
        }
        if (AppUtil.checkIsSupportIntellect(dev)) {
            AlarmTypeList.add("Smart Alarm");
        }

        HddTypeList = new ArrayList<>();
        // Row i of this list maps to bit i+2 of the HDD push sub-mask in getHddType: Unformatted
        // to bit 2, Error to bit 3, Full to bit 4.
        HddTypeList.add("Unformatted");
        HddTypeList.add("Error");
        HddTypeList.add("Full");

        groupList = new ArrayList<>();
        hddgroupList = new ArrayList<>();
    }

    private void initView() {
        hddListview = (ExpandableListView) findViewById(R.id.alarmhddlistview);
        anotherListview = (ExpandableListView) findViewById(R.id.alarmothersetlistview);
        intellectLayout = (RelativeLayout) findViewById(R.id.intellectlayout);
        intellectSwitch = (Switch) findViewById(R.id.intellect_switch);

        nvrintellectLayout = (LinearLayout) findViewById(R.id.smartalarmlist);
        // page control bits 3 and 5 must both be set
        if (dev != null && dev.getLoginRsp() != null && ((dev.getLoginRsp().getPageControl() >> 3) & 0x01 & (dev.getLoginRsp().getPageControl() >> 5) & 0x01) == 0x01) {
            // When the four-bit field at devType >> 40 equals 4, a single on/off switch is shown;
            // otherwise the per-channel smart-alarm list is shown instead.
            if (((dev.getLoginRsp().getDevType() >> 40) & 0x0F) == 0x04) {
                intellectLayout.setVisibility(View.VISIBLE);
                nvrintellectLayout.setVisibility(View.GONE);
            } else {
                intellectLayout.setVisibility(View.GONE);
                nvrintellectLayout.setVisibility(View.VISIBLE);
            }
        } else {
            intellectLayout.setVisibility(View.GONE);
            nvrintellectLayout.setVisibility(View.GONE);
        }
        if (alarmConfigInfo != null && alarmConfigInfo.getIntellect() == 1) {
            intellectSwitch.setChecked(true);
        } else {
            intellectSwitch.setChecked(false);
        }
        // Changes only the in-memory config; nothing reaches the device until Save is pressed.
        intellectSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (alarmConfigInfo == null) {
                    return;
                }
                if (intellectSwitch.isChecked()) {
                    alarmConfigInfo.setIntellect(1);
                } else {
                    alarmConfigInfo.setIntellect(0);
                }
            }
        });
        arraryList = new ArrayList<>();
        // Mirrors the branch conditions used for AlarmTypeList exactly, so each label and its
        // bitmask get the same index.
        if (alarmConfigInfo != null) {
            if (AppUtil.checkIsWirelessDevice(dev)) {
                arraryList.add(alarmConfigInfo.getMotionAlarm());
                arraryList.add(alarmConfigInfo.getLowPower());
            } else {
                arraryList.add(alarmConfigInfo.getMotionAlarm());
                arraryList.add(alarmConfigInfo.getVideoLoss());
            }

            if (AppUtil.checkIsWireless8Add4(dev)) {
                arraryList.clear();
                arraryList.add(alarmConfigInfo.getMotionAlarm());
                arraryList.add(alarmConfigInfo.getVideoLoss());
                arraryList.add(alarmConfigInfo.getLowPower());
            }
            if (AppUtil.checkIsSupportIntellect(dev)) {
                arraryList.add(alarmConfigInfo.getSmartAlarm());
            }
        }

        if (dev != null) {
            getDeviceFromManager(dev, AlarmTypeList);
            getHddType(HddTypeList);
        }

    }

    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.alarmconfig_head);
        mHead.setTitle(R.string.undo, R.string.title_alarmconfigset, R.string.bt_save, 0);
        // 后退
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlarmConfigSetActivity.this.finish();
            }
        });
        // 保存（设备端数据）
        mHead.mNextTextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a device or a loaded config there is nothing to send, so the save fails
                // at once and no thread is started.
                if (dev == null || alarmConfigInfo == null) {
                    showToast(R.string.msg_save_failed);
                    return;
                }
                waitDialog.show();
                // The call to the device runs off the main thread; its return code goes back to
                // the handler in arg1, and a value above 0 counts as success.
                new Thread() {
                    public void run() {
                        int ret = mScDevice.setAlarmPushParameter(dev.getDvrId(), alarmConfigInfo);
                        mHandler.sendMessage(mHandler.obtainMessage(1111, ret, 0));
                    }
                }.start();

            }
        });
    }

    /**
     * @param device 设备
     * @param list   事件类型
     */
    private void getDeviceFromManager(EyeHomeDevice device, ArrayList<String> list) {
        // Builds one GroupInfo per label, with one ChildInfo per channel, checked from that
        // group's bitmask. Child rows are added only while the device is logged in; otherwise
        // every group is added with no children.
        groupList.clear();
        if (device != null) {
            GroupInfo group;
            int ChannelNum = 0;
            int j = 0;
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                // In 8+4 mode, index 0 (Motion) falls to the general branch below and covers every
                // channel. The other indices are split by channel range.
                if (AppUtil.checkIsWireless8Add4(device) && i != 0) {
                    group = new GroupInfo(list.get(i));
                    group.setDvrId(device.getDvrId());
                    group.setFavorite(false);
                    ChannelNum = device.getChannelNum();
                    int AnalogChNum = 0;
                    // The analog channel count is used only for device type 6 with a login
                    // response; it is passed on to the generated channel names.
                    if (device.getLoginRsp() != null && AppUtil.getDeviceType(device) == 6) {
                        AnalogChNum = device.getLoginRsp().getAnalogChNum();
                    }
                    if (device.isLogined()) {
                        int selcount = 0;
                        if (i == 1) {
                            // Group 1 always lists channels 0 to 7.
                            for (j = 0; j < 8; j++) {
                                String name_index = AppUtil.getChannelName(device, j);
                                Log.e(TAG, "=============>>> name_index: " + name_index);
                                // An empty or missing device channel name is replaced with a
                                // generated one for index j.
                                if (name_index == null || name_index.equals("")) {
                                    name_index = AppUtil.getChannelName(this, j, AnalogChNum);
                                }
                                Log.e(TAG, "=============>>> name_index: " + name_index);
                                ChildInfo child = new ChildInfo(device.getDeviceName(), name_index, j, null);
                                child.setDvrId(group.getDvrId());

                                if (getNumInArray(i, j) == 1) {
                                    child.setSelect(true);
                                    selcount++;
                                } else {
                                    child.setSelect(false);
                                }
                                // The group shows as selected as soon as any of its channels is
                                // selected.
                                if (selcount > 0) {
                                    group.setSelect(true);
                                }
                                group.getListChilds().add(child);
                            }
                        } else if (i == 2) {
                            // Group 2 covers channels 8 to ChannelNum−1, and is empty when
                            // ChannelNum is 8 or less.
                            for (j = 8; j < ChannelNum; j++) {
                                String name_index = AppUtil.getChannelName(device, j);
                                if (name_index == null || name_index.equals("")) {
                                    name_index = AppUtil.getChannelName(this, j, AnalogChNum);
                                }
                                ChildInfo child = new ChildInfo(device.getDeviceName(), name_index, j, null);
                                child.setDvrId(group.getDvrId());
                                if (getNumInArray(i, j) == 1) {
                                    child.setSelect(true);
                                    selcount++;
                                } else {
                                    child.setSelect(false);
                                }
                                if (selcount > 0) {
                                    group.setSelect(true);
                                }
                                group.getListChilds().add(child);
                            }
                        }
                    }
                    // Any other index in 8+4 mode, such as Smart Alarm at index 3, is added with
                    // no child rows.
                    groupList.add(group);
                } else {
                    group = new GroupInfo(list.get(i));
                    group.setDvrId(device.getDvrId());
                    group.setFavorite(false);
                    ChannelNum = device.getChannelNum();
                    int AnalogChNum = 0;
                    if (device.getLoginRsp() != null && AppUtil.getDeviceType(device) == 6) {
                        AnalogChNum = device.getLoginRsp().getAnalogChNum();
                    }
                    if (device.isLogined()) {
                        int selcount = 0;
                        for (j = 0; j < ChannelNum; j++) {
                            String name_index = AppUtil.getChannelName(device, j);
                            if (name_index == null || name_index.equals("")) {
                                name_index = AppUtil.getChannelName(this, j, AnalogChNum);
                            }
                            ChildInfo child = new ChildInfo(device.getDeviceName(), name_index, j, null);
                            child.setDvrId(group.getDvrId());
                            if (getNumInArray(i, j) == 1) {
                                child.setSelect(true);
                                selcount++;
                            } else {
                                child.setSelect(false);
                            }
                            if (selcount > 0) {
                                group.setSelect(true);
                            }
                            group.getListChilds().add(child);
                        }
                    }
                    groupList.add(group);
                }
            }
        }
    }

    /**
     * Reads bit child%32 of word child/32 in the bitmask for group. For example, channel 37 reads
     * bit 5 of arr[1], and channel 3 reads bit 3 of arr[0].
     */
    private int getNumInArray(int group, int child) {
        int index = 0;
        int index2 = 0;
        int isOpen = 0;
        index = child / 32;
        index2 = child % 32;
        // An empty list means no config was loaded, so every channel reads as off.
        if (arraryList.size() > 0) {
            int[] arr = arraryList.get(group);
            isOpen = (arr[index] >> index2) & 0x01;
        }

        return isOpen;
    }

    private void getHddType(ArrayList<String> list) {
        // Builds a single "Storage" group from list and HddTypeList; callers pass HddTypeList
        // itself, so both have the same size.
        hddgroupList.clear();
        int selcont = 0;
        int hddType = list.size();
        GroupInfo group = new GroupInfo("Storage");
        for (int i = 0; i < hddType; i++) {
            ChildInfo hdd = new ChildInfo(null, HddTypeList.get(i), i, null);
            if (alarmConfigInfo != null) {
                // Rows are checked only when HDD push is on overall (non-zero) and the row's own
                // bit is set.
                if (alarmConfigInfo.getHddPush() != 0) {
                    if (((alarmConfigInfo.getHddPushSub() >> (i + 2)) & 0x01) != 0) {
                        hdd.setSelect(true);
                        selcont++;
                    } else {
                        hdd.setSelect(false);
                    }
                } else {
                    hdd.setSelect(false);
                }
            } else {
                hdd.setSelect(false);
            }
            group.getListChilds().add(hdd);
        }
        // The group shows as selected when at least one storage row is checked.
        if (selcont > 0) {
            group.setSelect(true);
        }
        hddgroupList.add(group);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks make sure each adapter is created once, not on every resume, and only
        // when a config was loaded. Without a config, both lists stay empty.
        if (hddExpandableAdapter == null && alarmConfigInfo != null) {
            hddExpandableAdapter = new AlarmHddExpandableAdapter(getApplicationContext(), hddgroupList, alarmConfigInfo.getHddPush(),
                    alarmConfigInfo.getHddPushSub());
            // The adapters get the handler so they can post messages 1143 and 1144 back to this
            // activity.
            hddExpandableAdapter.setmHandler(mHandler);
            hddListview.setAdapter(hddExpandableAdapter);
            hddExpandableAdapter.notifyDataSetChanged();
        }
        if (exAdapter == null && alarmConfigInfo != null) {
            exAdapter = new AlarmExpandableAdapter(getApplicationContext(), groupList, alarmConfigInfo, arraryList);
            exAdapter.setmHandler(mHandler);
            anotherListview.setAdapter(exAdapter);
            exAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    // 设置消息处理
    static class ProcessHandler extends Handler {

        /**
         * A weak reference lets the activity be collected while messages are still pending; a
         * cleared reference is recorded through CrashHandler and the message is dropped.
         */
        WeakReference<AlarmConfigSetActivity> mWeakReference;

        public ProcessHandler(AlarmConfigSetActivity mAlarmConfigSetActivity) {
            super();
            mWeakReference = new WeakReference<AlarmConfigSetActivity>(mAlarmConfigSetActivity);
        }

        @SuppressWarnings("static-access")
        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference != null) {
                AlarmConfigSetActivity mAlarmConfigSetActivity = mWeakReference.get();
                if (mAlarmConfigSetActivity == null) {
                    // 日志日志
                    CrashHandler.saveCrashInfo2File("AlarmConfigSetActivity-888");
                    return;
                }
                switch (msg.what) {
                    case 1111://报警信息保存
                        // Closes the dialog opened by the Save button, then reports the outcome
                        // based on the return code carried in arg1.
                        mAlarmConfigSetActivity.waitDialog.dismiss();
                        if (msg.arg1 > 0) {
                            mAlarmConfigSetActivity.showToast(R.string.msg_save_success);
                        } else {//保存失败
                            mAlarmConfigSetActivity.showToast(R.string.msg_save_failed);
                        }
                        break;

                    case 1143:
                        // Replaces the shared config object; from then on, the intellect switch
                        // and the next Save both use the new object.
                        mAlarmConfigSetActivity.alarmConfigInfo = (AlarmConfigInfo) msg.obj;
                        break;

                    case 1144:
                        // Stores the HDD sub-mask sent by the storage adapter into the config that
                        // Save will send.
                        mAlarmConfigSetActivity.alarmConfigInfo.setHddPushSub(msg.arg1);
                        break;

                    default:
                        break;
                }
            } else {
                // 日志日志
                CrashHandler.saveCrashInfo2File("AlarmConfigSetActivity-889");
            }
        }
    }

}
