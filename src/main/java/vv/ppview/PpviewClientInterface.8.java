package vv.ppview;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import vv.tool.gsonclass.c2s_disable_cam_alert_event;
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
import vv.tool.gsonclass.item_sensorinfo;
import vv.tool.gsonclass.item_share_reqs;
import vv.tool.gsonclass.item_sharelist;
import vv.tool.gsonclass.user;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

//接口
public class PpviewClientInterface {
	private static final String TAG =  PpviewClientInterface.class.getSimpleName();

	CShareData mSharedData = CShareData.getInstance();

	/*
	 * 服务器回调函数
	 */
	private OnC2sShareCallback onC2sShareCallback = null;
	private OnC2sRequestShareCallback onC2sRequestShareCallback = null;
	private OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback = null;
	private OnC2sDisableCamAlertEventCallback onC2sDisableCamAlertEvent = null;

	/*
	 * 扩展子设备 API
	 */

	public interface OnC2dSensorCallback {

		public void on_c2d_extSensorGetList(int result, ArrayList<item_sensorinfo> sensorlist);

		public void on_c2d_extSensorMatch(int result, ArrayList<item_sensorinfo> sensorlist);

		public void on_c2d_extSensorRemove(int result, int sn, String SensorID);

		public void on_c2d_extSensorSetInfo(int result, item_sensorinfo curitem);

		public void on_c2d_extSensorRemoteControlSwitch(int result, int swvalue, String sensorname, int sn, int chlindex);

		public void on_c2d_extSensorSetSubChlInfo(int result, int chlsn, String SensorID, int chlindex, String devname, int devpower);
	}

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

	public interface OnC2sDisableCamAlertEventCallback {

		void c2s_disable_cam_alert_event(int result, String devid, String camid);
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
	
	
	public interface OnC2sGetCamShareReqCountCallback {
		
		void c2s_get_cam_share_req_count(int result, int count);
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
				myresult = gson.toJson(curitem.users);
			}catch(Exception e){
				if(onC2sRequestShareCallback != null ){ 
		            onC2sRequestShareCallback.on_c2s_set_cam_shared_userlist(203,null);
		        } 
				return ;
			}
			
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


	public interface OnC2sRequestShareCallback {

		void on_c2s_req_dev_share(int result, String Sensorid);
			
		void on_c2s_get_dev_owner(int result, String Sensorid,String device_Owner_ID,String device_Owner_Name);

		void on_c2s_set_cam_shared_userlist(int result,ArrayList<user> users);
			
		void on_c2s_get_cam_shared_userlist(int error, ArrayList<user> users);	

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
			
			if(myresult == null || "".equals(myresult.trim()) || myresult.equals("null")){
				myresult = "";
			}else{
				myresult = tool_md5.getMD5Str(replaceBlank(myresult));
			}
			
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

}
