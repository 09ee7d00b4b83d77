/*
 * Lists the stored devices by name and lets the user open a device, swipe-delete one device,
 * delete checked or all devices, or pick devices to export as a QR code. groupList holds the names
 * in display order, and list positions index into it. The checked positions are kept in both
 * deviceIDList and the adapter's isSelected map, so any removal must shift both. onActivityCreated
 * builds the views and listeners. onResume reloads the names from DevicesManager, clears the
 * selection and registers a local receiver that finishes push-backed deletes; onStop unregisters
 * it. ProcessHandler relays messages from DevicesManager to refresh the list or to handle a cloud
 * delete result.
 */
package com.dallatia.rxcam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Dialog;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cloudservice.CloudServiceManager;
import com.dallatia.rxcam.customwidget.AddDevicePopupWindow;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;
import com.tencent.bugly.crashreport.BuglyLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManagerActivity extends AppBaseFragment {

    /**
     * Used as the log tag in the log calls here, and returned by getLogTAG.
     */
    private static final String TAG = DeviceManagerActivity.class.getSimpleName();
    private View parentView;
    /**
     * When true, rows show the multi-select checkbox instead of the arrow, and tapping a row no
     * longer opens the device.
     */
    private boolean isMultiSelect = false;
    private SwipeMenuListView listView = null;
    private DeviceAdapter deviceAdapter = null;
    private LinearLayout multiSelectToolbar = null;
    /**
     * Device names in display order; adapter positions are indexes into this list, and each name
     * is the key passed to DevicesManager lookups.
     */
    private List<String> groupList = new ArrayList<String>();
    /**
     * Positions (indexes into groupList) of the checked rows. The PART delete and the QR export
     * both read it, and removeSelectedPos shifts it when a row disappears.
     */
    private List<Integer> deviceIDList = new LinkedList<Integer>();

    private DevicesManager mDevManager = null;

    private ButtonIconText device_del;
    private ButtonIconText device_clear;
    private ButtonIconText device_select_cancle;



    /**
     * Name of the row last tapped; it is sent to DeviceAddActivity.
     */
    private String deviceName = "";

    private DBhelper mDBhelper = null;

    private Handler mHandler = null;

    /**
     * Position chosen from the swipe menu. It is kept in a field because a push-backed delete
     * finishes later, in LocalBroadcastReceiver or handleDeleteDevRes. It is -1 until the first
     * swipe delete.
     */
    private int delPos = -1;
    private Button creat_btn;
    private Button ok_btn;
    private ResideMenu resideMenu;

    /**
     * QR selection mode: creat_btn toggles it, and the header's left cancel button clears it. When
     * true, each row shows the QR checkbox and hides the arrow.
     */
    private boolean isSelect = false;
    /**
     * Static, so its value is shared by every instance of this fragment. The header select-all
     * button toggles it, and cancelAll resets it.
     */
    private static boolean isAllSelect = false;

    /**
     * Set after ok_btn opens the QR screen, so the next onResume resets the header icon to the
     * allcancel image.
     */
    private boolean isNeedInitCheckBox = false;

    private IntentFilter mIntentFilter;
    private LocalBroadcastManager mLocalBroadcastManager;
    private LocalBroadcastReceiver mBroadcastReceiver;
    private CloudServiceManager mCloudServiceManager;
    /**
     * Tracks whether mBroadcastReceiver is currently registered, so register and unregister each
     * run only once per cycle.
     */
    private boolean isRegister = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.swipedevicemanager, container, false);
        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs first so the handler exists and is registered with DevicesManager before any view
        // work.
        initManagers();
        initView();
        setHeadListener();
        // Must follow initView, because it attaches the row click listener to the listView that
        // initView looks up.
        selectChildEvent();
        isNeedInitCheckBox = false;
    }

    /**
     * Reads the EyeHomeDevice array stored under "delresult"; a null array means the delete
     * failed. Otherwise it compares the indexid of the device at delPos with the first returned
     * device. Only on a match is that position removed locally. This relies on delPos still
     * pointing at the row the delete was issued for.
     */
    private void handleDeleteDevRes(Message msg) {

        Bundle b = msg.getData();
        EyeHomeDevice[] cloudEyeHomeDevices = (EyeHomeDevice[]) b
                .getSerializable("delresult");

        if (cloudEyeHomeDevices == null) {
            showToast(R.string.devmanager_deldev_failure);
        } else {
            String devName = groupList.get(delPos);
            EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devName);
            if (eyeHomeDevice.getIndexid() == cloudEyeHomeDevices[0].getIndexid()) {
                showToast(R.string.devmanager_deldev_success);
                delDevInLocalDb(delPos);
                BuglyLog.i(TAG, "===>> Successfully deleted!");
            } else {
                showToast(R.string.devmanager_deldev_failure);
                BuglyLog.i(TAG, "===>> Failed to delete!");
            }
            
            String deviceInfo = AppUtil.getDeviceTypeStr(eyeHomeDevice) + "::" + eyeHomeDevice.getDeviceName();
            BuglyLog.e(TAG, "===>> " + deviceInfo);
        }
    }

    /**
     * Binds the header: the left button opens the side menu and the right button opens the
     * add-device popup. The QR-mode cancel handler calls this again to restore these two listeners
     * after creat_btn replaced them.
     */
    private void setHeadListener() {

        mHead = (HeadLayout) parentView
                .findViewById(R.id.swipedevicemanager_head);

        mHead.setTitle(R.string.home, R.string.title_menu_device, 0,
                R.drawable.titlebar_add_dev);
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu is fetched from the hosting MainActivity on first use and then cached;
                // the cast assumes that host.
                if (resideMenu == null) {
                    resideMenu = ((MainActivity) getActivity()).getResideMenu();
                }
                resideMenu.openMenu(R.drawable.config_menu_device);
            }
        });
        mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowMenu(mHead.mNextBtn);
                isNeedInitCheckBox = false;
            }
        });
    }

    /**
     * Shows the add-device popup sized to its content and anchored to the given view.
     */
    private void showPopupWindowMenu(View view) {

        AddDevicePopupWindow menu = new AddDevicePopupWindow(getActivity(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
                true);

        menu.showPopupWindow(view);
    }

    
    /**
     * Looks up the list, the multi-select toolbar and the buttons, then wires the delete, clear,
     * cancel and QR-mode buttons.
     */
    private void initView() {

        listView = (SwipeMenuListView) parentView
                .findViewById(R.id.swipedevicelistview);
        multiSelectToolbar = (LinearLayout) parentView
                .findViewById(R.id.swipedevice_multiselect_bar);
        device_del = (ButtonIconText) parentView
                .findViewById(R.id.swipedevice_del_btn);
        device_clear = (ButtonIconText) parentView
                .findViewById(R.id.swipedevice_clear_btn);
        device_select_cancle = (ButtonIconText) parentView
                .findViewById(R.id.swipedevice_edit_cancle);
        creat_btn = (Button) parentView.findViewById(R.id.creat_btn);
        creat_btn.setVisibility(View.VISIBLE);

        ok_btn = (Button) parentView.findViewById(R.id.ok_btn);

        // Deletes every checked position (the PART path), then redraws the list.
        device_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                delDevice("PART");
                changeState();
            }
        });
        // Deletes every listed device (the ALL path), then redraws the list.
        device_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                delDevice("ALL");
                changeState();
            }
        });
        // Leaves multi-select mode and hides the toolbar; changeState rebinds the rows so their
        // checkboxes disappear.
        device_select_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isMultiSelect = false;
                if (multiSelectToolbar.isShown()) {

                    multiSelectToolbar.setVisibility(View.GONE);
                }

                changeState();

            }
        });

        // Enters QR selection mode only when at least one device exists. It swaps creat_btn for
        // ok_btn, turns the header's left side into a cancel button and turns the right button
        // into a select-all toggle.
        creat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (groupList.size() != 0) {
                    creat_btn.setVisibility(View.GONE);
                    ok_btn.setVisibility(View.VISIBLE);
                    isSelect = !isSelect;
                    // Invalidating, rather than only notifying a change, makes the list rebuild
                    // its rows so getView shows the QR checkboxes.
                    deviceAdapter.notifyDataSetInvalidated();

                    mHead = (HeadLayout) parentView
                            .findViewById(R.id.swipedevicemanager_head);
                    mHead.setTitle(R.string.left_cancel,
                            R.string.title_menu_device, 0,
                            R.drawable.titlebar_add_dev);

                    // Picks the right-button icon from the current selection. For example, 2 of 3
                    // devices checked gives 2 < 3, so the allcancel image; all 3 checked gives the
                    // allselect image.
                    if (deviceIDList.size() < groupList.size()) {
                        mHead.mNextBtn.getIcon().setImageResource(
                                R.drawable.allcancel);
                    } else {
                        mHead.mNextBtn.getIcon().setImageResource(
                                R.drawable.allselect);
                    }

                    mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Flips the static flag and then selects or clears every row to match,
                            // updating the icon before the list redraws.
                            isAllSelect = !isAllSelect;

                            if (isAllSelect) {
                                mHead.mNextBtn
                                        .getIcon()
                                        .setImageResource(R.drawable.allselect);
                                selectAll();
                            } else {
                                mHead.mNextBtn.getIcon().setImageResource(
                                        R.drawable.allcancel);
                                cancelAll();
                            }

                            deviceAdapter.notifyDataSetChanged();
                        }
                    });
                    // Leaves QR mode. It restores the home icon and creat_btn, clears every
                    // selection, rebuilds the rows, and calls setHeadListener to put back the
                    // original header listeners.
                    mHead.mLeftTextBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHead.mLeftTextBtn.setVisibility(View.GONE);
                            mHead.mUndoBtn.setVisibility(View.VISIBLE);
                            mHead.mUndoBtn.getIcon().setImageResource(
                                    R.drawable.titlebar_home);
                            creat_btn.setVisibility(View.VISIBLE);
                            isSelect = false;
                            ok_btn.setVisibility(View.GONE);
                            cancelAll();
                            deviceAdapter.notifyDataSetInvalidated();
                            setHeadListener();
                        }
                    });
                }
            }
        });

        // Exports the checked devices and marks the header icon for a reset when this screen
        // resumes.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createQRCode();
                isNeedInitCheckBox = true;
            }
        });
    }
    /**
     * Shows the wait dialog before starting the task; ProcessHandler dismisses it in its 1120
     * branch, after handleDeleteDevRes.
     */
    private void deleteDevInCloudSevice(EyeHomeDevice[] deletingDevobj) {
        waitDialog.show();
        
        // The cast passes the array itself as the varargs array, so doInBackground receives the
        // same EyeHomeDevice[] object and its cast back succeeds.
        new DeleteDevConnServerTask().execute((Object[]) deletingDevobj);
    }

    /**
     * Runs the cloud delete off the UI thread. It returns null and has no onPostExecute, so any
     * result must come back through the handler.
     */
    private class DeleteDevConnServerTask extends
            AsyncTask<Object, Integer, Integer> {

        @Override
        protected Integer doInBackground(Object... params) {
            mCloudServiceManager.deleteDev((EyeHomeDevice[]) params);
            return null;
        }
    }
    
    /**
     * Initialize all sets and listening events of the list items
     */
    private void initSwipeMenuListView() {
        // step 1: add to create a menu instance
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row's menu holds this single delete item, so it is always at menu index 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(R.color.del_btn_bg_color);
                // Set item width
                deleteItem.setWidth(getResources().getDimensionPixelOffset(
                        R.dimen.x40));
                // Set a delete button icon
                deleteItem.setIcon(R.drawable.common_delete);

                menu.addMenuItem(deleteItem);

            }

        };
        // set creator
        listView.setMenuCreator(creator);

        // step 2: Monitor the delete button to the menu click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                    int index) {

                switch (index) {
                /**
                 * delete device
                 */
                case 0:
                    // Stored so the broadcast receiver can finish this delete after the push
                    // service is unbound.
                    delPos = position;
                    // Popup prompt box
                    final int pos = position;

                    // Looked up by name at the moment of the swipe and made final so the dialog
                    // listener can use it.
                    final EyeHomeDevice dev = mDevManager
                            .getEyeHomeDeviceByDevName(groupList
                                    .get(pos));

                    BuglyLog.i(TAG, "===>> Start deleting device!");
                    String deviceInfo = AppUtil.getDeviceTypeStr(dev)
                            + "::" + dev.getDeviceName();

                    BuglyLog.e(TAG, "===>> " + deviceInfo);

                    // Dialog arguments, in order: title, message, cancel label, confirm label.
                    Dialog dialog = new Dialog(
                            getActivity(),
                            getString(R.string.title_notice),
                            getString(R.string.msg_confirm_delete_devices),
                            getString(R.string.bt_cancel),
                            getString(R.string.confirm));

                    dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            waitDialog.show();
                            // A device that uses push and is logged in gets its push disabled
                            // first; the row is deleted only when DEVICE_UNBIND_SUCCESSFUL
                            // arrives. A push device that is not logged in is kept, and a failure
                            // toast is shown. A device without push is deleted at once.
                            if (dev.isUsedPush()) {
                                if (dev.isLogined()) {
                                    closePushServerAction(dev);
                                } else {
                                    waitDialog.dismiss();
                                    showToast(R.string.close_pushservice_fail);
                                }

                            } else {
                                waitDialog.dismiss();
                                delDev(pos);
                                // In QR mode the checked positions after pos must shift down by
                                // one to stay aligned with groupList.
                                if (isSelect) {
                                    removeSelectedPos(pos);
                                    deviceAdapter
                                            .notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    // Cancel leaves the device untouched.
                    dialog.setOnCancelButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                        }
                    });

                    dialog.show();
                    
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    /**
     * Removes the row and its local data at pos; see delDevInLocalDb.
     */
    private void delDev(int pos) {
        delDevInLocalDb(pos);
    }

    /**
     * Call only after the row is gone from groupList. Example: checked [1, 4] with row 2 removed
     * becomes [1, 3]. In the map, keys from removedPos up take the value of the next key, and the
     * old last key, equal to the new size, is dropped.
     */
    private void removeSelectedPos(int removedPos) {
        // Boxing to Integer selects List.remove(Object), which removes the value rather than the
        // element at that index.
        deviceIDList.remove((Integer) removedPos);
        for (int i = 0; i < deviceIDList.size(); i++) {
            if (deviceIDList.get(i) > removedPos) {
                deviceIDList.set(i, deviceIDList.get(i) - 1);
            }
        }
        HashMap<Integer, Boolean> selected = deviceAdapter.getIsSelected();
        for (int i = removedPos; i < groupList.size(); i++) {
            selected.put(i, selected.get(i + 1));
        }
        selected.remove(groupList.size());
    }
    
    /**
     * A position at or past the list size is ignored. If the device is found, its push is disabled
     * when it has a usable push id and uses push. Then its database rows, alarm list, alarm icon
     * and FTP preference are cleared. The name is removed from groupList whether or not the device
     * was found.
     */
    private void delDevInLocalDb(int pos) {
        int size = groupList.size();
        if (pos < size) {
            EyeHomeDevice dev = mDevManager
                    .getEyeHomeDeviceByDevName(groupList.get(pos));

            if (dev != null) {
                // Turn off the push service
                if (dev.getPushId() != null &&
                        !dev.getPushId().equals("")
                        && !dev.getPushId().equals("null")) {
                    
                    if (dev.isUsedPush()) {
                        // only unbind push will unregister
                        Intent intent = new Intent(getActivity(),
                                PushRegisterIntentService.class);
                        intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
                        Bundle data = new Bundle();
                        // Without a login there is no login response to read, so a null push id
                        // and push type -1 are sent.
                        if (!dev.isLogined()) {
                            data.putString("pushid", null);
                            data.putInt("pushtype", -1);
                        }
                        else{
                            // Push type 1 uses the MAC address from the login response as the push
                            // id; other types use the stored push id.
                            if (dev.getLoginRsp().getPushType() == 1) {
                                data.putString("pushid", AppUtil.byteToUTF8Str(dev.getLoginRsp().getMacAddr()));
                            }
                            else {
                                data.putString("pushid", dev.getPushId());
                            }
                            data.putInt("pushtype", dev.getLoginRsp().getPushType());
                        }
                        data.putInt("dvrId", dev.getDvrId());
                        data.putString("devicename", dev.getDeviceName());
                        // This path sends del_flag true, while closePushServerAction sends false.
                        data.putBoolean("del_flag", true);
                        intent.putExtras(data);
                        getActivity().startService(intent);
                        
                        // Clears the push flag on the in-memory device object.
                        dev.setUsedPush(false);
                    }
                }
                
                // The alarm list is reloaded after delDeviceDB has deleted this device's alarm
                // rows, so the shared list in PNotificationService no longer holds them.
                delDeviceDB(groupList.get(pos), dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(), dev.getDdnsid());
                PNotificationService.mAlarmInfoList = mDBhelper.loadLocalALarmInfoList();
                refreshAlarmIcon();
                //Remove the record that does not alarm
                delftpNoNoticeSP(dev.getDvrId());
            }
        
            
            // Removed last, because the steps above still read groupList.get(pos).
            groupList.remove(pos);
            changeState();
        }
    }
    
    /**
     * Delete FTP in SharedPreferences
     *
     * @param dvrId
     */
    private void delftpNoNoticeSP(int dvrId) {
        // Preferences file "ftp" stores one key per device. For example, dvrId 7 maps to
        // "dvrId_7". commit writes it synchronously.
        SharedPreferences ftpNoNoticeSP = getActivity().getSharedPreferences(
                "ftp", Context.MODE_PRIVATE);
        SharedPreferences.Editor ftpSpEdit = ftpNoNoticeSP.edit();
        String key = "dvrId_" + dvrId;
        ftpSpEdit.remove(key);
        ftpSpEdit.commit();
    }
    
    /**
     * A row tap opens DeviceAddActivity with that device's name, but only when neither
     * multi-select mode nor QR mode is on.
     */
    private void selectChildEvent() {

        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int groupPosition, long id) {

                    if (!(isMultiSelect)) {
                        if (!(isSelect)) {

                            isNeedInitCheckBox = false;

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            deviceName = groupList.get(groupPosition);
                            bundle.putString("devicename", deviceName);
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(),
                                    DeviceAddActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds groupList in the order DevicesManager returns the devices; a null array leaves the
     * list empty.
     */
    private void getDevices() {

        groupList.clear();

        EyeHomeDevice[] devices = mDevManager.getAllDevices();

        if (devices != null) {
            for (int i = 0; i < devices.length; i++) {
                groupList.add(devices[i].getDeviceName());
            }
        }
    }

    /**
     * "ALL" deletes every listed device and "PART" deletes the checked positions; any other string
     * does nothing.
     */
    private void delDevice(String count) {
        if ("ALL".equals(count)) {
            // groupList is only read inside this loop, because delDeviceDB does not touch it; it
            // is cleared once the loop ends.
            Iterator<String> iter = groupList.iterator();
            while (iter.hasNext()) {
                String deviceName = iter.next();
                EyeHomeDevice dev = mDevManager
                        .getEyeHomeDeviceByDevName(deviceName);

                if (dev != null) {
                    delDeviceDB(deviceName, dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(), dev.getDdnsid());
                }
            }
            deviceIDList.clear();
            groupList.clear();
        }

        if ("PART".equals(count)) {
            int i = 0;
            if (deviceIDList.size() > 0) {
                // Sorting ascending makes the offset i valid, since each removal shifts later rows
                // left by one. For example, checked [3, 1] sorts to [1, 3]: index 1 is removed
                // first, then 3 - 1 = 2, which is the original row 3.
                Collections.sort(deviceIDList);
                for (Integer it : deviceIDList) {
                    String devname = groupList.get(it - i);
                    EyeHomeDevice dev = mDevManager
                            .getEyeHomeDeviceByDevName(devname);

                    if (dev != null) {
                        delDeviceDB(devname, dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(), dev.getDdnsid());
                    }

                    groupList.remove(it - i);
                    i++;
                }
                deviceIDList.clear();
            }
        }
    }

    /**
     * Builds {"name":"DevList","data":[[name, ipOrId, port, user, password, type], ...]}. The type
     * is 1 when the device uses a DDNS id and 0 for an IP address. The JSON is encoded with
     * AppUtil.encodeDevQRcode and sent as "QR_content" to ShowQRCodeActivity.
     */
    private void createQRCode() {

        JSONObject json = new JSONObject();

        JSONArray jsonarr = new JSONArray();

        try {
            json.put("name", "DevList");

            int size = deviceIDList.size();

            if (size > 0) {
                int[] pos = new int[size];
                int i = 0;
                for (Integer it : deviceIDList) {
                    pos[i] = it;
                    i++;
                }

                // Walks the positions from last to first, so the entries appear in the reverse of
                // the deviceIDList order.
                for (int k = pos.length - 1; k >= 0; k--) {
                    int selectedLocation = pos[k];
                    JSONArray data = new JSONArray();

                    String devname = groupList.get(selectedLocation);
                    EyeHomeDevice dev = mDevManager
                            .getEyeHomeDeviceByDevName(devname);

                    if (dev != null) {

                        int type;
                        String IpOrId;
                        if (dev.isUseDDNSid()) {
                            type = 1;
                            IpOrId = dev.getDdnsid();
                        } else {
                            type = 0;
                            IpOrId = dev.getDeviceIP();
                        }
                        data.put(0, dev.getDeviceName());
                        data.put(1, IpOrId);
                        data.put(2, dev.getDevicePort());
                        data.put(3, dev.getUsrName());
                        data.put(4, dev.getUsrPassword());
                        data.put(5, type);

                        jsonarr.put(data);
                    }

                }

            }
            json.put("data", jsonarr);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Nothing is launched when no checked position resolved to a device.
        if (jsonarr.length() != 0) {
            String content = AppUtil.encodeDevQRcode(json.toString());

            Intent qr_data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("QR_content", content);
            qr_data.putExtras(bundle);
            qr_data.setClass(getActivity(), ShowQRCodeActivity.class);
            startActivity(qr_data);
        }
    }

    /**
     * The null check is needed because the handler can call this before onResume has created the
     * adapter.
     */
    private void changeState() {
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks the device up before the database row is deleted, because the alarm cleanup needs its
     * push id. It logs the device out with the final flag true, then removes the device row and
     * that push id's alarm rows.
     */
    private void delDeviceDB(String deviceName, int dvrId, boolean isUseDDNSid, int p2pType, String ddnsid) {
        EyeHomeDevice dev = mDevManager
                .getEyeHomeDeviceByDevName(deviceName);
        
        mDevManager.deviceLogout(dvrId, isUseDDNSid, p2pType, ddnsid, true);

        if (mDBhelper != null) {
            // delDevice escapes the name for its SQL itself.
            mDBhelper.delDevice(deviceName);
            mDBhelper.deleteAlarmInfoListByPushId(dev.getPushId());
        }

    }

    /**
     * The adapter and swipe menu are created only on the first resume, after initView has found
     * listView. Every resume then reloads the names, marks each position unselected, clears the
     * checked list and registers the receiver.
     */
    @Override
    public void onResume() {
        super.onResume();

        initManagers();

        if (deviceAdapter == null) {
            deviceAdapter = new DeviceAdapter(getActivity());
            listView.setAdapter(deviceAdapter);
            initSwipeMenuListView();
        }

        getDevices();
        deviceAdapter.initDate();

        cancelAll();

        // Set after returning from the QR screen, so the select-all icon starts from the
        // unselected image.
        if (isNeedInitCheckBox) {
            mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
        }
        changeState();

        // Registered here and unregistered in onStop, so unbind results are handled only between
        // those two calls.
        initBroadcastReceiver();
    }

    @Override
    public void onStop() {
        unregisterReceiver();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The handler only holds this fragment weakly; clearing the fields drops the fragment's
        // own references.
        mHandler = null;
        resideMenu = null;
        super.onDestroy();
    }

    /**
     * DBhelper and DevicesManager come from getInstance and are fetched once. The handler is
     * registered again with DevicesManager on every call, so that its 601, 602 and 1120 messages
     * reach this fragment.
     */
    private void initManagers() {

        if (mHandler == null) {
            mHandler = new ProcessHandler(this);
        }

        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }

        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(getActivity());
        }
        
        mDevManager.setAddDevHandler(mHandler);
    }

    /**
     * Builds one row per name in groupList, looking up each device by name. isSelected maps a
     * position to the state of its QR checkbox.
     */
    class DeviceAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private HashMap<Integer, Boolean> isSelected;

        public DeviceAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
            isSelected = new HashMap<Integer, Boolean>();
            initDate();
        }

        /**
         * Puts false for each position from 0 to size - 1. getView needs an entry for every row it
         * binds, or unboxing fails.
         */
        public void initDate() {
            for (int i = 0; i < groupList.size(); i++) {
                getIsSelected().put(i, false);
            }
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
         * Returns the position itself as the item, which also serves as its id.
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
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            ViewHolder holder;

            final int pos = position;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // cached in the tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.multiselect_listview_item,
                        null);
                holder = new ViewHolder();
                holder.devStatusImg = (ImageView) convertView
                        .findViewById(R.id.device_status_img);
                holder.deviceText = (TextView) convertView
                        .findViewById(R.id.multiselect_listview_name_text);
                holder.deviceipText = (TextView) convertView
                        .findViewById(R.id.multiselect_listview_deviceip);
                holder.deviceportText = (TextView) convertView
                        .findViewById(R.id.multiselect_listview_deviceport);
                holder.arrowImage = (ImageView) convertView
                        .findViewById(R.id.multiselect_listview_img);
                holder.checkSelect = (CheckBox) convertView
                        .findViewById(R.id.multiselect_listview_checkbox);
                holder.checkSelect.setSelected(false);
                holder.qr_checkSelect = (CheckBox) convertView
                        .findViewById(R.id.createqr_listview_checkbox);
                holder.qr_checkSelect.setSelected(false);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final EyeHomeDevice dev = mDevManager
                    .getEyeHomeDeviceByDevName(groupList.get(position));

            // Labels and the status icon are filled only when the name still resolves to a device.
            if (dev != null) {

                holder.deviceText.setText(dev.getDeviceName());
                // A DDNS-id device shows its labelled id and an empty port; other devices show
                // their IP address and port.
                if (dev.isUseDDNSid()) {
                    holder.deviceipText.setText(getString(R.string.label_device_id)
                            + ":" + dev.getDdnsid());
                    holder.deviceportText.setText("");
                } else {
                    holder.deviceipText.setText(dev.getDeviceIP());
                    holder.deviceportText.setText(String.valueOf(dev.getDevicePort()));
                }
                
                if (dev.isLogined()) {
                    holder.devStatusImg
                            .setBackgroundResource(R.drawable.device_state_on);
                } else {
                    holder.devStatusImg
                            .setBackgroundResource(R.drawable.device_state_off);
                }

            }
            // The listener is set again on every bind because rows are recycled; each listener
            // captures this row's pos. Checking adds pos to deviceIDList once, and unchecking
            // removes it.
            holder.checkSelect
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {

                            if (isChecked && !(deviceIDList.contains(pos))) {
                                deviceIDList.add(pos);
                            } else if (deviceIDList.contains(pos)) {
                                deviceIDList.remove((Integer) pos);
                            }
                        }
                    });
            // A click flips isSelected[pos], adds or removes pos in deviceIDList, and then sets
            // the header icon to allselect only when every row is checked.
            holder.qr_checkSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelected.get(pos)) {
                        isSelected.put(pos, false);
                        setIsSelected(isSelected);
                        if (deviceIDList.contains(pos)) {
                            deviceIDList.remove((Integer) pos);
                        }
                    } else {
                        isSelected.put(pos, true);
                        setIsSelected(isSelected);
                        if (!(deviceIDList.contains(pos))) {
                            deviceIDList.add(pos);
                        }
                    }
                    
                    if (deviceIDList.size() == groupList.size()) {
                        mHead.mNextBtn.getIcon().setImageResource(R.drawable.allselect);
                    }
                    else {
                        mHead.mNextBtn.getIcon().setImageResource(R.drawable.allcancel);
                    }
                }
            });
            // Restores the checkbox from the map, so a recycled view shows this position's state
            // rather than the previous one.
            holder.qr_checkSelect.setChecked(getIsSelected().get(position));

            // The isSelect block below runs second, so it decides the arrow's final visibility.
            if (isMultiSelect) {
                holder.arrowImage.setVisibility(View.INVISIBLE);
                holder.checkSelect.setVisibility(View.VISIBLE);
            } else {
                holder.checkSelect.setVisibility(View.GONE);
                holder.arrowImage.setVisibility(View.VISIBLE);

            }
            if (isSelect) {
                holder.qr_checkSelect.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.GONE);
            } else {
                holder.qr_checkSelect.setVisibility(View.GONE);
                holder.arrowImage.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView deviceText;
            TextView deviceipText;
            TextView deviceportText;
            ImageView arrowImage;
            ImageView devStatusImg;
            CheckBox checkSelect;
            CheckBox qr_checkSelect;

        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        /**
         * Assigns to the outer deviceAdapter's field, not to this instance.
         */
        public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
            deviceAdapter.isSelected = isSelected;
        }
    }

    /**
     * Resets the static select-all flag, marks positions 0 to size - 1 unselected and removes
     * those positions from deviceIDList. It requires the adapter to exist.
     */
    private void cancelAll() {
        isAllSelect = false;
        for (int i = 0; i < groupList.size(); i++) {
            deviceAdapter.getIsSelected().put(i, false);
            if (deviceIDList.contains(i)) {
                deviceIDList.remove((Integer) i);
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Marks every position selected and adds each missing position to deviceIDList, so no index
     * appears twice.
     */
    private void selectAll() {
        for (int i = 0; i < groupList.size(); i++) {
            deviceAdapter.getIsSelected().put(i, true);
            if (!(deviceIDList.contains(i))) {
                deviceIDList.add(i);
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }
    
    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive;
     * messages that arrive after it is collected are dropped.
     */
    static class ProcessHandler extends Handler {

        WeakReference<DeviceManagerActivity> mWeakReference;

        public ProcessHandler(DeviceManagerActivity deviceManagerActivity) {
            mWeakReference = new WeakReference<DeviceManagerActivity>(deviceManagerActivity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            DeviceManagerActivity mDeviceManagerActivity = mWeakReference.get();
            if (mDeviceManagerActivity != null) {
                switch (msg.what) {
                // 601 and 602 only redraw the list.
                case 601:
                case 602:
                    mDeviceManagerActivity.changeState();
                    break;

                // Handles the cloud delete result, then closes the wait dialog shown by
                // deleteDevInCloudSevice.
                case 1120:
                    mDeviceManagerActivity.handleDeleteDevRes(msg);
                    mDeviceManagerActivity.waitDialog.dismiss();
                    break;
                default:
                    break;
                }

            }
        }
    }

    /**
     * Reads getLoginRsp, so the swipe path calls this only for logged-in devices. It sends
     * DISABLE_DEVICE_PUSH with del_flag false. For push type 1 it also saves the MAC string for
     * this dvrId through updataDevMacAddr. LocalBroadcastReceiver listens for the unbind success
     * and failure actions that complete the delete.
     */
    public void closePushServerAction(EyeHomeDevice dev) {
        Intent intent = new Intent(getActivity(),
                PushRegisterIntentService.class);
        Bundle data = new Bundle();
        if (dev.getLoginRsp().getPushType() == 1) {
            String macAddr = AppUtil.byteToUTF8Str(dev.getLoginRsp()
                    .getMacAddr());
            
            data.putString("pushid", macAddr);
            mDBhelper.updataDevMacAddr(macAddr, dev.getDvrId());
        } else {
            data.putString("pushid", dev.getPushId());
        }
        data.putInt("pushtype", dev.getLoginRsp().getPushType());
        data.putString("devicename", dev.getDeviceName());
        data.putInt("dvrId", dev.getDvrId());
        data.putBoolean("del_flag", false);
        
        intent.putExtras(data);
        intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
        getActivity().startService(intent);
    }

    /**
     * Creates the receiver, filter and manager on first use, then subscribes to the two unbind
     * actions. isRegister keeps repeated onResume calls from registering twice.
     */
    protected void initBroadcastReceiver() {
        if (!isRegister) {
            if (mBroadcastReceiver == null) {
                mBroadcastReceiver = new LocalBroadcastReceiver();
            }

            if (mIntentFilter == null) {
                mIntentFilter = new IntentFilter();
            }

            if (mLocalBroadcastManager == null) {
                mLocalBroadcastManager = LocalBroadcastManager
                        .getInstance(getActivity());
            }

            mIntentFilter
                    .addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");

            mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,
                    mIntentFilter);

            isRegister = true;
        }
    }

    /**
     * Unregisters only when registered, so an onStop before any onResume does nothing.
     */
    protected void unregisterReceiver() {
        if (isRegister && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);

            isRegister = false;
        }
    }

    /**
     * On success, closes the wait dialog, deletes the row at delPos and shifts QR selections. On
     * failure, closes the dialog and shows a toast, keeping the device.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL")) {
                waitDialog.dismiss();
                delDev(delPos);
                if (isSelect) {
                    removeSelectedPos(delPos);
                    deviceAdapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals(
                    "com.dallatia.intent.action.DEVICE_UNBIND_FAIL")) {
                waitDialog.dismiss();
                showToast(R.string.close_pushservice_fail);
            }
        }
    }

    /**
     * Supplies this class's TAG as the log tag.
     */
    @Override
    public String getLogTAG() {
        return TAG;
    }
}
