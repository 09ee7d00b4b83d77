/*
 * Handles incoming Firebase Cloud Messaging messages. A message with a non-empty data map is
 * converted to JSON, its fields are copied into a Bundle with defaults for missing keys, and the
 * Bundle is sent to PNotificationService as an intent. A channel name taken from the notification
 * part's body localization arguments travels in the same Bundle. After forwarding, a MyJobService
 * job is scheduled through FirebaseJobDispatcher. Messages that carry only a notification part are
 * logged and nothing else is done with them.
 */
package com.dallatia.rxcam.service.firebaseservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dallatia.rxcam.service.PNotificationService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "==============>>>>>>>>>>>>>>>>>>>>>> onMessageReceived");
        Log.e(TAG, "==============>>>>>>>>>>>>>>>>>>>>>> remoteMessage.getData().size()" + remoteMessage.getData().size());

        //Check if the message contains data
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> params = remoteMessage.getData();
            // FCM data values are all strings, so the later getInt calls rely on JSONObject
            // coercing numeric strings such as "13". A non-numeric value throws a JSONException,
            // which is caught in sendData, and then no intent is sent.
            JSONObject object = new JSONObject(params);
            Log.e(TAG, "=========>> object: " + object);

            // The channel name stays empty unless the notification part has at least two body
            // localization arguments and the second one contains " - ".
            String channelName = "";

            if (remoteMessage.getNotification() != null) {
                String[] str = remoteMessage.getNotification().getBodyLocalizationArgs();
                if (str != null && str.length > 1 && str[1] != null) {
                    // Example: an argument "Front - Cam1" splits into ["Front", "Cam1"], so the
                    // channel name becomes "Cam1". The substring call keeps the whole of name[1].
                    // An argument such as "Front" or "Front - " splits into a single element
                    // because trailing empty strings are dropped, so the name stays empty.
                    String[] name = str[1].split(" - ");
                    if (name != null && name.length > 1) {
                        channelName = name[1].substring(0, name[1].length());
                    }
                }
            }

            sendData(object, channelName);

            // This runs after sendData whether or not the JSON parsing in sendData succeeded.
            scheduleJob();
        }

        //Check if the message contains notification
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // The job sets only a service class and a tag. Any other scheduling settings are left to
        // the dispatcher's builder defaults.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }


    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Forwards the push payload to PNotificationService.
     *
     * @param object jsonObject
     */
    private void sendData(JSONObject object, String channelName) {
        // Missing or JSON-null keys keep their defaults: empty strings, alarmType 0 and hddSubType
        // -1. The receiving service therefore always gets every key.
        if (object != null) {
            try {
                String pushID = "";
                String channelID = "";
                int alarmType = 0;
                String alarmTime = "";
                int hddSubType = -1;
                String HDDSN = "";
                String HDDModel = "";
                if (!object.isNull("pushID")) {
                    pushID = object.getString("pushID");
                }
                if (!object.isNull("channelID")) {
                    channelID = object.getString("channelID");
                }
                if (!object.isNull("alarmType")) {
                    alarmType = object.getInt("alarmType");
                }
                if (!object.isNull("alarmTime")) {
                    alarmTime = object.getString("alarmTime");
                }
                if (!object.isNull("hddSubType")) {
                    hddSubType = object.getInt("hddSubType");
                }
                if (!object.isNull("HDDSN")) {
                    HDDSN = object.getString("HDDSN");
                }
                if (!object.isNull("HDDModel")) {
                    HDDModel = object.getString("HDDModel");
                }

                Log.e(TAG, "============>> alarmType: " + alarmType);
                // Four incoming alarm codes are remapped before forwarding: 13 becomes 6, 31
                // becomes 15, 35 becomes 14 and 38 becomes 16. Every other value, including the
                // default 0, passes through unchanged.
                if (alarmType == 13) {
                    alarmType = 6;
                } else if (alarmType == 31) {
                    alarmType = 15;
                } else if (alarmType == 35) {
                    alarmType = 14;
                } else if (alarmType == 38) {
                    alarmType = 16;
                }

                // The Bundle keys match the JSON keys, plus channelName. They are attached as
                // extras on an intent with a fixed action, and the service is started with that
                // intent.
                Intent intent = new Intent(this, PNotificationService.class);
                intent.setAction("com.dallatia.intent.action.gcm.RECEIVE");
                Bundle data = new Bundle();
                data.putString("pushID", pushID);
                data.putString("channelID", channelID);
                data.putInt("alarmType", alarmType);
                data.putString("alarmTime", alarmTime);
                data.putInt("hddSubType", hddSubType);
                data.putString("HDDSN", HDDSN);
                data.putString("HDDModel", HDDModel);
                data.putString("channelName", channelName);
                Log.e(TAG, "=====>> data: " + data.toString());
                intent.putExtras(data);
                startService(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
