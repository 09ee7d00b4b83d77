/*
 * Turns alarm push messages from network video devices into user alerts, and opens the matching
 * video when the user taps one. onStartCommand sorts incoming intents by action. The legacy Google
 * Cloud Messaging, "bd" and "gcm"/"gcmbg" messages are parsed, matched to a known device with push
 * enabled, and formatted into a title and a channel description. If the app is in the background,
 * a system notification is posted whose PendingIntent re-enters this service with
 * PROGRESS_PLAY_ALARM_VIDEO. If it is in the foreground, an AlarmInfo goes into the static
 * mAlarmInfoList (and for most paths the database), and local broadcasts refresh the alarm list
 * and show a dialog. onCreate must run before any message is handled, because it builds the
 * alarm-type table, the LocalBroadcastManager and the calendar that every send path uses.
 */
package com.dallatia.rxcam.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.MainActivity;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.customwidget.stickygridheaders.TimeComparator;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.hd.activity.MainFragmentActivity;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.receiver.NotificationBroadcastReceiver;
import com.dallatia.rxcam.receiver.PushRegisterBroadcastReceiver;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.Utils;
import com.dallatia.rxcam.viewdata.AlarmInfo;
import com.dallatia.rxcam.viewdata.AlarmType;
import com.dallatia.rxcam.viewdata.NotificationInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A started-only service: onBind returns null, so clients reach it through startService, through
 * the PendingIntents it creates, or by reading its public static fields.
 */
@SuppressLint("InlinedApi")
public class PNotificationService extends Service {
    private final String TAG = PNotificationService.class.getSimpleName();
    /**
     * Gets one entry (device name, notification id, channel string) each time a system
     * notification is posted. Nothing in this class removes entries, so the list grows for as long
     * as the process lives.
     */
    public static LinkedList<NotificationInfo> mNotificationInfoList = new LinkedList<NotificationInfo>();

    /**
     * Static, so it outlives a single service instance and is shared with the screens that read it
     * directly or through getAlarmListNotSel. The database-backed paths keep it sorted with
     * TimeComparator after each add. When it holds more than 299 entries they drop the entry at
     * position 299 from both memory and the database first, so a list of 300 stays at 300.
     */
    public static List<AlarmInfo> mAlarmInfoList = new ArrayList<AlarmInfo>();
    // 用来保存AlarmType的列表，位于mAlarmTypelList的固定位
    private ArrayList<AlarmType> mAlarmTypelList;
    /**
     * Singleton database helper that loads stored alarms in loadLocalLarmInfo and saves or deletes
     * them when alarms are recorded.
     */
    private DBhelper mDbHelper;
    /**
     * Resolves incoming push ids or MAC addresses to EyeHomeDevice objects. destoryAll also uses
     * it to drop all devices.
     */
    private DevicesManager mDevicesManager;
    /**
     * Shared scratch calendar, switched to UTC in onCreate. Each send path sets it to the event
     * time and later reads it back for play_time and the AlarmInfo timestamp. Its value is
     * whatever the most recent alarm left in it.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private NotificationManager mNotificationManager;
    private PushRegisterBroadcastReceiver mNotifyReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    private IntentFilter mIntentFilter;
    private boolean isConnected = false;
    /**
     * Guards registration of mNotifyReceiver. initBroadcastReceiver registers it only when this is
     * false, and onDestroy unregisters it only when this is true.
     */
    private boolean isRegister = false;
    /**
     * True while a service has its PushRegisterBroadcastReceiver registered; until then the main
     * screens hand the bind and unbind results on to one of their own.
     */
    public static boolean isReceivingBindResults = false;
    /**
     * Offset added to a fixed base to form each notification id and PendingIntent request code.
     * The bd and gcm paths wrap it back to 0 once it reaches 49, so they reuse 49 ids. Android
     * replaces an earlier notification only when both the tag (the device name) and the id match,
     * so a wrapped id overwrites an older alert only from the same device. The TK path only
     * increments it.
     */
    private int noticeIndex = 0;

    /**
     * Binding is not supported; returning null means every caller must start the service instead.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The order of steps matters. The receiver is registered first because initBroadcastReceiver
     * also creates mLocalBroadcastManager, which the send paths broadcast through. The alarm-type
     * table is then filled, library and device loading runs once per process, push is started, and
     * stored alarms are reloaded.
     */
    @Override
    public void onCreate() {
        initBroadcastReceiver();
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The time zone is set to UTC here; the displayed dates are formatted separately with
        // SimpleDateFormat in the default zone.
        mCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The position of each AlarmType in this list is the event type code that
        // getAlarmType(int) indexes with. Reordering or inserting entries changes every alarm's
        // title. With the 17 names below, index 1 is the motion name and index 6 the HDD name,
        // which sendGCMNotification and progressPlayAlarmVideo test for. Codes outside 0 to 16 get
        // no title from the table.
        mAlarmTypelList = new ArrayList<AlarmType>();
        mAlarmTypelList.clear();
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_io)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_motion)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_ai)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_avd)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_ai_rule)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_video_loss)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_hdd)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_dev_status)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_telmodule)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_mdvr)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_iccard)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_record_status)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_hdd_status)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_ftp_upgrade)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_pir)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_intellect)));
        mAlarmTypelList.add(new AlarmType(getResources().getString(R.string.alarm_name_lowbattery)));

        mDevicesManager = DevicesManager.getInstance(this);
        mDbHelper = DBhelper.getInstance(this);
        isConnected = AppUtil.checkAllNetWorkConnected(this);
        AppUtil.initTableValue(this);
        // Intents.isInitLib makes the library init and the device load from the database run once
        // per process. destoryAll resets it to false so a later onCreate repeats them.
        if (!Intents.isInitLib) {
        	AppUtil.init(this);
            AppUtil.loadAllDevicesFromDB(this);
            Intents.isInitLib = true;
        }
        initBaiduPush();
        // The static list survives a destroyed service instance while the process lives. Clearing
        // it before loadLocalLarmInfo stops the stored alarms from being appended a second time.
        if (mAlarmInfoList != null) {
            mAlarmInfoList.clear();
        }
        loadLocalLarmInfo();
        super.onCreate();
    }

    /**
     * Appends every stored alarm from the database to the static list and, if the list is not
     * empty, sorts it with TimeComparator. It is called from onCreate after the list is cleared,
     * and from onStartCommand whenever the list is empty.
     */
    private void loadLocalLarmInfo() {
        List<AlarmInfo> localALarmInfoList = mDbHelper.loadLocalALarmInfoList();
        Log.e(TAG, "============>> localALarmInfoList: " + localALarmInfoList.size());
        Log.e(TAG, "======onCreate======>> mAlarmInfoList: " + mAlarmInfoList.size());
        if (localALarmInfoList != null) {
            mAlarmInfoList.addAll(localALarmInfoList);
        }
        if (mAlarmInfoList != null && mAlarmInfoList.size() > 0) {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(mAlarmInfoList, new TimeComparator());
        }
    }

    /**
     * Turns the push SDK's debug mode off and starts it in API-key login mode. The key is read
     * through Utils.getMetaValue under the name BD_API_KEY. This runs on every onCreate.
     */
    private void initBaiduPush() {
        Log.i(TAG, "initBaiduPush************");
        PushSettings.enableDebugMode(this, false);
        PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(this,
                "BD_API_KEY"));
        Log.e(TAG, "=========>> BD_API_KEY");
        Log.i(TAG, "startWork************");
    }

    private void testSendHddMsg() {
        Intent intent = new Intent(getApplication(), PNotificationService.class);
        intent.setAction("com.dallatia.intent.action.bd.RECEIVE");
        Bundle data = new Bundle();
        data.putString("pushID", "00-23-63-5D-CB-50");
        data.putString("channelID", "0-0-0-0-0-0-0-0");
        data.putInt("alarmType", 13);
        data.putString("alarmTime", "2017-08-15 12:21:21");
        data.putString("HDDSN", "a239dks94");
        data.putString("HDDModel", "KDIS789SJD");
        intent.putExtras(data);
        this.startService(intent);
    }

    private void testSendMsg() {
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    sendBDNotification("00-23-63-32-61-AE", "1-0-0-0-0-0-0-0", 0, "2015-05-14 10:14:50",
                            "akkdaaajflkdajkaaa", "SKUIS4543SJSL", "channelName");
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * If the alarm list is empty, for example after a restart emptied it, stored alarms are
     * reloaded first so that later adds and trims work on the full history. Then the intent is
     * dispatched by its action; unknown actions are ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mAlarmInfoList != null && mAlarmInfoList.size() == 0) {
            loadLocalLarmInfo();
        }
        if (intent != null) {
            String action = intent.getAction();
            // A legacy Google Cloud Messaging delivery. completeWakefulIntent runs only after the
            // message is handled, so the wake lock tied to the intent lasts for the whole
            // processing.
            if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                progressTKMsg(intent);
                NotificationBroadcastReceiver.completeWakefulIntent(intent);
            } else if (action.equals("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO")) {
                Log.e("dev", "================>> ACTION_PROGRESS_PLAY_ALARM_VIDEO");
                Bundle data = intent.getExtras();
                if (data != null) {
                    progressPlayAlarmVideo(data.getString("devicename"), data
                            .getString("channel"), data.getLong("play_time"), data
                            .getString("title_str"), data.getString("msg_str"), data
                            .getBoolean("select"), data.getInt("alarmindex"), data
                            .getInt("pushType"), data.getInt("alarmType"),
                            data.getString("HDDSN"), data.getString("HDDModel"), data
                            .getString("pushid"), data.getString("event_time"), data
                            .getLong("now_time"));
                }
            } else if (action.equals("com.dallatia.intent.action.bd.RECEIVE")) {
                // Push messages whose device is identified by a MAC address under pushID, with the
                // channels as a dash-separated string.
                progressBDMsg(intent);
            } else if (action.equals("com.dallatia.intent.action.gcm.RECEIVE")
                    || action.equals("com.dallatia.intent.action.gcmbg.RECEIVE")) {
                Log.e(TAG, "===============>> ACTION_PROGRESS_GCM_MSG  action: " + action);
                progressGCMMsg(action, intent);
            }
        }
        // START_NOT_STICKY: if the system kills the service it is not recreated just to receive a
        // null intent. Work arrives only through new start requests.
        return Service.START_NOT_STICKY;
    }

    private void progressNetConnectivityChange() {
        boolean isCurrConnected = AppUtil.checkAllNetWorkConnected(this);
        if (isConnected != isCurrConnected) {
            isConnected = isCurrConnected;
            if (isConnected) {
                mDevicesManager.loginAllDev(this);
            } else {
                mDevicesManager.logoutAllDevicesNoDel();
            }
        }
    }

    /**
     * Re-packs the tapped alarm into a bundle for the main screen, decides between live view and
     * playback, then opens the screen or tells the running one. It also records the alarm as read
     * when the caller marked it unselected.
     */
    private void progressPlayAlarmVideo(String deviceName, String channel, long playTime, String title, String msg,
        boolean isSelect, int alarmIndex, int pushType, int alarmType, String HDDSN, String HDDModel, String pushid,
        String event_time, long now_time) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("push", true);
        bundle.putString("devicename", deviceName);
        bundle.putString("channel", channel);
        bundle.putInt("alarmindex", alarmIndex);
        bundle.putInt("pushType", pushType);
        bundle.putString("msg_str", msg);
        bundle.putString("title_str", title);
        bundle.putString("HDDSN", HDDSN);
        bundle.putString("HDDModel", HDDModel);
        bundle.putInt("alarmType", alarmType);

        long currTime = Calendar.getInstance().getTimeInMillis();
        // Live view is chosen only if the alarm was stamped at most one minute ago. For example,
        // with now_time at 10:00:00, a tap at 10:00:45 gives 45000 ms, so the screen plays live. A
        // tap at 10:02:00 gives 120000 ms, so it plays back from play_time with isPlayLive false
        // and type 4.
        if (currTime - now_time > 60000) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(playTime);
            bundle.putLong("play_time", playTime);
            bundle.putBoolean("isPlayLive", false);
            bundle.putInt("type", 4);
        } else {
            bundle.putBoolean("isPlayLive", true);
        }

        // Type 6 is the HDD entry of the alarm table. It opens no video screen, but it is still
        // recorded below.
        if (alarmType != 6) {
            intent.putExtras(bundle);
            // AppUtil.isTable chooses between MainFragmentActivity and MainActivity. If the chosen
            // screen is not started, it is launched with NEW_TASK, which a service context needs,
            // and CLEAR_TOP. If it is running, a local PLAY_ALARM_VIDEO broadcast passes the same
            // extras to it.
            if (!AppUtil.isTable) {
                if (!MainActivity.isOnStart) {
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    intent.setAction("com.dallatia.intent.action.PLAY_ALARM_VIDEO");
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            } else {
                if (!MainFragmentActivity.isOnStart) {
                    intent.setClass(this, MainFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    intent.setAction("com.dallatia.intent.action.PLAY_ALARM_VIDEO");
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            }
        }
        // Every notification bundle built in this class sends select as false, so tapping one
        // stores a new AlarmInfo already marked as read. It is written to the database, trimmed to
        // 300 as for the other database paths, added and re-sorted.
        if (!isSelect) {
            AlarmInfo alarmInfo = new AlarmInfo(deviceName, title, channel, msg, true, playTime,
                    alarmType, true, pushType, HDDSN, HDDModel);
            alarmInfo.setPushId(pushid);
            alarmInfo.setNowTime(new Date().getTime());
            alarmInfo.setSelect(true);
            alarmInfo.setEvent_time(event_time);
            mDbHelper.saveAlarmInfoList(alarmInfo);
            //保存到内存和数据库中,限制内存和数据库里的报警消息个数
            if (mAlarmInfoList.size() > 299) {
                mDbHelper.deleteAlarmInfoList(mAlarmInfoList.get(299));
                mAlarmInfoList.remove(299);
            }
            mAlarmInfoList.add(alarmInfo);
            if (mAlarmInfoList != null && mAlarmInfoList.size() > 0) {
                Collections.sort(mAlarmInfoList, new TimeComparator());
            }
        }

    }

    /**
     * Handles legacy Google Cloud Messaging. The device must be known by the uid extra and have
     * push enabled, and only regular message types pass, not deletion or error notices. event_type
     * is a packed integer. If it does not parse, event stays 0, which yields channel 0 and alarm
     * type 0.
     */
    private void progressTKMsg(Intent intent) {
        final Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            String uid = extras.getString("uid");
            if (uid != null && !uid.equals("")) {
                EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByPushID(uid);
                if (eyeHomeDevice != null && eyeHomeDevice.isUsedPush()) {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
                    String messageType = gcm.getMessageType(intent);
                    if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                        String eventTypeStr = extras.getString("event_type");
                        String event_time = extras.getString("event_time");
                        String HDDModel = extras.getString("HDDModel");
                        String HDDSN = extras.getString("HDDSN");
                        int event = 0;
                        try {
                            event = Integer.parseInt(eventTypeStr);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        // For example, "513" is 0x0201: bits 8 to 15 give channel 2 and the low
                        // byte gives type 1, the motion entry, which is displayed as channel 3.
                        int event_channel = getChannelIndexFromEventType(event);
                        int event_type = getEventFromEventType(event);
                        sendTKNotification(uid, String.valueOf(event_channel), event_type, event_time, HDDSN, HDDModel);
                    }
                }
            }
        }
    }

    /**
     * Reads the bd payload (MAC address, dash-separated channel string, integer alarm type, time
     * string, HDD details and an optional list of channel names). It passes the payload on only
     * when a device with that MAC exists and has push enabled; anything else is dropped without a
     * trace.
     */
    private void progressBDMsg(Intent intent) {
        final Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            String macAddr = extras.getString("pushID");
            String event_channel = extras.getString("channelID");

            int event_type = extras.getInt("alarmType");

            String event_time = extras.getString("alarmTime");

            String HDDSN = extras.getString("HDDSN");
            String HDDModel = extras.getString("HDDModel");

            String channelName = extras.getString("channelName");

            if (macAddr != null && !macAddr.equals("")) {
                EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByMacAddr(macAddr);
                if (eyeHomeDevice != null && eyeHomeDevice.isUsedPush()) {
                    sendBDNotification(macAddr, event_channel, event_type, event_time, HDDSN, HDDModel, channelName);
                }
            }
        }
    }

    private void progressXGMsg(Intent intent) {
        final Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            String macAddr = extras.getString("pushID");
            String event_channel = extras.getString("event_channel");
            int event_type = extras.getInt("alarmType");
            String event_time = extras.getString("alarmTime");
            String HDDSN = extras.getString("HDDSN");
            String HDDModel = extras.getString("HDDModel");
            if (macAddr != null && !macAddr.equals("")) {
                EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByMacAddr(macAddr);
                if (eyeHomeDevice != null && eyeHomeDevice.isUsedPush()) {
                    sendXGNotification(macAddr, event_channel, event_type, event_time, HDDSN, HDDModel);
                }
            }
        }
    }

    /**
     * Same as the bd parser, except that the device is found by push id and an HDD sub-type is
     * read for type 6 alarms. The action is forwarded so that sendGCMNotification can choose the
     * foreground behaviour.
     */
    private void progressGCMMsg(String action, Intent intent) {
        Log.e(TAG, "progressGCMMsg: ++++++++++++++");
        final Bundle extras = intent.getExtras();
        if (!extras.isEmpty()) {
            String pushId = extras.getString("pushID");
            String event_channel = extras.getString("channelID");
            int event_type = extras.getInt("alarmType");
            String event_time = extras.getString("alarmTime");
            int hddSubType = extras.getInt("hddSubType");
            String HDDSN = extras.getString("HDDSN");
            String HDDModel = extras.getString("HDDModel");
            String channelName = extras.getString("channelName");
            if (pushId != null && !pushId.equals("")) {
                EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByPushID(pushId);
                if (eyeHomeDevice != null && eyeHomeDevice.isUsedPush()) {
                    sendGCMNotification(pushId, event_channel, event_type, event_time, hddSubType, HDDSN, HDDModel,
                            channelName, action);
                }
            }
        }
    }

    /**
     * Unregisters the bind-result receiver and clears isReceivingBindResults so the main screens
     * take those results over. P2P and database teardown runs only when AppUtil reports the app is
     * no longer running, so an open UI keeps its resources.
     */
    @Override
    public void onDestroy() {
        if (isRegister) {
            if (mNotifyReceiver != null)
                mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
            isRegister = false;
            isReceivingBindResults = false;
        }
        if (!AppUtil.isAppRunning(this)) {
            destoryAll();
        }
        super.onDestroy();
    }

    /**
     * An unknown uid makes PushRegisterIntentService disable push for it. Otherwise it builds a
     * "device:name channel:n date" line, where event_time is whole seconds since the epoch and is
     * multiplied by 1000. The date is formatted in the default time zone. A background app gets a
     * notification; a foreground app gets an in-memory AlarmInfo and dialog broadcasts.
     */
    private void sendTKNotification(String uid, String event_channel, int event_type, String event_time, String HDDSN,
            String HDDModel) {
        EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByPushID(uid);
        if (dev == null) {
            Intent intent = new Intent(this, PushRegisterIntentService.class);
            Bundle data = new Bundle();
            data.putString("pushid", uid);
            intent.putExtras(data);
            intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
            startService(intent);
        } else {
            String deviceName = dev.getDeviceName();
            String titleStr = getString(R.string.alarm_content_head);

            // The title falls back to alarm_content_head when the type is outside the alarm table.
            AlarmType alarmType = getAlarmType(event_type);
            if (alarmType != null) {
                titleStr = alarmType.getName();
            }
            DateFormat mAlarmDateFormat = new SimpleDateFormat("HH:mm dd/MM", Locale.getDefault());
            try {
                long time = Long.parseLong(event_time);
                mCalendar.setTimeInMillis(time * 1000);
                String dateStr = mAlarmDateFormat.format(mCalendar.getTime());

                StringBuffer stringBuffer = new StringBuffer();
                String tempDevName = deviceName;
                // Names longer than 15 characters are cut to their first 10 plus "..". For
                // example, "FrontDoorCamera01" (17 characters) becomes "FrontDoorC..". Names of 11
                // to 15 characters are left whole.
                if (tempDevName.length() > 15) {
                    tempDevName = tempDevName.substring(0, 10) + "..";
                }
                stringBuffer.append(getString(R.string.alarm_device_name));
                stringBuffer.append(":");
                stringBuffer.append(tempDevName);
                stringBuffer.append(" " + getString(R.string.channel));
                stringBuffer.append(":" + (Integer.parseInt(event_channel) + 1));
                stringBuffer.append(" " + dateStr);

                // When the app is in the background, the user is alerted through the notification
                // shade. Otherwise the running UI is told directly.
                if (AppUtil.isApplicationBroughtToBackground(getApplicationContext())) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("push", true);
                    bundle.putString("devicename", deviceName);
                    bundle.putString("title_str", titleStr);

                    bundle.putString("channel", event_channel);
                    // The same number serves as the PendingIntent request code, the notification
                    // id and the alarmindex extra. Distinct codes keep one PendingIntent per
                    // alert. When a code repeats, FLAG_UPDATE_CURRENT swaps in the newest extras.
                    int index = 2130837598 + noticeIndex;
                    bundle.putInt("alarmindex", index);
                    bundle.putInt("pushType", 0);
                    bundle.putLong("play_time", mCalendar.getTimeInMillis());
                    bundle.putLong("now_time", new Date().getTime());
                    bundle.putInt("type", 4);
                    bundle.putString("msg_str", stringBuffer.toString());
                    bundle.putBoolean("select", false);
                    bundle.putInt("alarmType", event_type);
                    bundle.putString("HDDSN", HDDSN);
                    bundle.putString("HDDModel", HDDModel);

                    intent.putExtras(bundle);
                    intent.setClass(this, PNotificationService.class);
                    intent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
                    PendingIntent pendingIntent = PendingIntent.getService(this, index, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT);

                    Notification notification;
                    // From Android O on, a notification must name a channel. The channel itself is
                    // created further down, before notify, and creating it again with the same id
                    // keeps the existing one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification = new Notification.Builder(this, "channel_id_TK").setSmallIcon(R.drawable
                                .app_icon)
                                .setWhen(System.currentTimeMillis()).setTicker(titleStr).setContentText(stringBuffer.toString())
                                .setAutoCancel(true).setContentIntent(pendingIntent).build();
                    } else {
                        Notification.Builder builder = new Notification.Builder(this);
                        builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.app_icon).setTicker(titleStr)
                                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(titleStr)
                                .setContentText(stringBuffer.toString());
                        notification = builder.getNotification();
                    }
                    // Sound and lights are added to the defaults. Assigning flags replaces any
                    // flags the builder set with AUTO_CANCEL alone.
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.ledARGB = Color.BLUE;
                    notification.ledOnMS = 5000;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationInfoList.add(new NotificationInfo(deviceName, index, event_channel));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("channel_id_TK", "alarm",
                                NotificationManager.IMPORTANCE_HIGH);
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(deviceName, index, notification);
                    noticeIndex++;
                } else {
                    // This foreground path adds only to memory: it neither saves to the database
                    // nor trims or re-sorts the list.
                    AlarmInfo alarmInfo = new AlarmInfo(deviceName, titleStr, event_channel, stringBuffer.toString(),
                            true, mCalendar.getTimeInMillis(), event_type, 0, HDDSN, HDDModel);
                    // 保存到内存中
                    mAlarmInfoList.add(alarmInfo);

                    // REFRESH_ALARM_MSG goes out first so the list is current, then
                    // SHOW_ALARM_DIALOG carries the serialized AlarmInfo for the dialog.
                    Intent intent2 = new Intent();
                    intent2.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                    mLocalBroadcastManager.sendBroadcast(intent2);

                    Intent intent1 = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmInfo", alarmInfo);
                    intent1.putExtras(bundle);
                    intent1.setAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
                    mLocalBroadcastManager.sendBroadcast(intent1);
                }
            } catch (NumberFormatException ex) {
                return;
            }
        }
    }

    /**
     * Like sendTKNotification, but the device is found by MAC address and the time string is
     * parsed by TimeBarUtil.getStr2DateTime; a null result drops the alarm. The channel text is
     * decoded from a dash-separated mask unless channel names came with the push. In the
     * background the notification shows the event time. In the foreground the alarm is saved,
     * trimmed, sorted and broadcast.
     */
    private void sendBDNotification(String macAddr, String event_channel, int event_type, String event_time,
            String HDDSN, String HDDModel, String channelName) {
        EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByMacAddr(macAddr);
        if (dev == null) {
            Intent intent = new Intent(this, PushRegisterIntentService.class);
            Bundle data = new Bundle();
            data.putString("macAddr", macAddr);
            intent.putExtras(data);
            intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
            startService(intent);
        } else {
            Date dataTime = TimeBarUtil.getStr2DateTime(event_time);
            if (dataTime == null) {
                return;
            }
            String deviceName = dev.getDeviceName();
            StringBuffer titleStr = new StringBuffer();
            AlarmType alarmType = getAlarmType(event_type);
            if (alarmType != null) {
                titleStr.append(alarmType.getName());
            } else {
                titleStr.append(getAlarmType(1));
            }
            try {
                long time = dataTime.getTime();
                mCalendar.setTimeInMillis(time);
                StringBuffer channelsContent = new StringBuffer();
                StringBuffer notificationBarChContent = new StringBuffer();

                // Each dash-separated number is turned into bytes by AppUtil.int2Bytes, and the
                // pieces are joined by byteMerger. bytesNum keeps the number of parts for the
                // index arithmetic below.
                String[] channelStr = AppUtil.String2StringsArr(event_channel, "-");
                int bytesNum = channelStr.length;

                byte[] channels = new byte[0];

                for (String s : channelStr) {
                    byte[] channelBytesTemp = AppUtil.int2Bytes(Integer.parseInt(s));
                    channels = AppUtil.byteMerger(channelBytesTemp, channels);
                }

                int len = channels.length;
                boolean isExist = false;
                boolean isIPCExist = false;
                int AnalogChNum = 0;
                // AnalogChNum stays 0 when the device has no login response. In that case every
                // set channel is listed in one group.
                if (dev.getLoginRsp() != null) {
                    AnalogChNum = dev.getLoginRsp().getAnalogChNum();
                }
                notificationBarChContent.append("Channels: ");
                String[] channelNameArr = channelName == null ? null : channelName.split(",");
                // The mask is decoded only when the push carried no usable channel names.
                // Otherwise the given names follow the device name as they are.
                if (channelNameArr == null || channelNameArr.length == 0 || TextUtils.isEmpty(channelNameArr[0])) {
                    for (int i = 0; i < len; i++) {
                        // Channel i is read from the end of the array at bytesNum*32 - i - 1, so
                        // channel 0 is the last byte. A channel counts as set when its byte equals
                        // 49. The index stays in bounds only while len equals bytesNum*32.
                        if (channels[bytesNum * 32 - i - 1] == 49) {
                            String channelName1 = AppUtil.getChannelName(getApplicationContext(), i, AnalogChNum);
                            // With a known analog count, lower indexes go into a first group
                            // separated by ", ", and the rest go into a second group set off by
                            // four spaces, each group headed by the device name. For example, with
                            // AnalogChNum 4 and channels 1 and 5 set, the text reads "Dev: A
                            // Dev: B", where A and B are the names returned by
                            // AppUtil.getChannelName.
                            if (AnalogChNum > 0) {
                                if (i < AnalogChNum) {
                                    if (isExist) {
                                        channelsContent.append(", ");
                                        notificationBarChContent.append(", ");
                                    } else {
                                        channelsContent.append(dev.getDeviceName() + ": ");
                                    }
                                    channelsContent.append(channelName1);
                                    notificationBarChContent.append(channelName1);
                                    isExist = true;
                                } else {
                                    if (isExist) {
                                        channelsContent.append("    ");
                                    }
                                    if (!isIPCExist) {
                                        channelsContent.append(dev.getDeviceName() + ": ");
                                    } else {
                                        channelsContent.append(", ");
                                    }
                                    channelsContent.append(channelName1);
                                    isIPCExist = true;
                                }
                            } else {
                                if (isExist) {
                                    channelsContent.append(", ");
                                    notificationBarChContent.append(", ");
                                } else {
                                    channelsContent.append(dev.getDeviceName() + ": ");
                                }
                                channelsContent.append(channelName1);
                                notificationBarChContent.append(channelName1);
                                isExist = true;
                            }
                        }
                    }
                }else{
                    Log.e(TAG, "=============>> channelName: " + channelName);
                    channelsContent.append(dev.getDeviceName()).append(": ").append(channelName);
                }

                // The background alert's text is the raw event time; the decoded channel text
                // travels in msg_str for when the alert is tapped. Unlike the gcm path, this
                // bundle carries now_time, so a tap within a minute of arrival plays live.
                if (AppUtil.isApplicationBroughtToBackground(getApplicationContext())) {
                    int index = 2130837598 + noticeIndex;

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("push", true);
                    bundle.putString("devicename", deviceName);
                    bundle.putString("channel", event_channel);
                    bundle.putString("title_str", titleStr.toString());
                    bundle.putInt("alarmindex", index);
                    bundle.putInt("pushType", 1);
                    bundle.putInt("alarmType", event_type);
                    bundle.putString("HDDSN", HDDSN);
                    bundle.putString("HDDModel", HDDModel);
                    bundle.putLong("play_time", mCalendar.getTimeInMillis());
                    bundle.putLong("now_time", new Date().getTime());
                    bundle.putInt("type", 4);
                    bundle.putString("msg_str", channelsContent.toString());
                    bundle.putBoolean("select", false);
                    bundle.putString("pushid", macAddr);
                    bundle.putString("event_time", event_time);

                    intent.putExtras(bundle);
                    intent.setClass(this, PNotificationService.class);
                    intent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
                    PendingIntent pendingIntent = PendingIntent.getService(this, index, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT);

                    Notification notification;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification = new Notification.Builder(this, "channel_id_BD").setTicker(getString(R.string.app_name)).setContentTitle
                                (getString(R.string.app_name)).setSmallIcon(R.drawable.app_icon).setContentText(event_time).setWhen
                                (System.currentTimeMillis()).setAutoCancel(true).setContentIntent(pendingIntent).build();

                    } else {
                        Notification.Builder builder = new Notification.Builder(this);
                        builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.app_icon).setLargeIcon
                                (BitmapFactory
                                .decodeResource(getResources(), R.drawable.app_icon)).setTicker(titleStr).setWhen(System
                                .currentTimeMillis()).setAutoCancel(true).setContentTitle(getString(R.string
                                .app_name))
                                .setContentText(event_time);
                        notification = builder.getNotification();
                    }
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.ledARGB = Color.BLUE;
                    notification.ledOnMS = 5000;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationInfoList.add(new NotificationInfo(deviceName, index, event_channel));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("channel_id_BD", "alarm",
                                NotificationManager.IMPORTANCE_HIGH);
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(deviceName, index, notification);

                    // The pre-increment wraps the counter so ids run from the base to the base
                    // plus 48 and then repeat.
                    if (++noticeIndex == 49) {
                        noticeIndex = 0;
                    }
                } else {
                    // pushType 1 marks the source in the stored record. The set values are kept so
                    // the row can later be matched to its push id and original time string.
                    AlarmInfo alarmInfo = new AlarmInfo(deviceName, titleStr.toString(), event_channel, channelsContent
                        .toString(), true, mCalendar.getTimeInMillis(), event_type, 1, HDDSN, HDDModel);
                    alarmInfo.setNowTime(new Date().getTime());
                    alarmInfo.setPushId(macAddr);
                    alarmInfo.setEvent_time(event_time);

                    mDbHelper.saveAlarmInfoList(alarmInfo);
                    //保存到内存和数据库中,限制内存和数据库里的报警消息个数
                    if (mAlarmInfoList.size() > 299) {
                        mDbHelper.deleteAlarmInfoList(mAlarmInfoList.get(299));
                        mAlarmInfoList.remove(299);
                    }
                    mAlarmInfoList.add(alarmInfo);
                    if (mAlarmInfoList != null && mAlarmInfoList.size() > 0) {
                        Collections.sort(mAlarmInfoList, new TimeComparator());
                    }

                    Intent intent2 = new Intent();
                    intent2.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                    mLocalBroadcastManager.sendBroadcast(intent2);

                    Intent intent1 = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmInfo", alarmInfo);
                    intent1.putExtras(bundle);
                    intent1.setAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
                    mLocalBroadcastManager.sendBroadcast(intent1);
                }
            } catch (NumberFormatException ex) {
                return;
            }
        }
    }

    private void sendXGNotification(String macAddr, String event_channel, int event_type, String event_time, String
            HDDSN, String HDDModel) {
        EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByMacAddr(macAddr);
        if (dev == null) {
            Intent intent = new Intent(this, PushRegisterIntentService.class);
            Bundle data = new Bundle();
            data.putString("macAddr", macAddr);
            intent.putExtras(data);
            intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
            startService(intent);
        } else {
            Date dataTime = TimeBarUtil.getStr2DateTime(event_time);
            if (dataTime == null) {
                return;
            }
            int event_channel_num = Integer.parseInt(event_channel);

            String deviceName = dev.getDeviceName();
            String titleStr = getString(R.string.alarm_content_head);
            AlarmType alarmType = getAlarmType(event_type);
            if (alarmType != null) {
                titleStr = alarmType.getName();
            }

            DateFormat mAlarmDateFormat = new SimpleDateFormat("HH:mm dd/MM", Locale.getDefault());
            try {
                long time = dataTime.getTime();
                mCalendar.setTimeInMillis(time);
                String dateStr = mAlarmDateFormat.format(mCalendar.getTime());

                StringBuffer stringBuffer = new StringBuffer();
                String tempDevName = deviceName;
                if (tempDevName.length() > 15) {
                    tempDevName = tempDevName.substring(0, 10) + "..";
                }
                stringBuffer.append(getString(R.string.alarm_device_name));
                stringBuffer.append(":");
                stringBuffer.append(tempDevName);
                stringBuffer.append(" " + getString(R.string.channel));
                stringBuffer.append(":" + (event_channel_num + 1));
                stringBuffer.append(" " + dateStr);

                if (AppUtil.isApplicationBroughtToBackground(getApplicationContext())) {
                    int index = 2130837598 + noticeIndex;

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("push", true);
                    bundle.putString("devicename", deviceName);
                    bundle.putString("channel", event_channel);
                    bundle.putString("title_str", titleStr);
                    bundle.putInt("alarmindex", index);
                    bundle.putInt("pushType", 2);
                    bundle.putInt("type", 4);
                    bundle.putString("msg_str", stringBuffer.toString());
                    bundle.putBoolean("select", false);
                    bundle.putInt("alarmType", event_type);
                    bundle.putString("HDDSN", HDDSN);
                    bundle.putString("HDDModel", HDDModel);

                    intent.putExtras(bundle);
                    intent.setClass(this, PNotificationService.class);
                    intent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
                    PendingIntent pendingIntent = PendingIntent.getService(this, index, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT);

                    Notification notification;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification = new Notification.Builder(this, "channel_id_XG").setTicker(titleStr).setContentTitle(titleStr)
                                .setSmallIcon(R.drawable.app_icon).setContentText(event_time).setWhen
                                        (System.currentTimeMillis()).setAutoCancel
                                    (true).setContentText(stringBuffer.toString()).setContentIntent(pendingIntent).build();
                        NotificationChannel notificationChannel = new NotificationChannel("channel_id_XG", "alarm", NotificationManager.IMPORTANCE_HIGH);
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    } else {
                        Notification.Builder builder = new Notification.Builder(this);
                        builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.app_icon).setLargeIcon
                                (BitmapFactory
                                .decodeResource(getResources(), R.drawable.app_icon)).setTicker(titleStr).setWhen(System
                                .currentTimeMillis()).setAutoCancel(true).setContentTitle(titleStr)
                                .setContentText(stringBuffer.toString());
                        notification = builder.getNotification();
                    }
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.ledARGB = Color.BLUE;
                    notification.ledOnMS = 5000;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    mNotificationInfoList.add(new NotificationInfo(deviceName, index, event_channel));

                    noticeIndex++;
                    mNotificationManager.notify(deviceName, index, notification);
                } else {
                    // 弹出对话框显示
                    AlarmInfo alarmInfo = new AlarmInfo(deviceName, titleStr, event_channel, stringBuffer.toString(),
                            true, mCalendar.getTimeInMillis(), event_type, 2, HDDSN, HDDModel);
                    // 保存到内存中
                    mAlarmInfoList.add(alarmInfo);

                    Intent intent2 = new Intent();
                    intent2.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                    mLocalBroadcastManager.sendBroadcast(intent2);

                    Intent intent1 = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmInfo", alarmInfo);
                    intent1.putExtras(bundle);
                    intent1.setAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
                    mLocalBroadcastManager.sendBroadcast(intent1);
                }
            } catch (NumberFormatException ex) {
                return;
            }
        }
    }

    /**
     * Handles the gcm and gcmbg actions. The time is parsed with getStr2DateTimeNew, and a null
     * result drops the alarm. HDD alarms (type 6) get a sub-type title. Other alarms get decoded
     * channel text prefixed by str_device and the DVR id. In the background a custom-layout
     * notification is posted. In the foreground, gcmbg opens video at once and gcm records the
     * alarm and shows a dialog.
     */
    @SuppressWarnings("deprecation")
    private void sendGCMNotification(String pushId, String event_channel, int event_type, String event_time, int
            hddSubType, String HDDSN, String HDDModel, String channelName, String action) {
        Log.e(TAG, "sendGCMNotification=============" + pushId + " event_time=" + event_time + "==channelName:" +
                channelName + "====event_channel:" + event_channel + "===event_type:" + event_type);

        EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByPushID(pushId);

        // An unknown push id makes PushRegisterIntentService disable push under the pushId key.
        if (dev == null) {
            Intent intent = new Intent(this, PushRegisterIntentService.class);
            Bundle data = new Bundle();
            data.putString("pushId", pushId);
            intent.putExtras(data);
            intent.setAction("com.dallatia.intent.action.DISABLE_DEVICE_PUSH");
            startService(intent);
        } else {
            Date dataTime = TimeBarUtil.getStr2DateTimeNew(event_time);
            if (dataTime == null) {
                return;
            }
            try {
                long time = dataTime.getTime();
                mCalendar.setTimeInMillis(time);
                StringBuffer channelsContent = new StringBuffer();

                StringBuffer titleStr = new StringBuffer();
                AlarmType alarmType = getAlarmType(event_type);

                // alarmType is index 6 of a 17-entry table here, so it is never null. Sub-types 0,
                // 3 and 5 add the error text, 1 and 4 add the full text, and 2 adds the
                // unformatted text. Any other sub-type leaves the title empty. The content names
                // only the DVR id because an HDD alarm has no channels.
                if (event_type == 6) {
                    Log.e(TAG, "==========>>hddSubType:  " + hddSubType);
                    if (hddSubType == 0 || hddSubType == 3 || hddSubType == 5) {
                        titleStr.append(alarmType.getName()).append("(").append(getString(R.string.alarm_name_hdderror)).append(")");
                    } else if (hddSubType == 1) {
                        titleStr.append(alarmType.getName()).append("(").append(getString(R.string.alarm_name_hddfull)).append(")");
                    } else if (hddSubType == 2) {
                        titleStr.append(alarmType.getName()).append("(").append(getString(R.string.alarm_name_hddunformatted)).append(")");
                    } else if (hddSubType == 4) {
                        titleStr.append(alarmType.getName()).append("(").append(getString(R.string.alarm_name_hddfull)).append(")");
                    }
                    channelsContent.append(getString(R.string.str_device) + dev.getDvrId());
                } else {
                    if (alarmType != null) {
                        titleStr.append(alarmType.getName());
                    } else {
                        titleStr.append(getAlarmType(1));
                    }

                    String[] channelStr = AppUtil.String2StringsArr(event_channel, "-");
                    int bytesNum = channelStr.length;

                    byte[] channels = new byte[0];

                    for (String str : channelStr) {
                        byte[] channelBytesTemp = AppUtil.int2Bytes(Integer.parseInt(str));
                        channels = AppUtil.byteMerger(channelBytesTemp, channels);
                    }

                    int len = channels.length;
                    boolean isExist = false;
                    boolean isIPCExist = false;
                    int AnalogChNum = 0;
                    if (dev.getLoginRsp() != null) {
                        AnalogChNum = dev.getLoginRsp().getAnalogChNum();
                    }
                    // The decoding matches sendBDNotification, including the bytesNum*32 - i - 1
                    // indexing and the test for 49. Here each group is headed by str_device plus
                    // the DVR id instead of the device name, and the push's channel names are not
                    // used.
                    for (int i = 0; i < len; i++) {
                        if (channels[bytesNum * 32 - i - 1] == 49) {
                            dev.getChannelNameArr();
                            String channelName1 = AppUtil.getChannelName(getApplicationContext(), i, AnalogChNum);

                            if (AnalogChNum > 0) {
                                if (i < AnalogChNum) {
                                    if (isExist) {
                                        channelsContent.append(", ");
                                    } else {
                                        channelsContent.append(getString(R.string.str_device) + dev.getDvrId() + ": ");
                                    }
                                    channelsContent.append(channelName1);
                                    isExist = true;
                                } else {
                                    if (isExist) {
                                        channelsContent.append("    ");
                                    }
                                    if (!isIPCExist) {
                                        channelsContent.append(getString(R.string.str_device) + dev.getDvrId() + ": ");
                                    } else {
                                        channelsContent.append(", ");
                                    }
                                    channelsContent.append(channelName1);
                                    isIPCExist = true;
                                }
                            } else {
                                if (isExist) {
                                    channelsContent.append(", ");

                                } else {
                                    channelsContent.append(getString(R.string.str_device) + dev.getDvrId() + ": ");
                                }
                                channelsContent.append(channelName1);
                                isExist = true;
                            }
                        }
                    }
                }
                String deviceName = dev.getDeviceName();
                // This background bundle carries no now_time, so a tap reads 0 and
                // progressPlayAlarmVideo always chooses playback at play_time.
                if (AppUtil.isApplicationBroughtToBackground(getApplicationContext())) {
                    int index = 2130837598 + noticeIndex;

                    Intent intent = new Intent();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("push", true);
                    bundle.putString("devicename", deviceName);
                    bundle.putString("channel", event_channel);
                    bundle.putString("title_str", titleStr.toString());
                    bundle.putInt("alarmindex", index);
                    bundle.putInt("pushType", 1);
                    bundle.putInt("alarmType", event_type);
                    bundle.putString("HDDSN", HDDSN);
                    bundle.putString("HDDModel", HDDModel);
                    bundle.putLong("play_time", mCalendar.getTimeInMillis());
                    bundle.putInt("type", 4);
                    bundle.putString("msg_str", channelsContent.toString());
                    bundle.putBoolean("select", false);
                    bundle.putString("pushid", pushId);
                    bundle.putString("event_time", event_time);
                    intent.putExtras(bundle);
                    intent.setClass(this, PNotificationService.class);
                    intent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");

                    sendCustomNotification(intent, index, deviceName, event_channel, titleStr.toString(), channelsContent
                        .toString(), event_time);
                    if (++noticeIndex == 49) {
                        noticeIndex = 0;
                    }
                } else {
                    // With the app in front, gcmbg acts as if the user had tapped at once: it
                    // starts this service with PROGRESS_PLAY_ALARM_VIDEO. now_time is the event
                    // time, so live view is used only if the event is at most 60 seconds old.
                    if (action.equals("com.dallatia.intent.action.gcmbg.RECEIVE")) {
                        int index = 2130837598 + noticeIndex;

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("push", true);
                        bundle.putString("devicename", deviceName);
                        bundle.putString("channel", event_channel);
                        bundle.putString("title_str", titleStr.toString());
                        bundle.putInt("alarmindex", index);
                        bundle.putInt("pushType", 3);
                        bundle.putInt("alarmType", event_type);
                        bundle.putString("HDDSN", HDDSN);
                        bundle.putString("HDDModel", HDDModel);
                        bundle.putLong("play_time", mCalendar.getTimeInMillis());
                        bundle.putInt("type", 4);
                        bundle.putString("msg_str", channelsContent.toString());
                        bundle.putBoolean("select", false);
                        bundle.putString("pushid", pushId);
                        bundle.putString("event_time", event_time);
                        bundle.putLong("now_time", mCalendar.getTimeInMillis());
                        intent.putExtras(bundle);
                        intent.setClass(this, PNotificationService.class);
                        intent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
                        startService(intent);
                    } else if (action.equals("com.dallatia.intent.action.gcm.RECEIVE")) {
                        AlarmInfo alarmInfo = new AlarmInfo(deviceName, titleStr.toString().trim(), event_channel,
                                channelsContent.toString().trim(), true, mCalendar.getTimeInMillis(), event_type, 3,
                                HDDSN, HDDModel);
                        alarmInfo.setNowTime(new Date().getTime());
                        alarmInfo.setPushId(pushId);
                        alarmInfo.setEvent_time(event_time);

                        mDbHelper.saveAlarmInfoList(alarmInfo);
                        //保存到内存和数据库中,限制内存和数据库里的报警消息个数
                        if (mAlarmInfoList.size() > 299) {
                            mDbHelper.deleteAlarmInfoList(mAlarmInfoList.get(299));
                            mAlarmInfoList.remove(299);
                        }
                        mAlarmInfoList.add(alarmInfo);
                        if (mAlarmInfoList != null && mAlarmInfoList.size() > 0) {
                            Collections.sort(mAlarmInfoList, new TimeComparator());
                        }

                        Intent intent2 = new Intent();
                        intent2.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                        mLocalBroadcastManager.sendBroadcast(intent2);

                        Intent intent1 = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("alarmInfo", alarmInfo);
                        intent1.putExtras(bundle);
                        intent1.setAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
                        mLocalBroadcastManager.sendBroadcast(intent1);
                    }
                }
            } catch (NumberFormatException ex) {
                return;
            }
        }
    }

    /**
     * Posts the gcm alert with a custom RemoteViews layout showing icon, title, channel content
     * and the raw event time. The tap PendingIntent uses index as its request code, and the alert
     * is tracked in mNotificationInfoList with the device name as notify tag.
     */
    private void sendCustomNotification(Intent intent, int index, String deviceName, String event_channel,
                                        String titleStr, String content, String eventTime) {
        PendingIntent pendingIntent = PendingIntent.getService(this, index, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);
        remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.app_icon);
        remoteViews.setTextViewText(R.id.notification_title, titleStr);
        remoteViews.setTextViewText(R.id.notification_content, content);
        remoteViews.setTextViewText(R.id.notification_time, eventTime);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the channel id is the app-name string, with default
            // importance, green lights and a launcher badge. Creating it again on every alert
            // keeps the existing channel.
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.app_name), "alarm", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
            mNotificationManager.createNotificationChannel(notificationChannel);
            notification = new NotificationCompat.Builder(this,getString(R.string.app_name)).setSmallIcon(R.drawable.app_icon).setContent(remoteViews).setContentIntent(pendingIntent).build();

        } else {
            // Before O, the builder without a channel id is used, and setCustomContentView
            // supplies the layout.
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.app_icon)
                    .setCustomContentView(remoteViews)
                    .setContentIntent(pendingIntent).build();
        }
        // Assigned after build, so these overwrite what the builder produced: sound and lights are
        // added, a blue LED is on for 5000 ms, and flags become AUTO_CANCEL only.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        mNotificationInfoList.add(new NotificationInfo(deviceName, index, event_channel));
        mNotificationManager.notify(deviceName, index, notification);
    }

    /**
     * Negative codes give -1. Otherwise bits 8 to 15 are the channel: 773 (0x0305) yields 3.
     */
    int getChannelIndexFromEventType(int eventType) {
        if (eventType < 0)
            return -1;
        return (eventType >> 8) & 0xFF;
    }

    /**
     * Negative codes give -1. Otherwise the low byte is the alarm type: 773 (0x0305) yields 5.
     */
    int getEventFromEventType(int eventType) {
        return eventType < 0 ? -1 : (eventType) & 0xFF;
    }

    /**
     * The type code is a direct index into the table built in onCreate. Codes outside 0 to size-1
     * return null, and each caller supplies its own fallback title.
     */
    private AlarmType getAlarmType(int event_type) {
        AlarmType alarmType = null;
        int size = mAlarmTypelList.size();
        if (event_type < size && event_type >= 0) {
            alarmType = mAlarmTypelList.get(event_type);
        }
        return alarmType;
    }

    private AlarmType getAlarmType(String name) {
        AlarmType alarmType = null;
        int size = mAlarmTypelList.size();
        for (int i = 0; i < size; i++) {
            alarmType = mAlarmTypelList.get(i);
            if (name.equals(alarmType.getName())) {
                break;
            }
            alarmType = null;
        }
        return alarmType;
    }

    // 解码器解码p2p库反初始化
    private void destoryAll() {
        // Runs the teardown at most once while Intents.isDeInitLib is false. P2P is shut down
        // first, then the database helper, the device objects and the device list. Resetting
        // isInitLib lets a later onCreate initialise the library and reload devices again.
        if (!Intents.isDeInitLib) {

            SCDevice.getInstance().deInitP2P();// 程序停止执行结束P2P

            DBhelper.getInstance(this).destroy();

            SCDevice.getInstance();
            SCDevice.destroyAll();

            mDevicesManager.deleteAllDevices();
            Intents.isDeInitLib = true;
            Intents.isInitLib = false;
        }
    }

    /**
     * Counts alarms not yet marked as read across the shared static list; an empty list gives 0.
     * The gcmbg path and the notification-tap path store alarms as read, so only the other
     * foreground paths add to this count.
     */
    public static int getAlarmListNotSel() {
        int count = 0;
        for (AlarmInfo alarmInfo : mAlarmInfoList) {
            if (!alarmInfo.isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Creates the receiver, filter and LocalBroadcastManager lazily, using the application context
     * for the manager. It subscribes to the four bind and unbind result actions. onCreate calls it
     * first because the send paths broadcast through mLocalBroadcastManager. The isRegister check
     * keeps the receiver from being registered twice.
     */
    private void initBroadcastReceiver() {
        if (!isRegister) {
            if (mNotifyReceiver == null) {
                mNotifyReceiver = new PushRegisterBroadcastReceiver();
            }

            if (mIntentFilter == null) {
                mIntentFilter = new IntentFilter();
            }
            if (mLocalBroadcastManager == null) {
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            }
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");
            mIntentFilter.addAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
            mLocalBroadcastManager.registerReceiver(mNotifyReceiver, mIntentFilter);
            isRegister = true;
            isReceivingBindResults = true;
        }
    }

    public void showN() {
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    AlarmInfo alarmInfo = new AlarmInfo("DVR1", "DVE1-Alarm-2015-08-19 13:39:50", "1", "1", true,
                            mCalendar.getTimeInMillis(), 4, 1, "", "");
                    mAlarmInfoList.add(alarmInfo);

                    Intent intent2 = new Intent();
                    intent2.setAction("com.dallatia.intent.action.REFRESH_ALARM_MSG");
                    mLocalBroadcastManager.sendBroadcast(intent2);

                    Intent intent1 = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmInfo", alarmInfo);
                    intent1.putExtras(bundle);
                    intent1.setAction("com.dallatia.intent.action.SHOW_ALARM_DIALOG");
                    mLocalBroadcastManager.sendBroadcast(intent1);
                }

            }

        }.start();
    }

}
