/*
 * Forwards a dialog button press to the live screen's device object to upgrade one dvr.
 */
package com.dallatia.rxcam.activity;

import android.content.DialogInterface;

/**
 * Dialog handler that starts the upgrade of the given dvr.
 */
class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    final LiveActivity liveActivity;
    final int dvrId;

    UpgradeConfirmListener(LiveActivity liveActivity, int dvrId) {
        this.liveActivity = liveActivity;
        this.dvrId = dvrId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        liveActivity.mScDevice.upGradge(dvrId);
    }

}
