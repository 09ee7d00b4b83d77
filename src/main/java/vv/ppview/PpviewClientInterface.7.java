package vv.ppview;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import vv.android.params.CCommonParams;
import vv.jnilib.onviflib;
import vv.jnilib.pushlib;
import vv.tool.gsonclass.c2d_events;
import vv.tool.gsonclass.c2d_rec_schedules;
import vv.tool.gsonclass.c2d_sensor_info;
import vv.tool.gsonclass.item_alarm_cfg;
import vv.tool.gsonclass.item_c2devents;
import vv.tool.gsonclass.item_sdcard_info;
import vv.tool.gsonclass.item_sensorinfo;

/**
 * Each request type is a Runnable that calls the shared native library synchronously, then reports
 * to its listener on the thread that ran it. Every path here treats a result of 200 as success.
 */
public class PpviewClientInterface {
	private static final String TAG = PpviewClientInterface.class.getSimpleName();
	private onviflib onvif_zxy = onviflib.getInstance();
	private Lock pushlock = new ReentrantLock();
	/**
	 * A null listener only suppresses the report. The native request is still sent and its result
	 * is dropped.
	 */
	private PpviewClientInterface.OnC2dSensorCallback onC2dSensorCallback = null;
	private PpviewClientInterface.OnC2sVVPushCallback onC2sVVPushCallback = null;
	String clientId = "";
	private PpviewClientInterface.OnC2dCustomerCmdCallback onC2dCustomerCmdCallback = null;
	private PpviewClientInterface.OnC2dAlarmCfgCallback onC2dAlarmCfgCallback = null;
	private PpviewClientInterface.OnC2dLocalAlarmCallback onC2dLocalAlarmCallback = null;
	private PpviewClientInterface.OnC2dSDCardCallback onC2dSDCardCallback = null;
	private PpviewClientInterface.OnC2dUpgradeFirmwareCallback onC2dUpgradeFirmwareCallback = null;
	private PpviewClientInterface.OnC2dEventCallback onC2dEventCallback = null;
	private PpviewClientInterface.OnC2dRectrlScheduleCallback onC2dRectrlScheduleCallback = null;

	private class setRectrlSchedule_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private c2d_rec_schedules m_schedule;

		public setRectrlSchedule_thread(long connector, int chl_id, c2d_rec_schedules schedule) {
			this.m_connector = connector;
			this.m_chl_id = chl_id;
			this.m_schedule = schedule;
		}

		@Override
		public void run() {
			Gson gson = (new GsonBuilder()).create();
			// The schedule is serialised when run executes, so edits made to it after scheduling
			// are sent.
			String jsonstr = gson.toJson(this.m_schedule);
			Log.e("DEBUG", this.m_connector + "  setRectrlSchedule   :" + jsonstr);
			int Res = PpviewClientInterface.this.onvif_zxy.setRectrlSchedule(this.m_connector, this.m_chl_id, jsonstr);
			if (PpviewClientInterface.this.onC2dRectrlScheduleCallback != null) {
				// The listener gets back the schedule object that was sent, not a copy read from
				// the device, whatever Res is.
				PpviewClientInterface.this.onC2dRectrlScheduleCallback.on_c2d_setRectrlScheduleCallBack(Res, this.m_schedule);
			}
		}
	}

	private class getRectrlSchedule_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;

		getRectrlSchedule_thread(long hconnector, int chl_id) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
		}

		@Override
		public void run() {
			byte[] out_data = new byte[2048];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.getRectrlSchedule(this.m_connector, this.m_chl_id, common_params, out_data);
			if (Res == 200) {
				// The native call writes JSON into out_data and its length into common_params.len.
				// That length must lie within 0..2048, or the String constructor throws. Bytes are
				// decoded with the platform default charset.
				String jsondata = new String(out_data, 0, common_params.len);
				Log.e("DEBUG", "getRectrlSchedule  " + jsondata);
				if (PpviewClientInterface.this.onC2dRectrlScheduleCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					c2d_rec_schedules schedules = gson.fromJson(jsondata, c2d_rec_schedules.class);
					// Gson returns null for an empty body. In that case a 200 result produces no
					// callback at all. Malformed JSON throws JsonSyntaxException out of run, also
					// without a callback.
					if (schedules != null) {
						PpviewClientInterface.this.onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res, schedules);
					}
				}
			} else if (PpviewClientInterface.this.onC2dRectrlScheduleCallback != null) {
				PpviewClientInterface.this.onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res, null);
			}

		}
	}

	private class getEventPic_thread implements Runnable {
		private long m_connector;
		private String event_id;
		private String path;
		private int index;
		private int arm_enabled;

		getEventPic_thread(long hconnector, int arm_enabled, String event_id, int index, String path) {
			this.m_connector = hconnector;
			this.event_id = event_id;
			this.index = index;
			this.path = path;
			this.arm_enabled = arm_enabled;
		}

		@Override
		public void run() {
			int Res = PpviewClientInterface.this.onvif_zxy.getEventPic(this.m_connector, this.arm_enabled, this.event_id, this.index, this.path);
			// Both branches pass the same arguments. Only Res tells the listener whether the
			// picture at path can be used.
			if (Res == 200) {
				if (PpviewClientInterface.this.onC2dEventCallback != null) {
					PpviewClientInterface.this.onC2dEventCallback.on_c2d_getEventPicCallBack(Res, this.path, this.index);
				}
			} else if (PpviewClientInterface.this.onC2dEventCallback != null) {
				PpviewClientInterface.this.onC2dEventCallback.on_c2d_getEventPicCallBack(Res, this.path, this.index);
			}

		}
	}

	private class getEventLog_thread implements Runnable {
		private long m_connector;
		private int enabled;
		private int chl_id;

		getEventLog_thread(long hconnector, int chl_id, int arm_enabled) {
			this.m_connector = hconnector;
			this.enabled = arm_enabled;
			this.chl_id = chl_id;
		}

		@Override
		public void run() {
			// The event log buffer is 163840 bytes (160 × 1024). common_params.len must not exceed
			// this.
			byte[] out_data = new byte[163840];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.getEventLog(this.m_connector, this.chl_id, this.enabled, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				if (PpviewClientInterface.this.onC2dEventCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					Log.e("DEBUG", jsondata);
					c2d_events log = gson.fromJson(jsondata, c2d_events.class);
					if (log != null) {
						// Only the events list is forwarded. It may be null if the JSON has no
						// events field.
						PpviewClientInterface.this.onC2dEventCallback.on_c2d_getEventLogCallBack(Res, log.events);
					}
				}
			} else if (PpviewClientInterface.this.onC2dEventCallback != null) {
				PpviewClientInterface.this.onC2dEventCallback.on_c2d_getEventLogCallBack(Res, null);
			}

		}
	}

	private class c2d_UpgradeFirmware_fun implements Runnable {
		private long m_connector;
		private String m_url;
		private String m_hash;

		c2d_UpgradeFirmware_fun(long hconnector, String url, String hash) {
			this.m_connector = hconnector;
			this.m_url = url;
			this.m_hash = hash;
		}

		@Override
		public void run() {
			// Only the final result is reported here. The progress methods of
			// OnC2dUpgradeFirmwareCallback are never called from this class.
			int Res = PpviewClientInterface.this.onvif_zxy.upgradeFirmware(this.m_connector, this.m_url, this.m_hash);
			if (PpviewClientInterface.this.onC2dUpgradeFirmwareCallback != null) {
				PpviewClientInterface.this.onC2dUpgradeFirmwareCallback.on_c2d_UpgradeFirmwareCallBack(Res);
			}

		}
	}

	private class formatSdcard_thread implements Runnable {
		private long m_connector;

		formatSdcard_thread(long hconnector) {
			this.m_connector = hconnector;
		}

		@Override
		public void run() {
			// The result is passed through unchanged, with no 200 check, so the listener has to
			// interpret it.
			int Res = PpviewClientInterface.this.onvif_zxy.formatSdcard(this.m_connector);
			if (PpviewClientInterface.this.onC2dSDCardCallback != null) {
				PpviewClientInterface.this.onC2dSDCardCallback.on_c2d_formatSdcardCallBack(Res);
			}
		}
	}

	private class getSDInfo_thread implements Runnable {
		private long m_connector;

		getSDInfo_thread(long hconnector) {
			this.m_connector = hconnector;
		}

		@Override
		public void run() {
			// The buffer holds up to 2048 bytes of SD card JSON.
			byte[] out_data = new byte[2048];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.getSdcardInfo(this.m_connector, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				if (PpviewClientInterface.this.onC2dSDCardCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					item_sdcard_info info = gson.fromJson(jsondata, item_sdcard_info.class);
					if (info != null) {
						PpviewClientInterface.this.onC2dSDCardCallback.on_c2d_getSdcardInfoCallBack(Res, info);
					}
				}
			} else if (PpviewClientInterface.this.onC2dSDCardCallback != null) {
				PpviewClientInterface.this.onC2dSDCardCallback.on_c2d_getSdcardInfoCallBack(Res, null);
			}

		}
	}

	private class getLocalAlarm_thread implements Runnable {
		private long m_connector;
		private int chl_id;

		public getLocalAlarm_thread(long connector, int chl_id) {
			this.m_connector = connector;
			this.chl_id = chl_id;
		}

		@Override
		public void run() {
			// The native return value is the only thing the listener receives. No separate status
			// payload is parsed.
			int Res = PpviewClientInterface.this.onvif_zxy.getArmStatus(this.m_connector, this.chl_id);
			if (PpviewClientInterface.this.onC2dLocalAlarmCallback != null) {
				PpviewClientInterface.this.onC2dLocalAlarmCallback.on_c2d_getLocalAlarmCallBack(Res);
			}

		}
	}

	private class setLocalAlarm_thread implements Runnable {
		private long m_connector;
		private int state;
		private int chl_id;

		public setLocalAlarm_thread(long connector, int chl_id, int state) {
			this.m_connector = connector;
			this.state = state;
			this.chl_id = chl_id;
		}

		@Override
		public void run() {
			int Res = PpviewClientInterface.this.onvif_zxy.setArmStatus(this.m_connector, this.chl_id, this.state);
			if (PpviewClientInterface.this.onC2dLocalAlarmCallback != null) {
				// The requested state is echoed back whether or not Res indicates success.
				PpviewClientInterface.this.onC2dLocalAlarmCallback.on_c2d_setLocalAlarmCallBack(Res, this.state);
			}

		}
	}

	private class setAlarmConfig_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private item_alarm_cfg m_cfg;

		public setAlarmConfig_thread(long connector, int chl_id, item_alarm_cfg cfg) {
			this.m_connector = connector;
			this.m_chl_id = chl_id;
			this.m_cfg = cfg;
		}

		@Override
		public void run() {
			Gson gson = (new GsonBuilder()).create();
			// The config is serialised at run time, so later changes to m_cfg before run are
			// included.
			String jsonstr = gson.toJson(this.m_cfg);
			Log.e("DEBUG", "setAlarmConfig  " + jsonstr);
			int Res = PpviewClientInterface.this.onvif_zxy.setArmConfig(this.m_connector, this.m_chl_id, jsonstr);
			if (PpviewClientInterface.this.onC2dAlarmCfgCallback != null) {
				PpviewClientInterface.this.onC2dAlarmCfgCallback.on_c2d_setAlarmCfgCallBack(Res, this.m_cfg);
			}
		}
	}

	private class getAlarmConfig_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;

		getAlarmConfig_thread(long hconnector, int chl_id) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
		}

		@Override
		public void run() {
			byte[] out_data = new byte[2048];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.getArmConfig(this.m_connector, this.m_chl_id, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				Log.e("DEBUG", "getAlarmConfig  " + jsondata);
				if (PpviewClientInterface.this.onC2dAlarmCfgCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					// A null cfg from empty JSON skips the callback, as with the other getters.
					item_alarm_cfg cfg = gson.fromJson(jsondata, item_alarm_cfg.class);
					if (cfg != null) {
						PpviewClientInterface.this.onC2dAlarmCfgCallback.on_c2d_getAlarmCfgCallBack(Res, cfg);
					}
				}
			} else if (PpviewClientInterface.this.onC2dAlarmCfgCallback != null) {
				PpviewClientInterface.this.onC2dAlarmCfgCallback.on_c2d_getAlarmCfgCallBack(Res, null);
			}

		}
	}

	private class customerCmdSend_thread implements Runnable {
		private long m_connector;
		private byte[] buffer;
		private int len;

		public customerCmdSend_thread(long hconnector, byte[] buffer, int len) {
			this.m_connector = hconnector;
			this.buffer = buffer;
			this.len = len;
		}

		@Override
		public void run() {
			// buffer is kept by reference and len is passed as the byte count. The caller must not
			// reuse the array before run has finished.
			int Res = PpviewClientInterface.this.onvif_zxy.customerCmd(this.m_connector, this.buffer, this.len);
			if (PpviewClientInterface.this.onC2dCustomerCmdCallback != null) {
				PpviewClientInterface.this.onC2dCustomerCmdCallback.on_c2d_sendCallBack(Res);
			}
		}
	}

	private class push_uninit_thread implements Runnable {

		@Override
		public void run() {
			// The lock stops pushUninit from overlapping pushInit. The listener is called while
			// the lock is held, so a callback that waits on another push thread would block
			// forever.
			PpviewClientInterface.this.pushlock.lock();
			int Res = pushlib.getInstance().pushUninit();
			if (PpviewClientInterface.this.onC2sVVPushCallback != null) {
				// the push library reports success as 0; callers expect 200
				if (Res == 0) {
					Res = 200;
				}
				PpviewClientInterface.this.onC2sVVPushCallback.on_c2s_pushUnInitCallBack(Res);
			}

			PpviewClientInterface.this.pushlock.unlock();
		}
	}

	private class push_init_thread implements Runnable {
		String svr_ip;
		int svr_port;
		String user;
		String push_key;
		String push_pass;
		private Context context;

		push_init_thread(Context context, String svr_ip, int svr_port, String user, String push_key, String push_pass) {
			this.context = context;
			this.svr_ip = svr_ip;
			this.svr_port = svr_port;
			this.user = user;
			this.push_key = push_key;
			this.push_pass = push_pass;
		}

		@Override
		public void run() {
			String language;
			if (!Locale.getDefault().getLanguage().equals("zh")) {
				language = "zh";
			} else {
				language = "zh";
			}

			PpviewClientInterface.this.clientId = PpviewClientInterface.this.getCid(this.context);
			// clientId is refreshed on every init from getCid before the lock is taken. The same
			// value is then passed to pushInit and logged.
			PpviewClientInterface.this.pushlock.lock();
			Log.e("debug", "push_init     " + PpviewClientInterface.this.clientId);
			// Arguments are forwarded as they stand. Res is handed to the listener without the
			// 0→200 mapping used on uninit.
			int Res = pushlib.getInstance().pushInit(this.svr_ip, this.svr_port, 10, PpviewClientInterface.this.clientId, this.user, language, this.push_key, this.push_pass, 60);
			if (PpviewClientInterface.this.onC2sVVPushCallback != null) {
				PpviewClientInterface.this.onC2sVVPushCallback.on_c2s_pushInitCallBack(Res);
			}

			PpviewClientInterface.this.pushlock.unlock();
		}
	}

	private class extSensorRemoteControlSwitch_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private int m_sub_chl_id;
		private String m_sensor_id;
		private int m_status;

		extSensorRemoteControlSwitch_thread(long hconnector, int chl_id, String sensor_id, int sub_chl_id, int status) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
			this.m_sensor_id = sensor_id;
			this.m_sub_chl_id = sub_chl_id;
			this.m_status = status;
		}

		@Override
		public void run() {
			int Res = PpviewClientInterface.this.onvif_zxy.extSensorRemoteControlSwitch(this.m_connector, this.m_chl_id, this.m_sensor_id, this.m_sub_chl_id, this.m_status);
			if (PpviewClientInterface.this.onC2dSensorCallback != null) {
				// All request arguments are echoed back, so the listener can match the result to
				// the switch it asked for.
				PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorRemoteControlSwitch(Res, this.m_chl_id, this.m_sensor_id, this.m_sub_chl_id, this.m_status);
			}
		}
	}

	private class extSensorSetSubChlInfo_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private int m_sub_chl_id;
		private int m_alarm_linkage;
		private String m_sensor_id;
		private String m_name;

		extSensorSetSubChlInfo_thread(long hconnector, int chl_id, String sensor_id, int sub_chl_id, String name, int alarm_linkage) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
			this.m_sensor_id = sensor_id;
			this.m_sub_chl_id = sub_chl_id;
			this.m_name = name;
			this.m_alarm_linkage = alarm_linkage;
		}

		@Override
		public void run() {
			int Res = PpviewClientInterface.this.onvif_zxy.extSensorSetSubChlInfo(this.m_connector, this.m_chl_id, this.m_sensor_id, this.m_sub_chl_id, this.m_name, this.m_alarm_linkage);
			if (PpviewClientInterface.this.onC2dSensorCallback != null) {
				// The name and alarm_linkage sent are echoed, not re-read from the device.
				PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorSetSubChlInfo(Res, this.m_chl_id, this.m_sensor_id, this.m_sub_chl_id, this.m_name, this.m_alarm_linkage);
			}
		}
	}

	private class extSensorSetInfo_thread implements Runnable {
		private long m_connector;
		private item_sensorinfo m_sensorinfo;

		extSensorSetInfo_thread(long hconnector, item_sensorinfo sensorinfo) {
			this.m_connector = hconnector;
			this.m_sensorinfo = sensorinfo;
		}

		@Override
		public void run() {
			// m_sensorinfo must be non-null. Its fields are read when run executes, not when the
			// task is built.
			int Res = PpviewClientInterface.this.onvif_zxy.extSensorSetInfo(this.m_connector, this.m_sensorinfo.chl_id, this.m_sensorinfo.sensor_id, this.m_sensorinfo.name, this.m_sensorinfo.preset, this.m_sensorinfo.is_alarm);
			if (PpviewClientInterface.this.onC2dSensorCallback != null) {
				PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorSetInfo(Res, this.m_sensorinfo);
			}
		}
	}

	private class extSensorRemove_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private String m_sensor_id;

		extSensorRemove_thread(long hconnector, int chl_id, String sensor_id) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
			this.m_sensor_id = sensor_id;
		}

		@Override
		public void run() {
			int Res = PpviewClientInterface.this.onvif_zxy.extSensorRemove(this.m_connector, this.m_chl_id, this.m_sensor_id);
			if (PpviewClientInterface.this.onC2dSensorCallback != null) {
				PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorRemove(Res, this.m_chl_id, this.m_sensor_id);
			}
		}
	}

	private class extSensorGetList_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private int m_sensor_type;

		extSensorGetList_thread(long hconnector, int chl_id, int sensor_type) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
			this.m_sensor_type = sensor_type;
		}

		@Override
		public void run() {
			// The sensor list buffer is 245760 bytes (240 × 1024), larger than the 4096 used for
			// match results.
			byte[] out_data = new byte[245760];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.extSensorGetList(this.m_connector, this.m_chl_id, this.m_sensor_type, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				Log.e(PpviewClientInterface.TAG, "extSensorGetList  :" + jsondata);
				if (PpviewClientInterface.this.onC2dSensorCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					c2d_sensor_info json = gson.fromJson(jsondata, c2d_sensor_info.class);
					if (json != null) {
						// Only json.sensors is forwarded, which may be null if that field is
						// absent.
						PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorGetList(Res, json.sensors);
					}
				}
			} else if (PpviewClientInterface.this.onC2dSensorCallback != null) {
				PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorGetList(Res, null);
			}

		}
	}

	private class extSensorMatch_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;

		extSensorMatch_thread(long hconnector, int chl_id) {
			this.m_connector = hconnector;
			this.m_chl_id = chl_id;
		}

		@Override
		public void run() {
			// Match results share c2d_sensor_info with the list call but get a 4096-byte buffer.
			byte[] out_data = new byte[4096];
			CCommonParams common_params = new CCommonParams();
			int Res = PpviewClientInterface.this.onvif_zxy.extSensorMatch(this.m_connector, this.m_chl_id, common_params, out_data);
			if (Res == 200) {
				String jsondata = new String(out_data, 0, common_params.len);
				if (PpviewClientInterface.this.onC2dSensorCallback != null) {
					Gson gson = (new GsonBuilder()).create();
					c2d_sensor_info json = gson.fromJson(jsondata, c2d_sensor_info.class);
					if (json != null) {
						PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorMatch(Res, json.sensors);
					}
				}
			} else if (PpviewClientInterface.this.onC2dSensorCallback != null) {
				PpviewClientInterface.this.onC2dSensorCallback.on_c2d_extSensorMatch(Res, null);
			}

		}
	}

	public interface OnC2sDisableCamLowPowerCallback {
		void c2s_disable_cam_low_power(int result, String info, String extra);
	}

	/**
	 * getter callbacks receive null schedules on failure. Setter callbacks always receive the
	 * object that was sent.
	 */
	public interface OnC2dRectrlScheduleCallback {
		void on_c2d_getRectrlScheduleCallBack(int result, c2d_rec_schedules schedules);

		void on_c2d_setRectrlScheduleCallBack(int result, c2d_rec_schedules schedules);
	}

	/**
	 * events is null on failure. path and index are echoed from the request on every outcome.
	 */
	public interface OnC2dEventCallback {
		void on_c2d_getEventLogCallBack(int result, ArrayList<item_c2devents> events);

		void on_c2d_getEventPicCallBack(int result, String path, int index);
	}

	public interface OnC2dUpgradeFirmwareCallback {
		void on_c2d_UpgradeFirmwareCallBack(int result);

		void on_c2d_DownloadProgressCallBack(int progress);

		void on_c2d_DownloadResultCallBack(int result);

		void on_c2d_UpgradeProgressCallBack(int progress);
	}

	/**
	 * info is null when the device returned a non-200 result.
	 */
	public interface OnC2dSDCardCallback {
		void on_c2d_formatSdcardCallBack(int result);

		void on_c2d_formatSdcardProCallBack(int progress);

		void on_c2d_getSdcardInfoCallBack(int result, item_sdcard_info info);
	}

	public interface OnC2dLocalAlarmCallback {
		void on_c2d_setLocalAlarmCallBack(int result, int state);

		void on_c2d_getLocalAlarmCallBack(int result);
	}

	/**
	 * On set, cfg is the object that was sent. On get, it is null on failure.
	 */
	public interface OnC2dAlarmCfgCallback {
		void on_c2d_setAlarmCfgCallBack(int result, item_alarm_cfg cfg);

		void on_c2d_getAlarmCfgCallBack(int result, item_alarm_cfg cfg);
	}

	public interface OnC2dCustomerCmdCallback {
		void on_c2d_sendCallBack(int result);
	}

	/**
	 * The uninit result is mapped from 0 to 200. The init result is passed as returned.
	 */
	public interface OnC2sVVPushCallback {
		void on_c2s_pushInitCallBack(int result);

		void on_c2s_pushUnInitCallBack(int result);
	}
}
