package vv.ppview;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.user;
import vv.tool.share.CShareData;

/**
 * Process-wide singleton over the onviflib native library. Native events arrive through
 * onMessageCallback and are routed by message id to whichever listener is registered. Each
 * listener slot holds one listener, except connect listeners, which are kept in a list.
 */
public class PpviewClientInterface {
    protected static final int ONVIF_MULTICAST_PORT = 60321;
    protected static final String ONVIF_MULTICAST_ADDR = "239.255.255.255";
    private static final String  TAG = PpviewClientInterface.class.getSimpleName();
    /**
     * Static, so the last PTZ command is shared by every connection and channel, not tracked per
     * connection. It starts at 0, so a first call with cmd 0 is treated as a repeat.
     */
    private static int mCmd = 0;
    private static PpviewClientInterface instance = null;
    private WifiManager.MulticastLock multicastLock;


    public interface OnGetAndSetPicCodeCallback {
        void on_get_pic_vcode_callback(int nResult, String code_id, Bitmap pic);
        void on_check_pic_vcode_callback(int tag, String code_id);
    }

    public interface OnRegisterCallbackListener {
        void on_get_sms_vcode_callback(int result);
        void on_get_email_vcode_callback(int result);
        void on_check_sms_vcode_callback(int result);
        void on_user_regist_callback(int result);
        void on_check_usr_callback(int result);
    }

    public interface OnGetUsrinfoCallback {
        void on_get_usrinfo_callback(int nResult, String user);
    }

    public interface OnGetUsrinfoByMobileCallback {
        void on_get_usrinfo_by_mobile_callback(int result, String mobile, String userinfo);
    }

    public interface OnUserCallbackListener {
        void on_modify_pass_callback(int nResult, String strResult);
        void on_modify_nick_callback(int nResult, String strResult);
        void on_modify_email_callback(int nResult, String strResult);
        void on_reset_pass_callback(int result, int tag, String strResult);
        void on_get_acesssvr_url_callback(int result, String strWebUrl, String strBoundUrl, String strEventUrl,
                                          Object userTag);
    }

    public interface OnRegisterTypeCallbackListener {
        void on_get_regverify_type_callback(int result, int vtype);
    }


    public void setOnRegisterTypeCallback(OnRegisterTypeCallbackListener cb) {
        m_registertype_callback = cb;
    }

    public void setOnRegisterCallback(OnRegisterCallbackListener cb) {
        m_register_callback = cb;
    }

    public void setOnGetUsrinfoCallback(OnGetUsrinfoCallback cb) {
        get_usrinfo_callback = cb;
    }

    public void setOnGetAndCheckPicCodeCallback(OnGetAndSetPicCodeCallback cb) {
        m_getAndCheckPic_callback = cb;
    }

    public void setOnUserCallback(OnUserCallbackListener cb) {
        m_user_callback = cb;
    }

    /**
     * Writes the same field as setOnUserCallback, so whichever of the two is called last replaces
     * the other's listener.
     */
    @Deprecated
    public void setOnResetPassCallback(OnUserCallbackListener cb) {
        m_user_callback = cb;
    }


    private OnRegisterTypeCallbackListener m_registertype_callback;
    private OnRegisterCallbackListener m_register_callback = null;
    private OnGetUsrinfoCallback get_usrinfo_callback = null;
    private OnGetUsrinfoByMobileCallback get_usrinfo_by_mobile_callback = null;
    private OnGetAndSetPicCodeCallback m_getAndCheckPic_callback = null;
    private OnUserCallbackListener m_user_callback = null;
    private OnCamListCallbackListener m_camlist_callback = null;
    private OnCamListExCallbackListener m_camlistEx_callback = null;
    private OnCamListSPCallbackListener m_camlistSP_callback = null;
    private OnDevListCallbackListener m_devlist_callback = null;
    private OnDevListSPCallbackListener m_devlistSP_callback = null;
    private OnSetListSPCallbackListener m_listSp_set_callback = null;
    private OnCamListChangeCallbackListener m_camlist_change_callback = null;
    private OnListSPSnCallbackListener m_list_sp_sn_callback = null;


    /*
     *  get camera list from server
     */
    public interface OnCamListCallbackListener {
        void on_camlist_callback(int result, String camlist, short type);
    }

    public interface OnCamListExCallbackListener {
        void on_camlist_callback(int result, String camlist);
    }

    public interface OnCamListSPCallbackListener {
        void on_camlistSP_callback(int result, String camlist, short type);
    }

    public interface OnDevListCallbackListener {
        void on_devlist_callback(int result, String devlist, Object userData);
    }

    public interface OnDevListSPCallbackListener {
        void on_devlistSP_callback(int result, String devlist, Object userData);
    }

    public interface OnSetListSPCallbackListener {
        void on_set_cam_list_callback(int result, short sn, String strResult);
        void on_set_dev_list_callback(int result, short sn, String strResult);
    }

    public interface OnCamListChangeCallbackListener {
        void on_new_group_callback(int result, String gid, String name, short type, String info);
        void on_delete_group_callback(int result, String gid, String gname, short type, String arg);
        void on_rename_group_callback(int result, String name, short type, String gname);
        void on_rename_camera_callback(int result, String name, short type, String camid);
        void on_move_group_callback(int result, String camid, String toGroup, String fromGroup, short type, String errMsg);
        void on_move_cam_new_group_callback(int result, String newGroup, String camid, String fromId, String oldName, short type);
        void on_move_group_new_group_callback(int result, String fromgroup, String camid, String toGroup, String toName, String fromName, short type);
        void on_move_camera_callback(int result, String fromgroup,String toGroup, short type, String errMsg);
        void on_camlist_sn_callback(int result, short sn);
    }

    public interface OnListSPSnCallbackListener {
        void on_splist_sn_callback(int result, short type, short sn, String info);
    }

    public interface OnC2DCallbackListener {
        void on_vv_search_dev_callback(String devinfo);
        void on_create_connect_ip(long handler, String devuser, String devpass, Object userTag);
        void on_bind_ip(int result, long hconnector);
        void on_get_devinfo_callback(int result, String strResult, String tag);
    }

    public interface OnGetDevInfoCallbackListener {
        void on_get_devinfo_callback(int result, String strResult, String tag);
    }

    /* *
     *  delete dev callback
     */
    public interface OnDeleteDevCallbackListener {
        void on_delete_dev_callback(int result, String devUser, Object userTag);
    }

    public void setOnDevDeleteCallback(OnDeleteDevCallbackListener cb) {
        m_dev_delete_callback = cb;
    }

    /* dev set password callback */
    public interface OnDevSetCallbackListener {
        void on_setpass_callback(int result, Object userTag);
    }

    public void setOnGetDevinfoCallback(OnGetDevInfoCallbackListener cb) {
        m_getdevinfo_callback = cb;
    }



    public void setOnC2DCallback(OnC2DCallbackListener cb) {
        m_c2d_callback = cb;
    }

    public interface OnDevConnectCallbackListener {
        void on_connect_callback(int result, long handler, int tag);
    }

    /**
     * Created in init(), which the private constructor runs, so it exists before getInstance()
     * returns. The same listener added twice is notified twice.
     */
    private ArrayList<OnDevConnectCallbackListener> g_connect_callback_array;

    public void setOndevConnectCallback(OnDevConnectCallbackListener cb) {
        g_connect_callback_array.add(cb);
    }

    /**
     * ArrayList.remove drops only the first matching entry. A listener added twice stays
     * registered once.
     */
    public void removeOndevConnectCallback(OnDevConnectCallbackListener cb) {

        g_connect_callback_array.remove(cb);

    }


    private HashMap<String, Integer> playerHashMap = new HashMap<>();
    private HashMap<String, Integer> replayerHashMap = new HashMap<>();

    private boolean bInited = false;

    CShareData mSharedData = CShareData.getInstance();

    private onviflib onvif_zxy = onviflib.getInstance();
    private boolean bJniInited = false;

    private Lock pushlock = new ReentrantLock();

    private OnDevNetIfCallbackListener m_dev_netif_callback = null;
    private OnDebugMsgCallbackListener m_debug_msg_callback = null;
    private OnTransparentCallbackListener onTransparentCallbackListener = null;
    /**
     * bJniInited makes native init and the message hook run once per instance, even if init() is
     * called again.
     */
    private void init() {
        if (!bJniInited) {
            onvif_zxy.onvifinit();
            // Every native event for this process is delivered through this hook, so later
            // listener setters take effect without re-registering.
            onvif_zxy.setOnMessageCallback(onMessageCallback);
            g_connect_callback_array = new ArrayList<OnDevConnectCallbackListener>();

            bJniInited = true;
        }
    }
    @Deprecated
    public void release() {
        onvif_zxy.onvifuninit();
    }

    /**
     * A null P2P password is passed to native as "" rather than null.
     */
    public long createConnectDH(String deviceId, int dev_type,String p2p_password )
    {
        String str_p2p_pass = "";
        if(p2p_password!=null)
        {
            str_p2p_pass = p2p_password;
        }
        return onvif_zxy.createConnectDH(deviceId,dev_type,str_p2p_pass);
    }
    public long createConnect(String devid, String user, String pass) {
        return onvif_zxy.createConnect(devid, user, pass);
    }

    public long releaseConnect(long c) {
        return onvif_zxy.releaseConnect(c);
    }

    /**
     * 云台控制；与上一次相同的命令不会重复发送
     *
     * @param c --当前云台控制的那个连接的标识
     * @param chn   --通道
     * @param group --组
     * @param cmd   --命令
     * @param speed  --速度
     */
    public int ptzCtrl(long c, int chn, int group, int cmd, int speed) {

        if(mCmd != cmd ) {
            mCmd = cmd;
            return onvif_zxy.ptzCtrl(c,chn,group,cmd,speed);
        }
        return 0;


    }
    /* default constuction */
    private PpviewClientInterface() {
        init();
    }

    /* get instance */
    public static synchronized PpviewClientInterface getInstance() {
        if (instance == null)
            instance = new PpviewClientInterface();
        return instance;
    }

    // 用户名按逗号拆分后作为推送标签
    public void init_push(Context mContext, String userName, PushInitCallback callback) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(mContext);
        if (!TextUtils.isEmpty(userName)) {
            // String.split drops trailing empty items but keeps leading ones. For example, "a,b,"
            // gives [a, b], while ",a" gives ["", a].
            String[] sArray = userName.split(",");
            // LinkedHashSet removes duplicates and keeps first-seen order. For example, "a,b,a"
            // gives tags {a, b}.
            Set<String> tagSet = new LinkedHashSet<>();
            for (String sTagItme : sArray) {
                tagSet.add(sTagItme);
            }
            JPushInterface.setTags(mContext, tagSet, callback);
        }
    }

    public void stop_push(Context mContext) {
        JPushInterface.stopPush(mContext);
    }

    public void resume_push(Context mContext) {
        JPushInterface.resumePush(mContext);
    }

    public boolean isPushStopped(Context mContext) {
        return JPushInterface.isPushStopped(mContext);
    }

    public interface OnC2sGetUnreadEventCountCallback {
        void on_c2s_get_unread_event_count_callback(int result, int unreadCount);
    }

    public interface OnC2sGetNewEventListCallback {
        void on_c2s_get_new_event_list(int result, String strEventInfo);
    }

    public interface OnC2sGetEventListCallback {
        void on_c2s_get_event_list(int result, String strAllEventInfo, String requestID);
    }

    public interface OnC2sSetAllEventsReadedCallback {
        void on_c2s_set_all_events_readed(int result);
    }

    public interface OnTransparentCallbackListener {
        void on_transparent_chl_callback( long pThis, byte [] Buf, int Len);
    }

    public void setOnDevNetIfCallback(OnDevNetIfCallbackListener cb) {
        m_dev_netif_callback = cb;
    }

    public void setOnDebugMsgCallback(OnDebugMsgCallbackListener cb) {
        m_debug_msg_callback = cb;
    }


    public interface OnDevNetIfCallbackListener {
        void on_get_dev_netif_callback(int result, String netIf);
        void on_set_dev_netif_callback(int result);
    }

    public interface OnDebugMsgCallbackListener {
        void on_debugmsg_callback(String msg);
    }

    protected static int m_out_buf_size;
    protected static AudioTrack m_out_trk;


    private static boolean isPlay = false;


    private OnC2sGetUnreadEventCountCallback onC2sGetUnreadCount = null;
    private OnC2sGetNewEventListCallback onC2sGetNewEventList = null;
    private OnC2sGetEventListCallback onC2sGetEventList = null;
    private OnC2sSetAllEventsReadedCallback onC2sSetAllEventsReaded = null;
    private OnC2sGetCamNewEventListCallback onC2sGetCamNewEventList = null;
    private OnC2sGetCamEventListCallback onC2sGetCamEventList = null;
    private OnC2sGetCamAlertStatusCallback onC2sGetCamAlertStatusCallback = null;
    private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = null;
    private OnS2CPushCallback onS2CPushCallback = null;
    private OnS2cDevStatusCallback onS2cDevStatusCallback = null;
    private OnS2cDevListChangedCallback onS2cDevListChangedCallback = null;
    private OnS2cCamListChangedCallback onS2cCamListChangedCallback = null;
    private OnS2cEventCallback onS2cEventCallback = null;
    private OnS2cCamAlertStatusChangedCallback onS2cCamAlertStatusChangedCallback = null;
    private OnS2cEventPicUploadedCallback onS2cEventPicUploadedCallback = null;
    private OnC2dPlaybackGetCapCallback onC2dPlaybackGetCapCallback = null;
    private OnC2dPlaybackGetDateListCallback onC2dPlaybackGetDateListCallback = null;
    private OnC2dPlaybackGetMinListCallback onC2dPlaybackGetMinListCallback = null;
    private OnC2sFriendCallback onC2sFriendCallback = null;
    private OnC2sShareCallback onC2sShareCallback = null;
    private OnC2sRequestShareCallback onC2sRequestShareCallback = null;
    private OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback = null;
    private OnC2sDisableCamAlertEventCallback onC2sDisableCamAlertEvent = null;
    private OnC2dSensorCallback onC2dSensorCallback = null;
    private OnC2sVVPushCallback onC2sVVPushCallback = null;
    PowerManager.WakeLock wakeLock = null;
    String clientId = "";
    private OnC2dCustomerCmdCallback onC2dCustomerCmdCallback = null;
    private OnC2dAlarmCfgCallback onC2dAlarmCfgCallback = null;
    private OnC2dLocalAlarmCallback onC2dLocalAlarmCallback = null;
    private OnC2dSDCardCallback onC2dSDCardCallback = null;
    private OnC2dUpgradeFirmwareCallback onC2dUpgradeFirmwareCallback = null;
    private OnC2dEventCallback onC2dEventCallback = null;
    private OnC2dRectrlScheduleCallback onC2dRectrlScheduleCallback = null;
    private OnC2sDisableCamLowPowerCallback onC2sDisableCamLowPowerCallback = null;
    private OnC2sSetCamPrivateStatusCallback onC2sSetCamPrivateStatusCallback = null;
    private OnC2sGetDevFirmwareInfoCallback onC2sGetDevFirmwareInfoCallback = null;
    private OnC2dScanWifiCallback onC2DScanWifiCallback = null;
    private OnC2dSetNetifCallback onC2dSetNetifCallback = null;
    private OnC2dGetNetifCallback onC2dGetNetifCallback = null;
    private OnC2dImageMirrorCallback onC2dImageMirrorCallback = null;
    private OnC2dTimeZoneCallback onC2dTimeZoneCallback = null;
    private OnC2sLoginCallback onC2sLoginCallback = null;
    private OnC2dP2pStateCallback onC2dP2pStateCallback = null;
    private OnC2dFisheyeTypeCallback onC2dFisheyeTypeCallback = null;

    /**
     * Runs on whatever thread native code calls back on, so listeners must not assume the UI
     * thread. Ids with no branch here are ignored.
     */
    private onviflib.OnMessageCallbackListener onMessageCallback = new onviflib.OnMessageCallbackListener() {
        @Override
        public void on_message_callback(int id, int tag1, int tag2, byte[] info, int info_len) {

            // Only the id 255 branch uses infoString. The other branches decode again into msg,
            // which stays null when info is null, where infoString stays "".
            String infoString = "";
            if (info != null) {
                try {
                    infoString = new String(info, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


            if (id == 256) { // connect succeed
                // The 30 ms pause runs on the native callback thread before any connect listener
                // is told. If the sleep is interrupted, no listener is notified for this event.
                if (g_connect_callback_array.size() > 0) {
                    try {
                        Thread.sleep(30);
                        Iterator<OnDevConnectCallbackListener> it = g_connect_callback_array
                                .iterator();
                        while (it.hasNext()) {

                            OnDevConnectCallbackListener cur_callback = it.next();
                            if (cur_callback != null) {
                                // The message id (256) is passed as the result, tag1 is widened to
                                // long as the connection handle, and tag2 is passed as the tag.
                                cur_callback.on_connect_callback(
                                        id, tag1, tag2);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }else if (id == 255) { // p2p state
                if (onC2dP2pStateCallback != null) {
                    onC2dP2pStateCallback.on_c2d_p2pstate(infoString, tag1, tag2);
                }
            } else if (id == 0) { // debug info
                String msg = null;
                if (info != null) {
                    try {
                        msg = new String(info, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (m_debug_msg_callback != null) {
                    m_debug_msg_callback.on_debugmsg_callback(msg);
                }
            } else if (id == 3) { // get netif
                String msg = null;
                if (info != null) {
                    try {
                        msg = new String(info, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (m_dev_netif_callback != null) {
                    m_dev_netif_callback.on_get_dev_netif_callback(tag1, msg);
                }
            } else if (id == 4) { // set netif
                Log.i("info", "onMessageCallback, id=0x004, res=" + tag1);
                if (m_dev_netif_callback != null) {
                    m_dev_netif_callback.on_set_dev_netif_callback(tag1);
                }
            }   else if (id == 1) { // search


                String msg = null;
                if (info != null) {
                    try {
                        msg = new String(info, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // With no C2D listener registered, search results are dropped and only a line is
                // printed to stdout.
                if (m_c2d_callback != null) {
                    m_c2d_callback.on_vv_search_dev_callback(msg);
                } else {
                    System.out.println("search_thread to on_search_dev_callback--1");
                }


            }else if (id == 16) { // transparent channel data
                if(onTransparentCallbackListener != null){
                    // tag1 is widened to long and passed as pThis. info_len is passed through as
                    // reported by native, alongside the raw bytes.
                    onTransparentCallbackListener.on_transparent_chl_callback(tag1, info, info_len);
                }
            }else if (id == 258){ // firmware download progress
                if (onC2dUpgradeFirmwareCallback != null) {
                    onC2dUpgradeFirmwareCallback.on_c2d_DownloadProgressCallBack(tag1);
                }
            }else if (id == 259){ // firmware download complete
                if (onC2dUpgradeFirmwareCallback != null) {
                    // Completion always reports 200. No value from native is forwarded for this
                    // event.
                    onC2dUpgradeFirmwareCallback.on_c2d_DownloadResultCallBack(200);
                }
            }else if (id == 260){ // upgrade progress
                if (onC2dUpgradeFirmwareCallback != null) {
                    onC2dUpgradeFirmwareCallback.on_c2d_UpgradeProgressCallBack(tag1);
                }
            }else if (id == 261){ // upgrade complete
                if (onC2dUpgradeFirmwareCallback != null) {
                    // Completion always reports 200, the same as download completion.
                    onC2dUpgradeFirmwareCallback.on_c2d_UpgradeFirmwareCallBack(200);
                }
            }else if (id == 262){ // sdcard format progress
                if (onC2dSDCardCallback != null) {
                    onC2dSDCardCallback.on_c2d_formatSdcardProCallBack(tag1);
                }
            }

        }
    };

    /*
        外部连接调用接口
     */
    public boolean SetAppInfo(String webUrl, String appkey, String pass, String boundUrl, String p2p_svr, int p2p_port, String p2p_secret, String strEventUrl) {
        // Only webUrl, appkey, pass and boundUrl are required. The event URL and P2P settings may
        // be null and are stored as given.
        if(webUrl != null && appkey != null && pass != null && boundUrl != null) {
            mSharedData.webUrl = webUrl;
            mSharedData.m_appkey = appkey;
            mSharedData.m_pass = pass;
            mSharedData.boundUrl = boundUrl;
            mSharedData.eventUrl = strEventUrl;
            mSharedData.str_p2p_svr = p2p_svr;
            mSharedData.m_p2p_port = p2p_port;
            mSharedData.str_p2p_secret = p2p_secret;
            // cliinitex runs only on the first accepted call. Later accepted calls update
            // mSharedData but do not re-send P2P settings to native.
            if(!bInited) {
                onvif_zxy.cliinitex(mSharedData.str_p2p_svr, mSharedData.m_p2p_port, mSharedData.str_p2p_secret);
            }
            bInited = true;
            return true;
        }
        // A rejected call clears bInited, so the next accepted call runs cliinitex again with the
        // new P2P settings.
        bInited = false;
        return false;
    }


    private OnC2DCallbackListener m_c2d_callback = null;

    private OnGetDevInfoCallbackListener m_getdevinfo_callback = null;

    private OnDeleteDevCallbackListener m_dev_delete_callback = null;
    /* set password callback*/
    private OnDevSetCallbackListener m_dev_set_callback = null;




    /*
     * create a connection of video onvif
     */
    public long CreateConnectIP(String devip, String devuser, String devpass, Object userTag) {
        final String m_devip = devip;
        final String m_devuser = devuser;
        final String m_devpass = devpass;
        final Object m_userTag = userTag;
        new Thread(new Runnable(){
            @Override
            public void run() {
                // Blocking native call, which is why it runs off the caller's thread.
                long m_handler = onvif_zxy.createConnectIP(m_devip,  m_devuser, m_devpass);
                // m_c2d_callback is read here without a null check, so it must be set with
                // setOnC2DCallback before calling.
                m_c2d_callback.on_create_connect_ip(m_handler, m_devuser, m_devpass, m_userTag);
            }
        }).start();
        return 0;
    }
    /*
     * bind ip
     */
    public int Bind(final long hconnector, final String svraddr, final String devname, String devuser, final String devpass, final String binduser, final String bindpass, int onvifport) {
        final long m_hconnector = hconnector;
        final String m_svraddr = svraddr;
        final String m_devName = devname;
        final String m_devPass = devpass;
        final String m_devUser = devuser;
        final String m_binduser = binduser;
        final String m_bindpass = bindpass;
        final int m_onvifport = onvifport;
        new Thread(new Runnable(){
            @Override
            public void run() {

                int nResult = onvif_zxy.bind(m_hconnector, m_svraddr, m_devName, m_devUser, m_devPass, m_binduser, m_bindpass, m_onvifport);
                m_c2d_callback.on_bind_ip(nResult, m_hconnector);

            }
        }).start();
        return 0;
    }

    /*
     * bind ip
     */
    public int Bind_Lang(final long hconnector, final String svraddr, final String devname, String devuser, final String devpass, final String binduser, final String bindpass, final String dev_lang) {
        final long m_hconnector = hconnector;
        final String m_svraddr = svraddr;
        final String m_devName = devname;
        final String m_devPass = devpass;
        final String m_devUser = devuser;
        final String m_binduser = binduser;
        final String m_bindpass = bindpass;
        final String  m_lang = dev_lang;
        new Thread(new Runnable(){
            @Override
            public void run() {
                int nResult = onvif_zxy.bindLang(m_hconnector, m_svraddr, m_devName, m_devUser, m_devPass, m_binduser, m_bindpass, 80, m_lang);
                m_c2d_callback.on_bind_ip(nResult, m_hconnector);

            }
        }).start();
        return 0;
    }









}
