package vv.ppview;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {

	public interface OnC2sGetUnreadEventCountCallback {
		/**
		 * 读取未读报警计数回调.
		 * @param result 返回值
		 * @param unreadCount 未读报警数
		 */
		void on_c2s_get_unread_event_count_callback(int result, int unreadCount); 
	}
	
	public interface OnC2sGetNewEventListCallback {
		/**
		 * 读取新报警列表回调.
		 * @param result 返回值
		 * @param jsonstr 服务器返回的json（失败时为null）
		 */
		void on_c2s_get_new_event_list(int result, String jsonstr); 
	}
	
	public interface OnC2sGetEventListCallback {
		/**
		 * 读取报警列表回调.
		 * @param result 返回值
		 * @param jsonstr 服务器返回的json（失败时为null）
		 * @param eventId 请求时的报警ID
		 */
		void on_c2s_get_event_list(int result, String jsonstr, String eventId); 
	}
	
	public interface OnC2sGetCamNewEventListCallback {
		/**
		 * 读取摄像机新报警列表回调.
		 * @param result 返回值
		 * @param jsonstr 服务器返回的json（失败时为null）
		 */
		void on_c2s_get_cam_new_event_list(int result, String jsonstr); 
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
	
	public interface OnC2sSetAllEventsReadedCallback {
		/**
		 * 报警已读回调.
		 * @param result 返回值
		 */
		void on_c2s_set_all_events_readed(int result); 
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
	
	private OnCamListChangeCallbackListener 	m_camlist_change_callback  = null;
	
	CShareData mSharedData = CShareData.getInstance();
	
	private OnC2sGetUnreadEventCountCallback onC2sGetUnreadCount = null;
	private OnC2sGetNewEventListCallback onC2sGetNewEventList = null;
	private OnC2sGetEventListCallback onC2sGetEventList = null;
	private OnC2sSetAllEventsReadedCallback onC2sSetAllEventsReaded = null;
	private OnC2sGetCamNewEventListCallback onC2sGetCamNewEventList = null;
	private OnC2sGetCamEventListCallback onC2sGetCamEventList = null;
	private OnC2sGetCamAlertStatusCallback onC2sGetCamAlertStatusCallback = null;
	private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = null;
	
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
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+ curitem.app_key+"|"+timestamp+"|"+
					mSharedData.m_pass+"|"+pass + "|" + curitem.cam_id + "|" + curitem.to_group_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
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
}
