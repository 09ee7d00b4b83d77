package vv.ppview;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import vv.android.params.CCommonParams;
import vv.android.params.PlaybackGetDateListItem;
import vv.android.params.PlaybackGetMinListItem;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.EventListItem;
import vv.tool.gsonclass.c2d_playbackGetDateList;
import vv.tool.gsonclass.c2d_playbackGetMinList;
import vv.tool.gsonclass.c2s_add_user_relation;
import vv.tool.gsonclass.c2s_get_user_relations;
import vv.tool.gsonclass.c2s_get_user_relations_ret;
import vv.tool.gsonclass.c2s_modify_email;
import vv.tool.gsonclass.c2s_modify_nick;
import vv.tool.gsonclass.c2s_modify_user_relation;
import vv.tool.gsonclass.c2s_remove_user_relation;
import vv.tool.gsonclass.c2s_set_cams_alert_status;
import vv.tool.gsonclass.item_cams;
import vv.tool.gsonclass.item_relations;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {
	
	protected static int m_out_buf_size;
	protected static AudioTrack m_out_trk;
	private static boolean isPlay = false;
	private OnUserCallbackListener  m_user_callback = null;//用户管理返回
	
	CShareData mSharedData = CShareData.getInstance();
	private onviflib onvif_zxy = onviflib.getInstance();


	private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback=null;
	private OnC2dPlaybackGetCapCallback onC2dPlaybackGetCapCallback=null;
	private OnC2dPlaybackGetDateListCallback onC2dPlaybackGetDateListCallback=null;
	private OnC2dPlaybackGetMinListCallback onC2dPlaybackGetMinListCallback=null;

	//用户关系接口
	private OnC2sFriendCallback onC2sFriendCallback=null;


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
			
			vvsonicModulatorInit();
			ret = vvsonicModulatorModulate(info.getBytes(), info.getBytes().length);
			m_out_trk.setStereoVolume(1.0f, 1.0f);
      		m_out_trk.play();
		    	isPlay = true;
		    while( isPlay ){
		    	ret = vvsonicModulatorGetBuffer(outByte, 3840);
		    	m_out_trk.write(outByte, 0, ret);
		    }
		    
		    m_out_trk.stop();
		    m_out_trk.release();
		    vvsonicModulatorDelete();
		}
	}
	
	

	public interface OnC2sFriendCallback {
		void  on_c2s_getfriendList(int result, ArrayList<item_relations> relations);
		void  on_c2s_addfriendRelation(int result,String relation_user,int relation_type);
		void  on_c2s_modifyfriendRelation(int result,String relation_user,int relation_type,String memo);
		void  on_c2s_removefriendRelation(int result,String relation_user);
	}
	
	public interface OnC2sSetCamAlertStatusCallback {
		void on_c2s_set_cam_alert_status(int result, String cam_uid,int status);
		void on_c2s_set_cams_alert_status(int result,ArrayList<item_cams> cams,int status);
	}
	
	public interface OnC2dPlaybackGetMinListCallback {
		void on_c2d_PlaybackGetMinList(int result, ArrayList<PlaybackGetMinListItem> list);
	}
	
	public interface OnC2dPlaybackGetDateListCallback {
		void on_c2d_PlaybackGetDateList(int result, ArrayList<PlaybackGetDateListItem> list);
	}	
	
	public interface OnC2dPlaybackGetCapCallback {
		void on_c2d_PlaybackGetCap(int result, String capInfo);
	}
	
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
						char[] min = json.mininfo.toCharArray();//1440
						int start_min = 0,end_min=0;
						for(int i=0;i<1440;i++)
						{
							if(min[i]=='1' && start_min==0)
								start_min=i+1;
							
							if(min[i]=='0' && start_min>0)
							{
								end_min=i;
								
								
								PlaybackGetMinListItem item=new PlaybackGetMinListItem();
								item.start_min=start_min;
								item.end_min=end_min;
								list.add(item);
								
								start_min=0;end_min=0;
							}
							
							if(i==1439 && start_min>0)
							{
								end_min=i+1;
								
								PlaybackGetMinListItem item=new PlaybackGetMinListItem();
								item.start_min=start_min;
								item.end_min=end_min;
								list.add(item);
							}
						}
						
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
	
	private class playbackGetCap_thread  implements Runnable{
		private long m_connector=0;	
		playbackGetCap_thread(long hconnector){
			m_connector=hconnector;
		}
		public void run(){
			byte[] out_data=new byte[2048];
			String jsondata=null;
			
			CCommonParams common_params = new CCommonParams();
			int Res=onvif_zxy.playbackGetCap(m_connector, common_params, out_data);
			if(Res==200)
			{
				jsondata=new String(out_data,0,common_params.len);
			}

			if(onC2dPlaybackGetCapCallback!=null)
				onC2dPlaybackGetCapCallback.on_c2d_PlaybackGetCap(Res,jsondata);
		}
	}



	public interface OnS2cEventPicUploadedCallback {
		void on_s2c_event_pic_uploaded(String url);
	}
	
	public interface OnS2cCamAlertStatusChangedCallback {
		void on_s2c_cam_alert_status_changed(String uid,String username,String passwd,int port);
	}
	
	public interface OnS2cEventCallback {
		void on_s2c_event(EventListItem event_info);
	}
	
	public interface OnS2cCamListChangedCallback {
		void on_s2c_cam_list_changed(int cam_count);
	}
	
	public interface OnS2cDevListChangedCallback {
		void on_s2c_dev_list_changed();
	}
	
	public interface OnS2cDevStatusCallback {
		void on_s2c_dev_status(String dev_uid, int  status);
	}
	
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


}
