/*
 * Keeps each camera device's push flag and stored push-service status in step with the bind and
 * unbind result broadcasts. onReceive first resolves the device from the intent extras, then
 * branches on the action. A successful bind stores status 1, while a bind failure or a successful
 * unbind stores 0. Failures can also show a toast.
 */
package com.dallatia.rxcam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.activity.AlarmManagerActivity;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

public class PushRegisterBroadcastReceiver extends BroadcastReceiver {
	private final String TAG = PushRegisterBroadcastReceiver.class.getSimpleName();
	String SYSTEM_REASON = "reason";
	String SYSTEM_HOME_KEY = "homekey";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "onReceive*******************************" + action);

		if (action != null) {
			Bundle data = intent.getExtras();
			EyeHomeDevice dev = null;
			if(data!=null){
				// A missing "pushtype" reads as 0, so such intents fall through to the devicename
				// lookup in the last branch.
				int pushType = data.getInt("pushtype");
				if (pushType == 1) {// if bd push
					if(data.getString("pushid")!=null){
						// For pushtype 1 the "pushid" extra is matched as the device's MAC
						// address; for pushtype 3 it is matched as a push ID instead.
						dev = DevicesManager.getInstance(context).getEyeHomeDeviceByMacAddr(data.getString("pushid"));
					}
				}
				else if (pushType == 3) {
					if(data.getString("pushid")!=null){
						dev = DevicesManager.getInstance(context).getEyeHomeDeviceByPushID(data.getString("pushid"));
					}
					Log.e("TAG","==onReceive========>> dev: " + dev);
				}
				else{//TUTK push
					if(data.getString("devicename")!=null)
						dev = DevicesManager.getInstance(context).getEyeHomeDeviceByDevName(data.getString("devicename"));
				}
			}
			if (action.equals("com.dallatia.intent.action.DEVICE_BIND_SUCCESSFUL")) {
				Log.e("TAG","===========>>> bind ok");
				// Every branch does nothing when no device was resolved, for example when the
				// extras were null or the lookup found no match.
				if (dev != null) {
					Log.e("TAG","===========>>>2222 bind ok");
					Log.i(TAG, "##### bind ok");
					dev.setUsedPush(true);
					// The status is stored under the device's DVR id, not under the push id that
					// was used to find it.
					AppUtil.saveDevicePushServiceStatus(context,
							1,dev.getDvrId());
				}
			} else if (action.equals("com.dallatia.intent.action.DEVICE_BIND_FAIL")) {
				if (dev != null) {
					Log.i(TAG, "##### bind fail");
					dev.setUsedPush(false);
					AppUtil.saveDevicePushServiceStatus(context, 0,dev.getDvrId());
					// Toasts appear only while AlarmManagerActivity.isOnLine is set; the text
					// comes from "error_id", falling back to con_google_service_fail when the
					// sender put none.
					if(AlarmManagerActivity.isOnLine){
						int id = intent.getIntExtra("error_id", R.string.con_google_service_fail);
						Toast.makeText(context,id, Toast.LENGTH_SHORT).show();

					}
				}
			} else if (action.equals("com.dallatia.intent.action.DEVICE_UNBIND_SUCCESSFUL")) {
				if (dev != null) {
					Log.i(TAG, "#### unbind ok");
					dev.setUsedPush(false);
					AppUtil.saveDevicePushServiceStatus(context,0,dev.getDvrId());
				}
			} else if (action.equals("com.dallatia.intent.action.DEVICE_UNBIND_FAIL")) {
				if (dev != null) {
					Log.i(TAG, "#### unbind fail");
					// Status 0 is written again only when the device is already marked as not
					// using push; a device still marked as using push keeps its flag and stored
					// status.
					if (!dev.isUsedPush()){
						dev.setUsedPush(false);
						AppUtil.saveDevicePushServiceStatus(context,0,dev.getDvrId());
					}
					if(AlarmManagerActivity.isOnLine){
						Toast.makeText(context,R.string.unregiste_fail,Toast.LENGTH_SHORT).show();

					}
				}
			}
		}
	}



}
