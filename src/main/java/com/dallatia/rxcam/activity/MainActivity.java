/*
 * Runs the app's main screen: a slide-out side menu whose items swap a single content fragment
 * into the main container, plus a local broadcast receiver that routes alarm, device-login,
 * video-status and channel-status events to those fragments. Each menu row built by
 * MainMenuAdapter takes its normal icon drawable id as its view id; onClickListener switches on
 * that id, finds or creates the fragment tagged with the same id, and changeFragment replaces the
 * container with it, so icon id, fragment tag and currIndexMenu are one value throughout. A
 * background thread polls the system auto-rotate setting and, through the static mHandler, starts
 * a sensor listener that picks orientations itself. Lifecycle hooks save a hardware-decode flag to
 * preferences and replay an alarm intent that started or resumed the activity.
 */
package com.dallatia.rxcam.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.Dialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.AlarmMsgTextLayout;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.customwidget.MenuItemLinearLayout;
import com.dallatia.rxcam.customwidget.ResideMenu;
import com.dallatia.rxcam.customwidget.SnackBar;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.receiver.PushRegisterBroadcastReceiver;
import com.dallatia.rxcam.service.PNotificationService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.CrashApplication;
import com.dallatia.rxcam.viewdata.AlarmInfo;
import com.dallatia.rxcam.viewdata.MenuData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Drawable id of the highlighted menu item, which is also the tag of the shown fragment; 0
     * means nothing has been selected yet, and destoryInit skips its fragment teardown in that
     * case.
     */
    private int currIndexMenu = 0;// 当前索引菜单
    /**
     * Last item chosen by a tap or by code; tapping a row whose id equals this value only closes
     * the menu instead of replacing the fragment.
     */
    private int oldIndexMenu = 0;// 记录老的menu索引
    /**
     * Row height in pixels applied by setItemWidth; onCreate sets it to screen height / 12 and
     * onConfigurationChanged to height / 10, so a 1920 px tall screen gives 160 and then 192.
     */
    private int itemHeight = 0;    //每一个item的高度
    public ResideMenu resideMenu;
    /**
     * Static so the rotation thread and every menu row (through setmHandler) can post to it; each
     * onCreate replaces it with a handler for the new instance.
     */
    public static Handler mHandler;
    private MainMenuAdapter mMainMenuAdapter;
    private DevicesManager mDevManager;
    private AppBaseFragment currFragment;
    private SnackBar mOwnSnackBar;
    private FragmentManager mFragmentManager;

    protected IntentFilter mIntentFilter;
    protected LocalBroadcastReceiver mNotifyReceiver;
    protected LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Static flags readable from other classes; isOnStart is true from onResume until onStop and
     * gates showNotificationDialog.
     */
    public static boolean isCreate = false;
    public static boolean isOnStart = false;
    public static float density = 1;
    private DisplayMetrics metric;
    private int mWidth;
    private int mHeight;
    private View mCurrItemView;
    static boolean onExitProgress = false;
    protected CrashApplication application;
    private Dialog mExitDialog;

    // 系统自动旋转设置的最后状态，-1 表示未知
    private int isEnableRotationInSystem = -1;
    /**
     * Set by the rotation thread once it has asked for the sensor listener, so that a later switch
     * of auto-rotate to off knows the listener must be disabled.
     */
    private boolean isStartMyScreenOrientationListener;

    /**
     * 菜单项点击，切换对应的Fragment
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A second tap on the current item only closes the menu; any other id reuses the
            // fragment the manager already holds under that id's tag, or builds a new one, before
            // swapping it in.
            if (oldIndexMenu == v.getId()) {
                resideMenu.closeMenu(oldIndexMenu);
            } else {
                // The view id is the item's normal icon drawable id, assigned in
                // MainMenuAdapter.getView, so these cases must match the image ids used in
                // getMenuData.
                switch (v.getId()) {
                    case R.drawable.menu_live:
                        LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String
                                .valueOf(R.drawable.menu_live));
                        if (liveFragment == null) {
                            liveFragment = new LiveActivity();
                        }
                        changeFragment(liveFragment, R.drawable.menu_live);
                        currFragment = liveFragment;
                        break;
                    case R.drawable.menu_playback:
                        RemoteVideoPlayActivity playbackFragment = (RemoteVideoPlayActivity) mFragmentManager
                                .findFragmentByTag(String.valueOf(R.drawable.menu_playback));
                        if (playbackFragment == null) {
                            playbackFragment = new RemoteVideoPlayActivity();
                        }
                        changeFragment(playbackFragment, R.drawable.menu_playback);
                        currFragment = playbackFragment;
                        break;
                    case R.drawable.menu_image:
                        SnapShotManagerActivity snapShotFragment = (SnapShotManagerActivity) mFragmentManager
                                .findFragmentByTag(String.valueOf(R.drawable.menu_image));
                        if (snapShotFragment == null) {
                            snapShotFragment = new SnapShotManagerActivity();
                        }
                        changeFragment(snapShotFragment, R.drawable.menu_image);
                        currFragment = snapShotFragment;
                        break;
                    case R.drawable.menu_record:
                        RecordManagerActivity recordFragment = (RecordManagerActivity) mFragmentManager.findFragmentByTag(String
                                .valueOf(R.drawable.menu_record));
                        if (recordFragment == null) {
                            recordFragment = new RecordManagerActivity();
                        }
                        changeFragment(recordFragment, R.drawable.menu_record);
                        currFragment = recordFragment;
                        break;
                    case R.drawable.menu_settting:
                        RemoteSettingManagerActivity confFragment = (RemoteSettingManagerActivity) mFragmentManager
                                .findFragmentByTag(String.valueOf(R.drawable.menu_settting));
                        if (confFragment == null) {
                            confFragment = new RemoteSettingManagerActivity();
                        }
                        changeFragment(confFragment, R.drawable.menu_settting);
                        currFragment = confFragment;
                        break;
                    case R.drawable.menu_help:
                        HelpMenuFragment helpMenuActivity = (HelpMenuFragment) mFragmentManager.findFragmentByTag(String
                                .valueOf(R.drawable.menu_help));
                        if (helpMenuActivity == null) {
                            helpMenuActivity = new HelpMenuFragment();
                        }
                        changeFragment(helpMenuActivity, R.drawable.menu_help);
                        currFragment = helpMenuActivity;
                        break;
                    case R.drawable.menu_about:
                        AppInfoAboutActivity configPrivacyFragment = (AppInfoAboutActivity) mFragmentManager
                                .findFragmentByTag(String.valueOf(R.drawable.menu_about));
                        if (configPrivacyFragment == null) {
                            configPrivacyFragment = new AppInfoAboutActivity();
                        }
                        changeFragment(configPrivacyFragment, R.drawable.menu_about);
                        currFragment = configPrivacyFragment;
                        break;


                    case R.drawable.config_menu_device:
                        DeviceManagerActivity deviceFragment = (DeviceManagerActivity) mFragmentManager
                                .findFragmentByTag(String.valueOf(R.drawable.config_menu_device));
                        if (deviceFragment == null) {
                            deviceFragment = new DeviceManagerActivity();
                        }
                        changeFragment(deviceFragment, R.drawable.config_menu_device);
                        currFragment = deviceFragment;
                        break;
                    case R.drawable.config_menu_alarm:
                        AlarmMsgManagerActivity alarmFragment = (AlarmMsgManagerActivity) mFragmentManager
                                .findFragmentByTag(String.valueOf(R.drawable.config_menu_alarm));
                        if (alarmFragment == null) {
                            alarmFragment = new AlarmMsgManagerActivity();
                        }
                        changeFragment(alarmFragment, R.drawable.config_menu_alarm);
                        currFragment = alarmFragment;
                        break;
                    case R.drawable.menu_repair:
                        LoginOrRepairActivity loginorrepairActivity = (LoginOrRepairActivity) mFragmentManager
                                .findFragmentByTag(String.valueOf(R.drawable.menu_repair));
                        if (loginorrepairActivity == null) {
                            loginorrepairActivity = new LoginOrRepairActivity();
                        }
                        changeFragment(loginorrepairActivity, R.drawable.menu_repair);
                        currFragment = loginorrepairActivity;
                        break;
                    case R.drawable.menu_remote_settting:
                        RemoteSettingManagerActivity RemoteSettingFragment = (RemoteSettingManagerActivity) mFragmentManager.findFragmentByTag(String
                                .valueOf(R.drawable.menu_remote_settting));
                        if (RemoteSettingFragment == null) {
                            RemoteSettingFragment = new RemoteSettingManagerActivity();
                        }
                        changeFragment(RemoteSettingFragment, R.drawable.menu_remote_settting);
                        currFragment = RemoteSettingFragment;
                        break;
                    case R.drawable.menu_local_settting:
                        LocalSettingManagerActivity localsettingmanageractivity = (LocalSettingManagerActivity) mFragmentManager
                                .findFragmentByTag(String.valueOf(R.drawable.menu_local_settting));
                        if (localsettingmanageractivity == null) {
                            localsettingmanageractivity = new LocalSettingManagerActivity();
                        }
                        changeFragment(localsettingmanageractivity, R.drawable.menu_local_settting);
                        currFragment = localsettingmanageractivity;
                        break;

                    default:
                        break;
                }
                // Runs for every id, including ones that fell through to default;
                // notifyDataSetChanged re-renders the rows so the one whose icon id equals
                // currIndexMenu gets the highlighted background and pressed icon.
                oldIndexMenu = currIndexMenu = v.getId();
                resideMenu.closeMenu(currIndexMenu);
                mMainMenuAdapter.notifyDataSetChanged();
                mCurrItemView = v;
            }
        }

    };
    /**
     * Backing list for the side menu; getMenuData clears and refills it each time a
     * MainMenuAdapter is constructed, so rebuilding the adapter never duplicates rows.
     */
    private List<MenuData> mMenuDataList = new ArrayList<MenuData>();
    private long waitTime = 3000;
    private long touchTime = 0;
    /**
     * Last sensor angle that passed the 900 ms debounce, -1 before the first one; on tablets a
     * jump of 180 degrees or more from it selects the reversed orientation.
     */
    private int oldRotation = -1;
    /**
     * Sector code of the last evaluated angle: 0 upright, 1 upside down, 2 near 90 degrees, 3 near
     * 270 degrees; onResume also overwrites it with the display rotation.
     */
    private int mRotation = 0;
    private OrientationEventListener mOrientationListener;
    /**
     * Sector acted on last time; orientation is only requested when the new sector differs from
     * this one.
     */
    private int mOldRotation = 0;
    /**
     * Start of the current debounce window; 0 means no window is open and the next sample opens
     * one.
     */
    private long mRotationStartTIme = 0;
    private long mRotationEndTIme = 0;
    private long duringTime;

    /**
     * Intent that started or re-delivered to this activity; onResume consumes it once when it
     * carries extras and then sets it to null.
     */
    private Intent BgAlarmStartActivityIntent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stored here; onResume, which follows when the activity comes back to the front,
        // decides what to do with it.
        BgAlarmStartActivityIntent = intent;
    }



    /**
     * Copy of the "isCanRestoreData" preference, filled and reset inside restoreStatus.
     */
    private boolean isCanRestoreData = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the fragment manager and the menu adapter must exist before the first
        // changeFragment, and mHandler must exist before the rotation thread starts, because that
        // thread sends message 10006 to it.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        application = (CrashApplication) MainActivity.this.getApplication();//获取全局变量
        mFragmentManager = getSupportFragmentManager();
        initManagers();
        isCreate = true;
        mHandler = new ProcessHandler(this);//线程通信
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mWidth = metric.widthPixels;
        mHeight = metric.heightPixels;
        // Twelve rows fit the portrait screen height, e.g. 1280 px gives rows of 106 px after
        // integer division.
        itemHeight = mHeight / 12;
        setUpMenu();

        // Image loader setup used by the app's image views: below-normal thread priority, one
        // cached size per image in memory, MD5-hashed disk cache names and newest-first task
        // order.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
        // Only on a fresh start; when savedInstanceState is present the fragment manager restores
        // its own fragments and this block, including the selection fields, is skipped.
        if (savedInstanceState == null) {
            LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String
                    .valueOf(R.drawable.menu_live));
            if (liveFragment == null) {
                liveFragment = new LiveActivity();
            }
            changeFragment(liveFragment, R.drawable.menu_live);
            currIndexMenu = R.drawable.menu_live;
            oldIndexMenu = R.drawable.menu_live;
            currFragment = liveFragment;
            // Menu animation is initialised before closeMenu so the first close runs on a prepared
            // menu.
            resideMenu.initMenuAnimation();
            resideMenu.closeMenu(currIndexMenu);
            mMainMenuAdapter.notifyDataSetChanged();
        }
        // onResume calls addActivity again, so the application list may be asked to add this
        // instance more than once.
        application.addActivity(MainActivity.this);
        // The receiver is registered once here and unregistered in onDestroy, so it keeps routing
        // events while the activity is stopped but not destroyed.
        initBroadcastReceiver();
        AppUtil.initTableValue(this);

        /**
         * 开启旋转线程
         */
        startscreenRotateThread();

        /**
         * 取出后台闹铃启动的Intent
         */
        BgAlarmStartActivityIntent = getIntent();
    }

    /**
     * 屏幕旋转监测线程
     */
    private Thread screenRotateThread;

    /**
     * 开启旋转线程,根据系统设置联动屏幕方向
     */
    private void startscreenRotateThread() {
        // Loop polls ACCELEROMETER_ROTATION and only acts when it differs from the cached
        // isEnableRotationInSystem; the initial -1 never matches 0 or 1, so the first pass always
        // acts.
        screenRotateThread = new Thread() {
            @Override
            public void run() {
                while (!isInterrupted()) {
                    /**
                     * 系统旋转设置未变化时休眠等待
                     */
                    if (isEnableRotationInSystem == Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                            0)) {
                        try {
                            // While the setting is unchanged the thread checks again every 500 ms.
                            Thread.sleep(500);
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Thread.sleep clears the interrupted flag when it throws, so
                            // interrupt() sets it again and the while condition ends the loop
                            // after onDestroy interrupts the thread.
                            interrupt();
                            continue;
                        }
                    }

                    /**
                     * 检测系统设置是否允许屏幕旋转
                     */
                    if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        isEnableRotationInSystem = 1;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                        mHandler.sendEmptyMessage(10006);
                        isStartMyScreenOrientationListener = true;
                    } else {

                        // With auto-rotate off, the custom listener is disabled only if this
                        // thread had asked for it, leaving the last requested orientation in
                        // place.
                        isEnableRotationInSystem = 0;

                        if (isStartMyScreenOrientationListener) {
                            stopScreenOrientationListener();
                            isStartMyScreenOrientationListener = false;
                        }
                    }

                    if (isEnableRotationInSystem == -1) {
                        isEnableRotationInSystem = Settings.System.getInt(getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION, 0);
                    }
                }
            }
        };
        screenRotateThread.start();
    }

    /**
     * Must run before any changeFragment or notifyDataSetChanged call, since it creates the menu
     * and its adapter.
     */
    private void setUpMenu() {
        // attach to current activity;
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleAndTranslationValue(0.80f, 0.75f);// 设置缩放比例及位移比例
        mMainMenuAdapter = new MainMenuAdapter(this);
        resideMenu.setLeftMenuListAdapter(mMainMenuAdapter);
    }

    /***
     * 实时视频播放视频
     */

    private void loginedLivePlayVideo(Bundle data) {
        // Handles the device-login broadcast; the bundle is stored on the live fragment first,
        // then either played in place when Live is already shown, or the fragment is swapped in
        // and all selection fields point at Live.
        LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
        if (liveFragment == null) {
            liveFragment = new LiveActivity();
        }
        liveFragment.setPlayVideoBundle(data);
        if (currIndexMenu == R.drawable.menu_live) {
            liveFragment.playVideoForDeviceLogined();
        } else {
            changeFragment(liveFragment, R.drawable.menu_live);
            currFragment = liveFragment;
            currIndexMenu = R.drawable.menu_live;
            oldIndexMenu = R.drawable.menu_live;
            mMainMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same routing as loginedLivePlayVideo but for alarm notifications; data must be non-null
     * because toString is called on it, which progressAlarmPlay ensures.
     */
    private void gotoLivePlayVideo(Bundle data) {
        LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String
                .valueOf(R.drawable.menu_live));
        if (liveFragment == null) {
            liveFragment = new LiveActivity();
        }
        Log.e("pp", "===========>>gotoLivePlayVideo   data: " + data.toString());
        liveFragment.setPlayVideoBundle(data);
        if (currIndexMenu == R.drawable.menu_live) {
            Log.e("pp", "===========>>gotoLivePlayVideo 1111111");
            liveFragment.playVideoByNotification();
        } else {
            Log.e("pp", "===========>>gotoLivePlayVideo  222222  ");
            changeFragment(liveFragment, R.drawable.menu_live);
            currFragment = liveFragment;
            currIndexMenu = R.drawable.menu_live;
            oldIndexMenu = R.drawable.menu_live;
            mMainMenuAdapter.notifyDataSetChanged();
        }
    }

    /***
     * 点击报警消息跳转到回放界面
     */
    private void gotoPlaybackVideo(String action, Bundle data) {

        // Unlike the live case, the bundle is only stored when switching to playback; if playback
        // is already shown, progressReceive gets the action and data directly, which is also how
        // screen on/off actions reach it.
        RemoteVideoPlayActivity playbackFragment = (RemoteVideoPlayActivity) mFragmentManager.findFragmentByTag(String
                .valueOf(R.drawable.menu_playback));
        if (playbackFragment == null) {
            playbackFragment = new RemoteVideoPlayActivity();
        }
        if (currIndexMenu == R.drawable.menu_playback) {
            playbackFragment.progressReceive(action, data);
        } else {
            playbackFragment.setPlayVideoBundle(data);
            changeFragment(playbackFragment, R.drawable.menu_playback);
            currFragment = playbackFragment;
            currIndexMenu = R.drawable.menu_playback;
            oldIndexMenu = R.drawable.menu_playback;
            mMainMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tagging with String.valueOf(index) is what lets every findFragmentByTag(String.valueOf(id))
     * in this class find the fragment again; commitAllowingStateLoss lets switches from broadcast
     * callbacks run even after state has been saved.
     */
    private void changeFragment(Fragment targetFragment, int index) {
        mFragmentManager.beginTransaction()
                .replace(R.id.main_fragment, targetFragment, String.valueOf(index))
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
        // Every fragment switch resets the global fisheye flag.
        ApplicationAttr.isFishEyeMode = false;

    }

    /**
     * Reached through message 10007 with the id in arg1; it moves only the highlight, leaving
     * oldIndexMenu unchanged, so a later tap on that item still swaps fragments.
     */
    public void refreshMenuItemStatus(int id) {
        currIndexMenu = id;
        mMainMenuAdapter.notifyDataSetChanged();
    }

    /**
     * List order is row order; each entry carries the title, the normal icon id that also serves
     * as row id and fragment tag, and the pressed-state icon.
     */
    private void getMenuData() {
        mMenuDataList.clear();

        mMenuDataList.add(new MenuData(getString(R.string.title_menu_live), R.drawable.menu_live,
                R.drawable.menu_live_on));
        mMenuDataList.add(new MenuData(getString(R.string.title_menu_remote_play), R.drawable.menu_playback,
                R.drawable.menu_playback_on));
        mMenuDataList.add(new MenuData(getString(R.string.title_menu_local_play), R.drawable.menu_record,
                R.drawable.menu_record_on));
        mMenuDataList.add(new MenuData(getString(R.string.title_image_manager), R.drawable.menu_image,
                R.drawable.menu_image_on));
        mMenuDataList.add(new MenuData(getString(R.string.title_menu_remote_setting), R.drawable.menu_remote_settting,
                R.drawable.menu_remote_settting_on));
        mMenuDataList.add(new MenuData(getString(R.string.title_menu_alarm), R.drawable.config_menu_alarm,
                R.drawable.config_menu_alarm_on));
        mMenuDataList.add(new MenuData(getString(R.string.title_menu_device), R.drawable.config_menu_device,
                R.drawable.config_menu_device_on));
        mMenuDataList.add(new MenuData(getString(R.string.title_menu_help), R.drawable.menu_help,
                R.drawable.menu_help_on));
        mMenuDataList.add(new MenuData(getString(R.string.title_about), R.drawable.menu_about, R.drawable.menu_about_on));

    }


    /**
     * Landscape gets a fullscreen window and portrait gets it back; metrics are re-read so the
     * menu width and row height follow the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {// 监听屏幕旋转
        super.onConfigurationChanged(newConfig);
        if (isOrientationPort()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mWidth = metric.widthPixels;
        mHeight = metric.heightPixels;
        resideMenu.setmMenuWidth(mWidth);
        // Divides by 10 here rather than 12 as in onCreate, e.g. a 1080 px tall landscape screen
        // gives 108 px rows.
        itemHeight = mHeight / 10;


    }

    private boolean isOrientationPort() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isOrientationLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Back never finishes directly; it opens the confirmation dialog from exitApp.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * Full teardown reached through message 2000: the current fragment's onStop and onDestroy are
     * called by hand, then the device layer, database and stored devices are released, library
     * flags reset, and the process exits after this activity's own stop and destroy callbacks.
     */
    public void destoryInit() {
        if (currIndexMenu != 0) {
            Fragment fragment = mFragmentManager.findFragmentByTag(String.valueOf(currIndexMenu));
            fragment.onStop();
            fragment.onDestroy();
        }

        SCDevice.getInstance().deInitP2P();
        DBhelper.getInstance(MainActivity.this).destroy();
        SCDevice.getInstance();
        SCDevice.destroyAll();
        DevicesManager.getInstance(MainActivity.this).deleteAllDevices();
        Intents.isDeInitLib = true;
        Intents.isInitLib = false;
        onStop();
        onDestroy();
        System.exit(0);
    }

    /**
     * A fresh adapter is built on each resume, so getMenuData re-reads the titles; preferences are
     * restored before the directory checks and the pending alarm intent is handled last, just
     * before super.onResume.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {
        mMainMenuAdapter = new MainMenuAdapter(this);
        resideMenu.setLeftMenuListAdapter(mMainMenuAdapter);
        isOnStart = true;
        application.addActivity(this);
        // Overwrites the sector code with the display's current rotation value from the window
        // manager.
        mRotation = MainActivity.this.getWindowManager().getDefaultDisplay()
                .getRotation();
        restoreStatus();
        // If any of the snapshot, record, crash-log or database directories has not been set,
        // AppUtil.initProgramName is called to set them up.
        if (ApplicationAttr.getSnapshotImageDir() == null
                || ApplicationAttr.getRecordVideoDir() == null
                || ApplicationAttr.getCrashLogSaveDir() == null
                || ApplicationAttr.getEyehomedbdir() == null) {
            AppUtil.initProgramName(this);
        }

        if (BgAlarmStartActivityIntent != null) {
            Bundle data = BgAlarmStartActivityIntent.getExtras();
            // Intents without extras are left in place and not consumed.
            if (data != null && data.size() > 0) {
                String action = BgAlarmStartActivityIntent.getAction();
                // The background push action is forwarded to PNotificationService; any other
                // action is turned into a PLAY_ALARM_VIDEO local broadcast that this activity's
                // own receiver handles through progressAlarmPlay.
                if (action != null && action.equals("com.dallatia.intent.action.gcmbg.RECEIVE")) {
                    Intent intent = new Intent(MainActivity.this, PNotificationService.class);
                    intent.setAction("com.dallatia.intent.action.gcmbg.RECEIVE");
                    intent.putExtras(data);
                    Log.e("zpq", "===onResume======>> data:11 " + data.toString());
                    startService(intent);
                } else {
                    Log.e("zpq", "====onResume=====>> data:222 " + data.toString());
                    LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
                    if (liveFragment == null) {
                        liveFragment = new LiveActivity();
                    }
                    liveFragment.setPlayVideoBundle(data);
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    intent.setAction("com.dallatia.intent.action.PLAY_ALARM_VIDEO");
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
                // Cleared so that the next resume does not replay the same alarm.
                BgAlarmStartActivityIntent = null;
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Saving here pairs with restoreStatus in onResume, which applies the saved flag once and
        // then wipes it.
        isOnStart = false;
        saveStatus();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases in reverse of setup: dialog, receiver, application registration, orientation
        // listener and rotation thread, then shared alarm state.
        if (mExitDialog != null) {
            mExitDialog.dismiss();
        }
        ApplicationAttr.isFishEyeMode = false;
        if (mNotifyReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
        }
        application.removeActivity(this);
        Intents.isStartInit = false;
        stopScreenOrientationListener();
        if (screenRotateThread != null){
            screenRotateThread.interrupt();//停止旋转线程
        }
        if (PNotificationService.mAlarmInfoList != null) {
            PNotificationService.mAlarmInfoList.clear();
        }
        // The shared snack bar is dismissed only if this activity created it, so one shown by
        // another screen is left alone.
        if (mOwnSnackBar != null && AppBaseActivity.mSnackBar == mOwnSnackBar) {
            AppBaseActivity.mSnackBar.dismiss();
            AppBaseActivity.mSnackBar = null;
        }

        super.onDestroy();
    }

    /**
     * Each object is created lazily so a repeated call reuses them; registration goes through
     * LocalBroadcastManager, which delivers only intents sent with its own sendBroadcast in this
     * process, such as the one onResume sends.
     */
    private void initBroadcastReceiver() {
        if (mNotifyReceiver == null) {
            mNotifyReceiver = new LocalBroadcastReceiver();
        }
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
        }
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        mIntentFilter.addAction("com.dallatia.intent.action.PLAY_ALARM_VIDEO");
        mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
        mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
        mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
        mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
        mIntentFilter.addAction(android.content.Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
        mIntentFilter.addAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mIntentFilter.addAction("com.dallatia.rxcamhd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO");
        mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_VIDEOSTATUS");
        mIntentFilter.addAction("com.dallatia.intent.action.REFRESH_CHANNEL_STATUS");
        mLocalBroadcastManager.registerReceiver(mNotifyReceiver, mIntentFilter);
    }

    /**
     * Ignored while the activity is not between onResume and onStop or when the intent has no
     * extras; a visible snack bar is replaced by one built from the "alarmInfo" extra, and
     * mOwnSnackBar records that this activity owns it.
     */
    protected void showNotificationDialog(Intent intent) {

        if (!isOnStart)
            return;
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle data = intent.getExtras();
        if (AppBaseActivity.mSnackBar != null && AppBaseActivity.mSnackBar.isShowing()) {
            AppBaseActivity.mSnackBar.dismiss();
        }
        AppBaseActivity.mSnackBar = new SnackBar(this, (AlarmInfo) data.getSerializable("alarmInfo"));
        mOwnSnackBar = AppBaseActivity.mSnackBar;
        AppBaseActivity.mSnackBar.show();
    }

    /**
     * The "isPlayLive" extra picks the route; getBoolean returns false when the key is missing, so
     * such alarms go to playback. The alarm icon and menu badge are refreshed even when data is
     * null.
     */
    private void progressAlarmPlay(String action, Bundle data) {
        if (data != null) {
            if (data.getBoolean("isPlayLive")) {
                gotoLivePlayVideo(data);
            } else {
                gotoPlaybackVideo(action, data);
            }
        }
        if (currFragment != null) {
            currFragment.refreshAlarmIcon();
        }
        if (mMainMenuAdapter != null) {
            mMainMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created on the main thread through message 10006. Samples are ignored while the menu is open
     * or animating, and -1 means the sensor has no usable angle. The first sample opens a window;
     * the first later sample at least 900 ms after it is evaluated and closes the window, e.g.
     * samples at 0, 500 and 950 ms open, skip and evaluate.
     */
    private final void startScreenOrientationListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (resideMenu.isOpened() || !resideMenu.isAnimationEnd()) {
                    return;
                }
                if (orientation != -1) {
                    if (mRotationStartTIme == 0) {
                        mRotationStartTIme = System.currentTimeMillis();
                    } else {
                        mRotationEndTIme = System.currentTimeMillis();
                        duringTime = mRotationEndTIme - mRotationStartTIme;
                        if (duringTime >= 900) {
                            mRotationStartTIme = 0;
                            // Sectors: 340–360 and 0–20 upright, 160–200 upside down, 71–109 and
                            // 251–289 sideways; angles in the gaps request nothing but still
                            // update oldRotation.
                            if (orientation >= 0 && orientation <= 20
                                    || (orientation >= 340 && orientation <= 360)) {
                                // 正
                                mRotation = 0;
                                if (mRotation != mOldRotation) {
                                    mOldRotation = mRotation;
                                    // Tablets: outside landscape, request landscape; in landscape,
                                    // a jump of at least 180 degrees from the last angle (e.g. 190
                                    // to 5, a difference of 185) requests reverse landscape,
                                    // otherwise portrait. Phones always get portrait for this
                                    // sector.
                                    if (AppUtil.isTable) {
                                        if (MainActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                            MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                        } else {
                                            if (Math.abs(orientation - oldRotation) >= 180) {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                            } else {
                                                MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                            }
                                        }
                                    } else {
                                        MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    }
                                }

                            } else if (orientation >= 160
                                    && orientation <= 200) {
                                // 反
                                mRotation = 1;
                                // Upside-down sector mirrors the upright one: tablets get reverse
                                // landscape, or on a 180 degree jump landscape, otherwise reverse
                                // portrait; phones get reverse portrait.
                                if (mRotation != mOldRotation) {
                                    mOldRotation = mRotation;
                                    if (AppUtil.isTable) {
                                        if (MainActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                        } else {
                                            if (Math.abs(orientation - oldRotation) >= 180) {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                            } else {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                            }
                                        }
                                    } else {
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                    }
                                }
                            } else if (orientation > 70 && orientation < 110) {
                                // 左
                                mRotation = 2;
                                // Near 90 degrees: tablets not in portrait get portrait; in
                                // portrait a 180 degree jump gives reverse portrait, otherwise
                                // reverse landscape; phones get reverse landscape.
                                if (mRotation != mOldRotation) {
                                    mOldRotation = mRotation;
                                    if (AppUtil.isTable) {
                                        if (MainActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                        } else {
                                            if (Math.abs(orientation - oldRotation) >= 180) {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                            } else {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                            }
                                        }
                                    } else {
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                    }
                                }
                            } else if (orientation > 250 && orientation < 290) {
                                // 右
                                mRotation = 3;
                                // Near 270 degrees: tablets not in portrait get reverse portrait;
                                // in portrait a 180 degree jump gives portrait, otherwise
                                // landscape; phones get landscape.
                                if (mRotation != mOldRotation) {
                                    mOldRotation = mRotation;
                                    if (AppUtil.isTable) {
                                        if (MainActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                        } else {
                                            if (Math.abs(orientation - oldRotation) >= 180) {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                            } else {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                            }
                                        }
                                    } else {
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    }

                                }
                            }
                            // Recorded after every evaluated sample, matched or not, so the next
                            // half-turn check compares against the most recent evaluated angle.
                            oldRotation = orientation;
                        }
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * Only disables the listener; the object stays, and the next start replaces it with a new one.
     */
    private final void stopScreenOrientationListener() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    /**
     * In landscape, the down x and the up x and y are passed to the live or playback fragment
     * before normal dispatch; super is always called, so views still receive every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isOrientationLand()) {
            if (currFragment != null
                    && (currFragment instanceof LiveActivity || currFragment instanceof RemoteVideoPlayActivity)) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (currFragment instanceof LiveActivity) {
                            ((LiveActivity) currFragment).setTouchDown(ev.getX());
                        } else {
                            ((RemoteVideoPlayActivity) currFragment).setTouchDown(ev.getX());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (currFragment instanceof LiveActivity) {
                            ((LiveActivity) currFragment).setTouchUp(ev.getX(), ev.getY());
                        } else {
                            ((RemoteVideoPlayActivity) currFragment).setTouchUp(ev.getX(), ev.getY());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public ResideMenu getResideMenu() {
        return resideMenu;
    }

    /**
     * Fetches the DevicesManager instance only once per activity instance.
     */
    private void initManagers() {
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(MainActivity.this);
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON, doing nothing when the activity has no window.
     */
    private void keepScreenOn(boolean isKeepScreenOn) {
        if (isKeepScreenOn) {
            if (getWindow() != null) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * If the manager holds no live fragment, a new unattached one is created and receives the
     * call.
     */
    private void refreshVideoStatus(int dvrId, int type) {
        LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
        if (liveFragment == null) {
            liveFragment = new LiveActivity();
        }
        liveFragment.refreshVideoStatus(dvrId, type);
    }

    private void refreshChannelStatus(int dvrId, int type, int channel) {
        LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
        if (liveFragment == null) {
            liveFragment = new LiveActivity();
        }
        liveFragment.refreshChannelStatus(dvrId, type, channel);
    }

    /**
     * Routes each registered action; intent.getAction() must be non-null because equals is called
     * on it.
     */
    class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle data = intent.getExtras();
            // Login success passes the extras straight to the live screen.
            if (action.equals("com.dallatia.rxcamhd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO")) {
                loginedLivePlayVideo(intent.getExtras());
            } else if (action.equals("com.dallatia.intent.action.PLAY_ALARM_VIDEO")) {
                Log.e("zpq", "==============>> ACTION_PLAY_ALARM_VIDEO");
                progressAlarmPlay(action, data);
            } else if (action.equals("com.dallatia.intent.action.REFRESH_ALARM_MSG")) {
                // The alarm list fragment is only told to change state while it is the shown item;
                // the icon and menu badge are refreshed in every case.
                if (currIndexMenu == R.drawable.config_menu_alarm) {
                    AlarmMsgManagerActivity alarmFragment = (AlarmMsgManagerActivity) mFragmentManager
                            .findFragmentByTag(String.valueOf(R.drawable.config_menu_alarm));
                    if (alarmFragment == null) {
                        alarmFragment = new AlarmMsgManagerActivity();
                    }
                    alarmFragment.changeState();
                }
                if (currFragment != null) {
                    currFragment.refreshAlarmIcon();
                }
                if (mMainMenuAdapter != null) {
                    mMainMenuAdapter.notifyDataSetChanged();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen on/off only matters while playback is the shown item, and is passed
                // through gotoPlaybackVideo to that fragment.
                if (currIndexMenu == R.drawable.menu_playback) {
                    gotoPlaybackVideo(action, data);
                }
            } else if (action.equals("com.dallatia.intent.action.SHOW_ALARM_DIALOG")) {
                showNotificationDialog(intent);
            } else if (action.equals("com.dallatia.intent.action.REFRESH_VIDEOSTATUS")) {
                // getInt returns 0 for any key the sender left out.
                int dvrId = intent.getExtras().getInt("dvrId");
                int type = intent.getExtras().getInt("type");
                refreshVideoStatus(dvrId, type);
            } else if (action.equals("com.dallatia.intent.action.REFRESH_CHANNEL_STATUS")) {
                int dvrId = intent.getExtras().getInt("dvrId");
                int type = intent.getExtras().getInt("type");
                int channel = intent.getExtras().getInt("channel");
                refreshChannelStatus(dvrId, type, channel);
            } else if (action.contains("BIND_") && !PNotificationService.isReceivingBindResults) {
                // Bind and unbind results are recorded here until PNotificationService registers
                // the same receiver itself.
                new PushRegisterBroadcastReceiver().onReceive(context, intent);
            }
        }
    }

    /**
     * The dialog is built on first use and reused; accepting finishes the activity, which leads to
     * onDestroy.
     */
    private void exitApp() {
        if (mExitDialog == null) {
            mExitDialog = new Dialog(this, null, getString(R.string.exit_msg),
                    getString(R.string.sel_type_dialog_cancel),
                    getString(R.string.sel_type_dialog_confirm));
            mExitDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                }
            });

            mExitDialog.setOnCancelButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        mExitDialog.show();
    }

    private void saveVVPushToken() {
        // Stores the current push token under "pushtoken" in the "push" preferences; commit writes
        // synchronously.
        getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("pushtoken", FirebaseInstanceId.getInstance().getToken())
                .commit();
    }

    /**
     * The "isCanRestoreData" marker tells restoreStatus that "isUseHardDecode" holds a saved value
     * rather than a default.
     */
    private void saveStatus() {
        SharedPreferences saveStatusContent = getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saveStatusContent.edit();
        editor.putBoolean("isUseHardDecode", ApplicationAttr.isUseHardwareDecode);
        editor.putBoolean("isCanRestoreData", true);
        editor.commit();
    }

    /**
     * Applies the saved hardware-decode flag only when the marker is set, then clears the whole
     * "main" file, so each saved value is applied at most once; on a first launch the marker is
     * false and the current flag is kept.
     */
    private void restoreStatus() {
        SharedPreferences restoreContent = getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = restoreContent.edit();
        isCanRestoreData = restoreContent.getBoolean("isCanRestoreData", false);
        if (isCanRestoreData) {
            ApplicationAttr.isUseHardwareDecode = restoreContent.getBoolean("isUseHardDecode", false);
            isCanRestoreData = false;
        }
        editor.clear();
        editor.commit();
    }

    /**
     * Static with a weak reference so queued messages do not keep a destroyed activity alive;
     * messages arriving after it is collected are dropped. Built in onCreate with no Looper
     * argument, so it runs on the main thread.
     */
    static class ProcessHandler extends Handler {
        WeakReference<MainActivity> mWeakReference;

        public ProcessHandler(MainActivity mainActivity) {
            mWeakReference = new WeakReference<MainActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity mMainActivity = mWeakReference.get();
            if (mMainActivity != null) {
                switch (msg.what) {
                    // 1000 ends the process at once with no cleanup, while 2000 runs destoryInit
                    // first.
                    case 1000: // 退出程序
                        System.exit(0);
                        break;
                    case 2000: // 释放资源并退出
                        mMainActivity.destoryInit();
                        break;
                    case 10006: // 开启屏幕方向监听
                        mMainActivity.startScreenOrientationListener();
                        break;
                    case 10007: // 刷新菜单选中状态
                        int id = msg.arg1;
                        mMainActivity.refreshMenuItemStatus(id);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The constructor refills the shared menu list, so creating an adapter also rebuilds the menu
     * data; getItem returns the position rather than the MenuData.
     */
    class MainMenuAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MainMenuAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            getMenuData();
        }

        @Override
        public int getCount() {
            return mMenuDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The row id is set on every call because a recycled row may be showing a different item;
         * the shared handler, highlight state, alarm badge, click listener and height are also
         * reapplied each time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MenuData menuData = mMenuDataList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.menulist, null);
                holder = new ViewHolder();
                holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.menuText = (TextView) convertView.findViewById(R.id.text);
                holder.alarmCountIcon = (AlarmMsgTextLayout) convertView.findViewById(R.id.alarm_msg_count_icon);
                convertView.setId(menuData.getImage());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                convertView.setId(menuData.getImage());
            }
            ((MenuItemLinearLayout) convertView).setmHandler(mHandler);
            // Highlighted when the row's icon id equals currIndexMenu, which then uses the pressed
            // icon and the selected text colour.
            if (menuData.getImage() == currIndexMenu) {
                convertView.setBackgroundResource(R.color.list_transparent_click);
                holder.menuIcon.setImageResource(menuData.getImagePre());
                holder.menuText.setTextColor(getResources().getColor(R.color.menu_text_color));
            } else {
                convertView.setBackgroundResource(R.color.transparent_menu);
                holder.menuIcon.setImageResource(menuData.getImage());
                holder.menuText.setTextColor(getResources().getColor(R.color.menu_text_color_up));
            }
            // Only the alarm row shows a badge, and only when the unselected alarm count is above
            // zero; the number shown is that count.
            if (R.drawable.config_menu_alarm == menuData.getImage() && PNotificationService.mAlarmInfoList != null
                    && PNotificationService.getAlarmListNotSel() > 0) {
                holder.alarmCountIcon.setVisibility(View.VISIBLE);
                holder.alarmCountIcon.getButtonFloatText().getTextView()
                        .setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
            } else {
                holder.alarmCountIcon.setVisibility(View.GONE);
            }
            holder.menuText.setText(menuData.getName());
            convertView.setOnClickListener(onClickListener);
            setItemWidth(convertView);
            return convertView;
        }

        /**
         * Applies itemHeight as the row height; a freshly inflated row (inflated with a null
         * parent) has no layout params yet, so full-width params are created for it.
         */
        private void setItemWidth(View convertView) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
                convertView.setLayoutParams(params);
            } else {
                params.height = itemHeight;
            }
        }

        /**
         * Caches the three child views per row so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView menuIcon;
            TextView menuText;
            AlarmMsgTextLayout alarmCountIcon;
        }

    }


}
