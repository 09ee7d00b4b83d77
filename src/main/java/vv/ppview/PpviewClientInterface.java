/*
 * Wraps a native camera and streaming library (onviflib) and a JSON account server reached through
 * tool_http behind one process-wide singleton, which an Android app drives by calling methods and
 * registering listeners. Most server calls check bInited, which SetAppInfo sets, then start a
 * short-lived thread. That thread builds a request object, signs it with an MD5 key over
 * pipe-joined fields that include the app secret and the MD5 of the user password, posts it, and
 * reports the status and parsed body to whichever listener field is set when it finishes. Device
 * calls follow the same thread-then-listener pattern against a connector handle, while unsolicited
 * native events arrive through onMessageCallback and server pushes through decode_push_s2c_json.
 * Live and playback handles are cached in two maps keyed by device id plus channel, so the player
 * methods look the handle up instead of taking it.
 */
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
import java.net.URLEncoder;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Map;
import vv.android.params.CCStreamStatParams;
import vv.tool.gsonclass.c2s_get_cam_pic;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_md5;
import java.util.Locale;
import ren.nex.view_more.SaveParammeter;
import vv.android.params.CAudioParams;
import vv.android.params.CVideoStreamParams;
import vv.android.params.CVoiceParams;
import vv.tool.gsonclass.cam_item;
import vv.tool.gsonclass.dev_item_sp;
import vv.tool.gsonclass.group_item;
import vv.tool.gsonclass.js_dev_item;
import vv.tool.gsonclass.s2c_get_cam_list;
import vv.tool.gsonclass.s2c_get_cam_list_sp;
import vv.tool.gsonclass.s2c_get_dev_list;
import vv.tool.gsonclass.s2c_get_dev_list_sp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import vv.android.params.CCommonParams;
import vv.playlib.FishEyeInfo;
import vv.tool.gsonclass.EventListItem;
import vv.tool.gsonclass.c2s_get_event_pic;
import vv.tool.gsonclass.item_cams;
import vv.tool.gsonclass.s2c_user_pass_changed;
import vv.tool.gsonclass.s2c_user_relations;
import android.net.wifi.WifiInfo;
import vv.jnilib.pushlib;
import vv.tool.gsonclass.c2d_rec_schedules;
import vv.tool.gsonclass.item_alarm_cfg;
import vv.tool.gsonclass.item_sensorinfo;
import vv.tool.gsonclass.item_sharelist;
import vv.tool.tool.PollingService;
import vv.tool.tool.PollingUtils;
import vv.tool.gsonclass.c2d_netif_info;
import vv.tool.gsonclass.c2d_setPreConnectUUID;
import vv.tool.gsonclass.c2s_disable_cam_alert_event;
import vv.tool.gsonclass.c2s_get_dev_firmware_info;
import vv.tool.gsonclass.c2s_login;
import vv.tool.gsonclass.c2s_set_cam_private_status;
import vv.tool.gsonclass.item_firmware_info;
import vv.tool.gsonclass.item_netif;
import vv.tool.gsonclass.item_wifi;
import vv.tool.tool.tool_http_result_json;
import vv.tool.gsonclass.c2d_events;
import vv.tool.gsonclass.c2d_sensor_info;
import vv.tool.gsonclass.item_c2devents;
import vv.tool.gsonclass.item_sdcard_info;
import vv.tool.gsonclass.c2s_disable_share_cam;
import vv.tool.gsonclass.c2s_get_cam_share_list_ret;
import vv.tool.gsonclass.c2s_get_cam_share_req_count_ret;
import vv.tool.gsonclass.c2s_get_cam_share_req_list;
import vv.tool.gsonclass.c2s_get_cam_share_req_list_ret;
import vv.tool.gsonclass.c2s_get_cam_shared_userlist_ret;
import vv.tool.gsonclass.c2s_get_dev_owner;
import vv.tool.gsonclass.c2s_get_dev_owner_ret;
import vv.tool.gsonclass.c2s_remove_user_relation;
import vv.tool.gsonclass.c2s_reponse_cam_share;
import vv.tool.gsonclass.c2s_req_dev_share;
import vv.tool.gsonclass.c2s_set_cam_share_list;
import vv.tool.gsonclass.c2s_set_cam_shared_userlist;
import vv.tool.gsonclass.item_share_reqs;
import android.media.AudioFormat;
import android.media.AudioManager;
import vv.android.params.PlaybackGetDateListItem;
import vv.android.params.PlaybackGetMinListItem;
import vv.tool.gsonclass.c2d_playbackGetDateList;
import vv.tool.gsonclass.c2d_playbackGetMinList;
import vv.tool.gsonclass.c2s_add_user_relation;
import vv.tool.gsonclass.c2s_get_user_relations;
import vv.tool.gsonclass.c2s_get_user_relations_ret;
import vv.tool.gsonclass.c2s_modify_email;
import vv.tool.gsonclass.c2s_modify_nick;
import vv.tool.gsonclass.c2s_modify_user_relation;
import vv.tool.gsonclass.c2s_set_cams_alert_status;
import vv.tool.gsonclass.item_relations;
import vv.tool.gsonclass.c2s_get_cam_alert_status;
import vv.tool.gsonclass.c2s_get_cam_event_list;
import vv.tool.gsonclass.c2s_get_cam_new_event_list;
import vv.tool.gsonclass.c2s_get_event_list;
import vv.tool.gsonclass.c2s_get_new_event_list;
import vv.tool.gsonclass.c2s_get_unread_event_count;
import vv.tool.gsonclass.c2s_move_cam;
import vv.tool.gsonclass.c2s_rename_cam;
import vv.tool.gsonclass.c2s_set_all_events_readed;
import vv.tool.gsonclass.c2s_set_cam_alert_status;
import vv.tool.gsonclass.s2c_cam_alert_status;
import vv.tool.gsonclass.s2c_unread_event_count;
import java.util.UUID;
import vv.tool.gsonclass.c2s_delete_group;
import vv.tool.gsonclass.c2s_get_cam_list;
import vv.tool.gsonclass.c2s_get_camlist_sn;
import vv.tool.gsonclass.c2s_move_cam_to_new_group;
import vv.tool.gsonclass.c2s_move_group;
import vv.tool.gsonclass.c2s_move_group_to_new_group;
import vv.tool.gsonclass.c2s_new_group;
import vv.tool.gsonclass.c2s_remove_dev;
import vv.tool.gsonclass.c2s_rename_group;
import vv.tool.gsonclass.s2c_get_camlist_sn;
import vv.tool.gsonclass.s2c_get_list_sp_sn;
import vv.tool.gsonclass.s2c_new_group;
import vv.tool.gsonclass.c2s_get_dev_list;
import vv.tool.gsonclass.c2s_modify_pass;
import vv.tool.gsonclass.c2s_set_dev_list_sp;
import vv.tool.gsonclass.c2s_user_check;
import vv.tool.gsonclass.c2s_user_regist;
import vv.tool.gsonclass.c2s_user_resetpass_email;
import vv.tool.gsonclass.c2s_user_resetpass_emailv2;
import vv.tool.gsonclass.c2s_user_resetpass_sms;
import cn.jpush.android.api.TagAliasCallback;
import vv.tool.gsonclass.c2s_get_access_url;
import vv.tool.gsonclass.c2s_get_email_vcode;
import vv.tool.gsonclass.c2s_get_pic_vcode;
import vv.tool.gsonclass.c2s_get_regverify_type;
import vv.tool.gsonclass.c2s_get_sms_vcode;
import vv.tool.gsonclass.c2s_get_usrinfo;
import vv.tool.gsonclass.c2s_get_usrinfo_by_mobile;
import vv.tool.gsonclass.c2s_get_usrinfo_by_mobile_ret;
import vv.tool.gsonclass.c2s_sms_vcode_check;
import vv.tool.gsonclass.c2s_vcode_check;
import vv.tool.gsonclass.s2c_get_access_url;
import vv.tool.gsonclass.s2c_regverify_type;
import vv.tool.tool.tool_http_result_bitmap;

/**
 * Holds all per-process state: one listener per result type, a list of connect listeners, the two
 * handle caches, the multicast lock and the push client id. Worker threads read the listener
 * fields when they finish rather than when they start, so replacing a listener while a request is
 * in flight redirects its result to the new one.
 */
public class PpviewClientInterface {
    protected static final int ONVIF_MULTICAST_PORT = 60321;
    protected static final String ONVIF_MULTICAST_ADDR = "239.255.255.255";
    private static final String  TAG = PpviewClientInterface.class.getSimpleName();
    /**
     * Last PTZ command forwarded by ptzCtrl. It is static, so one value is shared by every
     * connection and channel in the process. It starts at 0, so a first call whose command is 0
     * counts as a repeat and is not forwarded.
     */
    private static int mCmd = 0;
    /**
     * Assigned only inside the class-synchronized getInstance, so at most one instance, and one
     * native initialisation, exists per process.
     */
    private static PpviewClientInterface instance = null; // 初始化标志

    /**
     * Wi-Fi multicast lock shared by vv_startsearch, vv_startsearch_sm and wifistartconfig. It is
     * created from whichever Context reaches those methods first, so its tag depends on which one
     * ran first. Because the object is shared, vv_stopsearch or wifistopconfig releases it for
     * every user at once.
     */
    private WifiManager.MulticastLock multicastLock;


    /**
     * Receives the image verification code fetched by c2s_get_pic_vcode_fun, whose bitmap is null
     * unless the status is 200, and the status of c2s_pic_vcode_check_fun. Both callbacks echo
     * back the session string the caller passed, so a screen can ignore replies to an older
     * session.
     */
    public interface OnGetAndSetPicCodeCallback {
        void on_get_pic_vcode_callback(int nResult, String code_id, Bitmap pic);
        void on_check_pic_vcode_callback(int tag, String code_id);
    }

    /**
     * Serves the whole registration flow. Each method receives the raw status returned by
     * tool_http.PostJsonReq_int for, in order, the SMS code request, the e-mail code request, the
     * SMS code check, the registration itself and the user-exists check. No body is parsed for any
     * of them.
     */
    public interface OnRegisterCallbackListener {
        void on_get_sms_vcode_callback(int result);
        void on_get_email_vcode_callback(int result);
        void on_check_sms_vcode_callback(int result);
        void on_user_regist_callback(int result);
        void on_check_usr_callback(int result);
    }

    /**
     * Receives the status and the unparsed response body of c2s_get_usrinfo_thread. The body is
     * forwarded whatever the status, so on a failure it may hold an error document or be null,
     * depending on tool_http.
     */
    public interface OnGetUsrinfoCallback{
        void on_get_usrinfo_callback(int result, String jsonstr);
    }

    // user info by mobile callback listener
    public interface OnGetUsrinfoByMobileCallback {
        
        /* * get usr info by mobile callback
         * @param errcode error code
         * @param message error msg
         * @param usrinfo user info, json string
         * @return none
         * */
        public void on_get_usrinfo_by_mobile_callback(int errcode, String message, String usrinfo);
    }

    /**
     * Receives the results of account edits and of the access-URL lookup. The nick, e-mail and
     * password callbacks get the value the caller asked to set, not a value read back from the
     * server. The reset callback's tag is 0 for both e-mail resets and 1 for the SMS reset, and
     * its string is the e-mail, session or mobile that identified the request.
     */
    public interface OnUserCallbackListener {
        void on_modify_pass_callback(int nResult, String strResult);
        void on_modify_nick_callback(int nResult, String strResult);
        void on_modify_email_callback(int nResult, String strResult);
        void on_reset_pass_callback(int result, int tag, String strResult);
        void on_get_acesssvr_url_callback(int result, String strWebUrl, String strBoundUrl, String strEventUrl,
                                          Object userTag);
    }

    /**
     * Receives the verification type from c2s_get_regverify_type_fun. vtype is -1 both when the
     * status is not 200 and when a 200 body cannot be parsed, so the result code is needed to tell
     * the two apart.
     */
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
     * Kept for older callers. It writes the same field as setOnUserCallback, so whichever of the
     * two runs last receives every user callback, including the password-change and access-URL
     * results.
     */
    @Deprecated
    public void setOnResetPassCallback(OnUserCallbackListener cb) {
        m_user_callback = cb;
    }


    /**
     * Each listener field holds a single listener, and a later setter call replaces the earlier
     * one. Setting null silences that result type, because every worker thread checks for null
     * before calling, with the exception of m_c2d_callback in the connect and bind threads.
     */
    private OnRegisterTypeCallbackListener m_registertype_callback;
    private OnRegisterCallbackListener m_register_callback = null;
    private  OnGetUsrinfoCallback get_usrinfo_callback = null;

    private OnGetUsrinfoByMobileCallback get_usrinfo_by_mobile_callback = null;
    private  OnGetAndSetPicCodeCallback m_getAndCheckPic_callback = null;
    private OnUserCallbackListener m_user_callback = null;

    /**
     * The plain and Ex camera-list listeners are both notified by get_cam_list_thread when set,
     * with the same decrypted JSON. The SP listener is notified only by get_cam_list_sp_thread.
     */
    private OnCamListCallbackListener m_camlist_callback = null;
    private OnCamListExCallbackListener m_camlistEx_callback = null;
    private OnCamListSPCallbackListener m_camlistSP_callback = null;

    /**
     * Device-list listeners. Uploads of sp lists report through m_listSp_set_callback instead, so
     * a screen that edits and re-reads a list needs both kinds.
     */
    private OnDevListCallbackListener m_devlist_callback = null;
    private OnDevListSPCallbackListener m_devlistSP_callback = null;
    private OnSetListSPCallbackListener m_listSp_set_callback = null;

    /**
     * Receives every group and camera rearrangement result (new, rename, move and delete group;
     * rename and move camera; move either into a new group) plus the camera-list sn lookup. All of
     * them echo the caller's sn rather than a server sn.
     */
    private OnCamListChangeCallbackListener m_camlist_change_callback = null;

    /**
     * Receives the sp camera-list sn and device-list sn together from get_list_sp_sn_thread.
     */
    private OnListSPSnCallbackListener m_list_sp_sn_callback = null;

    // camera list callback listener
    public interface OnCamListCallbackListener
    {
        /* * camera list callback
         * @param result result code
         * @param cam_json camera list json
         * @param sn
         * @return none
         * */
        public void on_camlist_callback(int result, String cam_json, short sn);
    }

    // camera list callback listener
    public interface OnCamListExCallbackListener
    {
        /**
         * Same payload as OnCamListCallbackListener minus the echoed sn; c2s_get_cam_list_ex_fun
         * fills that sn with -1 for the plain listener.
         */
        public void on_camlist_callback(int result, String cam_json);
    }

    // camera list sp callback listener
    public interface OnCamListSPCallbackListener
    {
        /* * camera list sp callback
         * @param result result code
         * @param cam_json camera list json
         * @param sn
         * @return none
         * */
        public void on_camlistSP_callback(int result, String cam_json, short sn);
    }

    // device list callback listener
    public interface OnDevListCallbackListener
    {
        /* * device list callback
         * @param result result code
         * @param dev_json device list json
         * @param usrtag
         * @return none
         * */
        public void on_devlist_callback(int result, String dev_json, Object usrtag);
    }

    // device list sp callback listener
    public interface OnDevListSPCallbackListener
    {
        /* * device list sp callback
         * @param result result code
         * @param dev_json device list json
         * @param usrtag
         * @return none
         * */
        public void on_devlistSP_callback(int result, String dev_json, Object usrtag);
    }

    /**
     * Result of uploading an sp list. sn is the server's new sn on success and -1 on failure or on
     * an unparseable reply. The device variant reports success as 1, while the camera variant
     * passes the HTTP status 200 through, so a listener shared by both must accept either value.
     */
    public interface OnSetListSPCallbackListener{
        public void on_set_dev_list_callback(int result, short sn, String usr_tag);
        public void on_set_cam_list_callback(int result, short sn, String usr_tag);
    }


    // camera list change callback listener
    public interface OnCamListChangeCallbackListener
    {
        /* * Get new sn result callback
         * @param result result code
         * @param sn camera list sn
         * @return none
         * */
        public void on_camlist_sn_callback(int result, short sn);

        /* * rename camera callback
         * @param result result code
         * @param camid camera id
         * @param sn camera list sn
         * @param usrtag user tag
         * @return none
         * */
        public void on_rename_camera_callback(int result, String camid, short sn, String usrtag);

        /* * move camera callback
         * @param result result code
         * @param camid camera id
         * @param to_groupid
         * @param sn camera list sn
         * @param usrtag
         * @return none
         * */
        public void on_move_camera_callback(int result, String camid, String to_groupid, short sn, String usrtag);

        /* * move group callback
         * @param result result code
         * @param groupid
         * @param to_groupid
         * @param old_groupid
         * @param sn camera list sn
         * @param usrtag
         * @return none
         * */
        public void on_move_group_callback(int result, String groupid, String to_groupid, String old_groupid, short sn, String usrtag);

        /* * new group callback
         * @param result result code
         * @param groupname 
         * @param groupid 
         * @param sn camera list sn
         * @param usrtag 
         * @return none
         * */
        public void on_new_group_callback(int result, String groupname, String groupid, short sn, String usrtag);

        /* * rename group callback
         * @param result result code
         * @param groupid 
         * @param sn camera list sn
         * @param usrtag 
         * @return none
         * */
        public void on_rename_group_callback(int result, String groupid, short sn, String usrtag);

        /* * delete group callback
         * @param result result code
         * @param groupid 
         * @param parentid 
         * @param sn camera list sn
         * @param usrtag
         * @return none
         * */
        public void on_delete_group_callback(int result, String groupid, String parentid, short sn, String usrtag);

        /* * new group, and move camera to new group callback
         * @param result result code
         * @param new_group_name new group name
         * @param new_group_parent new group parent id
         * @param move_cam_id move camera id
         * @param move_result move result
         * @param sn camera list sn
         * @return none
         * */
        public void on_move_cam_new_group_callback(int result, String new_group_name, String new_group_parent, String move_cam_id
                , String move_result, short sn);
        
        /* * new group, and move group to new group callback
         * @param result result code
         * @param new_group_name new group name
         * @param new_group_parent new group parent id
         * @param old_group_parent old group parent id
         * @param move_group_id move group id
         * @param move_result move result
         * @param sn camera list sn
         * @return none
         * */
        public void on_move_group_new_group_callback(int result, String new_group_name, String new_group_parent, String old_group_parent
                , String move_group_id, String move_result, short sn);
    }

    /**
     * Reports both sp sns at once: list_type carries the device-list sn, not a type code. Both sns
     * are -1 on failure, and success is reported as result 1 rather than 200.
     */
    public interface OnListSPSnCallbackListener{
        public void on_splist_sn_callback(int result, short sn, short list_type, String usr_tag);
    }


    /**
     * Collects results of the local-device operations: the connector from CreateConnectIP, bind
     * results from Bind and Bind_Lang, device info when c2d_get_devinfo_fun is called with type 0,
     * and search results delivered by native message id 1.
     */
    public interface OnC2DCallbackListener{
        public void on_create_connect_ip(long connector, String turn_ip, String ucount, Object usr_tag);
        public void on_bind_ip(int result, long connector);
        public void on_get_devinfo_callback(int result, String sess, String devinfo_json);
        public void on_vv_search_dev_callback(String dev_json);
    }

    /**
     * Device-info listener used when c2d_get_devinfo_fun is called with type 1. devinfo_json is
     * null unless the native result is 200, and sess is the caller's value echoed back.
     */
    public interface OnGetDevInfoCallbackListener{
        public void on_get_devinfo_callback(int result, String sess, String devinfo_json);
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

    /**
     * Receives the native cliSetpass result from c2d_set_pass_fun together with the tag the caller
     * supplied; no retry or mapping is applied to the result.
     */
    public interface OnDevSetCallbackListener
    {
        /* * set pass callback 
         * @param result result code
         * @param usrtag set when calling interface 
         * @return none
         * */
        public void on_setpass_callback(int result, Object usrtag);
    }

    public void setOnGetDevinfoCallback(OnGetDevInfoCallbackListener cb) {
        m_getdevinfo_callback = cb;
    }



    public void setOnC2DCallback(OnC2DCallbackListener cb) {
        m_c2d_callback = cb;
    }


    /**
     * Notified for each native connect-succeeded message (id 256). result is always 256, connector
     * is the message's first int tag widened to long, and iCliType is its second tag.
     */
    public interface OnDevConnectCallbackListener{
        public void on_connect_callback(int result, long connector, int iCliType);
    }

    /**
     * Created in init and guarded by its own monitor. The message callback copies it under that
     * monitor before iterating, so a listener may add or remove itself during a notification
     * without disturbing the loop in progress.
     */
    private ArrayList<OnDevConnectCallbackListener> g_connect_callback_array;

    /**
     * Adds without a duplicate check, so registering the same listener twice makes it fire twice
     * for each connect message.
     */
    public void setOndevConnectCallback(OnDevConnectCallbackListener cb) {
        synchronized (g_connect_callback_array) {
            g_connect_callback_array.add(cb);
        }
    }

    /**
     * ArrayList.remove(Object) removes only the first equal entry, so one call undoes one
     * registration; removing a listener that was never added does nothing.
     */
    public void removeOndevConnectCallback(OnDevConnectCallbackListener cb) {

        synchronized (g_connect_callback_array) {
            g_connect_callback_array.remove(cb);
        }

    }
	// 播放器句柄保存表
	private HashMap<String, Integer> playerHashMap = new HashMap<String, Integer>();
	/**
	 * Playback handles, keyed like playerHashMap: dev_id with chl_id appended as text, so device
	 * "A1" channel 3 gives "A13". The two maps are independent, so one device channel can hold a
	 * live and a playback handle at the same time.
	 */
	private HashMap<String, Integer> replayerHashMap = new HashMap<String, Integer>();

    /**
     * Set by SetAppInfo once the server URLs and app credentials are stored. Most c2s and c2d
     * request methods return -1 without starting a thread while it is false.
     */
    private boolean bInited = false;

/**
 * Process-wide store for the server URLs, the app key, the app secret used in every request
 * signature, and the p2p settings written by SetAppInfo.
 */
CShareData mSharedData = CShareData.getInstance();
    private onviflib onvif_zxy = onviflib.getInstance();
    /**
     * Ensures init starts the native library and attaches the message listener only once for this
     * instance.
     */
    private boolean bJniInited = false;

    /**
     * Held across pushInit and pushUninit and their callbacks, so an initialise and an
     * uninitialise started on separate threads run one after the other and report in the order
     * they took the lock.
     */
    private Lock pushlock = new ReentrantLock();

    private OnDevNetIfCallbackListener m_dev_netif_callback = null;
    private OnDebugMsgCallbackListener m_debug_msg_callback = null;
    
    private OnTransparentCallbackListener onTransparentCallbackListener = null;
    /**
     * Starts the native library, attaches onMessageCallback, and creates the connect-listener
     * list. The list must exist before any connect message arrives or setOndevConnectCallback is
     * called, which is why this runs from the constructor.
     */
    private void init() {
        if (!bJniInited) {
            onvif_zxy.onvifinit();
            onvif_zxy.setOnMessageCallback(onMessageCallback);
            g_connect_callback_array = new ArrayList<OnDevConnectCallbackListener>();

            bJniInited = true;
        }
    }
    /**
     * Uninitialises the native library but leaves bJniInited and bInited set, so nothing on this
     * instance will run init or cliinitex again afterwards.
     */
    @Deprecated
    public void release() {
        onvif_zxy.onvifuninit();
    }

    /**
     * Substitutes an empty string for a null p2p password so the native side never receives null;
     * returns the native connector handle unchanged.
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

    /**
     * Returns the native result of releasing a connector obtained from one of the createConnect
     * methods; the handle should not be reused afterwards.
     */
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

        // Forwards only when the command differs from the last one sent, so a held button that
        // repeats its command costs one native call. A suppressed call returns 0. Example:
        // commands 5, 5 send once; 5, 0, 5 send three times.
        if(mCmd != cmd ) {
            mCmd = cmd;
            return onvif_zxy.ptzCtrl(c,chn,group,cmd,speed);
        }
        return 0;


    }
    /* default constuction */
    private PpviewClientInterface() {
        // Running init here means the native library starts as soon as getInstance is first
        // called, before SetAppInfo stores any server settings.
        init();
    }

    /* get instance */
    public static synchronized PpviewClientInterface getInstance() {
        // The class-level lock makes concurrent first calls create a single instance, so init runs
        // once.
        if (instance == null)
            instance = new PpviewClientInterface();
        return instance;
    }

    // 用户名按逗号拆分后作为推送标签
    public void init_push(Context mContext, String userName, PushInitCallback callback) {
        // Debug mode is switched on on every call, before the SDK is initialised with the given
        // Context.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(mContext);
        // A null or empty user name initialises the push SDK but sets no tags. Example:
        // "alice,bob,alice" becomes the ordered set {alice, bob}, because the LinkedHashSet drops
        // the repeat while keeping first-seen order.
        if (!TextUtils.isEmpty(userName)) {
            String[] sArray = userName.split(",");
            Set<String> tagSet = new LinkedHashSet<>();
            for (String sTagItme : sArray) {
                tagSet.add(sTagItme);
            }
            JPushInterface.setTags(mContext, tagSet, callback);
        }
    }

    /**
     * These three delegate straight to the push SDK; isPushStopped reports the SDK's own state,
     * not anything stored in this class.
     */
    public void stop_push(Context mContext) {
        JPushInterface.stopPush(mContext);
    }

    public void resume_push(Context mContext) {
        JPushInterface.resumePush(mContext);
    }

    public boolean isPushStopped(Context mContext) {
        return JPushInterface.isPushStopped(mContext);
    }

	/**
	 * unreadCount is 0 when the request fails and -1 when a 200 reply cannot be parsed, so a
	 * negative value marks a bad reply rather than a count.
	 */
	public interface OnC2sGetUnreadEventCountCallback {
		/**
		 * 读取未读报警计数回调.
		 * @param result 返回值
		 * @param unreadCount 未读报警数
		 */
		void on_c2s_get_unread_event_count_callback(int result, int unreadCount); 
	}
	
	/**
	 * jsonstr is the raw server body, forwarded without parsing.
	 */
	public interface OnC2sGetNewEventListCallback {
		/**
		 * 读取新报警列表回调.
		 * @param result 返回值
		 * @param jsonstr 服务器返回的json（失败时为null）
		 */
		void on_c2s_get_new_event_list(int result, String jsonstr); 
	}
	
	/**
	 * eventId is the value passed to c2s_get_event_list, echoed back so paged requests can be
	 * matched to their replies.
	 */
	public interface OnC2sGetEventListCallback {
		/**
		 * 读取报警列表回调.
		 * @param result 返回值
		 * @param jsonstr 服务器返回的json（失败时为null）
		 * @param eventId 请求时的报警ID
		 */
		void on_c2s_get_event_list(int result, String jsonstr, String eventId); 
	}
	
	/**
	 * Fired only when the server answers 200, so result is always 200 here and a failed request
	 * produces no call at all.
	 */
	public interface OnC2sSetAllEventsReadedCallback {
		/**
		 * 报警已读回调.
		 * @param result 返回值
		 */
		void on_c2s_set_all_events_readed(int result); 
	}
    
    /**
     * Receives raw bytes from native message id 16. handle is the message's first int tag widened
     * to long, data is the native buffer passed through as is, and length is the native payload
     * length.
     */
    public interface OnTransparentCallbackListener{
        /**
         * @param handle
         * @param data
         * @param length
         */
        public void on_transparent_chl_callback(long handle, byte[] data, int length);
    }

    public void setOnDevNetIfCallback(OnDevNetIfCallbackListener cb) {
        m_dev_netif_callback = cb;
    }

    public void setOnDebugMsgCallback(OnDebugMsgCallbackListener cb) {
        m_debug_msg_callback = cb;
    }


    /**
     * The get method receives the native result carried in tag1 and the UTF-8 text of the payload,
     * or null when there is none. The set method receives only the result. They come from native
     * message ids 3 and 4.
     */
    public interface OnDevNetIfCallbackListener {
        void on_get_dev_netif_callback(int result, String netIf);
        void on_set_dev_netif_callback(int result);
    }

    /**
     * Receives native message id 0 decoded as UTF-8, or null when the message has no payload.
     */
    public interface OnDebugMsgCallbackListener{
        public void on_debugmsg_callback(String msg);
    }

    /**
     * Audio output used by PlayInfo. Each PlayInfo run builds a new track here and releases it
     * when its loop ends; the fields are static, so every run shares them.
     */
    protected static int m_out_buf_size;
    protected static AudioTrack m_out_trk;


    /**
     * Volatile so the PlayInfo thread sees stopPlayInfo's write promptly and leaves its loop.
     */
    private static volatile boolean isPlay = false;


    /**
     * Event-list and alert listeners follow the same single-slot rule as the other listener
     * fields; the S2c ones are fed only by decode_push_s2c_json.
     */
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

	//用户关系接口
	private OnC2sFriendCallback onC2sFriendCallback=null;

	/*
	 * 服务器回调函数
	 */
	private OnC2sShareCallback onC2sShareCallback = null;

    private OnC2sRequestShareCallback onC2sRequestShareCallback = null;
    private OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback = null;
    private OnC2sDisableCamAlertEventCallback onC2sDisableCamAlertEvent = null;
	private PpviewClientInterface.OnC2dSensorCallback onC2dSensorCallback = null;
	private PpviewClientInterface.OnC2sVVPushCallback onC2sVVPushCallback = null;
    PowerManager.WakeLock wakeLock = null;
    /**
     * Push client id computed by getCid inside push_init_thread. It stays empty until push
     * initialisation runs, and user_modify_pass_thread both signs it and sends it as the request
     * tag.
     */
    String clientId = "";
	private PpviewClientInterface.OnC2dCustomerCmdCallback onC2dCustomerCmdCallback = null;
	private PpviewClientInterface.OnC2dAlarmCfgCallback onC2dAlarmCfgCallback = null;
	private PpviewClientInterface.OnC2dLocalAlarmCallback onC2dLocalAlarmCallback = null;
	private PpviewClientInterface.OnC2dSDCardCallback onC2dSDCardCallback = null;
	private PpviewClientInterface.OnC2dUpgradeFirmwareCallback onC2dUpgradeFirmwareCallback = null;
	private PpviewClientInterface.OnC2dEventCallback onC2dEventCallback = null;
	private PpviewClientInterface.OnC2dRectrlScheduleCallback onC2dRectrlScheduleCallback = null;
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
     * Runs on whatever thread the native library calls back from. Each branch hands the message to
     * one listener field, ids not listed below are ignored, and a branch does nothing when its
     * listener is null.
     */
    private onviflib.OnMessageCallbackListener onMessageCallback = new onviflib.OnMessageCallbackListener() {
        @Override
        public void on_message_callback(int id, int tag1, int tag2, byte[] info, int info_len) {

            // Decoded up front for the p2p-state branch, which therefore gets an empty string
            // rather than null. The debug, netif and search branches decode again so that they
            // pass null when the payload is missing.
            String infoString = "";
            if (info != null) {
                try {
                    infoString = new String(info, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


            if (id == 256) { // connect succeed
                // The size check avoids the 30 ms pause when nobody is listening.
                if (g_connect_callback_array.size() > 0) {
                    try {
                        // Blocks the native callback thread for 30 ms before notifying. An
                        // interrupt during the pause skips this whole notification, because the
                        // catch sits outside the loop.
                        Thread.sleep(30);
                        ArrayList<OnDevConnectCallbackListener> snapshot;
                        synchronized (g_connect_callback_array) {
                            // Copies under the lock and iterates the copy outside it, so listeners
                            // run without holding the monitor and can call setOndevConnectCallback
                            // or removeOndevConnectCallback themselves.
                            snapshot = new ArrayList<OnDevConnectCallbackListener>(g_connect_callback_array);
                        }
                        Iterator<OnDevConnectCallbackListener> it = snapshot.iterator();
                        while (it.hasNext()) {

                            OnDevConnectCallbackListener cur_callback = it.next();
                            if (cur_callback != null) {
                                // Passes the message id as the result, so every listener sees 256;
                                // the int tag1 becomes the long connector and tag2 the client
                                // type.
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
                    // tag1 is passed as the state and tag2 as the error code, with the payload
                    // text as the uuid.
                    onC2dP2pStateCallback.on_c2d_p2pstate(infoString, tag1, tag2);
                }
            } else if (id == 0) { // debug info
                // The debug payload is passed as null, not as an empty string, when the native
                // side sends none.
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
                if (m_c2d_callback != null) {
                    m_c2d_callback.on_vv_search_dev_callback(msg);
                } else {
                    // With no listener set, the search result is dropped after a console line.
                    System.out.println("search_thread to on_search_dev_callback--1");
                }


            }else if (id == 16) { // transparent channel data
                if(onTransparentCallbackListener != null){
                    // info_len is forwarded so the listener knows how many bytes of data are
                    // valid.
                    onTransparentCallbackListener.on_transparent_chl_callback(tag1, info, info_len);
                }
            }else if (id == 258){ // firmware download progress
                if (onC2dUpgradeFirmwareCallback != null) {
                    onC2dUpgradeFirmwareCallback.on_c2d_DownloadProgressCallBack(tag1);
                }
            }else if (id == 259){ // firmware download complete
                if (onC2dUpgradeFirmwareCallback != null) {
                    // The native completion messages for download (259) and upgrade (261) carry no
                    // status, so listeners always receive 200 for them.
                    onC2dUpgradeFirmwareCallback.on_c2d_DownloadResultCallBack(200);
                }
            }else if (id == 260){ // upgrade progress
                if (onC2dUpgradeFirmwareCallback != null) {
                    onC2dUpgradeFirmwareCallback.on_c2d_UpgradeProgressCallBack(tag1);
                }
            }else if (id == 261){ // upgrade complete
                if (onC2dUpgradeFirmwareCallback != null) {
                    onC2dUpgradeFirmwareCallback.on_c2d_UpgradeFirmwareCallBack(200);
                }
            }else if (id == 262){ // sdcard format progress
                if (onC2dSDCardCallback != null) {
                    // tag1 is forwarded as the SD-card format progress value.
                    onC2dSDCardCallback.on_c2d_formatSdcardProCallBack(tag1);
                }
            }

        }
    };

    /*
        外部连接调用接口
     */
    public boolean SetAppInfo(String webUrl, String appkey, String pass, String boundUrl, String p2p_svr, int p2p_port, String p2p_secret, String strEventUrl) {
        // Only the web URL, app key, secret and bound URL are required to be non-null; the event
        // URL and the p2p settings are stored as given, null included.
        if(webUrl != null && appkey != null && pass != null && boundUrl != null) {
            mSharedData.webUrl = webUrl;
            mSharedData.m_appkey = appkey;
            mSharedData.m_pass = pass;
            mSharedData.boundUrl = boundUrl;
            mSharedData.eventUrl = strEventUrl;
            mSharedData.str_p2p_svr = p2p_svr;
            mSharedData.m_p2p_port = p2p_port;
            mSharedData.str_p2p_secret = p2p_secret;
            // cliinitex runs only on the first successful call. Later calls update the stored
            // values, but the native client keeps the p2p server, port and secret it was first
            // given.
            if(!bInited) {
                onvif_zxy.cliinitex(mSharedData.str_p2p_svr, mSharedData.m_p2p_port, mSharedData.str_p2p_secret);
            }
            bInited = true;
            return true;
        }
        // A failed call clears bInited, which blocks the c2s methods and makes the next successful
        // call run cliinitex again.
        bInited = false;
        return false;
    }


    /**
     * Called without a null check by CreateConnectIP, Bind and Bind_Lang, so it must be set
     * through setOnC2DCallback before those are used.
     */
    private OnC2DCallbackListener m_c2d_callback = null;

    private OnGetDevInfoCallbackListener m_getdevinfo_callback = null;

    private OnDeleteDevCallbackListener m_dev_delete_callback = null;
    /* set password callback*/
    private OnDevSetCallbackListener m_dev_set_callback = null;




    /*
     * create a connection of video onvif
     */
    public long CreateConnectIP(String devip, String devuser, String devpass, Object userTag) {
        // Copies the arguments into finals for the worker thread. The method returns 0 at once,
        // and the real connector arrives later through on_create_connect_ip.
        final String m_devip = devip;
        final String m_devuser = devuser;
        final String m_devpass = devpass;
        final Object m_userTag = userTag;
        new Thread(new Runnable(){
            @Override
            public void run() {
                long m_handler = onvif_zxy.createConnectIP(m_devip,  m_devuser, m_devpass);
                // on_create_connect_ip receives the connector, then the device user and password
                // in the next two slots, then the caller's tag.
                m_c2d_callback.on_create_connect_ip(m_handler, m_devuser, m_devpass, m_userTag);
            }
        }).start();
        return 0;
    }
    /*
     * bind ip
     */
    public int Bind(final long hconnector, final String svraddr, final String devname, String devuser, final String devpass, final String binduser, final String bindpass, int onvifport) {
        // Always returns 0 immediately; the native bind result and the connector it ran on arrive
        // through on_bind_ip on a worker thread.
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
                // Same as Bind, but calls bindLang with the language code and passes 80 where Bind
                // passes its onvifport argument.
                int nResult = onvif_zxy.bindLang(m_hconnector, m_svraddr, m_devName, m_devUser, m_devPass, m_binduser, m_bindpass, 80, m_lang);
                m_c2d_callback.on_bind_ip(nResult, m_hconnector);

            }
        }).start();
        return 0;
    }

    public void setOnCamListCallback(OnCamListCallbackListener cb) {
        m_camlist_callback = cb;
    }
    
    public void setOnCamListExCallback(OnCamListExCallbackListener cb) {
        m_camlistEx_callback = cb;
    }

    public void setOnCamListSPCallback(OnCamListSPCallbackListener cb) {
        m_camlistSP_callback = cb;
    }

    public void setOnCamListChangeCallback(OnCamListChangeCallbackListener cb) {
        m_camlist_change_callback = cb;
    }

    public void setOnDevListCallback(OnDevListCallbackListener cb) {
        m_devlist_callback = cb;
    }

    public void setOnDevListSPCallback(OnDevListSPCallbackListener cb) {
        m_devlistSP_callback = cb;
    }

    public void setOnSetListSPCallback(OnSetListSPCallbackListener cb) {
        m_listSp_set_callback = cb;
    }

    public void setOnListSPSnCallback(OnListSPSnCallbackListener cb) {
        m_list_sp_sn_callback = cb;
    }

    public void setOnDevSetCallback(OnDevSetCallbackListener cb)
    {
        m_dev_set_callback = cb;
    }

    public void setOnGetUsrinfoByMobileCallback(OnGetUsrinfoByMobileCallback cb)
    {
        get_usrinfo_by_mobile_callback = cb;
    }
    
    public void setTransparentCallbackListener(OnTransparentCallbackListener listener){
        onTransparentCallbackListener = listener;
    }

    // get regverify type
    public int c2s_get_regverify_type_fun() {
        // Returns -1 before SetAppInfo has succeeded. Otherwise it starts the request thread and
        // returns 0, and the outcome reaches m_registertype_callback later; the same pattern holds
        // for the c2s starters below.
        if (!bInited)
        {
            return -1;
        }

        new Thread(new get_regverify_type_thread()).start();
        return 0;

    }

    // get pic vcode
    public int c2s_get_pic_vcode_fun(String user_type) {
        if (!bInited)
        {
            return -1;
        }

        // user_type becomes the session that get_pic_vcode_thread signs and echoes back with the
        // image.
        new Thread(new get_pic_vcode_thread(user_type)).start();
        return 0;

    }

    // pic vcode check
    public int c2s_pic_vcode_check_fun(String user_type, String vcode) {
        if (!bInited)
        {
            return -1;
        }

        new Thread(new pic_vcode_check_thread(user_type, vcode)).start();
        return 0;

    }

    // get sms vcode
    public int c2s_get_sms_vcode_fun(boolean isregist, String mobile) {
        if (!bInited)
        {
            return -1;
        }

        // isregist becomes checkexist 1 or 0 in the request; the flag is not part of the
        // signature.
        new Thread(new get_sms_vcode_thread(isregist, mobile)).start();
        return 0;

    }

    // get email vcode
    public int c2s_get_email_vcode_fun(boolean isregist, String email) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new get_email_vcode_thread(isregist, email)).start();
        return 0;

    }

    // get user info
    public int c2s_get_usrinfo_thread(String userid) {
        if (!bInited)
        {
            return -1;
        }
        // Despite its name this only starts the worker; the result reaches get_usrinfo_callback
        // with the raw body.
        new Thread(new get_usrinfo_thread(userid)).start();
        return 0;

    }

    // get user info by mobile number
    public int c2s_get_usrinfo_by_mobile_thread(String mobile_no) {
        if (!bInited)
        {
            return -1;
        }
        // The result reaches get_usrinfo_by_mobile_callback as status plus username and e-mail.
        new Thread(new get_usrinfo_by_mobile_thread(mobile_no)).start();
        return 0;
    }

    // sms vcode check
    public int c2s_sms_vcode_check_fun(String mobile, String vcode) {
        if (!bInited)
        {
            return -1;
        }
        // The signature covers only the mobile number; vcode travels unsigned in the request.
        new Thread(new sms_vcode_check_thread(mobile, vcode)).start();
        return 0;

    }

    // check user 
    public int c2s_user_check_fun(String email) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new user_check_thread(email)).start();
        return 0;

    }

    // regist user
    public int c2s_user_regist_fun(String username, String password, String nickname,String email,String mobile, String vcode, String devid) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new user_regist_thread(username, password, nickname, email, mobile, vcode, devid)).start();
        return 0;

    }

    // user reset pass by email
    public int c2s_user_resetpass_email_fun(String username, String email, String vcode) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new user_resetpass_email_thread(username, email, vcode)).start();
        return 0;

    }

    // user reset pass by sms
    public int c2s_user_resetpass_sms_fun(String username, String vcode, String password) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new user_resetpass_sms_thread(username, vcode, password)).start();
        return 0;

    }

    // user reset pass by email v2
    public int c2s_user_resetpass_emailv2_fun(String email) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new user_resetpass_emailv2_thread(email)).start();
        return 0;

    }

    // user modify pass
    public int c2s_user_modify_pass_fun(String username, String oldpass, String newpass) {
        if (!bInited)
        {
            return -1;
        }
        // The result reaches on_modify_pass_callback with the plain new password, which the caller
        // may then store.
        new Thread(new user_modify_pass_thread(username, oldpass, newpass)).start();
        return 0;

    }

    // user modify nick
    public int c2s_user_modify_nick_fun(String username, String oldpass, String newnick) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new modifyNickInfo_thread(username, oldpass, newnick)).start();
        return 0;
    }

    // user modify email
    public int c2s_user_modify_email_fun(String username, String oldpass, String newemail) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new modifyEmailInfo_thread(username, oldpass, newemail)).start();
        return 0;
    }

    // get dev_list
    public int c2s_get_dev_list_fun(String user, String pass,Object usertag) {
        if (!bInited)
        {
            return -1;
        }
        // usertag is handed back untouched to on_devlist_callback, so the caller can match a reply
        // to its request.
        new Thread(new get_dev_list_thread(user, pass, usertag)).start();
        return 0;
    }
    
    // get_dev_list_sp
    public int c2s_get_dev_list_sp_fun(String user, String pass, Object usertag) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new get_dev_list_sp_thread(user, pass, usertag)).start();
        // Returns 1 rather than 0 once the thread starts; the other sp-list starters below do the
        // same.
        return 1;
    }

    // set dev_list_sp
    public int c2s_set_dev_list_sp_fun(String user, String pass, String dev_json, String usertag) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new set_dev_list_sp_thread(user, pass, dev_json, usertag)).start();
        return 1;
    }
    
    // get list
    public int c2s_get_cam_list_fun(String user, String pass, short cur_sn) {
        if (!bInited)
        {
            return -1;
        }
        // cur_sn is not sent to the server; get_cam_list_thread only echoes it back through
        // on_camlist_callback.
        new Thread(new get_cam_list_thread(user, pass, cur_sn)).start();
        return 0;
    }
    
    // get list with sn -1
    public int c2s_get_cam_list_ex_fun(String user, String pass) {
        if (!bInited)
        {
            return -1;
        }
        // (short)-1 fills the echoed sn, since the Ex listener does not receive one.
        new Thread(new get_cam_list_thread(user, pass, (short)(-1))).start();
        return 0;
    }

    // get_cam_list_sp
    public int c2s_get_cam_list_sp_fun(String user, String pass, short cur_sn) {
        if (!bInited)
        {
            return -1;
        }
        // As with the plain list, cur_sn is only echoed back to on_camlistSP_callback.
        new Thread(new get_cam_list_sp_thread(user, pass, cur_sn)).start();
        return 1;
    }

    // set_cam_list_sp
    public int c2s_set_cam_list_sp_fun(String user, String pass, String cam_json, String usrtag) {
        if (!bInited)
        {
            return -1;
        }
        // cam_json is the decrypted list as the app holds it; the worker re-encrypts user,
        // password and id of each camera before upload.
        new Thread(new set_cam_list_sp_thread(user, pass, cam_json, usrtag)).start();
        return 1;
    }

    // get list sn
    public int c2s_get_camlist_sn_fun(String user, String pass) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new get_camlist_sn_thread(user, pass)).start();
        return 0;
    }

    // get list sp sn
    public int c2s_get_list_sp_sn_fun(String user, String pass, String usrtag) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new get_list_sp_sn_thread(user, pass, usrtag)).start();
        return 1;
    }

    // new_group
    public int c2s_new_group_fun(String user, String pass, short sn, String groupname, String groupid, String usertag) {
        if (!bInited)
        {
            return -1;
        }
        // groupid is the parent under which the new group is created; the worker sends it as
        // to_group_id.
        new Thread(new new_group_thread(user, pass, sn, groupname, groupid, usertag)).start();
        return 0;
    }
    
    // rename_group
    public int c2s_rename_group_fun(String user, String pass, short sn, String groupname, String groupid, String usertag) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new rename_group_thread(user, pass, sn, groupname, groupid, usertag)).start();
        return 0;
    }

    // move_group
    public int c2s_move_group_fun(String user, String pass, short sn, String groupid, String to_groupid, String old_groupid, String usertag) {
        if (!bInited)
        {
            return -1;
        }
        // old_groupid is not sent; move_group_thread only echoes it back to the listener.
        new Thread(new move_group_thread(user, pass, sn, groupid, to_groupid, old_groupid, usertag)).start();
        return 0;
    }

    // move camera to new group
    public int c2s_move_cam_new_group_fun(String user, String pass, short sn, String new_group_name, String new_group_parent, String move_cam_id) {
        if (!bInited)
        {
            return -1;
        }
        // The reply carries the id of the created group, which the worker passes to
        // on_move_cam_new_group_callback.
        new Thread(new move_cam_to_new_group_thread(user, pass, sn, new_group_name, new_group_parent, move_cam_id)).start();
        return 0;
    }
    
    // move group to new group
    public int c2s_move_group_new_group_fun(String user, String pass, short sn, String new_group_name, String new_group_parent
            , String old_group_parent, String move_group_id) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new move_group_to_new_group_thread(user, pass, sn, new_group_name, new_group_parent, old_group_parent, move_group_id)).start();
        return 0;
    }

    // delete_group
    public int c2s_delete_group_fun(String user, String pass, short sn, String groupid, String parid, String usertag) {
        if (!bInited)
        {
            return -1;
        }
        // parid is not sent; delete_group_thread only echoes it back with the result.
        new Thread(new delete_group_thread(user, pass, sn, groupid, parid, usertag)).start();
        return 0;
    }

    // delete_dev
    public int c2s_delete_dev_fun(String user, String pass, String devid, Object usrtag) {
        if (!bInited)
        {
            return -1;
        }
        // The result reaches m_dev_delete_callback with the device id and the caller's tag.
        new Thread(new delete_dev_thread(user, pass, devid, usrtag)).start();
        return 0;
    }
    
    // rename_cam
    public int c2s_rename_cam_fun(String user, String pass, short sn, String camname, String camid, String usrtag) {
        if (!bInited)
        {
            return -1;
        }
        // The signature covers the camera id and the new name; sn travels in the request but
        // outside the signature.
        new Thread(new rename_cam_thread(user, pass, sn, camname, camid, usrtag)).start();
        return 0;
    }
    
    // move_camera
    public int c2s_move_cam_fun(String user, String pass, short sn, String camid, String to_groupid, String usrtag, int dragType) {
        if (!bInited)
        {
            return -1;
        }
        // dragType is sent as the request's type field but is not covered by the signature.
        new Thread(new move_camera_thread(user, pass, sn, camid, to_groupid, usrtag, dragType)).start();
        return 0;
    }

    // get pic
    public Bitmap c2s_get_cam_pic(String user, String pass, String piccid) {
        // Runs the HTTP request on the calling thread and returns its bitmap, so it must be called
        // off the Android main thread, which refuses network access.
        long curt = System.currentTimeMillis() / 1000;
        c2s_get_cam_pic curitem = new c2s_get_cam_pic();
        curitem.msg = "c2s.get_cam_pic";
        curitem.timestamp = curt;
        curitem.app_key = mSharedData.m_appkey;
        curitem.user = user;
        String mpass = tool_md5.getMD5Str(pass);
        curitem.cam_id = piccid;
        // md5 param 
        String key_item = curitem.msg + "|" + curitem.app_key + "|" + curt + "|" + mSharedData.m_pass + "|" + mpass + "|" + curitem.cam_id;
        // Signature input for password "pw": c2s.get_cam_pic|app key|seconds|app
        // secret|md5("pw")|cam id, and the MD5 of that string becomes key.
        curitem.key = tool_md5.getMD5Str(key_item);

        // use gson
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String jsonstr = gson.toJson(curitem);

        // Blocks until tool_http returns; there is no listener for this call.
        Bitmap bm = tool_http.PostJsonReq_bitmap(jsonstr);

        return bm;
    }

    // access_url
    public int c2s_get_access_url_fun(String user, String access_url, Object usertag) {
        // Does not check bInited, because it posts to the URL given here rather than to the stored
        // web URL.
        new Thread(new get_access_url_thread(user, access_url, usertag)).start();
        return 0;
    }

    // get dev info
    public int c2d_get_devinfo_fun(long hconnector, String dev_user, String dev_pass, String sess, int type) {
        // No bInited check. type selects the listener: 0 goes to m_c2d_callback, 1 to
        // m_getdevinfo_callback, and any other value drops the result.
        new Thread(new get_devinfo_thread(hconnector, dev_user, dev_pass, sess, type)).start();
        return 0;
    }




    /**
     * Worker for c2d_set_pass_fun; it carries the connector, both passwords and the caller's tag
     * to the native call.
     */
    private class set_pass_thread implements  Runnable {
        private long m_connector;
        private String m_dev_user;
        private String m_dev_pass;
        private String m_dev_newpass;
        private Object m_usr_tag;
        set_pass_thread(long hconnector, String dev_user, String dev_pass, String new_pass,Object usr_tag){
            m_connector = hconnector;
            m_dev_user = dev_user;
            m_dev_pass = dev_pass;
            m_dev_newpass = new_pass;
            m_usr_tag = usr_tag;
        }
        /**
         * Res is replaced by the native result before anything reads it.
         */
        public void run(){
            int Res = 0;
            Res = onvif_zxy.cliSetpass(m_connector, m_dev_user, m_dev_pass,m_dev_newpass);
            if(m_dev_set_callback != null)
                m_dev_set_callback.on_setpass_callback(Res,m_usr_tag);

        }
    }
    /**
     * No bInited check and always 0; the outcome arrives only through on_setpass_callback.
     */
    public int c2d_set_pass_fun(long hconnector, String dev_user, String dev_pass, String new_pass, Object usr_tag) {
        new Thread(new set_pass_thread(hconnector, dev_user, dev_pass, new_pass, usr_tag)).start();
        return 0;
    }

    // yuv420 to jpeg
    public int c2d_yuv420_to_jpg_fun(int width, int height, int stride, byte[] yData, byte[] uData, byte[] vData, byte[] out){
        // Synchronous encode of the three planes into out; the returned value is the native
        // result, and the -1 start value is never what comes back.
        int Res = -1;
        Res = onvif_zxy.yuv420jpg(width, height, stride, yData, uData, vData, out);
        return Res;
    }

    public int c2d_rgb565_to_jpg_fun(int width, int height, int stride, byte[] Data, byte[] out){
        int Res = -1;
        Res = onvif_zxy.rgb565jpg(width, height, stride, Data, out);
        return Res;
    }
    
    /**
     * Same encoder as above, but the JPEG goes to the named file instead of a buffer.
     */
    public int c2d_yuv420_to_jpgfile_fun(int width, int height, int stride, byte[] yData, byte[] uData, byte[] vData, String filename){
        int Res = -1;
        Res = onvif_zxy.yuv420jpgfile(width, height, stride, yData, uData, vData, filename);
        return Res;
    }

    public int c2d_rgb565_to_jpgfile_fun(int width, int height, int stride, byte[] Data, String filename){
        int Res = -1;
        Res = onvif_zxy.rgb565jpgfile(width, height, stride, Data, filename);
        return Res;
    }

    /**
     * RTSP handles are not stored in playerHashMap, so the caller keeps this handle for
     * StartPlayUrlEx, SuspendPlay and StopPlay.
     */
    public int createRtspClient(String rtsp_url, String dev_id, String user, String pass, int stream_format, int nPlayMode)
    {
    	return onvif_zxy.createRtspClient(rtsp_url, dev_id, user, pass, stream_format, nPlayMode);
    }
    
    public int setRtspClientFramerate(int player_handle, int frame_rate)
    {
    	return onvif_zxy.setRtspClientFramerate(player_handle, frame_rate);
    }
    
    public int StartPlayUrlEx(int player_handle)
    {
    	return onvif_zxy.StartPlayUrlEx(player_handle);
    }
    
    public int SuspendPlay(int player_handle)
    {
    	return onvif_zxy.SuspendPlay(player_handle);
    }

    public int StopPlay(int player_handle){
    	return onvif_zxy.StopPlay(player_handle);
    }

    /**
     * Returns the cached handle when the key exists, ignoring the credentials and pixel format
     * passed this time. A native result of 0 or below is returned without caching, so the next
     * call tries again.
     */
    public int CreatePlayer(String dev_id, String user, String pass, int chl_id, int Video_pix_format) {
        String key = dev_id+chl_id;
        int handler = -1;
        if (playerHashMap.containsKey(key)) {
            handler = playerHashMap.get(key);
        } else {
            handler = onvif_zxy.CreatePlayer(dev_id, user, pass, chl_id, Video_pix_format);
            if (handler > 0) {
                playerHashMap.put(key, handler);
            }
        }
        return handler;
    }

    /**
     * Shares playerHashMap with CreatePlayer: dev_id only forms the key, so a handle created by
     * either method is returned by both, whatever IP is given.
     */
    public int CreatePlayerIP(String dev_id, String dev_ip, String user, String pass, int chl_id, int Video_pix_format) {
        String key = dev_id+chl_id;
        int handler = -1;
        if (playerHashMap.containsKey(key)) {
            handler = playerHashMap.get(key);
        } else {
            handler = onvif_zxy.CreatePlayerIP(dev_ip, user, pass, chl_id, Video_pix_format);
            if (handler > 0) {
                playerHashMap.put(key, handler);
            }
        }
        return handler;
    }
    
    /**
     * Returns 1 when nothing is cached. Otherwise it releases the handle and drops the entry, so
     * the next CreatePlayer builds a new one.
     */
    public int ReleasePlayer(String dev_id, int chl_id)
    {
        String key = dev_id + chl_id;    	
        int nRet = 1;
    	if(playerHashMap.containsKey(key))
    	{
            int handler = playerHashMap.get(key).intValue();
            Log.e(TAG, "ReleasePlayer     handler="+handler+"    key:"+key);
        	nRet = onvif_zxy.ReleasePlayer(handler);
	        playerHashMap.remove(key);
    	}
    	
    	return nRet;    	
    }
    
    /**
     * Releases every cached live handle and clears the map; native return values are ignored and 0
     * is returned.
     */
    public int ReleaseAllPlayer()
    {
        Iterator<Map.Entry<String, Integer>> iter = playerHashMap.entrySet().iterator();
        while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			int handle = entry.getValue().intValue();
	        Log.e(TAG, "ReleasePlayer     handler="+handle);
	        onvif_zxy.ReleasePlayer(handle);
		}
    	playerHashMap.clear();
    	return 0;
    }
    
    /**
     * Returns 1 when no player is cached for the key, otherwise the native StartPlay result.
     */
    public int StartPlay(String dev_id, int chl_id, int Stream_id)
    {
        String key = dev_id + chl_id;    	
        int nRet = 1;
    	if(playerHashMap.containsKey(key))
    	{
            int handler = playerHashMap.get(key).intValue();
            Log.e(TAG, "StartPlay     handler="+handler+"    key:"+key);
        	nRet = onvif_zxy.StartPlay(handler, Stream_id);
    	}
    	
    	return nRet;
    }
    
    /**
     * Returns 1 whether or not a player existed; the native suspend result is discarded.
     */
    public int PlayerSuspend(String dev_id, int chl_id)
    {
        String key = dev_id + chl_id;
        if(playerHashMap.containsKey(key))
        {
            int handler = playerHashMap.get(key).intValue();
            onvif_zxy.PlayerSuspend(handler);
        }
        return 1;
    }
    
    /**
     * Stops the stream but keeps the cache entry, so a later StartPlay reuses the same handle
     * until ReleasePlayer removes it.
     */
    public int PlayerStop(String dev_id, int chl_id)
    {
        String key = dev_id + chl_id;
        Log.e("DEBUG", "    key:"+key);
        int nRet = 1;
        if(playerHashMap.containsKey(key))
        {
            int handler = playerHashMap.get(key).intValue();
            Log.e(TAG, "PlayerStop     handler="+handler+"    key:"+key);
            nRet = onvif_zxy.PlayerStop(handler);
        }
        
        return nRet;
    }

    /**
     * Returns -1 when no live player is cached for the device channel.
     */
    public long getPlayHandler(String dev_id, int chl_id) {
        String key = dev_id + chl_id;
        long handler = -1;
        if(playerHashMap.containsKey(key))
        {
            handler = playerHashMap.get(key).intValue();
        }
        return handler;
    }

    /**
     * Returns null whenever the native call does not return 0, so callers must null-check before
     * reading the statistics.
     */
    public CCStreamStatParams playerGetStreamStat(long handler) {
        CCStreamStatParams streamStatParams = new CCStreamStatParams();
        int ret = onvif_zxy.playerGetStreamStat(handler, streamStatParams);
        if (ret != 0) {
            streamStatParams = null;
        }
        return streamStatParams;
    }

    /**
     * Logs handler 0 when no player is cached and returns 1 in that case; cid also serves as the
     * channel part of the key.
     */
    public int PlayerPtz(String dev_id, int cid, int sid, int cmd, int param1, int param2)
    {
        int handler = 0;
        int ret = 1;
        String key = dev_id + cid;
        if(playerHashMap.containsKey(key))
        {
            handler = playerHashMap.get(key).intValue();
            Log.e(TAG, "playerPtz     cmd="+cmd);
            ret = onvif_zxy.playerPtz(handler, cid, sid, cmd, param1, param2);
        }
        Log.i(TAG, "ptzCtrl    handler="+handler+"    devid="+dev_id+"   cid="+cid+"     sid="+sid+"    cmd="+cmd);
        
        return ret;
    }

	/**
	 * This and the two audio methods below return 1 when no live player is cached for the key,
	 * otherwise the native value.
	 */
	public int PlayerHasAudio(String dev_id, int chl_id) {

		String key = dev_id + chl_id;
		if (playerHashMap.containsKey(key)) {
			int handler = playerHashMap.get(key);
			return onvif_zxy.PlayeHasAudio(handler);
		}
		

		return 1;
	}

	public int SetAudioStatus(String dev_id, int chl_id, int enabled) {
		String key = dev_id + chl_id;
		if (playerHashMap.containsKey(key)) {
			int handler = playerHashMap.get(key);

			return onvif_zxy.SetAudioStatus(handler, enabled);
		}

		return 1;
	}

	public int GetAudioStatus(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		if (playerHashMap.containsKey(key)) {
			int handler = playerHashMap.get(key);

			return onvif_zxy.GetAudioStatus(handler);
		}

		return 1;
	}

	/**
	 * Frame reads take a raw playback handle rather than a device id, so callers use
	 * getReplayHandler or keep the handle themselves.
	 */
	public int ReplayeGetVideoFrame(int hPlayerHandle, CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2,int cur_width,int cur_height) {

		return onvif_zxy.ReplayeGetVideoFrame(hPlayerHandle, params, out0, out1, out2,cur_width,cur_height);
	}

	public int ReplayeGetAudioFrame(int hPlayerHandle, CAudioParams params, byte[] out) {
		return onvif_zxy.ReplayeGetAudioFrame(hPlayerHandle, params, out);
	}
	public int Streamexists(int hPlayerHandle){
		return onvif_zxy.Streamexists(hPlayerHandle);
	}



	/**
	 * Caching works as in CreatePlayer: an existing key wins, and only handles above 0 are stored.
	 */
	public int ReplayerCreate(String dev_id, String user, String pass, int chl_id, int Video_pix_format) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			return replayerHashMap.get(key);
		}
		int handler = onvif_zxy.ReplayerCreate(dev_id, user, pass, chl_id, Video_pix_format);
		if (handler > 0) {
			replayerHashMap.put(key, handler);
		}

		return handler;
	}

	/**
	 * Releases every cached playback handle at once; there is no per-channel release, so all
	 * playback sessions end together.
	 */
	public int ReplayerRelease() {
		Iterator<Map.Entry<String, Integer>> iter = replayerHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			int handle = entry.getValue();
			onvif_zxy.ReplayerRelease(handle);
		}

		replayerHashMap.clear();

		return 0;
	}

	/**
	 * rectime is handed to the native layer as given; returns 1 when no playback handle is cached.
	 */
	public int ReplayerStartBytime(String dev_id, int chl_id, String rectime) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			return onvif_zxy.ReplayerStartBytime(handler, rectime);
		}

		return 1;
	}

	public int ReplayerStop(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			return onvif_zxy.ReplayerStop(handler);
		}
		return 1;
	}

	/**
	 * Returns 1 whether or not a playback handle existed.
	 */
	public int ReplayerSuspend(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			onvif_zxy.ReplayerSuspend(handler);
		}
		return 1;
	}

	public int ReplayeHasAudio(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);

			return onvif_zxy.ReplayeHasAudio(handler);
		}

		return 1;
	}



	public int ReplayeSetAudioStatus(String dev_id, int chl_id, int enabled) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);


			return onvif_zxy.ReplayeSetAudioStatus(handler, enabled);
		}

		return 1;
	}


	/**
	 * Returns -1 when no playback handle is cached.
	 */
	public long getReplayHandler(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			return replayerHashMap.get(key);
		}
		return -1;
	}


	public int ReplayeGetAudioStatus(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);

			return onvif_zxy.ReplayeGetAudioStatus(handler);
		}

		return 1;
	}

	/**
	 * player_type tells the native layer which kind of handle hPlayerHandle is; this wrapper adds
	 * nothing.
	 */
	public int GetVideoFrame(int player_type, int hPlayerHandle, CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2,int cur_width,int cur_height) {

		return onvif_zxy.GetVideoFrame(player_type, hPlayerHandle, params, out0, out1, out2,cur_width,cur_height);
	}

	public int GetAudioFrame(int player_type, int hPlayerHandle, CAudioParams params, byte[] out) {
		return onvif_zxy.GetAudioFrame(player_type, hPlayerHandle, params, out);
	}

	public int Setaudiostatus(int hPlayerHandle, int status) {
		return onvif_zxy.Setaudiostatus(hPlayerHandle, status);
	}

	public int p2ptalkenable(int hPlayerHandle) {
		return onvif_zxy.p2ptalkenable(hPlayerHandle);
	}

	public int p2psendsize(int hPlayerHandle) {
		return onvif_zxy.p2psendsize(hPlayerHandle);
	}

	public int sendaudio(int hPlayerHandle, byte[] data, int len) {
		return onvif_zxy.sendaudio(hPlayerHandle, data, len);
	}

    /**
     * Passes null for the device IP. The returned int is the native start result; the data is
     * delivered as native message id 3 to OnDevNetIfCallbackListener.
     */
    public int getnetifsettings(String devid,String devuser, String devpass)
    {
        int res=onvif_zxy.getnetifsettings(devid,devuser,devpass,null);

        return res;
    }

    public int getnetifsettings(String devid,String devuser, String devpass,String devip)
    {
        int res=onvif_zxy.getnetifsettings(devid,devuser,devpass,devip);

        return res;
    }

    public int stopgetnetifsettings()
    {
        return onvif_zxy.stopgetnetifsettings();
    }

     /**
      * Passes null for the device IP; the outcome is delivered as native message id 4.
      */
     public int setnetifsettings(String devuser, String devpass, String setjson)
    {
        return onvif_zxy.setnetifsettings(devuser, devpass, null, setjson);
    }

    public int setnetifsettings(String devuser, String devpass,String devip, String setjson)
    {
        return onvif_zxy.setnetifsettings(devuser, devpass,devip, setjson);
    }

    public int stopsetnetifsettings()
    {
        return onvif_zxy.stopsetnetifsettings();
    }
    // 视频搜索接口
    public int vv_startsearch(Context context)
    {
        // The lock is created lazily and acquired only when not already held, so repeated starts
        // do not stack acquisitions.
        if (multicastLock==null)
        {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            multicastLock = manager.createMulticastLock("multicast.test");
        }
        if (!multicastLock.isHeld())
        {
            multicastLock.acquire();
        }

        // Devices found are delivered as native message id 1 to on_vv_search_dev_callback.
        int res=onvif_zxy.startsearch();

        return res;
    }

    // 视频搜索接口
    public int vv_startsearch_sm(Context context)
    {
        // Same lock handling as vv_startsearch, then starts the native search variant
        // startsearchSm.
        if (multicastLock==null)
        {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            multicastLock = manager.createMulticastLock("multicast.test");
        }
        if (!multicastLock.isHeld())
        {
            multicastLock.acquire();
        }

        int res=onvif_zxy.startsearchSm();

        return res;
    }

    /**
     * Stops the native search first, then releases the lock if held. It works when no search has
     * started because both lock checks tolerate null and unheld.
     */
    public int vv_stopsearch()
    {
        int res=onvif_zxy.stopsearch();
        if (multicastLock!=null)
        {
            if (multicastLock.isHeld())
            {
                multicastLock.release();
            }
        }
        return res;
    }

    /**
     * Synchronous start of voice talk on a connector; the send, get and stop calls below take no
     * connector and act on the talk session started here.
     */
    public int vv_voicetalk_start(long connector,int chl_id,String devuser, String devpass)
    {
        return onvif_zxy.voicetalkstart( connector,chl_id, devuser, devpass);
    }



    public int vv_voicetalk_getparam( CVoiceParams out_params)
    {
//		获取对讲参数
        return onvif_zxy.voicetalkgetparam( out_params);
    }

    public int vv_voicetalk_send(byte[] data, int len)
    {
//		发送语音数据到摄像机
        return onvif_zxy.voicetalksend( data, len);
    }

    public int vv_voicetalk_get( byte[] out)
    {
//		从摄像机拿语音数据
        return onvif_zxy.voicetalkget( out);
    }

    public int vv_voicetalk_stop()
    {
//		停止对讲
        return onvif_zxy.voicetalkstop();
    }

    /**
     * Wi-Fi provisioning worker; the language is fixed when the object is constructed.
     */
    private class wificonfig_thread implements Runnable
    {
            private String m_ssid;
            private String m_pass;
            private String lang;

            wificonfig_thread(String ssid, String pass)
            {
                    m_ssid = ssid;
                    m_pass = pass;
                    lang="zh";

                    // Any default-locale language other than "zh" is sent as "en".
                    if (!Locale.getDefault().getLanguage().equals("zh"))
                    {
                        lang="en";
                    }else {
                        lang="zh";
                    }

            }

            public void run()
            {
                    // The account name and password come from the stored SaveParammeter values,
                    // not from arguments.
                    SaveParammeter sp = SaveParammeter.getInstance();

                    onvif_zxy.wifistartconfigEx(m_ssid, m_pass, sp.getStrUserName(), sp.getStrUserPass(),lang);
            }
    }

    /**
     * Acquires the shared multicast lock before starting, and returns 0 at once; no listener
     * reports the provisioning outcome.
     */
    public int wifistartconfig(Context context, String ssid, String pass)
    {

        if (multicastLock==null)
        {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            multicastLock = manager.createMulticastLock("multicast.vv");
        }
        if (!multicastLock.isHeld())
        {
            multicastLock.acquire();
        }

        new Thread(new wificonfig_thread(ssid,pass)).start();
        return 0;
    }

    /**
     * Releasing here also releases the lock for a running search, since both share multicastLock.
     */
    public void wifistopconfig()
    {
        onvif_zxy.wifistopconfig();
        if (multicastLock!=null)
        {
            if (multicastLock.isHeld())
            {
                multicastLock.release();
            }
        }
    }


    /**
     * These sonic modulator wrappers are still driven by PlayInfo, in the order init, modulate,
     * get buffer, delete.
     */
    @Deprecated
    public void vvsonicModulatorInit()
    {
        onvif_zxy.vvsonicModulatorInit();
    }

    @Deprecated
    public int vvsonicModulatorDelete()
    {
        return onvif_zxy.vvsonicModulatorDelete();
    }

    @Deprecated
    public int vvsonicModulatorModulate( byte[] info, int info_size )
    {
        return onvif_zxy.vvsonicModulatorModulate(info,info_size);
    }

    @Deprecated
    public int vvsonicModulatorGetBuffer( byte[] out, int out_size )
    {
        return onvif_zxy.vvsonicModulatorGetBuffer(out,out_size);
    }

    // 递归解密分组内所有摄像机的用户名和密码
    private void parse_groupitem(group_item item, String key)
    {
        if (item == null)
        {
            return;
        }

        ArrayList<cam_item> tmparray_channel = item.cams;
        if (tmparray_channel != null)
        {
            Iterator<cam_item> it = tmparray_channel.iterator();
            while (it.hasNext())
            {
                cam_item cur_cam_item = it.next();
                if (cur_cam_item != null)
                {
                    String user = cur_cam_item.dev_user;
                    String pass = cur_cam_item.dev_pass;
                    cur_cam_item.dev_user = onvif_zxy.s2cdecrypt(user, key);
                    cur_cam_item.dev_pass = onvif_zxy.s2cdecrypt(pass, key);
                }
            }
        }

        // Subgroups are decrypted in place; the caller re-serialises the whole tree afterwards.
        ArrayList<group_item> tmparray_group = item.groups;
        if (tmparray_group != null)
        {
            Iterator<group_item> it = tmparray_group.iterator();
            while (it.hasNext())
            {
                group_item cur_group_item = it.next();
                if (cur_group_item != null)
                {
                    parse_groupitem(cur_group_item, key);
                }
            }
        }
    }

    /**
     * Parses the server list, decrypts each camera's user and password with the per-request key,
     * and re-serialises. Returns null when either input is null or the body does not parse.
     */
    private String decode_cam_list(String encodestr, String key)
    {
        if (encodestr == null || key == null)
        {
            return null;
        }

        Gson gson = new GsonBuilder().create();
        // Gson returns null for an empty body, which the next check turns into a null result.
        s2c_get_cam_list cur_camlist_class = gson.fromJson(encodestr, s2c_get_cam_list.class);
        if (cur_camlist_class == null)
        {
            return null;
        }

        // Top-level cameras are decrypted here; those inside groups go through parse_groupitem.
        ArrayList<cam_item> tmparray = cur_camlist_class.cams;
        if (tmparray != null)
        {
            Iterator<cam_item> it = tmparray.iterator();
            while (it.hasNext())
            {
                cam_item cur_cam_item = it.next();
                if (cur_cam_item != null)
                {
                    String user = cur_cam_item.dev_user;
                    String pass = cur_cam_item.dev_pass;
                    cur_cam_item.dev_user = onvif_zxy.s2cdecrypt(user, key);
                    cur_cam_item.dev_pass = onvif_zxy.s2cdecrypt(pass, key);
                }
            }
        }

        ArrayList<group_item> tmparray_group = cur_camlist_class.groups;
        if (tmparray_group != null)
        {
            Iterator<group_item> it = tmparray_group.iterator();
            while (it.hasNext())
            {
                group_item cur_group_item = it.next();
                if (cur_group_item != null)
                {
                    parse_groupitem(cur_group_item, key);
                }
            }
        }

        // Re-serialised through the model classes, so only fields those classes declare reach the
        // listeners.
        return gson.toJson(cur_camlist_class);
    }

    /**
     * Device variant: only user and password are decrypted, and groups do not exist here.
     */
    private String decode_dev_list(String encodestr, String key)
    {
        if (encodestr == null || key == null)
        {
            return null;
        }

        Gson gson = new GsonBuilder().create();
        s2c_get_dev_list cur_devlist_class = gson.fromJson(encodestr, s2c_get_dev_list.class);
        if (cur_devlist_class == null)
        {
            return null;
        }

        ArrayList<js_dev_item> tmparray = cur_devlist_class.devs;
        if (tmparray != null)
        {
            Iterator<js_dev_item> it = tmparray.iterator();
            while (it.hasNext())
            {
                js_dev_item cur_dev_item = it.next();
                if (cur_dev_item != null)
                {
                    String user = cur_dev_item.dev_user;
                    String pass = cur_dev_item.dev_pass;
                    cur_dev_item.dev_user = onvif_zxy.s2cdecrypt(user, key);
                    cur_dev_item.dev_pass = onvif_zxy.s2cdecrypt(pass, key);
                }
            }
        }

        return gson.toJson(cur_devlist_class);
    }

    /**
     * Sp variant: the device id is encrypted as well, so it is decrypted with the credentials.
     */
    private String decode_cam_list_sp(String encodestr, String key)
    {
        if (encodestr == null || key == null)
        {
            return null;
        }

        Gson gson = new GsonBuilder().create();
        s2c_get_cam_list_sp cur_camlist_class = gson.fromJson(encodestr, s2c_get_cam_list_sp.class);
        if (cur_camlist_class == null)
        {
            return null;
        }

        ArrayList<cam_item> tmparray = cur_camlist_class.cams;
        if (tmparray != null)
        {
            Iterator<cam_item> it = tmparray.iterator();
            while (it.hasNext())
            {
                cam_item cur_cam_item = it.next();
                if (cur_cam_item != null)
                {
                    String user = cur_cam_item.dev_user;
                    String pass = cur_cam_item.dev_pass;
                    cur_cam_item.dev_user = onvif_zxy.s2cdecrypt(user, key);
                    cur_cam_item.dev_pass = onvif_zxy.s2cdecrypt(pass, key);
                    cur_cam_item.devid = onvif_zxy.s2cdecrypt(cur_cam_item.devid, key);
                }
            }
        }

        return gson.toJson(cur_camlist_class);
    }

    /**
     * Sp device variant: dev_id is decrypted along with the credentials.
     */
    private String decode_dev_list_sp(String encodestr, String key)
    {
        if (encodestr == null || key == null)
        {
            return null;
        }

        Gson gson = new GsonBuilder().create();
        s2c_get_dev_list_sp cur_devlist_class = gson.fromJson(encodestr, s2c_get_dev_list_sp.class);
        if (cur_devlist_class == null)
        {
            return null;
        }

        ArrayList<dev_item_sp> tmparray = cur_devlist_class.devs;
        if (tmparray != null)
        {
            Iterator<dev_item_sp> it = tmparray.iterator();
            while (it.hasNext())
            {
                dev_item_sp cur_dev_item = it.next();
                if (cur_dev_item != null)
                {
                    String user = cur_dev_item.dev_user;
                    String pass = cur_dev_item.dev_pass;
                    cur_dev_item.dev_user = onvif_zxy.s2cdecrypt(user, key);
                    cur_dev_item.dev_pass = onvif_zxy.s2cdecrypt(pass, key);
                    cur_dev_item.dev_id = onvif_zxy.s2cdecrypt(cur_dev_item.dev_id, key);
                }
            }
        }

        return gson.toJson(cur_devlist_class);
    }

    /**
     * Mirror of decode_dev_list_sp for uploads: encrypts id, user and password with c2sencrypt,
     * which takes no per-request key.
     */
    private String encode_dev_list_sp(String encodestr)
    {
        if (encodestr == null)
        {
            return null;
        }

        Gson gson = new GsonBuilder().create();
        s2c_get_dev_list_sp cur_devlist_class = gson.fromJson(encodestr, s2c_get_dev_list_sp.class);
        if (cur_devlist_class == null)
        {
            return null;
        }

        ArrayList<dev_item_sp> tmparray = cur_devlist_class.devs;
        if (tmparray != null)
        {
            Iterator<dev_item_sp> it = tmparray.iterator();
            while (it.hasNext())
            {
                dev_item_sp cur_dev_item = it.next();
                if (cur_dev_item != null)
                {
                    String user = cur_dev_item.dev_user;
                    String pass = cur_dev_item.dev_pass;
                    // The id is encrypted before the credentials; each field is independent, so
                    // the order has no effect.
                    cur_dev_item.dev_id = onvif_zxy.c2sencrypt(cur_dev_item.dev_id);
                    cur_dev_item.dev_user = onvif_zxy.c2sencrypt(user);
                    cur_dev_item.dev_pass = onvif_zxy.c2sencrypt(pass);
                }
            }
        }

        return gson.toJson(cur_devlist_class);
    }

    /**
     * Mirror of decode_cam_list_sp for uploads, encrypting user, password and devid of every
     * camera.
     */
    private String encode_cam_list_sp(String encodestr)
    {
        if (encodestr == null)
        {
            return null;
        }

        Gson gson = new GsonBuilder().create();
        s2c_get_cam_list_sp cur_camlist_class = gson.fromJson(encodestr, s2c_get_cam_list_sp.class);
        if (cur_camlist_class == null)
        {
            return null;
        }

        ArrayList<cam_item> tmparray = cur_camlist_class.cams;
        if (tmparray != null)
        {
            Iterator<cam_item> it = tmparray.iterator();
            while (it.hasNext())
            {
                cam_item cur_cam_item = it.next();
                if (cur_cam_item != null)
                {
                    String user = cur_cam_item.dev_user;
                    String pass = cur_cam_item.dev_pass;
                    cur_cam_item.dev_user = onvif_zxy.c2sencrypt(user);
                    cur_cam_item.dev_pass = onvif_zxy.c2sencrypt(pass);
                    cur_cam_item.devid = onvif_zxy.c2sencrypt(cur_cam_item.devid);
                }
            }
        }

        return gson.toJson(cur_camlist_class);
    }

    /**
     * Result reaches onC2sGetUnreadCount: 0 on failure, -1 for an unparseable 200 reply.
     */
    public int c2s_get_unread_event_count(String user, String pass)
    {
        if (!bInited)
        {
            return -1;
        }

        new Thread(new get_unread_event_count_thread(user, pass)).start();
        return 0;
    }

    public void SetOnC2sGetUnreadEventCountCallback(OnC2sGetUnreadEventCountCallback cb)
    {
        onC2sGetUnreadCount = cb;
    }

    public int c2s_get_new_event_list(String user, String pass, String eventId)
    {
        if (!bInited)
        {
            return -1;
        }

        new Thread(new get_new_event_list_thread(user, pass, eventId)).start();
        return 0;
    }

    public void SetOnC2sGetNewEventListCallback(OnC2sGetNewEventListCallback cb)
    {
        onC2sGetNewEventList = cb;
    }

    /**
     * Both eventId and getCount are signed, so the server can verify the paging window.
     */
    public int c2s_get_event_list(String user, String pass, String eventId, int getCount)
    {
        if (!bInited)
        {
            return -1;
        }

        new Thread(new get_event_list_thread(user, pass, eventId, getCount)).start();
        return 0;
    }
	
	/**
	 * Single listener for every server push type. decode_push_s2c_json also calls the narrower
	 * per-type listeners below when set, so an app may use either or both.
	 */
	public interface OnS2CPushCallback {
		void on_s2c_dev_status(String dev_uid, int  status);
		void on_s2c_dev_binded(String dev_uid);
		void on_s2c_dev_binded_by_another_user(String dev_uid, String user);
		void on_s2c_cam_list_changed(int cam_count);
		void on_s2c_dev_list_changed();	
		void on_s2c_req_cam_share(int dev_count);	
		void on_s2c_disable_alert_event(String uid);
		void on_s2c_disable_low_power(String uid);
		void on_s2c_usr_pass_changed(String user);
		void on_s2c_cam_alert_status_changed(String uid,String username,String passwd,int port);
		void on_s2c_cam_private_status_changed(String uid,String username,int user_id,int privacy_mode);
		void on_s2c_event(EventListItem event_info);
		void on_s2c_event_pic_uploaded(String url);
		void on_s2c_friend_list_changed(int msgcount,String username,int relation_type);
	}
	public interface OnS2cDevStatusCallback
	{
		public void on_s2c_dev_status(String dev_id,int status);
	}
	public interface OnS2cDevListChangedCallback
	{
		public void on_s2c_dev_list_changed();
	}
	public interface OnS2cCamListChangedCallback
	{
		public void on_s2c_cam_list_changed(int sn);
	}
	public interface OnS2cEventCallback
	{
		public void on_s2c_event(EventListItem event);
	}
	public interface OnS2cCamAlertStatusChangedCallback
	{
		public void on_s2c_cam_alert_status_changed(String devId,String camId,String camName,int status);
	}
	public interface OnS2cEventPicUploadedCallback
	{
		public void on_s2c_event_pic_uploaded(String event_id);
	}
	/**
	 * capInfo is the raw JSON from the device, null unless result is 200.
	 */
	public interface OnC2dPlaybackGetCapCallback
	{
		void on_c2d_PlaybackGetCap(int result, String capInfo);
	}
	/**
	 * Runs the blocking native capability query off the caller's thread.
	 */
	private class playbackGetCap_thread implements Runnable
	{
		private long m_connector;
		playbackGetCap_thread(long hconnector)
		{
			m_connector = hconnector;
		}
		
		@Override
		public void run()
		{
			// The native call writes up to 2 KB, with the valid length returned in
			// common_params.len.
			byte[] out_data = new byte[2048];
			String jsondata  = null;
			CCommonParams common_params = new CCommonParams();
			int Res = onvif_zxy.playbackGetCap(m_connector, common_params, out_data);
			if(Res == 200)
			{
				// Decoded with the platform default charset, using only the valid length.
				jsondata = new String(out_data,0,common_params.len);
			}
			if (onC2dPlaybackGetCapCallback != null)
				onC2dPlaybackGetCapCallback.on_c2d_PlaybackGetCap(Res,jsondata);
		}
	}
	/**
	 * No bInited check; the device call does not depend on server settings.
	 */
	public int c2d_playbackGetCap_fun(long hconnector)
	{
		new Thread(new playbackGetCap_thread(hconnector)).start();
		return 0;
	}
	public void setOnC2dPlaybackGetCapCallback(OnC2dPlaybackGetCapCallback cb){
		onC2dPlaybackGetCapCallback = cb;
	}
	/**
	 * month is passed as given; the reply is converted to day ranges by
	 * playbackGetDateList_thread.
	 */
	public int c2d_playbackGetDateList_fun(long hconnector,int chl_id,int rec_type,String month)
	{
		new Thread(new playbackGetDateList_thread(hconnector,chl_id,rec_type,month)).start();
		return 0;
	}
	public void setOnC2dPlaybackGetDateListCallback(OnC2dPlaybackGetDateListCallback cb){
		onC2dPlaybackGetDateListCallback = cb;
	}
	/**
	 * date is passed as given; the reply is converted to minute ranges by
	 * playbackGetMinList_thread.
	 */
	public int c2d_playbackGetMinList_fun(long hconnector,int chl_id,int rec_type,String date)
	{
		new Thread(new playbackGetMinList_thread(hconnector,chl_id,rec_type,date)).start();
		return 0;
	}
	public void setOnC2dPlaybackGetMinListCallback(OnC2dPlaybackGetMinListCallback cb){
		onC2dPlaybackGetMinListCallback = cb;
	}
	public void setOnC2sFriendCallback(OnC2sFriendCallback cb){
		onC2sFriendCallback = cb;
	}
	/**
	 * Friend-relation starters: each returns -1 before SetAppInfo succeeds, otherwise 0, with
	 * results on onC2sFriendCallback.
	 */
	public int c2s_get_user_relations_fun(String user,String pass)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new friend_getfriendList_thread(user,pass)).start();
		return 0;
	}
	/**
	 * relation_type is signed along with relation_user.
	 */
	public int c2s_add_user_relation_fun(String user,String pass,String relation_user,int relation_type)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new friend_addFriendRelation_thread(user,pass,relation_user,relation_type)).start();
		return 0;
	}
	/**
	 * memo is covered by the signature as well.
	 */
	public int c2s_modify_user_relation_fun(String user,String pass,String relation_user,int relation_type,String memo)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new friend_modifyFriendRelation_thread(user,pass,relation_user,relation_type,memo)).start();
		return 0;
	}
	public int c2s_remove_user_relation_fun(String user,String pass,String relation_user)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new friend_removeFriendRelation_thread(user,pass,relation_user)).start();
		return 0;
	}
	public void setOnC2sShareCallback(OnC2sShareCallback cb){
		onC2sShareCallback = cb;
	}
	public void SetOnC2sGetEventListCallback(OnC2sGetEventListCallback cb)
	{
		this.onC2sGetEventList = cb;
	}
	
		
		/**
		 * Like c2s_get_cam_pic this blocks the calling thread on HTTP, and the signature ends with
		 * the event id.
		 */
		public Bitmap c2s_get_event_pic(String user,String pass,String eventid)
		{
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_event_pic curitem = new c2s_get_event_pic();
			curitem.msg = "c2s.get_event_pic";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = user;
			String mpass = tool_md5.getMD5Str(pass);
			curitem.event_id = eventid;
			
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+mpass+"|"+curitem.event_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			return tool_http.PostJsonReq_bitmap(jsonstr);
		}
	
	/**
	 * Builds a signed page URL locally without any network call; the key is valid for the
	 * timestamp embedded in it.
	 */
	public String c2s_get_page_event_url(String eventid,String user,String pass)
	{
		String m_msg     = "c2s.page_event";
		long   m_timestamp = System.currentTimeMillis()/1000;
		String m_app_key   = mSharedData.m_appkey;
		String m_user  = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid = eventid;
		String m_key     = tool_md5.getMD5Str(m_msg+"|"+m_app_key+"|"+
		                                    m_timestamp+"|"+mSharedData.m_pass+"|"+m_pass+"|"+m_eventid);
		
		// Only user and event_id are URL-encoded; msg, app key and key are appended as they are.
		String const_param = mSharedData.eventUrl+"?msg="+m_msg+"&timestamp="+m_timestamp+"&app_key="+m_app_key+"&user="+encodeQueryValue(m_user)+"&key="+m_key+"&event_id="+encodeQueryValue(m_eventid);
		
		return const_param;
	}
	/**
	 * String.valueOf turns null into the text "null" before encoding. Example: "a b&c" becomes
	 * "a+b%26c".
	 */
	private static String encodeQueryValue(String value)
	{
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	/**
	 * fishEyeInfo must be non-null; its type and four offsets are appended unencoded after the
	 * signed fields, outside the signature.
	 */
	public String c2s_get_page_event_url(String eventid,String user,String pass, FishEyeInfo fishEyeInfo)
	{
		String m_msg     = "c2s.page_event";
		long   m_timestamp = System.currentTimeMillis()/1000;
		String m_app_key   = mSharedData.m_appkey;
		String m_user  = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid = eventid;
		String m_key     = tool_md5.getMD5Str(m_msg+"|"+m_app_key+"|"+
		                                    m_timestamp+"|"+mSharedData.m_pass+"|"+m_pass+"|"+m_eventid);
		
		String const_param = mSharedData.eventUrl+"?msg="+m_msg+"&timestamp="+m_timestamp+"&app_key="+m_app_key+"&user="+encodeQueryValue(m_user)+"&key="+m_key+"&event_id="+encodeQueryValue(m_eventid)+"&fisheyetype="+fishEyeInfo.fishType + "&top="+fishEyeInfo.main_y1_offsize + "&bottom="+fishEyeInfo.main_y2_offsize +"&left="+fishEyeInfo.main_x1_offsize +"&right="+fishEyeInfo.main_x2_offsize;
		
		return const_param;
	}
	/**
	 * Same URL scheme as the event page with msg c2s.page_modbus_alarm and the event id signed.
	 */
	public String c2s_get_generat_alarm_url(String event_id,String user,String pass)
	{
		String m_msg    = "c2s.page_modbus_alarm";
		long   m_timestamp = System.currentTimeMillis()/1000;
		String m_app_key   = mSharedData.m_appkey;
		String m_user  = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid = event_id;
		String m_key     = tool_md5.getMD5Str(m_msg+"|"+m_app_key+"|"+
		                                    m_timestamp+"|"+mSharedData.m_pass+"|"+m_pass+"|"+m_eventid);
		
		String const_param = mSharedData.eventUrl+"?msg="+m_msg+"&timestamp="+m_timestamp+"&app_key="+m_app_key+"&user="+encodeQueryValue(m_user)+"&key="+m_key+"&event_id="+encodeQueryValue(m_eventid);
		
		return const_param;
	}
	/**
	 * Unlike the other page URLs, cam_id is appended without URL encoding.
	 */
	public String c2s_get_generat_parameter_url(String cam_id,String user,String pass)
	{
		String m_msg   = "c2s.page_modbus_parameter";
		long   m_timestamp = System.currentTimeMillis()/1000;
		String m_app_key   = mSharedData.m_appkey;
		String m_user   = user;
		String m_pass    = tool_md5.getMD5Str(pass);
		String m_camid   = cam_id;
		String m_key     = tool_md5.getMD5Str(m_msg+"|"+m_app_key+"|"+
		                                    m_timestamp+"|"+mSharedData.m_pass+"|"+m_pass+"|"+m_camid);
		
		String const_param = mSharedData.eventUrl+"?msg="+m_msg+"&timestamp="+m_timestamp+"&app_key="+m_app_key+"&user="+encodeQueryValue(m_user)+"&key="+m_key+"&cam_id="+m_camid;
		
		return const_param;
	}
	/**
	 * Only a 200 reply reaches the listener.
	 */
	public int c2s_set_all_events_readed(String user,String pass)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new set_all_events_readed_thread(user,pass)).start();
		return 0;
	}
	public void SetOnC2sSetAllEventsReadedCallback(OnC2sSetAllEventsReadedCallback cb)
	{
		this.onC2sSetAllEventsReaded = cb;
	}

	/**
	 * The signature covers cam id and event id in that order.
	 */
	public int c2s_get_cam_new_event_list(String user,String pass,String camId,String eventId)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new get_cam_new_event_list_thread(user,pass,camId,eventId)).start();
		return 0;
	}
	
	public interface OnC2sGetCamNewEventListCallback {
		/**
		 * 读取摄像机新报警列表回调.
		 * @param result 返回值
		 * @param jsonstr 服务器返回的json（失败时为null）
		 */
		void on_c2s_get_cam_new_event_list(int result, String jsonstr); 
	}
	public void SetOnC2sGetCamNewEventListCallback(OnC2sGetCamNewEventListCallback cb)
	{
		this.onC2sGetCamNewEventList = cb;
	}
	
	
	/**
	 * The signature order is event id, count, cam id, which differs from the field order in the
	 * call.
	 */
	public int c2s_get_cam_event_list(String user,String pass,String camId,String eventId,int getCount)
	{
		if(!bInited)
		{
			return -1;
		}
		
		new Thread(new get_cam_event_list_thread(user,pass,camId,eventId,getCount)).start();
		return 0;
	}
	
	public interface OnC2sGetCamEventListCallback {
		/**
		 * 读取摄像机报警列表回调.
		 * @param result 返回值
		 * @param jsonstr 服务器返回的json（失败时为null）
		 * @param eventId 请求时的报警ID
		 */
		void on_c2s_get_cam_event_list(int result, String jsonstr, String eventId); 
	}
	public void SetOnC2sGetCamEventListCallback(OnC2sGetCamEventListCallback cb)
	{
		this.onC2sGetCamEventList = cb;
	}
	
	

	/**
	 * Result reaches onC2sGetCamAlertStatusCallback with status 0 on failure.
	 */
	public int c2s_get_cam_alert_status_fun(String user,String pass,String devId,String camId)
	{
		if(!bInited)
		{
			return -1;
		}
		
		new Thread(new get_cam_alert_status_thread(user,pass,devId,camId)).start();
		return 0;
	}
	
	public interface OnC2sGetCamAlertStatusCallback {
		/**
		 * 读取摄像机报警状态回调.
		 * @param result 返回值
		 * @param camId 摄像机ID
		 * @param status 报警状态
		 */
		void on_c2s_get_cam_alert_status(int result, String camId, int status); 
	}
	public void SetOnC2sGetCamAlertStatusCallback(OnC2sGetCamAlertStatusCallback cb)
	{
		this.onC2sGetCamAlertStatusCallback = cb;
	}
	
	
	/**
	 * On success the listener receives the status requested here, not one read back from the
	 * server.
	 */
	public int c2s_set_cam_alert_status_fun(String user,String pass,String devId,String camId,int status)
	{
		if(!bInited)
		{
			return -1;
		}
		
		new Thread(new set_cam_alert_status_thread(user,pass,devId,camId,status)).start();
		
		return 0;
	}
	
	/**
	 * The single-camera method receives 0 as status on failure; the multi-camera one receives the
	 * caller's list and status whatever the result.
	 */
	public interface OnC2sSetCamAlertStatusCallback
	{
		void on_c2s_set_cam_alert_status(int errid,String camId,int status);
		void on_c2s_set_cams_alert_status(int errid,ArrayList<item_cams> camlist,int status);
	}
	public void SetOnC2sSetCamAlertStatusCallback(OnC2sSetCamAlertStatusCallback cb)
	{
		this.onC2sSetCamAlertStatusCallback = cb;
	}
	
	
	/**
	 * cams and status are sent but not signed; the signature covers only the account fields.
	 */
	public int c2s_set_cams_alert_status_fun(String user,String pass,ArrayList<item_cams> cams,int status)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new set_cams_alert_status_thread(user,pass,cams,status)).start();
		return 0;
	}
	

	public void SetOnS2CPushCallback(OnS2CPushCallback cb){
		onS2CPushCallback = cb;
	}
	// Dispatches a server push message to the registered callbacks by its "msg" type
	public void decode_push_s2c_json(String jsonMsg)
	{
		// Input that is not a JSON object makes nextValue throw or the cast fail, and the method
		// returns silently. A missing field later throws JSONException, which is printed and ends
		// the dispatch with no listener called.
		try 
		{
		    JSONTokener jsonParser = new JSONTokener(jsonMsg);		  
		    JSONObject person;
		    try {
		    	person = (JSONObject) jsonParser.nextValue();
			} catch (Exception e) {
				return;
			}
		   
		    // Every push type below requires "msg"; an unknown type falls through every branch and
		    // nothing is called.
		    String msg = person.getString("msg");
		    if( msg.equals("s2c.dev_status") )
		    {
		    	// The combined listener is called first, then the per-type listener, with
		    	// identical values.
		    	String dev_id = person.getString("dev_id");
		    	int status = person.getInt("status");
				if(onS2CPushCallback!=null)
				{
					onS2CPushCallback.on_s2c_dev_status(dev_id,status);
				}
				
				if(onS2cDevStatusCallback!=null)
		    	{
		    		onS2cDevStatusCallback.on_s2c_dev_status(dev_id,status);
		    	}
		    	
		    }else if( msg.equals("s2c.dev_list_changed") )
		    {
				if(onS2CPushCallback!=null)
		    		onS2CPushCallback.on_s2c_dev_list_changed();
				
				if(onS2cDevListChangedCallback!=null)
		    	{
		    		onS2cDevListChangedCallback.on_s2c_dev_list_changed();
		    	}
		
		
		    }else if( msg.equals("s2c.cam_list_changed") )
		    {
		    	// cams_sn is passed as the int argument of both cam-list-changed callbacks.
		    	int cams_sn = person.getInt("cams_sn");
				if(onS2CPushCallback!=null)
		    		onS2CPushCallback.on_s2c_cam_list_changed(cams_sn);
		    	
				if(onS2cCamListChangedCallback!=null)
		    	{
		    		onS2cCamListChangedCallback.on_s2c_cam_list_changed(cams_sn);
		    	}
		
		
		    }else if (msg.equals("s2c.event"))
		    {
		    	// The event object is re-serialised and mapped by Gson to EventListItem, so field
		    	// names must match that class.
		    	JSONObject event = person.getJSONObject("event");
		    	
				Gson gson = new GsonBuilder().create();
				EventListItem eventItem = gson.fromJson(event.toString(), EventListItem.class);
				if(eventItem!=null)
				{
					if(onS2CPushCallback!=null)
			    	{
			    		onS2CPushCallback.on_s2c_event(eventItem);
			    		
			    	}
					
					if(onS2cEventCallback != null)
					{
						onS2cEventCallback.on_s2c_event(eventItem);
					}
				}	
				
			}else if( msg.equals("s2c.cam_alert_status_changed") )
		    {
				// Fields are read before either listener runs, so a missing field leaves both
				// uncalled.
				int status = person.getInt("status");	    	
				String dev_id = person.getString("dev_id");
				String cam_id = person.getString("cam_id");
				String cam_name = person.getString("cam_name");
				if(onS2CPushCallback!=null)
				{
			    	onS2CPushCallback.on_s2c_cam_alert_status_changed(dev_id,cam_id,cam_name,status);
				}
				
				if(onS2cCamAlertStatusChangedCallback != null)
				{
					onS2cCamAlertStatusChangedCallback.on_s2c_cam_alert_status_changed(dev_id,cam_id,cam_name,status);
				}
			    	
			}else if( msg.equals("s2c.event_pic_uploaded") )
		    { 
				// event_id is passed in the slot the combined listener names url.
				String event_id = person.getString("event_id");
				if(onS2CPushCallback!=null)
				{
					onS2CPushCallback.on_s2c_event_pic_uploaded(event_id);
				}
				
				if(onS2cEventPicUploadedCallback != null)
				{
					onS2cEventPicUploadedCallback.on_s2c_event_pic_uploaded(event_id);
				}
			}
			else if( msg.equals("s2c.user_relations") )
			{
				// Handled only when the combined listener is set, because there is no per-type
				// listener for relations.
				if(onS2CPushCallback!=null)
				{
			    	JSONObject event = person.getJSONObject("event");
			    	
					Gson gson = new GsonBuilder().create();
					s2c_user_relations eventItem = gson.fromJson(event.toString(), s2c_user_relations.class);
					if(eventItem!=null)
					{
						if(onS2CPushCallback!=null)
				    	{
				    		// event_type, relation_user and relation_type map to the msgcount,
				    		// username and relation_type arguments.
				    		onS2CPushCallback.on_s2c_friend_list_changed(eventItem.event_type,eventItem.relation_user,eventItem.relation_type);
				    	}
					}	
				}
			}
	        else if(msg.equals("s2c.req_cam_share"))
		    {
		    	// Only the combined listener receives share-request pushes.
		    	int new_req_num = person.getInt("new_req_num");
		    	
				if(onS2CPushCallback!=null)
					onS2CPushCallback.on_s2c_req_cam_share(new_req_num);
			}
	        else if(msg.equals("s2c.disable_alert_event"))
		    {
				String cam_id = person.getString("cam_id");
					
				if(onS2CPushCallback!=null)
					onS2CPushCallback.on_s2c_disable_alert_event(cam_id);
			}
	        else if(msg.equals("s2c.disable_cam_low_power"))
		    {
				String cam_id = person.getString("cam_id");
					
				if(onS2CPushCallback!=null)
					onS2CPushCallback.on_s2c_disable_low_power(cam_id);
			}
	        else if(msg.equals("s2c.cam_private_status_changed"))
		    {
				// Passed to the combined listener as dev_id, cam_id, chl_id, status in that order.
				String cam_id = person.getString("cam_id");
				String dev_id = person.getString("dev_id");
				int    chl_id = person.getInt("chl_id");
				int    status = person.getInt("status");
					
				if(onS2CPushCallback!=null)
					onS2CPushCallback.on_s2c_cam_private_status_changed(dev_id,cam_id,chl_id,status);
			}
			else if(msg.equals("s2c.dev_binded_by_another_user"))
			{
				// bind_user is the account that now holds the device.
				String dev_id = person.getString("dev_id");
				String bind_user = person.getString("bind_user");
				
				
				if(onS2CPushCallback!=null)
					onS2CPushCallback.on_s2c_dev_binded_by_another_user(dev_id,bind_user);
			}
			else if(msg.equals("s2c.dev_binded"))
			{
				String dev_id = person.getString("dev_id");
				
				if(onS2CPushCallback!=null)
					onS2CPushCallback.on_s2c_dev_binded(dev_id);
			}
			else if( msg.equals("s2c.usr_pass_changed") )
			{
				Gson gson = new GsonBuilder().create();
				// Parsed from the whole message with Gson, not from the JSONObject used by the
				// other branches.
				s2c_user_pass_changed json = gson.fromJson(jsonMsg, s2c_user_pass_changed.class);
				// A missing tag becomes "", so the listener never receives null.
				if(json.tag==null)
					json.tag = "";
				if(onS2CPushCallback!=null)
					onS2CPushCallback.on_s2c_usr_pass_changed(json.tag);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}  
	}
	
	public void SetOnS2cDevStatusCallback(OnS2cDevStatusCallback cb)
	{
		onS2cDevStatusCallback=cb;
	}
	
	public void SetOnS2cDevListChangedCallback(OnS2cDevListChangedCallback cb)
	{
		onS2cDevListChangedCallback=cb;
	}
	
	public void SetOnS2cCamListChangedCallback(OnS2cCamListChangedCallback cb)
	{
		onS2cCamListChangedCallback=cb;
	}
	
	public void SetOnS2cEventCallback(OnS2cEventCallback cb)
	{
		onS2cEventCallback=cb;
	}
	
	public void SetOnS2cCamAlertStatusChangedCallback(OnS2cCamAlertStatusChangedCallback cb)
	{
		onS2cCamAlertStatusChangedCallback=cb;
	}
	
	public void SetOnS2cEventPicUploadedCallback(OnS2cEventPicUploadedCallback cb)
	{
		onS2cEventPicUploadedCallback=cb;
	}

	/**
	 * Each call starts a new PlayInfo thread. stopPlayInfo ends every running one, because they
	 * all poll the same flag.
	 */
	public void startPlayInfo(String info){
		isPlay = true;
		new PlayInfo(info).start();
	}
	
	public void stopPlayInfo() {
		isPlay = false;
	}
	
	/**
	 * Removes all whitespace. Example: "a b\n c" becomes "abc", and null gives "".
	 */
	public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
             // The "\\s*" alternative also matches empty strings, which replaceAll replaces with
             // nothing, so only whitespace runs are removed.
             Pattern p = Pattern.compile("\\s*|\t|\r|\n");
             Matcher m = p.matcher(str);
             dest = m.replaceAll("");
        }
        return dest;
   }

    /**
     * Sends a customer command to the device and reports the result
     */
    private class customerCmdSend_thread implements Runnable {
        /**
         * The buffer is stored, not copied, so the caller must leave it unchanged until
         * on_c2d_sendCallBack fires.
         */
        private long m_connector;
        private byte[] buffer;
        private int len;

        public customerCmdSend_thread(long hconnector, byte[] buffer, int len) {
            m_connector = hconnector;
            this.buffer = buffer;
            this.len = len;
        }

        @Override
        public void run() {
            // A null listener drops the native result.
            int Res = onvif_zxy.customerCmd(m_connector, buffer, len);
            if (onC2dCustomerCmdCallback != null) {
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
            // The lock serialises this with push_init_thread's pushInit.
            pushlock.lock();
            int Res = pushlib.getInstance().pushUninit();
            if (onC2sVVPushCallback != null) {
                if (Res == 0) {
                    Res = 200;
                }
                // The remapping happens only when a listener is set; without one the result is
                // dropped.
                onC2sVVPushCallback.on_c2s_pushUnInitCallBack(Res);
            }
            pushlock.unlock();
        }
    }

    /**
     * sensorinfo must be non-null; five of its fields go to the native call and the same object is
     * handed back to the listener.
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
            // The native call receives the sensor's channel, id, name, preset and alarm flag.
            int Res = onvif_zxy.extSensorSetInfo(m_connector, m_sensorinfo.chl_id,
                    m_sensorinfo.sensor_id, m_sensorinfo.name, m_sensorinfo.preset, m_sensorinfo.is_alarm);
            if (onC2dSensorCallback != null) {
                onC2dSensorCallback.on_c2d_extSensorSetInfo(Res, m_sensorinfo);
            }
        }
    }

    /**
     * Returns the native result with the channel and sensor id echoed to on_c2d_extSensorRemove.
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

    /**
     * on_c2s_req_dev_share receives the device id in the slot named ntip; the user-list callbacks
     * receive the list sent or fetched, null when a fetch fails.
     */
    public interface OnC2sRequestShareCallback {
        void on_c2s_req_dev_share(int result, String ntip);

        /**
         * Called with the status, the device id, then the owner id and owner nick, in that order.
         */
        void on_c2s_get_dev_owner(int result, String owner, String dev_id, String cam_id);

        void on_c2s_set_cam_shared_userlist(int result, ArrayList<user> cam_userlist);

        void on_c2s_get_cam_shared_userlist(int result, ArrayList<user> cam_userlist);
    }

    /**
     * req_count is 0 when the request fails or the reply cannot be parsed.
     */
    public interface OnC2sGetCamShareReqCountCallback {
        void c2s_get_cam_share_req_count(int result, int req_count);
    }

    /**
     * Echoes the device and camera ids the caller passed.
     */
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
	 * Init receives the raw pushInit value; uninit receives 200 in place of a native 0.
	 */
	public interface OnC2sVVPushCallback {
		void on_c2s_pushInitCallBack(int result);

		void on_c2s_pushUnInitCallBack(int result);
	}

    /**
     * result is the raw customerCmd return value.
     */
    public interface OnC2dCustomerCmdCallback {
        void on_c2d_sendCallBack(int result);
    }


    /**
     * sharelist is also digested into the signature by the worker; a list that Gson cannot
     * serialise is reported as 203.
     */
    public int c2s_share_setShareCamList_fun(String user, String pass, String relation_user, ArrayList<item_sharelist> sharelist) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_setCamShareList_thread(user, pass, relation_user, sharelist)).start();
        return 0;
    }

    /**
     * Results for this and the next four starters reach onC2sShareCallback.
     */
    public int c2s_share_getShareCamList_fun(String user, String pass, String relation_user) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_getCamShareList_thread(user, pass, relation_user)).start();
        return 0;
    }

    /**
     * The reply list is null unless the server answers 200 with a parsable body.
     */
    public int c2s_share_getRequestShareCamList_fun(String user, String pass) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_getRequestCamShareList_thread(user, pass)).start();
        return 0;
    }

    /**
     * req_id identifies the share request; cmd is the answer, and both are signed.
     */
    public int c2s_share_ResponseCamShare_fun(String user, String pass, String req_id, int cmd) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_ReponseCamShareList_thread(user, pass, req_id, cmd)).start();
        return 0;
    }

    /**
     * The listener receives the status with the device and camera ids echoed back.
     */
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

    /**
     * Results for the owner, request and user-list starters reach onC2sRequestShareCallback.
     */
    public int c2s_share_getDevOwner_fun(String user, String pass, String devid) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_getDevOwner_thread(user, pass, devid)).start();
        return 0;
    }

    /**
     * memo is sent but not signed; the signature ends with the device id.
     */
    public int c2s_share_reqDevShare_fun(String user, String pass, String devid, String memo) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_reqDevShare_thread(user, pass, devid, memo)).start();
        return 0;
    }

    /**
     * The listener receives the user list, null unless the server answers 200 with a parsable
     * body.
     */
    public int c2s_share_getCamSharedUserList_fun(String user, String pass, String devid, String camid) {
        if (!bInited) {
            return -1;
        }
        new Thread(new share_getCamSharedUserList_thread(user, pass, devid, camid)).start();
        return 0;
    }

    /**
     * A user list that Gson cannot serialise is reported as 203 with a null list, without
     * contacting the server.
     */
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

    /**
     * Result reaches onC2sGetCamShareReqCountCallback with 0 as the count on any failure.
     */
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

    /**
     * Result reaches onC2sDisableCamAlertEvent with the ids echoed.
     */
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

    /**
     * Sensor starters require bInited even though they talk to the device, and they return -1
     * otherwise.
     */
    public int c2d_extSensorMatch_fun(final long hconnector, int chl_id) {
        if (!bInited) {
            return -1;
        }
        new Thread(new extSensorMatch_thread(hconnector, chl_id)).start();
        return 0;
    }

    /**
     * sensor_type filters the native list; the reply buffer is 240 KB.
     */
    public int c2d_extSensorGetList_fun(final long hconnector, int chl_id, int sensor_type) {
        if (!bInited) {
            return -1;
        }
        new Thread(new extSensorGetList_thread(hconnector, chl_id, sensor_type)).start();
        return 0;
    }

    /**
     * Result reaches on_c2d_extSensorRemove with the channel and sensor id echoed.
     */
    public int c2d_extSensorRemove_fun(final long hconnector, int chl_id, String sensor_id) {
        if (!bInited) {
            return -1;
        }
        new Thread(new extSensorRemove_thread(hconnector, chl_id, sensor_id)).start();
        return 0;
    }

    /**
     * The item is handed to the worker as is; it is read only when the thread runs.
     */
    public int c2d_extSensorSetInfo_fun(final long hconnector, item_sensorinfo sensorinfo) {
        if (!bInited) {
            return -1;
        }
        new Thread(new extSensorSetInfo_thread(hconnector, sensorinfo)).start();
        return 0;
    }

    /**
     * on_alarm becomes the worker's alarm-linkage value and is echoed back with the other
     * arguments.
     */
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
     * Returns 0 before push initialisation finishes; the outcome arrives through
     * on_c2s_pushInitCallBack, and the polling service starts at once regardless.
     */
    public int push_init(Context context, String svr_ip, int svr_port, String user, String push_key, String push_pass) {
        //Push packet processing
        new Thread(new push_init_thread(context, svr_ip, svr_port, user, push_key, push_pass)).start();
        //Polling service that sends a heartbeat every 180 seconds
        PollingUtils.startPollingService(context, 180, PollingService.class, "PollingService");
        return 0;
    }

    /**
     * The polling service stops at once, while the uninit runs on its own thread and reports
     * later.
     */
    public int push_uninit(Context context) {

        new Thread(new push_uninit_thread()).start();
        //Service stop
        PollingUtils.stopPollingService(context, PollingService.class, "PollingService");
        return 0;
    }

    /**
     * Synchronous heartbeat; the polling service started by push_init is a caller of this kind of
     * touch.
     */
    public void push_TouchHb() {
        pushlib.getInstance().pushTouchHb();
    }

    /**
     * Builds the push client id: the push library id (or "" when null) followed by the MD5 of
     * package name plus Wi-Fi MAC. Example: id "X" gives "X" plus 32 hex characters.
     */
    public String getCid(Context context) {
        String dev_id = pushlib.getID(context);
        if (dev_id == null)
            dev_id = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The MAC text comes from the current Wi-Fi connection info, so the value depends on what
        // the platform reports there.
        return dev_id + tool_md5.getMD5Str(context.getPackageName() + info.getMacAddress());
    }


    /**
     * Data for an open channel arrives through native message id 16 and
     * OnTransparentCallbackListener, not as a return value.
     */
    public int trchlOpen(final long hconnector) {
        return onvif_zxy.trchlOpenEx(hconnector);
    }

    public int trchlClose(final long trchl_handle) {
        return onvif_zxy.trchlCloseEx(trchl_handle);
    }

    /**
     * Synchronous send of len bytes from buffer on the channel handle.
     */
    public int trchlSend(final long trchl_handle, byte[] buffer, int len) {
        return onvif_zxy.trchlSendEx(trchl_handle, buffer, len);
    }

    /**
     * Callback
     */

    public void setOnC2dCustomerCmdCallback(OnC2dCustomerCmdCallback l) {
        onC2dCustomerCmdCallback = l;
    }

    /**
     * Result reaches on_c2d_sendCallBack with the raw native value.
     */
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

    /**
     * The config object is serialised to JSON on the worker and echoed back to
     * on_c2d_setAlarmCfgCallBack.
     */
    public int c2d_setAlarmCfg_fun(final long hconnector, final int chl_id, item_alarm_cfg alarm_cfg) {
        if (!bInited) {
            return -1;
        }

        new Thread(new setAlarmConfig_thread(hconnector, chl_id, alarm_cfg)).start();
        return 0;
    }

    /**
     * The config arrives parsed; a 200 reply that cannot be parsed produces no callback.
     */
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

    /**
     * on_c2d_getLocalAlarmCallBack receives only the value getArmStatus returns.
     */
    public int c2d_getLocalAlarm_fun(final long hconnector, final int chl_id) {
        if (!bInited) {
            return -1;
        }
        new Thread(new getLocalAlarm_thread(hconnector, chl_id)).start();

        return 0;
    }

    /**
     * on_off is echoed back as the state argument of on_c2d_setLocalAlarmCallBack.
     */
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

    /**
     * SD info arrives parsed; a 200 reply that cannot be parsed produces no callback.
     */
    public int c2d_getSDInfo_fun(final long hconnector) {

        if (!bInited) {
            return -1;
        }

        new Thread(new getSDInfo_thread(hconnector)).start();
        return 0;
    }

    /**
     * Format progress arrives separately as native message id 262 through
     * on_c2d_formatSdcardProCallBack.
     */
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

    /**
     * Download and upgrade progress arrive separately as native messages 258 to 261 on the same
     * listener.
     */
    public int c2d_UpgradeFirmware_fun(final long hconnector, final String url, final String hash) {
        if (!bInited) {
            return -1;
        }
        new Thread(new c2d_UpgradeFirmware_fun(hconnector, url, hash)).start();
        return 0;
    }

    public void setOnC2dEventCallback(OnC2dEventCallback l) {
        onC2dEventCallback = l;
    }

    /**
     * arm_enabled is passed to getEventLog as a filter; the reply buffer is 160 KB.
     */
    public int c2d_getEventLog_fun(final long hconnector, int chl_id, int arm_enabled) {
        if (!bInited) {
            return -1;
        }
        new Thread(new getEventLog_thread(hconnector, chl_id, arm_enabled)).start();
        return 0;
    }

    /**
     * The picture is written to path; the listener receives path and index whether or not it
     * succeeded.
     */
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

    /**
     * The schedule object is serialised on the worker and echoed to
     * on_c2d_setRectrlScheduleCallBack.
     */
    public int c2d_setRectrlSchedule_fun(final long hconnector, int chl_id, c2d_rec_schedules rec_schedules) {
        if (!bInited) {
            return -1;
        }
        new Thread(new setRectrlSchedule_thread(hconnector, chl_id, rec_schedules)).start();
        return 0;
    }

    /**
     * A 200 reply that cannot be parsed produces no callback.
     */
    public int c2d_getRectrlSchedule_fun(final long hconnector, int chl_id) {
        if (!bInited) {
            return -1;
        }
        new Thread(new getRectrlSchedule_thread(hconnector, chl_id)).start();
        return 0;
    }

    /**
     * Returns -1 when no live player is cached for the key, otherwise the native start-recording
     * result.
     */
    public int playerStartRec(String dev_id, int chl_id, String rec_filename, String rec_snapshot_filename, int max_sec) {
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

    /**
     * Returns 1 when no live player is cached, so 1 alone does not say whether recording is
     * active.
     */
    public int playerIsRecording(String dev_id, int chl_id) {
        String key = dev_id + chl_id;
        if (!playerHashMap.containsKey(key))
            return 1;

        int player_handle = playerHashMap.get(key);

        return onvif_zxy.playerIsRecording(player_handle);
    }

    /**
     * Playback recording mirrors the live version but uses replayerHashMap.
     */
    public int rePlayerStartRec(String dev_id, int chl_id, String rec_filename, String rec_snapshot_filename, int max_sec) {
        String key = dev_id + chl_id;
        if (!replayerHashMap.containsKey(key))
            return -1;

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
        if (!replayerHashMap.containsKey(key))
            return 1;

        int player_handle = replayerHashMap.get(key);

        return onvif_zxy.rePlayerIsRecording(player_handle);
    }

    /**
     * Local-file player handles are not cached; the caller keeps them for the recPlayer calls
     * below.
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

    /**
     * Frame reads take the handle from recPlayerCreate directly.
     */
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
     * Synchronous G.711 mu-law encode and decode between the two buffers; sizes are in bytes of
     * the source data.
     */
    public int g711uEncode(byte[] g711u_buffer, byte[] linear_buffer, int linearDataSize) {
        return onvif_zxy.g711uEncode(g711u_buffer, linear_buffer, linearDataSize);
    }

    public int g711uDecode(byte[] linear_buffer, byte[] g711u_buffer, int g711uDataSize) {
        return onvif_zxy.g711uDecode(linear_buffer, g711u_buffer, g711uDataSize);
    }

    /**
     * Synchronous native reboot on the calling thread.
     */
    public int reboot(long hconnector) {
        return onvif_zxy.reboot(hconnector);
    }

    public void setOnC2sDisableCamLowPowerCallback(OnC2sDisableCamLowPowerCallback l) {
        onC2sDisableCamLowPowerCallback = l;
    }

    /**
     * Result reaches onC2sDisableCamLowPowerCallback with the device and camera ids.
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

	//c2s	下发遮蔽开关
	public int c2s_set_cam_private_status_fun(String user, String pass, String devid, String camid, int status) {
		// status is signed, so the server can check the requested state.
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new set_cam_private_status_thread(user, pass, devid, camid, status));
		loginTask.start();
		return 0;
	}
	private class set_cam_private_status_thread implements Runnable {
		
		String username, m_pass, devid, camid;
		int status;
		public set_cam_private_status_thread(String user, String pass, String devid, String camid, int status)
		{
			username = user;
			m_pass = pass;
			this.devid = devid;
			this.camid = camid;
			this.status = status;
		}
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_set_cam_private_status curitem = new c2s_set_cam_private_status();
			curitem.msg = "c2s.set_cam_private_status";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
		    curitem.user = username;
		    curitem.dev_id = devid;
		    curitem.cam_id = camid;
		    curitem.status = status;
		    String pass = tool_md5.getMD5Str(m_pass);
			// Signature order is dev id, cam id, status.
			curitem.key =  tool_md5.getMD5Str(curitem.msg + "|"+curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.dev_id + "|" + curitem.cam_id + "|" + curitem.status);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			// The listener receives the requested status, not one read back from the server.
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if(onC2sSetCamPrivateStatusCallback != null){
				onC2sSetCamPrivateStatusCallback.c2s_set_cam_privateStatus(myresult, camid,status);
			}							
		}
	}
	public interface OnC2sSetCamPrivateStatusCallback {
		public void c2s_set_cam_privateStatus(int result, String camId, int status);
	}
	//c2s	获取设备固件信息
	public int c2s_get_dev_firmware_info_fun(String user, String pass, String devid) {
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new get_dev_firmware_info_thread(user, pass, devid));
		loginTask.start();
		return 0;
	}
	private class get_dev_firmware_info_thread implements Runnable {
		
		String username, m_pass, devid;
		public get_dev_firmware_info_thread(String user, String pass, String devid)
		{
			username = user;
			m_pass = pass;
			this.devid = devid;
		}
		
		public void run() {
			
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_dev_firmware_info curitem = new c2s_get_dev_firmware_info();
			curitem.msg = "c2s.get_dev_firmware_info";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
		    curitem.user = username;
		    curitem.dev_id = devid;
		   
		    String pass = tool_md5.getMD5Str(m_pass);
			curitem.key =  tool_md5.getMD5Str(curitem.msg + "|"+curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.dev_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			// The device id is the only request-specific signed field.
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			item_firmware_info info = null;
			
			// Gson may still return null for an empty 200 body, which the listener then receives.
			if(myresult.result == 200){
				String resultstr = myresult.jsonstr;
				info = gson.fromJson(resultstr, item_firmware_info.class);
			}
			if(onC2sGetDevFirmwareInfoCallback != null){
				onC2sGetDevFirmwareInfoCallback.c2s_get_dev_firmwareInfo(myresult.result,devid,info);
			}							
		}
	}
	public interface OnC2sGetDevFirmwareInfoCallback {
		public void c2s_get_dev_firmwareInfo(int result, String devId, item_firmware_info info);
	}
	
	public void setOnC2sGetDevFirmwareInfoCallback(OnC2sGetDevFirmwareInfoCallback cb) {
		onC2sGetDevFirmwareInfoCallback = cb;
	}
	
	//c2d	获取设备wifi列表
	public void setOnC2DScanWifiCallback(OnC2dScanWifiCallback cb) {
		onC2DScanWifiCallback = cb;
	}

	/**
	 * wifi is null on failure; a 200 reply that cannot be parsed produces no callback.
	 */
	public interface OnC2dScanWifiCallback {
		public void on_c2d_scanWifiListCallBack(final int result, final item_wifi wifi);
	}


	/**
	 * Result reaches onC2DScanWifiCallback.
	 */
	public int c2d_scanWifiList_fun(long hconnector) {
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new getWifiList_thread(hconnector));
		loginTask.start();
		return 0;
	}

	private class getWifiList_thread implements Runnable {
		private long m_connector;

		getWifiList_thread(long hconnector) {
			m_connector = hconnector;
		}

		public void run() {
			// The scan reply buffer is 4 KB.
			byte[] out_data = new byte[1024 * 4];
			CCommonParams common_params = new CCommonParams();
			int Res = onvif_zxy.scanWifiList(m_connector, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				if (onC2DScanWifiCallback != null) {
					Gson gson = new GsonBuilder().create();
					item_wifi info = gson.fromJson(jsondata, item_wifi.class);
					// Parse failures are silent: no callback fires.
					if(info != null){
						onC2DScanWifiCallback.on_c2d_scanWifiListCallBack(Res, info);
					}	
				}
			}else{
				if (onC2DScanWifiCallback != null) {
					onC2DScanWifiCallback.on_c2d_scanWifiListCallBack(Res, null);
				}
			}
		}
	}

	public interface OnC2dSetNetifCallback {
		public void on_c2d_setNetifCallBack(final int result);
	}

	public void setOnC2dSetNetifCallback(OnC2dSetNetifCallback cb) {
		onC2dSetNetifCallback = cb;
	}
	public interface OnC2dGetNetifCallback {
		public void on_c2d_getNetifCallBack(final int result,c2d_netif_info netif);
	}

	public void setOnC2dGetNetifCallback(OnC2dGetNetifCallback cb) {
		onC2dGetNetifCallback = cb;
	}

	/**
	 * netif is serialised to JSON on the worker and the result goes to onC2dSetNetifCallback.
	 */
	public int c2d_setNetif_fun(long hconnector, item_netif netif) {
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new setNetif_thread(hconnector, netif));
		loginTask.start();
		return 0;
	}

	private class setNetif_thread implements Runnable
	{
		private long m_connector;
		private item_netif netif;

		setNetif_thread(long hconnector, item_netif netif)
		{
			m_connector = hconnector;
			this.netif = netif;
		}

		public void run() {
			Gson gson = new GsonBuilder().create();
			// The JSON is logged before sending.
			String jsonstr = gson.toJson(netif);
			Log.e("DEBUG","setNetif  "+jsonstr);
			int Res = onvif_zxy.setNetifSettings(m_connector, jsonstr);

			if (onC2dSetNetifCallback != null) {
				onC2dSetNetifCallback.on_c2d_setNetifCallBack(Res);
			}
		}
	}

	//获取设备网络配置
	public int c2d_getNetif_fun(long hconnector) {
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new getNetif_thread(hconnector));
		loginTask.start();
		return 0;
	}

	private class getNetif_thread implements Runnable {
		private long m_connector;

		getNetif_thread(long hconnector) {
			m_connector = hconnector;
		}

		public void run() {
			byte[] out_data = new byte[1024 * 2];
			CCommonParams common_params = new CCommonParams();
			int Res = onvif_zxy.getNetifSettings(m_connector, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				if (onC2dGetNetifCallback != null) {
					Gson gson = new GsonBuilder().create();
					c2d_netif_info info = gson.fromJson(jsondata, c2d_netif_info.class);
					if(info != null){
						onC2dGetNetifCallback.on_c2d_getNetifCallBack(Res, info);
					}
				}
			}else{	
				if (onC2dGetNetifCallback != null) {
					onC2dGetNetifCallback.on_c2d_getNetifCallBack(Res, null);
				}
			}
		}
	}
	
	//c2d	视频画面镜像设置
	public interface OnC2dImageMirrorCallback {
		public void on_c2d_getImageMirrorCallBack(final int result, final int mode);
		public void on_c2d_setImageMirrorCallBack(final int result, final int mode);
	}

	public void setOnC2dImageMirrorCallback(OnC2dImageMirrorCallback cb) {
		onC2dImageMirrorCallback = cb;
	}
	/**
	 * The mirror mode comes back in common_params.len, not in a separate field.
	 */
	public int c2d_getImageMirror_fun(long hconnector, int chlid) {
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new getImageMirror_thread(hconnector, chlid));
		loginTask.start();
		return 0;
	}
	private class getImageMirror_thread implements Runnable {
		private long m_connector;
		private int m_chlid;

		getImageMirror_thread(long hconnector, int chlid) {
			m_connector = hconnector;
			m_chlid = chlid;
		}

		public void run() {
			CCommonParams common_params = new CCommonParams();
			int Res = onvif_zxy.getImageMirror(m_connector, m_chlid, common_params);
			if (onC2dImageMirrorCallback != null) {
				// common_params.len holds the mode here, not a byte count.
				onC2dImageMirrorCallback.on_c2d_getImageMirrorCallBack(Res, common_params.len);
			}
		}
	}
	
	/**
	 * mode is echoed back to on_c2d_setImageMirrorCallBack.
	 */
	public int c2d_setImageMirror_fun(long hconnector, int chlid, int mode) {
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new setImageMirror_thread(hconnector, chlid, mode));
		loginTask.start();
		return 0;
	}
	private class setImageMirror_thread implements Runnable {
		private long m_connector;
		private int m_chlid;
		private int m_mode;

		setImageMirror_thread(long hconnector, int chlid, int mode) {
			m_connector = hconnector;
			m_chlid = chlid;
			m_mode = mode;
		}

		public void run() {
			int Res = onvif_zxy.setImageMirror(m_connector, m_chlid, m_mode);
			if (onC2dImageMirrorCallback != null) {
				onC2dImageMirrorCallback.on_c2d_setImageMirrorCallBack(Res, m_mode);
			}
		}
	}		
	//应用状态切换
	public int switchAppStatus(int type){
		return onvif_zxy.switchAppStatus(type);
	}
	//P2P预连接
	public int setPreConnectUUIDs(c2d_setPreConnectUUID uuidArray){
		Gson gson = new GsonBuilder().create();
		String jsonstr = gson.toJson(uuidArray);
		return onvif_zxy.setPreConnectUUIDs(jsonstr);
	}
	//设备时区
	public interface OnC2dTimeZoneCallback {
		public void on_c2d_getTimeZoneCallBack(final int result);
		public void on_c2d_setTimeZoneCallBack(final int result, final int timeZone);
	}

	public void setOnC2dTimeZoneCallback(OnC2dTimeZoneCallback cb) {
		onC2dTimeZoneCallback = cb;
	}
	
	/**
	 * on_c2d_getTimeZoneCallBack receives only the value getDevTimeZone returns.
	 */
	public int c2d_getTimeZone_fun(long hconnector){
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new getTimeZone_thread(hconnector));
		loginTask.start();
		return 0;
	}
	private class getTimeZone_thread implements Runnable {
		private long m_connector;

		getTimeZone_thread(long hconnector) {
			m_connector = hconnector;
		}

		public void run() {
			
			// The native call blocks this worker until the device answers.
			int Res = onvif_zxy.getDevTimeZone(m_connector);
			if (onC2dTimeZoneCallback != null) {
				onC2dTimeZoneCallback.on_c2d_getTimeZoneCallBack(Res);
			}
		}
	}
	
	/**
	 * time_zone is echoed back with the native result.
	 */
	public int c2d_setTimeZone_fun(long hconnector, int time_zone){
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new setTimeZone_thread(hconnector,  time_zone));
		loginTask.start();
		return 0;
	}
	private class setTimeZone_thread implements Runnable {
		private long m_connector;
		private int m_time_zone;

		setTimeZone_thread(long hconnector, int time_zone) {
			m_connector = hconnector;
			m_time_zone = time_zone;
		}

		public void run() {
			int Res = onvif_zxy.setDevTimeZone(m_connector, m_time_zone);
			if (onC2dTimeZoneCallback != null) {
				onC2dTimeZoneCallback.on_c2d_setTimeZoneCallBack(Res, m_time_zone);
			}
		}
	}
	
	/**
	 * Synchronous; out receives the QR data produced by the native layer.
	 */
	public int getSetupQrcode(String svr_addr,String lang,String bind_user,String bind_pass,String ssid,String wifi_pass,byte[] out){
		return onvif_zxy.getSetupQrcode(svr_addr, lang, bind_user, bind_pass, ssid, wifi_pass, out);
	}
	
	public String getSetupQrcodeString(String ssid,String wifi_pass){
		// Example: ssid "home" with password "pw" gives "home`|pw".
		return ssid+"`|"+wifi_pass;
	}
	
	public interface OnC2sLoginCallback {
		public void on_c2s_login(int result);
	}


	//c2s	认证
	public int c2s_login_fun(String user, String pass) {
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new login_thread(user, pass));
		loginTask.start();
		return 0;
	}
	private class login_thread implements Runnable {
		
		private String m_user,m_pass;
		login_thread(String user, String pass)
		{
			m_user = user;
			m_pass = pass;
		}
		
		public void run() {
			//c2s.LoginBean
			long timestamp = System.currentTimeMillis()/1000;
			c2s_login curitem = new c2s_login();
			curitem.msg = "c2s.LoginBean";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
		    curitem.user = m_user;
		    // system, system_ver, lang and net_type are all signed, in that order, after the
		    // password hash.
		    curitem.system = 1;
		    curitem.system_ver = android.os.Build.VERSION.RELEASE;
		    String lang = Locale.getDefault().getLanguage();
			if(!lang.equals("zh")){
				curitem.lang = 2;
			}else{
				curitem.lang = 1;//1 中文 2 其他语言
			}
			curitem.net_type = 1;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key =  tool_md5.getMD5Str(curitem.msg + "|"+curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.system + "|" + curitem.system_ver + "|"+ curitem.lang + "|"  + curitem.net_type);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			// The body is not parsed; only the status is reported.
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(onC2sLoginCallback != null){
				onC2sLoginCallback.on_c2s_login(myresult.result);
			}
			
		}
	}

	//c2s	关闭摄像头低功耗
	private class disable_cam_low_power_thread implements Runnable {
		
		String username, m_pass, devid, camid;
		public disable_cam_low_power_thread(String user, String pass, String devid, String camid)
		{
			username = user;
			m_pass = pass;
			this.devid = devid;
			this.camid = camid;
		}
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			// Reuses the alert-event request model, with only msg set to the low-power message.
			c2s_disable_cam_alert_event curitem = new c2s_disable_cam_alert_event();
			curitem.msg = "c2s.disable_cam_low_power";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
		    curitem.user = username;
		    curitem.dev_id = devid;
		    curitem.cam_id = camid;
		    String pass = tool_md5.getMD5Str(m_pass);
			// Signature order is dev id then cam id.
			curitem.key =  tool_md5.getMD5Str(curitem.msg + "|"+curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.dev_id + "|" + curitem.cam_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if(onC2sDisableCamLowPowerCallback != null){
				onC2sDisableCamLowPowerCallback.c2s_disable_cam_low_power(myresult, devid, camid);
			}
		}
	}
    
	public void SetOnC2sLoginCallback(OnC2sLoginCallback cb) {
		onC2sLoginCallback = cb;
	}


	//p2p连接状态事件
	public interface OnC2dP2pStateCallback {
		public void on_c2d_p2pstate(String uuid,int state,int errorcode);
	}
	public void SetOnC2dP2pStateCallback(OnC2dP2pStateCallback cb) {
		onC2dP2pStateCallback = cb;
	}
	
	public interface OnC2dFisheyeTypeCallback {
		public void on_c2d_getFisheyeTypeCallBack(final int result, final int type);
		public void on_c2d_setFisheyeTypeCallBack(final int result, final int type);
	}

	public void setOnC2dFisheyeTypeCallback(OnC2dFisheyeTypeCallback cb) {
		onC2dFisheyeTypeCallback = cb;
	}
	
	/**
	 * The fisheye type comes back in common_params.len.
	 */
	public int c2d_getFisheyeType_fun(long hconnector,int chlid) {
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new getFisheyeType_thread(hconnector, chlid));
		loginTask.start();
		return 0;
	}
	private class getFisheyeType_thread implements Runnable {
		private long m_connector;
		private int m_chlid;

		getFisheyeType_thread(long hconnector, int chlid) {
			m_connector = hconnector;
			m_chlid = chlid;
		}

		public void run() {
			CCommonParams common_params = new CCommonParams();
			int Res = onvif_zxy.getFisheyeType(m_connector, m_chlid, common_params);
			if (onC2dFisheyeTypeCallback != null) {
				// common_params.len holds the type value here.
				onC2dFisheyeTypeCallback.on_c2d_getFisheyeTypeCallBack(Res, common_params.len);
			}
		}
	}
	
	/**
	 * fisheyeType is echoed back with the native result.
	 */
	public int c2d_setFisheyeType_fun(long hconnector, int chlid, int fisheyeType) {
		if (bInited == false) {
			return -1;
		}
		Thread loginTask = new Thread(new setFisheyeType_thread(hconnector, chlid, fisheyeType));
		loginTask.start();
		return 0;
	}
	private class setFisheyeType_thread implements Runnable {
		private long m_connector;
		private int m_chlid;
		private int m_fisheyeType;

		setFisheyeType_thread(long hconnector, int chlid, int fisheyeType) {
			m_connector = hconnector;
			m_chlid = chlid;
			m_fisheyeType = fisheyeType;
		}

		public void run() {
			int Res = onvif_zxy.setFisheyeType(m_connector, m_chlid, m_fisheyeType);
			if (onC2dFisheyeTypeCallback != null) {
				onC2dFisheyeTypeCallback.on_c2d_setFisheyeTypeCallBack(Res, m_fisheyeType);
			}
		}
	}
	
	/**
	 * The handle returned here is what the track, write and uninit calls below expect.
	 */
	public long saveMp4Init(String savepath, int timescale){
		Log.e("DEBUG","saveMp4Init");
		return onvif_zxy.vvMp4Init(savepath,timescale);
	}
	public int saveMp4CreateAudioTrack(long handle, int SampleRate, int Channels,int PCMBitSize, int AudioType){
		Log.e("DEBUG","saveMp4CreateAudioTrack");
		return onvif_zxy.vvMp4CreateAudioTrack(handle,SampleRate,Channels,PCMBitSize,AudioType);
	}
	public int saveMp4CreateVideoTrack(long handle, int fps, int width, int height){
		Log.e("DEBUG","saveMp4CreateVideoTrack");
		return onvif_zxy.vvMp4CreateVideoTrack(handle,fps,width,height);
	}
	public int saveMp4UnInit(long handle){
		Log.e("DEBUG","saveMp4UnInit");
		return onvif_zxy.vvMp4Uninit(handle);
	}
	/**
	 * timestamp is passed through unchanged to the native MP4 writer.
	 */
	public int saveMp4WriteAudio(long handle, byte[] data, int len, long timestamp){
		return onvif_zxy.vvMp4WriteAudio(handle,data,len,timestamp);
	}
	public int saveMp4WriteVideo(long handle, byte[] data, int len, long timestamp){
		return onvif_zxy.vvMp4WriteVideo(handle,data,len,timestamp);
	}

	/**
	 * Serialises the schedule on the worker thread and calls the native setter.
	 */
	private class setRectrlSchedule_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private c2d_rec_schedules m_schedule;

		public setRectrlSchedule_thread(long connector, int chl_id, c2d_rec_schedules schedule) {
			this.m_connector = connector;
			this.m_chl_id = chl_id;
			this.m_schedule = schedule;
		}

		@Override
		public void run() {
			Gson gson = (new GsonBuilder()).create();
			// The JSON is logged before sending.
			String jsonstr = gson.toJson(this.m_schedule);
			Log.e("DEBUG", this.m_connector + "  setRectrlSchedule   :" + jsonstr);
			int Res = PpviewClientInterface.this.onvif_zxy.setRectrlSchedule(this.m_connector, this.m_chl_id, jsonstr);
			if (PpviewClientInterface.this.onC2dRectrlScheduleCallback != null) {
				PpviewClientInterface.this.onC2dRectrlScheduleCallback.on_c2d_setRectrlScheduleCallBack(Res, this.m_schedule);
			}
		}
	}

	/**
	 * The reply buffer is 2 KB.
	 */
	private class getRectrlSchedule_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;

		getRectrlSchedule_thread(long hconnector, int chl_id) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
		}

		@Override
		public void run() {
			byte[] out_data = new byte[2048];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.getRectrlSchedule(this.m_connector, this.m_chl_id, common_params, out_data);
			// A 200 reply that cannot be parsed produces no callback.
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				Log.e("DEBUG", "getRectrlSchedule  " + jsondata);
				if (PpviewClientInterface.this.onC2dRectrlScheduleCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					c2d_rec_schedules schedules = gson.fromJson(jsondata, c2d_rec_schedules.class);
					if (schedules != null) {
						PpviewClientInterface.this.onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res, schedules);
					}
				}
			} else if (PpviewClientInterface.this.onC2dRectrlScheduleCallback != null) {
				PpviewClientInterface.this.onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res, null);
			}

		}
	}

	/**
	 * Downloads one event picture to path.
	 */
	private class getEventPic_thread implements Runnable {
		private long m_connector;
		private String event_id;
		private String path;
		private int index;
		private int arm_enabled;

		getEventPic_thread(long hconnector, int arm_enabled, String event_id, int index, String path) {
			this.m_connector = hconnector;
			this.event_id = event_id;
			this.index = index;
			this.path = path;
			this.arm_enabled = arm_enabled;
		}

		@Override
		public void run() {
			// Both branches make the same callback, so the listener tells success from failure by
			// result alone.
			int Res = PpviewClientInterface.this.onvif_zxy.getEventPic(this.m_connector, this.arm_enabled, this.event_id, this.index, this.path);
			if (Res == 200) {
				if (PpviewClientInterface.this.onC2dEventCallback != null) {
					PpviewClientInterface.this.onC2dEventCallback.on_c2d_getEventPicCallBack(Res, this.path, this.index);
				}
			} else if (PpviewClientInterface.this.onC2dEventCallback != null) {
				PpviewClientInterface.this.onC2dEventCallback.on_c2d_getEventPicCallBack(Res, this.path, this.index);
			}

		}
	}

	/**
	 * Fetches the device event log for a channel.
	 */
	private class getEventLog_thread implements Runnable {
		private long m_connector;
		private int enabled;
		private int chl_id;

		getEventLog_thread(long hconnector, int chl_id, int arm_enabled) {
			this.m_connector = hconnector;
			this.enabled = arm_enabled;
			this.chl_id = chl_id;
		}

		@Override
		public void run() {
			// 163840 bytes is a 160 KB buffer for the log JSON.
			byte[] out_data = new byte[163840];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.getEventLog(this.m_connector, this.chl_id, this.enabled, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				if (PpviewClientInterface.this.onC2dEventCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					Log.e("DEBUG", jsondata);
					c2d_events log = gson.fromJson(jsondata, c2d_events.class);
					if (log != null) {
						// The listener receives the events list from the parsed object.
						PpviewClientInterface.this.onC2dEventCallback.on_c2d_getEventLogCallBack(Res, log.events);
					}
				}
			} else if (PpviewClientInterface.this.onC2dEventCallback != null) {
				PpviewClientInterface.this.onC2dEventCallback.on_c2d_getEventLogCallBack(Res, null);
			}

		}
	}

	/**
	 * Runnable despite the method-like name; it carries the connector, URL and hash to
	 * upgradeFirmware.
	 */
	private class c2d_UpgradeFirmware_fun implements Runnable {
		private long m_connector;
		private String m_url;
		private String m_hash;

		c2d_UpgradeFirmware_fun(long hconnector, String url, String hash) {
			this.m_connector = hconnector;
			this.m_url = url;
			this.m_hash = hash;
		}

		@Override
		public void run() {
			// This final result arrives in addition to the progress messages from the native
			// dispatcher.
			int Res = PpviewClientInterface.this.onvif_zxy.upgradeFirmware(this.m_connector, this.m_url, this.m_hash);
			if (PpviewClientInterface.this.onC2dUpgradeFirmwareCallback != null) {
				PpviewClientInterface.this.onC2dUpgradeFirmwareCallback.on_c2d_UpgradeFirmwareCallBack(Res);
			}

		}
	}

	/**
	 * The format result arrives here; progress comes through message id 262.
	 */
	private class formatSdcard_thread implements Runnable {
		private long m_connector;

		formatSdcard_thread(long hconnector) {
			this.m_connector = hconnector;
		}

		@Override
		public void run() {
			int Res = PpviewClientInterface.this.onvif_zxy.formatSdcard(this.m_connector);
			if (PpviewClientInterface.this.onC2dSDCardCallback != null) {
				PpviewClientInterface.this.onC2dSDCardCallback.on_c2d_formatSdcardCallBack(Res);
			}
		}
	}

	/**
	 * Reads SD card information into a 2 KB buffer.
	 */
	private class getSDInfo_thread implements Runnable {
		private long m_connector;

		getSDInfo_thread(long hconnector) {
			this.m_connector = hconnector;
		}

		@Override
		public void run() {
			byte[] out_data = new byte[2048];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.getSdcardInfo(this.m_connector, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				if (PpviewClientInterface.this.onC2dSDCardCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					item_sdcard_info info = gson.fromJson(jsondata, item_sdcard_info.class);
					if (info != null) {
						PpviewClientInterface.this.onC2dSDCardCallback.on_c2d_getSdcardInfoCallBack(Res, info);
					}
				}
			} else if (PpviewClientInterface.this.onC2dSDCardCallback != null) {
				PpviewClientInterface.this.onC2dSDCardCallback.on_c2d_getSdcardInfoCallBack(Res, null);
			}

		}
	}

	/**
	 * Reads the arm state of a channel.
	 */
	private class getLocalAlarm_thread implements Runnable {
		private long m_connector;
		private int chl_id;

		public getLocalAlarm_thread(long connector, int chl_id) {
			this.m_connector = connector;
			this.chl_id = chl_id;
		}

		@Override
		public void run() {
			// The listener receives getArmStatus's return value only.
			int Res = PpviewClientInterface.this.onvif_zxy.getArmStatus(this.m_connector, this.chl_id);
			if (PpviewClientInterface.this.onC2dLocalAlarmCallback != null) {
				PpviewClientInterface.this.onC2dLocalAlarmCallback.on_c2d_getLocalAlarmCallBack(Res);
			}

		}
	}

	/**
	 * Sets the arm state and echoes it back.
	 */
	private class setLocalAlarm_thread implements Runnable {
		private long m_connector;
		private int state;
		private int chl_id;

		public setLocalAlarm_thread(long connector, int chl_id, int state) {
			this.m_connector = connector;
			this.state = state;
			this.chl_id = chl_id;
		}

		@Override
		public void run() {
			int Res = PpviewClientInterface.this.onvif_zxy.setArmStatus(this.m_connector, this.chl_id, this.state);
			if (PpviewClientInterface.this.onC2dLocalAlarmCallback != null) {
				PpviewClientInterface.this.onC2dLocalAlarmCallback.on_c2d_setLocalAlarmCallBack(Res, this.state);
			}

		}
	}

	/**
	 * Serialises the alarm config and sends it to the device.
	 */
	private class setAlarmConfig_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private item_alarm_cfg m_cfg;

		public setAlarmConfig_thread(long connector, int chl_id, item_alarm_cfg cfg) {
			this.m_connector = connector;
			this.m_chl_id = chl_id;
			this.m_cfg = cfg;
		}

		@Override
		public void run() {
			Gson gson = (new GsonBuilder()).create();
			// The JSON is logged before sending.
			String jsonstr = gson.toJson(this.m_cfg);
			Log.e("DEBUG", "setAlarmConfig  " + jsonstr);
			int Res = PpviewClientInterface.this.onvif_zxy.setArmConfig(this.m_connector, this.m_chl_id, jsonstr);
			if (PpviewClientInterface.this.onC2dAlarmCfgCallback != null) {
				PpviewClientInterface.this.onC2dAlarmCfgCallback.on_c2d_setAlarmCfgCallBack(Res, this.m_cfg);
			}
		}
	}

	/**
	 * Reads the alarm config of a channel into a 2 KB buffer.
	 */
	private class getAlarmConfig_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;

		getAlarmConfig_thread(long hconnector, int chl_id) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
		}

		@Override
		public void run() {
			byte[] out_data = new byte[2048];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.getArmConfig(this.m_connector, this.m_chl_id, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				Log.e("DEBUG", "getAlarmConfig  " + jsondata);
				if (PpviewClientInterface.this.onC2dAlarmCfgCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					item_alarm_cfg cfg = gson.fromJson(jsondata, item_alarm_cfg.class);
					if (cfg != null) {
						PpviewClientInterface.this.onC2dAlarmCfgCallback.on_c2d_getAlarmCfgCallBack(Res, cfg);
					}
				}
			} else if (PpviewClientInterface.this.onC2dAlarmCfgCallback != null) {
				PpviewClientInterface.this.onC2dAlarmCfgCallback.on_c2d_getAlarmCfgCallBack(Res, null);
			}

		}
	}

	/**
	 * Worker for push_init; the language is chosen when the thread runs.
	 */
	private class push_init_thread implements Runnable {
		String svr_ip;
		int svr_port;
		String user;
		String push_key;
		String push_pass;
		private Context context;

		push_init_thread(Context context, String svr_ip, int svr_port, String user, String push_key, String push_pass) {
			this.context = context;
			this.svr_ip = svr_ip;
			this.svr_port = svr_port;
			this.user = user;
			this.push_key = push_key;
			this.push_pass = push_pass;
		}

		@Override
		public void run() {
			// Any default-locale language other than "zh" is sent as "en".
			String language;
			if (!Locale.getDefault().getLanguage().equals("zh")) {
				language = "en";
			} else {
				language = "zh";
			}

			// clientId is set before the lock is taken, so it becomes visible to
			// user_modify_pass_thread even while initialisation is still running.
			PpviewClientInterface.this.clientId = PpviewClientInterface.this.getCid(this.context);
			// The lock pairs with push_uninit_thread, so the two never overlap.
			PpviewClientInterface.this.pushlock.lock();
			Log.e("debug", "push_init     " + PpviewClientInterface.this.clientId);
			// Passes the server, port, client id, user, language and push credentials together
			// with the fixed values 10 and 60.
			int Res = pushlib.getInstance().pushInit(this.svr_ip, this.svr_port, 10, PpviewClientInterface.this.clientId, this.user, language, this.push_key, this.push_pass, 60);
			if (PpviewClientInterface.this.onC2sVVPushCallback != null) {
				PpviewClientInterface.this.onC2sVVPushCallback.on_c2s_pushInitCallBack(Res);
			}

			PpviewClientInterface.this.pushlock.unlock();
		}
	}

	/**
	 * Switches one sub-channel of an external sensor and echoes every argument back.
	 */
	private class extSensorRemoteControlSwitch_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private int m_sub_chl_id;
		private String m_sensor_id;
		private int m_status;

		extSensorRemoteControlSwitch_thread(long hconnector, int chl_id, String sensor_id, int sub_chl_id, int status) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
			this.m_sensor_id = sensor_id;
			this.m_sub_chl_id = sub_chl_id;
			this.m_status = status;
		}

		@Override
		public void run() {
			int Res = PpviewClientInterface.this.onvif_zxy.extSensorRemoteControlSwitch(this.m_connector, this.m_chl_id, this.m_sensor_id, this.m_sub_chl_id, this.m_status);
			if (PpviewClientInterface.this.onC2dSensorCallback != null) {
				PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorRemoteControlSwitch(Res, this.m_chl_id, this.m_sensor_id, this.m_sub_chl_id, this.m_status);
			}
		}
	}

	/**
	 * Names a sensor sub-channel and sets its alarm linkage, echoing every argument back.
	 */
	private class extSensorSetSubChlInfo_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private int m_sub_chl_id;
		private int m_alarm_linkage;
		private String m_sensor_id;
		private String m_name;

		extSensorSetSubChlInfo_thread(long hconnector, int chl_id, String sensor_id, int sub_chl_id, String name, int alarm_linkage) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
			this.m_sensor_id = sensor_id;
			this.m_sub_chl_id = sub_chl_id;
			this.m_name = name;
			this.m_alarm_linkage = alarm_linkage;
		}

		@Override
		public void run() {
			int Res = PpviewClientInterface.this.onvif_zxy.extSensorSetSubChlInfo(this.m_connector, this.m_chl_id, this.m_sensor_id, this.m_sub_chl_id, this.m_name, this.m_alarm_linkage);
			if (PpviewClientInterface.this.onC2dSensorCallback != null) {
				PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorSetSubChlInfo(Res, this.m_chl_id, this.m_sensor_id, this.m_sub_chl_id, this.m_name, this.m_alarm_linkage);
			}
		}
	}

	/**
	 * Lists sensors of one type on a channel.
	 */
	private class extSensorGetList_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private int m_sensor_type;

		extSensorGetList_thread(long hconnector, int chl_id, int sensor_type) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
			this.m_sensor_type = sensor_type;
		}

		@Override
		public void run() {
			// 245760 bytes is a 240 KB reply buffer.
			byte[] out_data = new byte[245760];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.extSensorGetList(this.m_connector, this.m_chl_id, this.m_sensor_type, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				Log.e(PpviewClientInterface.TAG, "extSensorGetList  :" + jsondata);
				if (PpviewClientInterface.this.onC2dSensorCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					c2d_sensor_info json = gson.fromJson(jsondata, c2d_sensor_info.class);
					if (json != null) {
						PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorGetList(Res, json.sensors);
					}
				}
			} else if (PpviewClientInterface.this.onC2dSensorCallback != null) {
				PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorGetList(Res, null);
			}

		}
	}

	/**
	 * Pairing a new sensor returns its list in a 4 KB buffer.
	 */
	private class extSensorMatch_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;

		extSensorMatch_thread(long hconnector, int chl_id) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
		}

		@Override
		public void run() {
			byte[] out_data = new byte[4096];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.extSensorMatch(this.m_connector, this.m_chl_id, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				if (PpviewClientInterface.this.onC2dSensorCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					c2d_sensor_info json = gson.fromJson(jsondata, c2d_sensor_info.class);
					if (json != null) {
						PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorMatch(Res, json.sensors);
					}
				}
			} else if (PpviewClientInterface.this.onC2dSensorCallback != null) {
				PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorMatch(Res, null);
			}

		}
	}

	/**
	 * info and extra receive the device id and camera id.
	 */
	public interface OnC2sDisableCamLowPowerCallback {
		void c2s_disable_cam_low_power(int result, String info, String extra);
	}

	/**
	 * The get callback receives null on a native failure; the set callback echoes the schedule
	 * sent.
	 */
	public interface OnC2dRectrlScheduleCallback {
		void on_c2d_getRectrlScheduleCallBack(int result, c2d_rec_schedules schedules);

		void on_c2d_setRectrlScheduleCallBack(int result, c2d_rec_schedules schedules);
	}

	/**
	 * events is null on a native failure; the picture callback fires either way.
	 */
	public interface OnC2dEventCallback {
		void on_c2d_getEventLogCallBack(int result, ArrayList<item_c2devents> events);

		void on_c2d_getEventPicCallBack(int result, String path, int index);
	}

	/**
	 * Result and progress callbacks share this listener; completion messages from the dispatcher
	 * report 200.
	 */
	public interface OnC2dUpgradeFirmwareCallback {
		void on_c2d_UpgradeFirmwareCallBack(int result);

		void on_c2d_DownloadProgressCallBack(int progress);

		void on_c2d_DownloadResultCallBack(int result);

		void on_c2d_UpgradeProgressCallBack(int progress);
	}

	/**
	 * Format result, format progress and card info share this listener.
	 */
	public interface OnC2dSDCardCallback {
		void on_c2d_formatSdcardCallBack(int result);

		void on_c2d_formatSdcardProCallBack(int progress);

		void on_c2d_getSdcardInfoCallBack(int result, item_sdcard_info info);
	}

	/**
	 * Both callbacks carry the native result; only set echoes the state.
	 */
	public interface OnC2dLocalAlarmCallback {
		void on_c2d_setLocalAlarmCallBack(int result, int state);

		void on_c2d_getLocalAlarmCallBack(int result);
	}

	/**
	 * get receives null on a native failure; set echoes the config sent.
	 */
	public interface OnC2dAlarmCfgCallback {
		void on_c2d_setAlarmCfgCallBack(int result, item_alarm_cfg cfg);

		void on_c2d_getAlarmCfgCallBack(int result, item_alarm_cfg cfg);
	}

	/**
	 * Disables alert events for one camera via the server.
	 */
	private class disable_cam_alert_event_thread implements Runnable{
		String username;
		String m_pass;
		String devid;
		String camid;
		public disable_cam_alert_event_thread(String user,String pass,String devid,String camid){
			username = user;
			m_pass = pass;
			this.devid=devid;
			this.camid=camid;
		}		
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_disable_cam_alert_event curitem = new c2s_disable_cam_alert_event();  
			curitem.msg = "c2s.disable_cam_alert_event";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			curitem.dev_id = devid;
			curitem.cam_id = camid;
			String pass = tool_md5.getMD5Str(m_pass);		
			
			// Signature order is dev id then cam id.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id+"|"+curitem.cam_id);
			
			
			Gson gson = new GsonBuilder().create();  
			String jsonstr = gson.toJson(curitem);	
			int myresult;
			myresult = tool_http.PostJsonReq_int(jsonstr);
			if(onC2sDisableCamAlertEvent != null ){ 
	            onC2sDisableCamAlertEvent.c2s_disable_cam_alert_event(myresult,devid,camid);  
	        } 
		}
		
	}

	/*
	 * 获取请求分享的个数
	 * */
	private class share_getCamShareReqCount_thread implements Runnable{
		String username;
		String m_pass;	
		public share_getCamShareReqCount_thread(String user,String pass){
			username = user;
			m_pass = pass;
		}		
		/**
		 * Reuses the share-request-list model with only msg changed to the count message.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_get_cam_share_req_list curitem = new c2s_get_cam_share_req_list();  
			curitem.msg = "c2s.get_cam_share_req_count";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);			
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass);
			
			
			Gson gson = new GsonBuilder().create();  
			String jsonstr = gson.toJson(curitem);	
			int count=0;
			tool_http_result_json myresult;
			myresult = tool_http.PostJsonReq_json(jsonstr);
			// The count stays 0 unless a 200 reply parses.
			if(myresult.result == 200){
				String resultstr = myresult.jsonstr;
				c2s_get_cam_share_req_count_ret tmp = gson.fromJson(resultstr,c2s_get_cam_share_req_count_ret.class);
				if(tmp != null){
					count=tmp.share_req_count;
				}	
			}
			if(onC2sGetCamShareReqCountCallback != null ){ 
	            onC2sGetCamShareReqCountCallback.c2s_get_cam_share_req_count(myresult.result,count);  
	        } 
		}
		
	}

	/*
	 * 请求共享设备 API
	 * */

	private class share_reqDevShare_thread implements Runnable{
		String username;
		String m_pass;
		String devid;
		String memo;
		public share_reqDevShare_thread(String user,String pass,String devid, String memo){
			username = user;
			m_pass = pass;
			this.devid = devid;
			this.memo = memo;
		}		
		/**
		 * Requests sharing of a device from its owner.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_req_dev_share curitem = new c2s_req_dev_share();  
			curitem.msg = "c2s.req_dev_share";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.dev_id = devid;
			curitem.memo = memo;
			// memo is sent but not included in the signature.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id);
			


			Gson gson = new GsonBuilder().create();  
			String jsonstr = gson.toJson(curitem);	
			int myresult;
			myresult = tool_http.PostJsonReq_int(jsonstr);
			if(onC2sRequestShareCallback != null ){ 
	            onC2sRequestShareCallback.on_c2s_req_dev_share(myresult,devid);
	        } 
		}
		
	}

	private class share_getDevOwner_thread implements Runnable{
		String username;
		String m_pass;
		String devid;
		public share_getDevOwner_thread(String user,String pass,String devid){
			username = user;
			m_pass = pass;
			this.devid = devid;
		}		
		/**
		 * Looks up who owns a device.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_get_dev_owner curitem = new c2s_get_dev_owner();  
			curitem.msg = "c2s.get_dev_owner";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);

			curitem.dev_id = devid;
            curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id);



			Gson gson = new GsonBuilder().create();  
			String jsonstr = gson.toJson(curitem);	
			tool_http_result_json myresult;
			myresult = tool_http.PostJsonReq_json(jsonstr);
			// Starts from a fresh object, so on failure the owner fields hold that class's
			// defaults instead of causing a null dereference.
			c2s_get_dev_owner_ret tmp = new c2s_get_dev_owner_ret();
			if(myresult.result == 200){
				String resultstr = myresult.jsonstr;
				c2s_get_dev_owner_ret parsed = gson.fromJson(resultstr,c2s_get_dev_owner_ret.class);
				if(parsed != null){
					tmp = parsed;
				}
			}
            Log.e("DEBUG", "myresult.result   " + myresult.result + myresult.jsonstr);
			if(onC2sRequestShareCallback != null ){
	            onC2sRequestShareCallback.on_c2s_get_dev_owner(myresult.result,devid,tmp.owner_id,tmp.owner_nick);
	        } 
		}
		
	}


	private class share_setCamSharedUserList_thread implements Runnable{
		String username;
		String m_pass;	
		String devid;
		String camid;	
		ArrayList<user> userList;
		public share_setCamSharedUserList_thread(String user,String pass,String devid,String camid,ArrayList<user> userList){
			username = user;
			m_pass = pass;
			this.devid = devid;
			this.camid = camid;
			this.userList = userList;
		}		
		/**
		 * Replaces the user list that a camera is shared with.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_set_cam_shared_userlist curitem = new c2s_set_cam_shared_userlist();  
			curitem.msg = "c2s.set_cam_shared_userlist";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			curitem.dev_id = devid;  
			curitem.cam_id = camid; 
			curitem.users = userList;
			String pass = tool_md5.getMD5Str(m_pass);		
			
			Gson gson = new GsonBuilder().create();
			String myresult;
			try{
				// The list is serialised separately only to compute its digest for the signature.
				myresult = gson.toJson(curitem.users);
			}catch(Exception e){
				if(onC2sRequestShareCallback != null ){ 
		            onC2sRequestShareCallback.on_c2s_set_cam_shared_userlist(203,null);
		        } 
				return ;
			}
			
			// An empty, blank or "null" serialisation contributes "" to the signature; otherwise
			// the whitespace-stripped JSON is MD5-hashed. Example: [ {"a":1} ] is hashed as
			// [{"a":1}].
			if(myresult == null || "".equals(myresult.trim()) || myresult.equals("null")){
				myresult = "";
			}else{
				myresult = tool_md5.getMD5Str(replaceBlank(myresult));
			}
			
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id+"|"+curitem.cam_id+"|"+myresult);
			
			
			
			String jsonstr = gson.toJson(curitem);
			Log.e(TAG, jsonstr);
			int result;
			result = tool_http.PostJsonReq_int(jsonstr);
			if(onC2sRequestShareCallback != null ){ 
	            onC2sRequestShareCallback.on_c2s_set_cam_shared_userlist(result,userList);
	        } 
		}
		
	}


	private class share_getCamSharedUserList_thread implements Runnable{
		String username;
		String m_pass;	
		String devid;
		String camid;	
		public share_getCamSharedUserList_thread(String user,String pass,String devid,String camid){
			username = user;
			m_pass = pass;
			this.devid = devid;
			this.camid = camid;
		}		
		/**
		 * Reuses the alert-event model with msg set to the shared-user-list query.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_disable_cam_alert_event curitem = new c2s_disable_cam_alert_event();  
			curitem.msg = "c2s.get_cam_shared_userlist";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			curitem.dev_id = devid;
			curitem.cam_id = camid;
			String pass = tool_md5.getMD5Str(m_pass);		
			
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id+"|"+curitem.cam_id);
			
			
			Gson gson = new GsonBuilder().create();  
			String jsonstr = gson.toJson(curitem);		
			ArrayList<user> myresult=null;
			tool_http_result_json res = tool_http.PostJsonReq_json(jsonstr);
			// The list is null unless the server answers 200 with a parsable body.
			if(res.result == 200){
				String resultstr = res.jsonstr;
				c2s_get_cam_shared_userlist_ret tmp = gson.fromJson(resultstr,c2s_get_cam_shared_userlist_ret.class);
				if(tmp != null){
					myresult=tmp.users;
				}
			}
			if(onC2sRequestShareCallback != null ){ 
	            onC2sRequestShareCallback.on_c2s_get_cam_shared_userlist(res.result,myresult);  
	        } 
		}
		
	}

	/*
	 * 取消共享设备 API
	 * */
	private class share_DisableShareCam_thread implements Runnable{
		String username;
		String m_pass;
		String devid;
		String camid;
		public share_DisableShareCam_thread(String user,String pass,String devid,String camid){
			username = user;
			m_pass = pass;
			this.devid=devid;
			this.camid=camid;
		}		
		/**
		 * Stops sharing one camera.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_disable_share_cam curitem = new c2s_disable_share_cam();  
			curitem.msg = "c2s.disable_share_cam";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username; 
			curitem.dev_id = devid;
			curitem.cam_id = camid;
			String pass = tool_md5.getMD5Str(m_pass);

			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id+"|"+curitem.cam_id);
			
			
			Gson gson = new GsonBuilder().create();  
			String jsonstr = gson.toJson(curitem);	
			int myresult;
			myresult = tool_http.PostJsonReq_int(jsonstr);
			if(onC2sShareCallback != null ){ 
	            onC2sShareCallback.on_c2s_disable_share_cam(myresult, devid,camid);
	        } 
		}
		
	}

	/*
	 * 响应共享设备 API
	 * */
	private class share_ReponseCamShareList_thread implements Runnable{
		String username;
		String m_pass;
		String req_id;
		int cmd;
		public share_ReponseCamShareList_thread(String user,String pass,String Sensorid,int cmd){
			username = user;
			m_pass = pass;
			this.req_id=Sensorid;
			this.cmd=cmd;
		}		
		/**
		 * Answers a share request; req_id and cmd are both signed.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_reponse_cam_share curitem = new c2s_reponse_cam_share();  
			curitem.msg = "c2s.response_cam_share";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username; 
			curitem.req_id =req_id;
			curitem.cmd= cmd;
			String pass = tool_md5.getMD5Str(m_pass);
			
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.req_id+"|"+curitem.cmd);
			
			
			Gson gson = new GsonBuilder().create();  
			String jsonstr = gson.toJson(curitem);	
			int myresult;
			myresult = tool_http.PostJsonReq_int(jsonstr);
			if(onC2sShareCallback != null ){ 
	            onC2sShareCallback.on_c2s_response_cam_share(myresult, req_id);  
	        } 
		}
		
	}
	/*
	 * 获取请求分享列表 API
	 * */	
	private class share_getRequestCamShareList_thread implements Runnable{
		String username;
		String m_pass;	
		public share_getRequestCamShareList_thread(String user,String pass){
			username = user;
			m_pass = pass;
		}		
		/**
		 * Fetches pending share requests.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_get_cam_share_req_list curitem = new c2s_get_cam_share_req_list();  
			curitem.msg = "c2s.get_cam_share_req_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);			
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass);
			
			
			Gson gson = new GsonBuilder().create();  
			String jsonstr = gson.toJson(curitem);	
			ArrayList<item_share_reqs> myresult=null;
			tool_http_result_json res = tool_http.PostJsonReq_json(jsonstr);
			if(res.result == 200){
				String resultstr = res.jsonstr;
				// The raw reply is logged before parsing.
				Log.e(TAG,  resultstr);
				c2s_get_cam_share_req_list_ret tmp = gson.fromJson(resultstr,c2s_get_cam_share_req_list_ret.class);

				if(tmp != null){
					myresult=tmp.share_reqs;
				}	
			}
			if(onC2sShareCallback != null ){ 
	            onC2sShareCallback.on_c2s_get_cam_requestshare_list(res.result, myresult);  
	        }
		}
			
	}
	

	/*
	 * 获取分享列表 API
	 * */
	private class share_getCamShareList_thread implements Runnable{
		String username;
		String m_pass;
		String relation_user;
		public share_getCamShareList_thread(String user,String pass,String relation_user){
			username = user;
			m_pass = pass;
			this.relation_user=relation_user;
		}		
		/**
		 * Reuses the remove-relation model because it carries relation_user.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_remove_user_relation curitem = new c2s_remove_user_relation();  
			curitem.msg = "c2s.get_cam_share_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);			
			curitem.relation_user=relation_user;
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.relation_user);
			
			
			Gson gson = new GsonBuilder().create();  
			String jsonstr = gson.toJson(curitem);	
			ArrayList<item_sharelist> myresult=null;
			tool_http_result_json res = tool_http.PostJsonReq_json(jsonstr);
			// The list is null unless the server answers 200 with a parsable body.
			if(res.result == 200){
				String resultstr = res.jsonstr;
				c2s_get_cam_share_list_ret tmp = gson.fromJson(resultstr,c2s_get_cam_share_list_ret.class);
				if(tmp != null){
					myresult=tmp.shares;
				}
			}
			if(onC2sShareCallback != null ){ 
	            onC2sShareCallback.on_c2s_get_cam_share_list(res.result, myresult);  
	        } 
		}
		
	}
	
	/*
	 * 设置分享列表 API
	 * */
	private class share_setCamShareList_thread implements Runnable{
		String username;
		String m_pass;		
		String relation_user;	
		ArrayList<item_sharelist> sharelist;
		public share_setCamShareList_thread(String user,String pass,String relation_user,ArrayList<item_sharelist> sharelist){
			username = user;
			m_pass = pass;
			this.relation_user=relation_user;			
			this.sharelist = sharelist;
		}		
		/**
		 * Sets which cameras are shared with relation_user.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_set_cam_share_list curitem = new c2s_set_cam_share_list();  
			curitem.msg = "c2s.set_cam_share_list";
			curitem.timestamp = timestamp;
			curitem.user = username;
			curitem.app_key = mSharedData.m_appkey;
			curitem.relation_user = relation_user;
			curitem.shares = sharelist;
			String pass = tool_md5.getMD5Str(m_pass);		
			
			Gson gson = new GsonBuilder().create();
			String myresult;
			try{
				myresult = gson.toJson(curitem.shares);
			}catch(Exception e){
				if(onC2sShareCallback != null ){ 
		            onC2sShareCallback.on_c2s_set_cam_share_list(203);  
		        } 
				return ;
			}
			
			// The digest rule matches share_setCamSharedUserList_thread: blank or "null" gives "",
			// otherwise the MD5 of the whitespace-free JSON.
			if(myresult == null || "".equals(myresult.trim()) || myresult.equals("null")){
				myresult = "";
			}else{
				myresult = tool_md5.getMD5Str(replaceBlank(myresult));
			}
			
			// The list digest comes last in the signature, after relation_user.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.relation_user+"|"+myresult);
			
			
			
			String jsonstr = gson.toJson(curitem);	
			int result;
			result = tool_http.PostJsonReq_int(jsonstr);
			if(onC2sShareCallback != null ){ 
	            onC2sShareCallback.on_c2s_set_cam_share_list(result);  
	        } 
		}
		
	}

	 /*
	  * 共享回调函数
	  * */
	public interface OnC2sShareCallback {

		void on_c2s_disable_share_cam(int result,String sensorid,String camid);

		void on_c2s_response_cam_share(int result,String Sensorid);

		void on_c2s_get_cam_requestshare_list(int result, ArrayList<item_share_reqs> share_reqs);

		void on_c2s_get_cam_share_list(int result, ArrayList<item_sharelist> shares);

		void on_c2s_set_cam_share_list(int result);


	}


	private class friend_addFriendRelation_thread  implements Runnable{
		String username;
		String m_pass;
		String relation_user;
		int relation_type;
		public friend_addFriendRelation_thread( String user,String pass,String relation_user,int relation_type){
			username=user;
			m_pass = pass;
			this.relation_user=relation_user;
			this.relation_type=relation_type;
		}
		/**
		 * Adds a relation; user and type are signed.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_add_user_relation curitem=new c2s_add_user_relation();
			curitem.msg="c2s.add_user_relation";
			curitem.timestamp=timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user=username;
			String pass=tool_md5.getMD5Str(this.m_pass);
			curitem.relation_user=relation_user;
			curitem.relation_type=relation_type;
			curitem.key = tool_md5.getMD5Str(curitem.msg
					+ "|" + curitem.app_key
					+ "|" + timestamp
					+ "|" + mSharedData.m_pass
					+"|" +pass
					+"|" +curitem.relation_user
					+"|" +curitem.relation_type);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			int myresult= tool_http.PostJsonReq_int(jsonstr);

			if(onC2sFriendCallback!=null)
				onC2sFriendCallback.on_c2s_addfriendRelation(myresult, relation_user, relation_type);
		}
	}
	
	private class friend_modifyFriendRelation_thread  implements Runnable{
		String username;
		String m_pass;
		String relation_user;
		int relation_type;
		String memo;
		public friend_modifyFriendRelation_thread( String user,String pass,String relation_user,int relation_type,String memo){
			username=user;
			m_pass = pass;
			this.relation_user=relation_user;
			this.relation_type=relation_type;
			this.memo=memo;
		}
		/**
		 * Modifies a relation; memo is the last signed field.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_modify_user_relation curitem=new c2s_modify_user_relation();
			curitem.msg="c2s.modify_user_relation";
			curitem.timestamp=timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user=username;
			String pass=tool_md5.getMD5Str(this.m_pass);
			curitem.relation_user=relation_user;
			curitem.relation_type=relation_type;
			curitem.memo=memo;
			curitem.key = tool_md5.getMD5Str(curitem.msg
					+ "|" + curitem.app_key
					+ "|" + timestamp
					+ "|" + mSharedData.m_pass
					+"|" +pass
					+"|" +curitem.relation_user
					+"|" +curitem.relation_type
					+"|" +curitem.memo);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			int myresult= tool_http.PostJsonReq_int(jsonstr);

			if(onC2sFriendCallback!=null)
				onC2sFriendCallback.on_c2s_modifyfriendRelation(myresult, relation_user, relation_type,memo);
		}
	}

	private class friend_removeFriendRelation_thread  implements Runnable{
		String username;
		String m_pass;
		String relation_user;
		public friend_removeFriendRelation_thread( String user,String pass,String relation_user){
			username=user;
			m_pass = pass;
			this.relation_user=relation_user;
		}
		/**
		 * Removes a relation; only relation_user follows the password hash.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_remove_user_relation curitem=new c2s_remove_user_relation();
			curitem.msg="c2s.remove_user_relation";
			curitem.timestamp=timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user=username;
			String pass=tool_md5.getMD5Str(this.m_pass);
			curitem.relation_user=relation_user;
			curitem.key = tool_md5.getMD5Str(curitem.msg
					+ "|" + curitem.app_key
					+ "|" + timestamp
					+ "|" + mSharedData.m_pass
					+"|" +pass
					+"|" +curitem.relation_user);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			int myresult= tool_http.PostJsonReq_int(jsonstr);

			if(onC2sFriendCallback!=null)
				onC2sFriendCallback.on_c2s_removefriendRelation(myresult, relation_user);

		}
	}
	private class friend_getfriendList_thread  implements Runnable{
		String username;
		String m_pass;
		public friend_getfriendList_thread( String user,String pass){
			username=user;
			m_pass = pass;
		}
		/**
		 * Fetches all relations; the list is null unless a 200 reply parses.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_get_user_relations curitem=new c2s_get_user_relations();
			curitem.msg="c2s.get_user_relations";
			curitem.timestamp=timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user=username;
			String pass=tool_md5.getMD5Str(this.m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg
					+ "|" + curitem.app_key
					+ "|" + timestamp
					+ "|" + mSharedData.m_pass
					+"|" +pass);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			tool_http_result_json myresult= tool_http.PostJsonReq_json(jsonstr);
			ArrayList<item_relations> relations=null;
			if(myresult.result==200){
				String resultstr=myresult.jsonstr;
				c2s_get_user_relations_ret tmp=gson.fromJson(resultstr, c2s_get_user_relations_ret.class);
				if(tmp!=null){
					relations=tmp.relations;
				}
			}
			if(onC2sFriendCallback!=null)
				onC2sFriendCallback.on_c2s_getfriendList(myresult.result, relations);

		}
	}
    /*
	 * 
****************      用户管理接口     ****************
****************                       ****************
****************      START            ****************
****************  
	 */
	private class  modifyNickInfo_thread implements Runnable {
		String  username;
		String  nickString;
		String  m_pass;
		public modifyNickInfo_thread(String user , String pass, String nick) {
			username = user;
			nickString = nick;
			m_pass = pass;
		}
		/**
		 * The listener receives the requested nick, not a value read back.
		 */
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			
			c2s_modify_nick curitem=new c2s_modify_nick();
			curitem.msg = "c2s.user_modify_nick";
			curitem.timestamp=timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user=username;
			String pass = tool_md5.getMD5Str(this.m_pass);
			curitem.nick=nickString;
			curitem.key = tool_md5.getMD5Str(curitem.msg
					+ "|" + curitem.app_key
					+ "|" + timestamp
					+ "|" + mSharedData.m_pass
					+"|" +pass
					+"|" +curitem.nick);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			int myresult= tool_http.PostJsonReq_int(jsonstr);
			if(m_user_callback != null){
				m_user_callback.on_modify_nick_callback(myresult, nickString);
			}
		}
	}
	
	
	private class  modifyEmailInfo_thread implements Runnable {
		String  username;
		String  emailString;
		String  m_pass;
		public modifyEmailInfo_thread(String user , String pass, String email) {
			username = user;
			emailString = email;
			m_pass = pass;
		}
		/**
		 * The listener receives the requested e-mail.
		 */
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			
			c2s_modify_email curitem=new c2s_modify_email();
			curitem.msg = "c2s.user_modify_email";
			curitem.timestamp=timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user=username;
			String pass = tool_md5.getMD5Str(this.m_pass);
			curitem.email=emailString;
			curitem.key = tool_md5.getMD5Str(curitem.msg
					+ "|" + curitem.app_key
					+ "|" + timestamp
					+ "|" + mSharedData.m_pass
					+"|" +pass
					+"|" +curitem.email);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr=gson.toJson(curitem);
			int myresult= tool_http.PostJsonReq_int(jsonstr);

			if(m_user_callback != null){
				m_user_callback.on_modify_email_callback(myresult, emailString);
			}
		}
	}
	/*
	 * 
****************     用户管理接口      ****************
****************                      ****************
****************      END             ****************
****************  
	 */
	
	
	class PlayInfo extends Thread{
		/**
		 * Plays the info string as modulated audio through the speaker until stopPlayInfo clears
		 * isPlay.
		 */
		String info;
		int ret;
		byte[] outByte = new byte[3840];
		public PlayInfo( String info ) {
			this.info = info;
		}
		
		@Override
		public void run() {
			super.run();
			
			try {
				// The track buffer is ten times the platform minimum for 44100 Hz mono 16-bit PCM.
				m_out_buf_size = AudioTrack.getMinBufferSize(44100, 
			             AudioFormat.CHANNEL_OUT_MONO, 
			             AudioFormat.ENCODING_PCM_16BIT);
			    m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, 
	                 44100, AudioFormat.CHANNEL_OUT_MONO, 
	                 AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size*10, 
	                 AudioTrack.MODE_STREAM);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The modulator is fed the string's bytes in the platform default charset.
			vvsonicModulatorInit();
			ret = vvsonicModulatorModulate(info.getBytes(), info.getBytes().length);
			m_out_trk.setStereoVolume(1.0f, 1.0f);
      		m_out_trk.play();
		    // Each pass writes ret bytes, as returned by the modulator into the 3840-byte buffer.
		    while( isPlay ){
		    	ret = vvsonicModulatorGetBuffer(outByte, 3840);
		    	m_out_trk.write(outByte, 0, ret);
		    }
		    
		    // Cleanup runs only after the loop ends, so the track and modulator live as long as
		    // isPlay is true.
		    m_out_trk.stop();
		    m_out_trk.release();
		    vvsonicModulatorDelete();
		}
	}
	
	

	/**
	 * Each callback echoes the arguments of the call that produced it.
	 */
	public interface OnC2sFriendCallback {
		void  on_c2s_getfriendList(int result, ArrayList<item_relations> relations);
		void  on_c2s_addfriendRelation(int result,String relation_user,int relation_type);
		void  on_c2s_modifyfriendRelation(int result,String relation_user,int relation_type,String memo);
		void  on_c2s_removefriendRelation(int result,String relation_user);
	}
	
	public interface OnC2dPlaybackGetMinListCallback {
		void on_c2d_PlaybackGetMinList(int result, ArrayList<PlaybackGetMinListItem> list);
	}
	
	public interface OnC2dPlaybackGetDateListCallback {
		void on_c2d_PlaybackGetDateList(int result, ArrayList<PlaybackGetDateListItem> list);
	}
	
	/**
	 * Turns the device's per-minute recording map into ranges of recorded minutes.
	 */
	private class playbackGetMinList_thread  implements Runnable{
		private long m_connector=0;	
		int m_chl_id;
		int m_rec_type;
		String m_date;
		playbackGetMinList_thread(long hconnector,int chl_id, int rec_type, String date){
			m_connector=hconnector;
			m_chl_id=chl_id;
			m_rec_type=rec_type;
			m_date=date;
		}
		public void run(){
			byte[] out_data=new byte[2048];
			CCommonParams common_params = new CCommonParams();
			int Res=onvif_zxy.playbackGetMinList(m_connector, m_chl_id, m_rec_type, m_date, common_params, out_data);
			if(Res==200)
			{
				String jsondata=new String(out_data,0,common_params.len);

				if(onC2dPlaybackGetMinListCallback!=null){
					ArrayList<PlaybackGetMinListItem> list=new ArrayList<PlaybackGetMinListItem>();
					Gson gson = new GsonBuilder().create();
					
					c2d_playbackGetMinList json=gson.fromJson(jsondata, c2d_playbackGetMinList.class);
					if(json!=null)
					{
						// mininfo must hold at least 1440 characters, one per minute of the day.
						char[] min = json.mininfo.toCharArray();//1440
						int start_min = 0,end_min=0;
						for(int i=0;i<1440;i++)
						{
							// start_min is 1-based, so 0 means no range is open.
							if(min[i]=='1' && start_min==0)
								start_min=i+1;
							
							// end_min = i is the 1-based number of the last recorded minute.
							// Example: "0011100..." gives start 3 at i=2 and end 5 at i=5, the
							// range 3 to 5.
							if(min[i]=='0' && start_min>0)
							{
								end_min=i;
								
								
								PlaybackGetMinListItem item=new PlaybackGetMinListItem();
								item.start_min=start_min;
								item.end_min=end_min;
								list.add(item);
								
								start_min=0;end_min=0;
							}
							
							// A range still open at the last minute closes at 1440; a range closed
							// at i=1439 was already reset, so it is not added twice.
							if(i==1439 && start_min>0)
							{
								end_min=i+1;
								
								PlaybackGetMinListItem item=new PlaybackGetMinListItem();
								item.start_min=start_min;
								item.end_min=end_min;
								list.add(item);
							}
						}
						
						// Fires only when the body parses; a 200 reply that cannot be parsed
						// produces no callback.
						onC2dPlaybackGetMinListCallback.on_c2d_PlaybackGetMinList(Res, list);
					}
				}
			}
			else
			{
				if(onC2dPlaybackGetMinListCallback!=null)
					onC2dPlaybackGetMinListCallback.on_c2d_PlaybackGetMinList(Res,null);			
			}
		}
	}
	
	/**
	 * Turns the month's per-day recording map into ranges of days, using the same scan as the
	 * minute list.
	 */
	private class playbackGetDateList_thread  implements Runnable{
		private long m_connector=0;	
		int m_chl_id;
		int m_rec_type;
		String m_month;
		playbackGetDateList_thread(long hconnector,int chl_id,int rec_type,String month){
			m_connector=hconnector;
			m_chl_id=chl_id;
			m_rec_type=rec_type;
			m_month=month;
		}
		public void run(){
			byte[] out_data=new byte[2048];
			CCommonParams common_params = new CCommonParams();
			int Res=onvif_zxy.playbackGetDateList(m_connector, m_chl_id, m_rec_type, m_month, common_params, out_data);
			if(Res==200)
			{
				String jsondata=new String(out_data,0,common_params.len);
				if(onC2dPlaybackGetDateListCallback!=null){
					ArrayList<PlaybackGetDateListItem> list=new ArrayList<PlaybackGetDateListItem>();
					Gson gson = new GsonBuilder().create();
					c2d_playbackGetDateList json=gson.fromJson(jsondata, c2d_playbackGetDateList.class);
					if(json!=null && json.dateinfo!=null)
					{
						char[] date = json.dateinfo.toCharArray();//31
						int start_day = 0,end_day=0;
						// An empty dateinfo yields an empty list that is still delivered;
						// otherwise at least 31 characters are expected.
						if(date==null||date.length<=0)
						{
							//pass
						}
						else
						{
							for(int i=0;i<31;i++)
							{
								if(date[i]=='1' && start_day==0)
									start_day=i+1;
								
								if(date[i]=='0' && start_day>0)
								{
									end_day=i;
									
									
									PlaybackGetDateListItem item=new PlaybackGetDateListItem();
									item.start_day=start_day;
									item.end_day=end_day;
									list.add(item);
									
									start_day=0;end_day=0;
								}
								
								// A range open at day 31 closes at 31. Example: "…011" ending at
								// i=30 gives start 30, end 31.
								if(i==30 && start_day>0)
								{
									end_day=i+1;
									
									PlaybackGetDateListItem item=new PlaybackGetDateListItem();
									item.start_day=start_day;
									item.end_day=end_day;
									list.add(item);
								}
							}
						}
						
						onC2dPlaybackGetDateListCallback.on_c2d_PlaybackGetDateList(Res, list);
					}
				}
			}
			else
			{
				if(onC2dPlaybackGetDateListCallback!=null)
					onC2dPlaybackGetDateListCallback.on_c2d_PlaybackGetDateList(Res,null);			
			}
		}
	}
	
	
	
	private class set_cams_alert_status_thread  implements Runnable{
		private String m_user;
		private String m_pass;
		private ArrayList<item_cams> m_cams;
		private int m_status;
		set_cams_alert_status_thread(String user,String pass,ArrayList<item_cams> cams,int status){
			m_user=user;
			m_pass=pass;
			m_cams=cams;
			m_status=status;
		}
		/**
		 * Sets one alert status for many cameras.
		 */
		public void run(){
			long timestamp=System.currentTimeMillis()/1000;
			c2s_set_cams_alert_status curitem=new c2s_set_cams_alert_status();
			curitem.msg="c2s.set_cams_alert_status";
			curitem.timestamp=timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user=m_user;
			curitem.status=m_status;
			curitem.cams=m_cams;
			String pass=tool_md5.getMD5Str(m_pass);
			// The signature covers only the account fields, not cams or status.
			curitem.key = tool_md5.getMD5Str(curitem.msg
					+ "|" + curitem.app_key
					+ "|" + timestamp
					+ "|" + mSharedData.m_pass
					+"|" +pass);
				Gson gson = new GsonBuilder().create();
				String jsonstr=gson.toJson(curitem);
				tool_http_result_json myresult= tool_http.PostJsonReq_json(jsonstr);
				
				if(onC2sSetCamAlertStatusCallback!=null)
					onC2sSetCamAlertStatusCallback.on_c2s_set_cams_alert_status(myresult.result,m_cams,m_status);
		}
	}
	
	private class set_cam_alert_status_thread implements Runnable {
		private String m_user;
		private String  m_pass;
		private int m_status;
		private String m_devId;
		private String m_camId;
		set_cam_alert_status_thread(String user, String pass, String devid, String camid, int status)
		{
			m_user = user;
			m_pass = pass;
			m_devId = devid;
			m_camId = camid;
			m_status = status;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_set_cam_alert_status curitem = new c2s_set_cam_alert_status();
			curitem.msg = "c2s.set_cam_alert_status";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.cam_id = m_camId;
			curitem.dev_id = m_devId;
			curitem.status = m_status;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
					mSharedData.m_pass+"|"+pass + "|" + curitem.dev_id + "|" + curitem.cam_id + "|" + curitem.status);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			// On failure the status passed is 0; on success it is the requested status.
			if (myresult.result != 200) {
				if (onC2sSetCamAlertStatusCallback != null) {
					onC2sSetCamAlertStatusCallback.on_c2s_set_cam_alert_status(myresult.result, m_camId, 0);
				}
			} else {
				String resultstr = myresult.jsonstr;
				s2c_cam_alert_status s2c_cam_alert_status1 = gson.fromJson(resultstr, s2c_cam_alert_status.class);
				if (onC2sSetCamAlertStatusCallback != null) {
					onC2sSetCamAlertStatusCallback.on_c2s_set_cam_alert_status(myresult.result, m_camId, m_status);
				}
			}
		}
	}
	
	private class get_cam_alert_status_thread implements Runnable {
		private String m_user;
		private String  m_pass;
		private String m_devId;
		private String m_camId;
		get_cam_alert_status_thread(String user, String pass, String devid, String camid)
		{
			m_user = user;
			m_pass = pass;
			m_devId = devid;
			m_camId = camid;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_cam_alert_status curitem = new c2s_get_cam_alert_status();
			curitem.msg = "c2s.get_cam_alert_status";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.cam_id = m_camId;
			curitem.dev_id = m_devId;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
					mSharedData.m_pass+"|"+pass + "|" + curitem.dev_id + "|" + curitem.cam_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if (myresult.result != 200) {
				if (onC2sGetCamAlertStatusCallback != null) {
					onC2sGetCamAlertStatusCallback.on_c2s_get_cam_alert_status(myresult.result, m_camId, 0);
				}
			} else {
				String resultstr = myresult.jsonstr;
				s2c_cam_alert_status s2c_cam_alert_status1 = gson.fromJson(resultstr, s2c_cam_alert_status.class);
				// A 200 reply that cannot be parsed produces no callback.
				if (s2c_cam_alert_status1 != null) {
					if (onC2sGetCamAlertStatusCallback != null) {
						onC2sGetCamAlertStatusCallback.on_c2s_get_cam_alert_status(myresult.result, m_camId, s2c_cam_alert_status1.status);
					}
				}
			}
		}
	}
	
	private class get_cam_event_list_thread implements Runnable {
		private String m_user;
		private String  m_pass;
		private String  m_camId;
		private String  m_eventId;
		private int m_getCount;
		get_cam_event_list_thread(String user, String pass, String camId, String eventId, int getCount)
		{
			m_user = user;
			m_pass = pass;
			m_camId = camId;
			m_eventId = eventId;
			m_getCount = getCount;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_cam_event_list curitem = new c2s_get_cam_event_list();
			curitem.msg = "c2s.get_cam_event_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.cam_id = m_camId;
			curitem.event_id = m_eventId;
			curitem.items_count = m_getCount;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
					mSharedData.m_pass+"|"+pass + "|" + curitem.event_id + "|" + curitem.items_count + "|" + curitem.cam_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if (myresult.result != 200) {
				if (onC2sGetCamEventList != null) {
					onC2sGetCamEventList.on_c2s_get_cam_event_list(myresult.result, null, m_eventId);
				}
			} else {
				String resultstr = myresult.jsonstr;
				if (onC2sGetCamEventList != null) {
					onC2sGetCamEventList.on_c2s_get_cam_event_list(myresult.result, resultstr, m_eventId);
				}
			}
		}
	}
	
	private class set_all_events_readed_thread implements Runnable {
		private String m_user;
		private String  m_pass;
		set_all_events_readed_thread(String user, String pass)
		{
			m_user = user;
			m_pass = pass;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_set_all_events_readed curitem = new c2s_set_all_events_readed();
			curitem.msg = "c2s.set_all_events_readed";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
					mSharedData.m_pass+"|"+pass);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			// 只在成功时回调
			if (myresult.result == 200 && onC2sSetAllEventsReaded != null) {
				onC2sSetAllEventsReaded.on_c2s_set_all_events_readed(myresult.result);
			}
		}
	}
	
	private class get_cam_new_event_list_thread implements Runnable {
		private String m_user;
		private String  m_pass;
		private String  m_camId;
		private String  m_eventId;
		get_cam_new_event_list_thread(String user, String pass, String camId, String eventId)
		{
			m_user = user;
			m_pass = pass;
			m_camId = camId;
			m_eventId = eventId;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_cam_new_event_list curitem = new c2s_get_cam_new_event_list();
			curitem.msg = "c2s.get_cam_new_event_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.cam_id = m_camId;
			curitem.event_id = m_eventId;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
					mSharedData.m_pass+"|"+pass + "|" + curitem.cam_id + "|" + curitem.event_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if (myresult.result != 200) {
				if (onC2sGetCamNewEventList != null) {
					onC2sGetCamNewEventList.on_c2s_get_cam_new_event_list(myresult.result, null);
				}
			} else {
				String resultstr = myresult.jsonstr;
				if (onC2sGetCamNewEventList != null) {
					onC2sGetCamNewEventList.on_c2s_get_cam_new_event_list(myresult.result, resultstr);
				}
			}
		}
	}
	
	private class get_event_list_thread implements Runnable {
		private String m_user;
		private String  m_pass;
		private String  m_eventId;
		private int m_getCount;
		get_event_list_thread(String user, String pass, String eventId, int getCount)
		{
			m_user = user;
			m_pass = pass;
			m_eventId = eventId;
			m_getCount = getCount;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_event_list curitem = new c2s_get_event_list();
			curitem.msg = "c2s.get_event_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.event_id = m_eventId;
			curitem.items_count = m_getCount;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
					mSharedData.m_pass+"|"+pass + "|" + curitem.event_id + "|" + curitem.items_count);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if (myresult.result != 200) {
				if (onC2sGetEventList != null) {
					onC2sGetEventList.on_c2s_get_event_list(myresult.result, null, m_eventId);
				}
			} else {
				String resultstr = myresult.jsonstr;
				if (onC2sGetEventList != null) {
					// The raw body is logged before delivery.
					Log.e("DEBUG", resultstr);
					onC2sGetEventList.on_c2s_get_event_list(myresult.result, resultstr, m_eventId);
				}
			}
		}
	}
	
	private class get_new_event_list_thread implements Runnable {
		private String m_user;
		private String  m_pass;
		private String  m_eventId;
		get_new_event_list_thread(String user, String pass, String eventId)
		{
			m_user = user;
			m_pass = pass;
			m_eventId = eventId;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_new_event_list curitem = new c2s_get_new_event_list();
			curitem.msg = "c2s.get_new_event_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.event_id = m_eventId;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
					mSharedData.m_pass+"|"+pass + "|" + curitem.event_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if (myresult.result != 200) {
				if (onC2sGetNewEventList != null) {
					onC2sGetNewEventList.on_c2s_get_new_event_list(myresult.result, null);
				}
			} else {
				String resultstr = myresult.jsonstr;
				if (onC2sGetNewEventList != null) {
					onC2sGetNewEventList.on_c2s_get_new_event_list(myresult.result, resultstr);
				}
			}
		}
	}
	
	private class get_unread_event_count_thread implements Runnable {
		private String m_user;
		private String  m_pass;
		get_unread_event_count_thread(String user, String pass)
		{
			m_user = user;
			m_pass = pass;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_unread_event_count curitem = new c2s_get_unread_event_count();
			curitem.msg = "c2s.get_unread_event_count";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
					mSharedData.m_pass+"|"+pass);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			// -1 survives only when a 200 reply cannot be parsed; a failure reports 0 instead.
			int unread_count = -1;
			if (myresult.result != 200) {
				if (onC2sGetUnreadCount != null) {
					onC2sGetUnreadCount.on_c2s_get_unread_event_count_callback(myresult.result, 0);
				}
			} else {
				String resultstr = myresult.jsonstr;
				s2c_unread_event_count tmp = gson.fromJson(resultstr, s2c_unread_event_count.class);
				if (tmp != null) {
					unread_count = tmp.unread_count;
				}
				if (onC2sGetUnreadCount != null) {
					onC2sGetUnreadCount.on_c2s_get_unread_event_count_callback(myresult.result, unread_count);
				}
			}
		}
	}
	
	private class move_camera_thread implements Runnable {
		private String m_user;
		private String  m_pass;
		private short m_sn;
		private String m_to_group;
		private String m_camid;
		private String  m_usrtag;
		private int m_type;
		
		move_camera_thread(String user,String pass,short cur_sn,String camid,String to_groupid,String usrtag,int type)
		{
			m_user = user;
			m_pass = pass;
			m_sn = cur_sn;
			m_to_group = to_groupid;
			m_camid = camid;
			m_usrtag = usrtag;
			m_type = type;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_move_cam curitem = new c2s_move_cam();
			curitem.msg = "c2s.move_cam";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.sn = m_sn;
			curitem.to_group_id = m_to_group;
			curitem.cam_id = m_camid;
			curitem.type = m_type;
			// Signature order is cam id then target group; type is not signed.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
					mSharedData.m_pass+"|"+pass + "|" + curitem.cam_id + "|" + curitem.to_group_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			// Both branches report the same fields; on success the code is the literal 200.
			if (myresult != 200) {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_move_camera_callback(myresult, m_camid, m_to_group, m_sn, m_usrtag);
				}
			} else {
				if (m_camlist_change_callback != null) {
					m_camlist_change_callback.on_move_camera_callback(200, m_camid, m_to_group, m_sn, m_usrtag);
				}
			}
		}
	}
	
	private class rename_cam_thread implements Runnable {
        private String m_user;
        private String  m_pass;
        private short m_sn;
        private String m_camname;
        private String m_camid;
        private String  m_usrtag;
        rename_cam_thread(String user,String pass,short cur_sn,String camname,String camid,String usrtag) {
            m_user = user;
            m_pass = pass;
            m_sn = cur_sn;
            m_camname = camname;
            m_camid = camid;
            m_usrtag = usrtag;
        }
        @Override
        public void run() {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_rename_cam curitem = new c2s_rename_cam();
            curitem.msg = "c2s.rename_cam";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.sn = m_sn;
            curitem.cam_name = m_camname;
            curitem.cam_id = m_camid;
            curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
                    mSharedData.m_pass+"|"+pass + "|" + curitem.cam_id + "|" + curitem.cam_name);
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            int myresult = tool_http.PostJsonReq_int(jsonstr);
            if (myresult != 200) {
                if (m_camlist_change_callback != null) {
                    m_camlist_change_callback.on_rename_camera_callback(myresult, m_camid, m_sn, m_usrtag);
                }
            } else {
                if (m_camlist_change_callback != null) {
                    m_camlist_change_callback.on_rename_camera_callback(200, m_camid,m_sn, m_usrtag);
                }
            }
        }
    }


    private class delete_group_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_groupid;
        private String m_parid;
        private String m_usrtag;

        delete_group_thread(String user, String pass, short cur_sn, String groupid, String parid, String usrtag) {
            m_user = user;
            m_pass = pass;
            m_sn = cur_sn;
            m_groupid = groupid;
            m_parid = parid;
            m_usrtag = usrtag;
        }

        @Override
        public void run() {

            long timestamp = System.currentTimeMillis() / 1000L;

            c2s_delete_group curitem = new c2s_delete_group();

            curitem.msg = "c2s.remove_group";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;

            String pass = tool_md5.getMD5Str(m_pass);

            // The parent id is not sent; only the group id is signed.
            curitem.sn = m_sn;
            curitem.group_id = m_groupid;

            curitem.key = tool_md5.getMD5Str(
                    curitem.msg + "|" +
                            curitem.app_key + "|" +
                            timestamp + "|" +
                            mSharedData.m_pass + "|" +
                            pass + "|" +
                            curitem.group_id
            );

            Gson gson = new GsonBuilder().create();

            String jsonstr = gson.toJson(curitem);

            int myresult = tool_http.PostJsonReq_int(jsonstr);

            if (myresult != 200) {

                if (m_camlist_change_callback != null)
                    m_camlist_change_callback.on_delete_group_callback(myresult, m_groupid, m_parid, m_sn, m_usrtag);

            } else { //ok
                if (m_camlist_change_callback != null)
                    m_camlist_change_callback.on_delete_group_callback(200, m_groupid, m_parid, m_sn, m_usrtag);

            }
        }
    }

    private class delete_dev_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private String m_devid;
        private Object m_usrtag;

        delete_dev_thread(String user, String pass, String devid, Object usrtag) {
            m_user = user;
            m_pass = pass;
            m_devid = devid;
            m_usrtag = usrtag;
        }

        @Override
        public void run() {

            long timestamp = System.currentTimeMillis() / 1000L;

            c2s_remove_dev curitem = new c2s_remove_dev();

            curitem.msg = "c2s.remove_dev";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.dev_id = m_devid;

            curitem.key = tool_md5.getMD5Str(
                    curitem.msg + "|" +
                            curitem.app_key + "|" +
                            timestamp + "|" +
                            mSharedData.m_pass + "|" +
                            pass + "|" +
                            curitem.dev_id
            );

            Gson gson = new GsonBuilder().create();

            String jsonstr = gson.toJson(curitem);

            int myresult = tool_http.PostJsonReq_int(jsonstr);

            // Both branches pass the raw status to the listener.
            if (myresult != 200) {

                if (m_dev_delete_callback != null)
                    m_dev_delete_callback.on_delete_dev_callback(myresult, m_devid, m_usrtag);

            } else { //ok
                if (m_dev_delete_callback != null)
                    m_dev_delete_callback.on_delete_dev_callback(myresult, m_devid, m_usrtag);

            }
        }
    }

    private class move_group_to_new_group_thread implements Runnable {
        private String m_user;
        private String m_pass;

        private short m_sn;
        private String m_new_group_name;
        private String m_new_group_parent;
        private String m_move_group_id;
        private String m_old_group_parent;

        move_group_to_new_group_thread(String user, String pass, short cur_sn, String new_group_name, String new_group_parent, String old_group_parent, String move_group_id) {
            m_user = user;
            m_pass = pass;
            m_sn = cur_sn;
            m_new_group_name = new_group_name;
            m_new_group_parent = new_group_parent;
            m_move_group_id = move_group_id;
            m_old_group_parent = old_group_parent;
        }

        @Override
        public void run() {

            long timestamp = System.currentTimeMillis() / 1000L;

            c2s_move_group_to_new_group curitem = new c2s_move_group_to_new_group();

            curitem.msg = "c2s.move_group_to_new_group";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.sn = m_sn;
            curitem.new_group_name = m_new_group_name;
            curitem.new_group_parent = m_new_group_parent;
            curitem.move_group_id = m_move_group_id;

            // Signature order is new name, new parent, moved group; sn is sent unsigned.
            curitem.key = tool_md5.getMD5Str(
                    curitem.msg + "|" +
                            curitem.app_key + "|" +
                            timestamp + "|" +
                            mSharedData.m_pass + "|" +
                            pass + "|" +
                            m_new_group_name + "|" +
                            m_new_group_parent + "|" +
                            m_move_group_id
            );

            Gson gson = new GsonBuilder().create();

            String jsonstr = gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);

            if (myresult.result != 200) {

                // The listener's first string is the new group's id: null on failure, "" when the
                // reply cannot be parsed.
                if (m_camlist_change_callback != null)
                    m_camlist_change_callback.on_move_group_new_group_callback(myresult.result, null, m_new_group_name, m_new_group_parent, m_old_group_parent, m_move_group_id, m_sn);

            } else { //ok

                String resultstr = myresult.jsonstr;

                s2c_new_group tmp = gson.fromJson(resultstr, s2c_new_group.class);

                String groupid = "";

                if (tmp != null)
                    groupid = tmp.group_id;

                if (m_camlist_change_callback != null)
                    m_camlist_change_callback.on_move_group_new_group_callback(myresult.result, groupid, m_new_group_name, m_new_group_parent, m_old_group_parent, m_move_group_id, m_sn);

            }
        }
    }

    private class move_cam_to_new_group_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_new_group_name;
        private String m_new_group_parent;
        private String m_move_cam_id;

        move_cam_to_new_group_thread(String user, String pass, short cur_sn, String new_group_name, String new_group_parent, String move_cam_id) {

            m_user = user;
            m_pass = pass;
            m_sn = cur_sn;
            m_new_group_name = new_group_name;
            m_new_group_parent = new_group_parent;
            m_move_cam_id = move_cam_id;

        }

        @Override
        public void run() {

            long timestamp = System.currentTimeMillis() / 1000L;

            c2s_move_cam_to_new_group curitem = new c2s_move_cam_to_new_group();

            curitem.msg = "c2s.move_cam_to_new_group";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.sn = m_sn;
            curitem.new_group_name = m_new_group_name;
            curitem.new_group_parent = m_new_group_parent;
            curitem.move_cam_id = m_move_cam_id;

            curitem.key = tool_md5.getMD5Str(
                    curitem.msg + "|" +
                            curitem.app_key + "|" +
                            timestamp + "|" +
                            mSharedData.m_pass + "|" +
                            pass + "|" +
                            m_new_group_name + "|" +
                            m_new_group_parent + "|" +
                            m_move_cam_id
            );

            Gson gson = new GsonBuilder().create();

            String jsonstr = gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);

            if (myresult.result != 200) {

                // As above, the first string is the new group's id, followed by name, parent and
                // camera id.
                if (m_camlist_change_callback != null)
                    m_camlist_change_callback.on_move_cam_new_group_callback(myresult.result, null, m_new_group_name, m_new_group_parent, m_move_cam_id, m_sn);

            } else { //ok

                String resultstr = myresult.jsonstr;

                s2c_new_group tmp = gson.fromJson(resultstr, s2c_new_group.class);

                String groupid = "";

                if (tmp != null)
                    groupid = tmp.group_id;

                if (m_camlist_change_callback != null)
                    m_camlist_change_callback.on_move_cam_new_group_callback(myresult.result, groupid, m_new_group_name, m_new_group_parent, m_move_cam_id, m_sn);

            }
        }
    }

    private class move_group_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_to_group;
        private String m_old_group;
        private String m_groupid;
        private String m_usrtag;

        move_group_thread(String user, String pass, short cur_sn, String groupid, String to_groupid, String old_groupid, String usrtag) {
            m_user = user;
            m_pass = pass;
            m_sn = cur_sn;
            m_to_group = to_groupid;
            m_old_group = old_groupid;
            m_groupid = groupid;
            m_usrtag = usrtag;
        }

        @Override
        public void run() {

            long timestamp = System.currentTimeMillis() / 1000L;

            c2s_move_group curitem = new c2s_move_group();

            curitem.msg = "c2s.move_group";

            curitem.timestamp = timestamp;

            curitem.app_key = mSharedData.m_appkey;

            curitem.user = m_user;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.sn = m_sn;

            curitem.to_group_id = m_to_group;

            curitem.group_id = m_groupid;


            // Unlike the other group calls, sn is part of the signature here, between the password
            // hash and the group ids.
            curitem.key = tool_md5.getMD5Str(

                    curitem.msg + "|" +

                            curitem.app_key + "|" +

                            timestamp + "|" +

                            mSharedData.m_pass + "|" +

                            pass + "|" +

                            m_sn + "|" +

                            curitem.group_id + "|" +

                            curitem.to_group_id

            );


            Gson gson = new GsonBuilder().create();

            String jsonstr = gson.toJson(curitem);

            Log.e("DEBUG", jsonstr);

            int myresult = tool_http.PostJsonReq_int(jsonstr);

            if (myresult != 200) {

                if (m_camlist_change_callback != null)

                    m_camlist_change_callback.on_move_group_callback(myresult, m_groupid, m_to_group, m_old_group, m_sn, m_usrtag);

            } else { //ok

                if (m_camlist_change_callback != null)

                    m_camlist_change_callback.on_move_group_callback(200, m_groupid, m_to_group, m_old_group, m_sn, m_usrtag);

                else {

                    System.out.println("m_camlist_change_callback==null");

                }

            }

        }

    }

    private class rename_group_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_groupname;
        private String m_groupid;
        private String m_usrtag;

        rename_group_thread(String user, String pass, short cur_sn, String groupname, String groupid, String usertag) {
            m_user = user;
            m_pass = pass;
            m_sn = cur_sn;
            m_groupname = groupname;
            m_groupid = groupid;
            m_usrtag = usertag;
        }

        @Override

        public void run() {

            long timestamp = System.currentTimeMillis() / 1000L;

            c2s_rename_group curitem = new c2s_rename_group();

            curitem.msg = "c2s.rename_group";

            curitem.timestamp = timestamp;

            curitem.app_key = mSharedData.m_appkey;

            curitem.user = m_user;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.sn = m_sn;

            curitem.group_name = m_groupname;

            curitem.group_id = m_groupid;


            // Signature order is new name then group id.
            curitem.key = tool_md5.getMD5Str(

                    curitem.msg + "|" +

                            curitem.app_key + "|" +

                            timestamp + "|" +

                            mSharedData.m_pass + "|" +

                            pass + "|" +

                            curitem.group_name + "|" +

                            curitem.group_id

            );


            Gson gson = new GsonBuilder().create();

            String jsonstr = gson.toJson(curitem);

            int myresult = tool_http.PostJsonReq_int(jsonstr);

            if (myresult != 200) {

                if (m_camlist_change_callback != null)

                    m_camlist_change_callback.on_rename_group_callback(myresult, m_groupid, m_sn, m_usrtag);

            } else { //ok

                if (m_camlist_change_callback != null)

                    m_camlist_change_callback.on_rename_group_callback(200, m_groupid, m_sn, m_usrtag);

            }

        }

    }

    private class new_group_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_groupname;
        private String m_to_group;
        private String m_usrtag;

        new_group_thread(String user, String pass, short cur_sn, String groupname, String to_group, String usrtag) {
            m_user = user;
            m_pass = pass;
            m_sn = cur_sn;
            m_groupname = groupname;
            m_to_group = to_group;
            m_usrtag = usrtag;
        }

        @Override

        public void run() {

            long timestamp = System.currentTimeMillis() / 1000L;

            c2s_new_group curitem = new c2s_new_group();

            curitem.msg = "c2s.new_group";

            curitem.timestamp = timestamp;

            curitem.app_key = mSharedData.m_appkey;

            curitem.user = m_user;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.sn = m_sn;

            curitem.group_name = m_groupname;

            curitem.to_group_id = m_to_group;
            String tomd5 = curitem.msg + "|" +
                    curitem.app_key + "|" +
                    timestamp + "|" +
                    mSharedData.m_pass + "|" +
                    pass + "|" +
                    curitem.group_name + "|" +
                    curitem.to_group_id;
            curitem.key = tool_md5.getMD5Str(tomd5);

            Gson gson = new GsonBuilder().create();

            String jsonstr = gson.toJson(curitem);

            // The reply carries the new group's id.
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);

            if (myresult.result != 200) {

                if (m_camlist_change_callback != null)

                    m_camlist_change_callback.on_new_group_callback(myresult.result, null, m_to_group, m_sn, m_usrtag);

            } else { //ok

                String resultstr = myresult.jsonstr;

                s2c_new_group tmp = gson.fromJson(resultstr, s2c_new_group.class);

                String groupid = "";

                if (tmp != null)

                    groupid = tmp.group_id;

                // The listener receives the new group id first and the parent id second.
                if (m_camlist_change_callback != null)

                    m_camlist_change_callback.on_new_group_callback(200, groupid, m_to_group, m_sn, m_usrtag);

            }

        }

    }

    private class get_list_sp_sn_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private String m_usrtag;

        get_list_sp_sn_thread(String user, String pass, String usrtag) {
            m_user = user;
            m_pass = pass;
            m_usrtag = usrtag;
        }

        @Override
        public void run() {
            long timestamp = System.currentTimeMillis() / 1000L;

            c2s_get_camlist_sn curitem = new c2s_get_camlist_sn();

            curitem.msg = "c2s.get_list_sn_sp";

            curitem.timestamp = timestamp;

            curitem.app_key = mSharedData.m_appkey;

            curitem.user = m_user;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.key = tool_md5.getMD5Str(

                    curitem.msg + "|" +

                            curitem.app_key + "|" +

                            timestamp + "|" +

                            mSharedData.m_pass + "|" +

                            pass

            );


            Gson gson = new GsonBuilder().create();

            String jsonstr = gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);

            // Both stay -1 unless a 200 reply parses.
            short iCam_sn = -1, idev_sn = -1;

            if (myresult.result != 200) {

                if (m_list_sp_sn_callback != null)

                    m_list_sp_sn_callback.on_splist_sn_callback(myresult.result, iCam_sn, idev_sn, m_usrtag);

            } else { //ok

                String resultstr = myresult.jsonstr;

                s2c_get_list_sp_sn tmp = gson.fromJson(resultstr, s2c_get_list_sp_sn.class);

                if (tmp != null) {

                    iCam_sn = tmp.cams_sn;

                    idev_sn = tmp.devs_sn;

                }

                // Success is reported as 1, not 200.
                if (m_list_sp_sn_callback != null)

                    m_list_sp_sn_callback.on_splist_sn_callback(1, iCam_sn, idev_sn, m_usrtag);

            }

        }

    }

    private class get_camlist_sn_thread implements Runnable {
        private String m_user;
        private String m_pass;

        get_camlist_sn_thread(String user, String pass) {
            m_user = user;
            m_pass = pass;
        }

        @Override
        public void run() {
            long timestamp = System.currentTimeMillis() / 1000L;

            c2s_get_camlist_sn curitem = new c2s_get_camlist_sn();

            curitem.msg = "c2s.get_camlist_sn";

            curitem.timestamp = timestamp;

            curitem.app_key = mSharedData.m_appkey;

            curitem.user = m_user;

            String pass = tool_md5.getMD5Str(m_pass);

            curitem.key = tool_md5.getMD5Str(

                    curitem.msg + "|" +

                            curitem.app_key + "|" +

                            timestamp + "|" +

                            mSharedData.m_pass + "|" +

                            pass

            );

            Gson gson = new GsonBuilder().create();

            String jsonstr = gson.toJson(curitem);

            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);

            short iResult = -1; //-1表明获取失败

            if (myresult.result != 200) {

                if (m_camlist_change_callback != null)
                    m_camlist_change_callback.on_camlist_sn_callback(myresult.result, iResult);

            } else { //ok
                String resultstr = myresult.jsonstr;

                // The sn stays -1 when a 200 reply cannot be parsed.
                s2c_get_camlist_sn tmp = gson.fromJson(resultstr, s2c_get_camlist_sn.class);

                if (tmp != null) {
                    iResult = tmp.sn;

                }

                if (m_camlist_change_callback != null)
                    m_camlist_change_callback.on_camlist_sn_callback(200, iResult);
            }
        }
    }

    private class get_cam_list_sp_thread implements Runnable {
        private String m_user;
        private String m_pass;
        private short m_sn;

        get_cam_list_sp_thread(String user, String pass, short cur_sn) {
            m_user = user;
            m_pass = pass;
            m_sn = cur_sn;
        }

        @Override
        public void run() {

            // The per-request key is the MD5 hex of a random UUID, so each fetch decrypts with a
            // different key.
            String uuid = UUID.randomUUID().toString();
            uuid = tool_md5.getMD5Str(uuid);

            long timestamp = System.currentTimeMillis() / 1000L;
            c2s_get_cam_list curitem = new c2s_get_cam_list();

            curitem.msg = "c2s.get_cam_list_sp";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            // The key is sent encrypted, so the server can encrypt the reply with it; only this
            // thread keeps the plain key.
            curitem.pkey_pass = onvif_zxy.c2sencrypt(uuid);
            String pass = tool_md5.getMD5Str(m_pass);

            curitem.key = tool_md5.getMD5Str(
                    curitem.msg + "|" +
                            curitem.app_key + "|" +
                            timestamp + "|" +
                            mSharedData.m_pass + "|" +
                            pass + "|" +
                            curitem.pkey_pass
            );

            Gson gson = new GsonBuilder().create();

            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);

            if (myresult.result != 200) {
                if (m_camlistSP_callback != null)
                    m_camlistSP_callback.on_camlistSP_callback(myresult.result, null, m_sn);
            } else { //ok
                String resultstr = myresult.jsonstr;

                // Success is reported as 1; resultstr is null if decoding fails.
                resultstr = decode_cam_list_sp(resultstr, uuid);

                if (m_camlistSP_callback != null)
                    m_camlistSP_callback.on_camlistSP_callback(1, resultstr, m_sn);
            }
        }
    }





	private class get_cam_list_thread implements Runnable {
		private String m_user;
		private String m_pass;

		private short m_sn;

		get_cam_list_thread(String user, String pass, short sn) {
			m_user = user;
			m_pass = pass;
			m_sn = sn;
		}

		/**
		 * Fetches the full camera list and decrypts its credentials with the one-off key from this
		 * run.
		 */
		public void run() {
			String json_str;
			c2s_get_cam_list curitem = new c2s_get_cam_list();

			long timestamp;
			String pass;
			String uuid = UUID.randomUUID().toString();
			uuid = tool_md5.getMD5Str(uuid);
			tool_http_result_json myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.get_cam_list");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			// The encrypted key is also the last signed field.
			curitem.pkey_pass = onvif_zxy.c2sencrypt(uuid);
			String pre_key = curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|";
			pass = tool_md5.getMD5Str(m_pass);
			pre_key += pass + "|" + curitem.pkey_pass;
			curitem.key = tool_md5.getMD5Str(pre_key);
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_json(json_str);
			if(myresult.result != 200) {
				if(m_camlist_callback != null)
					m_camlist_callback.on_camlist_callback(myresult.result,null,m_sn);
				if(m_camlistEx_callback != null)
					m_camlistEx_callback.on_camlist_callback(myresult.result,null);
			} else {
				// The raw body is logged before decryption.
				Log.e("DEBUG", myresult.jsonstr);
				// Both listeners receive 200 and the same decoded string, which is null if the
				// body did not parse.
				String resultstr = decode_cam_list(myresult.jsonstr,uuid);
				Log.e("DEBUG", "get_cam_list decoded");
				if(m_camlist_callback != null)
					m_camlist_callback.on_camlist_callback(myresult.result,resultstr,m_sn);
				if(m_camlistEx_callback != null)
					m_camlistEx_callback.on_camlist_callback(myresult.result,resultstr);
			}
		}
	}

	private class set_cam_list_sp_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private String m_cam_json;
		private String m_usrtag;

		set_cam_list_sp_thread(String user, String pass, String cam_json,String usrtag) {
			m_user = user;
			m_pass = pass;
			m_cam_json = cam_json;
			m_usrtag = usrtag;
		}

		/**
		 * Encrypts the caller's list, then uploads it.
		 */
		public void run() {
			String json_str = encode_cam_list_sp(m_cam_json);
			c2s_set_dev_list_sp curitem = new c2s_set_dev_list_sp();
			long timestamp;
			String pass, content;
			tool_http_result_json myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.set_cam_list_sp");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.content = json_str;
			String pre_key = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|";
			pass = tool_md5.getMD5Str(m_pass);
			// The signature covers the MD5 of the encrypted content, not the content itself.
			content = tool_md5.getMD5Str(curitem.content);
			pre_key += pass + "|" + content;
			curitem.key = tool_md5.getMD5Str(pre_key);
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_json(json_str);
			// On success the listener gets the status 200 and the server's sn, or -1 if the reply
			// did not parse.
			if (myresult.result == 200) {
				short iResult = -1;
				String result_json = myresult.jsonstr;
				s2c_get_camlist_sn tmp = gson.fromJson(result_json,s2c_get_camlist_sn.class);
				if(tmp != null) {
					iResult = tmp.sn;
				}
				if(m_listSp_set_callback != null)
					m_listSp_set_callback.on_set_cam_list_callback(myresult.result,iResult,m_usrtag);
			} else {
				if(m_listSp_set_callback != null)
					m_listSp_set_callback.on_set_cam_list_callback(myresult.result,(short)-1,m_usrtag);
			}
		}
	}

	private class set_dev_list_sp_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private String m_dev_json;
		private String m_usrtag;

		set_dev_list_sp_thread(String user, String pass, String dev_json,String usrtag) {
			m_user = user;
			m_pass = pass;
			m_dev_json = dev_json;
			m_usrtag = usrtag;
		}

		/**
		 * Same upload flow as the camera list, but for devices.
		 */
		public void run() {
			String json_str = encode_dev_list_sp(m_dev_json);
			c2s_set_dev_list_sp curitem = new c2s_set_dev_list_sp();
			long timestamp;
			String pass, content;
			tool_http_result_json myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.set_dev_list_sp");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			// update_sn is always sent as 0.
			curitem.update_sn = 0;
			curitem.content = json_str;
			String pre_key = curitem.msg + "|" + curitem.app_key + "|"
					+ timestamp + "|" + mSharedData.m_pass + "|";
			pass = tool_md5.getMD5Str(m_pass);
			content = tool_md5.getMD5Str(curitem.content);
			pre_key += pass + "|" + content;
			curitem.key = tool_md5.getMD5Str(pre_key);
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_json(json_str);
			if (myresult.result == 200) {
				short iResult = -1;
				String result_json = myresult.jsonstr;
				s2c_get_camlist_sn tmp = gson.fromJson(result_json,s2c_get_camlist_sn.class);
				if(tmp != null) {
					iResult = tmp.sn;
				}
				// Success is reported as 1 here, unlike the camera upload.
				if(m_listSp_set_callback != null)
					m_listSp_set_callback.on_set_dev_list_callback(1,iResult,m_usrtag);
			} else {
				if(m_listSp_set_callback != null)
					m_listSp_set_callback.on_set_dev_list_callback(myresult.result,(short)-1,m_usrtag);
			}
		}
	}

	private class get_dev_list_sp_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private Object m_obj;

		get_dev_list_sp_thread(String user, String pass, Object usertag) {
			m_user = user;
			m_pass = pass;
			m_obj = usertag;
		}

		/**
		 * Fetches the sp device list with the same one-off key scheme.
		 */
		public void run() {
			String json_str;
			c2s_get_dev_list curitem = new c2s_get_dev_list();
			long timestamp;
			String pass;
			String uuid = UUID.randomUUID().toString();
			uuid = tool_md5.getMD5Str(uuid);
			tool_http_result_json myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.get_dev_list_sp");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pre_key = curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|";
			pass = tool_md5.getMD5Str(m_pass);
			curitem.pkey_pass = onvif_zxy.c2sencrypt(uuid);
			pre_key += pass + "|" + curitem.pkey_pass;
			curitem.key = tool_md5.getMD5Str(pre_key);
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_json(json_str);
			if(myresult.result != 200) {
				if(m_devlistSP_callback != null)
					m_devlistSP_callback.on_devlistSP_callback(myresult.result,null,m_obj);
			} else {
				// Decoding runs even when no listener is set.
				String resultstr = decode_dev_list_sp(myresult.jsonstr,uuid);
				if(m_devlistSP_callback != null)
					m_devlistSP_callback.on_devlistSP_callback(myresult.result,resultstr,m_obj);
			}
		}
	}

	private class get_dev_list_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private Object m_obj;

		get_dev_list_thread(String user, String pass,Object usertag) {
			m_user =  user;
			m_pass = pass;
			m_obj = usertag;
		}

		/**
		 * Fetches the device list with the one-off key scheme.
		 */
		public void run() {
			String json_str;
			c2s_get_dev_list curitem = new c2s_get_dev_list();

			long timestamp;
			String pass;
			String uuid = UUID.randomUUID().toString();
			uuid = tool_md5.getMD5Str(uuid);
			tool_http_result_json myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.get_dev_list");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pre_key = curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass +"|";
			pass = tool_md5.getMD5Str(m_pass);
			curitem.pkey_pass = onvif_zxy.c2sencrypt(uuid);
			pre_key += pass + "|" + curitem.pkey_pass;
			curitem.key = tool_md5.getMD5Str(pre_key);
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_json(json_str);
			if(myresult.result != 200) {
				if(m_devlist_callback != null)
					m_devlist_callback.on_devlist_callback(myresult.result,null,m_obj);
			} else {
				// Decoding runs only when a listener is set.
				if(m_devlist_callback != null) {
					String resultstr = decode_dev_list(myresult.jsonstr,uuid);
					m_devlist_callback.on_devlist_callback(myresult.result,resultstr,m_obj);
				}
			}
		}
	}

	private class user_resetpass_emailv2_thread implements Runnable {
		private String m_email = "";

		user_resetpass_emailv2_thread(String email)
		{
			m_email = email;
		}

		/**
		 * Requests a password-reset e-mail; no user password is involved.
		 */
		public void run() {
			String json_str;
			c2s_user_resetpass_emailv2 curitem = new c2s_user_resetpass_emailv2();

			long timestamp;
			int myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.user_resetpass_email_v2");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.email = m_email;
			String pre_key = curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|";
			// The signature ends with the e-mail address.
			pre_key += curitem.email;
			curitem.key = tool_md5.getMD5Str(pre_key);

			String lang = Locale.getDefault().getLanguage();
			// The language is "en" unless the default locale is "zh", which sends "zh_cn".
			if(!lang.equals("zh")) {
				curitem.lang = "en";
			}else {
				curitem.lang = "zh_cn";
			}
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_int(json_str);
			if(myresult != 200) {
				if(m_user_callback != null)
					m_user_callback.on_reset_pass_callback(myresult,0,m_email);
			} else {
				if(m_user_callback != null)
					m_user_callback.on_reset_pass_callback(myresult,0,m_email);
			}
		}
	}

	private class user_resetpass_sms_thread implements Runnable {
		private String m_mobile = "";
		private String m_vcode = "";
		private String m_newpass = "";

		user_resetpass_sms_thread(String mobile, String vcode, String newpass)
		{
			m_mobile = mobile;
			m_vcode = vcode;
			m_newpass = newpass;
		}

		/**
		 * Resets a password using an SMS code.
		 */
		public void run() {
			String json_str;
			c2s_user_resetpass_sms curitem = new c2s_user_resetpass_sms();

			long timestamp;
			int myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.user_resetpass_sms");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.mobile = m_mobile;
			curitem.vcode = m_vcode;
			// The new password is sent as its MD5 and signed with the mobile number; the code
			// travels unsigned.
			curitem.pass = tool_md5.getMD5Str(m_newpass);
			String pre_key = curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|";
			pre_key += curitem.mobile + "|" + curitem.pass;
			curitem.key = tool_md5.getMD5Str(pre_key);
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_int(json_str);
			if(myresult != 200) {
				if(m_user_callback != null)
					m_user_callback.on_reset_pass_callback(myresult,1,m_mobile);
			} else {
				if(m_user_callback != null)
					m_user_callback.on_reset_pass_callback(myresult,1,m_mobile);
			}
		}
	}

	private class user_modify_pass_thread implements Runnable
	{
		private String m_user = "";
		private String m_oldpass = "";
		private String m_newpass = "";
		private String m_newpass_md5 = "";

		/**
		 * Hashes both passwords at construction, so only the plain new password stays for the
		 * callback.
		 */
		user_modify_pass_thread(String user, String oldpass,String newpass)
		{
			m_user = user;
			m_oldpass = tool_md5.getMD5Str(oldpass);
			m_newpass_md5 = tool_md5.getMD5Str(newpass);
			m_newpass = newpass;
		}

		/**
		 * Changes the password: the new one is sent encrypted, and the old one enters only through
		 * the signature.
		 */
		public void run() {
			String json_str;
			c2s_modify_pass curitem = new c2s_modify_pass();

			long timestamp;
			int myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.user_modify_pass");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.pass = onvif_zxy.c2sencrypt(m_newpass_md5);
			curitem.tag = clientId;
			Log.e("DEBUG", "clientId " + clientId);
			String pre_key = curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|";
			// Signature input ends old hash | new hash | clientId; clientId is "" until
			// push_init_thread has run getCid.
			pre_key += m_oldpass + "|" + m_newpass_md5 +"|" + clientId;
			curitem.key = tool_md5.getMD5Str(pre_key);
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_int(json_str);
			if(myresult != 200) {
				if(m_user_callback != null)
					m_user_callback.on_modify_pass_callback(myresult, m_newpass);
			} else {
				if(m_user_callback != null)
					m_user_callback.on_modify_pass_callback(200, m_newpass);
			}
		}
	}

	private class user_resetpass_email_thread implements Runnable {
		private String m_user = "";
		private String m_sess = "";
		private String m_vcode = "";

		user_resetpass_email_thread(String user,String sess,String vcode)
		{
			m_user = user;
			m_sess = sess;
			m_vcode = vcode;
		}

		/**
		 * Resets a password using an e-mailed code.
		 */
		public void run() {
			String json_str;
			c2s_user_resetpass_email curitem = new c2s_user_resetpass_email();

			long timestamp;
			int myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.user_resetpass_email");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.sess = m_sess;
			curitem.vcode = m_vcode;
			String pre_key = curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|";
			// The signature covers user, session and code.
			pre_key += curitem.user + "|" + curitem.sess + "|" + curitem.vcode;
			curitem.key = tool_md5.getMD5Str(pre_key);
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_int(json_str);
			if(myresult != 200) {
				if(m_user_callback != null)
					m_user_callback.on_reset_pass_callback(myresult,0,m_sess);
			} else {
				if(m_user_callback != null)
					m_user_callback.on_reset_pass_callback(myresult,0,m_sess);
			}
		}
	}

	private class user_regist_thread implements Runnable
	{
		private String m_user = "";
		private String m_pass_md5 = "";
		private String m_nick = "";
		private String m_email = "";
		private String m_mobile = "";
		private String m_sess = "";
		private String m_vercode = "";

		user_regist_thread(String user, String pass, String nick, String email, String mobile, String sess, String vercode)
		{
			m_user = user;
			m_pass_md5 = tool_md5.getMD5Str(pass);
			m_nick = nick;
			m_email = email;
			m_mobile = mobile;
			m_sess = sess;
			m_vercode = vercode;
		}

		/**
		 * Registers an account.
		 */
		public void run() {
			String json_str;
			c2s_user_regist curitem = new c2s_user_regist();

			long timestamp;
			int myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.user_regist");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			// The password hash is sent encrypted and is the only user field signed; nick, e-mail,
			// mobile, session and code are set after the key and are unsigned.
			curitem.pass = onvif_zxy.c2sencrypt(m_pass_md5);
			String pre_key = curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|";
			pre_key += m_pass_md5;
			curitem.key = tool_md5.getMD5Str(pre_key);
			curitem.nick = m_nick;
			curitem.email = m_email;
			curitem.mobile = m_mobile;
			curitem.sess = m_sess;
			curitem.vcode = m_vercode;
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_int(json_str);
			if(myresult != 200) {
				if(m_register_callback != null)
					m_register_callback.on_user_regist_callback(myresult);
			} else {
				if(m_register_callback != null)
					m_register_callback.on_user_regist_callback(myresult);
			}
		}
	}

	private class user_check_thread implements Runnable
	{
		private String m_user = "";

		user_check_thread(String user)
		{
			m_user = user;
		}

		/**
		 * Checks whether a user name exists.
		 */
		public void run() {
			String json_str;
			c2s_user_check curitem = new c2s_user_check();

			long timestamp;
			int myresult;

			timestamp = System.currentTimeMillis() / 1000;
			curitem.msg = new String("c2s.user_check");
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pre_key = curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|";
			pre_key += curitem.user;
			curitem.key = tool_md5.getMD5Str(pre_key);
			Gson gson = new GsonBuilder().create();
			json_str = gson.toJson(curitem);
			myresult = tool_http.PostJsonReq_int(json_str);
			if(myresult != 200) {
				if(m_register_callback != null)
					m_register_callback.on_check_usr_callback(myresult);
			} else {
				if(m_register_callback != null)
					m_register_callback.on_check_usr_callback(myresult);
			}
		}
	}

    /**
     * Passed to JPushInterface.setTags by init_push; it redeclares the SDK's gotResult.
     */
    public interface PushInitCallback extends TagAliasCallback {
        /**
         * @param i     错误码>=0=正确
         * @param s    别名
         * @param set  标签
         */
        void gotResult(int i, String s, Set<String> set);
    }

    private class get_usrinfo_by_mobile_thread implements  Runnable{
        private String mobile;
        get_usrinfo_by_mobile_thread(String mobile)
        {
            this.mobile = mobile;
        }
        /**
         * Looks up a user by mobile number.
         */
        public void run(){
            long timestamp = System.currentTimeMillis()/1000;
            c2s_get_usrinfo_by_mobile curitem = new c2s_get_usrinfo_by_mobile();
            curitem.msg = "c2s.get_username_by_mobile";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.mobile = mobile;
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + curitem.mobile);
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult =  tool_http.PostJsonReq_json(jsonstr);
            if(get_usrinfo_by_mobile_callback != null)
            {
                if(myresult.result == 200)
                {
                    String resultstr = myresult.jsonstr;
                    c2s_get_usrinfo_by_mobile_ret ret = gson.fromJson(resultstr,c2s_get_usrinfo_by_mobile_ret.class);
                    // The listener receives the returned username and e-mail, or nulls when the
                    // body does not parse.
                    get_usrinfo_by_mobile_callback.on_get_usrinfo_by_mobile_callback(myresult.result,
                            ret != null ? ret.username : null, ret != null ? ret.email : null);
                }
                else {
                    get_usrinfo_by_mobile_callback.on_get_usrinfo_by_mobile_callback(myresult.result,null,null);
                }
            }

        }

    }
    private class get_usrinfo_thread implements  Runnable{
        private String user;
        get_usrinfo_thread(String user)
        {
            this.user = user;
        }
        /**
         * Fetches user info; the signature covers only the user name.
         */
        public void run(){
            long timestamp = System.currentTimeMillis()/1000;
            c2s_get_usrinfo curitem = new c2s_get_usrinfo();
            curitem.msg = "c2s.get_usrinfo";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = user;
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + curitem.user);
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult =  tool_http.PostJsonReq_json(jsonstr);
            if(get_usrinfo_callback != null)
            {
               String resultstr = myresult.jsonstr;
                get_usrinfo_callback.on_get_usrinfo_callback(myresult.result,resultstr);
            }

        }
    }

    private class sms_vcode_check_thread implements Runnable{
        private String mobile ="";
        private String m_vercode = "";
        sms_vcode_check_thread(String mobile,String vercode) {
            this.mobile = mobile;
            this.m_vercode = vercode;
        }
        /**
         * Checks an SMS code; the signature covers the mobile number and not the code.
         */
        public void run() {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_sms_vcode_check curitem = new c2s_sms_vcode_check();
            curitem.msg = "c2s.sms_vcode_check";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.mobile = mobile;
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + curitem.mobile);
            curitem.vcode = m_vercode;
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(    curitem);
            int myresult =  tool_http.PostJsonReq_int(jsonstr);
            if(m_register_callback != null)
            {
                m_register_callback.on_check_sms_vcode_callback(myresult);
            }

        }
    }

    private class get_email_vcode_thread implements Runnable{
        private int isCheckExist = 0;
        private String email;
        get_email_vcode_thread(boolean ischeck, String email){
            if(ischeck)
                isCheckExist = 1;
            else
                isCheckExist = 0;
            this.email = email;
        }
        /**
         * Requests an e-mail code; checkexist and lang are sent but not signed.
         */
        public void run(){
            long timestamp = System.currentTimeMillis()/1000;
            c2s_get_email_vcode curitem = new c2s_get_email_vcode();
            curitem.msg = "c2s.get_email_vcode";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.email = email;
            curitem.checkexist = isCheckExist;
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + curitem.email);
            if (!Locale.getDefault().getLanguage().equals("zh"))
            {
                curitem.lang = "en";
            }
            else {
                curitem.lang = "zh_cn";
            }
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);

            int myresult =  tool_http.PostJsonReq_int(jsonstr);
            if(m_register_callback != null)
            {
                m_register_callback.on_get_email_vcode_callback(myresult);
            }
        }

    }

    private class get_sms_vcode_thread implements Runnable{
        private int isCheckExist = 0;
        private String mobile;
        get_sms_vcode_thread(boolean ischeck, String mobile){
            if(ischeck)
                isCheckExist = 1;
            else
                isCheckExist = 0;
            this.mobile = mobile;
        }
        /**
         * Requests an SMS code; checkexist is sent but not signed.
         */
        public void run(){
            long timestamp = System.currentTimeMillis()/1000;
            c2s_get_sms_vcode curitem = new c2s_get_sms_vcode();
            curitem.msg = "c2s.get_sms_vcode";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.mobile = mobile;
            curitem.checkexist = isCheckExist;
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + curitem.mobile);
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);

            int myresult =  tool_http.PostJsonReq_int(jsonstr);
            if(m_register_callback != null)
            {
                m_register_callback.on_get_sms_vcode_callback(myresult);
            }
        }

    }

    private class pic_vcode_check_thread implements  Runnable{
        private String mysession = "";
        private String m_vercode = "";
        pic_vcode_check_thread(String session,String vercode) {
            this.mysession = session;
            this.m_vercode = vercode;
        }
        /**
         * Checks an image code; the session is signed and the code is not.
         */
        public void run() {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_vcode_check  curitem = new c2s_vcode_check();
            curitem.msg = "c2s.pic_vcode_check";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.sess = mysession;
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|"+ curitem.sess);
            curitem.vcode = m_vercode;
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            int myresult =  tool_http.PostJsonReq_int(jsonstr);
            if(myresult != 200) {
                if(m_getAndCheckPic_callback != null)
                {
                    m_getAndCheckPic_callback.on_check_pic_vcode_callback(myresult,mysession);
                }
            }else {
                if(m_getAndCheckPic_callback != null)
                {
                    m_getAndCheckPic_callback.on_check_pic_vcode_callback(myresult,mysession);
                }
            }

        }
    }


    private class get_pic_vcode_thread implements  Runnable{
        private String mysession = "";
        get_pic_vcode_thread(String session) {
            this.mysession = session;
        }
        /**
         * Fetches an image verification code.
         */
        public void run() {

            long timestamp = System.currentTimeMillis()/1000;
            c2s_get_pic_vcode  curitem = new c2s_get_pic_vcode();
            curitem.msg = "c2s.get_pic_vcode";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.sess = mysession;
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|"+ curitem.sess);
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            // The image endpoint returns a bitmap result rather than JSON.
            tool_http_result_bitmap myresult =  tool_http.PostJsonReq_img(jsonstr);
            if(myresult.result != 200) {
                if(m_getAndCheckPic_callback != null)
                {
                    m_getAndCheckPic_callback.on_get_pic_vcode_callback(myresult.result,mysession,null);
                }
            }else {
                Bitmap bm = myresult.bm;
                if(m_getAndCheckPic_callback != null)
                {
                    m_getAndCheckPic_callback.on_get_pic_vcode_callback(myresult.result,mysession,bm);
                }
            }

        }
    }

    private class get_regverify_type_thread implements Runnable{

        get_regverify_type_thread(){

        }
        /**
         * Reads the verification type; the signature has no user-specific field.
         */
        public void run(){
            long timestamp = System.currentTimeMillis()/1000;
            c2s_get_regverify_type curitem = new c2s_get_regverify_type();
            curitem.msg = "c2s.get_regverify_type";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass);
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult =  tool_http.PostJsonReq_json(jsonstr);
            if(myresult.result != 200) {
                if(m_registertype_callback != null)
                {
                    m_registertype_callback.on_get_regverify_type_callback(myresult.result,-1);
                }
            }else {
                int iResult = -1;
                String resultstr = myresult.jsonstr;
                s2c_regverify_type tmp = gson.fromJson(resultstr, s2c_regverify_type.class);
                if( tmp != null)
                {
                    iResult =  tmp .type;
                }

                if(m_registertype_callback != null)
                {
                    m_registertype_callback.on_get_regverify_type_callback(myresult.result,iResult);
                }

            }
        }
    }
    private class get_access_url_thread implements  Runnable{
        private String m_user;
        private String m_svrurl;
        private Object m_usrtag;
        get_access_url_thread(String user,  String svr_url, Object usr_tag){
            m_user = user;
            m_svrurl = svr_url;
            m_usrtag = usr_tag;
        }
        /**
         * Looks up the access URLs for a user.
         */
        public void run(){
            long timestamp = System.currentTimeMillis() / 1000;
            c2s_get_access_url curitem = new c2s_get_access_url();
            curitem.msg = "c2s.get_access_url";
            curitem.timestamp = timestamp;
            curitem.user = m_user;
            curitem.app_key = mSharedData.m_appkey;
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass+ "|" + curitem.user);
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            // Posts to the caller-supplied URL instead of the stored web URL.
            tool_http_result_json myresult =  tool_http.PostJsonReq_json_withurl(jsonstr,m_svrurl);
            if(myresult.result != 200) {
                if(m_user_callback != null)
                {
                    m_user_callback.on_get_acesssvr_url_callback(myresult.result,null,null,null, m_usrtag);
                }
            }else {
                // All three URLs stay null if a 200 reply cannot be parsed, while the result is
                // still reported as 200.
                String client_url = null;
                String device_url = null;
                String event_url = null;
                String resultstr = myresult.jsonstr;
                s2c_get_access_url   tmp = gson.fromJson(resultstr, s2c_get_access_url.class);
                if(tmp != null)
                {
                    client_url = tmp.client_access_url;
                    device_url = tmp.client_device_url;
                    event_url = tmp.client_event_url;
                }
                if(m_user_callback != null)
                {
                    m_user_callback.on_get_acesssvr_url_callback(200,client_url,device_url,event_url, m_usrtag);
                }
            }
        }
    }



    private class get_devinfo_thread implements  Runnable {
        private long m_connector;
        private String m_dev_user;
        private String m_dev_pass;
        private String m_sess;
        private int m_type;
        get_devinfo_thread(long hconnector, String dev_user, String dev_pass, String sess, int type){
            m_connector = hconnector;
            m_dev_user = dev_user;
            m_dev_pass = dev_pass;
            m_sess = sess;
            m_type = type;
        }
        /**
         * Reads device information from a connector.
         */
        public void run(){
            // The reply buffer is 20 KB.
            byte[] dev_data = new byte[20*1024];
            String jsondata = null;
            CCommonParams common_params = new CCommonParams();
            int Res = 0;
            Log.e("DEBUG","start ----------getdevinfo");
            Res = onvif_zxy.getdevinfo(m_connector, m_dev_user, m_dev_pass,common_params,dev_data);
            Log.e("DEBUG","end ----------getdevinfo    Res = " +Res + "   m_type " + m_type);
            if(Res == 200) {
                jsondata = new String(dev_data,0,common_params.len);
            }
            // type 0 goes to the c2d listener and 1 to the device-info listener; any other value
            // drops the result.
            if(m_type == 0 && m_c2d_callback != null) //C2D
                m_c2d_callback.on_get_devinfo_callback(Res,m_sess, jsondata);
            else if(m_type ==1 && m_getdevinfo_callback != null)
                m_getdevinfo_callback.on_get_devinfo_callback(Res, m_sess, jsondata);

        }
    }
}
