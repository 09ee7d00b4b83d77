package vv.ppview;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.UUID;
import vv.jnilib.onviflib;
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
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

/*
 * Background request runnables that sign and send group and camera list
 * operations, then pass the results to the listener callbacks.
 */
public class PpviewClientInterface {
    private OnCamListSPCallbackListener m_camlistSP_callback = null;

    private OnCamListChangeCallbackListener m_camlist_change_callback = null;

    private OnListSPSnCallbackListener m_list_sp_sn_callback = null;

    private OnDeleteDevCallbackListener m_dev_delete_callback = null;

    CShareData mSharedData = CShareData.getInstance();
    private onviflib onvif_zxy = onviflib.getInstance();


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

            String uuid = UUID.randomUUID().toString();
            uuid = tool_md5.getMD5Str(uuid);

            long timestamp = System.currentTimeMillis() / 1000L;
            c2s_get_cam_list curitem = new c2s_get_cam_list();

            curitem.msg = "c2s.get_cam_list_sp";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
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

                resultstr = decode_cam_list_sp(resultstr, uuid);

                if (m_camlistSP_callback != null)
                    m_camlistSP_callback.on_camlistSP_callback(1, resultstr, m_sn);
            }
        }
    }
}
