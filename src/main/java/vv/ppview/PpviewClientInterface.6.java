package vv.ppview;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Locale;
import vv.android.params.CCommonParams;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.c2d_netif_info;
import vv.tool.gsonclass.c2d_setPreConnectUUID;
import vv.tool.gsonclass.c2s_disable_cam_alert_event;
import vv.tool.gsonclass.c2s_get_dev_firmware_info;
import vv.tool.gsonclass.c2s_login;
import vv.tool.gsonclass.c2s_set_cam_private_status;
import vv.tool.gsonclass.item_firmware_info;
import vv.tool.gsonclass.item_netif;
import vv.tool.gsonclass.item_wifi;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

/* PPView 客户端接口 */

public class PpviewClientInterface
{
	/**
	 * Every *_fun method returns -1 and starts no thread while this is false.
	 */
	private boolean bInited = false;
	/**
	 * This shares the instance returned by getInstance rather than creating its own.
	 */
	private onviflib onvif_zxy = onviflib.getInstance();
	private OnC2sGetDevFirmwareInfoCallback onC2sGetDevFirmwareInfoCallback = null;
	private OnC2dScanWifiCallback onC2DScanWifiCallback = null;
	private OnC2dSetNetifCallback onC2dSetNetifCallback = null;
	private OnC2dGetNetifCallback onC2dGetNetifCallback = null;
	private OnC2dImageMirrorCallback onC2dImageMirrorCallback = null;
	private OnC2dTimeZoneCallback onC2dTimeZoneCallback = null;
	private OnC2sLoginCallback onC2sLoginCallback = null;

	//c2s	下发遮蔽开关
	public int c2s_set_cam_private_status_fun(String user, String pass, String devid, String camid, int status) {
		// Zero only means the thread was started; the server result arrives later through the
		// callback.
		if (bInited == false) {
			return -1;
		}
		// Each call starts its own thread, so concurrent calls may finish in any order. The
		// callback carries camid and status so results can be matched to requests. The callback
		// runs on that worker thread, not the caller's.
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
			// Seconds, not milliseconds; for example 1700000000123 ms becomes 1700000000. It is
			// read once so that the JSON field and the signed string carry the same value.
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
			// The key is the MD5 of the fields joined by "|" in exactly this order: msg, app_key,
			// timestamp, shared pass, MD5 of the user password, dev_id, cam_id, status. Changing
			// the order, the separator or any field value changes the digest. The raw password
			// never enters the joined string; only its MD5 does.
			curitem.key =  tool_md5.getMD5Str(curitem.msg + "|"+curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.dev_id + "|" + curitem.cam_id + "|" + curitem.status);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			// The callback field is read when the request finishes. A listener set after the call
			// started still receives the result, and null drops it.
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
			// Unlike the int-returning post, this result carries both a status and a body string.
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			item_firmware_info info = null;
			
			// The body is parsed only on HTTP 200. Otherwise the callback still fires with the
			// status code and a null info.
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

	public interface OnC2dScanWifiCallback {
		public void on_c2d_scanWifiListCallBack(final int result, final item_wifi wifi);
	}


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
			byte[] out_data = new byte[1024 * 4];
			CCommonParams common_params = new CCommonParams();
			// 200 is treated as success; any other value reaches the callback with a null list.
			int Res = onvif_zxy.scanWifiList(m_connector, common_params, out_data);
			if (Res == 200) {
				// Only the first common_params.len bytes of the 4096-byte buffer are decoded,
				// using the platform default charset (UTF-8 on Android).
				String jsondata = new String(out_data, 0, common_params.len);
				if (onC2DScanWifiCallback != null) {
					Gson gson = new GsonBuilder().create();
					item_wifi info = gson.fromJson(jsondata, item_wifi.class);
					// If parsing yields null, as Gson does for empty input, no callback fires at
					// all, even though the native call returned 200.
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
			String jsonstr = gson.toJson(netif);
			Log.e("DEBUG","setNetif  "+jsonstr);
			// The return value is handed to the callback unchanged.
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
			// The same success rule applies here with a 2048-byte buffer. Non-200 results reach
			// the callback with null.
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
				// The mirror mode comes back in common_params.len, not a byte count.
				onC2dImageMirrorCallback.on_c2d_getImageMirrorCallBack(Res, common_params.len);
			}
		}
	}
	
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
				// This reports the mode that was requested, not a value read back from the device.
				onC2dImageMirrorCallback.on_c2d_setImageMirrorCallBack(Res, m_mode);
			}
		}
	}		
	//应用状态切换
	public int switchAppStatus(int type){
		// This runs synchronously on the caller's thread and does not check bInited.
		return onvif_zxy.switchAppStatus(type);
	}
	//P2P预连接
	public int setPreConnectUUIDs(c2d_setPreConnectUUID uuidArray){
		// This runs synchronously and does not check bInited; the whole array is sent as one JSON
		// string.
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
			
			int Res = onvif_zxy.getDevTimeZone(m_connector);
			if (onC2dTimeZoneCallback != null) {
				// Only the native return value is passed on; no separate time zone value is read
				// here.
				onC2dTimeZoneCallback.on_c2d_getTimeZoneCallBack(Res);
			}
		}
	}
	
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
				// This reports the zone that was requested, not a value read back from the device.
				onC2dTimeZoneCallback.on_c2d_setTimeZoneCallBack(Res, m_time_zone);
			}
		}
	}
	
	public int getSetupQrcode(String svr_addr,String lang,String bind_user,String bind_pass,String ssid,String wifi_pass,byte[] out){
		// This runs synchronously and does not check bInited; the output is written into the
		// caller-supplied array.
		return onvif_zxy.getSetupQrcode(svr_addr, lang, bind_user, bind_pass, ssid, wifi_pass, out);
	}
	
	public String getSetupQrcodeString(String ssid,String wifi_pass){
		// The separator is two characters, a backtick then a pipe; ("home", "abc") gives
		// "home`|abc".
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
			// The login key signs msg, app_key, timestamp, shared pass, password MD5, system,
			// system_ver, lang and net_type, in that order.
			curitem.key =  tool_md5.getMD5Str(curitem.msg + "|"+curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.system + "|" + curitem.system_ver + "|"+ curitem.lang + "|"  + curitem.net_type);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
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
			c2s_disable_cam_alert_event curitem = new c2s_disable_cam_alert_event();
			curitem.msg = "c2s.disable_cam_low_power";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
		    curitem.user = username;
		    curitem.dev_id = devid;
		    curitem.cam_id = camid;
		    String pass = tool_md5.getMD5Str(m_pass);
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
				// The fisheye type comes back in common_params.len, not a byte count.
				onC2dFisheyeTypeCallback.on_c2d_getFisheyeTypeCallBack(Res, common_params.len);
			}
		}
	}
	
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
				// This reports the type that was requested, not a value read back from the device.
				onC2dFisheyeTypeCallback.on_c2d_setFisheyeTypeCallBack(Res, m_fisheyeType);
			}
		}
	}
	
	/**
	 * The returned handle is what the track, write and uninit calls below take as their first
	 * argument.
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
	public int saveMp4WriteAudio(long handle, byte[] data, int len, long timestamp){
		return onvif_zxy.vvMp4WriteAudio(handle,data,len,timestamp);
	}
	public int saveMp4WriteVideo(long handle, byte[] data, int len, long timestamp){
		return onvif_zxy.vvMp4WriteVideo(handle,data,len,timestamp);
	}
}
