/*
 * Responds to a refreshed Firebase registration token by creating a push helper on first use and
 * asking it to sync push registration through syncVVPushDev.
 */
package com.dallatia.rxcam.service.firebaseservice;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dallatia.rxcam.util.GCMPushUtil;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    GCMPushUtil mGcmPushUtil;

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.e(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {

        // The helper is built on the first refresh and then reused for later refreshes handled by
        // this same service instance.
        if (mGcmPushUtil == null)
            mGcmPushUtil = new GCMPushUtil(MyFirebaseInstanceIDService.this);

        mGcmPushUtil.syncVVPushDev();
    }
}
