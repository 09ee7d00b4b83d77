/*
 * Puts one integer dvr id into a caller-supplied preferences editor when a dialog button is
 * pressed, then cancels the dialog.
 */
package com.dallatia.rxcam.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Dialog handler that saves the dvr id under the given key.
 */
class SaveDvrIdListener implements DialogInterface.OnClickListener {
    final LiveActivity liveActivity;
    final SharedPreferences.Editor ftpEditor;
    final String key;
    final int dvrId;

    SaveDvrIdListener(LiveActivity liveActivity, SharedPreferences.Editor ftpEditor, String key, int dvrId) {
        this.liveActivity = liveActivity;
        this.ftpEditor = ftpEditor;
        this.key = key;
        this.dvrId = dvrId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ftpEditor.putInt(key, dvrId);
        ftpEditor.commit();
        dialog.cancel();
    }

}
