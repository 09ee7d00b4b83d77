/*
 * Shows and edits a device's push-alarm settings in two expandable lists: one for per-channel
 * alarm types and one for storage (HDD) events. Each onResume finds the device from the "pushid"
 * bundle entry and loads its AlarmConfigInfo through SCDevice. It then builds the alarm type names
 * and their matching bitmask arrays, turns them into GroupInfo/ChildInfo trees, and binds fresh
 * adapters. The adapters send edits to ProcessHandler, which writes them back into
 * alarmConfigInfo, and setAlarmPushParameter sends that object to the device. The constructor must
 * run initView before any onResume, since onResume toggles the views it looks up.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dallatia.rxcam.hd.customwigdet.BaseLinearLayout;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashHandler;
import com.dallatia.rxcam.viewdata.AlarmConfigInfo;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be built on a thread that has a Looper, because initDevice creates ProcessHandler instances
 * with the implicit Handler constructor, which binds to the current thread's Looper.
 */
public class AlarmConfigSetLayout extends BaseLinearLayout {

    private static final String TAG = AlarmConfigSetLayout.class.getSimpleName();

    private ExpandableListView smartAlarmListView;

    private ExpandableListView hddListview, anotherListview;

    private EyeHomeDevice dev;
    /**
     * Group titles for the per-channel list; entry i must describe the same alarm as arraryList
     * entry i, since getNumInArray indexes both with the same group number.
     */
    private ArrayList<String> AlarmTypeList;
    private ArrayList<String> HddTypeList;
    private List<GroupInfo> groupList;
    private List<GroupInfo> hddgroupList;
    private DevicesManager devManager;
    private String pushId;
    private AlarmConfigInfo alarmConfigInfo;
    private Switch intellectSwitch;
    private RelativeLayout intellectLayout;
    /**
     * One int[] bitmask per alarm type, each int covering 32 channels; it stays empty when no
     * config was loaded.
     */
    private ArrayList<int[]> arraryList;

    private LinearLayout nvrintellectLayout;

    protected HeadLayout mHead;

    private AlarmHddExpandableAdapter hddExpandableAdapter = null;

    private AlarmExpandableAdapter exAdapter = null;

    private Handler mHandler;

    /**
     * Handler given to both adapters, so their edits arrive as messages 1143 and 1144 in
     * ProcessHandler.
     */
    private Handler mLocalHandler;

    protected ProgressDialog waitDialog;

    private SCDevice mScDevice;

    private Context mContext;

    public AlarmConfigSetLayout(Context context, Handler handler) {
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.activity_alarmconfigset, this, true);
        mContext = context;
        mHandler = handler;
        // Device and handler setup runs before the view lookups, but both only prepare state;
        // nothing is shown until onResume runs.
        initDevice();
        initView();
    }

    private void initDevice() {
        if (devManager == null) {
            devManager = DevicesManager.getInstance(mContext);
        }
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }
        // A non-null handler from the caller is swapped for a ProcessHandler bound to this layout,
        // while a null one stays null.
        if (mHandler != null) {
            mHandler = new ProcessHandler(this);
        }
        mLocalHandler = new ProcessHandler(this);
        waitDialog = new ProgressDialog(mContext);
    }

    @Override
    public void onResume(Bundle data) {
        // With no bundle or no "pushid" entry, dev keeps the device from an earlier resume, or
        // null on the first one.
        if (data != null) {
            pushId = data.getString("pushid");
            if (pushId != null) {
                dev = devManager.getEyeHomeDeviceByPushID(pushId);
            }
        }

        if (dev != null) {
            // The config is only fetched when initPushParameter returns a positive value;
            // otherwise alarmConfigInfo keeps its earlier value and no adapter is rebound below.
            int ret = mScDevice.initPushParameter(dev.getDvrId());
            if (ret > 0) {
                alarmConfigInfo = mScDevice.getPushDataList(dev.getDvrId());
            }

        }

        AlarmTypeList = new ArrayList<String>();
        // Wireless devices list Motion and Low Battery, others list Motion and Video Loss Alarm;
        // arraryList below repeats this exact branching.
        if (AppUtil.checkIsWirelessDevice(dev)) {
            AlarmTypeList.add("Motion");
            AlarmTypeList.add("Low Battery");
        } else {
            AlarmTypeList.add("Motion");
            AlarmTypeList.add("Video Loss Alarm");
        }

        //  8+4
        if (AppUtil.checkIsWireless8Add4(dev)) {
            // An 8+4 device replaces the whole list with three types, and getDeviceFromManager
            // relies on this order: index 1 covers channels 0 to 7, index 2 covers channels 8 and
            // up.
            AlarmTypeList.clear();
            AlarmTypeList.add("Motion");
            AlarmTypeList.add("VideoLossAlarm");
            AlarmTypeList.add("Low Battery");
        }

        if (AppUtil.checkIsSupportIntellect(dev)) {
            // Smart Alarm always comes last, after the base types, and arraryList appends
            // getSmartAlarm at the same position.
            AlarmTypeList.add("Smart Alarm");
        }

        HddTypeList = new ArrayList<String>();
        HddTypeList.add("Unformatted");
        HddTypeList.add("Error");
        HddTypeList.add("Full");

        groupList = new ArrayList<GroupInfo>();
        hddgroupList = new ArrayList<GroupInfo>();
        if (dev != null && dev.getLoginRsp() != null) {

            // Both bit 3 and bit 5 of the page control must be set. For example, 0x28 (binary
            // 101000) passes, while 0x08 fails and hides both intellect layouts.
            if (((dev.getLoginRsp().getPageControl() >> 3) & 0x01) == 1
                    && ((dev.getLoginRsp().getPageControl() >> 5) & 0x01) == 1) {
                // The 4-bit field at shift 40 of the device type picks the layout: a value of 4
                // shows the single intellect switch, and any other value shows the list layout.
                if (((dev.getLoginRsp().getDevType() >> 40) & 0xF) == 4) {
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
        } else {
            intellectLayout.setVisibility(View.GONE);
            nvrintellectLayout.setVisibility(View.GONE);
        }


        if (alarmConfigInfo != null && alarmConfigInfo.getIntellect() == 1) {
            intellectSwitch.setChecked(true);
        } else {
            intellectSwitch.setChecked(false);
        }

        // Re-registered on each resume, so it always targets the current alarmConfigInfo. It only
        // changes the local object; nothing reaches the device until setAlarmPushParameter.
        intellectSwitch.setOnClickListener(new OnClickListener() {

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
        // Built with the same conditions as AlarmTypeList, so arraryList.get(i) is the channel
        // mask of group i.
        arraryList = new ArrayList<int[]>();
        if (alarmConfigInfo != null) {
            if (AppUtil.checkIsWirelessDevice(dev)) {
                arraryList.add(alarmConfigInfo.getMotionAlarm());
                arraryList.add(alarmConfigInfo.getLowPower());
            } else {
                arraryList.add(alarmConfigInfo.getMotionAlarm());
                arraryList.add(alarmConfigInfo.getVideoLoss());
            }

            if (AppUtil.checkIsWireless8Add4(dev)) {//8+4
                arraryList.clear();
                arraryList.add(alarmConfigInfo.getMotionAlarm());
                arraryList.add(alarmConfigInfo.getVideoLoss());
                arraryList.add(alarmConfigInfo.getLowPower());
            }

            if (AppUtil.checkIsSupportIntellect(dev)) {
                arraryList.add(alarmConfigInfo.getSmartAlarm());
            }
        }

        // Without a device, both group lists stay empty.
        if (dev != null) {
            getDeviceFromManager(dev, AlarmTypeList);
            getHddType(HddTypeList);
        }

        // Adapters are rebuilt on each resume, but only when a config exists. Both get the local
        // handler so their edits come back through ProcessHandler.
        hddExpandableAdapter = null;
        exAdapter = null;
        if (hddExpandableAdapter == null) {
            if (alarmConfigInfo != null) {
                // The HDD adapter gets the raw hddPush and hddPushSub values alongside the single
                // Storage group, and later reports a new flag word through message 1144.
                hddExpandableAdapter = new AlarmHddExpandableAdapter(mContext, hddgroupList,
                        alarmConfigInfo.getHddPush(), alarmConfigInfo.getHddPushSub());
                hddExpandableAdapter.setmHandler(mLocalHandler);
                hddListview.setAdapter(hddExpandableAdapter);
                hddExpandableAdapter.notifyDataSetChanged();

            }
        }

        if (exAdapter == null) {
            if (alarmConfigInfo != null) {

                // This adapter shares alarmConfigInfo and arraryList with the layout, and sends a
                // changed config back as message 1143.
                exAdapter = new AlarmExpandableAdapter(mContext, groupList, alarmConfigInfo,
                        arraryList);

                exAdapter.setmHandler(mLocalHandler);
                anotherListview.setAdapter(exAdapter);
                exAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView() {
        hddListview = (ExpandableListView) findViewById(R.id.alarmhddlistview);
        anotherListview = (ExpandableListView) findViewById(R.id.alarmothersetlistview);
        intellectLayout = (RelativeLayout) findViewById(R.id.intellectlayout);
        intellectSwitch = (Switch) findViewById(R.id.intellect_switch);
        nvrintellectLayout = (LinearLayout) findViewById(R.id.smartalarmlist);
    }

    /**
     * Builds one "Storage" group with a child per entry of the given list; the child's index i is
     * also its bit position offset in hddPushSub.
     */
    private void getHddType(ArrayList<String> list) {
        hddgroupList.clear();
        int selcont = 0;
        int hddType = list.size();
        GroupInfo groupInfo = new GroupInfo("Storage");
        for (int i = 0; i < hddType; i++) {
            ChildInfo childInfo = new ChildInfo(null, HddTypeList.get(i), i, null);
            if (alarmConfigInfo != null) {
                // When hddPush is 0, every child is unselected whatever hddPushSub holds.
                // Otherwise child i reads bit i+2, so hddPushSub 20 (binary 10100) selects
                // Unformatted and Full but not Error.
                if (alarmConfigInfo.getHddPush() != 0) {

                    // HDD sub-flags start at bit 2
                    if (((alarmConfigInfo.getHddPushSub() >> (i + 2)) & 1) != 0) {
                        childInfo.setSelect(true);
                        selcont++;
                    } else {
                        childInfo.setSelect(false);
                    }
                } else {
                    childInfo.setSelect(false);
                }

            } else {
                childInfo.setSelect(false);
            }
            groupInfo.getListChilds().add(childInfo);
        }

        // The group shows as selected when at least one storage event is selected.
        if (selcont > 0) {
            groupInfo.setSelect(true);

        }

        hddgroupList.add(groupInfo);

    }

    /**
     * Rebuilds groupList with one group per alarm type name, each child being a channel whose
     * selected state comes from arraryList through getNumInArray.
     */
    private void getDeviceFromManager(EyeHomeDevice device, ArrayList<String> list) {
        groupList.clear();
        if (device != null) {
            int alarmType = list.size();
            for (int i = 0; i < alarmType; i++) {
                EyeHomeDevice eyeHomeDevice = device;
                int size;
                //8+4
                if (AppUtil.checkIsWireless8Add4(eyeHomeDevice) && i != 0) {
                    GroupInfo groupInfo = new GroupInfo(list.get(i));
                    groupInfo.setDvrId(eyeHomeDevice.getDvrId());
                    groupInfo.setFavorite(false);
                    size = eyeHomeDevice.getChannelNum();
                    int AnalogChNum = 0;
                    if (eyeHomeDevice.getLoginRsp() != null) {
                        // The analog channel count only feeds the fallback channel naming, and
                        // stays 0 unless the device type is 6.
                        if (AppUtil.getDeviceType(eyeHomeDevice) == 6) {
                            AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
                        }
                    }
                    // A device that is not logged in still gets its group added, just with no
                    // channel children.
                    if (eyeHomeDevice.isLogined()) {

                        int selcount = 0;

                        if (i == 1) {
                            // Group 1 of an 8+4 device covers only channels 0 to 7, whatever the
                            // channel count.
                            for (int j = 0; j < 8; j++) {
                                String name_index = AppUtil.getChannelName(eyeHomeDevice, j);

                                if (name_index == null || name_index.equals("")) {
                                    name_index = AppUtil.getChannelName(mContext, j, AnalogChNum);

                                }
                                ChildInfo childInfo = new ChildInfo(eyeHomeDevice.getDeviceName(),
                                        name_index, j, null);
                                childInfo.setDvrId(groupInfo.getDvrId());

                                if (getNumInArray(i, j) == 1) {
                                    childInfo.setSelect(true);
                                    selcount++;
                                } else {
                                    childInfo.setSelect(false);
                                }
                                // The group flag turns on at the first selected child and is never
                                // cleared, so one selected channel marks the whole group.
                                if (selcount > 0) {
                                    groupInfo.setSelect(true);
                                }

                                groupInfo.getListChilds().add(childInfo);
                            }
                        } else if (i == 2) {
                            // Group 2 covers channels 8 to channelNum-1; with 8 or fewer channels
                            // it gets no children.
                            for (int j = 8; j < size; j++) {
                                String name_index = AppUtil.getChannelName(eyeHomeDevice, j);

                                if (name_index == null || name_index.equals("")) {
                                    name_index = AppUtil.getChannelName(mContext, j, AnalogChNum);

                                }
                                ChildInfo childInfo = new ChildInfo(eyeHomeDevice.getDeviceName(),
                                        name_index, j, null);
                                childInfo.setDvrId(groupInfo.getDvrId());

                                if (getNumInArray(i, j) == 1) {
                                    childInfo.setSelect(true);
                                    selcount++;
                                } else {
                                    childInfo.setSelect(false);
                                }
                                if (selcount > 0) {
                                    groupInfo.setSelect(true);
                                }

                                groupInfo.getListChilds().add(childInfo);
                            }
                        }
                    }
                    groupList.add(groupInfo);

                } else {
                    GroupInfo groupInfo = new GroupInfo(list.get(i));
                    groupInfo.setDvrId(eyeHomeDevice.getDvrId());
                    groupInfo.setFavorite(false);
                    size = eyeHomeDevice.getChannelNum();
                    int AnalogChNum = 0;
                    if (eyeHomeDevice.getLoginRsp() != null) {
                        if (AppUtil.getDeviceType(eyeHomeDevice) == 6) {
                            AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
                        }
                    }
                    if (eyeHomeDevice.isLogined()) {

                        int selcount = 0;
                        // Groups on this path list every channel from 0 to channelNum-1.
                        for (int j = 0; j < size; j++) {
                            String name_index = AppUtil.getChannelName(eyeHomeDevice, j);

                            if (name_index == null || name_index.equals("")) {
                                name_index = AppUtil.getChannelName(mContext, j, AnalogChNum);

                            }
                            ChildInfo childInfo = new ChildInfo(eyeHomeDevice.getDeviceName(),
                                    name_index, j, null);
                            childInfo.setDvrId(groupInfo.getDvrId());

                            if (getNumInArray(i, j) == 1) {
                                childInfo.setSelect(true);
                                selcount++;
                            } else {
                                childInfo.setSelect(false);
                            }
                            if (selcount > 0) {
                                groupInfo.setSelect(true);
                            }

                            groupInfo.getListChilds().add(childInfo);
                        }


                    }

                    groupList.add(groupInfo);
                }

            }
        }
    }

    /**
     * Returns bit child%32 of the int child/32 in group's mask. For example, child 37 reads bit 5
     * of array[1], and child 3 reads bit 3 of array[0].
     */
    private int getNumInArray(int group, int child) {
        int page;
        int row;
        int isOpen = 0;
        page = child / 32;
        row = child % 32;
        // An empty arraryList (no config loaded) makes every channel read as unselected; otherwise
        // group must be a valid index into it.
        if (arraryList.size() > 0) {
            int[] array = arraryList.get(group);
            // The mask array needs at least child/32+1 ints, so 33 channels already require two.
            isOpen = (int) (array[page] >> row) & 1;
        }

        return isOpen;
    }

    /**
     * Sends the current alarmConfigInfo to the device in one blocking call; the wait dialog is
     * shown and dismissed within this method, and the toast reflects whether the returned value is
     * positive.
     */
    public void setAlarmPushParameter() {
        if (dev == null || alarmConfigInfo == null) {
            showToast(mContext, R.string.msg_save_failed);
            return;
        }
        waitDialog.show();
        int ret = mScDevice.setAlarmPushParameter(dev.getDvrId(), alarmConfigInfo);

        waitDialog.dismiss();
        if (ret > 0) {
            showToast(mContext, R.string.msg_save_success);
        } else {
            showToast(mContext, R.string.msg_save_failed);
        }
    }

    /**
     * Holds the layout only through a WeakReference, so pending messages do not keep a discarded
     * layout alive; messages are simply dropped once it is gone.
     */
    static class ProcessHandler extends Handler {
        WeakReference<AlarmConfigSetLayout> mWeakReference;

        public ProcessHandler(AlarmConfigSetLayout mAlarmConfigActivity) {
            mWeakReference = new WeakReference<AlarmConfigSetLayout>(mAlarmConfigActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            AlarmConfigSetLayout mAlarmConfigSetActivity = mWeakReference.get();
            if (mAlarmConfigSetActivity != null) {
                if (mWeakReference != null) {
                    if (mAlarmConfigSetActivity == null) {
                        CrashHandler.saveCrashInfo2File("AlarmConfigSetActivity-888");
                    } else {
                        switch (msg.what) {
                            case 1143:
                                // updated alarm config from the adapter
                                mAlarmConfigSetActivity.alarmConfigInfo = (AlarmConfigInfo) msg.obj;
                                break;
                            case 1144:
                                // updated HDD push flags from the adapter
                                mAlarmConfigSetActivity.alarmConfigInfo.setHddPushSub((int) msg.arg1);
                                break;
                            case 1111:
                                // result of saving the alarm push parameters
                                mAlarmConfigSetActivity.waitDialog.dismiss();
                                if (msg.arg1 > 0) {
                                    mAlarmConfigSetActivity.showToast(mAlarmConfigSetActivity.mContext, R.string.msg_save_success);
                                } else {
                                    mAlarmConfigSetActivity.showToast(mAlarmConfigSetActivity.mContext, R.string.msg_save_failed);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    CrashHandler.saveCrashInfo2File("AlarmConfigSetActivity-889");
                }
            }

        }
    }
}
