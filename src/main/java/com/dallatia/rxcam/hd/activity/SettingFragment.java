/*
 * Runs the settings screen: a side menu picks a page, and each page is a custom layout swapped
 * into one shared content container, with the head bar title recording which page is shown. The
 * head bar's action and back buttons decide what to do from that title id. The page layouts report
 * back through ProcessHandler messages, which open further pages, return copy results, refresh
 * status and start device deletion. Adding devices from a scanned QR list writes rows straight
 * into the SQLite database and DevicesManager. Deletion first turns off push through
 * PushRegisterIntentService, then finishes the database work and logout on a worker thread. Static
 * flags and fields such as mCurrDevName, mCurrLayoutIndex and delPos carry state between these
 * steps, so back navigation and deletion depend on the order in which pages and dialogs were
 * opened.
 */
package com.dallatia.rxcam.hd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gc.materialdesign.views.ButtonIconText;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cloudservice.CloudServiceManager;
import com.dallatia.rxcam.customwidget.AddDevicePopupWindow;
import com.dallatia.rxcam.customwidget.CustomToast;
import com.dallatia.rxcam.customwidget.ProgressDialog;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.decode.CaptureActivity;
import com.dallatia.rxcam.hd.customadapter.AlarmMsgAdapter;
import com.dallatia.rxcam.hd.customadapter.DeviceDataAdapter;
import com.dallatia.rxcam.hd.customadapter.FavoriteChannelExpandableAdapter;
import com.dallatia.rxcam.hd.customadapter.SettingItemInfoAdapter;
import com.dallatia.rxcam.hd.customwigdet.FavriteExpandableListView;
import com.dallatia.rxcam.hd.customwigdet.PromptDialog;
import com.dallatia.rxcam.hd.customwigdet.SettingHeadLayout;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.service.PushRegisterIntentService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.AlarmInfo;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.ConfUserData;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.tencent.bugly.crashreport.BuglyLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are found through getActivity().findViewById, not through the fragment's own root view, so
 * initView can only run after onCreateView has inflated setting_view into the activity;
 * onActivityCreated is where it is called. The content area is meant to hold one page at a time:
 * the show methods first clear mSettingContentLayout and then add their own layout, so
 * LocalBroadcastReceiver can tell which page is showing by looking at the first child.
 */
public class SettingFragment extends Fragment {
    private static final String TAG = SettingFragment.class.getSimpleName();

    private SettingItemInfoAdapter mSettingItemInfoAdapter;
    private SettingHeadLayout mSettingHeadbar;
    private ListView mItemList;
    private LinearLayout mSettingContentLayout;
    private ButtonIconText device_clear, creat_btn, ok_btn, addqr_btn;

    private LinearLayout mAboutLinearLayout;
    private LinearLayout mHelpLinearLayout;

    private ConfInfoLayout mConfInfoLayout;
    private ConfLiveLayout mConfLiveLayout;
    private ConfSubStreamLayout mConfSubStreamLayout;
    private ConfNVRStreamLayout mConfNVRStreamLayout;
    private ConfIPCStreamLayout mConfIPCStreamLayout;
    private ConfMainStreamLayout mConfMainStreamLayout;
    private ConfNVRLiveLayout mConfNVRLiveLayout;
    private ConfScheduleLayout mConfScheduleLayout;
    private ConfScheduleHalfHourLayout mConfScheduleHalfHourLayout;
    private ConfNetworkLayout mConfNetworkLayout;
    private ConfUserBrowseLayout mConfUserBrowseLayout;
    private ConfUserLayout mConfUserLayout;
    private ConfUserEditLayout mConfUserEditLayout;
    private ConfCopyChannelLayout mConfCopyChannelLayout;
    private ConfigurationLayout mConfigurationLayout;
    private ConfSelDeviceLayout mConfSelDeviceLayout;
    private AlarmConfigSetLayout mAlarmConfigSetLayout;

    private RemoteSettingConfigurationLayout mRemoteSettingConfigLayout;
    private RemoteSettingRecordChannelLayout mRecordChannelLayout;
    private RemoteSettingAlarmOutLayout mAlarmOutLayout;
    // remote deterrence setup
    private RemoteSettingDeterrenceSetupLayout mRemoteSettingDeterrenceSetupLayout;
    // remote motion setting
    private RemoteSettingMotionSettingLayout mRemoteSettingMotionSettingLayout;
    private RemoteSettingMotionSettingDistanceSettingLayout mRemoteSettingMotionSettingDistanceSettingLayout;
    // remote motion setting area
    private RemoteSettingMotionSettingAreaLayout mRemoteSettingMotionSettingAreaLayout;
    // remote schedule
    private RemoteSettingRecordingsCheduleHalfHourLayout mRemoteSettingRecordingsCheduleHalfLayout;
    private RemoteSettingRecordingsCheduleLayout mRemoteSettingRecordingsCheduleLayout;
    // remote local setting
    private LocalSettingLayout mLocalSettingLayout;
    // remote deterrence schedule setting
    private RemoteSettingFloodLightScheduleLayout mRemoteSettingFloodLightScheduleLayout;
    // remote deterrence motion area setting
    private RemoteSettingFloodLightMotionAreaLayout mRemoteSettingFloodLightMotionAreaLayout;
    // remote alarm set
    private RemoteSettingAlarmTypeLayout mRemoteSetAlarmTypeLayout;

    private AlarmManagerLayout mAlarmManagerLayout;
    private FavoriteChannelExpandableAdapter mChannelListAdapter;
    private SwipeMenuListView mAlarmListView;
    private AlarmMsgAdapter mAlarmMsgAdapter;
    private SettingDeviceLinearLayout mSettingDeviceLinearLayout;
    private SettingDeviceWifiAddLinearLayout mSettingDeviceWifiLinearLayout;
    private SettingDeviceShowQRcodeLinearLayout mDeviceShowQRcodeLinearLayout;
    private SettingShowQRcodeDeviceListLinearLayout mDeviceListLinearLayout;
    private SettingOnlineDeviceDetailsLinearLayout mOnlineDeviceDetailsLinearLayout;
    private SettingOnlineDeviceListLinearLayout mOnlineDeviceListLinearLayout;
    private View mFavoriteListViewLayout;
    private ProgressDialog mWaitDialog;
    private ProcessHandler mHandler;
    private SwipeMenuListView mDevsListView;
    private DeviceDataAdapter mDeviceDataAdapter;
    private LocalBroadcastReceiver mBroadcastReceiver;

    private DBhelper mDBhelper;
    private ProgressDialog mProgressDialog;
    private FavriteExpandableListView mFavoriteListView;
    private DevicesManager mDevicesManager;
    private CloudServiceManager mCloudServiceManager;
    private EyeHomeDevice mCurrDevice;
    private SCDevice mScDevice;
    private PromptDialog mPromptDialog;

    private LinearLayout bt_clear_layout, bt_creat_qrcode, bt_ok_layout,
            bt_addqr_layout;

    private LinearLayout btn_layout;

    private IntentFilter mIntentFilter;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * isRegist records whether onResume has done its full setup since the last onStop, while
     * isRegister records whether the local broadcast receiver is registered right now. onPause
     * clears only the second and onStop only the first, so each needs its own flag.
     */
    private boolean isRegist = false;
    private boolean isRegister = false;
    public EyeHomeDevice[] mAllEyeHomeDevice;

    /**
     * Public static, so these flags are shared across instances and outlive a single fragment.
     * isSelect and isClickCreateQR put the device list into QR selection mode. Each All* flag
     * remembers whether its list was last switched to select-all by the head bar action button, so
     * the next click does the opposite.
     */
    public static boolean isSelect = false;
    public static boolean isClickCreateQR = false;
    public static boolean AllSelect = false;
    public static boolean AllListSelect = false;
    public static boolean AllOnlineSelect = false;
    public static boolean AllRecordChannelSelect = false;

    /**
     * Emptied together with the notification service's shared alarm list when every alarm message
     * is cleared.
     */
    private List<AlarmInfo> selList = new ArrayList<>();

    private String devname;
    /**
     * Row position of the device whose swipe delete was chosen last. handleDeleteDevRes and the
     * unbind-success broadcast both delete this position, so it must still point at the same row
     * when their answer comes in. It stays -1 until the first swipe delete.
     */
    private int delPos = -1;
    private int devPosition;

    /**
     * Copied from arg1 of message 917. A value above zero opens the editable user page and zero or
     * below opens the browse-only page, both there and when going back from the user editor.
     */
    private int mIsAdmin;

    /**
     * Stream type taken from the last message 920 to 923, reused when the copy page goes back to a
     * stream page. The stream pages show the main-stream title for 0 and the sub-stream title for
     * any other value.
     */
    private int mCurrStreamType;
    /**
     * Device whose remote or configuration pages are open. Back buttons reopen pages for this
     * name, and showConfSelDeviceLayout resets it to an empty string.
     */
    private String mCurrDevName;

    /**
     * Starts at 0, which matches none of the page codes that the back button and
     * progressConfCopyChannelLayoutResult compare it with, so neither reopens a page until a page
     * message has arrived.
     */
    private int mCurrLayoutIndex;

    private int mDevicesCount = 0;

    /**
     * Value written to the index column for devices added from a scanned QR list: the stored
     * device count plus one, recomputed before each insert and read by saveDeviceInfo.
     */
    private int devicesIndex;

    private boolean isFromRemoteSetting = false;

    private boolean isFromAlarmOut = false;

    private byte[] alarmOutArray;

    /**
     * Time of the last accepted save click on the add or edit device form. It starts at 0, so the
     * first click after the fragment is created always passes the 3000 ms check.
     */
    private long mBeforeClickTime = 0;
    /**
     * curflag, row, col, regionSetting3531 and curChannel keep the last values from message 936,
     * 939 or 940 and are passed on unchanged to the motion-area and schedule pages.
     */
    private long curflag;
    // 行
    private int row;
    // 列
    private int col;
    // 报警区域
    private int[] regionSetting3531;

    private String channelName;

    // 区域通道号
    private int curChannel;

    /**
     * The head bar's right-hand button has no fixed job: each click is routed by the current head
     * title, so a page that sets a title also picks what this button does. The toggle branches
     * flip their flag, swap the icon between allselect and allcancel, and push the new selection
     * into the list before asking it to redraw.
     */
    View.OnClickListener actionBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int titleId = mSettingHeadbar.getHeadTitleId();
            if (titleId == R.string.title_config_new_devices
                    || titleId == R.string.title_edit_device
                    || titleId == R.string.title_menu_device) {
                // On the device list the button acts as select-all only while QR selection mode is
                // on (isClickCreateQR). Otherwise it opens the add-device popup.
                if (titleId == R.string.title_menu_device) {
                    if (isClickCreateQR) {
                        AllSelect = AllSelect ? false : true;
                        if (AllSelect) {
                            mSettingHeadbar.actionBtn.getIcon().setImageResource(
                                    R.drawable.allselect);
                            mDeviceDataAdapter.selectAll();
                        } else {
                            mSettingHeadbar.actionBtn.getIcon().setImageResource(
                                    R.drawable.allcancel);
                            mDeviceDataAdapter.cancelAll();
                        }
                        mDeviceDataAdapter.notifyDataSetInvalidated();
                    } else {
                        showPopupWindowMenu(mSettingHeadbar.actionBtn);
                    }
                } else {
                    if ((titleId == R.string.title_config_new_devices || titleId == R.string.title_edit_device)
                            && mSettingDeviceLinearLayout != null) {
                        // Debounce: only a click more than 3000 ms after the last accepted one
                        // saves. Example: clicks at 10000, 12000 and 13500 ms save at 10000, skip
                        // 12000 (2000 apart), and save at 13500 (3500 apart). A skipped click does
                        // not move mBeforeClickTime.
                        long curTime = Calendar.getInstance().getTimeInMillis();
                        if ((curTime - mBeforeClickTime) > 3000) {
                            mSettingDeviceLinearLayout.saveDeviceDBInfo();
                            mBeforeClickTime = curTime;
                        }
                    }
                }
            } else if (titleId == R.string.menu_copy_title) {
                if (mConfCopyChannelLayout != null) {
                    mConfCopyChannelLayout.doCopyAction();
                }
            } else if (titleId == R.string.btn_creatqrcode) {
                mDeviceShowQRcodeLinearLayout.saveQrCodePictureToGallery(mDeviceShowQRcodeLinearLayout.bitmap);
            } else if (titleId == R.string.qrcode_adddevice) {
                AllListSelect = AllListSelect ? false : true;
                if (AllListSelect) {
                    mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allselect);
                    mDeviceListLinearLayout.selectAll();
                } else {
                    mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                    mDeviceListLinearLayout.cancelAll();
                }
                mDeviceListLinearLayout.changeState();
            } else if (titleId == R.string.btn_adddevice_online) {
                AllOnlineSelect = AllOnlineSelect ? false : true;
                if (AllOnlineSelect) {
                    mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allselect);
                    mOnlineDeviceListLinearLayout.selectAll();
                } else {
                    mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                    mOnlineDeviceListLinearLayout.cancelAll();
                }
                mOnlineDeviceListLinearLayout.changeState();
            } else if (titleId == R.string.remote_io_recordchannel) {
                AllRecordChannelSelect = AllRecordChannelSelect ? false : true;
                if (AllRecordChannelSelect) {
                    mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allselect);
                    mRecordChannelLayout.selectAll();
                } else {
                    mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                    mRecordChannelLayout.cancelAll();
                }
                mRecordChannelLayout.changeState();
            } else if (titleId == R.string.remote_deterrence_setting) {
                mRemoteSettingDeterrenceSetupLayout.saveLiveDatas();
            } else if (titleId == R.string.remote_recordings_chedule_datail) {
                mRemoteSettingRecordingsCheduleHalfLayout.doSave();
            } else if (titleId == R.string.remote_motion_setting) {
                mRemoteSettingMotionSettingLayout.saveLiveDatas();
            } else if (titleId == R.string.title_alarmconfigset) {
                mAlarmConfigSetLayout.setAlarmPushParameter();
            } else if (titleId == R.string.remote_deterrence_schedule_setting) {
                mRemoteSettingFloodLightScheduleLayout.doSave();
            } else if (titleId == R.string.remote_motion_distance_setting) {
                if (mRemoteSettingMotionSettingDistanceSettingLayout != null) {
                    mRemoteSettingMotionSettingDistanceSettingLayout.saveLiveDatas();
                }
            } else {
                // Any title not listed above hides the bottom button row and switches to the alarm
                // manager page, so a newly added page title that needs its own action must get a
                // branch before this one.
                btn_layout.setVisibility(View.GONE);
                showAlarmManagerView();
            }
            // 收起小键盘
            hideIME();
        }

        /**
         * 显示弹出菜单
         */
        private void showPopupWindowMenu(View view) {

            // A new popup is built on every click, with wrap-content size and mHandler as the
            // target for its messages.
            AddDevicePopupWindow menu = new AddDevicePopupWindow(
                    getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mHandler, true);
            menu.showPopupWindow(view);
        }
    };
    /**
     * Back navigation is also keyed on the head title: each sub page maps to the page it came
     * from. Pages reached through ProcessHandler depend on fields stored earlier (mCurrDevName,
     * mCurrLayoutIndex, mCurrStreamType, recordchannel), so those must still describe the page
     * being left.
     */
    View.OnClickListener gobackDeviceBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int titleId = mSettingHeadbar.getHeadTitleId();
            if (titleId == R.string.title_config_new_devices
                    || titleId == R.string.title_edit_device
                    || titleId == R.string.title_menu_setting) {
                // Leaving the add or edit form without saving calls recoverOldDeviceInfo on the
                // form before the device list returns.
                if (mSettingDeviceLinearLayout != null) {
                    mSettingDeviceLinearLayout.recoverOldDeviceInfo();
                }
                showDevicesView();
            } else if (titleId == R.string.favorite_channel_video) {
                showFavoriteChannels();
            } else if (titleId == R.string.title_menu_help) {
                // nothing to go back to from the help page
            } else if (titleId == R.string.title_config_view) {
                showConfSelDeviceLayout();
            } else if (titleId == R.string.lable_system_info
                    || titleId == R.string.lable_preview_set
                    || titleId == R.string.lable_sub_stream
                    || titleId == R.string.lable_main_stream
                    || titleId == R.string.lable_record_schedule
                    || titleId == R.string.lable_network
                    || titleId == R.string.lable_users
                    || titleId == R.string.remote_io_setting
                    || titleId == R.string.remote_recordings_chedule
                    || titleId == R.string.remote_recordings_chedule_datail
                    || titleId == R.string.remote_motion_setting) {
                showRemoteSettingConfig(mCurrDevName);
            } else if (titleId == R.string.menu_copy_title) {
                // Returns from the copy page to the page that opened it. getmFlag tells which kind
                // of setting was copied and mCurrLayoutIndex which layout showed it. Example: flag
                // lable_main_stream with index 921 reopens the IPC stream page using
                // mCurrStreamType. A pairing not listed, such as the sub-stream flag with index
                // 914, leaves the copy page on screen.
                if (mConfCopyChannelLayout != null) {
                    if (mConfCopyChannelLayout.getmFlag() == R.string.lable_preview_set) {
                        if (mCurrLayoutIndex == 919) {
                            showConfNVRLiveLayout(mCurrDevName);
                        } else {
                            showConfLiveLayout(mCurrDevName);
                        }
                    } else if (mConfCopyChannelLayout.getmFlag() == R.string.lable_sub_stream) {
                        if (mCurrLayoutIndex == 913) {
                            showConfSubStreamLayout(mCurrDevName);
                        } else if (mCurrLayoutIndex == 922) {
                            showConfNVRStreamLayout(mCurrDevName, mCurrStreamType);
                        } else if (mCurrLayoutIndex == 923) {
                            showConfIPCStreamLayout(mCurrDevName, mCurrStreamType);
                        }
                    } else if (mConfCopyChannelLayout.getmFlag() == R.string.lable_main_stream) {
                        if (mCurrLayoutIndex == 914) {
                            showConfMainStreamLayout(mCurrDevName);
                        } else if (mCurrLayoutIndex == 920) {
                            showConfNVRStreamLayout(mCurrDevName, mCurrStreamType);
                        } else if (mCurrLayoutIndex == 921) {
                            showConfIPCStreamLayout(mCurrDevName, mCurrStreamType);
                        }
                    } else if (mConfCopyChannelLayout.getmFlag() == R.string.lable_record_schedule) {
                        if (mCurrLayoutIndex == 915) {
                            showConfScheduleLayout(mCurrDevName);
                        } else if (mCurrLayoutIndex == 924) {
                            showConfScheduleHalfHourLayout(mCurrDevName);
                        }
                    }
                }
            } else if (titleId == R.string.conf_menu_user_edit) {
                // Same test as message 917, so back from the user editor lands on the editable or
                // the browse-only user list to match the user's rights.
                if (mIsAdmin > 0) {
                    showConfUserLayout(mCurrDevName);
                } else {
                    showConfUserBrowseLayout(mCurrDevName);
                }
            } else if (titleId == R.string.menu_alarm_title) {
                showAlarmMsgView();
                bt_clear_layout.setVisibility(View.VISIBLE);
                btn_layout.setVisibility(View.VISIBLE);
            } else if (titleId == R.string.btn_creatqrcode) {
                if (mSettingDeviceLinearLayout != null) {
                    mSettingDeviceLinearLayout.recoverOldDeviceInfo();
                }
                // showDevicesView makes the create-QR button visible, so the two visibility calls
                // after it have to follow it to leave the OK button showing instead.
                mDeviceDataAdapter.cancelAll();
                showDevicesView();
                bt_creat_qrcode.setVisibility(View.GONE);
                bt_ok_layout.setVisibility(View.VISIBLE);
            } else if (titleId == R.string.qrcode_adddevice) {
                if (mSettingDeviceLinearLayout != null) {
                    mSettingDeviceLinearLayout.recoverOldDeviceInfo();
                }
                showDevicesView();
                bt_creat_qrcode.setVisibility(View.VISIBLE);
                bt_ok_layout.setVisibility(View.GONE);
                bt_addqr_layout.setVisibility(View.GONE);
            } else if (titleId == R.string.title_menu_device) {
                if (mSettingDeviceLinearLayout != null) {
                    mSettingDeviceLinearLayout.recoverOldDeviceInfo();
                }
                // Both QR flags are cleared before the list is rebuilt, so the device list leaves
                // selection mode.
                isSelect = isClickCreateQR = false;
                showDevicesView();
                mDeviceDataAdapter.cancelAll();
                bt_creat_qrcode.setVisibility(View.VISIBLE);
                bt_ok_layout.setVisibility(View.GONE);
                bt_addqr_layout.setVisibility(View.GONE);
            } else if (titleId == R.string.btn_adddevice_online) {
                if (mSettingDeviceLinearLayout != null) {
                    mSettingDeviceLinearLayout.recoverOldDeviceInfo();
                }
                showDevicesView();
                btn_layout.setVisibility(View.VISIBLE);
                bt_creat_qrcode.setVisibility(View.VISIBLE);
                bt_ok_layout.setVisibility(View.GONE);
                bt_addqr_layout.setVisibility(View.GONE);
            } else if (titleId == R.string.remote_io_recordchannel) {
                if (mSettingDeviceLinearLayout != null) {
                    mSettingDeviceLinearLayout.recoverOldDeviceInfo();
                }
                // recordchannel is the field set by message 927 or 928, so the alarm-type page
                // reopens on the channel it last used.
                showRemoteSetAlarmtypeLayout(mCurrDevName, recordchannel, true);
            } else if (titleId == R.string.online_device_details) {
                if (mSettingDeviceLinearLayout != null) {
                    mSettingDeviceLinearLayout.recoverOldDeviceInfo();
                }
                showOnlineDevice();
                bt_creat_qrcode.setVisibility(View.GONE);
                bt_ok_layout.setVisibility(View.GONE);
                bt_addqr_layout.setVisibility(View.GONE);
            } else if (titleId == R.string.title_alarmconfigset) {
                if (mSettingDeviceLinearLayout != null) {
                    mSettingDeviceLinearLayout.recoverOldDeviceInfo();
                }
                showAlarmManagerView();
                bt_creat_qrcode.setVisibility(View.GONE);
                bt_ok_layout.setVisibility(View.GONE);
                bt_addqr_layout.setVisibility(View.GONE);
            } else if (titleId == R.string.remote_deterrence_setting) {
                // When checkDataChange reports edits, only the save dialog appears and the page
                // stays. Otherwise the page is reset, taken out of the container and the remote
                // settings menu for mCurrDevName comes back.
                if (mRemoteSettingDeterrenceSetupLayout != null) {
                    if (mRemoteSettingDeterrenceSetupLayout.checkDataChange()) {
                        mRemoteSettingDeterrenceSetupLayout.showSaveDialog();
                    } else {
                        mRemoteSettingDeterrenceSetupLayout.onResetView();
                        mSettingContentLayout.removeView(mRemoteSettingDeterrenceSetupLayout);
                        showRemoteSettingConfig(mCurrDevName);
                    }
                }
            } else if (titleId == R.string.remote_deterrence_schedule_setting) {
                // Back from the deterrence schedule resets the deterrence setup layout before
                // showing it again for mCurrDevName, so it is rebuilt rather than shown as it was.
                mRemoteSettingDeterrenceSetupLayout.onResetView();
                mSettingContentLayout.removeView(mRemoteSettingDeterrenceSetupLayout);
                showRemoteSetDeterrenceSetupLayout(mCurrDevName);
            } else if (titleId == R.string.remote_motion_distance_setting) {
                // The distance page closes itself through onFinish, not by being replaced here.
                mRemoteSettingMotionSettingDistanceSettingLayout.onFinish();
            }
            // 收起小键盘
            hideIME();
        }
    };

    /**
     * 返回设备界面
     */
    private void showDevicesView() {
        // Any page other than the device form calls setAddDevHandlerNull on it, so the form stops
        // using the add-device handler while off screen. showDeviceInfo and the edit path give the
        // handler back with setAddDevHandler.
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        // In remote-setting mode the same device list is reused under another title, and the
        // create-QR button is left as it is.
        if (!isFromRemoteSetting) {
            bt_creat_qrcode.setVisibility(View.VISIBLE);
            mSettingHeadbar.setHeadTitle(R.string.title_menu_device);
        } else {
            mSettingHeadbar.setHeadTitle(R.string.title_menu_remote_setting);
        }
        // 移除view
        mSettingContentLayout.removeAllViews();
        // A view can have only one parent. If the cached list is still attached somewhere else,
        // that parent is emptied, which clears getParent(). The next test then builds a new list
        // only when none exists yet, and the new list gets the same adapter and item click
        // listener.
        if (mDevsListView != null && mDevsListView.getParent() != null) {
            ((ViewGroup) mDevsListView.getParent()).removeAllViews();
        }
        if (mDevsListView == null || mDevsListView.getParent() != null) {
            mDevsListView = new SwipeMenuListView(getActivity());
            mDevsListView.setAdapter(mDeviceDataAdapter);
            mDevsListView.setOnItemClickListener(mDevsListViewItemClickListener);
        }
        mSettingContentLayout.addView(mDevsListView);
        mDeviceDataAdapter.refreshList();
        mDeviceDataAdapter.initDate();
    }

    /**
     * Holds the drawable id of the last chosen menu entry, not a position. refreshAlarmIcon and
     * progressReceive switch on it to decide which list to refresh.
     */
    private int currIndex = R.drawable.setting_devicemanage;

    AdapterView.OnItemClickListener mItemListListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The switch compares view ids with drawable ids, so the menu adapter's rows are
            // expected to carry those drawable ids as their view ids.
            currIndex = view.getId();
            // The head bar is shown again here because the motion-area pages hide it.
            mSettingHeadbar.setVisibility(View.VISIBLE);

            switch (view.getId()) {
                case R.drawable.setting_devicemanage:
                    //正常返回设备列表
                    isClickCreateQR = false;
                    isFromRemoteSetting = false;
                    showDevicesView();
                    btn_layout.setVisibility(View.VISIBLE);
                    bt_clear_layout.setVisibility(View.GONE);
                    bt_creat_qrcode.setVisibility(View.VISIBLE);
                    bt_ok_layout.setVisibility(View.GONE);
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_device);
                    isSelect = false;
                    mDeviceDataAdapter.notifyDataSetInvalidated();
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                // isFromRemoteSetting changes the title set by showDevicesView and what a device
                // click does in mDevsListViewItemClickListener: it opens remote settings instead
                // of the edit form.
                case R.drawable.menu_remote_settting:
                    //远程设置
                    isFromRemoteSetting = true;
                    showDevicesView();
                    btn_layout.setVisibility(View.GONE);
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_remote_setting);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                case R.drawable.setting_help:
                    //帮助
                    showAboutView();
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_about);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                case R.drawable.config_menu_alarm:
                    //报警消息
                    showAlarmMsgView();
                    btn_layout.setVisibility(View.VISIBLE);
                    bt_clear_layout.setVisibility(View.VISIBLE);
                    bt_creat_qrcode.setVisibility(View.GONE);
                    bt_ok_layout.setVisibility(View.GONE);
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_alarm);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                case R.drawable.menu_settting:
                    showConfSelDeviceLayout();
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_config_view);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                case R.drawable.menu_local_settting:
                    //本机系统设置
                    showLocalSettingLayout();
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_local_setting);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                case R.drawable.setting_myfavorites:
                    showFavoriteChannels();
                    btn_layout.setVisibility(View.GONE);
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_favorites);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            hideIME();
        }
    };

    private void initView() {
        // mHandler must be created first because the device adapter, popups, prompt dialogs and
        // every page layout built afterwards are given it.
        mHandler = new ProcessHandler(this);
        mItemList = (ListView) getActivity().findViewById(R.id.setting_itemlist);
        mSettingContentLayout = (LinearLayout) getActivity().findViewById(
                R.id.setting_items_content);
        mSettingHeadbar = (SettingHeadLayout) getActivity().findViewById(
                R.id.setting_head_bar);
        bt_clear_layout = (LinearLayout) getActivity().findViewById(
                R.id.bt_clear_layout);
        bt_clear_layout.setVisibility(View.GONE);
        bt_creat_qrcode = (LinearLayout) getActivity().findViewById(
                R.id.bt_creat_qrcode);
        bt_creat_qrcode.setVisibility(View.VISIBLE);
        bt_ok_layout = (LinearLayout) getActivity().findViewById(
                R.id.bt_ok_layout);
        bt_addqr_layout = (LinearLayout) getActivity().findViewById(
                R.id.bt_adddevice_layout);

        btn_layout = (LinearLayout) getActivity().findViewById(R.id.btn_layout);
        mPromptDialog = new PromptDialog(getActivity());
        mSettingHeadbar.setHeadTitle(R.string.title_menu_device);
        mSettingItemInfoAdapter = new SettingItemInfoAdapter(getActivity());
        mItemList.setAdapter(mSettingItemInfoAdapter);
        mItemList.setOnItemClickListener(mItemListListener);
        mDeviceDataAdapter = new DeviceDataAdapter(getActivity(), mHandler);
        mDevsListView = new SwipeMenuListView(getActivity());

        // A newly built list normally has no layout params, so this sets match-parent in both
        // directions. The else branch only adjusts params that already exist.
        if (mDevsListView.getLayoutParams() == null) {
            mDevsListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mDevsListView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mDevsListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mDevsListView.setAdapter(mDeviceDataAdapter);
        mDevsListView.setOnItemClickListener(mDevsListViewItemClickListener);

        // Must run after mDevsListView has been built, because it attaches the swipe delete menu
        // to that instance.
        initSwipeMenuListView();

        mSettingHeadbar.actionBtn.setOnClickListener(actionBtnOnClickListener);
        mSettingHeadbar.gobackDeviceBtn.setOnClickListener(gobackDeviceBtnOnClickListener);

        device_clear = (ButtonIconText) getActivity().findViewById(R.id.device_clear_btn);
        creat_btn = (ButtonIconText) getActivity().findViewById(R.id.creat_btn);
        ok_btn = (ButtonIconText) getActivity().findViewById(R.id.ok_btn);
        addqr_btn = (ButtonIconText) getActivity().findViewById(R.id.adddevice_btn);
        // 添加二维码按钮
        creat_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing happens when there are no stored devices. Each tap flips isSelect, so a
                // second tap without leaving the page clears it again, while isClickCreateQR stays
                // set until the back button or the device menu entry resets it.
                if (mDevicesManager.getAllDevices() != null) {
                    bt_creat_qrcode.setVisibility(View.GONE);
                    bt_ok_layout.setVisibility(View.VISIBLE);
                    if (isSelect) {
                        isSelect = false;
                    } else {
                        isSelect = true;
                    }
                    isClickCreateQR = true;
                    mSettingHeadbar.setHeadTitle(R.string.title_menu_device);
                    mDeviceDataAdapter.notifyDataSetInvalidated();
                }
            }
        });

        // 添加二维码确定按钮
        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the QR code from the devices ticked in mDeviceDataAdapter; with none
                // ticked, createQRCode shows nothing.
                createQRCode();
            }
        });

        device_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.device_clear_btn:
                        // The prompt is given code 502 and mHandler. Case 502 of ProcessHandler is
                        // where the alarm list is actually cleared.
                        mPromptDialog.setDialogInfo(R.string.del_alarm_title,
                                R.string.push_clearall,
                                R.string.confirm,
                                R.string.bt_cancel,
                                502,
                                false,
                                mHandler);
                        mPromptDialog.show();
                }
            }
        });

        // 添加二维码列表扫描的二维码按钮
        addqr_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // deviceIDList is copied into an array and walked from its last entry to its
                // first, adding each selected scanned device. Example: selections [0, 2] add entry
                // 2 first and then entry 0. An empty selection does nothing, not even a page
                // change.
                int size = mDeviceListLinearLayout.deviceIDList.size();
                if (size > 0) {
                    int i = 0;
                    int[] pos = new int[size];
                    for (Integer it : mDeviceListLinearLayout.deviceIDList) {
                        pos[i] = it;
                        i++;
                    }
                    for (int k = pos.length - 1; k >= 0; k--) {
                        int selectedLocation = pos[k];
                        // devname is the field, not a local, because the duplicate checks may
                        // rewrite it to a numbered name; setDeviceName then uses whatever they
                        // left there.
                        devname = mDeviceListLinearLayout.groupList.get(selectedLocation);

                        EyeHomeDevice dev = mDeviceListLinearLayout.devices[selectedLocation];

                        if (dev != null) {
                            // Reloaded before each device so the duplicate checks and the index
                            // see devices added earlier in this loop. Example: 3 stored devices
                            // give devicesIndex 4; with none stored it is 1.
                            mAllEyeHomeDevice = mDevicesManager.getAllDevices();
                            if (mAllEyeHomeDevice == null) {
                                devicesIndex = 1;
                            } else {
                                devicesIndex = mAllEyeHomeDevice.length + 1;
                            }
                            int port = dev.getDevicePort();
                            // DDNS devices are checked by id and IP devices by IP and port. A
                            // device found to be a duplicate is skipped with no message. A saved
                            // device is logged in through mCurrDevice, which saveDeviceInfo has
                            // just built.
                            if (dev.isUseDDNSid()) {
                                String IporId = dev.getDdnsid();
                                if (!isDevicIdDuplicate(IporId, port, devname)) {
                                    dev.setDeviceName(devname);
                                    saveDeviceInfo(dev);

                                    mDevicesManager.loginDev(mCurrDevice);
                                }
                            } else {
                                String IporId = dev.getDeviceIP();
                                if (!isDevicIpPortDuplicate(IporId, port, devname)) {
                                    dev.setDeviceName(devname);
                                    saveDeviceInfo(dev);

                                    mDevicesManager.loginDev(mCurrDevice);
                                }
                            }
                        }
                    }
                    // After the loop the device list returns and the add-scanned button is swapped
                    // for the create-QR button.
                    showDevicesView();
                    bt_addqr_layout.setVisibility(View.GONE);
                    bt_creat_qrcode.setVisibility(View.VISIBLE);
                }
            }
        });

        // Cannot be cancelled by back or by touch; it stays up during the cloud delete until
        // message 1120 dismisses it.
        mWaitDialog = new ProgressDialog(getActivity());
        mWaitDialog.setMsgText(0);
        mWaitDialog.setCancelable(false);
        mWaitDialog.setCanceledOnTouchOutside(false);

        isFromRemoteSetting = false;
    }

    /**
     * Deletes every stored alarm row, then delDevice shows mProgressDialog and empties the
     * in-memory lists. Message 0 is posted last, so ProcessHandler dismisses the dialog and
     * refreshes the menu only after this work.
     */
    private void progressDialogOperation(int message) {
        mDBhelper.deleteAlarmInfoListAll();
        delDevice();
        refreshAlarmIcon();
        changeState();
        if (mHandler != null)
            mHandler.sendEmptyMessage(0);
    }

    /**
     * Each row gets a single swipe item, so the menu click only needs to handle index 0.
     */
    private void initSwipeMenuListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(R.color.del_btn_bg_color);
                deleteItem.setWidth(getResources().getDimensionPixelOffset(
                        R.dimen.x40));
                deleteItem.setIcon(R.drawable.common_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mDevsListView.setMenuCreator(creator);
        mDevsListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        switch (index) {
                            case 0:

                                // The position is kept in delPos because the delete may finish
                                // later, from handleDeleteDevRes or from the unbind broadcast,
                                // after this callback has returned.
                                delPos = position;
                                int pos = position;
                                // Case 143 of ProcessHandler reads a row position from arg1 and
                                // looks it up in the device list.
                                new PromptDialog(getActivity(), pos, mHandler, R.string.bt_delete, R.string.msg_confirm_delete_devices,
                                        143).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * dp转px
     *
     * @param dp dp
     * @return px
     */
    @SuppressWarnings("unused")
    private int dp2px(int dp) {
        // Uses the display density from the resources; the cast truncates. Example: 16 dp at
        // density 1.5 gives 24.0, so 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * 回到添加设备界面
     */
    public void showDeviceInfo() {
        // Opens an empty add-device form: initDeviceInfo(null) is passed no device, while the edit
        // path passes the tapped one.
        mSettingHeadbar.setHeadTitle(R.string.title_config_new_devices);
        bt_creat_qrcode.setVisibility(View.GONE);
        bt_ok_layout.setVisibility(View.GONE);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mSettingDeviceLinearLayout != null && mSettingDeviceLinearLayout.getParent() != null) {
            ((ViewGroup) mSettingDeviceLinearLayout.getParent()).removeAllViews();
        }
        if (mSettingDeviceLinearLayout == null
                || mSettingDeviceLinearLayout.getParent() != null) {
            mSettingDeviceLinearLayout = new SettingDeviceLinearLayout(
                    getActivity());
            // A new form is registered as the unbind listener, so LocalBroadcastReceiver can hand
            // it push-unbind results while it is the page on screen.
            setOnPushServiceUnBindListener(mSettingDeviceLinearLayout);
        }
        mSettingDeviceLinearLayout.refreshDevices();
        // 设置handler
        mSettingDeviceLinearLayout.setAddDevHandler();
        mSettingDeviceLinearLayout.initDeviceInfo(null);
        mSettingContentLayout.addView(mSettingDeviceLinearLayout);
    }

    public void showOnlineDevice() {
        mSettingHeadbar.setHeadTitle(R.string.btn_adddevice_online);
        btn_layout.setVisibility(View.GONE);
        bt_creat_qrcode.setVisibility(View.GONE);
        bt_ok_layout.setVisibility(View.GONE);
        mSettingContentLayout.removeAllViews();
        if (mOnlineDeviceListLinearLayout != null && mOnlineDeviceListLinearLayout.getParent() != null) {
            ((ViewGroup) mOnlineDeviceListLinearLayout.getParent()).removeAllViews();
        }
        // The online device list is built anew on each call, so no selection or scroll position
        // survives from a previous visit.
        mOnlineDeviceListLinearLayout = new SettingOnlineDeviceListLinearLayout(getActivity(), mHandler);
        mOnlineDeviceListLinearLayout.onResume();
        mSettingContentLayout.addView(mOnlineDeviceListLinearLayout);
    }

    public void showOnlineDeviceDetails(Bundle data) {
        mSettingHeadbar.setHeadTitle(R.string.online_device_details);
        bt_creat_qrcode.setVisibility(View.GONE);
        bt_ok_layout.setVisibility(View.GONE);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mOnlineDeviceDetailsLinearLayout != null && mOnlineDeviceDetailsLinearLayout.getParent() != null) {
            ((ViewGroup) mOnlineDeviceDetailsLinearLayout.getParent()).removeAllViews();
        }
        mOnlineDeviceDetailsLinearLayout = new SettingOnlineDeviceDetailsLinearLayout(getActivity(), data, mHandler);
        mSettingContentLayout.addView(mOnlineDeviceDetailsLinearLayout);
    }

    public void showRedordChannelLayout(Bundle data) {
        mSettingHeadbar.setHeadTitle(R.string.remote_io_recordchannel);
        bt_creat_qrcode.setVisibility(View.GONE);
        bt_ok_layout.setVisibility(View.GONE);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mRecordChannelLayout != null && mRecordChannelLayout.getParent() != null) {
            ((ViewGroup) mRecordChannelLayout.getParent()).removeAllViews();
        }
        // Built new each time from the Bundle that message 926 delivers, then onResume runs before
        // it is added.
        mRecordChannelLayout = new RemoteSettingRecordChannelLayout(getActivity(), mHandler, data);
        mRecordChannelLayout.onResume();
        mSettingContentLayout.addView(mRecordChannelLayout);
    }

    public void showAlarmOutLayout(Bundle data) {
        mSettingHeadbar.setHeadTitle(R.string.remote_io_alarmout);
        bt_creat_qrcode.setVisibility(View.GONE);
        bt_ok_layout.setVisibility(View.GONE);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mAlarmOutLayout != null && mAlarmOutLayout.getParent() != null) {
            ((ViewGroup) mAlarmOutLayout.getParent()).removeAllViews();
        }
        // Built new each time from the Bundle that message 929 delivers.
        mAlarmOutLayout = new RemoteSettingAlarmOutLayout(getActivity(), mHandler, data);
        mAlarmOutLayout.onResume();
        mSettingContentLayout.addView(mAlarmOutLayout);
    }

    /**
     * Unlike the no-argument form, this neither hides the QR buttons nor calls initDeviceInfo, so
     * the form keeps whatever it held. It also sets a static flag on the Wi-Fi add layout class.
     */
    public void showDeviceInfo(Intent intent) {
        mSettingHeadbar.setHeadTitle(R.string.title_config_new_devices);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mSettingDeviceLinearLayout != null && mSettingDeviceLinearLayout.getParent() != null) {
            ((ViewGroup) mSettingDeviceLinearLayout.getParent()).removeAllViews();
        }
        if (mSettingDeviceLinearLayout == null
                || mSettingDeviceLinearLayout.getParent() != null) {
            mSettingDeviceLinearLayout = new SettingDeviceLinearLayout(
                    getActivity());
            setOnPushServiceUnBindListener(mSettingDeviceLinearLayout);
        }
        // 设置handler
        mSettingDeviceLinearLayout.setAddDevHandler();

        mSettingDeviceLinearLayout.refreshDevices();
        SettingDeviceWifiAddLinearLayout.isIntentSettingDevice = true;
        mSettingContentLayout.addView(mSettingDeviceLinearLayout);
    }

    public void showDeviceQRcode(String content) {
        mSettingHeadbar.setHeadTitle(R.string.btn_creatqrcode);
        bt_creat_qrcode.setVisibility(View.GONE);
        bt_ok_layout.setVisibility(View.GONE);
        mSettingContentLayout.removeAllViews();
        if (mDeviceShowQRcodeLinearLayout != null && mDeviceShowQRcodeLinearLayout.getParent() != null) {
            ((ViewGroup) mDeviceShowQRcodeLinearLayout.getParent()).removeAllViews();
        }
        // content is the string createQRCode produced with AppUtil.encodeDevQRcode; the page is
        // built new each time.
        mDeviceShowQRcodeLinearLayout = new SettingDeviceShowQRcodeLinearLayout(getActivity(), content);
        mSettingContentLayout.addView(mDeviceShowQRcodeLinearLayout);
    }

    public void showAddQRcodeDeviceList(String content) {
        mSettingHeadbar.setHeadTitle(R.string.qrcode_adddevice);
        // The back button is made visible so the user can leave the scanned list; case
        // qrcode_adddevice of the back listener restores the device list.
        mSettingHeadbar.gobackDeviceBtn.setVisibility(View.VISIBLE);
        bt_ok_layout.setVisibility(View.GONE);
        bt_creat_qrcode.setVisibility(View.GONE);
        mSettingContentLayout.removeAllViews();
        if (mDeviceListLinearLayout != null && mDeviceListLinearLayout.getParent() != null) {
            ((ViewGroup) mDeviceListLinearLayout.getParent()).removeAllViews();
        }
        mDeviceListLinearLayout = new SettingShowQRcodeDeviceListLinearLayout(getActivity(), content, mHandler);
        mDeviceListLinearLayout.onResume();
        // The add-scanned button appears only on this page; its click adds the devices ticked in
        // mDeviceListLinearLayout.
        bt_addqr_layout.setVisibility(View.VISIBLE);
        mSettingContentLayout.addView(mDeviceListLinearLayout);
    }

    public void showDeviceWifiInfo() {
        mSettingHeadbar.setHeadTitle(R.string.title_config_new_devices);
        // This page uses the add-device title, whose action button saves the device form, so the
        // button is hidden to keep that path out of reach here.
        mSettingHeadbar.actionBtn.setVisibility(View.GONE);
        bt_ok_layout.setVisibility(View.GONE);
        bt_creat_qrcode.setVisibility(View.GONE);
        bt_addqr_layout.setVisibility(View.GONE);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mSettingDeviceWifiLinearLayout != null && mSettingDeviceWifiLinearLayout.getParent() != null) {
            ((ViewGroup) mSettingDeviceWifiLinearLayout.getParent()).removeAllViews();
        }
        if (mSettingDeviceWifiLinearLayout == null
                || mSettingDeviceWifiLinearLayout.getParent() != null) {
            mSettingDeviceWifiLinearLayout = new SettingDeviceWifiAddLinearLayout(
                    getActivity());
        }
        mSettingContentLayout.addView(mSettingDeviceWifiLinearLayout);
    }

    /**
     * Leaves the device form's handler unset, like the other non-form pages, then shows the about
     * page, creating it only the first time.
     */
    private void showAboutView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_about);
        mSettingContentLayout.removeAllViews();
        if (mAboutLinearLayout != null && mAboutLinearLayout.getParent() != null) {
            ((ViewGroup) mAboutLinearLayout.getParent()).removeAllViews();
        }
        if (mAboutLinearLayout == null
                || mAboutLinearLayout.getParent() != null) {
            mAboutLinearLayout = new AboutLinearLayout(getActivity());
        }

        mSettingContentLayout.addView(mAboutLinearLayout);
    }

    @SuppressWarnings("unused")
    private void showHelpView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_menu_help);
        mSettingContentLayout.removeAllViews();
        if (mHelpLinearLayout != null && mHelpLinearLayout.getParent() != null) {
            ((ViewGroup) mHelpLinearLayout.getParent()).removeAllViews();
        }
        if (mHelpLinearLayout == null
                || mHelpLinearLayout.getParent() != null) {
            mHelpLinearLayout = new HelpLinearLayout(getActivity(), mHandler);
        }

        mSettingContentLayout.addView(mHelpLinearLayout);
    }

    /**
     * 收起小键盘
     */
    public void hideIME() {
        // Only hides the keyboard when the input method is active and some view in the activity
        // has focus with a window token. Otherwise it does nothing, so calling it after every
        // button click is harmless.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                IBinder mTokenBinder = view.getApplicationWindowToken();
                if (mTokenBinder != null) {
                    imm.hideSoftInputFromWindow(mTokenBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    private void showFavoriteChannels() {
        btn_layout.setVisibility(View.GONE);
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        // Favorites are reloaded from the database on each visit and wrapped in a new adapter, so
        // changes made elsewhere appear.
        List<GroupInfo> mListGroups = mDBhelper.loadAllChannelInFavorite(mDevicesManager.getAllDevices());
        mChannelListAdapter = new FavoriteChannelExpandableAdapter(getActivity(), mListGroups);
        mSettingContentLayout.removeAllViews();
        if (mFavoriteListViewLayout != null && mFavoriteListViewLayout.getParent() != null) {
            ((ViewGroup) mFavoriteListViewLayout.getParent()).removeAllViews();
        }
        if (mFavoriteListViewLayout == null || mFavoriteListViewLayout.getParent() != null) {
            mFavoriteListViewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.favorite_channels, null, true);
            mFavoriteListView = (FavriteExpandableListView) mFavoriteListViewLayout.findViewById(R.id.favorite_channel_listview);
        }
        mFavoriteListView.setAdapter(mChannelListAdapter);
        mFavoriteListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The favorite flag ends as 1 when the channel was just saved and 0 when it was
                // just removed, matching the checkbox state set in each branch.
                int flag = 0;

                ChildInfo listChild = (ChildInfo) mChannelListAdapter.getChild(groupPosition,
                        childPosition);
                CheckBox check = (CheckBox) v.findViewById(R.id.favorite_channel_check);
                if (check.isChecked()) {
                    mDBhelper.deleteFavorite(listChild.getDeviceName(), listChild.getChannel());
                    check.setChecked(false);
                } else {
                    mDBhelper.saveFavorite(listChild.getDeviceName(), listChild.getChannel());
                    flag = 1;
                    check.setChecked(true);
                }
                listChild.setFavoriteFlag(flag);
                // Returning false leaves the click unconsumed, so the list still runs its own
                // child-click handling.
                return false;
            }
        });
        mSettingHeadbar.setHeadTitle(R.string.title_favorites);
        mSettingContentLayout.addView(mFavoriteListViewLayout);
    }


    private void showAlarmMsgView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_menu_alarm);
        mSettingContentLayout.removeAllViews();
        if (mAlarmListView != null && mAlarmListView.getParent() != null) {
            ((ViewGroup) mAlarmListView.getParent()).removeAllViews();
        }
        // The adapter is created once and kept, so a rebuilt list view reuses it.
        if (mAlarmMsgAdapter == null)
            mAlarmMsgAdapter = new AlarmMsgAdapter(getActivity());

        if (mAlarmListView == null || mAlarmListView.getParent() != null) {
            mAlarmListView = new SwipeMenuListView(getActivity());
            mAlarmListView.setAdapter(mAlarmMsgAdapter);
            mAlarmListView.setOnItemClickListener(mAlarmMsgListViewItemClickListener);
        }

        if (mAlarmListView.getLayoutParams() == null) {
            mAlarmListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mAlarmListView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mAlarmListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The swipe menu is attached on every visit because the list view may have just been
        // rebuilt above.
        initAlarmSwipeMenuListView();
        mSettingContentLayout.addView(mAlarmListView);
        mAlarmMsgAdapter.refreshList();
    }

    private void initAlarmSwipeMenuListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(R.color.del_btn_bg_color);
                deleteItem.setWidth(getResources().getDimensionPixelOffset(
                        R.dimen.x40));
                deleteItem.setIcon(R.drawable.common_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mAlarmListView.setMenuCreator(creator);
        mAlarmListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        switch (index) {
                            case 0:
                                // The adapter asks for confirmation itself; nothing is removed
                                // here.
                                mAlarmMsgAdapter.showDelDialog(position);
                                break;
                        }
                    }
                });
    }

    /**
     * Shows the blocking progress dialog and empties both the service's shared alarm list and
     * selList. The dialog stays up until message 0 reaches ProcessHandler.
     */
    private void delDevice() {
        mProgressDialog.show();
        PNotificationService.mAlarmInfoList.clear();
        selList.clear();
    }

    public void changeState() {
        if (mAlarmMsgAdapter != null)
            mAlarmMsgAdapter.notifyDataSetChanged();
    }

    private void createQRCode() {
        JSONObject json = new JSONObject();
        JSONArray jsonarr = new JSONArray();
        try {
            json.put("name", "DevList");
            int size = mDeviceDataAdapter.deviceIDList.size();
            if (size > 0) {
                int i = 0;
                int[] pos = new int[size];
                for (Integer it : mDeviceDataAdapter.deviceIDList) {
                    pos[i] = it;
                    i++;
                }
                // Selected positions are walked from the last selected to the first, so QR rows
                // come out in reverse order of selection.
                for (int k = pos.length - 1; k >= 0; k--) {
                    int selectedLocation = pos[k];
                    JSONArray data = new JSONArray();

                    String devname = ((EyeHomeDevice) mDeviceDataAdapter.getmDevicesInfoList().get(selectedLocation)).getDeviceName();
                    // The device is looked up again by name from DevicesManager; a name that no
                    // longer resolves is skipped and adds no row.
                    EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDevName(devname);
                    String IporId;
                    int type;
                    if (dev != null) {
                        if (dev.isUseDDNSid()) {
                            type = 1;
                            IporId = dev.getDdnsid();
                        } else {
                            type = 0;
                            IporId = dev.getDeviceIP();
                        }
                        data.put(0, dev.getDeviceName());
                        data.put(1, IporId);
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
        // If nothing could be added, whether through no selection, no resolvable device or a JSON
        // error, no QR page is shown.
        if (jsonarr.length() != 0) {
            String content = AppUtil.encodeDevQRcode(json.toString());
            showDeviceQRcode(content);
        }
    }

    private void showAlarmManagerView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.menu_alarm_title);
        mSettingContentLayout.removeAllViews();
        if (mAlarmManagerLayout != null && mAlarmManagerLayout.getParent() != null) {
            ((ViewGroup) mAlarmManagerLayout.getParent()).removeAllViews();
        }
        if (mAlarmManagerLayout == null || mAlarmManagerLayout.getParent() != null) {
            mAlarmManagerLayout = new AlarmManagerLayout(getActivity(), mHandler);
        }
        mSettingContentLayout.addView(mAlarmManagerLayout);
        // onResume runs after addView, the reverse of most pages here, so the layout is already in
        // the container when it loads its data.
        mAlarmManagerLayout.onResume();
    }

    private void showRemoteSettingConfig(String devName) {
        // Recorded so back buttons on the remote sub pages can reopen this menu for the same
        // device.
        mCurrDevName = devName;
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_menu_setting);
        bt_creat_qrcode.setVisibility(View.GONE);
        bt_ok_layout.setVisibility(View.GONE);
        bt_addqr_layout.setVisibility(View.GONE);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mRemoteSettingConfigLayout != null && mRemoteSettingConfigLayout.getParent() != null) {
            ((ViewGroup) mRemoteSettingConfigLayout.getParent()).removeAllViews();
        }
        if (mRemoteSettingConfigLayout == null || mRemoteSettingConfigLayout.getParent() != null) {
            mRemoteSettingConfigLayout = new RemoteSettingConfigurationLayout(getActivity(), mHandler);
        }
        // The device name reaches the menu layout through the bundle key "devicename".
        Bundle data = new Bundle();
        data.putString("devicename", devName);
        mRemoteSettingConfigLayout.onResume(data);
        mSettingContentLayout.addView(mRemoteSettingConfigLayout);
    }

    private AdapterView.OnItemClickListener mDevsListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            devPosition = position;
            if (!isFromRemoteSetting) {
                // While QR selection mode is on (isSelect), a tap does not open the editor.
                if (!isSelect) {
                    mSettingHeadbar.setHeadTitle(R.string.title_edit_device);
                    bt_creat_qrcode.setVisibility(View.GONE);
                    bt_ok_layout.setVisibility(View.GONE);
                    bt_addqr_layout.setVisibility(View.GONE);
                    // 移除view
                    mSettingContentLayout.removeAllViews();
                    if (mSettingDeviceLinearLayout != null && mSettingDeviceLinearLayout.getParent() != null) {
                        ((ViewGroup) mSettingDeviceLinearLayout.getParent()).removeAllViews();
                    }
                    if (mSettingDeviceLinearLayout == null || mSettingDeviceLinearLayout.getParent() != null) {
                        mSettingDeviceLinearLayout = new SettingDeviceLinearLayout(getActivity());
                        setOnPushServiceUnBindListener(mSettingDeviceLinearLayout);
                    }
                    mSettingDeviceLinearLayout.refreshDevices();
                    // 设置handler
                    mSettingDeviceLinearLayout.setAddDevHandler();
                    mSettingDeviceLinearLayout.initDeviceInfo((EyeHomeDevice) mDeviceDataAdapter.getItem(position));
                    mSettingContentLayout.addView(mSettingDeviceLinearLayout);
                }
            } else {
                EyeHomeDevice dev = (EyeHomeDevice) mDeviceDataAdapter.getItem(position);
                // The remote settings right is read from the lowest bit of UserSetRight: an even
                // value is refused with a toast and an odd one is allowed. Example: 3 opens the
                // menu and 2 does not. A device with no rights object skips the check, and a
                // device that is not logged in opens nothing.
                if (dev != null && dev.getUsrRight() != null && dev.getUsrRight().UserSetRight % 2 == 0) {
                    showToast(R.string.msg_no_authority);
                } else {
                    if (dev != null && dev.isLogined()) {
                        showRemoteSettingConfig(dev.getDeviceName());
                    }
                }
            }
        }
    };

    /**
     * Removes the row at pos from the list and starts the local deletion; the cloud path goes
     * through deleteDevInCloudSevice instead.
     */
    private void delDev(int pos) {
        delDevInLocalDb(pos);
    }

    private class DeleteDevConnServerTask extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected Integer doInBackground(Object... params) {
            // Runs the cloud call off the main thread. The result is handled by case 1120 of
            // ProcessHandler.
            mCloudServiceManager.deleteDev((EyeHomeDevice[]) params);
            return null;
        }
    }

    private void deleteDevInCloudSevice(EyeHomeDevice[] eyeHomeDevices) {
        // The wait dialog is shown before the task starts and is dismissed when message 1120
        // arrives.
        mWaitDialog.show();
        DeleteDevConnServerTask task = new DeleteDevConnServerTask();
        task.execute((Object[]) eyeHomeDevices);
    }

    private void handleDeleteDevRes(Message msg) {
        Bundle data = msg.getData();
        data.getString("user");
        // A null result means the cloud call failed.
        EyeHomeDevice[] cloudEyeHomeDevices = (EyeHomeDevice[]) data.getSerializable("delresult");
        if (cloudEyeHomeDevices == null) {
            showToast(R.string.devmanager_deldev_failure);
        } else {
            EyeHomeDevice eyeHomeDevice = (EyeHomeDevice) mDeviceDataAdapter.getmDevicesInfoList().get(delPos);
            // Only when the first returned device has the same index id as the row at delPos is
            // the row deleted locally. A mismatch is reported as a failure and the row stays.
            if (eyeHomeDevice.getIndexid() == cloudEyeHomeDevices[0].getIndexid()) {
                showToast(R.string.devmanager_deldev_success);
                delDevInLocalDb(delPos);
                BuglyLog.i(TAG, "===>> Successfully deleted!");
            } else {
                showToast(R.string.devmanager_deldev_failure);
                BuglyLog.i(TAG, "===>> Failed to delete!");
            }
            String deviceInfo = AppUtil.getDeviceTypeStr(eyeHomeDevice) + "::" + eyeHomeDevice
                    .getDeviceName();
            BuglyLog.e(TAG, "===>> " + deviceInfo);
        }
    }

    private void delDevInLocalDb(int pos) {
        final EyeHomeDevice deviceInfo = (EyeHomeDevice) mDeviceDataAdapter.getmDevicesInfoList().get(pos);

        // Push is disabled first only when the device has a push id that is neither empty nor the
        // text "null" and push is in use. del_flag true marks this request as part of a deletion,
        // unlike closePushServerAction which sends false.
        if (deviceInfo.getPushId() != null && !deviceInfo.getPushId().equals("") && !deviceInfo.getPushId().equals("null") && deviceInfo.isUsedPush()) {
            Intent intent = new Intent(getActivity(),
                    PushRegisterIntentService.class);
            intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
            Bundle data = new Bundle();
            data.putString("pushid", deviceInfo.getPushId());
            data.putInt("dvrId", deviceInfo.getDvrId());
            data.putInt("pushtype", deviceInfo.getLoginRsp().getPushType());
            data.putString("devicename", deviceInfo.getDeviceName());
            data.putBoolean("del_flag", true);
            intent.putExtras(data);
            getActivity().startService(intent);
            deviceInfo.setUsedPush(false);
        }

        // Database updates and logout run on a separate thread, while the row is removed from the
        // list at once below, so the list can change before the database does.
        new Thread() {
            @Override
            public void run() {
                delAndLogout(deviceInfo);
            }
        }.start();
        // Clears the "dvrId_<id>" entry from the "ftp" preferences, for example "dvrId_7" for dvr
        // id 7.
        if (deviceInfo != null)
            delftpNoNoticeSP(deviceInfo.getDvrId());
        mDeviceDataAdapter.getmDevicesInfoList().remove(deviceInfo);
        mDeviceDataAdapter.notifyDataSetChanged();
    }

    private void delftpNoNoticeSP(int dvrId) {
        // commit writes synchronously, so the key is gone when this returns.
        SharedPreferences ftpNoNoticeSP = getActivity().getSharedPreferences("ftp", Context.MODE_PRIVATE);
        SharedPreferences.Editor ftpSpEdit = ftpNoNoticeSP.edit();
        String key = "dvrId_" + dvrId;
        ftpSpEdit.remove(key);
        ftpSpEdit.commit();
    }

    /**
     * Called on a worker thread from delDevInLocalDb. Saved pictures and videos are renamed to a
     * fresh default name instead of being deleted, then the device row and its alarms go and the
     * alarm list is reloaded and rebroadcast.
     */
    private void delAndLogout(EyeHomeDevice deviceInfo) {
        if (mDBhelper != null) {
            int count;
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("del_dvr_name_count", Context.MODE_PRIVATE);
            count = sharedPreferences.getInt("count", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("count", count + 1);
            editor.commit();
            String tempId = String.valueOf(count + 1);
            // Left-pads the counter to eight digits. Example: a stored count of 0 becomes
            // "00000001", so the files are renamed to the default device name followed by 00000001
            // and the stored count becomes 1.
            for (int i = tempId.length(); i < 8; i++) {
                tempId = "0" + tempId;
            }
            String devName = getActivity().getString(R.string.dvr_def_name) + tempId;
            mDBhelper.updataPictureName(devName, deviceInfo.getDeviceName());
            mDBhelper.updataVideoName(devName, deviceInfo.getDeviceName());
            mDBhelper.delDevice(deviceInfo.getDeviceName());
            mDBhelper.deleteAlarmInfoListByPushId(deviceInfo.getPushId());
            PNotificationService.mAlarmInfoList = mDBhelper.loadLocalALarmInfoList();
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent().setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG"));
        }
        // Logout, live-status cleanup and removal from DevicesManager run even when mDBhelper is
        // null.
        mDevicesManager.deviceLogout(deviceInfo);
        //删除实时预览状态
        deleteLiveStatus(deviceInfo.getDeviceName());
        mDevicesManager.deleteDevices(deviceInfo);

    }

    /**
     * The menu list is always redrawn so its alarm badge updates. The alarm list is redrawn only
     * when the alarm menu entry is the current one.
     */
    public void refreshAlarmIcon() {
        if (mSettingItemInfoAdapter != null)
            mSettingItemInfoAdapter.notifyDataSetChanged();
        if (currIndex == R.drawable.config_menu_alarm && mAlarmMsgAdapter != null)
            mAlarmMsgAdapter.notifyDataSetChanged();
    }

    /**
     * 删除实时预览状态
     */
    private void deleteLiveStatus(String name) {
        // "datalist" is a semicolon-separated list. Entries are kept only if they do not contain
        // the name as a substring, and each kept entry is followed by ";". Example: "A1;B1;A2"
        // with name "A" becomes "B1;". An empty or missing list is left untouched.
        SharedPreferences saveLiveContent = getActivity().getSharedPreferences("live", Context.MODE_PRIVATE);
        String data = saveLiveContent.getString("datalist", "").trim();
        if (!data.equalsIgnoreCase("")) {
            String[] dataArray = data.split(";");
            int size = dataArray.length;
            StringBuffer newData = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (!dataArray[i].contains(name)) {
                    newData.append(dataArray[i]);
                    newData.append(";");
                }
            }
            SharedPreferences.Editor editor = saveLiveContent.edit();
            editor.putString("datalist", newData.toString());
            editor.commit();
        }
    }

    private void showConfSelDeviceLayout() {
        // 清空设备记录
        mCurrDevName = "";
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_config_device);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfSelDeviceLayout != null && mConfSelDeviceLayout.getParent() != null) {
            ((ViewGroup) mConfSelDeviceLayout.getParent()).removeAllViews();
        }
        if (mConfSelDeviceLayout == null || mConfSelDeviceLayout.getParent() != null) {
            mConfSelDeviceLayout = new ConfSelDeviceLayout(getActivity(), mHandler);
        }
        mConfSelDeviceLayout.onResume();
        mSettingContentLayout.addView(mConfSelDeviceLayout);
    }

    private void showConfigurationLayout(String devName) {
        mCurrDevName = devName;
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        if (mConfSelDeviceLayout != null) {
            // The device picker is stopped before the configuration page replaces it.
            mConfSelDeviceLayout.onStop();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_config_view);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfigurationLayout != null
                && mConfigurationLayout.getParent() != null) {
            ((ViewGroup) mConfigurationLayout.getParent()).removeAllViews();
        }
        if (mConfigurationLayout == null
                || mConfigurationLayout.getParent() != null) {
            mConfigurationLayout = new ConfigurationLayout(getActivity(),
                    mHandler);
        }
        Bundle data = new Bundle();
        data.putString("devicename", devName);
        // 初始化
        mConfigurationLayout.onResume(data);
        mSettingContentLayout.addView(mConfigurationLayout);
    }

    private void showConfInfoLayout(String devName) {
        mCurrDevName = devName;
        mSettingHeadbar.setHeadTitle(R.string.lable_system_info);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfInfoLayout != null && mConfInfoLayout.getParent() != null) {
            ((ViewGroup) mConfInfoLayout.getParent()).removeAllViews();
        }
        if (mConfInfoLayout == null
                || mConfInfoLayout.getParent() != null) {
            mConfInfoLayout = new ConfInfoLayout(getActivity(),
                    mHandler);

        }
        Bundle data = new Bundle();
        data.putString("devicename", devName);
        // 初始化
        mConfInfoLayout.onResume(data);
        mSettingContentLayout.addView(mConfInfoLayout);
    }

    private void showConfLiveLayout(String devName) {
        mCurrDevName = devName;
        mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfLiveLayout != null && mConfLiveLayout.getParent() != null) {
            ((ViewGroup) mConfLiveLayout.getParent()).removeAllViews();
        }
        if (mConfLiveLayout == null || mConfLiveLayout.getParent() != null) {
            mConfLiveLayout = new ConfLiveLayout(getActivity(),
                    mHandler);
        }
        // 初始化
        mConfLiveLayout.onResume(devName);
        mSettingContentLayout.addView(mConfLiveLayout);
    }

    /**
     * Two overloads share the alarm-type page: this one opens it for a record channel, with -1 and
     * false when reached from message 925, and the next one opens it with an alarm-out byte array.
     */
    private void showRemoteSetAlarmtypeLayout(String devName, int recordchannel, boolean isFromRecordChannel) {
        mCurrDevName = devName;
        mSettingHeadbar.setHeadTitle(R.string.remote_io_setting);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mRemoteSetAlarmTypeLayout != null && mRemoteSetAlarmTypeLayout.getParent() != null) {
            ((ViewGroup) mRemoteSetAlarmTypeLayout.getParent()).removeAllViews();
        }
        if (mRemoteSetAlarmTypeLayout == null || mRemoteSetAlarmTypeLayout.getParent() != null) {
            mRemoteSetAlarmTypeLayout = new RemoteSettingAlarmTypeLayout(getActivity(),
                    mHandler);
        }
        // 初始化
        mRemoteSetAlarmTypeLayout.onResume(devName, recordchannel, isFromRecordChannel);
        mSettingContentLayout.addView(mRemoteSetAlarmTypeLayout);
    }

    private void showRemoteSetAlarmtypeLayout(String devName, byte[] AlarmOutArray, boolean isFromAlarmOut) {
        mCurrDevName = devName;
        mSettingHeadbar.setHeadTitle(R.string.remote_io_setting);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mRemoteSetAlarmTypeLayout != null && mRemoteSetAlarmTypeLayout.getParent() != null) {
            ((ViewGroup) mRemoteSetAlarmTypeLayout.getParent()).removeAllViews();
        }
        if (mRemoteSetAlarmTypeLayout == null || mRemoteSetAlarmTypeLayout.getParent() != null) {
            mRemoteSetAlarmTypeLayout = new RemoteSettingAlarmTypeLayout(getActivity(),
                    mHandler);
        }
        // 初始化
        mRemoteSetAlarmTypeLayout.onResume(devName, AlarmOutArray, isFromAlarmOut);
        mSettingContentLayout.addView(mRemoteSetAlarmTypeLayout);
    }

    private void showAlarmConfigSetLayout(String pushId) {
        mSettingHeadbar.setHeadTitle(R.string.title_alarmconfigset);
        mSettingHeadbar.gobackDeviceBtn.setVisibility(View.VISIBLE);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mAlarmConfigSetLayout != null && mAlarmConfigSetLayout.getParent() != null) {
            ((ViewGroup) mAlarmConfigSetLayout.getParent()).removeAllViews();
        }
        if (mAlarmConfigSetLayout == null || mAlarmConfigSetLayout.getParent() != null) {
            mAlarmConfigSetLayout = new AlarmConfigSetLayout(getActivity(),
                    mHandler);
        }
        Bundle data = new Bundle();
        data.putString("pushid", pushId);
        // 初始化
        mAlarmConfigSetLayout.onResume(data);
        mSettingContentLayout.addView(mAlarmConfigSetLayout);
    }

    private void showConfNVRLiveLayout(String devName) {
        mCurrDevName = devName;
        mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfNVRLiveLayout != null && mConfNVRLiveLayout.getParent() != null) {
            ((ViewGroup) mConfNVRLiveLayout.getParent()).removeAllViews();
        }
        if (mConfNVRLiveLayout == null || mConfNVRLiveLayout.getParent() != null) {
            mConfNVRLiveLayout = new ConfNVRLiveLayout(getActivity(),
                    mHandler);
        }
        Bundle data = new Bundle();
        data.putString("devicename", devName);
        // 初始化
        mConfNVRLiveLayout.onResume(data);
        mSettingContentLayout.addView(mConfNVRLiveLayout);
    }

    /**
     * Arguments come from message 911: arg1 becomes type, arg2 the channel number, the bundle's
     * "flag" names the setting being copied, and obj is the list of selected channels.
     */
    private void showConfCopyChannelLayout(int type,
                                           int channelNum, int flag, ArrayList<Integer> selList) {
        mSettingHeadbar.setHeadTitle(R.string.menu_copy_title);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfCopyChannelLayout != null && mConfCopyChannelLayout.getParent() != null) {
            ((ViewGroup) mConfCopyChannelLayout.getParent()).removeAllViews();
        }
        if (mConfCopyChannelLayout == null || mConfCopyChannelLayout.getParent() != null) {
            mConfCopyChannelLayout = new ConfCopyChannelLayout(getActivity(), mHandler);
        }
        mConfCopyChannelLayout.onResume(type, channelNum, flag, selList);
        mSettingContentLayout.addView(mConfCopyChannelLayout);
    }

    /**
     * Returns the copy result to the page the copy began from, chosen by flag and
     * mCurrLayoutIndex. Example: flag lable_main_stream with index 920 hands resultCode and
     * selList to the NVR stream page. The page is not resumed again, so it keeps its state and
     * only gets setResult. An unknown pairing, or a page that was never built, leaves the copy
     * page showing.
     */
    private void progressConfCopyChannelLayoutResult(int resultCode, int flag, ArrayList<Integer> selList) {
        if (flag == R.string.lable_preview_set) {
            if (mCurrLayoutIndex == 910) {
                if (mConfLiveLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);
                    mSettingContentLayout.removeAllViews();
                    mConfLiveLayout.setResult(resultCode, selList);
                    if (mConfLiveLayout.getParent() != null) {
                        ((ViewGroup) mConfLiveLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfLiveLayout);
                }
            } else if (mCurrLayoutIndex == 919) {
                if (mConfNVRLiveLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);
                    mSettingContentLayout.removeAllViews();
                    mConfNVRLiveLayout.setResult(resultCode, selList);
                    if (mConfNVRLiveLayout.getParent() != null) {
                        ((ViewGroup) mConfNVRLiveLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfNVRLiveLayout);
                }
            }
        } else if (flag == R.string.lable_sub_stream) {
            if (mCurrLayoutIndex == 913) {
                if (mConfSubStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);
                    mSettingContentLayout.removeAllViews();
                    mConfSubStreamLayout.setResult(resultCode, selList);
                    if (mConfSubStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfSubStreamLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfSubStreamLayout);
                }
            } else if (mCurrLayoutIndex == 922) {
                if (mConfNVRStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);
                    mSettingContentLayout.removeAllViews();
                    mConfNVRStreamLayout.setResult(resultCode, selList);
                    if (mConfNVRStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfNVRStreamLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfNVRStreamLayout);
                }
            } else if (mCurrLayoutIndex == 923) {
                if (mConfIPCStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);
                    mSettingContentLayout.removeAllViews();
                    mConfIPCStreamLayout.setResult(resultCode, selList);
                    if (mConfIPCStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfIPCStreamLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfIPCStreamLayout);
                }
            }
        } else if (flag == R.string.lable_main_stream) {
            if (mCurrLayoutIndex == 914) {
                if (mConfMainStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_main_stream);
                    mSettingContentLayout.removeAllViews();
                    mConfMainStreamLayout.setResult(resultCode, selList);
                    if (mConfMainStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfMainStreamLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfMainStreamLayout);
                }
            } else if (mCurrLayoutIndex == 920) {
                if (mConfNVRStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_main_stream);
                    mSettingContentLayout.removeAllViews();
                    mConfNVRStreamLayout.setResult(resultCode, selList);
                    if (mConfNVRStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfNVRStreamLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfNVRStreamLayout);
                }
            } else if (mCurrLayoutIndex == 921) {
                if (mConfIPCStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_main_stream);
                    mSettingContentLayout.removeAllViews();
                    mConfIPCStreamLayout.setResult(resultCode, selList);
                    if (mConfIPCStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfIPCStreamLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfIPCStreamLayout);
                }
            }
        } else if (flag == R.string.lable_record_schedule) {
            if (mCurrLayoutIndex == 915) {
                if (mConfScheduleLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);
                    mSettingContentLayout.removeAllViews();
                    mConfScheduleLayout.setResult(resultCode, selList);
                    if (mConfScheduleLayout.getParent() != null) {
                        ((ViewGroup) mConfScheduleLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfScheduleLayout);
                }
            } else if (mCurrLayoutIndex == 924) {
                if (mConfScheduleHalfHourLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);
                    mSettingContentLayout.removeAllViews();
                    mConfScheduleHalfHourLayout.setResult(resultCode, selList);
                    if (mConfScheduleHalfHourLayout.getParent() != null) {
                        ((ViewGroup) mConfScheduleHalfHourLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfScheduleHalfHourLayout);
                }
            }

        }

    }


    private void showConfSubStreamLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfSubStreamLayout != null && mConfSubStreamLayout.getParent() != null) {
            ((ViewGroup) mConfSubStreamLayout.getParent()).removeAllViews();
        }
        if (mConfSubStreamLayout == null || mConfSubStreamLayout.getParent() != null) {
            mConfSubStreamLayout = new ConfSubStreamLayout(getActivity(),
                    mHandler);
        }
        Bundle data = new Bundle();
        // The device must resolve by name, because its login response is put into the bundle for
        // the sub-stream page.
        EyeHomeDevice mCurrEyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(devName);
        data.putString("devicename", devName);
        data.putSerializable("LoginRsp", mCurrEyeHomeDevice.getLoginRsp());
        // 初始化
        mConfSubStreamLayout.onResume(data);
        mSettingContentLayout.addView(mConfSubStreamLayout);
    }

    private void showConfNVRStreamLayout(String devName, int streamType) {
        // Stream type 0 shows the main-stream title and any other value the sub-stream title; the
        // same type is passed to the page in the bundle.
        mSettingHeadbar.setHeadTitle(streamType == 0 ? R.string.lable_main_stream : R.string.lable_sub_stream);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfNVRStreamLayout != null
                && mConfNVRStreamLayout.getParent() != null) {
            ((ViewGroup) mConfNVRStreamLayout.getParent()).removeAllViews();
        }
        if (mConfNVRStreamLayout == null
                || mConfNVRStreamLayout.getParent() != null) {
            mConfNVRStreamLayout = new ConfNVRStreamLayout(getActivity(),
                    mHandler);
        }
        Bundle data = new Bundle();
        data.putString("devicename", devName);
        data.putInt("stream_type", streamType);
        // 初始化
        mConfNVRStreamLayout.onResume(data);
        mSettingContentLayout.addView(mConfNVRStreamLayout);
    }

    private void showConfIPCStreamLayout(String devName, int streamType) {
        mSettingHeadbar.setHeadTitle(streamType == 0 ? R.string.lable_main_stream : R.string.lable_sub_stream);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfIPCStreamLayout != null
                && mConfIPCStreamLayout.getParent() != null) {
            ((ViewGroup) mConfIPCStreamLayout.getParent()).removeAllViews();
        }
        if (mConfIPCStreamLayout == null
                || mConfIPCStreamLayout.getParent() != null) {
            mConfIPCStreamLayout = new ConfIPCStreamLayout(getActivity(),
                    mHandler);
        }
        Bundle data = new Bundle();
        data.putString("devicename", devName);
        data.putInt("stream_type", streamType);
        // 初始化
        mConfIPCStreamLayout.onResume(data);
        mSettingContentLayout.addView(mConfIPCStreamLayout);
    }

    private void showConfMainStreamLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_main_stream);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfMainStreamLayout != null
                && mConfMainStreamLayout.getParent() != null) {
            ((ViewGroup) mConfMainStreamLayout.getParent()).removeAllViews();
        }
        if (mConfMainStreamLayout == null
                || mConfMainStreamLayout.getParent() != null) {
            mConfMainStreamLayout = new ConfMainStreamLayout(getActivity(),
                    mHandler);
        }
        Bundle data = new Bundle();
        EyeHomeDevice mCurrEyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(devName);
        data.putString("devicename", devName);
        data.putSerializable("LoginRsp", mCurrEyeHomeDevice.getLoginRsp());
        // 初始化
        mConfMainStreamLayout.onResume(data);
        mSettingContentLayout.addView(mConfMainStreamLayout);
    }

    private void showConfScheduleLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfScheduleLayout != null
                && mConfScheduleLayout.getParent() != null) {
            ((ViewGroup) mConfScheduleLayout.getParent()).removeAllViews();
        }
        if (mConfScheduleLayout == null
                || mConfScheduleLayout.getParent() != null) {
            mConfScheduleLayout = new ConfScheduleLayout(getActivity(),
                    mHandler);
        }
        Bundle data = new Bundle();
        data.putString("devicename", devName);
        // 初始化
        mConfScheduleLayout.onResume(data);
        mSettingContentLayout.addView(mConfScheduleLayout);
    }

    private void showConfScheduleHalfHourLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfScheduleHalfHourLayout != null
                && mConfScheduleHalfHourLayout.getParent() != null) {
            ((ViewGroup) mConfScheduleHalfHourLayout.getParent()).removeAllViews();
        }
        if (mConfScheduleHalfHourLayout == null
                || mConfScheduleHalfHourLayout.getParent() != null) {
            mConfScheduleHalfHourLayout = new ConfScheduleHalfHourLayout(getActivity(),
                    mHandler);
        }
        Bundle data = new Bundle();
        data.putString("devicename", devName);
        // 初始化
        mConfScheduleHalfHourLayout.onResume(data);
        mSettingContentLayout.addView(mConfScheduleHalfHourLayout);
    }

    private void showConfNetworkLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_network);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfNetworkLayout != null
                && mConfNetworkLayout.getParent() != null) {
            ((ViewGroup) mConfNetworkLayout.getParent()).removeAllViews();
        }
        if (mConfNetworkLayout == null
                || mConfNetworkLayout.getParent() != null) {
            mConfNetworkLayout = new ConfNetworkLayout(getActivity(),
                    mHandler);
        }
        Bundle data = new Bundle();
        data.putString("devicename", devName);
        // 初始化
        mConfNetworkLayout.onResume(data);
        mSettingContentLayout.addView(mConfNetworkLayout);
    }

    private void showConfUserLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_users);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfUserLayout != null && mConfUserLayout.getParent() != null) {
            ((ViewGroup) mConfUserLayout.getParent()).removeAllViews();
        }
        if (mConfUserLayout == null || mConfUserLayout.getParent() != null) {
            mConfUserLayout = new ConfUserLayout(getActivity(),
                    mHandler);
        }
        // 初始化
        mConfUserLayout.onResume(devName);
        mSettingContentLayout.addView(mConfUserLayout);
    }

    private void showConfUserBrowseLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.lable_users);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfUserBrowseLayout != null && mConfUserBrowseLayout.getParent() != null) {
            ((ViewGroup) mConfUserBrowseLayout.getParent()).removeAllViews();
        }
        if (mConfUserBrowseLayout == null || mConfUserBrowseLayout.getParent() != null) {
            mConfUserBrowseLayout = new ConfUserBrowseLayout(getActivity(),
                    mHandler);
        }
        // 初始化
        mConfUserBrowseLayout.onResume(devName);
        mSettingContentLayout.addView(mConfUserBrowseLayout);
    }

    private void showConfUserEditLayout(Bundle data) {
        // "position" indexes the "user_list" in the same bundle; the chosen user's name bytes are
        // converted to UTF-8 text for the title, and the whole bundle goes on to the editor.
        int mCurrPosition = data.getInt("position");
        ArrayList<ConfUserData> mConfUserDatas = (ArrayList<ConfUserData>) data.getSerializable("user_list");
        ConfUserData mConfUserData = mConfUserDatas.get(mCurrPosition);
        String userName = AppUtil.byteToUTF8Str(mConfUserData.getUserName());
        mSettingHeadbar.setHeadTitle(R.string.conf_menu_user_edit, userName);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mConfUserEditLayout != null
                && mConfUserEditLayout.getParent() != null) {
            ((ViewGroup) mConfUserEditLayout.getParent()).removeAllViews();
        }
        if (mConfUserEditLayout == null
                || mConfUserEditLayout.getParent() != null) {
            mConfUserEditLayout = new ConfUserEditLayout(getActivity(),
                    mHandler);
        }
        // 初始化
        mConfUserEditLayout.onResume(data);
        mSettingContentLayout.addView(mConfUserEditLayout);
    }

    // 点击确定按钮修改密码
    private void changePasswordInConfUserEditLayout(String passwd) {
        if (mConfUserEditLayout != null) {
            // The same password is passed as both arguments. Only non-empty passwords reach here,
            // because case 136 checks first.
            mConfUserEditLayout.changePassword(passwd, passwd);
        }
    }

    private void showToast(int stringId) {
        CustomToast.makeText(getActivity(),
                stringId,
                2000,
                0).show();
    }

    /**
     * Compares the id only against stored devices that use a DDNS id: the same non-empty id counts
     * as a duplicate whatever the port. A name clash with a stored device of either kind is not a
     * duplicate. It rewrites the field devname to the name plus "(n)" from a persisted counter and
     * returns false, so the device is still added. With no counter stored, the first clash on
     * "Cam" yields "Cam(2)" and stores 2; the next yields "Cam(3)". Each stored device carrying
     * that name bumps the counter once more.
     */
    private boolean isDevicIdDuplicate(String id, int port, String name) {
        if (mAllEyeHomeDevice != null && mAllEyeHomeDevice.length > 0) {
            for (EyeHomeDevice dev : mAllEyeHomeDevice) {
                if (dev.isUseDDNSid() && !"".equals(id) && dev.getDdnsid().equals(id)) {
                    return true;
                }
                if (!"".equals(name) && dev.getDeviceName().equals(name)) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("devicescount", Context.MODE_PRIVATE);
                    mDevicesCount = sharedPreferences.getInt("devicecount", 1);
                    devname = name + "(" + (mDevicesCount + 1) + ")";
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("devicecount", mDevicesCount + 1);
                    editor.commit();
                }
            }
        }
        return false;
    }

    /**
     * Compares the address only against stored devices addressed by IP. The same non-empty IP with
     * the same port is a duplicate. The same IP on another port, or any other stored device,
     * combined with the same non-empty name renames devname as in isDevicIdDuplicate and still
     * returns false.
     */
    private boolean isDevicIpPortDuplicate(String ip, int port, String name) {
        if (mAllEyeHomeDevice != null && mAllEyeHomeDevice.length > 0) {
            for (EyeHomeDevice dev : mAllEyeHomeDevice) {
                if (!dev.isUseDDNSid() && !"".equals(ip) && dev.getDeviceIP().equals(ip)) {
                    if (port == dev.getDevicePort()) {
                        return true;
                    }
                    if (!"".equals(name) && dev.getDeviceName().equals(name)) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("devicescount", Context.MODE_PRIVATE);
                        mDevicesCount = sharedPreferences.getInt("devicecount", 1);
                        devname = name + "(" + (mDevicesCount + 1) + ")";
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("devicecount", mDevicesCount + 1);
                        editor.commit();
                    }
                } else if (!"".equals(name) && dev.getDeviceName().equals(name)) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("devicescount", Context.MODE_PRIVATE);
                    mDevicesCount = sharedPreferences.getInt("devicecount", 1);
                    devname = name + "(" + (mDevicesCount + 1) + ")";
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("devicecount", mDevicesCount + 1);
                    editor.commit();
                }
            }
        }
        return false;
    }

    // doubles single quotes so a value cannot break out of its SQL string literal
    private static String escapeSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the dvr_usr row by string concatenation, so every text value passes through
     * AppUtil.sqliteEscape or escapeSqlValue first. The password is encoded before it is escaped,
     * so the stored value is the encoding of the password itself. A DDNS row leaves the IP column
     * empty and writes the id twice with '1'; an IP row writes the IP and '0'. The literal null
     * concatenates as the text 'null', not SQL NULL. The method also sets mCurrDevice, which
     * callers log in afterwards.
     */
    private void saveDeviceInfo(EyeHomeDevice dev) {
        String escapeDeviceName = AppUtil.sqliteEscape(dev.getDeviceName());
        String escapeUsrName = AppUtil.sqliteEscape(dev.getUsrName());
        String escapeUsrPassword = AppUtil.sqliteEscape(AppUtil.encodeDevPwd(dev.getUsrPassword()));
        mCurrDevice = new EyeHomeDevice();
        String saveDVRStr;
        if (dev.isUseDDNSid()) {
            saveDVRStr = "insert into dvr_usr values(null,'" + escapeDeviceName + "','','" + dev.getDevicePort() + "','"
                    + escapeUsrName + "','" + escapeUsrPassword + "','" + null + "','"
                    + escapeSqlValue(dev.getDdnsid()) + "','1','" + escapeSqlValue(dev.getDdnsid()) + "','0','0','"
                    + devicesIndex + "','','-1');";
            mCurrDevice.setDdnsid(dev.getDdnsid());
            mCurrDevice.setUseDDNSid(true);
        } else {
            saveDVRStr = "insert into dvr_usr values(null,'" + escapeDeviceName + "','" + escapeSqlValue(dev.getDeviceIP()) + "','"
                    + dev.getDevicePort() + "','" + escapeUsrName + "','" + escapeUsrPassword
                    + "','" + null + "','','0','" + escapeSqlValue(dev.getDdnsid()) + "','0','0','" + devicesIndex + "','','-1');";
            mCurrDevice.setDeviceIP(dev.getDeviceIP());
            mCurrDevice.setUseDDNSid(false);
        }
        // On any failure of the insert the database is copied with AppUtil.copyDatabase and the
        // same statement is run once more; a second failure is not caught and propagates to the
        // caller.
        try {
            mDBhelper.getSqlDB().execSQL(saveDVRStr);
        } catch (Exception e) {
            AppUtil.copyDatabase(getActivity(), true);
            mDBhelper.getSqlDB().execSQL(saveDVRStr);
        }
        // Channel rows already stored under the new device name are removed, so the added device
        // starts with none.
        mDBhelper.getSqlDB().execSQL("delete from channelinfo where devicename='" + escapeDeviceName + "';");
        // The push id comes from the DDNS id for both kinds of address. devicesIndex goes into the
        // index column, so callers must set it before calling; the dvr id is the one the database
        // gave the new row.
        mCurrDevice.setPushId(dev.getDdnsid());
        mCurrDevice.setDeviceName(dev.getDeviceName());
        mCurrDevice.setDevicePort(dev.getDevicePort());
        mCurrDevice.setUsrName(dev.getUsrName());
        mCurrDevice.setUsrPassword(dev.getUsrPassword());
        mCurrDevice.setDvrId(mDBhelper.getDBid(dev.getDeviceName()));
        mDevicesManager.insertDevice(mCurrDevice);
    }

    /**
     * Handler把子线程的数据传递到主线程中
     */
    class ProcessHandler extends Handler {
        /**
         * The fragment is held weakly so a queued message does not keep it alive; handleMessage
         * returns early once it has been collected.
         */
        WeakReference<SettingFragment> mWeakReference;

        public ProcessHandler(SettingFragment fragment) {
            mWeakReference = new WeakReference<>(
                    fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingFragment settingFragment = mWeakReference.get();
            if (settingFragment == null)
                return;

            // mCurrLayoutIndex keeps the code of the last page opened (908-943); the copy page's
            // own messages 911 and 912 and status reports leave it, so the back button and the
            // copy result still find the page the copy started from.
            if (msg.what >= 908 && msg.what <= 943 && msg.what != 911 && msg.what != 912) {
                mCurrLayoutIndex = msg.what;
            }
            String devName;
            Bundle data;
            switch (msg.what) {
                case 0:
                    // 报警消息清空完成
                    if (settingFragment.mProgressDialog.isShowing()) {
                        settingFragment.mProgressDialog.dismiss();
                    }
                    settingFragment.refreshAlarmIcon();
                    break;
                case 136: {
                    String passwd = msg.getData().getString("passwd");
                    if (passwd != null && !passwd.equals("")) {
                        settingFragment.changePasswordInConfUserEditLayout(passwd);
                    }
                    break;
                }
                case 143: {
                    // 确认删除设备
                    EyeHomeDevice dev = (EyeHomeDevice) mDeviceDataAdapter.getmDevicesInfoList().get(msg.arg1);
                    if (dev.isUsedPush()) {
                        if (dev.isLogined()) {
                            closePushServerAction(dev);
                        } else {
                            showToast(R.string.close_pushservice_fail);
                        }
                    } else {
                        delDev(msg.arg1);
                    }
                    break;
                }
                case 176:
                    // Example: 3 of 5 devices ticked clears AllSelect and shows allcancel in
                    // selection mode, or the add icon otherwise; 5 of 5 sets AllSelect and shows
                    // allselect, so the next action click deselects everything.
                    if (mDeviceDataAdapter.deviceIDList.size() <
                            mDeviceDataAdapter.getmDevicesInfoList().size()) {
                        AllSelect = false;
                        if (isSelect)
                            mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                        else
                            mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.devices_add);
                    } else {
                        AllSelect = true;
                        mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allselect);
                    }
                    break;
                case 177:
                    // Same comparison for the scanned QR list, against the length of its devices
                    // array; only the icon changes, not AllListSelect.
                    if (mDeviceListLinearLayout.deviceIDList.size() <
                            mDeviceListLinearLayout.devices.length) {
                        mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                    } else {
                        mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allselect);
                    }
                    break;
                case 178:
                    //点击添加进入设备详情
                    showDeviceInfo();
                    break;
                case 179: {
                    // 扫描二维码
                    Intent i = new Intent();
                    i.putExtra("tab_QR_code", true);
                    // isOpenCamera is set before the scanner starts, so onStop keeps the content
                    // views and the next onResume skips rebuilding the device list; onResume
                    // clears the flag again. Request code 100 is passed to startActivityForResult.
                    SettingDeviceLinearLayout.isOpenCamera = true;
                    i.setClass(getActivity(), CaptureActivity.class);
                    startActivityForResult(i, 100);
                    break;
                }
                case 181:
                    showOnlineDevice();
                    break;
                case 182: {
                    boolean isAllSelect = msg.getData().getBoolean("isAllSelect");
                    if (isAllSelect)
                        mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allselect);
                    else {
                        mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                    }
                    break;
                }
                case 183:
                    data = msg.getData();
                    showOnlineDeviceDetails(data);
                    break;
                case 184: {
                    Intent j = new Intent();
                    // Same as message 179, but the scanner is told to open its Wi-Fi tab.
                    j.putExtra("wifitab", true);
                    SettingDeviceLinearLayout.isOpenCamera = true;
                    j.setClass(getActivity(), CaptureActivity.class);
                    startActivityForResult(j, 100);
                    break;
                }
                case 188: {
                    // A true report sets AllRecordChannelSelect, so the next action click
                    // deselects. A false report changes only the icon and leaves the flag as it
                    // was.
                    boolean isAllChannelSelect = msg.getData().getBoolean("isAllChannelSelect");
                    if (isAllChannelSelect) {
                        mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allselect);
                        AllRecordChannelSelect = true;
                    } else {
                        mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.allcancel);
                    }
                    break;
                }
                case 502: {
                    // 清空报警消息
                    settingFragment.progressDialogOperation(msg.arg1);
                    Intent intent = new Intent();
                    intent.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                    LocalBroadcastManager.getInstance(settingFragment.getActivity()).sendBroadcast(intent);
                    break;
                }
                case 904:
                    // Opens the about page and marks its menu entry selected, the same as choosing
                    // it from the menu.
                    settingFragment.showAboutView();
                    settingFragment.mSettingItemInfoAdapter.setmSelectedTag(R.string.title_about);
                    settingFragment.mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                case 907:
                    settingFragment.showConfSelDeviceLayout();
                    // falls through to show the configuration view
                case 908:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showConfigurationLayout(devName);
                    }
                    break;
                case 909:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showConfInfoLayout(devName);
                    }
                    break;
                case 910:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showConfLiveLayout(devName);
                    }
                    break;
                case 911: {
                    int flag = msg.getData().getInt("flag");
                    // The copy page opens without updating mCurrLayoutIndex, which is how back and
                    // the copy result still know which page started the copy.
                    settingFragment.showConfCopyChannelLayout(msg.arg1, msg.arg2, flag, (ArrayList<Integer>) msg.obj);
                    break;
                }
                case 912:
                    settingFragment.progressConfCopyChannelLayoutResult(msg.arg1, msg.arg2, (ArrayList<Integer>) msg.obj);
                    break;
                case 913:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showConfSubStreamLayout(devName);
                    }
                    break;
                case 914:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showConfMainStreamLayout(devName);
                    }
                    break;
                case 915:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showConfScheduleLayout(devName);
                    }
                    break;
                case 916:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showConfNetworkLayout(devName);
                    }
                    break;
                case 917:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        // 判断是否为管理员，如果是就可以显示编辑界面
                        mIsAdmin = msg.arg1;
                        if (mIsAdmin > 0)
                            settingFragment.showConfUserLayout(devName);
                        else
                            settingFragment.showConfUserBrowseLayout(devName);
                    }
                    break;
                case 918:
                    data = msg.getData();
                    if (data != null) {
                        settingFragment.showConfUserEditLayout(data);
                    }
                    break;
                case 919:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showConfNVRLiveLayout(devName);
                    }
                    break;
                case 920:
                case 922:
                    data = msg.getData();
                    devName = data.getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        // 920 and 922 share the NVR stream page and 921 and 923 the IPC stream
                        // page. The stream type is stored so back from the copy page reopens the
                        // same view.
                        mCurrStreamType = data.getInt("stream_type");
                        settingFragment.showConfNVRStreamLayout(devName, mCurrStreamType);
                    }
                    break;
                case 921:
                case 923:
                    data = msg.getData();
                    devName = data.getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        mCurrStreamType = data.getInt("stream_type");
                        settingFragment.showConfIPCStreamLayout(devName, mCurrStreamType);
                    }
                    break;
                case 924:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showConfScheduleHalfHourLayout(devName);
                    }
                    break;
                case 925:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showRemoteSetAlarmtypeLayout(devName, -1, false);
                    }
                    break;
                case 926:
                    data = msg.getData();
                    showRedordChannelLayout(data);
                    break;
                case 927:
                    data = msg.getData();
                    devName = data.getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        // Stored in fields so the back button from the record channel page can
                        // reopen the alarm-type page with the same channel. A missing key gives -1
                        // and false.
                        recordchannel = data.getInt("recordchannel", -1);
                        isFromRecordChannel = data.getBoolean("isFromRecordChannel", false);
                        settingFragment.showRemoteSetAlarmtypeLayout(devName, recordchannel, isFromRecordChannel);
                    }
                    break;
                case 928:
                    data = msg.getData();
                    // Only remembers the channel; no page changes.
                    recordchannel = data.getInt("recordchannel");
                    break;
                case 929:
                    data = msg.getData();
                    showAlarmOutLayout(data);
                    break;
                case 930:
                    data = msg.getData();
                    devName = data.getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        // The alarm-out array and flag are stored in fields as well as passed
                        // straight to the alarm-type page.
                        alarmOutArray = data.getByteArray("AlarmOutArray");
                        isFromAlarmOut = data.getBoolean("isFromAlarmOut", false);
                        settingFragment.showRemoteSetAlarmtypeLayout(devName, alarmOutArray, isFromAlarmOut);
                    }
                    break;
                case 931:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showRemoteSetDeterrenceSetupLayout(devName);
                    }
                    break;
                case 932: {
                    String pushId = msg.getData().getString("pushid");
                    if (pushId != null && !pushId.equals("")) {
                        settingFragment.showAlarmConfigSetLayout(pushId);
                    }
                    break;
                }
                case 933:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showRemoteSetRecordingsCheduleLayout(devName);
                    }
                    break;
                case 934: {
                    data = msg.getData();
                    int channel = data.getInt("channel");
                    devName = data.getString("devName");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showRemoteSetRecordingsCheduleHalfHourLayout(devName, channel);
                    }
                    break;
                }
                case 935:
                    devName = msg.getData().getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        settingFragment.showRemoteSettingMotionSettingLayout(devName);
                    }
                    break;
                case 936: {
                    data = msg.getData();
                    int dvrId = data.getInt("dvrid");
                    // The values are also kept in fields; the motion-area page that opens hides
                    // the head bar until message 937 shows it again.
                    curChannel = data.getInt("channel");
                    curflag = data.getLong("flag");
                    row = data.getInt("row");
                    col = data.getInt("col");
                    regionSetting3531 = data.getIntArray("RegionSetting3531");
                    settingFragment.showRemoteSettingMotionSettingAreaLayout(dvrId, curChannel, curflag, row, col, regionSetting3531);
                    break;
                }
                case 937:
                    devName = msg.getData().getString("devName");
                    if (devName != null && !devName.equals("")) {
                        mSettingContentLayout.removeAllViews();
                        mSettingHeadbar.setVisibility(View.VISIBLE);
                        settingFragment.showRemoteSettingMotionSettingLayout(devName);
                    }
                    break;
                case 938: {
                    data = msg.getData();
                    int dvrId = data.getInt("devid");
                    int channel = data.getInt("channel");
                    // A missing channel name keeps the name from the previous message 938, so the
                    // distance page may show an earlier channel's name.
                    if (data.getString("channelName") != null) {
                        channelName = data.getString("channelName");
                    }
                    settingFragment.showRemoteSettingMotionDistanceSettingLayout(dvrId, channel, channelName);
                    break;
                }
                case 939: {
                    data = msg.getData();
                    int deviceId = data.getInt("dvrid");
                    curChannel = data.getInt("currChannel");
                    curflag = data.getLong("flag");
                    row = data.getInt("row");
                    col = data.getInt("col");
                    regionSetting3531 = data.getIntArray("RegionSetting3531");
                    settingFragment.showRemoteFloodLightMotionAreaLayout(deviceId, curChannel, curflag, row, col, regionSetting3531);
                    break;
                }
                case 940:
                    data = msg.getData();
                    devName = data.getString("devicename");
                    if (devName != null && !devName.equals("")) {
                        // Opens the flood light schedule page; back from it goes through the back
                        // button, which rebuilds the deterrence setup page.
                        int dvrId = data.getInt("dvrid");
                        curChannel = data.getInt("currChannel");
                        settingFragment.showRemoteFloodLightScheduleLayout(dvrId, devName, curChannel);
                    }
                    break;
                case 941:
                    devName = msg.getData().getString("devName");
                    if (devName != null && !devName.equals("")) {
                        // Leaving deterrence setup: its layout is taken out before the remote
                        // settings menu for devName is shown.
                        mSettingContentLayout.removeView(mRemoteSettingDeterrenceSetupLayout);
                        settingFragment.showRemoteSettingConfig(devName);
                    }
                    break;
                case 942:
                    devName = msg.getData().getString("devName");
                    if (devName != null && !devName.equals("")) {
                        // Leaving the flood light motion area: the head bar comes back, and the
                        // deterrence setup page is reset and rebuilt for devName.
                        mSettingContentLayout.removeView(mRemoteSettingFloodLightMotionAreaLayout);
                        mSettingHeadbar.setVisibility(View.VISIBLE);
                        mRemoteSettingDeterrenceSetupLayout.onResetView();
                        settingFragment.showRemoteSetDeterrenceSetupLayout(devName);
                    }
                    break;
                case 943:
                    devName = msg.getData().getString("devName");
                    if (devName != null && !devName.equals("")) {
                        // Leaving the distance page: its layout is taken out and the motion
                        // settings page for devName is shown again.
                        mSettingContentLayout.removeView(mRemoteSettingMotionSettingDistanceSettingLayout);
                        settingFragment.showRemoteSettingMotionSettingLayout(devName);
                    }
                    break;
                case 1110:
                    // 刷新设备和通道状态
                    if (msg.arg1 == PlayInfo.MsgDevStatReport.getValue()) {
                        settingFragment.mDevicesManager.getOneChannelStatus(msg.arg2);
                        refreshVideoStatus(msg.arg2, msg.arg1);// 更新界面刷新卡片
                    } else {
                        settingFragment.mDevicesManager.getChanneslStatus(msg.arg2);
                    }
                    break;
                case 1120:
                    // The wait dialog opened by deleteDevInCloudSevice is dismissed after the
                    // result is handled, whether it succeeded or not.
                    settingFragment.handleDeleteDevRes(msg);
                    settingFragment.mWaitDialog.dismiss();
                    break;
                // An upgrade started from the live tab reports here before any device's remote
                // settings were opened.
                case 10000:
                    if (mRemoteSettingConfigLayout != null) {
                        mRemoteSettingConfigLayout.upDataFtpNewVersFlag(msg.arg1);
                    }
                    break;
                case 10001:
                    if (mRemoteSettingConfigLayout != null) {
                        mRemoteSettingConfigLayout.setProgressing(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called with a status broadcast; refreshes only the list for the current menu entry, and only
     * while that list is on screen. The alarm case also needs extras carrying "dvrId".
     */
    public void progressReceive(Intent intent) {
        switch (currIndex) {
            case R.drawable.setting_devicemanage:
                if (mDevsListView != null && mDevsListView.isShown()) {
                    mDeviceDataAdapter.notifyDataSetChanged();
                }
                break;
            case R.drawable.config_menu_alarm:
                if (mAlarmManagerLayout != null && mAlarmManagerLayout.isShown()) {
                    if (intent == null || intent.getExtras() == null)
                        break;
                    else {
                        mAlarmManagerLayout.refreshDevicesData(intent.getExtras().getInt("dvrId"));
                    }
                }
                break;
            case R.drawable.setting_myfavorites:
                if (mFavoriteListView != null && mFavoriteListView.isShown()) {
                    List<GroupInfo> mListGroups = mDBhelper.loadAllChannelInFavorite(mDevicesManager.getAllDevices());
                    mChannelListAdapter.setmListGroups(mListGroups);
                    mChannelListAdapter.notifyDataSetChanged();
                }
                break;
            case R.drawable.menu_settting:
                if (mConfSelDeviceLayout != null && mConfSelDeviceLayout.isShown()) {
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    mConfSelDeviceLayout.changeState();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Passes the intent to the alarm manager page only while the alarm menu entry is the current
     * one.
     */
    public void progressReceiveInAlarmManagerLayout(Intent intent) {
        if (currIndex == R.drawable.config_menu_alarm) {
            if (mAlarmManagerLayout != null)
                mAlarmManagerLayout.progressReceive(intent);
        }
    }

    /**
     * Sends the device id and report type as a local broadcast under the REFRESH_VIDEOSTATUS
     * action.
     */
    private void refreshVideoStatus(int dvrId, int type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("dvrId", dvrId);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        intent.setAction("com.dallatia.intent.action.REFRESH_VIDEOSTATUS");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The page on screen decides who gets the unbind result: the device form gets it
            // through its listener, while the device list deletes the row at delPos on success and
            // shows a toast on failure. Any other page ignores it.
            View view = mSettingContentLayout.getChildAt(0);
            if (view instanceof SettingDeviceLinearLayout) {
                if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL")) {
                    if (mOnPushServiceUnBindListener != null)
                        mOnPushServiceUnBindListener.onUnBindSuccessful();
                } else if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_FAIL")) {
                    if (mOnPushServiceUnBindListener != null)
                        mOnPushServiceUnBindListener.onUnBindFail();
                }
            } else if (view instanceof SwipeMenuListView) {
                if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL")) {
                    delDev(delPos);
                } else if (intent.getAction().equals("com.dallatia.intent.action.DEVICE_UNBIND_FAIL")) {
                    showToast(R.string.close_pushservice_fail);
                }
            }
        }
    }

    /**
     * Lets the device form learn whether the push unbind it asked for worked. The form is
     * registered through setOnPushServiceUnBindListener when this class creates it.
     */
    public interface OnPushServiceUnBindListener {
        public void onUnBindSuccessful();

        public void onUnBindFail();
    }

    /**
     * 初始化本地广播
     */
    protected void initBroadcastReceiver() {
        // Registers only when not yet registered, so repeated onResume calls do not add the
        // receiver twice. onPause unregisters it.
        if (!isRegister) {
            if (mBroadcastReceiver == null)
                mBroadcastReceiver = new LocalBroadcastReceiver();
            if (mIntentFilter == null)
                mIntentFilter = new IntentFilter();
            if (mLocalBroadcastManager == null)
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
            mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
            isRegister = true;
        }
    }

    /**
     * Safe to call repeatedly: once unregistered, isRegister is false and later calls do nothing.
     */
    protected void unregisterReceiver() {
        if (isRegister && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
            isRegister = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The third argument is false, so the layout is not attached here; the fragment machinery
        // adds it to the container.
        return inflater.inflate(R.layout.setting_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initDevice runs before initView, so the devices manager and database are ready before
        // views that use them are built. onResume runs initDevice again after initView has created
        // mHandler.
        initDevice();
        initView();
    }

    private void initDevice() {
        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(getActivity());
        }
        // Called on each initDevice run, so the devices manager always gets the fragment's current
        // mHandler; onStop sets it back to null.
        mDevicesManager.setAddDevHandler(mHandler);
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }
        if (mScDevice == null) {
            // SCDevice is set up only on the first run in this fragment instance.
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }
        // The device array is cached here for the duplicate checks; the QR import reloads it
        // before each device.
        mAllEyeHomeDevice = mDevicesManager.getAllDevices();
    }


    /**
     * 设置ddns-id
     *
     * @param ddnsid ddns-id
     */
    public void setDDNSID(String ddnsid) {
        // A form that is already detached is reused by showDeviceInfo, which runs
        // initDeviceInfo(null) on it, so the DDNS id is set only after that.
        if (mSettingDeviceLinearLayout == null
                || mSettingDeviceLinearLayout.getParent() != null) {
            mSettingDeviceLinearLayout = new SettingDeviceLinearLayout(getActivity());
        }
        showDeviceInfo();
        mSettingDeviceLinearLayout.setAddDevHandler();
        mSettingDeviceLinearLayout.setDDNSID(ddnsid);
    }

    public void setWifiP2pID(String ddnsid) {
        // The Wi-Fi add page must have been shown through showDeviceWifiInfo first, because that
        // is where mSettingDeviceWifiLinearLayout is created.
        mSettingDeviceWifiLinearLayout.setWifiP2pID(ddnsid);
    }

    /**
     * isRegist is cleared only in onStop. A resume after a pause without a stop therefore only
     * registers the broadcast receiver again, which onPause unregistered, and skips the rest of
     * the setup below. The first resume after a stop resets the menu to the device list.
     */
    @Override
    public void onResume() {
        if (isRegist) {
            initBroadcastReceiver();
            super.onResume();
            return;
        }
        if (!isRegist) {
            isRegist = true;
        }
        initBroadcastReceiver();

        mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_device);
        mSettingItemInfoAdapter.notifyDataSetChanged();

        initDevice();

        mProgressDialog = new ProgressDialog(getActivity());

        // Coming back from the QR scanner keeps the current page and only gives the form its
        // handler back; any other full resume returns to the device list.
        if (!SettingDeviceLinearLayout.isOpenCamera) {
            showDevicesView();
        } else {
            SettingDeviceLinearLayout.isOpenCamera = false;
            if (mSettingDeviceLinearLayout != null) {
                mSettingDeviceLinearLayout.setAddDevHandler();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The receiver stays off while paused, so unbind results that arrive then are not
        // delivered to this fragment.
        unregisterReceiver();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Clearing isRegist makes the next onResume do its full setup again.
        if (isRegist) {
            isRegist = false;
        }

        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        // While the scanner is open, the content views are kept so the device form is still there
        // when the user comes back.
        if (!SettingDeviceLinearLayout.isOpenCamera) {
            mSettingContentLayout.removeAllViews();
        }
        // Detaches the devices manager from mHandler until initDevice runs again.
        mDevicesManager.setAddDevHandler(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The favorites adapter is dropped; showFavoriteChannels creates a new one on the next
        // visit.
        mChannelListAdapter = null;
        super.onDestroy();
    }

    private OnPushServiceUnBindListener mOnPushServiceUnBindListener;

    private int recordchannel = -1;
    private boolean isFromRecordChannel = false;

    public void setOnPushServiceUnBindListener(
            OnPushServiceUnBindListener onPushServiceUnBindListener) {
        mOnPushServiceUnBindListener = onPushServiceUnBindListener;
    }

    public void closePushServerAction(EyeHomeDevice dev) {
        Intent intent = new Intent(getActivity(),
                PushRegisterIntentService.class);
        Bundle data = new Bundle();
        // Push type 1 uses the device's MAC address from the login response as the push id and
        // also saves that address in the database. Any other type uses the stored push id.
        // del_flag false means the device is kept, unlike the deletion path.
        if (dev.getLoginRsp().getPushType() == 1) {
            String macAddr = AppUtil.byteToUTF8Str(dev.getLoginRsp().getMacAddr());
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

    private AdapterView.OnItemClickListener mAlarmMsgListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the shared alarm list are ignored. A valid tap marks the alarm as
            // read in memory and in the database before asking the notification service to play
            // its video.
            if (position >= 0 && position < PNotificationService.mAlarmInfoList.size()) {
                Intent intent = new Intent(getActivity(), PNotificationService.class);
                Bundle data = new Bundle();

                AlarmInfo alarmInfo = PNotificationService.mAlarmInfoList.get(position);
                alarmInfo.setSelect(true);
                mDBhelper.updateAlarmInfoListSelected(alarmInfo);

                data.putString("devicename", alarmInfo.getDeviceName());
                data.putString("channel", alarmInfo.getChannel());
                data.putLong("play_time", alarmInfo.getPlayTime());
                data.putString("title_str", alarmInfo.getAlarmTypeMsg());
                data.putString("msg_str", alarmInfo.getMsg());
                data.putBoolean("select", alarmInfo.isSelect());
                data.putInt("pushType", alarmInfo.getPushType());
                data.putInt("alarmType", alarmInfo.getAlarmType());
                data.putString("HDDSN", alarmInfo.getHDDSN());
                data.putString("HDDModel", alarmInfo.getHDDModel());
                data.putLong("now_time", alarmInfo.getNowTime());

                intent.putExtras(data);
                intent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
                getActivity().startService(intent);
            }
        }
    };

    private void showLocalSettingLayout() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_menu_local_setting);
        bt_creat_qrcode.setVisibility(View.GONE);
        bt_ok_layout.setVisibility(View.GONE);
        bt_addqr_layout.setVisibility(View.GONE);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mLocalSettingLayout != null && mLocalSettingLayout.getParent() != null) {
            ((ViewGroup) mLocalSettingLayout.getParent()).removeAllViews();
        }
        if (mLocalSettingLayout == null || mLocalSettingLayout.getParent() != null) {
            mLocalSettingLayout = new LocalSettingLayout(getActivity(), mHandler);
        }
        // Unlike most pages, the local settings page is added without an onResume call.
        mSettingContentLayout.addView(mLocalSettingLayout);
    }

    private void showRemoteSetDeterrenceSetupLayout(final String devName) {
        mCurrDevName = devName;
        mSettingHeadbar.setHeadTitle(R.string.remote_deterrence_setting);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mRemoteSettingDeterrenceSetupLayout != null && mRemoteSettingDeterrenceSetupLayout.getParent() != null) {
            ((ViewGroup) mRemoteSettingDeterrenceSetupLayout.getParent()).removeAllViews();
        }
        if (mRemoteSettingDeterrenceSetupLayout == null || mRemoteSettingDeterrenceSetupLayout.getParent() != null) {
            mRemoteSettingDeterrenceSetupLayout = new RemoteSettingDeterrenceSetupLayout(getActivity(), mHandler);
        }
        // onResume gets the device name before the layout is added to the container.
        mRemoteSettingDeterrenceSetupLayout.onResume(devName);
        mSettingContentLayout.addView(mRemoteSettingDeterrenceSetupLayout);
    }

    private void showRemoteSettingMotionSettingLayout(String devName) {
        mSettingHeadbar.setHeadTitle(R.string.remote_motion_setting);
        // The save icon is set because the action button saves this page.
        mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.device_save);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mRemoteSettingMotionSettingLayout != null && mRemoteSettingMotionSettingLayout.getParent() != null) {
            ((ViewGroup) mRemoteSettingMotionSettingLayout.getParent()).removeAllViews();
        }
        if (mRemoteSettingMotionSettingLayout == null || mRemoteSettingMotionSettingLayout.getParent() != null) {
            mRemoteSettingMotionSettingLayout = new RemoteSettingMotionSettingLayout(getActivity(), mHandler);
        }
        mRemoteSettingMotionSettingLayout.onResume(devName);
        mSettingContentLayout.addView(mRemoteSettingMotionSettingLayout);
    }

    private void showRemoteSettingMotionDistanceSettingLayout(int dvrId, int channel, String channelName) {
        mSettingHeadbar.setHeadTitle(R.string.remote_motion_distance_setting);
        // The action button saves the distance settings here; back goes through onFinish.
        mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.device_save);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mRemoteSettingMotionSettingDistanceSettingLayout != null && mRemoteSettingMotionSettingDistanceSettingLayout.getParent() != null) {
            ((ViewGroup) mRemoteSettingMotionSettingDistanceSettingLayout.getParent()).removeAllViews();
        }
        if (mRemoteSettingMotionSettingDistanceSettingLayout == null || mRemoteSettingMotionSettingDistanceSettingLayout.getParent() != null) {
            mRemoteSettingMotionSettingDistanceSettingLayout = new RemoteSettingMotionSettingDistanceSettingLayout(getActivity(), mHandler);
        }
        // The channel name passed on may be the one kept from an earlier message 938.
        Bundle data = new Bundle();
        data.putInt("dvrId", dvrId);
        data.putInt("channel", channel);
        data.putString("channelName", channelName);
        mRemoteSettingMotionSettingDistanceSettingLayout.onResume(data);
        mSettingContentLayout.addView(mRemoteSettingMotionSettingDistanceSettingLayout);
    }

    private void showRemoteFloodLightScheduleLayout(int dvrId, String deviceName, int channel) {
        mSettingHeadbar.setHeadTitle(R.string.remote_deterrence_schedule_setting);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mRemoteSettingFloodLightScheduleLayout != null && mRemoteSettingFloodLightScheduleLayout.getParent() != null) {
            ((ViewGroup) mRemoteSettingFloodLightScheduleLayout.getParent()).removeAllViews();
        }
        if (mRemoteSettingFloodLightScheduleLayout == null || mRemoteSettingFloodLightScheduleLayout.getParent() != null) {
            mRemoteSettingFloodLightScheduleLayout = new RemoteSettingFloodLightScheduleLayout(getActivity(), mHandler);
        }
        Bundle data = new Bundle();
        data.putInt("dvrId", dvrId);
        data.putString("deviceName", deviceName);
        data.putInt("channel", channel);
        mRemoteSettingFloodLightScheduleLayout.onResume(data);
        mSettingContentLayout.addView(mRemoteSettingFloodLightScheduleLayout);
    }

    private void showRemoteFloodLightMotionAreaLayout(int dvrId, int curChannel, long curflag, int row, int col, int[] regionSetting3531) {
        mSettingContentLayout.removeAllViews();
        // The full-screen area pages hide the head bar; messages 937 and 942 show it again when
        // the page is left.
        mSettingHeadbar.setVisibility(View.GONE);
        if (mRemoteSettingFloodLightMotionAreaLayout != null && mRemoteSettingFloodLightMotionAreaLayout.getParent() != null) {
            ((ViewGroup) mRemoteSettingFloodLightMotionAreaLayout.getParent()).removeAllViews();
        }
        if (mRemoteSettingFloodLightMotionAreaLayout == null || mRemoteSettingFloodLightMotionAreaLayout.getParent() != null) {
            mRemoteSettingFloodLightMotionAreaLayout = new RemoteSettingFloodLightMotionAreaLayout(getActivity(), mHandler);
        }
        Bundle data = new Bundle();
        data.putInt("dvrId", dvrId);
        data.putInt("channel", curChannel);
        data.putLong("flag", curflag);
        data.putInt("row", row);
        data.putInt("col", col);
        data.putIntArray("regionSetting3531", regionSetting3531);
        mRemoteSettingFloodLightMotionAreaLayout.onResume(data);
        mSettingContentLayout.addView(mRemoteSettingFloodLightMotionAreaLayout);
    }

    public void showRemoteSettingMotionSettingAreaLayout(int dvrId, int curChannel, long curflag, int row, int col, int[] regionSetting3531) {
        mSettingContentLayout.removeAllViews();
        // Hides the head bar like the flood light area page; message 937 brings it back when the
        // page is left.
        mSettingHeadbar.setVisibility(View.GONE);
        if (mRemoteSettingMotionSettingAreaLayout != null && mRemoteSettingMotionSettingAreaLayout.getParent() != null) {
            ((ViewGroup) mRemoteSettingMotionSettingAreaLayout.getParent()).removeAllViews();
        }
        if (mRemoteSettingMotionSettingAreaLayout == null || mRemoteSettingMotionSettingAreaLayout.getParent() != null) {
            mRemoteSettingMotionSettingAreaLayout = new RemoteSettingMotionSettingAreaLayout(getActivity(), mHandler);
        }
        Bundle data = new Bundle();
        data.putInt("dvrId", dvrId);
        data.putInt("channel", curChannel);
        data.putLong("flag", curflag);
        data.putInt("row", row);
        data.putInt("col", col);
        data.putIntArray("regionSetting3531", regionSetting3531);
        mRemoteSettingMotionSettingAreaLayout.onResume(data);
        mSettingContentLayout.addView(mRemoteSettingMotionSettingAreaLayout);
    }

    public void showRemoteSetRecordingsCheduleLayout(String devName) {
        // Shows the per-channel schedule overview for the device; the half-hour detail page opens
        // from message 934.
        mSettingHeadbar.setHeadTitle(R.string.remote_recordings_chedule);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mRemoteSettingRecordingsCheduleLayout != null && mRemoteSettingRecordingsCheduleLayout.getParent() != null) {
            ((ViewGroup) mRemoteSettingRecordingsCheduleLayout.getParent()).removeAllViews();
        }
        if (mRemoteSettingRecordingsCheduleLayout == null || mRemoteSettingRecordingsCheduleLayout.getParent() != null) {
            mRemoteSettingRecordingsCheduleLayout = new RemoteSettingRecordingsCheduleLayout(getActivity(), mHandler);
        }
        mRemoteSettingRecordingsCheduleLayout.onResume(devName);
        mSettingContentLayout.addView(mRemoteSettingRecordingsCheduleLayout);
    }

    public void showRemoteSetRecordingsCheduleHalfHourLayout(String devName,
                                                             int channel) {
        mSettingHeadbar.setHeadTitle(R.string.remote_recordings_chedule_datail);
        // The action button on this page saves through doSave, so its icon is switched to the save
        // icon.
        mSettingHeadbar.actionBtn.getIcon().setImageResource(R.drawable.device_save);
        // 移除view
        mSettingContentLayout.removeAllViews();
        if (mRemoteSettingRecordingsCheduleHalfLayout != null && mRemoteSettingRecordingsCheduleHalfLayout.getParent() != null) {
            ((ViewGroup) mRemoteSettingRecordingsCheduleHalfLayout.getParent()).removeAllViews();
        }
        if (mRemoteSettingRecordingsCheduleHalfLayout == null || mRemoteSettingRecordingsCheduleHalfLayout.getParent() != null) {
            mRemoteSettingRecordingsCheduleHalfLayout = new RemoteSettingRecordingsCheduleHalfHourLayout(getActivity(), mHandler);
        }
        mRemoteSettingRecordingsCheduleHalfLayout.onResume(devName, channel);
        mSettingContentLayout.addView(mRemoteSettingRecordingsCheduleHalfLayout);
    }

}
