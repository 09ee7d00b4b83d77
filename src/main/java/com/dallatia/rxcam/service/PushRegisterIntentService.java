/*
 * Runs push enable and disable requests for camera devices on the IntentService worker thread, one
 * queued intent at a time. onHandleIntent checks the "pushid" and "pushtype" extras and dispatches
 * to a routine for that type. Type 0 registers a GCM token with an HTTP push server, type 1 writes
 * a BD push parameter block to the device through DevicesManager, and type 3 hands off to
 * GCMPushUtil. Each routine sends a local START broadcast, and the TK and BD routines then send an
 * END broadcast and a SUCCESSFUL or FAIL result. That result carries the pushid, devicename and
 * pushtype extras that PushRegisterBroadcastReceiver reads to find the device.
 */
package com.dallatia.rxcam.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.receiver.NotificationBroadcastReceiver;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.GCMPushUtil;
import com.dallatia.rxcam.util.Utils;
import com.dallatia.rxcam.viewdata.PushInfoData;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PushRegisterIntentService extends IntentService {
	private final String COMPANY_ID = "YOUR_COMPANY_ID";
	public static final String TAG = PushRegisterIntentService.class.getSimpleName();
	/* for TUTK push info. */
	private static String regID = null;
	private String server = "203.0.113.10";
	private String senderID = "YOUR_GCM_SENDER_ID";
	private String packageName = "com.example.tutkgcmpush";
	private String IMEI;
	/**
	 * These four fields are written by the worker thread inside connTutkPushServer and read after
	 * it joins; each call overwrites them, so they only hold the latest request.
	 */
	private HttpClient httpClient;
	private HttpGet httpGet;
	private HttpResponse httpRes;
	HttpEntity httpEntity;

	private DevicesManager mDevicesManager;
	private GCMPushUtil mGcmPushUtil;
	/**
	 * Read by the BD routines; while it is null, BD enable and disable stop early and send a FAIL
	 * result.
	 */
	public static String baiduToken;
	public static String tencentToken;

	public PushRegisterIntentService() {
		super("PushRegisterIntentService");
	}

	@Override
	public void onCreate() {
		// The flag is static, so the library init and the device load from the database run once
		// per process however many service instances start, and before the DevicesManager is
		// fetched.
		if (!Intents.isInitLib) {
			AppUtil.init(this);
			AppUtil.loadAllDevicesFromDB(this);
			Intents.isInitLib = true;
		}
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(this);
		}
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (intent.getAction().equals("com.dallatia.intent.action.ENABLE_DEVICE_PUSH")) {

				String pushid = extras.getString("pushid");
				int pushType = extras.getInt("pushtype", -1);

				// A missing or empty push id ends the request without sending any broadcast.
				if (pushid == null || pushid.equals("")) return;

				boolean isDelay = extras.getBoolean("isDelay", false);
				// The 5 second pause blocks this worker thread, so any intents queued behind this
				// one wait as well.
				if (isDelay) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				String devName = extras.getString("devicename");
				EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(devName);
				// Enabling requires the device to be known by its name; the disable branch below
				// does not check this.
				if (eyeHomeDevice == null) return;

				/* start processing push info. */
				if (pushType == 0) {
					enableTKPush(extras);
				}
				if (pushType == 1) {
					enableBDPush(extras);
				}
				if (pushType == 3) {
					enableVVPush(extras);
				}
			} else if (intent.getAction().equals("com.dallatia.intent.action.DISABLE_DEVICE_PUSH")) {

				String pushid = extras.getString("pushid");
				int pushType = extras.getInt("pushtype", -1);

				if (pushid == null || pushid.equals("")) return;
				if (pushType == -1) return;

				/* start processing unpush. */
				if (pushType == 0) {
					disableTKPush(extras);
				}
				if (pushType == 1) {
					disableBDPush(extras);
				}
				if (pushType == 3) {
					disableVVPush(extras);
				}
			} else if (intent.getAction().equals("com.dallatia.intent.action.REGISTER_GCM")) {//register google cloud service push
			}
		}
		// Runs for every intent, including null and rejected ones, so the wake lock held for a
		// wakeful start is released on every path.
		NotificationBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void enableTKPush(Bundle extras) {

		Intent intent = new Intent();
		intent.setAction("com.dallatia.intent.action.DEVICE_BIND_START");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		// regGcmClient returns null on failure, so a failed registration is not cached and is
		// retried on the next TK enable.
		if (regID == null) {
			regID = regGcmClient();
		}
		processEnableTKPush(extras);

	}

	private void processEnableTKPush(Bundle extras) {

		Intent retIntent = new Intent();
		String pushid = extras.getString("pushid");
		String devName = extras.getString("devicename");
		// The start time feeds the minimum-duration check further down.
		Long mStartPushTime = System.currentTimeMillis();

		String retStr = "error";

		if (regID != null) {//registe push service;
			// The client is registered first, and the uid mapping is only attempted when that call
			// did not return "error".
			String reg = "http://" + server + "/tpns/apns.php?" + "cmd=" + "reg_client" + "&token=" + regID + "&appid=" + packageName + "&dev=" + 0 + "&imei=" + IMEI;
			if (!"error".equals(connTutkPushServer(reg))) {
				String mapping = "http://" + server + "/tpns/apns.php?" + "cmd=" + "reg_mapping" + "&token=" + regID + "&uid=" + pushid + "&appid=" + packageName + "&imei=" + IMEI;
				retStr = connTutkPushServer(mapping);
				// Server replies are matched by substring: any of "registered", "updated" or
				// "Success" counts as success. A failure attaches an error_id naming the step that
				// failed, which the receiver shows as a toast.
				if (retStr == null || (!retStr.contains("registered") && !retStr.contains("updated") && !retStr.contains("Success"))) {
					retIntent.putExtra("error_id", R.string.mapping_tutk_fail);
				}
			} else {
				retIntent.putExtra("error_id", R.string.registe_tutk_fail);
			}
		} else {
			// retStr stays "error" on this path, so the result below is FAIL.
			retIntent.putExtra("error_id", R.string.con_google_service_fail);
		}


		Long mEndPushTime = System.currentTimeMillis();
		// Keeps each run at least about a second long. The full 1000 ms is slept rather than the
		// remainder, so a request that took 300 ms ends after roughly 1300 ms.
		if (mEndPushTime - mStartPushTime < 1000) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The result bundle is rebuilt from the request so the receiver can resolve the same
		// device.
		Bundle data = new Bundle();
		data.putString("pushid", pushid);
		data.putString("devicename", devName);
		int pushType = extras.getInt("pushtype", -1);
		data.putInt("pushtype", pushType);

		Log.i(TAG, "retStr====" + retStr);
		// Here the result is sent before END, while the BD and TK-disable routines send END first.
		if (retStr != null && (retStr.contains("registered") || retStr.contains("updated") || retStr.contains("Success"))) {
			retIntent.setAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");

		} else {
			retIntent.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");

		}
		retIntent.putExtras(data);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);

		Intent intent = new Intent();
		intent.setAction("com.dallatia.intent.action.DEVICE_BIND_END");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	private void disableTKPush(Bundle extras) {

		Intent intent = new Intent();
		intent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_START");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		String pushid = extras.getString("pushid");
		String devName = extras.getString("devicename");
		String unreg_map = "http://" + server + "/tpns/apns.php?" + "cmd=" + "unreg_mapping" + "&uid=" +
				pushid + "&token=" + regID + "&appid=" + packageName + "&imei=" + IMEI;
		String retStr = connTutkPushServer(unreg_map);

		// Reuses the START intent object with the END action once the request has returned.
		intent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_END");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		Intent retIntent = new Intent();
		Bundle data = new Bundle();
		data.putString("pushid", pushid);
		data.putString("devicename", devName);
		int pushType = extras.getInt("pushtype", -1);
		data.putInt("pushtype", pushType);

		// Only a reply containing "unregistered successfully" counts as success; the "error"
		// string from a failed request gives UNBIND_FAIL.
		if (retStr != null && retStr.contains("unregistered successfully")) {
			retIntent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");

		} else {
			retIntent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");
		}
		retIntent.putExtras(data);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);
	}


	/**
	 * Blocking GCM registration that returns the token, or null when registration throws
	 * IOException.
	 */
	private String regGcmClient() {
		String retStr = null;
		/*
		 * register google cloud messaging service;
		 * this can generate push client token;
		 * retStr: token
		 */
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(PushRegisterIntentService.this);
		try {
			retStr = gcm.register(senderID);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retStr;
	}


	/**
	 * Returns the trimmed body of a 200 reply, or "error" when the status is not 200 or the
	 * request throws.
	 */
	private String connTutkPushServer(String httpStr) {
		String strResult = "error";
		Log.i(TAG, "httpStr===>" + httpStr);
		httpClient = new DefaultHttpClient();
		httpGet = new HttpGet(httpStr);
		httpEntity = null;
		// The request runs on its own thread, but the join below makes the call synchronous;
		// results come back through the httpRes and httpEntity fields.
		Thread mThread = new Thread() {

			@Override
			public void run() {
				try {
					httpRes = httpClient.execute(httpGet);
					StatusLine statusLine = httpRes.getStatusLine();
					if (statusLine.getStatusCode() == 200) {
						httpEntity = httpRes.getEntity();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					httpRes = null;
				} catch (IOException e) {
					e.printStackTrace();
					httpRes = null;
				}
				super.run();
			}


		};
		mThread.start();
		// wait for the request to finish before reading its entity
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			if (httpEntity != null) {
				strResult = EntityUtils.toString(httpEntity).trim();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A new client is made for each call, and its connection manager is shut down after the
		// body is read.
		httpClient.getConnectionManager().shutdown();
		return strResult;
	}

	/**
	 * Failure-path helper: it sends END, then the result action with the caller's extras
	 * unchanged, so no error_id is attached.
	 */
	private void sendPushEnd(String endAction, String resultAction, Bundle extras) {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());
		lbm.sendBroadcast(new Intent(endAction));
		Intent retIntent = new Intent(resultAction);
		if (extras != null) {
			retIntent.putExtras(extras);
		}
		lbm.sendBroadcast(retIntent);
	}

	private void enableBDPush(Bundle extras) {

		Intent intent = new Intent();
		intent.setAction("com.dallatia.intent.action.DEVICE_BIND_START");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		if (extras == null || baiduToken == null){
			sendPushEnd("com.dallatia.intent.action.DEVICE_BIND_END", "com.dallatia.intent.action.DEVICE_BIND_FAIL", extras);
			return;
		}

		String macAddr = extras.getString("pushid");
		// getInt returns 0 when "dvrId" is absent, so the device lookup then uses id 0 and usually
		// fails.
		int dvrId = extras.getInt("dvrId");

		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
		if (eyeHomeDevice == null) {
			sendPushEnd("com.dallatia.intent.action.DEVICE_BIND_END", "com.dallatia.intent.action.DEVICE_BIND_FAIL", extras);
			return;
		}
		String deviceName = eyeHomeDevice.getDeviceName();

		PushInfoData pushInfo = new PushInfoData();
		// The same token fills both the device token and the channel id. The API and secret keys
		// come from the "BD_API_KEY" and "BD_SECRET_KEY" meta values, trimmed before conversion to
		// bytes.
		pushInfo.setPushType(0);
		pushInfo.setPushFlag(1);	//1:注册推送
		pushInfo.setDeviceType(3);
		pushInfo.setStatus(0);	//接口保留参数
		pushInfo.setDeviceToken(baiduToken.getBytes());
		pushInfo.setChannelID(baiduToken.getBytes());
		pushInfo.setApiKey(Utils.getMetaValue(PushRegisterIntentService.this, "BD_API_KEY").trim().getBytes());
		pushInfo.setSecretKey(Utils.getMetaValue(PushRegisterIntentService.this, "BD_SECRET_KEY").trim().getBytes());
		pushInfo.setDeviceName(deviceName.getBytes());
		Log.e(TAG, "=============>> dvrId: " + dvrId);
		Log.e(TAG, "=============>> pushInfo: " + pushInfo.toString());
		// Only a positive return value is treated as success below.
		int ret = mDevicesManager.setPushParameter(dvrId, pushInfo);

		Intent intent2 = new Intent();
		intent2.setAction("com.dallatia.intent.action.DEVICE_BIND_END");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);

		Intent retIntent = new Intent();
		Bundle data = new Bundle();
		data.putString("pushid", macAddr);
		data.putString("devicename", deviceName);
		data.putInt("dvrId", dvrId);
		int pushType = extras.getInt("pushtype", -1);
		data.putInt("pushtype", pushType);

		// A device already marked as using push is reported as bound whatever setPushParameter
		// returned; otherwise ret must be positive.
		if (eyeHomeDevice.isUsedPush()) {
			retIntent.setAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
		} else {
			if (ret > 0) {
				retIntent.setAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");
			} else {
				retIntent.putExtra("error_id", R.string.registe_baidu_fail);
				retIntent.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");

			}
		}
		retIntent.putExtras(data);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);
	}

	private void disableBDPush(Bundle extras) {

		Intent intent = new Intent();
		intent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_START");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		if (extras == null || baiduToken == null) {
			sendPushEnd("com.dallatia.intent.action.DEVICE_UNBIND_END", "com.dallatia.intent.action.DEVICE_UNBIND_FAIL", extras);
			return;
		}

		String macAddr = extras.getString("pushid");
		int dvrId = extras.getInt("dvrId");

		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
		if(eyeHomeDevice == null) {
			sendPushEnd("com.dallatia.intent.action.DEVICE_UNBIND_END", "com.dallatia.intent.action.DEVICE_UNBIND_FAIL", extras);
			return;
		}
		String deviceName = eyeHomeDevice.getDeviceName();

		PushInfoData pushInfo = new PushInfoData();
		pushInfo.setPushType(0);
		// Same parameter block as the enable path, with the flag set to unregister.
		pushInfo.setPushFlag(0);//0:注销推送
		pushInfo.setDeviceType(3);
		pushInfo.setStatus(0);
		pushInfo.setDeviceToken(baiduToken.getBytes());
		pushInfo.setChannelID(baiduToken.getBytes());
		pushInfo.setApiKey(Utils.getMetaValue(PushRegisterIntentService.this, "BD_API_KEY").getBytes());
		pushInfo.setSecretKey(Utils.getMetaValue(PushRegisterIntentService.this, "BD_SECRET_KEY").getBytes());
		pushInfo.setDeviceName(deviceName.getBytes());
		int ret = mDevicesManager.setPushParameter(dvrId, pushInfo);

		intent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_END");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		Intent retIntent = new Intent();
		Bundle data = new Bundle();
		data.putString("pushid", macAddr);
		data.putString("devicename", deviceName);
		data.putInt("dvrId", dvrId);
		int pushType = extras.getInt("pushtype", -1);
		data.putInt("pushtype", pushType);

		// Unlike the enable path, success here depends only on ret being positive, not on the
		// device's current push flag.
		if (ret > 0) {
			retIntent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");

		} else {
			retIntent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");

		}
		retIntent.putExtras(data);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);
	}

	private void enableVVPush(Bundle extras) {
		Log.e(TAG,"=========>> enableVVPush");
		Intent intent = new Intent();
		intent.setAction("com.dallatia.intent.action.DEVICE_BIND_START");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		// This method sends only the START broadcast and no END or result of its own; when extras
		// are null nothing further happens.
		if (extras != null) {
			// The helper is created on first use and kept for later intents handled by this
			// service instance.
			if(mGcmPushUtil == null){
				mGcmPushUtil = new GCMPushUtil(getBaseContext());
			}
			mGcmPushUtil.addPushDevice(extras);
		}
	}

	private void disableVVPush(Bundle extras) {
		Intent intent = new Intent();
		intent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_START");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		if (extras != null) {
			if(mGcmPushUtil == null){
				mGcmPushUtil = new GCMPushUtil(getBaseContext());
			}
			mGcmPushUtil.removePushDevice(extras);
		}
	}

	/**
	 * Same shape as the BD enable, but msg type and push type are 2, the literal "null" is the
	 * channel id, and an integer access id and keys come from the XG_V2 meta values. Without
	 * extras or tencentToken it returns after START, with no END or result.
	 */
	private void enableXGPush(Bundle extras) {

		Intent intent = new Intent();
		intent.setAction("com.dallatia.intent.action.DEVICE_BIND_START");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
		
		if (extras == null || tencentToken == null){
			return;
		}

		String macAddr = extras.getString("pushid");
		int dvrId = extras.getInt("dvrId");

		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
		String deviceName = eyeHomeDevice.getDeviceName();

		PushInfoData pushInfo = new PushInfoData();
		pushInfo.setMsgType(2);
		pushInfo.setPushType(2);
		pushInfo.setPushFlag(1);	//1:注册推送
		pushInfo.setDeviceType(3);
		pushInfo.setStatus(0);	//接口保留参数
		pushInfo.setChannelID("null".getBytes());
		pushInfo.setDeviceToken(tencentToken.getBytes());
		pushInfo.setAccessId(Utils.getMetaIntValue(PushRegisterIntentService.this, "XG_V2_ACCESS_ID"));
		pushInfo.setApiKey(Utils.getMetaValue(PushRegisterIntentService.this, "XG_V2_ACCESS_KEY").getBytes());
		pushInfo.setSecretKey(Utils.getMetaValue(PushRegisterIntentService.this, "XG_V2_SECRET_KEY").getBytes());
		pushInfo.setDeviceName(deviceName.getBytes());
		int ret = mDevicesManager.setPushParameter(dvrId, pushInfo);

		Intent intent2 = new Intent();
		intent2.setAction("com.dallatia.intent.action.DEVICE_BIND_END");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);

		Intent retIntent = new Intent();
		Bundle data = new Bundle();
		data.putString("pushid", macAddr);
		int pushType = extras.getInt("pushtype", -1);
		data.putInt("pushtype", pushType);

		// Success needs a positive ret; the result carries only pushid and pushtype, not
		// devicename.
		if (ret > 0) {
			retIntent.setAction("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL");

		} else {
			retIntent.putExtra("error_id", R.string.registe_tencent_fail);
			retIntent.setAction("com.dallatia.intent.action.DEVICE_BIND_FAIL");

		}
		retIntent.putExtras(data);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);

	}

	/**
	 * Mirrors enableXGPush with push flag 0 to unregister, and likewise returns after START when
	 * extras or tencentToken are missing.
	 */
	private void disableXGPush(Bundle extras) {

		Intent intent = new Intent();
		intent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_START");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		if (extras == null || tencentToken == null) {
			return;
		}

		String macAddr = extras.getString("pushid");
		int dvrId = extras.getInt("dvrId");

		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
		String deviceName = eyeHomeDevice.getDeviceName();

		PushInfoData pushInfo = new PushInfoData();
		pushInfo.setPushType(2);
		pushInfo.setMsgType(2);
		pushInfo.setPushFlag(0);//0:注销推送
		pushInfo.setDeviceType(3);
		pushInfo.setStatus(0);	//接口保留参数
		pushInfo.setChannelID("null".getBytes());
		pushInfo.setDeviceToken(tencentToken.getBytes());
		pushInfo.setAccessId(Utils.getMetaIntValue(PushRegisterIntentService.this, "XG_V2_ACCESS_ID"));
		pushInfo.setApiKey(Utils.getMetaValue(PushRegisterIntentService.this, "XG_V2_ACCESS_KEY").getBytes());
		pushInfo.setSecretKey(Utils.getMetaValue(PushRegisterIntentService.this, "XG_V2_SECRET_KEY").getBytes());
		pushInfo.setDeviceName(deviceName.getBytes());
		int ret = mDevicesManager.setPushParameter(dvrId, pushInfo);

		intent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_END");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

		Intent retIntent = new Intent();
		Bundle data = new Bundle();
		data.putString("pushid", macAddr);
		int pushType = extras.getInt("pushtype", -1);
		data.putInt("pushtype", pushType);

		// As with enabling, a positive ret is the only success condition; the FAIL result here
		// attaches no error_id.
		if (ret > 0) {
			retIntent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL");

		} else {
			retIntent.setAction("com.dallatia.intent.action.DEVICE_UNBIND_FAIL");

		}
		retIntent.putExtras(data);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(retIntent);
	}
}
