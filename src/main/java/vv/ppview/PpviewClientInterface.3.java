package vv.ppview;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import ren.nex.view_more.SaveParammeter;

import vv.android.params.CAudioParams;
import vv.android.params.CVideoStreamParams;
import vv.android.params.CVoiceParams;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.cam_item;
import vv.tool.gsonclass.dev_item_sp;
import vv.tool.gsonclass.group_item;
import vv.tool.gsonclass.js_dev_item;
import vv.tool.gsonclass.s2c_get_cam_list;
import vv.tool.gsonclass.s2c_get_cam_list_sp;
import vv.tool.gsonclass.s2c_get_dev_list;
import vv.tool.gsonclass.s2c_get_dev_list_sp;

public class PpviewClientInterface
{
	// 播放器句柄保存表
	private HashMap<String, Integer> playerHashMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> replayerHashMap = new HashMap<String, Integer>();

    /**
     * The c2s_ request methods return -1 without starting a thread while this is false.
     */
    private boolean bInited = false; // 初始化标志

    private WifiManager.MulticastLock multicastLock;

    private  onviflib onvif_zxy = onviflib.getInstance();

	public int PlayerHasAudio(String dev_id, int chl_id) {

		// The key is the device id with the channel number appended as text, for example "cam" and
		// 3 give "cam3". Every lookup below builds it the same way.
		String key = dev_id + chl_id;
		if (playerHashMap.containsKey(key)) {
			int handler = playerHashMap.get(key);
			return onvif_zxy.PlayeHasAudio(handler);
		}
		

		// 1 is returned without calling native code when no player is stored for this pair.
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

	public int ReplayeGetVideoFrame(int hPlayerHandle, CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2,int cur_width,int cur_height) {

		int nRes = onvif_zxy.ReplayeGetVideoFrame(hPlayerHandle, params, out0, out1, out2,cur_width,cur_height);
		return nRes;
	}

	public int ReplayeGetAudioFrame(int hPlayerHandle, CAudioParams params, byte[] out) {
		int nRes = onvif_zxy.ReplayeGetAudioFrame(hPlayerHandle, params, out);
		return nRes;
	}
	public int Streamexists(int hPlayerHandle){
		int nRes = onvif_zxy.Streamexists(hPlayerHandle);
		return nRes;
	}



	public int ReplayerCreate(String dev_id, String user, String pass, int chl_id, int Video_pix_format) {
		String key = dev_id + chl_id;
		// An existing replayer for this pair is returned as is. The user, pass and pixel format of
		// a repeat call are then ignored.
		if (replayerHashMap.containsKey(key)) {
			return replayerHashMap.get(key);
		}
		int handler = onvif_zxy.ReplayerCreate(dev_id, user, pass, chl_id, Video_pix_format);
		// Only positive handles are cached. A zero or negative result is still returned, but it is
		// not stored, so the next call tries to create the replayer again.
		if (handler > 0) {
			replayerHashMap.put(key, handler);
		}

		return handler;
	}

	public int ReplayerRelease() {
		Iterator<Map.Entry<String, Integer>> iter = replayerHashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			int handle = entry.getValue();
			onvif_zxy.ReplayerRelease(handle);
		}

		// The map is cleared only after every handle was passed to the native release. The method
		// returns 0 whatever the native calls returned.
		replayerHashMap.clear();

		return 0;
	}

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

	public int ReplayerSuspend(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			int handler = replayerHashMap.get(key);
			// The native result is discarded. This method returns 1 whether or not a replayer was
			// found.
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


	public long getReplayHandler(String dev_id, int chl_id) {
		String key = dev_id + chl_id;
		if (replayerHashMap.containsKey(key)) {
			return replayerHashMap.get(key);
		}
		// The stored int is widened to long. -1 means no replayer exists for this pair.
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

	public int GetVideoFrame(int player_type, int hPlayerHandle, CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2,int cur_width,int cur_height) {

		int nRes = onvif_zxy.GetVideoFrame(player_type, hPlayerHandle, params, out0, out1, out2,cur_width,cur_height);
		return nRes;
	}

	public int GetAudioFrame(int player_type, int hPlayerHandle, CAudioParams params, byte[] out) {
		int nRes = onvif_zxy.GetAudioFrame(player_type, hPlayerHandle, params, out);
		return nRes;
	}

	public int Setaudiostatus(int hPlayerHandle, int status) {
		int nRes = onvif_zxy.Setaudiostatus(hPlayerHandle, status);
		return nRes;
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

    public int getnetifsettings(String devid,String devuser, String devpass)
    {
        // This overload passes a null device IP to the native call.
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

     public int setnetifsettings(String devuser, String devpass, String setjson)
    {
        // This overload passes a null device IP to the native call.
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
        if (multicastLock==null)
        {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Search and Wi-Fi config share this one lock, so whichever of them creates it first
            // fixes its tag. While it is held, the app receives multicast packets over Wi-Fi.
            multicastLock = manager.createMulticastLock("multicast.test");
        }
        // Acquiring only when not held keeps at most one acquisition outstanding, so the single
        // release in vv_stopsearch or wifistopconfig is enough to drop it.
        if (!multicastLock.isHeld())
        {
            multicastLock.acquire();
        }

        int res=onvif_zxy.startsearch();

        return res;
    }

    // 视频搜索接口
    public int vv_startsearch_sm(Context context)
    {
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

    public int vv_stopsearch()
    {
        int res=onvif_zxy.stopsearch();
        // The native search is stopped before the lock is released. The isHeld check makes a stop
        // without a prior start harmless for the lock.
        if (multicastLock!=null)
        {
            if (multicastLock.isHeld())
            {
                multicastLock.release();
            }
        }
        return res;
    }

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

                    // Any default locale language other than Chinese is sent as "en".
                    if (!Locale.getDefault().getLanguage().equals("zh"))
                    {
                        lang="en";
                    }else {
                        lang="zh";
                    }

            }

            /**
             * This runs on its own thread, so the saved user name and password are read when the
             * thread runs, not when wifistartconfig was called.
             */
            public void run()
            {
                    SaveParammeter sp = SaveParammeter.getInstance();

                    onvif_zxy.wifistartconfigEx(m_ssid, m_pass, sp.getStrUserName(), sp.getStrUserPass(),lang);
            }
    }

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

        // Returns 0 at once. The outcome of the config run is not reported through this return
        // value.
        new Thread(new wificonfig_thread(ssid,pass)).start();
        return 0;
    }

    public void wifistopconfig()
    {
        onvif_zxy.wifistopconfig();
        // The lock is released after the native config is told to stop, and only if a start left
        // it held.
        if (multicastLock!=null)
        {
            if (multicastLock.isHeld())
            {
                multicastLock.release();
            }
        }
    }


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
        // Decrypts in place. Null groups and null camera entries are skipped, and the recursion
        // goes as deep as the groups are nested.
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
     * Null text or a null key gives null, as does input that Gson parses to null, such as empty
     * text. Malformed JSON throws from fromJson. The result is rebuilt from the class, so only
     * fields the class declares appear in it.
     */
    private String decode_cam_list(String encodestr, String key)
    {
        if (encodestr == null || key == null)
        {
            return null;
        }

        Gson gson = new GsonBuilder().create();
        s2c_get_cam_list cur_camlist_class = gson.fromJson(encodestr, s2c_get_cam_list.class);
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
                }
            }
        }

        // Top-level cameras are decrypted above. Groups are handed to parse_groupitem, which also
        // walks their subgroups.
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

        return gson.toJson(cur_camlist_class);
    }

    /**
     * Same steps as decode_cam_list, but for a flat device list with no groups.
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
     * Same as decode_cam_list for top-level cameras, except that the camera id is decrypted too.
     * Groups in this form are not walked.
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
     * Like decode_dev_list, but the device id is decrypted as well as the user and password.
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
     * The reverse of decode_dev_list_sp. The id, user and password are encrypted with c2sencrypt,
     * which takes no key, and the list is serialized again.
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
                    cur_dev_item.dev_id = onvif_zxy.c2sencrypt(cur_dev_item.dev_id);
                    cur_dev_item.dev_user = onvif_zxy.c2sencrypt(user);
                    cur_dev_item.dev_pass = onvif_zxy.c2sencrypt(pass);
                }
            }
        }

        return gson.toJson(cur_devlist_class);
    }

    /**
     * Same as encode_dev_list_sp, for camera lists whose id field is devid.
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

    public interface OnC2sGetUnreadEventCountCallback
    {
        void on_c2s_get_unread_event_count_callback(int ret, int unreadcount);
    }

    private OnC2sGetUnreadEventCountCallback onC2sGetUnreadCount = null;

    /**
     * A return of 0 only means the worker thread was started.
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

    public interface OnC2sGetNewEventListCallback
    {
        void on_c2s_get_new_event_list(int ret, String eventlist_js);
    }

    private OnC2sGetNewEventListCallback onC2sGetNewEventList = null;

    /**
     * Returns -1 before init. A return of 0 only means the worker thread was started for this
     * eventId.
     */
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
     * Returns -1 before init. A return of 0 only means the worker thread was started with this
     * eventId and getCount.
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
}
