package vv.ppview;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import vv.android.params.CCStreamStatParams;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.c2s_get_cam_pic;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {
	final private static String TAG = PpviewClientInterface.class.getSimpleName();
    private HashMap<String, Integer> playerHashMap = new HashMap<String, Integer>();

    private OnGetUsrinfoByMobileCallback get_usrinfo_by_mobile_callback = null;

    private OnCamListCallbackListener m_camlist_callback = null;
    private OnCamListExCallbackListener m_camlistEx_callback = null;
    private OnCamListSPCallbackListener m_camlistSP_callback = null;

    private OnDevListCallbackListener m_devlist_callback = null;
    private OnDevListSPCallbackListener m_devlistSP_callback = null;

    private OnCamListChangeCallbackListener m_camlist_change_callback = null;

    private OnDevSetCallbackListener m_dev_set_callback = null;

    private boolean bInited = false;

    CShareData mSharedData = CShareData.getInstance();

    private onviflib onvif_zxy = onviflib.getInstance();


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

    // camera list callback listener
    public interface OnCamListExCallbackListener
    {
        public void on_camlist_callback(int result, String cam_json);
    }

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

    public interface OnDevSetCallbackListener
    {
        /* * set pass callback 
         * @param result result code
         * @param usrtag set when calling interface 
         * @return none
         * */
        public void on_setpass_callback(int result, Object usrtag);
    }
    
    public interface OnTransparentCallbackListener{
        /**
         * @param handle
         * @param data
         * @param length
         */
        public void on_transparent_chl_callback(long handle, byte[] data, int length);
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

    public void setOnDevSetCallback(OnDevSetCallbackListener cb)
    {
        m_dev_set_callback = cb;
    }

    public void setOnGetUsrinfoByMobileCallback(OnGetUsrinfoByMobileCallback cb)
    {
        get_usrinfo_by_mobile_callback = cb;
    }
    
    private OnTransparentCallbackListener onTransparentCallbackListener = null;
    
    public void setTransparentCallbackListener(OnTransparentCallbackListener listener){
        onTransparentCallbackListener = listener;
    }

    // get regverify type
    public int c2s_get_regverify_type_fun() {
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
        new Thread(new get_usrinfo_thread(userid)).start();
        return 0;

    }

    // get user info by mobile number
    public int c2s_get_usrinfo_by_mobile_thread(String mobile_no) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new get_usrinfo_by_mobile_thread(mobile_no)).start();
        return 0;
    }

    // sms vcode check
    public int c2s_sms_vcode_check_fun(String mobile, String vcode) {
        if (!bInited)
        {
            return -1;
        }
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
        new Thread(new get_cam_list_thread(user, pass, cur_sn)).start();
        return 0;
    }
    
    // get list with sn -1
    public int c2s_get_cam_list_ex_fun(String user, String pass) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new get_cam_list_thread(user, pass, (short)(-1))).start();
        return 0;
    }

    // get_cam_list_sp
    public int c2s_get_cam_list_sp_fun(String user, String pass, short cur_sn) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new get_cam_list_sp_thread(user, pass, cur_sn)).start();
        return 1;
    }

    // set_cam_list_sp
    public int c2s_set_cam_list_sp_fun(String user, String pass, String cam_json, String usrtag) {
        if (!bInited)
        {
            return -1;
        }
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
        new Thread(new move_group_thread(user, pass, sn, groupid, to_groupid, old_groupid, usertag)).start();
        return 0;
    }

    // move camera to new group
    public int c2s_move_cam_new_group_fun(String user, String pass, short sn, String new_group_name, String new_group_parent, String move_cam_id) {
        if (!bInited)
        {
            return -1;
        }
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
        new Thread(new delete_group_thread(user, pass, sn, groupid, parid, usertag)).start();
        return 0;
    }

    // delete_dev
    public int c2s_delete_dev_fun(String user, String pass, String devid, Object usrtag) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new delete_dev_thread(user, pass, devid, usrtag)).start();
        return 0;
    }
    
    // rename_cam
    public int c2s_rename_cam_fun(String user, String pass, short sn, String camname, String camid, String usrtag) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new rename_cam_thread(user, pass, sn, camname, camid, usrtag)).start();
        return 0;
    }
    
    // move_camera
    public int c2s_move_cam_fun(String user, String pass, short sn, String camid, String to_groupid, String usrtag, int dragType) {
        if (!bInited)
        {
            return -1;
        }
        new Thread(new move_camera_thread(user, pass, sn, camid, to_groupid, usrtag, dragType)).start();
        return 0;
    }

    // get pic
    public Bitmap c2s_get_cam_pic(String user, String pass, String piccid) {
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
        curitem.key = tool_md5.getMD5Str(key_item);

        // use gson
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String jsonstr = gson.toJson(curitem);

        Bitmap bm = tool_http.PostJsonReq_bitmap(jsonstr);

        return bm;
    }

    // access_url
    public int c2s_get_access_url_fun(String user, String access_url, Object usertag) {
        new Thread(new get_access_url_thread(user, access_url, usertag)).start();
        return 0;
    }

    // get dev info
    public int c2d_get_devinfo_fun(long hconnector, String dev_user, String dev_pass, String sess, int type) {
        new Thread(new get_devinfo_thread(hconnector, dev_user, dev_pass, sess, type)).start();
        return 0;
    }

    // set new pass
    private class set_pass_thread
            implements Runnable {
        private long m_connector;
        private String m_dev_user;
        private String m_dev_pass;
        private String m_dev_newpass;
        private Object m_usr_tag;

        set_pass_thread(long hconnector, String dev_user, String dev_pass, String new_pass, Object usr_tag) {
            m_connector = hconnector;
            m_dev_user = dev_user;
            m_dev_pass = dev_pass;
            m_dev_newpass = new_pass;
            m_usr_tag = usr_tag;
        }

        @Override
        public void run() {
            int Res = onvif_zxy.cliSetpass(m_connector, m_dev_user, m_dev_pass, m_dev_newpass);
            if (m_dev_set_callback != null)
            {
                m_dev_set_callback.on_setpass_callback(Res, m_usr_tag);
            }
        }

    }
    public int c2d_set_pass_fun(long hconnector, String dev_user, String dev_pass, String new_pass, Object usr_tag) {
        new Thread(new set_pass_thread(hconnector, dev_user, dev_pass, new_pass, usr_tag)).start();
        return 0;
    }

    // yuv420 to jpeg
    public int c2d_yuv420_to_jpg_fun(int width, int height, int stride, byte[] yData, byte[] uData, byte[] vData, byte[] out){
        int Res = -1;
        Res = onvif_zxy.yuv420jpg(width, height, stride, yData, uData, vData, out);
        return Res;
    }

    public int c2d_rgb565_to_jpg_fun(int width, int height, int stride, byte[] Data, byte[] out){
        int Res = -1;
        Res = onvif_zxy.rgb565jpg(width, height, stride, Data, out);
        return Res;
    }
    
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
    	int nRet = onvif_zxy.StopPlay(player_handle);
        return nRet;
    }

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

    public long getPlayHandler(String dev_id, int chl_id) {
        String key = dev_id + chl_id;
        long handler = -1;
        if(playerHashMap.containsKey(key))
        {
            handler = playerHashMap.get(key).intValue();
        }
        return handler;
    }

    public CCStreamStatParams playerGetStreamStat(long handler) {
        CCStreamStatParams streamStatParams = new CCStreamStatParams();
        int ret = onvif_zxy.playerGetStreamStat(handler, streamStatParams);
        if (ret != 0) {
            streamStatParams = null;
        }
        return streamStatParams;
    }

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
}
