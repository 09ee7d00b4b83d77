package vv.ppview;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Locale;
import java.util.UUID;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.c2s_get_cam_list;
import vv.tool.gsonclass.c2s_get_dev_list;
import vv.tool.gsonclass.c2s_modify_pass;
import vv.tool.gsonclass.c2s_set_dev_list_sp;
import vv.tool.gsonclass.c2s_user_check;
import vv.tool.gsonclass.c2s_user_regist;
import vv.tool.gsonclass.c2s_user_resetpass_email;
import vv.tool.gsonclass.c2s_user_resetpass_emailv2;
import vv.tool.gsonclass.c2s_user_resetpass_sms;
import vv.tool.gsonclass.s2c_get_camlist_sn;
import vv.tool.gsonclass.user;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {
	private OnRegisterCallbackListener m_register_callback = null;
	private OnUserCallbackListener m_user_callback = null;
	private OnCamListCallbackListener m_camlist_callback = null;
	private OnCamListExCallbackListener m_camlistEx_callback = null;
	private OnDevListCallbackListener m_devlist_callback = null;
	private OnDevListSPCallbackListener m_devlistSP_callback = null;
	private OnSetListSPCallbackListener m_listSp_set_callback = null;

	CShareData mSharedData = CShareData.getInstance();
	private onviflib onvif_zxy = onviflib.getInstance();
	String clientId = "";





	private class get_cam_list_thread implements Runnable {
		private String m_user;
		private String m_pass;

		private short m_sn;

		get_cam_list_thread(String user, String pass, short sn) {
			m_user = user;
			m_pass = pass;
			m_sn = sn;
		}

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
				Log.e("DEBUG", myresult.jsonstr);
				String resultstr = decode_cam_list(myresult.jsonstr,uuid);
				Log.e("DEBUG", resultstr);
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
			pre_key += curitem.email;
			curitem.key = tool_md5.getMD5Str(pre_key);

			String lang = Locale.getDefault().getLanguage();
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

		user_modify_pass_thread(String user, String oldpass,String newpass)
		{
			m_user = user;
			m_oldpass = tool_md5.getMD5Str(oldpass);
			m_newpass_md5 = tool_md5.getMD5Str(newpass);
			m_newpass = newpass;
		}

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

}
