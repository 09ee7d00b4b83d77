package vv.ppview;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import java.util.ArrayList;

import vv.android.params.CAudioParams;
import vv.android.params.CVideoStreamParams;
import vv.jnilib.onviflib;
import vv.jnilib.pushlib;
import vv.tool.gsonclass.c2d_rec_schedules;
import vv.tool.gsonclass.item_alarm_cfg;
import vv.tool.gsonclass.item_sensorinfo;
import vv.tool.gsonclass.item_sharelist;
import vv.tool.gsonclass.user;
import vv.tool.tool.PollingService;
import vv.tool.tool.PollingUtils;
import vv.tool.tool.tool_md5;

/**
 * Public entry points come in two kinds. The *_fun methods check bInited, start a new thread per
 * call and return at once, so 0 means only that the request was started. The real result arrives
 * later through the registered callback, on that worker thread. The other methods call the native
 * library directly on the caller's thread and return its result.
 */
public class PpviewClientInterface {
    // Set once the interface has been initialized
    private boolean bInited = false;
    /**
     * A single native library instance is shared by every request thread started from this class.
     */
    private onviflib onvif_zxy = onviflib.getInstance();

    /**
     * Worker threads read these callback fields only when a request finishes. If a listener is
     * null at that moment, the result is dropped. If a listener is replaced while a request is
     * running, the result goes to the new one.
     */
    private OnC2sRequestShareCallback onC2sRequestShareCallback = null;
    private OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback = null;
    private OnC2sDisableCamAlertEventCallback onC2sDisableCamAlertEvent = null;
    private OnC2dSensorCallback onC2dSensorCallback = null;
    private OnC2sVVPushCallback onC2sVVPushCallback = null;
    private OnC2dCustomerCmdCallback onC2dCustomerCmdCallback = null;
    private OnC2dAlarmCfgCallback onC2dAlarmCfgCallback = null;

    /**
     * Sends a customer command to the device and reports the result
     */
    private class customerCmdSend_thread implements Runnable {
        /**
         * Runs one customer command on its own thread; the callback receives the native result
         * unchanged.
         */
        private long m_connector;
        private byte[] buffer;
        private int len;

        public customerCmdSend_thread(long hconnector, byte[] buffer, int len) {
            m_connector = hconnector;
            // The buffer is kept by reference, not copied, so the caller must leave its contents
            // unchanged until the worker thread has sent it.
            this.buffer = buffer;
            this.len = len;
        }

        @Override
        public void run() {
            int Res = onvif_zxy.customerCmd(m_connector, buffer, len);
            if (onC2dCustomerCmdCallback != null) {
                // This fires on the worker thread, so UI work inside the callback has to be posted
                // to the main thread.
                onC2dCustomerCmdCallback.on_c2d_sendCallBack(Res);
            }
        }
    }

    /**
     * Uninitializes push; a native result of 0 is reported as 200
     */
    private class push_uninit_thread implements Runnable {
        @Override
        public void run() {
            // Holding pushlock orders uninit against other holders of the same lock. The lock is
            // released only after the callback returns, so a slow callback delays them too.
            pushlock.lock();
            int Res = pushlib.getInstance().pushUninit();
            if (onC2sVVPushCallback != null) {
                // The 0-to-200 mapping is done only when a listener is set; every other native
                // code is passed on unchanged.
                if (Res == 0) {
                    Res = 200;
                }
                onC2sVVPushCallback.on_c2s_pushUnInitCallBack(Res);
            }
            pushlock.unlock();
        }
    }

    /**
     * Applies the name, preset and alarm flag of one sensor, then hands the same sensorinfo object
     * back to the callback. Its fields are read when the thread runs, not when the request is
     * made, so changes made in between are what gets sent.
     */
    private class extSensorSetInfo_thread implements Runnable {
        private long m_connector;
        private item_sensorinfo m_sensorinfo;

        extSensorSetInfo_thread(long hconnector, item_sensorinfo sensorinfo) {
            m_connector = hconnector;
            m_sensorinfo = sensorinfo;
        }

        @Override
        public void run() {
            int Res = onvif_zxy.extSensorSetInfo(m_connector, m_sensorinfo.chl_id,
                    m_sensorinfo.sensor_id, m_sensorinfo.name, m_sensorinfo.preset, m_sensorinfo.is_alarm);
            if (onC2dSensorCallback != null) {
                onC2dSensorCallback.on_c2d_extSensorSetInfo(Res, m_sensorinfo);
            }
        }
    }

    /**
     * Removes one sensor; the callback echoes the channel and sensor ID so the caller can match
     * the result to its request.
     */
    private class extSensorRemove_thread implements Runnable {
        private long m_connector;
        private int m_chl_id;
        private String m_sensor_id;

        extSensorRemove_thread(long hconnector, int chl_id, String sensor_id) {
            m_connector = hconnector;
            m_chl_id = chl_id;
            m_sensor_id = sensor_id;
        }

        @Override
        public void run() {
            int Res = onvif_zxy.extSensorRemove(m_connector, m_chl_id, m_sensor_id);
            if (onC2dSensorCallback != null) {
                onC2dSensorCallback.on_c2d_extSensorRemove(Res, m_chl_id, m_sensor_id);
            }
        }
    }

    public interface OnC2sRequestShareCallback {
        void on_c2s_req_dev_share(int result, String ntip);

        void on_c2s_get_dev_owner(int result, String owner, String dev_id, String cam_id);

        void on_c2s_set_cam_shared_userlist(int result, ArrayList<user> cam_userlist);

        void on_c2s_get_cam_shared_userlist(int result, ArrayList<user> cam_userlist);
    }

    public interface OnC2sGetCamShareReqCountCallback {
        void c2s_get_cam_share_req_count(int result, int req_count);
    }

    public interface OnC2sDisableCamAlertEventCallback {
        void c2s_disable_cam_alert_event(int result, String dev_id, String cam_id);
    }

    /**
     * Callbacks for external sensors
     */
    public interface OnC2dSensorCallback {
        void on_c2d_extSensorMatch(int result, ArrayList<item_sensorinfo> sensorlist);

        void on_c2d_extSensorGetList(int result, ArrayList<item_sensorinfo> sensorlist);

        void on_c2d_extSensorRemove(int result, int chl_id, String sensor_id);

        void on_c2d_extSensorSetInfo(int result, item_sensorinfo sensorinfo);

        void on_c2d_extSensorSetSubChlInfo(int result, int chl_id, String sensor_id, int sub_chl_id, String name, int on_alarm);

        void on_c2d_extSensorRemoteControlSwitch(int result, int chl_id, String sensor_id, int sub_chl_id, int status);
    }

    /**
     * Push initialization callback
     */
    public interface OnC2sVVPushCallback {
        void on_c2s_pushInitCallBack(int result);

        void on_c2s_pushUnInitCallBack(int result);
    }

    public interface OnC2dCustomerCmdCallback {
        void on_c2d_sendCallBack(int result);
    }


    /**
     * Every *_fun method has this shape. It returns -1 before initialization, otherwise 0 once the
     * thread is started, whatever the server or device later answers. Two calls in a row run on
     * separate threads in no guaranteed order, so their callbacks can arrive in either order.
     */
    public int c2s_share_setShareCamList_fun(String user, String pass, String relation_user, ArrayList<item_sharelist> sharelist) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_setCamShareList_thread(user, pass, relation_user, sharelist)).start();
        return 0;
    }

    public int c2s_share_getShareCamList_fun(String user, String pass, String relation_user) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_getCamShareList_thread(user, pass, relation_user)).start();
        return 0;
    }

    public int c2s_share_getRequestShareCamList_fun(String user, String pass) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_getRequestCamShareList_thread(user, pass)).start();
        return 0;
    }

    public int c2s_share_ResponseCamShare_fun(String user, String pass, String req_id, int cmd) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_ReponseCamShareList_thread(user, pass, req_id, cmd)).start();
        return 0;
    }

    public int c2s_share_DisableShareCam_fun(String user, String pass, String devid, String camid) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_DisableShareCam_thread(user, pass, devid, camid)).start();
        return 0;
    }


    public void setOnC2sRequestShareCallback(OnC2sRequestShareCallback listener) {
        onC2sRequestShareCallback = listener;
    }

    public int c2s_share_getDevOwner_fun(String user, String pass, String devid) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_getDevOwner_thread(user, pass, devid)).start();
        return 0;
    }

    public int c2s_share_reqDevShare_fun(String user, String pass, String devid, String memo) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_reqDevShare_thread(user, pass, devid, memo)).start();
        return 0;
    }

    public int c2s_share_getCamSharedUserList_fun(String user, String pass, String devid, String camid) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_getCamSharedUserList_thread(user, pass, devid, camid)).start();
        return 0;
    }

    public int c2s_share_setCamSharedUserList_fun(String user, String pass, String devid, String camid, ArrayList<user> users) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_setCamSharedUserList_thread(user, pass, devid, camid, users)).start();
        return 0;
    }

    public void setOnC2sGetCamShareReqCountCallback(OnC2sGetCamShareReqCountCallback listener) {
        onC2sGetCamShareReqCountCallback = listener;
    }

    public int c2s_share_getCamShareReqCount_fun(String user, String pass) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_getCamShareReqCount_thread(user, pass)).start();
        return 0;
    }

    public void setOnC2sDisableCamAlertEventCallback(OnC2sDisableCamAlertEventCallback listener) {
        onC2sDisableCamAlertEvent = listener;
    }

    public int c2s_disable_cam_alert_event_fun(String user, String pass, String devid, String camid) {
        if (!bInited) {
            return -1;
        }
        new Thread(new disable_cam_alert_event_thread(user, pass, devid, camid)).start();
        return 0;
    }


    public void setOnC2dSensorCallback(OnC2dSensorCallback listener) {
        onC2dSensorCallback = listener;
    }

    public int c2d_extSensorMatch_fun(final long hconnector, int chl_id) {
        if (!bInited) {
            return -1;
        }
        new Thread(new extSensorMatch_thread(hconnector, chl_id)).start();
        return 0;
    }

    public int c2d_extSensorGetList_fun(final long hconnector, int chl_id, int sensor_type) {
        if (!bInited) {
            return -1;
        }
        new Thread(new extSensorGetList_thread(hconnector, chl_id, sensor_type)).start();
        return 0;
    }

    public int c2d_extSensorRemove_fun(final long hconnector, int chl_id, String sensor_id) {
        if (!bInited) {
            return -1;
        }
        new Thread(new extSensorRemove_thread(hconnector, chl_id, sensor_id)).start();
        return 0;
    }

    public int c2d_extSensorSetInfo_fun(final long hconnector, item_sensorinfo sensorinfo) {
        if (!bInited) {
            return -1;
        }
        new Thread(new extSensorSetInfo_thread(hconnector, sensorinfo)).start();
        return 0;
    }

    public int c2d_extSensorSetSubChlInfo_fun(final long hconnector, int chl_id, String sensor_id, int sub_chl_id, String name, int on_alarm) {
        if (!bInited) {
            return -1;
        }
        new Thread(new extSensorSetSubChlInfo_thread(hconnector, chl_id, sensor_id, sub_chl_id, name, on_alarm)).start();
        return 0;
    }

    /**
     * Switches a subchannel of an external sensor.
     *
     * @param hconnector
     * @param chl_id     device internal channel ID
     * @param sensor_id  external sensor ID
     * @param sub_chl_id external sensor subchannel ID
     * @param status     switch state
     * @return
     */
    public int c2d_extSensorRemoteControlSwitch_fun(final long hconnector, int chl_id, String sensor_id, int sub_chl_id, int status) {
        if (!bInited) {
            return -1;
        }
        new Thread(new extSensorRemoteControlSwitch_thread(hconnector, chl_id, sensor_id, sub_chl_id, status)).start();
        return 0;
    }


    public void setOnC2sVVPushCallback(OnC2sVVPushCallback listener) {
        onC2sVVPushCallback = listener;
    }

    /**
     * Unlike the *_fun methods, push_init does not check bInited and always returns 0. The outcome
     * arrives through on_c2s_pushInitCallBack.
     */
    public int push_init(Context context, String svr_ip, int svr_port, String user, String push_key, String push_pass) {
        //Push packet processing
        new Thread(new push_init_thread(context, svr_ip, svr_port, user, push_key, push_pass)).start();
        //Polling service that sends a heartbeat every 180 seconds
        PollingUtils.startPollingService(context, 180, PollingService.class, "PollingService");
        return 0;
    }

    public int push_uninit(Context context) {

        // The polling service is stopped right away while uninit still runs on its own thread, so
        // heartbeats stop before the native uninit has finished.
        new Thread(new push_uninit_thread()).start();
        //Service stop
        PollingUtils.stopPollingService(context, PollingService.class, "PollingService");
        return 0;
    }

    /**
     * Synchronous and not gated by bInited.
     */
    public void push_TouchHb() {
        pushlib.getInstance().pushTouchHb();
    }

    /**
     * Builds an ID from the push ID followed by the MD5 of the package name plus the Wi-Fi MAC.
     * When pushlib returns null the push ID is treated as empty, so the result is the hash alone.
     */
    public String getCid(Context context) {
        String dev_id = pushlib.getID(context);
        if (dev_id == null)
            dev_id = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The result changes whenever the package name or the MAC reported by WifiInfo changes.
        return dev_id + tool_md5.getMD5Str(context.getPackageName() + info.getMacAddress());
    }


    /**
     * The trchl methods are synchronous pass-throughs and skip the bInited check.
     */
    public int trchlOpen(final long hconnector) {
        return onvif_zxy.trchlOpenEx(hconnector);
    }

    public int trchlClose(final long trchl_handle) {
        return onvif_zxy.trchlCloseEx(trchl_handle);
    }

    public int trchlSend(final long trchl_handle, byte[] buffer, int len) {
        return onvif_zxy.trchlSendEx(trchl_handle, buffer, len);
    }

    /**
     * Callback
     */

    public void setOnC2dCustomerCmdCallback(OnC2dCustomerCmdCallback l) {
        onC2dCustomerCmdCallback = l;
    }

    public int c2d_CustomerCmdSend_fun(long hconnector, byte[] buffer, int len) {
        if (!bInited) {
            return -1;
        }

        new Thread(new customerCmdSend_thread(hconnector, buffer, len)).start();
        return 0;
    }

    public void setOnC2dAlarmCfgCallback(OnC2dAlarmCfgCallback l) {
        onC2dAlarmCfgCallback = l;
    }

    public int c2d_setAlarmCfg_fun(final long hconnector, final int chl_id, item_alarm_cfg alarm_cfg) {
        if (!bInited) {
            return -1;
        }

        new Thread(new setAlarmConfig_thread(hconnector, chl_id, alarm_cfg)).start();
        return 0;
    }

    public int c2d_getAlarmCfg_fun(final long hconnector, final int chl_id) {
        if (!bInited) {
            return -1;
        }
        new Thread(new getAlarmConfig_thread(hconnector, chl_id)).start();
        return 0;
    }

    public void setOnC2dLocalAlarmCallback(OnC2dLocalAlarmCallback l) {
        onC2dLocalAlarmCallback = l;
    }

    public int c2d_getLocalAlarm_fun(final long hconnector, final int chl_id) {
        if (!bInited) {
            return -1;
        }
        new Thread(new getLocalAlarm_thread(hconnector, chl_id)).start();

        return 0;
    }

    public int c2d_setLocalAlarm_fun(final long hconnector, final int chl_id, final int on_off) {
        if (!bInited) {
            return -1;
        }
        new Thread(new setLocalAlarm_thread(hconnector, chl_id, on_off)).start();

        return 0;
    }

    public void setOnC2dSDCardCallback(OnC2dSDCardCallback l) {
        onC2dSDCardCallback = l;
    }

    public int c2d_getSDInfo_fun(final long hconnector) {

        if (!bInited) {
            return -1;
        }

        new Thread(new getSDInfo_thread(hconnector)).start();
        return 0;
    }

    public int c2d_formatSdcard_fun(final long hconnector) {
        if (!bInited) {
            return -1;
        }
        new Thread(new formatSdcard_thread(hconnector)).start();

        return 0;
    }

    public void setOnC2dUpgradeFirmwareCallback(OnC2dUpgradeFirmwareCallback l) {
        onC2dUpgradeFirmwareCallback = l;
    }

    public int c2d_UpgradeFirmware_fun(final long hconnector, final String url, final String hash) {
        if (!bInited) {
            return -1;
        }
        // The Runnable built here shares this method's name but is a separate class.
        new Thread(new c2d_UpgradeFirmware_fun(hconnector, url, hash)).start();
        return 0;
    }

    public void setOnC2dEventCallback(OnC2dEventCallback l) {
        onC2dEventCallback = l;
    }

    public int c2d_getEventLog_fun(final long hconnector, int chl_id, int arm_enabled) {
        if (!bInited) {
            return -1;
        }
        new Thread(new getEventLog_thread(hconnector, chl_id, arm_enabled)).start();
        return 0;
    }

    public int c2d_getEventPic_fun(final long hconnector, final int arm_enabled, String event_id, final int index, String path) {
        if (!bInited) {
            return -1;
        }
        new Thread(new getEventPic_thread(hconnector, arm_enabled, event_id, index, path)).start();
        return 0;
    }

    public void setOnC2dRectrlScheduleCallback(OnC2dRectrlScheduleCallback l) {
        onC2dRectrlScheduleCallback = l;
    }

    public int c2d_setRectrlSchedule_fun(final long hconnector, int chl_id, c2d_rec_schedules rec_schedules) {
        if (!bInited) {
            return -1;
        }
        new Thread(new setRectrlSchedule_thread(hconnector, chl_id, rec_schedules)).start();
        return 0;
    }

    public int c2d_getRectrlSchedule_fun(final long hconnector, int chl_id) {
        if (!bInited) {
            return -1;
        }
        new Thread(new getRectrlSchedule_thread(hconnector, chl_id)).start();
        return 0;
    }

    public int playerStartRec(String dev_id, int chl_id, String rec_filename, String rec_snapshot_filename, int max_sec) {
        // The key is dev_id with chl_id appended as decimal text; for example, "cam" and 3 give
        // "cam3". It must match the form used when the player was stored.
        String key = dev_id + chl_id;
        if (!playerHashMap.containsKey(key))
            return -1;

        int player_handle = playerHashMap.get(key);

        return onvif_zxy.playerStartRec(player_handle, rec_filename, rec_snapshot_filename, max_sec);
    }

    public int playerStopRec(String dev_id, int chl_id) {
        String key = dev_id + chl_id;
        if (!playerHashMap.containsKey(key))
            return -1;

        int player_handle = playerHashMap.get(key);

        return onvif_zxy.playerStopRec(player_handle);
    }

    public int playerIsRecording(String dev_id, int chl_id) {
        String key = dev_id + chl_id;
        // Returns 1, not -1, when no live player is registered for the key.
        if (!playerHashMap.containsKey(key))
            return 1;

        int player_handle = playerHashMap.get(key);

        return onvif_zxy.playerIsRecording(player_handle);
    }

    public int rePlayerStartRec(String dev_id, int chl_id, String rec_filename, String rec_snapshot_filename, int max_sec) {
        String key = dev_id + chl_id;
        if (!replayerHashMap.containsKey(key))
            return -1;

        // Replay handles are looked up in replayerHashMap, kept apart from live players, with the
        // same key form.
        int player_handle = replayerHashMap.get(key);

        return onvif_zxy.rePlayerStartRec(player_handle, rec_filename, rec_snapshot_filename, max_sec);
    }

    public int rePlayerStopRec(String dev_id, int chl_id) {
        String key = dev_id + chl_id;
        if (!replayerHashMap.containsKey(key))
            return -1;

        int player_handle = replayerHashMap.get(key);

        return onvif_zxy.rePlayerStopRec(player_handle);
    }

    public int rePlayerIsRecording(String dev_id, int chl_id) {
        String key = dev_id + chl_id;
        // Returns 1, not -1, when no replay player is registered for the key.
        if (!replayerHashMap.containsKey(key))
            return 1;

        int player_handle = replayerHashMap.get(key);

        return onvif_zxy.rePlayerIsRecording(player_handle);
    }

    /**
     * The recPlayer methods are synchronous pass-throughs to the native library and are not gated
     * by bInited.
     */
    public int recPlayerCreate(int video_pix_format) {
        return onvif_zxy.recPlayerCreate(video_pix_format);
    }

    public int recPlayerRelease(int player_handle) {
        return onvif_zxy.recPlayerRelease(player_handle);
    }

    public int recPlayerStart(int player_handle, String rec_filename) {
        return onvif_zxy.recPlayerStart(player_handle, rec_filename);
    }

    public int recPlayerStop(int player_handle) {
        return onvif_zxy.recPlayerStop(player_handle);
    }

    public int recPlayerSeek(int player_handle, int index) {
        return onvif_zxy.recPlayerSeek(player_handle, index);
    }

    public int recPlayerGetVideoFrame(int player_handle, CVideoStreamParams pRealStreamParamPlayer, byte[] out0, byte[] out1, byte[] out2, int cur_width, int cur_height) {
        return onvif_zxy.recPlayerGetVideoFrame(player_handle, pRealStreamParamPlayer, out0, out1, out2, cur_width, cur_height);
    }

    public int recPlayerGetVideoFrameOrgi(int player_handle, CVideoStreamParams pRealStreamParamVid, byte[] data) {
        return onvif_zxy.recPlayerGetVideoFrameOrgi(player_handle, pRealStreamParamVid, data);
    }

    public int recPlayerGetAudioFrame(int player_handle, CAudioParams pRealStreamParamAud, byte[] data) {
        return onvif_zxy.recPlayerGetAudioFrame(player_handle, pRealStreamParamAud, data);
    }

    /**
     * Synchronous pass-through to the native codec; not gated by bInited.
     */
    public int g711uEncode(byte[] g711u_buffer, byte[] linear_buffer, int linearDataSize) {
        return onvif_zxy.g711uEncode(g711u_buffer, linear_buffer, linearDataSize);
    }

    public int g711uDecode(byte[] linear_buffer, byte[] g711u_buffer, int g711uDataSize) {
        return onvif_zxy.g711uDecode(linear_buffer, g711u_buffer, g711uDataSize);
    }

    /**
     * Synchronous and not gated by bInited; returns the native result directly.
     */
    public int reboot(long hconnector) {
        return onvif_zxy.reboot(hconnector);
    }

    public void setOnC2sDisableCamLowPowerCallback(OnC2sDisableCamLowPowerCallback l) {
        onC2sDisableCamLowPowerCallback = l;
    }

    /**
     * Follows the *_fun shape: -1 before initialization, otherwise 0 once the thread is started.
     */
    public int c2s_disable_cam_low_power_fun(String user, String pass, String devid, String camid) {
        if (!bInited) {
            return -1;
        }
        new Thread(new disable_cam_low_power_thread(user, pass, devid, camid)).start();
        return 0;
    }

    public void setOnC2sSetCamPrivateStatusCallback(OnC2sSetCamPrivateStatusCallback l) {
        onC2sSetCamPrivateStatusCallback = l;
    }
}
