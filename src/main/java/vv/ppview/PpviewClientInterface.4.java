package vv.ppview;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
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
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {
	
	CShareData mSharedData = CShareData.getInstance();
	
	private boolean bInited = false;
	
	public interface OnS2CPushCallback{
		void on_s2c_dev_status(String dev_id,int status);
		void on_s2c_dev_list_changed();
		void on_s2c_cam_list_changed(int cams_sn);
		void on_s2c_event(EventListItem event);
		void on_s2c_cam_alert_status_changed(String devId,String camId,String camName,int status);
		void on_s2c_event_pic_uploaded(String event_id);
		void on_s2c_friend_list_changed(int event_type,String user,int relation_type);
		void on_s2c_dev_binded_by_another_user(String dev_id,String users);
		void on_s2c_dev_binded(String dev_id);
		void on_s2c_usr_pass_changed(String tag);
		void on_s2c_req_cam_share(int new_req_num);
		void on_s2c_disable_alert_event(String cam_id);
		void on_s2c_disable_low_power(String cam_id);
		void on_s2c_cam_private_status_changed(String dev_id,String cam_id,int chl_id,int status);
	}
	private OnC2sGetEventListCallback onC2sGetEventList=null;
	private OnC2sSetAllEventsReadedCallback onC2sSetAllEventsReaded = null;
	private OnC2sGetCamNewEventListCallback onC2sGetCamNewEventList = null;
	private OnC2sGetCamEventListCallback onC2sGetCamEventList = null;
	private OnC2sGetCamAlertStatusCallback onC2sGetCamAlertStatusCallback = null;
	private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = null;
	private OnS2CPushCallback onS2CPushCallback=null;
	private OnS2cDevStatusCallback onS2cDevStatusCallback=null;
	public interface OnS2cDevStatusCallback
	{
		public void on_s2c_dev_status(String dev_id,int status);
	}
	private OnS2cDevListChangedCallback onS2cDevListChangedCallback=null;
	public interface OnS2cDevListChangedCallback
	{
		public void on_s2c_dev_list_changed();
	}
	private OnS2cCamListChangedCallback onS2cCamListChangedCallback=null;
	public interface OnS2cCamListChangedCallback
	{
		public void on_s2c_cam_list_changed(int sn);
	}
	private OnS2cEventCallback onS2cEventCallback = null;
	public interface OnS2cEventCallback
	{
		public void on_s2c_event(EventListItem event);
	}
	private OnS2cCamAlertStatusChangedCallback onS2cCamAlertStatusChangedCallback = null;
	public interface OnS2cCamAlertStatusChangedCallback
	{
		public void on_s2c_cam_alert_status_changed(String devId,String camId,String camName,int status);
	}
	private OnS2cEventPicUploadedCallback onS2cEventPicUploadedCallback = null;
	public interface OnS2cEventPicUploadedCallback
	{
		public void on_s2c_event_pic_uploaded(String event_id);
	}

	private OnC2dPlaybackGetCapCallback onC2dPlaybackGetCapCallback = null;
	public interface OnC2dPlaybackGetCapCallback
	{
		void on_c2d_PlaybackGetCap(int result, String capInfo);
	}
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
			byte[] out_data = new byte[2048];
			String jsondata  = null;
			CCommonParams common_params = new CCommonParams();
			int Res = onvif_zxy.playbackGetCap(m_connector, common_params, out_data);
			if(Res == 200)
			{
				jsondata = new String(out_data,0,common_params.len);
			}
			if (onC2dPlaybackGetCapCallback != null)
				onC2dPlaybackGetCapCallback.on_c2d_PlaybackGetCap(Res,jsondata);
		}
	}
	public int c2d_playbackGetCap_fun(long hconnector)
	{
		new Thread(new playbackGetCap_thread(hconnector)).start();
		return 0;
	}
	public void setOnC2dPlaybackGetCapCallback(OnC2dPlaybackGetCapCallback cb){
		onC2dPlaybackGetCapCallback = cb;
	}

	private OnC2dPlaybackGetDateListCallback onC2dPlaybackGetDateListCallback = null;
	public int c2d_playbackGetDateList_fun(long hconnector,int chl_id,int rec_type,String month)
	{
		new Thread(new playbackGetDateList_thread(hconnector,chl_id,rec_type,month)).start();
		return 0;
	}
	public void setOnC2dPlaybackGetDateListCallback(OnC2dPlaybackGetDateListCallback cb){
		onC2dPlaybackGetDateListCallback = cb;
	}

	private OnC2dPlaybackGetMinListCallback onC2dPlaybackGetMinListCallback = null;
	public int c2d_playbackGetMinList_fun(long hconnector,int chl_id,int rec_type,String date)
	{
		new Thread(new playbackGetMinList_thread(hconnector,chl_id,rec_type,date)).start();
		return 0;
	}
	public void setOnC2dPlaybackGetMinListCallback(OnC2dPlaybackGetMinListCallback cb){
		onC2dPlaybackGetMinListCallback = cb;
	}

	private OnC2sFriendCallback onC2sFriendCallback = null;
	public void setOnC2sFriendCallback(OnC2sFriendCallback cb){
		onC2sFriendCallback = cb;
	}
	public int c2s_get_user_relations_fun(String user,String pass)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new friend_getfriendList_thread(user,pass)).start();
		return 0;
	}
	public int c2s_add_user_relation_fun(String user,String pass,String relation_user,int relation_type)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new friend_addFriendRelation_thread(user,pass,relation_user,relation_type)).start();
		return 0;
	}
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

	public interface OnC2sGetEventListCallback
	{
		void on_c2s_get_event_list(int errid,String errmsg,String event_list);
	}
	public void SetOnC2sGetEventListCallback(OnC2sGetEventListCallback cb)
	{
		this.onC2sGetEventList = cb;
	}
	
		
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
			Bitmap bm = tool_http.PostJsonReq_bitmap(jsonstr);
			return bm;
		}
	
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
		
		String const_param = mSharedData.eventUrl+"?msg="+m_msg+"&timestamp="+m_timestamp+"&app_key="+m_app_key+"&user="+m_user+"&key="+m_key+"&event_id="+m_eventid;
		
		return const_param;
	}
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
		
		String const_param = mSharedData.eventUrl+"?msg="+m_msg+"&timestamp="+m_timestamp+"&app_key="+m_app_key+"&user="+m_user+"&key="+m_key+"&event_id="+m_eventid+"&fisheyetype="+fishEyeInfo.fishType + "&top="+fishEyeInfo.main_y1_offsize + "&bottom="+fishEyeInfo.main_y2_offsize +"&left="+fishEyeInfo.main_x1_offsize +"&right="+fishEyeInfo.main_x2_offsize;
		
		return const_param;
	}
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
		
		String const_param = mSharedData.eventUrl+"?msg="+m_msg+"&timestamp="+m_timestamp+"&app_key="+m_app_key+"&user="+m_user+"&key="+m_key+"&event_id="+m_eventid;
		
		return const_param;
	}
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
		
		String const_param = mSharedData.eventUrl+"?msg="+m_msg+"&timestamp="+m_timestamp+"&app_key="+m_app_key+"&user="+m_user+"&key="+m_key+"&cam_id="+m_camid;
		
		return const_param;
	}
	public int c2s_set_all_events_readed(String user,String pass)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new set_all_events_readed_thread(user,pass)).start();
		return 0;
	}
	
	public interface OnC2sSetAllEventsReadedCallback
	{
		void on_c2s_set_all_events_readed(int errid);
	}
	public void SetOnC2sSetAllEventsReadedCallback(OnC2sSetAllEventsReadedCallback cb)
	{
		this.onC2sSetAllEventsReaded = cb;
	}

	public int c2s_get_cam_new_event_list(String user,String pass,String camId,String eventId)
	{
		if(!bInited)
		{
			return -1;
		}
		new Thread(new get_cam_new_event_list_thread(user,pass,camId,eventId)).start();
		return 0;
	}
	
	public interface OnC2sGetCamNewEventListCallback
	{
		void on_c2s_get_cam_new_event_list(int errid,String errmsg);
	}
	public void SetOnC2sGetCamNewEventListCallback(OnC2sGetCamNewEventListCallback cb)
	{
		this.onC2sGetCamNewEventList = cb;
	}
	
	
	public int c2s_get_cam_event_list(String user,String pass,String camId,String eventId,int getCount)
	{
		if(!bInited)
		{
			return -1;
		}
		
		new Thread(new get_cam_event_list_thread(user,pass,camId,eventId,getCount)).start();
		return 0;
	}
	
	public interface OnC2sGetCamEventListCallback
	{
		void on_c2s_get_cam_event_list(int errid,String camId,String eventList);
	}
	public void SetOnC2sGetCamEventListCallback(OnC2sGetCamEventListCallback cb)
	{
		this.onC2sGetCamEventList = cb;
	}
	
	

	public int c2s_get_cam_alert_status_fun(String user,String pass,String devId,String camId)
	{
		if(!bInited)
		{
			return -1;
		}
		
		new Thread(new get_cam_alert_status_thread(user,pass,devId,camId)).start();
		return 0;
	}
	
	public interface OnC2sGetCamAlertStatusCallback
	{
		void on_c2s_get_cam_alert_status(int errid,String camId,int status);
	}
	public void SetOnC2sGetCamAlertStatusCallback(OnC2sGetCamAlertStatusCallback cb)
	{
		this.onC2sGetCamAlertStatusCallback = cb;
	}
	
	
	public int c2s_set_cam_alert_status_fun(String user,String pass,String devId,String camId,int status)
	{
		if(!bInited)
		{
			return -1;
		}
		
		new Thread(new set_cam_alert_status_thread(user,pass,devId,camId,status)).start();
		
		return 0;
	}
	
	public interface OnC2sSetCamAlertStatusCallback
	{
		void on_c2s_set_cam_alert_status(int errid,String camId,int status);
		void on_c2s_set_cams_alert_status(int errid,ArrayList<item_cams> camlist,int status);
	}
	public void SetOnC2sSetCamAlertStatusCallback(OnC2sSetCamAlertStatusCallback cb)
	{
		this.onC2sSetCamAlertStatusCallback = cb;
	}
	
	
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
		try 
		{
		    JSONTokener jsonParser = new JSONTokener(jsonMsg);		  
		    JSONObject person;
		    try {
		    	person = (JSONObject) jsonParser.nextValue();
			} catch (Exception e) {
				return;
			}
		   
		    String msg = person.getString("msg");
		    if( msg.equals("s2c.dev_status") )
		    {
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
		    	int cams_sn = person.getInt("cams_sn");
				if(onS2CPushCallback!=null)
		    		onS2CPushCallback.on_s2c_cam_list_changed(cams_sn);
		    	
				if(onS2cCamListChangedCallback!=null)
		    	{
		    		onS2cCamListChangedCallback.on_s2c_cam_list_changed(cams_sn);
		    	}
		
		
		    }else if (msg.equals("s2c.event"))
		    {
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
				if(onS2CPushCallback!=null)
				{
			    	JSONObject event = person.getJSONObject("event");
			    	
					Gson gson = new GsonBuilder().create();
					s2c_user_relations eventItem = gson.fromJson(event.toString(), s2c_user_relations.class);
					if(eventItem!=null)
					{
						if(onS2CPushCallback!=null)
				    	{
				    		onS2CPushCallback.on_s2c_friend_list_changed(eventItem.event_type,eventItem.relation_user,eventItem.relation_type);
				    	}
					}	
				}
			}
	        else if(msg.equals("s2c.req_cam_share"))
		    {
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
				String cam_id = person.getString("cam_id");
				String dev_id = person.getString("dev_id");
				int    chl_id = person.getInt("chl_id");
				int    status = person.getInt("status");
					
				if(onS2CPushCallback!=null)
					onS2CPushCallback.on_s2c_cam_private_status_changed(dev_id,cam_id,chl_id,status);
			}
			else if(msg.equals("s2c.dev_binded_by_another_user"))
			{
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
				s2c_user_pass_changed json = gson.fromJson(jsonMsg, s2c_user_pass_changed.class);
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
	
	private static boolean isPlay = false;

	public void startPlayInfo(String info){
		new PlayInfo(info).start();
	}
	
	public void stopPlayInfo() {
		isPlay = false;
	}
	
	public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
             Pattern p = Pattern.compile("\\s*|\t|\r|\n");
             Matcher m = p.matcher(str);
             dest = m.replaceAll("");
        }
        return dest;
   }
}
