package vv.ppview;
import android.graphics.Bitmap;
import android.util.Log;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Locale;
import java.util.Set;

import ren.nex.view_more.SaveParammeter;
import vv.android.params.CCommonParams;
import vv.jnilib.onviflib;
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
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_bitmap;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

/**
 * Every task here makes one blocking request and then reports through a listener field. Listener
 * fields are read when the request finishes, so the listener present at that moment receives the
 * result. Callbacks run on whatever thread executes the Runnable, not necessarily the UI thread.
 */
public class PpviewClientInterface {
    public interface OnRegisterCallbackListener{
        void on_check_usr_callback(int result);
        void on_user_regist_callback(int result);
        void on_get_email_vcode_callback(int result);
        void on_get_sms_vcode_callback(int result);
        void on_check_sms_vcode_callback(int result);
    }

    public interface OnRegisterTypeCallbackListener{
        void  on_get_regverify_type_callback(int result, int type);
    }

    public interface OnGetUsrinfoCallback{
        void on_get_usrinfo_callback(int result, String jsonstr);
    }

    public interface OnGetUsrinfoByMobileCallback{
        void on_get_usrinfo_by_mobile_callback(int result, String usrname, String email);
    }

    public interface OnGetAndSetPicCodeCallback{
        void on_get_pic_vcode_callback(int result, String sess, Bitmap bm);
        void on_check_pic_vcode_callback(int result, String sess);
    }

    public interface OnUserCallbackListener{
        void on_get_acesssvr_url_callback(int result, String client_url, String device_url, String event_url, Object usr_tag);
        void on_modify_pass_callback(int result, String pass);
        void on_modify_nick_callback(int result, String pass);
        void on_modify_email_callback(int result, String pass);
        void  on_reset_pass_callback(int result, int errcode, String statemsg);
    }

    public interface OnDevNetIfCallbackListener{
        void on_get_dev_netif_callback(int result, String jsonstr);
        void on_set_dev_netif_callback(int iRes);
    }



    public interface OnDevSetCallbackListener{
        void on_setpass_callback(int result, Object usr_tag);
    }


    public interface OnDevConnectCallbackListener{
        public void on_connect_callback(int result, long connector, int iCliType);
    }

    public interface OnDevListCallbackListener{
        public void on_devlist_callback(int result, String dev_json, Object usr_tag);
    }

    public interface OnDevListSPCallbackListener{
        public void on_devlistSP_callback(int result, String dev_json, Object usr_tag);
    }

    public interface OnCamListSPCallbackListener{
        public void on_camlistSP_callback(int result, String cam_json, short sn);
    }

    public interface OnSetListSPCallbackListener{
        public void on_set_dev_list_callback(int result, short sn, String usr_tag);
        public void on_set_cam_list_callback(int result, short sn, String usr_tag);
    }

    public interface OnListSPSnCallbackListener{
        public void on_splist_sn_callback(int result, short sn, short list_type, String usr_tag);
    }

    public interface OnCamListChangeCallbackListener{
        public void on_rename_camera_callback(int result, String dev_id, short sn, String new_name);
        public void  on_new_group_callback(int result, String group_id, String group_name, short sn, String usr_tag);
        public void  on_rename_group_callback(int result, String group_id, short sn, String usr_tag);
        public void  on_delete_group_callback(int result, String group_id, String group_name, short sn, String usr_tag);
        public void  on_move_cam_new_group_callback(int result, String dev_id, String group_id, String target_dev_id, String target_group_id, short sn);
        public void  on_move_group_callback(int result, String group_id, String target_group_id, String moved_grop_id, short sn, String usr_tag);
        public void  on_move_camera_callback(int result, String target_dev_id, String target_group_id, short sn, String usr_tag);
        public void  on_move_group_new_group_callback(int result, String dev_id, String group_id, String target_dev_id, String target_group_id, String moved_grop_id, short sn);
        public void on_camlist_sn_callback(int result, short sn);
    }

    public interface OnCamListCallbackListener{
        public void on_camlist_callback(int result, String dev_json, short sn);
    }

    public interface OnCamListExCallbackListener{
        public void on_camlist_callback(int result, String dev_json);
    }


    public interface OnC2DCallbackListener{
        public void on_create_connect_ip(long connector, String turn_ip, String ucount, Object usr_tag);
        public void on_bind_ip(int result, long connector);
        public void on_get_devinfo_callback(int result, String sess, String devinfo_json);
        public void on_vv_search_dev_callback(String dev_json);
    }

    public interface OnGetDevInfoCallbackListener{
        public void on_get_devinfo_callback(int result, String sess, String devinfo_json);
    }

    public interface OnDebugMsgCallbackListener{
        public void on_debugmsg_callback(String msg);
    }

    public interface OnTransparentCallbackListener{
        public void on_transparent_chl_callback(long connector, byte[] data, int len);
    }

    public interface OnDeleteDevCallbackListener{
        public void on_delete_dev_callback(int result, String sess, Object usr_tag);
    }

    /**
     * The result code i is a success when it is >= 0. s is the alias and set holds the tags.
     */
    public interface PushInitCallback extends TagAliasCallback {
        /**
         * @param i     错误码>=0=正确
         * @param s    别名
         * @param set  标签
         */
        void gotResult(int i, String s, Set<String> set);
    }


    private OnRegisterTypeCallbackListener m_registertype_callback;
    private OnRegisterCallbackListener m_register_callback = null;
    private  OnGetUsrinfoCallback get_usrinfo_callback = null;
    private  OnGetUsrinfoByMobileCallback get_usrinfo_by_mobile_callback = null;
    private  OnGetAndSetPicCodeCallback m_getAndCheckPic_callback = null;
    private OnUserCallbackListener m_user_callback = null;

    private OnC2DCallbackListener m_c2d_callback = null;
    private OnGetDevInfoCallbackListener m_getdevinfo_callback = null;
    private OnDevSetCallbackListener  m_dev_set_callback = null;

/**
 * m_appkey and m_pass from the shared data are read at send time and are part of every request
 * signature below.
 */
CShareData mSharedData = CShareData.getInstance();
    private onviflib onvif_zxy = onviflib.getInstance();

    /**
     * Looks up the user name and email registered for a mobile number and reports them through the
     * mobile-lookup listener.
     */
    private class get_usrinfo_by_mobile_thread implements  Runnable{
        private String mobile;
        get_usrinfo_by_mobile_thread(String mobile)
        {
            this.mobile = mobile;
        }
        public void run(){
            // Whole seconds since the epoch. The same value is both sent and signed, so both uses
            // must stay consistent.
            long timestamp = System.currentTimeMillis()/1000;
            c2s_get_usrinfo_by_mobile curitem = new c2s_get_usrinfo_by_mobile();
            curitem.msg = "c2s.get_username_by_mobile";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.mobile = mobile;
            // The key is an MD5 over msg, app_key, timestamp, m_pass and mobile joined by "|", so
            // m_pass itself is never put in the request body. Changing any field, the separator or
            // the order produces a different signature. The timestamp is in whole seconds: 12345
            // ms becomes 12.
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
                    // Gson returns null for an empty body, so username and email can be null even
                    // when the result is 200.
                    get_usrinfo_by_mobile_callback.on_get_usrinfo_by_mobile_callback(myresult.result,
                            ret != null ? ret.username : null, ret != null ? ret.email : null);
                }
                else {
                    get_usrinfo_by_mobile_callback.on_get_usrinfo_by_mobile_callback(myresult.result,null,null);
                }
            }

        }

    }
    /**
     * Fetches user info for one user and hands the raw JSON body to the listener.
     */
    private class get_usrinfo_thread implements  Runnable{
        private String user;
        get_usrinfo_thread(String user)
        {
            this.user = user;
        }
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
                // The raw response body is passed through for every result code, not only 200, so
                // the listener must check result before parsing.
                get_usrinfo_callback.on_get_usrinfo_callback(myresult.result,resultstr);
            }

        }
    }

    /**
     * Asks the server to verify an SMS code for a mobile number and reports the status through the
     * register listener.
     */
    private class sms_vcode_check_thread implements Runnable{
        private String mobile ="";
        private String m_vercode = "";
        sms_vcode_check_thread(String mobile,String vercode) {
            this.mobile = mobile;
            this.m_vercode = vercode;
        }
        public void run() {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_sms_vcode_check curitem = new c2s_sms_vcode_check();
            curitem.msg = "c2s.sms_vcode_check";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.mobile = mobile;
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + curitem.mobile);
            // The vcode is set after the key is computed and is not part of the signature, so only
            // mobile is covered by it.
            curitem.vcode = m_vercode;
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(    curitem);
            // The HTTP helper returns only a status code here. No response body reaches the
            // listener.
            int myresult =  tool_http.PostJsonReq_int(jsonstr);
            if(m_register_callback != null)
            {
                m_register_callback.on_check_sms_vcode_callback(myresult);
            }

        }
    }

    /**
     * Requests an email verification code, localised by the device language.
     */
    private class get_email_vcode_thread implements Runnable{
        private int isCheckExist = 0;
        private String email;
        /**
         * The boolean is sent as 1 or 0 because checkexist is an int field in the request.
         */
        get_email_vcode_thread(boolean ischeck, String email){
            if(ischeck)
                isCheckExist = 1;
            else
                isCheckExist = 0;
            this.email = email;
        }
        public void run(){
            long timestamp = System.currentTimeMillis()/1000;
            c2s_get_email_vcode curitem = new c2s_get_email_vcode();
            curitem.msg = "c2s.get_email_vcode";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.email = email;
            curitem.checkexist = isCheckExist;
            // Only email is signed. checkexist and lang are sent alongside but are not covered by
            // the key.
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + curitem.email);
            // Every language except "zh" gets "en". Every "zh" locale, whatever its region, is
            // sent as "zh_cn".
            if (!Locale.getDefault().getLanguage().equals("zh"))
            {
                curitem.lang = "en";
            }
            else {
                curitem.lang = "zh_cn";
            }
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);

            // Only the status code is reported, and the listener gets it even when it is not 200.
            int myresult =  tool_http.PostJsonReq_int(jsonstr);
            if(m_register_callback != null)
            {
                m_register_callback.on_get_email_vcode_callback(myresult);
            }
        }

    }

    /**
     * Requests an SMS verification code for a mobile number.
     */
    private class get_sms_vcode_thread implements Runnable{
        private int isCheckExist = 0;
        private String mobile;
        /**
         * The boolean becomes 1 or 0 for the checkexist field. Only mobile is signed.
         */
        get_sms_vcode_thread(boolean ischeck, String mobile){
            if(ischeck)
                isCheckExist = 1;
            else
                isCheckExist = 0;
            this.mobile = mobile;
        }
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

            // Only the status code is reported, and the listener gets it even when it is not 200.
            int myresult =  tool_http.PostJsonReq_int(jsonstr);
            if(m_register_callback != null)
            {
                m_register_callback.on_get_sms_vcode_callback(myresult);
            }
        }

    }

    /**
     * Checks a picture verification code typed for a given session.
     */
    private class pic_vcode_check_thread implements  Runnable{
        private String mysession = "";
        private String m_vercode = "";
        pic_vcode_check_thread(String session,String vercode) {
            this.mysession = session;
            this.m_vercode = vercode;
        }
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
            // The listener receives the status together with the original session in both
            // outcomes.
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


    /**
     * Fetches a picture verification code image for a session.
     */
    private class get_pic_vcode_thread implements  Runnable{
        private String mysession = "";
        get_pic_vcode_thread(String session) {
            this.mysession = session;
        }
        public void run() {

            long timestamp = System.currentTimeMillis()/1000;
            c2s_get_pic_vcode  curitem = new c2s_get_pic_vcode();
            curitem.msg = "c2s.get_pic_vcode";
            curitem.timestamp  = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.sess = mysession;
            // The session string is both sent and signed, and it is handed back to the listener so
            // the caller can tell which session an image belongs to.
            curitem.key = vv.tool.tool.tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|"+ curitem.sess);
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_bitmap myresult =  tool_http.PostJsonReq_img(jsonstr);
            // On failure the bitmap argument is always null. On 200 it is whatever the HTTP helper
            // decoded.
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

    /**
     * Asks the server which verification type registration uses.
     */
    private class get_regverify_type_thread implements Runnable{

        get_regverify_type_thread(){

        }
        public void run(){
            long timestamp = System.currentTimeMillis()/1000;
            c2s_get_regverify_type curitem = new c2s_get_regverify_type();
            curitem.msg = "c2s.get_regverify_type";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            // This signature has only four parts and no trailing "|" field, because this request
            // carries no user, mobile or session value.
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass);
            Gson gson = new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult =  tool_http.PostJsonReq_json(jsonstr);
            // Type -1 is reported both for an HTTP failure and for a 200 response whose body
            // parses to null.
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
    /**
     * Fetches the client, device and event access URLs for a user. The caller's tag is passed back
     * unchanged.
     */
    private class get_access_url_thread implements  Runnable{
        private String m_user;
        private String m_svrurl;
        private Object m_usrtag;
        get_access_url_thread(String user,  String svr_url, Object usr_tag){
            m_user = user;
            m_svrurl = svr_url;
            m_usrtag = usr_tag;
        }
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
            // This request goes to the caller-supplied server URL rather than the default endpoint
            // used by the other requests.
            tool_http_result_json myresult =  tool_http.PostJsonReq_json_withurl(jsonstr,m_svrurl);
            // On any non-200 status the three URLs are reported as null, and the caller's tag is
            // still returned.
            if(myresult.result != 200) {
                if(m_user_callback != null)
                {
                    m_user_callback.on_get_acesssvr_url_callback(myresult.result,null,null,null, m_usrtag);
                }
            }else {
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
                    // 200 is passed as a literal. If the body does not parse, the listener gets
                    // 200 with all three URLs null.
                    m_user_callback.on_get_acesssvr_url_callback(200,client_url,device_url,event_url, m_usrtag);
                }
            }
        }
    }



    /**
     * Reads device info over an existing connector and routes the JSON to one of two listeners.
     */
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
        public void run(){
            // The native call fills this fixed 20 * 1024 = 20480-byte buffer. common_params.len is
            // only read when Res is 200; otherwise jsondata stays null.
            byte[] dev_data = new byte[20*1024];
            String jsondata = null;
            CCommonParams common_params = new CCommonParams();
            int Res = 0;
            Log.e("DEBUG","start ----------getdevinfo");
            // Blocking native call. Res is the status passed to the listener unchanged.
            Res = onvif_zxy.getdevinfo(m_connector, m_dev_user, m_dev_pass,common_params,dev_data);
            Log.e("DEBUG","end ----------getdevinfo    Res = " +Res + "   m_type " + m_type);
            if(Res == 200) {
                // Decodes with the platform default charset and uses exactly len bytes of the
                // buffer.
                jsondata = new String(dev_data,0,common_params.len);
            }
            // m_type selects the listener: 0 goes to the C2D listener and 1 goes to the
            // device-info listener. Any other value, or a null listener, drops the result.
            if(m_type == 0 && m_c2d_callback != null) //C2D
                m_c2d_callback.on_get_devinfo_callback(Res,m_sess, jsondata);
            else if(m_type ==1 && m_getdevinfo_callback != null)
                m_getdevinfo_callback.on_get_devinfo_callback(Res, m_sess, jsondata);

        }
    }




    /**
     * Changes a device password over an existing connector.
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
        public void run(){
            int Res = 0;
            // The native status code is passed to the listener as-is, together with the caller's
            // tag.
            Res = onvif_zxy.cliSetpass(m_connector, m_dev_user, m_dev_pass,m_dev_newpass);
            if(m_dev_set_callback != null)
                m_dev_set_callback.on_setpass_callback(Res,m_usr_tag);

        }
    }

    /**
     * Starts Wi-Fi configuration with the given network credentials plus the stored user
     * credentials.
     */
    private class wificonfig_thread implements  Runnable {
        private String m_ssid;
        private String m_pass;
        private String lang ="zh";
        wificonfig_thread(String ssid, String pass){
            m_ssid = ssid;
            m_pass = pass;
            // The locale is read when the task is created, not when it runs, so a language change
            // in between is not seen.
            if (!Locale.getDefault().getLanguage().equals("zh"))
            {
                lang = "en";
            }
            else {
                lang = "zh";
            }
        }
        public void run(){
            SaveParammeter sp = SaveParammeter.getInstance();
            // Unlike the locale, the stored user name and password are read when the task runs.
            onvif_zxy.wifistartconfigEx(m_ssid,m_pass,sp.getStrUserName(),sp.getStrUserPass(),lang);

        }
    }

}
